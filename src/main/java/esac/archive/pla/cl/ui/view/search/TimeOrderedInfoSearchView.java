package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.TimeOrderedInfoSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedChildView;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.IModularView;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;
import esac.archive.pla.cl.ui.view.component.TimeFilterItem;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Search view with a time filter and tabs for the time ordered info panels
 */
public class TimeOrderedInfoSearchView extends AbstractValidatedView implements Observer, IAuthorizedComponent, IModularView {


	private static final long serialVersionUID = 3352477568261475006L;

	// logger
	private static final Logger logger = Utils.getLogger(TimeOrderedInfoSearchView.class);

	/**
	 * Main panel
	 */
	private JPanel mainPanel;
	/**
	 * Map of info panels
	 */
	private Map<String, View> mapInfoPanels;
	/**
	 * Button to search
	 */
	private JButton buttonExecuteQuery;
	/**
	 * Cancel query button
	 */
	private JButton buttonCancelQuery;
	/**
	 * Button to reset query elements
	 */
	private JButton buttonClearQuery;
	/**
	 * Tabbed pane with the info panels
	 */
	private JTabbedPane infoPane;
	/**
	 * Time filter panel
	 */
	private TimeFilterItem timeFilterPanel;
	/**
	 * Cell constrains
	 */
	private static CellConstraints cc = new CellConstraints();


	/**
	 * Constructor
	 */
	public TimeOrderedInfoSearchView(final UIPla mainObject) {
		super(mainObject, "Time ordered info", new TimeOrderedInfoSearchModel(mainObject));
		// Registers for status bar notifications so update() can disable the execute button while
		// this view has input errors.
		getCastedMainObject().getCastedStatusBar().attach(this);
	}

	@Override
	public Component initViewComponent() {
		// Create main panel
		final JPanel searchPanel = createMainPanel();

		// Apply component settings
		configureComponents();

		// Return the main tab view
		return ViewUtils.getScrollablePanel(searchPanel);
	}

	/**
	 * Create main panel
	 * @return main panel
	 */
	private JPanel createMainPanel() {

		// Create panel
		mainPanel = new JXTaskPaneContainer();
		// Row 2 holds the time filter, row 4 grows with the info tabs, and row 6 holds the
		// buttons.
		mainPanel.setLayout(new FormLayout("2dlu, pref:grow, 2dlu",
										   "2dlu, top:pref, 6dlu, top:pref:grow, 4dlu, bottom:min, 5dlu"));
		// Create and add panel with the basic search properties
		mainPanel.add(timeFilterPanel = new TimeFilterItem(getCastedMainObject(), getCastedModel().getChildModel("TIME_FILTER"), this),
					  cc.xy(2, 2));
		// Create and add info panel
		mainPanel.add(createInfoPanels(), cc.xy(2,4));
		// Create buttons panel
		mainPanel.add(createButtonsPanel(), cc.xy(2, 6));

		// Return panel
		return mainPanel;
	}

