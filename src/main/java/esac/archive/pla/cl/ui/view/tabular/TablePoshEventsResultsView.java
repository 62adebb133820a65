/*
 * Shows event results in an archive table, with a hidden overview panel for each event.
 * createTable combines the headers from createTitleMap, the rows from createSchematicData and the
 * panels from createOverviewDataPanels. All three walk the same result items in the same order, so
 * row i and panel i describe the same event. The Send and Save header buttons are kept in this
 * class's own fields and registered with addHeaderButton. Each row's Send cell holds a
 * state-vector button, and doGetStateVectorData forwards that event's item to the one-argument
 * overload.
 */
package esac.archive.pla.cl.ui.view.tabular;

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
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TablePoshEventsResultsView extends AbstractResultContentsView {
    private static final long   serialVersionUID = -3537680544197691345L;
    private static final Logger logger           = Utils.getLogger(TablePoshEventsResultsView.class);

    private JButton sendButton;
    private JButton saveButton;
    
    public TablePoshEventsResultsView(UIPla mainObject, ResultsView results) {
        super(mainObject, results);
        updateHeaderTable();
    }

    @Override
    public void initViewComponent() {
        setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

        try {
            setTable(createTable());

            add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
            add(createAuxHeaderTable(false), cc.xy(1, 1, "left, center"));

        } catch (UIArchiveException e) {
            logger.error("[TableSourcesResultsView.initViewComponent] Exception building panel contents: ", e);
            PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
        }
    }
    
    @Override
    public Tabular createTable() throws UIArchiveException {
        // The overview panels are passed as the fifth argument, and the last argument is fixed to
        // true instead of coming from showShoppingButtons.
        return new ArchiveTable(
                createTitleMap(), 
                createSchematicData(),
                getResultsViewContainer(),
                getOrderby(),
                createOverviewDataPanels(),
                true);
    }

    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        
        // Send and Save are the first two header columns. Rows fill them with the state-vector
        // button and with null.
        titleMap.add(new TableHeaderModel("Send", sendButton = createSendButton()));
        titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton()));
        addHeaderButton(sendButton);
        addHeaderButton(saveButton);

        titleMap.add(new TableHeaderModel(
                "Event ID",
                AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_ID),
                18));
        
        titleMap.add(new TableHeaderModel(
                "Title",
                AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_TITLE),
                64));
        
        // OD has only a width. Event ID, Title and Event Type are the columns tied to model
        // attributes.
        titleMap.add(new TableHeaderModel(
                "OD",
                25));

        titleMap.add(new TableHeaderModel(
                "Event Type",
                AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT_TYPE.NAME),
                79));
        
        return titleMap;
    }

    private List<List<Object>> createSchematicData() throws UIArchiveException {
        // Null or empty results give null rows, whereas createOverviewDataPanels returns an empty
        // list, and only when results are null.
        if (getResults() == null || getResults().size() == 0) {
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();

        for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
            Object rbItem = (IResultBeanItem) iterator.next();

            // A non-ResultBeanItem or non-EventTO item aborts the whole table with the
            // "result.format.invalid" key.
            if (!(rbItem instanceof ResultBeanItem)) {
                logger.error("[TablePoshEventsResultsView] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }

            ResultBeanItem item = ((ResultBeanItem) rbItem);

            if (!(rbItem instanceof EventTO)) {
                logger.error("[TablePoshEventsResultsView] Result contains items other than EventTO");
                throw new UIArchiveException("result.format.invalid");
            }

            EventTO event = (EventTO) item;
            List<Object> values = new ArrayList<Object>();

            // Cell order matches the headers: the button under Send, null under Save, then the id,
            // the title, the OD from PlaUtils and the event type name. getEventType must be
            // non-null.
            values.add(createGetStateVectorButton(event));
            values.add(null);
            values.add(event.getEventId());
            values.add(event.getEventTitle());
            values.add(PlaUtils.getODAssociated(event));
            values.add(event.getEventType().getName());

            data.add(values);
        }

        return data;
    }
    
    private List<Component> createOverviewDataPanels() {
        List<Component> dataPanels = new ArrayList<Component>();
        if (getResults() == null) {
            return dataPanels;
        }
        // Panels are indexed from 0 in iteration order. The index picks the background colour and
        // matches the table row of the same item.
        int count = 0;
        for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
            IResultBeanItem item = (IResultBeanItem) iterator.next();
            // A non-EventTO item yields a null entry, so the list length still equals the item
            // count. The cast fails if an item is not a ResultBeanItem.
            dataPanels.add(createOverviewDataPanel((ResultBeanItem)item, count++));
        }

        return dataPanels;
    }
    
    private Component createOverviewDataPanel(ResultBeanItem item, int index) {
        if (item == null || !(item instanceof EventTO)) {
            logger.error("[TablePoshEventsResultsView] Result contains items other than EventTO");
            return null;
        }
         
        EventTO event = (EventTO)item;
        // Nine columns: the label and value pairs use columns 2/4 and 6/8, with growing margins
        // around them. Rows 2, 4 and 6 hold the times, the sub types and the description,
        // separated by 4dlu gaps.
        FormLayout layout = new FormLayout(
                "5dlu:grow, right:pref, 4dlu, pref, " +
                "10dlu:grow, right:pref, 4dlu, pref:grow, 5dlu:grow",
                "4dlu, pref, 4dlu, pref, 4dlu, pref:grow, 4dlu");
        // Grouping columns 2 and 6 gives both label columns the same width, so the value columns
        // line up.
        layout.setColumnGroups(new int[][] {{2, 6}});
        JPanel overviewPanel = new JPanel(layout);
        overviewPanel.add(ComponentFactory.createBoldItalicLabel("Start time UTC:"),
                cc.xy(2, 2));
        overviewPanel.add(ComponentFactory.createLabel(PlaUtils.formatDate(event.getStartTimeUtc())),
                cc.xy(4, 2));

        overviewPanel.add(ComponentFactory.createBoldItalicLabel("End time UTC:"),
                cc.xy(6, 2));
        overviewPanel.add(ComponentFactory.createLabel(PlaUtils.formatDate(event.getEndTimeUtc())),
                cc.xy(8, 2));

        overviewPanel.add(ComponentFactory.createBoldItalicLabel("Sub types:"),
                cc.xy(2, 4));
        Component auxPanel = null;
        // With no event flags a plain label is shown; otherwise the sub-types component is shown
        // and kept in auxPanel so that it alone gets the coloured background. Either one spans
        // columns 4 to 8, and getEventFlags must be non-null.
        overviewPanel.add(
                event.getEventFlags().size() == 0 ? 
                        ComponentFactory.createLabel("No event subtype associated") :
                            (auxPanel = PlaViewUtils.createSubTypesComponent(event.getEventFlags(), event)),
                cc.xywh(4, 4, 5, 1));
        
        if (auxPanel != null) auxPanel.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));

        overviewPanel.add(ComponentFactory
                .createBoldItalicLabel("Description:"),
                cc.xy(2, 6));
        // The description panel spans columns 4 to 8 and is built with the row index and the
        // POSH_EVENT_DESC_DIM size.
        overviewPanel.add(
                PlaViewUtils.createGenericTextPanel(event.getEventDescription(), index, Constants.POSH_EVENT_DESC_DIM),
                cc.xywh(4, 6, 5, 1));

        // Make it invisible. 
        overviewPanel.setVisible(false);
        // The panel starts hidden. It takes the reversed background for its index, the same colour
        // given to its sub-types component, plus the default border.
        overviewPanel.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
        overviewPanel.setBorder(ViewUtils.createDefaultBorder());
        return overviewPanel;

    }
    
    /**
     * Ignores the event and calls the one-argument doGetStateVectorData with the item.
     */
    public void doGetStateVectorData(ActionEvent evt, EventTO item){
    	this.doGetStateVectorData(item);
    }
    
}
