/*
 * Results window that lists supplementary data files in the files table. The controller builds it
 * from a query and a result page, then calls doPostQuery to fill and dock it; page and header
 * clicks rerun the query through the inherited default executeQuery.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.tabular.TableFilesResultsView;

/**
 * Results window of the supplementary data files.
 */
public class ResultsSupDataView extends ResultsView {

	private static final long serialVersionUID = -6385291880465925404L;

	/** Creates the window; SupplementaryDataController calls doPostQuery. */
	public ResultsSupDataView(UIPla mainObject, ResultViewSignature signature, QueryBean query, ResultBean results) {
		super(mainObject, signature, query, results);
	}

	/** The files table. */
	@Override
	protected AbstractResultContentsView createResultContents() {
		// Called by doPostQuery on every rerun, so each result page gets a new table.
		return new TableFilesResultsView(getCastedMainObject(), this);
	}
}
