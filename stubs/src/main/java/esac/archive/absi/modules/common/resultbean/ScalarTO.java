// Stand-in for the archive framework's ScalarTO.
package esac.archive.absi.modules.common.resultbean;

import java.io.Serializable;

/** Wraps one scalar value. */
public class ScalarTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object value;

	/** Wraps a value. */
	public ScalarTO(Object value) {
		this.value = value;
	}

	/** Returns the value. */
	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
