package esac.archive.pla.cl.ui.helper;

import com.whirlycott.cache.CacheException;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.pla.cl.remoting.PLAServiceProxy;
import esac.archive.pla.cl.ui.model.PostcardsWrapper;
import esac.archive.pla.cl.ui.model.RepMapWrapperResult;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;
import esac.archive.pla.common.model.utils.ExtendedQueryBean;
import esac.archive.pla.common.model.utils.LongRangeList;
import esac.archive.pla.common.model.utils.RepMapQueryBean;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ActionHandler contains all the methods to perform actions on services. This class acts as a wrapper for the methods on the service proxy
 */
public class ActionHandler {

	/**
	 * Each wrapper below turns service failures into UI message keys: remote.error,
	 * authorization.error, quota.exceeded and cache.error become checked UIArchiveException. Any
	 * RuntimeException, including the IllegalArgumentException thrown for an unexpected result
	 * count, becomes UIArchiveRuntimeException with unexpected.error.
	 */
	private static final Logger logger = Utils.getLogger(ActionHandler.class);
	
	/**
	 * Log on service
	 * @param userObject
	 * @return logged user object
	 * @throws UIArchiveException
	 */
	public static PlaUserTO doLoginUser(UserTO userObject) throws UIArchiveException {
		// userObject must be non-null; its name is read inside the try, so a null argument
		// surfaces as UIArchiveRuntimeException rather than a raw NullPointerException.
		try {
			logger.info("[ActionHandler]About to login " + userObject.getUserName());
			UserTO resultLoginUser = PLAServiceProxy.getInstance().doLogin(userObject);
			// A null login result is reported as a checked UIArchiveException with no cause, not
			// as a runtime failure.
			if (resultLoginUser == null) {
				throw new UIArchiveException(null, "unexpected.error");
			}
			logger.debug("Logged user: " + resultLoginUser.toString());
			
			logger.info("Loggin task ok for: " +  resultLoginUser.getUserName());
			// The origin is stamped on the returned object before the cast, so callers always
			// receive a user marked as coming from the UI.
			resultLoginUser.setOrigin("UI");
			// If the service returns a UserTO that is not a PlaUserTO, the ClassCastException is
			// reported as unexpected.error.
			return (PlaUserTO) resultLoginUser;
		}
		catch (UnknownUserException e) {
			throw new UIArchiveException(e, "unknown.user");
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (InvalidPasswordException e) {
			// A wrong password maps to the same key as an unknown user, so the caller cannot tell
			// the two cases apart.
			throw new UIArchiveException(e, "unknown.user");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}

	
	
	/**
	 * Executes a query 
	 * @param queryBean
	 * @param writeLog whether needs or not to generate access log to measure service usage
	 * @param keyCache caching key. If exists on cached, this method will use cached data to return 
	 * @return ResultBean
	 * @throws UIArchiveException
	 */
	public static ResultBean doExecuteQuery(QueryBean queryBean, boolean writeLog, String keyCache, UserTO user) throws UIArchiveException {
		// This runs outside the try, so a null queryBean throws an unwrapped NullPointerException.
		logger.info("[ActionHandler]About to perform query: " + queryBean.toString());	
		try {
			// A null or empty keyCache disables caching for both the read here and the write
			// below.
			if (!Utils.isEmpty(keyCache)) {
				  // On a cache hit the service is not called at all, so writeLog has no effect and
				  // no access log entry is written.
				  if (CacheHandler.get(keyCache) != null) {
					logger.info("Reading from cache " + keyCache);
					// Whatever is stored under this key must be a ResultBean, or the cast fails
					// and is reported as unexpected.error.
					return (ResultBean) CacheHandler.get(keyCache);
				}
			}
			IResultBean result;
			if (writeLog) {
				result = PLAServiceProxy.getInstance().doExecuteQuery(queryBean, user);
			} else {
				result = PLAServiceProxy.getInstance().doExecuteQueryWithNoLog(queryBean, user);
			}
			
			// A null result from the service fails here and is reported as unexpected.error,
			// before anything is cached.
			logger.info("Query performed Ok. Number of results: " + result.getResultBeanItems().size());
			if (!Utils.isEmpty(keyCache)) {
				// The result is cached only after a successful service call, so failures are never
				// cached.
				CacheHandler.put(keyCache, result);
			}
			return (ResultBean) result;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (CacheException e) {
			throw new UIArchiveException(e, "cache.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	
	/**
	 * Executes a query without generating access log
	 * @param queryBean
	 * @return ResultBean
	 * @throws UIArchiveException
	 */
	public static ResultBean doExecuteQueryWithNoLog(QueryBean queryBean) throws UIArchiveException {
		// No caching and no user; the query never writes an access log.
		return doExecuteQuery(queryBean, false, null, null);
	}

	
	
	/**
	 * Executes a complex query 
	 * @param queryBean intermediate query
	 * @param coreEntity final entity to retrieve
	 * @return ResultBean
	 * @throws UIArchiveException
	 */
	public static ResultBean doExecuteTwoStepsQuery(QueryBean queryBean, IEntity coreEntity, UserTO user) throws UIArchiveException {
		logger.info("[ActionHandler]About to perform doExecuteTwoStepsQuery query: " + queryBean.toString() + " for " + coreEntity);	
		try {
			ResultBean result = (ResultBean) PLAServiceProxy.getInstance().doExecuteTwoStepsQuery(queryBean, coreEntity, user);
			logger.info("Query performed Ok. Number of results: " + result.getResultBeanItems().size());
			return result;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	

	
	/**
	 * Executes an extended query 
	 * @param extendedQuery
	 * @param user
	 * @return ResultBean
	 * @throws UIArchiveException
	 */
	public static ResultBean doExecuteExtendedQuery(ExtendedQueryBean extendedQuery, UserTO user) throws UIArchiveException {
		try {
			logger.info("[ActionHandler]About to perform doGetExtendedQuery query: " + extendedQuery.toString());
			ResultBean result = (ResultBean) PLAServiceProxy.getInstance().doExecuteExtendedQuery(extendedQuery, user);
			logger.info("doGetExtendedQuery Query performed Ok. Number of results:" + result.getResultBeanItems().size()); 
			return result;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	
	/**
	 * Executes a grouped extended query 
	 * @param extendedQuery
	 * @param user
	 * @param groupingAttr attribute to group the results by
	 * @return results grouped by the value of groupingAttr
	 * @throws UIArchiveException
	 */
	private static Map<Object, IResultBean> doExecuteGroupedExtendedQuery(ExtendedQueryBean extendedQuery,  UserTO user, Attribute groupingAttr) throws UIArchiveException {
		try {
			logger.info("[ActionHandler]About to perform doExecuteGroupedExtendedQuery query: " + extendedQuery.toString() + ", groupingAttr: " + groupingAttr);
			Map<Object, IResultBean> result = PLAServiceProxy.getInstance().doExecuteGroupedExtendedQuery(extendedQuery, user, groupingAttr);
			logger.info("doGetExtendedQuery Query performed Ok. Number of results:" + result.size()); 
			return result;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	/**
	 * returns maps that fulfills queryBean condition
	 * @param queryBean
	 * @return ResultWrapper
	 * @throws UIArchiveException
	 */
	public static ResultWrapper doGetMaps(QueryBean queryBean, UserTO user, Constants.ArrangeByAttr groupingAttr) throws UIArchiveException {
		logger.info("[ActionHandler]About to perform doGetMaps" + (groupingAttr != null ? (" grouped by " + groupingAttr.getLabel()) : ""));
		ExtendedQueryBean extendedQuery = QueryBeanFactory.createExtendedQueryBeanToGetDocsAndThumbnails(queryBean, PLAModel.getInstance().MAP.MAP_OID);
		// Without a grouping attribute the wrapper holds a flat result. With one, it holds a map
		// keyed by that attribute's value, and the wrapper keeps the grouping so it can be
		// labelled.
		return groupingAttr == null ? new ResultWrapper(doExecuteExtendedQuery(extendedQuery, user)) :  
										new ResultWrapper(doExecuteGroupedExtendedQuery(extendedQuery, user, groupingAttr.getAttr()), groupingAttr);
	}
	
	
	/**
	 * returns Tois that fulfills queryBean condition
	 * @param queryBean
	 * @return ResultWrapper
	 * @throws UIArchiveException
	 */
	public static ResultWrapper doGetTois(QueryBean queryBean, UserTO user, Constants.ArrangeByAttr groupingAttr) throws UIArchiveException {
		logger.info("[ActionHandler]About to perform doGetTois" + (groupingAttr != null ? (" grouped by " + groupingAttr.getLabel()) : ""));
		ExtendedQueryBean extendedQuery = new ExtendedQueryBean(queryBean, PLAModel.getInstance().TIMELINE.TIMELINE_OID);
		return groupingAttr == null ? new ResultWrapper(doExecuteExtendedQuery(extendedQuery, user)) :  
										new ResultWrapper(doExecuteGroupedExtendedQuery(extendedQuery, user, groupingAttr.getAttr()), groupingAttr);
	}
	
	/**
	 * returns events that fulfills queryBean condition
	 * @param queryBean
	 * @return ResultBean
	 * @throws UIArchiveException
	 */
	public static ResultBean doGetEvents(QueryBean queryBean, UserTO user) throws UIArchiveException {
		logger.info("[ActionHandler]About to perform doGetEvents");
		ExtendedQueryBean extendedQuery = QueryBeanFactory.updateExtendedQueryBeanToGetOds(queryBean, null, PLAModel.getInstance().EVENT.START_TIME_UTC, PLAModel.getInstance().EVENT.END_TIME_UTC);
		ResultBean result =  doExecuteExtendedQuery(extendedQuery, user);
		// The filter is applied to the whole result after the query and before the result is
		// returned.
		PlaUtils.filterDescInEventTO(result);
		return result;
	}
	
	/**
	 * returns operational files that fulfills queryBean condition
	 * @param queryBean
	 * @return ResultWrapper
	 * @throws UIArchiveException
	 */
	public static ResultWrapper doGetOpFiles(QueryBean queryBean, UserTO user, Constants.ArrangeByAttr groupingAttr) throws UIArchiveException {
		logger.info("[ActionHandler]About to perform doGetOpFiles" + (groupingAttr != null ? (" grouped by " + groupingAttr.getLabel()) : ""));
		ExtendedQueryBean extendedQuery = QueryBeanFactory.updateExtendedQueryBeanToGetOds(queryBean, null, PLAModel.getInstance().OPERATIONAL_FILE.START_TIME_UTC, PLAModel.getInstance().OPERATIONAL_FILE.END_TIME_UTC);
		return groupingAttr == null ? new ResultWrapper(doExecuteExtendedQuery(extendedQuery, user)) :  
										new ResultWrapper(doExecuteGroupedExtendedQuery(extendedQuery, user, groupingAttr.getAttr()), groupingAttr);
	}
	
	/**
	 * returns dats ancilliary packages that fulfills queryBean condition 
	 * @param queryBean
	 * @return ResultBean
	 * @throws UIArchiveException
	 */
	public static ResultBean doGetAncillaryData(QueryBean queryBean, UserTO user) throws UIArchiveException {
		logger.info("[ActionHandler]About to perfrom doGetAncillaryData");
		ExtendedQueryBean extendedQuery = QueryBeanFactory.updateExtendedQueryBeanToGetOds(queryBean, null, PLAModel.getInstance().ANCILLARY_DATA.START_TIME_UTC, PLAModel.getInstance().ANCILLARY_DATA.END_TIME_UTC);
		return doExecuteExtendedQuery(extendedQuery, user);
	}
	
	
	/**
	 * Returns sources that fulfil queryBean condition
	 * @param queryBean
	 * @return ResultWrapper
	 * @throws UIArchiveException
	 */
	public static ResultWrapper doGetSources(QueryBean queryBean, UserTO user, Constants.ArrangeByAttr groupingAttr) throws UIArchiveException {
		logger.info("[ActionHandler]About to perform doGetSources" + (groupingAttr != null ? (" grouped by " + groupingAttr.getLabel()) : ""));
		ExtendedQueryBean extendedQuery = QueryBeanFactory.createExtendedQueryBeanToGetSourceDocsAndThumbnails(queryBean, PLAModel.getInstance().SOURCE.SOURCE_OID);
		return groupingAttr == null ? new ResultWrapper(doExecuteExtendedQuery(extendedQuery, user)) :  
										new ResultWrapper(doExecuteGroupedExtendedQuery(extendedQuery, user, groupingAttr.getAttr()), groupingAttr);
	}
	
	
	/**
	 * Returns grouped sources that fulfil queryBean condition
	 * @param queryBean
	 * @return sources grouped by the value of groupingAttr
	 * @throws UIArchiveException
	 */
	public static Map<Object, IResultBean> doGetGroupedSources(QueryBean queryBean, UserTO user, Attribute groupingAttr) throws UIArchiveException {
		logger.info("[ActionHandler]About to perfrom doGetGroupedSources");
		ExtendedQueryBean extendedQuery = QueryBeanFactory.createExtendedQueryBeanToGetSourceDocsAndThumbnails(queryBean, PLAModel.getInstance().SOURCE.SOURCE_OID);
		return doExecuteGroupedExtendedQuery(extendedQuery, user, groupingAttr);
	}
	
	
	/**
	 * This method returns all fields and postcards associated to the received map
	 * @param map
	 * @return Object[]
	 * @throws UIArchiveException
	 */
	public static Object[] doGetMapDetails(MapTO map, UserTO user) throws UIArchiveException {
		try {
			logger.info("[ActionHandler]About to get map details for " + map.getMapOid());
			// The cache key combines the "mapDetails_" prefix with the map oid, so repeated
			// requests for the same map reuse the stored query result. The access log is written
			// only on a cache miss.
			String keyCache = PlaUtils.getKeyCache("mapDetails_", map.getMapOid().toString());
			// The details query and the postcard retrieval use separate caches, so one can be
			// served from cache while the other calls the service.
			ResultBean resultMap = doExecuteQuery(QueryBeanFactory.createQueryBeanToGetMapDetails(map), true, keyCache, user);
			List<String> postcards = doRetrievePostcards(RetrievalBeanFactory.createRetrievalBeanToGetMapPostcards(map, user), user);
			// Callers read this array by position: element 0 is the ResultBean with the details,
			// and element 1 is the List<String> of postcard URLs.
			return new Object[] {resultMap, postcards};	
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	
	/**
	 * returns all cosmology products that fulfills queryBean condition
	 * @param queryBean
	 * @return ResultWrapper
	 * @throws UIArchiveException
	 */
	public static ResultWrapper doGetCosmologyProducts(QueryBean queryBean, UserTO user, Constants.ArrangeByAttr groupingAttr) throws UIArchiveException {
		// Unlike the other getters, user is dereferenced here outside any try, so a null user
		// throws an unwrapped NullPointerException.
		logger.info("[ActionHandler]About to perform doGetCosmologyProducts" + (groupingAttr != null ? (" grouped by " + groupingAttr.getLabel()) : "") + "; User" + user.getUserName());
		ExtendedQueryBean extendedQuery = QueryBeanFactory.createExtendedQueryBeanToGetThumbnails(queryBean, PLAModel.getInstance().COSMOLOGY.COSMOLOGY_OID);
		return groupingAttr == null ? new ResultWrapper(doExecuteExtendedQuery(extendedQuery, user)) :  
										new ResultWrapper(doExecuteGroupedExtendedQuery(extendedQuery, user, groupingAttr.getAttr()), groupingAttr);
	}
	
	
	/**
	 * Writes an access log entry for the given user.
	 * @param user
	 * @throws UIArchiveException
	 */
	public static void doInsertAccessLog(UserTO user) throws UIArchiveException {
		try {
			logger.info("[ActionHandler]About to write access log");
			PLAServiceProxy.getInstance().doInsertAccessLog(user);
			logger.info("Access log written ok");
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	/**
	 * Writes a query log entry for the given user.
	 * @param user user who performed the query
	 * @throws UIArchiveException
	 */
	public static void doInsertQueryLog(UserTO user) throws UIArchiveException {
		try {
			logger.info("[ActionHandler]About to write query log");
			PLAServiceProxy.getInstance().doInsertQueryLog(user);
			logger.info("Query log written ok");
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	/**
	 * Retrieves data for the received retrievalBean
	 * @param retrievalBean
	 * @return string containing retrieved URL
	 * @throws UIArchiveException
	 */
	public static String doRetrieveData(RetrievalBean retrievalBean, UserTO user) throws UIArchiveException {
		try {
			logger.info("[ActionHandler]About to retrieve data: " + PlaUtils.getRetrievalBeanToString(retrievalBean));
			RetrievalResultbean resultRetrieveData = PLAServiceProxy.getInstance().doRetrieveData(retrievalBean, user);
			// A null result, a null or empty location list, or an empty first location are all
			// treated as an empty result.
			if (resultRetrieveData == null || resultRetrieveData.getDataLocationsArray() == null || resultRetrieveData.getDataLocationsArray().isEmpty() || Utils.isEmpty(resultRetrieveData.getDataLocationsArray().get(0).toString())) {
				logger.info("Data retrieved empty!!");
				throw new UIArchiveException(null, "empty.result");
			}
			// More than one location is rejected. The IllegalArgumentException reaches the caller
			// as unexpected.error, not as empty.result.
			if (resultRetrieveData.getDataLocationsArray().size() > 1) {
				throw new IllegalArgumentException("ActionHandler.doRetrieveData expecting only one result");
			}
			
			// Percent escapes are decoded and '+' becomes a space; for example "a%20b+c" decodes
			// to "a b c". UTF-8 is always available in the JVM, so the encoding catch below exists
			// only because the exception is checked.
			String decodedResult = URLDecoder.decode(resultRetrieveData.getDataLocationsArray().get(0).toString(), "UTF-8");
			logger.info("Data retrieved: " +  decodedResult);
			
			return decodedResult;
		}
		catch (UIArchiveException e) {
			// Rethrown unchanged so the empty.result key set above reaches the caller.
			throw e;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (QuotaExceededException e) {
			throw new UIArchiveException(e, "quota.exceeded");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (UnsupportedEncodingException e) {
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	
	/**
	 * This method executes synchronously the the reprojection of a eliceted map on a given geometry. The service returns two results, the awaitable fits file and its thumbnail.
	 * @param map the requested map 
	 * @param repMapQueryBean geometry to be reprojected
	 * @return RepMapWrapperResult that contains both the output fits file and its preview thumbnail
	 * @throws UIArchiveException
	 */
	public static RepMapWrapperResult doSynchronousMapReprojection(MapTO map, RepMapQueryBean repMapQueryBean, UserTO user) throws UIArchiveException {
		try {
			logger.info("[doSynchronousMapReprojection]About to do map reprojection: " + repMapQueryBean.toString());
			RetrievalResultbean resultRetrieveData = PLAServiceProxy.getInstance().doRetrieveData(RetrievalBeanFactory.createRetrievalBeanToGetRepMapPlusImg(map.getMapOid(), repMapQueryBean, user), user);
			// Unlike doRetrieveData, only a missing or empty list counts as empty here; the
			// individual locations are not checked for empty strings.
			if (resultRetrieveData == null || resultRetrieveData.getDataLocationsArray() == null || resultRetrieveData.getDataLocationsArray().isEmpty()) {
				logger.info("[doSynchronousMapReprojection] Data retrieved empty!!");
				throw new UIArchiveException(null, "empty.result");
			}
			// Exactly two locations are required, because populate receives the whole list. Any
			// other count is reported as unexpected.error.
			if (resultRetrieveData.getDataLocationsArray().size() != 2) {
				throw new IllegalArgumentException("ActionHandler.doSynchronousMapReprojection expecting two results");
			}
			
			RepMapWrapperResult result = new RepMapWrapperResult();
			result.populate(resultRetrieveData.getDataLocationsArray());
			logger.info("[doSynchronousMapReprojection] Retrieved data: " + result.toString());
			return result;
		}
		catch (UIArchiveException e) {
			throw e;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (QuotaExceededException e) {
			throw new UIArchiveException(e, "quota.exceeded");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	/**
	 * Synchronously retrieves effective beams file
	 * @param effBeamsQueryBean query for producing effBeams
	 * @param user
	 * @return the retrieved URL as a string
	 * @throws UIArchiveException
	 */
	public static String doGetEffectiveBeamsSynchronously(EffectiveBeamsQueryBean effBeamsQueryBean, UserTO user) throws UIArchiveException {
		try {
			logger.info("[doGetEffectiveBeams]About to get Effective Beams: " + effBeamsQueryBean.toString());
			RetrievalResultbean resultRetrieveData = PLAServiceProxy.getInstance().doRetrieveData(RetrievalBeanFactory.createRetrievalBeanToGetEffectiveBeams(effBeamsQueryBean, user), user);
			// Same empty rules as doRetrieveData: a null result, a missing or empty list, or an
			// empty first location.
			if (resultRetrieveData == null || resultRetrieveData.getDataLocationsArray() == null || resultRetrieveData.getDataLocationsArray().isEmpty() || Utils.isEmpty(resultRetrieveData.getDataLocationsArray().get(0).toString())) {
				logger.info("[doGetEffectiveBeams] Data retrieved empty!!");
				throw new UIArchiveException(null, "empty.result");
			}
			if (resultRetrieveData.getDataLocationsArray().size() > 1) {
				throw new IllegalArgumentException("ActionHandler.doGetEffectiveBeamsn expecting only one result");
			}
			
			// Decoded the same way as in doRetrieveData; for example "a%20b" becomes "a b".
			String decodedResult = URLDecoder.decode(resultRetrieveData.getDataLocationsArray().get(0).toString(), "UTF-8");
			logger.info("Effective Beams retrieved: " +  decodedResult);
			
			return decodedResult;
		}
		catch (UIArchiveException e) {
			throw e;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (QuotaExceededException e) {
			throw new UIArchiveException(e, "quota.exceeded");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (UnsupportedEncodingException e) {
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	
	/**
	 * This method executes synchronously the the reprojection of a beam cutout on a given geometry. 
	 * The service returns three results, the awaitable fits file, its thumbnail and the geometry to be reprojected
	 * @param effBeamsQueryBean effective beams query
	 * @param repMapQuerybean geometry to be reprojected
	 * @return RepMapWrapperResult that contains the output fits fille, its preview thumbnail and the geometry
	 * @throws UIArchiveException
	 */
	public static RepMapWrapperResult doGetRepBeamCutoutSynchronously(EffectiveBeamsQueryBean effBeamsQueryBean, RepMapQueryBean repMapQuerybean, UserTO user) throws UIArchiveException {
		try {
			logger.info("[doGetRepBeamCutout]About to get the re-projection of a beam cutout: " + effBeamsQueryBean.toString());
			RetrievalResultbean resultRetrieveData = PLAServiceProxy.getInstance().doRetrieveData(RetrievalBeanFactory.createRetrievalBeanToGetRepBeamCutoutPlusImg(effBeamsQueryBean, repMapQuerybean, user), user);
			if (resultRetrieveData == null || resultRetrieveData.getDataLocationsArray() == null || resultRetrieveData.getDataLocationsArray().isEmpty()) {
				logger.info("[doGetRepBeamCutout] Data retrieved empty!!");
				throw new UIArchiveException(null, "empty.result");
			}
			// Exactly three locations are required here, one more than for the map reprojection.
			// Any other count is reported as unexpected.error.
			if (resultRetrieveData.getDataLocationsArray().size() != 3) {
				throw new IllegalArgumentException("ActionHandler.doGetRepBeamCutout expecting two results");
			}
			
			RepMapWrapperResult result = new RepMapWrapperResult();
			result.populate(resultRetrieveData.getDataLocationsArray());
			logger.info("[doGetRepBeamCutout] Retrieved data: " + result.toString());
			return result;
		}
		catch (UIArchiveException e) {
			throw e;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (QuotaExceededException e) {
			throw new UIArchiveException(e, "quota.exceeded");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	

	
	/**
	 * Retrieves postcards for the received retrievalBean
	 * @param retrievalBean
	 * @return List<String> containing retrieved URLs
	 * @throws UIArchiveException
	 */
	public static List<String> doRetrievePostcards(RetrievalBean retrievalBean, UserTO user) throws UIArchiveException {
		logger.info("[ActionHandler]About the retrieve postcards" + PlaUtils.getRetrievalBeanToString(retrievalBean));
		// A null key disables caching for this retrieval; the key is derived from the retrieval
		// bean.
		String keyCache = PlaUtils.getKeyCacheForRetrievingPostcards(retrievalBean); 
		try {	
			if ( keyCache != null &&  CacheHandler.get(keyCache) != null) {
				logger.info("Reading from cache: " + keyCache);
				// The cached value is cast unchecked, so whatever is stored under this key must be
				// a List<String>.
				return (List<String>) CacheHandler.get(keyCache);
			}
			
			RetrievalResultbean resultRetrieve = PLAServiceProxy.getInstance().doRetrievePostcards(retrievalBean, user);
			// A null retrieval result fails here and is reported as unexpected.error.
			List<URL> resultRetrieveData = resultRetrieve.getDataLocationsArray();
			
			// An empty location list is not an error here, unlike doRetrieveData: an empty list is
			// cached and returned.
			logger.info(resultRetrieveData.size() + " postcard(s) retrieved:");
			
			List<String> postcardUrls = new LinkedList<String>();
			for (URL url : resultRetrieveData) {
				logger.info(url);			
				// Locations are only converted with toString and, unlike doRetrieveData, are not
				// URL-decoded.
				postcardUrls.add(url.toString());			
			}
			// The list is cached only after every location has been converted, so a failure part
			// way through never caches a partial list.
			if (keyCache != null) {
				CacheHandler.put(keyCache, postcardUrls);
			}
			
			return postcardUrls;
		}	
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (QuotaExceededException e) {
			throw new UIArchiveException(e, "quota.exceeded");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (CacheException e) {
			throw new UIArchiveException(e, "cache.error");
		}
		
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
		
	
	/**
	 * Checks out from shopping basket for the received retrievalBean
	 * @param retrievalBean
	 * @return String
	 * @throws UIArchiveException
	 */
	public static String doShoppingBasketCheckOut(RetrievalBean retrievalBean, UserTO user) throws UIArchiveException {
		try {
			logger.info("[ActionHandler]About to check out from Shopping Basket " + PlaUtils.getRetrievalBeanToString(retrievalBean));
			String resultRetrieveData = PLAServiceProxy.getInstance().doShoppingBasketCheckOut(retrievalBean, user);
			logger.info("Shopping Basket Checkout: " + resultRetrieveData);
			return resultRetrieveData;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (QuotaExceededException e) {
			throw new UIArchiveException(e, "quota.exceeded");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
		
	
	/**
	 * This method reprojects the selected map with given geometry care of effective beams are included
	 * @param map to reproject 
	 * @param repMapQueryBean geometry to reproject the map to
	 * @param effBeamsQueryBean effective beams query
	 * @param user user who is retrieving data
	 * @return result of the shopping basket checkout for the placed order
	 * @throws UIArchiveException
	 */
	public static String doAsynchronousMapReprojection(MapTO map, RepMapQueryBean repMapQueryBean, EffectiveBeamsQueryBean effBeamsQueryBean, UserTO user) throws UIArchiveException {
		try {
			logger.info("[ActionHandler]About to doAsynchronousMapReprojection of " + repMapQueryBean.toString());
			// This variant does not wait for data: it places an order through the shopping basket
			// checkout and returns the checkout string instead of a data URL.
			String result = PLAServiceProxy.getInstance().doShoppingBasketCheckOut(RetrievalBeanFactory.createRetrievalBeanToGetRepMapPlusBeam(map.getMapOid(), repMapQueryBean, effBeamsQueryBean, user), user);
			logger.info("doAsynchronousMapReprojection done: " + result);
			return result;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (QuotaExceededException e) {
			throw new UIArchiveException(e, "quota.exceeded");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	/**
	 * This method requests effective beams asynchronously
	 * @param effBeamsQueryBean
	 * @param user
	 * @return result of the shopping basket checkout for the placed order
	 * @throws UIArchiveException
	 */
	public static String doGetEffectiveBeamsAsynchronously(EffectiveBeamsQueryBean effBeamsQueryBean, UserTO user) throws UIArchiveException {
		try {
			logger.info("[ActionHandler]About to doGetEffectiveBeamsAsynchronously of " + effBeamsQueryBean.toString());
			// This goes through the shopping basket checkout like the asynchronous reprojection,
			// unlike doGetEffectiveBeamsSynchronously, which returns a decoded URL.
			String result = PLAServiceProxy.getInstance().doShoppingBasketCheckOut(RetrievalBeanFactory.createRetrievalBeanToGetEffectiveBeams(effBeamsQueryBean, user), user);
			logger.info("doGetEffectiveBeamsAsynchronously done: " + result);
			return result;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (QuotaExceededException e) {
			throw new UIArchiveException(e, "quota.exceeded");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	/**
	 * This method resolves the name of the target to it's central coordinates
	 * @param targetName
	 * @param service to query
	 * @return resolved coordinates
	 * @throws UIArchiveException
	 */
	public static GalacticCoordinates doResolveTargetName(String targetName, String service) throws UIArchiveException {
		try {
			logger.info("[ActionHandler]About to resolve target name: " + targetName + " for " + service);
			EquatorialCoordinates coords = PLAServiceProxy.getInstance().doResolveTarget(targetName, service);
			// A null coordinate result is only logged here; it is passed on to the conversion
			// unchanged.
			logger.info("Target name resolved: Coordinates are: " + (coords != null ? coords.toString() : "null"));
			return PlaUtils.equatorialToGalactic(coords);
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
		
	/**
	 * Get the intersecting ODs to the received roi and list of frequencies.
	 * @param roi
	 * @param frequencies
	 * @param user
	 * @return Map of intersecting ODs to their ranges
	 * @throws UIArchiveException
	 */
	public static Map<Integer, LongRangeList> doGetIntersectingODs(IShape roi, List<FrequencyTO> frequencies, UserTO user) throws UIArchiveException {
		try {
			// roi and frequencies must be non-null; a null argument is reported as
			// unexpected.error.
			logger.info("[ActionHandler]About to get Intersecting ODs of " + roi.toString() + " for " + frequencies.size() + " frequencies.");
			Map<Integer, LongRangeList> ods = PLAServiceProxy.getInstance().doGetIntersectingODs(roi, frequencies, user);
			logger.info("Intersecting ODs: " + ods.size());
			return ods;
		}
		catch (RemoteServiceException e) {
			throw new UIArchiveException(e, "remote.error");
		}
		catch (AuthorizationException e) {
			throw new UIArchiveException(e, "authorization.error");
		}
		catch (RuntimeException e){
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}
	
	
	
	/**
	 * Retrieves postcards for the received result item
	 * @param item
	 * @return PostcardsWrapper with retrieved postcards
	 * @throws UIArchiveException
	 */
	public static PostcardsWrapper doRetrievePostcards(ResultBeanItem item, UserTO user) throws UIArchiveException {
		List<String> postcards = doRetrievePostcards(RetrievalBeanFactory.createRetrievalBeanToGetPostcards(item, user), user);
		// The list is sorted in place in natural String order, so for example "img10" sorts before
		// "img2".
		Collections.sort(postcards);
		// This query never writes an access log, and it is cached under a key derived from the
		// item.
		ResultBean postcardsTOs = doExecuteQuery(QueryBeanFactory.createQueryBeanToGetPostcards(item), false, PlaUtils.getKeyCacheForRetrievingPostcards(item), user);
		return new PostcardsWrapper(postcards, postcardsTOs);
	}
	
	
	/**
	 * Retrieves background image
	 * @param imageFilename
	 * @return string containing retrieved URL
	 * @throws UIArchiveException
	 */
	public static String doRetrieveBackgroundImage(String imageFilename, UserTO user) throws UIArchiveException {
		logger.info("[doRetrieveBackgroundImage]About to retrieve background image " + imageFilename);
		// Only the file lookup query is cached, under "backgroundImage_" plus the filename; the
		// data retrieval below runs on every call.
		String keyCache = PlaUtils.getKeyCache("backgroundImage" + "_", imageFilename);
		ResultBean result = doExecuteQuery(QueryBeanFactory.createQueryBeanToGetBackgroundImage(imageFilename), false, keyCache, user);
		// Only the first FileTO item is retrieved, and items of any other type are skipped.
		for (IResultBeanItem i : result.getResultBeanItems()) {
			if (i instanceof FileTO) {
				FileTO backgroundFile = (FileTO) i;
				RetrievalBean retrievalBean = RetrievalBeanFactory.createRetrievalBeanToGetFile(backgroundFile, user);
				return doRetrieveData(retrievalBean, user);
			}
		}
		// Returns null when the query yields no FileTO, so callers must handle a missing
		// background image.
		return null;
	}
	
}
