package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A software package file (entity SOFTWARE). */
public class SoftwareTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long softwareOid;
	private String fileId;
	private Long size;
	private ReleaseTO release;

	/** Returns the software oid. */
	public Long getSoftwareOid() {
		return softwareOid;
	}

	/** Sets the software oid. */
	public void setSoftwareOid(Long softwareOid) {
		this.softwareOid = softwareOid;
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

	/** Returns the release. */
	public ReleaseTO getRelease() {
		return release;
	}

	/** Sets the release. */
	public void setRelease(ReleaseTO release) {
		this.release = release;
	}
}
