package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.common.querybean.CompositeCondition;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Dockable results window for one query and its current result page. doPostQuery (re)builds the content
 * panel, with a page bar, and docks the window in the "Results" area; header clicks and page changes rerun
 * the query through executeQuery.
 */
public abstract class ResultsView extends AbstractView {

	private static final long serialVersionUID = 6045125096733360071L;
	private static final Logger logger = Utils.getLogger(ResultsView.class);

	private QueryBean query;
	private ResultBean results;
	private JPanel contentPanel;
	private AbstractResultContentsView contents;

	/** Creates the (still empty) window; doPostQuery fills and shows it. */
	public ResultsView(UIPla mainObject, ResultViewSignature signature, QueryBean query, ResultBean results) {
		super(mainObject, signature.getTitle(), false);
		this.query = query;
		this.results = results;
		buildView();
	}

	/** Creates the content table for the current results (this window is its container). */
	protected abstract AbstractResultContentsView createResultContents();

	/** Runs the (reordered or repaged) query again; by default a plain query without access log. */
	protected ResultBean executeQuery(QueryBean rerun) throws UIArchiveException {
		return ActionHandler.doExecuteQuery(rerun, false, null, getCastedMainObject().getCurrentUser());
	}

	/** Whether the content tables show the Shopping column. */
	public Boolean showShoppingButtons() {
		return Boolean.TRUE;
	}

	/** The holder panel filled by doPostQuery. */
	public Component initViewComponent() {
		contentPanel = new JPanel(new BorderLayout());
		return contentPanel;
	}

	/** The main object. */
	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	/** The query of the shown results. */
	public QueryBean getQuery() {
		return query;
	}

	/** Replaces the query (call doPostQuery afterwards). */
	public void setQuery(QueryBean query) {
		this.query = query;
	}

	/** The shown result page. */
	public ResultBean getResults() {
		return results;
	}

	/** Replaces the results (call doPostQuery afterwards). */
	public void setResults(ResultBean results) {
		this.results = results;
	}

	/** The current content table. */
	public AbstractResultContentsView getResultContents() {
		return contents;
	}

	/** Rebuilds the content table for the current results and shows the window. */
	public void doPostQuery() {
		contentPanel.removeAll();
		contents = createResultContents();
		contentPanel.add(new JScrollPane(contents), BorderLayout.CENTER);
		contentPanel.add(createPageBar(), BorderLayout.SOUTH);
		contentPanel.revalidate();
		contentPanel.repaint();
		showResultsView();
	}

	/** Docks the window in the "Results" area and brings it to the front. */
	protected void showResultsView() {
		getCastedMainObject().dockResultView(this);
	}

	/** Header click of the ArchiveTable: reruns the query from its first page, ordered as given. */
	public void doOrderBy(ActionEvent e, OrderBy orderBy) {
		if (query == null) {
			return;
		}
		query.setOrderByList(new ArrayList<OrderBy>(Arrays.asList(orderBy)));
		if (query.getPaginationQB() != null) {
			query.setPaginationQB(new PaginationQB(Integer.valueOf(Constants.DEFAULT_PAGE_NUMBER), query.getPaginationQB().getPageSize()));
		}
		rerunQuery();
	}

	/** Row selection callback of the ArchiveTable; selected rows are read when an action runs. */
	public void doSelectRows(ActionEvent e, ArchiveTable source) {
	}

	/** Reruns the query for another page. */
	public void doChangePage(ActionEvent e, Integer page) {
		if (query == null || query.getPaginationQB() == null) {
			return;
		}
		query.setPaginationQB(new PaginationQB(page, query.getPaginationQB().getPageSize()));
		rerunQuery();
	}

	/** Runs executeQuery off the EDT, then shows the new results. */
	protected void rerunQuery() {
		final UIPla main = getCastedMainObject();
		PlaUtils.assignTaskToThreadPool(new SwingWorker(main.getGlobalComponents(), this) {
			private ResultBean result;

			@Override
			public void work() throws UIArchiveException {
				result = executeQuery(query);
			}

			@Override
			public void update() {
				setResults(result);
				doPostQuery();
			}

			@Override
			public void showError(Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Search Query", main.getAssociatedFrame());
			}
		}, main.getAssociatedFrame(), "Perform query");
	}

	/** "Page n of m" with previous/next buttons, when the query is paged. */
	private Component createPageBar() {
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 1));
		PaginationRB pagination = results == null ? null : results.getPaginationRB();
		if (pagination == null || query == null || query.getPaginationQB() == null || pagination.getPageSize() == null
				|| pagination.getPageSize().intValue() <= 0) {
			return bar;
		}
		int first = Constants.DEFAULT_PAGE_NUMBER;
		int size = pagination.getPageSize().intValue();
		int page = pagination.getPage() == null ? first : pagination.getPage().intValue();
		int pages = Math.max(1, (pagination.getCountItems().intValue() + size - 1) / size);
		bar.add(createPageButton("<", page - 1, page > first));
		bar.add(new JLabel("Page " + (page - first + 1) + " of " + pages + " (" + pagination.getCountItems() + " results)"));
		bar.add(createPageButton(">", page + 1, page - first + 1 < pages));
		return bar;
	}

	private JButton createPageButton(String text, final int page, boolean enabled) {
		JButton button = new JButton(text);
		button.setEnabled(enabled);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doChangePage(e, Integer.valueOf(page));
			}
		});
		return button;
	}

	/** A copy of the query whose filter is ANDed with the extra condition (if any). */
	public static QueryBean copyQuery(QueryBean query, Condition extra) {
		QueryBean copy = new QueryBean();
		copy.setSelectionItems(query.getSelectionItems() == null ? null : new ArrayList<SelectionItem>(query.getSelectionItems()));
		copy.setSearchFilter(extra == null ? query.getSearchFilter()
				: new CompositeCondition(CompositeCondition.Operator.AND, Arrays.asList(query.getSearchFilter(), extra)));
		copy.setOrderByList(query.getOrderByList() == null ? null : new ArrayList<OrderBy>(query.getOrderByList()));
		copy.setPaginationQB(query.getPaginationQB());
		return copy;
	}
}
