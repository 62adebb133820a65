// Stand-in for the old HEALPix-Java healpix.tools.SpatialVector, over Debian's healpix.essentials.
package healpix.tools;

import healpix.essentials.Pointing;

/** A direction on the sphere given by longitude and latitude in degrees. */
public class SpatialVector {

	private final Pointing pointing;

	/** Creates the direction of a longitude and latitude in degrees. */
	public SpatialVector(double lonDegrees, double latDegrees) {
		pointing = new Pointing(Math.toRadians(90 - latDegrees), Math.toRadians(lonDegrees));
	}

	/** Returns the direction as a HEALPix pointing (colatitude, longitude in radians). */
	public Pointing toPointing() {
		return pointing;
	}
}
