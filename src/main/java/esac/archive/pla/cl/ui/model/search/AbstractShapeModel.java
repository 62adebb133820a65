package esac.archive.pla.cl.ui.model.search;

import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;

/**
 * Common type of the shape children (circle, box) of the geometry model.
 */
public abstract class AbstractShapeModel extends AbstractSearchModel {

	private static final long serialVersionUID = 2383904520217383105L;

	/**
	 * Returns the validation state of the shape form.
	 */
	public abstract GeometryModel.ValidationState getState();

	/**
	 * Sets the validation state of the shape form.
	 */
	public abstract void setState(GeometryModel.ValidationState state);

	/**
	 * Returns the last validation result of the shape form.
	 */
	public abstract ValidationResult getValidationResult();

	/**
	 * Sets the last validation result of the shape form.
	 */
	public abstract void setValidationResult(ValidationResult validationResult);

	/**
	 * Returns the coordinate system the shape is given in.
	 */
	public abstract GeometryModel.CoordinatesType getCoordinatesType();

	/**
	 * Sets the coordinate system the shape is given in.
	 */
	public abstract void setCoordinatesType(GeometryModel.CoordinatesType coordinatesType);

	/**
	 * Returns true when every coordinate of the current system is filled.
	 */
	public abstract boolean requiredCoordAreNotNull();

	/**
	 * Returns true when no coordinate of the current system is filled.
	 */
	public abstract boolean allCoordAreNull();
}
