// Stand-in for the archive framework's IFunction interface.
package esac.archive.absi.interfaces.common.entitymodel;

import java.io.Serializable;

/** A named function of an entity, e.g. an angular distance. */
public interface IFunction extends Serializable {

	/** Returns the function name. */
	String getFunctionName();
}
