/*
 * Fills the details panel for a map item. The title comes from the map ID, followed by a fixed set
 * of rows common to all maps, optional release rows, and then rows specific to the map's subtype.
 * The subtype rows come from VisitorToListenTo, whose overloads each build a list for one subtype
 * (frequency, component, ancillary, dates-observed), while its MapTO overload returns an empty
 * list. All of this runs inside the base constructor, after the item has been set.
 */
package esac.archive.pla.cl.ui.view.results.details;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.DatesObsMapTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class MapView extends AbstractDetailsView
{
	private static final long   serialVersionUID = -8829668408751225417L;
	
	private static final Logger logger           = Utils.getLogger(MapView.class);
	private static final String DETAILS_TITLE    = "Details";
	
	public MapView(UIPla mainObject, ResultBeanItem item)
	{
		super(mainObject, item);
	}
	
	/**
	 * Assumes the item is a MapTO; ResultDetailsView builds this view only after an instanceof
	 * MapTO check.
	 */
	private MapTO getCastedProduct()
	{
		return (MapTO) getItemToShow();
	}
	
	@Override
	public String getDetailsTitle()
	{
		return DETAILS_TITLE + " [" + getCastedProduct().getMapId() + "]";
	}
	
	@Override
	public List<ItemDetailsModel> getItemDetails()
	{
		List<ItemDetailsModel> data    = new LinkedList<ItemDetailsModel>();
		MapTO                  map     = getCastedProduct();
		ReleaseTO              release = map.getRelease();
		
		data.add(new ItemDetailsModel("Map ID:", map.getMapId()));
		data.add(new ItemDetailsModel("Type:", PlaUtils.getMapType(map).getLabel()));
		// Nside may be null, and then the row carries a null value instead of throwing.
		data.add(new ItemDetailsModel("Nside:", map.getNSide() == null ? null : map.getNSide().toString()));
		data.add(new ItemDetailsModel("Ordering:", map.getOrdering()));
		data.add(new ItemDetailsModel("Coordinates:", map.getCoordSys()));
		data.add(new ItemDetailsModel("Product Category:", map.getProvenance().getName()));
		
		// Release rows are added only when the map has a release. Without one, the common rows end
		// at Product Category, just before the subtype rows.
		if (release != null)
		{
			data.add(new ItemDetailsModel("Release date:", PlaUtils.formatSimpleDate(release.getDate())));
			data.add(new ItemDetailsModel("Release:", release.getName()));
		}
		
		try
		{
			// The visitor's result is cast to a list and appended after the common rows. Any
			// failure there is logged, including a bad cast or a null getter inside a subtype
			// overload, and the common rows are still returned.
			data.addAll((List<? extends ItemDetailsModel>) (new VisitorToListenTo()).visit(getItemToShow()));
		}
		catch (Exception e)
		{
			logger.error("[MapView.getItemDetails] Exception in getting specific map type details", e);
		}
		
		return data;
	}
	
	/**
	 * Each overload returns a fresh LinkedList of rows, which the caller uses only as a list of
	 * ItemDetailsModel.
	 */
	public class VisitorToListenTo extends AbstractVisitor
	{
		public Object visit(FrequencyMapTO map)
		{
			List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();

			// Unboxing throws on a null flag. That aborts this whole
			// subtype block, which is caught in getItemDetails.
			data.add(new ItemDetailsModel("Ring half:", map.getRingHalf().booleanValue() ? "yes" : "no"));
			data.add(new ItemDetailsModel("Zodi corr:", map.getZodiCorr().booleanValue() ? "yes" : "no"));
			data.add(new ItemDetailsModel("Period:",    map.getMapPeriod().getName()));
			data.add(new ItemDetailsModel("Instrument:",map.getFrequency().getInstrument().getName()));
			// The band is the frequency value followed directly by GHz, so a value of 30 gives
			// "30GHz".
			data.add(new ItemDetailsModel("Freq. band:",map.getFrequency().getValue() + "GHz"));
			// The detector set row appears only when a set exists and its description is not "NO
			// DETECTOR", compared case-insensitively.
			if (map.getDetectorSetTO() != null  &&  !map.getDetectorSetTO().getDescription().equalsIgnoreCase("NO DETECTOR")) data.add(new ItemDetailsModel("Detector set:", map.getDetectorSetTO().getDescription()));
			
			return data;
		}
		
		public Object visit(ComponentMapTO map)
		{
			List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();

			data.add(new ItemDetailsModel("Component:", map.getComponent()));
			data.add(new ItemDetailsModel("Method:",    map.getMethod()));
			
			return data;
		}
		
		public Object visit(AncillaryMapTO map)
		{
			List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();
			
			data.add(new ItemDetailsModel("Category:", map.getCategory()));
			
			return data;
		}
		
		public Object visit(DatesObsMapTO map)
		{
			List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();
			
			// As with frequency maps, a null partial-map flag throws on unboxing and drops every
			// row of this block.
			data.add(new ItemDetailsModel("Partial map:", map.getPartialMap().booleanValue() ? "yes" : "no"));
			data.add(new ItemDetailsModel("Period:",    map.getMapPeriod().getName()));
			data.add(new ItemDetailsModel("Instrument:",map.getFrequency().getInstrument().getName()));
			data.add(new ItemDetailsModel("Freq. band:",map.getFrequency().getValue().toString() + "GHz"));
			
			return data;
		}
		
		/////////////////////////////////////////////
		// default generic
		///////////////////////////////////////////
		public Object visit(MapTO map)
		{
			return new LinkedList<ItemDetailsModel>();
		}
	}
}
