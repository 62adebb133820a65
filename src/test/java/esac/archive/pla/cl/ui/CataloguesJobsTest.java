/*
 * Drives the running client's Catalogues window end to end through Swing. The window is opened
 * once per class, and the form is cleared before each test. The tests fill fields, run queries and
 * read back label and button texts, tab titles and the status bar. The client handle and the
 * search view are shared static state set at class setup, and every test relies on clear() having
 * reset the form and waited until no error shows. Component lookups and edits run on the event
 * dispatch thread through onEdt, while waitFor polls conditions from the test thread until the
 * window reaches the expected state.
 */
package esac.archive.pla.cl.ui;

import static esac.archive.pla.ClientSupport.click;
import static esac.archive.pla.ClientSupport.findAll;
import static esac.archive.pla.ClientSupport.menuItem;
import static esac.archive.pla.ClientSupport.onEdt;
import static esac.archive.pla.ClientSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.pla.ClientSupport;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.GeometryModel.CoordinatesType;
import esac.archive.pla.cl.ui.view.component.BoxCoordinatesView;
import esac.archive.pla.cl.ui.view.component.CircleCoordinatesView;
import esac.archive.pla.cl.ui.view.component.ColumnSelectionView;
import esac.archive.pla.cl.ui.view.component.MenuBar;
import esac.archive.pla.cl.ui.view.results.details.ResultDetailsView;
import esac.archive.pla.cl.ui.view.results.details.SourceView;
import esac.archive.pla.cl.ui.view.search.CatalogueSearchView;
import esac.archive.pla.cl.ui.view.search.GeometryView;
import esac.archive.pla.cl.ui.view.tabular.TableSourcesResultsView;

/**
 * Jobs of the "Catalogues" window: catalogue searches (E4), output columns and constraints (E6), source details (F4),
 * and the region and range checks they rest on.
 */
public class CataloguesJobsTest {

	/**
	 * Client handle from ClientSupport.start: expectError reads its status bar, and command
	 * reaches the menu bar of its frame.
	 */
	private static UIPla ui;
	/**
	 * The Catalogues search view, found once by openCatalogues. Every helper that searches the
	 * form starts from it, so nothing here works before that setup has run.
	 */
	private static CatalogueSearchView view;

