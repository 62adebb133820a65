/*
 * Builds a results panel listing software files: a table with one row per result item showing an
 * optional shopping button, a download button, the file name, the formatted size and a release
 * label. initViewComponent builds the table through createTable, which combines the headers from
 * createTitleMap with the rows from createSchematicData. Both consult showShoppingButtons so that
 * headers and cells stay aligned. Every result item must be a SoftwareTO, and
 * createRetrievalElement relies on that cast when it turns the current item into a product
 * retrieval request. The two public callbacks ignore the event and pass the item to the inherited
 * shopping-list and download handling.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.SoftwareTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This JPanel implements a table to visualize files.
 */
public class TableSoftwaresResultsView extends AbstractResultContentsView {

	/** Serial Version UID */
	private static final long serialVersionUID = -3094213642769858690L;
	
	/** Logging instance */
	private static final Logger logger = Utils.getLogger(TableSoftwaresResultsView.class);

	/**
	 * Creates a new panel to show results.
	 *
	 * @param mainObject
	 * @param results
	 */
	public TableSoftwaresResultsView(final UIPla mainObject,
			final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}
	
	
	@Override
	public void initViewComponent() {
		
		// Same grid as the other result tables: the helper header in row 1 column 1, a 2dlu gap,
		// and the table across both columns in row 3.
		setLayout(new FormLayout(
				"pref:grow, pref:grow", // Columns
				"pref, 2dlu, top:pref:grow")); // Rows
		try {
			
				// setTable runs first because the following add reads the component back through
				// getTable.
				setTable(createTable());
				
				add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
				
				// createAuxHeaderTable is called with false, and the component it returns sits
				// above the table on the left.
				add(createAuxHeaderTable(false), cc.xy(1, 1, "left, center"));
					
		} catch (UIArchiveException	e) {
			
			// A build failure is logged and reported in a dialog on the main frame rather than
			// propagated, and the remaining adds are skipped.
			logger.error("[TableSoftwaresResultsView.initViewComponent] Exception building panel contents: ",
					e);
			
			PlaViewUtils.showError(e, "Building panel contents",
					getMainObject().getAssociatedFrame());
		}
	}

	
	@Override
	public Tabular createTable() throws UIArchiveException {
		// No overview panels are passed, and the last argument repeats the shopping flag that also
		// shapes the headers and rows.
		return new ArchiveTable(
				createTitleMap(),	// Title header
				createSchematicData(),	// Table data
				getResultsViewContainer(),
				getOrderby(),				// Current order by
				null,
				showShoppingButtons()
				);
	}	
	
	
	private List<TableHeaderModel> createTitleMap() {

		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		

		// The shopping header exists only when this flag is true. createSchematicData must test the same
		// flag, or the row cells shift one column against the headers.
		if (showShoppingButtons()) {
			
			titleMap.add(new TableHeaderModel("Shopping",
					shoppingSelectedItemsButton = createShoppingSelectedButton())); // Button
			addHeaderButton(shoppingSelectedItemsButton);
		}
		
		// The download and attribute headers always follow, giving four or five columns depending
		// on the flag.
		titleMap.add(new TableHeaderModel("Download", false));
		titleMap.add(new TableHeaderModel("File name", AttributeItem.wrapAttribute(PLAModel
				.getInstance().SOFTWARE.FILE_ID), 80));
		titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel
				.getInstance().SOFTWARE.SIZE), 50));
		titleMap.add(new TableHeaderModel("Release", AttributeItem.wrapAttribute(PLAModel
				.getInstance().RELEASE.DATE), 80));
			
				
		return titleMap;		
	}
	
	
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		
		// Null or empty results produce null instead of an empty list.
		if ((getResults() == null) || (getResults().size() == 0)) return null;

		List<List<Object>> data = new ArrayList<List<Object>>();
		for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
			IResultBeanItem rbItem = (IResultBeanItem) iterator.next();
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[TableSoftwaresresult] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			
			// Each item must also be a SoftwareTO; the first one that is not aborts the build with
			// result.format.invalid and discards the rows already made.
			if (!(rbItem instanceof SoftwareTO)) {
				logger.error("[TableSoftwaresresult] Result contains items other than SoftwareTO");
				throw new UIArchiveException("result.format.invalid");
			}
			SoftwareTO file = (SoftwareTO) item;

			List<Object> values = new ArrayList<Object>();
			// Cells are appended in header order: the shopping button only when the flag is set,
			// then the download button, file id, size and release label.
			if (showShoppingButtons()) values.add(createShoppingButton(item));
			values.add(createDownloadButton(item));
			values.add(file.getFileId());
			// Size and release are converted to their display form by PlaUtils before they reach
			// the table.
			values.add(PlaUtils.formatSize(file.getSize()));
			values.add(PlaUtils.getReleaseInfoLabel(file.getRelease()));
			data.add(values);
		}
		return data;
    }
	
	
	@Override
	protected RetrievalElement createRetrievalElement() {
		
		// The request names a product retrieval of type SW_FILE, identified by the software OID
		// attribute and the current item's OID. The cast requires the current result item to be a
		// SoftwareTO.
		Hashtable<String, Object> hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(
				PlaRetrievalConstants.RetrievalType.PRODUCT, 
				PlaRetrievalConstants.PlaProductType.SW_FILE, 
				PLAModel.getInstance().SOFTWARE.SOFTWARE_OID, 
				((SoftwareTO)	getCurrentResultBeanItem()).getSoftwareOid());
		return new RetrievalElement(hashtable);
	}

	
	/**
	 * Callback for press 'add to shopping list' action button
	 * (which apply to 1 item at a time. 
	 * @param e source event.
	 * @param resultbeanItem result item
	 */
	public void addToShoppingList(ActionEvent e, SoftwareTO resultbeanItem) {
		
		// The event is not used; only the item is forwarded to the inherited shopping-list
		// handling.
		super.addToShoppingList(resultbeanItem);
	}
	
	
	/**
	 * Callback for press 'Download' action button
	 * (which apply to 1 item at a time. 
	 * @param e source event.
	 * @param resultbeanItem result item
	 */
	public void doDirectDownloadData(ActionEvent e, SoftwareTO resultbeanItem) {
		
		// The event is not used; only the item is passed to the inherited direct download.
		super.doDirectDownloadData(resultbeanItem);
	}
}
