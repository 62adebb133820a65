/*
 * Search model for the catalog named in the constructor. It changes its parent only by registering
 * the source entity and three SZ entities: the SZ source, its union and its validation entity.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;

import java.util.HashMap;
import java.util.Map;

public class LegacySzSearchModel extends PreLegacySearchModel {

    private static final long serialVersionUID = -8853880917879707614L;

    public LegacySzSearchModel(String nameCatalog
            ) {
        super(nameCatalog);
    }


    @Override
    public void setEntityMap() {
        // Each entity is keyed by its own entity name; setEntityMap then replaces the map held by
        // the parent with this new one.
        Map<String, IEntity> entityMap = new HashMap<String, IEntity>();

        entityMap.put(PLAMODEL.SOURCE.getEntityName(), PLAMODEL.SOURCE);
        entityMap.put(PLAMODEL.LEGACY_SZ_SOURCE.getEntityName(), PLAMODEL.LEGACY_SZ_SOURCE);
        entityMap.put(PLAMODEL.LEGACY_SZ_UNION_SOURCE.getEntityName(),
                PLAMODEL.LEGACY_SZ_UNION_SOURCE);
        entityMap.put(PLAMODEL.LEGACY_SZ_VALIDATION_SOURCE.getEntityName(),
                PLAMODEL.LEGACY_SZ_VALIDATION_SOURCE);
        setEntityMap(entityMap);
    }
}
