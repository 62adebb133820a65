package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * Dockable results window for a ResultWrapper: one results panel for a flat result, or one tab per group of a
 * grouped result. Each panel is a ResultsView whose content comes from createResultContents and whose reruns
 * (order, page) go through executeQuery, restricted to its group.
 */
public abstract class AbstractContainerResultsView extends AbstractView {

	private static final long serialVersionUID = -4465003271432236645L;
	private static final Logger logger = Utils.getLogger(AbstractContainerResultsView.class);

	private final ResultViewSignature signature;
	private QueryBean query;
	private ResultWrapper results;
	private JPanel contentPanel;

	/** Creates the (still empty) window; doPostQuery fills and shows it. */
	public AbstractContainerResultsView(UIPla mainObject, ResultViewSignature signature, QueryBean query, ResultWrapper results) {
		super(mainObject, signature.getTitle(), false);
		this.signature = signature;
		this.query = query;
		this.results = results;
		buildView();
	}

	/** Creates the content table of one results panel (the container of the table). */
	protected abstract AbstractResultContentsView createResultContents(ResultsView container);

	/** Runs the query of one panel again (new order or page) and returns its flat result. */
	protected abstract ResultBean executeQuery(QueryBean rerun) throws UIArchiveException;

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

	/** The query of the results. */
	public QueryBean getQuery() {
		return query;
	}

	/** Replaces the query (call doPostQuery afterwards). */
	public void setQuery(QueryBean query) {
		this.query = query;
	}

	/** The flat or grouped results. */
	public ResultWrapper getResults() {
		return results;
	}

	/** Replaces the results (call doPostQuery afterwards). */
	public void setResults(ResultWrapper results) {
		this.results = results;
	}

	/** Builds the results panels (one per group) and docks the window in the "Results" area. */
	public void doPostQuery() {
		contentPanel.removeAll();
		if (results.isGrouped()) {
			JTabbedPane tabs = new JTabbedPane();
			Attribute attr = results.getGroupingAttr().getAttr();
			for (Map.Entry<Object, IResultBean> group : results.getGroupedResults().entrySet()) {
				String title = results.getGroupingAttr().getLabel() + " " + group.getKey();
				tabs.addTab(title, createPanel(new ResultViewSignature(title), ResultsView.copyQuery(query, createGroupCondition(attr, group.getKey())),
						(ResultBean) group.getValue()));
			}
			contentPanel.add(tabs, BorderLayout.CENTER);
		} else {
			contentPanel.add(createPanel(signature, query, results.getResult()), BorderLayout.CENTER);
		}
		contentPanel.revalidate();
		contentPanel.repaint();
		getCastedMainObject().dockResultView(this);
	}

	/** attr = key, or null when the key is no literal of the attribute's type. */
	private Condition createGroupCondition(Attribute attr, Object key) {
		try {
			return new Comparison(Comparison.Type.EQ, AttributeItem.wrapAttribute(attr), new LiteralItem(key, attr.getLiteralType()));
		} catch (Exception e) {
			logger.warn("[AbstractContainerResultsView.createGroupCondition] Group " + key + " cannot be requeried alone");
			return null;
		}
	}

	private ResultsView createPanel(ResultViewSignature panelSignature, QueryBean panelQuery, ResultBean panelResult) {
		ResultsView panel = new ResultsView(getCastedMainObject(), panelSignature, panelQuery, panelResult) {
			private static final long serialVersionUID = 1L;

			@Override
			protected AbstractResultContentsView createResultContents() {
				return AbstractContainerResultsView.this.createResultContents(this);
			}

			@Override
			protected ResultBean executeQuery(QueryBean rerun) throws UIArchiveException {
				return AbstractContainerResultsView.this.executeQuery(rerun);
			}

			@Override
			public Boolean showShoppingButtons() {
				return AbstractContainerResultsView.this.showShoppingButtons();
			}

			@Override
			protected void showResultsView() {
				revalidate();
			}
		};
		panel.getWindowProperties().setCloseEnabled(false);
		panel.getWindowProperties().setUndockEnabled(false);
		panel.getWindowProperties().setMinimizeEnabled(false);
		panel.doPostQuery();
		return panel;
	}
}
