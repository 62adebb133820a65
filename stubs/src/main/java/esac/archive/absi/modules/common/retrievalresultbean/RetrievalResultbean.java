// Stand-in for the archive framework's RetrievalResultbean.
package esac.archive.absi.modules.common.retrievalresultbean;

import java.io.Serializable;
import java.net.URL;
import java.util.List;

/** The URLs of retrieved data. */
public class RetrievalResultbean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<URL> dataLocationsArray;

	/** Creates the result of the data locations. */
	public RetrievalResultbean(List<URL> dataLocationsArray) {
		this.dataLocationsArray = dataLocationsArray;
	}

	/** Returns the data locations. */
	public List<URL> getDataLocationsArray() {
		return dataLocationsArray;
	}

	@Override
	public String toString() {
		return "RetrievalResultbean" + dataLocationsArray;
	}
}
