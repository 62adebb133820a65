// Stand-in for the archive framework's sky-coordinates EquatorialCoordinates.
package esac.archive.absi.modules.common.skycoords;

/** Right ascension (hours) and declination (degrees) for the B1950 (FK4) or J2000 (FK5) equinox. */
public class EquatorialCoordinates {

	/** Epoch code of B1950. */
	public static final int B1950 = 0;
	/** Epoch code of J2000. */
	public static final int J2000 = 1;

	private final double ra;
	private final double dec;
	private final int epoch;

	/** Creates a position of RA in hours, Dec in degrees and an epoch code (0 B1950, 1 J2000). */
	public EquatorialCoordinates(double raHours, double decDegrees, int epoch) {
		this.ra = raHours;
		this.dec = decDegrees;
		this.epoch = epoch;
	}

	/** Returns the right ascension in getLongitudeUnit(). */
	public double getRa() {
		return ra;
	}

	/** Returns the declination in getLatitudeUnit(). */
	public double getDec() {
		return dec;
	}

	/** Returns the unit of getRa(): hours. */
	public AngleUnit getLongitudeUnit() {
		return AngleUnit.HOURS;
	}

	/** Returns the unit of getDec(): degrees. */
	public AngleUnit getLatitudeUnit() {
		return AngleUnit.DEGREES;
	}

	/** Returns the epoch code (0 B1950, 1 J2000). */
	public int getEpoch() {
		return epoch;
	}

	/** Converts to galactic coordinates, using the galactic pole of this epoch's frame. */
	public GalacticCoordinates toGalactic() {
		double[] lb = epoch == B1950 ? rotate(ra * 15, dec, 192.25, 27.4, 123.0) : rotate(ra * 15, dec, GalacticCoordinates.POLE_RA, GalacticCoordinates.POLE_DEC, GalacticCoordinates.NCP_L);
		return new GalacticCoordinates(lb[0], lb[1]);
	}

	/**
	 * Returns {lon, lat} in degrees in the frame whose pole lies at (poleLon, poleLat) of the input frame, where the
	 * input frame's pole has longitude nodeLon.
	 */
	static double[] rotate(double lon, double lat, double poleLon, double poleLat, double nodeLon) {
		double d = Math.toRadians(lat);
		double p = Math.toRadians(poleLat);
		double da = Math.toRadians(lon - poleLon);
		double sinLat = Math.sin(d) * Math.sin(p) + Math.cos(d) * Math.cos(p) * Math.cos(da);
		double y = Math.cos(d) * Math.sin(da);
		double x = Math.sin(d) * Math.cos(p) - Math.cos(d) * Math.sin(p) * Math.cos(da);
		double newLon = (nodeLon - Math.toDegrees(Math.atan2(y, x))) % 360;
		return new double[] { newLon < 0 ? newLon + 360 : newLon, Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, sinLat)))) };
	}

	@Override
	public String toString() {
		return "RA " + ra + " h, Dec " + dec + " deg, " + (epoch == B1950 ? "B1950" : "J2000");
	}
}
