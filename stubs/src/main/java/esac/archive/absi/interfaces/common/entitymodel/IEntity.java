// Stand-in for the archive framework's IEntity interface.
package esac.archive.absi.interfaces.common.entitymodel;

import java.io.Serializable;
import java.util.List;

/** Describes one entity (a table): its name, attributes and functions. */
public interface IEntity extends Serializable {

	/** Returns the entity name. */
	String getEntityName();

	/** Returns the attribute of that name (case-insensitive), or null. */
	Attribute getAttribute(String attributeName);

	/** Returns the function of that name, or null. */
	IFunction getFunction(String functionName);

	/** Returns the attributes in declaration order. */
	List<Attribute> getAttributes();

	/** Returns the primary (oid) attribute. */
	Attribute getPrimaryAttribute();
}
