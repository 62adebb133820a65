package esac.archive.pla.common.model.transferobjects.controls;

import java.util.ArrayList;
import java.util.List;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

/** A PLA user with the releases the user may access; the first release is the default one. */
public class PlaUserTO extends UserTO {

	private static final long serialVersionUID = 1L;

	private List<ReleaseTO> releases = new ArrayList<ReleaseTO>();

	/** Creates an empty user. */
	public PlaUserTO() {
	}

	/** Creates a user with credentials. */
	public PlaUserTO(String userName, String password) {
		super(userName, password);
	}

	/** Returns the releases the user may access. */
	public List<ReleaseTO> getReleases() {
		return releases;
	}

	/** Sets the releases the user may access. */
	public void setReleases(List<ReleaseTO> releases) {
		this.releases = releases;
	}
}
