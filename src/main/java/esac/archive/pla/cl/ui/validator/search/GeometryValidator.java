/*
 * Derives the constraints panel's result and state from its shape sub-model. When the shape
 * model's state is ERROR, that model's own validation result is reused; otherwise a fresh result
 * with no errors is returned. The state becomes ERROR on errors, FILLED only when a shape model
 * exists and is itself FILLED, and EMPTY otherwise. Both the state and the result are then stored
 * on the model.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.AbstractShapeModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;

/**
 * It wraps the shape panel's validation result
 */
public class GeometryValidator implements ViewValidator {
	public ValidationResult validate(Model geometry) {
		PropertyValidationSupport supportResult = new PropertyValidationSupport(
				geometry, "Constraints");
		GeometryModel model = (GeometryModel)geometry;
		
		ValidationResult valResult = supportResult.getResult();
		AbstractShapeModel shapeModel = null;
		// The shape's state is read as it is stored, so it reflects the last time the shape model
		// was validated.
		if ((shapeModel = model.getShapePanelModel()) != null) {
			if (shapeModel.getState() == GeometryModel.ValidationState.ERROR) {
				valResult = shapeModel.getValidationResult();
			}
		}
		
		// The state is set before the result is stored, and both come from the same result object
		// returned to the caller.
		updateValidationState(valResult, model);
		model.setValidationResult(valResult);
		return valResult;
	}
	
	/**
	 * EMPTY if shape is empty and not filled
	 * @param supportResult
	 * @param model
	 */
	protected void updateValidationState(ValidationResult supportResult,
			GeometryModel model)
	{
		if (supportResult.hasErrors()) {
			model.setState(GeometryModel.ValidationState.ERROR);
		}
		else {
			if  (model.getShapePanelModel() == null || 
					model.getShapePanelModel().getState() != GeometryModel.ValidationState.FILLED)
			{
				model.setState(GeometryModel.ValidationState.EMPTY);
			}
			else {
				model.setState(GeometryModel.ValidationState.FILLED);
			}
		}

	}
}
