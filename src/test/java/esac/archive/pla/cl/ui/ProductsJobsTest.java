/*
 * Drives the running client through its Swing components to check the cosmology products, software
 * and document searches, supplementary data and RIMO windows. Each test first puts the client into
 * a known user state with logout or login. It then triggers menus and buttons through
 * ClientSupport and polls with waitFor until the file-name labels that rows collects match an
 * expected list, in screen order. rows looks at every label findAll returns, not only one window,
 * so each expected list describes everything showing at that moment. Component changes go through
 * onEdt, and the shared ui is set once before all tests.
 */
package esac.archive.pla.cl.ui;

import static esac.archive.pla.ClientSupport.button;
import static esac.archive.pla.ClientSupport.click;
import static esac.archive.pla.ClientSupport.dialog;
import static esac.archive.pla.ClientSupport.findAll;
import static esac.archive.pla.ClientSupport.menuItem;
import static esac.archive.pla.ClientSupport.onEdt;
import static esac.archive.pla.ClientSupport.waitFor;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import esac.archive.pla.ClientSupport;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.component.MenuLoginComponent;
import esac.archive.pla.cl.ui.view.component.SoftwareSearchPanelItem;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsCosmoProductsView;
import esac.archive.pla.cl.ui.view.results.ResultsRIMOView;
import esac.archive.pla.cl.ui.view.results.ResultsSupDataView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.cl.ui.view.search.DocSearchView;

/**
 * Jobs E7, E15, E16, E17 and E18: cosmology products, software and documents searches, supplementary data and RIMO files.
 */
public class ProductsJobsTest {

	/**
	 * Shared by every test, so a user signed in by one test stays signed in for the next unless
	 * logout or login resets it.
	 */
	private static UIPla ui;

	@BeforeClass
	public static void startClient() throws Exception {
		ui = ClientSupport.start();
	}

	/** E7: the menu and the Home button list the products of the user's releases; a header click reorders them; arranged by type, a tab per type. */
	@Test
	public void cosmologyProductsFromMenuAndHome() throws Exception {
		// Starting anonymous makes the expected rows those of the anonymous user's releases,
		// whatever state the previous test left.
		logout();
		click(menuItem("Windows", "Cosmology products"));
		waitRows("COM_CMB_smica_1024_R1.20.fits", "COM_Likelihood_Data-baseline_R1.10.tar.gz", "COM_PowerSpect_CMB_R1.10.fits");
		// The same three files come back sorted by size, the spectrum first and the likelihood
		// tarball last, which matches the ascending order f6 of ResultsAndBasketJobsTest expects.
		click(button("Order by Size"));
		waitRows("COM_PowerSpect_CMB_R1.10.fits", "COM_CMB_smica_1024_R1.20.fits", "COM_Likelihood_Data-baseline_R1.10.tar.gz");
		show("Home");
		click(button("Go to cosmology products panel"));
		// Opening the list again from Home shows it in its default order, not the size order set
		// above.
		waitRows("COM_CMB_smica_1024_R1.20.fits", "COM_Likelihood_Data-baseline_R1.10.tar.gz", "COM_PowerSpect_CMB_R1.10.fits");
		// Takes the first view findAll returns, so exactly one cosmology products window is
		// assumed to matter here.
		final ContainerResultsCosmoProductsView view = findAll(ContainerResultsCosmoProductsView.class).get(0);
		onEdt(new Callable<Object>() {
			public Object call() {
				// part returns the first combo met depth-first in the view; index 1 is the
				// arrangement the tab check below verifies.
				part(view, JComboBox.class).setSelectedIndex(1);
				return null;
			}
		});
		waitFor("a tab per type", new Callable<Boolean>() {
			public Boolean call() {
				List<JTabbedPane> tabs = new ArrayList<JTabbedPane>();
				collect(view, JTabbedPane.class, tabs);
				// Exactly one tabbed pane with three tabs, the third titled "Type POWER_SPECT",
				// shows the rows were split into one tab per type.
				return tabs.size() == 1 && tabs.get(0).getTabCount() == 3 && "Type POWER_SPECT".equals(tabs.get(0).getTitleAt(2));
			}
		});
		// After regrouping, rows must yield only the map file name, so the other types' file
		// labels are not among the labels it collects.
		waitRows("COM_CMB_smica_1024_R1.20.fits");
	}

