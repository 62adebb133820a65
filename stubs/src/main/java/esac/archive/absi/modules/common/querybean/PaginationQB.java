// Stand-in for the archive framework's PaginationQB.
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

/** The requested page number (first page is 1) and page size. */
public class PaginationQB implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer page;
	private final Integer pageSize;

	/** Requests a page of the given size. */
	public PaginationQB(Integer page, Integer pageSize) {
		this.page = page;
		this.pageSize = pageSize;
	}

	/** Returns the page number. */
	public Integer getPage() {
		return page;
	}

	/** Returns the page size. */
	public Integer getPageSize() {
		return pageSize;
	}

	@Override
	public String toString() {
		return "page " + page + " of size " + pageSize;
	}
}
