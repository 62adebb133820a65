package esac.archive.pla.cl.ui.model.search;

import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.GeometryUtils;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanGeometryFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * Circle shape model: a centre (a target name to resolve, equatorial or galactic/ecliptic
 * coordinates) and a radius with its unit.
 */
public class CircleCoordinatesModel extends AbstractShapeModel {

	private static final long serialVersionUID = -2722915328012245409L;

	/** Target name. */
	public static final String NAME = "name";
	/** Name resolver service. */
	public static final String RESOLVER = "resolver";
	/** Radius value. */
	public static final String RADIUS = "radius";
	/** Radius unit, the name of an Angle.Unit in any case. */
	public static final String RADIUS_UNITS = "radiusUnits";
	/** RA value. */
	public static final String RA = "ra";
	/** DEC value. */
	public static final String DEC = "dec";
	/** Epoch: "" for J2000, "B1950" otherwise. */
	public static final String EPOCH = "epoch";
	/** Longitude value. */
	public static final String LONGITUDE = "longitude";
	/** Latitude value. */
	public static final String LATITUDE = "latitude";
	/** Coordinate system type: Equatorial, Galactic, Ecliptic or Name */
	public static final String COORDINATES_TYPE = "coordinatesType";
	/** Validation state for the circle form. */
	public static final String VALIDATION_STATE = "state";
	/** Validation result for the circle form. */
	public static final String VALIDATION_RESULT = "validationResult";
	/** Coordinates of the resolved target name. */
	public static final String NAME_COORDINATES = "nameCoordinates";

	/** Error prefix for this class (the role used by CircleCoordinatesValidator). */
	public static final String ERROR_PREFIX = "Circle";

	/** Name resolver services, as ActionHandler.doResolveTargetName expects them. */
	public static final Object[] COMBO_RESOLVER = new Object[] { "SIMBAD", "NED" };
	/** Labels of the name resolver services. */
	public static final String[] COMBO_TO_SHOW_RESOLVER = new String[] { "SIMBAD", "NED" };

	private String name;
	private String resolver;
	private String radius;
	private String radiusUnits;
	private String ra;
	private String dec;
	private String epoch;
	private String longitude;
	private String latitude;
	private GeometryModel.CoordinatesType coordinatesType;
	private GeometryModel.ValidationState state;
	private ValidationResult validationResult;
	private GalacticCoordinates nameCoordinates;

	/**
	 * Returns the target name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the target name; a new name forgets the coordinates resolved for the previous one.
	 */
	public void setName(final String pName) {
		final String oldValue = getName();
		name = pName;
		firePropertyChange(NAME, oldValue, pName);
		if (oldValue == null ? pName != null : !oldValue.equals(pName)) {
			setNameCoordinates(null);
		}
	}

	/**
	 * Returns the name resolver service.
	 */
	public String getResolver() {
		return resolver;
	}

	/**
	 * Sets the name resolver service.
	 */
	public void setResolver(final String pResolver) {
		final String oldValue = getResolver();
		resolver = pResolver;
		firePropertyChange(RESOLVER, oldValue, pResolver);
	}

	/**
	 * Returns the radius text.
	 */
	public String getRadius() {
		return radius;
	}

	/**
	 * Sets the radius text.
	 */
	public void setRadius(final String pRadius) {
		final String oldValue = getRadius();
		radius = pRadius;
		firePropertyChange(RADIUS, oldValue, pRadius);
	}

	/**
	 * Returns the radius unit.
	 */
	public String getRadiusUnits() {
		return radiusUnits;
	}

	/**
	 * Sets the radius unit.
	 */
	public void setRadiusUnits(final String pRadiusUnits) {
		final String oldValue = getRadiusUnits();
		radiusUnits = pRadiusUnits;
		firePropertyChange(RADIUS_UNITS, oldValue, pRadiusUnits);
	}

	/**
	 * Returns the RA text (hours).
	 */
	public String getRa() {
		return ra;
	}

	/**
	 * Sets the RA text (hours).
	 */
	public void setRa(final String pRa) {
		final String oldValue = getRa();
		ra = pRa;
		firePropertyChange(RA, oldValue, pRa);
	}

	/**
	 * Returns the DEC text (degrees).
	 */
	public String getDec() {
		return dec;
	}

	/**
	 * Sets the DEC text (degrees).
	 */
	public void setDec(final String pDec) {
		final String oldValue = getDec();
		dec = pDec;
		firePropertyChange(DEC, oldValue, pDec);
	}

	/**
	 * Returns the epoch.
	 */
	public String getEpoch() {
		return epoch;
	}

	/**
	 * Sets the epoch.
	 */
	public void setEpoch(final String pEpoch) {
		final String oldValue = getEpoch();
		epoch = pEpoch;
		firePropertyChange(EPOCH, oldValue, pEpoch);
	}

	/**
	 * Returns the longitude text (degrees).
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * Sets the longitude text (degrees).
	 */
	public void setLongitude(final String pLongitude) {
		final String oldValue = getLongitude();
		longitude = pLongitude;
		firePropertyChange(LONGITUDE, oldValue, pLongitude);
	}

	/**
	 * Returns the latitude text (degrees).
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * Sets the latitude text (degrees).
	 */
	public void setLatitude(final String pLatitude) {
		final String oldValue = getLatitude();
		latitude = pLatitude;
		firePropertyChange(LATITUDE, oldValue, pLatitude);
	}

