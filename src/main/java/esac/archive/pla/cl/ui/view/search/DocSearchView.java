/*
 * Runs a documents search. A kind combo picks which document entity to query, and a name field
 * adds a substring match on the document id. createQueryBeanAssociated turns the two fields into a
 * paged QueryBean ordered by document id. invokeQuery runs that query as the current user and
 * passes the result through the empty check, and createResultViewAssociatedToQuery opens a
 * documents results window on it. The documents and software window calls invokeQuery first and
 * then hands its return value to createResultViewAssociatedToQuery.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ContainerResultsDocumentsView;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Search panel for documents of maps, catalogues or cosmology products, by document name.
 */
public class DocSearchView extends AbstractView {

	private static final long serialVersionUID = 2624893755722409226L;
	private static final Logger logger = Utils.getLogger(DocSearchView.class);

	/**
	 * The label order must match the index test in createQueryBeanAssociated: index 1 is the
	 * source-list documents, index 2 the cosmology documents, and index 0 or any other index the
	 * map documents. Reordering the labels changes which entity each label searches.
	 */
	private static final String[] KINDS = { "Map documents", "Catalogue documents", "Cosmology documents" };

	private static CellConstraints cc = new CellConstraints();

	private JComboBox comboKind;
	private JTextField documentId;

	/**
	 * Constructor method
	 */
	public DocSearchView(final UIPla mainObject) {
		super(mainObject, "Documents");
	}

	/**
	 * The document kind and name fields.
	 */
	public Component initViewComponent() {
		// The combo and text field are created only here, so reset and both query methods rely on
		// this panel having been built first.
		final JPanel mainPanel = new JPanel(new FormLayout("2dlu:grow(.1f), right:min, 2dlu, 120dlu, 8dlu:grow, 2dlu",
				"25dlu, pref, 15dlu, pref, 4dlu:grow, 2dlu"));
		mainPanel.add(ComponentFactory.createLabel("Documents of"), cc.xy(2, 2));
		mainPanel.add(comboKind = new JComboBox(KINDS), cc.xy(4, 2));
		mainPanel.add(ComponentFactory.createLabel("Document name"), cc.xy(2, 4));
		mainPanel.add(documentId = new JTextField(), cc.xy(4, 4));
		getWindowProperties().setUndockEnabled(false);
		getWindowProperties().setMinimizeEnabled(false);
		return mainPanel;
	}

	/**
	 * Clears the name and selects the map documents.
	 */
	public void reset() {
		documentId.setText("");
		// Index 0 is the map documents, the same entity chosen when no other index matches.
		comboKind.setSelectedIndex(0);
	}

	/**
	 * The documents of the chosen kind whose name contains the text, ordered by name.
	 */
	public QueryBean createQueryBeanAssociated(final Integer pageSize) throws Exception {
		final PLAModel model = PLAModel.getInstance();
		final PLAModel.EDocument entity = comboKind.getSelectedIndex() == 1 ? model.DOCUMENT_SOURCE_LIST
				: comboKind.getSelectedIndex() == 2 ? model.DOCUMENT_COSMOLOGY : model.DOCUMENT_MAP;
		final QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[] { EntityItem.wrapEntity(entity) }));
		// With no text there is no filter, so every document of the kind comes back page by page.
		// Otherwise the trimmed text is wrapped in wildcards, so " 545 " becomes "%545%" and
		// matches any id containing 545.
		if (!Utils.isEmpty(documentId.getText())) {
			query.setSearchFilter(new Comparison(Comparison.Type.LIKE, AttributeItem.wrapAttribute(entity.DOCUMENT_ID), new LiteralItem("%"
					+ documentId.getText().trim() + "%", LiteralType.STRING)));
		}
		// Rows are sorted by document id, then cut into pages of pageSize, starting at the default
		// page number.
		query.setOrderByList(Arrays.asList(new OrderBy[] { new OrderBy(AttributeItem.wrapAttribute(entity.DOCUMENT_ID)) }));
		query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
		return query;
	}

	/**
	 * Runs the documents query; a missing or empty result is "empty.result".
	 */
	public Object invokeQuery() throws UIArchiveException {
		final ResultBean result;
		try {
			result = ActionHandler.doExecuteQuery(createQueryBeanAssociated(((UIPla) getMainObject()).getPageSize()), true, null,
					((UIPla) getMainObject()).getCurrentUser());
		} catch (final UIArchiveException e) {
			throw e;
		} catch (final Exception e) {
			logger.error("[DocSearchView] Exception creating the query", e);
			throw new UIArchiveException("unexpected.error");
		}
		// A missing or empty result becomes an "empty.result" error here, so callers never get an
		// empty bean.
		return AbstractSearchHostView.checkNotEmpty(result);
	}

	/**
	 * Shows the documents in a new results window.
	 */
	public void createResultViewAssociatedToQuery(final Object inputResult) {
		final UIPla main = (UIPla) getMainObject();
		try {
			final ResultBean result = (ResultBean) inputResult;
			final String nameResultTab = ContainerResultsDocumentsView.getNameTab(result);
			// The query is built again from the current fields rather than taken from invokeQuery.
			// The window title comes from the result, and getResultsViewId gives the window an id
			// for that title.
			new ContainerResultsDocumentsView(main, new ResultViewSignature(nameResultTab, main.getResultsViewId(nameResultTab)),
					createQueryBeanAssociated(main.getPageSize()), new ResultWrapper(result)).doPostQuery();
		} catch (final Exception e) {
			logger.error("[DocSearchView.createResultViewAssociatedToQuery] Exception ", e);
			PlaViewUtils.showError(new UIArchiveException("unexpected.error"), "Building results panel", getParentFrame());
		}
	}
}
