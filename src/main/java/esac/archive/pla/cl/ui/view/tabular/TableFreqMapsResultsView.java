/*
 * Fills in the detail area for one frequency map in the map results table. addChildSchematicData
 * appends three rows to the caller's PanelBuilder and fills each row with two bold-italic label
 * and value pairs, in columns 2/4 and 6/8. Every value comes from the FrequencyMapTO passed in.
 * Any other item type is logged and leaves the builder unchanged.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.DetectorSetTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class TableFreqMapsResultsView extends TableMapsResultsView {
    private static final long   serialVersionUID = 2877993229406803815L;
    private static final Logger logger           = Utils.getLogger(TableFreqMapsResultsView.class);

    public TableFreqMapsResultsView(UIPla mainObject, ResultsView results) {
        super(mainObject, results);
    }

    @Override
    public void addChildSchematicData(PanelBuilder formBuilder, String layoutRow, ResultBeanItem rbItem) {
        if (!(rbItem instanceof FrequencyMapTO)) {
            logger.error("[TableFreqMapsResultsView] Expected FrequencyMapTO!");
            return;
        }

        // Add row spec
        formBuilder.appendRow(layoutRow);

        // Each pair is placed at getRowCount() right after appendRow, so it lands on the row just
        // added. With 4 rows already present, the instrument pair goes to row 5.
        FrequencyMapTO castedItem = (FrequencyMapTO) rbItem;
        formBuilder.add(ComponentFactory.createBoldItalicLabel("Instrument:"), cc.xy(2, formBuilder.getRowCount()));
        formBuilder.add(
                ComponentFactory.createLabel(castedItem.getFrequency().getInstrument().getName()),
                cc.xy(4, formBuilder.getRowCount()));

        formBuilder.add(ComponentFactory.createBoldItalicLabel("Frequency:"), cc.xy(6, formBuilder.getRowCount()));
        // MessageFormat formats the frequency with the default locale and appends GHz. A value of
        // 143 shows as "143 GHz", and 1000 shows as "1,000 GHz" in an English locale.
        formBuilder.add(
                ComponentFactory
                        .createLabel(MessageFormat.format("{0} {1}", castedItem.getFrequency().getValue(), "GHz")),
                cc.xy(8, formBuilder.getRowCount()));

        // Add row spec
        formBuilder.appendRow(layoutRow);

        formBuilder.add(ComponentFactory.createBoldItalicLabel("Period:"), cc.xy(2, formBuilder.getRowCount()));
        formBuilder.add(
                ComponentFactory.createLabel(castedItem.getMapPeriod().getName()),
                cc.xy(4, formBuilder.getRowCount()));

        formBuilder.add(ComponentFactory.createBoldItalicLabel("Ring half:"), cc.xy(6, formBuilder.getRowCount()));
        // getRingHalf must be non-null. True becomes "Yes" and false becomes "No", both passed
        // through toCamelCase.
        formBuilder.add(
                ComponentFactory.createLabel(PlaUtils.toCamelCase(castedItem.getRingHalf().booleanValue() ? "Yes" : "No")), 
                cc.xy(8, formBuilder.getRowCount()));

        // Add row spec
        formBuilder.appendRow(layoutRow);
        
        // A null detector set shows an empty label. A description equal to "NO DETECTOR", in any
        // letter case, shows "All", and any other description is shown unchanged.
        DetectorSetTO detectorSet = castedItem.getDetectorSetTO();
        formBuilder.add(ComponentFactory.createBoldItalicLabel("Detector set:"), cc.xy(2, formBuilder.getRowCount()));
        formBuilder.add(
                ComponentFactory.createLabel(
                        detectorSet == null ? 
                                "" :
                                ( detectorSet.getDescription().equalsIgnoreCase("NO DETECTOR") ?
                                        "All" :
                                        detectorSet.getDescription()) ), 
                cc.xywh(4, formBuilder.getRowCount(), 1, 1));

        formBuilder.add(ComponentFactory.createBoldItalicLabel("Zodi corr:"), cc.xy(6, formBuilder.getRowCount()));
        // Uses the same Yes/No mapping as ring half, so getZodiCorr must also be non-null.
        formBuilder.add(
                ComponentFactory.createLabel(
                        PlaUtils.toCamelCase(
                                castedItem.getZodiCorr().booleanValue() ? "Yes" : "No")), 
                cc.xy(8, formBuilder.getRowCount()));

    }


}
