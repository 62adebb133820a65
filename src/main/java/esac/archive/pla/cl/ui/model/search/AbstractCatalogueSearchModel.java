/*
 * Holds the catalogue part of a search form and turns it into a query bean. The chosen source
 * lists, a column-selection child model and a catalogue-name condition supplied by subclasses are
 * combined into one filter. The query selects the chosen columns plus fixed source and source-list
 * keys, ordered by source name or by distance from a centre. The selection can be saved to a
 * values map as an encoded list of source lists and restored through updateModel.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.common.entitymodel.ESource;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.SourceListTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Contains all the data required to configure a set of query conditions on Catalogue for a search.
 */

public abstract class AbstractCatalogueSearchModel extends AbstractSearchModel {
	private static final long serialVersionUID = 7872082410291377890L;
	private static final Logger logger = Utils.getLogger(AbstractCatalogueSearchModel.class);

	/**
	 * Shared model singleton whose SOURCE and SOURCE_LIST attributes every query and condition
	 * here refers to.
	 */
	protected static final PLAModel PLAMODEL = PLAModel.getInstance();
	
	/** Source entities keyed by the source list entity name. */
	private Map<String, IEntity> entityMap;

	/**
	 * Used both as the property-change name and as the key under which the selection is saved and
	 * restored.
	 */
	public static String SEL_SOURCE_LISTS = "selectedSourceLists";
	public static String AVAIL_SOURCE_LISTS = "availableSourceLists";
	
	public static String ERROR_PREFIX = "Catalogue";
	
	/** The selected source list. */
	private Object[] selectedSourceLists;

	/** The available source lists. */
	private Object[] availableSourceLists;
	
	/**
	 * Runs configChildren before setEntityMap, so the column-selection child exists before any
	 * subclass code that runs during construction.
	 */
	public AbstractCatalogueSearchModel() {
		super();
		configChildren();
		setEntityMap();
		// Starts with an empty selection, so the getter and the saving code see a zero-length
		// array rather than null.
		selectedSourceLists = new Object[] {};
	}
	
	/**
	 * Initialises the children models
	 */
	protected void configChildren() {
		final Map<String, AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();
		children.put("COLUMN_SELECTION", new ColumnSelectionModel());
		setChildren(children);
	}

	/**
	 * Mutator for the selected source list.
	 * 
	 * @param pSelectedSourceLists
	 *            new selected source list
	 */
	public void setSelectedSourceLists(final Object[] pSelectedSourceLists) {
		// A null argument leaves the selection unchanged and fires no change event.
		if (pSelectedSourceLists == null) {return;}
		// Read through the getter, so the old value in the event is never null.
		final Object[] oldValue = getSelectedSourceLists();
		this.selectedSourceLists = pSelectedSourceLists;
		firePropertyChange(
				AbstractCatalogueSearchModel.SEL_SOURCE_LISTS, oldValue,
				pSelectedSourceLists);
	}

	/**
	 * Accessor for the selected source lists.
	 * 
	 * @return the selected source lists
	 */
	public Object[] getSelectedSourceLists() {
		// Never returns null, so callers can read length and iterate without a check.
		return selectedSourceLists == null ? new Object[] {} : selectedSourceLists;
	}

	/**
	 * Accessor for the source lists.
	 * 
	 * @return the source list items
	 */
	public Object[] getAvailableSourceLists() {
		return availableSourceLists;
	}

	/**
	 * Mutator for the source list.
	 * 
	 * @param pAvailableSourceList
	 *            new source list
	 */
	public void setAvailableSourceLists(
			final Object[] pAvailableSourceList) {
		this.availableSourceLists = pAvailableSourceList;
	}
	
	public abstract void setEntityMap();
	
	@Override
	public void reset() {
		// Only the child models are reset; the selected and available source lists keep their
		// values.
		final Collection<AbstractSearchModel> collection = getChildren().values();
		for (final AbstractSearchModel model : collection) {
			model.reset();
		}
	}
	
	public abstract String getNameResultTab();
	
	/**
	 * Format property name.
	 * 
	 * @param property
	 *            the property
	 * @return the string
	 */
	public static String formatPropertyName(final String property) {
		// Prefixes the property with "Catalogue", e.g. "ra" becomes "Catalogue.ra".
		return ERROR_PREFIX + "." + property;
	}
	

	public void createFilterMap() {
		// This model adds no form fields of its own, so its filter map is always empty.
		final Map<String, FormField> mapValues = new HashMap<String, FormField>();
		setFilterMap(mapValues);
	}

	protected ColumnSelectionModel getColumnSelectionChild() {
		return (ColumnSelectionModel) getChildren().get("COLUMN_SELECTION");
	}
	
