// Stand-in for the archive framework's RetrievalElement.
package esac.archive.absi.modules.common.retrievalbean;

import java.io.Serializable;
import java.util.Hashtable;

/** One product to retrieve, as key/value pairs (retrieval type, product type, oid complete name to Long oid). */
public class RetrievalElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Hashtable<String, Object> hashtable;

	/** Creates the element of the pairs. */
	public RetrievalElement(Hashtable<String, Object> hashtable) {
		this.hashtable = hashtable;
	}

	/** Returns the pairs (raw type, as callers read typed views of it). */
	@SuppressWarnings("rawtypes")
	public Hashtable getHashtable() {
		return hashtable;
	}

	@Override
	public String toString() {
		return hashtable.toString();
	}
}
