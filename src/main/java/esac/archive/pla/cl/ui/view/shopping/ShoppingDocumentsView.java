/*
 * Lists the documents in the shopping basket as a table with one row per result item. The
 * constructor hands the controller and results to the superclass and then refreshes the header.
 * initViewComponent lays out the panel and builds the table from createTitleMap, which gives three
 * headers, and createSchematicData, which gives the rows. Each row holds a remove button, the
 * document id and a formatted size. Removal is passed on to UIPla.undoShopping.
 */
package esac.archive.pla.cl.ui.view.shopping;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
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
import esac.archive.pla.common.model.transferobjects.DocumentTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class ShoppingDocumentsView extends AbstractResultContentsView {
		
	private static final long serialVersionUID = -8021637902297829433L;
	private static final Logger logger = Utils.getLogger(ShoppingDocumentsView.class);
	
	
	public ShoppingDocumentsView(UIPla mainObject, ResultBean results) {
		super(mainObject, results);
		
		updateHeaderTable();
	}

	@Override
	public void initViewComponent() {
		// Table with results
		this.setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
	
		// The layout gives row 1 to the selection panel, a 2dlu gap as row 2, and row 3, which
		// grows and is top-aligned, to the table.
		try {
			this.setTable(createTable());
			// The table spans both columns, whereas the selection panel occupies only column 1,
			// left-aligned and vertically centred.
			this.add(this.getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			this.add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));
		}catch(final UIArchiveException e) {
			// When building the table fails, no component is added; the exception is logged and
			// also shown in an error dialog on the main frame.
			ShoppingDocumentsView.logger.error("[ShoppingMapsView.initViewComponent] Exception building panel contents: ",e);
			PlaViewUtils.showError(e, "Building panel contents", this.getMainObject().getAssociatedFrame());
		}
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		// The three headers from createTitleMap must match the three values placed in each
		// DocumentTO row.
		return new ArchiveTable(createTitleMap(), createSchematicData(), this, null);	
	}

	private List<TableHeaderModel> createTitleMap() {
		//Title
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		JButton removeSelectedButton;
		// The "Remove all" header holds a button labelled "Documents", and that button is also
		// registered through addHeaderButton.
		titleMap.add(new TableHeaderModel("Remove all",removeSelectedButton=createRemoveSelectedShoppingItemsButton("Documents")));
		this.addHeaderButton(removeSelectedButton);
		titleMap.add(new TableHeaderModel("Document name",160));
		titleMap.add(new TableHeaderModel("Size",130));
		return titleMap;
	}
	
	
	/**
	 * Returns null for missing or empty results; otherwise it returns a list with exactly one
	 * entry per result item.
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		//Body
		 if(this.getResults()!=null &&
         this.getResults().size()!=0){
        	 	List<List<Object>> data = new ArrayList<List<Object>>();
     			Iterator<IResultBeanItem> iterator = this.getResults().getResultBeanItems().iterator();
                while (iterator.hasNext()){
                    Object rbItem = iterator.next();
                    // Any item that is not a ResultBeanItem makes the whole build fail with
                    // result.format.invalid.
                    if (!(rbItem instanceof ResultBeanItem)){
                        logger.error("[ShoppingFilesView] Result contains items other than ResultBeanItem");
                        throw new UIArchiveException("result.format.invalid");
						}
					ResultBeanItem item = (ResultBeanItem)rbItem;
					
					if (!(item instanceof DocumentTO)){
						logger.info("Item is not a DocumentTO");
						// A non-document item yields an empty row rather than no row, so the rows
						// stay aligned with the items. For example, two items where the second is
						// not a DocumentTO give two rows, and the second row is empty.
						data.add(new ArrayList<Object>());
						continue;
						}
					DocumentTO castedItem = (DocumentTO)item;
					List<Object> values = new ArrayList<Object>();
					// The values follow the header order: remove button, document id, then the
					// size as formatted by PlaUtils.
					values.add(createRemoveShoppingItemButton(item));
					values.add(castedItem.getDocumentId());
					values.add(PlaUtils.formatSize(castedItem.getSize()));
					data.add(values);
					}
				return data;
        	 }
         else
                 return null;
         }



	/**
	 * Removes the specified item from the shopping basket.
	 */
	public void removeItemFromShoppingBasket(ActionEvent e, DocumentTO item) {
		// The event argument is ignored; the document is handed to undoShopping with the flag set
		// to true.
		UIPla main = getCastedMainObject();
		main.undoShopping(item, true);
		}
}
