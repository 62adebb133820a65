/*
 * Drives the Maps window and its effective-beams panel. Both search views are opened once, then
 * each test fills fields by the text of a label before them, clicks buttons found by text or
 * tooltip, and waits for new windows, dialogs, saved files or status texts. open() snapshots the
 * components of a type before clicking and returns one that wasn't there, which is how results,
 * reprojection and beams views are found. Save dialogs get a file in a per-test temporary folder,
 * and option dialogs are answered by setting their value. Form errors are read from label texts in
 * the maps frame, with the action button expected disabled.
 */
package esac.archive.pla.cl.ui;

import static esac.archive.pla.ClientSupport.click;
import static esac.archive.pla.ClientSupport.dialog;
import static esac.archive.pla.ClientSupport.findAll;
import static esac.archive.pla.ClientSupport.menuItem;
import static esac.archive.pla.ClientSupport.onEdt;
import static esac.archive.pla.ClientSupport.start;
import static esac.archive.pla.ClientSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.GeometryModel.CoordinatesType;
import esac.archive.pla.cl.ui.view.component.ReprojectionMapView;
import esac.archive.pla.cl.ui.view.component.TitledPanel;
import esac.archive.pla.cl.ui.view.results.ContainerResultsMapsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.cl.ui.view.results.details.ResultDetailsView;
import esac.archive.pla.cl.ui.view.search.EffectiveBeamsSearchView;
import esac.archive.pla.cl.ui.view.search.MapSearchView;

/**
 * Jobs of the "Maps" window: sky maps, effective beams, reprojections, target names, map details and postcards.
 */
public class MapsJobsTest {

	/**
	 * Map id that the searches, details and reprojection tests query for.
	 */
	private static final String HFI100 = "HFI_SkyMap_100_2048_R1.10_nominal.fits";
	/**
	 * The client's own error bundle, so the empty-result message is compared with its resource
	 * text.
	 */
	private static final ResourceBundle ERRORS = ResourceBundle.getBundle("esac.archive.pla.cl.ui.resource.ErrorMap");
	/**
	 * Set once by openMaps and shared by every test.
	 */
	private static MapSearchView maps;
	private static EffectiveBeamsSearchView beams;

