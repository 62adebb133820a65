package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.tabular.TableDocumentsResultsView;

/**
 * Results window of a documents search.
 */
public class ContainerResultsDocumentsView extends AbstractContainerResultsView {

	private static final long serialVersionUID = 2283617797513420351L;

	/**
	 * Creates the window; the caller runs doPostQuery.
	 */
	public ContainerResultsDocumentsView(final UIPla mainObject, final ResultViewSignature signature, final QueryBean query,
			final ResultWrapper results) {
		super(mainObject, signature, query, results);
	}

	/**
	 * The name of the results tab, after the kind of the documents.
	 */
	public static String getNameTab(final ResultBean result) {
		return PlaUtils.isMapDocument(result) ? "Map documents" : PlaUtils.isSourceListDocument(result) ? "Catalogue documents"
				: "Cosmology documents";
	}

	/**
	 * The documents table.
	 */
	@Override
	protected AbstractResultContentsView createResultContents(final ResultsView container) {
		return new TableDocumentsResultsView(getCastedMainObject(), container);
	}

	/**
	 * The documents query, as run by the search panel.
	 */
	@Override
	protected ResultBean executeQuery(final QueryBean rerun) throws UIArchiveException {
		return ActionHandler.doExecuteQuery(rerun, true, null, getCastedMainObject().getCurrentUser());
	}
}
