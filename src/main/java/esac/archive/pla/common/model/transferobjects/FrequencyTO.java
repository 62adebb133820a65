package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A frequency channel in GHz of an instrument (entity FREQUENCY). */
public class FrequencyTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long frequencyOid;
	private Integer value;
	private NameTO instrument;

	/** Returns the frequency oid. */
	public Long getFrequencyOid() {
		return frequencyOid;
	}

	/** Sets the frequency oid. */
	public void setFrequencyOid(Long frequencyOid) {
		this.frequencyOid = frequencyOid;
	}

	/** Returns the value. */
	public Integer getValue() {
		return value;
	}

	/** Sets the value. */
	public void setValue(Integer value) {
		this.value = value;
	}

	/** Returns the instrument. */
	public NameTO getInstrument() {
		return instrument;
	}

	/** Sets the instrument from its text. */
	public void setInstrument(String instrument) {
		this.instrument = instrument == null ? null : new NameTO(instrument);
	}
}
