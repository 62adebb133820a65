package esac.archive.pla.common.model.transferobjects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A POSH event (entity EVENT). */
public class EventTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long eventOid;
	private String eventId;
	private String eventTitle;
	private EventTypeTO eventType;
	private List<String> eventFlags = new ArrayList<String>();
	private Date startTimeUtc;
	private Date endTimeUtc;
	private String eventDescription;

	/** Returns the event oid. */
	public Long getEventOid() {
		return eventOid;
	}

	/** Sets the event oid. */
	public void setEventOid(Long eventOid) {
		this.eventOid = eventOid;
	}

	/** Returns the event id. */
	public String getEventId() {
		return eventId;
	}

	/** Sets the event id. */
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/** Returns the event title. */
	public String getEventTitle() {
		return eventTitle;
	}

	/** Sets the event title. */
	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	/** Returns the event type. */
	public EventTypeTO getEventType() {
		return eventType;
	}

	/** Sets the event type. */
	public void setEventType(EventTypeTO eventType) {
		this.eventType = eventType;
	}

	/** Returns the event flags. */
	public List<String> getEventFlags() {
		return eventFlags;
	}

	/** Sets the event flags (sub types) from their comma-separated text. */
	public void setEventFlags(String eventFlags) {
		this.eventFlags = new ArrayList<String>();
		if (eventFlags != null) {
			for (String flag : eventFlags.split(",")) {
				if (flag.trim().length() > 0) {
					this.eventFlags.add(flag.trim());
				}
			}
		}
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

	/** Returns the event description. */
	public String getEventDescription() {
		return eventDescription;
	}

	/** Sets the event description. */
	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}
}
