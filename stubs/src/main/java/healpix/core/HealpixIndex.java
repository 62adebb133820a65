// Stand-in for the old HEALPix-Java healpix.core.HealpixIndex, over Debian's healpix.essentials.
package healpix.core;

import healpix.core.base.set.LongRangeSet;
import healpix.essentials.HealpixBase;
import healpix.essentials.Scheme;
import healpix.tools.SpatialVector;

/** A HEALPix grid of a given nside and ordering scheme. */
public class HealpixIndex {

	/** Oversampling factor used for inclusive disc queries. */
	private static final int INCLUSIVE_FACTOR = 4;

	private final HealpixBase base;

	/** Creates the grid of an nside and scheme. */
	public HealpixIndex(int nside, Scheme scheme) throws Exception {
		base = new HealpixBase(nside, scheme);
	}

	/** Returns the pixels of the disc of a centre and radius in radians; inclusive also counts partly covered pixels. */
	public LongRangeSet queryDisc(SpatialVector centre, double radius, boolean inclusive) throws Exception {
		return new LongRangeSet(inclusive ? base.queryDiscInclusive(centre.toPointing(), radius, INCLUSIVE_FACTOR) : base.queryDisc(centre.toPointing(), radius));
	}
}
