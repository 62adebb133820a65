package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.CompositeCondition;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.ExtendedQueryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Builds the query beans, extended query beans and conditions the client sends.
 */
public class QueryBeanFactory {

	private static final PLAModel PLAMODEL = PLAModel.getInstance();

	/** KIND of the RIMO documents. */
	public static final String RIMO_KIND = "RIMO";

	/** Alias of the angular distance column of a catalogue search. */
	public static final String DISTANCE_ALIAS = "DISTANCE";

	/**
	 * The RIMO documents of the user's releases, as rows of (ReleaseTO, DocumentMapTO), newest
	 * release first.
	 */
	public static QueryBean createQueryBeanToGetRIMO(final UserTO user) {
		final QueryBean query = createQueryBean(new SelectionItem[] { EntityItem.wrapEntity(PLAMODEL.RELEASE),
				EntityItem.wrapEntity(PLAMODEL.DOCUMENT_MAP) }, new OrderBy(AttributeItem.wrapAttribute(PLAMODEL.RELEASE.DATE), false));
		query.setSearchFilter(convertConditionListToCondition(Arrays.asList(new Condition[] {
				createComparison(Comparison.Type.EQ, PLAMODEL.DOCUMENT_MAP.KIND, RIMO_KIND),
				createUserReleasesCondition(PLAMODEL.DOCUMENT_MAP.RELEASE_OID, user) }), true));
		return query;
	}

	/**
	 * The supplementary files (FileTO) of the user's releases, by file id.
	 */
	public static QueryBean createQueryBeanToGetFiles(final UserTO user) {
		final QueryBean query = createQueryBean(new SelectionItem[] { EntityItem.wrapEntity(PLAMODEL.FILE) },
				new OrderBy(AttributeItem.wrapAttribute(PLAMODEL.FILE.FILE_ID)));
		query.setSearchFilter(createUserReleasesCondition(PLAMODEL.FILE.RELEASE_OID, user));
		return query;
	}

	/**
	 * The cosmology products (CosmologyTO) of the user's releases, by file id.
	 */
	public static QueryBean createQueryBeanToGetCosmologyProducts(final UserTO user) {
		final QueryBean query = createQueryBean(new SelectionItem[] { EntityItem.wrapEntity(PLAMODEL.COSMOLOGY) },
				new OrderBy(AttributeItem.wrapAttribute(PLAMODEL.COSMOLOGY.FILE_ID)));
		query.setSearchFilter(createUserReleasesCondition(PLAMODEL.COSMOLOGY.RELEASE_OID, user));
		return query;
	}

	/**
	 * The map query with, for each map, its documents and thumbnails.
	 */
	public static ExtendedQueryBean createExtendedQueryBeanToGetDocsAndThumbnails(final QueryBean queryBean, final Attribute oidAttr) {
		return createExtendedQueryBean(queryBean, oidAttr, ExtendedQueryBean.ExtraDataType.DOCUMENTS,
				ExtendedQueryBean.ExtraDataType.THUMBNAILS);
	}

	/**
	 * The source query with, for each source, the documents of its source list and its
	 * thumbnails.
	 */
	public static ExtendedQueryBean createExtendedQueryBeanToGetSourceDocsAndThumbnails(final QueryBean queryBean, final Attribute oidAttr) {
		return createExtendedQueryBean(queryBean, oidAttr, ExtendedQueryBean.ExtraDataType.DOCUMENTS,
				ExtendedQueryBean.ExtraDataType.THUMBNAILS);
	}

	/**
	 * The query with the thumbnails of each row.
	 */
	public static ExtendedQueryBean createExtendedQueryBeanToGetThumbnails(final QueryBean queryBean, final Attribute oidAttr) {
		return createExtendedQueryBean(queryBean, oidAttr, ExtendedQueryBean.ExtraDataType.THUMBNAILS);
	}

