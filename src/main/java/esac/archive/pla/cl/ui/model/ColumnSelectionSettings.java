package esac.archive.pla.cl.ui.model;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;

import java.util.List;

/**
 * Configuration of a column-selection table: the entity, pre-selected columns, title, help and
 * table options.
 */
public class ColumnSelectionSettings {

	private final IEntity entity;

	private final List<Attribute> preSelectedAttrs;

	private final String titlePanel;

	private final String helpTarget;

	private final Boolean initCollapsed;

	private final Boolean richTable;

	private final Integer heightTable;

	/**
	 * Creates the settings.
	 */
	public ColumnSelectionSettings(final IEntity entity, final List<Attribute> preSelectedAttrs, final String titlePanel,
			final String helpTarget, final Boolean initCollapsed, final Boolean richTable, final Integer heightTable) {
		this.entity = entity;
		this.preSelectedAttrs = preSelectedAttrs;
		this.titlePanel = titlePanel;
		this.helpTarget = helpTarget;
		this.initCollapsed = initCollapsed;
		this.richTable = richTable;
		this.heightTable = heightTable;
	}

	/**
	 * Returns the entity whose attributes are listed.
	 */
	public IEntity getEntity() {
		return entity;
	}

	/**
	 * Returns the attributes always selected (may be null).
	 */
	public List<Attribute> getPreSelectedAttrs() {
		return preSelectedAttrs;
	}

	/**
	 * Returns the panel title.
	 */
	public String getTitlePanel() {
		return titlePanel;
	}

	/**
	 * Returns the help target id.
	 */
	public String getHelpTarget() {
		return helpTarget;
	}

	/**
	 * Returns whether the panel starts collapsed.
	 */
	public Boolean getInitCollapsed() {
		return initCollapsed;
	}

	/**
	 * Returns whether the table is a rich table.
	 */
	public Boolean getRichTable() {
		return richTable;
	}

	/**
	 * Returns the table height.
	 */
	public Integer getHeightTable() {
		return heightTable;
	}
}