	/**
	 * A fresh folder per test for files written through save dialogs.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void openMaps() throws Exception {
		start();
		maps = open(menuItem("Windows", "Sky maps"), MapSearchView.class);
		// The beams view opens from the first button carrying an Action under the first titled
		// panel of the maps view.
		AbstractButton expand = onEdt(() -> {
			for (AbstractButton b : all(all(maps, TitledPanel.class).get(0), AbstractButton.class)) {
				if (b.getAction() != null) {
					return b;
				}
			}
			return null;
		});
		beams = open(expand, EffectiveBeamsSearchView.class);
	}

	@Before
	public void clear() throws Exception {
		// Only the maps form's Clear is clicked before each test.
		click(btn(maps, "Clear"));
	}

	@Test
	public void searchMapsArrangedAsChosen() throws Exception {
		// select() sets the first showing combo that lists the item, so each value goes to the one
		// combo that offers it.
		select(maps, Constants.Maps.FREQUENCY);
		type(maps, "Map Id", 0, HFI100);
		select(maps, "None");
		ContainerResultsMapsView flat = open(btn(maps, "Query"), ContainerResultsMapsView.class);
		// tables() gives each results panel as its tab title if it has one, the class of its
		// content and its count of details buttons, sorted; here there is one frequency table with
		// one row.
		assertEquals(Arrays.asList("TableFreqMapsResultsView 1"), tables(flat));
		assertTrue(labels(flat).containsAll(Arrays.asList(HFI100, "100 GHz")));
		click(btn(maps, "Clear"));
		// With the form cleared, results come back in tabs per map type, each line giving the
		// table class and its row count.
		ContainerResultsMapsView grouped = open(btn(maps, "Query"), ContainerResultsMapsView.class);
		assertEquals(Arrays.asList("Map type ANCILLARY: TableMapsResultsView 1", "Map type COMPONENT: TableCompMapsResultsView 2",
				"Map type DATES_OBS: TableDatesObsMapsResultsView 2", "Map type FREQUENCY: TableFreqMapsResultsView 5"), tables(grouped));
		assertTrue(labels(grouped).containsAll(Arrays.asList("SMICA", "Survey 1", "857 GHz")));
	}

	@Test
	public void effectiveBeamsDownloadedOrOrdered() throws Exception {
		type(beams, "Latitude (deg)", 0, "95");
		click(btn(beams, "Box"));
		// Latitude 95 blocks the button with the range message, and the click on Box leaves Box
		// unselected.
		blocked(beams, "Get effective beams", "Circle.Lat [-90, 90] degrees is out of range");
		assertFalse(btn(beams, "Box").isSelected());
		type(beams, "Latitude (deg)", 0, "0");
		click(btn(beams, "Get effective beams"));
		// save() waits until the written file contains "NPIX = 1 " and returns its text.
		assertTrue(save("NPIX = 1 ").contains("CENTRE = 'GalacticCoordinates(0.0 DEGREES, 0.0 DEGREES)'"));
		click(btn(beams, "Multiple pixels"));
		type(beams, "Radius", 0, "20");
		click(btn(beams, "Get effective beams"));
		// Answering "Order" turns the large request into an order, whose confirmation names one
		// file.
		assertTrue(answer("Effective beams", "Order").contains("more than 500 pixels"));
		// answer() returns the dialog's message and sets the value 0 to dismiss it.
		assertTrue(answer("Effective beams order", 0).matches("Order \\d+ for anonymous: 1 file\\(s\\): \\[EFFBEAM_30GHz_PR1_\\d{4}pix.fits\\]"));
		click(btn(beams, "Box"));
		select(beams, CoordinatesType.EQUATORIAL);
		type(beams, "RA (h)", 0, "1");
		type(beams, "RA (h)", 1, "2");
		type(beams, "DEC (deg)", 0, "10");
		type(beams, "DEC (deg)", 1, "20");
		click(btn(beams, "Get effective beams"));
		assertTrue(save("NSIDE = 64 ").contains("REGION = 'Box[EquatorialCoordinates(1.0 HOURS, 10.0 DEGREES) J2000"));
		// Single pixel brings the circle back and disables Box.
		click(btn(beams, "Single pixel (circle centre)"));
		waitFor("the circle again", () -> btn(beams, "Circle").isSelected() && !btn(beams, "Box").isEnabled());
	}

	@Test
	public void reprojectMapOrBeamCutout() throws Exception {
		type(maps, "Map Id", 0, HFI100);
		ContainerResultsMapsView results = open(btn(maps, "Query"), ContainerResultsMapsView.class);
		// The second check box under the results is ticked before Reproject.
		click(onEdt(() -> all(results, JCheckBox.class).get(1)));
		ReprojectionMapView map = open(btn(results, "Reproject"), ReprojectionMapView.class);
		// reproject() returns the description of the thumbnail icon, here ending in the
		// reprojected name with l10 and b20.
		assertTrue(reproject(map).endsWith("/HFI_SkyMap_100_2048_R1.10_nominal_tan_l10.00_b20.00.png"));
		click(btn(map, "Order"));
		assertTrue(answer("Map reprojection order", 0).contains(": 2 file(s): [HFI_SkyMap_100_2048_R1.10_nominal_tan_l10.00_b20.00.fits"));
		// Download is expected to become enabled once the order is answered.
		waitFor("Download enabled after the order", () -> btn(map, "Download").isEnabled());
		ReprojectionMapView cutout = open(btn(beams, "Reproject cut-out"), ReprojectionMapView.class);
		// A cut-out from the beams form shows no Order button.
		assertFalse(btn(cutout, "Order").isShowing());
		assertTrue(reproject(cutout).matches(".*/EFFBEAM_30GHz_PR1_pix\\d+_tan_l10.00_b20.00.png"));
	}

	@Test
	public void targetNameResolvedIntoCircleCentre() throws Exception {
		select(beams, CoordinatesType.NAME_TO_RESOLVE);
		type(beams, "Name", 0, "Crab");
		click(btn(beams, "Get effective beams"));
		// The resolved name fills the circle centre, which appears in the saved header as galactic
		// coordinates.
		assertTrue(save("NPIX = 1 ").contains("CENTRE = 'GalacticCoordinates(184.557"));
		type(beams, "Name", 0, "Nowhere");
		click(btn(beams, "Get effective beams"));
		// A name that can't be resolved ends in the generic server message.
		assertEquals("The archive server could not be reached, or could not complete the request.", answer("Effective beams", 0));
	}

	@Test
	public void mapDetailsShowPostcards() throws Exception {
		JLabel thumbnail = showDetails();
		assertTrue(labels(findAll(ResultDetailsView.class).get(0)).contains(HFI100));
		mouse(thumbnail, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1);
		// The postcard view must show this thumbnail's tooltip as its current postcard, and must
		// hold an icon wider than the thumbnail's icon.
		waitFor("the postcard", () -> findAll(PostCardView.class).stream().anyMatch(view -> thumbnail.getToolTipText().equals(view.getCurrentPostcard())
				&& all(view, JLabel.class).stream().anyMatch(label -> label.getIcon() != null
						&& label.getIcon().getIconWidth() > thumbnail.getIcon().getIconWidth())));
	}

	@Test
	public void savePostcard() throws Exception {
		// A right-button press flagged as a popup trigger opens the thumbnail's menu.
		mouse(showDetails(), MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3);
		waitFor("the postcard menu", () -> !saveItem().isEmpty());
		click(saveItem().get(0));
		String png = save("PNG");
		JDialog progress = dialog("Downloading");
		waitFor("the saved postcard", () -> labels(progress).stream().anyMatch(text -> text.startsWith("Saved ")));
		click(btn(progress, "Close"));
		// The file starts with the PNG signature; read() maps each byte to one char, so the binary
		// prefix survives.
		assertTrue(png.startsWith("\u0089PNG"));
	}

	@Test
	public void refusedFormsBlockTheirQueries() throws Exception {
		// 61 characters, one more than the limit the message names.
		type(maps, "Map Id", 0, new String(new char[61]).replace('\0', 'x'));
		blocked(maps, "Query", "Map Id string of length [0, 60]");
		type(maps, "Map Id", 0, HFI100);
		waitFor("Query enabled", () -> btn(maps, "Query").isEnabled());
		click(btn(beams, "Multiple pixels"));
		click(btn(beams, "Box"));
		// Multiple pixels with an empty Box gives "Constraints is empty".
		blocked(beams, "Get effective beams", "Constraints is empty");
		select(beams, CoordinatesType.GALACTIC);
		type(beams, "Longitude (deg)", 0, "10");
		type(beams, "Longitude (deg)", 1, "20");
		type(beams, "Latitude (deg)", 0, "10");
		type(beams, "Latitude (deg)", 1, "20");
		waitFor("a filled Galactic box", () -> btn(beams, "Get effective beams").isEnabled());
		// Equatorial shows its own empty box fields, while switching back to galactic restores the
		// filled ones, and the old error must be gone from the frame.
		select(beams, CoordinatesType.EQUATORIAL);
		blocked(beams, "Get effective beams", "Constraints is empty");
		select(beams, CoordinatesType.GALACTIC);
		waitFor("the filled Galactic box again", () -> btn(beams, "Get effective beams").isEnabled()
				&& !labels(maps.getCastedMainObject().getAssociatedFrame()).stream().anyMatch(text -> text.contains("Constraints is empty")));
		click(btn(beams, "Circle"));
		// Choosing 2048 in the combo that offers it blocks Reproject cut-out with the beam-count
		// range message.
		select(beams, Integer.valueOf(2048));
		blocked(beams, "Reproject cut-out", "Number of beams value out of valid range (1, 10");
	}

	@Test
	public void emptyResultIsReported() throws Exception {
		type(maps, "Map Id", 0, "no_such_map.fits");
		click(btn(maps, "Query"));
		assertEquals(ERRORS.getString("empty.result"), answer("Search query", 0));
	}

	private static JLabel showDetails() throws Exception {
		// Queries the HFI map, opens its details and returns the thumbnail whose tooltip ends with
		// the full-map png once its icon has loaded.
		type(maps, "Map Id", 0, HFI100);
		ContainerResultsMapsView results = open(btn(maps, "Query"), ContainerResultsMapsView.class);
		click(btn(results, "Show the details and postcards of the map"));
		AtomicReference<JLabel> thumbnail = new AtomicReference<JLabel>();
		waitFor("the postcards", () -> {
			for (JLabel label : findAll(JLabel.class)) {
				if (label.getToolTipText() != null && label.getToolTipText().endsWith("/HFI_SkyMap_100_full.png") && label.getIcon() != null) {
					thumbnail.set(label);
				}
			}
			return thumbnail.get() != null;
		});
		return thumbnail.get();
	}

	private static void blocked(Component view, String button, String message) throws Exception {
		// The button is looked up under the given view, but the message is searched among all
		// labels of the maps frame; any label containing the text counts.
		waitFor(message, () -> !btn(view, button).isEnabled() && labels(maps.getCastedMainObject().getAssociatedFrame()).stream()
				.anyMatch(text -> text.contains(message)));
	}

	private static String reproject(ReprojectionMapView view) throws Exception {
		// The form must be empty on entry. A galactic circle is then filled, the radius limit
		// checked, and radius 2 is reprojected.
		blocked(view, "Reproject", "Constraints is empty");
		select(view, CoordinatesType.GALACTIC);
		type(view, "Longitude (deg)", 0, "10");
		type(view, "Latitude (deg)", 0, "20");
		type(view, "Radius", 0, "95");
		blocked(view, "Reproject", "Circle.Radius [0, 90] degrees is out of range");
		type(view, "Radius", 0, "2");
		click(btn(view, "Reproject"));
		AtomicReference<String> thumbnail = new AtomicReference<String>();
		waitFor("the thumbnail", () -> {
			for (JLabel label : all(view, JLabel.class)) {
				// An icon counts only while Download is enabled; its description is the returned
				// path.
				if (label.getIcon() instanceof ImageIcon && label.getIcon().getIconWidth() > 0 && btn(view, "Download").isEnabled()) {
					thumbnail.set(((ImageIcon) label.getIcon()).getDescription());
				}
			}
			return thumbnail.get() != null;
		});
		return thumbnail.get();
	}

	private static <T extends Component> T open(AbstractButton button, Class<T> type) throws Exception {
		List<T> before = findAll(type);
		AtomicReference<T> opened = new AtomicReference<T>();
		click(button);
		// A component of the type not in the snapshot is the new one; if several appear, the last
		// one found is kept.
		waitFor(type.getSimpleName(), () -> {
			for (T found : findAll(type)) {
				if (!before.contains(found)) {
					opened.set(found);
				}
			}
			return opened.get() != null;
		});
		return opened.get();
	}

	private String save(String expected) throws Exception {
		waitFor("the save dialog", () -> !findAll(JFileChooser.class).isEmpty());
		// Written into the per-test folder, which is why this method is not static; nanoTime keeps
		// names distinct within a test.
		File file = new File(dir.getRoot(), "saved" + System.nanoTime());
		onEdt(() -> {
			findAll(JFileChooser.class).get(0).setSelectedFile(file);
			findAll(JFileChooser.class).get(0).approveSelection();
			return null;
		});
		// The file may exist before it is fully written, so the wait also needs the expected text
		// in it.
		waitFor(file.getName(), () -> file.exists() && read(file).contains(expected));
		return read(file);
	}

	private static String read(File file) throws Exception {
		// ISO-8859-1 maps every byte to one char, so binary files can be searched as text.
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}

	private static String answer(String title, Object value) throws Exception {
		JDialog shown = dialog(title);
		// Setting the pane's value answers the dialog as if that choice had been picked, either an
		// index such as 0 or an option such as "Order".
		return onEdt(() -> {
			JOptionPane pane = all(shown, JOptionPane.class).get(0);
			pane.setValue(value);
			return String.valueOf(pane.getMessage());
		});
	}

	private static void mouse(Component target, int id, int button) throws Exception {
		onEdt(() -> {
			// The popup-trigger flag is set only for the right button.
			target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, 5, 5, 1, button == MouseEvent.BUTTON3, button));
			return null;
		});
	}

	private static List<String> tables(ContainerResultsMapsView view) throws Exception {
		return onEdt(() -> {
			List<String> found = new ArrayList<String>();
			for (ResultsView panel : all(view, ResultsView.class)) {
				Container tabs = panel.getParent();
				// Panels in a tabbed pane get their tab title as a prefix; the count is the number
				// of details buttons, one per row.
				found.add((tabs instanceof JTabbedPane ? ((JTabbedPane) tabs).getTitleAt(((JTabbedPane) tabs).indexOfComponent(panel)) + ": " : "")
						+ panel.getResultContents().getClass().getSimpleName() + " "
						+ all(panel, AbstractButton.class).stream().filter(b -> "Show the details and postcards of the map".equals(b.getToolTipText())).count());
			}
			// Sorted so the order in which panels are built doesn't matter.
			Collections.sort(found);
			return found;
		});
	}

	private static List<String> labels(Component root) throws Exception {
		return onEdt(() -> {
			List<String> found = new ArrayList<String>();
			for (JLabel label : all(root, JLabel.class)) {
				// A label without text is listed as "null".
				found.add(String.valueOf(label.getText()));
			}
			return found;
		});
	}

	private static List<JMenuItem> saveItem() throws Exception {
		List<JMenuItem> items = findAll(JMenuItem.class);
		// Keeps only items reading "Save postcard...", so an empty list means the menu hasn't
		// opened.
		items.removeIf(item -> !"Save postcard...".equals(item.getText()));
		return items;
	}

	private static void select(Component root, Object item) throws Exception {
		onEdt(() -> {
			for (JComboBox combo : all(root, JComboBox.class)) {
				for (int i = 0; i < combo.getItemCount(); i++) {
					// The showing check sits inside the item loop, so a hidden combo that lists
					// the item is skipped and the search goes on; with no match, an AssertionError
					// is thrown.
					if (combo.isShowing() && item.equals(combo.getItemAt(i))) {
						combo.setSelectedItem(item);
						return null;
					}
				}
			}
			throw new AssertionError("No choice " + item);
		});
	}

	private static void type(Component root, String label, int n, String text) throws Exception {
		onEdt(() -> {
			boolean seen = false;
			int index = 0;
			for (Component c : all(root, Component.class)) {
				// Sets the n-th showing text field after the first showing label with this text,
				// depth-first; fields before the label are ignored. For example, "RA (h)" with n =
				// 1 sets the second field after that label.
				seen |= c.isShowing() && c instanceof JLabel && label.equals(((JLabel) c).getText());
				if (seen && c.isShowing() && c instanceof JTextField && index++ == n) {
					((JTextField) c).setText(text);
					return null;
				}
			}
			throw new AssertionError("No field " + label);
		});
	}

	private static AbstractButton btn(Component root, String text) throws Exception {
		return onEdt(() -> {
			for (AbstractButton b : all(root, AbstractButton.class)) {
				// First button in tree order whose text or tooltip matches; throws AssertionError
				// when none does.
				if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
					return b;
				}
			}
			throw new AssertionError("No button " + text);
		});
	}

	/**
	 * Depth-first, parent before children, and unlike the lookups that check isShowing it also
	 * returns hidden components.
	 */
	private static <T> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (Component child : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
			found.addAll(all(child, type));
		}
		return found;
	}
}
