/*
 * Shows document search results as an archive table. createTable joins the headers from
 * createTitleMap with one row per result from createSchematicData, and initViewComponent places
 * that table below a selection panel. Headers and row cells must keep the same order: Save, an
 * optional Shopping column, Download, Document name, Size and Associated items. The save and
 * shopping header buttons are stored in inherited fields and registered with addHeaderButton. The
 * ActionEvent overloads at the end ignore the event and pass the item to the inherited
 * shopping-list and download methods.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
import esac.archive.pla.common.model.transferobjects.DocumentTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class TableDocumentsResultsView extends AbstractResultContentsView {
    private static final long   serialVersionUID = 5154530508878172920L;
    private static final Logger logger           = Utils.getLogger(TableDocumentsResultsView.class);

    public TableDocumentsResultsView(UIPla mainObject, ResultsView results) {
        super(mainObject, results);
        updateHeaderTable();
    }

    @Override
    public void initViewComponent() {
        // Two growing columns and three rows: the selection panel sits in row 1, row 2 is a 2dlu
        // gap, and the table fills row 3 across both columns, aligned to the top.
        setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

        try {
            setTable(createTable());

            add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
            add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));

        } catch (UIArchiveException e) {
            // If createTable throws, setTable and both add calls are skipped, so the panel gets no
            // table; the error is logged and shown against the main frame.
            logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e);
            PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
        }
    }
    
    @Override
    public Tabular createTable() throws UIArchiveException {
        // The overview-panels argument is null here, and showShoppingButtons decides whether the
        // table has a shopping column.
        return new ArchiveTable(
                createTitleMap(), 
                createSchematicData(),
                getResultsViewContainer(),
                getOrderby(),
                null,
                showShoppingButtons());
    }

    protected List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        
        // Add save button
        titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton()));
        addHeaderButton(saveButton);
        
        // Add shopping selected button if requested
        if (showShoppingButtons().booleanValue()) {
            titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
            addHeaderButton(shoppingSelectedItemsButton);
        }
        
        // The Download header has no button; each row supplies its own download button in this
        // position.
        titleMap.add(new TableHeaderModel("Download", false));

        // Document name and Size are bound to the DOCUMENT_ID and SIZE attributes of the entity
        // taken from the results. Associated items has no attribute, only a width of 100.
        IEntity entity = PlaUtils.getDocEntityFromResults(getResults());
        titleMap.add(new TableHeaderModel(
                "Document name",
                AttributeItem.wrapAttribute(entity.getAttribute("DOCUMENT_ID")),
                120));

        titleMap.add(new TableHeaderModel(
                "Size",
                AttributeItem.wrapAttribute(entity.getAttribute("SIZE")),
                60));

        titleMap.add(new TableHeaderModel(
                "Associated items",
                100));

        return titleMap;
    }

    private List<List<Object>> createSchematicData() throws UIArchiveException {
        // Null or empty results give a null data list, not an empty one.
        if (getResults() == null || getResults().size() == 0) {
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();
        int count = 0;

        // Any item that is not a ResultBeanItem, or not a DocumentTO, stops the whole build with
        // UIArchiveException "result.format.invalid", so no partial list is returned.
        for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
            Object rbItem = (IResultBeanItem) iterator.next();

            if (!(rbItem instanceof ResultBeanItem)) {
                logger.error("[TableFilesresult] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }

            ResultBeanItem item = ((ResultBeanItem) rbItem);

            if (!(rbItem instanceof DocumentTO)) {
                logger.error("[TableFilesresult] Result contains items other than FileTO");
                throw new UIArchiveException("result.format.invalid");
            }

            DocumentTO file = (DocumentTO) item;
            List<Object> values = new ArrayList<Object>();

            // Null fills the Save cell, whose control exists only in the header. The remaining
            // cells follow the header order, and the shopping cell is added only when shopping
            // buttons are shown.
            values.add(null);
            if (showShoppingButtons()) values.add(createShoppingButton(item));
            values.add(createDownloadButton(item));

            values.add(file.getDocumentId());
            values.add(PlaUtils.formatSize(file.getSize()));
            Component assItemsPanel = null;
            values.add(assItemsPanel = PlaViewUtils.createDocAssociatedItems(file));
            // Each associated-items panel gets a background chosen by its row position. count
            // starts at 0 and rises by one per row, so the first row uses index 0 and the second
            // uses index 1.
            assItemsPanel.setBackground(ViewUtils.getColorBackgroundItemPanel(count++));
            data.add(values);
        }

        return data;
    }
    
    /**
     * These overloads take an event-handler signature, ignore the ActionEvent and forward the item
     * to the matching base-class method.
     */
    public void addToShoppingList(ActionEvent evt, DocumentMapTO item){
    	super.addToShoppingList(item);
    }
    
    public void addToShoppingList(ActionEvent evt, DocumentSourceListTO item){
    	super.addToShoppingList(item);
    }
    
    public void doDirectDownloadData(ActionEvent evt, DocumentTO item){
    	super.doDirectDownloadData(item);
    }
    
    public void doDirectDownloadData(ActionEvent evt, DocumentSourceListTO item){
    	super.doDirectDownloadData(item);
    }

}
