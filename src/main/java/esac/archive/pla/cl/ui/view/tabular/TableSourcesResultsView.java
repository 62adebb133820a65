/*
 * Builds the table of catalogue source results, with columns taken from the attribute keys of the
 * first result item after filtering. The same column list drives both the headers and every row,
 * so each row is read through those keys. Each row starts with an empty cell under Save and a
 * Details button bound by name to doShowDetails, followed by one formatted value per column.
 * doShowDetails retrieves the source's postcards on a worker thread and shows them.
 */
package esac.archive.pla.cl.ui.view.tabular;


import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.PostcardsWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Table of catalogue sources: a details button and one column per selected attribute (oids hidden)
 * or function, such as the distance to the search centre.
 */
public class TableSourcesResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = -8300264426599751223L;
	private static final Logger logger = Utils.getLogger(TableSourcesResultsView.class);

	/**
	 * Creates the table of the container's current results.
	 */
	public TableSourcesResultsView(final UIPla mainObject, final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	/**
	 * Save button and selection panel above the table.
	 */
	@Override
	public void initViewComponent() {
		initTableBelowHeader();
	}

	/**
	 * The sources table.
	 */
	@Override
	public Tabular createTable() throws UIArchiveException {
		// The columns are computed once and shared by headers and rows so that both have the same
		// count and order.
		final List<Object> columns = getColumns();
		// No overview panels are passed for sources.
		return new ArchiveTable(createTitleMap(columns), createSchematicData(columns), getResultsViewContainer(), getOrderby(), null,
				Boolean.TRUE);
	}

	/**
	 * The attribute and function keys of the first source, oids and the source list's entity name left out.
	 */
	private List<Object> getColumns() {
		final List<Object> columns = new ArrayList<Object>();
		// Without results the list is empty, which leaves only the Save and Details headers.
		if (getResults() != null && getResults().size() > 0) {
			// The column order follows the key set of the first item only; later items are read
			// through these same keys.
			for (final Object key : ((ResultBeanItem) getResults().getResultBeanItems().get(0)).getAttributes().keySet()) {
				// A key is kept if it is an Attribute that is neither an oid nor the source list's
				// entity attribute, or if it is any FunctionItem.
				if ((key instanceof Attribute && !PlaUtils.isOidAttribute((Attribute) key) && !PLAModel.getInstance().SOURCE_LIST.SOURCES_ENTITY
						.equals(key)) || key instanceof FunctionItem) {
					columns.add(key);
				}
			}
		}
		return columns;
	}

	private List<TableHeaderModel> createTitleMap(final List<Object> columns) {
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// Assigns the inherited saveButton field and registers it as a header button.
		titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton()));
		addHeaderButton(saveButton);
		titleMap.add(new TableHeaderModel("Details", false));
		for (final Object column : columns) {
			if (column instanceof Attribute) {
				// The source list name column is titled "SOURCE_LIST"; the other attributes use
				// their attribute name.
				titleMap.add(new TableHeaderModel(PLAModel.getInstance().SOURCE_LIST.NAME.equals(column) ? "SOURCE_LIST" : ((Attribute) column)
						.getAttributeName(), AttributeItem.wrapAttribute((Attribute) column), 90));
			} else {
				// Every non-attribute column is titled as the distance, whatever function it
				// holds.
				titleMap.add(new TableHeaderModel("Distance (deg)", 90));
			}
		}
		return titleMap;
	}

	/**
	 * Null without results; an item that is not a ResultBeanItem aborts the table.
	 */
	private List<List<Object>> createSchematicData(final List<Object> columns) throws UIArchiveException {
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}
		final List<List<Object>> data = new ArrayList<List<Object>>();
		for (final IResultBeanItem rbItem : getResults().getResultBeanItems()) {
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[TableSourcesResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			final ResultBeanItem item = (ResultBeanItem) rbItem;
			final List<Object> values = new ArrayList<Object>();
			// An empty placeholder for the Save column keeps the cells aligned with the headers.
			values.add(null);
			// The button is bound by the name "doShowDetails" with the item as its argument, so
			// that method has to keep its (ActionEvent, ResultBeanItem) signature.
			values.add(ComponentFactory.createIconButton(PlaUtils.getPathImage("details.png"), null, "Details",
					"Show the details and postcards of the source", this, "doShowDetails", new Object[] { item }));
			for (final Object column : columns) {
				// Function columns are cast to ScalarItem for formatting, while attribute columns
				// are first wrapped as an AttributeItem.
				values.add(PlaUtils.getFormattedValue(column instanceof Attribute ? AttributeItem.wrapAttribute((Attribute) column)
						: (ScalarItem) column, item.getAttribute(column)));
			}
			data.add(values);
		}
		return data;
	}

	/**
	 * Loads the source's postcards off the EDT and shows them in the "Details" window.
	 */
	public void doShowDetails(final ActionEvent e, final ResultBeanItem item) {
		final UIPla main = getCastedMainObject();
		PlaUtils.assignTaskToThreadPool(new SwingWorker(main.getGlobalComponents()) {

			private PostcardsWrapper postcards;

			@Override
			public void work() throws UIArchiveException {
				postcards = ActionHandler.doRetrievePostcards(item, main.getCurrentUser());
			}

			@Override
			public void update() {
				// The item from the row is shown as it is; only the postcards come from the
				// service.
				main.showResultDetails(item, postcards.getPostcards());
			}

			@Override
			public void showError(final Exception ex) {
				PlaUtils.showErrorLogInConsole(logger, ex);
				PlaViewUtils.showError(ex, "Source details", main.getAssociatedFrame());
			}
		}, main.getAssociatedFrame(), "Source details");
	}
}
