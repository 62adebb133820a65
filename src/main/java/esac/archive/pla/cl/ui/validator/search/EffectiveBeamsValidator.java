package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.EffectiveBeamsSearchModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Mainly used to check that the defined constraints (if any) are valid and that
 * the user have defined space for computing the effective beams (a roi)
 * 
 * Checks:
 *  - The constraints of the effective beams search are valid and not empty
 *  - The number of pixels within the roi does not exceed the maximum number of beams.
 * @ingroup vvUI
 *
 */
public final class EffectiveBeamsValidator implements ViewValidator {
	private static final Logger logger = Utils.getLogger(EffectiveBeamsValidator.class);
	
	/**
	 * Requires a non-empty, error-free geometry. Once a circle centre is set, the region may hold
	 * at most MAX_BEAMS_NUMBER pixels.
	 */
	public ValidationResult validate(Model effectiveBeamsModel) {
		
		PropertyValidationSupport supportResult = new PropertyValidationSupport(
				effectiveBeamsModel,
				"Effective Beams");
				
		EffectiveBeamsSearchModel model = (EffectiveBeamsSearchModel)effectiveBeamsModel;
		
		ValidationResult valResult = supportResult.getResult();
		GeometryModel geometryModel = model.getGeometryChildModel();
		// Without a geometry child model, no constraint checks are made.
		if (geometryModel != null) {
			if (geometryModel.getState() == GeometryModel.ValidationState.ERROR) {
				// The geometry's own result is returned in place of this one. The beams-number
				// check below is skipped while that result has errors.
				valResult = geometryModel.getValidationResult();
			}
			else if (GeometryModel.ValidationState.EMPTY.equals(geometryModel.getState())) {
				supportResult.addError("Constraints", "is empty");
			}
		}
		
		// A failure computing the pixel count is only logged, and the result is returned without a
		// beams-number error.
		try {
			if (!valResult.hasErrors() && model.getCircleShape() != null
					&& model.getCircleShape().getCentre() != null) {
				if (model.getNumberOfPixelsInRoi() > Constants.MAX_BEAMS_NUMBER) {
					// The message states the valid range as 1 to MAX_BEAMS_NUMBER.
					supportResult.addError("Number of beams",
							MessageFormat.format("value out of valid range ({0}, {1})", 1,
									Constants.MAX_BEAMS_NUMBER));
				}
			}
		}
		catch (Exception e) {
			logger.error("Exception checking max number of pixels within the roi", e);
		}
		
		return valResult;
	}
}
