/*
 * Keeps a shopping basket of result items grouped by a category string and shows one tab per
 * category, rebuilt by refresh after every add or remove. An item counts as already in the basket
 * when its default retrieval element has an equal hashtable, so two different objects for the same
 * product are kept once. Map download-level combo boxes are stored per category bean through
 * setDownloadTypeMap and read back at checkout to choose each map's level. Checkout shows an
 * overview inside a confirmation dialog, builds a single retrieval bean from all items, sends it
 * on a worker and then empties the basket and its combos.
 */
package esac.archive.pla.cl.ui.view.shopping;

import com.jgoodies.forms.factories.ButtonBarFactory;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.SoftwareTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * The "Shopping Basket" window: the basket's items by category (PlaUtils.getItemType), one tab each, and the
 * checkout, which orders every item (maps at their chosen download level) through the service.
 */
public class ShoppingBasketView extends AbstractView {

	private static final long serialVersionUID = 3051742372315424417L;
	private static final Logger logger = Utils.getLogger(ShoppingBasketView.class);

	/**
	 * Category name to its items; the LinkedHashMap keeps categories in the order they were first
	 * added, which is also the order of the tabs and of the order elements at checkout.
	 */
	private Map<String, ResultBean> basket;
	/**
	 * Keyed by the ResultBean object itself rather than by equals, so the combos belong to one
	 * category bean; the entry is dropped when that category empties and all entries are cleared
	 * after checkout.
	 */
	private Map<ResultBean, Map<Long, JComboBox>> downloadTypeMaps;
	private JTabbedPane tabs;
	private JButton checkOutButton;

	/** Creates the empty basket window. */
	public ShoppingBasketView(UIPla mainObject) {
		super(mainObject, "Shopping Basket", false);
		basket = new LinkedHashMap<String, ResultBean>();
		downloadTypeMaps = new IdentityHashMap<ResultBean, Map<Long, JComboBox>>();
		// refresh dereferences tabs and checkOutButton, which are assigned only in
		// initViewComponent, so the view has to be built before the first refresh.
		buildView();
		// With the basket still empty this shows no tabs and disables the checkout button.
		refresh();
	}

