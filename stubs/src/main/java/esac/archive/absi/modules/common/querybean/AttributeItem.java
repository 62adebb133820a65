// Stand-in for the archive framework's AttributeItem.
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** An attribute used as a selection, order-by or comparison operand; equal to the attribute it wraps. */
public class AttributeItem extends Attribute implements ScalarItem {

	private static final long serialVersionUID = 1L;

	/** Creates the item of an attribute. */
	public AttributeItem(Attribute attribute) {
		super(attribute.getEntityName(), attribute.getAttributeName(), attribute.getLiteralType(), attribute.getUnits());
	}

	/** Wraps an attribute (an AttributeItem is returned as is). */
	public static AttributeItem wrapAttribute(Attribute attribute) {
		return attribute instanceof AttributeItem ? (AttributeItem) attribute : new AttributeItem(attribute);
	}
}
