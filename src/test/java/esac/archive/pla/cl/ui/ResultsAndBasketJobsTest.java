/*
 * Exercises result tables and the shopping basket by clicking through the running client. results
 * finds a window by waiting for a label with a given row text that was not there before the click,
 * under an infonode View whose title starts with the expected text. cell then finds a button or
 * combo on that row by sharing the label's parent and vertical centre, while tip finds header
 * buttons by tool tip. Option dialogs are answered through their JOptionPane and save dialogs
 * through their JFileChooser, always on the EDT. All tests share one client and one basket, so
 * items stay in the basket until removed or checked out.
 */
package esac.archive.pla.cl.ui;

import static esac.archive.pla.ClientSupport.button;
import static esac.archive.pla.ClientSupport.click;
import static esac.archive.pla.ClientSupport.dialog;
import static esac.archive.pla.ClientSupport.findAll;
import static esac.archive.pla.ClientSupport.menuItem;
import static esac.archive.pla.ClientSupport.onEdt;
import static esac.archive.pla.ClientSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

import org.junit.BeforeClass;
import org.junit.Test;

import esac.archive.pla.ClientSupport;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

/**
 * Jobs F1-F3, F6 (result tables) and G1-G5 (shopping basket), started from the menus and buttons of the running client.
 */
public class ResultsAndBasketJobsTest {

	/**
	 * Row texts used as keys to find rows; by size the order is SPECTRUM, SMICA, LIKELIHOOD, as f6
	 * expects.
	 */
	private static final String LIKELIHOOD = "COM_Likelihood_Data-baseline_R1.10.tar.gz";
	private static final String SMICA = "COM_CMB_smica_1024_R1.20.fits";
	private static final String SPECTRUM = "COM_PowerSpect_CMB_R1.10.fits";
	private static final String CMB_MAP = "COM_CompMap_CMB-smica_2048_R1.20.fits";
	private static final String DUST_MAP = "COM_CompMap_dust-commrul_2048_R1.00.fits";
	/**
	 * Set once in startClient and shared by all tests.
	 */
	private static UIPla client;

	/** Starts the stand-in and the client. */
	@BeforeClass
	public static void startClient() throws Exception {
		client = ClientSupport.start();
	}

	/** F1: Download > All documents of a cosmology row, saved to the chosen file. */
	@Test
	public void f1DownloadsAProductAtTheChosenLevelToTheChosenFile() throws Exception {
		File file = newFile("docs.tar");
		// The Download button reacts to a mouse press, not a click, so press dispatches only
		// MOUSE_PRESSED.
		press(rowButton(cosmology(SPECTRUM), LIKELIHOOD, "Download..."));
		// A single text makes menu wait for a popup item already open rather than a menu bar path.
		menu("All documents");
		choose(file);
		label("Downloaded to " + file.getAbsolutePath());
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The written file is read back as UTF-8 text and must name both the product and its
		// document; the text is the failure message.
		assertTrue(text, text.contains("FILE_ID = " + LIKELIHOOD) && text.contains("DOCUMENT = COM_Likelihood_readme.pdf"));
	}

	/** F1: a row kept after logging out cannot be downloaded: the authorization error shows. */
	@Test
	public void f1ADownloadTheUserMayNotHaveShowsTheAuthorizationError() throws Exception {
		// The text fields in the frame's menu bar form the login form: the password field gets the
		// password and every other field the user name.
		List<JTextField> fields = in(client.getAssociatedFrame().getJMenuBar(), JTextField.class);
		onEdt(() -> {
			for (JTextField field : fields) {
				field.setText(field instanceof JPasswordField ? "wonderland" : "alice");
			}
			return null;
		});
		click(button("Authenticate"));
		waitFor("alice", () -> "alice".equals(client.getCurrentUser().getUserName()));
		// Opened while alice is signed in, so the window holds a row only she may fetch.
		Container view = cosmology("COM_CMB_IQU-smica_1024_R2.02_full.fits");
		// The window and its rows stay after logout, so the download below runs as the anonymous
		// user.
		click(menuItem("Actions", "Logout"));
		waitFor("anonymous", () -> "anonymous".equals(client.getCurrentUser().getUserName()));
		press(rowButton(view, "COM_CMB_IQU-smica_1024_R2.02_full.fits", "Download..."));
		menu("Cosmology product");
		// Compares with the ErrorMap bundle entry, so rewording the message there does not break
		// the test.
		assertEquals(ResourceBundle.getBundle("esac.archive.pla.cl.ui.resource.ErrorMap").getString("authorization.error"),
				answer("Retrieval Data"));
	}

