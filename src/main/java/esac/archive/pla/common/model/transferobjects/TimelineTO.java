package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A time-ordered data file of one OD and frequency (entity TIMELINE). */
public class TimelineTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long timelineOid;
	private String fileId;
	private Long size;
	private Long odNumber;
	private FrequencyTO frequency;
	private Date startTimeUtc;
	private Date endTimeUtc;

	/** Returns the timeline oid. */
	public Long getTimelineOid() {
		return timelineOid;
	}

	/** Sets the timeline oid. */
	public void setTimelineOid(Long timelineOid) {
		this.timelineOid = timelineOid;
	}

	/** Returns the file id. */
	public String getFileId() {
		return fileId;
	}

	/** Sets the file id. */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/** Returns the size. */
	public Long getSize() {
		return size;
	}

	/** Sets the size. */
	public void setSize(Long size) {
		this.size = size;
	}

	/** Returns the od number. */
	public Long getOdNumber() {
		return odNumber;
	}

	/** Sets the od number. */
	public void setOdNumber(Long odNumber) {
		this.odNumber = odNumber;
	}

	/** Returns the frequency. */
	public FrequencyTO getFrequency() {
		return frequency;
	}

	/** Sets the frequency. */
	public void setFrequency(FrequencyTO frequency) {
		this.frequency = frequency;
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
