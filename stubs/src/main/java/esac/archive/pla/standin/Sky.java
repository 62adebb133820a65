// Stands in for the archive's server: its sky geometry (regions, distances, HEALPix pixels).
package esac.archive.pla.standin;

import healpix.essentials.HealpixBase;
import healpix.essentials.Pointing;
import healpix.essentials.RangeSet;
import healpix.essentials.Scheme;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.modules.common.querybean.geometry.Box;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.skycoords.GalacticCoordinates;

/** Positions as galactic (l, b) degrees; regions given in any of the three coordinate systems. */
final class Sky {

	private Sky() {
	}

	/** Returns the angle in degrees. */
	static double degrees(Angle angle) {
		return angle.getValue() * angle.getUnit().convert(Angle.Unit.DEGREES);
	}

	/** Returns the galactic (l, b) of a position given in its system's frame (lon, lat in degrees). */
	private static double[] toGalactic(Coordinates2D frame, double lon, double lat) {
		GalacticCoordinates gal;
		if (frame instanceof EquatorialCoordinates) {
			int epoch = ((EquatorialCoordinates) frame).getEpoch() == EquatorialCoordinates.Epoch.B1950 ? esac.archive.absi.modules.common.skycoords.EquatorialCoordinates.B1950
					: esac.archive.absi.modules.common.skycoords.EquatorialCoordinates.J2000;
			gal = new esac.archive.absi.modules.common.skycoords.EquatorialCoordinates(lon / 15, lat, epoch).toGalactic();
		} else if (frame instanceof EclipticCoordinates) {
			gal = new esac.archive.absi.modules.common.skycoords.EclipticCoordinates(lon, lat).toEquatorial().toGalactic();
		} else {
			return new double[] { lon, lat };
		}
		return new double[] { gal.getLongitude(esac.archive.absi.modules.common.skycoords.AngleUnit.DEGREES),
				gal.getLatitude(esac.archive.absi.modules.common.skycoords.AngleUnit.DEGREES) };
	}

	/** Returns the galactic (l, b) of coordinates. */
	static double[] galactic(Coordinates2D c) {
		return toGalactic(c, degrees(c.getLongitude()), degrees(c.getLatitude()));
	}

	/** Returns the galactic (l, b) of J2000 right ascension and declination in degrees. */
	static double[] fromJ2000(double ra, double dec) {
		return toGalactic(new EquatorialCoordinates(null, null, EquatorialCoordinates.Epoch.J2000), ra, dec);
	}

	/** Returns the unit vector of (lon, lat) degrees. */
	static double[] vector(double lon, double lat) {
		double l = Math.toRadians(lon), b = Math.toRadians(lat);
		return new double[] { Math.cos(b) * Math.cos(l), Math.cos(b) * Math.sin(l), Math.sin(b) };
	}

	/** Returns the angular distance in degrees between two (lon, lat) positions. */
	static double distance(double[] p, double[] q) {
		double[] u = vector(p[0], p[1]), v = vector(q[0], q[1]);
		double dx = u[0] - v[0], dy = u[1] - v[1], dz = u[2] - v[2];
		return Math.toDegrees(2 * Math.asin(Math.min(1, Math.sqrt(dx * dx + dy * dy + dz * dz) / 2)));
	}

	/** Returns the (lon, lat) in the frame of the coordinates of a galactic position. */
	static double[] inFrame(Coordinates2D frame, double[] gal) {
		double[] p = vector(gal[0], gal[1]), x = axis(frame, 0, 0), y = axis(frame, 90, 0), z = axis(frame, 0, 90);
		double u = dot(p, x), v = dot(p, y), w = dot(p, z);
		double lon = Math.toDegrees(Math.atan2(v, u));
		return new double[] { lon < 0 ? lon + 360 : lon, Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, w)))) };
	}

	private static double[] axis(Coordinates2D frame, double lon, double lat) {
		double[] gal = toGalactic(frame, lon, lat);
		return vector(gal[0], gal[1]);
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	/** Returns true if the shape contains the galactic position. */
	static boolean contains(IShape shape, double[] gal) throws RemoteServiceException {
		if (shape instanceof Circle) {
			Circle circle = (Circle) shape;
			return distance(galactic(circle.getCentre()), gal) <= degrees(circle.getRadii());
		}
		if (shape instanceof Box) {
			Coordinates2D a = ((Box) shape).getFirstCorner(), b = ((Box) shape).getSecondCorner();
			double[] p = inFrame(a, gal);
			double lon1 = degrees(a.getLongitude()), lon2 = degrees(b.getLongitude());
			double low = Math.min(lon1, lon2), high = Math.max(lon1, lon2);
			boolean inLon = high - low <= 180 ? p[0] >= low && p[0] <= high : p[0] >= high || p[0] <= low;
			return inLon && p[1] >= Math.min(degrees(a.getLatitude()), degrees(b.getLatitude()))
					&& p[1] <= Math.max(degrees(a.getLatitude()), degrees(b.getLatitude()));
		}
		throw new RemoteServiceException("Unknown region " + shape);
	}

	/** Returns the galactic centre and size (radius or half diagonal, degrees) of a region. */
	static double[] centre(IShape shape) throws RemoteServiceException {
		if (shape instanceof Circle) {
			double[] c = galactic(((Circle) shape).getCentre());
			return new double[] { c[0], c[1], degrees(((Circle) shape).getRadii()) };
		}
		if (shape instanceof Box) {
			double[] a = galactic(((Box) shape).getFirstCorner()), b = galactic(((Box) shape).getSecondCorner());
			double[] m = vector(a[0], a[1]), n = vector(b[0], b[1]);
			double lon = Math.toDegrees(Math.atan2(m[1] + n[1], m[0] + n[0]));
			double lat = Math.toDegrees(Math.atan2(m[2] + n[2], Math.hypot(m[0] + n[0], m[1] + n[1])));
			return new double[] { lon < 0 ? lon + 360 : lon, lat, distance(a, b) / 2 };
		}
		throw new RemoteServiceException("Unknown region " + shape);
	}

	/** Returns the HEALPix pixels (RING scheme) of a region, or of a single position when the region is null. */
	static RangeSet pixels(int nside, IShape region, double[] position) throws Exception {
		HealpixBase base = new HealpixBase(nside, Scheme.RING);
		if (region == null) {
			long pixel = base.ang2pix(pointing(position));
			return new RangeSet(new long[] { pixel, pixel + 1 });
		}
		if (region instanceof Box) {
			Box box = (Box) region;
			Coordinates2D a = box.getFirstCorner(), c = box.getSecondCorner();
			double[] p1 = galactic(a), p3 = galactic(c);
			double[] p2 = toGalactic(a, degrees(c.getLongitude()), degrees(a.getLatitude()));
			double[] p4 = toGalactic(a, degrees(a.getLongitude()), degrees(c.getLatitude()));
			return base.queryPolygonInclusive(new Pointing[] { pointing(p1), pointing(p2), pointing(p3), pointing(p4) }, 4);
		}
		double[] c = centre(region);
		return base.queryDiscInclusive(pointing(c), Math.toRadians(c[2]), 4);
	}

	private static Pointing pointing(double[] gal) {
		return new Pointing(Math.toRadians(90 - gal[1]), Math.toRadians(gal[0]));
	}
}
