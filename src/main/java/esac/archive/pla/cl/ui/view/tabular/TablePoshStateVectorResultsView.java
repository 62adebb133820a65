/*
 * Builds a results panel for state vector query results: a table with one row per result item
 * showing OD number, PREF, start time and end time, plus a hidden detail panel per item listing
 * its attributes. initViewComponent drives the build through createTable, which takes the header
 * models from createTitleMap, the row values from createSchematicData and the detail panels from
 * createOverviewDataPanels. It hands all three to an ArchiveTable along with the inherited result
 * container and sort order. Row cells are matched to headers by position, so both lists must keep
 * the same column order. The Send and Save buttons are stored in inherited fields while the
 * headers are built.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

 /**
 * View class that manages the state vector results/events visual components.<p>
 */
public class TablePoshStateVectorResultsView extends AbstractResultContentsView {
	
	
	/** Serial Version UID */
	private static final long serialVersionUID = 5833806667674888534L;

	/** Logging instance */
	private static final Logger logger = Utils.getLogger(TablePoshStateVectorResultsView.class);
	
	/** Attributes not shown in the overview panels */
	private static final List<Attribute> HIDEN_ATTRS = Arrays.asList(new Attribute[] {
			PLAModel.getInstance().STATE_VECTOR.STATE_VECTOR_OID});
	
