package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A generic or supplementary file (entity FILE). */
public class FileTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long fileOid;
	private String fileId;
	private Long size;
	private ReleaseTO release;

	/** Returns the file oid. */
	public Long getFileOid() {
		return fileOid;
	}

	/** Sets the file oid. */
	public void setFileOid(Long fileOid) {
		this.fileOid = fileOid;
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
