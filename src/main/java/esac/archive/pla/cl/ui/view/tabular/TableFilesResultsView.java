/*
 * Lists generic file results in an archive table with an optional Shopping column, a Download
 * column, the file name and the size. createTable pairs the headers from createTitleMap with the
 * rows from createSchematicData, so both must keep the same column order. initViewComponent places
 * the table under the auxiliary header panel. createRetrievalElement turns the current result
 * item, which must be a FileTO, into a product retrieval request keyed by file OID. The
 * ActionEvent overloads forward a FileTO to the inherited shopping-list and download methods.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class TableFilesResultsView extends AbstractResultContentsView {
    private static final long   serialVersionUID = 2127389871637044081L;
    private static final Logger logger           = Utils.getLogger(TableFilesResultsView.class);

    public TableFilesResultsView(UIPla mainObject, ResultsView results) {
        super(mainObject, results);
        updateHeaderTable();
    }
    
    @Override
    public Tabular createTable() throws UIArchiveException {
        return new ArchiveTable(
                createTitleMap(), 
                createSchematicData(),
                getResultsViewContainer(),
                getOrderby(),
                null,
                showShoppingButtons());
    }

    @Override
    public void initViewComponent() {
        // Row 1 holds the auxiliary header, built with argument false. Row 2 is a 2dlu gap, and
        // row 3 holds the table across both columns.
        setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

        try {
            setTable(createTable());

            add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
            add(createAuxHeaderTable(false), cc.xy(1, 1, "left, center"));

        } catch (UIArchiveException e) {
            // A failing createTable skips setTable and both add calls. The exception is logged and
            // shown as an error dialog on the main frame.
            logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e);
            PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
        }
    }

    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();


        // Add shopping selected button if requested
        if (showShoppingButtons().booleanValue()) {
            titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
            addHeaderButton(shoppingSelectedItemsButton);
        }
        
        titleMap.add(new TableHeaderModel("Download", false));

        
        // File name and Size are bound to FILE_ID and SIZE of the shared PLAModel instance, with
        // widths of 160 and 130.
        titleMap.add(new TableHeaderModel(
                "File name",
                AttributeItem.wrapAttribute(PLAModel.getInstance().FILE.FILE_ID),
                160));
        titleMap.add(new TableHeaderModel(
                "Size",
                AttributeItem.wrapAttribute(PLAModel.getInstance().FILE.SIZE),
                130));

        return titleMap;
    }

    private List<List<Object>> createSchematicData() throws UIArchiveException {
        // Null or empty results give null rows rather than an empty list.
        if (getResults() == null || getResults().size() == 0) {
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();

        for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
            Object rbItem = (IResultBeanItem) iterator.next();

            // The first item that fails either type check aborts the whole table with the
            // "result.format.invalid" key.
            if (!(rbItem instanceof ResultBeanItem)) {
                logger.error("[TableFilesresult] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }

            ResultBeanItem item = ((ResultBeanItem) rbItem);

            if (!(rbItem instanceof FileTO)) {
                logger.error("[TableFilesresult] Result contains items other than FileTO");
                throw new UIArchiveException("result.format.invalid");
            }

            FileTO file = (FileTO) item;
            List<Object> values = new ArrayList<Object>();

            // Row cells mirror the headers. The shopping button appears only when the Shopping
            // header was added, followed by the download button, the file id and the formatted
            // size.
            if (showShoppingButtons()) values.add(createShoppingButton(item));
            
            values.add(createDownloadButton(item));

            values.add(file.getFileId());
            values.add(PlaUtils.formatSize(file.getSize()));

            data.add(values);
        }

        return data;
    }

    @Override
    protected RetrievalElement createRetrievalElement() {
        // The retrieval hashtable is built from four inputs: retrieval type PRODUCT, product type
        // GENERIC_FILE, the FILE_OID attribute as key and the current item's OID as value. The
        // cast throws ClassCastException if the current item is not a FileTO.
        Hashtable<String, Object> htRetrievalTypes = RetrievalBeanFactory
                .createRetrievalElementHashtable(
                        PlaRetrievalConstants.RetrievalType.PRODUCT,
                        PlaRetrievalConstants.PlaProductType.GENERIC_FILE,
                        PLAModel.getInstance().FILE.FILE_OID,
                        ((FileTO) getCurrentResultBeanItem()).getFileOid()
                );
        return new RetrievalElement(htRetrievalTypes);
    }
    
    /**
     * Ignores the event and forwards the FileTO to the base-class method.
     */
    public void addToShoppingList(ActionEvent evt, FileTO item){
    	super.addToShoppingList(item);
    }
    
    public void doDirectDownloadData(ActionEvent evt, FileTO item){
    	super.doDirectDownloadData(item);
    }
    
}
