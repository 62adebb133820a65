// Stand-in for the archive framework's ResultBeanItem.
package esac.archive.absi.modules.common.resultbean;

import java.util.LinkedHashMap;
import java.util.Map;

import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;

/** One result row: an insertion-ordered map from column key (Attribute, ScalarItem) or extra-data key to value. */
public class ResultBeanItem implements IResultBeanItem {

	private static final long serialVersionUID = 1L;

	private final Map<Object, Object> attributes = new LinkedHashMap<Object, Object>();

	/** Returns the live attribute map. */
	public Map<Object, Object> getAttributes() {
		return attributes;
	}

	/** Returns the value stored under the key, or null. */
	public Object getAttribute(Object key) {
		return attributes.get(key);
	}

	/** Stores a value under the key. */
	public void setAttribute(Object key, Object value) {
		attributes.put(key, value);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + attributes;
	}
}
