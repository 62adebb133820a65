/*
 * Shows cosmology products in one reusable results window, with an "Arrange by" combo placed above
 * the base results view. showCosmologyProducts fills the window: it picks the query and the
 * grouping, then hands a SwingWorker to the thread pool. In that worker, work fetches the products
 * and update then stores the query and results and calls doPostQuery. Changing the combo calls
 * showCosmologyProducts again with the stored query. Reruns through executeQuery pass no grouping.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.search.AbstractSearchHostView;
import esac.archive.pla.cl.ui.view.tabular.TableCosmoProductsResultsView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The "Cosmology products" results window: runs a cosmology query and shows its products, reusing
 * the window on every query.
 */
public class ContainerResultsCosmoProductsView extends AbstractContainerResultsView {

	private static final long serialVersionUID = 1385226003155409742L;
	/**
	 * Used only by the worker's showError.
	 */
	private static final Logger logger = Utils.getLogger(ContainerResultsCosmoProductsView.class);

	/**
	 * Stays null until initViewComponent runs; showCosmologyProducts reads it for every query.
	 */
	private JComboBox arrangeBy;

	/**
	 * Creates the (empty) window; showCosmologyProducts fills and shows it.
	 */
	public ContainerResultsCosmoProductsView(final UIPla mainObject) {
		super(mainObject, new ResultViewSignature("Cosmology products"), null, null);
	}

	/**
	 * The results under an "Arrange by" choice, which reruns the query grouped as chosen.
	 */
	@Override
	public Component initViewComponent() {
		final JPanel choice = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		choice.add(ComponentFactory.createLabel("Arrange by"));
		// Assigned inside the add call so that the listener and showCosmologyProducts can read the
		// combo later; COSMOLOGY_TYPE is passed to the factory.
		choice.add(arrangeBy = AbstractSearchHostView.createArrangeByCombo(Constants.ArrangeByAttr.COSMOLOGY_TYPE));
		arrangeBy.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Reruns the stored query with the new grouping. If getQuery returns null,
				// showCosmologyProducts builds the default query instead.
				showCosmologyProducts(getQuery());
			}
		});
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(choice, BorderLayout.NORTH);
		panel.add(super.initViewComponent(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Runs the query (null: every product the user may see) in a task and shows its results, arranged as chosen.
	 */
	public void showCosmologyProducts(final QueryBean query) {
		final UIPla main = getCastedMainObject();
		// For a null query, builds the factory query for the current user.
		final QueryBean cosmologyQuery = query == null ? QueryBeanFactory.createQueryBeanToGetCosmologyProducts(main.getCurrentUser()) : query;
		// Read before the task is queued, so the task uses the choice that was current at call
		// time, even if the combo changes later.
		final Constants.ArrangeByAttr grouping = AbstractSearchHostView.getArrangeBy(arrangeBy);
		PlaUtils.assignTaskToThreadPool(new SwingWorker(main.getGlobalComponents(), this) {

			private ResultWrapper result;

			@Override
			public void work() throws UIArchiveException {
				// The fetched wrapper goes through checkNotEmpty before update uses it.
				result = AbstractSearchHostView.checkNotEmpty(ActionHandler.doGetCosmologyProducts(cosmologyQuery, main.getCurrentUser(), grouping));
			}

			@Override
			public void update() {
				// The query and results are stored only after work has finished, so a failing
				// query leaves the previous ones shown; doPostQuery runs after both are set.
				setQuery(cosmologyQuery);
				setResults(result);
				doPostQuery();
			}

			@Override
			public void showError(final Exception e) {
				// A failure is logged to the console and also shown in a dialog on the main frame.
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Search Query", main.getAssociatedFrame());
			}
		}, main.getAssociatedFrame(), "Perform query");
	}

	/**
	 * The cosmology products table.
	 */
	@Override
	protected AbstractResultContentsView createResultContents(final ResultsView container) {
		return new TableCosmoProductsResultsView(getCastedMainObject(), container);
	}

	/**
	 * The cosmology query with the products' thumbnails.
	 */
	@Override
	protected ResultBean executeQuery(final QueryBean rerun) throws UIArchiveException {
		// Reruns pass a null grouping, unlike showCosmologyProducts, which passes the combo's
		// choice.
		return ActionHandler.doGetCosmologyProducts(rerun, getCastedMainObject().getCurrentUser(), null).getResult();
	}
}
