// Stand-in for the archive framework's sky-coordinates GalacticCoordinates.
package esac.archive.absi.modules.common.skycoords;

/** Galactic longitude and latitude in degrees. */
public class GalacticCoordinates {

	/** J2000 right ascension of the north galactic pole, in degrees. */
	static final double POLE_RA = 192.85948;
	/** J2000 declination of the north galactic pole, in degrees. */
	static final double POLE_DEC = 27.12825;
	/** Galactic longitude of the J2000 north celestial pole, in degrees. */
	static final double NCP_L = 122.93192;

	private final double l;
	private final double b;

	/** Creates a position of l and b in degrees. */
	public GalacticCoordinates(double lDegrees, double bDegrees) {
		this.l = lDegrees;
		this.b = bDegrees;
	}

	/** Returns the longitude in the unit. */
	public double getLongitude(AngleUnit unit) {
		return l * AngleUnit.DEGREES.convert(unit);
	}

	/** Returns the latitude in the unit. */
	public double getLatitude(AngleUnit unit) {
		return b * AngleUnit.DEGREES.convert(unit);
	}

	/** Converts to J2000 equatorial coordinates. */
	public EquatorialCoordinates toEquatorial() {
		double[] radec = EquatorialCoordinates.rotate(l, b, NCP_L, POLE_DEC, POLE_RA);
		return new EquatorialCoordinates(radec[0] / 15, radec[1], EquatorialCoordinates.J2000);
	}

	@Override
	public String toString() {
		return "l " + l + " deg, b " + b + " deg";
	}
}
