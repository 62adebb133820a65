/* Stand-in for the archive UI framework's ComboDataItemModel: the query descriptor of a combo's data. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.SelectionItem;

/** Describes the data query behind a combo or list: what, filter, order, renderer and key. */
public class ComboDataItemModel {

	/** Renders one combo value as text. */
	public interface IComboRenderer {

		/** Returns the text shown for the value. */
		String getRenderedValue(Object value);
	}

	private final String key;

	private final SelectionItem item;

	private final Condition constraint;

	private final OrderBy orderBy;

	private final IComboRenderer renderer;

	/** Creates the descriptor. */
	public ComboDataItemModel(String key, SelectionItem item, Condition constraint, OrderBy orderBy, IComboRenderer renderer, Object extra) {
		this.key = key;
		this.item = item;
		this.constraint = constraint;
		this.orderBy = orderBy;
		this.renderer = renderer;
	}

	/** Returns the key (also the cache key). */
	public String getKey() {
		return key;
	}

	/** Returns the selected item. */
	public SelectionItem getItem() {
		return item;
	}

	/** Returns the filter. */
	public Condition getConstraint() {
		return constraint;
	}

	/** Returns the order. */
	public OrderBy getOrderBy() {
		return orderBy;
	}

	/** Returns the renderer. */
	public IComboRenderer getRenderer() {
		return renderer;
	}
}
