/* Stand-in for the archive UI framework's TableHeaderModel: the descriptor of one table column. */
package esac.archive.absi.modules.cl.widgets.table;

import javax.swing.JButton;

import esac.archive.absi.modules.common.querybean.AttributeItem;

/**
 * One column: a title, an optional header button, an optional attribute to order by, a preferred width in dlu
 * (none if not positive) and whether the column takes a share of the spare width.
 */
public class TableHeaderModel {

	private final String title;
	private final JButton headerButton;
	private AttributeItem item;
	private final int width;
	private final boolean growing;

	/** Creates a plain column of preferred width. */
	public TableHeaderModel(String title) {
		this(title, null, null, -1, true);
	}

	/** Creates a plain column of the width in dlu. */
	public TableHeaderModel(String title, int width) {
		this(title, null, null, width, true);
	}

	/** Creates a column whose header is the button; it keeps its preferred width. */
	public TableHeaderModel(String title, JButton headerButton) {
		this(title, headerButton, null, -1, false);
	}

	/** Creates a column with a header button and a width in dlu; it keeps that width. */
	public TableHeaderModel(String title, JButton headerButton, int width) {
		this(title, headerButton, null, width, false);
	}

	/** Creates a plain column that grows with the table only if the flag is true. */
	public TableHeaderModel(String title, boolean growing) {
		this(title, null, null, -1, growing);
	}

	/** Creates a column that orders the results by the attribute, of the width in dlu. */
	public TableHeaderModel(String title, AttributeItem item, int width) {
		this(title, null, item, width, true);
	}

	private TableHeaderModel(String title, JButton headerButton, AttributeItem item, int width, boolean growing) {
		this.title = title;
		this.headerButton = headerButton;
		this.item = item;
		this.width = width;
		this.growing = growing;
	}

	/** Returns the title. */
	public String getTitle() {
		return title;
	}

	/** Returns the header button, or null. */
	public JButton getHeaderButton() {
		return headerButton;
	}

	/** Returns the attribute this column orders by, or null if it is not sortable. */
	public AttributeItem getItem() {
		return item;
	}

	/** Sets the attribute this column orders by; null makes it unsortable. */
	public void setItem(AttributeItem item) {
		this.item = item;
	}

	/** Returns the JGoodies Forms column specification of this column. */
	public String getColumnSpec() {
		return (width > 0 ? "max(" + width + "dlu;pref)" : "pref") + (growing ? ":grow" : "");
	}
}
