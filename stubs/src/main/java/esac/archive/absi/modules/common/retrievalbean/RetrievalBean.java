// Stand-in for the archive framework's RetrievalBean.
package esac.archive.absi.modules.common.retrievalbean;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/** A download request: an insertion-ordered set of elements. */
public class RetrievalBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Set<RetrievalElement> retrievalElementSet = new LinkedHashSet<RetrievalElement>();

	/** Adds an element. */
	public void addRetrievalElement(RetrievalElement element) {
		retrievalElementSet.add(element);
	}

	/** Returns the live element set. */
	public Set<RetrievalElement> getRetrievalElementSet() {
		return retrievalElementSet;
	}

	@Override
	public String toString() {
		return "RetrievalBean" + retrievalElementSet;
	}
}
