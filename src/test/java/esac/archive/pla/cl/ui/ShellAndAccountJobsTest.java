/*
 * Drives the running Swing client through its menu bar, Home buttons and docked windows, and
 * checks what each job visibly does: layout, colours, which window is in front, the log console,
 * the memory monitor, login and logout, registration, the cache and session restore. One client is
 * started for the whole class and shared by every test, so a test first resets what it depends on,
 * for example calling asAnonymous before any login check. The helpers walk the component tree
 * (all, text, fields), find docked windows by title with a breadth-first walk from the RootWindow,
 * and poll with waitFor until the UI reaches the expected state. Component reads and writes that
 * need the event thread go through onEdt. The exit check runs main in a child JVM, so that ending
 * the program does not end the JVM running the other tests.
 */
package esac.archive.pla.cl.ui;

import static esac.archive.pla.ClientSupport.button;
import static esac.archive.pla.ClientSupport.click;
import static esac.archive.pla.ClientSupport.dialog;
import static esac.archive.pla.ClientSupport.menuItem;
import static esac.archive.pla.ClientSupport.onEdt;
import static esac.archive.pla.ClientSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.View;

import org.junit.BeforeClass;
import org.junit.Test;

import esac.archive.pla.ClientSupport;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.view.component.TitledPanel;

/**
 * Shell and account jobs (A1-A6, B1-B6) started from the menu bar and the Home buttons of the running client.
 */
public class ShellAndAccountJobsTest {

	/**
	 * Map file name typed into the first field of the Maps form by the session tests.
	 */
	private static final String MAP = "LFI_SkyMap_030_1024_R1.10_nominal.fits";

	/**
	 * Controller of the shared client, set once in startClient; the helpers read the frame, status
	 * bar and current user from it.
	 */
	private static UIPla ui;

	@BeforeClass
	public static void startClient() throws Exception {
		ui = ClientSupport.start();
	}

	/** A1 in its own JVM: starts the client and clicks File > Exit. */
	public static void main(String[] args) throws Exception {
		// Entry point for exitEndsTheProgram: that check passes only if this process ends with
		// status 0 within 90 seconds.
		ClientSupport.start();
		click(menuItem("File", "Exit"));
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		// Runs this class's main with the same java executable and class path; output is merged
		// and sent to a temporary file, so the child cannot stall on a pipe that nobody reads.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				getClass().getName()).redirectErrorStream(true).redirectOutput(File.createTempFile("exit", ".log")).start();
		if (!p.waitFor(90, TimeUnit.SECONDS)) {
			// The hung child is killed before failing, so it does not outlive the run.
			p.destroyForcibly();
			fail("File > Exit did not end the program");
		}
		assertEquals(0, p.exitValue());
	}

