package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.GeometryUtils;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;

/**
 * Turns the coordinate texts of the geometry forms into query-bean coordinates (RA in hours, the
 * rest in degrees), parsed as the validators parse them.
 */
public class QueryBeanGeometryFactory {

	/**
	 * Equatorial coordinates; an empty epoch means J2000, any other B1950.
	 */
	public static EquatorialCoordinates createEquatorialCoordinates(final String ra, final String dec, final String epoch) {
		return new EquatorialCoordinates(new Angle(GeometryUtils.parseRa(ra).doubleValue(), Angle.Unit.HOURS),
				new Angle(GeometryUtils.parseDec(dec).doubleValue(), Angle.Unit.DEGREES),
				Utils.isEmpty(epoch) ? EquatorialCoordinates.Epoch.J2000 : EquatorialCoordinates.Epoch.B1950);
	}

	/**
	 * Galactic coordinates in degrees.
	 */
	public static GalacticCoordinates createGalacticCoordinates(final String lon, final String lat) {
		return new GalacticCoordinates(new Angle(GeometryUtils.parseLongitude(lon).doubleValue(), Angle.Unit.DEGREES),
				new Angle(GeometryUtils.parseLatitude(lat).doubleValue(), Angle.Unit.DEGREES));
	}

	/**
	 * Ecliptic coordinates in degrees.
	 */
	public static EclipticCoordinates createEclipticCoordinates(final String lon, final String lat) {
		return new EclipticCoordinates(new Angle(GeometryUtils.parseLongitude(lon).doubleValue(), Angle.Unit.DEGREES),
				new Angle(GeometryUtils.parseLatitude(lat).doubleValue(), Angle.Unit.DEGREES));
	}
}
