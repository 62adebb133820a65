/*
 * Shows an entity's attributes as a collapsible table, one row per attribute with its name, an
 * editable constraint widget, units and description, and keeps the ColumnSelectionModel's set of
 * selected attributes in step with the table's row selection. The constructor first clears the
 * model's constraint models, then fillMainPanel builds the table through createSchematicData. That
 * method puts the pre-selected attributes first, then the remaining ones, and registers one
 * constraint model per row as a child of the model. allAttrs lists the attributes in row order, so
 * a selected row index maps straight to its attribute. The table then calls back through update,
 * and each change of selected or visible rows rewrites the model's selection.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ColumnSelectionSettings;
import esac.archive.pla.cl.ui.model.search.BooleanConstraintModel;
import esac.archive.pla.cl.ui.model.search.ColumnSelectionModel;
import esac.archive.pla.cl.ui.model.search.RangeConstraintModel;
import esac.archive.pla.cl.ui.model.search.StringConstraintModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.search.BooleanConstraintView;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

public class ColumnSelectionView extends AbstractValidatedView implements Observer {
	private static final long serialVersionUID = -1607059164457198960L;
	private static final Logger logger = Utils.getLogger(ColumnSelectionView.class);	

	private static CellConstraints cc = new CellConstraints();

	private TitledPanel mainPanel;

	/**
	 * Parallel to the table rows: allAttrs.get(i) is the attribute shown in row i.
	 */
	private List<Attribute> allAttrs;

	private ArchiveJTable mainTable = null;
	
	private ColumnSelectionSettings viewSettings;
	
	private View parentView;

	public ColumnSelectionView(UIPla mainObject, AbstractModel model,
			ColumnSelectionSettings viewSettings, View parentView) {
		super(mainObject, "", model);
	
  	    this.viewSettings = viewSettings;
  	    this.parentView = parentView;
  	    
  	    // Clears the constraint models left from earlier use, because createAttrRow adds a fresh
  	    // one for each row built below.
  	    getCastedModel().removeConstraintModels();
	    
  		// Relies on mainPanel already having been created by initViewComponent; fillMainPanel adds
  		// to it directly.
  		fillMainPanel();
  	    
  		configureComponents();
	}
	
	public Component initViewComponent() {
		mainPanel = new TitledPanel(
				null, new FormLayout("2dlu, pref:grow, 2dlu", "pref:grow, min"));

		mainPanel.setBorder(ViewUtils.createDefaultBorder());
		return mainPanel;
	}
	
	private void fillMainPanel() {
		try {
			// Building the table runs createSchematicData, which fills allAttrs and the model's
			// constraint children; this view is passed as the table's observer.
			mainTable = new ArchiveJTable(
					createTitleMap(),
					createSchematicData(),
					null,
					this,
					true,
					null,
					viewSettings.getRichTable(), 
					viewSettings.getHeightTable());
			mainPanel.add(mainTable.getComponent(), cc.xy(2, 1));
		} catch (Exception e) {
			// On failure mainTable stays null; the help icon and title are still added, and the
			// later null checks skip all table work.
			logger.error("[ColumnSelectionView.fillMainPanel]Exception creating the columns table", e);
		}
		
		mainPanel.add(PlaViewUtils.createHelpIcon(viewSettings.getHelpTarget()),
			cc.xy(2, 2, "right, bottom"));
		mainPanel.setTitle(viewSettings.getTitlePanel());
		
	    mainPanel.showAsCollapsiblePanel();
		
	}
	
	private void configureComponents() {
		
		if (mainTable != null) {
			// Pre-selected attributes occupy the first rows, so they are selected and then
			// disabled, keeping them in the selection.
			mainTable.selectRows(getRowsForPreSelectedAttrs(), true);
			mainTable.setEnabledRows(getRowsForPreSelectedAttrs(), false);
		}

		updateSelectedRowsIntoModel();
		
		if (viewSettings.getInitCollapsed()) {
	    	// Animation is turned off so the panel collapses at once during setup, then turned
	    	// back on for user clicks.
	    	mainPanel.setAnimated(false);
	    	mainPanel.setCollapsed(true);
	    	mainPanel.setAnimated(true);
	    }
	    
	    getCastedModel().setMainPanel(mainPanel);
	    getCastedModel().setMainTable(mainTable);
	    // reset selects all rows and expands the panel.
	    reset();
	}
	
	public List<TableHeaderModel> createTitleMap()
	{
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Name"));
		titleMap.add(new TableHeaderModel("Constraint"));
		titleMap.add(new TableHeaderModel("Units"));
		titleMap.add(new TableHeaderModel("Description"));
		return titleMap;
	}
	
	/**
	 * Example: three pre-selected attributes give rows [0, 1, 2]; null gives an empty list.
	 */
	private List<Integer> getRowsForPreSelectedAttrs() {
		
		List<Integer> rows = new ArrayList<Integer>();
		
		if (viewSettings.getPreSelectedAttrs() != null) {
			for (int i = 0; i < viewSettings.getPreSelectedAttrs().size(); i++) {
				rows.add(i);
			}
		}
		
		return rows;
	}
	
	public List<List<Object>> createSchematicData() throws UIArchiveException
	{	
		List<List<Object>> data = new ArrayList<List<Object>>();
		
		allAttrs = new ArrayList<Attribute>();
		
		int count = 0;
		
		if (viewSettings.getPreSelectedAttrs() != null) {
			for (Attribute attr : viewSettings.getPreSelectedAttrs()) {
				List<Object> attrRow = createAttrRow(attr, count);
				
				if (attrRow == null) {
					continue;
				}
				
				data.add(attrRow);
				
				count++;
				
				allAttrs.add(attr);
			}
		}
		
		// Example: pre-selected [A, B] with entity attributes [P (primary), A, C, D] yields rows
		// A, B, C, D.
		for( Attribute attr : viewSettings.getEntity().getAttributes()) {
			// Exclude the primary attribute and the pre-selected attributes already added above
			if ((!attr.equals(viewSettings.getEntity().getPrimaryAttribute())) &&
					((viewSettings.getPreSelectedAttrs() == null) || (!viewSettings.getPreSelectedAttrs().contains(attr)))) {
				List<Object> attrRow = createAttrRow(attr, count);
				
				if (attrRow == null) {
					continue;
				}
				
				data.add(attrRow);
				
				count++;
				
				allAttrs.add(attr);
			}
		}

		getCastedModel().setAllAttrs(allAttrs);
		
		return data;
	}
	
	/**
	 * Columns are added in the order of createTitleMap: name, constraint component, units,
	 * description. index is not read here.
	 */
	protected List<Object> createAttrRow(Attribute attr, int index) {
		List<Object> row = new ArrayList<Object>();
		row.add(attr.getAttributeName());

		AbstractModel constraintModel;
		AbstractView constraint = null;
	
		// The numeric check comes before the literal-type checks; any type not handled gives null, and
		// createSchematicData skips its row.
		if (PlaUtils.isNumeric(attr)) { 
			constraintModel = new RangeConstraintModel(attr);
			// Each constraint model is registered under the attribute's complete name, one per row
			// built.
			getCastedModel().addChild(attr.getCompleteName(), constraintModel);
			constraint = new RangeConstraintView(
					(UIPla)getMainObject(),
					(RangeConstraintModel)constraintModel,
					parentView);
		} else if (attr.getLiteralType() == LiteralType.STRING) {
			constraintModel = new StringConstraintModel(attr);
			getCastedModel().addChild(attr.getCompleteName(), constraintModel);
			constraint = new StringConstraintView(
					(UIPla)getMainObject(),
					(StringConstraintModel)constraintModel);
		} else if (attr.getLiteralType() == LiteralType.BOOLEAN) {
			constraintModel = new BooleanConstraintModel(attr);
			getCastedModel().addChild(attr.getCompleteName(), constraintModel);
			constraint = new BooleanConstraintView(
					(UIPla)getMainObject(),
					(BooleanConstraintModel)constraintModel);
		} else {
			return null;
		}

		row.add(constraint.getComponent());
		row.add(attr.getUnits());

		row.add(PLAModel.getAttributeDescription(attr));
		
		return row;
	}

	@Override
	public void reset() {
		if (mainTable != null) {
			mainTable.selectAllRows(true);
		}
		
		if (mainPanel != null) {
			mainPanel.setCollapsed(false);
		}
	}
	
	public ColumnSelectionModel getCastedModel() {
		return (ColumnSelectionModel) getModel();
	}

	/**
	 * Both the selection and the set of visible rows can change which rows getSelectedRows
	 * reports, so either change triggers a refresh of the model.
	 */
	public void update(Observable subject, Object arg) {
		
		if (!((Object) subject instanceof ArchiveJTable)) {
			logger.error("[ColumnSelectionView.update] Subject invalid, expecting ArchiveJTable.");
		}
		
		ArchiveJTable table = (ArchiveJTable) (Object) subject; 
		
		if (table.hasSelectedRowsChanged() || table.hasVisibleRowsChanged()) {
			logger.debug("Selected rows have changed in ArchiveJTable"  + table.getSelectedRows());
			updateSelectedRowsIntoModel();
		}
	}
	
	
	private void updateSelectedRowsIntoModel() {
		
		if (mainTable == null) {
			return;
		}
		
		// LinkedHashSet keeps the order of the selected rows and drops repeated attributes; for
		// example, selected rows [0, 2] over A, B, C give {A, C}.
		Set<Attribute> attrs = new LinkedHashSet<Attribute>();
		
		for (Integer row : mainTable.getSelectedRows()) {
			attrs.add(allAttrs.get(row));
		}
		
	    getCastedModel().setSelectedAttrs(attrs);
	}
	
	/**
	 * Throws NullPointerException if mainPanel has not been created yet.
	 */
	public boolean isCollapsed() {
		return mainPanel.isCollapsed();
	}
}
