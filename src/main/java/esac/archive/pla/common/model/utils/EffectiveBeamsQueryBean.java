package esac.archive.pla.common.model.utils;

import java.io.Serializable;

import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

/**
 * A request for the effective beams of one frequency and release: either at a single sky position, or for every pixel
 * of a region at a given nside.
 */
public class EffectiveBeamsQueryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int frequency;
	private final GalacticCoordinates centre;
	private final IShape roi;
	private final Integer nside;
	private final ReleaseTO release;

	/** Requests the beam at a single position. */
	public EffectiveBeamsQueryBean(int frequency, GalacticCoordinates centre, ReleaseTO release) {
		this(frequency, centre, null, null, release);
	}

	/** Requests the beams of every pixel of the region at the nside. */
	public EffectiveBeamsQueryBean(int frequency, IShape roi, Integer nside, ReleaseTO release) {
		this(frequency, null, roi, nside, release);
	}

	private EffectiveBeamsQueryBean(int frequency, GalacticCoordinates centre, IShape roi, Integer nside, ReleaseTO release) {
		this.frequency = frequency;
		this.centre = centre;
		this.roi = roi;
		this.nside = nside;
		this.release = release;
	}

	/** Returns the frequency in GHz. */
	public int getFrequency() {
		return frequency;
	}

	/** Returns the position of a single-pixel request, or null. */
	public GalacticCoordinates getCentre() {
		return centre;
	}

	/** Returns the region of a multiple-pixel request, or null. */
	public IShape getRoi() {
		return roi;
	}

	/** Returns the nside of a multiple-pixel request, or null. */
	public Integer getNside() {
		return nside;
	}

	/** Returns the release. */
	public ReleaseTO getRelease() {
		return release;
	}

	@Override
	public String toString() {
		return "EffectiveBeamsQueryBean[frequency=" + frequency + (centre != null ? ", centre=" + centre : ", roi=" + roi + ", nside=" + nside)
				+ ", release=" + (release == null ? null : release.getName()) + "]";
	}
}
