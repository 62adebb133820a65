/*
 * Runs a supplementary-data query on a pool thread and shows its result, unchanged, in a results
 * view that the controller creates once and then refreshes. showSupplementaryData stores the given
 * query, or the factory's file query for the current user when none is given, in a field that the
 * worker reads when it runs. The worker's work step executes the query, update passes the result
 * to the view, and showError turns an authorization failure for an anonymous user into a login.
 * After login, postAuthentication repeats the call with the default query.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ResultsSupDataView;
import esac.archive.pla.cl.ui.view.results.ResultsView;

import org.apache.log4j.Logger;

public class SupplementaryDataController
implements AuthenticatedComponent{

    private static final Logger logger =
        Utils.getLogger(SupplementaryDataController.class);

    private UIPla mainObject;
    /**
     * Shared with the worker, which reads it at run time, so the latest showSupplementaryData call
     * decides which query a not-yet-started worker executes.
     */
    private QueryBean query;
    private ResultsView supDataResultsView;

    public SupplementaryDataController(UIPla mainObject){
        this.mainObject = mainObject;
    }

    public void showSupplementaryData(QueryBean query){
        updateQuery(query);
        PlaUtils.assignTaskToThreadPool(
                createSwingWorkerAssociatedToExecuteQuery(),
                mainObject.getAssociatedFrame(),
                "Perform Query");
    }

    private void updateQuery(QueryBean query) {
        // A null argument is the path postAuthentication takes; the default query is built for the
        // user who is current at this point.
        this.query = query==null?QueryBeanFactory.createQueryBeanToGetFiles(mainObject.getCurrentUser()):query;
    }

    private SwingWorker createSwingWorkerAssociatedToExecuteQuery(){
        SwingWorker task = new SwingWorker(mainObject.getGlobalComponents()){

            private ResultBean result;
            @Override
            public void work() throws UIArchiveException{                
                    result=
                        ActionHandler.doExecuteQuery(
                                query,
                                true,
                                null,                                
                                mainObject.getCurrentUser());
                    // Null or zero-size results are raised as an exception carrying the
                    // "empty.result" property rather than being displayed.
                    if (result==null || result.size()==0){
                        throw new UIArchiveException("empty.result");
                    }
                }

            @Override
            public void update() {

                // The result reaches the view exactly as returned, with no item filtering and no
                // pagination rebuilt here. The view is built on the first success and afterwards
                // refreshed with the new query and result.
                if (supDataResultsView==null){
                    supDataResultsView = new ResultsSupDataView(mainObject,
                            new ResultViewSignature("Supplementary data"),
                            query,
                            result);                                                                                                   
                }else{
                    supDataResultsView.setQuery(query);
                    supDataResultsView.setResults(result);
                }
                supDataResultsView.doPostQuery();
                mainObject.revertHomePageLayout();
            }

            @Override
            public void showError(Exception e) {
                PlaUtils.showErrorLogInConsole(logger, e);
                // An authorization error for an anonymous user asks for a login, with this
                // controller passed as the component to notify, and returns without a dialog.
                // Every other error is logged and shown under the title "Search Query".
                if (unauthorizedData(e) &&
                    PlaUtils.isAnonymousUser(
                            mainObject.getCurrentUser())){
                    mainObject.performLogin(SupplementaryDataController.this);
                    return;
                }
                PlaViewUtils.showError(
                        e,
                        "Search Query", mainObject.getAssociatedFrame());
            }

            private boolean unauthorizedData(Exception e) {
                // True only for a UIArchiveException whose property key is exactly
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
        // Passing null rebuilds the default file query for the user now logged in instead of
        // rerunning the query that failed.
        showSupplementaryData(null);
    }

}
