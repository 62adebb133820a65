package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;

import java.util.HashMap;
import java.util.Map;

/**
 * Search model of a catalogue named by its SOURCE_LIST.CATALOGUE (e.g. "PCCS_0.1"); the name is
 * also the result tab.
 */
public class PreLegacySearchModel extends AbstractCatalogueSearchModel {

	private static final long serialVersionUID = -4600317093829512671L;

	private final String nameCatalog;

	/**
	 * Creates the model of the named catalogue.
	 */
	public PreLegacySearchModel(final String nameCatalog) {
		super();
		this.nameCatalog = nameCatalog;
	}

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
		return nameCatalog;
	}

	/**
	 * SOURCE_LIST.CATALOGUE = the catalogue name.
	 */
	@Override
	public Condition getCatalogueNameCondition() {
		try {
			return new Comparison(Comparison.Type.EQ, AttributeItem.wrapAttribute(PLAMODEL.SOURCE_LIST.CATALOGUE), new LiteralItem(nameCatalog,
					LiteralType.STRING));
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}
}
