package esac.archive.pla.cl.ui.view;

import com.jgoodies.binding.value.ValueModel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.DocumentTO;
import esac.archive.pla.common.model.transferobjects.EventTO;
import esac.archive.pla.common.model.transferobjects.MapTO;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * Stateless Swing helpers that build dialogs, labels, buttons, spinners and lists in the PLA look.
 */
public final class PlaViewUtils {

	private static final Logger logger = Utils.getLogger(PlaViewUtils.class);

	private PlaViewUtils() {
	}

	/** Shows the user text of the exception's message key in an error dialog; never throws. */
	public static void showError(final Exception e, final String title, final Component parent) {
		try {
			String text = PlaUtils.getErrorMessage(e);
			final String message = Utils.isEmpty(text) ? String.valueOf(e) : text;
			Runnable dialog = new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
				}
			};
			if (SwingUtilities.isEventDispatchThread()) {
				dialog.run();
			} else {
				SwingUtilities.invokeLater(dialog);
			}
		} catch (Exception ex) {
			logger.error("[PlaViewUtils.showError] Error showing " + e, ex);
		}
	}

	/** Opens the URL in the desktop browser; a null URL is only logged. */
	public static void showInBrowser(String url, Component parent) {
		if (Utils.isEmpty(url)) {
			logger.warn("[PlaViewUtils.showInBrowser] No URL to open");
			return;
		}
		logger.info("[PlaViewUtils.showInBrowser] Opening " + url);
		try {
			Desktop.getDesktop().browse(new URI(url.trim()));
		} catch (Exception e) {
			logger.error("[PlaViewUtils.showInBrowser] Cannot open " + url, e);
			showError(new UIArchiveException(e, "unexpected.error"), "Open in browser", parent);
		}
	}

	/** A button that opens the wiki page; small gives the compact icon, withText adds the "Wiki" text. */
	public static Component createWikiButton(final UIPla main, final String url, Boolean small, Boolean withText) {
		JButton button = createImageButton(small.booleanValue() ? "wiki_xs.png" : "wiki.png", "Wiki", "Open the wiki page");
		if (withText.booleanValue()) {
			button.setText("Wiki");
		}
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showInBrowser(url, main == null ? null : main.getAssociatedFrame());
			}
		});
		return button;
	}

	/** A help icon that opens the JavaHelp target; without help contents it is shown disabled. */
	public static Component createHelpIcon(String helpTarget) {
		JButton button = createImageButton("help_xs.png", "?", "Help");
		try {
			PlaUtils.getHelpFactory().enableHelpOnButton(button, helpTarget);
		} catch (Exception e) {
			logger.warn("[PlaViewUtils.createHelpIcon] No help for " + helpTarget + ": " + e.getMessage());
			button.setEnabled(false);
		}
		return button;
	}

	/** A spinner over a blank (null) and the attribute's entities, bound to the value model; the listener hears changes after it. */
	public static JSpinner createSpinner(Attribute attr, final ValueModel value, final ComboDataItemModel.IComboRenderer renderer,
			Dimension size, final ChangeListener listener) throws UIArchiveException {
		final List<Object> values = new ArrayList<Object>();
		QueryBean query = new QueryBean();
		query.setOrderByList(new ArrayList<OrderBy>(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(attr)))));
		try {
			query.setSelectionItems(new ArrayList<SelectionItem>(Arrays.asList((SelectionItem) EntityItem.wrapEntity((IEntity) PLAModel.class
					.getField(attr.getEntityName()).get(PLAModel.getInstance())))));
			values.addAll(ActionHandler.doExecuteQueryWithNoLog(query).getResultBeanItems());
		} catch (Exception e) {
			logger.error("[PlaViewUtils.createSpinner] Cannot load the values of " + attr, e);
		}
		values.add(0, "");
		final JSpinner spinner = new JSpinner(new SpinnerListModel(values));
		JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		field.setEditable(false);
		field.setFormatterFactory(new DefaultFormatterFactory(new DefaultFormatter() {
			private static final long serialVersionUID = 1L;

			@Override
			public String valueToString(Object item) {
				return item == null || "".equals(item) ? "" : renderer.getRenderedValue(item);
			}
		}));
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				value.setValue("".equals(spinner.getValue()) ? null : spinner.getValue());
				listener.stateChanged(e);
			}
		});
		value.addValueChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				spinner.setValue(values.contains(evt.getNewValue()) ? evt.getNewValue() : "");
			}
		});
		if (values.contains(value.getValue())) {
			spinner.setValue(value.getValue());
		}
		spinner.setPreferredSize(size);
		return spinner;
	}

	/** A single-selection list whose selection is written into the value model; refilled later by ComboDataHandler. */
	public static JList createJList(String comboDataKey, boolean addAll, ValueModel selection) throws UIArchiveException {
		DefaultListModel model = new DefaultListModel();
		if (addAll) {
			model.addElement("All");
		}
		JList list = new JList(model);
		list.setName(comboDataKey);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(PlaUtils.createDefSelectionListenerForJlist(selection));
		return list;
	}

	/** The event's subtypes (flags) as a row of labels. */
	public static Component createSubTypesComponent(Collection<?> eventFlags, EventTO event) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
		for (Object flag : eventFlags) {
			panel.add(new JLabel(String.valueOf(flag)));
		}
		return panel;
	}

	/** A read-only, scrollable, wrapped text area of the given size with the row's alternating background. */
	public static Component createGenericTextPanel(String text, int rowIndex, Dimension size) {
		JTextArea area = new JTextArea(text == null ? "" : text);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setCaretPosition(0);
		area.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(rowIndex));
		JScrollPane scroll = new JScrollPane(area);
		scroll.setPreferredSize(size);
		return scroll;
	}

	/** The products a document is attached to (the maps or source lists of its extra data), or "None". */
	public static Component createDocAssociatedItems(DocumentTO doc) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		List<String> names = new ArrayList<String>();
		for (Object value : doc.getAttributes().values()) {
			if (value instanceof ResultBean) {
				for (IResultBeanItem item : ((ResultBean) value).getResultBeanItems()) {
					names.add(item instanceof MapTO ? ((MapTO) item).getMapId() : String.valueOf(item));
				}
			} else if (value instanceof MapTO) {
				names.add(((MapTO) value).getMapId());
			}
		}
		panel.add(new JLabel(names.isEmpty() ? "None" : PlaUtils.createSerializedArray(names.toArray(), ", ")));
		return panel;
	}

	/** A bold label in the given colour; a null text gives an empty label. */
	public static JLabel createColouredBoldLabelL(String text, Color colour) {
		JLabel label = new JLabel(text == null ? "" : text);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setForeground(colour);
		return label;
	}

	/** A small button that collapses and expands the pane. */
	public static Component createCollapsibledButton(JXCollapsiblePane pane) {
		JButton button = new JButton(pane.getActionMap().get(JXCollapsiblePane.TOGGLE_ACTION));
		button.getAction().putValue(JXCollapsiblePane.EXPAND_ICON, UIManager.getIcon("Tree.collapsedIcon"));
		button.getAction().putValue(JXCollapsiblePane.COLLAPSE_ICON, UIManager.getIcon("Tree.expandedIcon"));
		button.setText("");
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		return button;
	}

	/** A label in the PLA medium colour with an optional tooltip. */
	public static Component createColouredLabel(String text, String toolTip) {
		JLabel label = new JLabel(text);
		label.setForeground(UIManager.getColor("Label.foreground"));
		label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		label.setToolTipText(toolTip);
		return label;
	}

	/**
	 * A SAMP menu sending FITS files: postcard URLs (Strings) or map items (retrieved now); image selects
	 * image.load.fits, else table.load.fits.
	 */
	public static MessageSenderMenu createSendFitsFilesMessageMenu(UIPla main, List<Object> selected, boolean image, String label) {
		return createSendMessageMenu(main, image ? "image.load.fits" : "table.load.fits", selected, label);
	}

	/** A SAMP menu sending one mtype message per URL (String) or result item (its data URL is retrieved now). */
	public static MessageSenderMenu createSendMessageMenu(UIPla main, String mtype, List<Object> selected, String label) {
		List<Map> params = new ArrayList<Map>();
		for (Object item : selected) {
			try {
				String url = item instanceof ResultBeanItem ? retrieveUrl(main, (ResultBeanItem) item) : String.valueOf(item);
				Map<String, String> param = new HashMap<String, String>();
				param.put("url", url);
				param.put("name", url.substring(url.lastIndexOf('/') + 1));
				params.add(param);
			} catch (UIArchiveException e) {
				logger.error("[PlaViewUtils.createSendMessageMenu] No data URL for " + item, e);
			}
		}
		return new MessageSenderMenu(main.getInterop(), label, mtype, params);
	}

	/** Retrieves the data URL of a product at its own level. */
	private static String retrieveUrl(UIPla main, ResultBeanItem item) throws UIArchiveException {
		RetrievalBean bean = new RetrievalBean();
		bean.addRetrievalElement(AbstractResultContentsView.createDefaultRetrievalElement(item, null));
		return ActionHandler.doRetrieveData(bean, main.getCurrentUser());
	}

	/** The PLA frame icon. */
	public static ImageIcon getDefaultFrameIcon() {
		return PlaUtils.readImageIcon("pla_icon.png");
	}

	/** A button showing the classpath image, or the text when the image is missing. */
	static JButton createImageButton(String image, String text, String toolTip) {
		ImageIcon icon = PlaUtils.readImageIcon(image);
		JButton button = icon == null ? new JButton(text) : new JButton(icon);
		button.setToolTipText(toolTip);
		button.setMargin(new java.awt.Insets(0, 2, 0, 2));
		button.setBorder(icon == null ? button.getBorder() : BorderFactory.createEmptyBorder(1, 1, 1, 1));
		button.setContentAreaFilled(icon == null);
		return button;
	}
}
