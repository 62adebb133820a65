package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.RangeConstraintModel;

/**
 * - each bound, if given, must be a number (a leading =, >=, >, <= or < is allowed)
 * - with both bounds, the upper one must be equal to or greater than the lower one
 */
public final class RangeConstraintValidator implements ViewValidator {

	/** Errors are reported on the properties "Low" and "Up", which RangeConstraintView looks for. */
	public ValidationResult validate(Model model) {
		PropertyValidationSupport supportResult = new PropertyValidationSupport(model, RangeConstraintModel.ERROR_PREFIX);
		RangeConstraintModel castedModel = (RangeConstraintModel) model;

		Double low = parse(supportResult, "Low", castedModel.getLeftField());
		Double up = parse(supportResult, "Up", castedModel.getRightField());
		if (low != null && up != null && up.doubleValue() < low.doubleValue()) {
			supportResult.addError("Up", "must be equals or greater than Low");
		}
		return supportResult.getResult();
	}

	/** The bound's number, or null when blank or invalid (then an error is added). */
	private static Double parse(PropertyValidationSupport supportResult, String property, String text) {
		if (ValidationUtils.isBlank(text)) {
			return null;
		}
		try {
			return PlaUtils.getDouble(text.trim());
		} catch (RuntimeException e) {
			supportResult.addError(property, "invalid number");
			return null;
		}
	}
}
