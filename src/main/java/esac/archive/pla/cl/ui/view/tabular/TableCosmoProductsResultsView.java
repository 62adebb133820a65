/*
 * Shows cosmology product results as a table. Each CosmologyTO becomes a row with an optional
 * shopping button, a download button, file name, size and release label, plus a hidden detail
 * panel with the cosmology type and, when available, postcard thumbnails. createTitleMap and
 * createSchematicData both consult showShoppingButtons, so header and row lengths stay equal; the
 * same flag is also passed to ArchiveTable. Downloads can target any cosmology product type or the
 * cosmology documents, chosen by setting the current download level before delegating. How
 * selected results are sent depends on the cosmology type of the first result.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class TableCosmoProductsResultsView extends AbstractResultContentsView {

    private static final long serialVersionUID = 2127389871637044081L;
    private static final Logger logger = Utils.getLogger(TableCosmoProductsResultsView.class);

    public TableCosmoProductsResultsView(final UIPla mainObject,
            final ResultsView results) {

        // No download level is set here; the typed doDirectDownloadData overload sets one before
        // downloading.
        super(mainObject, results);

        updateHeaderTable();
    }

    @Override
    public void initViewComponent() {
        // Same grid as the other result views: header controls in row 1 and the table spanning
        // both columns in row 3.
        setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

        try {
            // setTable must precede getTable(). A failure while building the table is logged and
            // shown in a dialog, and the view is left without a table.
            setTable(createTable());
            super.add(super.getTable().getComponent(), super.cc.xywh(1, 3, 2, 1));
            super.add(createAuxHeaderTable(false), super.cc.xy(1, 1, "left, center"));
        } catch (final UIArchiveException e) {
            logger.error("[TableCosmoProductsResultsView.initViewComponent] Exception building panel contents: ", e);
            PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
        }
    }

    @Override
    public Tabular createTable() throws UIArchiveException {
        return new ArchiveTable(createTitleMap(), createSchematicData(), getResultsViewContainer(), getOrderby(),
                createOverviewDataPanels(), showShoppingButtons());
    }

    /**
     * With shopping buttons shown there are five columns, otherwise four. Download, File name,
     * Size and Release always follow in that order. File name and Size are bound to COSMOLOGY
     * attributes, and Release is bound to the RELEASE date attribute.
     */
    private List<TableHeaderModel> createTitleMap() {
        final List<TableHeaderModel> titleMap = new LinkedList<>();

        if (showShoppingButtons()) {
            titleMap.add(new TableHeaderModel("Shopping", (shoppingSelectedItemsButton = createShoppingSelectedButton())));
            addHeaderButton(shoppingSelectedItemsButton);
        }
        
        titleMap.add(new TableHeaderModel("Download", false));
        titleMap.add(new TableHeaderModel("File name",
                AttributeItem.wrapAttribute(PLAModel.getInstance().COSMOLOGY.FILE_ID), 165));
        titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().COSMOLOGY.SIZE), 40));
        titleMap.add(new TableHeaderModel("Release", AttributeItem.wrapAttribute(PLAModel.getInstance().RELEASE.DATE), 60));

        return titleMap;
    }

    /**
     * Returns null when there are no results. With shopping buttons shown, a row is [shopping
     * button, download button, file id, formatted size, release label]. Without them the first
     * entry is dropped and the row has four values, matching the header count.
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        if ((getResults() == null) || (getResults().size() == 0)) {
            return null;
        } else {
            final List<List<Object>> data = new ArrayList<>();

            ResultBeanItem item;
            CosmologyTO file;
            List<Object> values;

            for(IResultBeanItem rbItem : getResults().getResultBeanItems()) {
                // An item that is not a ResultBeanItem, or not a CosmologyTO, aborts the whole
                // table with result.format.invalid.
                if (!(rbItem instanceof ResultBeanItem)) {
                    logger.error("[TableCosmoProductsResultsView] Result contains items other than ResultBeanItem");
                    throw new UIArchiveException("result.format.invalid");
                }
                item = (ResultBeanItem) rbItem;

                if (rbItem instanceof CosmologyTO) {
                    file = (CosmologyTO) item;
                    values = new ArrayList<>();
                    if (showShoppingButtons()) {
                        values.add(createShoppingButton(item));
                    }
                    values.add(createDownloadMouseButton(item));
                    values.add(file.getFileId());
                    values.add(PlaUtils.formatSize(file.getSize()));
                    values.add(PlaUtils.getReleaseInfoLabel(file.getRelease()));
                    data.add(values);
                } else {
                    logger.error("[TableCosmoProductsResultsView] Result contains items other than CosmologyTO");
                    throw new UIArchiveException("result.format.invalid");
                }
            }
            return data;
        }
    }

    /**
     * Builds one panel per item in result order, passing the index used for the background. The
     * list is empty when results are null and gets a null entry for a non-cosmology item.
     */
    private List<Component> createOverviewDataPanels() {
        final List<Component> dataPanels = new ArrayList<Component>();
        if (getResults() == null) {
            return dataPanels;
        }
        int count = 0;
        for (IResultBeanItem item : getResults().getResultBeanItems()) {
            dataPanels.add(createOverviewDataPanel((ResultBeanItem)item, count++));
        }
        return dataPanels;
    }

    /**
     * Labels sit in columns 2 and 6 and values in columns 4 and 8, grouped to equal widths. The
     * single content row always shows the type name. The Postcards label and thumbnails are added
     * to the right only when createThumbnailsPanel returns a component, so an item without
     * thumbnails shows just its type.
     */
    private Component createOverviewDataPanel(final ResultBeanItem item, final int index) {

        if (!(item instanceof CosmologyTO)) {
            logger.error("[TableCosmoProductsResultsView] Expected CosmologyTO!");
            return null;
        }

        final CosmologyTO cosmo = (CosmologyTO) item;

        final FormLayout layout = new FormLayout(
                "2dlu:grow, right:min(55dlu;pref), 4dlu, pref:grow, 10dlu, right:min(55dlu;pref):grow, 4dlu, left:pref:grow, 2dlu:grow",
                "");
        layout.setColumnGroups(new int[][] { { 2, 6 }, { 4, 8 } });

        final PanelBuilder builder = new PanelBuilder(layout);

        builder.appendRow("4dlu");
        builder.appendRow("pref");
        builder.add(ComponentFactory.createBoldItalicLabel("Type:"),
                cc.xy(2, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(cosmo.getCosmologyTypeName()),
                cc.xy(4, builder.getRowCount()));

        final Component auxThumbnails = createThumbnailsPanel(item, false);
        if(auxThumbnails != null) {
            // The thumbnails get the same index-based background as the panel they sit in.
            auxThumbnails.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
            builder.add(ComponentFactory.createBoldItalicLabel("Postcards:"),
                    cc.xy(6, builder.getRowCount()));
            builder.add(auxThumbnails, cc.xy(8, builder.getRowCount()));
        }

        // Detail panels start hidden.
        builder.getPanel().setVisible(false);
        builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
        builder.setBorder(ViewUtils.createDefaultBorder());
        return builder.getPanel();
    }

    /**
     * Assumes the current item is a CosmologyTO. It is identified by its cosmology OID together
     * with whatever download level was last set.
     */
    @Override
    protected RetrievalElement createRetrievalElement() {
        return RetrievalBeanFactory.createRetrievalElement(
                ((CosmologyTO)getCurrentResultBeanItem()).getCosmologyOid(),
                getCurrentDownloadLevel(),
                PLAModel.getInstance().COSMOLOGY.COSMOLOGY_OID);
    }

    @Override
    protected List<JMenuItem> getDownloadMenuItems(final ResultBeanItem rbItem) {
        // Offers every type in COSMOLOGY_TYPES, with COSMO_DOCUMENT passed separately as the third
        // argument.
        return createDownloadMenuItems(rbItem,
                PlaRetrievalConstants.COSMOLOGY_TYPES.toArray(new PlaRetrievalConstants.PlaProductType[] {}),
                PlaRetrievalConstants.PlaProductType.COSMO_DOCUMENT);
    }

    /**
     * Takes the cosmology type of the first result as the type of the whole result set, and
     * returns null when there are no results.
     */
    private Constants.CosmoType getCosmoType() {

        final IResultBeanItem firstItem = (getResults() != null) &&
                !getResults().getResultBeanItems().isEmpty() ?
                        getResults().getResultBeanItems().get(0) : null;
    
        return (firstItem == null) ? null : Constants.CosmoType.getCosmoType(
                ((CosmologyTO) firstItem).getCosmologyTypeName());
    }
        

//-----------------------------MOUSE BUTTON METHODS -----------------------

    public void doMouseDirectDownloadData(MouseEvent e, CosmologyTO resultbeanItem) {
        // The mouse event is forwarded unchanged to the inherited mouse-driven download.
        super.doMouseDirectDownloadData(e, resultbeanItem);
    }
    
    /**
     * Sets the chosen level before the inherited download runs. The level stays set afterwards, so
     * later untyped downloads reuse it.
     */
    public void doDirectDownloadData(ActionEvent e, CosmologyTO resultbeanItem,
            PlaRetrievalConstants.PlaProductType downloadLevel) {
        setCurrentDownloadLevel(downloadLevel);
        doDirectDownloadData(resultbeanItem);
    }

    /**
     * Downloads the item's documents by selecting the COSMO_DOCUMENT level.
     */
    public void doDirectDownloadAllDocs(ActionEvent e, CosmologyTO resultbeanItem) {
        doDirectDownloadData(e, resultbeanItem, PlaRetrievalConstants.PlaProductType.COSMO_DOCUMENT);    
    }
    
    public void addToShoppingList(ActionEvent e, CosmologyTO resultbeanItem) {
        super.addToShoppingList(resultbeanItem);
    }
    
    /**
     * Downloads at whatever level is currently set, which may be one left by an earlier typed
     * download.
     */
    public void doDirectDownloadData(ActionEvent e, CosmologyTO resultbeanItem) {
        super.doDirectDownloadData(resultbeanItem);
    }
       
    /**
     * CMB and power-spectrum results use the send that includes data and file, with false as its
     * extra flag. Every other type uses the default inherited send, including the null type
     * returned when there are no results.
     */
    @Override
    public void doSendSelectedResults(MouseEvent e) {
        
        if (!Constants.CosmoType.CMB.equals(getCosmoType()) && 
                !Constants.CosmoType.POWER_SPECT.equals(getCosmoType())) {
        
            super.doSendSelectedResults(e);
            
        } else {
        
            super.doSendSelectedResultsDataAndFile(e, getResultsViewContainer(),
                    false);
        }
    }
}
