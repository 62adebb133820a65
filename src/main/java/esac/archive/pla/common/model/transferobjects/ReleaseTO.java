package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A data release, e.g. "PR1" (entity RELEASE). */
public class ReleaseTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long releaseOid;
	private String name;
	private Date date;

	/** Returns the release oid. */
	public Long getReleaseOid() {
		return releaseOid;
	}

	/** Sets the release oid. */
	public void setReleaseOid(Long releaseOid) {
		this.releaseOid = releaseOid;
	}

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the date. */
	public Date getDate() {
		return date;
	}

	/** Sets the date. */
	public void setDate(Date date) {
		this.date = date;
	}
}
