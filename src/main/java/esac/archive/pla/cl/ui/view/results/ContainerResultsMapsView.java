/*
 * Shows the results of a sky maps search in a window with a "Reproject" button above the base
 * results view. createResultContents picks the table class for each results panel by checking
 * whether all of that panel's maps share one map type. doReprojectSelectedMap finds the visible
 * panel inside the base component (directly, or as the selected tab) and docks a reprojection view
 * for the first selected map. Reruns go through doGetMaps with no third argument.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.component.ReprojectionMapView;
import esac.archive.pla.cl.ui.view.tabular.TableCompMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableDatesObsMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableFreqMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableMapsResultsView;
import esac.archive.pla.common.model.transferobjects.MapTO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Results window of a sky maps search: each results panel uses the table of its map type, or the
 * generic maps table when its maps are of several types. A selected map can be reprojected.
 */
public class ContainerResultsMapsView extends AbstractContainerResultsView {

	private static final long serialVersionUID = -5207794969342127560L;

	/**
	 * Holds the base view component; doReprojectSelectedMap looks only at its first child.
	 */
	private JPanel panelsHolder;

	/**
	 * Creates the window; the caller runs doPostQuery.
	 */
	public ContainerResultsMapsView(final UIPla mainObject, final ResultViewSignature signature, final QueryBean query,
			final ResultWrapper results) {
		super(mainObject, signature, query, results);
	}

	/**
	 * The results panels under a "Reproject" button.
	 */
	@Override
	public Component initViewComponent() {
		// Relies on the base component being a JPanel; any other type throws ClassCastException
		// here.
		panelsHolder = (JPanel) super.initViewComponent();
		final JButton reproject = new JButton("Reproject");
		reproject.setToolTipText("Reproject the selected map onto a region");
		reproject.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				doReprojectSelectedMap();
			}
		});
		final JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(reproject);
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(bar, BorderLayout.NORTH);
		panel.add(panelsHolder, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Docks the reprojection form of the first selected map of the shown panel.
	 */
	public void doReprojectSelectedMap() {
		// An empty holder gives null, which fails every check below and ends at the message
		// dialog.
		Component shown = panelsHolder.getComponentCount() == 0 ? null : panelsHolder.getComponent(0);
		if (shown instanceof JTabbedPane) {
			// When the panels are shown as tabs, the visible panel is the selected tab.
			shown = ((JTabbedPane) shown).getSelectedComponent();
		}
		if (shown instanceof ResultsView && ((ResultsView) shown).getResultContents() != null) {
			// Only the first MapTO among the selected items is used; selected items of other types
			// are skipped.
			for (final ResultBeanItem item : ((ResultsView) shown).getResultContents().getSelectedItems()) {
				if (item instanceof MapTO) {
					// Returning here skips the message that asks the user to select a map.
					getCastedMainObject().dockResultView(new ReprojectionMapView(getCastedMainObject(), (MapTO) item, null));
					return;
				}
			}
		}
		// Reached when there is no ResultsView, it has no contents, or no MapTO is selected.
		JOptionPane.showMessageDialog(this, "Please select the map to reproject.", "Map reprojection", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The table of the map type shared by all the maps of the panel.
	 */
	@Override
	protected AbstractResultContentsView createResultContents(final ResultsView container) {
		Constants.Maps type = null;
		// Tracks the single type shared by all items. For example, FREQUENCY then FREQUENCY keeps
		// FREQUENCY, while FREQUENCY then COMPONENT resets type to null and stops the loop.
		for (final IResultBeanItem item : container.getResults().getResultBeanItems()) {
			final Constants.Maps itemType = PlaUtils.getMapType((ResultBeanItem) item);
			if (type != null && type != itemType) {
				type = null;
				break;
			}
			type = itemType;
		}
		// A null type, which comes from mixed types or no items at all, matches none of these
		// branches.
		if (type == Constants.Maps.FREQUENCY) {
			return new TableFreqMapsResultsView(getCastedMainObject(), container);
		} else if (type == Constants.Maps.COMPONENT) {
			return new TableCompMapsResultsView(getCastedMainObject(), container);
		} else if (type == Constants.Maps.DATES_OBS) {
			return new TableDatesObsMapsResultsView(getCastedMainObject(), container);
		}
		// The generic maps table is used for mixed or empty results, and for any type without a
		// dedicated table.
		return new TableMapsResultsView(getCastedMainObject(), container);
	}

	/**
	 * The maps query with their documents and thumbnails.
	 */
	@Override
	protected ResultBean executeQuery(final QueryBean rerun) throws UIArchiveException {
		// Reruns pass null as the third argument of doGetMaps.
		return ActionHandler.doGetMaps(rerun, getCastedMainObject().getCurrentUser(), null).getResult();
	}
}
