/* Stand-in for the archive UI framework's RegistrationMenu: SAMP hub registration items over JSAMP. */
package esac.archive.absi.modules.cl.samp;

import java.awt.Frame;

import javax.swing.Action;
import javax.swing.JMenu;

import org.astrogrid.samp.gui.GuiHubConnector;
import org.astrogrid.samp.hub.HubServiceMode;

/** Register or unregister (offering to start a hub if none runs when registering), and start an internal or external hub. */
public class RegistrationMenu extends JMenu {

	private static final long serialVersionUID = 1L;

	/** Builds the items on the connector; parent owns the dialog that offers to start a hub. */
	public RegistrationMenu(GuiHubConnector interop, Frame parent) {
		super("Registration");
		setMnemonic('R');
		Action internalHub = interop.createHubAction(false, HubServiceMode.CLIENT_GUI);
		Action externalHub = interop.createHubAction(true, HubServiceMode.CLIENT_GUI);
		add(interop.createRegisterOrHubAction(parent, new Action[] { internalHub, externalHub }));
		addSeparator();
		add(internalHub);
		add(externalHub);
	}
}
