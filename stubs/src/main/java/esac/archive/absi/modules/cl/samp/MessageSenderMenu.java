/* Stand-in for the archive UI framework's MessageSenderMenu: a "send to" menu of SAMP clients over JSAMP. */
package esac.archive.absi.modules.cl.samp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Message;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.SampException;
import org.astrogrid.samp.gui.GuiHubConnector;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

/**
 * One item per client subscribed to the message type, plus one for all of them when there are several; choosing one
 * sends that client a notification of the type for each parameter map.
 */
public class MessageSenderMenu extends JMenu {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Utils.getLogger(MessageSenderMenu.class);

	private final GuiHubConnector interop;
	private final String mtype;
	private final List<Map> paramsList;
	private final List<JMenuItem> menuItems = new ArrayList<JMenuItem>();

	/** Builds the menu titled title (which also starts each item's text) sending mtype messages with the params. */
	public MessageSenderMenu(GuiHubConnector interop, String title, String mtype, List<Map> paramsList) {
		super(title);
		this.interop = interop;
		this.mtype = mtype;
		this.paramsList = paramsList;
		reconfigureMenu();
	}

	/** Rebuilds the items from the clients that the hub reports as subscribed to the message type. */
	public void reconfigureMenu() {
		removeAll();
		menuItems.clear();
		try {
			HubConnection connection = interop.isConnected() ? interop.getConnection() : null;
			if (connection != null) {
				for (Object id : connection.getSubscribedClients(mtype).keySet()) {
					String name = InteropStatusMenu.getClientName(connection.getMetadata((String) id), (String) id);
					menuItems.add(createItem(getText() + " " + name, (String) id));
				}
			}
		} catch (SampException e) {
			logger.error("[MessageSenderMenu.reconfigureMenu] Error reading the SAMP clients", e);
		}
		if (menuItems.isEmpty()) {
			JMenuItem none = new JMenuItem(getText() + " (no SAMP application accepts it)");
			none.setEnabled(false);
			menuItems.add(none);
		} else if (menuItems.size() > 1) {
			menuItems.add(createItem(getText() + " all SAMP applications", null));
		}
		for (JMenuItem item : menuItems) {
			add(item);
		}
	}

	/** Returns the items built by the last reconfiguration. */
	public List<JMenuItem> getMenuItems() {
		return menuItems;
	}

	private JMenuItem createItem(String text, final String clientId) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send(clientId);
			}
		});
		return item;
	}

	/** Sends one notification per parameter map to the client, or to all subscribed clients if the id is null. */
	private void send(String clientId) {
		try {
			HubConnection connection = interop.getConnection();
			if (connection == null) {
				throw new SampException("Not registered with a SAMP hub");
			}
			for (Map params : paramsList) {
				Message message = new Message(mtype, params);
				if (clientId == null) {
					connection.notifyAll(message);
				} else {
					connection.notify(clientId, message);
				}
			}
		} catch (SampException e) {
			logger.error("[MessageSenderMenu.send] Error sending " + mtype, e);
			JOptionPane.showMessageDialog(null, "The message could not be sent: " + e.getMessage(), getText(),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
