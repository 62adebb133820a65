/* Stand-in for the archive UI framework's ViewUtils: borders, row colours, scroll wrappers and image loading. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.helper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import com.jgoodies.forms.factories.Borders;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.ScrollableSizeHint;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

/** View helpers. Row colours come from the UIManager keys set by UIConfig.applyUIColors(). */
public final class ViewUtils {

	private static final UIConfig.ColorsArchiveModel DEFAULTS = new UIConfig.ColorsArchiveModel();

	private ViewUtils() {
	}

	/** Returns the default empty border. */
	public static Border createDefaultBorder() {
		return Borders.DLU4_BORDER;
	}

	/** Returns a titled panel border. */
	public static Border createPanelBorder(String title) {
		return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(getDark()), title);
	}

	/** Returns a thin titled border in a smaller plain variant of the font. */
	public static Border createThinPanelBorder(Font font, String title) {
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(getDark(), 1), title);
		if (font != null) {
			border.setTitleFont(font.deriveFont(Font.PLAIN, Math.max(9f, font.getSize2D() - 1)));
		}
		return border;
	}

	/** Returns the background of the row with this index (alternating by parity). */
	public static Color getColorBackgroundItemPanel(int index) {
		return index % 2 == 0 ? getPyjamas(UIConfig.PYJAMAS0_KEY, DEFAULTS.getPyjamas0()) : getPyjamas(UIConfig.PYJAMAS1_KEY, DEFAULTS.getPyjamas1());
	}

	/** Returns the other colour of the row's pair. */
	public static Color getRevertColorBackgroundItemPanel(int index) {
		return getColorBackgroundItemPanel(index + 1);
	}

	/** Wraps the panel in a scroll pane, scrolling sideways when narrower than the panel. */
	public static Component getScrollablePanel(JPanel panel) {
		if (panel instanceof JXPanel) {
			((JXPanel) panel).setScrollableWidthHint(ScrollableSizeHint.HORIZONTAL_STRETCH);
		}
		JScrollPane scroll = new JScrollPane(panel);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		scroll.getHorizontalScrollBar().setUnitIncrement(16);
		return scroll;
	}

	/** Loads the image of the URL (with credentials if user is given) in the background and shows it in the label, scaled to fit maxSize if given. */
	public static void loadImageInto(final JLabel label, final String url, final String user, final String password, final Dimension maxSize) {
		label.setIcon(null);
		label.setText("Loading...");
		Thread loader = new Thread(new Runnable() {
			public void run() {
				ImageIcon icon = null;
				try {
					InputStream in = Utils.openConnection(url, user, password).getInputStream();
					try {
						BufferedImage image = ImageIO.read(in);
						if (image != null) {
							icon = new ImageIcon(scale(image, maxSize));
						}
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Utils.getLogger(ViewUtils.class).warn("[ViewUtils.loadImageInto] Cannot load " + url + ": " + e.getMessage());
				}
				final ImageIcon loaded = icon;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						label.setText(loaded == null ? "No image" : null);
						label.setIcon(loaded);
					}
				});
			}
		}, "image-loader");
		loader.setDaemon(true);
		loader.start();
	}

	/** Scales the image down to fit the size, keeping its proportions. */
	private static Image scale(BufferedImage image, Dimension maxSize) {
		if (maxSize == null || image.getWidth() <= maxSize.width && image.getHeight() <= maxSize.height) {
			return image;
		}
		double ratio = Math.min(maxSize.getWidth() / image.getWidth(), maxSize.getHeight() / image.getHeight());
		return image.getScaledInstance(Math.max(1, (int) (image.getWidth() * ratio)), Math.max(1, (int) (image.getHeight() * ratio)), Image.SCALE_SMOOTH);
	}

	/** Returns the dark tone of the palette. */
	private static Color getDark() {
		return DEFAULTS.getDark();
	}

	/** Returns the UIManager colour of the key, or the default. */
	private static Color getPyjamas(String key, Color fallback) {
		Color color = UIManager.getColor(key);
		return color != null ? color : fallback;
	}
}
