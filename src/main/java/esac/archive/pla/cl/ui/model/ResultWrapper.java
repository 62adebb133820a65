package esac.archive.pla.cl.ui.model;

import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.Constants;

import java.util.Map;

/**
 * Holds a query result: either one flat result or results grouped by the value of an attribute.
 */
public class ResultWrapper {

	private ResultBean result;

	private Map<Object, IResultBean> groupedResults;

	private Constants.ArrangeByAttr groupingAttr;

	/**
	 * Wraps a flat result.
	 */
	public ResultWrapper(final ResultBean result) {
		this.result = result;
	}

	/**
	 * Wraps results grouped by the value of the grouping attribute.
	 */
	public ResultWrapper(final Map<Object, IResultBean> groupedResults, final Constants.ArrangeByAttr groupingAttr) {
		this.groupedResults = groupedResults;
		this.groupingAttr = groupingAttr;
	}

	/**
	 * Returns true when the results are grouped.
	 */
	public boolean isGrouped() {
		return groupedResults != null;
	}

	/**
	 * Returns the flat result (null when grouped).
	 */
	public ResultBean getResult() {
		return result;
	}

	/**
	 * Returns the results keyed by group value (null when flat).
	 */
	public Map<Object, IResultBean> getGroupedResults() {
		return groupedResults;
	}

	/**
	 * Returns the grouping (null when flat).
	 */
	public Constants.ArrangeByAttr getGroupingAttr() {
		return groupingAttr;
	}
}