	/**
	 * Creates a new panel to show results in table format.
	 *
	 * @param mainObject
	 * @param results
	 */
	public TablePoshStateVectorResultsView	(final UIPla mainObject, final ResultsView results) {

		super(mainObject, results);
		
		updateHeaderTable();
	}
	
	
	@Override
	public void initViewComponent() {
		
		// Two growing columns and three rows: row 1 holds the selection helper panel in column 1,
		// row 2 is a 2dlu gap, and row 3 holds the table spanning both columns and taking the
		// spare height.
		setLayout(new FormLayout(
				"pref:grow, pref:grow", // Columns
				"pref, 2dlu, top:pref:grow")); // Rows
		try {
			
				// The table must be set before the next line, which reads it back through getTable
				// to place its component.
				setTable(createTable());
				
				add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
				
				add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));
					
		} catch (UIArchiveException	e) {
			
			// A build failure is logged and shown in a dialog on the main frame instead of being
			// thrown, and the adds after the failing step are skipped.
			logger.error("[TableSourcesResultsView.initViewComponent] Exception building panel contents: ",
					e);
			
			PlaViewUtils.showError(e, "Building panel contents",
					getMainObject().getAssociatedFrame());
		}
	}
	
	
	@Override
	public Tabular createTable() throws UIArchiveException {
		// Row data and overview panels are both built by walking getResultBeanItems in turn, so
		// the i-th panel pairs with the i-th row as long as that collection iterates in a stable
		// order.
		return new ArchiveTable(
				createTitleMap(),	// Title header
				createSchematicData(),	// Table data
				getResultsViewContainer(),
				getOrderby(),				// Current order by
				createOverviewDataPanels(),
				true
				);
	}
	
	
	private List<TableHeaderModel> createTitleMap() {

		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		// The Send and Save buttons are stored in the inherited fields and then registered with
		// addHeaderButton; these two headers take the first two columns.
		titleMap.add(new TableHeaderModel("Send", sendButton = createSendButton())); // Button
		titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton())); // Button.
		addHeaderButton(sendButton);
		addHeaderButton(saveButton);
		
		// The attribute-bound headers follow, and their order must match the values appended for
		// each row in createSchematicData.
		titleMap.add(new TableHeaderModel("OD", AttributeItem.wrapAttribute(PLAModel
				.getInstance().OD.OD_NUMBER), 11));
		titleMap.add(new TableHeaderModel("PREF", AttributeItem.wrapAttribute(PLAModel
				.getInstance().RING.PREF), 18));
		titleMap.add(new TableHeaderModel("Start time", AttributeItem.wrapAttribute(PLAModel
				.getInstance().RING.START_TIME_UTC), 70));
		titleMap.add(new TableHeaderModel("End time", AttributeItem.wrapAttribute(PLAModel
				.getInstance().RING.END_TIME_UTC), 70));

		return titleMap;
	}

	
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		
		// Null or empty results give null rather than an empty list.
		if ((getResults() == null) || (getResults().size() == 0)) return null;

		List<List<Object>> data = new ArrayList<List<Object>>();
		for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
			IResultBeanItem rbItem = (IResultBeanItem) iterator.next();
			// Any item that is not a ResultBeanItem aborts the whole build with
			// result.format.invalid, and no partial row list is returned.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[TablePoshStateVectorResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;

			List<Object> values = new ArrayList<Object>();

			// Each row holds six cells for the six headers: the get-events button under Send, an
			// empty cell under Save, then OD number, PREF, and the formatted start and end times.
			values.add(createGetEventsButton(item));
			values.add(null);
			values.add(item.getAttribute(PLAModel.getInstance().OD.OD_NUMBER));
			values.add(item.getAttribute(PLAModel.getInstance().RING.PREF));
			// The start and end attributes are cast to Date before formatting, so a value of
			// another type there raises ClassCastException.
			values.add(
					PlaUtils.formatDate((Date) item.getAttribute(PLAModel.getInstance().RING.START_TIME_UTC))
					);
			values.add(
					PlaUtils.formatDate((Date) item.getAttribute(PLAModel.getInstance().RING.END_TIME_UTC)));		
			
			
			data.add(values);
		}
        return data;
	}
	
	
	private List<Component> createOverviewDataPanels() {
		
		List<Component> dataPanels = new ArrayList<Component>();
		// Null results give an empty list here, not null; empty results also give an empty list
		// because the loop body never runs.
		if (getResults() == null) {
			return dataPanels;
		}
		int count = 0;
		for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
			IResultBeanItem item = (IResultBeanItem) iterator.next();
			// The running count becomes the panel index, which later picks the panel background.
			dataPanels.add(createOverviewDataPanel((ResultBeanItem) item, count++));
		}
		return dataPanels;
	}
	
	
	private Component createOverviewDataPanel(ResultBeanItem item, int index) {

		FormLayout layout;
		// Columns 2 and 6 hold attribute names and columns 4 and 8 hold their values, with growing
		// gap columns around them. No rows are declared here because they are appended as
		// attributes are placed.
		PanelBuilder builder = new PanelBuilder(layout = new FormLayout(
				"5dlu:grow, right:pref, 4dlu, pref,10dlu:grow, right:pref, 4dlu, pref:grow, 5dlu:grow",
				//  1         2           3     4    5,        6            7     8          9 
				""));
		// Grouping gives both name columns one shared width and both value columns another, so the
		// left and right halves line up.
		layout.setColumnGroups(new int[][] {{2, 6}, {4, 8}});
		
		// Attributes are laid out two per row
		int xLabel, row;
		int cont = 0;
		// Keys that are not Attribute objects, and the state vector OID, are skipped without
		// advancing cont, so they leave no gap in the grid.
		for (Object key : item.getAttributes().keySet()) {
			if(!(key instanceof Attribute)) continue;
			Attribute attr = (Attribute) key;
			if (HIDEN_ATTRS.contains(attr)) continue;
			
			xLabel = 6;
			// Even positions open a new row and use the left pair of columns; odd positions reuse
			// that row in the right pair. For example, attributes 0, 1 and 2 land at row 1 column
			// 2, row 1 column 6 and row 2 column 2.
			if (cont % 2 == 0) {
				builder.appendRow("max(pref;15dlu)");
				xLabel = 2;
			}
			// cont is never negative, so this equals cont / 2 + 1 with integer division: the
			// 1-based row just appended or reused.
			row = Math.abs((cont++)/2) + 1;
			builder.add(ComponentFactory.createBoldItalicLabel(attr.getAttributeName()), cc.xy(xLabel, row));
			// The value label reads as the value's text, a space, then its units; a null attribute
			// value would fail on toString.
			builder.add(ComponentFactory
					.createLabel(MessageFormat.format("{0} {1}", item.getAttribute(key)	.toString(), 
							((Attribute) key).getUnits())), cc.xy(xLabel + 2, row));

		}
		// The panel starts invisible; here it is only built and handed to the table.
		builder.getPanel().setVisible(false); // hidden
			
		// The item index is passed to ViewUtils to choose the background, tying each panel's
		// colour to its row position.
		builder.setBackground(ViewUtils	.getRevertColorBackgroundItemPanel(index));
		builder.setBorder(ViewUtils.createDefaultBorder());
		
		return builder.getPanel();
	}

	
	/**
	 * Executes 'get events' action.
	 * @param e source button event.
	 */
	public void doGetEvents(ActionEvent e, ResultBeanItem resultbeanItem) {

		
		// Query for events
		doGetEvents(resultbeanItem);
	}
}
