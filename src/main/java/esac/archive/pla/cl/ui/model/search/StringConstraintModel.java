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
 * Text constraint on one attribute: equality, or LIKE when the text holds the wildcard * or %.
 */
public class StringConstraintModel extends AbstractSearchModel implements IConstraint {

	private static final long serialVersionUID = 5460861873541928021L;

	private static final Logger logger = Utils.getLogger(StringConstraintModel.class);

	/** Constraint text. */
	public static final String FIELD = "field";

	private final Attribute attribute;

	private String field;

	/**
	 * Creates the constraint on the attribute.
	 */
	public StringConstraintModel(final Attribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * Returns the constraint text.
	 */
	public String getField() {
		return field;
	}

	/**
	 * Sets the constraint text.
	 */
	public void setField(final String pField) {
		final String oldValue = getField();
		field = pField;
		firePropertyChange(FIELD, oldValue, pField);
	}

	/**
	 * Clears the text.
	 */
	@Override
	public void reset() {
		setField(null);
	}

	/**
	 * The text is stored in the session only.
	 */
	public void createFilterMap() {
		final Map<String, FormField> mapValues = new HashMap<String, FormField>();
		mapValues.put(FIELD, new FormField());
		setFilterMap(mapValues);
	}

	/**
	 * Returns attribute = text (or LIKE with * read as %), or null when the text is blank.
	 */
	public Condition getAssociatedCondition() {
		if (Utils.isEmpty(getField())) {
			return null;
		}
		final String text = getField().trim().replace('*', '%');
		try {
			return new Comparison(text.indexOf('%') < 0 ? Comparison.Type.EQ : Comparison.Type.LIKE,
					AttributeItem.wrapAttribute(attribute), new LiteralItem(text, LiteralType.STRING));
		} catch (Exception e) {
			logger.error("[StringConstraintModel.getAssociatedCondition] Exception", e);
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
