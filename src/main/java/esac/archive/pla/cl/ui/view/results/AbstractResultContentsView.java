package esac.archive.pla.cl.ui.view.results;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.producerconsumer.SimpleBlockingQueue;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.search.AbstractSearchHostView;
import esac.archive.pla.cl.ui.view.tabular.TablePoshEventsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TablePoshStateVectorResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
import esac.archive.pla.common.model.transferobjects.DocumentTO;
import esac.archive.pla.common.model.transferobjects.EventTO;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.transferobjects.SoftwareTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

/**
 * Panel showing one result page (or one basket category) as an ArchiveTable, with header buttons, per-row
 * action cells dispatched by name to the subclass' typed handlers, and the download pipeline.
 */
public abstract class AbstractResultContentsView extends JPanel {

	private static final long serialVersionUID = -1270531553216342671L;
	private static final Logger logger = Utils.getLogger(AbstractResultContentsView.class);

	/** Shared cell constraints. */
	protected static final CellConstraints cc = new CellConstraints();

	protected JButton shoppingSelectedItemsButton;
	protected JButton saveButton;
	protected JButton sendButton;
	protected Map<Long, JComboBox> downloadTypeMap;

	private final UIPla mainObject;
	private final ResultBean results;
	private final ResultsView resultsViewContainer;
	private final List<JButton> headerButtons = new ArrayList<JButton>();
	private Tabular table;
	private boolean sendButtonCreated;
	private ResultBeanItem currentResultBeanItem;
	private PlaProductType currentDownloadLevel;

	/** Panel over a fixed result (basket views); builds itself. */
	public AbstractResultContentsView(UIPla mainObject, ResultBean results) {
		this(mainObject, results, null);
	}

	/** Panel over the current results of a results window; builds itself. */
	public AbstractResultContentsView(UIPla mainObject, ResultsView resultsViewContainer) {
		this(mainObject, null, resultsViewContainer);
	}

	private AbstractResultContentsView(UIPla mainObject, ResultBean results, ResultsView resultsViewContainer) {
		this.mainObject = mainObject;
		this.results = results;
		this.resultsViewContainer = resultsViewContainer;
		initViewComponent();
	}

	/** Creates the table of this view. */
	public abstract Tabular createTable() throws UIArchiveException;

