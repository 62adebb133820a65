/*
 * Checks that a time filter's range runs forward, comparing either survey numbers or OD numbers,
 * and adds at most one error per call.
 */
package esac.archive.pla.cl.ui.validator;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.model.transferobjects.ODTO;

import java.text.MessageFormat;

public final class TimeFilterItemValidator implements ViewValidator {

    public ValidationResult validate(Model model) {
        // Create a PropertyValidationSupport to hold a ValidationResult:
    	PropertyValidationSupport support = null;
    	ValidationResult valResult = null;

		TimeFilterItemModel castedModel = null;


    	support = new PropertyValidationSupport(
				model,
				TimeFilterItemModel.ERROR_PREFIX);
		valResult = support.getResult();
		// The model must be a TimeFilterItemModel; the cast throws otherwise.
		castedModel = (TimeFilterItemModel) model;


		// Validate survey
		if(!Utils.isEmpty(castedModel.getStartSurvey()) &&
				!Utils.isEmpty(castedModel.getEndSurvey()) &&
				Integer.valueOf(castedModel.getStartSurveyNumber())>
				Integer.valueOf(castedModel.getEndSurveyNumber()) ) {

			// Reached only when both surveys are set and the start number is larger, e.g. start 3
			// and end 2; equal numbers pass.
			support.addError(
					TimeFilterItemModel.END_SURVEY_PROP,
					MessageFormat.format(
							"must be equals or greater than {0}",
							TimeFilterItemModel.START_SURVEY_PROP));

        } else 	if(!Utils.isEmpty(castedModel.getStartOD()) &&
        		!Utils.isEmpty(castedModel.getEndOD()) &&
				((ODTO) castedModel.getStartOD()).getOdNumber()>
				((ODTO) castedModel.getEndOD()).getOdNumber()) {
			// The OD check sits in the else branch, so it runs only when the survey check added no
			// error; both ODs are cast to ODTO and compared by OD number.
			support.addError(
					TimeFilterItemModel.END_OD_PROP,
					MessageFormat.format(
							"must be equals or greater than {0}",
							TimeFilterItemModel.START_OD_PROP));

        }

        return valResult;
    }
}
