/*
 * Validates the POSH event search panel: an empty event id is accepted, and any other event id
 * must consist only of digits.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.PoshEventSearchModel;

/**
 * - eventId, if given, must be a number (as String) 
 * 
 * @ingroup vvUI
 *
 */
public final class PoshEventValidator implements ViewValidator {
	
	public ValidationResult validate(Model model) {
		PropertyValidationSupport supportResult = new PropertyValidationSupport(
				model,
				PoshEventSearchModel.ERROR_PREFIX);
		
		PoshEventSearchModel castedModel = (PoshEventSearchModel)model;
		// The result is taken before the check, yet errors added later still appear in it because
		// the support object adds them to this same instance.
		ValidationResult valResult = supportResult.getResult();
		
		if (!ValidationUtils.isBlank(castedModel.getEventId())) {
			// isNumeric accepts only digit characters, so values such as "-3" or "1.5" are
			// rejected as invalid numbers.
			if (!ValidationUtils.isNumeric(castedModel.getEventId())) {
				supportResult.addError(PoshEventSearchModel.EVENT_ID_PROP, "invalid number");
			}
		}
		
		return valResult;
	}
}
