package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The "Ancillary data" child: the ancillary data packages within the time filter, optionally of
 * one data type.
 */
public class AncillaryDataSearchModel extends AbstractSearchModel implements IChildTimeFilterItemModel {

	private static final long serialVersionUID = -2640208432957106418L;

	private static final PLAModel PLAMODEL = PLAModel.getInstance();

	/** Data type. */
	public static final String DATA_TYPE = "dataType";

	private String dataType;

	/** Returns the data type. */
	public String getDataType() {
		return dataType;
	}

	/** Sets the data type. */
	public void setDataType(final String pDataType) {
		final String oldValue = dataType;
		dataType = pDataType;
		firePropertyChange(DATA_TYPE, oldValue, pDataType);
	}

	/** No data type. */
	@Override
	public void reset() {
		setDataType(null);
	}

	/** The data type is compared for equality. */
	public void createFilterMap() {
		final Map<String, FormField> filterMap = new HashMap<String, FormField>();
		filterMap.put(DATA_TYPE, new FormField(PLAMODEL.ANCILLARY_DATA.DATA_TYPE));
		setFilterMap(filterMap);
	}

	/**
	 * The ancillary data packages within the time filter with the chosen data type.
	 */
	public QueryBean createQueryBeanAssociated(final TimeFilterItemModel parentModel, final Integer pageSize) throws Exception {
		return parentModel.createQueryBean(PLAMODEL.ANCILLARY_DATA, PLAMODEL.ANCILLARY_DATA.START_TIME_UTC, PLAMODEL.ANCILLARY_DATA.END_TIME_UTC,
				createAssociatedCondition(), pageSize);
	}

	/** Name of the result tab. */
	public String getNameResultTab() {
		return "Ancillary data";
	}
}
