/* Stand-in for the archive UI framework's QuerySessionTreeNode: a named node of a stored session query. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.util.Map;

import esac.archive.absi.interfaces.common.model.AbstractTreeNode;

/** A node of a session query: a name, the stored values and the child nodes. */
public class QuerySessionTreeNode extends AbstractTreeNode {

	private static final long serialVersionUID = 1L;

	/** Node name (model or child key). */
	private String name;

	/** Stored values, property name to text. */
	private Map<String, String> values;

	/** Creates an unnamed node. */
	public QuerySessionTreeNode() {
	}

	/** Creates a node with its name and values. */
	public QuerySessionTreeNode(String name, Map<String, String> values) {
		this.name = name;
		this.values = values;
	}

	/** Returns the node name. */
	public String getName() {
		return name;
	}

	/** Returns the stored values (null until set). */
	public Map<String, String> getValues() {
		return values;
	}

	/** Sets the stored values. */
	public void setValues(Map<String, String> values) {
		this.values = values;
	}
}
