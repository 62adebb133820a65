package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.IChildTimeFilterItemModel;
import esac.archive.pla.cl.ui.view.IAuthorizedChildView;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

/**
 * Common part of the "Time ordered info" tabs: a form of labelled fields on the tab's child model, the empty
 * result check and the creation of the results window.
 */
abstract class TimeOrderedTabView extends AbstractValidatedView implements IAuthorizedChildView {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Utils.getLogger(TimeOrderedTabView.class);
	private static CellConstraints cc = new CellConstraints();

	TimeOrderedTabView(UIPla mainObject, String title, AbstractSearchModel model, ViewValidator validator) {
		super(mainObject, title, model, validator);
	}

	/** Shows the result in a new results window (called on the EDT). */
	protected abstract void showResults(ResultViewSignature signature, QueryBean queryBean, Object result) throws Exception;

	/** The main object. */
	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	/** Resets the tab's model. */
	@Override
	public void reset() {
		((AbstractSearchModel) getModel()).reset();
	}

	/** Opens a results window named after the model's result tab; failures are shown, never thrown. */
	public void createResultViewAssociatedToQuery(QueryBean queryBean, Object result) {
		try {
			String name = ((IChildTimeFilterItemModel) getModel()).getNameResultTab();
			showResults(new ResultViewSignature(name, getCastedMainObject().getResultsViewId(name)), queryBean, result);
		} catch (Exception e) {
			logger.error("[" + getClass().getSimpleName() + ".createResultViewAssociatedToQuery] Exception ", e);
			PlaViewUtils.showError(new UIArchiveException(e, "unexpected.error"), "Building results panel", getParentFrame());
		}
	}

	/** A form with one row per label and field, in the order given. */
	protected static JPanel createForm(Object... labelsAndFields) {
		StringBuilder rows = new StringBuilder("4dlu");
		for (int i = 0; i < labelsAndFields.length; i += 2) {
			rows.append(", pref, 4dlu");
		}
		JPanel panel = new JPanel(new FormLayout("2dlu:grow(.1f), right:min, 4dlu, 120dlu, 8dlu:grow", rows.toString()));
		for (int i = 0; i < labelsAndFields.length; i += 2) {
			panel.add(ComponentFactory.createLabel((String) labelsAndFields[i]), cc.xy(2, 2 * (i / 2) + 2));
			panel.add((Component) labelsAndFields[i + 1], cc.xy(4, 2 * (i / 2) + 2));
		}
		return panel;
	}

	/** A combo of "All" and the transfer objects of the entity, bound to the property and shown by the renderer. */
	protected JComboBox createEntityCombo(IEntity entity, String property, ListCellRenderer renderer) {
		List<Object> values = new ArrayList<Object>(Arrays.asList((Object) "All"));
		QueryBean query = new QueryBean();
		query.setSelectionItems(new ArrayList<SelectionItem>(Arrays.asList((SelectionItem) EntityItem.wrapEntity(entity))));
		try {
			values.addAll(ActionHandler.doExecuteQueryWithNoLog(query).getResultBeanItems());
		} catch (Exception e) {
			logger.error("[TimeOrderedTabView.createEntityCombo] Cannot load " + entity.getEntityName(), e);
		}
		JComboBox combo = ComponentFactory.createComboBox(new SelectionInList(values, getAttributeValue(property)));
		combo.setRenderer(renderer);
		return combo;
	}

	/** A renderer showing "All" as is and other values through text(). */
	abstract static class Renderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		abstract String text(Object value);

		@Override
		public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean selected, boolean focus) {
			return super.getListCellRendererComponent(list, value == null || value instanceof String ? value : text(value), index,
					selected, focus);
		}
	}
}
