/*
 * Validates the circle search panel. Depending on the coordinate system, it parses and
 * range-checks either RA/DEC or longitude/latitude, then requires the coordinates to be all filled
 * or all empty. It then checks the radius text against a digit pattern and converts it so it can
 * be compared with the minimum and maximum radius. Finally it stores an ERROR, EMPTY or FILLED
 * state and the collected result on the model. Every step adds its errors to one
 * PropertyValidationSupport, so later steps can see earlier failures through hasErrors.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.GeometryUtils;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.CircleCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;

/**
 * Checks:
 *  - All coordinates are set or none
 *  - Longitude is in degrees, double, and [0, 360]
 *  - Latitude is in degrees, double, and [-90, 90]
 *  - RA is between [0, 24] hours
 *  - DEC is between [-90, 90] degrees
 *  - Radius is a valid number within the allowed range
 * @ingroup vvUI
 *
 */
public final class CircleCoordinatesValidator implements ViewValidator {
	/**
	 * Matches up to four integer digits, optionally followed by a point and one to four decimals:
	 * "12.5" and ".5" match, while "12.", "-1" and "12345" do not.
	 */
	private static final String RADIUS_PATTERN = "^(\\d{0,4})((\\.)(\\d{1,4}))?$";

	public ValidationResult validate(Model circleCoord) {
		PropertyValidationSupport supportResult = new PropertyValidationSupport(
				circleCoord,
				"Circle");
		// The cast assumes callers pass a CircleCoordinatesModel; any other Model raises a
		// ClassCastException here.
		CircleCoordinatesModel circleModel = (CircleCoordinatesModel) circleCoord;

		if (circleModel.getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			validateEquatorialPanel(supportResult, circleModel);
		}
		else if (circleModel.getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC ||
				circleModel.getCoordinatesType() == GeometryModel.CoordinatesType.ECLIPTIC) {
			validateNotEquatorialPanel(supportResult, circleModel);
		}
		// all coordinates or none
		if (!supportResult.getResult().hasErrors() &&
				!circleModel.requiredCoordAreNotNull() &&
				!circleModel.allCoordAreNull())
		{
			// Reached only when the per-field checks found no error and the coordinates are partly
			// filled, meaning the required ones are not all set but not all are null; the message
			// names the pair for the current system.
			if (circleModel.getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL){
				supportResult.addError("RA [0, 24] hours and DEC [-90, 90] degrees", "all filled or none");
			}
			else {
				supportResult.addError("Lon [0, 360] degrees and Lat [-90, 90] degrees", "all filled or none");
			}
		}

		// radius
		String radius = circleModel.getRadius();
		// A blank radius skips these checks; a missing radius alongside complete coordinates is
		// caught by the Params rule further down.
		if (!ValidationUtils.isBlank(radius)) {
			if (!Utils.fitsPattern(RADIUS_PATTERN, radius)) {
				supportResult.addError("Radius [0, 90] degrees", "invalid number");
			}
			else {
				// The radius is built in the unit the model reports, upper-cased to match the
				// Angle.Unit constant names, and is then converted into each bound's own unit so
				// every comparison is made in like units.
				Angle radiusObject = new Angle(new Double(radius), Angle.Unit.valueOf(circleModel.getRadiusUnits().toUpperCase()));
				radiusObject.convertToUnits(Constants.MIN_RADIUS.getUnit());
				if (radiusObject.getValue() < Constants.MIN_RADIUS.getValue()
				) {
					supportResult.addError("Radius [0, 90] degrees", "is out of range");
				}

				radiusObject.convertToUnits(Constants.MAX_RADIUS.getUnit());
				if (radiusObject.getValue() > Constants.MAX_RADIUS.getValue()
				) {
					supportResult.addError("Radius [0, 90] degrees", "is out of range");
				}
			}
		}

		// Complete coordinates with no radius is an error even when every earlier check passed.
		if (circleModel.requiredCoordAreNotNull() && Utils.isEmpty(radius)) {
			supportResult.addError("Params", "all filled or none");
		}

		// This must run after every error has been added, because the state is derived from
		// hasErrors.
		updateValidationState(supportResult, circleModel);

		circleModel.setValidationResult(supportResult.getResult());
		return supportResult.getResult();
	}
	/**
	 * ERROR if there are validation errors
	 * EMPTY if the coordinates or the radius are filled partially or not at all
	 * FILLED otherwise
	 * @param supportResult
	 * @param circleModel
	 */
	private void updateValidationState(PropertyValidationSupport supportResult,
			CircleCoordinatesModel circleModel)
	{
		if (supportResult.getResult().hasErrors()) {
			circleModel.setState(GeometryModel.ValidationState.ERROR);
		}
		else {
			// With no errors, missing required coordinates or an empty radius leave the panel
			// EMPTY; only complete coordinates plus a radius yield FILLED.
			if  (!circleModel.requiredCoordAreNotNull() ||
				    	Utils.isEmpty(circleModel.getRadius()))
			{
				circleModel.setState(GeometryModel.ValidationState.EMPTY);
			}
			else {
				circleModel.setState(GeometryModel.ValidationState.FILLED);
			}
		}

	}

