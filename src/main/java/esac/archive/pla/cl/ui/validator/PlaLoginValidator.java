/*
 * Checks a login form, adding one error for a blank user name and one for a blank password; both
 * checks always run, so an empty form yields two errors.
 */
package esac.archive.pla.cl.ui.validator;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;

public final class PlaLoginValidator implements ViewValidator {


	public ValidationResult validate(Model login) {
        // Create a PropertyValidationSupport to hold a ValidationResult:
        PropertyValidationSupport support =
            new PropertyValidationSupport(login,"Login");

        // The cast throws ClassCastException for any model other than a LoginModel.
        LoginModel loginmodel = (LoginModel) login;

		// isBlank also counts input made only of whitespace as blank.
		if (ValidationUtils.isBlank(loginmodel.getUsername())) {
        	 support.addError(
                     "Username", 
                     "is empty");
        	
        }
        if (ValidationUtils.isBlank(loginmodel.getPassword())) {
       	 support.addError(
                    "Pwd", 
                    "is empty");
       	
       }

        return support.getResult();
	}
	
}