	/**
	 * Adds to the extended query (a new one on the query when null, its rows identified by the
	 * entity's &lt;ENTITY&gt;_OID) the ODs overlapping each row's [start, end] time range.
	 */
	public static ExtendedQueryBean updateExtendedQueryBeanToGetOds(final QueryBean queryBean, final ExtendedQueryBean extendedQuery,
			final Attribute startTimeUtc, final Attribute endTimeUtc) {
		final ExtendedQueryBean result = extendedQuery != null ? extendedQuery : new ExtendedQueryBean(queryBean, new Attribute(
				startTimeUtc.getEntityName(), startTimeUtc.getEntityName() + "_OID", LiteralType.LONG, null));
		result.addExtraDataType(ExtendedQueryBean.ExtraDataType.ODS);
		result.setTimeRangeAttributes(startTimeUtc, endTimeUtc);
		return result;
	}

	/**
	 * Every column of the map.
	 */
	public static QueryBean createQueryBeanToGetMapDetails(final MapTO map) {
		final QueryBean query = createQueryBean(new SelectionItem[] { EntityItem.wrapEntity(PLAMODEL.MAP) }, null);
		query.setSearchFilter(createComparison(Comparison.Type.EQ, PLAMODEL.MAP.MAP_OID, map.getMapOid()));
		return query;
	}

	/**
	 * The postcards (PostcardTO) of a map, a cosmology product or a source.
	 */
	public static QueryBean createQueryBeanToGetPostcards(final ResultBeanItem item) {
		final QueryBean query = createQueryBean(new SelectionItem[] { EntityItem.wrapEntity(PLAMODEL.POSTCARD) },
				new OrderBy(AttributeItem.wrapAttribute(PLAMODEL.POSTCARD.POSTCARD_ID)));
		if (item instanceof MapTO) {
			query.setSearchFilter(createComparison(Comparison.Type.EQ, PLAMODEL.POSTCARD.MAP_OID, ((MapTO) item).getMapOid()));
		} else if (item instanceof CosmologyTO) {
			query.setSearchFilter(createComparison(Comparison.Type.EQ, PLAMODEL.POSTCARD.COSMOLOGY_OID, ((CosmologyTO) item).getCosmologyOid()));
		} else {
			query.setSearchFilter(createComparison(Comparison.Type.EQ, PLAMODEL.POSTCARD.SOURCE_OID, PlaUtils.getRbItemId(item)));
		}
		return query;
	}

	/**
	 * The file (FileTO) of that file id.
	 */
	public static QueryBean createQueryBeanToGetBackgroundImage(final String fileName) {
		final QueryBean query = createQueryBean(new SelectionItem[] { EntityItem.wrapEntity(PLAMODEL.FILE) }, null);
		query.setSearchFilter(createComparison(Comparison.Type.EQ, PLAMODEL.FILE.FILE_ID, fileName));
		return query;
	}

	/**
	 * Returns low &lt;= attribute &lt;= high.
	 */
	public static Condition createBetweenCondition(final Attribute attr, final Object low, final Object high) throws InvalidLiteralItemException {
		return new CompositeCondition(CompositeCondition.Operator.AND, Arrays.asList(new Condition[] {
				new Comparison(Comparison.Type.GE, AttributeItem.wrapAttribute(attr), new LiteralItem(low, attr.getLiteralType())),
				new Comparison(Comparison.Type.LE, AttributeItem.wrapAttribute(attr), new LiteralItem(high, attr.getLiteralType())) }));
	}

	/**
	 * Returns "the row's [startAttr, endAttr] time span overlaps [begin, end]"; a null bound is left out (null for none).
	 */
	public static Condition createTimeOverlapCondition(final Attribute startAttr, final Attribute endAttr, final Date begin, final Date end) {
		return convertConditionListToCondition(Arrays.asList(new Condition[] {
				begin == null ? null : createComparison(Comparison.Type.GE, endAttr, begin),
				end == null ? null : createComparison(Comparison.Type.LE, startAttr, end) }), true);
	}

