/* Stand-in for the archive UI framework's ViewValidator: JGoodies validator of a view's model. */
package esac.archive.absi.interfaces.cl.uiskeleton.validator;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;

/** Validates the model of a validated view. */
public interface ViewValidator {

	/** Validates the model and returns the messages found. */
	ValidationResult validate(Model model);
}
