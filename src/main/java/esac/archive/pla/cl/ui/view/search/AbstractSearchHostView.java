package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * Base of the search windows: Clear, Cancel and Query buttons, the query task and the status bar
 * observer that disables Query while the window has input errors.
 */
public abstract class AbstractSearchHostView extends AbstractValidatedView implements Observer {

	private static final long serialVersionUID = -2405375127431870468L;
	private static final Logger logger = Utils.getLogger(AbstractSearchHostView.class);

	protected static CellConstraints cc = new CellConstraints();

	private JButton buttonExecuteQuery;
	private JButton buttonCancelQuery;

	/**
	 * Builds the window and registers it for status bar notifications.
	 */
	public AbstractSearchHostView(final UIPla mainObject, final String title, final AbstractModel model) {
		super(mainObject, title, model);
		getCastedMainObject().getCastedStatusBar().attach(this);
	}

	/**
	 * Builds the request of the query on the event thread.
	 */
	protected abstract Object createQuery() throws Exception;

	/**
	 * Runs the request in the query task and returns its result.
	 */
	protected abstract Object invokeQuery(Object request) throws UIArchiveException;

	/**
	 * Shows the result of the request.
	 */
	protected abstract void createResultViewAssociatedToQuery(Object request, Object result) throws Exception;

	/**
	 * Return the main object casted to the right class
	 */
	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	/**
	 * The tabs of a window whose tabs run their own searches (default: none, the window runs its own).
	 */
	protected JTabbedPane getSearchTabs() {
		return null;
	}

