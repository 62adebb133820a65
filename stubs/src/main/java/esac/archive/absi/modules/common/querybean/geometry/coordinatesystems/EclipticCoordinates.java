// Stand-in for the archive framework's query-bean EclipticCoordinates.
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/** Ecliptic longitude and latitude. */
public class EclipticCoordinates extends Coordinates2D {

	private static final long serialVersionUID = 1L;

	/** Creates an ecliptic position. */
	public EclipticCoordinates(Angle longitude, Angle latitude) {
		super(longitude, latitude);
	}
}
