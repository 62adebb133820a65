/* Stand-in for the archive UI framework's InteropStatusMenu: SAMP connection status and hub clients over JSAMP. */
package esac.archive.absi.modules.cl.samp;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.astrogrid.samp.Client;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.gui.GuiHubConnector;

/** Shows whether the connector is registered, the clients of the hub, and the hub monitor; kept up to date. */
public class InteropStatusMenu extends JMenu {

	private static final long serialVersionUID = 1L;

	private final GuiHubConnector interop;
	private final String name;
	private final Icon icon;
	private final Action monitorAction;

	/** Builds the menu; name labels the connection line, which shows the icon (greyed while not connected). */
	public InteropStatusMenu(GuiHubConnector interop, String name, Icon icon) {
		super("Status");
		setMnemonic('S');
		this.interop = interop;
		this.name = name;
		this.icon = icon;
		this.monitorAction = interop.createShowMonitorAction();
		interop.addConnectionListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				rebuild();
			}
		});
		interop.getClientListModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				rebuild();
			}

			public void intervalRemoved(ListDataEvent e) {
				rebuild();
			}

			public void contentsChanged(ListDataEvent e) {
				rebuild();
			}
		});
		rebuild();
	}

	/** Returns the name declared in the client's metadata, or its id. */
	static String getClientName(Metadata metadata, String id) {
		return (metadata != null && metadata.getName() != null) ? metadata.getName() : id;
	}

	/** Rebuilds the connection line, the client list and the monitor item. */
	private void rebuild() {
		removeAll();
		boolean connected = interop.isConnected();
		JMenuItem status = new JMenuItem(name + (connected ? ": registered with the SAMP hub" : ": not registered"), icon);
		status.setEnabled(connected);
		add(status);
		addSeparator();
		ListModel clients = interop.getClientListModel();
		if (clients.getSize() == 0) {
			JMenuItem none = new JMenuItem("No clients");
			none.setEnabled(false);
			add(none);
		}
		for (int i = 0; i < clients.getSize(); i++) {
			Client client = (Client) clients.getElementAt(i);
			add(new JMenuItem("Client: " + getClientName(client.getMetadata(), client.getId())));
		}
		addSeparator();
		add(monitorAction);
	}
}
