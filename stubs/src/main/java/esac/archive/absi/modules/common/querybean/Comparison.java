// Stand-in for the archive framework's Comparison condition.
package esac.archive.absi.modules.common.querybean;

/** The binary comparison "left op right". */
public class Comparison extends Condition {

	private static final long serialVersionUID = 1L;

	/** Comparison operators with their SQL symbols. */
	public enum Type {
		EQ("="), NE("<>"), LT("<"), LE("<="), GT(">"), GE(">="), LIKE("LIKE");

		private final String symbol;

		private Type(String symbol) {
			this.symbol = symbol;
		}

		/** Returns the SQL symbol. */
		public String getSymbol() {
			return symbol;
		}
	}

	private final Type type;
	private final ScalarItem leftOperand;
	private final ScalarItem rightOperand;

	/** Creates "left type right". */
	public Comparison(Type type, ScalarItem leftOperand, ScalarItem rightOperand) {
		this.type = type;
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
	}

	/** Returns the operator. */
	public Type getType() {
		return type;
	}

	/** Returns the left operand. */
	public ScalarItem getLeftOperand() {
		return leftOperand;
	}

	/** Returns the right operand. */
	public ScalarItem getRightOperand() {
		return rightOperand;
	}

	@Override
	public String toString() {
		return leftOperand + " " + type.getSymbol() + " " + rightOperand;
	}
}
