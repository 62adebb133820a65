// Stand-in for the archive framework's sky-coordinates EclipticCoordinates.
package esac.archive.absi.modules.common.skycoords;

/** Ecliptic longitude and latitude in degrees, for the J2000 mean equinox. */
public class EclipticCoordinates {

	/** Mean obliquity of the ecliptic at J2000, in degrees. */
	private static final double OBLIQUITY = 23.4392911;

	private final double longitude;
	private final double latitude;

	/** Creates a position of longitude and latitude in degrees. */
	public EclipticCoordinates(double lonDegrees, double latDegrees) {
		this.longitude = lonDegrees;
		this.latitude = latDegrees;
	}

	/** Converts to J2000 equatorial coordinates. */
	public EquatorialCoordinates toEquatorial() {
		double[] radec = EquatorialCoordinates.rotate(longitude, latitude, 90, 90 - OBLIQUITY, 270);
		return new EquatorialCoordinates(radec[0] / 15, radec[1], EquatorialCoordinates.J2000);
	}

	@Override
	public String toString() {
		return "lon " + longitude + " deg, lat " + latitude + " deg";
	}
}