	/** E15: software by release (a label for one release, the user's releases and "All" in the combo) and file id; no match is "No data found". */
	@Test
	public void softwareSearchFollowsUserReleases() throws Exception {
		logout();
		final SoftwareSearchPanelItem panel = openSearchTab(SoftwareSearchPanelItem.class);
		assertTrue(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				// For the anonymous user the release combo must be hidden.
				return !part(panel, JComboBox.class).isVisible();
			}
		}));
		click(button("Query"));
		waitRows("likelihood_code_1.25.tar.gz", "Healpix_3.11.tar.gz");
		// login signs out first and then signs in, so the Documents and software window is brought
		// back with show before querying again.
		login("alice", "wonderland");
		show("Documents and software");
		click(button("Query"));
		waitRows("LevelS_simulation_2.0.tar.gz");
		onEdt(new Callable<Object>() {
			public Object call() {
				JComboBox releases = part(panel, JComboBox.class);
				// Three entries are expected for this user; index 2, the last, is taken as "All",
				// combined with an exact file id.
				assertTrue(releases.isVisible() && releases.getItemCount() == 3);
				releases.setSelectedIndex(2);
				part(panel, JTextField.class).setText("Healpix_3.11.tar.gz");
				return null;
			}
		});
		click(button("Query"));
		waitRows("Healpix_3.11.tar.gz");
		// A partial file id matches nothing, so the client answers with a dialog instead of rows.
		setText(part(panel, JTextField.class), "Healpix");
		click(button("Query"));
		// Closing the dialog inside dismiss keeps it from blocking later tests.
		dismiss("No data found.");
	}

	/** E16: map, catalogue and cosmology documents the user may see (with their products), by kind and part of the name. */
	@Test
	public void documentsSearchListsEachKind() throws Exception {
		logout();
		final DocSearchView panel = openSearchTab(DocSearchView.class);
		// One expected row list per combo index, in screen order: map documents with their
		// products, catalogue documents, then cosmology documents.
		String[][] expected = { { "HFI_SkyMap_100_readme.pdf", "HFI_SkyMap_100_2048_R1.10_nominal.fits", "LFI_SkyMap_030_readme.pdf",
				"LFI_SkyMap_030_1024_R1.10_nominal.fits" }, { "ERCSC_Explanatory_Supplement.pdf", "ERCSC_F100_readme.txt", "PSZ1_readme.pdf" },
				{ "COM_Likelihood_readme.pdf", "COM_Likelihood_Data-baseline_R1.10.tar.gz" } };
		for (int i = 0; i < expected.length; i++) {
			final int kind = i;
			onEdt(new Callable<Object>() {
				public Object call() {
					part(panel, JComboBox.class).setSelectedIndex(kind);
					// Only the cosmology kind gets the name filter "Like"; the others use an empty
					// name so every document of that kind shows.
					part(panel, JTextField.class).setText(kind == 2 ? "Like" : "");
					return null;
				}
			});
			click(button("Query"));
			waitRows(expected[i]);
		}
	}

	/** E17: the anonymous user is asked to log in, then the files show; a second query reuses the window. */
	@Test
	public void supplementaryDataAsksLoginAndReusesView() throws Exception {
		logout();
		click(menuItem("Windows", "Supplementary data"));
		// Anonymous access is refused with a status bar message containing "sign in" instead of
		// results.
		waitFor("the login request", new Callable<Boolean>() {
			public Boolean call() {
				return ui.getStatusBar().getErrorMsg() != null && ui.getStatusBar().getErrorMsg().contains("sign in");
			}
		});
		login("bob", "builder");
		// The files appear after bob's login without clicking the menu again.
		waitRows("HFI_Beam_Window_Functions_R1.10.tar.gz", "LFI_Instrument_Model_R1.10.tar.gz");
		rerunInSameView(ResultsSupDataView.class, menuItem("Windows", "Supplementary data"));
	}

	/** E18: the documents of the latest release; a second query is read from the cache into the same window. */
	@Test
	public void latestRimoFilesCachedAndViewReused() throws Exception {
		login("alice", "wonderland");
		click(menuItem("RIMO", "Show latest RIMO files"));
		waitRows("HFI_RIMO_R2.00.fits", "LFI_RIMO_R2.50.fits");
		rerunInSameView(ResultsRIMOView.class, menuItem("RIMO", "Show latest RIMO files"));
		show("Log console");
		waitFor("the cache read", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The first text area found is taken as the log console; the text names the cache
				// entry read for alice's latest RIMO files.
				return findAll(JTextArea.class).get(0).getText().contains("Reading from cache latestRimo_alice");
			}
		});
	}

	/**
	 * Passes once the same view holds a different contents object and is showing; a refresh that
	 * kept the old contents object would never satisfy the wait. assertSame then checks that
	 * findAll still returns this view first for the type.
	 */
	private static void rerunInSameView(Class<? extends ResultsView> type, JMenuItem item) throws Exception {
		final ResultsView view = findAll(type).get(0);
		final AbstractResultContentsView before = view.getResultContents();
		click(item);
		waitFor("the rerun", new Callable<Boolean>() {
			public Boolean call() {
				return view.getResultContents() != before && view.isShowing();
			}
		});
		assertSame(view, findAll(type).get(0));
	}

	/**
	 * Selects the tab inside the wait, as soon as a component of the wanted class appears in any
	 * tabbed pane, then returns the first component of that class findAll returns.
	 */
	private static <T extends Component> T openSearchTab(final Class<T> type) throws Exception {
		click(menuItem("Windows", "Documents and software"));
		waitFor("the search window", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (JTabbedPane tabs : findAll(JTabbedPane.class)) {
					for (Component tab : tabs.getComponents()) {
						if (type.isInstance(tab)) {
							tabs.setSelectedComponent(tab);
							return true;
						}
					}
				}
				return false;
			}
		});
		return findAll(type).get(0);
	}

	/**
	 * Pre-order search, so an outer component comes before nested ones; throws
	 * IndexOutOfBoundsException when nothing of the type is found.
	 */
	private static <T extends Component> T part(Container panel, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(panel, type, found);
		return found.get(0);
	}

	private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
		// JPasswordField extends JTextField, so asking for JTextField skips password fields and
		// part(form, JTextField.class) reaches the user name field.
		if (type.isInstance(c) && !(c instanceof JPasswordField && type == JTextField.class)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	/**
	 * Keeps labels whose whole text is one token ending in .fits, .gz, .pdf or .txt;
	 * "COM_Likelihood_Data-baseline_R1.10.tar.gz" matches because \S+ takes everything before
	 * ".gz". getLocationOnScreen requires each matched label to be showing, and equal heights keep
	 * their found order since the sort is stable.
	 */
	private static List<String> rows() throws Exception {
		List<JLabel> cells = new ArrayList<JLabel>();
		for (JLabel label : findAll(JLabel.class)) {
			if (label.getText() != null && label.getText().matches("\\S+\\.(fits|gz|pdf|txt)")) {
				cells.add(label);
			}
		}
		Collections.sort(cells, new Comparator<JLabel>() {
			public int compare(JLabel a, JLabel b) {
				return a.getLocationOnScreen().y - b.getLocationOnScreen().y;
			}
		});
		List<String> names = new ArrayList<String>();
		for (JLabel cell : cells) {
			names.add(cell.getText());
		}
		return names;
	}

	private static void waitRows(final String... names) throws Exception {
		waitFor("rows " + Arrays.toString(names), new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Exact list equality, so an extra file label anywhere or a different order keeps
				// the wait polling.
				return rows().equals(Arrays.asList(names));
			}
		});
	}

	private static void show(final String window) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				ui.showView(window);
				return null;
			}
		});
	}

	private static void setText(final JTextField field, final String text) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				field.setText(text);
				return null;
			}
		});
	}

	/**
	 * Gets the "Search query" dialog, then polls its labels and disposes of it as soon as one
	 * shows the message.
	 */
	private static void dismiss(final String message) throws Exception {
		final JDialog dialog = dialog("Search query");
		waitFor("message " + message, new Callable<Boolean>() {
			public Boolean call() {
				List<JLabel> labels = new ArrayList<JLabel>();
				collect(dialog, JLabel.class, labels);
				for (JLabel label : labels) {
					if (message.equals(label.getText())) {
						dialog.dispose();
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Fills the first non-password text field with the user and the password field with the
	 * password, then waits until the client reports that user name.
	 */
	private static void login(final String user, String password) throws Exception {
		logout();
		final MenuLoginComponent form = findAll(MenuLoginComponent.class).get(0);
		setText(part(form, JTextField.class), user);
		setText(part(form, JPasswordField.class), password);
		click(button("Authenticate"));
		waitFor("login of " + user, new Callable<Boolean>() {
			public Boolean call() {
				return ui.getCurrentUser().getUserName().equals(user);
			}
		});
	}

	private static void logout() throws Exception {
		// Sign out is clicked only when someone is signed in; the wait also requires a non-empty
		// release list, so tests start once the anonymous releases are loaded.
		if (!"anonymous".equals(ui.getCurrentUser().getUserName())) {
			click(button("Sign out"));
		}
		waitFor("the anonymous login", new Callable<Boolean>() {
			public Boolean call() {
				return "anonymous".equals(ui.getCurrentUser().getUserName()) && !ui.getCurrentUser().getReleases().isEmpty();
			}
		});
	}
}