	/**
	 * Refills the search whose model class has the session name modelName (that of the window, or of one of its
	 * tabs, then selected) from the stored query at index; false if no search of this window stored it.
	 */
	public boolean loadSessionQuery(final String modelName, final int index) throws Exception {
		for (final Component search : getSearchTabs() == null ? new Component[] { this } : getSearchTabs().getComponents()) {
			if (search instanceof AbstractValidatedView && loadSessionQuery(((AbstractValidatedView) search).getModel(), modelName, index)) {
				if (search != this) {
					getSearchTabs().setSelectedComponent(search);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Refills the model from the stored query at index if it is a search model whose class has the session name modelName.
	 */
	public static boolean loadSessionQuery(final AbstractModel model, final String modelName, final int index) throws Exception {
		return model instanceof AbstractSearchModel && SessionHandler.toElementName(model.getClass().getSimpleName()).equals(modelName)
				&& PlaUtils.loadQueriesFromSession((AbstractSearchModel) model, index);
	}

	/**
	 * The panel with the clear, cancel and query buttons (left to right).
	 */
	protected Component createButtonsPanel() {
		final JButton buttonClearQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("trash.png"), "Clear", "Clear form", this, "clean");
		buttonExecuteQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("accept.png"), "Query", "Execute query", this, "executeQuery");
		buttonCancelQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("cancel_xs.png"), "Cancel", "Cancel task", this, "cancelQuery");
		buttonCancelQuery.setEnabled(false);
		final PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout("fill:default:grow", "min"));
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] { buttonClearQuery, buttonCancelQuery, buttonExecuteQuery }));
		return buttonsPanel.getPanel();
	}

	/**
	 * A combo of "None" and the given groupings of the results.
	 */
	public static JComboBox createArrangeByCombo(final Constants.ArrangeByAttr... choices) {
		final Object[] values = new Object[choices.length + 1];
		values[0] = "None";
		System.arraycopy(choices, 0, values, 1, choices.length);
		final JComboBox combo = new JComboBox(values);
		combo.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
					final boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, value instanceof Constants.ArrangeByAttr ? ((Constants.ArrangeByAttr) value)
						.getLabel() : value, index, isSelected, cellHasFocus);
			}
		});
		return combo;
	}

	/**
	 * The grouping chosen in the combo, or null.
	 */
	public static Constants.ArrangeByAttr getArrangeBy(final JComboBox combo) {
		return combo.getSelectedItem() instanceof Constants.ArrangeByAttr ? (Constants.ArrangeByAttr) combo.getSelectedItem() : null;
	}

	/**
	 * Returns the result (a ResultBean or a ResultWrapper); throws "empty.result" for a null or empty one.
	 */
	public static <T> T checkNotEmpty(final T result) throws UIArchiveException {
		final ResultWrapper wrapper = result instanceof ResultWrapper ? (ResultWrapper) result : new ResultWrapper((ResultBean) result);
		if (wrapper.isGrouped() ? wrapper.getGroupedResults().isEmpty() : wrapper.getResult() == null || wrapper.getResult().size() == 0) {
			throw new UIArchiveException("empty.result");
		}
		return result;
	}

	/**
	 * Enables Query only while the status bar holds no error of this window and no query of it runs (Cancel enabled).
	 */
	public void update(final Observable subject) {
		if (subject instanceof PlaStatusBar) {
			buttonExecuteQuery.setEnabled(!((PlaStatusBar) subject).isAnyError(this) && !buttonCancelQuery.isEnabled());
		}
	}

	/**
	 * Clean button
	 */
	public void clean(final ActionEvent e) {
		reset();
	}

	/**
	 * Clean button by keyboard
	 */
	public void clean(final KeyEvent e) {
		reset();
	}

	/**
	 * Cancel query button
	 */
	public void cancelQuery(final ActionEvent e) {
		doCancel();
	}

	/**
	 * Cancel query button by keyboard
	 */
	public void cancelQuery(final KeyEvent e) {
		doCancel();
	}

	/**
	 * Execute query button
	 */
	public void executeQuery(final ActionEvent e) {
		doExecuteQuery();
	}

	/**
	 * Execute query button by keyboard
	 */
	public void executeQuery(final KeyEvent e) {
		doExecuteQuery();
	}

	/**
	 * Stops the tasks of this window after confirmation.
	 */
	public synchronized void doCancel() {
		if (JOptionPane.showConfirmDialog(this, "Please confirm you want to cancel the query.", "Cancel query",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			UITaskHandler.getInstance().stopCurrentTasks(this);
			logger.info("Search process canceled!");
		}
	}

	/**
	 * Builds the request and runs it in a task; a request that cannot be built is reported.
	 */
	public void doExecuteQuery() {
		try {
			PlaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToExecuteQuery(createQuery()), getParentFrame(), "Perform query");
		} catch (final Exception e) {
			logger.error("[AbstractSearchHostView.doExecuteQuery]Exception", e);
			PlaViewUtils.showError(e, "Search Query", getParentFrame());
		}
	}

	private SwingWorker createSwingWorkerAssociatedToExecuteQuery(final Object request) {
		return new SwingWorker(getCastedMainObject().getGlobalComponents(), this) {

			private Object result;

			@Override
			public void init() {
				super.defaultInit(new Component[] { buttonCancelQuery }, new Component[] { buttonExecuteQuery });
				final Component search = getSearchTabs() == null ? AbstractSearchHostView.this : getSearchTabs().getSelectedComponent();
				if (search instanceof AbstractValidatedView && ((AbstractValidatedView) search).getModel() instanceof AbstractSearchModel) {
					PlaUtils.storeQueryInSession((AbstractSearchModel) ((AbstractValidatedView) search).getModel());
				}
				getCastedMainObject().resetSessionPointer();
			}

			@Override
			public void finish() {
				super.defaultFinish(null, new Component[] { buttonCancelQuery });
				AbstractSearchHostView.this.update(getCastedMainObject().getCastedStatusBar());
			}

			@Override
			public void work() throws UIArchiveException {
				result = invokeQuery(request);
			}

			@Override
			public void update() {
				try {
					createResultViewAssociatedToQuery(request, result);
				} catch (final Exception e) {
					logger.error("[AbstractSearchHostView.update] Exception ", e);
					PlaViewUtils.showError(new UIArchiveException("unexpected.error"), "Building results panel", getParentFrame());
				}
			}

			@Override
			public void showError(final Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Search query", getParentFrame());
			}
		};
	}
}
