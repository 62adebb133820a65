/*
 * Validates the corner coordinates of a box search, choosing RA/DEC checks or longitude/latitude
 * checks from the model's coordinate type. Each field is parsed and range-checked in turn, and
 * checking stops at the first error, so the user sees one message at a time. Only when no field is
 * wrong does a partial-fill check run. The outcome is then mapped to an ERROR, FILLED or EMPTY
 * state and stored on the model along with the result.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.GeometryUtils;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.BoxCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;

public final class BoxCoordinatesValidator implements ViewValidator {


	public ValidationResult validate(Model boxCoord) {
        // Create a PropertyValidationSupport to hold a ValidationResult:
        PropertyValidationSupport support =
            new PropertyValidationSupport(
                boxCoord,
                "Box");

        BoxCoordinatesModel boxModel = (BoxCoordinatesModel) boxCoord;
        // Fetched before any checks; this same result is later handed to the model and returned.
        ValidationResult valResult = support.getResult();

        // Any other coordinate type skips the field checks, leaving only the partial-fill check.
        if (boxModel.getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
        	validateEquatorialPanel(support, boxModel);
        } else if (boxModel.getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC || boxModel.getCoordinatesType() == GeometryModel.CoordinatesType.ECLIPTIC) {
        	validateNotEquatorialPanel(support, boxModel);
        }

    	// If no errors found and not all coordinates are fulfilled, create the message here
        if (!support.getResult().hasErrors()) {
        	// A box where every coordinate is empty passes here; only a partly filled one is
        	// flagged.
        	if (!boxModel.requiredCoordAreNotNull() && !boxModel.allCoordAreNull()) {
        		if (boxModel.getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL)
        			support.addError("RA [0, 24] hours and DEC [-90, 90] degrees", "all filled or none");
        		else
        			support.addError("Lon [0, 360] degrees and Lat [-90, 90] degrees", "all filled or none");
        	}
        }

        // Update Geometry state
        updateValidationState(valResult, boxModel);

        // The model keeps the result as well as the state just derived from it.
        boxModel.setValidationResult(valResult);

        return valResult;
	}

	/**
	 * Errors take priority: a box with errors is ERROR even if filled; otherwise FILLED needs the
	 * required coordinates present, and anything less is EMPTY.
	 */
	private void updateValidationState(ValidationResult supportResult, BoxCoordinatesModel boxModel) {
		if (supportResult.hasErrors()) {
			boxModel.setState(GeometryModel.ValidationState.ERROR);
		} else if (boxModel.requiredCoordAreNotNull()) {
			boxModel.setState(GeometryModel.ValidationState.FILLED);
		} else boxModel.setState(GeometryModel.ValidationState.EMPTY);
	}

	/**
	 * Checks RA left, RA right, DEC left and DEC right in that order, skipping blank fields; a
	 * parse failure adds Invalid and a value outside the min/max constants adds Out of range.
	 */
	private void validateEquatorialPanel(PropertyValidationSupport support, BoxCoordinatesModel boxModel) {
		if (!ValidationUtils.isBlank(boxModel.getRaLeft())) {
        	try {
        		Double ra = GeometryUtils.parseRa(boxModel.getRaLeft());
				if (ra > Constants.MAX_RA_HOURS || ra < Constants.MIN_RA_HOURS) {
					support.addError("RA [0, 24] hours", "Out of range");
				}
        	} catch (Exception e) {
        		support.addError("RA [0, 24] hours", "Invalid");
			} finally {
				// Returning from finally after an error stops the later fields being checked, so
				// at most one error is added per call. For example, an unparsable RA left yields
				// only Invalid, even if DEC left is also wrong.
				if (support.getResult().hasErrors())
					return;
			}
		}

		if (!ValidationUtils.isBlank(boxModel.getRaRight())) {
			try {
				Double ra = GeometryUtils.parseRa(boxModel.getRaRight());
				if (ra > Constants.MAX_RA_HOURS || ra < Constants.MIN_RA_HOURS) {
					support.addError("RA [0, 24] hours", "Out of range");
				}
			} catch(Exception e) {
				support.addError("RA [0, 24] hours", "Invalid");
			} finally {
				if (support.getResult().hasErrors())
					return;
			}
		}

		if (!ValidationUtils.isBlank(boxModel.getDecLeft())) {
			try {
				Double dec = GeometryUtils.parseDec(boxModel.getDecLeft());
				if (dec > Constants.MAX_DEC_DEGREES || dec < Constants.MIN_DEC_DEGREES) {
					support.addError("DEC [-90, 90] degrees", "Out of range");
				}
			} catch(Exception e) {
				support.addError("DEC [-90, 90] degrees", "Invalid");
			} finally {
				if (support.getResult().hasErrors())
					return;
			}
		}

		if (!ValidationUtils.isBlank(boxModel.getDecRight())) {
			try {
				Double dec = GeometryUtils.parseDec(boxModel.getDecRight());
				if (dec > Constants.MAX_DEC_DEGREES || dec < Constants.MIN_DEC_DEGREES) {
					support.addError("DEC [-90, 90] degrees", "Out of range");
				}
			} catch(Exception e) {
				support.addError("DEC [-90, 90] degrees", "Invalid");
			} finally {
				if (support.getResult().hasErrors())
					return;
			}
		}

	}

	/**
	 * Uses the same first-error-only pattern for longitude and latitude; latitude is bounded by
	 * the DEC constants, and the Lon/Lat labels serve both galactic and ecliptic input.
	 */
	private void validateNotEquatorialPanel(PropertyValidationSupport support, BoxCoordinatesModel boxModel) {

		if (!ValidationUtils.isBlank(boxModel.getLongitudeLeft())) {
			try {
				// Longitude bounds come from their own MAX/MIN_LONGITUD constants, separate from
				// the RA hour bounds.
				Double longitude = GeometryUtils.parseLongitude(boxModel.getLongitudeLeft());
				if (longitude > Constants.MAX_LONGITUD_DEGREES || longitude < Constants.MIN_LONGITUD_DEGREES) {
					support.addError("Lon [0, 360] degrees", "Out of range");
				}
			} catch(Exception e) {
				support.addError("Lon [0, 360] degrees", "Invalid");
			} finally {
				if (support.getResult().hasErrors())
					return;
			}
		}

		if (!ValidationUtils.isBlank(boxModel.getLongitudeRight())) {
			try {
				Double longitude = GeometryUtils.parseLongitude(boxModel.getLongitudeRight());
				if (longitude > Constants.MAX_LONGITUD_DEGREES || longitude < Constants.MIN_LONGITUD_DEGREES) {
					support.addError("Lon [0, 360] degrees", "Out of range");
				}
			} catch(Exception e) {
				support.addError("Lon [0, 360] degrees", "Invalid");
			} finally {
				if (support.getResult().hasErrors())
					return;
			}
		}

		if (!ValidationUtils.isBlank(boxModel.getLatitudeLeft())) {
			try {
				Double latitude = GeometryUtils.parseLatitude(boxModel.getLatitudeLeft());
				if (latitude > Constants.MAX_DEC_DEGREES || latitude < Constants.MIN_DEC_DEGREES) {
					support.addError("Lat [-90, 90] degrees", "Out of range");
				}
			} catch(Exception e) {
				support.addError("Lat [-90, 90] degrees", "Invalid");
			} finally {
				if (support.getResult().hasErrors())
					return;
			}
		}

		if (!ValidationUtils.isBlank(boxModel.getLatitudeRight())) {
			try {
				Double latitude = GeometryUtils.parseLatitude(boxModel.getLatitudeRight());
				if (latitude > Constants.MAX_DEC_DEGREES || latitude < Constants.MIN_DEC_DEGREES) {
					support.addError("Lat [-90, 90] degrees", "Out of range");
				}
			} catch(Exception e) {
				support.addError("Lat [-90, 90] degrees", "Invalid");
			} finally {
				if (support.getResult().hasErrors())
					return;
			}
		}
	}
}
