package esac.archive.pla.cl.ui.helper;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Loads the values of lists and combos from the service (cached by the combo key) and binds each
 * list or combo to its value model.
 */
public class ComboDataHandler {

	private static final int MAX_VALUES = 10000;

	private static ComboDataHandler instance;

	/**
	 * Returns the handler.
	 */
	public static synchronized ComboDataHandler getInstance() {
		if (instance == null) {
			instance = new ComboDataHandler();
		}
		return instance;
	}

	/**
	 * Loads the values described by the item model into each component (a JList or JComboBox,
	 * bound to the value model at the same position), with "All" first if addAll. If selectRange,
	 * the first value model gets the first value and the last one the last value; a time filter
	 * model then takes the dates of that range.
	 */
	public void updateData(final ComboDataItemModel itemModel, final List<ValueModel> valueModels, final List<JComponent> components,
			final boolean addAll, final Component busyContainer, final AbstractModel model, final boolean selectRange) throws UIArchiveException {
		final Cursor cursor = busyContainer == null ? null : busyContainer.getCursor();
		if (busyContainer != null) {
			busyContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		try {
			final ComboDataModel data = loadData(itemModel);
			final ListCellRenderer renderer = itemModel.getRenderer() == null ? new DefaultListCellRenderer() : PlaUtils
					.createComboRendererWrapper(itemModel.getRenderer());
			for (int i = 0; i < components.size(); i++) {
				final ValueModel valueModel = valueModels != null && i < valueModels.size() ? valueModels.get(i) : null;
				if (components.get(i) instanceof JList) {
					PlaUtils.updateJListModelAndRenderer((JList) components.get(i), data, Boolean.valueOf(addAll), renderer, valueModel);
				} else if (components.get(i) instanceof JComboBox) {
					final List<Object> values = new ArrayList<Object>(data.getValues());
					if (addAll) {
						values.add(0, "All");
					}
					final JComboBox combo = (JComboBox) components.get(i);
					Bindings.bind(combo, valueModel == null ? new SelectionInList(values) : new SelectionInList(values, valueModel));
					combo.setRenderer(renderer);
				}
			}
			final List<Object> values = data.getValues();
			if (selectRange && valueModels != null && !valueModels.isEmpty() && !values.isEmpty()) {
				valueModels.get(0).setValue(values.get(0));
				valueModels.get(valueModels.size() - 1).setValue(values.get(values.size() - 1));
				if (model instanceof TimeFilterItemModel) {
					final TimeFilterItemModel timeFilter = (TimeFilterItemModel) model;
					timeFilter.setBeginDate(timeFilter.getCastedStartRing());
					timeFilter.setEndDate(timeFilter.getCastedEndRing());
					timeFilter.setDoUpdateDates(true);
				}
			}
		} finally {
			if (busyContainer != null) {
				busyContainer.setCursor(cursor);
			}
		}
	}

	/**
	 * Runs the query of the item model: the selected entities, or the distinct values of the
	 * selected attribute.
	 */
	private ComboDataModel loadData(final ComboDataItemModel itemModel) throws UIArchiveException {
		final QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[] { itemModel.getItem() }));
		query.setSearchFilter(itemModel.getConstraint());
		if (itemModel.getOrderBy() != null) {
			query.setOrderByList(Arrays.asList(new OrderBy[] { itemModel.getOrderBy() }));
		}
		query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, MAX_VALUES));
		final Set<Object> values = new LinkedHashSet<Object>();
		for (IResultBeanItem item : ActionHandler.doExecuteQuery(query, false, "comboData_" + itemModel.getKey(), null).getResultBeanItems()) {
			final Object value = itemModel.getItem() instanceof AttributeItem ? ((ResultBeanItem) item).getAttribute(itemModel.getItem()) : null;
			values.add(value != null ? value : item);
		}
		return new ComboDataModel(new ArrayList<Object>(values));
	}

	/**
	 * Renders a ReleaseTO as "name (date)"; other values (such as "All") as they are.
	 */
	public class ReleaseComboRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 6307227425853931440L;

		@Override
		public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
				final boolean cellHasFocus) {
			final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof ReleaseTO) {
				label.setText(PlaUtils.getReleaseInfoLabel((ReleaseTO) value));
			}
			return label;
		}
	}
}
