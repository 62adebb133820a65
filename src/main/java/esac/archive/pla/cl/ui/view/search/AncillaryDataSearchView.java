/*
 * Search tab for ancillary data packages. It shows a one-field form bound to the model's data
 * type, runs the query through ActionHandler.doGetAncillaryData, and rejects a null or empty
 * result. Otherwise it opens an anonymous ResultsView that shows the packages in the ancillary
 * data table. Reruns of that window for paging or ordering call the same handler but skip the
 * empty check.
 */
package esac.archive.pla.cl.ui.view.search;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.AncillaryDataSearchModel;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableAncillaryDataResultsView;

import java.awt.Component;

/**
 * The "Ancillary data" tab: ancillary data packages within the time filter, optionally of one data type.
 */
public class AncillaryDataSearchView extends TimeOrderedTabView {

	private static final long serialVersionUID = -4116394539519318155L;

	/** The tab on its child model. */
	public AncillaryDataSearchView(UIPla mainObject, AbstractSearchModel model) {
		super(mainObject, "Ancillary data", model, null);
	}

	/** The data type field. */
	public Component initViewComponent() {
		// The text field is bound to the model's DATA_TYPE value, so typing updates the model
		// directly.
		return createForm("Data type", ComponentFactory.createTextField(getAttributeValue(AncillaryDataSearchModel.DATA_TYPE)));
	}

	/** The ancillary data packages. */
	public Object invokeQuery(QueryBean queryBean) throws UIArchiveException {
		// checkNotEmpty throws UIArchiveException "empty.result" for a null or empty bean, so no
		// results window is built for it.
		return AbstractSearchHostView.checkNotEmpty(ActionHandler.doGetAncillaryData(queryBean, getCastedMainObject().getCurrentUser()));
	}

	/** An ancillary data results window. */
	protected void showResults(ResultViewSignature signature, QueryBean queryBean, Object result) {
		final UIPla main = getCastedMainObject();
		// No reference is kept; doPostQuery builds the table and page bar and docks the window in
		// the Results area.
		new ResultsView(main, signature, queryBean, (ResultBean) result) {
			private static final long serialVersionUID = 1L;

			protected AbstractResultContentsView createResultContents() {
				return new TableAncillaryDataResultsView(main, this);
			}

			// Unlike invokeQuery, this is not checked for emptiness, so an empty page still
			// replaces the shown table.
			protected ResultBean executeQuery(QueryBean rerun) throws UIArchiveException {
				return ActionHandler.doGetAncillaryData(rerun, main.getCurrentUser());
			}
		}.doPostQuery();
	}
}
