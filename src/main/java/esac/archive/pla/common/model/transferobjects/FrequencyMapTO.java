package esac.archive.pla.common.model.transferobjects;

/** A frequency map (MAP of TYPE FREQUENCY). */
public class FrequencyMapTO extends MapTO {

	private static final long serialVersionUID = 1L;

	private FrequencyTO frequency;
	private NameTO mapPeriod;
	private Boolean ringHalf;
	private Boolean zodiCorr;
	private DetectorSetTO detectorSet;

	/** Returns the frequency. */
	public FrequencyTO getFrequency() {
		return frequency;
	}

	/** Sets the frequency. */
	public void setFrequency(FrequencyTO frequency) {
		this.frequency = frequency;
	}

	/** Returns the map period. */
	public NameTO getMapPeriod() {
		return mapPeriod;
	}

	/** Sets the map period from its text. */
	public void setMapPeriod(String mapPeriod) {
		this.mapPeriod = mapPeriod == null ? null : new NameTO(mapPeriod);
	}

	/** Returns the ring half. */
	public Boolean getRingHalf() {
		return ringHalf;
	}

	/** Sets the ring half. */
	public void setRingHalf(Boolean ringHalf) {
		this.ringHalf = ringHalf;
	}

	/** Returns the zodi corr. */
	public Boolean getZodiCorr() {
		return zodiCorr;
	}

	/** Sets the zodi corr. */
	public void setZodiCorr(Boolean zodiCorr) {
		this.zodiCorr = zodiCorr;
	}

	/** Returns the detector set. */
	public DetectorSetTO getDetectorSetTO() {
		return detectorSet;
	}

	/** Sets the detector set from its text. */
	public void setDetectorSet(String detectorSet) {
		this.detectorSet = detectorSet == null ? null : new DetectorSetTO(detectorSet);
	}
}