	/**
	 * Configure components
	 */
	private void configureComponents() {

		// Keeps the model's "info" property equal to the title of the active tab. The property
		// listener in createInfoPanels syncs the other way, from model to tab.
		infoPane.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent evt) {
				final JTabbedPane pane = (JTabbedPane)evt.getSource();

				// Get the title of the active tab
				if(pane.getSelectedIndex() > -1)
					getCastedModel().setInfo(pane.getTitleAt(pane.getSelectedIndex()));
			}
		});

		// Reset model of the panel to set it in the default state
		getCastedModel().reset();
		// At this point no tabs exist yet, so this only sets the model value.
		// postAuthenticationUpdate later selects index 0, which overwrites it through the change
		// listener.
		getCastedModel().setInfo("POSH");
		// Cancel stays disabled until a query task runs.
		buttonCancelQuery.setEnabled(false);

		// Disable undocking and minimising of the window
		getWindowProperties().setUndockEnabled(false);
		getWindowProperties().setMinimizeEnabled(false);
	}

	/**
	 * Create the panel holding the info tabs
	 *
	 * @return info panel
	 */
	private Component createInfoPanels() {
		// Create inner panel in TaskPane format
		final JXTaskPane containerPanel = new JXTaskPane();
		// The 15dlu first row is sized for the wiki button placed over the tab strip.
		containerPanel.setLayout(new FormLayout("pref:grow", "15dlu, pref:grow"));
		containerPanel.setTitle("Info");
		containerPanel.add(PlaViewUtils.createWikiButton(getCastedMainObject(), "http://wiki.example/index.php?instance=Planck_Public_PLA&title=Survey_history", Boolean.TRUE, Boolean.FALSE),
						   cc.xy(1,1,"right, top"));

		// Create and add all available info panels
		infoPane = new JTabbedPane();
		// The tabbed pane spans both rows, so the wiki button in row 1 overlaps the top-right of
		// the tab strip.
		containerPanel.add(infoPane, cc.xywh(1, 1, 1, 2));

		// Create and add tabs
		mapInfoPanels = new HashMap<String, View>();
		// Map keys are used as tab titles, tooltips and child model names. selectChild matches
		// them exactly, while isAuthorizedChild ignores case. The "POSH" entry must stay a
		// PoshSearchView because the query task casts it.
		mapInfoPanels.put("Time-ordered data", new TimelinesSearchView(getCastedMainObject(), getCastedModel().getChildModel("Time-ordered data")));
		mapInfoPanels.put("POSH", new PoshSearchView(getCastedMainObject(), getCastedModel().getChildModel("POSH"), this));
		mapInfoPanels.put("Operational files", new OpFilesSearchView(getCastedMainObject(), getCastedModel().getChildModel("Operational files")));
		mapInfoPanels.put("Ancillary data", new AncillaryDataSearchView(getCastedMainObject(), getCastedModel().getChildModel("Ancillary data")));

		getCastedModel().addPropertyChangeListener("info", new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent event) {
				try {
					// getSelectedIndex() is -1 while the pane has no tabs, so getTitleAt throws
					// and the event is ignored. This happens when configureComponents sets the
					// info before any tab is added. The equality check keeps this listener and the
					// tab change listener from re-selecting the same tab in a loop.
					if(!infoPane.getTitleAt(infoPane.getSelectedIndex()).equals(event.getNewValue().toString()))
						selectChild(event.getNewValue().toString());
				} catch(final IndexOutOfBoundsException e) {}
			}
		});

		// Return inner panel
		return containerPanel;
	}

	/**
	 * Retrieves the panel with the bottom buttons
	 *
	 * @return buttons panel
	 */
	private Component createButtonsPanel() {
		// Create buttons to clear, execute and cancel the query
		buttonClearQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("trash.png"),
				"Clear",
				"Clear form",
				this,
				"clean");
		buttonExecuteQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("accept.png"),
				"Query",
				"Execute query",
				this,
				"executeQuery"
				);
		buttonCancelQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("cancel_xs.png"),
				"Cancel",
				"Cancel task",
				this,
				"cancelQuery");

		// Create panel and add button
		final PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout("fill:default:grow", "min"));
		// The buttons appear left to right as clear, cancel, query.
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] { buttonClearQuery, buttonCancelQuery, buttonExecuteQuery }));

		// Return the button panel
		return buttonsPanel.getPanel();
	}

	/**
	 * Create a query bean associated to the values in the current model,
	 * using the configured page size.
	 *
	 * @return a query bean associated with the current model
	 */
	private QueryBean getPopulatedObject() throws Exception{
		return getCastedModel().createQueryBeanAssociated(getCastedMainObject().getPageSize());
	}

	/**
	 * Return the main object casted to the right class
	 * @return casted main object
	 */
	public UIPla getCastedMainObject() {
		return (UIPla)getMainObject();
	}

	/**
	 * Update the state of the execute button when the status bar changes
	 */
	public void update(final Observable subject) {
		// Verify if the subject is the input field status bar
		if (subject instanceof PlaStatusBar) {

			// Enable execute button only if there are no errors and no query runs (Cancel enabled)
			buttonExecuteQuery.setEnabled(!((PlaStatusBar) subject).isAnyError(this) && !buttonCancelQuery.isEnabled());
		}
	}

	/**
	 * Reset panel
	 */
	@Override
	public void reset() {
		// Reset model of the panel
		getCastedModel().reset();
		// Directly call reset for each tab
		for(int i = 0; i < infoPane.getTabCount(); i++)
			if(infoPane.getComponentAt(i) instanceof AbstractValidatedView)
				((AbstractValidatedView)infoPane.getComponentAt(i)).reset();

		// Reset time filter panel
		timeFilterPanel.reset();
		// Enable execute button unless a query runs
		buttonExecuteQuery.setEnabled(!buttonCancelQuery.isEnabled());

		getCastedMainObject().resetSessionPointer();

		// Repaint panel to show differences (for the components created in run time)
		repaint();
	}

	/**
	 * Return the model casted to the right class
	 * @return casted model
	 */
	public TimeOrderedInfoSearchModel getCastedModel() {
		return (TimeOrderedInfoSearchModel) getModel();
	}

	/**
	 * Clean button
	 * @param e action event
	 */
	public void clean(final ActionEvent e){
		doClean();
	}

	/**
	 * Clean button by keyboard
	 * @param e key event
	 */
	public void clean(final KeyEvent e){
		doClean();
	}

	/**
	 * Cancel query button
	 * @param e action event
	 */
	public void cancelQuery(final ActionEvent e){
		doCancel();
	}

	/**
	 * Cancel query button by keyboard
	 * @param e key event
	 */
	public void cancelQuery(final KeyEvent e){
		doCancel();
	}

	/**
	 * Cancel query
	 */
	public synchronized void doCancel(){
		// Show confirmation
		final int result = JOptionPane.showConfirmDialog(this, "Please confirm you want to cancel the query.", "Cancel query", JOptionPane.YES_NO_OPTION);

		// Unless the user selects yes, don't do cancel action
		if (result != JOptionPane.YES_OPTION){
			return;
		}

		// This is reached only after the user confirms. It stops the tasks registered for this
		// view.
		UITaskHandler.getInstance().stopCurrentTasks(this);
		logger.info("Search process canceled!");
	}

	/**
	 * Execute query button
	 * @param e action event
	 */
	public void executeQuery(final ActionEvent e){
		doExecuteQuery();
	}

	/**
	 * Execute query button by keyboard
	 * @param e key event
	 */
	public void executeQuery(final KeyEvent e){
		doExecuteQuery();
	}

	/**
	 * Execute query
	 */
	public void doExecuteQuery(){
		try {
			// The query bean is built before the worker exists. If building it fails, the catch
			// below reports the error and no task is started.
			PlaUtils.assignTaskToThreadPool(
					createSwingWorkerAssociatedToExecuteQuery(getPopulatedObject()),
					getParentFrame(),
					"Perform query");
		} catch(final Exception e) {
			logger.error("[TimeOrderedInfoSearchView.doExecuteQuery]Exception", e);
			PlaViewUtils.showError(e, "Search Query", getParentFrame());
		}
	}

	/**
	 * Clean method
	 */
	private void doClean() {
		reset();
	}

	/**
	 * Task executed to perform a query
	 * @param queryBean the query bean to invoke
	 */
	private SwingWorker createSwingWorkerAssociatedToExecuteQuery(
			final QueryBean queryBean) {
		final SwingWorker task = new SwingWorker(((UIPla)getMainObject()).getGlobalComponents(), this) {

			// Written in work() and read in update().
			private Object result;
			private IAuthorizedChildView tab;

			/**
			 * Init task
			 */
			@Override
			public void init() {
				// finish passes the same two buttons in the opposite order, so the cancel and
				// execute buttons swap state only while the task runs.
				super.defaultInit(
						new Component[] { buttonCancelQuery },
						new Component[] { buttonExecuteQuery });
                // Update state map of the POSH event panel
				((PoshSearchView)mapInfoPanels.get("POSH")).getEventPanel().updateStateMap();

				 // Store query in session unless the time-ordered data tab is selected
				 if(!infoPane.getTitleAt(infoPane.getSelectedIndex()).equals("Time-ordered data"))
					 PlaUtils.storeQueryInSession(getCastedModel());
				// Reset session pointer
				getCastedMainObject().resetSessionPointer();
			}

			/**
			 * Finish task
			 */
			@Override
			public void finish(){
				super.defaultFinish(
						new Component[] { buttonExecuteQuery },
						new Component[] { buttonCancelQuery });
				// Query stays disabled if a field was made invalid while the query ran
				TimeOrderedInfoSearchView.this.update(getCastedMainObject().getCastedStatusBar());
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void work() throws UIArchiveException{
				// The tab is stored so update() uses the tab that ran the query, even if the user
				// switches tabs meanwhile.
				tab = getSelectedTab();

				result = tab.invokeQuery(queryBean);
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void update(){
				// tab stays null when getSelectedTab threw, so no result view is created.
				if (tab != null) {
					tab.createResultViewAssociatedToQuery(queryBean,result);
				}
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void showError(final Exception e){
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Search query", getParentFrame());
			}
		};
		return task;
	}

	/**
	 * Get currently selected tab
	 * @return selected tab
	 */
	private IAuthorizedChildView getSelectedTab() throws UIArchiveException{

		// This is null when the pane has no tabs, and null fails the instanceof check below.
		final Object tab = infoPane.getSelectedComponent();

		// Only the IAuthorizedChildView interface is checked here, because work() needs
		// invokeQuery and update() needs createResultViewAssociatedToQuery.
		if (!(tab instanceof IAuthorizedChildView)) {
			logger.error("All time ordered info tabs must implement ITimeOrderedDataSearchView interface");
			throw new UIArchiveException("unexpected.error");
		} else {
			return (IAuthorizedChildView) tab;
		}
	}

	/**
	 * The user is authorized if at least one info panel is available to him
	 */
	public Boolean isAuthorized(final PlaUserTO user) {
		// Views that do not implement IAuthorizedComponent count as always available. An empty map
		// yields FALSE.
		for (final String key : mapInfoPanels.keySet()) {
			final View view = mapInfoPanels.get(key);
			if (!(view instanceof IAuthorizedComponent) || ((IAuthorizedComponent) view).isAuthorized(user)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	public Boolean isAuthorizedChild(final PlaUserTO user, final String nameChild) {
		for (final String key : mapInfoPanels.keySet()) {
			final View view = mapInfoPanels.get(key);
			// A null nameChild throws NullPointerException here. An unknown name returns false.
			if (nameChild.equalsIgnoreCase(key)
					&& (!(view instanceof IAuthorizedComponent) || ((IAuthorizedComponent) view)
							.isAuthorized(user))) {
				return true;
			}
		}
		return false;
	}

	public void selectChild(final String nameChild) {
		for (int i = 0; i < infoPane.getTabCount(); i++) {
			// An exact, case-sensitive match is required. An unknown name selects nothing and
			// leaves the view as it is.
			if (nameChild.equals(infoPane.getTitleAt(i))) {
				infoPane.setSelectedIndex(i);
				// Selecting a tab also brings this whole view to the front.
				getCastedMainObject().showView(getTitle());
				return;
			}
		}
	}

	public void postAuthenticationUpdate(final PlaUserTO user) {

		// Check if user is allowed or not
		if (!isAuthorized(user)) {
			// An unauthorized user leaves the existing tabs untouched.
			return;
		}

		// Tabs are rebuilt on every authentication, so clearing first avoids duplicate tabs after
		// a second login.
		infoPane.removeAll();

		// HashMap iteration order is unspecified, so the keys are sorted here to give a fixed tab
		// order. Reverse order gives "Time-ordered data", "POSH", "Operational files", "Ancillary
		// data". Index 0 is therefore "Time-ordered data" whenever that tab is authorized.
		final List<String> panelLabels = new ArrayList<String>(mapInfoPanels.keySet());
		// Tabs in reverse alphabetical order
		Collections.sort(panelLabels, new Comparator<String>() {

			public int compare(final String o1, final String o2) {
				return o2.compareTo(o1);
			}
		});

		for (final String key : panelLabels) {
			final View view = mapInfoPanels.get(key);

			// Add the tab if the view needs no authorization or the user is
			// authorized for it
			if (!(view instanceof IAuthorizedComponent) || ((IAuthorizedComponent) view).isAuthorized(user)) {
				// The key serves as both the title and the tooltip. POSH gets a longer tooltip
				// afterwards.
				infoPane.addTab(key, null, view, key);
			}

			// Every authorizable view is notified, including those the user may not see as a tab.
			if (view instanceof IAuthorizedComponent) {
				((IAuthorizedComponent) view).postAuthenticationUpdate(user);
			}
		}

		// Add tooltip to the POSH tab
		if(infoPane.indexOfTab("POSH")>-1)
			infoPane.setToolTipTextAt(infoPane.indexOfTab("POSH"), "Planck Operational State History");

		// Reset all the panel
		reset();

		// Set default selected tab
		infoPane.setSelectedIndex(0);
	}


}
