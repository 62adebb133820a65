package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.ResultsView;

import java.util.List;

/**
 * This class implements the GUI for visualizing Documents.
 */
public class TableRIMODocumentsResultsView extends TableDocumentsResultsView {

	/** Serial Version UID */
	private static final long serialVersionUID = -2651575285886847863L;

	
	/**
	 * Creates a new panel to show results in table format.
	 * 
	 * @param mainObject
	 * @param results
	 */
	public TableRIMODocumentsResultsView(final UIPla mainObject,
			final ResultsView results) {
		
		super(mainObject, results);
	}
	
	
	@Override
	protected List<TableHeaderModel> createTitleMap() {
		
		// Keeps the parent's titles, widths and column order, but clears the item on every header.
		List<TableHeaderModel> titleMap = super.createTitleMap();
		
		for (TableHeaderModel model : titleMap) {
			model.setItem(null);
		}

		return titleMap;
	}
}
