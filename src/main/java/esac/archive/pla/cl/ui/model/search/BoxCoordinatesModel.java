package esac.archive.pla.cl.ui.model.search;

import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.geometry.Box;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanGeometryFactory;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.util.Map;
import java.util.TreeMap;

/**
 * Box shape model defined by two corner coordinates.
 */
public class BoxCoordinatesModel extends AbstractShapeModel {

	private static final long serialVersionUID = -5082107305908208187L;

	/** Left RA value. */
	public static final String RA_LEFT = "raLeft";
	/** Right RA value. */
	public static final String RA_RIGHT = "raRight";
	/** Left DEC value. */
	public static final String DEC_LEFT = "decLeft";
	/** Right DEC value. */
	public static final String DEC_RIGHT = "decRight";
	/** Epoch e.g. J2000 */
	public static final String EPOCH = "epoch";
	/** Left LII value. */
	public static final String LONGITUDE_LEFT = "longitudeLeft";
	/** Right LII value. */
	public static final String LONGITUDE_RIGHT = "longitudeRight";
	/** Left BII value. */
	public static final String LATITUDE_LEFT = "latitudeLeft";
	/** Right BII value. */
	public static final String LATITUDE_RIGHT = "latitudeRight";
	/** Coordinate system type: Equatorial, Galactic or Ecliptic */
	public static final String COORDINATES_TYPE = "coordinatesType";
	/** Validation state for the box coordinates form. */
	public static final String VALIDATION_STATE = "state";
	/** Validation result for the box coordinates form. */
	public static final String VALIDATION_RESULT = "validationResult";

	/** Error prefix for this class. */
	public static final String ERROR_PREFIX = "Box";
	public static final String RA_LEFT_PROP = "RA [0, 24] hours";
	public static final String RA_RIGHT_PROP = "RA [0, 24] hours";
	public static final String DEC_LEFT_PROP = "DEC [-90, 90] degrees";
	public static final String DEC_RIGHT_PROP = "DEC [-90, 90] degrees";
	public static final String LII_LEFT_PROP = "Lon [0, 360] degrees";
	public static final String LII_RIGHT_PROP = "Lon [0, 360] degrees";	
	public static final String BII_LEFT_PROP = "Lat [-90, 90] degrees";
	public static final String BII_RIGHT_PROP = "Lat [-90, 90] degrees";
	public static final String LON_LEFT_PROP = "Lon [0, 360] degrees";
	public static final String LON_RIGHT_PROP = "Lon [0, 360] degrees";	
	public static final String LAT_LEFT_PROP = "Lat [-90, 90] degrees";
	public static final String LAT_RIGHT_PROP = "Lat [-90, 90] degrees";	
	public static final String RA_AND_DEC_PROP = "RA [0, 24] hours and DEC [-90, 90] degrees";
	public static final String LII_AND_BII_PROP = "Lon [0, 360] degrees and Lat [-90, 90] degrees";
	
	/** Left RA value. */
	private String raLeft;
	/** Right RA value. */
	private String raRight;
	/** Left DEC value. */
	private String decLeft;
	/** Right DEC value. */
	private String decRight;
	/** Epoch e.g. J2000 */
	private String epoch;
	/** Left LII value. */
	private String longitudeLeft;
	/** Right LII value. */
	private String longitudeRight;
	/** Left BII value. */
	private String latitudeLeft;
	/** Right BII value. */
	private String latitudeRight;
	/** Coordinate system type: Equatorial, Galactic or Ecliptic */
	private GeometryModel.CoordinatesType coordinatesType;
	/** Validation state for the box coordinates form. */
	private GeometryModel.ValidationState state;
	/** Validation result for the box coordinates form. */
	private ValidationResult validationResult;

   /**
	 * Accessor for the leftRA.
	 * 
	 * @return the leftRA
	 */
	public String getRaLeft() {
		return raLeft;
	}

	/**
	 * Mutator for the leftRA.
	 * 
	 * @param pLeft
	 *            new leftRA value
	 */
	public void setRaLeft(final String pLeft) {
		String oldValue = getRaLeft();
		raLeft = pLeft;
		firePropertyChange(BoxCoordinatesModel.RA_LEFT, oldValue, pLeft);
	}
	
