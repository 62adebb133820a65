/* Stand-in for the archive UI framework's ArchiveJTable: an observable selection table of live editors. */
package esac.archive.absi.modules.cl.widgets.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JScrollPane;

import esac.archive.absi.modules.common.querybean.OrderBy;

/**
 * A table with one selection box per row whose cells may be live editors, on the ArchiveTable grid. Every change of
 * the selection, or of the enabled rows, notifies the observers with this table as subject.
 */
public class ArchiveJTable extends Observable implements Tabular {

	private final ArchiveTable table;
	private final Component component;
	private List<Integer> lastSelected = new ArrayList<Integer>();
	private boolean selectedRowsChanged;
	private boolean visibleRowsChanged;

	/**
	 * Creates the table; the container receives header clicks as in ArchiveTable, the observer the row changes.
	 * richTable (null means true) alternates the row colours; heightTable (pixels, may be null) fixes the scrolled height.
	 */
	public ArchiveJTable(List<TableHeaderModel> titles, List<List<Object>> rows, Object container, Observer observer,
			boolean selectable, OrderBy orderBy, Boolean richTable, Integer heightTable) {
		if (observer != null) {
			addObserver(observer);
		}
		table = new ArchiveTable(titles, rows, container, orderBy, null, Boolean.valueOf(selectable)) {
			protected void selectionChanged(ActionEvent e) {
				rowsChanged(true);
			}
		};
		table.setStriped(richTable == null || richTable.booleanValue());
		if (heightTable == null) {
			component = table.getComponent();
		} else {
			JScrollPane scroll = new JScrollPane(table.getComponent(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scroll.getVerticalScrollBar().setUnitIncrement(16);
			scroll.setPreferredSize(new Dimension(scroll.getPreferredSize().width, heightTable.intValue()));
			component = scroll;
		}
	}

	/** Returns the Swing component of the table. */
	public Component getComponent() {
		return component;
	}

	/** Selects or unselects the rows and notifies the observers. */
	public void selectRows(List<Integer> rows, boolean selected) {
		table.selectRows(rows, selected);
	}

	/** Selects or unselects every enabled row and notifies the observers. */
	public void selectAllRows(boolean selected) {
		table.selectAllRows(selected);
	}

	/** Enables or disables the rows' selection boxes and notifies the observers. */
	public void setEnabledRows(List<Integer> rows, boolean enabled) {
		table.setEnabledRows(rows, enabled);
		rowsChanged(false);
	}

	/** Returns the indexes of the selected data rows, in order. */
	public List<Integer> getSelectedRows() {
		return table.getSelectedRows();
	}

	/** Returns true if the last notified change altered the selected rows. */
	public boolean hasSelectedRowsChanged() {
		return selectedRowsChanged;
	}

	/** Returns true if the last notified change altered which rows the user may change. */
	public boolean hasVisibleRowsChanged() {
		return visibleRowsChanged;
	}

	/** Records what changed and notifies the observers. */
	private void rowsChanged(boolean selection) {
		List<Integer> selected = table.getSelectedRows();
		selectedRowsChanged = selection && !selected.equals(lastSelected);
		visibleRowsChanged = !selection;
		lastSelected = selected;
		setChanged();
		notifyObservers();
	}
}
