package esac.archive.pla.common.entitymodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

/**
 * Base of the PLA entities: a named table with its attributes (the first one declared is the primary one) and functions.
 * Subclasses declare their attributes as public final fields created with {@link #attr}.
 */
public class PlaEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	/** Column descriptions by complete attribute name, filled while PLAModel builds its entities. */
	private static final Map<String, String> DESCRIPTIONS = new HashMap<String, String>();

	private final String entityName;
	private final List<Attribute> attributes = new ArrayList<Attribute>();
	private final List<IFunction> functions = new ArrayList<IFunction>();

	protected PlaEntity(String entityName) {
		this.entityName = entityName;
	}

	/** Creates and registers an attribute of this entity. */
	protected Attribute attr(String name, LiteralType type) {
		return attr(name, type, null, null);
	}

	/** Creates and registers an attribute of this entity with its units and description. */
	protected Attribute attr(String name, LiteralType type, String units, String description) {
		Attribute attribute = new Attribute(entityName, name, type, units);
		attributes.add(attribute);
		if (description != null) {
			DESCRIPTIONS.put(attribute.getCompleteName(), description);
		}
		return attribute;
	}

	/** Creates and registers a function of this entity. */
	protected IFunction function(String name, LiteralType type) {
		IFunction function = new PlaFunction(entityName, name, type);
		functions.add(function);
		return function;
	}

	/** Returns the description of an attribute, or its name in words when none was given. */
	static String getDescription(Attribute attribute) {
		String description = DESCRIPTIONS.get(attribute.getCompleteName());
		String name = attribute.getAttributeName();
		return description != null ? description : name.charAt(0) + name.substring(1).toLowerCase().replace('_', ' ');
	}

	/** Returns the entity name. */
	public String getEntityName() {
		return entityName;
	}

	/** Returns the attribute of that name (case-insensitive), or null. */
	public Attribute getAttribute(String attributeName) {
		for (Attribute attribute : attributes) {
			if (attribute.getAttributeName().equalsIgnoreCase(attributeName)) {
				return attribute;
			}
		}
		return null;
	}

	/** Returns the function of that name, or null. */
	public IFunction getFunction(String functionName) {
		for (IFunction function : functions) {
			if (function.getFunctionName().equals(functionName)) {
				return function;
			}
		}
		return null;
	}

	/** Returns the attributes in declaration order. */
	public List<Attribute> getAttributes() {
		return Collections.unmodifiableList(attributes);
	}

	/** Returns the primary attribute, the first one declared. */
	public Attribute getPrimaryAttribute() {
		return attributes.isEmpty() ? null : attributes.get(0);
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && entityName.equals(((PlaEntity) obj).entityName);
	}

	@Override
	public int hashCode() {
		return entityName.hashCode();
	}

	@Override
	public String toString() {
		return entityName;
	}
}
