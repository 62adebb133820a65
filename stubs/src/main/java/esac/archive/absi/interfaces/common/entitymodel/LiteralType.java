// Stand-in for the archive framework's LiteralType enum.
package esac.archive.absi.interfaces.common.entitymodel;

import java.math.BigDecimal;
import java.util.Date;

/** Data type of an attribute or literal, with its Java value class. */
public enum LiteralType {
	STRING(String.class), BOOLEAN(Boolean.class), BIGDECIMAL(BigDecimal.class), DOUBLE(Double.class), FLOAT(Float.class), INTEGER(Integer.class), LONG(Long.class), DATE(Date.class);

	private final Class<?> javaClass;

	private LiteralType(Class<?> javaClass) {
		this.javaClass = javaClass;
	}

	/** Returns the Java class of values of this type. */
	public Class<?> getJavaClass() {
		return javaClass;
	}
}