	/**
	 * Accessor for the rightRA.
	 * 
	 * @return the rightRA
	 */
	public String getRaRight() {
		return raRight;
	}

	/**
	 * Mutator for the rightRA.
	 * 
	 * @param pRight
	 *            new rightRA value
	 */
	public void setRaRight(final String pRight) {
		String oldValue = getRaRight();
		raRight = pRight;
		firePropertyChange(BoxCoordinatesModel.RA_RIGHT, oldValue, pRight);
	}
	
	/**
	 * Accessor for the leftDEC.
	 * 
	 * @return the leftDEC
	 */
	public String getDecLeft() {
		return decLeft;
	}

	/**
	 * Mutator for the leftDEC.
	 * 
	 * @param pLeft
	 *            new leftDEC value
	 */
	public void setDecLeft(final String pLeft) {
		String oldValue = getDecLeft();
		decLeft = pLeft;
		firePropertyChange(BoxCoordinatesModel.DEC_LEFT, oldValue, pLeft);
	}
	
	/**
	 * Accessor for the rightDEC.
	 * 
	 * @return the rightDEC
	 */
	public String getDecRight() {
		return decRight;
	}

	/**
	 * Mutator for the rightDEC.
	 * 
	 * @param pRight
	 *            new rightDEC value
	 */
	public void setDecRight(final String pRight) {
		String oldValue = getDecRight();
		decRight = pRight;
		firePropertyChange(BoxCoordinatesModel.DEC_RIGHT, oldValue, pRight);
	}
	
	/**
	 * Accessor for the epoch.
	 * 
	 * @return the epoch
	 */
	public String getEpoch() {
		return epoch;
	}

	/**
	 * Mutator for the epoch.
	 * 
	 * @param pEpoch
	 *            new epoch value
	 */
	public void setEpoch(final String pEpoch) {
		String oldValue = getEpoch();
		epoch = pEpoch;
		firePropertyChange(BoxCoordinatesModel.EPOCH, oldValue, pEpoch);
	}
	
	/**
	 * Accessor for the leftLII.
	 * 
	 * @return the leftLII
	 */
	public String getLongitudeLeft() {
		return longitudeLeft;
	}

	/**
	 * Mutator for the leftLII.
	 * 
	 * @param pLeft
	 *            new leftLII value
	 */
	public void setLongitudeLeft(final String pLeft) {
		final String oldValue = getLongitudeLeft();
		longitudeLeft = pLeft;
		firePropertyChange(BoxCoordinatesModel.LONGITUDE_LEFT, oldValue, pLeft);
	}
	
	/**
	 * Accessor for the rightLII.
	 * 
	 * @return the rightLII
	 */
	public String getLongitudeRight() {
		return longitudeRight;
	}

	/**
	 * Mutator for the rightLII.
	 * 
	 * @param pRight
	 *            new rightLII value
	 */
	public void setLongitudeRight(final String pRight) {
		final String oldValue = getLongitudeRight();
		longitudeRight = pRight;
		firePropertyChange(BoxCoordinatesModel.LONGITUDE_RIGHT, oldValue, pRight);
	}
	
	/**
	 * Accessor for the leftBII.
	 * 
	 * @return the leftBII
	 */
	public String getLatitudeLeft() {
		return latitudeLeft;
	}

	/**
	 * Mutator for the leftBII.
	 * 
	 * @param pLeft
	 *            new leftBII value
	 */
	public void setLatitudeLeft(final String pLeft) {
		final String oldValue = getLatitudeLeft();
		latitudeLeft = pLeft;
		firePropertyChange(BoxCoordinatesModel.LATITUDE_LEFT, oldValue, pLeft);
	}
	
	/**
	 * Accessor for the rightBII.
	 * 
	 * @return the rightBII
	 */
	public String getLatitudeRight() {
		return latitudeRight;
	}

	/**
	 * Mutator for the rightBII.
	 * 
	 * @param pRight
	 *            new rightBII value
	 */
	public void setLatitudeRight(final String pRight) {
		final String oldValue = getLatitudeRight();
		latitudeRight = pRight;
		firePropertyChange(BoxCoordinatesModel.LATITUDE_RIGHT, oldValue, pRight);
	}

