/* Stand-in for the archive UI framework's AbstractValidatedView: a view bound to a model and validated on change. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;

/**
 * A view bound to a model. The constructor stores model and validator, builds the view, calls
 * initComponentAnnotations(), validates once and then on every property change of the model.
 */
public abstract class AbstractValidatedView extends AbstractView {

	private static final long serialVersionUID = 1L;

	private final AbstractModel model;

	private final ViewValidator validator;

	/** Creates, builds and validates the view. */
	public AbstractValidatedView(Object mainObject, String title, AbstractModel model, ViewValidator validator) {
		super(mainObject, title, false);
		this.model = model;
		this.validator = validator;
		buildView();
		initComponentAnnotations();
		if (validator != null) {
			validateModel();
			model.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					validateModel();
				}
			});
		}
	}

	/** Creates and builds a view without validation. */
	public AbstractValidatedView(Object mainObject, String title, AbstractModel model) {
		this(mainObject, title, model, null);
	}

	/** Returns the model. */
	public AbstractModel getModel() {
		return model;
	}

	/** Returns the value model of a bean property of the model (shared with the model's getPmView()). */
	public ValueModel getAttributeValue(String property) {
		return model.getPmView().getModel(property);
	}

	/** Resets the view and its model. */
	public abstract void reset();

	/** Shows the validation result (default: nothing). */
	public void updateValidationDisplay(ValidationResult result) {
	}

	/** Sets the validation annotations of the components (default: nothing). */
	public void initComponentAnnotations() {
	}

	/** Validates the model and shows the result. */
	private void validateModel() {
		updateValidationDisplay(validator.validate(model));
	}
}
