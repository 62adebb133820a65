/*
 * Builds the table of map results for a results container: header models, one row of cells for
 * each MapTO and one hidden overview panel for each row, all gathered in createTable. Building the
 * rows throws when an item is not a MapTO, while the panel list puts null for such an item so that
 * it stays aligned with the rows. The Details button is bound by method name to doShowDetails,
 * which fetches the map's details and postcards on a worker thread. Subclasses extend each
 * overview panel by overriding addChildSchematicData.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * Table of map results: one row per MapTO with shopping, download (level menu), details, map id, size and
 * release, and a hidden overview panel whose last rows come from addChildSchematicData.
 */
public class TableMapsResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = 4303312768823441466L;
	private static final Logger logger = Utils.getLogger(TableMapsResultsView.class);

	/** Creates the table of the container's current results. */
	public TableMapsResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	/** Selection panel above the table. */
	@Override
	public void initViewComponent() {
		initTableBelowHeader();
	}

	/** The maps table. */
	@Override
	public Tabular createTable() throws UIArchiveException {
		return new ArchiveTable(createTitleMap(), createSchematicData(), getResultsViewContainer(), getOrderby(),
				createOverviewDataPanels(), showShoppingButtons());
	}

	/** Extra overview rows of a map type (none here): append rows with rowLayout and fill columns 2/4 and 6/8. */
	public void addChildSchematicData(PanelBuilder builder, String rowLayout, ResultBeanItem item) {
	}

	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// The row data checks the same flag, so header and rows always have the same number of
		// columns.
		if (showShoppingButtons().booleanValue()) {
			// Assigns the inherited shoppingSelectedItemsButton field and registers it as a header
			// button.
			titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
			addHeaderButton(shoppingSelectedItemsButton);
		}
		titleMap.add(new TableHeaderModel("Download", false));
		titleMap.add(new TableHeaderModel("Details", false));
		// These three headers carry the model attribute of their column, wrapped as an
		// AttributeItem; Download and Details are built without one.
		titleMap.add(new TableHeaderModel("Map ID", AttributeItem.wrapAttribute(PLAModel.getInstance().MAP.MAP_ID), 160));
		titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().MAP.SIZE), 50));
		titleMap.add(new TableHeaderModel("Release", AttributeItem.wrapAttribute(PLAModel.getInstance().RELEASE.DATE), 80));
		return titleMap;
	}

	/** Null without results; an item that is not a MapTO aborts the table. */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// Returning null rather than an empty list signals that there are no results.
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (IResultBeanItem rbItem : getResults().getResultBeanItems()) {
			// A single wrong item fails the whole table: the problem is logged and an exception
			// with the message key is thrown.
			if (!(rbItem instanceof MapTO)) {
				logger.error("[TableMapsResultsView] Result contains items other than MapTO");
				throw new UIArchiveException("result.format.invalid");
			}
			MapTO map = (MapTO) rbItem;
			List<Object> values = new ArrayList<Object>();
			if (showShoppingButtons().booleanValue()) {
				values.add(createShoppingButton(map));
			}
			values.add(createDownloadMouseButton(map));
			// The button is bound by the name "doShowDetails" with the map as its argument, so
			// that method has to keep its (ActionEvent, MapTO) signature.
			values.add(createButton("details.png", "Details", "Show the details and postcards of the map", "doShowDetails",
					ActionListener.class, new Object[] { map }));
			values.add(map.getMapId());
			values.add(PlaUtils.formatSize(map.getSize()));
			values.add(PlaUtils.getReleaseInfoLabel(map.getRelease()));
			data.add(values);
		}
		return data;
	}

	/**
	 * One hidden panel per row (null for a wrong type): type, nside, ordering, coordinates, category, then the
	 * subclass rows.
	 */
	private List<Component> createOverviewDataPanels() {
		List<Component> panels = new ArrayList<Component>();
		// Unlike createSchematicData, this returns an empty list, not null, when there are no
		// results.
		if (getResults() == null) {
			return panels;
		}
		int index = 0;
		for (IResultBeanItem item : getResults().getResultBeanItems()) {
			// The null entry keeps the panel at the same position as its row.
			panels.add(item instanceof MapTO ? createOverviewDataPanel((MapTO) item, index) : null);
			index++;
		}
		return panels;
	}

	private Component createOverviewDataPanel(MapTO map, int index) {
		// Columns 2 and 6 hold right-aligned labels and columns 4 and 8 hold values; columns 1 and
		// 9 are growing margins and column 5 is the gap between the two pairs.
		FormLayout layout = new FormLayout(
				"5dlu:grow, right:min(55dlu;pref), 4dlu, left:pref:grow, 10dlu, right:min(55dlu;pref), 4dlu, left:pref:grow, 5dlu:grow", "");
		// Grouping makes both label columns the same width and both value columns the same width.
		layout.setColumnGroups(new int[][] { { 2, 6 }, { 4, 8 } });
		PanelBuilder builder = new PanelBuilder(layout);
		// Top spacer; the matching bottom spacer is added after the subclass rows.
		builder.appendRow("4dlu");
		addRow(builder, "Type:", map.getType(), "Nside:", map.getNSide());
		addRow(builder, "Ordering:", map.getOrdering(), "Coordinates:", map.getCoordSys());
		// A missing provenance or release is shown as an empty string.
		addRow(builder, "Category:", map.getProvenance() == null ? "" : map.getProvenance().getName(), "Release:",
				map.getRelease() == null ? "" : map.getRelease().getName());
		// Subclass rows come after the fixed rows and before the bottom spacer, and are given
		// "pref" as their row layout.
		addChildSchematicData(builder, "pref", map);
		builder.appendRow("4dlu");
		builder.getPanel().setVisible(false);
		// The background depends on the row index, giving neighbouring rows alternating colours.
		builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
		builder.setBorder(ViewUtils.createDefaultBorder());
		return builder.getPanel();
	}

	private void addRow(PanelBuilder builder, String label1, Object value1, String label2, Object value2) {
		// Appending first makes getRowCount the number of the new row; for example, after the top
		// spacer in row 1, the first addRow writes into row 2.
		builder.appendRow("pref");
		builder.add(ComponentFactory.createBoldItalicLabel(label1), cc.xy(2, builder.getRowCount()));
		builder.add(ComponentFactory.createLabel(value1 == null ? "" : value1.toString()), cc.xy(4, builder.getRowCount()));
		builder.add(ComponentFactory.createBoldItalicLabel(label2), cc.xy(6, builder.getRowCount()));
		builder.add(ComponentFactory.createLabel(value2 == null ? "" : value2.toString()), cc.xy(8, builder.getRowCount()));
	}

	/** The map download levels. */
	@Override
	protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem item) {
		// The menu offers every product type in MAP_TYPES.
		return createDownloadMenuItems(item, PlaRetrievalConstants.MAP_TYPES.toArray(new PlaProductType[0]), null);
	}

	/** Loads the map's details and postcards off the EDT and shows them in the "Details" window. */
	public void doShowDetails(ActionEvent e, final MapTO map) {
		final UIPla main = getCastedMainObject();
		PlaUtils.assignTaskToThreadPool(new SwingWorker(main.getGlobalComponents()) {
			private Object[] details;

			@Override
			public void work() throws UIArchiveException {
				// The result is read as a ResultBean at index 0 and a list of postcard strings at
				// index 1.
				details = ActionHandler.doGetMapDetails(map, main.getCurrentUser());
			}

			@SuppressWarnings("unchecked")
			@Override
			public void update() {
				ResultBean result = (ResultBean) details[0];
				// The fetched item is used only when it is a MapTO; otherwise the map from the row
				// is shown instead.
				ResultBeanItem item = (result != null && result.size() > 0 && result.getResultBeanItems().get(0) instanceof MapTO)
						? (ResultBeanItem) result.getResultBeanItems().get(0) : map;
				main.showResultDetails(item, (List<String>) details[1]);
			}

			@Override
			public void showError(Exception ex) {
				PlaUtils.showErrorLogInConsole(logger, ex);
				PlaViewUtils.showError(ex, "Map details", main.getAssociatedFrame());
			}
		}, main.getAssociatedFrame(), "Map details");
	}

	/** Sends the selected maps (all when none) as a table and as FITS images. */
	@Override
	public void doSendSelectedResults(MouseEvent e) {
		doSendSelectedResultsDataAndFile(e, getResultsViewContainer(), true);
	}
}
