// Stand-in for the archive framework's OrderBy.
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

/** One ORDER BY term: an attribute or a selection alias, ascending or descending. */
public class OrderBy implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AttributeItem attribute;
	private final String alias;
	private final boolean ascending;

	/** Orders ascending by an attribute. */
	public OrderBy(AttributeItem attribute) {
		this(attribute, true);
	}

	/** Orders by an attribute, ascending if the flag is true. */
	public OrderBy(AttributeItem attribute, boolean ascending) {
		this.attribute = attribute;
		this.alias = null;
		this.ascending = ascending;
	}

	/** Orders ascending by the alias of a selection item (e.g. a FunctionItem). */
	public OrderBy(String alias) {
		this.attribute = null;
		this.alias = alias;
		this.ascending = true;
	}

	/** Returns the attribute, or null when ordering by alias. */
	public AttributeItem getAttribute() {
		return attribute;
	}

	/** Returns the alias, or null when ordering by attribute. */
	public String getAlias() {
		return alias;
	}

	/** Returns true for ascending order. */
	public boolean isAscending() {
		return ascending;
	}

	@Override
	public String toString() {
		return (attribute != null ? attribute.toString() : alias) + (ascending ? " ASC" : " DESC");
	}
}
