package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A postcard (thumbnail) of a product (entity POSTCARD). */
public class PostcardTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long postcardOid;
	private String postcardId;

	/** Returns the postcard oid. */
	public Long getPostcardOid() {
		return postcardOid;
	}

	/** Sets the postcard oid. */
	public void setPostcardOid(Long postcardOid) {
		this.postcardOid = postcardOid;
	}

	/** Returns the postcard id. */
	public String getPostcardId() {
		return postcardId;
	}

	/** Sets the postcard id. */
	public void setPostcardId(String postcardId) {
		this.postcardId = postcardId;
	}
}
