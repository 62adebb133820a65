package esac.archive.pla.cl.ui.controller;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.StatusBar;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.IModularView;
import esac.archive.pla.cl.ui.view.MainView;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.MenuBar;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;
import esac.archive.pla.cl.ui.view.component.PostCardContextualMenuFactory;
import esac.archive.pla.cl.ui.view.results.details.ResultDetailsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsCosmoProductsView;
import esac.archive.pla.cl.ui.view.search.AbstractSearchHostView;
import esac.archive.pla.cl.ui.view.search.CatalogueSearchView;
import esac.archive.pla.cl.ui.view.search.DocsAndSoftwareSearchView;
import esac.archive.pla.cl.ui.view.search.MapSearchView;
import esac.archive.pla.cl.ui.view.search.TimeOrderedInfoSearchView;
import esac.archive.pla.cl.ui.view.shopping.ShoppingBasketView;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.ViewMap;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.astrogrid.samp.Message;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.client.DefaultClientProfile;
import org.astrogrid.samp.gui.GuiHubConnector;

/**
 * The application shell: frame, menu, status bar, docking windows, current user, session pointer and basket.
 */
public class UIPla {

	private static final Logger logger = Utils.getLogger(UIPla.class);

	/** Size of the main frame at start and after setDefaultFrameSize. */
	private static final Dimension DEFAULT_FRAME_SIZE = new Dimension(1280, 860);

	private static CellConstraints cc = new CellConstraints();

	private final JFrame frame;

	private final GuiHubConnector interop;

	private final PlaStatusBar statusBar;

	private final MenuBar menuBar;

	private final RootWindow rootWindow;

	/** Windows reachable by showView, by name. */
	private final Map<String, View> views = new LinkedHashMap<String, View>();

	/** Windows shown as tabs beside Home in the default layout. */
	private final List<View> homeViews = new ArrayList<View>();

	private final MainView mainView;

	private final View resultsView;

	private final ResultDetailsView detailsView;

	private final PostCardView postCardView;

	private final ShoppingBasketView shoppingBasketView;

	private final View logConsoleView;

	private final View memoryMonitorView;

	/** The "Cosmology products" results window, docked on its first query. */
	private final ContainerResultsCosmoProductsView cosmologyView;

	private final RIMOController rimoController;

	private final SupplementaryDataController supplementaryDataController;

	private TabWindow homeArea;

	private TabWindow resultsArea;

	private TabWindow detailsArea;

	/** The results window docked last, selected again when the layout is rebuilt. */
	private View lastResultView;

	/** The anonymous user used while the server cannot be reached. */
	private final PlaUserTO localAnonymousUser;

	private volatile PlaUserTO currentUser;

	/** Component waiting for a login (performLogin). */
	private AuthenticatedComponent pendingLogin;

	/** Index of the stored session query loaded last (-1: none). */
	private int sessionPointer = -1;

	private final Map<String, Long> resultsViewIds = new HashMap<String, Long>();

