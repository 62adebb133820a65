package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.RetrievalType;
import esac.archive.pla.common.model.utils.RepMapQueryBean;

import java.util.Hashtable;

/**
 * Builds the retrieval beans and elements of downloads, postcards, reprojections and effective
 * beams. Each element holds the retrieval type, the product type, the product oid under its oid
 * attribute's complete name and, for reprojections and beams, their query beans.
 */
public class RetrievalBeanFactory {

	private static final PLAModel PLAMODEL = PLAModel.getInstance();

	/**
	 * The postcards of a map.
	 */
	public static RetrievalBean createRetrievalBeanToGetMapPostcards(final MapTO map, final UserTO user) {
		return createRetrievalBean(createRetrievalElementHashtable(RetrievalType.POSTCARD, PlaProductType.MAP, PLAMODEL.MAP.MAP_OID,
				map.getMapOid()));
	}

	/**
	 * The postcards of a map, a cosmology product or a source.
	 */
	public static RetrievalBean createRetrievalBeanToGetPostcards(final ResultBeanItem item, final UserTO user) {
		if (item instanceof MapTO) {
			return createRetrievalBeanToGetMapPostcards((MapTO) item, user);
		} else if (item instanceof CosmologyTO) {
			return createRetrievalBean(createRetrievalElementHashtable(RetrievalType.POSTCARD, PlaProductType.COSMO,
					PLAMODEL.COSMOLOGY.COSMOLOGY_OID, ((CosmologyTO) item).getCosmologyOid()));
		}
		return createRetrievalBean(createRetrievalElementHashtable(RetrievalType.POSTCARD, PlaProductType.SOURCE, PLAMODEL.SOURCE.SOURCE_OID,
				PlaUtils.getRbItemId(item)));
	}

	/**
	 * A generic file.
	 */
	public static RetrievalBean createRetrievalBeanToGetFile(final FileTO file, final UserTO user) {
		return createRetrievalBean(createRetrievalElementHashtable(RetrievalType.PRODUCT, PlaProductType.GENERIC_FILE, PLAMODEL.FILE.FILE_OID,
				file.getFileOid()));
	}

	/**
	 * The synchronous reprojection of a map: the FITS cut-out and its thumbnail.
	 */
	public static RetrievalBean createRetrievalBeanToGetRepMapPlusImg(final Long mapOid, final RepMapQueryBean repMapQueryBean, final UserTO user) {
		return createRetrievalBean(createRepMapPairs(mapOid, repMapQueryBean));
	}

	/**
	 * The synchronous reprojection of a beam cut-out: the FITS cut-out, its thumbnail and the
	 * geometry.
	 */
	public static RetrievalBean createRetrievalBeanToGetRepBeamCutoutPlusImg(final EffectiveBeamsQueryBean effBeamsQueryBean,
			final RepMapQueryBean repMapQueryBean, final UserTO user) {
		final Hashtable<String, Object> pairs = createRetrievalElementHashtable(RetrievalType.REPROJECTION, null, null, null);
		pairs.put(PlaRetrievalConstants.EFF_BEAMS_QUERY_KEY, effBeamsQueryBean);
		pairs.put(PlaRetrievalConstants.REP_MAP_QUERY_KEY, repMapQueryBean);
		return createRetrievalBean(pairs);
	}

	/**
	 * The asynchronous reprojection of a map together with its effective beams (an order).
	 */
	public static RetrievalBean createRetrievalBeanToGetRepMapPlusBeam(final Long mapOid, final RepMapQueryBean repMapQueryBean,
			final EffectiveBeamsQueryBean effBeamsQueryBean, final UserTO user) {
		final Hashtable<String, Object> pairs = createRepMapPairs(mapOid, repMapQueryBean);
		if (effBeamsQueryBean != null) {
			pairs.put(PlaRetrievalConstants.EFF_BEAMS_QUERY_KEY, effBeamsQueryBean);
		}
		return createRetrievalBean(pairs);
	}

	/**
	 * The effective beams of a request.
	 */
	public static RetrievalBean createRetrievalBeanToGetEffectiveBeams(final EffectiveBeamsQueryBean effBeamsQueryBean, final UserTO user) {
		final Hashtable<String, Object> pairs = createRetrievalElementHashtable(RetrievalType.EFFECTIVE_BEAMS, null, null, null);
		pairs.put(PlaRetrievalConstants.EFF_BEAMS_QUERY_KEY, effBeamsQueryBean);
		return createRetrievalBean(pairs);
	}

	/**
	 * The pairs of a retrieval element; null arguments are left out.
	 */
	public static Hashtable<String, Object> createRetrievalElementHashtable(final RetrievalType retrievalType, final PlaProductType productType,
			final Attribute oidAttr, final Long oid) {
		final Hashtable<String, Object> pairs = new Hashtable<String, Object>();
		pairs.put(PlaRetrievalConstants.RETRIEVAL_TYPE_KEY, retrievalType);
		if (productType != null) {
			pairs.put(PlaRetrievalConstants.PRODUCT_TYPE_KEY, productType);
		}
		if (oidAttr != null && oid != null) {
			pairs.put(oidAttr.getCompleteName(), oid);
		}
		return pairs;
	}

	/**
	 * The element retrieving the product of that oid at that level.
	 */
	public static RetrievalElement createRetrievalElement(final Long oid, final PlaProductType level, final Attribute oidAttr) {
		return new RetrievalElement(createRetrievalElementHashtable(RetrievalType.PRODUCT, level, oidAttr, oid));
	}

	private static Hashtable<String, Object> createRepMapPairs(final Long mapOid, final RepMapQueryBean repMapQueryBean) {
		final Hashtable<String, Object> pairs = createRetrievalElementHashtable(RetrievalType.REPROJECTION, PlaProductType.MAP,
				PLAMODEL.MAP.MAP_OID, mapOid);
		pairs.put(PlaRetrievalConstants.REP_MAP_QUERY_KEY, repMapQueryBean);
		return pairs;
	}

	private static RetrievalBean createRetrievalBean(final Hashtable<String, Object> pairs) {
		final RetrievalBean bean = new RetrievalBean();
		bean.addRetrievalElement(new RetrievalElement(pairs));
		return bean;
	}
}
