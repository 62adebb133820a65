package esac.archive.pla.common.model.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A list of [start, end] long ranges, e.g. the pixel or time ranges of an operational day. */
public class LongRangeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<long[]> ranges = new ArrayList<long[]>();

	/** Appends the range [start, end]. */
	public void addRange(long start, long end) {
		ranges.add(new long[] { start, end });
	}

	/** Returns the ranges as {start, end} pairs. */
	public List<long[]> getRanges() {
		return ranges;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("[");
		for (long[] range : ranges) {
			buffer.append(buffer.length() == 1 ? "" : ", ").append(range[0]).append('-').append(range[1]);
		}
		return buffer.append(']').toString();
	}
}
