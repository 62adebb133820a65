package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** An ancillary data package covering a UTC interval (entity ANCILLARY_DATA). */
public class AncillaryDataTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long ancillaryDataOid;
	private String fileId;
	private Long size;
	private String dataType;
	private Date startTimeUtc;
	private Date endTimeUtc;

	/** Returns the ancillary data oid. */
	public Long getAncillaryDataOid() {
		return ancillaryDataOid;
	}

	/** Sets the ancillary data oid. */
	public void setAncillaryDataOid(Long ancillaryDataOid) {
		this.ancillaryDataOid = ancillaryDataOid;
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

	/** Returns the data type. */
	public String getDataType() {
		return dataType;
	}

	/** Sets the data type. */
	public void setDataType(String dataType) {
		this.dataType = dataType;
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
