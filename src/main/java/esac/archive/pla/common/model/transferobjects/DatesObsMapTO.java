package esac.archive.pla.common.model.transferobjects;

/** A map of the observation dates of a frequency and period (MAP of TYPE DATES_OBS). */
public class DatesObsMapTO extends MapTO {

	private static final long serialVersionUID = 1L;

	private FrequencyTO frequency;
	private NameTO mapPeriod;
	private Boolean partialMap;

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

	/** Returns the partial map. */
	public Boolean getPartialMap() {
		return partialMap;
	}

	/** Sets the partial map. */
	public void setPartialMap(Boolean partialMap) {
		this.partialMap = partialMap;
	}
}