	/**
	 * Accessor for the coordinatesType.
	 * 
	 * @return the coordinatesType
	 */
	public GeometryModel.CoordinatesType getCoordinatesType() {
		return coordinatesType;
	}

	/**
	 * Mutator for the coordinatesType.
	 * 
	 * @param pCoordinatesType
	 *            new coordinatesType value
	 */
	public void setCoordinatesType(final GeometryModel.CoordinatesType pCoordinatesType) {
		GeometryModel.CoordinatesType oldValue = getCoordinatesType();
		coordinatesType = pCoordinatesType;
		firePropertyChange(BoxCoordinatesModel.COORDINATES_TYPE, oldValue, pCoordinatesType);
	}
	/**
	 * Accessor for the state.
	 * 
	 * @return the state
	 */
	@Override
	public GeometryModel.ValidationState getState() {
		return state;
	}

	/**
	 * Mutator for the state.
	 * 
	 * @param pState
	 *            new State value
	 */
	@Override
	public void setState(final GeometryModel.ValidationState pState) {
		GeometryModel.ValidationState oldValue = getState();
		state = pState;
		firePropertyChange(BoxCoordinatesModel.VALIDATION_STATE, oldValue, pState);
	}
	
	/**
	 * Accessor for the validation result.
	 * 
	 * @return the validation result.
	 */
	@Override
	public ValidationResult getValidationResult() {
		return validationResult;
	}

	/**
	 * Mutator for the validation result.
	 * 
	 * @param pValidationResult
	 *            the new validation result.
	 */
	@Override
	public void setValidationResult(final ValidationResult pValidationResult) {
		ValidationResult oldValue = getValidationResult();
		validationResult = pValidationResult;
		firePropertyChange(BoxCoordinatesModel.VALIDATION_RESULT, oldValue, pValidationResult);
	}
	
	/**
	 * "Cleans" the model.
	 */
	@Override
	public void reset() {		
		setLongitudeLeft(null);		
		setLongitudeRight(null);
		setLatitudeLeft(null);
		setLatitudeRight(null);
		setRaLeft(null);
		setRaRight(null);
		setDecLeft(null);
		setDecRight(null);			
		setEpoch("");		
		setState(GeometryModel.ValidationState.EMPTY);
	}

	/**
	 * Creates the box shape from the two corners, or null if the form is not filled.
	 */
	public IShape createBoxObject() {
		Coordinates2D firstPoint = null;
		Coordinates2D secondPoint = null;

		if (this.getState() != GeometryModel.ValidationState.FILLED) {
			return null;
		}

		if (getState() == GeometryModel.ValidationState.FILLED) {
			if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
				
				firstPoint = QueryBeanGeometryFactory.createEquatorialCoordinates(getRaLeft(), getDecLeft(), getEpoch());
				secondPoint = QueryBeanGeometryFactory.createEquatorialCoordinates(getRaRight(), getDecRight(), getEpoch());
				
			} else if (getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC) {
				
				firstPoint = QueryBeanGeometryFactory.createGalacticCoordinates(getLongitudeLeft(), getLatitudeLeft());
				secondPoint = QueryBeanGeometryFactory.createGalacticCoordinates(getLongitudeRight(), getLatitudeRight());
				
			} else {
				
				firstPoint = QueryBeanGeometryFactory.createEclipticCoordinates(getLongitudeLeft(), getLatitudeLeft());
				secondPoint = QueryBeanGeometryFactory.createEclipticCoordinates(getLongitudeRight(), getLatitudeRight());
				
			}
		}

