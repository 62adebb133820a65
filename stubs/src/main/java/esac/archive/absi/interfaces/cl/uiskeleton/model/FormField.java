/* Stand-in for the archive UI framework's FormField: how one model property enters the query. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.Comparison;

/** Describes how one property of a search model enters the query (no attribute: session only). */
public class FormField {

	private final Attribute attribute;

	private final Comparison.Type operator;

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

	/** A field with operator and the two flags, which the stand-in does not use. */
	public FormField(Attribute attribute, Comparison.Type operator, boolean multiple, boolean required) {
		this.attribute = attribute;
		this.operator = operator;
	}

	/** Returns the attribute (null for a session-only field). */
	public Attribute getAttribute() {
		return attribute;
	}

	/** Returns the comparison operator. */
	public Comparison.Type getOperator() {
		return operator;
	}
}