	@Test
	public void defaultViewRestoresTheLayout() throws Exception {
		// Disturbs the layout first by closing Maps and maximizing Results, so Default view has
		// something to undo.
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				view("Maps").close();
				view("Results").maximize();
				return null;
			}
		});
		click(menuItem("View", "Default view"));
		waitFor("the default layout", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Restored means Maps exists again, no window is maximized and Home is on screen.
				return view("Maps") != null && root().getMaximizedWindow() == null && view("Home").isShowing();
			}
		});
	}

	@Test
	public void configUiAppliesTheChosenColours() throws Exception {
		// The same colour is chosen as both the medium and the dark colour, so one value is enough
		// for every check below.
		final Color green = new Color(0, 90, 40);
		click(menuItem("Windows", "Sky maps"));
		showing("Maps", "Effective beams");
		click(menuItem("View", "Config UI"));
		JDialog config = dialog("Config UI");
		// In tree order, buttons 1 and 2 of the Config UI dialog open the Medium and Dark colour
		// choosers; button 0 is left alone.
		for (int i = 1; i < 3; i++) {
			click(all(config, AbstractButton.class).get(i));
			final JDialog chooser = dialog(i == 1 ? "Medium colour" : "Dark colour");
			onEdt(new Callable<Object>() {
				public Object call() throws Exception {
					all(chooser, JColorChooser.class).get(0).setColor(green);
					return null;
				}
			});
			dismiss(chooser);
		}
		dismiss(config);
		waitFor("the menus and the title bars in the new colours", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return green.equals(menuItem("File").getForeground()) && green.equals(menuItem("File", "Exit").getForeground());
			}
		});
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				// For each title bar in Maps (Effective beams was brought up above), the title
				// label must be the deepest component 2 pixels in from its left edge at half its
				// height, so nothing covers it. The bar must also have the new background and
				// exactly one button.
				for (TitledPanel bar : all(view("Maps"), TitledPanel.class)) {
					JComponent title = bar.getLeftDecoration();
					JLabel label = all(title, JLabel.class).get(0);
					Point p = SwingUtilities.convertPoint(label, 2, label.getHeight() / 2, bar);
					assertEquals("Effective beams", label.getText());
					assertSame(label, SwingUtilities.getDeepestComponentAt(bar, p.x, p.y));
					assertEquals(green, title.getBackground());
					assertEquals(1, all(title, AbstractButton.class).size());
				}
				return null;
			}
		});
	}

	@Test
	public void windowsItemsAndHomeButtonsBringTheirWindowToTheFront() throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				// Basket is closed first, so its Windows item has to reopen it rather than only
				// bring it forward.
				view("Shopping Basket").close();
				return null;
			}
		});
		String[] windows = { "Maps", "Catalogues", "Time ordered info", "Documents and software", "Shopping Basket" };
		String[] items = { "Sky maps", "Source catalogues", "Time ordered info", "Documents and software", "Shopping Basket" };
		// Texts as the client shows them; they pair by index with the first four entries of
		// windows.
		String[] home = { "Sky Maps", "Source Catalogues", "time ordered info", "documents and sofware" };
		for (int i = 0; i < items.length; i++) {
			click(menuItem("Windows", items[i]));
			showing(windows[i], "");
		}
		for (int i = 0; i < home.length; i++) {
			// Home is brought forward before each click so its button is on screen.
			onEdt(new Callable<Object>() {
				public Object call() {
					view("Home").makeVisible();
					return null;
				}
			});
			click(button("Go to " + home[i] + " search panel"));
			showing(windows[i], "");
		}
	}

	@Test
	public void logConsoleShowsTheClientsLogLines() throws Exception {
		click(menuItem("Windows", "Log Console"));
		// This log line is written when the current user is set, so seeing it shows the console
		// receives the client's log.
		showing("Log console", "[UIPla.setCurrentUser] Current user: anonymous");
	}

	@Test
	public void memoryMonitorShowsTheHeapInUse() throws Exception {
		click(menuItem("Tools", "Memory monitor"));
		showing("Memory monitor", " MB used of ");
		// (?s) lets the pattern span lines, since text() puts a newline after each component's
		// text.
		assertTrue(text(view("Memory monitor")).matches("(?s).*\\d+ MB used of \\d+ MB allocated.*"));
	}

	@Test
	public void loginFromActionsLoginAndTheMenuBarFields() throws Exception {
		asAnonymous();
		click(menuItem("Actions", "Login"));
		waitFor("the request to sign in", new Callable<Boolean>() {
			public Boolean call() {
				return text(ui.getStatusBar()).contains("Please sign in");
			}
		});
		signIn("alice", "wonderland");
		assertTrue(text(ui.getAssociatedFrame().getJMenuBar()).contains("alice"));
		// After login, Login and Register must both be disabled.
		assertFalse(menuItem("Actions", "Login").isEnabled() || menuItem("Actions", "Register").isEnabled());
		assertTrue(menuItem("Actions", "Logout").isEnabled());
	}

	@Test
	public void loginNeedsBothFieldsAndKnownCredentials() throws Exception {
		asAnonymous();
		fill("alice", "wonderland");
		final AbstractButton signIn = button("Authenticate");
		// Authenticate is expected to be enabled only when the trimmed user and the raw password
		// are both non-empty. For example, {"alice", ""} gives 5 * 0 = 0, so disabled; {" ",
		// "wonderland"} trims to length 0, also disabled.
		for (String[] blank : new String[][] { { "alice", "" }, { " ", "wonderland" }, { "alice", "wonderland" } }) {
			fill(blank[0], blank[1]);
			assertEquals(blank[0].trim().length() * blank[1].length() > 0, onEdt(new Callable<Boolean>() {
				public Boolean call() {
					return signIn.isEnabled();
				}
			}));
		}
		// A wrong password and an unknown user each bring the error dialog, and the user stays
		// anonymous.
		for (String[] wrong : new String[][] { { "alice", "wrong" }, { "nobody", "wonderland" } }) {
			fill(wrong[0], wrong[1]);
			click(button("Authenticate"));
			JDialog error = dialog("Login user");
			assertTrue(text(error).contains("Unknown user or wrong password."));
			dismiss(error);
		}
		assertEquals("anonymous", ui.getCurrentUser().getUserName());
	}

	@Test
	public void anonymousQueriesAskForALoginAndRunAgainAfterIt() throws Exception {
		asAnonymous();
		// Log length before the click; only the text after this mark is searched.
		int mark = log().length();
		click(menuItem("RIMO", "Show latest RIMO files"));
		waitLog(mark, "authorization.error");
		// The refused anonymous query must run again by itself after signing in, with no further
		// click, and fill the RIMO window.
		signIn("alice", "wonderland");
		showing("RIMO", "HFI_RIMO_R2.00.fits");
	}

	@Test
	public void logoutFromTheSignOutIconAndActionsLogout() throws Exception {
		// null stands for the Sign out icon, which is looked up only after signing in; the second
		// pass uses Actions > Logout, fetched once up front.
		for (AbstractButton logout : new AbstractButton[] { null, menuItem("Actions", "Logout") }) {
			asAnonymous();
			signIn("bob", "builder");
			click(logout == null ? button("Sign out") : logout);
			waitFor("the anonymous user", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					// Logged out also means the user field in the menu bar is showing again.
					return isAnonymous() && menuItem("Actions", "Login").isEnabled() && !menuItem("Actions", "Logout").isEnabled()
							&& all(ui.getAssociatedFrame().getJMenuBar(), JTextField.class).get(0).isShowing();
				}
			});
		}
	}

	@Test
	public void registerHandsTheRegistrationPageToTheBrowser() throws Exception {
		asAnonymous();
		int mark = log().length();
		click(menuItem("Actions", "Register"));
		waitLog(mark, "Opening http://registration.example/index.php?page=UserRegistration");
		// Without browse support a dialog named Open in browser is waited for and closed with OK,
		// so it does not block later checks.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			dismiss(dialog("Open in browser"));
		}
	}

	@Test
	public void clearCacheSendsTheNextQueryToTheServer() throws Exception {
		asAnonymous();
		signIn("alice", "wonderland");
		// The first run fills the cache; the second must read it from cache latestRimo_alice.
		rimo();
		assertTrue(rimo().contains("Reading from cache latestRimo_alice"));
		click(menuItem("Actions", "Clear cache"));
		String again = rimo();
		// After Clear cache, the next run must go to the server and not read from the cache.
		assertTrue(again.contains("Query performed Ok") && !again.contains("Reading from cache"));
	}

	@Test
	public void clearSessionEmptiesTheSessionFile() throws Exception {
		// Stores a query first, so there is a session to clear.
		storeQuery("Sky maps", "Maps", null, -1, MAP);
		click(menuItem("Actions", "Restore session", "Clear session"));
		waitFor("no stored query", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !new File(Constants.SESSION_FILE).exists() && !menuItem("Actions", "Restore session").isEnabled();
			}
		});
	}

	@Test
	public void loadFirstQuerySessionRestoresTheFirstQuery() throws Exception {
		asAnonymous();
		// Arguments are menu item, window title, tab, combo index and field texts. For example,
		// Source catalogues uses tab PCCS_0.1, no combo, and Crab and 30 in its first two fields.
		// Software runs twice, without and with combo index 1; POSH sets only combo index 1.
		restores("Sky maps", "Maps", null, 1, MAP);
		restores("Source catalogues", "Catalogues", "PCCS_0.1", -1, "Crab", "30");
		restores("Documents and software", "Documents and software", "Software", -1, "Healpix_3.11.tar.gz");
		restores("Documents and software", "Documents and software", "Software", 1, "Healpix_3.11.tar.gz");
		restores("Time ordered info", "Time ordered info", "POSH", 1);
	}

	/**
	 * Runs a query from the window (its tab, if given) with the texts in its first fields and the choice at that index in
	 * its first combo (if not -1), changes the form, then checks that Load first query session brings it back.
	 */
	private static void restores(String item, final String title, final String tab, final int choice, final String... texts)
			throws Exception {
		// The session is cleared first, so the query stored next is the first one.
		click(menuItem("Actions", "Restore session", "Clear session"));
		final Component form = storeQuery(item, title, tab, choice, texts);
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				for (int i = 0; i < texts.length; i++) {
					// Every filled field, the combo and the tab are changed, and Home is brought
					// forward, so the restore must put back the window and each value.
					fields(form).get(i).setText("changed");
				}
				if (choice >= 0) {
					all(form, JComboBox.class).get(0).setSelectedIndex(0);
				}
				if (tab != null) {
					all(view(title), JTabbedPane.class).get(0).setSelectedIndex(0);
				}
				view("Home").makeVisible();
				return null;
			}
		});
		click(menuItem("Actions", "Restore session", "Load first query session"));
		showing(title, "");
		waitFor("the stored " + title + " query", new Callable<Boolean>() {
			public Boolean call() {
				boolean restored = form.isShowing();
				for (int i = 0; i < texts.length; i++) {
					restored = restored && texts[i].equals(fields(form).get(i).getText());
				}
				// A choice below 0 skips the combo check.
				return restored && (choice < 0 || all(form, JComboBox.class).get(0).getSelectedIndex() == choice);
			}
		});
	}

	/** Runs a query from the window (its tab, if given) with the texts and the choice, and waits until it is stored and has ended. */
	private static Component storeQuery(String item, final String title, final String tab, final int choice, final String... texts)
			throws Exception {
		click(menuItem("Windows", item));
		showing(title, "");
		final Component form = onEdt(new Callable<Component>() {
			public Component call() throws Exception {
				// The form is the whole window, or the component of the selected tab when a tab is
				// given.
				Component form = tab == null ? view(title) : select(tab);
				for (int i = 0; i < texts.length; i++) {
					fields(form).get(i).setText(texts[i]);
				}
				if (choice >= 0) {
					all(form, JComboBox.class).get(0).setSelectedIndex(choice);
				}
				return form;
			}
		});
		click(button("Query"));
		// The query counts as stored once the session file exists and Restore session is enabled.
		waitFor("the stored query", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new File(Constants.SESSION_FILE).exists() && menuItem("Actions", "Restore session").isEnabled();
			}
		});
		button("Query");
		return form;
	}

	/** The text fields showing in the form, in tree order. */
	private static List<JTextField> fields(Component form) {
		List<JTextField> fields = all(form, JTextField.class);
		// Hidden fields are dropped so indexes count only visible fields; fields of other tabs
		// would otherwise shift them.
		fields.removeIf(field -> !field.isShowing());
		return fields;
	}

	/** Selects the tab of that title in the window showing and returns its component. */
	private static Component select(String tab) throws Exception {
		// The first showing tabbed pane in the content pane that has a tab with this title wins.
		for (JTabbedPane tabs : all(ui.getAssociatedFrame().getContentPane(), JTabbedPane.class)) {
			if (tabs.isShowing() && tabs.indexOfTab(tab) >= 0) {
				tabs.setSelectedIndex(tabs.indexOfTab(tab));
				return tabs.getComponentAt(tabs.indexOfTab(tab));
			}
		}
		throw new AssertionError("No tab " + tab);
	}

	/** Runs RIMO > Show latest RIMO files and returns the log lines it wrote. */
	private static String rimo() throws Exception {
		int mark = log().length();
		click(menuItem("RIMO", "Show latest RIMO files"));
		// Either a cache read or a server answer ends the wait.
		waitLog(mark, "Reading from cache", "Query performed Ok");
		return log().substring(mark);
	}

	private static String log() throws Exception {
		return onEdt(new Callable<String>() {
			public String call() throws Exception {
				// With no Log console window, view gives null, all(null, ...) finds nothing and
				// the text is empty, so a mark taken then is 0.
				return text(view("Log console"));
			}
		});
	}

	/** Waits until the log console shows one of the texts after the mark. */
	private static void waitLog(final int mark, final String... texts) throws Exception {
		// Only the first and last texts are checked; with a single text, both checks look for the
		// same string.
		waitFor(texts[0] + " in the log", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String log = log().substring(mark);
				return log.contains(texts[0]) || log.contains(texts[texts.length - 1]);
			}
		});
	}

	private static void fill(final String user, final String password) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				// The first two text fields in the menu bar, in tree order, are taken as user name
				// and password.
				List<JTextField> fields = all(ui.getAssociatedFrame().getJMenuBar(), JTextField.class);
				fields.get(0).setText(user);
				fields.get(1).setText(password);
				return null;
			}
		});
	}

	private static void signIn(final String user, String password) throws Exception {
		fill(user, password);
		click(button("Authenticate"));
		waitFor(user + " signed in", new Callable<Boolean>() {
			public Boolean call() {
				// Signed in needs both the controller's current user and the status bar text.
				return user.equals(ui.getCurrentUser().getUserName()) && text(ui.getStatusBar()).contains("User: " + user);
			}
		});
	}

	private static boolean isAnonymous() {
		// The user counts as anonymous only once its release list is also non-empty.
		return "anonymous".equals(ui.getCurrentUser().getUserName()) && !ui.getCurrentUser().getReleases().isEmpty();
	}

	private static void asAnonymous() throws Exception {
		if (!isAnonymous()) {
			// Logout is clicked only when needed; the wait runs either way.
			click(menuItem("Actions", "Logout"));
		}
		waitFor("the anonymous user", new Callable<Boolean>() {
			public Boolean call() {
				return isAnonymous();
			}
		});
	}

	/** Clicks the OK button of the dialog. */
	private static void dismiss(final JDialog dialog) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				// Clicks the first button labelled OK, on the event thread.
				for (AbstractButton b : all(dialog, AbstractButton.class)) {
					if ("OK".equals(b.getText())) {
						b.doClick();
						return null;
					}
				}
				throw new AssertionError("No OK button in " + dialog.getTitle());
			}
		});
	}

	private static void showing(final String title, final String text) throws Exception {
		waitFor(title + " in front showing " + text, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				View view = view(title);
				// The window must exist and be showing; an empty text matches any content.
				return view != null && view.isShowing() && text(view).contains(text);
			}
		});
	}

	private static RootWindow root() {
		// The first RootWindow in the content pane holds the docking tree.
		return all(ui.getAssociatedFrame().getContentPane(), RootWindow.class).get(0);
	}

	/** Returns the docked window of that title, or null. */
	private static View view(String title) {
		// Breadth-first walk: the list is also the queue, with index i reading it while children
		// are appended, so the first matching View at the shallowest depth is returned.
		List<DockingWindow> windows = new ArrayList<DockingWindow>();
		windows.add(root());
		for (int i = 0; i < windows.size(); i++) {
			DockingWindow w = windows.get(i);
			if (w instanceof View && title.equals(w.getTitle())) {
				return (View) w;
			}
			for (int j = 0; j < w.getChildWindowCount(); j++) {
				windows.add(w.getChildWindow(j));
			}
		}
		return null;
	}

	/** Returns the components of the type in the tree, menus included, in tree order. */
	private static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		// A JMenu's items are reached through getMenuComponents rather than getComponents; that is
		// how the search reaches menu items in the menu bar.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			found.addAll(all(child, type));
		}
		return found;
	}

	/** Returns the texts of the labels, text components and progress bars in the tree. */
	private static String text(Component c) {
		StringBuilder s = new StringBuilder();
		for (Component t : all(c, Component.class)) {
			// Each label, text component and progress-bar string is followed by a newline; other
			// components add nothing.
			s.append(t instanceof JLabel ? ((JLabel) t).getText() + "\n" : t instanceof JTextComponent ? ((JTextComponent) t).getText()
					+ "\n" : t instanceof JProgressBar ? ((JProgressBar) t).getString() + "\n" : "");
		}
		return s.toString();
	}
}
