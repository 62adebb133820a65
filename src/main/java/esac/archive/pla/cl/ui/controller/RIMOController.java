/*
 * Runs the RIMO query on a pool thread and shows its result in one results view that the
 * controller reuses across calls. showRIMO stores the given query, or a default RIMO query for the
 * current user, in a field that the worker reads when it runs. The worker's work step fetches the
 * result, update reshapes it and hands it to the view, and showError handles failures. An
 * authorization failure for an anonymous user leads to a login, after which postAuthentication
 * reruns the default query.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ResultsRIMOView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.DocumentTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class RIMOController
implements AuthenticatedComponent{

	private static final Logger logger =
			Utils.getLogger(RIMOController.class);

	private UIPla mainObject;
    /**
     * The worker reads this field when it runs rather than capturing it at submission, so a later
     * showRIMO call replaces the query that a not-yet-started worker executes.
     */
    private QueryBean query;
	/**
	 * Created on the first successful update and afterwards refreshed in place with setQuery and
	 * setResults.
	 */
	private ResultsView rimoResultsView;

	public RIMOController(UIPla mainObject){
		this.mainObject = mainObject;
	}

	public void showRIMO(QueryBean query){
		updateQuery(query);
		PlaUtils.assignTaskToThreadPool(
				createSwingWorkerAssociatedToExecuteQuery(),
				mainObject.getAssociatedFrame(),
				"Perform Query");

	}

	private void updateQuery(QueryBean query) {
		// A null argument selects the factory's RIMO query for whoever is the current user at this
		// moment; postAuthentication relies on this path.
		this.query = query==null?QueryBeanFactory.createQueryBeanToGetRIMO(mainObject.getCurrentUser()):query;
	}

	private SwingWorker createSwingWorkerAssociatedToExecuteQuery(){
		SwingWorker task = new SwingWorker(mainObject.getGlobalComponents()){

			private ResultBean result;
			@Override
			public void work() throws UIArchiveException {				
				result=
					ActionHandler.doExecuteQuery(
							query,
							true,
							"latestRimo_"+mainObject.getCurrentUser().getUserName(),
							mainObject.getCurrentUser());
				// A null or empty result is raised as an exception carrying the "empty.result"
				// property instead of being passed on.
				if (result==null || result.size()<=0){
					throw new UIArchiveException("empty.result");
				}
			}

			@Override
			public void update() {
				List<DocumentTO> resultBeanItems = new ArrayList<DocumentTO>();
				ReleaseTO latestRelease = null;
				// Walks the items in order and stops completely at the first item that is itself a
				// DocumentTO; for the items before it, the documents are looked for among their
				// attribute values.
				for (Iterator<IResultBeanItem> rbItemIterator = result.getResultBeanItems().iterator(); rbItemIterator.hasNext();) {
					ResultBeanItem item = (ResultBeanItem) rbItemIterator.next();
					if(item instanceof DocumentTO){
						break;
					}
					for(Iterator<?> attrIterator = item.getAttributes().values().iterator(); attrIterator.hasNext();){
						Object attr = attrIterator.next();
						if(attr instanceof ReleaseTO){
							// The first ReleaseTO seen in any item becomes the reference release
							// and stays so for all later items.
							latestRelease = latestRelease==null? (ReleaseTO)attr:latestRelease;
							// A release with a different oid ends the scan of this item's
							// attributes only, and the outer loop moves on to the next item.
							// Example: item A holds release 5 and document a; item B holds release
							// 7 and then document b in the map's iteration order. The reference is
							// 5, B's scan stops at 7, and only a is collected.
							if (latestRelease.getReleaseOid() != ((ReleaseTO)attr).getReleaseOid()) {
								break;
							}
						}else if(attr instanceof DocumentTO){
							resultBeanItems.add((DocumentTO) attr);
						}
					}
				}
				// When no documents were collected, the original items are kept; otherwise the
				// collected documents replace them.
				if (!resultBeanItems.isEmpty()) {
					result.getResultBeanItems().clear();
					result.getResultBeanItems().addAll(resultBeanItems);
				}
				// Pagination is rebuilt from the query's page size and page and from the item
				// count after any replacement, so three collected documents give a total of 3.
				result.setPaginationRB(
					new PaginationRB(
					query.getPaginationQB().getPageSize(),
					query.getPaginationQB().getPage(),
					result.getResultBeanItems().size()));
				if (rimoResultsView == null) {
					rimoResultsView = 
						new ResultsRIMOView(
								mainObject,
								new ResultViewSignature("RIMO"),
								query, 
								result);
				}else{
					rimoResultsView.setQuery(query);
					rimoResultsView.setResults(result);
				}
				rimoResultsView.doPostQuery();
				mainObject.revertHomePageLayout();
			}

			@Override
			public void showError(Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				// Only an authorization error for an anonymous user starts a login, with this
				// controller passed as the component to notify, and no dialog is shown. Any other
				// error, or the same error for a logged-in user, appears in a dialog titled
				// "Search Query".
				if (unauthorizedData(e) &&
						PlaUtils.isAnonymousUser(
                                mainObject.getCurrentUser())) {
					mainObject.performLogin(RIMOController.this);
					return;
				}
				PlaViewUtils.showError(e,
						"Search Query",
						mainObject.getAssociatedFrame());
			}

			private boolean unauthorizedData(Exception e) {
				// True only for a UIArchiveException whose associated property key is exactly
				// "authorization.error".
				return e instanceof UIArchiveException &&
						((UIArchiveException)e).getAssociatedProperty().
						equals("authorization.error");
			}
		};

		return task;
	}

	@Override
	public void postAuthentication() {
		// Passing null rebuilds the default RIMO query for the now current user rather than
		// reusing the query that failed.
		showRIMO(null);
	}

}
