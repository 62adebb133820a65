// Stand-in for the archive framework's composite (AND/OR) condition.
package esac.archive.absi.modules.common.querybean;

import java.util.ArrayList;
import java.util.List;

/** Joins conditions with AND or OR; null entries are skipped. A range is the AND of GE and LE comparisons. */
public class CompositeCondition extends Condition {

	private static final long serialVersionUID = 1L;

	/** Logical operators. */
	public enum Operator {
		AND, OR
	}

	private final Operator operator;
	private final List<Condition> conditions = new ArrayList<Condition>();

	/** Joins the non-null conditions with the operator. */
	public CompositeCondition(Operator operator, List<? extends Condition> conditions) {
		this.operator = operator;
		for (Condition condition : conditions) {
			if (condition != null) {
				this.conditions.add(condition);
			}
		}
	}

	/** Returns the operator. */
	public Operator getOperator() {
		return operator;
	}

	/** Returns the joined conditions. */
	public List<Condition> getConditions() {
		return conditions;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("(");
		for (int i = 0; i < conditions.size(); i++) {
			text.append(i > 0 ? " " + operator + " " : "").append(conditions.get(i));
		}
		return text.append(")").toString();
	}
}
