/*
 * Builds the Maps search window from the two child models of one MapSearchModel: a task pane with
 * the map filters and an arrange-by combo, the query buttons, and a collapsible effective beams
 * panel. The beams panel's collapsed state and the model's EFFBEAMS_COLLAPSED flag are kept in
 * step both ways: the constructor's listener copies model changes to the panel, and update copies
 * panel toggles into the model. A query runs in three steps. createQuery packs the maps query bean
 * and the arrangement into an array, invokeQuery unpacks it for ActionHandler.doGetMaps, and
 * createResultViewAssociatedToQuery opens the results window with the same bean. initViewComponent
 * must run before reset, update or createQuery, because they use the fields it assigns.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.MapSearchModel;
import esac.archive.pla.cl.ui.view.component.TitledPanel;
import esac.archive.pla.cl.ui.view.results.ContainerResultsMapsView;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * The "Maps" search window: map filters with the Query buttons, and the collapsible effective
 * beams panel.
 */
public class MapSearchView extends AbstractSearchHostView {

	private static final long serialVersionUID = 5542860937003785514L;

	private MapSearchPanelItem mapPanel;
	private EffectiveBeamsSearchView beamsView;
	private TitledPanel beamsPanel;
	private JComboBox arrangeBy;

	/**
	 * Constructor
	 */
	public MapSearchView(final UIPla mainObject) {
		super(mainObject, "Maps", new MapSearchModel(mainObject));
		// The listener reads beamsPanel, which only initViewComponent assigns, so it needs the
		// view to be built first. Boolean.TRUE.equals treats a null new value as expanded.
		getCastedModel().addPropertyChangeListener(MapSearchModel.EFFBEAMS_COLLAPSED, new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				beamsPanel.setCollapsed(Boolean.TRUE.equals(evt.getNewValue()));
			}
		});
	}

	/**
	 * Maps pane, buttons, then the effective beams panel (collapsed as the model says).
	 */
	@Override
	public Component initViewComponent() {
		final JXTaskPaneContainer mainPanel = new JXTaskPaneContainer();
		mainPanel.setLayout(new FormLayout("2dlu, pref:grow, 2dlu", "2dlu, top:pref, 4dlu, bottom:min, 8dlu, top:pref:grow, 5dlu"));
		final JXTaskPane mapsPane = new JXTaskPane();
		mapsPane.setTitle("Sky maps");
		mapsPane.setLayout(new FormLayout("pref:grow, 2dlu, pref, 2dlu, pref, 2dlu", "pref, 2dlu, pref"));
		// This window is passed as the map panel's parent view, so the map panel's errors shown in
		// the status bar are tagged with it.
		mapsPane.add(mapPanel = new MapSearchPanelItem(getCastedMainObject(), getCastedModel().getMapChildModel(), this), cc.xyw(1, 1, 6));
		mapsPane.add(ComponentFactory.createLabel("Arrange by"), cc.xy(3, 3));
		mapsPane.add(arrangeBy = createArrangeByCombo(Constants.ArrangeByAttr.MAP_TYPE, Constants.ArrangeByAttr.MAP_PERIOD), cc.xy(5, 3));
		mainPanel.add(mapsPane, cc.xy(2, 2));
		mainPanel.add(createButtonsPanel(), cc.xy(2, 4));
		beamsPanel = new TitledPanel("Effective beams", new FormLayout("pref:grow", "pref"), this);
		beamsPanel.add(beamsView = new EffectiveBeamsSearchView(getCastedMainObject(), getCastedModel().getEffBeamsChildModel()), cc.xy(1, 1));
		// Animation stays off while the collapsed state saved in the model is applied, so the
		// panel opens already in that state; it is switched back on for later user toggles.
		beamsPanel.showAsCollapsiblePanel();
		beamsPanel.setAnimated(false);
		beamsPanel.setCollapsed(getCastedModel().getEffBeamsCollapsed().booleanValue());
		beamsPanel.setAnimated(true);
		mainPanel.add(beamsPanel, cc.xy(2, 6));
		// Index 1 is the default arrangement, which the reset comment names as by map type. Its
		// meaning depends on the order of the arguments given to createArrangeByCombo above, so
		// reordering them changes the default here and in reset.
		arrangeBy.setSelectedIndex(1);
		getWindowProperties().setUndockEnabled(false);
		getWindowProperties().setMinimizeEnabled(false);
		return ViewUtils.getScrollablePanel(mainPanel);
	}

	/**
	 * Return the model casted to the right class
	 */
	public MapSearchModel getCastedModel() {
		return (MapSearchModel) getModel();
	}

	/**
	 * Keeps the model's collapsed flag equal to the effective beams panel; status bar as the base.
	 */
	@Override
	public void update(final Observable subject) {
		// TitledPanel is the only Observable type built in this file, so only toggles of the beams
		// panel update the model flag; every subject still reaches the base update.
		if (subject instanceof TitledPanel) {
			getCastedModel().setEffBeamsCollapsed(Boolean.valueOf(beamsPanel.isCollapsed()));
		}
		super.update(subject);
	}

	/**
	 * Resets both panels and the arrangement (by map type).
	 */
	@Override
	public void reset() {
		mapPanel.reset();
		beamsView.reset();
		arrangeBy.setSelectedIndex(1);
		getCastedMainObject().resetSessionPointer();
		repaint();
	}

	/**
	 * The maps query and the chosen arrangement.
	 */
	@Override
	protected Object createQuery() throws Exception {
		// The array layout is shared with invokeQuery and createResultViewAssociatedToQuery.
		// Element 0 is the QueryBean sized by the main object's page size, and element 1 is the
		// ArrangeByAttr. Both methods cast by position, so changing the order breaks them.
		return new Object[] { getCastedModel().getMapChildModel().createQueryBeanAssociated(getCastedMainObject().getPageSize()),
				getArrangeBy(arrangeBy) };
	}

	/**
	 * The maps, with their documents and thumbnails, flat or grouped.
	 */
	@Override
	protected Object invokeQuery(final Object request) throws UIArchiveException {
		final Object[] query = (Object[]) request;
		// The maps result goes through checkNotEmpty, and its return value is what
		// createResultViewAssociatedToQuery later casts to ResultWrapper.
		return checkNotEmpty(ActionHandler.doGetMaps((QueryBean) query[0], getCastedMainObject().getCurrentUser(),
				(Constants.ArrangeByAttr) query[1]));
	}

	/**
	 * Shows the maps in a new results window.
	 */
	@Override
	protected void createResultViewAssociatedToQuery(final Object request, final Object result) {
		// The window's name comes from the map child model's result tab name, and getResultsViewId
		// derives the window id from that name. The QueryBean in element 0 of the request goes
		// along with the result.
		final String name = getCastedModel().getMapChildModel().getNameResultTab();
		new ContainerResultsMapsView(getCastedMainObject(), new ResultViewSignature(name, getCastedMainObject().getResultsViewId(name)),
				(QueryBean) ((Object[]) request)[0], (ResultWrapper) result).doPostQuery();
	}
}