	/**
	 * Returns the coordinate system type.
	 */
	@Override
	public GeometryModel.CoordinatesType getCoordinatesType() {
		return coordinatesType;
	}

	/**
	 * Sets the coordinate system type.
	 */
	@Override
	public void setCoordinatesType(final GeometryModel.CoordinatesType pCoordinatesType) {
		final GeometryModel.CoordinatesType oldValue = getCoordinatesType();
		coordinatesType = pCoordinatesType;
		firePropertyChange(COORDINATES_TYPE, oldValue, pCoordinatesType);
	}

	/**
	 * Returns the validation state.
	 */
	@Override
	public GeometryModel.ValidationState getState() {
		return state;
	}

	/**
	 * Sets the validation state.
	 */
	@Override
	public void setState(final GeometryModel.ValidationState pState) {
		final GeometryModel.ValidationState oldValue = getState();
		state = pState;
		firePropertyChange(VALIDATION_STATE, oldValue, pState);
	}

	/**
	 * Returns the validation result.
	 */
	@Override
	public ValidationResult getValidationResult() {
		return validationResult;
	}

	/**
	 * Sets the validation result.
	 */
	@Override
	public void setValidationResult(final ValidationResult pValidationResult) {
		final ValidationResult oldValue = getValidationResult();
		validationResult = pValidationResult;
		firePropertyChange(VALIDATION_RESULT, oldValue, pValidationResult);
	}

	/**
	 * Returns the galactic coordinates of the resolved target name, or null.
	 */
	public GalacticCoordinates getNameCoordinates() {
		return nameCoordinates;
	}

	/**
	 * Sets the galactic coordinates of the resolved target name.
	 */
	public void setNameCoordinates(final GalacticCoordinates pNameCoordinates) {
		final GalacticCoordinates oldValue = getNameCoordinates();
		nameCoordinates = pNameCoordinates;
		firePropertyChange(NAME_COORDINATES, oldValue, pNameCoordinates);
	}

	/**
	 * Clears every field (the epoch becomes J2000, the unit degrees) and sets the state EMPTY.
	 */
	@Override
	public void reset() {
		setName(null);
		setResolver(COMBO_RESOLVER[0].toString());
		setRa(null);
		setDec(null);
		setEpoch("");
		setLongitude(null);
		setLatitude(null);
		setRadius(null);
		setRadiusUnits(Constants.RADIUS_UNIT_COMBO[0]);
		setState(GeometryModel.ValidationState.EMPTY);
	}

	/**
	 * Returns the centre in galactic coordinates (degrees), or null unless the form is filled and
	 * a given name has been resolved.
	 */
	public GalacticCoordinates getGalacticCircleCenter() {
		if (getState() != GeometryModel.ValidationState.FILLED) {
			return null;
		}
		if (getCoordinatesType() == GeometryModel.CoordinatesType.NAME_TO_RESOLVE) {
			return getNameCoordinates();
		} else if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			return PlaUtils.equatorialToGalactic(QueryBeanGeometryFactory.createEquatorialCoordinates(getRa(), getDec(), getEpoch()));
		} else if (getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC) {
			return QueryBeanGeometryFactory.createGalacticCoordinates(getLongitude(), getLatitude());
		}
		return PlaUtils.eclipticToGalactic(QueryBeanGeometryFactory.createEclipticCoordinates(getLongitude(), getLatitude()));
	}

	/**
	 * Creates the circle (galactic centre, radius in its unit), or null if the form is not filled
	 * or the name is not resolved.
	 */
	public IShape createCircleObject() {
		final GalacticCoordinates centre = getGalacticCircleCenter();
		if (centre == null) {
			return null;
		}
		return new Circle(centre, new Angle(GeometryUtils.parseLongitude(getRadius()).doubleValue(),
				Angle.Unit.valueOf(getRadiusUnits().toUpperCase())));
	}

	/**
	 * Format property name.
	 */
	public static String formatPropertyName(final String property) {
		return ERROR_PREFIX + "." + property;
	}

	/**
	 * All fields are stored in the session only; the geometry condition is built by GeometryModel.
	 */
	public void createFilterMap() {
		final Map<String, FormField> mapValues = new TreeMap<String, FormField>();
		for (String property : new String[] { NAME, RESOLVER, RADIUS, RADIUS_UNITS, RA, DEC, EPOCH, LONGITUDE, LATITUDE }) {
			mapValues.put(property, new FormField());
		}
		setFilterMap(mapValues);
	}

	/**
	 * Returns true when the centre of the current system (the name, RA and DEC, or lon and lat) is
	 * filled.
	 */
	@Override
	public boolean requiredCoordAreNotNull() {
		if (getCoordinatesType() == GeometryModel.CoordinatesType.NAME_TO_RESOLVE) {
			return !Utils.isEmpty(getName());
		} else if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			return !Utils.isEmpty(getRa()) && !Utils.isEmpty(getDec());
		}
		return !Utils.isEmpty(getLongitude()) && !Utils.isEmpty(getLatitude());
	}

	/**
	 * Returns true when no centre field of the current system is filled.
	 */
	@Override
	public boolean allCoordAreNull() {
		if (getCoordinatesType() == GeometryModel.CoordinatesType.NAME_TO_RESOLVE) {
			return Utils.isEmpty(getName());
		} else if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			return Utils.isEmpty(getRa()) && Utils.isEmpty(getDec());
		}
		return Utils.isEmpty(getLongitude()) && Utils.isEmpty(getLatitude());
	}
}
