package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.tabular.TableTimeOrderedFilesResultsView;

/**
 * Results window of a time-ordered data (timelines) search, flat or grouped.
 */
public class ContainerResultsTimeLinesView extends AbstractContainerResultsView {

	private static final long serialVersionUID = -1785260569950853498L;

	/** Creates the window; the caller runs doPostQuery. */
	public ContainerResultsTimeLinesView(UIPla mainObject, ResultViewSignature signature, QueryBean query, ResultWrapper results) {
		super(mainObject, signature, query, results);
	}

	/** The timelines table. */
	@Override
	protected AbstractResultContentsView createResultContents(ResultsView container) {
		return new TableTimeOrderedFilesResultsView(getCastedMainObject(), container);
	}

	/** The timelines query of one panel. */
	@Override
	protected ResultBean executeQuery(QueryBean rerun) throws UIArchiveException {
		return ActionHandler.doGetTois(rerun, getCastedMainObject().getCurrentUser(), null).getResult();
	}
}
