/*
 * Provides a shared singleton validator for the ERCSC search panel; validate performs no checks
 * and returns a result tied to the model's error prefix.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.ERCSCSearchModel;

public final class ERCSCSearchValidator implements ViewValidator {
	private static final ERCSCSearchValidator INSTANCE = new ERCSCSearchValidator();
	
	public static ERCSCSearchValidator getInstance() {
		return INSTANCE;
	}

	public ValidationResult validate(Model ercscSearchModel) {
		
		PropertyValidationSupport supportResult = new PropertyValidationSupport(
				ercscSearchModel,
				ERCSCSearchModel.ERROR_PREFIX);
		
		// No errors are added, so this result never reports any.
		return supportResult.getResult();
	}

}
