package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.common.entitymodel.PLAModel;

/** A source list of a catalogue (entity SOURCE_LIST). */
public class SourceListTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long sourceListOid;
	private String name;
	private String sourcesEntity;
	private String catalogue;
	private ReleaseTO release;

	/** Returns the session form of the list, "SOURCE_LIST_OID: oid" (read back by the catalogue search model). */
	@Override
	public String toString() {
		return PLAModel.getInstance().SOURCE_LIST.SOURCE_LIST_OID.getAttributeName() + ": " + sourceListOid;
	}

	/** Returns the source list oid. */
	public Long getSourceListOid() {
		return sourceListOid;
	}

	/** Sets the source list oid. */
	public void setSourceListOid(Long sourceListOid) {
		this.sourceListOid = sourceListOid;
	}

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the sources entity. */
	public String getSourcesEntity() {
		return sourcesEntity;
	}

	/** Sets the sources entity. */
	public void setSourcesEntity(String sourcesEntity) {
		this.sourcesEntity = sourcesEntity;
	}

	/** Returns the catalogue. */
	public String getCatalogue() {
		return catalogue;
	}

	/** Sets the catalogue. */
	public void setCatalogue(String catalogue) {
		this.catalogue = catalogue;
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
