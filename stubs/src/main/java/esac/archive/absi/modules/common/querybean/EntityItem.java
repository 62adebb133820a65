// Stand-in for the archive framework's EntityItem.
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;

/** Selects whole rows of an entity. */
public class EntityItem implements SelectionItem {

	private static final long serialVersionUID = 1L;

	private final IEntity entity;

	/** Creates the item of an entity. */
	public EntityItem(IEntity entity) {
		this.entity = entity;
	}

	/** Wraps an entity. */
	public static EntityItem wrapEntity(IEntity entity) {
		return new EntityItem(entity);
	}

	/** Returns the wrapped entity's name. */
	public String getEntityName() {
		return entity.getEntityName();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EntityItem && getEntityName().equals(((EntityItem) obj).getEntityName());
	}

	@Override
	public int hashCode() {
		return getEntityName().hashCode();
	}

	@Override
	public String toString() {
		return getEntityName();
	}
}
