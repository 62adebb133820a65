package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** An operational day (entity OD). */
public class ODTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long odNumber;
	private Date startTimeUtc;
	private Date endTimeUtc;

	/** Returns the od number. */
	public Long getOdNumber() {
		return odNumber;
	}

	/** Sets the od number. */
	public void setOdNumber(Long odNumber) {
		this.odNumber = odNumber;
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
