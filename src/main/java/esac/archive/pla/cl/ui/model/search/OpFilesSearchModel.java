package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "Operational files" child: the operational files within the time filter, optionally of one
 * file id.
 */
public class OpFilesSearchModel extends AbstractSearchModel implements IChildTimeFilterItemModel {

	private static final long serialVersionUID = 4931350934410264217L;

	private static final PLAModel PLAMODEL = PLAModel.getInstance();

	/** File id. */
	public static final String FILE_ID = "fileId";

	/** Columns of the exported operational files. */
	public static final List<ScalarItem> SCALAR_ITEMS_TO_SHOW = Collections.unmodifiableList(Arrays.asList(new ScalarItem[] {
			AttributeItem.wrapAttribute(PLAMODEL.OPERATIONAL_FILE.FILE_ID), AttributeItem.wrapAttribute(PLAMODEL.OPERATIONAL_FILE.SIZE),
			AttributeItem.wrapAttribute(PLAMODEL.OPERATIONAL_FILE.START_TIME_UTC),
			AttributeItem.wrapAttribute(PLAMODEL.OPERATIONAL_FILE.END_TIME_UTC) }));

	private String fileId;

	/** Returns the file id. */
	public String getFileId() {
		return fileId;
	}

	/** Sets the file id. */
	public void setFileId(final String pFileId) {
		final String oldValue = fileId;
		fileId = pFileId;
		firePropertyChange(FILE_ID, oldValue, pFileId);
	}

	/** No file id. */
	@Override
	public void reset() {
		setFileId(null);
	}

	/** The file id is compared for equality. */
	public void createFilterMap() {
		final Map<String, FormField> filterMap = new HashMap<String, FormField>();
		filterMap.put(FILE_ID, new FormField(PLAMODEL.OPERATIONAL_FILE.FILE_ID));
		setFilterMap(filterMap);
	}

	/**
	 * The operational files within the time filter with the chosen file id.
	 */
	public QueryBean createQueryBeanAssociated(final TimeFilterItemModel parentModel, final Integer pageSize) throws Exception {
		return parentModel.createQueryBean(PLAMODEL.OPERATIONAL_FILE, PLAMODEL.OPERATIONAL_FILE.START_TIME_UTC,
				PLAMODEL.OPERATIONAL_FILE.END_TIME_UTC, createAssociatedCondition(), pageSize);
	}

	/** Name of the result tab. */
	public String getNameResultTab() {
		return "Operational files";
	}
}
