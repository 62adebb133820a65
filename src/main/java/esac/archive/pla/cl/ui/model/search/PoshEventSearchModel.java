package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventTypeTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "POSH" child: the POSH events within the time filter, optionally of one event id and one
 * event type.
 */
public class PoshEventSearchModel extends AbstractSearchModel implements IChildTimeFilterItemModel {

	private static final long serialVersionUID = -2187327406547786245L;

	private static final PLAModel PLAMODEL = PLAModel.getInstance();

	/** Event id (digits). */
	public static final String EVENT_ID = "eventId";
	/** Event type (an EventTypeTO; anything else means every type). */
	public static final String EVENT_TYPE = "eventType";

	/** Error prefix for this class. */
	public static final String ERROR_PREFIX = "POSH event";
	public static final String EVENT_ID_PROP = "Event ID";

	/** Columns of the exported events (OD as the events table shows it). */
	public static final List<ScalarItem> SCALAR_ITEMS_TO_SHOW = Collections.unmodifiableList(Arrays.asList(new ScalarItem[] {
			AttributeItem.wrapAttribute(PLAMODEL.EVENT.EVENT_ID), AttributeItem.wrapAttribute(PLAMODEL.EVENT.EVENT_TITLE),
			AttributeItem.wrapAttribute(PLAMODEL.OD.OD_NUMBER), AttributeItem.wrapAttribute(PLAMODEL.EVENT_TYPE.NAME),
			AttributeItem.wrapAttribute(PLAMODEL.EVENT.START_TIME_UTC),
			AttributeItem.wrapAttribute(PLAMODEL.EVENT.END_TIME_UTC) }));

	private String eventId;

	private Object eventType;

	/** The event types offered (with "All"), to restore a stored one. */
	private List<?> eventTypes = Collections.emptyList();

	/** Returns the event id. */
	public String getEventId() {
		return eventId;
	}

	/** Sets the event id. */
	public void setEventId(final String pEventId) {
		final String oldValue = eventId;
		eventId = pEventId;
		firePropertyChange(EVENT_ID, oldValue, pEventId);
	}

	/** Returns the event type. */
	public Object getEventType() {
		return eventType;
	}

	/** Sets the event type. */
	public void setEventType(final Object pEventType) {
		final Object oldValue = eventType;
		eventType = pEventType;
		firePropertyChange(EVENT_TYPE, oldValue, pEventType);
	}

	/** Sets the event types offered. */
	public void setEventTypes(final List<?> pEventTypes) {
		eventTypes = pEventTypes;
	}

	/** The event id and the event type: the oid of an EventTypeTO, else "All". */
	@Override
	public Map<String, String> createValuesMap() throws Exception {
		final Map<String, String> valuesMap = super.createValuesMap();
		valuesMap.put(EVENT_TYPE, eventType instanceof EventTypeTO ? String.valueOf(((EventTypeTO) eventType).getEventTypeOid()) : "All");
		return valuesMap;
	}

	/** Restores the event id and the offered event type of the stored oid ("All": the offered "All"). */
	@SuppressWarnings("rawtypes")
	@Override
	public void updateModel(final Map modelMap) throws Exception {
		if (modelMap != null && modelMap.containsKey(EVENT_TYPE)) {
			final Object type = modelMap.remove(EVENT_TYPE);
			for (final Object offered : eventTypes) {
				if (type.equals(offered instanceof EventTypeTO ? String.valueOf(((EventTypeTO) offered).getEventTypeOid()) : offered)) {
					setEventType(offered);
				}
			}
		}
		super.updateModel(modelMap);
	}

	/** No event id, every type. */
	@Override
	public void reset() {
		setEventId(null);
		setEventType(null);
	}

	/** The event id is compared for equality. */
	public void createFilterMap() {
		final Map<String, FormField> filterMap = new HashMap<String, FormField>();
		filterMap.put(EVENT_ID, new FormField(PLAMODEL.EVENT.EVENT_ID));
		setFilterMap(filterMap);
	}

	/**
	 * The events within the time filter with the chosen event id and event type.
	 */
	public QueryBean createQueryBeanAssociated(final TimeFilterItemModel parentModel, final Integer pageSize) throws Exception {
		final Condition typeCondition = eventType instanceof EventTypeTO ? new Comparison(Comparison.Type.EQ,
				AttributeItem.wrapAttribute(PLAMODEL.EVENT.EVENT_TYPE_OID), new LiteralItem(((EventTypeTO) eventType).getEventTypeOid(),
						LiteralType.LONG)) : null;
		return parentModel.createQueryBean(PLAMODEL.EVENT, PLAMODEL.EVENT.START_TIME_UTC, PLAMODEL.EVENT.END_TIME_UTC,
				QueryBeanFactory.convertConditionListToCondition(Arrays.asList(new Condition[] { createAssociatedCondition(), typeCondition }), true),
				pageSize);
	}

	/** Name of the result tab. */
	public String getNameResultTab() {
		return "POSH";
	}
}
