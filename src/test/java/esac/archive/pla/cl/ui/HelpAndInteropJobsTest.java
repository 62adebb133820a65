/*
 * Exercises help, browser links and SAMP messaging against one client started per class. Before
 * the start, user.home is pointed at a fresh temporary directory and system properties fix the hub
 * profile and the tool launch URLs. Browser hand-offs are observed through a log4j appender on the
 * PlaViewUtils logger that writes into a shared StringWriter. The SAMP tests share one
 * registration: register() clears the received messages on every call but connects the client and
 * a second HubConnector named Viewer only once, and that viewer's handler collects messages for
 * receive() to poll. After the class, every SAMP hub running in the JVM is shut down.
 */
package esac.archive.pla.cl.ui;

import static esac.archive.pla.ClientSupport.button;
import static esac.archive.pla.ClientSupport.click;
import static esac.archive.pla.ClientSupport.findAll;
import static esac.archive.pla.ClientSupport.menuItem;
import static esac.archive.pla.ClientSupport.onEdt;
import static esac.archive.pla.ClientSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.astrogrid.samp.Message;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.client.AbstractMessageHandler;
import org.astrogrid.samp.client.DefaultClientProfile;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.HubConnector;
import org.astrogrid.samp.hub.Hub;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import esac.archive.pla.ClientSupport;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

/**
 * Jobs C1, C2 (help, browser links) and D1, D3, D4 (SAMP, with a private lockfile and an in-process hub).
 */
public class HelpAndInteropJobsTest {

	/**
	 * Captured output of the PlaViewUtils logger; browse() empties it, then searches it for the
	 * opening line.
	 */
	private static final StringWriter log = new StringWriter();
	/**
	 * Messages delivered to the viewer, added from its SAMP handler and iterated by receive()
	 * inside a poll; a copy-on-write list allows both at once.
	 */
	private static final List<Message> received = new CopyOnWriteArrayList<Message>();
	private static UIPla ui;
	/**
	 * Null until the first register() call; once set, later calls skip registration.
	 */
	private static HubConnector viewer;

	@BeforeClass
	public static void startClient() throws Exception {
		// A temporary file is swapped for a directory of the same name, giving the client an empty
		// home, so the standard SAMP lockfile is kept in a private location.
		File home = File.createTempFile("home", "");
		home.delete();
		home.mkdir();
		System.setProperty("user.home", home.getPath());
		// Only the standard hub profile is started by hubs created in this JVM.
		System.setProperty("jsamp.hub.profiles", "std");
		System.setProperty("jnlp.aladin.url", "http://tools.example/aladin.jnlp");
		System.setProperty("jnlp.topcat.url", "http://tools.example/topcat.jnlp");
		Logger.getLogger(PlaViewUtils.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		ui = ClientSupport.start();
	}

	@AfterClass
	public static void stopHub() {
		for (Hub hub : Hub.getRunningHubs()) {
			hub.shutdown();
		}
	}

	/** C1: the Home help button, a help icon and Help > Help contents open the help at their topic. */
	@Test
	public void helpOpensAtItsTopic() throws Exception {
		click(menuItem("View", "Default view"));
		click(button("Go to help panel"));
		waitForTopic("HelpAnchor");
		click(menuItem("Windows", "Time ordered info"));
		// The help icon appears once the Time ordered info window is built; the first button with
		// the tooltip Help is clicked inside the poll itself.
		waitFor("the help icon", () -> {
			for (JButton b : findAll(JButton.class)) {
				if ("Help".equals(b.getToolTipText())) {
					b.doClick();
					return true;
				}
			}
			return false;
		});
		waitForTopic("timeordinf.timefilters");
		click(menuItem("Help", "Help contents"));
		waitForTopic("HelpAnchor");
	}

	/** C2: the wiki button, ES and Launch Aladin / Topcat hand their URLs to the desktop browser. */
	@Test
	public void linksOpenInTheBrowser() throws Exception {
		click(menuItem("View", "Default view"));
		// A URL ending in a newline must end the logged message, since SimpleLayout closes each
		// line after the message; the first URL has no newline, so it only has to appear.
		browse(button("Open the wiki page"), "http://wiki.example/index.php?instance=");
		browse(menuItem("ES", "Launch explanatory supplement"), "http://wiki.example/index.php?title=Main_Page\n");
		browse(menuItem("Interoperability", "Launch Aladin"), "http://tools.example/aladin.jnlp\n");
		browse(menuItem("Interoperability", "Launch Topcat"), "http://tools.example/topcat.jnlp\n");
	}

	/** D1: registering starts a hub when none runs; the status menu shows the registration and the clients. */
	@Test
	public void registersWithAHub() throws Exception {
		register();
		waitFor("the SAMP status", () -> {
			String texts = "";
			// The items of the Status submenu are joined with ";" so that one string can be
			// checked for its first item and for a client line.
			for (MenuElement e : ((JMenu) menuItem("Interoperability", "Interoperability", "Status")).getPopupMenu().getSubElements()) {
				texts += ((JMenuItem) e).getText() + ";";
			}
			return texts.startsWith("jsamp: registered with the SAMP hub;") && texts.contains("Client: Viewer;");
		});
	}

	/** D3: the chosen background image is fetched from the archive and sent to the SAMP clients. */
	@Test
	public void backgroundImageIsSent() throws Exception {
		register();
		JMenuItem item = menuItem("Interoperability", "Background image", "Pixelization of f857 source positions");
		click(item);
		Message image = receive("image.load.fits");
		assertEquals("f857_sources_allsky.png", image.getParam("name"));
		// The sent url must be fetchable, and getContentLength is -1 when the length is unknown,
		// so this also needs a declared, non-empty length.
		assertTrue(new URL((String) image.getParam("url")).openConnection().getContentLength() > 0);
		assertTrue(item.isSelected());
	}

	/** D4: the map results' Send button sends their table; the postcard menu sends the map file. */
	@Test
	public void resultsAndFilesAreSent() throws Exception {
		register();
		click(menuItem("Windows", "Sky maps"));
		click(button("Query"));
		// A plain left press, not a click, opens the send menu of the results.
		press(button("Send selected results to..."), false);
		click(button("Send table to Viewer"));
		// The table reaches the viewer as a file URL, whose contents are read as UTF-8.
		String table = new String(Files.readAllBytes(Paths.get(new URL((String) receive("table.load.votable").getParam("url")).toURI())), "UTF-8");
		assertTrue(table, table.contains("<TD>COM_CompMap_CMB-smica_2048_R1.20.fits</TD>"));
		click(button("Show the details and postcards of the map"));
		final AtomicReference<JLabel> postcard = new AtomicReference<JLabel>();
		waitFor("a postcard", () -> {
			for (JLabel l : findAll(JLabel.class)) {
				// The postcard is a label with a tooltip starting with http; when several match,
				// the last one found is kept.
				if (l.getToolTipText() != null && l.getToolTipText().startsWith("http")) {
					postcard.set(l);
				}
			}
			return postcard.get() != null;
		});
		// A press flagged as a popup trigger opens the postcard's menu.
		press(postcard.get(), true);
		click(button("Send file to Viewer"));
		String url = (String) receive("image.load.fits").getParam("url");
		assertTrue(url, url.endsWith("/COM_CompMap_CMB-smica_2048_R1.20.fits"));
	}

	private static void waitForTopic(final String id) throws Exception {
		// Polls every help viewer for a current ID equal to the topic; a viewer with no current ID
		// is skipped.
		waitFor("the help at " + id, () -> {
			for (JHelp help : findAll(JHelp.class)) {
				if (help.getModel().getCurrentID() != null && id.equals(help.getModel().getCurrentID().id)) {
					return true;
				}
			}
			return false;
		});
	}

	/** Starts the job and waits for the URL to be handed to the browser (an error dialog follows where none can open). */
	private static void browse(AbstractButton start, final String url) throws Exception {
		// Emptying the log first stops a line from an earlier job from satisfying the wait.
		log.getBuffer().setLength(0);
		click(start);
		waitFor("opening " + url, () -> log.toString().contains("Opening " + url));
		// Without browse support the client shows an error dialog titled Open in browser, which is
		// disposed here so it doesn't cover later tests.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			final JDialog error = ClientSupport.dialog("Open in browser");
			onEdt(() -> {
				error.dispose();
				return null;
			});
		}
	}

