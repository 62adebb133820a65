/*
 * Extends the generic map results table so that each dated observation map's detail panel gains
 * two rows: instrument and frequency, then period and partial-map flag.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.DatesObsMapTO;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class TableDatesObsMapsResultsView extends TableMapsResultsView {

    private static final long serialVersionUID = -8399577059175201255L;
    private static final Logger logger = Utils.getLogger(TableDatesObsMapsResultsView.class);

    public TableDatesObsMapsResultsView(final UIPla mainObject,
            final ResultsView results) {

        super(mainObject, results);
    }

    /**
     * Appends two rows with the given row spec and fills columns 2, 4, 6 and 8 of each newly added
     * row. The frequency value is followed by GHz, so a value of 143 shows as "143 GHz". The
     * partial flag becomes "Yes" or "No" before being passed through PlaUtils.toCamelCase. An item
     * that is not a DatesObsMapTO is logged and adds no rows.
     */
    @Override
    public void addChildSchematicData(PanelBuilder builder, String rowLayout, ResultBeanItem rbItem) {
        if (!(rbItem instanceof DatesObsMapTO)) {
            logger.error("[TableDatesObsMapsResultsView] Expected DatesObsMapTO!");
            return;
        }

        builder.appendRow(rowLayout);
        
        DatesObsMapTO castedItem = (DatesObsMapTO) rbItem;
        
        builder.add(ComponentFactory.createBoldItalicLabel("Instrument:"), cc.xy(2, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(castedItem.getFrequency().getInstrument().getName()), cc.xy(4, builder.getRowCount()));
        builder.add(ComponentFactory.createBoldItalicLabel("Frequency:"), cc.xy(6, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(MessageFormat.format("{0} {1}", castedItem.getFrequency().getValue(), "GHz")), cc.xy(8, builder.getRowCount()));
        
        builder.appendRow(rowLayout);
        builder.add(ComponentFactory.createBoldItalicLabel("Period:"), cc.xy(2, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(castedItem.getMapPeriod().getName()), cc.xy(4, builder.getRowCount()));
        builder.add(ComponentFactory.createBoldItalicLabel("Partial:"), cc.xy(6, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(PlaUtils.toCamelCase(castedItem.getPartialMap() ? "Yes" : "No")), cc.xy(8, builder.getRowCount()));
        
    }

}
