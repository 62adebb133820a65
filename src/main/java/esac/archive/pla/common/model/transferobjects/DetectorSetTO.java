package esac.archive.pla.common.model.transferobjects;

import java.io.Serializable;

/** The detector set a frequency map was made from; "NO DETECTOR" means all detectors. */
public class DetectorSetTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String description;

	/** Creates the detector set. */
	public DetectorSetTO(String description) {
		this.description = description;
	}

	/** Returns the description. */
	public String getDescription() {
		return description;
	}
}
