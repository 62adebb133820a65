/*
 * Shows ancillary data search results as a table in the results view. Each result item becomes one
 * row with shopping and download buttons, file id, formatted size, associated OD and data type.
 * Each item also gets a hidden overview panel with its UTC start and end times. The constructor
 * fixes the download level to ANC_DATA, which createRetrievalElement later passes on.
 * initViewComponent builds the table from createTitleMap, createSchematicData and
 * createOverviewDataPanels; rows and panels are both produced in the order of getResultBeanItems.
 * An item that is not an AncillaryDataTO aborts table building with a UIArchiveException, which
 * initViewComponent logs and shows in an error dialog.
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
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class TableAncillaryDataResultsView extends AbstractResultContentsView {

    private static final long serialVersionUID = -5918044402852956800L;
    private static final Logger logger = Utils.getLogger(TableAncillaryDataResultsView.class);

    /**
     * After the inherited setup and the header refresh, the download level is set to ANC_DATA so
     * that retrieval requests built by createRetrievalElement carry it.
     */
    public TableAncillaryDataResultsView(final UIPla mainObject,
            final ResultsView resultsViewContainer) {

        super(mainObject, resultsViewContainer);

        updateHeaderTable();

        this.setCurrentDownloadLevel(PlaRetrievalConstants.PlaProductType.ANC_DATA);
    }

    @Override
    public void initViewComponent() {
        // Two growing columns and three rows: row 1 holds the selection-items panel at the left,
        // row 2 is a 2dlu gap, and row 3 holds the table spanning both columns, aligned to the
        // top.
        super.setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

        try {
            // setTable must run before getTable() is read on the next line. If createTable throws,
            // nothing is added and the error is reported to the user instead of propagating out of
            // this method.
            super.setTable(createTable());
            add(super.getTable().getComponent(), super.cc.xywh(1, 3, 2, 1));
            super.add(createSelectionItemsAuxPanel(), super.cc.xy(1, 1, "left, center"));
        } catch (final UIArchiveException e) {
            logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e);
            PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
        }
    }

    @Override
    public Tabular createTable() throws UIArchiveException {
        // Row data is null when there are no results, while the overview list is then empty rather
        // than null.
        return new ArchiveTable(createTitleMap(), createSchematicData(), getResultsViewContainer(), getOrderby(),
                createOverviewDataPanels());
    }

    /**
     * Builds eight column headers in the same order as the values createSchematicData puts in each
     * row. The Send, Save and Shopping headers carry buttons that are kept in inherited fields and
     * registered through addHeaderButton. File ID and Size are bound to ANCILLARY_DATA attributes,
     * while OD and Type are plain columns.
     */
    private List<TableHeaderModel> createTitleMap() {

        final List<TableHeaderModel> titleMap = new LinkedList<>();

        titleMap.add(new TableHeaderModel("Send", (sendButton = createSendButton())));
        addHeaderButton(sendButton);
        titleMap.add(new TableHeaderModel("Save", (saveButton = createSaveButton())));
        addHeaderButton(saveButton);
        titleMap.add(new TableHeaderModel("Shopping", (shoppingSelectedItemsButton = createShoppingSelectedButton())));
        addHeaderButton(shoppingSelectedItemsButton);
        titleMap.add(new TableHeaderModel("Download", false));
        titleMap.add(new TableHeaderModel("File ID", AttributeItem.wrapAttribute(PLAModel.getInstance().ANCILLARY_DATA.FILE_ID)
                                         , 125));
        titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().ANCILLARY_DATA.SIZE)
                                         , 50));
        titleMap.add(new TableHeaderModel("OD", 50));
        titleMap.add(new TableHeaderModel("Type", 40));
        return titleMap;
    }

    /**
     * Returns null rather than an empty list when results are null or empty. Otherwise each item
     * becomes an eight-value row matching createTitleMap: [null, null, shopping button, download
     * button, file id, formatted size, OD, data type]. The Send and Save cells are null.
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        if ((getResults() == null) || (getResults().size() == 0)) {
            return null;
        } else {
            final List<List<Object>> data = new ArrayList<>();

            ResultBeanItem item;
            AncillaryDataTO ancillaryDataFile;
            List<Object> values;
            for(IResultBeanItem rbItem : getResults().getResultBeanItems()) {
                // An item that is not a ResultBeanItem, or not an AncillaryDataTO, throws with the
                // key result.format.invalid, so one bad item discards the whole table rather than
                // leaving a partial one.
                if (!(rbItem instanceof ResultBeanItem)) {
                    logger.error("[TableAncillaryDataResult] Result contains items other than ResultBeanItem");
                    throw new UIArchiveException("result.format.invalid");
                }
                item = (ResultBeanItem) rbItem;

                if (rbItem instanceof AncillaryDataTO) {
                    ancillaryDataFile = (AncillaryDataTO) item;
                    values = new ArrayList<>();
                    values.add(null);     //SEND
                    values.add(null);     //SAVE
                    values.add(createShoppingButton(ancillaryDataFile));
                    values.add(createDownloadButton(ancillaryDataFile));
                    values.add(ancillaryDataFile.getFileId());
                    values.add(PlaUtils.formatSize(ancillaryDataFile.getSize()));
                    values.add(PlaUtils.getODAssociated(ancillaryDataFile));
                    values.add(ancillaryDataFile.getDataType());

                    data.add(values);
                } else {
                    logger.error("[TableAncillaryDataResult] Result contains items other than AncillaryDataTO");
                    throw new UIArchiveException("result.format.invalid");
                }
            }
            return data;
        }
    }

    /**
     * Builds one overview panel per result item and passes its running position, so three items
     * get indices 0, 1 and 2 for choosing their backgrounds. Returns an empty list when results
     * are null, and a non-ancillary item adds a null entry rather than throwing.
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
     * Labels sit in columns 2 and 6 and values in columns 4 and 8; the column groups keep each
     * pair the same width. A 4dlu spacer precedes the single pref row with the start and end times
     * formatted by PlaUtils.formatDate, and another spacer and pref row pad the bottom. The panel
     * starts hidden, with a background chosen from the index.
     */
    private Component createOverviewDataPanel(final ResultBeanItem item, final int index) {

        if (!(item instanceof AncillaryDataTO)) {
            logger.error("[TableAncillaryDataResultsView] Expected AncillaryDataTO!");
            return null;
        }

        final AncillaryDataTO ancData = (AncillaryDataTO) item;

        final FormLayout layout = new FormLayout(
                "5dlu:grow, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 10dlu, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 5dlu:grow",
                "");
        layout.setColumnGroups(new int[][] { { 2, 6 }, { 4, 8 } });

        final PanelBuilder builder = new PanelBuilder(layout);

        builder.appendRow("4dlu");
        builder.appendRow("pref");
        builder.add(ComponentFactory.createBoldItalicLabel("Start time"),
                    cc.xy(2, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(PlaUtils.formatDate(ancData.getStartTimeUtc())),
                    cc.xy(4, builder.getRowCount()));
        builder.add(ComponentFactory.createBoldItalicLabel("End time"),
                    cc.xy(6, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(PlaUtils.formatDate(ancData.getEndTimeUtc())),
                    cc.xy(8, builder.getRowCount()));
        builder.appendRow("4dlu");
        builder.appendRow("pref");

        builder.getPanel().setVisible(false);
        builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
        builder.setBorder(ViewUtils.createDefaultBorder());
        return builder.getPanel();
    }

    /**
     * Assumes the current result bean item is an AncillaryDataTO. The request identifies the file
     * by its ancillary data OID, paired with the ANCILLARY_DATA_OID attribute and the current
     * download level.
     */
    @Override
    protected RetrievalElement createRetrievalElement() {
        return RetrievalBeanFactory.createRetrievalElement(((AncillaryDataTO)getCurrentResultBeanItem()).getAncillaryDataOid(),
                getCurrentDownloadLevel(), PLAModel.getInstance().ANCILLARY_DATA.ANCILLARY_DATA_OID);
    }

    /**
     * ANC_DATA is the only product type offered. The third argument, which the cosmology view uses
     * for its document type, is null here.
     */
    @Override
    protected List<JMenuItem> getDownloadMenuItems(final ResultBeanItem rbItem) {
        return createDownloadMenuItems(rbItem,
                new PlaRetrievalConstants.PlaProductType[] { PlaRetrievalConstants.PlaProductType.ANC_DATA }, null);
    }
    
    
    
    //-----------------------------MOUSE BUTTON METHODS -----------------------
    public void addToShoppingList(ActionEvent e, AncillaryDataTO resultbeanItem) {
        // The event is unused; the row's item goes straight to the inherited shopping-list
        // handling.
        super.addToShoppingList(resultbeanItem);
    }
    
    /**
     * Downloads at the current level, which the constructor set to ANC_DATA.
     */
    public void doDirectDownloadData(ActionEvent e, AncillaryDataTO resultbeanItem) {
        super.doDirectDownloadData(resultbeanItem);
    }
    
    /**
     * Uses the data-only send of the superclass, with this view's results container.
     */
    @Override
    public void doSendSelectedResults(MouseEvent e) {
        super.doSendSelectedResultsData(e, getResultsViewContainer());
    }

}
