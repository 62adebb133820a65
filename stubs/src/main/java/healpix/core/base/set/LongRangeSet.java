// Stand-in for the old HEALPix-Java healpix.core.base.set.LongRangeSet, over Debian's healpix.essentials.
package healpix.core.base.set;

import healpix.essentials.RangeSet;

/** A set of pixel numbers stored as ranges. */
public class LongRangeSet {

	private final RangeSet ranges;

	/** Wraps a HEALPix range set. */
	public LongRangeSet(RangeSet ranges) {
		this.ranges = ranges;
	}

	/** Returns the number of pixels in the set. */
	public long size() {
		return ranges.nval();
	}
}