	/** F2: the row Shop button and the header Shop button for the checked rows. */
	@Test
	public void f2AddsARowAndTheSelectedRowsToTheBasket() throws Exception {
		Container view = cosmology(SPECTRUM);
		click(rowButton(view, LIKELIHOOD, "Add to the shopping basket"));
		// A null tool tip lets cell accept the row's only checkbox.
		click(cell(view, SMICA, JCheckBox.class, null));
		click(cell(view, SPECTRUM, JCheckBox.class, null));
		click(tip(view, "Add selected items to the shopping basket"));
		Container tab = basket("Cosmology products");
		for (String name : Arrays.asList(LIKELIHOOD, SMICA, SPECTRUM)) {
			// rowButton waits for each remove button without clicking it, so the loop only checks
			// that all three rows reached the basket.
			rowButton(tab, name, "Remove from the shopping basket");
		}
	}

	/** F3: Save writes every row of the query (all pages) to the chosen file. */
	@Test
	public void f3SavesEveryRowOfTheQueryToTheChosenFile() throws Exception {
		Container view = documents();
		File file = newFile("docs.vot");
		click(tip(view, "Save results to a file"));
		choose(file);
		assertEquals("Results saved to " + file.getAbsolutePath(), answer("Save results"));
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// Counts "<TR>" occurrences: "a<TR>b<TR>c" splits into three parts, giving 2.
		assertEquals(text, 2, text.split("<TR>").length - 1);
		assertTrue(text, text.contains("<FIELD name=\"DOCUMENT_ID\"") && text.contains("<TD>LFI_SkyMap_030_readme.pdf</TD>")
				&& text.contains("<TD>HFI_SkyMap_100_readme.pdf</TD>"));
		label("2 result(s)");
	}

	/** F6: clicking the Size header orders the rows by size, again in reverse. */
	@Test
	public void f6OrdersTheResultsByAClickedColumn() throws Exception {
		Container view = cosmology(SPECTRUM);
		click(tip(view, "Order by Size"));
		// column returns the COM_ labels top to bottom; a second click on the same header reverses
		// the order.
		waitFor("ascending sizes", () -> Arrays.asList(SPECTRUM, SMICA, LIKELIHOOD).equals(column(view, "COM_")));
		click(tip(view, "Order by Size"));
		waitFor("descending sizes", () -> Arrays.asList(LIKELIHOOD, SMICA, SPECTRUM).equals(column(view, "COM_")));
	}

	/** G1: Windows > Shopping Basket lists each item under its type. */
	@Test
	public void g1ShowsTheBasketItemsByType() throws Exception {
		click(rowButton(documents(), "HFI_SkyMap_100_readme.pdf", "Add to the shopping basket"));
		click(rowButton(cosmology(SPECTRUM), SMICA, "Add to the shopping basket"));
		Container documents = basket("Documents");
		rowButton(documents, "HFI_SkyMap_100_readme.pdf", "Remove from the shopping basket");
		// The prefix checks show each tab holds only items of its own type.
		assertTrue(column(documents, "COM_").isEmpty());
		Container cosmology = basket("Cosmology products");
		rowButton(cosmology, SMICA, "Remove from the shopping basket");
		assertTrue(column(cosmology, "HFI_").isEmpty());
	}

