package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A pointing (entity RING), shown by its pointing id. */
public class RingTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private String pref;
	private Long odNumber;
	private Long startTime;
	private Date startTimeUtc;
	private Date endTimeUtc;

	/** Returns the pref. */
	public String getPref() {
		return pref;
	}

	/** Sets the pref. */
	public void setPref(String pref) {
		this.pref = pref;
	}

	/** Returns the od number. */
	public Long getOdNumber() {
		return odNumber;
	}

	/** Sets the od number. */
	public void setOdNumber(Long odNumber) {
		this.odNumber = odNumber;
	}

	/** Returns the start time. */
	public Long getStartTime() {
		return startTime;
	}

	/** Sets the start time. */
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	/** Returns the start time utc. */
	public Date getStartTimeUtc() {
		return startTimeUtc;
	}

	/** Sets the start time utc. */
	public void setStartTimeUtc(Date startTimeUtc) {
		this.startTimeUtc = startTimeUtc;
	}

	/** Returns the end time utc. */
	public Date getEndTimeUtc() {
		return endTimeUtc;
	}

	/** Sets the end time utc. */
	public void setEndTimeUtc(Date endTimeUtc) {
		this.endTimeUtc = endTimeUtc;
	}
}
