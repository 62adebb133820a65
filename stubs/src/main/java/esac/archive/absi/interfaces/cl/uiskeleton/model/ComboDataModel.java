/* Stand-in for the archive UI framework's ComboDataModel: the values loaded for a combo or list. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.util.List;

/** The values shown by a combo or list. */
public class ComboDataModel {

	/** The values. */
	private final List<Object> values;

	/** Creates the model with its values. */
	public ComboDataModel(List<Object> values) {
		this.values = values;
	}

	/** Returns the values. */
	public List<Object> getValues() {
		return values;
	}
}
