/* Stand-in for the archive UI framework's ArchiveTable: a table of live cells laid out on a JGoodies Forms grid. */
package esac.archive.absi.modules.cl.widgets.table;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;

/**
 * A header row, then one grid row per data row (cells: null, text or live components) with an optional selection box,
 * each followed by its hidden overview panel, which a click on the row's text toggles. A sortable header calls the
 * container's public doOrderBy(ActionEvent, OrderBy); a selection change calls its doSelectRows(ActionEvent, ArchiveTable).
 */
public class ArchiveTable implements Tabular {

	private static final CellConstraints cc = new CellConstraints();

	private final Object container;
	private final FormLayout layout = new FormLayout();
	private final JPanel panel;
	private JCheckBox allBox;
	private final List<JCheckBox> selectionBoxes = new ArrayList<JCheckBox>();
	private final List<Integer> gridRows = new ArrayList<Integer>();
	private boolean striped = true;

	private final ActionListener selectionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			selectionChanged(e);
		}
	};

	/** Creates a table without order and overview panels; rows get a selection box unless the flag is false. */
	public ArchiveTable(List<TableHeaderModel> titles, List<List<Object>> rows, Object container, Boolean selectable) {
		this(titles, rows, container, null, null, selectable);
	}

	/** Creates a selectable table sorted by orderBy, with one overview panel (or null) per row. */
	public ArchiveTable(List<TableHeaderModel> titles, List<List<Object>> rows, Object container, OrderBy orderBy,
			List<Component> overviewPanels) {
		this(titles, rows, container, orderBy, overviewPanels, null);
	}

	/** Creates a table sorted by orderBy, with overview panels; rows get a selection box unless the flag is false. */
	public ArchiveTable(List<TableHeaderModel> titles, List<List<Object>> rows, Object container, OrderBy orderBy,
			List<Component> overviewPanels, Boolean selectable) {
		this.container = container;
		panel = new JPanel(layout) {
			private static final long serialVersionUID = 1L;

			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintRows(g);
			}
		};
		boolean boxes = (selectable == null) || selectable.booleanValue();
		int[] columns = new int[titles.size()];
		if (boxes) {
			layout.appendColumn(ColumnSpec.decode("pref"));
		}
		for (int i = 0; i < columns.length; i++) {
			if (layout.getColumnCount() > 0) {
				layout.appendColumn(ColumnSpec.decode("3dlu"));
			}
			layout.appendColumn(ColumnSpec.decode(titles.get(i).getColumnSpec()));
			columns[i] = layout.getColumnCount();
		}
		layout.appendRow(RowSpec.decode("pref"));
		if (boxes) {
			allBox = createBox("Select or unselect all rows");
			allBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setAllBoxes(allBox.isSelected());
					selectionChanged(e);
				}
			});
			panel.add(allBox, cc.xy(1, 1));
		}
		for (int i = 0; i < columns.length; i++) {
			panel.add(createHeaderCell(titles.get(i), orderBy), cc.xy(columns[i], 1));
		}
		if (rows == null) {
			return;
		}
		for (int r = 0; r < rows.size(); r++) {
			layout.appendRow(RowSpec.decode("pref"));
			int gridRow = layout.getRowCount();
			gridRows.add(Integer.valueOf(gridRow));
			Component overview = (overviewPanels != null && r < overviewPanels.size()) ? overviewPanels.get(r) : null;
			if (boxes) {
				JCheckBox box = createBox(null);
				box.addActionListener(selectionListener);
				selectionBoxes.add(box);
				panel.add(box, cc.xy(1, gridRow));
			}
			List<Object> row = rows.get(r);
			for (int c = 0; c < row.size() && c < columns.length; c++) {
				Component cell = createCell(row.get(c), overview);
				if (cell != null) {
					panel.add(cell, cc.xy(columns[c], gridRow));
				}
			}
			if (overview != null) {
				layout.appendRow(RowSpec.decode("pref"));
				panel.add(overview, cc.xyw(1, layout.getRowCount(), layout.getColumnCount()));
			}
		}
	}

	/** Returns the grid panel (not scrolled). */
	public Component getComponent() {
		return panel;
	}

	/** Returns the indexes of the selected data rows, in order. */
	public List<Integer> getSelectedRows() {
		List<Integer> selected = new ArrayList<Integer>();
		for (int i = 0; i < selectionBoxes.size(); i++) {
			if (selectionBoxes.get(i).isSelected()) {
				selected.add(Integer.valueOf(i));
			}
		}
		return selected;
	}

	/** Selects or unselects the rows (enabled or not) and reports the change. */
	public void selectRows(List<Integer> rows, boolean selected) {
		for (Integer row : rows) {
			selectionBoxes.get(row.intValue()).setSelected(selected);
		}
		selectionChanged(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "selectRows"));
	}

	/** Selects or unselects every enabled row and reports the change. */
	public void selectAllRows(boolean selected) {
		if (allBox != null) {
			allBox.setSelected(selected);
		}
		setAllBoxes(selected);
		selectionChanged(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "selectAllRows"));
	}

	/** Enables or disables the selection boxes of the rows. */
	public void setEnabledRows(List<Integer> rows, boolean enabled) {
		for (Integer row : rows) {
			selectionBoxes.get(row.intValue()).setEnabled(enabled);
		}
	}

	/** Reports a change of the row selection to the container's doSelectRows(ActionEvent, ArchiveTable). */
	protected void selectionChanged(ActionEvent e) {
		if (container != null) {
			ProxyListener.invoke(container, "doSelectRows", new Object[] { e, this });
		}
	}

	/** Sets whether the rows alternate their background colours. */
	void setStriped(boolean striped) {
		this.striped = striped;
		panel.repaint();
	}

	private void setAllBoxes(boolean selected) {
		for (JCheckBox box : selectionBoxes) {
			if (box.isEnabled()) {
				box.setSelected(selected);
			}
		}
	}

	private static JCheckBox createBox(String toolTip) {
		JCheckBox box = new JCheckBox();
		box.setOpaque(false);
		box.setToolTipText(toolTip);
		return box;
	}

	/** Returns the header button, a sort button for an attribute column of a table with a container, or a label. */
	private Component createHeaderCell(TableHeaderModel header, OrderBy orderBy) {
		if (header.getHeaderButton() != null) {
			if (header.getHeaderButton().getToolTipText() == null) {
				header.getHeaderButton().setToolTipText(header.getTitle());
			}
			return header.getHeaderButton();
		}
		AttributeItem item = header.getItem();
		if (item == null || container == null) {
			return ComponentFactory.createBoldItalicLabel(header.getTitle());
		}
		boolean sorted = (orderBy != null) && item.equals(orderBy.getAttribute());
		JButton button = new JButton(header.getTitle() + (sorted ? (orderBy.isAscending() ? " \u25B2" : " \u25BC") : ""));
		button.setFont(button.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		button.setToolTipText("Order by " + header.getTitle());
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setHorizontalAlignment(SwingConstants.LEFT);
		OrderBy next = sorted ? new OrderBy(item, !orderBy.isAscending()) : new OrderBy(item);
		button.addActionListener((ActionListener) ProxyListener.makeProxy(container, "doOrderBy", ActionListener.class,
				new Object[] { next }));
		return button;
	}

	/** Returns the component of a cell value, a label for text that toggles the row's overview panel, or null. */
	private Component createCell(Object value, final Component overview) {
		if (value == null || value instanceof Component) {
			return (Component) value;
		}
		final JLabel label = ComponentFactory.createLabel(value.toString());
		if (overview != null) {
			label.setToolTipText("Click to show or hide the details");
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			label.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					overview.setVisible(!overview.isVisible());
					panel.revalidate();
					panel.repaint();
				}
			});
		}
		return label;
	}

	/** Fills each data row with its background colour, under the cells. */
	private void paintRows(Graphics g) {
		if (!striped || gridRows.isEmpty()) {
			return;
		}
		FormLayout.LayoutInfo info = layout.getLayoutInfo(panel);
		for (int i = 0; i < gridRows.size(); i++) {
			int row = gridRows.get(i).intValue();
			g.setColor(ViewUtils.getColorBackgroundItemPanel(i));
			g.fillRect(0, info.rowOrigins[row - 1], panel.getWidth(), info.rowOrigins[row] - info.rowOrigins[row - 1]);
		}
	}
}
