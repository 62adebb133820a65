package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** An operational file covering a UTC interval (entity OPERATIONAL_FILE). */
public class OperationalFileTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long operationalFileOid;
	private String fileId;
	private Long size;
	private Date startTimeUtc;
	private Date endTimeUtc;

	/** Returns the operational file oid. */
	public Long getOperationalFileOid() {
		return operationalFileOid;
	}

	/** Sets the operational file oid. */
	public void setOperationalFileOid(Long operationalFileOid) {
		this.operationalFileOid = operationalFileOid;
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
