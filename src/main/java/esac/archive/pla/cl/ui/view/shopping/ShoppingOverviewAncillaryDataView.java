/*
 * Lists ancillary-data entries of the shopping basket in a two-column table of file ID and
 * formatted size. createTable joins the headers from createTitleMap with the rows from
 * createSchematicData and passes null and false as the last two ArchiveTable arguments. Rows
 * follow the order of the result items, one row per item. Construction fails as a whole with
 * UIArchiveException if any item is not a ResultBeanItem. The constructor adds nothing beyond the
 * base view.
 */
package esac.archive.pla.cl.ui.view.shopping;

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
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Shopping view showing Ancillary Data items.
 */
public class ShoppingOverviewAncillaryDataView extends
											AbstractResultContentsView
{
	private static final long serialVersionUID = -2378841812648598079L;
	private static final Logger logger = Utils.getLogger( ShoppingOverviewAncillaryDataView.class );
	
	
	public ShoppingOverviewAncillaryDataView( UIPla mainObject, ResultBean results )
	{
		super(mainObject,results);
	}
	
	@Override
	public Tabular createTable() throws UIArchiveException
	{
		return new ArchiveTable(
				createTitleMap(),
				createSchematicData(),
				null,
				false
				);
	}
		
	private List<TableHeaderModel> createTitleMap()
	{
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// There are two headers, matching the two values each row receives: file ID first, then
		// size.
		titleMap.add(new TableHeaderModel("File ID", 85));
		titleMap.add(new TableHeaderModel("Size", 35));

		return titleMap;
	}
	
	/**
	 * Builds one table row per result item; items of another type get an empty row.
	 */
	@SuppressWarnings("unchecked")
	private List<List<Object>> createSchematicData() throws UIArchiveException
	{
		// Null or empty results return null instead of an empty list.
		if ( getResults() == null || getResults().size() == 0 ) {
			return null;
		}
			
		List<List<Object>> data = new ArrayList<List<Object>>();
		
		Iterator<IResultBeanItem> it = getResults().getResultBeanItems().iterator();
		while (it.hasNext()) {
			ResultBeanItem item;
			IResultBeanItem rbItem = it.next();
			// One foreign item aborts the build. The exception is not caught here and reaches
			// whoever called createTable.
			if ( rbItem instanceof ResultBeanItem ) {
				item = (ResultBeanItem)rbItem;
			} else {
				logger.error("[ShoppingOverviewAncillaryDataView] Result contains items other than ResultBeanItem" );
				throw new UIArchiveException("result.format.invalid");
			}
			
			// The placeholder row keeps the row count equal to the item count, because every pass
			// either adds one row or throws.
			if ( ! (item instanceof AncillaryDataTO) ) {
				logger.info("Item is not a AncillaryDataTO");
				data.add( new ArrayList<Object>() );
				continue;
			}
			
			AncillaryDataTO castedItem = (AncillaryDataTO)item;
			List<Object> values = new ArrayList<Object>();
			
			// Example: an AncillaryDataTO gives the file ID and formatSize(size), filling both
			// columns in header order.
			values.add( castedItem.getFileId() );
			values.add( PlaUtils.formatSize(castedItem.getSize()) );
			
			data.add( values );
		}
		
		return data;
	}
	
}