	/**
	 * Returns RELEASE.RELEASE_OID = the release's oid, or null for no release.
	 */
	public static Condition createReleaseCondition(final ReleaseTO release) throws InvalidLiteralItemException {
		if (release == null) {
			return null;
		}
		return new Comparison(Comparison.Type.EQ, AttributeItem.wrapAttribute(PLAMODEL.RELEASE.RELEASE_OID),
				new LiteralItem(release.getReleaseOid(), LiteralType.LONG));
	}

	/**
	 * Joins the non-null conditions with AND (true) or OR (false); null if there is none, the
	 * condition itself if there is one.
	 */
	public static Condition convertConditionListToCondition(final List<Condition> conditions, final boolean and) {
		final List<Condition> nonNull = new ArrayList<Condition>();
		for (Condition condition : conditions) {
			if (condition != null) {
				nonNull.add(condition);
			}
		}
		if (nonNull.isEmpty()) {
			return null;
		}
		return nonNull.size() == 1 ? nonNull.get(0) : new CompositeCondition(and ? CompositeCondition.Operator.AND
				: CompositeCondition.Operator.OR, nonNull);
	}

	/**
	 * The angular distance to the centre, called on its galactic longitude and latitude (Double
	 * degrees) and named DISTANCE_ALIAS.
	 */
	public static FunctionItem createCatDistanceFunction(final Coordinates2D centre, final IFunction distanceFn) {
		final GalacticCoordinates galactic = centre instanceof GalacticCoordinates ? (GalacticCoordinates) centre
				: centre instanceof EquatorialCoordinates ? PlaUtils.equatorialToGalactic((EquatorialCoordinates) centre)
						: PlaUtils.eclipticToGalactic((EclipticCoordinates) centre);
		return new FunctionItem(distanceFn, Arrays.asList(new ScalarItem[] { createLiteral(toDegrees(galactic.getL()), LiteralType.DOUBLE),
				createLiteral(toDegrees(galactic.getB()), LiteralType.DOUBLE) }), DISTANCE_ALIAS);
	}

	private static Double toDegrees(final Angle angle) {
		return Double.valueOf(angle.getValue() * angle.getUnit().convert(Angle.Unit.DEGREES));
	}

	private static QueryBean createQueryBean(final SelectionItem[] selection, final OrderBy orderBy) {
		final QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(selection));
		if (orderBy != null) {
			query.setOrderByList(Arrays.asList(new OrderBy[] { orderBy }));
		}
		query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, Constants.DEFAULT_PAGE_SIZE));
		return query;
	}

	private static ExtendedQueryBean createExtendedQueryBean(final QueryBean queryBean, final Attribute oidAttr,
			final ExtendedQueryBean.ExtraDataType... types) {
		final ExtendedQueryBean extendedQuery = new ExtendedQueryBean(queryBean, oidAttr);
		for (ExtendedQueryBean.ExtraDataType type : types) {
			extendedQuery.addExtraDataType(type);
		}
		return extendedQuery;
	}

	/**
	 * The OR of releaseOidAttr = oid over the user's releases; null when the user has no release
	 * list.
	 */
	private static Condition createUserReleasesCondition(final Attribute releaseOidAttr, final UserTO user) {
		if (!(user instanceof PlaUserTO) || ((PlaUserTO) user).getReleases() == null) {
			return null;
		}
		final List<Condition> conditions = new ArrayList<Condition>();
		for (ReleaseTO release : ((PlaUserTO) user).getReleases()) {
			conditions.add(createComparison(Comparison.Type.EQ, releaseOidAttr, release.getReleaseOid()));
		}
		return convertConditionListToCondition(conditions, false);
	}

	private static Comparison createComparison(final Comparison.Type type, final Attribute attr, final Object value) {
		return new Comparison(type, AttributeItem.wrapAttribute(attr), createLiteral(value, attr.getLiteralType()));
	}

	private static LiteralItem createLiteral(final Object value, final LiteralType type) {
		try {
			return new LiteralItem(value, type);
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}
}
