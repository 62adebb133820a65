package esac.archive.pla.common.model.transferobjects;

import java.io.Serializable;

/** A named value of a transfer object: a map's provenance or period, a frequency's instrument. */
public class NameTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	/** Creates the value. */
	public NameTO(String name) {
		this.name = name;
	}

	/** Returns the name. */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
