// Stand-in for the archive framework's query-bean EquatorialCoordinates.
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/** Right ascension and declination with an epoch. */
public class EquatorialCoordinates extends Coordinates2D {

	private static final long serialVersionUID = 1L;

	/** Equinoxes. */
	public enum Epoch {
		B1950, J2000
	}

	private final Epoch epoch;

	/** Creates an equatorial position. */
	public EquatorialCoordinates(Angle ra, Angle dec, Epoch epoch) {
		super(ra, dec);
		this.epoch = epoch;
	}

	/** Returns the right ascension. */
	public Angle getRa() {
		return getLongitude();
	}

	/** Returns the declination. */
	public Angle getDec() {
		return getLatitude();
	}

	/** Returns the epoch. */
	public Epoch getEpoch() {
		return epoch;
	}

	@Override
	public String toString() {
		return super.toString() + " " + epoch;
	}
}
