package esac.archive.pla.common.model.transferobjects;

/** A document of source lists (entity DOCUMENT_SOURCE_LIST). */
public class DocumentSourceListTO extends DocumentTO {

	private static final long serialVersionUID = 1L;
}
