package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.AbstractCatalogueSearchModel;
import esac.archive.pla.cl.ui.model.search.ERCSCSearchModel;
import esac.archive.pla.cl.ui.model.search.LegacySearchModel;
import esac.archive.pla.cl.ui.model.search.LegacySzSearchModel;
import esac.archive.pla.cl.ui.view.IModularView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsSourcesView;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * The "Catalogues" search window: one tab per catalogue, named after it (e.g. "PCCS_0.1"), and the
 * Query buttons for the selected one.
 */
public class CatalogueSearchView extends AbstractSearchHostView implements IModularView {

	private static final long serialVersionUID = -1049417347926217395L;

	private JTabbedPane cataloguePane;
	private JComboBox arrangeBy;

	/**
	 * Constructor
	 */
	public CatalogueSearchView(final UIPla mainObject) {
		super(mainObject, "Catalogues", null);
	}

	/**
	 * The catalogue tabs, the arrangement and the buttons.
	 */
	@Override
	public Component initViewComponent() {
		final JXTaskPaneContainer mainPanel = new JXTaskPaneContainer();
		mainPanel.setLayout(new FormLayout("2dlu, pref:grow, 2dlu, pref, 2dlu, pref, 2dlu", "2dlu, top:pref:grow, 4dlu, pref, 4dlu, bottom:min, 5dlu"));
		cataloguePane = new JTabbedPane();
		for (final AbstractCatalogueSearchModel model : new AbstractCatalogueSearchModel[] { new ERCSCSearchModel(),
				new LegacySearchModel("PCCS_0.1"), new LegacySzSearchModel("PCCS_0.2") }) {
			cataloguePane.addTab(model.getNameResultTab(), new CatalogueSearchPanelItem(getCastedMainObject(), model, this));
		}
		mainPanel.add(cataloguePane, cc.xyw(2, 2, 5));
		mainPanel.add(ComponentFactory.createLabel("Arrange by"), cc.xy(4, 4));
		mainPanel.add(arrangeBy = createArrangeByCombo(Constants.ArrangeByAttr.CATALOGUE), cc.xy(6, 4));
		mainPanel.add(createButtonsPanel(), cc.xyw(2, 6, 5));
		getWindowProperties().setUndockEnabled(false);
		getWindowProperties().setMinimizeEnabled(false);
		return ViewUtils.getScrollablePanel(mainPanel);
	}

	/**
	 * Each catalogue tab runs its own search.
	 */
	@Override
	protected JTabbedPane getSearchTabs() {
		return cataloguePane;
	}

	/**
	 * Resets every catalogue tab.
	 */
	@Override
	public void reset() {
		for (int i = 0; i < cataloguePane.getTabCount(); i++) {
			((CatalogueSearchPanelItem) cataloguePane.getComponentAt(i)).reset();
		}
		arrangeBy.setSelectedIndex(0);
		getCastedMainObject().resetSessionPointer();
		repaint();
	}

	/**
	 * The selected catalogue, the arrangement and the page size.
	 */
	@Override
	protected Object createQuery() {
		return new Object[] { cataloguePane.getSelectedComponent(), getArrangeBy(arrangeBy), getCastedMainObject().getPageSize() };
	}

	/**
	 * Resolves a target name, then queries the sources with their documents and thumbnails.
	 */
	@Override
	protected Object invokeQuery(final Object request) throws UIArchiveException {
		final Object[] values = (Object[]) request;
		final CatalogueSearchPanelItem tab = (CatalogueSearchPanelItem) values[0];
		GeometryView.resolveName(tab.getGeometry());
		final QueryBean query = tab.createQueryBeanAssociated((Integer) values[2]);
		return new Object[] { query,
				checkNotEmpty(ActionHandler.doGetSources(query, getCastedMainObject().getCurrentUser(), (Constants.ArrangeByAttr) values[1])) };
	}

	/**
	 * Shows the sources in a new results window named after the catalogue.
	 */
	@Override
	protected void createResultViewAssociatedToQuery(final Object request, final Object result) {
		final String name = ((CatalogueSearchPanelItem) ((Object[]) request)[0]).getCastedModel().getNameResultTab();
		final Object[] values = (Object[]) result;
		new ContainerResultsSourcesView(getCastedMainObject(), new ResultViewSignature(name, getCastedMainObject().getResultsViewId(name)),
				(QueryBean) values[0], (ResultWrapper) values[1]).doPostQuery();
	}

	/**
	 * Every catalogue is open to every user; the name is matched ignoring case.
	 */
	public Boolean isAuthorizedChild(final PlaUserTO user, final String nameChild) {
		for (int i = 0; i < cataloguePane.getTabCount(); i++) {
			if (nameChild.equalsIgnoreCase(cataloguePane.getTitleAt(i))) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Selects the catalogue of exactly that name and brings this window to the front.
	 */
	public void selectChild(final String nameChild) {
		for (int i = 0; i < cataloguePane.getTabCount(); i++) {
			if (nameChild.equals(cataloguePane.getTitleAt(i))) {
				cataloguePane.setSelectedIndex(i);
				getCastedMainObject().showView(getTitle());
				return;
			}
		}
	}
}
