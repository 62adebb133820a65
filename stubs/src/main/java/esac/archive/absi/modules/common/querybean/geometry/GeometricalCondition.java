// Stand-in for the archive framework's GeometricalCondition.
package esac.archive.absi.modules.common.querybean.geometry;

import esac.archive.absi.modules.common.querybean.Condition;

/** Spatial filter: "shape operator row position", e.g. the shape CONTAINS the row. */
public class GeometricalCondition extends Condition {

	private static final long serialVersionUID = 1L;

	/** Spatial operators. */
	public enum Operator {
		CONTAINS
	}

	private IShape leftOperand;
	private Operator operator;

	/** Returns the shape. */
	public IShape getLeftOperand() {
		return leftOperand;
	}

	/** Sets the shape. */
	public void setLeftOperand(IShape leftOperand) {
		this.leftOperand = leftOperand;
	}

	/** Sets the operator. */
	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	@Override
	public String toString() {
		return leftOperand + " " + operator;
	}
}
