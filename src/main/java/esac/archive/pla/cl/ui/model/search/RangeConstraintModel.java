package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Numeric range constraint on one attribute: attribute &gt;= low and attribute &lt;= up, each
 * side optional.
 */
public class RangeConstraintModel extends AbstractSearchModel implements IConstraint {

	private static final long serialVersionUID = -4021337166452860187L;

	private static final Logger logger = Utils.getLogger(RangeConstraintModel.class);

	/** Lower bound text. */
	public static final String LEFT_FIELD = "leftField";
	/** Upper bound text. */
	public static final String RIGHT_FIELD = "rightField";

	/** Error prefix for this class. */
	public static final String ERROR_PREFIX = "Range";

	private final Attribute attribute;

	private String leftField;

	private String rightField;

	/**
	 * Creates the constraint on the attribute.
	 */
	public RangeConstraintModel(final Attribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * Returns the lower bound text.
	 */
	public String getLeftField() {
		return leftField;
	}

	/**
	 * Sets the lower bound text.
	 */
	public void setLeftField(final String pLeftField) {
		final String oldValue = getLeftField();
		leftField = pLeftField;
		firePropertyChange(LEFT_FIELD, oldValue, pLeftField);
	}

	/**
	 * Returns the upper bound text.
	 */
	public String getRightField() {
		return rightField;
	}

	/**
	 * Sets the upper bound text.
	 */
	public void setRightField(final String pRightField) {
		final String oldValue = getRightField();
		rightField = pRightField;
		firePropertyChange(RIGHT_FIELD, oldValue, pRightField);
	}

	/**
	 * Format property name.
	 */
	public static String formatPropertyName(final String property) {
		return ERROR_PREFIX + "." + property;
	}

	/**
	 * Clears both bounds.
	 */
	@Override
	public void reset() {
		setLeftField(null);
		setRightField(null);
	}

	/**
	 * Both bounds are stored in the session only.
	 */
	public void createFilterMap() {
		final Map<String, FormField> mapValues = new HashMap<String, FormField>();
		mapValues.put(LEFT_FIELD, new FormField());
		mapValues.put(RIGHT_FIELD, new FormField());
		setFilterMap(mapValues);
	}

	/**
	 * Returns the AND of the filled bounds, or null when both are empty. A bound that is not a
	 * number is left out; a bound is typed as the attribute when it fits, else as a double.
	 */
	public Condition getAssociatedCondition() {
		final List<Condition> conditions = new ArrayList<Condition>();
		conditions.add(createBoundCondition(Comparison.Type.GE, getLeftField()));
		conditions.add(createBoundCondition(Comparison.Type.LE, getRightField()));
		return QueryBeanFactory.convertConditionListToCondition(conditions, true);
	}

	/**
	 * Same as getAssociatedCondition.
	 */
	@Override
	public Condition createAssociatedCondition() {
		return getAssociatedCondition();
	}

	private Condition createBoundCondition(final Comparison.Type type, final String bound) {
		if (Utils.isEmpty(bound)) {
			return null;
		}
		try {
			final Double value = PlaUtils.getDouble(bound.trim());
			LiteralItem literal;
			try {
				literal = new LiteralItem(value, attribute.getLiteralType());
			} catch (InvalidLiteralItemException e) {
				literal = new LiteralItem(value, LiteralType.DOUBLE);
			}
			return new Comparison(type, AttributeItem.wrapAttribute(attribute), literal);
		} catch (Exception e) {
			logger.debug("[RangeConstraintModel.createBoundCondition] Invalid bound " + bound);
			return null;
		}
	}
}
