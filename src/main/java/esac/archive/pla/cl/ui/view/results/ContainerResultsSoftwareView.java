package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.tabular.TableSoftwaresResultsView;

/**
 * Results window of a software search.
 */
public class ContainerResultsSoftwareView extends AbstractContainerResultsView {

	private static final long serialVersionUID = 7518940311265330118L;

	/** Creates the window; the caller runs doPostQuery. */
	public ContainerResultsSoftwareView(UIPla mainObject, ResultViewSignature signature, QueryBean query, ResultWrapper results) {
		super(mainObject, signature, query, results);
	}

	/** The software files table. */
	@Override
	protected AbstractResultContentsView createResultContents(ResultsView container) {
		return new TableSoftwaresResultsView(getCastedMainObject(), container);
	}

	/** The software query, as run by the search panel. */
	@Override
	protected ResultBean executeQuery(QueryBean rerun) throws UIArchiveException {
		return ActionHandler.doExecuteQuery(rerun, true, null, getCastedMainObject().getCurrentUser());
	}
}