	/** G2: a row Remove button removes that item only. */
	@Test
	public void g2RemovesOneItem() throws Exception {
		Container view = cosmology(SPECTRUM);
		click(rowButton(view, SPECTRUM, "Add to the shopping basket"));
		click(rowButton(view, SMICA, "Add to the shopping basket"));
		click(rowButton(basket("Cosmology products"), SPECTRUM, "Remove from the shopping basket"));
		waitFor("the item removed", () -> {
			// Reads the tab basket() just selected, which is the cosmology tab.
			List<String> rows = column((Container) tabs().getSelectedComponent(), "COM_");
			return rows.contains(SMICA) && !rows.contains(SPECTRUM);
		});
	}

	/** G3: Remove all of the documents tab, after confirmation. */
	@Test
	public void g3RemovesAllItemsOfOneType() throws Exception {
		click(rowButton(documents(), "LFI_SkyMap_030_readme.pdf", "Add to the shopping basket"));
		click(tip(basket("Documents"), "Remove all Documents from the shopping basket"));
		// answer closes the confirmation with its first option and returns its message.
		assertEquals("Remove all Documents from the shopping basket?", answer("Shopping basket"));
		waitFor("the documents tab removed", () -> tabs().indexOfTab("Documents") < 0);
	}

	/** G4: Type header > Set level to... > Map with documents sets every map row. */
	@Test
	public void g4SetsTheDownloadLevelOfTheBasketMaps() throws Exception {
		Container view = maps();
		click(rowButton(view, CMB_MAP, "Add to the shopping basket"));
		click(rowButton(view, DUST_MAP, "Add to the shopping basket"));
		Container tab = basket("Maps");
		rowButton(tab, DUST_MAP, "Remove from the shopping basket");
		// The level button also opens its menu on a mouse press.
		press(tip(tab, "Set the download level of all rows"));
		waitFor("the level menu", () -> !menus().isEmpty());
		onEdt(() -> {
			JMenu menu = menus().get(0);
			for (int i = 0; i < menu.getItemCount(); i++) {
				// Finds the item whose text equals the enum's toString; the selection path is
				// cleared afterwards so the popup closes.
				if (PlaProductType.MAP_WITH_DOCUMENTS.toString().equals(menu.getItem(i).getText())) {
					menu.getItem(i).doClick();
				}
			}
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
		List<JComboBox> combos = in(tab, JComboBox.class);
		// Exactly two combos means the Maps tab holds only the two maps added here.
		assertEquals(2, combos.size());
		for (JComboBox combo : combos) {
			assertEquals(PlaProductType.MAP_WITH_DOCUMENTS, combo.getSelectedItem());
		}
	}

	/** G5: Check out orders the basket (a map at its chosen level) and shows the answer. */
	@Test
	public void g5ChecksOutTheBasketAndShowsTheOrder() throws Exception {
		click(rowButton(maps(), CMB_MAP, "Add to the shopping basket"));
		Container tab = basket("Maps");
		JComboBox level = cell(tab, CMB_MAP, JComboBox.class, null);
		onEdt(() -> {
			level.setSelectedItem(PlaProductType.MAP_WITH_DOCUMENTS);
			return null;
		});
		click(button("Check out"));
		// First answers the check-out confirmation; the next dialog with the basket title carries
		// the order text.
		answer("Check out the shopping basket");
		String order = (String) answer("Shopping basket");
		assertTrue(order, order.startsWith("Order ") && order.contains("COM_CompMap_CMB-smica_2048_R1.20_with_documents.tar"));
		// After check-out the basket has no tabs and its order button is disabled.
		assertEquals(0, (int) onEdt(() -> tabs().getTabCount()));
		assertFalse(onEdt(() -> tip(client.getAssociatedFrame(), "Order all the items of the shopping basket").isEnabled()));
	}

	/** Opens Windows > Cosmology products and returns its window once it shows the (new) row. */
	private static Container cosmology(String row) throws Exception {
		return results(menuItem("Windows", "Cosmology products"), "Cosmology products", row);
	}

	private static Container documents() throws Exception {
		menu("Windows", "Documents and software");
		return results(button("Query"), "Map documents", "LFI_SkyMap_030_readme.pdf");
	}

	private static Container maps() throws Exception {
		menu("Windows", "Sky maps");
		return results(button("Query"), "Maps", CMB_MAP);
	}

	/** Clicks the trigger and waits for a new label with the row text in a window whose title starts with the title. */
	private static Container results(AbstractButton trigger, String title, String row) throws Exception {
		// Labels that already exist are ignored, so a window that showed the row before counts
		// only if it shows it again with new labels.
		List<JLabel> old = findAll(JLabel.class);
		click(trigger);
		AtomicReference<Container> found = new AtomicReference<Container>();
		waitFor(title + " " + row, () -> {
			for (JLabel label : findAll(JLabel.class)) {
				// Climbs the parents of each matching new label until a View whose title starts
				// with the expected title.
				for (Container c = label; row.equals(label.getText()) && !old.contains(label) && c != null; c = c.getParent()) {
					if (c instanceof View && ((View) c).getTitle().startsWith(title)) {
						found.set(c);
						return true;
					}
				}
			}
			return false;
		});
		return found.get();
	}

	/** Windows > Shopping Basket, then the tab of the type. */
	private static Container basket(String type) throws Exception {
		menu("Windows", "Shopping Basket");
		// Waits for the type's tab to exist, then selects it on the EDT and returns its component.
		waitFor("basket tab " + type, () -> tabs().indexOfTab(type) >= 0);
		return onEdt(() -> {
			tabs().setSelectedIndex(tabs().indexOfTab(type));
			return (Container) tabs().getSelectedComponent();
		});
	}

	/**
	 * The first tabbed pane inside the View titled "Shopping Basket"; throws AssertionError when
	 * no such view exists, and the waits call it repeatedly.
	 */
	private static JTabbedPane tabs() throws Exception {
		for (View view : findAll(View.class)) {
			if ("Shopping Basket".equals(view.getTitle())) {
				return in(view, JTabbedPane.class).get(0);
			}
		}
		throw new AssertionError("No shopping basket");
	}

	/**
	 * Two or more texts form a menu bar path; one text is an item of a popup already open, found
	 * by text. Clearing the selection path afterwards closes any open menus so later lookups and
	 * clicks are not caught by them.
	 */
	private static void menu(String... path) throws Exception {
		if (path.length > 1) {
			click(menuItem(path));
		} else {
			waitFor("menu item " + path[0], () -> !items(path[0]).isEmpty());
			click(items(path[0]).get(0));
		}
		onEdt(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
	}

	/**
	 * Every menu item with exactly that text; JMenu extends JMenuItem, so submenus are included.
	 */
	private static List<JMenuItem> items(String text) throws Exception {
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		for (JMenuItem item : findAll(JMenuItem.class)) {
			if (text.equals(item.getText())) {
				items.add(item);
			}
		}
		return items;
	}

	private static List<JMenu> menus() throws Exception {
		List<JMenu> menus = new ArrayList<JMenu>();
		for (JMenuItem item : items("Set level to...")) {
			// The cast assumes every "Set level to..." item is a submenu.
			menus.add((JMenu) item);
		}
		return menus;
	}

	/** Waits for the file chooser of a save dialog and approves the file. */
	private static void choose(File file) throws Exception {
		waitFor("file chooser", () -> !findAll(JFileChooser.class).isEmpty());
		JFileChooser chooser = findAll(JFileChooser.class).get(0);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			// Selecting the file and approving it acts as if the user pressed the save button.
			chooser.approveSelection();
			return null;
		});
	}

	/** Waits for the option dialog of that title, closes it with its first option and returns its message. */
	private static Object answer(String title) throws Exception {
		JOptionPane pane = in(dialog(title), JOptionPane.class).get(0);
		return onEdt(() -> {
			// Setting the value to the first option closes the dialog built around the pane; the
			// message is then returned.
			pane.setValue(Integer.valueOf(0));
			return pane.getMessage();
		});
	}

	private static void label(String text) throws Exception {
		waitFor("label " + text, () -> {
			for (JLabel label : findAll(JLabel.class)) {
				if (text.equals(label.getText())) {
					return true;
				}
			}
			return false;
		});
	}

	/** Texts of the labels in the container starting with the prefix, top to bottom. */
	private static List<String> column(Container root, String prefix) throws Exception {
		List<JLabel> labels = new ArrayList<JLabel>();
		for (JLabel label : in(root, JLabel.class)) {
			if (label.getText() != null && label.getText().startsWith(prefix)) {
				labels.add(label);
			}
		}
		// getY is relative to each label's parent, so the order holds only among labels sharing
		// one parent.
		labels.sort(Comparator.comparingInt(Component::getY));
		List<String> texts = new ArrayList<String>();
		for (JLabel label : labels) {
			texts.add(label.getText());
		}
		return texts;
	}

	/** The cell of that type (and tool tip, unless null) on the row of the label with that text. */
	private static <T extends JComponent> T cell(Container root, String row, Class<T> type, String toolTip) throws Exception {
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(toolTip + " of " + row, () -> {
			List<T> cells = in(root, type);
			for (JLabel label : in(root, JLabel.class)) {
				for (T c : cells) {
					// Same parent as the row label and vertical centres less than one label height
					// apart, using integer division. Example: a label at y 40, height 20 has
					// centre 50; a button at y 35, height 30 has centre 50 and matches; a next-row
					// button at y 60, height 20 has centre 70, 20 away, and does not match.
					if (row.equals(label.getText()) && c.getParent() == label.getParent()
							&& Math.abs(c.getY() + c.getHeight() / 2 - label.getY() - label.getHeight() / 2) < label.getHeight()
							&& (toolTip == null || toolTip.equals(c.getToolTipText()))) {
						found.set(c);
						return true;
					}
				}
			}
			return false;
		});
		return found.get();
	}

	private static AbstractButton rowButton(Container root, String row, String toolTip) throws Exception {
		return cell(root, row, AbstractButton.class, toolTip);
	}

	/**
	 * No waiting: returns the first button below root with exactly that tool tip, or throws
	 * AssertionError.
	 */
	private static AbstractButton tip(Container root, String toolTip) throws Exception {
		for (AbstractButton b : in(root, AbstractButton.class)) {
			if (toolTip.equals(b.getToolTipText())) {
				return b;
			}
		}
		throw new AssertionError("No button " + toolTip);
	}

	private static <T extends Component> List<T> in(Container root, Class<T> type) throws Exception {
		List<T> found = new ArrayList<T>();
		for (T c : findAll(type)) {
			// isDescendingFrom is also true for root itself, so root can be in the result.
			if (SwingUtilities.isDescendingFrom(c, root)) {
				found.add(c);
			}
		}
		return found;
	}

	/** A left mouse press, as the download menu and level buttons expect. */
	private static void press(Component c) throws Exception {
		onEdt(() -> {
			// One button-1 press at (5, 5) inside the component with click count 1; no release or
			// click event follows.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1,
					false, MouseEvent.BUTTON1));
			return null;
		});
	}

	private static File newFile(String name) throws Exception {
		// createTempFile picks a unique path ending in the name, such as "jobs123docs.tar".
		// Deleting it leaves that path free, so any content read back later was written by the
		// client.
		File file = File.createTempFile("jobs", name);
		file.delete();
		return file;
	}
}
