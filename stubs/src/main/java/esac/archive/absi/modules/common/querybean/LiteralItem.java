// Stand-in for the archive framework's LiteralItem.
package esac.archive.absi.modules.common.querybean;

import java.math.BigDecimal;

import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;

/** A constant operand or constant column; numbers and numeric strings are converted to the type's class. */
public class LiteralItem implements ScalarItem {

	private static final long serialVersionUID = 1L;

	private final Object value;

	/** Creates a literal; throws if the value does not fit the type. */
	public LiteralItem(Object value, LiteralType literalType) throws InvalidLiteralItemException {
		this.value = convert(value, literalType);
	}

	private static Object convert(Object value, LiteralType type) throws InvalidLiteralItemException {
		if (type.getJavaClass().isInstance(value)) {
			return value;
		}
		try {
			if (type == LiteralType.BOOLEAN && value instanceof String) {
				return Boolean.valueOf((String) value);
			}
			if ((value instanceof Number || value instanceof String) && Number.class.isAssignableFrom(type.getJavaClass())) {
				BigDecimal number = new BigDecimal(value.toString().trim());
				switch (type) {
				case BIGDECIMAL:
					return number;
				case DOUBLE:
					return Double.valueOf(number.doubleValue());
				case FLOAT:
					return Float.valueOf(number.floatValue());
				case INTEGER:
					return Integer.valueOf(number.intValueExact());
				default:
					return Long.valueOf(number.longValueExact());
				}
			}
		} catch (ArithmeticException e) {
			throw new InvalidLiteralItemException("Not an integral value: " + value, e);
		} catch (NumberFormatException e) {
			throw new InvalidLiteralItemException("Not a number: " + value, e);
		}
		throw new InvalidLiteralItemException("Value " + value + " does not fit type " + type);
	}

	/** Returns the value. */
	public Object getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof LiteralItem && value.equals(((LiteralItem) obj).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value instanceof String ? "'" + value + "'" : String.valueOf(value);
	}
}