	/** Opens the window with Windows > Source catalogues. */
	@BeforeClass
	public static void openCatalogues() throws Exception {
		ui = ClientSupport.start();
		click(menuItem("Windows", "Source catalogues"));
		waitFor("the Catalogues window", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Assigning inside the poll is how the found view leaves the callable; the first
				// showing search view is kept once the window has built one.
				view = findAll(CatalogueSearchView.class).isEmpty() ? null : findAll(CatalogueSearchView.class).get(0);
				return view != null;
			}
		});
	}

	/** Clears the form and waits until it may be queried. */
	@Before
	public void clear() throws Exception {
		// Waiting for an empty message also waits for Query to be enabled again, so a test never
		// starts while the cleared form is still being validated.
		click(buttonIn(view, "Clear"));
		expectError("");
	}

	@Test
	public void searchesEachCatalogueByNameBoxOrAllSky() throws Exception {
		// An earlier test may have left another catalogue tab selected; tab 0 of the view's first
		// tabbed pane is the one these searches expect.
		selectTab(0);
		// Text fields come in depth-first order of showing components, so which index means what
		// depends on the coordinates type shown: here the first field takes a target and the
		// second a radius of 30.
		List<JTextField> circle = find(find(view, CircleCoordinatesView.class).get(0), JTextField.class);
		type(circle.get(0), "Crab");
		type(circle.get(1), "30");
		Component table = runQuery();
		// A search around a position adds a Distance (deg) header, which shows up among the label
		// and button texts of the table.
		assertTrue(texts(table).contains("Distance (deg)"));
		// names keeps texts in tree order, so this list also checks the order in which the rows
		// are laid out.
		assertEquals(Arrays.asList("PLCKERC030 G184.56-05.78", "PLCKERC100 G184.56-05.78", "PLCKERC857 G172.68-14.91",
				"PLCKERC100 G209.01-19.38", "PLCKERC857 G209.01-19.38"), names(table, "PLCK"));

		// command sends the menu bar the action command directly rather than navigating menus; the
		// search view's selected tab is expected to follow it.
		command("Catalogues:PCCS_0.2");
		assertEquals("PCCS_0.2", selectedTab());
		// The last combo box of the view is the arrange-by choice; CATALOGUE makes the results
		// come back split over titled tabs.
		select(last(find(view, JComboBox.class)), Constants.ArrangeByAttr.CATALOGUE);
		table = runQuery();
		// The grouping tabs are the nearest tabbed pane enclosing the returned table.
		final JTabbedPane groups = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, table);
		assertEquals(Arrays.asList("Catalogue PSZ1", "Catalogue PSZ1_UNION", "Catalogue PSZ1_VALIDATION"), onEdt(new Callable<List<String>>() {
			public List<String> call() {
				List<String> titles = new ArrayList<String>();
				// Titles are read inside onEdt because Swing state is only read on the event
				// thread.
				for (int i = 0; i < groups.getTabCount(); i++) {
					titles.add(groups.getTitleAt(i));
				}
				return titles;
			}
		}));
		// Only texts under the first new table are listed, so these are the sources of a single
		// group.
		assertEquals(Arrays.asList("PSZ1 G006.76+30.46", "PSZ1 G058.08+87.96", "PSZ1 G150.57-13.26"), names(table, "PSZ1 G"));

		command("Catalogues:PCCS_0.1");
		assertEquals("PCCS_0.1", selectedTab());
		// Setting the arrangement back to None makes the next query return a single ungrouped
		// table.
		select(last(find(view, JComboBox.class)), "None");
		useBox();
		// The fourth box field holds a declination bound, as the range check at the end of this
		// test shows: setting it to 95 trips the DEC limit.
		List<JTextField> box = find(find(view, BoxCoordinatesView.class).get(0), JTextField.class);
		type(box.get(0), "4");
		type(box.get(1), "5");
		type(box.get(2), "20");
		type(box.get(3), "30");
		assertEquals(Arrays.asList("PLCKECC G172.68-14.91"), names(runQuery(), "PLCK"));
		// A field made invalid while the query runs keeps Query disabled when it ends.
		final List<TableSourcesResultsView> before = findAll(TableSourcesResultsView.class);
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				buttonIn(view, "Query").doClick();
				box.get(3).setText("95");
				return null;
			}
		});
		// A table not in the snapshot marks the end of the query; only then is the status checked,
		// so the check covers the form state after the query finished.
		waitFor("the sources table", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !before.containsAll(findAll(TableSourcesResultsView.class));
			}
		});
		// expectError checks that Query is disabled as well as the text, so this proves the button
		// was not re-enabled when the results came in.
		expectError("Box.DEC [-90, 90] degrees Out of range");
	}

	@Test
	public void columnsAndConstraintsShapeTheQuery() throws Exception {
		selectTab(0);
		Component columns = find(view, ColumnSelectionView.class).get(0);
		// Field 0 takes a name pattern and fields 1 and 2 the low and up ends of a value range,
		// the same pair regionAndRangeErrorsBlockTheQuery validates.
		List<JTextField> fields = find(columns, JTextField.class);
		type(fields.get(0), "*G2*");
		type(fields.get(1), "81");
		type(fields.get(2), "90");
		// The first combo box of the column view is set to Boolean.TRUE; together with the pattern
		// and the range 81 to 90, this leaves two sources.
		select(find(columns, JComboBox.class).get(0), Boolean.TRUE);
		Component table = runQuery();
		List<String> expected = Arrays.asList("PLCKERC100 G209.01-19.38", "PLCKERC857 G209.01-19.38");
		assertEquals(expected, names(table, "PLCK"));
		assertTrue(texts(table).contains("EXTENDED"));

		// The seventh check box of the column view toggles the EXTENDED output column. After the
		// click the header is gone while the same two rows remain, so output columns don't change
		// which sources match.
		click(find(columns, javax.swing.JCheckBox.class).get(6));
		table = runQuery();
		assertFalse(texts(table).contains("EXTENDED"));
		assertEquals(expected, names(table, "PLCK"));
	}

	@Test
	public void sourceDetailsShowItsColumnsAndPostcards() throws Exception {
		command("Catalogues:PCCS_0.2");
		Component table = runQuery();
		// Index 1 takes the second details button in tree order, which belongs to the source named
		// in the wait below.
		click(buttonsIn(table, "Show the details and postcards of the source").get(1));
		waitFor("the source details", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<SourceView> details = findAll(SourceView.class);
				// Details count as shown once the first source view's titled border names the
				// source and its texts contain the name.
				return !details.isEmpty() && "Details [PSZ1 G058.08+87.96]".equals(((TitledBorder) details.get(0).getBorder()).getTitle())
						&& texts(details.get(0)).contains("PSZ1 G058.08+87.96");
			}
		});
		// The thumbnail is the first label in the result details whose tooltip carries the name
		// fragment; the callable returns null when none is showing.
		final Component thumb = onEdt(new Callable<Component>() {
			public Component call() throws Exception {
				for (JLabel label : find(findAll(ResultDetailsView.class).get(0), JLabel.class)) {
					if (label.getToolTipText() != null && label.getToolTipText().contains("PSZ1_G058.08")) {
						return label;
					}
				}
				return null;
			}
		});
		onEdt(new Callable<Void>() {
			public Void call() {
				// A synthetic single left click at (5, 5) is dispatched straight to the label,
				// reaching its mouse listeners without moving a real pointer.
				thumb.dispatchEvent(new MouseEvent(thumb, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false,
						MouseEvent.BUTTON1));
				return null;
			}
		});
		waitFor("the postcard", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The postcard counts as loaded once any postcard view holds a label with an icon.
				for (PostCardView postcard : findAll(PostCardView.class)) {
					for (JLabel label : find(postcard, JLabel.class)) {
						if (label.getIcon() != null) {
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	@Test
	public void regionAndRangeErrorsBlockTheQuery() throws Exception {
		selectTab(0);
		// Equatorial coordinates lay the circle fields out as RA, DEC and radius, in that order.
		select(find(find(view, GeometryView.class).get(0), JComboBox.class).get(0), CoordinatesType.EQUATORIAL);
		List<JTextField> circle = find(find(view, CircleCoordinatesView.class).get(0), JTextField.class);
		type(circle.get(0), "25");
		// Each expectError waits for the exact status text and for Query to be disabled; an empty
		// message means the form is valid again and Query is enabled.
		expectError("Circle.RA [0, 24] hours is out of range");
		type(circle.get(0), "ten");
		expectError("Circle.RA [0, 24] hours Invalid");
		// With only RA filled the circle is incomplete, which has its own message distinct from
		// the range and number checks.
		type(circle.get(0), "5.5");
		expectError("Circle.RA [0, 24] hours and DEC [-90, 90] degrees all filled or none");
		type(circle.get(1), "22");
		type(circle.get(2), "95");
		expectError("Circle.Radius [0, 90] degrees is out of range");
		type(circle.get(2), "1x");
		expectError("Circle.Radius [0, 90] degrees invalid number");
		type(circle.get(2), "5");
		expectError("");

		useBox();
		List<JTextField> box = find(find(view, BoxCoordinatesView.class).get(0), JTextField.class);
		type(box.get(0), "5");
		expectError("Box.RA [0, 24] hours and DEC [-90, 90] degrees all filled or none");
		type(box.get(1), "6");
		type(box.get(2), "20");
		type(box.get(3), "95");
		expectError("Box.DEC [-90, 90] degrees Out of range");
		// Switching to Circle clears the box error because the circle is fully valid; switching
		// back to Box brings the same error back, so box values survive a change of shape.
		click(buttonIn(find(view, GeometryView.class).get(0), "Circle"));
		expectError("");
		useBox();
		expectError("Box.DEC [-90, 90] degrees Out of range");
		type(box.get(3), "2x");
		expectError("Box.DEC [-90, 90] degrees Invalid");
		type(box.get(3), "25");
		expectError("");
		final JComboBox coordinates = find(find(view, GeometryView.class).get(0), JComboBox.class).get(0);
		// Choosing name-to-resolve while Box is active is expected to be refused: both the combo
		// and the geometry model stay equatorial.
		select(coordinates, CoordinatesType.NAME_TO_RESOLVE);
		assertEquals(Arrays.asList(CoordinatesType.EQUATORIAL, CoordinatesType.EQUATORIAL), onEdt(new Callable<List<Object>>() {
			public List<Object> call() throws Exception {
				return Arrays.asList(coordinates.getSelectedItem(), find(view, GeometryView.class).get(0).getCastedModel().getCoordinates());
			}
		}));

		// Fields 1 and 2 of the column selection view are the low and up ends of the range.
		final List<JTextField> range = find(find(view, ColumnSelectionView.class).get(0), JTextField.class).subList(1, 3);
		type(range.get(0), "abc");
		expectError("Range.Low invalid number");
		// Only the field at fault gets the error background: first the low field for "abc", then
		// the up field when 1 is below the low value 2.
		assertEquals(Arrays.asList(true, false), marked(range));
		type(range.get(0), "2");
		type(range.get(1), "1");
		expectError("Range.Up must be equals or greater than Low");
		assertEquals(Arrays.asList(false, true), marked(range));
	}

	/** Waits until the status bar shows the message and Query is disabled (blank message: none shown, Query enabled). */
	private static void expectError(final String message) throws Exception {
		waitFor("status \"" + message + "\"", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both parts must hold in the same poll: the status text equals the message
				// exactly, and Query's enabled flag equals message.isEmpty(). For example, ""
				// needs Query enabled, and any error needs it disabled.
				return message.equals(ui.getCastedStatusBar().getErrorMsg()) && buttonIn(view, "Query").isEnabled() == message.isEmpty();
			}
		});
	}

	/** Clicks Query and returns the sources table of the new results window. */
	private static Component runQuery() throws Exception {
		// Snapshot of the tables already open, so a results table left from an earlier query is
		// not taken for the new one.
		final List<TableSourcesResultsView> before = findAll(TableSourcesResultsView.class);
		click(buttonIn(view, "Query"));
		final List<Component> table = new ArrayList<Component>();
		waitFor("the sources table", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Current tables minus the snapshot; this stays empty until the new results window
				// shows its table, and the first new one is returned.
				table.addAll(findAll(TableSourcesResultsView.class));
				table.removeAll(before);
				return !table.isEmpty();
			}
		});
		return table.get(0);
	}

	private static void command(final String command) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				// The frame's menu bar must be a MenuBar; the event carries the command string as
				// its action command.
				MenuBar bar = (MenuBar) ui.getAssociatedFrame().getJMenuBar();
				bar.actionPerformed(new ActionEvent(bar, ActionEvent.ACTION_PERFORMED, command));
				return null;
			}
		});
	}

	private static void useBox() throws Exception {
		// Box is chosen first and equatorial coordinates second, so the box fields shown are the
		// RA and DEC ones the error messages name.
		click(buttonIn(find(view, GeometryView.class).get(0), "Box"));
		select(find(find(view, GeometryView.class).get(0), JComboBox.class).get(0), CoordinatesType.EQUATORIAL);
	}

	private static void selectTab(final int index) throws Exception {
		// Sets the selected tab of the search view's first tabbed pane, on the event thread.
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				find(view, JTabbedPane.class).get(0).setSelectedIndex(index);
				return null;
			}
		});
	}

	private static String selectedTab() throws Exception {
		// Title of the selected tab of the view's first tabbed pane.
		return onEdt(new Callable<String>() {
			public String call() throws Exception {
				JTabbedPane tabs = find(view, JTabbedPane.class).get(0);
				return tabs.getTitleAt(tabs.getSelectedIndex());
			}
		});
	}

	private static void select(final JComboBox combo, final Object item) throws Exception {
		// For a non-editable combo, Swing ignores setSelectedItem with an item not in its list, so
		// a wrong item leaves the selection unchanged.
		onEdt(new Callable<Void>() {
			public Void call() {
				combo.setSelectedItem(item);
				return null;
			}
		});
	}

	private static void type(final JTextField field, final String text) throws Exception {
		// Only sets the text; callers wait for its effect through expectError or runQuery.
		onEdt(new Callable<Void>() {
			public Void call() {
				field.setText(text);
				return null;
			}
		});
	}

	private static List<Boolean> marked(final List<JTextField> fields) throws Exception {
		// Compares the backgrounds of the first two fields with the error colour; callers pass
		// exactly the two range fields.
		return onEdt(new Callable<List<Boolean>>() {
			public List<Boolean> call() {
				return Arrays.asList(Constants.ERROR_COLOR.equals(fields.get(0).getBackground()), Constants.ERROR_COLOR.equals(fields.get(1)
						.getBackground()));
			}
		});
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list.
	 */
	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	/** The texts of the labels and buttons under the component that start with the prefix, in order. */
	private static List<String> names(Component root, String prefix) throws Exception {
		List<String> names = new ArrayList<String>();
		for (String text : texts(root)) {
			// Labels and buttons may have null text; those are skipped.
			if (text != null && text.startsWith(prefix)) {
				names.add(text);
			}
		}
		return names;
	}

	/**
	 * Texts of showing labels and buttons under the root, depth-first with parents first; entries
	 * may be null.
	 */
	private static List<String> texts(Component root) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (Component c : find(root, Component.class)) {
			if (c instanceof JLabel || c instanceof AbstractButton) {
				texts.add(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText());
			}
		}
		return texts;
	}

	/**
	 * First button whose text or tooltip matches; throws IndexOutOfBoundsException when none does.
	 */
	private static AbstractButton buttonIn(Component root, String text) throws Exception {
		return buttonsIn(root, text).get(0);
	}

	private static List<AbstractButton> buttonsIn(Component root, String text) throws Exception {
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		// A button matches on its visible text or on its tooltip, which is how icon-only buttons
		// such as the details buttons are found.
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
				buttons.add(b);
			}
		}
		return buttons;
	}

	/** The showing components of the type under the component, in order. */
	private static <T extends Component> List<T> find(final Component root, final Class<T> type) throws Exception {
		// The walk runs on the event thread, as Swing requires for reading components.
		return onEdt(new Callable<List<T>>() {
			public List<T> call() {
				List<T> found = new ArrayList<T>();
				collect(root, type, found);
				return found;
			}
		});
	}

	/**
	 * Depth-first with each parent before its children. A component that isn't showing is skipped,
	 * and its children aren't showing either, so a hidden subtree contributes nothing.
	 */
	private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c) && c.isShowing()) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, found);
			}
		}
	}
}
