/*
 * Supplies the client's Swing appearance through one shared instance. One method builds an
 * InfoNode look and feel whose theme uses the archive colour palette and a font loaded from the
 * classpath. Another writes palette colours into the UIManager defaults for menus, tabs, task
 * panes and scroll bars. Both take their colours from the base configuration's getColorsArchive.
 * Components read UIManager defaults when they install their UI, so applyUIColors affects
 * components whose UI is installed after it runs.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.pla.cl.ui.helper.Constants;

import java.awt.Font;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import net.infonode.gui.laf.InfoNodeLookAndFeel;
import net.infonode.gui.laf.InfoNodeLookAndFeelTheme;

import org.apache.log4j.Logger;

/**
 * Singleton providing the look and feel and the UI colours of the PLA client.
 */
public final class UIPlaConfig extends UIConfig{


	/**
	 * Private, so INSTANCE is the only object of this class.
	 */
	private UIPlaConfig(){}
	
	private static final Logger logger =
		Utils.getLogger(UIPlaConfig.class);

	// Singleton instantiation
	public static UIPlaConfig INSTANCE = new UIPlaConfig();

	public LookAndFeel getSelectedLookAndFeel(){
		// InfoNode Theme configuration

		Font plaFont = null;
		// The font is read from a classpath resource, and try-with-resources closes the stream
		// whether or not font creation succeeds.
		try (InputStream myStream = new BufferedInputStream(
					UIPlaConfig.class.getClassLoader().getResourceAsStream(Constants.ESA_FONT_REG))) {
			plaFont = Font.createFont(Font.TRUETYPE_FONT, myStream);
			// Font.createFont returns a 1-point font, so the font is derived at the size in the
			// "font.size" property, parsed as a float; for example, "12" gives a 12-point font.
			plaFont = plaFont.deriveFont(Float.parseFloat(Utils.getProperty("font.size").toString()));
		} catch (Exception e) {
			// Any failure, including a missing resource or a missing or unparseable size, is
			// reported to the console and the log, and the look and feel is still built. If only
			// the size step fails, plaFont still holds the font created on the line before and is
			// applied below.
			System.out.println("[UIPlaConfig] Exception reading Esa Font file: " + e);
			logger.error("[UIPlaConfig] Exception reading Esa Font file", e);
		} 

		ColorsArchiveModel colors = getColorsArchive();
		// The theme's colours come from the palette's pale, dark and medium shades plus a fixed
		// neutral colour constant.
		InfoNodeLookAndFeelTheme theme = 
				new InfoNodeLookAndFeelTheme("Pla Theme",
						colors.getPale(),
						colors.getDark(),
						colors.getPale(),
						Constants.ESA_COLOR_NEUTRAL_85BLACK,
						colors.getMedium(),
						colors.getPale(),
						0.8);
		// Keep the theme's default font if the ESA font could not be loaded
		if (plaFont != null) {
			theme.setFont(new FontUIResource(plaFont));
		}
		return new InfoNodeLookAndFeel(theme);
	}
	
	/**
	 * Fetches the palette once and reuses it for every UIManager entry below.
	 */
	public void applyUIColors(){
		ColorsArchiveModel colors = getColorsArchive();
		// The base defaults are applied first so that the entries below override any key the base
		// also sets.
		super.applyUIColors();

		// Menu bar
		UIManager.put("MenuBar.background", colors.getPale());
		UIManager.put("MenuBar.borderColor", colors.getDark());
		// Menu
		UIManager.put("Menu.foreground", colors.getDark());
		UIManager.put("Menu.background", colors.getPale());
		UIManager.put("Menu.selectionBackground", colors.getDark());
		UIManager.put("Menu.selectionForeground", colors.getPale());
		// Menus get a 15-pixel margin on every side.
		UIManager.put("Menu.margin", new Insets(15, 15, 15, 15));
		// Menu Items
		UIManager.put("MenuItem.foreground", colors.getDark());
		UIManager.put("MenuItem.background", colors.getPale());
		UIManager.put("MenuItem.selectionBackground", colors.getDark());
		UIManager.put("MenuItem.selectionForeground", colors.getPale());
		UIManager.put("MenuItem.disabledForeground", colors.getPyjamas0());
		// Check box Menu Items
		UIManager.put("CheckBoxMenuItem.background", colors.getPale());
		UIManager.put("CheckBoxMenuItem.selectionBackground", colors.getDark());
		UIManager.put("CheckBoxMenuItem.selectionForeground", colors.getPale());
		UIManager.put("CheckBoxMenuItem.foreground", colors.getDark());
		// TABS
		// background
		UIManager.put("TabbedPane.background", colors.getPale());
		// foreground
		UIManager.put("TabbedPane.foreground", colors.getDark());
		// content area color
		UIManager.put("TabbedPane.contentAreaColor", colors.getDark());
		// border around the tabs
		UIManager.put("TabbedPane.highlight", colors.getDark());
		UIManager.put("TabbedPane.light", colors.getDark());
		// color of selected tab
		UIManager.put("TabbedPane.selected", colors.getMedium());
		UIManager.put("TabbedPane.selectedForeground", colors.getPale());
		// color of tab not selected
		UIManager.put("TabbedPane.unselectedBackground", colors.getPale());
		UIManager.put("TabbedPane.tabsOverlapBorder", true);
		UIManager.put("TabbedPane.tabRunOverlay", true);
		// Task pane
		UIManager.put("TaskPane.titleBackgroundGradientStart", colors.getMedium());
		UIManager.put("TaskPane.titleBackgroundGradientEnd", colors.getDark());
		// Scroll bar
		UIManager.put("ScrollBar.background", Constants.ESA_COLOR_NEUTRAL_15BLACK);
	}
}
