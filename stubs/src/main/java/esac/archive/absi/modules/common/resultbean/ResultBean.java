// Stand-in for the archive framework's ResultBean.
package esac.archive.absi.modules.common.resultbean;

import java.util.ArrayList;
import java.util.List;

import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;

/** One page of query results with its pagination data. */
public class ResultBean implements IResultBean {

	private static final long serialVersionUID = 1L;

	private final List<IResultBeanItem> resultBeanItems = new ArrayList<IResultBeanItem>();
	private PaginationRB paginationRB;

	/** Returns the live, mutable list of items. */
	public List<IResultBeanItem> getResultBeanItems() {
		return resultBeanItems;
	}

	/** Appends an item. */
	public void addItem(IResultBeanItem item) {
		resultBeanItems.add(item);
	}

	/** Returns the number of items. */
	public int size() {
		return resultBeanItems.size();
	}

	/** Returns the pagination data, or null. */
	public PaginationRB getPaginationRB() {
		return paginationRB;
	}

	/** Sets the pagination data. */
	public void setPaginationRB(PaginationRB paginationRB) {
		this.paginationRB = paginationRB;
	}

	@Override
	public String toString() {
		return "ResultBean[" + size() + " items, " + paginationRB + "]";
	}
}
