package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A document (entities DOCUMENT_*); every document is one of the three subclasses. */
public abstract class DocumentTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long documentOid;
	private String documentId;
	private Long size;
	private String kind;
	private ReleaseTO release;

	/** Returns the document oid. */
	public Long getDocumentOid() {
		return documentOid;
	}

	/** Sets the document oid. */
	public void setDocumentOid(Long documentOid) {
		this.documentOid = documentOid;
	}

	/** Returns the document id. */
	public String getDocumentId() {
		return documentId;
	}

	/** Sets the document id. */
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	/** Returns the size. */
	public Long getSize() {
		return size;
	}

	/** Sets the size. */
	public void setSize(Long size) {
		this.size = size;
	}

	/** Returns the kind. */
	public String getKind() {
		return kind;
	}

	/** Sets the kind. */
	public void setKind(String kind) {
		this.kind = kind;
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
