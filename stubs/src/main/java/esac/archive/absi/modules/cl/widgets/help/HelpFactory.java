/* Stand-in for the archive UI framework's HelpFactory: JavaHelp access for help menus and help buttons. */
package esac.archive.absi.modules.cl.widgets.help;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.HelpContentsNotFoundException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

/** Loads a JavaHelp help set from the classpath and ties menu items and buttons to its pages. */
public class HelpFactory {

	private static final Logger logger = Utils.getLogger(HelpFactory.class);

	private final HelpSet helpSet;
	private final HelpBroker helpBroker;
	private final String defaultId;
	private final String iconPath;

	private HelpFactory(HelpSet helpSet, String defaultId, String iconPath) {
		this.helpSet = helpSet;
		this.helpBroker = helpSet.createHelpBroker();
		this.defaultId = defaultId;
		this.iconPath = iconPath;
	}

	/**
	 * Loads the named help set through the class loader (this class's if null); defaultId is the page that the
	 * menu item and buttons open, iconPath the classpath path of the menu item's icon.
	 */
	public static HelpFactory getInstance(String helpSetName, String defaultId, String iconPath, ClassLoader loader)
			throws HelpContentsNotFoundException {
		ClassLoader classLoader = (loader != null) ? loader : HelpFactory.class.getClassLoader();
		URL url = HelpSet.findHelpSet(classLoader, helpSetName);
		if (url == null) {
			logger.error("[HelpFactory.getInstance] Help set not found in the classpath: " + helpSetName);
			throw new HelpContentsNotFoundException("missing.help.contents");
		}
		try {
			return new HelpFactory(new HelpSet(classLoader, url), defaultId, iconPath);
		} catch (HelpSetException e) {
			logger.error("[HelpFactory.getInstance] Help set cannot be read: " + url, e);
			throw new HelpContentsNotFoundException(e, "missing.help.contents");
		}
	}

	/** Makes the button open the help at the default page. */
	public void enableHelpOnButton(JButton button) throws HelpContentsNotFoundException {
		enableHelp(button, defaultId);
	}

	/** Makes the button open the help at the page with this help ID; throws if the help map lacks it. */
	public void enableHelpOnButton(JButton button, String helpId) throws HelpContentsNotFoundException {
		enableHelp(button, helpId);
	}

	/** Creates the "Help contents" item, which opens the help at the default page. */
	public JMenuItem createHelpMenuItem() throws HelpContentsNotFoundException {
		URL icon = (iconPath != null) ? HelpFactory.class.getResource(iconPath) : null;
		JMenuItem item = new JMenuItem("Help contents");
		if (icon != null) {
			item.setIcon(new ImageIcon(icon));
		}
		item.setMnemonic('C');
		enableHelp(item, defaultId);
		return item;
	}

	private void enableHelp(AbstractButton button, String helpId) throws HelpContentsNotFoundException {
		if (!helpSet.getCombinedMap().isValidID(helpId, helpSet)) {
			logger.error("[HelpFactory.enableHelp] Help ID not in the help map: " + helpId);
			throw new HelpContentsNotFoundException("missing.help.contents");
		}
		helpBroker.enableHelpOnButton(button, helpId, helpSet);
	}
}
