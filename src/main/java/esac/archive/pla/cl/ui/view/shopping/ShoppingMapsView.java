/*
 * Shows the maps in the shopping basket as a table whose rows also offer a per-map download-type
 * combo. Unlike the other basket views, the table is built in postDraw, which the constructor
 * calls after parentView is stored. This order is needed because filling the rows goes through
 * createDownloadCombo and getDownloadTypeMap, which both read from parentView. The combos live in
 * a map keyed by map oid, which the ShoppingBasketView keeps per result set. setDownloadType opens
 * a popup whose entries call updateDownloadType to set every combo at once, and getDownloadType
 * reads one combo's choice back.
 */
package esac.archive.pla.cl.ui.view.shopping;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public class ShoppingMapsView extends AbstractResultContentsView {

	private static final long serialVersionUID = -5542991068621092146L;
	private static final Logger logger = Utils.getLogger(ShoppingMapsView.class);
	
	/**
	 * Keeps the download-type map for this view's results; every read and write of that map goes
	 * through it, so it must be set before the table is built.
	 */
	private ShoppingBasketView parentView;
	
	public ShoppingMapsView(UIPla mainObject, ResultBean results, ShoppingBasketView parentView) {
		super(mainObject, results);
		this.parentView = parentView;
		// The order matters here: parentView is assigned first because building the rows reads the
		// combo map through it, and the header refresh comes after the table exists.
		this.postDraw();
		this.updateHeaderTable();
	}
	
	/**
	 * This only sets the layout; the table and the selection panel are added afterwards by
	 * postDraw.
	 */
	@Override
	public void initViewComponent() {
		// Table with results
		this.setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
	}
	
	private void postDraw() {
		try {
			this.setTable(createTable());
			this.add(this.getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			this.add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));
		}catch(final UIArchiveException e) {
			// If the build fails, no table is added; the error is logged and then shown in a
			// dialog on the main frame.
			ShoppingMapsView.logger.error("[ShoppingMapsView.initViewComponent] Exception building panel contents: ",e);
			PlaViewUtils.showError(e, "Building panel contents", this.getMainObject().getAssociatedFrame());
		}		
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		return new ArchiveTable(createTitleMap(), createSchematicData(), this, null);	
	}

	private List<TableHeaderModel> createTitleMap() {
		//Title
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		JButton removeSelectedButton;
		titleMap.add(new TableHeaderModel("Remove all",removeSelectedButton=createRemoveSelectedShoppingItemsButton("Maps")));
		// The second column carries a header button from createDownloadTypeButton, but only the
		// remove button is passed to addHeaderButton. The six headers match the six values in each
		// row.
		titleMap.add(new TableHeaderModel("Download type",createDownloadTypeButton(),40));
		this.addHeaderButton(removeSelectedButton);
		titleMap.add(new TableHeaderModel("Map ID",120));
		titleMap.add(new TableHeaderModel("Size",25));
		titleMap.add(new TableHeaderModel("Release",35));
		titleMap.add(new TableHeaderModel("Release  date",45));
		return titleMap;
	}
	
	
	/**
	 * Returns null for null or empty results; otherwise it returns one row per item, in iteration
	 * order.
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		//Body
		 if(this.getResults()!=null &&
         this.getResults().size()!=0){
        	 	List<List<Object>> data = new ArrayList<List<Object>>();
     			Iterator<IResultBeanItem> iterator = this.getResults().getResultBeanItems().iterator();
                while (iterator.hasNext()){
                    Object rbItem = iterator.next();
                    if (!(rbItem instanceof ResultBeanItem)){
                        logger.error("[ShoppingFreqMapsView] Result contains items other than ResultBeanItem");
                        throw new UIArchiveException("result.format.invalid");
						}
					ResultBeanItem item = (ResultBeanItem)rbItem;
					
					if (!(item instanceof MapTO)){
						logger.info("Item is not a MapTO");
						// A non-MapTO item yields an empty row, so the row count stays equal to
						// the item count.
						data.add(new ArrayList<Object>());
						continue;
						}
					MapTO castedItem = (MapTO)item;					
					ReleaseTO release = castedItem.getRelease();
					List<Object> values = new ArrayList<Object>();
					values.add(createRemoveShoppingItemButton(item));
					// Each row's combo is looked up by map oid and lists every type in MAP_TYPES;
					// two rows with the same oid receive the same combo instance.
					values.add(createDownloadCombo(castedItem.getMapOid(), PlaRetrievalConstants.MAP_TYPES.toArray(new PlaProductType[0])));
					values.add(castedItem.getMapId().toString());
					values.add(PlaUtils.formatSize(castedItem.getSize()));
					values.add(release.getName());
					// The release name and the formatted release date both come from the single
					// ReleaseTO fetched above.
					values.add(PlaUtils.formatSimpleDate(release.getDate()));				
					data.add(values);
					}
				return data;
        	 }
         else
                 return null;
         }
	
	
	
	/**
	 * Overrides <code>createDownloadCombo</code> in ancestor.
	 */
	@Override
	protected JComboBox createDownloadCombo(
			Long oid, 
			PlaProductType[] productTypes
			) {		
		// Creates the map lazily through setDownloadTypeMap, then at most one combo per oid. Later
		// calls with the same oid return the cached combo, so its selection is kept for as long as
		// the parent returns the same map.
		if (this.getDownloadTypeMap() == null) {
			this.setDownloadTypeMap(new HashMap<Long, JComboBox>());
			}
		
		if (this.getDownloadTypeMap().get(oid) == null) {
			// The combo's choices are exactly the productTypes passed in, in array order.
			JComboBox combo = ComponentFactory.createComboBox(new SelectionInList(Arrays.asList(productTypes)));
		this.getDownloadTypeMap().put(oid, combo);
		}
		return this.getDownloadTypeMap().get(oid);
		}
	
	
	
	/**
	 * Overrides <code>getDownloadTypeMap</code> in ancestor.
	 * Gets <code>downloadTypeMap</code> from the <code>parentView</code>.
	 */
	@Override
	public Map<Long, JComboBox> getDownloadTypeMap() {
		// May return null until setDownloadTypeMap has stored a map.
		return this.parentView.getDownloadTypeMap(this.getResults());
		}



	@Override
	protected void setDownloadTypeMap(Map<Long, JComboBox> downloadTypeMap) {
		// Stores the map both in the parent, under this view's results, and in the inherited
		// downloadTypeMap field, so both hold the same map.
		this.parentView.setDownloadTypeMap(this.getResults(), downloadTypeMap);
		this.downloadTypeMap = downloadTypeMap;
		}



	/**
	 * Overrides method in ancestor.
	 * Sets download type for all items in this result.
	 */
	@Override
	public void updateDownloadType(PlaProductType productType) {
		
		// If no combo has been created yet, there is nothing to update.
		if (this.getDownloadTypeMap() == null
				|| this.getDownloadTypeMap().values().isEmpty()) {
			return;
			}
		
		Iterator<IResultBeanItem> iterator = this.getResults().getResultBeanItems().iterator();
        while (iterator.hasNext()){
            // Each result item is cast to MapTO and its combo is looked up by oid; items without a
            // combo are skipped.
            MapTO castedItem = (MapTO)iterator.next();
        	
			JComboBox combo = null;
			if ((combo = this.getDownloadTypeMap().get(castedItem.getMapOid())) != null) {
				combo.setSelectedItem(productType);
				}
        	}
		}
	
	
	
	@Override
	public PlaProductType getDownloadType(Long oid) {
		JComboBox combo = this.getDownloadTypeMap().get(oid);
		// Falls back to PlaProductType.MAP when no combo exists for the oid.
		return (combo != null)?(PlaProductType)combo.getSelectedItem():PlaProductType.MAP;
		}



	/**
	 * Removes the specified item from the shopping basket.
	 */
	public void removeItemFromShoppingBasket(ActionEvent e, MapTO item) {
		// The event is ignored; the map goes to undoShopping with the flag true, and the overloads
		// below do the same for each map subtype.
		UIPla main = getCastedMainObject();
		main.undoShopping(item, true);
		}
	
	
	
	/**
	 * Removes the specified item from the shopping basket.
	 */
	public void removeItemFromShoppingBasket(ActionEvent e, FrequencyMapTO item) {
		UIPla main = getCastedMainObject();
		main.undoShopping(item, true);
		}
	
	
	
	/**
	 * Removes the specified item from the shopping basket.
	 */
	public void removeItemFromShoppingBasket(ActionEvent e, AncillaryMapTO item) {
		UIPla main = getCastedMainObject();
		main.undoShopping(item, true);
		}
	
	
	
	/**
	 * Removes the specified item from the shopping basket.
	 */
	public void removeItemFromShoppingBasket(ActionEvent e, ComponentMapTO item) {
		UIPla main = getCastedMainObject();
		main.undoShopping(item, true);
		}

	
	/**
	 * Shows contextual menu on left-button press of mouse on cell download type.
	 */
	public void setDownloadType(MouseEvent e) {
		// Proceeds only when the modifiers include button 1 and the event ID has every bit of
		// MOUSE_PRESSED set; any other event returns without showing a menu.
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK
				|| (e.getID() & MouseEvent.MOUSE_PRESSED) != MouseEvent.MOUSE_PRESSED) {
				return;
				}
		JPopupMenu popupMenu = new JPopupMenu();
		JMenu subMenu = new JMenu("Set level to...");
		popupMenu.add(subMenu);
		// Adds one menu entry per type in MAP_TYPES, following that collection's order.
		for (PlaRetrievalConstants.PlaProductType productType : PlaRetrievalConstants.MAP_TYPES.toArray(new PlaRetrievalConstants.PlaProductType[0])) {
			JMenuItem menuItem = new JMenuItem(productType.toString());
			// Each entry's listener is a proxy given the name updateDownloadType and the product
			// type as its extra argument, which matches the overload below that takes an
			// ActionEvent and a PlaProductType.
			menuItem.addActionListener((ActionListener)ProxyListener.makeProxy(this, "updateDownloadType", ActionListener.class, new Object[] { productType } ));
			subMenu.add(menuItem);
		}
		// The popup opens at the click position, relative to the component that received the
		// event.
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	
	
	/**
	 * Set download product type (may be applied to all items in this result table).
	 */
	public void updateDownloadType(ActionEvent e, PlaProductType productType) {
		// The event is dropped and the chosen type is applied to every combo of this result table.
		this.updateDownloadType(productType);
		}
	}
