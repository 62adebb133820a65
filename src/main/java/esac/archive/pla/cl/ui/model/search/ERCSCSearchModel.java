package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.Condition;

import java.util.HashMap;
import java.util.Map;

/**
 * Search model of the ERCSC catalogue (generic SOURCE entity).
 */
public class ERCSCSearchModel extends AbstractCatalogueSearchModel {

	private static final long serialVersionUID = 2946806301016542387L;

	/** Catalogue name, also the result tab. */
	public static final String CATALOGUE = "ERCSC";

	/**
	 * Maps the generic source entity by its name.
	 */
	@Override
	public void setEntityMap() {
		final Map<String, IEntity> entityMap = new HashMap<String, IEntity>();
		entityMap.put(PLAMODEL.SOURCE.getEntityName(), PLAMODEL.SOURCE);
		setEntityMap(entityMap);
	}

	/**
	 * The catalogue name.
	 */
	@Override
	public String getNameResultTab() {
		return CATALOGUE;
	}

	/**
	 * SOURCE_LIST.CATALOGUE = "ERCSC".
	 */
	@Override
	public Condition getCatalogueNameCondition() {
		return PreLegacySearchModel.createCatalogueCondition(CATALOGUE);
	}
}
