/* Stand-in for the archive UI framework's GeometryUtils: parses coordinate field texts. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

/** Parses the coordinate texts typed in the geometry forms (plain decimals). */
public final class GeometryUtils {

	private GeometryUtils() {
	}

	/** Parses a right ascension (hours). */
	public static Double parseRa(String text) {
		return parse(text);
	}

	/** Parses a declination (degrees). */
	public static Double parseDec(String text) {
		return parse(text);
	}

	/** Parses a longitude (degrees). */
	public static Double parseLongitude(String text) {
		return parse(text);
	}

	/** Parses a latitude (degrees). */
	public static Double parseLatitude(String text) {
		return parse(text);
	}

	/** Parses a plain decimal; throws on malformed or missing text. */
	private static Double parse(String text) {
		Double value = Double.valueOf(text.trim());
		if (value.isNaN() || value.isInfinite()) {
			throw new NumberFormatException(text);
		}
		return value;
	}
}
