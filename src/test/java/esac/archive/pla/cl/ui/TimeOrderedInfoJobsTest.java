/*
 * Exercises the search tabs of the Time ordered info window (POSH, Operational files, Ancillary
 * data, Time-ordered data): filling fields, stepping the time-filter spinners and ring lists,
 * validation messages that disable the query, and the results tabs that queries open. Each test
 * begins with open, which calls ClientSupport.start, brings the window forward, clears the form
 * and selects the tab. Components are found by walking Container children (in), and shown also
 * drops those inside the time filter or not on screen. A query is judged by a new results tab
 * whose label reads like "name (n)" and by the expected label texts appearing.
 */
package esac.archive.pla.cl.ui;

import static esac.archive.pla.ClientSupport.button;
import static esac.archive.pla.ClientSupport.click;
import static esac.archive.pla.ClientSupport.dialog;
import static esac.archive.pla.ClientSupport.findAll;
import static esac.archive.pla.ClientSupport.onEdt;
import static esac.archive.pla.ClientSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.DateRangeItem;
import esac.archive.pla.ClientSupport;
import esac.archive.pla.cl.ui.view.component.TimeFilterItem;
import esac.archive.pla.cl.ui.view.component.TitledPanel;
import esac.archive.pla.cl.ui.view.search.TimeOrderedInfoSearchView;
import esac.archive.pla.cl.ui.view.search.TimelinesSearchView;
import esac.archive.pla.common.model.transferobjects.RingTO;

/**
 * The jobs of the "Time ordered info" window (E8 to E14) and the rules they rest on, on the running client.
 */
public class TimeOrderedInfoJobsTest {

