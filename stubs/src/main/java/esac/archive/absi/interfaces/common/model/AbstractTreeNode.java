// Stand-in for the archive framework's AbstractTreeNode.
package esac.archive.absi.interfaces.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A tree node with a parent link and ordered children. */
public class AbstractTreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private AbstractTreeNode parent;
	private final List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();

	/** Appends a child and makes this node its parent. */
	public void addChild(AbstractTreeNode child) {
		child.parent = this;
		children.add(child);
	}

	/** Returns the parent, or null for a node never added. */
	public AbstractTreeNode getParent() {
		return parent;
	}

	/** Returns the children in insertion order. */
	public List<AbstractTreeNode> getChildren() {
		return children;
	}
}