	/**
	 * Creates the query bean associated to a certain model ({@link AbstractCatalogueSearchModel}) for quering the full DB.
	 * 
	 * @param centreCoord
	 *            the centre used to order by distance, or null to order by source name
	 * @param pageSize
	 *            the page size
	 * @return the query bean
	 */
	public QueryBean createQueryBeanAssociated(
			final Coordinates2D centreCoord, final Integer pageSize) {

		final QueryBean queryBean = new QueryBean();

		final Collection<Attribute> attrs = getColumnSelectionChild().getSelectedAttrs();
		final List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();
				
		// With no centre, results are sorted by source name. Otherwise a distance function is
		// added first to the selection, and results are sorted by its alias.
		if (centreCoord == null) {
			queryBean.setOrderByList(Arrays.asList(new OrderBy[] { new OrderBy(
					AttributeItem.wrapAttribute(PLAMODEL.SOURCE.NAME)) }));
		} else {
			final FunctionItem function = QueryBeanFactory
					.createCatDistanceFunction(centreCoord,
							getEntityAssociatedToSourceList().getFunction(ESource.getInstance().DISTANCE_GALACTICS.getFunctionName()));
			selectionItems.add(function);
			queryBean.setOrderByList(Arrays.asList(new OrderBy[] { new OrderBy((function.getAlias())) }));
	
		} 

		// Columns picked by the user come after the optional distance item and before the fixed
		// keys below.
		for (final Attribute attribute : attrs) {
			selectionItems.add(AttributeItem.wrapAttribute(attribute));
		}
		
//		Add source and source list attributes to the query bean
		selectionItems.add(AttributeItem.wrapAttribute(PLAMODEL.SOURCE.SOURCE_OID));
		selectionItems.add(AttributeItem.wrapAttribute(PLAMODEL.SOURCE_LIST.NAME));
		selectionItems.add(AttributeItem.wrapAttribute(PLAMODEL.SOURCE_LIST.SOURCE_LIST_OID));
		selectionItems.add(AttributeItem.wrapAttribute(PLAMODEL.SOURCE_LIST.SOURCES_ENTITY));
		
		queryBean.setSelectionItems(selectionItems);
		
		queryBean.setSearchFilter(createAssociatedCondition());
		// Always asks for the default page number; only the page size comes from the caller.
		queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));

		return queryBean;
	}

	@Override
	public Condition createAssociatedCondition() {

		// Joins the source-list filter, the column-selection filter and the subclass
		// catalogue-name filter with the flag true. The per-list comparisons are joined with
		// false.
		final List<Condition> conditions = new ArrayList<Condition>();
		conditions.add(createSourceListCondition());
		conditions.add(getColumnSelectionChild().createAssociatedCondition());
		conditions.add(getCatalogueNameCondition());

		return QueryBeanFactory.convertConditionListToCondition(conditions, true);
	}
	
	
	public abstract Condition getCatalogueNameCondition();	
			
	/**
	 * Creates the source list condition.
	 * 
	 * @return the condition
	 */
	protected Condition createSourceListCondition() {
		final List<Condition> sourceListConds = new ArrayList<Condition>();
		// The getter never returns null, so this check always passes.
		if (getSelectedSourceLists() != null) {
			for (final Object value : getSelectedSourceLists()) {
				final SourceListTO sourcelist;
				try {
					// Any element that is not a SourceListTO, or is null, fails here and is
					// rethrown as RuntimeArchiveNestedException.
					sourcelist = (SourceListTO) value;
					sourceListConds.add(new Comparison(
							Comparison.Type.EQ,
							AttributeItem.wrapAttribute(PLAMODEL.SOURCE_LIST.NAME),
							new LiteralItem(sourcelist.getName(), LiteralType.STRING)));
					
				} catch (final Exception e) {
					throw new RuntimeArchiveNestedException(e);
				}
			}
		}
		// Produces one EQ comparison on the source list name per selected list; with nothing
		// selected the list passed on is empty.
		return QueryBeanFactory.convertConditionListToCondition(sourceListConds, false);
	}
	
	public IEntity getEntityAssociatedToSourceList() {	
		// With nothing selected, the generic source entity is used.
		if (getSelectedSourceLists() == null || getSelectedSourceLists().length == 0) {return PLAMODEL.SOURCE;}
		
		String entity = null;
		for (final Object item : getSelectedSourceLists()) {				
			final SourceListTO castedItem = (SourceListTO) item;		
			// The first list sets the entity key. A later list whose mapped entity is not an
			// instance of that entity's class makes the result fall back to SOURCE. For example,
			// lists A and B whose mapped entities have the same class give A's entity.
			if (entity != null && !getEntityMap().get(entity).getClass().isInstance(getEntityMap().get(castedItem.getSourcesEntity()))) {
					return PLAMODEL.SOURCE;
			}  else if (entity == null || !entityMap.get(entity).getClass().isAssignableFrom(getEntityMap().get(castedItem.getSourcesEntity()).getClass())) {
				entity = ((SourceListTO) item).getSourcesEntity();
			}					
		}
		final IEntity resultEntity = entityMap.get(entity);
		// A key missing from the entity map also falls back to SOURCE.
		return resultEntity == null ? PLAMODEL.SOURCE : resultEntity;
	}
	
	public Map<String, IEntity> getEntityMap() {
		return entityMap;
	}

	public void setEntityMap(Map<String, IEntity> entityMap) {
		this.entityMap = entityMap;
	}
	
	@Override
	public Map<String, String> createValuesMap() throws Exception {
		final Map<String, String> valuesMap = super.createValuesMap();
		
		// With no selection, nothing is added to the values map.
		if (getSelectedSourceLists().length > 0) {	
			// If the available lists hold a null entry and exactly one more item than the
			// selection, every real list is treated as chosen and an empty string is stored. For
			// example, available [null, A, B] with selected [A, B] gives 3 == 2 + 1.
			if(Arrays.asList(getAvailableSourceLists()).contains(null) && getAvailableSourceLists().length == getSelectedSourceLists().length+1) {
				valuesMap.put(SEL_SOURCE_LISTS, PlaUtils.basicEncrypt(""));		
			} else {
				valuesMap.put(SEL_SOURCE_LISTS, PlaUtils.basicEncrypt(PlaUtils.createSerializedArray(getSelectedSourceLists(), ",")));		
			}
		}
		

		return valuesMap;
	}
	
