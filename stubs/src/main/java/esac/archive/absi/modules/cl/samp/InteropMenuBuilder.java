/* Stand-in for the archive UI framework's InteropMenuBuilder: one SAMP menu made of blocks. */
package esac.archive.absi.modules.cl.samp;

import java.util.List;

import javax.swing.JMenu;

import org.astrogrid.samp.gui.GuiHubConnector;

/** A menu holding the SAMP blocks (registration, status), which act on the connector, separated from each other. */
public class InteropMenuBuilder extends JMenu {

	private static final long serialVersionUID = 1L;

	/** Builds the menu with the title and one submenu per block. */
	public InteropMenuBuilder(String title, GuiHubConnector interop, List<JMenu> blocks) {
		super(title);
		for (int i = 0; i < blocks.size(); i++) {
			if (i > 0) {
				addSeparator();
			}
			add(blocks.get(i));
		}
	}
}
