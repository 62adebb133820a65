package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ColumnSelectionSettings;
import esac.archive.pla.cl.ui.model.search.AbstractCatalogueSearchModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.validator.search.ERCSCSearchValidator;
import esac.archive.pla.cl.ui.view.component.ColumnSelectionView;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JPanel;

import net.infonode.docking.View;

/**
 * One catalogue of the catalogue search: the region (a "GEOMETRY" child added to the catalogue
 * model; a circle centre also orders the sources by distance) and the output columns with their
 * constraints.
 */
public class CatalogueSearchPanelItem extends AbstractValidatedView {

	private static final long serialVersionUID = -8158683009700588015L;

	private static CellConstraints cc = new CellConstraints();

	private JPanel mainPanel;
	private GeometryModel geometry;

	/**
	 * The tab of the catalogue model; errors are tagged with the parent view in the status bar.
	 */
	public CatalogueSearchPanelItem(final UIPla mainObject, final AbstractCatalogueSearchModel model, final View parentView) {
		super(mainObject, model.getNameResultTab(), model, ERCSCSearchValidator.getInstance());
		geometry = new GeometryModel();
		model.getChildren().put("GEOMETRY", geometry);
		final PLAModel plaModel = PLAModel.getInstance();
		mainPanel.add(new GeometryView(mainObject, geometry, parentView), cc.xy(2, 2));
		mainPanel.add(new ColumnSelectionView(mainObject, model.getChildren().get("COLUMN_SELECTION"), new ColumnSelectionSettings(model
				.getEntityAssociatedToSourceList(), Arrays.asList(new Attribute[] { plaModel.SOURCE.NAME, plaModel.SOURCE.RA, plaModel.SOURCE.DEC,
				plaModel.SOURCE.GLON, plaModel.SOURCE.GLAT }), "Output columns and constraints", "catalogues.columnSelection", Boolean.TRUE,
				Boolean.FALSE, Integer.valueOf(150)), parentView), cc.xy(2, 4));
		reset();
	}

	/**
	 * The panel that the constructor fills with the region and the columns.
	 */
	public Component initViewComponent() {
		return mainPanel = new JPanel(new FormLayout("2dlu, pref:grow, 2dlu", "2dlu, pref, 6dlu, pref, 2dlu"));
	}

	/**
	 * Return the model casted to the right class
	 */
	public AbstractCatalogueSearchModel getCastedModel() {
		return (AbstractCatalogueSearchModel) getModel();
	}

	/**
	 * The region of the search.
	 */
	public GeometryModel getGeometry() {
		return geometry;
	}

	/**
	 * Resets the catalogue model and its children (columns and region).
	 */
	@Override
	public void reset() {
		getCastedModel().reset();
	}

	/**
	 * The catalogue query within the region, ordered by distance to a circle centre or by name.
	 */
	public QueryBean createQueryBeanAssociated(final Integer pageSize) {
		final IShape shape = geometry.getShapeObject();
		final QueryBean query = getCastedModel().createQueryBeanAssociated(shape instanceof Circle ? ((Circle) shape).getCentre() : null,
				pageSize);
		query.setSearchFilter(QueryBeanFactory.convertConditionListToCondition(Arrays.asList(new Condition[] { query.getSearchFilter(),
				geometry.createAssociatedCondition() }), true));
		return query;
	}
}
