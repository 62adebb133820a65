/* Stand-in for the archive UI framework's FormField: how one model property enters the query. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.Comparison;

/** Describes how one property of a search model enters the query (no attribute: session only). */
public class FormField {

	private final Attribute attribute;

	private final Comparison.Type operator;

	private final boolean multiple;

	private final boolean required;

	/** A session-only field. */
	public FormField() {
		this(null, Comparison.Type.EQ, false, false);
	}

	/** A field compared for equality with the attribute. */
	public FormField(Attribute attribute) {
		this(attribute, Comparison.Type.EQ, false, false);
	}

	/** A field compared with the attribute by the operator. */
	public FormField(Attribute attribute, Comparison.Type operator) {
		this(attribute, operator, false, false);
	}

	/** A field with operator and the two flags. */
	public FormField(Attribute attribute, Comparison.Type operator, boolean multiple, boolean required) {
		this.attribute = attribute;
		this.operator = operator;
		this.multiple = multiple;
		this.required = required;
	}

	/** Returns the attribute (null for a session-only field). */
	public Attribute getAttribute() {
		return attribute;
	}

	/** Returns the comparison operator. */
	public Comparison.Type getOperator() {
		return operator;
	}

	/** Returns the first flag. */
	public boolean isMultiple() {
		return multiple;
	}

	/** Returns the second flag. */
	public boolean isRequired() {
		return required;
	}
}
