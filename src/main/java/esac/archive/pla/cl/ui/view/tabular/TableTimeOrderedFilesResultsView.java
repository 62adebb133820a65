/*
 * Builds the table of operational files or timelines. The type of the first item decides which
 * model attributes the headers carry, while each row is built from its own item's type. Both
 * headers and rows include the shopping column only when showShoppingButtons is true.
 */
package esac.archive.pla.cl.ui.view.tabular;


import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Table of operational files or timelines (by the first row): shopping, download, file id, size, OD, start and
 * end time.
 */
public class TableTimeOrderedFilesResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = 3496231270474958263L;
	private static final Logger logger = Utils.getLogger(TableTimeOrderedFilesResultsView.class);

	/** Creates the table of the container's current results. */
	public TableTimeOrderedFilesResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	/** Selection panel and Send button above the table. */
	@Override
	public void initViewComponent() {
		initTableBelowHeader();
	}

	/** The files table, sortable by file id, size and times. */
	@Override
	public Tabular createTable() throws UIArchiveException {
		// False when there are no results, in which case the headers carry the operational file
		// attributes.
		boolean timelines = getResults() != null && getResults().size() > 0 && getResults().getResultBeanItems().get(0) instanceof TimelineTO;
		PLAModel model = PLAModel.getInstance();
		List<TableHeaderModel> titles = new LinkedList<TableHeaderModel>();
		if (showShoppingButtons().booleanValue()) {
			titles.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
			addHeaderButton(shoppingSelectedItemsButton);
		}
		titles.add(new TableHeaderModel("Download", false));
		titles.add(header("File ID", timelines ? model.TIMELINE.FILE_ID : model.OPERATIONAL_FILE.FILE_ID, 140));
		titles.add(header("Size", timelines ? model.TIMELINE.SIZE : model.OPERATIONAL_FILE.SIZE, 50));
		// OD carries an attribute only for timelines; for operational files it is a plain column,
		// because that value is derived by PlaUtils.getODAssociated rather than read from a stored
		// attribute.
		titles.add(timelines ? header("OD", model.TIMELINE.OD_NUMBER, 30) : new TableHeaderModel("OD", 30));
		titles.add(header("Start time", timelines ? model.TIMELINE.START_TIME_UTC : model.OPERATIONAL_FILE.START_TIME_UTC, 70));
		titles.add(header("End time", timelines ? model.TIMELINE.END_TIME_UTC : model.OPERATIONAL_FILE.END_TIME_UTC, 70));
		// No overview panels are passed for files.
		return new ArchiveTable(titles, createSchematicData(), getResultsViewContainer(), getOrderby(), null, showShoppingButtons());
	}

	/**
	 * Wraps the attribute so the header carries it in the same way as the other tables' headers.
	 */
	private static TableHeaderModel header(String title, Attribute attr, int width) {
		return new TableHeaderModel(title, AttributeItem.wrapAttribute(attr), width);
	}

	/** Null without results; other item types abort the table. */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// Returning null rather than an empty list signals that there are no results.
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (IResultBeanItem rbItem : getResults().getResultBeanItems()) {
			List<Object> values = new ArrayList<Object>();
			if (showShoppingButtons().booleanValue()) {
				values.add(createShoppingButton((ResultBeanItem) rbItem));
			}
			// A list that mixes both types still gets its rows, each built from its own type, but
			// the headers follow the type of the first item.
			if (rbItem instanceof OperationalFileTO) {
				OperationalFileTO file = (OperationalFileTO) rbItem;
				values.add(createDownloadButton(file));
				values.add(file.getFileId());
				values.add(PlaUtils.formatSize(file.getSize()));
				values.add(PlaUtils.getODAssociated(file));
				values.add(PlaUtils.formatDate(file.getStartTimeUtc()));
				values.add(PlaUtils.formatDate(file.getEndTimeUtc()));
			} else if (rbItem instanceof TimelineTO) {
				TimelineTO file = (TimelineTO) rbItem;
				values.add(createDownloadButton(file));
				values.add(file.getFileId());
				values.add(PlaUtils.formatSize(file.getSize()));
				values.add(file.getOdNumber());
				values.add(PlaUtils.formatDate(file.getStartTimeUtc()));
				values.add(PlaUtils.formatDate(file.getEndTimeUtc()));
			} else {
				logger.error("[TableTimeOrderedFilesResultsView] Result contains items other than OperationalFileTO or TimelineTO");
				throw new UIArchiveException("result.format.invalid");
			}
			data.add(values);
		}
		return data;
	}
}
