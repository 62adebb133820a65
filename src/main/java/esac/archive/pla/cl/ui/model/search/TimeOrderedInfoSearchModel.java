package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parent model of the time-ordered info panel: the time filter ("TIME_FILTER") and one child per
 * tab ("Time-ordered data", "POSH", "Operational files", "Ancillary data"); "info" is the title
 * of the active tab.
 */
public class TimeOrderedInfoSearchModel extends AbstractSearchModel {

	private static final long serialVersionUID = 3410652215009963012L;

	/** Title of the active tab. */
	public static final String INFO = "info";

	/** Key of the time filter child. */
	public static final String TIME_FILTER = "TIME_FILTER";

	private String info;

	/**
	 * Creates the model and its children (the main object is not needed).
	 */
	public TimeOrderedInfoSearchModel(final UIPla mainObject) {
		final Map<String, AbstractSearchModel> children = new LinkedHashMap<String, AbstractSearchModel>();
		children.put(TIME_FILTER, new TimeFilterItemModel());
		children.put("Time-ordered data", new TimelinesSearchModel());
		children.put("POSH", new PoshEventSearchModel());
		children.put("Operational files", new OpFilesSearchModel());
		children.put("Ancillary data", new AncillaryDataSearchModel());
		setChildren(children);
	}

	/** Returns the title of the active tab. */
	public String getInfo() {
		return info;
	}

	/** Sets the title of the active tab. */
	public void setInfo(final String pInfo) {
		final String oldValue = info;
		info = pInfo;
		firePropertyChange(INFO, oldValue, pInfo);
	}

	/** Resets every child; the active tab stays. */
	@Override
	public void reset() {
		for (AbstractSearchModel child : getChildren().values()) {
			child.reset();
		}
	}

	/** The active tab is stored in the session. */
	public void createFilterMap() {
		final Map<String, FormField> filterMap = new HashMap<String, FormField>();
		filterMap.put(INFO, new FormField());
		setFilterMap(filterMap);
	}

	/**
	 * The query of the active tab's child within the time filter.
	 */
	public QueryBean createQueryBeanAssociated(final Integer pageSize) throws Exception {
		return ((IChildTimeFilterItemModel) getChildModel(info)).createQueryBeanAssociated((TimeFilterItemModel) getChildModel(TIME_FILTER),
				pageSize);
	}
}
