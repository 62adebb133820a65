package esac.archive.pla.cl.ui.model;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.RingTO;
import esac.archive.pla.common.model.transferobjects.SurveyTO;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Time range filter of the time-ordered info searches: an OD or survey range, an optional
 * pointing (ring) range and the date range that follows them. The children query the rows whose
 * time span overlaps the date range.
 */
public class TimeFilterItemModel extends AbstractSearchModel {

	private static final long serialVersionUID = -6012536411883744214L;

	public static final String TIME_FILTER = "timeFilter";
	public static final String START_OD = "startOD";
	public static final String END_OD = "endOD";
	public static final String START_SURVEY = "startSurvey";
	public static final String END_SURVEY = "endSurvey";
	public static final String START_RING = "startRing";
	public static final String END_RING = "endRing";
	public static final String DO_UPDATE_DATES = "doUpdateDates";
	public static final String RING_ACTIVE = "ringActive";
	public static final String BEGIN_DATE = "beginDate";
	public static final String END_DATE = "endDate";

	/** Error prefix for this class. */
	public static final String ERROR_PREFIX = "Time filter";
	public static final String START_SURVEY_PROP = "Start survey";
	public static final String END_SURVEY_PROP = "End survey";
	public static final String START_OD_PROP = "Start OD";
	public static final String END_OD_PROP = "End OD";

	private Constants.TimeFilter timeFilter;
	private Object startOD;
	private Object endOD;
	private Object startSurvey;
	private Object endSurvey;
	private Object startRing;
	private Object endRing;
	private Boolean doUpdateDates = Boolean.FALSE;
	private Boolean ringActive = Boolean.FALSE;
	private Date beginDate;
	private Date endDate;

	/** Returns the kind of range (OD or survey). */
	public Constants.TimeFilter getTimeFilter() {
		return timeFilter;
	}

	/** Sets the kind of range. */
	public void setTimeFilter(final Constants.TimeFilter pTimeFilter) {
		final Object oldValue = timeFilter;
		timeFilter = pTimeFilter;
		firePropertyChange(TIME_FILTER, oldValue, pTimeFilter);
	}

	/** Returns the start OD (an ODTO). */
	public Object getStartOD() {
		return startOD;
	}

	/** Sets the start OD. */
	public void setStartOD(final Object pStartOD) {
		final Object oldValue = startOD;
		startOD = pStartOD;
		firePropertyChange(START_OD, oldValue, pStartOD);
	}

	/** Returns the end OD (an ODTO). */
	public Object getEndOD() {
		return endOD;
	}

	/** Sets the end OD. */
	public void setEndOD(final Object pEndOD) {
		final Object oldValue = endOD;
		endOD = pEndOD;
		firePropertyChange(END_OD, oldValue, pEndOD);
	}

	/** Returns the start survey (a SurveyTO). */
	public Object getStartSurvey() {
		return startSurvey;
	}

	/** Sets the start survey. */
	public void setStartSurvey(final Object pStartSurvey) {
		final Object oldValue = startSurvey;
		startSurvey = pStartSurvey;
		firePropertyChange(START_SURVEY, oldValue, pStartSurvey);
	}

	/** Returns the end survey (a SurveyTO). */
	public Object getEndSurvey() {
		return endSurvey;
	}

	/** Sets the end survey. */
	public void setEndSurvey(final Object pEndSurvey) {
		final Object oldValue = endSurvey;
		endSurvey = pEndSurvey;
		firePropertyChange(END_SURVEY, oldValue, pEndSurvey);
	}

	/** Returns the start ring (a RingTO). */
	public Object getStartRing() {
		return startRing;
	}

	/** Sets the start ring. */
	public void setStartRing(final Object pStartRing) {
		final Object oldValue = startRing;
		startRing = pStartRing;
		firePropertyChange(START_RING, oldValue, pStartRing);
	}

	/** Returns the end ring (a RingTO). */
	public Object getEndRing() {
		return endRing;
	}

	/** Sets the end ring. */
	public void setEndRing(final Object pEndRing) {
		final Object oldValue = endRing;
		endRing = pEndRing;
		firePropertyChange(END_RING, oldValue, pEndRing);
	}

	/** Returns true when the view must show beginDate and endDate (a one-shot flag). */
	public Boolean getDoUpdateDates() {
		return doUpdateDates;
	}

	/** Sets the one-shot flag that makes the view show beginDate and endDate. */
	public void setDoUpdateDates(final boolean pDoUpdateDates) {
		final Boolean oldValue = doUpdateDates;
		doUpdateDates = Boolean.valueOf(pDoUpdateDates);
		firePropertyChange(DO_UPDATE_DATES, oldValue, doUpdateDates);
	}

	/** Returns true when the pointing (ring) range is in use. */
	public Boolean getRingActive() {
		return ringActive;
	}

	/** Sets whether the pointing (ring) range is in use. */
	public void setRingActive(final boolean pRingActive) {
		final Boolean oldValue = ringActive;
		ringActive = Boolean.valueOf(pRingActive);
		firePropertyChange(RING_ACTIVE, oldValue, ringActive);
	}

	/** Returns the begin of the date range, or null. */
	public Date getBeginDate() {
		return beginDate;
	}

	/** Sets the begin of the date range. */
	public void setBeginDate(final Date pBeginDate) {
		final Date oldValue = beginDate;
		beginDate = pBeginDate;
		firePropertyChange(BEGIN_DATE, oldValue, pBeginDate);
	}