	/** Default layout: the table alone. */
	public void initViewComponent() {
		setLayout(new FormLayout("pref:grow", "top:pref:grow"));
		try {
			setTable(createTable());
			add(getTable().getComponent(), cc.xy(1, 1));
		} catch (UIArchiveException e) {
			logger.error("[AbstractResultContentsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	}

	/** The layout of the results tables: the header (createAuxHeaderTable) above the table. */
	protected void initTableBelowHeader() {
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
		try {
			setTable(createTable());
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			add(createAuxHeaderTable(false), cc.xy(1, 1, "left, center"));
		} catch (UIArchiveException e) {
			logger.error("[" + getClass().getSimpleName() + ".initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	}

	/** The shown results: the container's current results, or the fixed ones. */
	public ResultBean getResults() {
		return resultsViewContainer != null ? resultsViewContainer.getResults() : results;
	}

	/** The results window holding this panel (null for basket views). */
	public ResultsView getResultsViewContainer() {
		return resultsViewContainer;
	}

	/** The main object. */
	public UIPla getMainObject() {
		return mainObject;
	}

	/** The main object (same as getMainObject). */
	public UIPla getCastedMainObject() {
		return mainObject;
	}

	/** The current order of the container's query, or null. */
	public OrderBy getOrderby() {
		QueryBean query = resultsViewContainer == null ? null : resultsViewContainer.getQuery();
		return (query == null || query.getOrderByList() == null || query.getOrderByList().isEmpty()) ? null
				: query.getOrderByList().get(0);
	}

	/** Whether the Shopping column is shown, as the container decides. */
	public Boolean showShoppingButtons() {
		return Boolean.valueOf(resultsViewContainer != null && resultsViewContainer.showShoppingButtons().booleanValue());
	}

	/** Sets the table. */
	public void setTable(Tabular table) {
		this.table = table;
	}

	/** The table. */
	public Tabular getTable() {
		return table;
	}

	/** Registers a header button, managed with the others by updateHeaderTable. */
	public void addHeaderButton(JButton button) {
		if (button != null && !headerButtons.contains(button)) {
			headerButtons.add(button);
		}
	}

	/** Enables the header buttons only when there are results. */
	public void updateHeaderTable() {
		boolean any = getResults() != null && getResults().size() > 0;
		for (JButton button : headerButtons) {
			button.setEnabled(any);
		}
	}

	/** Panel above the table with the result count (rows are selected with the table's check boxes). */
	public Component createSelectionItemsAuxPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
		panel.setOpaque(false);
		int count = getResults() == null ? 0 : getResults().size();
		if (getResults() != null && getResults().getPaginationRB() != null) {
			count = getResults().getPaginationRB().getCountItems().intValue();
		}
		panel.add(ComponentFactory.createItalicLabel(count + " result(s)"));
		return panel;
	}

	/** The selection panel plus a SAMP Send button, unless hidden or already in the table header. */
	public Component createAuxHeaderTable(boolean hideSendButton) {
		JPanel panel = (JPanel) createSelectionItemsAuxPanel();
		if (!hideSendButton && !sendButtonCreated) {
			JButton send = createSendButton();
			send.setEnabled(getResults() != null && getResults().size() > 0);
			panel.add(send);
		}
		return panel;
	}

	/** Row selection callback of the ArchiveTable of basket views; selected rows are read when an action runs. */
	public void doSelectRows(ActionEvent e, ArchiveTable source) {
	}

	/** The result items of the selected rows, in row order. */
	protected List<ResultBeanItem> getSelectedItems() {
		List<ResultBeanItem> items = new ArrayList<ResultBeanItem>();
		if (table instanceof ArchiveTable && getResults() != null) {
			for (Integer row : ((ArchiveTable) table).getSelectedRows()) {
				IResultBeanItem item = getResults().getResultBeanItems().get(row.intValue());
				if (item instanceof ResultBeanItem) {
					items.add((ResultBeanItem) item);
				}
			}
		}
		return items;
	}

	/** Header button that exports all results (or the selected rows) to a file. */
	public JButton createSaveButton() {
		return createButton("save.png", "Save", "Save results to a file", "doSaveResults", ActionListener.class, null);
	}

	/** Header button that sends the selected results to a SAMP application. */
	public JButton createSendButton() {
		sendButtonCreated = true;
		return createButton("send.png", "Send", "Send selected results to...", "doSendSelectedResults", MouseListener.class, null);
	}

	/** Header button that adds the selected rows to the shopping basket. */
	public JButton createShoppingSelectedButton() {
		return createButton("shopping.png", "Shop", "Add selected items to the shopping basket", "addSelectedToShoppingList",
				ActionListener.class, null);
	}

	/** Header button that removes every item of this basket tab. */
	public JButton createRemoveSelectedShoppingItemsButton(String category) {
		return createButton("remove.png", "Remove all", "Remove all " + category + " from the shopping basket",
				"removeAllFromShoppingBasket", ActionListener.class, new Object[] { category });
	}

	/** Header button that opens the download level menu (subclass handler setDownloadType(MouseEvent)). */
	public JButton createDownloadTypeButton() {
		return createButton("download_type.png", "Type", "Set the download level of all rows", "setDownloadType",
				MouseListener.class, null);
	}

	/** Row button: addToShoppingList(ActionEvent, item). */
	public JButton createShoppingButton(ResultBeanItem item) {
		return createButton("shopping.png", "Shop", "Add to the shopping basket", "addToShoppingList", ActionListener.class,
				new Object[] { item });
	}

	/** Row button: doDirectDownloadData(ActionEvent, item). */
	public JButton createDownloadButton(ResultBeanItem item) {
		return createButton("download.png", "Download", "Download", "doDirectDownloadData", ActionListener.class,
				new Object[] { item });
	}

	/** Row button opening the level menu: doMouseDirectDownloadData(MouseEvent, item). */
	public JButton createDownloadMouseButton(ResultBeanItem item) {
		return createButton("download.png", "Download", "Download...", "doMouseDirectDownloadData", MouseListener.class,
				new Object[] { item });
	}

	/** Row button: removeItemFromShoppingBasket(ActionEvent, item). */
	public JButton createRemoveShoppingItemButton(ResultBeanItem item) {
		return createButton("remove.png", "Remove", "Remove from the shopping basket", "removeItemFromShoppingBasket",
				ActionListener.class, new Object[] { item });
	}

	/** Row button: doGetStateVectorData(ActionEvent, event). */
	public JButton createGetStateVectorButton(EventTO event) {
		return createButton("state_vector.png", "SV", "Get the state vectors of the event", "doGetStateVectorData",
				ActionListener.class, new Object[] { event });
	}

	/** Row button: doGetEvents(ActionEvent, item). */
	public JButton createGetEventsButton(ResultBeanItem item) {
		return createButton("events.png", "Events", "Get the events of the pointing", "doGetEvents", ActionListener.class,
				new Object[] { item });
	}

	/** One menu entry per level, plus the extra one, each calling doDirectDownloadData(ActionEvent, item, level). */
	public List<JMenuItem> createDownloadMenuItems(ResultBeanItem item, PlaProductType[] levels, PlaProductType extra) {
		List<PlaProductType> all = new ArrayList<PlaProductType>(Arrays.asList(levels));
		if (extra != null) {
			all.add(extra);
		}
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		for (PlaProductType level : all) {
			JMenuItem menuItem = new JMenuItem(level.toString());
			menuItem.addActionListener((ActionListener) ProxyListener.makeProxy(this, "doDirectDownloadData", ActionListener.class,
					new Object[] { item, level }));
			items.add(menuItem);
		}
		return items;
	}

	/** Thumbnails of the item's postcards, or null when it has none. */
	public Component createThumbnailsPanel(ResultBeanItem item, boolean large) {
		List<String> postcards;
		try {
			postcards = ActionHandler.doRetrievePostcards(item, getCastedMainObject().getCurrentUser()).getPostcards();
		} catch (Exception e) {
			logger.warn("[AbstractResultContentsView.createThumbnailsPanel] No postcards: " + e.getMessage());
			return null;
		}
		if (postcards == null || postcards.isEmpty()) {
			return null;
		}
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		for (final String postcard : postcards) {
			JLabel thumbnail = new JLabel();
			try {
				ImageIcon icon = new ImageIcon(new URL(postcard));
				thumbnail.setIcon(new ImageIcon(icon.getImage().getScaledInstance(-1, large ? 120 : 60, java.awt.Image.SCALE_SMOOTH)));
			} catch (Exception e) {
				thumbnail.setText(postcard.substring(postcard.lastIndexOf('/') + 1));
			}
			thumbnail.setToolTipText(postcard);
			panel.add(thumbnail);
		}
		return panel;
	}

	/** A button calling this.method(listener arguments, args) by name; mouse handlers get the press only. */
	protected JButton createButton(String image, String text, String toolTip, String method, Class<?> listener, Object[] args) {
		ImageIcon icon = PlaUtils.readImageIcon(image);
		JButton button = icon == null ? new JButton(text) : new JButton(icon);
		button.setToolTipText(toolTip);
		if (listener == ActionListener.class) {
			button.addActionListener((ActionListener) ProxyListener.makeProxy(this, method, ActionListener.class, args));
		} else {
			final MouseListener proxy = (MouseListener) ProxyListener.makeProxy(this, method, MouseListener.class, args);
			button.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (e.getComponent().isEnabled()) {
						proxy.mousePressed(e);
					}
				}
			});
		}
		return button;
	}

	/** The item being downloaded. */
	public ResultBeanItem getCurrentResultBeanItem() {
		return currentResultBeanItem;
	}

	/** The download level (stays set for later downloads). */
	public PlaProductType getCurrentDownloadLevel() {
		return currentDownloadLevel;
	}

	/** Sets the download level. */
	public void setCurrentDownloadLevel(PlaProductType level) {
		this.currentDownloadLevel = level;
	}

	/** The retrieval of the current item at the current level (see createDefaultRetrievalElement). */
	protected RetrievalElement createRetrievalElement() {
		return createDefaultRetrievalElement(getCurrentResultBeanItem(), getCurrentDownloadLevel());
	}

	/** The retrieval of a product by its oid, at the level or, when null, the product's own level. */
	public static RetrievalElement createDefaultRetrievalElement(ResultBeanItem item, PlaProductType level) {
		PLAModel model = PLAModel.getInstance();
		if (item instanceof MapTO) {
			return element(((MapTO) item).getMapOid(), level, PlaProductType.MAP, model.MAP.MAP_OID);
		} else if (item instanceof CosmologyTO) {
			return element(((CosmologyTO) item).getCosmologyOid(), level, PlaProductType.COSMO, model.COSMOLOGY.COSMOLOGY_OID);
		} else if (item instanceof DocumentMapTO) {
			return element(((DocumentTO) item).getDocumentOid(), level, PlaProductType.DOCUMENT, model.DOCUMENT_MAP.DOCUMENT_OID);
		} else if (item instanceof DocumentSourceListTO) {
			return element(((DocumentTO) item).getDocumentOid(), level, PlaProductType.DOCUMENT, model.DOCUMENT_SOURCE_LIST.DOCUMENT_OID);
		} else if (item instanceof DocumentTO) {
			return element(((DocumentTO) item).getDocumentOid(), level, PlaProductType.DOCUMENT, model.DOCUMENT_COSMOLOGY.DOCUMENT_OID);
		} else if (item instanceof FileTO) {
			return element(((FileTO) item).getFileOid(), level, PlaProductType.GENERIC_FILE, model.FILE.FILE_OID);
		} else if (item instanceof AncillaryDataTO) {
			return element(((AncillaryDataTO) item).getAncillaryDataOid(), level, PlaProductType.ANC_DATA,
					model.ANCILLARY_DATA.ANCILLARY_DATA_OID);
		} else if (item instanceof SoftwareTO) {
			return element(((SoftwareTO) item).getSoftwareOid(), level, PlaProductType.SW_FILE, model.SOFTWARE.SOFTWARE_OID);
		} else if (item instanceof OperationalFileTO) {
			return element(((OperationalFileTO) item).getOperationalFileOid(), level, PlaProductType.OP_FILE,
					model.OPERATIONAL_FILE.OPERATIONAL_FILE_OID);
		} else if (item instanceof TimelineTO) {
			return element(((TimelineTO) item).getTimelineOid(), level, PlaProductType.TIMELINE, model.TIMELINE.TIMELINE_OID);
		}
		throw new IllegalStateException("[AbstractResultContentsView.createDefaultRetrievalElement] No retrieval for " + item);
	}

	private static RetrievalElement element(Long oid, PlaProductType level, PlaProductType productLevel, Attribute oidAttr) {
		return RetrievalBeanFactory.createRetrievalElement(oid, level == null ? productLevel : level, oidAttr);
	}

	/** Menu entries of the download button (none by default). */
	protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem item) {
		return new ArrayList<JMenuItem>();
	}

	/** Retrieves the item's data URL off the EDT, then asks for a file and docks the download view. */
	public void doDirectDownloadData(final ResultBeanItem item) {
		final UIPla main = getCastedMainObject();
		final RetrievalBean retrievalBean = new RetrievalBean();
		try {
			currentResultBeanItem = item;
			retrievalBean.addRetrievalElement(createRetrievalElement());
		} catch (RuntimeException e) {
			logger.error("[AbstractResultContentsView.doDirectDownloadData] Cannot build the retrieval", e);
			PlaViewUtils.showError(new UIArchiveException(e, "unexpected.error"), "Retrieval Data", main.getAssociatedFrame());
			return;
		}
		PlaUtils.assignTaskToThreadPool(new SwingWorker(main.getGlobalComponents()) {
			private String url;

			@Override
			public void work() throws UIArchiveException {
				url = ActionHandler.doRetrieveData(retrievalBean, main.getCurrentUser());
			}

			@Override
			public void update() {
				showDownload(url, item);
			}

			@Override
			public void showError(Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Retrieval Data", main.getAssociatedFrame());
			}
		}, main.getAssociatedFrame(), "Retrieval Data");
	}

	private void showDownload(String location, ResultBeanItem item) {
		UIPla main = getCastedMainObject();
		try {
			URL url = new URL(location);
			String fileName = PlaUtils.getExtendedFileName(url);
			List<MessageSenderMenu> menus = null;
			if (fileName.toLowerCase().matches(".*\\.fits?(\\.gz)?$")) {
				menus = new ArrayList<MessageSenderMenu>();
				menus.add(PlaViewUtils.createSendFitsFilesMessageMenu(main, new ArrayList<Object>(Arrays.asList(location)),
						item instanceof MapTO, "Send file to"));
			}
			View download = PlaUtils.createDataDownloaderGUI(url, main.getCurrentUser(), new File(fileName), main,
					resultsViewContainer, menus, Boolean.valueOf(menus == null));
			if (download != null) {
				main.dockResultView(download);
			}
		} catch (Exception e) {
			logger.error("[AbstractResultContentsView.showDownload] Cannot download " + location, e);
			PlaViewUtils.showError(new UIArchiveException(e, "unexpected.error"), "Retrieval Data", main.getAssociatedFrame());
		}
	}

	/** Shows the download level menu of the item. */
	public void doMouseDirectDownloadData(MouseEvent e, ResultBeanItem item) {
		JPopupMenu popup = new JPopupMenu();
		for (JMenuItem menuItem : getDownloadMenuItems(item)) {
			popup.add(menuItem);
		}
		if (popup.getComponentCount() > 0) {
			popup.show(e.getComponent(), e.getX(), e.getY());
		} else {
			doDirectDownloadData(item);
		}
	}

	/** Row handler for any item type. */
	public void doDirectDownloadData(ActionEvent e, ResultBeanItem item) {
		doDirectDownloadData(item);
	}

	/** Menu handler: downloads at the given level, which stays set. */
	public void doDirectDownloadData(ActionEvent e, ResultBeanItem item, PlaProductType level) {
		setCurrentDownloadLevel(level);
		doDirectDownloadData(item);
	}

	/** A combo of the levels for the oid, kept in the download type map. */
	protected JComboBox createDownloadCombo(Long oid, PlaProductType[] types) {
		if (getDownloadTypeMap() == null) {
			setDownloadTypeMap(new HashMap<Long, JComboBox>());
		}
		if (getDownloadTypeMap().get(oid) == null) {
			getDownloadTypeMap().put(oid, ComponentFactory.createComboBox(new SelectionInList(Arrays.asList(types))));
		}
		return getDownloadTypeMap().get(oid);
	}

	/** The download level combos by oid (may be null). */
	public Map<Long, JComboBox> getDownloadTypeMap() {
		return downloadTypeMap;
	}

	/** Sets the download level combos. */
	protected void setDownloadTypeMap(Map<Long, JComboBox> map) {
		this.downloadTypeMap = map;
	}

	/** Sets every combo to the level. */
	public void updateDownloadType(PlaProductType type) {
		if (getDownloadTypeMap() != null) {
			for (JComboBox combo : getDownloadTypeMap().values()) {
				combo.setSelectedItem(type);
			}
		}
	}

	/** The level chosen for the oid, else the current download level. */
	public PlaProductType getDownloadType(Long oid) {
		JComboBox combo = getDownloadTypeMap() == null ? null : getDownloadTypeMap().get(oid);
		return combo != null ? (PlaProductType) combo.getSelectedItem() : getCurrentDownloadLevel();
	}

	/** Adds the item to the shopping basket. */
	public void addToShoppingList(ResultBeanItem item) {
		getCastedMainObject().doShopping(item);
	}

	/** Row handler for any item type. */
	public void addToShoppingList(ActionEvent e, ResultBeanItem item) {
		addToShoppingList(item);
	}

	/** Header handler: adds the selected rows to the basket. */
	public void addSelectedToShoppingList(ActionEvent e) {
		List<ResultBeanItem> selected = getSelectedItems();
		if (selected.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Please select the rows to add.", "Shopping basket", JOptionPane.INFORMATION_MESSAGE);
		}
		for (ResultBeanItem item : selected) {
			addToShoppingList(item);
		}
	}

	/** Row handler of basket tabs for any item type. */
	public void removeItemFromShoppingBasket(ActionEvent e, ResultBeanItem item) {
		getCastedMainObject().undoShopping(item, true);
	}

	/** Header handler of basket tabs: removes every item of this tab after confirmation. */
	public void removeAllFromShoppingBasket(ActionEvent e, String category) {
		if (getResults() == null || JOptionPane.showConfirmDialog(this, "Remove all " + category + " from the shopping basket?",
				"Shopping basket", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		List<IResultBeanItem> items = new ArrayList<IResultBeanItem>(getResults().getResultBeanItems());
		for (int i = 0; i < items.size(); i++) {
			getCastedMainObject().undoShopping((ResultBeanItem) items.get(i), i == items.size() - 1);
		}
	}

	/** Header handler: writes the selected rows, or all pages of the query, to a chosen VOTable file. */
	public void doSaveResults(ActionEvent e) {
		final UIPla main = getCastedMainObject();
		final File file = PlaUtils.getFileChosen(new File("results.vot"), main.getAssociatedFrame());
		if (file == null) {
			return;
		}
		final List<ResultBeanItem> selected = getSelectedItems();
		final QueryBean query = resultsViewContainer == null ? null : resultsViewContainer.getQuery();
		PlaUtils.assignTaskToThreadPool(new SwingWorker(main.getGlobalComponents()) {
			@Override
			public void work() throws UIArchiveException {
				SimpleBlockingQueue<ResultBean> queue = new SimpleBlockingQueue<ResultBean>(10);
				try {
					ResultsFileWriter writer = new ResultsFileWriter(queue, file);
					if (!selected.isEmpty() || query == null) {
						queue.put(selected.isEmpty() ? getResults() : PlaUtils.convertToResultBean(new LinkedHashSet<ResultBeanItem>(selected)));
						queue.close();
						PlaUtils.saveSelectedResults(writer, true);
					} else {
						PlaUtils.saveResults(ResultsView.copyQuery(query, null), main.getCurrentUser(), queue, writer, true);
					}
					writer.checkWritten();
				} catch (UIArchiveException ex) {
					throw ex;
				} catch (Exception ex) {
					throw new UIArchiveException(ex, "unexpected.error");
				}
			}

			@Override
			public void update() {
				JOptionPane.showMessageDialog(main.getAssociatedFrame(), "Results saved to " + file.getAbsolutePath(), "Save results",
						JOptionPane.INFORMATION_MESSAGE);
			}

			@Override
			public void showError(Exception ex) {
				PlaUtils.showErrorLogInConsole(logger, ex);
				PlaViewUtils.showError(ex, "Save results", main.getAssociatedFrame());
			}
		}, main.getAssociatedFrame(), "Save results");
	}

	/** Send button handler: sends the selected rows (all when none) as a table. */
	public void doSendSelectedResults(MouseEvent e) {
		doSendSelectedResultsData(e, getResultsViewContainer());
	}

	/** Shows a SAMP menu that sends the selected rows (all when none) as a VOTable. */
	public void doSendSelectedResultsData(MouseEvent e, ResultsView container) {
		showSendMenu(e, false, false);
	}

	/** Shows a SAMP menu that sends the selected rows as a VOTable and their files (image or table FITS). */
	public void doSendSelectedResultsDataAndFile(MouseEvent e, ResultsView container, boolean image) {
		showSendMenu(e, true, image);
	}

	private void showSendMenu(MouseEvent e, boolean withFiles, boolean image) {
		List<ResultBeanItem> selected = getSelectedItems();
		if (selected.isEmpty() && getResults() != null) {
			for (IResultBeanItem item : getResults().getResultBeanItems()) {
				selected.add((ResultBeanItem) item);
			}
		}
		if (selected.isEmpty()) {
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		try {
			File voTable = File.createTempFile("pla_results_" + new Date().getTime(), ".vot");
			voTable.deleteOnExit();
			ResultsFileWriter.writeTable(voTable, PlaUtils.convertToResultBean(new LinkedHashSet<ResultBeanItem>(selected)));
			PlaUtils.refreshSampMenu(PlaViewUtils.createSendMessageMenu(getCastedMainObject(), "table.load.votable",
					new ArrayList<Object>(Arrays.asList(voTable.toURI().toURL().toString())), "Send table to"), popup);
		} catch (Exception ex) {
			logger.error("[AbstractResultContentsView.showSendMenu] Cannot write the table", ex);
		}
		if (withFiles) {
			popup.addSeparator();
			PlaUtils.refreshSampMenu(PlaViewUtils.createSendFitsFilesMessageMenu(getCastedMainObject(), new ArrayList<Object>(selected),
					image, "Send files to"), popup);
		}
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/** Shows the state vectors of the rings overlapping the event's time span. */
	public void doGetStateVectorData(EventTO event) {
		PLAModel model = PLAModel.getInstance();
		QueryBean query = createTimeSpanQuery(model.STATE_VECTOR, event.getStartTimeUtc(), event.getEndTimeUtc(),
				model.RING.START_TIME_UTC, model.RING.END_TIME_UTC, model.OD.OD_NUMBER, model.RING.PREF, model.RING.START_TIME_UTC,
				model.RING.END_TIME_UTC);
		runPoshQuery(query, "State vectors", false);
	}

	/** Shows the events overlapping the time span of the pointing (ring) row. */
	public void doGetEvents(ResultBeanItem ring) {
		PLAModel model = PLAModel.getInstance();
		QueryBean query = createTimeSpanQuery(model.EVENT, (Date) ring.getAttribute(model.RING.START_TIME_UTC),
				(Date) ring.getAttribute(model.RING.END_TIME_UTC), model.EVENT.START_TIME_UTC, model.EVENT.END_TIME_UTC);
		runPoshQuery(query, "POSH events", true);
	}

	private void runPoshQuery(final QueryBean query, final String name, final boolean events) {
		final UIPla main = getCastedMainObject();
		query.setPaginationQB(new PaginationQB(Integer.valueOf(Constants.DEFAULT_PAGE_NUMBER), main.getPageSize()));
		PlaUtils.assignTaskToThreadPool(new SwingWorker(main.getGlobalComponents()) {
			private ResultBean result;

			@Override
			public void work() throws UIArchiveException {
				result = executePoshQuery(query, events, main);
			}

			@Override
			public void update() {
				ResultsView view = new ResultsView(main, new ResultViewSignature(name, main.getResultsViewId(name)), query, result) {
					private static final long serialVersionUID = 1L;

					@Override
					protected AbstractResultContentsView createResultContents() {
						return events ? new TablePoshEventsResultsView(main, this) : new TablePoshStateVectorResultsView(main, this);
					}

					@Override
					protected ResultBean executeQuery(QueryBean rerun) throws UIArchiveException {
						return executePoshQuery(rerun, events, main);
					}
				};
				view.doPostQuery();
			}

			@Override
			public void showError(Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Search query", main.getAssociatedFrame());
			}
		}, main.getAssociatedFrame(), "Perform query");
	}

	/** A query of the entity (plus extra columns) whose [startAttr, endAttr] span overlaps [start, end]. */
	private static QueryBean createTimeSpanQuery(IEntity entity, Date start, Date end, Attribute startAttr, Attribute endAttr,
			Attribute... columns) {
		List<SelectionItem> selection = new ArrayList<SelectionItem>();
		selection.add(EntityItem.wrapEntity(entity));
		for (Attribute column : columns) {
			selection.add(AttributeItem.wrapAttribute(column));
		}
		QueryBean query = new QueryBean();
		query.setSelectionItems(selection);
		query.setSearchFilter(QueryBeanFactory.createTimeOverlapCondition(startAttr, endAttr, start, end));
		query.setOrderByList(new ArrayList<OrderBy>(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(startAttr)))));
		return query;
	}

	/** Runs an events query (with its OD data) or a plain query; an empty result is an error. */
	private static ResultBean executePoshQuery(QueryBean query, boolean events, UIPla main) throws UIArchiveException {
		return AbstractSearchHostView.checkNotEmpty(events ? ActionHandler.doGetEvents(query, main.getCurrentUser())
				: ActionHandler.doExecuteQuery(query, true, null, main.getCurrentUser()));
	}
}
