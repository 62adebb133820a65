/*
 * One of the time ordered info tabs. Its form has a single File ID field bound to the child
 * model's FILE_ID. Its query fetches operational files through ActionHandler.doGetOpFiles with a
 * null third argument, which the comments call ungrouped. The base TimeOrderedTabView builds the
 * form layout and calls showResults, which shows the files in a TableTimeOrderedFilesResultsView.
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
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.OpFilesSearchModel;
import esac.archive.pla.cl.ui.view.results.AbstractContainerResultsView;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableTimeOrderedFilesResultsView;

import java.awt.Component;

/**
 * The "Operational files" tab: operational files within the time filter, optionally of one file id.
 */
public class OpFilesSearchView extends TimeOrderedTabView {

	private static final long serialVersionUID = 6630287264919437590L;

	/** The tab on its child model. */
	public OpFilesSearchView(UIPla mainObject, AbstractSearchModel model) {
		// The validator argument is null, so this tab has no validator of its own.
		super(mainObject, "Operational files", model, null);
	}

	/** The file id field. */
	public Component initViewComponent() {
		return createForm("File ID", ComponentFactory.createTextField(getAttributeValue(OpFilesSearchModel.FILE_ID)));
	}

	/** The operational files (ungrouped). */
	public Object invokeQuery(QueryBean queryBean) throws UIArchiveException {
		return AbstractSearchHostView.checkNotEmpty(ActionHandler.doGetOpFiles(queryBean, getCastedMainObject().getCurrentUser(), null));
	}

	/** An operational files results window. */
	protected void showResults(ResultViewSignature signature, QueryBean queryBean, Object result) {
		final UIPla main = getCastedMainObject();
		// The anonymous container builds its table contents and reruns queries through the same
		// doGetOpFiles call, with the same user and null third argument as invokeQuery. It keeps
		// only getResult() from the returned wrapper.
		new AbstractContainerResultsView(main, signature, queryBean, (ResultWrapper) result) {
			private static final long serialVersionUID = 1L;

			protected AbstractResultContentsView createResultContents(ResultsView container) {
				return new TableTimeOrderedFilesResultsView(main, container);
			}

			protected ResultBean executeQuery(QueryBean rerun) throws UIArchiveException {
				return ActionHandler.doGetOpFiles(rerun, main.getCurrentUser(), null).getResult();
			}
		}.doPostQuery();
	}
}
