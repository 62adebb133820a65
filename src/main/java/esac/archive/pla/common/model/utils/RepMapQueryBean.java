package esac.archive.pla.common.model.utils;

import java.io.Serializable;

import esac.archive.absi.modules.common.querybean.geometry.IShape;

/** The target of a reprojection: the sky region to cut out of a map or beam, and the projection (null: the server's default). */
public class RepMapQueryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final IShape region;
	private final String projection;

	/** Creates the target of a reprojection. */
	public RepMapQueryBean(IShape region, String projection) {
		this.region = region;
		this.projection = projection;
	}

	/** Returns the region to cut out. */
	public IShape getRegion() {
		return region;
	}

	/** Returns the projection name, or null. */
	public String getProjection() {
		return projection;
	}

	@Override
	public String toString() {
		return "RepMapQueryBean[region=" + region + ", projection=" + projection + "]";
	}
}
