/*
 * Displays the operational-file entries of the shopping basket as a five-column table. Each row
 * has its own remove button, and a header button removes all of them. The constructor hands the
 * controller and results to the base view and then calls updateHeaderTable. initViewComponent lays
 * out the panel and calls createTable, which combines the headers from createTitleMap with the
 * rows from createSchematicData. removeItemFromShoppingBasket passes a single item back to the
 * controller's undoShopping. A UIArchiveException raised while the rows are built is caught in
 * initViewComponent and shown as an error dialog instead of propagating.
 */
package esac.archive.pla.cl.ui.view.shopping;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * Shopping view showing Operational Files items.
 */
public class ShoppingOpFilesView extends
											AbstractResultContentsView
{
	private static final long serialVersionUID = -7821996303970161867L;
	private static final Logger logger = Utils.getLogger( ShoppingOpFilesView.class );
	
	
	public ShoppingOpFilesView( UIPla mainObject,ResultBean results )
	{
		super(mainObject,results);
		updateHeaderTable();
	}
	
	@Override
	public void initViewComponent()
	{	
	    // Two growing columns and three rows. Row 1 holds the selection panel, row 2 is a 2dlu
	    // gap, and row 3 grows and keeps the table aligned to its top.
	    setLayout(new FormLayout("pref:grow, pref:grow"
				,
				"pref, 2dlu, top:pref:grow"
				));
		
	    try {
				// setTable must run before getTable() is read on the next line. If createTable
				// throws, neither the table nor the selection panel is added.
				setTable( createTable() );
				// The table spans both columns of row 3, below the selection panel.
				add(getTable().getComponent(),cc.xywh(1,3,2,1));
				
				add(createSelectionItemsAuxPanel(),cc.xy(1,1,"left, center"));
				
	    } catch (UIArchiveException e) {
	    	logger.error("[ShoppingMapsView.initViewComponent] Exception building panel contents: ",e);
	    	PlaViewUtils.showError(
	    			e
	    			,"Building panel contents"
	    			,getMainObject().getAssociatedFrame()
	    	);
	    }
	}
	
	@Override
	public Tabular createTable() throws UIArchiveException
	{
		// Unlike the overview views in this package, this view passes itself as the third argument
		// and null as the fourth.
		return new ArchiveTable(
				createTitleMap(),
				createSchematicData(),
				this,
				null
				);
	}
		
	private List<TableHeaderModel> createTitleMap()
	{
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		JButton removeSelectedButton;
		// The button is assigned inside the expression so the same instance heads the first column
		// and is registered through addHeaderButton.
		titleMap.add(
				new TableHeaderModel(
						"Remove all",
						removeSelectedButton = createRemoveSelectedShoppingItemsButton("Operational files")
						)
				);
		addHeaderButton(removeSelectedButton);
		// Header order must match the value order in createSchematicData: button, file ID, size,
		// start time, end time.
		titleMap.add(new TableHeaderModel("File ID", 70));
		titleMap.add(new TableHeaderModel("Size", 55));
		titleMap.add(new TableHeaderModel("Start time", 70));
		titleMap.add(new TableHeaderModel("End time", 70));

		return titleMap;
	}
	
	/**
	 * Builds one table row per result item; items of another type get an empty row.
	 */
	@SuppressWarnings("unchecked")
	private List<List<Object>> createSchematicData() throws UIArchiveException
	{
		// Null or empty results return null rather than an empty list, so ArchiveTable gets no row
		// data.
		if ( getResults() == null || getResults().size() == 0 ) {
			return null;
		}
			
		List<List<Object>> data = new ArrayList<List<Object>>();
		
		Iterator<IResultBeanItem> it = getResults().getResultBeanItems().iterator();
		while (it.hasNext()) {
			ResultBeanItem item;
			IResultBeanItem rbItem = it.next();
			// A single item of another class aborts the whole build. When called from
			// initViewComponent, this ends in the error dialog.
			if ( rbItem instanceof ResultBeanItem ) {
				item = (ResultBeanItem)rbItem;
			} else {
				logger.error("[ShoppingOpFilesView] Result contains items other than ResultBeanItem" );
				throw new UIArchiveException("result.format.invalid");
			}
			
			if ( ! (item instanceof OperationalFileTO) ) {
				logger.info("Item is not a OperationalFileTO");
				data.add( new ArrayList<Object>() );
				continue;
			}
			
			OperationalFileTO castedItem = (OperationalFileTO)item;
			List<Object> values = new ArrayList<Object>();
			
			// Example: an OperationalFileTO yields five cells for the five headers. They are a
			// remove button bound to that item, the file ID, the size text from formatSize, and
			// the start and end text from formatDate.
			values.add( createRemoveShoppingItemButton( item ) );
			
			values.add( castedItem.getFileId() );
			values.add( PlaUtils.formatSize(castedItem.getSize()) );
			values.add( PlaUtils.formatDate(castedItem.getStartTimeUtc()) );
			values.add( PlaUtils.formatDate(castedItem.getEndTimeUtc()) );
			
			data.add( values );
		}
		
		return data;
	}

	/**
	 * <br>
	 * Remove a shopping basket item.
	 */
	public void removeItemFromShoppingBasket(ActionEvent e, OperationalFileTO item) {
    	
		// The ActionEvent is not read; only the item is handed to the controller.
		getCastedMainObject().undoShopping( item, true );

    }
    
}