	/** Registers through the menu, starting the internal hub the client offers; then registers the viewer client. */
	private static synchronized void register() throws Exception {
		// Cleared on every call so receive() sees only messages sent after it, even when
		// registration is skipped.
		received.clear();
		if (viewer != null) {
			return;
		}
		// With no hub running, the client shows a No Hub dialog offering to start its own; the
		// dialog must appear before its button can be clicked.
		click(menuItem("Interoperability", "Interoperability", "Registration", "Register with Hub"));
		ClientSupport.dialog("No Hub");
		click(button("Start internal hub"));
		waitFor("the registration", () -> ui.getInterop().isConnected());
		// A second client connects through the same standard profile and declares the name that
		// the status menu and the Send buttons show.
		viewer = new HubConnector(DefaultClientProfile.getProfile());
		Metadata meta = new Metadata();
		meta.setName("Viewer");
		viewer.declareMetadata(meta);
		// Only these two message types are handled; processCall stores the message and returns
		// null as the response map.
		viewer.addMessageHandler(new AbstractMessageHandler(new String[] { "image.load.fits", "table.load.votable" }) {
			public Map processCall(HubConnection connection, String sender, Message message) {
				received.add(message);
				return null;
			}
		});
		// computeSubscriptions derives the subscriptions from the added handler, so they must be
		// declared after it; setActive then connects to the hub.
		viewer.declareSubscriptions(viewer.computeSubscriptions());
		viewer.setActive(true);
		waitFor("the viewer", () -> viewer.isConnected());
	}

	private static Message receive(final String mtype) throws Exception {
		// Returns the last received message of the type, waiting until at least one has arrived.
		final AtomicReference<Message> message = new AtomicReference<Message>();
		waitFor(mtype, () -> {
			for (Message m : received) {
				if (mtype.equals(m.getMType())) {
					message.set(m);
				}
			}
			return message.get() != null;
		});
		return message.get();
	}

	private static void press(final Component c, final boolean popup) throws Exception {
		onEdt(() -> {
			// A synthetic press at (4, 4): popup picks the right button and sets the popup-trigger
			// flag, otherwise it is a left press.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 4, 4, 1, popup,
					popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
			return null;
		});
	}
}
