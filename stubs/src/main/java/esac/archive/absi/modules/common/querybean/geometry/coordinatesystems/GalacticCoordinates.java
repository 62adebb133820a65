// Stand-in for the archive framework's query-bean GalacticCoordinates.
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/** Galactic longitude l and latitude b. */
public class GalacticCoordinates extends Coordinates2D {

	private static final long serialVersionUID = 1L;

	/** Creates a galactic position. */
	public GalacticCoordinates(Angle l, Angle b) {
		super(l, b);
	}

	/** Returns the longitude l. */
	public Angle getL() {
		return getLongitude();
	}

	/** Returns the latitude b. */
	public Angle getB() {
		return getLatitude();
	}
}
