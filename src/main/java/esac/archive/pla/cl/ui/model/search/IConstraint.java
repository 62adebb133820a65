package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.modules.common.querybean.Condition;

/**
 * Defines the interface for all classes that represent
 * a constraint in the user's interface.
 * 
 * The corresponding class should return the associated Condition object
 * built from its model.
 */
public interface IConstraint {
	
	/**
	 * 
	 * @return {@link Condition} that should include information from the model.
	 */
	public Condition getAssociatedCondition();

}
