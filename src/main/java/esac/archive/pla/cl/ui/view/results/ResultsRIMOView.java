package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.tabular.TableRIMODocumentsResultsView;

/**
 * Results window of the latest RIMO documents (rebuilt client side by RIMOController, so not sortable).
 */
public class ResultsRIMOView extends ResultsView {

	private static final long serialVersionUID = 2384617704712293517L;

	/** Creates the window; RIMOController calls doPostQuery. */
	public ResultsRIMOView(UIPla mainObject, ResultViewSignature signature, QueryBean query, ResultBean results) {
		super(mainObject, signature, query, results);
	}

	/** The RIMO documents table. */
	@Override
	protected AbstractResultContentsView createResultContents() {
		return new TableRIMODocumentsResultsView(getCastedMainObject(), this);
	}
}
