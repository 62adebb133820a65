/*
 * Fills the details panel for a source. The title shows the source's name, and one row is built
 * for each Attribute key in the item's attribute map. Each row is labelled with the attribute name
 * plus a colon, and its value comes from PlaUtils.getFormattedValue.
 */
package esac.archive.pla.cl.ui.view.results.details;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.model.transferobjects.SourceTO;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SourceView extends AbstractDetailsView
{
	
	private static final long	serialVersionUID	= 5021438540735405270L;
	private static final String	DETAILS_TITLE		= "Details";
	
	public SourceView(UIPla mainObject, ResultBeanItem item)
	{
		super(mainObject, item);
	}

	@Override
	public String getDetailsTitle()
	{
		return DETAILS_TITLE + " [" + ((SourceTO) (Object) getItemToShow()).getName() + "]";
	}

	@Override
	public List<ItemDetailsModel> getItemDetails()
	{
		List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();
		
		// Rows follow the key iteration order of the attribute map, and keys that are not
		// Attribute instances are skipped.
		for (Iterator it = getItemToShow().getAttributes().keySet().iterator(); it.hasNext();){
			Object item = it.next();
			if(item instanceof Attribute) {
				Attribute attr = (Attribute) item;
				String title = attr.getAttributeName() + ":";
				String value = PlaUtils.getFormattedValue(attr, getItemToShow().getAttribute(attr));
				data.add(new ItemDetailsModel(title, value));
			}
		};

		return data;
	}
}
