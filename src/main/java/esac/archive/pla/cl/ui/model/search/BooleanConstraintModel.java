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

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Boolean constraint on one attribute. The property "field" holds TRUE, FALSE (or their texts),
 * or anything else (e.g. null or "All") for no constraint.
 */
public class BooleanConstraintModel extends AbstractSearchModel implements IConstraint {

	private static final long serialVersionUID = -1150983339420128384L;

	private static final Logger logger = Utils.getLogger(BooleanConstraintModel.class);

	/** Selected value. */
	public static final String FIELD = "field";

	private final Attribute attribute;

	private Object field;

	/**
	 * Creates the constraint on the attribute.
	 */
	public BooleanConstraintModel(final Attribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * Returns the selected value.
	 */
	public Object getField() {
		return field;
	}

	/**
	 * Sets the selected value.
	 */
	public void setField(final Object pField) {
		final Object oldValue = getField();
		field = pField;
		firePropertyChange(FIELD, oldValue, pField);
	}

	/**
	 * Clears the selection (no constraint).
	 */
	@Override
	public void reset() {
		setField(null);
	}

	/**
	 * The value is stored in the session only.
	 */
	public void createFilterMap() {
		final Map<String, FormField> mapValues = new HashMap<String, FormField>();
		mapValues.put(FIELD, new FormField());
		setFilterMap(mapValues);
	}

	/**
	 * Returns attribute = TRUE/FALSE, or null for no constraint.
	 */
	public Condition getAssociatedCondition() {
		final String text = field == null ? "" : field.toString().trim();
		if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
			return null;
		}
		try {
			return new Comparison(Comparison.Type.EQ, AttributeItem.wrapAttribute(attribute), new LiteralItem(Boolean.valueOf(text), LiteralType.BOOLEAN));
		} catch (Exception e) {
			logger.error("[BooleanConstraintModel.getAssociatedCondition] Exception", e);
			return null;
		}
	}

	/**
	 * Same as getAssociatedCondition.
	 */
	@Override
	public Condition createAssociatedCondition() {
		return getAssociatedCondition();
	}
}
