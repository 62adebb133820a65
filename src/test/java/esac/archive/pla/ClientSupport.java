package esac.archive.pla;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.standin.PlaServiceStandIn;

/**
 * Starts the server stand-in and the real client in this JVM (one per test class) and drives its Swing components.
 */
public final class ClientSupport {

	private static UIPla client;

	private ClientSupport() {
	}

	/**
	 * Starts the stand-in on a free port and the client with a fresh session file; waits for the anonymous login.
	 */
	public static synchronized UIPla start() throws Exception {
		if (client == null) {
			PlaServiceStandIn.start(0);
			System.setProperty("pla.service.url", "http://localhost:" + PlaServiceStandIn.getPort() + "/pla");
			File session = File.createTempFile("session", ".xml");
			session.delete();
			session.deleteOnExit();
			System.setProperty("session.file", session.getPath());
			client = onEdt(new Callable<UIPla>() {
				public UIPla call() {
					UIPla ui = new UIPla();
					ui.start();
					return ui;
				}
			});
			waitFor("the anonymous login", new Callable<Boolean>() {
				public Boolean call() {
					return client.getCurrentUser().getReleases() != null && !client.getCurrentUser().getReleases().isEmpty();
				}
			});
		}
		return client;
	}

	/**
	 * Runs the task on the event thread and returns its result.
	 */
	public static <T> T onEdt(final Callable<T> task) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return task.call();
		}
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(task.call());
				} catch (Throwable e) {
					error.set(e);
				}
			}
		});
		if (error.get() instanceof Exception) {
			throw (Exception) error.get();
		} else if (error.get() != null) {
			throw (Error) error.get();
		}
		return result.get();
	}

	/**
	 * Clicks the button later on the event thread, so that a modal dialog it opens does not block the test.
	 */
	public static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * Waits up to 30 seconds until the condition, evaluated on the event thread, holds.
	 */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(onEdt(condition))) {
				return;
			}
			Thread.sleep(100);
		}
		fail("Timed out waiting for " + what);
	}

	/**
	 * Returns every showing component of the type in every window (dialogs included).
	 */
	public static <T extends Component> List<T> findAll(final Class<T> type) throws Exception {
		return onEdt(new Callable<List<T>>() {
			public List<T> call() {
				List<T> found = new ArrayList<T>();
				for (Window window : Window.getWindows()) {
					if (window.isShowing()) {
						collect(window, type, found);
					}
				}
				return found;
			}
		});
	}

	private static <T extends Component> void collect(Component component, Class<T> type, List<T> found) {
		if (type.isInstance(component) && component.isShowing()) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	/**
	 * Waits for a showing, enabled button whose text or tool tip is the label, and returns it.
	 */
	public static AbstractButton button(final String label) throws Exception {
		final AtomicReference<AbstractButton> found = new AtomicReference<AbstractButton>();
		waitFor("button " + label, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (AbstractButton b : findAll(AbstractButton.class)) {
					if (b.isEnabled() && (label.equals(b.getText()) || label.equals(b.getToolTipText()))) {
						found.set(b);
						return true;
					}
				}
				return false;
			}
		});
		return found.get();
	}

	/**
	 * Returns the menu-bar item at the path of texts, e.g. menuItem("File", "Exit").
	 */
	public static JMenuItem menuItem(final String... path) throws Exception {
		return onEdt(new Callable<JMenuItem>() {
			public JMenuItem call() {
				MenuElement element = client.getAssociatedFrame().getJMenuBar();
				for (String text : path) {
					MenuElement next = null;
					for (MenuElement child : element instanceof JMenu ? ((JMenu) element).getPopupMenu().getSubElements()
							: element.getSubElements()) {
						if (child instanceof JMenuItem && text.equals(((JMenuItem) child).getText())) {
							next = child;
						}
					}
					if (next == null) {
						throw new AssertionError("No menu item " + text);
					}
					element = next;
				}
				return (JMenuItem) element;
			}
		});
	}

	/**
	 * Waits for a showing dialog whose title contains the text, and returns it.
	 */
	public static JDialog dialog(final String title) throws Exception {
		final AtomicReference<JDialog> found = new AtomicReference<JDialog>();
		waitFor("dialog " + title, new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle() != null
							&& ((JDialog) window).getTitle().contains(title)) {
						found.set((JDialog) window);
						return true;
					}
				}
				return false;
			}
		});
		return found.get();
	}
}
