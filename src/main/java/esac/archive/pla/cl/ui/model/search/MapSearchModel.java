/*
 * Groups two child search models, a maps model and an effective-beams model, under one parent and
 * adds one property recording whether the effective-beams section is collapsed. The constructor
 * builds the children at once, and the typed getters fetch them back by the same string keys, so
 * those keys must stay in step with configChildren. Reset is passed on to every child. Session
 * restore takes the collapsed flag out of the map before the generic update handles the rest.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.pla.cl.ui.controller.UIPla;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapSearchModel extends AbstractSearchModel {

    private static final long serialVersionUID = 3078416369414226723L;

    private UIPla mainObject;

    public static final String EFFBEAMS_COLLAPSED = "effBeamsCollapsed";

    /**
     * Starts collapsed; reset does not touch it, so only the setter and session restore change it.
     */
    private Boolean effBeamsCollapsed = true;

    public MapSearchModel(final UIPla _mainObject) {
        mainObject = _mainObject;

        configChildren();

    }

    private void configChildren() {

        Map<String, AbstractSearchModel> children = new HashMap<>();

        children.put("Maps", new MapSearchPanelItemModel(mainObject));
        children.put("Effective beams", new EffectiveBeamsSearchModel(mainObject));

        this.setChildren(children);
    }

    public Boolean getEffBeamsCollapsed() {
        return effBeamsCollapsed;
    }

    /**
     * The old value is read before the field is overwritten, so listeners of EFFBEAMS_COLLAPSED
     * get the real before and after pair.
     */
    public void setEffBeamsCollapsed(Boolean _newVal) {
        Boolean oldVal = getEffBeamsCollapsed();
        this.effBeamsCollapsed = _newVal;
        this.firePropertyChange(EFFBEAMS_COLLAPSED, oldVal, _newVal);
    }

    @Override
    public void reset() {

        Iterator iterator = getChildren().keySet().iterator();

        while (iterator.hasNext()) {

            Object childName = iterator.next();
            getChildren().get(childName).reset();

        }

    }

    public void createFilterMap() {
        HashMap<String, FormField> filterMap = new HashMap<String, FormField>();
        filterMap.put(EFFBEAMS_COLLAPSED, new FormField());
        this.setFilterMap(filterMap);
    }

    public AbstractSearchModel getChildModel(String childName) {
        return this.getChildren().get(childName);
    }

    public MapSearchPanelItemModel getMapChildModel() {
        return (MapSearchPanelItemModel) getChildModel("Maps");
    }

    public EffectiveBeamsSearchModel getEffBeamsChildModel() {
        return (EffectiveBeamsSearchModel) getChildModel("Effective beams");
    }

    @Override
    public void updateModel(Map _newModelMap) throws Exception {

        Map modelMap = _newModelMap;

        if (modelMap.containsKey(EFFBEAMS_COLLAPSED)) {
            // Any stored value other than the text true (case ignored) restores as false, and the
            // removal below changes the caller's own map, since modelMap is the same object.
            this.getPmView().setValue(EFFBEAMS_COLLAPSED, Boolean.parseBoolean(modelMap.get(EFFBEAMS_COLLAPSED).toString()));
            // Set directly on the view, so it is left out of the generic update
            modelMap.remove(EFFBEAMS_COLLAPSED);
        }

        super.updateModel(modelMap);
    }

}
