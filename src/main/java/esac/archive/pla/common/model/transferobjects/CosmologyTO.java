package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A cosmology product file (entity COSMOLOGY). */
public class CosmologyTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long cosmologyOid;
	private String fileId;
	private Long size;
	private String cosmologyTypeName;
	private ReleaseTO release;

	/** Returns the cosmology oid. */
	public Long getCosmologyOid() {
		return cosmologyOid;
	}

	/** Sets the cosmology oid. */
	public void setCosmologyOid(Long cosmologyOid) {
		this.cosmologyOid = cosmologyOid;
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

	/** Returns the cosmology type name. */
	public String getCosmologyTypeName() {
		return cosmologyTypeName;
	}

	/** Sets the cosmology type name. */
	public void setCosmologyTypeName(String cosmologyTypeName) {
		this.cosmologyTypeName = cosmologyTypeName;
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
