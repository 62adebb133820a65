// Stand-in for the archive framework's Coordinates2D.
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

import java.io.Serializable;

/** A sky position as longitude and latitude angles. */
public abstract class Coordinates2D implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Angle longitude;
	private final Angle latitude;

	/** Creates a position. */
	protected Coordinates2D(Angle longitude, Angle latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/** Returns the longitude. */
	public Angle getLongitude() {
		return longitude;
	}

	/** Returns the latitude. */
	public Angle getLatitude() {
		return latitude;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + longitude + ", " + latitude + ")";
	}
}
