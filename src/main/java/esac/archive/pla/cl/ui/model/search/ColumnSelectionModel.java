package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.view.component.TitledPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * State of a catalogue's column table: the selected output columns and one constraint model per
 * attribute, kept as children under the attribute's complete name.
 */
public class ColumnSelectionModel extends AbstractSearchModel {

	private static final long serialVersionUID = -3353964185853612480L;

	/** Selected attributes. */
	public static final String SELECTED_ATTRS = "selectedAttrs";

	private Set<Attribute> selectedAttrs = new LinkedHashSet<Attribute>();

	private List<Attribute> allAttrs = new ArrayList<Attribute>();

	private transient TitledPanel mainPanel;

	private transient ArchiveJTable mainTable;

	/**
	 * Creates the model without constraints.
	 */
	public ColumnSelectionModel() {
		removeConstraintModels();
	}

	/**
	 * Returns the selected output columns.
	 */
	public Collection<Attribute> getSelectedAttrs() {
		return selectedAttrs;
	}

	/**
	 * Sets the selected output columns.
	 */
	public void setSelectedAttrs(final Set<Attribute> pSelectedAttrs) {
		final Set<Attribute> oldValue = selectedAttrs;
		selectedAttrs = pSelectedAttrs == null ? new LinkedHashSet<Attribute>() : pSelectedAttrs;
		firePropertyChange(SELECTED_ATTRS, oldValue, selectedAttrs);
	}

	/**
	 * Returns every attribute listed in the table, in row order.
	 */
	public List<Attribute> getAllAttrs() {
		return allAttrs;
	}

	/**
	 * Sets every attribute listed in the table, in row order.
	 */
	public void setAllAttrs(final List<Attribute> pAllAttrs) {
		allAttrs = pAllAttrs;
	}

	/**
	 * Drops every constraint model.
	 */
	public void removeConstraintModels() {
		setChildren(new LinkedHashMap<String, AbstractSearchModel>());
	}

	/**
	 * Adds the constraint model of an attribute, keyed by its complete name.
	 */
	public void addChild(final String attrCompleteName, final AbstractModel constraintModel) {
		getChildren().put(attrCompleteName, (AbstractSearchModel) constraintModel);
	}

	/**
	 * Keeps the panel of the table, so that reset can expand it.
	 */
	public void setMainPanel(final TitledPanel pMainPanel) {
		mainPanel = pMainPanel;
	}

	/**
	 * Keeps the table, so that reset can select all its rows.
	 */
	public void setMainTable(final ArchiveJTable pMainTable) {
		mainTable = pMainTable;
	}

	/**
	 * Returns the AND of the constraints set on the columns, or null if there is none.
	 */
	@Override
	public Condition createAssociatedCondition() {
		final List<Condition> conditions = new ArrayList<Condition>();
		for (AbstractSearchModel child : getChildren().values()) {
			if (child instanceof IConstraint) {
				conditions.add(((IConstraint) child).getAssociatedCondition());
			}
		}
		return QueryBeanFactory.convertConditionListToCondition(conditions, true);
	}

	/**
	 * Clears the constraints, selects every row and expands the panel.
	 */
	@Override
	public void reset() {
		for (AbstractSearchModel child : getChildren().values()) {
			child.reset();
		}
		if (mainTable != null) {
			mainTable.selectAllRows(true);
		}
		if (mainPanel != null) {
			mainPanel.setCollapsed(false);
		}
	}
}
