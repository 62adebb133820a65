package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The "Maps" child of the map search: maps filtered by map id and map kind, ordered by map id.
 */
public class MapSearchPanelItemModel extends AbstractSearchModel {

	private static final long serialVersionUID = 1949427046359627004L;

	private static final Logger logger = Utils.getLogger(MapSearchPanelItemModel.class);

	private static final PLAModel PLAMODEL = PLAModel.getInstance();

	/** Map id. */
	public static final String MAP_ID = "mapId";
	/** Map kind (a Constants.Maps; anything else means every kind). */
	public static final String MAP_TYPE = "mapType";

	/** Error prefix for this class. */
	public static final String ERROR_PREFIX = "Maps";

	private String mapId;

	private Object mapType;

	/**
	 * Creates the model (the main object is not needed).
	 */
	public MapSearchPanelItemModel(final UIPla mainObject) {
		super();
	}

	/** Returns the map id. */
	public String getMapId() {
		return mapId;
	}

	/** Sets the map id. */
	public void setMapId(final String pMapId) {
		final String oldValue = mapId;
		mapId = pMapId;
		firePropertyChange(MAP_ID, oldValue, pMapId);
	}

	/** Returns the map kind. */
	public Object getMapType() {
		return mapType;
	}

	/** Sets the map kind. */
	public void setMapType(final Object pMapType) {
		final Object oldValue = mapType;
		mapType = pMapType;
		firePropertyChange(MAP_TYPE, oldValue, pMapType);
	}

	/** No map id, every kind. */
	@Override
	public void reset() {
		setMapId(null);
		setMapType(null);
	}

	/** The map id is compared for equality. */
	public void createFilterMap() {
		final Map<String, FormField> filterMap = new HashMap<String, FormField>();
		filterMap.put(MAP_ID, new FormField(PLAMODEL.MAP.MAP_ID));
		setFilterMap(filterMap);
	}

	/** The map id and the map kind: the name of a Constants.Maps, else "All". */
	@Override
	public Map<String, String> createValuesMap() throws Exception {
		final Map<String, String> valuesMap = super.createValuesMap();
		valuesMap.put(MAP_TYPE, mapType instanceof Constants.Maps ? ((Constants.Maps) mapType).name() : "All");
		return valuesMap;
	}

	/** Restores the map id and the map kind. */
	@SuppressWarnings("rawtypes")
	@Override
	public void updateModel(final Map modelMap) throws Exception {
		if (modelMap != null && modelMap.containsKey(MAP_TYPE)) {
			final Constants.Maps type = Constants.Maps.getMapByType(String.valueOf(modelMap.remove(MAP_TYPE)));
			setMapType(type == null ? "All" : type);
		}
		super.updateModel(modelMap);
	}

	/**
	 * The map id condition AND the map kind condition; null if there is none.
	 */
	@Override
	public Condition createAssociatedCondition() {
		try {
			return QueryBeanFactory.convertConditionListToCondition(Arrays.asList(new Condition[] {
					super.createAssociatedCondition(),
					mapType instanceof Constants.Maps ? new Comparison(Comparison.Type.EQ, AttributeItem.wrapAttribute(PLAMODEL.MAP.TYPE),
							new LiteralItem(((Constants.Maps) mapType).name(), LiteralType.STRING)) : null }), true);
		} catch (Exception e) {
			logger.error("[MapSearchPanelItemModel.createAssociatedCondition] Exception", e);
			return null;
		}
	}

	/**
	 * Selects whole MAP entities, ordered by map id, first page of the given size.
	 */
	public QueryBean createQueryBeanAssociated(final Integer pageSize) throws Exception {
		final QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[] { EntityItem.wrapEntity(PLAMODEL.MAP) }));
		query.setSearchFilter(createAssociatedCondition());
		query.setOrderByList(Arrays.asList(new OrderBy[] { new OrderBy(AttributeItem.wrapAttribute(PLAMODEL.MAP.MAP_ID)) }));
		query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
		return query;
	}

	/** Name of the result tab. */
	public String getNameResultTab() {
		return "Maps";
	}
}
