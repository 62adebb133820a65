/*
 * Search model for the catalog named in the constructor. It changes its parent only by registering
 * three entities: source, high-frequency legacy source and legacy source.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;

import java.util.HashMap;
import java.util.Map;

public class LegacySearchModel extends PreLegacySearchModel {

    private static final long serialVersionUID = -7999577079923799289L;

    public LegacySearchModel(String nameCatalog) {
        super(nameCatalog);
    }


    @Override
    public void setEntityMap() {
        // Each entity is keyed by its own entity name, so a lookup by name returns the matching
        // entity.
        Map<String, IEntity> entityMap = new HashMap<String, IEntity>();

        entityMap.put(PLAMODEL.SOURCE.getEntityName(), PLAMODEL.SOURCE);
        entityMap.put(PLAMODEL.LEGACY_HIGH_FREQ_SOURCE.getEntityName(), PLAMODEL.LEGACY_HIGH_FREQ_SOURCE);
        entityMap.put(PLAMODEL.LEGACY_SOURCE.getEntityName(), PLAMODEL.LEGACY_SOURCE);

        setEntityMap(entityMap);
    }
}
