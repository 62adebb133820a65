/*
 * Shows component-file entries of the shopping basket as a one-column table of file IDs.
 * createTable combines the header from createTitleMap with the rows from createSchematicData and
 * passes null and false as the remaining ArchiveTable arguments. Rows follow the order of the
 * result items. A single item that is not a ResultBeanItem makes the whole build fail with
 * UIArchiveException.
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
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.FileTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Shopping view showing component Files items.
 */
public class ShoppingOverviewFilesView extends
											AbstractResultContentsView
{
	private static final long serialVersionUID = 8104241324529988133L;
	private static final Logger logger = Utils.getLogger( ShoppingOverviewFilesView.class );
	
	
	public ShoppingOverviewFilesView( UIPla mainObject, ResultBean results )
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
		// The header text is "File name", while the cells carry getFileId.
		titleMap.add(new TableHeaderModel("File name", 115));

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
			// The first item of a foreign class throws, so the table is either complete or not
			// built at all.
			if ( rbItem instanceof ResultBeanItem ) {
				item = (ResultBeanItem)rbItem;
			} else {
				logger.error("[ShoppingOverviewFilesView] Result contains items other than ResultBeanItem" );
				throw new UIArchiveException("result.format.invalid");
			}
			
			// A FileTO mismatch still adds one row, keeping row positions aligned with the result
			// items.
			if ( ! (item instanceof FileTO) ) {
				logger.info("Item is not a FileTO");
				data.add( new ArrayList<Object>() );
				continue;
			}
			
			FileTO castedItem = (FileTO)item;
			List<Object> values = new ArrayList<Object>();
			
			// Example: a FileTO produces a one-cell row with its file ID under the single header.
			values.add( castedItem.getFileId() );
			
			data.add( values );
		}
		
		return data;
	}
	
}
