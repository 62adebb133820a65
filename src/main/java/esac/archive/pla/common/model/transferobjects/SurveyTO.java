package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A sky survey (entity SURVEY). */
public class SurveyTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Integer number;
	private String description;
	private Date startTimeUtc;
	private Date endTimeUtc;

	/** Returns the number. */
	public Integer getNumber() {
		return number;
	}

	/** Sets the number. */
	public void setNumber(Integer number) {
		this.number = number;
	}

	/** Returns the description. */
	public String getDescription() {
		return description;
	}

	/** Sets the description. */
	public void setDescription(String description) {
		this.description = description;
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
