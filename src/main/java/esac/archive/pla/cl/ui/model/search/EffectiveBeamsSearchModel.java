/*
 * Holds the form state for an effective-beams search and turns it into an EffectiveBeamsQueryBean.
 * The form state covers frequency, single or multiple pixel mode, nside and circle radius. It owns
 * one GeometryModel child under the key "GEOMETRY", whose circle sub-model supplies the center,
 * radius and target name. Listeners set up in the constructor copy the geometry validation state
 * and the circle's radius and radius units into this model's own bound properties, so views can
 * observe them here. Pixel counts from a HEALPix disc query pick the highest nside allowed for
 * synchronous retrieval and decide whether a task runs asynchronously. Session restore goes
 * through updateModel, which translates the stored query type before the superclass handles the
 * remaining keys.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.Constants.BeamQueryType;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.model.search.GeometryModel.SearchingShapeType;
import esac.archive.pla.cl.ui.model.search.GeometryModel.ValidationState;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;

import healpix.core.HealpixIndex;
import healpix.core.base.set.LongRangeSet;
import healpix.tools.SpatialVector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class EffectiveBeamsSearchModel extends AbstractSearchModel {

    private static final long serialVersionUID = 3345110314250838888L;

    private static final Logger logger = Utils
            .getLogger(EffectiveBeamsSearchModel.class);

    /**
     * Property names passed to firePropertyChange; FREQUENCY, SINGLE_PIXEL_QUERY and NSIDE are
     * also the keys of the filter map built in createFilterMap.
     */
    public static final String FREQUENCY               = "frequency";
    public static final String SINGLE_PIXEL_QUERY      = "singlePixelQuery";
    public static final String NSIDE                   = "nside"; 
    public static final String GEOMETRY_VALIDATION_STATE = "geometryValidationState";
    
    public static final String RADIUS_CIRCLE = "radiusCircle";
    public static final String RADIUS_UNIT_CIRCLE = "radiusUnitCircle";
    
    /**
     * Typed as Object, but getEffBeamsQueryBean casts it to Integer, so it must hold an Integer
     * whenever a query bean is built.
     */
    private Object frequency;
    private BeamQueryType singlePixelQuery;
    private ValidationState geometryValidationState;
    /**
     * Read only through toString and Integer.valueOf, so either a String such as "1024" or a
     * number works, as long as its text is a decimal integer.
     */
    private Object nside;
    
    /**
     * Mirrors of the circle sub-model's "radius" and "radiusUnits" properties, kept up to date by
     * the listeners in initListeners.
     */
    private Object radiusCircle;
    private Object radiusUnitCircle;

    public static final String ERROR_PREFIX = "Effective Beams";
    public static final String CONSTRAINTS_PROP = "Constraints";
    public static final String BEAMS_NUMBER_PROP = "Number of beams";
    
    /**
     * Supplies the current user, from which getEffBeamsQueryBean picks the release placed in the
     * query bean.
     */
    private UIPla mainObject;
    
    /**
     * configChildren must run before initListeners, because the listeners are attached to the
     * geometry child and its circle sub-model, which exist only after configChildren.
     */
    public EffectiveBeamsSearchModel(UIPla mainObject){
        super();
        this.mainObject = mainObject;
        configChildren();
        initListeners();
    }

    /**
     * @return the frequency
     */
    public Object getFrequency() {
        return frequency;
    }

    /**
     * @param frequency
     *            the frequency to set
     */
    public void setFrequency(Object frequency) {
        // The old value is read before assignment so listeners get both the previous and the new
        // value; every setter in this class follows the same pattern.
        Object old = getFrequency();
        this.frequency = frequency;
        firePropertyChange(FREQUENCY, old, frequency);
    }

    /**
     * @return the singlePixelQuery
     */
    public BeamQueryType getSinglePixelQuery() {
        return singlePixelQuery;
    }
    
    /**
     * @param singlePixelQuery
     *            the singlePixelQuery to set
     */
    public void setSinglePixelQuery(BeamQueryType singlePixelQuery) {
        BeamQueryType old = getSinglePixelQuery();
        this.singlePixelQuery = singlePixelQuery;
        firePropertyChange(SINGLE_PIXEL_QUERY, old, singlePixelQuery);
    }
    
    
    
    /**
     * @return the geometryValidationState
     */
    public ValidationState getGeometryValidationState() {
        return geometryValidationState;
    }
    
    /**
     * @param geometryValidationState
     *            the geometryValidationState to set
     */
    public void setGeometryValidationState(ValidationState geometryValidationState) {
        ValidationState old = getGeometryValidationState();
        this.geometryValidationState = geometryValidationState;
        firePropertyChange(GEOMETRY_VALIDATION_STATE, old, geometryValidationState);
    }


    /**
     * @return the nside
     */
    public Object getNside() {
        return nside;
    }
    
    /**
     * @param nside
     *            the nside to set
     */
    public void setNside(Object nside) {
        Object old = getNside();
        this.nside = nside;
        firePropertyChange(NSIDE, old, nside);
    }

    public Object getRadiusCircle() {
        return radiusCircle;
    }

    public void setRadiusCircle(Object radiusCircle) {
        Object old = getRadiusCircle();
        this.radiusCircle = radiusCircle;
        firePropertyChange(RADIUS_CIRCLE, old, radiusCircle);
    }

    public Object getRadiusUnitCircle() {
        return radiusUnitCircle;
    }

    public void setRadiusUnitCircle(Object radiusUnitCircle) {
        Object old = getRadiusUnitCircle();
        this.radiusUnitCircle = radiusUnitCircle;
        firePropertyChange(RADIUS_UNIT_CIRCLE, old, radiusUnitCircle);
    }
    
    
    /**
     * Replaces the children map with one holding a fresh GeometryModel; calling it again after
     * construction drops the old child together with the listeners initListeners attached to it.
     */
    public void configChildren() {
        Map<String, AbstractSearchModel> children = 
                new HashMap<String, AbstractSearchModel>();
        children.put("GEOMETRY", new GeometryModel());
        setChildren(children);
    }

    
    @Override
    public void reset(){
        // The geometry reset sets name-to-resolve mode, then setGalacticInCenter overrides it with
        // galactic coordinates at 0,0. The radius is set last, after setGalacticInCenter has reset
        // the shape sub-models.
        setSinglePixelQuery(BeamQueryType.SINGLE);
        getGeometryChildModel().reset();
        getGeometryChildModel().setGalacticInCenter();
        getCircleModel().setRadius("10");
        setNside(Constants.DEF_NSIDE_BEAMS);
    }
    
    /**
     * 
     * @return {@link GeometryModel}
     */
    public GeometryModel getGeometryChildModel() {
        // Returns null if the "GEOMETRY" key is absent, which cannot happen once configChildren
        // has run.
        return (GeometryModel) getChildren().get("GEOMETRY");
    }
    
    
    public String getNameResultTab(){
        return "Effective beams";   
    }
    
    
    /**
     * Builds up the query bean for this search panel from the
     * selected frequency and either the circle center (single pixel)
     * or the shape and nside (multiple pixels).
     * 
     * @return {@link EffectiveBeamsQueryBean}
     */
    public EffectiveBeamsQueryBean getEffBeamsQueryBean(){
        ReleaseTO effectiveBeamsRelease = PlaUtils.getFirstPublicRelease(mainObject.getCurrentUser());
        // A null query type is not SINGLE, so it falls to the multiple-pixel branch, which needs a
        // shape object and a parseable nside.
        if (Constants.BeamQueryType.SINGLE.equals(getSinglePixelQuery())){
            return new EffectiveBeamsQueryBean(
                    ((Integer) getFrequency()).intValue(),
                    getCircleModel().getGalacticCircleCenter(),
                    effectiveBeamsRelease);
        }
        else{
            // The shape may be a circle or a box, depending on the geometry selection; nside is
            // parsed from its text, e.g. "2048" gives 2048.
            return new EffectiveBeamsQueryBean(
                    ((Integer) getFrequency()).intValue(), 
                    getGeometryChildModel().getShapeObject(), 
                    Integer.valueOf(getNside().toString()),
                    effectiveBeamsRelease);
        }
    }
    
    /**
     * Forwards changes from the geometry child and the circle sub-model into this model's own
     * properties, so observers only need to listen here.
     */
    private void initListeners(){
        getGeometryChildModel().addPropertyChangeListener(GeometryModel.VALIDATION_STATE, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                setGeometryValidationState((ValidationState)evt.getNewValue());
            }
        });
        
        getCircleModel().addPropertyChangeListener("radius", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                setRadiusCircle(evt.getNewValue());
                
            }
        });
        
        getCircleModel().addPropertyChangeListener("radiusUnits", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                setRadiusUnitCircle(evt.getNewValue());
                
            }
        });
    }
    
    
    /**
     * True only when the name has not yet been turned into coordinates and the circle sub-model
     * holds a non-empty name.
     */
    public Boolean doResolveTargetName(){
        return 
                !isTargetNameAlreadyResolved() &&
                !esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils.isEmpty(getTargetNameToResolve());
    }
    
    public boolean isTargetNameAlreadyResolved(){
        GeometryModel geometryModel = getGeometryChildModel();
        // Counts as resolved only when the circle shape is selected, coordinates are entered as a
        // name, and the circle sub-model already holds coordinates for that name.
        if (geometryModel.isCircle() && geometryModel.isNameToResolve()
                && getCircleModel().getNameCoordinates() != null){
            return true;
        }
        return false;
    }
    
    public String getTargetNameToResolve(){
        return getCircleModel().getName();
    }
    
    /**
     * Always returns the circle sub-model, even while the box shape is selected.
     */
    private CircleCoordinatesModel getCircleModel(){
        GeometryModel geometryModel = getGeometryChildModel();
        return (CircleCoordinatesModel) geometryModel
                .getChildren().get(SearchingShapeType.CIRCLE.name());        
    }

    public void createFilterMap(){

        HashMap<String, FormField> map = new HashMap<String, FormField>();

        // Frequency maps to the frequency value field and nside to the map nside field, both
        // compared for equality; the query type gets an empty FormField because updateModel
        // restores it itself.
        map.put(FREQUENCY,
                new FormField(PLAModel.getInstance().FREQUENCY.VALUE, Comparison.Type.EQ,
                        false, true));
        map.put(SINGLE_PIXEL_QUERY, new FormField());
        
        map.put(NSIDE,
                new FormField(PLAModel.getInstance().MAP.NSIDE, Comparison.Type.EQ,
                        true, true));
        
        setFilterMap(map);
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void updateModel(Map newModelMap) throws Exception
    {
        Map<String, Object> modelMap = newModelMap;
        // Clears the restoring-session flag even when there is nothing to restore, so the flag
        // does not stay set.
        if(modelMap==null || modelMap.isEmpty()){
            logger.debug("No data session to restore");
            RestoreSessionHandler.setRestoringSession(this, false);
            return;
        }    
        if(modelMap.containsKey(SINGLE_PIXEL_QUERY))
        {
            // The stored value is compared case-insensitively with the text of SINGLE; any other
            // value, including unknown text, restores MULTIPLE.
            if(modelMap.get(SINGLE_PIXEL_QUERY).toString().equalsIgnoreCase(BeamQueryType.SINGLE.toString())){
                this.getPmView().setValue(SINGLE_PIXEL_QUERY, BeamQueryType.SINGLE);
            }else{
                this.getPmView().setValue(SINGLE_PIXEL_QUERY, BeamQueryType.MULTIPLE);
            }
            // The key is removed from the caller's map so the superclass does not process it
            // again; this changes the map that was passed in.
            modelMap.remove(SINGLE_PIXEL_QUERY);
        }
        super.updateModel(modelMap);
        // The flag is cleared only after the superclass has applied the remaining values; an
        // exception from super.updateModel skips this line.
        RestoreSessionHandler.setRestoringSession(this, false);
    }
    
    
    public String getTargetNameService(){
        return getCircleModel()
                .getResolver();
    }
    
    /**
     * Once the circle sub-model holds these coordinates, isTargetNameAlreadyResolved returns true
     * while the circle and name mode stay selected, and doResolveTargetName returns false.
     */
    public void setNameCoordinates(GalacticCoordinates coords){
        getCircleModel().setNameCoordinates(coords);        
    }
    
    
    /**
     * Returns the number of pixels the RoI contains given an nside.
     * 
     * @param nside
     * @return
     * @throws Exception 
     */
    private Long getNumberOfPixelsInRoi(Integer nside) throws Exception{
    	// Single-pixel mode always counts one pixel, whatever the nside.
    	if (Constants.BeamQueryType.SINGLE.equals(getSinglePixelQuery())){
    		return new Long(1);
    	} else{
    		// Multiple-pixel counting assumes the current shape is a circle, since getCircleShape
    		// returns null for a box.
    		Circle circle = getCircleShape();           
            
            //pixels contained in healpix          
            SpatialVector castedCenterCoordinates = new SpatialVector(
                    circle.getCentre().getLongitude().getValue(), circle.getCentre().getLatitude().getValue());
            // Converts the circle's radius in place, before queryDisc, which takes the radius in
            // radians.
            circle.getRadii().convertToUnits(Angle.Unit.RADIANS);
            HealpixIndex healpixTool = new HealpixIndex(nside, Constants.ORDER);
            // Inclusive mode also counts pixels that only partly overlap the disc, so the count
            // can exceed the pixels whose centers fall inside it.
            LongRangeSet pixels = healpixTool.queryDisc(castedCenterCoordinates, circle.getRadii().getValue(), true);
            
            return new Long(pixels.size());
    	}
        
    }
    
    /**
     * Returns the current shape if it is a circle, null otherwise.
     */
    public Circle getCircleShape(){
    	Object shape = getGeometryChildModel().getShapeObject();
        return shape instanceof Circle ? (Circle)shape : null;
    }
    /**
     * Returns the number of pixels in roi given the current nside set
     * in the form.
     * 
     * @return
     * @throws Exception 
     */
    public Long getNumberOfPixelsInRoi() throws Exception{
    	// Uses the nside currently in the form, parsed from its text as in getEffBeamsQueryBean.
    	return getNumberOfPixelsInRoi(Integer.valueOf(getNside().toString()));
    }
    
    
    /**
     * Returns the highest available nside whose number of pixels in the RoI
     * stays below Constants.EFF_BEAMS_MAX_N_OF_PIXELS, or null if none does.
     * 
     * @return
     * @throws Exception 
     */
    public Integer getMaxNSideForSynchRetrieval() throws Exception{
    	//get all nside available
    	List<Integer> nsideList = new ArrayList<Integer>(PlaUtils.getNsideListForEffectiveBeams());
    	
    	//sort desc nside list
    	Collections.sort(nsideList, new Comparator<Integer>() {

			@Override
			public int compare(Integer o1, Integer o2) {
				return Integer.valueOf(o2).compareTo(Integer.valueOf(o1));
			}
		});
    	// Because the list is sorted from highest to lowest, the first nside under the limit is
    	// the highest allowed. E.g. [64, 1024, 256] sorts to [1024, 256, 64]; if 1024 is over the
    	// limit and 256 under it, 256 is returned. The list is a copy, so sorting leaves the
    	// source untouched.
    	for (Integer nside : nsideList){
    		if (getNumberOfPixelsInRoi(nside) < 
    				Constants.EFF_BEAMS_MAX_N_OF_PIXELS){
    			return nside;
    		}
    	}
    	return null;
    }
    
    /**
     * Returns if a task/query created with the effective beams model
     * will be treated as asynch task.
     * 
     * The criterion used is: number of pixels in the RoI > Constants.EFF_BEAMS_MAX_N_OF_PIXELS
     * then the task is an asynch task.
     * 
     * @return Boolean -true if it is an asynch task, false ohterwise.
     * @throws Exception -if it is not possible to calculate the number of pixels.
     */
    public Boolean isAsynchronousTask() throws Exception{
    	// A count equal to the limit counts as synchronous here. getMaxNSideForSynchRetrieval, by
    	// contrast, needs strictly fewer pixels than the limit.
    	return getNumberOfPixelsInRoi() > new Long(Constants.EFF_BEAMS_MAX_N_OF_PIXELS);
    }
    
}
