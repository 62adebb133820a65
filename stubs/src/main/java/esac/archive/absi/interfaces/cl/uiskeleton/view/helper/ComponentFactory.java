/* Stand-in for the archive UI framework's ComponentFactory: labels, bound inputs and reflective buttons. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.helper;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

/**
 * Creates the components of the views. Button actions are callbacks by method name: a click calls the target's
 * public method of that name whose parameters accept (ActionEvent, args...), found by reflection at call time.
 */
public final class ComponentFactory {

	private ComponentFactory() {
	}

	/** Creates a label. */
	public static JLabel createLabel(String text) {
		return new JLabel(text);
	}

	/** Creates a label with a tool tip. */
	public static JLabel createLabel(String text, String toolTip) {
		JLabel label = new JLabel(text);
		label.setToolTipText(toolTip);
		return label;
	}

	/** Creates an italic label. */
	public static JLabel createItalicLabel(String text) {
		return styled(new JLabel(text), Font.ITALIC);
	}

	/** Creates a bold italic label. */
	public static JLabel createBoldItalicLabel(String text) {
		return styled(new JLabel(text), Font.BOLD | Font.ITALIC);
	}

	/** Creates a text field bound to the value model, committing on every edit. */
	public static JTextField createTextField(ValueModel value) {
		return BasicComponentFactory.createTextField(value, false);
	}

	/** Creates a password field bound to the value model, committing on every edit. */
	public static JPasswordField createPasswordField(ValueModel value) {
		return BasicComponentFactory.createPasswordField(value, false);
	}

	/** Creates a radio button selected when the value model holds the choice. */
	public static JRadioButton createRadioButton(ValueModel value, Object choice, String text) {
		return BasicComponentFactory.createRadioButton(value, choice, text);
	}

	/** Creates a combo box bound to the selection in list. */
	public static JComboBox createComboBox(SelectionInList selection) {
		return BasicComponentFactory.createComboBox(selection);
	}

	/** Creates a combo box of the values, each shown with the label of the same index, bound to the selection. */
	public static JComboBox createComboBox(final Object[] values, final String[] labels, ValueModel selection) {
		return BasicComponentFactory.createComboBox(new SelectionInList(values, selection), new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
				Object shown = value;
				for (int i = 0; labels != null && i < values.length && i < labels.length; i++) {
					if (values[i] == null ? value == null : values[i].equals(value)) {
						shown = labels[i];
					}
				}
				return super.getListCellRendererComponent(list, shown, index, selected, focus);
			}
		});
	}

	/** Wraps a list in a scroll pane showing the given number of rows. */
	public static Component createScrollList(JList list, int visibleRows) {
		list.setVisibleRowCount(visibleRows);
		return new JScrollPane(list);
	}

	/** Creates an icon button without action. */
	public static JButton createIconButton(String iconPath, String toolTip) {
		return createIconButton(iconPath, toolTip, null, null);
	}

	/** Creates an icon button calling target.method(ActionEvent). */
	public static JButton createIconButton(String iconPath, String toolTip, Object target, String method) {
		return (JButton) createIconButton(iconPath, null, null, toolTip, target, method, null);
	}

	/** Creates an icon button (altIconPath: disabled icon) calling target.method(ActionEvent, args...); no action if target or method is null. */
	public static JComponent createIconButton(String iconPath, String altIconPath, String text, String toolTip, Object target, String method,
			Object[] args) {
		JButton button = createButton(iconPath, altIconPath, text, toolTip);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		addAction(button, target, method, args);
		return button;
	}

	/** Creates a bordered icon button calling target.method(ActionEvent) on click and target.method(KeyEvent) on Enter. */
	public static JButton createBorderIconButtonWithKeyAndActionListeners(String iconPath, String text, String toolTip, Object target, String method) {
		JButton button = createButton(iconPath, null, text, toolTip);
		if (target != null && method != null) {
			Utils.addKeyAndActionListeners(button, target, method);
		}
		return button;
	}

	/** Creates a button with the icon, falling back to the text (or the tool tip) when the icon is missing. */
	private static JButton createButton(String iconPath, String altIconPath, String text, String toolTip) {
		JButton button = new JButton(Utils.isEmpty(text) ? null : text);
		ImageIcon icon = loadIcon(iconPath);
		if (icon != null) {
			button.setIcon(icon);
			ImageIcon alt = loadIcon(altIconPath);
			if (alt != null) {
				button.setDisabledIcon(alt);
			}
		} else if (Utils.isEmpty(text)) {
			button.setText(Utils.isEmpty(toolTip) ? "?" : toolTip);
		}
		button.setToolTipText(toolTip);
		return button;
	}

	/** Loads an icon from a classpath path, or returns null. */
	private static ImageIcon loadIcon(String path) {
		if (Utils.isEmpty(path)) {
			return null;
		}
		URL url = ComponentFactory.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
		return url == null ? null : new ImageIcon(url);
	}

	/** Adds an action listener calling target.method(ActionEvent, args...). */
	private static void addAction(JButton button, Object target, String method, Object[] args) {
		if (target != null && method != null) {
			button.addActionListener((ActionListener) ProxyListener.makeProxy(target, method, ActionListener.class, args));
		}
	}

	/** Derives the label's font with the style. */
	private static JLabel styled(JLabel label, int style) {
		label.setFont(label.getFont().deriveFont(style));
		return label;
	}
}