	/** Returns the end of the date range, or null. */
	public Date getEndDate() {
		return endDate;
	}

	/** Sets the end of the date range. */
	public void setEndDate(final Date pEndDate) {
		final Date oldValue = endDate;
		endDate = pEndDate;
		firePropertyChange(END_DATE, oldValue, pEndDate);
	}

	/** Returns true for an OD range. */
	public boolean isODSearch() {
		return timeFilter == Constants.TimeFilter.OD;
	}

	/** Returns the number of the start survey, or null. */
	public Integer getStartSurveyNumber() {
		return startSurvey instanceof SurveyTO ? ((SurveyTO) startSurvey).getNumber() : null;
	}

	/** Returns the number of the end survey, or null. */
	public Integer getEndSurveyNumber() {
		return endSurvey instanceof SurveyTO ? ((SurveyTO) endSurvey).getNumber() : null;
	}

	/** Returns the number of the start OD, or null. */
	public Long getStartOdNumber() {
		return startOD instanceof ODTO ? ((ODTO) startOD).getOdNumber() : null;
	}

	/** Returns the number of the end OD, or null. */
	public Long getEndOdNumber() {
		return endOD instanceof ODTO ? ((ODTO) endOD).getOdNumber() : null;
	}

	/** Returns the start time of the start OD, or null. */
	public Date getCastedStartDateOD() {
		return startOD instanceof ODTO ? ((ODTO) startOD).getStartTimeUtc() : null;
	}

	/** Returns the end time of the end OD, or null. */
	public Date getCastedEndDateOD() {
		return endOD instanceof ODTO ? ((ODTO) endOD).getEndTimeUtc() : null;
	}

	/** Returns the start time of the start survey, or null. */
	public Date getCastedStartDateSurvey() {
		return startSurvey instanceof SurveyTO ? ((SurveyTO) startSurvey).getStartTimeUtc() : null;
	}

	/** Returns the end time of the end survey, or null. */
	public Date getCastedEndDateSurvey() {
		return endSurvey instanceof SurveyTO ? ((SurveyTO) endSurvey).getEndTimeUtc() : null;
	}

	/** Returns the start time of the start ring while the ring range is in use, or null. */
	public Date getCastedStartRing() {
		return ringActive.booleanValue() && startRing instanceof RingTO ? ((RingTO) startRing).getStartTimeUtc() : null;
	}

	/** Returns the end time of the end ring while the ring range is in use, or null. */
	public Date getCastedEndRing() {
		return ringActive.booleanValue() && endRing instanceof RingTO ? ((RingTO) endRing).getEndTimeUtc() : null;
	}

	/**
	 * Back to an OD range with nothing chosen and no ring range.
	 */
	@Override
	public void reset() {
		setStartOD(null);
		setEndOD(null);
		setStartSurvey(null);
		setEndSurvey(null);
		setStartRing(null);
		setEndRing(null);
		setBeginDate(null);
		setEndDate(null);
		setRingActive(false);
		setTimeFilter(Constants.TimeFilter.OD);
	}

	/**
	 * The kind of range is stored in the session; the dates are added by createValuesMap.
	 */
	public void createFilterMap() {
		final Map<String, FormField> mapValues = new HashMap<String, FormField>();
		mapValues.put(TIME_FILTER, new FormField());
		setFilterMap(mapValues);
	}

	/**
	 * Adds the date range, formatted, to the stored values.
	 */
	@Override
	public Map<String, String> createValuesMap() throws Exception {
		final Map<String, String> valuesMap = super.createValuesMap();
		if (beginDate != null) {
			valuesMap.put(BEGIN_DATE, PlaUtils.formatDate(beginDate));
		}
		if (endDate != null) {
			valuesMap.put(END_DATE, PlaUtils.formatDate(endDate));
		}
		return valuesMap;
	}

	/**
	 * Restores the date range (and, through super, the kind of range).
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void updateModel(final Map modelMap) throws Exception {
		final Date begin = modelMap.containsKey(BEGIN_DATE) ? PlaUtils.parseDate(modelMap.remove(BEGIN_DATE).toString()) : null;
		final Date end = modelMap.containsKey(END_DATE) ? PlaUtils.parseDate(modelMap.remove(END_DATE).toString()) : null;
		super.updateModel(modelMap);
		if (begin != null || end != null) {
			setBeginDate(begin);
			setEndDate(end);
			setDoUpdateDates(true);
		}
	}

	/**
	 * The query of a child: the entity's rows within the date range that meet the child's
	 * condition, ordered by start time, first page of the given size.
	 */
	public QueryBean createQueryBean(final IEntity entity, final Attribute startTimeAttr, final Attribute endTimeAttr, final Condition condition,
			final Integer pageSize) throws Exception {
		final QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[] { EntityItem.wrapEntity(entity) }));
		query.setSearchFilter(QueryBeanFactory.convertConditionListToCondition(Arrays.asList(new Condition[] {
				QueryBeanFactory.createTimeOverlapCondition(startTimeAttr, endTimeAttr, beginDate, endDate), condition }), true));
		query.setOrderByList(Arrays.asList(new OrderBy[] { new OrderBy(AttributeItem.wrapAttribute(startTimeAttr)) }));
		query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
		return query;
	}
}
