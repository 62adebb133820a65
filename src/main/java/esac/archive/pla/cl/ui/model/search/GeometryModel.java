/*
 * Holds the spatial part of a search form: the selected shape (circle or box), how coordinates are
 * entered, and validation state. It keeps one child model per shape, keyed by the
 * SearchingShapeType constant name. The selected shape decides which child getShapePanelModel and
 * getShapeObject use, and createAssociatedCondition wraps the built shape in a CONTAINS
 * geometrical condition. Listeners on both shape children copy their validation state into
 * coordinatesState, so it reflects whichever child fired last. Name resolution always reads the
 * circle child. updateModel maps stored text back to enum constants before the superclass restores
 * the remaining keys.
 */
package esac.archive.pla.cl.ui.model.search;

import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.geometry.GeometricalCondition;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GeometryModel extends AbstractSearchModel {

    
    private static final long serialVersionUID = 4940563877443526479L;
    
    /**
     * Property names passed to firePropertyChange; COORDINATES and GEOM_SEARCHING_SHAPE are also
     * the keys of the filter map and of the map read by updateModel.
     */
    public static final String GEOM_SEARCHING_SHAPE = "geomSearchingShape";
    public static final String COORDINATES          = "coordinates";
    public static final String COORDINATES_VALIDATION_STATE   = "coordinatesState";
    public static final String VALIDATION_RESULT    = "validationResult";
    /**
     * The shape children are also listened to under this same "state" name in initListeners.
     */
    public static final String VALIDATION_STATE     = "state";

    
    
    /**
     * Joined with a property name by formatPropertyName, e.g. formatPropertyName(RADIUS_PROP)
     * gives "Constraints.Radius".
     */
    public static final String ERROR_PREFIX = "Constraints";
    public static final String COORDINATES_PROP = "Coordinates";
    public static final String RADIUS_PROP = "Radius";
    
    
    private SearchingShapeType geomSearchingShape;
    private CoordinatesType coordinates;
    private ValidationState coordinatesState;

    private ValidationResult validationResult;    
    private ValidationState state;

    /**
     * name() gives the children map key, e.g. "CIRCLE", while toString gives the text, e.g.
     * "Circle", that updateModel matches during restore. Renaming a constant changes the child
     * key; changing its text changes which stored values restore.
     */
    public static enum SearchingShapeType{
        CIRCLE("Circle"),
        BOX("Box");
        
        private final String text;
        
        SearchingShapeType(String text){
            this.text = text;
        }
        
        @Override
        public String toString(){
            return text;
        }
    }
    
    /**
     * The text returned by toString is what updateModel matches stored coordinate values against;
     * NAME_TO_RESOLVE's text is "Name".
     */
    public static enum CoordinatesType{
        EQUATORIAL("Equatorial"),
        GALACTIC("Galactic"),
        ECLIPTIC("Ecliptic"),
        NAME_TO_RESOLVE("Name");
        
        private final String text;
        
        CoordinatesType(String text){
            this.text = text;
        }
        
        @Override
        public String toString(){
            return text;
        }
    }

    public static enum ValidationState{
        ERROR("error"),
        EMPTY("empty"),
        FILLED("filled");
        
        private final String text;
        
        ValidationState(String text){
            this.text = text;
        }
        
        @Override
        public String toString(){
            return text;
        }
    }
    
    /**
     * configChildren must run first, because initListeners looks up the CIRCLE and BOX children,
     * which are absent until then.
     */
    public GeometryModel(){
        super();
        configChildren();
        initListeners();
        
    }

    public SearchingShapeType getGeomSearchingShape() {
        return geomSearchingShape;
    }


    public void setGeomSearchingShape(SearchingShapeType geomSearchingShape) {
        SearchingShapeType old = getGeomSearchingShape();
        this.geomSearchingShape = geomSearchingShape;
        firePropertyChange(GEOM_SEARCHING_SHAPE, old, geomSearchingShape);
    }


    public CoordinatesType getCoordinates() {
        return coordinates;
    }


    public void setCoordinates(CoordinatesType coordinates) {
        CoordinatesType old = getCoordinates();
        this.coordinates = coordinates;
        firePropertyChange(COORDINATES, old, coordinates);

    }
    
    /**
     * 
     * @return {@link AbstractShapeModel} the model that corresponds to
     * the shape selected. 
     */
    public AbstractShapeModel getShapePanelModel(){
        // Returns null when no children are set, or when Utils.isEmpty reports the selected shape
        // empty, for example before reset has chosen one.
        if (getChildren() == null
                || Utils.isEmpty(getGeomSearchingShape())) {
            return null;
        }        
        return 
            (AbstractShapeModel) getChildren().get(getGeomSearchingShape().name());
    }
    


    /**
     * @return the coordinatesState
     */
    public ValidationState getCoordinatesState() {
        return coordinatesState;
    }


    /**
     * @param coordinatesState the coordinatesState to set
     */
    public void setCoordinatesState(ValidationState coordinatesState) {
        ValidationState old = getCoordinatesState();
        this.coordinatesState = coordinatesState;
        
        firePropertyChange(COORDINATES_VALIDATION_STATE, old, coordinatesState);
    }


    /**
     * @return the state
     */
    public ValidationState getState() {
        return state;
    }


    /**
     * @param state the state to set
     */
    public void setState(ValidationState state) {
        
        ValidationState old = getState();
        this.state = state;
        firePropertyChange(VALIDATION_STATE, old, state);
    }
    
    /**
     * @return the validationResult
     */
    public ValidationResult getValidationResult() {
        return validationResult;
    }


    /**
     * @param validationResult the validationResult to set
     */
    public void setValidationResult(ValidationResult validationResult) {
        ValidationResult old = getValidationResult();
        this.validationResult = validationResult;
        firePropertyChange(VALIDATION_RESULT, old,
                validationResult);
    }


    @Override
    public void reset(){
        // Selects circle and name entry, then resets every shape child, so values from an earlier
        // search do not carry over.
        setGeomSearchingShape(SearchingShapeType.CIRCLE);
        setCoordinates(CoordinatesType.NAME_TO_RESOLVE);
        resetCoordinatesSubPanel();
    }


    public void setGalacticInCenter() {
        setGeomSearchingShape(SearchingShapeType.CIRCLE);
        setCoordinates(CoordinatesType.GALACTIC);
        // Shape children are reset before latitude and longitude are written, so the zero center
        // is not cleared by the reset.
        resetCoordinatesSubPanel();
        CircleCoordinatesModel circleModel = 
                (CircleCoordinatesModel) getShapePanelModel();
        circleModel.setLatitude("0");
        circleModel.setLongitude("0");
    }

    public void resetCoordinatesSubPanel(){
        //Resets shape panel values.
        if (getChildren() != null) {
            for (Map.Entry<String, AbstractSearchModel> entry : getChildren()
                    .entrySet()) {
                // Skips any child that is not a shape model, since only AbstractShapeModel
                // provides reset here.
                if (!(entry.getValue() instanceof AbstractShapeModel)) {
                    continue;
                }
                ((AbstractShapeModel)entry.getValue()).reset();
            }
        }
        
    }
    
    @Override
    public Condition createAssociatedCondition(){
        
        GeometricalCondition condition = null;
        
        IShape shapeObject = getShapeObject();
        
        // With no shape object the condition stays null, so no spatial constraint is produced.
        if(shapeObject!=null){
            condition = new GeometricalCondition();
            condition.setLeftOperand(shapeObject);
            condition.setOperator(GeometricalCondition.Operator.CONTAINS);
        }
        return condition;
    }
    
    public IShape getShapeObject(){
        // Any shape other than CIRCLE is built from the box child; with only two constants this
        // covers BOX.
        return this.isCircle()? ((CircleCoordinatesModel)getShapePanelModel()).createCircleObject() : ((BoxCoordinatesModel)getShapePanelModel()).createBoxObject();
    }
    
    public String getNameToResolve(){
        String nameToResolve = null;
        // Returns null unless coordinates are entered as a name; the name always comes from the
        // circle child, even if the box is selected.
        if(getCoordinates() == CoordinatesType.NAME_TO_RESOLVE){
            nameToResolve = ((CircleCoordinatesModel)getShapeModelAssociated(SearchingShapeType.CIRCLE)).getName();
        }
        return nameToResolve;
    }
    
    public String getResolver(){
        String resolver = null;
        // Same rule as getNameToResolve: the resolver is read from the circle child only in name
        // mode, and otherwise is null.
        if(getCoordinates() == CoordinatesType.NAME_TO_RESOLVE){
            resolver = ((CircleCoordinatesModel)getShapeModelAssociated(SearchingShapeType.CIRCLE)).getResolver();
        }
        return resolver;
    }
    
    
    
    public static String formatPropertyName(String property){
        return ERROR_PREFIX + "." + property;
    }
    
    /**
     * Returns the model that represents the shape sent as parameter.
     * @param shape
     * @return
     */
    public AbstractSearchModel getShapeModelAssociated(SearchingShapeType shape){
        // Returns null when children are missing or the given shape is empty per Utils.isEmpty.
        if (getChildren() == null
                || Utils.isEmpty(shape)) {
            return null;
        }
        return getChildren().get(shape.name());
    }
    
    public void configChildren(){
        Map<String, AbstractSearchModel> children = 
                new HashMap<String, AbstractSearchModel>();
        // Keys are the constant names "CIRCLE" and "BOX", which getShapePanelModel,
        // getShapeModelAssociated and initListeners look up.
        children.put(SearchingShapeType.CIRCLE.name(), new CircleCoordinatesModel());
        children.put(SearchingShapeType.BOX.name(), new BoxCoordinatesModel());
        setChildren(children);
    }

    /**
     * Both children update the same coordinatesState, so its value is the latest state fired by
     * either shape, not only by the selected one.
     */
    private void initListeners(){
        
        getChildren().get(SearchingShapeType.CIRCLE.name()).addPropertyChangeListener(VALIDATION_STATE, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                setCoordinatesState((ValidationState) evt.getNewValue());
            }
        });
        
        getChildren().get(SearchingShapeType.BOX.name()).addPropertyChangeListener(VALIDATION_STATE, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                setCoordinatesState((ValidationState) evt.getNewValue());
            }
        });
    }
    
    /**
     * Returns if the current geometry is a circle.
     * 
     * @return
     */
    public boolean isCircle(){
        return getGeomSearchingShape() == SearchingShapeType.CIRCLE;
    }
    
    /**
     * Returns if the coordinates are given as a name to resolve.
     * 
     * @return
     */
    public boolean isNameToResolve(){
        return getCoordinates() == CoordinatesType.NAME_TO_RESOLVE;
    }
    
    /**
     * Writes to the circle child whatever shape is selected.
     */
    public void setNameCoordinates(GalacticCoordinates nameCoords){
        ((CircleCoordinatesModel)getChildren().get(SearchingShapeType.CIRCLE.name())).setNameCoordinates(nameCoords);
    }
    
    public void createFilterMap() {
        
        // A TreeMap keeps the entries ordered by key; both get empty FormFields because
        // updateModel restores these two keys itself.
        Map<String, FormField> mapValues = new TreeMap<String, FormField>();
        
        mapValues.put(COORDINATES, new FormField());        
        mapValues.put(GEOM_SEARCHING_SHAPE, new FormField());
        
        setFilterMap(mapValues);
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void updateModel(Map newModelMap) throws Exception
    {
        // Unlike EffectiveBeamsSearchModel, there is no null check here, so the map must not be
        // null.
        Map<String, Object> modelMap = newModelMap;
        
        if (modelMap.containsKey(COORDINATES)) {
            for (CoordinatesType coordType : CoordinatesType.values()) {
                // The stored text is used as a regular expression that must match the whole enum
                // text; e.g. stored "Galactic" matches GALACTIC's text. If no constant matches,
                // the view value is left unchanged, but the key is still removed.
                if (coordType.toString().matches(
                        modelMap.get(COORDINATES).toString())) {
                    this.getPmView().setValue(COORDINATES, coordType);
                    break;
                }
    
            }
            // The key is removed so the superclass does not restore it again; this changes the
            // caller's map.
            modelMap.remove(COORDINATES);
        }
    
        /*The stored shape is matched against the text of each
         SearchingShapeType element.*/
        if (modelMap.containsKey(GEOM_SEARCHING_SHAPE)) {
            for (SearchingShapeType shape : SearchingShapeType.values()) {
                if (shape.toString().matches(
                        modelMap.get(GEOM_SEARCHING_SHAPE).toString())) {
                    this.getPmView().setValue(GEOM_SEARCHING_SHAPE, shape);
                    break;
                }
            }
            modelMap.remove(GEOM_SEARCHING_SHAPE);
        }

        super.updateModel(modelMap);
        
    }
}