	private void validateEquatorialPanel(PropertyValidationSupport supportResult, 
			CircleCoordinatesModel circleModel) {
		// RA
		if (!ValidationUtils.isBlank(circleModel.getRa())) {
			try {
				// Any parsing failure lands in the catch and is reported as Invalid instead of
				// propagating.
				Double ra = GeometryUtils.parseRa(circleModel.getRa());
				if (ra > Constants.MAX_RA_HOURS || ra < Constants.MIN_RA_HOURS
				) {
					supportResult.addError("RA [0, 24] hours", "is out of range");
				}
			} 
			catch (Exception e) {
				supportResult.addError("RA [0, 24] hours", "Invalid");
			}
			finally {
				// The finally block returns once any error is recorded, so a failed RA means DEC
				// is never examined.
				if (supportResult.getResult().hasErrors()) {
					return;
				}
			}
		}

		// DEC
		if (!ValidationUtils.isBlank(circleModel.getDec())) {
			try {
				Double dec = GeometryUtils.parseDec(circleModel.getDec());
				if (dec > Constants.MAX_DEC_DEGREES || dec < Constants.MIN_DEC_DEGREES
				) {
					supportResult.addError("DEC [-90, 90] degrees", "is out of range");
				}
			} 
			catch (Exception e) {
				supportResult.addError("DEC [-90, 90] degrees", "Invalid");
			} 
			finally {
				if (supportResult.getResult().hasErrors()) {
					return;
				}
			}
		}
	}

	private void validateNotEquatorialPanel(PropertyValidationSupport supportResult, 
			CircleCoordinatesModel circleModel) {
		// longitude
		if (!ValidationUtils.isBlank(circleModel.getLongitude())) {
			try {
				Double longitud = GeometryUtils.parseLongitude(circleModel.getLongitude());
				if (longitud > Constants.MAX_LONGITUD_DEGREES || longitud < Constants.MIN_LONGITUD_DEGREES
				) {
					supportResult.addError("Lon [0, 360] degrees", "is out of range");
				}
			} 
			catch (Exception e) {
				supportResult.addError("Lon [0, 360] degrees", "Invalid");
			}
			finally {
				// As with RA, a longitude error stops the method before latitude is checked.
				if (supportResult.getResult().hasErrors()) {
					return;
				}
			}
		}

		// latitude
		if (!ValidationUtils.isBlank(circleModel.getLatitude())) {
			try {
				Double latitud = GeometryUtils.parseLatitude(circleModel.getLatitude());
				// Latitude is bounded by the DEC limits rather than by separate latitude
				// constants.
				if (latitud > Constants.MAX_DEC_DEGREES || latitud < Constants.MIN_DEC_DEGREES
				) {
					supportResult.addError("Lat [-90, 90] degrees", "is out of range");
				}
			} 
			catch (Exception e) {
				supportResult.addError("Lat [-90, 90] degrees", "Invalid");
			} 
			finally {
				if (supportResult.getResult().hasErrors()) {
					return;
				}
			}
		}
	}


}
