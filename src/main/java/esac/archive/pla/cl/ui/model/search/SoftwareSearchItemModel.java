/*
 * Holds the form state for a software file search, a file id and a chosen release, and turns it
 * into query conditions and a paged query bean. The release is either a ReleaseTO from the current
 * user's releases or the marker string "All", and every method that reads it relies on those two
 * cases. Saving writes the release as an encoded oid. Restoring decodes it and looks the oid up
 * again in the user's release list before the generic update handles the remaining fields.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SoftwareSearchItemModel extends AbstractSearchModel {

    private static final long serialVersionUID = 802595742845540292L;

    private static final Logger logger = Utils.getLogger(SoftwareSearchItemModel.class);

    public static final String FILE_ID = "fileId";

    public static final String RELEASE = "release";

    private String fileId;

    /**
     * Typed as Object because it holds either a ReleaseTO or the string "All"; it becomes null
     * when a restored oid matches none of the user's releases.
     */
    private Object release;

    private UIPla mainObject;

    private static final PLAModel PLAMODEL = PLAModel.getInstance();

    /**
     * Result columns are file id, size and a string literal labelled RELEASE; every constructor
     * call rebuilds the list, and it stays unset if building it throws.
     */
    public static List<ScalarItem> SCALAR_ITEMS_TO_SHOW;

    public SoftwareSearchItemModel(final UIPla _mainObject) {
        this.mainObject = _mainObject;
        this.init();
    }

    private void init() {
        try {
            SCALAR_ITEMS_TO_SHOW = Arrays.asList(new ScalarItem[] { AttributeItem.wrapAttribute(PLAMODEL.SOFTWARE.FILE_ID),
                    AttributeItem.wrapAttribute(PLAMODEL.SOFTWARE.SIZE), new LiteralItem("RELEASE", LiteralType.STRING) });
        } catch (Exception e) {
            logger.error("[PoshEventSearchModel.init]Exception", e);
        }
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(final String _fileId) {
        String oldVal = this.getFileId();
        fileId = _fileId;
        this.firePropertyChange(FILE_ID, oldVal, _fileId);
    }

    /**
     * @return the release
     */
    public Object getRelease() {
        return release;
    }

    /**
     * @param _release the release to set
     */
    public void setRelease(Object _release) {
        Object oldVal = this.getRelease();
        this.release = _release;
        this.firePropertyChange(RELEASE, oldVal, _release);
    }

    @Override
    public void reset() {
        setFileId(null);
        // Defaults to the first of the current user's releases; with no user, no release list or
        // an empty list it falls back to "All".
        setRelease(mainObject.getCurrentUser() != null && mainObject.getCurrentUser().getReleases() != null && !mainObject.getCurrentUser().getReleases().isEmpty() ? mainObject.getCurrentUser()
                .getReleases().get(0) : "All");
    }

    public void createFilterMap() {
        HashMap<String, FormField> filterMap = new HashMap<String, FormField>();
        // Only the file id is a generic filter field; the release is handled by hand in
        // createValuesMap, updateModel and getReleaseCondition.
        filterMap.put(FILE_ID, new FormField(PLAMODEL.SOFTWARE.FILE_ID));
        this.setFilterMap(filterMap);

    }

    @Override
    public Map<String, String> createValuesMap() throws Exception {
        Map<String, String> valuesMap = super.createValuesMap();
        // The release is saved as its oid string ("All" for any release) run through PlaUtils.basicEncrypt.
        // updateModel reverses this with basicDecrypt and deserialiseRelease.
        valuesMap.put(RELEASE, PlaUtils.basicEncrypt(this.getRelease() instanceof ReleaseTO ? ((ReleaseTO) this.getRelease()).getReleaseOid().toString() : "All"));

        return valuesMap;
    }

    /**
     * Restores the model from a values map.
     *
     * @param modelMap
     * @throws Exception
     */
    @Override
    public void updateModel(Map modelMap) throws Exception {

        if (modelMap != null && !modelMap.isEmpty()) {

            if (modelMap.containsKey(RELEASE)) {
                String release = PlaUtils.basicDecrypt(modelMap.get(RELEASE).toString());
                // A decoded "All" stays the marker, and any other text is read as an oid, so a
                // stored "42" restores the user's release whose oid is 42, or null when none
                // matches. The value is set through the presentation view, not through setRelease.
                this.getPmView().setValue(RELEASE, release.equals("All") ? "All" : deserialiseRelease(release));
                // Removed from the caller's map so the generic update below does not try to bind
                // the encoded text to the release property.
                modelMap.remove(RELEASE);
            }

            super.updateModel(modelMap);
        } else {
            logger.debug("No data session to restore");
        }
    }

    @Override
    public Condition createAssociatedCondition() {

        Condition result = null;

        try {
            // Joins the generic field conditions with the release condition, which is null for
            // "All"; any exception is logged and the whole filter becomes null.
            result = QueryBeanFactory.convertConditionListToCondition(
                    Arrays.asList(new Condition[] { super.createAssociatedCondition(), getReleaseCondition() }), true);

        } catch (Exception e) {
            logger.error("[SoftwareSearchModel.createAssociatedCondition] Exception" + e);
            result = null;
        }

        return result;
    }

    public QueryBean createQueryBeanAssociated(Integer pageSize) throws Exception {

        QueryBean res = new QueryBean();

        res.setSelectionItems(Arrays.asList(new SelectionItem[] { EntityItem.wrapEntity(PLAModel.getInstance().SOFTWARE) }));

        res.setSearchFilter(this.createAssociatedCondition());

        // Rows are ordered on file id only, and the page number is always the default constant,
        // with the caller choosing the page size.
        res.setOrderByList(Arrays.asList(new OrderBy[] { new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().SOFTWARE.FILE_ID),
                false) }));

        res.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));

        return res;
    }

    /**
     * Returns null, meaning no release restriction, when the release is the "All" marker;
     * otherwise the value is cast to ReleaseTO for the condition.
     */
    private Condition getReleaseCondition() throws InvalidLiteralItemException {
        Condition result = null;

        if (this.getRelease() != "All") {
            result = QueryBeanFactory.createReleaseCondition((ReleaseTO) this.getRelease());
        }

        return result;
    }

    /**
     * Name of search tab
     */
    public String getNameResultTab() {
        return "Software";
    }

    public ReleaseTO deserialiseRelease(String _releaseOidStr) {
        try {
            // A non-numeric string or a missing current user ends in the catch and gives null, as
            // does an oid with no matching release.
            Long oid = Long.parseLong(_releaseOidStr);
            for (ReleaseTO release : mainObject.getCurrentUser().getReleases()) {
                if (release.getReleaseOid().longValue() == oid.longValue())
                    return release;
            }
        } catch (Exception e) {
            logger.error("Error deserialising Release: " + e.getMessage());
        }
        return null;

    }

}
