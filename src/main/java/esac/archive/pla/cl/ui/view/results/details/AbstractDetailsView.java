/*
 * Builds a titled Swing panel that shows one item's details as label and value rows, one row for
 * each entry a subclass supplies. The constructor stores the item and then calls
 * initViewComponent. That method asks the subclass for a title and a list of ItemDetailsModel
 * entries, turns each entry into its own small two-column panel, and stacks those panels in a
 * single growing column. Subclasses read the item through getItemToShow, so it must be set before
 * layout starts.
 */
package esac.archive.pla.cl.ui.view.results.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractDetailsView extends JPanel
{
	private static final long serialVersionUID = 7661762445450704132L;
	
	private ResultBeanItem itemToShow;
	
	/**
	 * Shared constraints object: xy(2, 1) and xy(4, 1) address the label column and the value
	 * column of each row panel.
	 */
	protected static final CellConstraints cc = new CellConstraints();
	
	public AbstractDetailsView(UIPla mainObject, ResultBeanItem item)
	{
		super();
		setItemToShow(item);
		initViewComponent();
	}
	
	public void initViewComponent()
	{
		FormLayout   layout = new FormLayout("pref:grow", "");
		DefaultFormBuilder    builder = new DefaultFormBuilder(layout, this);
		
		setBorder(ViewUtils.createPanelBorder(getDetailsTitle()));
		
		// Every element is cast to ItemDetailsModel, so a list holding anything else throws
		// ClassCastException here. The counter hands out row indexes 0, 1, 2 and so on.
		List<?> data = getItemDetails();
		int cont = 0;
		Iterator<?> it = data.iterator();
		while (it.hasNext())
		{
			ItemDetailsModel dataUnit = (ItemDetailsModel) it.next();
			builder.append(createItemPanel(dataUnit, cont++));
		}
		addCommonDetails(builder, builder.getRowCount());
	}
	
	public abstract String getDetailsTitle();
	
	protected abstract List<?> getItemDetails();
	
	private void addCommonDetails(DefaultFormBuilder builder, int cont)
	{
	}
	
	private JPanel createItemPanel(ItemDetailsModel item, int index)
	{
		// Five columns: a 4dlu margin, a 60dlu right-aligned attribute label, a 2dlu gap, a
		// growing value label and a 4dlu margin. Only columns 2 and 4 hold components.
		JPanel itemPanel = new JPanel(new FormLayout("4dlu, right:60dlu, 2dlu, left:pref:grow, 4dlu", "pref"));
		
		itemPanel.add(PlaViewUtils.createColouredLabel(item.getAttribute(), item.getToolTip()) , cc.xy(2, 1));
		itemPanel.add(ComponentFactory.createLabel(item.getValue()) , cc.xy(4, 1));
		
		// The row index picks the background through ViewUtils, so the colour depends on the row's
		// position in the list.
		itemPanel.setBackground(ViewUtils.getColorBackgroundItemPanel(index));
		
		return itemPanel;
	}
	
	public ResultBeanItem getItemToShow()
	{
		return itemToShow;
	}

	public void setItemToShow(ResultBeanItem itemToShow)
	{
		this.itemToShow = itemToShow;
	}
	
	protected class ItemDetailsModel
	{
		String	attribute;
		String	value;
		String	toolTip;
		
		/**
		 * With this constructor the tooltip is stored as null.
		 */
		public ItemDetailsModel(String attribute, String value)
		{
			super();
			setAttribute(attribute);
			setValue(value);
			setToolTip(null);
		}
		
		public ItemDetailsModel(String attribute, String value, String tooltip)
		{
			super();
			setAttribute(attribute);
			setValue(value);
			setToolTip(tooltip);
		}
		
		public String getAttribute()
		{
			return attribute;
		}
		
		public void setAttribute(String attribute)
		{
			this.attribute = attribute;
		}
		
		public String getValue()
		{
			return value;
		}
		
		public void setValue(String value)
		{
			this.value = value;
		}

		public String getToolTip()
		{
			return toolTip;
		}

		public void setToolTip(String toolTip)
		{
			this.toolTip = toolTip;
		}
		
		
	}
}