		return new Box(firstPoint, secondPoint);
	}
	
	/**
	 * Format property name.
	 * 
	 * @param property
	 *            the property
	 * @return the string
	 */
	public static String formatPropertyName(final String property) {
		return ERROR_PREFIX + "." + property;
	}
	
	

	public void createFilterMap() {
		final Map<String, FormField> mapValues = new TreeMap<String, FormField>();
		mapValues.put(RA_LEFT, new FormField(PLAModel.getInstance().SOURCE.RA,
				Comparison.Type.GE));
		mapValues.put(RA_RIGHT, new FormField(PLAModel.getInstance().SOURCE.RA,
				Comparison.Type.LE));
		mapValues.put(DEC_LEFT, new FormField(PLAModel.getInstance().SOURCE.DEC,
						Comparison.Type.GE));
		mapValues.put(DEC_RIGHT, new FormField(PLAModel.getInstance().SOURCE.DEC,
						Comparison.Type.LE));
		mapValues.put(EPOCH, new FormField());
		mapValues.put(LONGITUDE_LEFT, new FormField(PLAModel.getInstance().SOURCE.GLON,
						Comparison.Type.GE));
		mapValues.put(LONGITUDE_RIGHT, new FormField(PLAModel.getInstance().SOURCE.GLON,
						Comparison.Type.LE));
		mapValues.put(LATITUDE_LEFT, new FormField(PLAModel.getInstance().SOURCE.GLAT,
						Comparison.Type.GE));
		mapValues.put(LATITUDE_RIGHT, new FormField(PLAModel.getInstance().SOURCE.GLAT,
				Comparison.Type.LE));
		setFilterMap(mapValues);
	}
	
	public boolean requiredCoordAreNotNull() {
		if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			return (!Utils.isEmpty(getRaLeft()) && !Utils.isEmpty(getRaRight())
							&& !Utils.isEmpty(getDecLeft()) && !Utils.isEmpty(getDecRight()));								
		} 
		return !Utils.isEmpty(getLatitudeLeft()) && !Utils.isEmpty(getLatitudeRight())
				&& !Utils.isEmpty(getLongitudeLeft()) && !Utils.isEmpty(getLongitudeRight());
	}
	
	public boolean allCoordAreNull() {
		if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			return (Utils.isEmpty(getRaLeft()) && Utils.isEmpty(getRaRight())
							&& Utils.isEmpty(getDecLeft()) && Utils.isEmpty(getDecRight()));								
		} 
		return Utils.isEmpty(getLatitudeLeft()) && Utils.isEmpty(getLatitudeRight())
				&& Utils.isEmpty(getLongitudeLeft()) && Utils.isEmpty(getLongitudeRight());
	}
	
	public GalacticCoordinates getBoxCenter() {
		if (getState() == GeometryModel.ValidationState.FILLED) {
			if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
				final double raCenter = PlaUtils.computeCenter(Double.valueOf(getRaLeft()), 
						Double.valueOf(getRaRight()), 24);		
				final double decCenter = (Double.valueOf(getDecLeft()) + Double.valueOf(getDecRight())) / 2;				
				final EquatorialCoordinates.Epoch epoch = getEpoch().equals("") ? EquatorialCoordinates.Epoch.J2000 : EquatorialCoordinates.Epoch.B1950;
				
				final EquatorialCoordinates eqCoords = 
						new EquatorialCoordinates(new Angle(raCenter, Angle.Unit.HOURS), 
								new Angle(decCenter, Angle.Unit.DEGREES), 
								epoch);
				
				return PlaUtils.equatorialToGalactic(eqCoords);
			} else if (getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC) {
				final double longCenter = PlaUtils.computeCenter(Double.valueOf(getLongitudeLeft()),
						Double.valueOf(getLongitudeRight()), 360);
				final double latCenter = (Double.valueOf(getLatitudeLeft()) + Double.valueOf(getLatitudeRight())) / 2;

				return new GalacticCoordinates(
						new Angle(longCenter, Angle.Unit.DEGREES),
						new Angle(latCenter, Angle.Unit.DEGREES));
				
			} else {
				final double longCenter = PlaUtils.computeCenter(Double.valueOf(getLongitudeLeft()),
						Double.valueOf(getLongitudeRight()), 360);
				final double latCenter = (Double.valueOf(getLatitudeLeft()) + Double.valueOf(getLatitudeRight())) / 2;

				final EclipticCoordinates eclipCoords = new EclipticCoordinates(
						new Angle(longCenter, Angle.Unit.DEGREES),
						new Angle(latCenter, Angle.Unit.DEGREES));

				return PlaUtils.eclipticToGalactic(eclipCoords);
			}			
		} 
		return null;
	}
}
