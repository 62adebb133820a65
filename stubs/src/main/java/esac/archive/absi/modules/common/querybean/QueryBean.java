// Stand-in for the archive framework's QueryBean.
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;
import java.util.List;

/** A query: selection items, search filter, ordering and page. */
public class QueryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SelectionItem> selectionItems;
	private Condition searchFilter;
	private List<OrderBy> orderByList;
	private PaginationQB paginationQB;

	/** Returns the selection items. */
	public List<SelectionItem> getSelectionItems() {
		return selectionItems;
	}

	/** Sets the selection items. */
	public void setSelectionItems(List<SelectionItem> selectionItems) {
		this.selectionItems = selectionItems;
	}

	/** Returns the search filter, or null. */
	public Condition getSearchFilter() {
		return searchFilter;
	}

	/** Sets the search filter. */
	public void setSearchFilter(Condition searchFilter) {
		this.searchFilter = searchFilter;
	}

	/** Returns the order-by terms, or null. */
	public List<OrderBy> getOrderByList() {
		return orderByList;
	}

	/** Sets the order-by terms. */
	public void setOrderByList(List<OrderBy> orderByList) {
		this.orderByList = orderByList;
	}

	/** Returns the requested page, or null. */
	public PaginationQB getPaginationQB() {
		return paginationQB;
	}

	/** Sets the requested page. */
	public void setPaginationQB(PaginationQB paginationQB) {
		this.paginationQB = paginationQB;
	}

	@Override
	public String toString() {
		return "SELECT " + selectionItems + " WHERE " + searchFilter + " ORDER BY " + orderByList + " " + paginationQB;
	}
}
