// Stand-in for the archive framework's FunctionItem.
package esac.archive.absi.modules.common.querybean;

import java.util.ArrayList;
import java.util.List;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;

/** A function call in the selection list; the alias names the computed column. */
public class FunctionItem implements ScalarItem {

	private static final long serialVersionUID = 1L;

	private final IFunction function;
	private final List<ScalarItem> operands;
	private final String alias;

	/** Creates a call of function on the operands, named alias. */
	public FunctionItem(IFunction function, List<? extends ScalarItem> operands, String alias) {
		this.function = function;
		this.operands = new ArrayList<ScalarItem>(operands);
		this.alias = alias;
	}

	/** Returns the function. */
	public IFunction getFunction() {
		return function;
	}

	/** Returns the operands in call order. */
	public List<ScalarItem> getOperands() {
		return operands;
	}

	/** Returns the column alias. */
	public String getAlias() {
		return alias;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FunctionItem && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		String ops = operands.toString();
		return function.getFunctionName() + "(" + ops.substring(1, ops.length() - 1) + ") AS " + alias;
	}
}
