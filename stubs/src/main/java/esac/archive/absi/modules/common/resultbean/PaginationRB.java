// Stand-in for the archive framework's PaginationRB.
package esac.archive.absi.modules.common.resultbean;

import java.io.Serializable;

/** Pagination data of a result: page size, page number and total count of matching rows. */
public class PaginationRB implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer pageSize;
	private final Integer page;
	private final Integer countItems;

	/** Creates the pagination data. */
	public PaginationRB(Integer pageSize, Integer page, int countItems) {
		this.pageSize = pageSize;
		this.page = page;
		this.countItems = Integer.valueOf(countItems);
	}

	/** Returns the page size. */
	public Integer getPageSize() {
		return pageSize;
	}

	/** Returns the page number. */
	public Integer getPage() {
		return page;
	}

	/** Returns the total count of matching rows. */
	public Integer getCountItems() {
		return countItems;
	}

	@Override
	public String toString() {
		return "page " + page + " of size " + pageSize + ", " + countItems + " items";
	}
}
