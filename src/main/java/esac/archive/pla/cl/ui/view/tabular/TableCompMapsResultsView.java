/*
 * Extends the generic map results table so that each component map's detail panel gains one row
 * showing its component and its method.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;

import org.apache.log4j.Logger;

public class TableCompMapsResultsView extends TableMapsResultsView {

    private static final long serialVersionUID = 1365212233512740109L;
    private static final Logger logger = Utils.getLogger(TableCompMapsResultsView.class);

    public TableCompMapsResultsView(final UIPla mainObject,
            final ResultsView results) {

        super(mainObject, results);
    }

    /**
     * Appends exactly one row using the given row spec, then places two label/value pairs in
     * columns 2, 4, 6 and 8 of that new last row. An item that is not a ComponentMapTO is logged
     * and leaves the builder untouched, so the panel simply lacks this row.
     */
    @Override
    public void addChildSchematicData(PanelBuilder builder, String rowLayout,
            ResultBeanItem rbItem) {
        if (!(rbItem instanceof ComponentMapTO)) {
            logger.error("[TableCompMapsResultsView] Expected ComponentMapTO!");
            return;
        }

        builder.appendRow(rowLayout);
        builder.add(ComponentFactory.createBoldItalicLabel("Component:"),
                    cc.xy(2, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(((ComponentMapTO)rbItem).getComponent()),
                    cc.xy(4, builder.getRowCount()));
        builder.add(ComponentFactory.createBoldItalicLabel("Method:"),
                    cc.xy(6, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(((ComponentMapTO)rbItem).getMethod()),
                    cc.xy(8, builder.getRowCount()));
    }
}
