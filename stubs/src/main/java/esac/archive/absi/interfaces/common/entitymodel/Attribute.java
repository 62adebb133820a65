// Stand-in for the archive framework's Attribute (entity column metadata).
package esac.archive.absi.interfaces.common.entitymodel;

import java.io.Serializable;

/** Metadata of one entity column; equal when the complete names are equal. */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String entityName;
	private final String attributeName;
	private final LiteralType literalType;
	private final String units;

	/** Creates the attribute of an entity. */
	public Attribute(String entityName, String attributeName, LiteralType literalType, String units) {
		this.entityName = entityName;
		this.attributeName = attributeName;
		this.literalType = literalType;
		this.units = units;
	}

	/** Returns the entity name. */
	public String getEntityName() {
		return entityName;
	}

	/** Returns the column name. */
	public String getAttributeName() {
		return attributeName;
	}

	/** Returns entityName.attributeName. */
	public String getCompleteName() {
		return entityName + "." + attributeName;
	}

	/** Returns the data type. */
	public LiteralType getLiteralType() {
		return literalType;
	}

	/** Returns the units, or null. */
	public String getUnits() {
		return units;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Attribute && getCompleteName().equals(((Attribute) obj).getCompleteName());
	}

	@Override
	public int hashCode() {
		return getCompleteName().hashCode();
	}

	@Override
	public String toString() {
		return getCompleteName();
	}
}
