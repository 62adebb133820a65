package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.search.SoftwareSearchItemModel;
import esac.archive.pla.cl.ui.view.component.SoftwareSearchPanelItem;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * The "Documents and software" search window: a documents tab and a software tab, queried with
 * the shared Query button.
 */
public class DocsAndSoftwareSearchView extends AbstractSearchHostView {

	private static final long serialVersionUID = -4650771811802574577L;

	private JTabbedPane tabs;
	private DocSearchView docSearchPanel;
	private SoftwareSearchPanelItem softwareSearchPanel;

	/**
	 * Constructor
	 */
	public DocsAndSoftwareSearchView(final UIPla mainObject) {
		super(mainObject, "Documents and software", null);
	}

	/**
	 * The documents and software tabs above the buttons.
	 */
	@Override
	public Component initViewComponent() {
		final JXTaskPaneContainer mainPanel = new JXTaskPaneContainer();
		mainPanel.setLayout(new FormLayout("2dlu, pref:grow, 2dlu", "2dlu, top:pref:grow, 4dlu, bottom:min, 5dlu"));
		tabs = new JTabbedPane();
		tabs.addTab("Documents", docSearchPanel = new DocSearchView(getCastedMainObject()));
		tabs.addTab("Software", softwareSearchPanel = new SoftwareSearchPanelItem(getCastedMainObject(),
				new SoftwareSearchItemModel(getCastedMainObject())));
		mainPanel.add(tabs, cc.xy(2, 2));
		mainPanel.add(createButtonsPanel(), cc.xy(2, 4));
		getWindowProperties().setUndockEnabled(false);
		getWindowProperties().setMinimizeEnabled(false);
		return ViewUtils.getScrollablePanel(mainPanel);
	}

	/**
	 * The documents and software tabs run their own searches.
	 */
	@Override
	protected JTabbedPane getSearchTabs() {
		return tabs;
	}

	/**
	 * Resets both tabs.
	 */
	@Override
	public void reset() {
		docSearchPanel.reset();
		softwareSearchPanel.reset();
		getCastedMainObject().resetSessionPointer();
	}

	/**
	 * The selected tab.
	 */
	@Override
	protected Object createQuery() {
		return tabs.getSelectedComponent();
	}

	/**
	 * Runs the query of the tab.
	 */
	@Override
	protected Object invokeQuery(final Object tab) throws UIArchiveException {
		return tab == softwareSearchPanel ? softwareSearchPanel.invokeQuery() : docSearchPanel.invokeQuery();
	}

	/**
	 * Shows the result with the tab.
	 */
	@Override
	protected void createResultViewAssociatedToQuery(final Object tab, final Object result) {
		if (tab == softwareSearchPanel) {
			softwareSearchPanel.createResultViewAssociatedToQuery(result);
		} else {
			docSearchPanel.createResultViewAssociatedToQuery(result);
		}
	}
}
