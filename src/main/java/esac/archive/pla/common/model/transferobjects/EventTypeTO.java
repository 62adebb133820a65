package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A type of POSH event (entity EVENT_TYPE). */
public class EventTypeTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long eventTypeOid;
	private String name;

	/** Returns the event type oid. */
	public Long getEventTypeOid() {
		return eventTypeOid;
	}

	/** Sets the event type oid. */
	public void setEventTypeOid(Long eventTypeOid) {
		this.eventTypeOid = eventTypeOid;
	}

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}
}