	/**
	 * E8: Clear empties the form; Cancel, once confirmed, stops a running query without results or error. Query stays disabled
	 * while the query runs, whatever is cleared or typed, and after it while a field is invalid.
	 */
	@Test
	public void runClearAndCancelQuery() throws Exception {
		open("POSH");
		type(TimeOrderedInfoSearchView.class, 0, "1004");
		// After only the start spinner is stepped, the end date stays empty, so dates() ends with
		// "/".
		spin(0, 2);
		assertEquals("2009-08-13 00:00:00/", dates());
		spin(1, 3);
		openRings("00092-0001");
		assertEquals("2009-08-13 00:00:00/2009-08-15 00:00:00", dates());
		click(button("Clear form"));
		waitFor("a clear form", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The form counts as cleared when the first visible field is empty and the first
				// spinner holds "".
				return shown(TimeOrderedInfoSearchView.class, JTextField.class).get(0).getText().isEmpty() && "".equals(spinners().get(0).getValue());
			}
		});
		assertEquals("/", dates());
		// The service URL is saved so the finally block can put it back.
		String url = System.getProperty("pla.service.url");
		// A listening socket on a free port that never reads or replies keeps the query running,
		// so its running state can be seen and cancelled.
		ServerSocket silent = new ServerSocket(0);
		System.setProperty("pla.service.url", "http://localhost:" + silent.getLocalPort() + "/pla");
		try {
			click(button("Execute query"));
			// While the query runs, Cancel task is enabled and Execute query is disabled.
			waitFor("Query disabled while the query runs", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return queryButton("Cancel task").isEnabled() && !queryButton("Execute query").isEnabled();
				}
			});
			click(button("Clear form"));
			assertFalse("Query enabled by Clear during the query", onEdt(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return queryButton("Execute query").isEnabled();
				}
			}));
			// An invalid number typed during the query; its validation message is checked after
			// the cancel.
			type(TimeOrderedInfoSearchView.class, 0, "4.2");
			click(button("Cancel task"));
			final JDialog confirm = dialog("Cancel query");
			click(button("Yes"));
			waitFor("the confirmation closed", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return !confirm.isShowing();
				}
			});
		} finally {
			// The socket is closed and the URL restored even if a step fails, so later queries
			// reach the usual service.
			silent.close();
			System.setProperty("pla.service.url", url);
		}
		waitFor("the query stopped", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !queryButton("Cancel task").isEnabled();
			}
		});
		// After the cancel, the invalid id still keeps Execute query disabled.
		refused("POSH event.Event ID invalid number");
		// An empty id is valid again, which must re-enable Execute query.
		type(TimeOrderedInfoSearchView.class, 0, "");
		waitFor("Query enabled", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return queryButton("Execute query").isEnabled();
			}
		});
		// The cancelled query must not have produced a results tab.
		assertFalse(labels().contains("4 result(s)"));
	}

	/** E9: OD, pointing (ring lists from the server), survey and date ranges set the dates the query uses. */
	@Test
	public void setTimeFilter() throws Exception {
		open("Operational files");
		spin(0, 4);
		spin(1, 5);
		assertEquals("2010-02-17 00:00:00/2010-02-19 00:00:00", dates());
		// Selecting ring index 1 moves the start from 2010-02-17 00:00:00 to 12:00:00 on the same
		// day, and the end date stays as it was.
		final JList start = openRings("00280-0001");
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				assertEquals("00280-0002", ((RingTO) start.getModel().getElementAt(1)).getPref());
				start.setSelectedIndex(1);
				return null;
			}
		});
		assertEquals("2010-02-17 12:00:00/2010-02-19 00:00:00", dates());
		// Clicking the ring panel's first button again puts the start back at the OD's first
		// moment.
		click(in(ringPanel(), AbstractButton.class).get(0));
		waitFor("the OD dates", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return dates().startsWith("2010-02-17 00:00:00");
			}
		});
		// Spinners 2 and 3 are the survey start and end, active after this radio choice.
		radio("Survey range");
		spin(2, 1);
		spin(3, 1);
		assertEquals("2009-08-12 00:00:00/2010-02-14 00:00:00", dates());
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				// A start date typed straight into the date field must still give one result.
				in(findAll(DateRangeItem.class).get(0), JTextField.class).get(0).setText("2009-08-14 00:00:00");
				return null;
			}
		});
		query("HK_HFI_OD0092-0093.fits", "1 result(s)");
	}

	/** A time range running backwards and an event id that is not a number disable the query until mended. */
	@Test
	public void invalidCriteriaDisableTheQuery() throws Exception {
		open("POSH");
		spin(0, 2);
		spin(1, 1);
		// Start OD two steps up and end OD one step gives an end before the start; one more step
		// on the end makes them equal, which is accepted.
		refused("Time filter.End OD must be equals or greater than Start OD");
		spin(1, 1);
		radio("Survey range");
		spin(2, 2);
		spin(3, 1);
		refused("Time filter.End survey must be equals or greater than Start survey");
		spin(3, 1);
		type(TimeOrderedInfoSearchView.class, 0, "4.2");
		refused("POSH event.Event ID invalid number");
		type(TimeOrderedInfoSearchView.class, 0, "42");
		button("Execute query");
	}

	/** E10 and the authorization of tabs: after a login, timelines of the ODs observing a region. */
	@Test
	public void searchTimelinesAfterLogin() throws Exception {
		open("POSH");
		// Before login the Time-ordered data tab is absent (index -1).
		assertEquals(-1, tabs().indexOfTab("Time-ordered data"));
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				// Fills every text field inside the menu bar: the password field gets the password
				// and the others get the user name.
				for (JTextField field : findAll(JTextField.class)) {
					if (SwingUtilities.getAncestorOfClass(JMenuBar.class, field) != null) {
						field.setText(field instanceof JPasswordField ? "wonderland" : "alice");
					}
				}
				return null;
			}
		});
		click(button("Authenticate"));
		waitFor("the time-ordered data tab", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// After login the tab appears first, at index 0.
				return tabs().indexOfTab("Time-ordered data") == 0;
			}
		});
		open("Time-ordered data");
		type(TimelinesSearchView.class, 0, "Crab");
		type(TimelinesSearchView.class, 1, "1");
		query("LFI_TOI_030_OD0091.fits", "HFI_TOI_100_OD0091.fits", "HFI_TOI_857_OD0281.fits", "3 result(s)");
	}

	/** E11: the POSH events of a type. */
	@Test
	public void searchPoshEvents() throws Exception {
		open("POSH");
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				// Selects the third entry of the first visible combo of the POSH form.
				shown(TimeOrderedInfoSearchView.class, JComboBox.class).get(0).setSelectedIndex(2);
				return null;
			}
		});
		query("1002", "1004", "Anomaly", "2 result(s)");
	}

	/** E12: from a POSH event to the state vectors of its span, and from a state vector back to its events. */
	@Test
	public void drillBetweenEventsAndStateVectors() throws Exception {
		open("POSH");
		type(TimeOrderedInfoSearchView.class, 0, "1001");
		query("1001", "1 result(s)");
		// From the single event, SV opens its state vectors; Events then leads from a state vector
		// back to its event.
		show(button("SV"), "00091-0001", "00091-0002", "2 result(s)");
		show(button("Events"), "1001", "Spin axis manoeuvre", "1 result(s)");
	}

	/** E13: the operational files. */
	@Test
	public void searchOperationalFiles() throws Exception {
		open("Operational files");
		query("HK_LFI_OD0091.fits", "HK_HFI_OD0092-0093.fits", "AHF_OD0280.fits", "3 result(s)");
	}

	/** E14: the ancillary data of a type. */
	@Test
	public void searchAncillaryData() throws Exception {
		open("Ancillary data");
		type(TimeOrderedInfoSearchView.class, 0, "ORBIT");
		query("Orbit_OD0280-0281.fits", "ORBIT", "1 result(s)");
	}

	private static void open(final String tab) throws Exception {
		ClientSupport.start();
		click(ClientSupport.menuItem("Windows", "Time ordered info"));
		click(button("Clear form"));
		waitFor("tab " + tab, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// If the tab is not there yet, indexOfTab gives -1, which clears the selection;
				// getSelectedIndex is then -1 and the wait tries again. The first spinner must
				// also be cleared.
				tabs().setSelectedIndex(tabs().indexOfTab(tab));
				return tabs().getSelectedIndex() >= 0 && spinners().get(0).getValue().equals("");
			}
		});
	}

	private static void query(String... shown) throws Exception {
		show(button("Execute query"), shown);
	}

	/** Clicks the button and waits for a new results tab showing the texts. */
	private static void show(AbstractButton button, final String... shown) throws Exception {
		// Labels are taken before the click, so the new results tab can be told apart.
		final Set<String> before = labels();
		click(button);
		waitFor(Arrays.toString(shown), new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (String label : labels()) {
					// The first label shaped like "name (3)" that was not there before marks the
					// new tab; all expected texts must then be among the labels.
					if (label != null && label.matches(".* \\(\\d+\\)") && !before.contains(label)) {
						return labels().containsAll(Arrays.asList(shown));
					}
				}
				return false;
			}
		});
	}

	private static void refused(final String message) throws Exception {
		waitFor(message, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Refused means the message label is shown and Execute query is disabled.
				return labels().contains(message) && !queryButton("Execute query").isEnabled();
			}
		});
	}

	private static void spin(final int index, final int steps) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				JSpinner spinner = spinners().get(index);
				for (int i = 0; i < steps; i++) {
					// Each step sets the spinner to its next value.
					spinner.setValue(spinner.getNextValue());
				}
				return null;
			}
		});
	}

	private static TitledPanel ringPanel() throws Exception {
		// The first TitledPanel of the first TimeFilterItem holds the ring lists and the button
		// that opens them.
		return in(findAll(TimeFilterItem.class).get(0), TitledPanel.class).get(0);
	}

	private static JList openRings(final String first) throws Exception {
		click(in(ringPanel(), AbstractButton.class).get(0));
		waitFor("the ring lists", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				ListModel rings = in(ringPanel(), JList.class).get(0).getModel();
				// Ready when the start list holds exactly three rings and the first has the
				// expected pref.
				return rings.getSize() == 3 && first.equals(((RingTO) rings.getElementAt(0)).getPref());
			}
		});
		return in(ringPanel(), JList.class).get(0);
	}

	private static void radio(final String text) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				// Clicks every radio button with this text.
				for (JRadioButton radio : findAll(JRadioButton.class)) {
					if (text.equals(radio.getText())) {
						radio.doClick();
					}
				}
				return null;
			}
		});
	}

	private static List<JSpinner> spinners() throws Exception {
		// In tree order: 0 start OD, 1 end OD, 2 start survey, 3 end survey, as the validation
		// messages in invalidCriteriaDisableTheQuery show.
		return in(findAll(TimeFilterItem.class).get(0), JSpinner.class);
	}

	private static JTabbedPane tabs() throws Exception {
		return in(findAll(TimeOrderedInfoSearchView.class).get(0), JTabbedPane.class).get(0);
	}

	private static void type(final Class<? extends Container> view, final int index, final String text) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				shown(view, JTextField.class).get(index).setText(text);
				return null;
			}
		});
	}

	private static <T extends Component> List<T> shown(Class<? extends Container> view, Class<T> type) throws Exception {
		List<T> found = new ArrayList<T>();
		for (T component : in(findAll(view).get(0), type)) {
			// Leaves out components inside the time filter and hidden ones, so indexes count only
			// the visible fields of the current tab.
			if (SwingUtilities.getAncestorOfClass(TimeFilterItem.class, component) == null && component.isShowing()) {
				found.add(component);
			}
		}
		return found;
	}

	private static String dates() throws Exception {
		return onEdt(new Callable<String>() {
			public String call() throws Exception {
				List<JTextField> fields = in(findAll(DateRangeItem.class).get(0), JTextField.class);
				// Start and end date texts joined by "/"; two empty fields give "/".
				return fields.get(0).getText() + "/" + fields.get(1).getText();
			}
		});
	}

	private static AbstractButton queryButton(String toolTip) throws Exception {
		// Query buttons are told apart by their tooltip text.
		for (AbstractButton b : in(findAll(TimeOrderedInfoSearchView.class).get(0), AbstractButton.class)) {
			if (toolTip.equals(b.getToolTipText())) {
				return b;
			}
		}
		throw new AssertionError(toolTip);
	}

	private static Set<String> labels() throws Exception {
		Set<String> texts = new HashSet<String>();
		// A set of every label's text; duplicates collapse and a null text is kept as null.
		for (JLabel label : findAll(JLabel.class)) {
			texts.add(label.getText());
		}
		return texts;
	}

	/**
	 * Unlike all in the other test class, this search does not go into JMenu items.
	 */
	private static <T extends Component> List<T> in(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(in(child, type));
			}
		}
		return found;
	}
}