	/** The tabs and the checkout button. */
	public Component initViewComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		tabs = new JTabbedPane();
		checkOutButton = new JButton("Check out");
		checkOutButton.setToolTipText("Order all the items of the shopping basket");
		checkOutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCheckOut();
			}
		});
		panel.add(tabs, BorderLayout.CENTER);
		panel.add(ButtonBarFactory.buildRightAlignedBar(checkOutButton), BorderLayout.SOUTH);
		return panel;
	}

	/** The main object. */
	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	/** The download level combos of the maps tab showing these results (null until stored). */
	public Map<Long, JComboBox> getDownloadTypeMap(ResultBean results) {
		return downloadTypeMaps.get(results);
	}

	/** Stores the download level combos of the maps tab showing these results. */
	public void setDownloadTypeMap(ResultBean results, Map<Long, JComboBox> map) {
		downloadTypeMaps.put(results, map);
	}

	/** Adds the item to its category (once) and redraws the basket. */
	public void addItem(ResultBeanItem item) {
		// The category string also chooses the tab class in createTab and the overview class in
		// createOverview, so it must match their literals to get a dedicated view.
		String category = PlaUtils.getItemType(item);
		if (!basket.containsKey(category)) {
			basket.put(category, new ResultBean());
		}
		ResultBean items = basket.get(category);
		// Adding the same product again leaves a single copy, but the basket is still redrawn.
		if (indexOf(items, item) < 0) {
			items.addItem(item);
		}
		refresh();
	}

	/** Removes the item; an emptied category disappears. The basket is redrawn if refresh is set. */
	public void removeItem(ResultBeanItem item, boolean refresh) {
		// The category is derived again from the item; when it is absent, items is null, index
		// stays -1 and nothing is removed.
		ResultBean items = basket.get(PlaUtils.getItemType(item));
		int index = items == null ? -1 : indexOf(items, item);
		if (index >= 0) {
			items.getResultBeanItems().remove(index);
			// When the last item goes, the category and its stored combos are dropped, so a
			// category added again later starts with a new bean and no stale combos.
			if (items.size() == 0) {
				basket.remove(PlaUtils.getItemType(item));
				downloadTypeMaps.remove(items);
			}
		}
		// Passing false lets a caller remove several items and redraw only once at the end.
		if (refresh) {
			refresh();
		}
	}

	/** Position of the same product (same retrieval) in the items, or -1. */
	private static int indexOf(ResultBean items, ResultBeanItem item) {
		// The key is built with a null level, so the chosen map level plays no part in the
		// comparison; the scan is linear over the category's items.
		Object key = AbstractResultContentsView.createDefaultRetrievalElement(item, null).getHashtable();
		for (int i = 0; i < items.size(); i++) {
			if (key.equals(AbstractResultContentsView.createDefaultRetrievalElement((ResultBeanItem) items.getResultBeanItems().get(i), null)
					.getHashtable())) {
				return i;
			}
		}
		return -1;
	}

	/** Rebuilds one tab per category, keeping the selected tab. */
	public void refresh() {
		// The selected title is saved because removeAll discards the selection; getSelectedIndex
		// is -1 when there are no tabs.
		String selected = tabs.getSelectedIndex() < 0 ? null : tabs.getTitleAt(tabs.getSelectedIndex());
		tabs.removeAll();
		for (Map.Entry<String, ResultBean> category : basket.entrySet()) {
			// Each refresh constructs new tab views, so anything held only inside the old tab
			// components is discarded.
			tabs.addTab(category.getKey(), new JScrollPane(createTab(category.getKey(), category.getValue())));
		}
		// The previous tab is reselected only when its category still exists; otherwise the pane
		// keeps the selection it made itself while the tabs were added.
		if (selected != null && tabs.indexOfTab(selected) >= 0) {
			tabs.setSelectedIndex(tabs.indexOfTab(selected));
		}
		checkOutButton.setEnabled(!basket.isEmpty());
		revalidate();
		repaint();
	}

	private Component createTab(String category, final ResultBean items) {
		UIPla main = getCastedMainObject();
		// Only the maps tab receives this view, which is how its combos can reach
		// setDownloadTypeMap.
		if ("Maps".equals(category)) {
			return new ShoppingMapsView(main, items, this);
		} else if ("Operational files".equals(category)) {
			return new ShoppingOpFilesView(main, items);
		} else if ("Documents".equals(category)) {
			return new ShoppingDocumentsView(main, items);
		} else if ("Supplementary data".equals(category)) {
			return new ShoppingFilesView(main, items);
		} else if ("Cosmology products".equals(category)) {
			return new ShoppingCosmoProductsView(main, items);
		}
		// Every other category, for example "Ancillary data", gets the generic file table with
		// remove buttons.
		return new FilesTab(main, items, category);
	}

	/** Asks for confirmation over the overview of the basket, then orders its items. */
	private void doCheckOut() {
		final UIPla main = getCastedMainObject();
		JTabbedPane overview = new JTabbedPane();
		final RetrievalBean order = new RetrievalBean();
		// Overview tabs and order elements are built in the same pass before the dialog opens, so
		// the map levels are read from the combos as they are when the user presses Check out.
		for (Map.Entry<String, ResultBean> category : basket.entrySet()) {
			overview.addTab(category.getKey(), new JScrollPane(createOverview(category.getKey(), category.getValue())));
			for (IResultBeanItem item : category.getValue().getResultBeanItems()) {
				order.addRetrievalElement(createElement(category.getValue(), (ResultBeanItem) item));
			}
		}
		// A fixed preferred size keeps the dialog from growing with the number of items.
		overview.setPreferredSize(new java.awt.Dimension(400, 250));
		// Any answer other than OK, including closing the dialog, returns without ordering
		// anything.
		if (JOptionPane.showConfirmDialog(main.getAssociatedFrame(), overview, "Check out the shopping basket",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		PlaUtils.assignTaskToThreadPool(new SwingWorker(main.getGlobalComponents(), this) {
			private String answer;

			@Override
			public void init() {
				super.defaultInit(null, new Component[] { checkOutButton });
			}

			@Override
			public void finish() {
				super.defaultFinish(null, null);
				// The button state is recomputed from the basket, so it stays disabled once update
				// has emptied the basket.
				checkOutButton.setEnabled(!basket.isEmpty());
			}

			@Override
			public void work() throws UIArchiveException {
				// The service's text answer is kept in a field so that update can show it to the
				// user.
				answer = ActionHandler.doShoppingBasketCheckOut(order, main.getCurrentUser());
			}

			@Override
			public void update() {
				// The basket and the stored combos are cleared only here, after the order call has
				// returned its answer.
				basket.clear();
				downloadTypeMaps.clear();
				refresh();
				JOptionPane.showMessageDialog(main.getAssociatedFrame(), answer, "Shopping basket", JOptionPane.INFORMATION_MESSAGE);
			}

			@Override
			public void showError(Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Shopping basket check out", main.getAssociatedFrame());
			}
		}, main.getAssociatedFrame(), "Shopping basket check out");
	}

	/** The retrieval of a basket item; maps at the level chosen in their combo (MAP by default). */
	private RetrievalElement createElement(ResultBean items, ResultBeanItem item) {
		PlaProductType level = null;
		Map<Long, JComboBox> combos = downloadTypeMaps.get(items);
		// A level is taken only for a MapTO whose category bean has stored combos that include one
		// for this map's oid; in every other case level stays null.
		if (item instanceof MapTO && combos != null && combos.get(((MapTO) item).getMapOid()) != null) {
			// The cast assumes the combo items are PlaProductType values.
			level = (PlaProductType) combos.get(((MapTO) item).getMapOid()).getSelectedItem();
		}
		return AbstractResultContentsView.createDefaultRetrievalElement(item, level);
	}

	private Component createOverview(String category, ResultBean items) {
		UIPla main = getCastedMainObject();
		if ("Maps".equals(category)) {
			return new ShoppingOverviewMapsView(main, items);
		} else if ("Operational files".equals(category)) {
			return new ShoppingOverviewOpFilesView(main, items);
		} else if ("Documents".equals(category)) {
			return new ShoppingOverviewDocumentsView(main, items);
		} else if ("Supplementary data".equals(category)) {
			return new ShoppingOverviewFilesView(main, items);
		} else if ("Cosmology products".equals(category)) {
			return new ShoppingOverviewCosmoProductsView(main, items);
		} else if ("Ancillary data".equals(category)) {
			return new ShoppingOverviewAncillaryDataView(main, items);
		}
		// A null category builds the file table without remove buttons.
		return new FilesTab(main, items, null);
	}

	/**
	 * Basket tab (or, without category, overview) of ancillary data, timelines and software files: file id
	 * and size. The base constructor builds the overview; a category rebuilds it with remove buttons.
	 */
	private static class FilesTab extends AbstractResultContentsView {

		private static final long serialVersionUID = 1L;
		/**
		 * Null in overview mode; when set, it turns on the remove column and is passed to the
		 * remove buttons.
		 */
		private String category;

		FilesTab(UIPla main, ResultBean items, String category) {
			super(main, items);
			this.category = category;
			if (category != null) {
				removeAll();
				initViewComponent();
				updateHeaderTable();
			}
		}

		@Override
		public Tabular createTable() throws UIArchiveException {
			List<TableHeaderModel> titles = new LinkedList<TableHeaderModel>();
			if (category != null) {
				// The header button removes the selected items of this category; it is registered
				// as a header button like the other tables' header buttons.
				JButton removeAll = createRemoveSelectedShoppingItemsButton(category);
				titles.add(new TableHeaderModel("Remove all", removeAll));
				addHeaderButton(removeAll);
			}
			titles.add(new TableHeaderModel("File ID", 160));
			titles.add(new TableHeaderModel("Size", 60));
			List<List<Object>> rows = new ArrayList<List<Object>>();
			for (IResultBeanItem rbItem : getResults().getResultBeanItems()) {
				List<Object> row = new ArrayList<Object>();
				if (category != null) {
					row.add(createRemoveShoppingItemButton((ResultBeanItem) rbItem));
				}
				// An item of any other type produces a row with no file id and no size.
				if (rbItem instanceof AncillaryDataTO) {
					row.add(((AncillaryDataTO) rbItem).getFileId());
					row.add(PlaUtils.formatSize(((AncillaryDataTO) rbItem).getSize()));
				} else if (rbItem instanceof TimelineTO) {
					row.add(((TimelineTO) rbItem).getFileId());
					row.add(PlaUtils.formatSize(((TimelineTO) rbItem).getSize()));
				} else if (rbItem instanceof SoftwareTO) {
					row.add(((SoftwareTO) rbItem).getFileId());
					row.add(PlaUtils.formatSize(((SoftwareTO) rbItem).getSize()));
				}
				rows.add(row);
			}
			// In basket mode the view itself is passed to the table; in overview mode null is
			// passed.
			return new ArchiveTable(titles, rows, category == null ? null : this, Boolean.FALSE);
		}
	}
}