//	TODO: add enums instead of strings?
	@SuppressWarnings("rawtypes")
	@Override
	public void updateModel(final java.util.Map newModelMap) throws Exception {
	       
	        logger.debug("UpdateModel: " +  this.getClass());
	        
	        Map modelMap = newModelMap;

			if (modelMap.containsKey(SEL_SOURCE_LISTS)) {
				// A decoded value of "All" is passed to the view as that text. Anything else is
				// treated as a serialised list of source lists and resolved to the matching TOs.
				if (PlaUtils.basicDecrypt(modelMap.get(SEL_SOURCE_LISTS).toString()).equals("All")) {
					getPmView().setValue(SEL_SOURCE_LISTS, "All");
				} else {
					getPmView().setValue(SEL_SOURCE_LISTS, getSourceListsFromOid(PlaUtils.basicDecrypt(modelMap.get(SEL_SOURCE_LISTS).toString())));
				}
				// Removed before the base class handles the map, so the base class never sees this
				// key; the caller's map is changed as well.
				modelMap.remove(SEL_SOURCE_LISTS);
			}
		
			super.updateModel(modelMap);
	}
	
	/*
	 * Returns the available source list TOs whose oids are present in the serialised string
	 */
	public SourceListTO[] getSourceListsFromOid(final String serialisedSourceLists) {
		final List<Long> sourceListOids = deserialiseSourceLists(serialisedSourceLists);
		final List<SourceListTO> selSourceListTOs = new ArrayList<SourceListTO>();
				
		// Entries that are not SourceListTO, including null, are skipped. The result keeps the
		// order of the available lists, not the order of the serialised string.
		for (final Object availSourceList : getAvailableSourceLists()) {
			if (availSourceList instanceof SourceListTO && 
					sourceListOids.contains(((SourceListTO)availSourceList).getSourceListOid())) {
				selSourceListTOs.add((SourceListTO)availSourceList);
			}
		}
		
		final SourceListTO[] sourceLists = new SourceListTO[selSourceListTOs.size()];
		return selSourceListTOs.toArray(sourceLists);
	}
	
	public static List<Long> deserialiseSourceLists(
			final String serialisedSourceList) {
		
		logger.debug("Deserialising: " + serialisedSourceList);
		try {
			// Turns the character reference for a line feed back into a newline before the string
			// is split on commas.
			final String serialsedSourceListCleaned = serialisedSourceList.replaceAll("&#10;", "\n");
			final List<String> serialisedSourceLists = PlaUtils.parseSerializedList(
					serialsedSourceListCleaned, ",");
			final List<Long> sourceListOids = new ArrayList<Long>();
			
			for(int i = 0; i < serialisedSourceLists.size(); i++) {			
				// Each comma-separated item is parsed into attribute name and value pairs, and
				// only the source-list oid attribute is read.
				final Map<String, String> attributes = PlaUtils.deserialiseAttributes(serialisedSourceLists.get(i));
				final Long sourceListOid = Long.parseLong(
						attributes.get(PLAMODEL.SOURCE_LIST.SOURCE_LIST_OID.getAttributeName()));

				sourceListOids.add(sourceListOid);

			}
			return sourceListOids;
		} catch (final Exception e) {
			logger.error("Error deserialising CatalogReleases: " + e.getMessage(), e);
			// Any parse failure drops the oids already read and returns an empty list, so no list
			// is restored.
			return new ArrayList<Long>();
		}
	}
}