	/**
	 * Starts the client: look and feel, main window and anonymous login.
	 */
	public static void main(String[] args) {
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
			Logger.getRootLogger().setLevel(Level.INFO);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new UIPla().start();
			}
		});
	}

	/**
	 * Builds the whole client on the event thread (not shown yet: see start()).
	 */
	public UIPla() {
		try {
			UIManager.setLookAndFeel(UIPlaConfig.INSTANCE.getSelectedLookAndFeel());
		} catch (Exception e) {
			logger.error("[UIPla] Cannot set the look and feel", e);
		}
		UIPlaConfig.INSTANCE.applyUIColors();

		logConsoleView = createLogConsole();
		frame = new JFrame(PlaUtils.getArchiveName());
		if (PlaViewUtils.getDefaultFrameIcon() != null) {
			frame.setIconImage(PlaViewUtils.getDefaultFrameIcon().getImage());
		}
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit(null);
			}
		});

		interop = new GuiHubConnector(DefaultClientProfile.getProfile());
		Metadata meta = new Metadata();
		meta.setName(PlaUtils.getArchiveName());
		meta.setDescriptionText(PlaUtils.getArchiveName() + " archive client");
		interop.declareMetadata(meta);
		interop.declareSubscriptions(interop.computeSubscriptions());

		localAnonymousUser = new PlaUserTO(PlaUtils.getAnonymousUser().getUserName(), PlaUtils.getAnonymousUser().getPassword());
		localAnonymousUser.setOrigin(PlaUtils.getAnonymousUser().getOrigin());
		localAnonymousUser.setReleases(new ArrayList<ReleaseTO>());
		currentUser = localAnonymousUser;
		statusBar = new PlaStatusBar(currentUser);

		menuBar = new MenuBar(this);
		frame.setJMenuBar(menuBar);

		addHomeView("Home", mainView = new MainView(this));
		addHomeView("Maps", new MapSearchView(this));
		addHomeView("Catalogues", new CatalogueSearchView(this));
		addHomeView("Documents and software", new DocsAndSoftwareSearchView(this));
		addHomeView("Time ordered info", new TimeOrderedInfoSearchView(this));

		resultsView = new View("Results", null, new JLabel("The results of your queries are shown here", SwingConstants.CENTER));
		resultsView.getWindowProperties().setCloseEnabled(false);
		views.put("Results", resultsView);
		views.put("Details", detailsView = new ResultDetailsView(this));
		views.put("Postcard", postCardView = new PostCardView(this));
		views.put("Shopping Basket", shoppingBasketView = new ShoppingBasketView(this));
		views.put("Log console", logConsoleView);
		views.put("Memory monitor", memoryMonitorView = createMemoryMonitor());
		cosmologyView = new ContainerResultsCosmoProductsView(this);

		rootWindow = DockingUtil.createRootWindow(new ViewMap(views.values().toArray(new View[0])), true);
		buildDefaultLayout();

		rimoController = new RIMOController(this);
		supplementaryDataController = new SupplementaryDataController(this);

		frame.getContentPane().add(rootWindow, BorderLayout.CENTER);
		frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
		frame.setSize(DEFAULT_FRAME_SIZE);
		frame.setLocationRelativeTo(null);
		menuBar.updateLoginItems(currentUser);
		resetSessionPointer();
	}

	/**
	 * Shows the main window and logs in the anonymous user.
	 */
	public void start() {
		frame.setVisible(true);
		loginAnonymous();
	}

	private void addHomeView(String name, View view) {
		views.put(name, view);
		homeViews.add(view);
	}

	/*----------------------------
	 * Accessors
	 *----------------------------*/

	/**
	 * Returns the main window.
	 */
	public JFrame getAssociatedFrame() {
		return frame;
	}

	/**
	 * Returns the SAMP connector (it registers with a hub only when the user asks).
	 */
	public GuiHubConnector getInterop() {
		return interop;
	}

	/**
	 * Returns the components every worker marks as busy.
	 */
	public Component[] getGlobalComponents() {
		return new Component[] { frame };
	}

	/**
	 * Returns the UI configuration.
	 */
	public UIPlaConfig getUIConfig() {
		return UIPlaConfig.INSTANCE;
	}

	/**
	 * Returns the status bar.
	 */
	public StatusBar getStatusBar() {
		return statusBar;
	}

	/**
	 * Returns the status bar as a PlaStatusBar.
	 */
	public PlaStatusBar getCastedStatusBar() {
		return statusBar;
	}

	/**
	 * Returns the page size of the result tables.
	 */
	public Integer getPageSize() {
		return Integer.valueOf(Constants.DEFAULT_PAGE_SIZE);
	}

	/**
	 * Returns the next sequence number of the results tabs of that name (1, 2, ...).
	 */
	public synchronized Long getResultsViewId(String tabName) {
		Long id = resultsViewIds.get(tabName);
		id = Long.valueOf(id == null ? 1 : id.longValue() + 1);
		resultsViewIds.put(tabName, id);
		return id;
	}

	/**
	 * Returns the postcard viewer.
	 */
	public PostCardView getPostCardView() {
		return postCardView;
	}

	/**
	 * Returns the logged-in user (the anonymous user when nobody is logged in; never null).
	 */
	public PlaUserTO getCurrentUser() {
		return currentUser;
	}

	/*----------------------------
	 * Users
	 *----------------------------*/

	/**
	 * Sets the logged-in user (any thread) and refreshes the menu, status bar and authorized views.
	 */
	public void setCurrentUser(PlaUserTO user) {
		final PlaUserTO newUser = user == null ? localAnonymousUser : user;
		currentUser = newUser;
		logger.info("[UIPla.setCurrentUser] Current user: " + newUser.getUserName());
		runOnEdt(new Runnable() {
			public void run() {
				menuBar.updateLoginItems(newUser);
				statusBar.setUser(newUser);
				for (View view : views.values()) {
					notifyAuthorized(view, newUser);
				}
				if (pendingLogin != null && !PlaUtils.isAnonymousUser(newUser)) {
					AuthenticatedComponent component = pendingLogin;
					pendingLogin = null;
					component.postAuthentication();
				}
			}
		});
	}

	/** Calls postAuthenticationUpdate on the first IAuthorizedComponent of each branch of the tree. */
	private void notifyAuthorized(Component component, PlaUserTO user) {
		if (component instanceof IAuthorizedComponent) {
			((IAuthorizedComponent) component).postAuthenticationUpdate(user);
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				notifyAuthorized(child, user);
			}
		}
	}

	/** Logs in the anonymous user; if the server cannot be reached, keeps the local anonymous user. */
	private void loginAnonymous() {
		PlaUtils.assignTaskToThreadPool(new SwingWorker(getGlobalComponents()) {
			public void work() throws UIArchiveException {
				setCurrentUser(ActionHandler.doLoginUser(PlaUtils.getAnonymousUser()));
			}

			public void showError(Exception e) {
				logger.error("[UIPla.loginAnonymous] The server cannot be reached; working as local anonymous user", e);
				setCurrentUser(localAnonymousUser);
				statusBar.updateErrorMsg("Server not reachable: " + PlaUtils.getErrorMessage(e));
			}
		}, frame, "Login user");
	}

	/**
	 * Takes the user to the login form of the menu bar.
	 */
	public void doLogin(ActionEvent e) {
		JTextField field = findTextField(menuBar);
		if (field != null) {
			field.requestFocusInWindow();
		}
		statusBar.updateErrorMsg("Please sign in with the user name and password fields of the menu bar");
	}

	/** Returns the first visible text field in the component tree, or null. */
	private JTextField findTextField(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JTextField && child.isShowing()) {
				return (JTextField) child;
			}
			JTextField field = child instanceof Container ? findTextField((Container) child) : null;
			if (field != null) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Shows the login and calls component.postAuthentication() once a user has logged in.
	 */
	public void performLogin(AuthenticatedComponent component) {
		pendingLogin = component;
		doLogin(null);
	}

	/**
	 * Switches back to the anonymous user.
	 */
	public void doLogout(ActionEvent e) {
		pendingLogin = null;
		setCurrentUser(localAnonymousUser);
		loginAnonymous();
	}

	/*----------------------------
	 * Windows
	 *----------------------------*/

	/** Builds the default layout: Home and the search windows as tabs; beside them the results above, details and tools below. */
	private void buildDefaultLayout() {
		List<View> others = new ArrayList<View>();
		collectViews(rootWindow, others);
		others.removeAll(views.values());
		homeArea = new TabWindow(homeViews.toArray(new DockingWindow[0]));
		resultsArea = new TabWindow(resultsView);
		for (View view : others) {
			resultsArea.addTab(view);
		}
		detailsArea = new TabWindow(new DockingWindow[] { detailsView, postCardView, shoppingBasketView, logConsoleView,
				memoryMonitorView });
		rootWindow.setWindow(new SplitWindow(true, 0.49f, homeArea, new SplitWindow(false, 0.62f, resultsArea, detailsArea)));
		mainView.makeVisible();
		detailsView.makeVisible();
		if (lastResultView != null && others.contains(lastResultView)) {
			lastResultView.makeVisible();
		}
	}

	/** Adds every View of the docking tree to the list. */
	private static void collectViews(DockingWindow window, List<View> list) {
		if (window instanceof View) {
			list.add((View) window);
		}
		for (int i = 0; i < window.getChildWindowCount(); i++) {
			collectViews(window.getChildWindow(i), list);
		}
	}

	/** Docks the view in the area if it was closed, and brings it to the front. */
	private void dockView(View view, TabWindow area) {
		if (view.getRootWindow() == null) {
			if (area.getRootWindow() == rootWindow) {
				area.addTab(view);
			} else {
				DockingUtil.addWindow(view, rootWindow);
			}
		}
		if (rootWindow.getMaximizedWindow() != null && rootWindow.getMaximizedWindow() != view) {
			rootWindow.setMaximizedWindow(null);
		}
		if (view.isMinimized()) {
			view.restore();
		}
		view.makeVisible();
		view.restoreFocus();
	}

	/**
	 * Brings the window of that name to the front; "view:child" also selects the child of an IModularView.
	 */
	public void showView(String name) {
		int colon = name.indexOf(':');
		View view = views.get(colon < 0 ? name : name.substring(0, colon));
		if (view == null) {
			logger.warn("[UIPla.showView] Unknown window " + name);
			return;
		}
		dockView(view, homeViews.contains(view) ? homeArea : view == resultsView ? resultsArea : detailsArea);
		if (colon >= 0 && view instanceof IModularView) {
			String child = name.substring(colon + 1);
			if (Boolean.TRUE.equals(((IModularView) view).isAuthorizedChild(currentUser, child))) {
				((IModularView) view).selectChild(child);
			}
		}
	}

	/**
	 * Shows a results window as the selected tab of the results area (docking it again if closed).
	 */
	public void dockResultView(View view) {
		lastResultView = view;
		dockView(view, resultsArea);
	}

	/**
	 * Restores the default layout, keeping the results windows.
	 */
	public void revertHomePageLayout() {
		buildDefaultLayout();
	}

	/**
	 * Restores the default layout (View > Default view).
	 */
	public void setDefaultView(ActionEvent e) {
		revertHomePageLayout();
	}

	/**
	 * Gives the main window its default size.
	 */
	public void setDefaultFrameSize() {
		frame.setExtendedState(Frame.NORMAL);
		frame.setSize(DEFAULT_FRAME_SIZE);
		frame.validate();
	}

	/**
	 * Shows the log console.
	 */
	public void showLogConsole() {
		showView("Log console");
	}

	/**
	 * Shows the memory monitor.
	 */
	public void showMemoryMonitor(ActionEvent e) {
		showView("Memory monitor");
	}

	/**
	 * Shows the postcard in the postcard viewer, whose popup menu acts on the item.
	 */
	public void showPostcardView(String postCard, List postcards, ResultBeanItem item, Boolean sendPostcard) {
		UserTO user = getDownloadUser(postCard);
		postCardView.showPostcard(postCard, user.getUserName(), user.getPassword());
		postCardView.setPopupMenuFactory(new PostCardContextualMenuFactory(this, item, sendPostcard));
		showView("Postcard");
	}

	/**
	 * Shows the item and its postcards in the "Details" window.
	 */
	public void showResultDetails(ResultBeanItem item, List<String> postcards) {
		UserTO user = getDownloadUser(postcards != null && !postcards.isEmpty() ? postcards.get(0) : null);
		detailsView.updatePanel(item, postcards, user.getUserName(), user.getPassword());
		showView("Details");
	}

	/** Returns the user whose credentials download the URL (null URL: the current user). */
	private UserTO getDownloadUser(String url) {
		try {
			return PlaUtils.getUserToDownloadData(currentUser, url == null ? null : new URL(url));
		} catch (Exception e) {
			logger.info("[UIPla.getDownloadUser] Malformed URL " + url + "; using the current user");
			return currentUser;
		}
	}

	/**
	 * Lets the user choose the archive colours and applies them.
	 */
	public void configSkinView(ActionEvent e) {
		final ColourChooserPanel colors = new ColourChooserPanel();
		if (JOptionPane.showConfirmDialog(frame, colors.panel, "Config UI", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		UIPlaConfig.ColorsArchiveModel model = UIPlaConfig.INSTANCE.getColorsArchive();
		model.setPale(colors.buttons[0].getBackground());
		model.setMedium(colors.buttons[1].getBackground());
		model.setDark(colors.buttons[2].getBackground());
		try {
			UIManager.setLookAndFeel(UIPlaConfig.INSTANCE.getSelectedLookAndFeel());
		} catch (Exception ex) {
			logger.error("[UIPla.configSkinView] Cannot set the look and feel", ex);
		}
		UIPlaConfig.INSTANCE.applyUIColors();
		mainView.setComponent(mainView.initViewComponent());
		SwingUtilities.updateComponentTreeUI(frame);
		for (View view : views.values()) {
			SwingUtilities.updateComponentTreeUI(view);
		}
		recolourMenus(menuBar);
		menuBar.rePaint();
	}

	/** Gives the menus the colours now in the UIManager (updateUI keeps colours that are not UIResources). */
	private static void recolourMenus(MenuElement element) {
		JComponent menu = (JComponent) element.getComponent();
		String key = menu.getUIClassID().replace("UI", "");
		menu.setBackground(UIManager.getColor(key + ".background"));
		menu.setForeground(UIManager.getColor(key + ".foreground"));
		for (MenuElement child : element.getSubElements()) {
			recolourMenus(child);
		}
	}

	/** The colour buttons of the Config UI dialog. */
	private static class ColourChooserPanel {

		private final JButton[] buttons = new JButton[3];

		private final JPanel panel = new JPanel(new FormLayout("right:pref, 4dlu, 40dlu", "pref, 3dlu, pref, 3dlu, pref"));

		ColourChooserPanel() {
			UIPlaConfig.ColorsArchiveModel model = UIPlaConfig.INSTANCE.getColorsArchive();
			String[] labels = { "Pale colour", "Medium colour", "Dark colour" };
			Color[] values = { model.getPale(), model.getMedium(), model.getDark() };
			for (int i = 0; i < buttons.length; i++) {
				final JButton button = buttons[i] = new JButton(" ");
				final String label = labels[i];
				button.setBackground(values[i]);
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Color chosen = JColorChooser.showDialog(button, label, button.getBackground());
						if (chosen != null) {
							button.setBackground(chosen);
						}
					}
				});
				panel.add(new JLabel(label), cc.xy(1, 2 * i + 1));
				panel.add(button, cc.xy(3, 2 * i + 1));
			}
		}
	}

	/** Creates the log console: a text area fed with the client's log lines. */
	private View createLogConsole() {
		final JTextArea text = new JTextArea(12, 80);
		text.setEditable(false);
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				final StringBuilder line = new StringBuilder(getLayout().format(event));
				if (event.getThrowableStrRep() != null) {
					for (String s : event.getThrowableStrRep()) {
						line.append(s).append('\n');
					}
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						text.append(line.toString());
					}
				});
			}

			public boolean requiresLayout() {
				return true;
			}

			public void close() {
			}
		};
		appender.setLayout(new PatternLayout("%d{HH:mm:ss} %-5p %c{1} - %m%n"));
		Logger.getRootLogger().addAppender(appender);
		return new View("Log console", null, new JScrollPane(text));
	}

	/** Creates the memory monitor: the heap in use, refreshed every second. */
	private View createMemoryMonitor() {
		final JProgressBar bar = new JProgressBar();
		bar.setStringPainted(true);
		new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Runtime rt = Runtime.getRuntime();
				long used = (rt.totalMemory() - rt.freeMemory()) >> 20;
				bar.setMaximum((int) (rt.maxMemory() >> 20));
				bar.setValue((int) used);
				bar.setString(used + " MB used of " + (rt.totalMemory() >> 20) + " MB allocated (max " + (rt.maxMemory() >> 20) + " MB)");
			}
		}).start();
		JPanel panel = new JPanel(new FormLayout("4dlu, fill:200dlu:grow, 4dlu", "4dlu, pref, 4dlu"));
		panel.add(bar, cc.xy(2, 2));
		return new View("Memory monitor", null, panel);
	}

	/*----------------------------
	 * Queries
	 *----------------------------*/

	/**
	 * Shows the latest RIMO files.
	 */
	public void showRIMO(ActionEvent e) {
		rimoController.showRIMO(null);
	}

	/**
	 * Shows the supplementary data of the default files query.
	 */
	public void showSupplementaryData(ActionEvent e) {
		doShowSupplementaryData(null);
	}

	/**
	 * Shows the supplementary data of the query (null: the default files query).
	 */
	public void doShowSupplementaryData(QueryBean query) {
		supplementaryDataController.showSupplementaryData(query);
	}

	/**
	 * Shows the cosmology products of the user's releases.
	 */
	public void showCosmologyProducts(ActionEvent e) {
		doShowCosmologyProducts(null);
	}

	/**
	 * Runs the cosmology query (null: all products of the user's releases) and shows its results.
	 */
	public void doShowCosmologyProducts(QueryBean query) {
		cosmologyView.showCosmologyProducts(query);
	}

	/*----------------------------
	 * Shopping basket
	 *----------------------------*/

	/**
	 * Adds the item to the shopping basket.
	 */
	public void doShopping(ResultBeanItem item) {
		shoppingBasketView.addItem(item);
	}

	/**
	 * Removes the item from the shopping basket, redrawing the basket if refresh is true.
	 */
	public void undoShopping(ResultBeanItem item, boolean refresh) {
		shoppingBasketView.removeItem(item, refresh);
	}

	/*----------------------------
	 * Cache and session
	 *----------------------------*/

	/**
	 * Empties the local query and postcard cache.
	 */
	public void doClearCache(ActionEvent e) {
		CacheHandler.clear();
		logger.info("[UIPla.doClearCache] Cache cleared");
	}

	/**
	 * Deletes the stored session queries.
	 */
	public void doClearSession(ActionEvent e) {
		File file = new File(Constants.SESSION_FILE);
		if (file.exists() && !file.delete()) {
			PlaViewUtils.showError(new UIArchiveException("session.error"), "Clear session", frame);
		}
		logger.info("[UIPla.doClearSession] Session cleared: " + file.getAbsolutePath());
		resetSessionPointer();
	}

	/**
	 * Resets the pointer of the stored session queries; the session menu is enabled while queries are stored.
	 */
	public void resetSessionPointer() {
		sessionPointer = -1;
		menuBar.setEnabledSession(new File(Constants.SESSION_FILE).isFile());
	}

	/**
	 * Loads the next (previous if true) stored query into the search window it belongs to.
	 */
	public void loadAdjacentSessionQuery(boolean previous) {
		try {
			List<QuerySessionTreeNode> queries = PlaUtils.loadSessionQueries(Constants.SESSION_FILE);
			int index = sessionPointer + (previous ? -1 : 1);
			if (index < 0 || index >= queries.size()) {
				logger.info("[UIPla.loadAdjacentSessionQuery] No stored query at " + index);
				return;
			}
			String modelName = queries.get(index).getChildren().isEmpty() ? null
					: ((QuerySessionTreeNode) queries.get(index).getChildren().get(0)).getName();
			for (Map.Entry<String, View> entry : views.entrySet()) {
				AbstractModel model = entry.getValue() instanceof AbstractValidatedView
						? ((AbstractValidatedView) entry.getValue()).getModel() : null;
				if (entry.getValue() instanceof AbstractSearchHostView ? ((AbstractSearchHostView) entry.getValue()).loadSessionQuery(modelName, index)
						: AbstractSearchHostView.loadSessionQuery(model, modelName, index)) {
					sessionPointer = index;
					showView(entry.getKey());
					return;
				}
			}
			logger.warn("[UIPla.loadAdjacentSessionQuery] No search window for the stored query " + modelName);
		} catch (Exception e) {
			logger.error("[UIPla.loadAdjacentSessionQuery] Cannot restore the session query", e);
			PlaViewUtils.showError(new UIArchiveException(e, "session.error"), "Restore session", frame);
		}
	}

	/*----------------------------
	 * Interoperability and exit
	 *----------------------------*/

	/**
	 * Retrieves the all-sky background image and sends it to the SAMP clients.
	 */
	public void setBackgroundImage(final Constants.BackgroundImage image) {
		PlaUtils.assignTaskToThreadPool(new SwingWorker(getGlobalComponents()) {
			public void work() throws UIArchiveException {
				String url = ActionHandler.doRetrieveBackgroundImage(image.getFileName(), currentUser);
				if (url == null) {
					throw new UIArchiveException("empty.result");
				}
				if (!interop.isConnected()) {
					logger.info("[UIPla.setBackgroundImage] Not registered with a SAMP hub; " + url + " not sent");
					return;
				}
				try {
					interop.getConnection().notifyAll(
							new Message("image.load.fits").addParam("url", url).addParam("name", image.getFileName()));
				} catch (Exception e) {
					throw new UIArchiveException(e, "samp.error");
				}
			}

			public void showError(Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Background image", frame);
			}
		}, frame, "Background image");
	}

	/**
	 * Quits the application.
	 */
	public void exit(ActionEvent e) {
		logger.info("[UIPla.exit] Bye");
		interop.setActive(false);
		frame.dispose();
		System.exit(0);
	}

	/** Runs the task on the event thread (now if already there). */
	private static void runOnEdt(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}
}
