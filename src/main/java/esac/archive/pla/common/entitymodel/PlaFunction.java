package esac.archive.pla.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

/**
 * A function of a PLA entity. Functions are equal by name: a function means the same on every entity that has it
 * (the legacy source entities share the distance function of SOURCE).
 */
public class PlaFunction implements IFunction {

	private static final long serialVersionUID = 1L;

	private final String entityName;
	private final String functionName;
	private final LiteralType literalType;

	/** Creates the function of an entity with the type of its result. */
	public PlaFunction(String entityName, String functionName, LiteralType literalType) {
		this.entityName = entityName;
		this.functionName = functionName;
		this.literalType = literalType;
	}

	/** Returns the function name. */
	public String getFunctionName() {
		return functionName;
	}

	/** Returns the name of the entity the function belongs to. */
	public String getEntityName() {
		return entityName;
	}

	/** Returns the type of the result. */
	public LiteralType getLiteralType() {
		return literalType;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PlaFunction && functionName.equals(((PlaFunction) obj).functionName);
	}

	@Override
	public int hashCode() {
		return functionName.hashCode();
	}

	@Override
	public String toString() {
		return entityName + "." + functionName;
	}
}
