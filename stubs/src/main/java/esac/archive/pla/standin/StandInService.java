// Stands in for the archive's server: its services, one public method per call of the client's PLAServiceProxy.
package esac.archive.pla.standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import healpix.essentials.RangeSet;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;
import esac.archive.pla.common.model.utils.ExtendedQueryBean;
import esac.archive.pla.common.model.utils.LongRangeList;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.RetrievalType;
import esac.archive.pla.common.model.utils.RepMapQueryBean;
import esac.archive.pla.standin.QueryEvaluator.Tuple;
import esac.archive.pla.standin.StandInData.Record;

/**
 * The services of the stand-in: login, queries (plain, two-step, extended, grouped), logs, retrievals, postcards,
 * orders, name resolution and intersecting ODs, all worked out from the data set. Files handed out are registered and
 * served by {@link PlaServiceStandIn} under dataUrl + "ftp_public/" (data the anonymous user may get) or "restricted/".
 */
public class StandInService {

	private static final String[] DOCUMENTS = { "DOCUMENT_MAP", "DOCUMENT_SOURCE_LIST", "DOCUMENT_COSMOLOGY" };

	private final StandInData data;
	private final QueryEvaluator evaluator;
	private final String dataUrl;
	private final List<ServedFile> served = new ArrayList<ServedFile>();
	private final Map<String, Integer> servedIds = new HashMap<String, Integer>();
	private final File log = new File(System.getProperty("standin.log", new File(System.getProperty("java.io.tmpdir"), "pla-standin.log").getPath()));
	private int orders;

	StandInService(StandInData data, String dataUrl) {
		this.data = data;
		this.evaluator = new QueryEvaluator(data);
		this.dataUrl = dataUrl;
	}

	/** Returns the user with the releases it may see; throws for an unknown name or a wrong password. */
	public UserTO doLogin(UserTO user) throws UnknownUserException, InvalidPasswordException, RemoteServiceException {
		for (Record account : data.tables.get("users")) {
			if (account.get("USER_NAME").equals(user.getUserName())) {
				if (!String.valueOf(account.get("PASSWORD")).equals(user.getPassword())) {
					throw new InvalidPasswordException("Wrong password for " + user.getUserName());
				}
				PlaUserTO result = new PlaUserTO(user.getUserName(), user.getPassword());
				result.setOrigin(user.getOrigin());
				for (Record release : data.releases(account)) {
					result.getReleases().add((ReleaseTO) evaluator.to(release));
				}
				log("LOGIN\t" + user.getUserName());
				return result;
			}
		}
		throw new UnknownUserException("Unknown user " + user.getUserName());
	}

	/** Runs a query and logs it. */
	public IResultBean doExecuteQuery(QueryBean query, UserTO user) throws RemoteServiceException, AuthorizationException {
		log("QUERY\t" + name(user) + "\t" + query);
		return doExecuteQueryWithNoLog(query, user);
	}

	/** Runs a query. */
	public IResultBean doExecuteQueryWithNoLog(QueryBean query, UserTO user) throws RemoteServiceException, AuthorizationException {
		Record account = data.account(user);
		return page(query, evaluator.evaluate(query, account), null, account);
	}

	/** Runs the query and returns the distinct rows of the core entity related to its matches. */
	public IResultBean doExecuteTwoStepsQuery(QueryBean query, IEntity coreEntity, UserTO user) throws RemoteServiceException, AuthorizationException {
		Record account = data.account(user);
		String alias = data.alias(coreEntity.getEntityName());
		Set<Record> seen = new HashSet<Record>();
		List<Tuple> rows = new ArrayList<Tuple>();
		for (Tuple row : evaluator.evaluate(query, account, coreEntity.getEntityName())) {
			if (seen.add(row.get(alias))) {
				Tuple core = new Tuple();
				core.put(alias, row.get(alias));
				rows.add(core);
			}
		}
		QueryBean coreQuery = new QueryBean();
		coreQuery.setSelectionItems(Arrays.asList((SelectionItem) EntityItem.wrapEntity(coreEntity)));
		coreQuery.setPaginationQB(query.getPaginationQB());
		return page(coreQuery, rows, null, account);
	}

	/** Runs the query of an extended query and attaches the extra data it asks for to each row. */
	public IResultBean doExecuteExtendedQuery(ExtendedQueryBean extended, UserTO user) throws RemoteServiceException, AuthorizationException {
		Record account = data.account(user);
		return page(extended.getQueryBean(), evaluator.evaluate(extended.getQueryBean(), account, extended.getOidAttribute().getEntityName()),
				extended, account);
	}

	/** Runs an extended query and returns a page of rows for each value of the grouping attribute, in order of appearance. */
	public Map<Object, IResultBean> doExecuteGroupedExtendedQuery(ExtendedQueryBean extended, UserTO user, Attribute groupingAttr)
			throws RemoteServiceException, AuthorizationException {
		Record account = data.account(user);
		Map<Object, List<Tuple>> groups = new LinkedHashMap<Object, List<Tuple>>();
		for (Tuple row : evaluator.evaluate(extended.getQueryBean(), account, extended.getOidAttribute().getEntityName(), groupingAttr.getEntityName())) {
			Object key = evaluator.value(groupingAttr, row);
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<Tuple>());
			}
			groups.get(key).add(row);
		}
		Map<Object, IResultBean> result = new LinkedHashMap<Object, IResultBean>();
		for (Map.Entry<Object, List<Tuple>> group : groups.entrySet()) {
			result.put(group.getKey(), page(extended.getQueryBean(), group.getValue(), extended, account));
		}
		return result;
	}

	/** Logs an access of the user. */
	public void doInsertAccessLog(UserTO user) {
		log("ACCESS\t" + name(user) + "\t" + (user == null ? null : user.getOrigin()));
	}

	/** Logs a query of the user. */
	public void doInsertQueryLog(UserTO user) {
		log("QUERY\t" + name(user));
	}

	/** Returns the data URLs of every retrieval element. */
	public RetrievalResultbean doRetrieveData(RetrievalBean bean, UserTO user) throws Exception {
		Record account = data.account(user);
		List<URL> urls = new ArrayList<URL>();
		for (RetrievalElement element : bean.getRetrievalElementSet()) {
			urls.addAll(files(element, account));
		}
		log("RETRIEVE\t" + name(user) + "\t" + urls);
		return new RetrievalResultbean(urls);
	}

	/** Returns the URLs of the postcards of every element's product. */
	public RetrievalResultbean doRetrievePostcards(RetrievalBean bean, UserTO user) throws Exception {
		Record account = data.account(user);
		List<URL> urls = new ArrayList<URL>();
		for (RetrievalElement element : bean.getRetrievalElementSet()) {
			Map<?, ?> pairs = element.getHashtable();
			for (Map.Entry<?, ?> pair : pairs.entrySet()) {
				if (pair.getKey().toString().contains(".")) {
					urls.addAll(postcards(product(pair.getKey().toString(), pair.getValue(), account), pair.getKey().toString()));
				}
			}
		}
		return new RetrievalResultbean(urls);
	}

	/** Records an order of every element's files and returns its id and what it holds. */
	public String doShoppingBasketCheckOut(RetrievalBean bean, UserTO user) throws Exception {
		Record account = data.account(user);
		List<URL> urls = new ArrayList<URL>();
		for (RetrievalElement element : bean.getRetrievalElementSet()) {
			urls.addAll(files(element, account));
		}
		if (urls.isEmpty()) {
			throw new RemoteServiceException("Nothing to order");
		}
		List<String> names = new ArrayList<String>();
		for (URL url : urls) {
			names.add(URLDecoder.decode(url.getPath().substring(url.getPath().lastIndexOf('/') + 1), "UTF-8"));
		}
		String answer;
		synchronized (this) {
			answer = "Order " + (++orders) + " for " + account.get("USER_NAME") + ": " + names.size() + " file(s): " + names;
		}
		log("ORDER\t" + answer + "\t" + urls);
		return answer;
	}

	/** Returns the J2000 coordinates of a target of the data set. */
	public EquatorialCoordinates doResolveTarget(String targetName, String service) throws RemoteServiceException {
		for (Record target : data.tables.get("TARGET")) {
			if (targetName != null && target.get("NAME").toString().replace(" ", "").equalsIgnoreCase(targetName.replace(" ", ""))) {
				return new EquatorialCoordinates(new Angle(((Number) target.get("RA")).doubleValue(), Angle.Unit.DEGREES), new Angle(
						((Number) target.get("DEC")).doubleValue(), Angle.Unit.DEGREES), EquatorialCoordinates.Epoch.J2000);
			}
		}
		throw new RemoteServiceException("Target " + targetName + " not resolved by " + service);
	}

	/** Returns the ODs having pointings in the region and timelines of the frequencies, with the pointings' time ranges. */
	public Map<Integer, LongRangeList> doGetIntersectingODs(IShape roi, List<FrequencyTO> frequencies, UserTO user) throws RemoteServiceException,
			AuthorizationException {
		data.account(user);
		Set<String> frequencyOids = new HashSet<String>();
		for (FrequencyTO frequency : frequencies) {
			frequencyOids.add(String.valueOf(frequency.getFrequencyOid()));
		}
		Map<Integer, LongRangeList> result = new TreeMap<Integer, LongRangeList>();
		for (Record pointing : data.tables.get("POINTING")) {
			boolean observed = false;
			for (Record timeline : data.records("TIMELINE")) {
				observed |= QueryEvaluator.equal(timeline.get("OD_NUMBER"), pointing.get("OD_NUMBER"))
						&& frequencyOids.contains(String.valueOf(timeline.get("FREQUENCY_OID")));
			}
			if (observed && Sky.contains(roi, QueryEvaluator.position(pointing))) {
				Integer od = Integer.valueOf(((Number) pointing.get("OD_NUMBER")).intValue());
				if (!result.containsKey(od)) {
					result.put(od, new LongRangeList());
				}
				List<long[]> ranges = result.get(od).getRanges();
				long start = ((Number) pointing.get("START_TIME")).longValue(), end = ((Number) pointing.get("END_TIME")).longValue();
				if (!ranges.isEmpty() && ranges.get(ranges.size() - 1)[1] + 1 >= start) {
					ranges.get(ranges.size() - 1)[1] = Math.max(end, ranges.get(ranges.size() - 1)[1]);
				} else {
					result.get(od).addRange(start, end);
				}
			}
		}
		return result;
	}

	/** Returns the served file of an id, or null. */
	synchronized ServedFile served(int id) {
		return id >= 0 && id < served.size() ? served.get(id) : null;
	}

	/** Returns the data set. */
	StandInData data() {
		return data;
	}

	private static String name(UserTO user) {
		return user == null ? "anonymous" : user.getUserName();
	}

	/** Returns the page the query asks for (all rows without pagination), with the extra data of an extended query. */
	private ResultBean page(QueryBean query, List<Tuple> rows, ExtendedQueryBean extended, Record account) throws RemoteServiceException {
		PaginationQB pagination = query.getPaginationQB();
		int size = pagination == null || pagination.getPageSize() == null ? Math.max(rows.size(), 1) : pagination.getPageSize().intValue();
		int page = pagination == null || pagination.getPage() == null ? 1 : Math.max(pagination.getPage().intValue(), 1);
		ResultBean result = new ResultBean();
		for (Tuple row : rows.subList(Math.min((page - 1) * size, rows.size()), Math.min(page * size, rows.size()))) {
			ResultBeanItem item = evaluator.item(query.getSelectionItems(), row);
			if (extended != null) {
				attach(extended, row, item, account);
			}
			result.addItem(item);
		}
		result.setPaginationRB(new PaginationRB(Integer.valueOf(size), Integer.valueOf(page), rows.size()));
		return result;
	}

	/** Stores under each extra-data type of the extended query a ResultBean of the row's related TOs the account may get. */
	private void attach(ExtendedQueryBean extended, Tuple row, ResultBeanItem item, Record account) throws RemoteServiceException {
		Record record = row.get(data.alias(extended.getOidAttribute().getEntityName()));
		for (ExtendedQueryBean.ExtraDataType type : extended.getExtraDataTypes()) {
			List<Record> extra = new ArrayList<Record>();
			if (type == ExtendedQueryBean.ExtraDataType.ODS) {
				Object start = extended.getStartTimeAttribute() == null ? record.get("START_TIME_UTC") : evaluator.value(extended.getStartTimeAttribute(), row);
				Object end = extended.getEndTimeAttribute() == null ? record.get("END_TIME_UTC") : evaluator.value(extended.getEndTimeAttribute(), row);
				for (Record od : data.records("OD")) {
					if (QueryEvaluator.overlap(start, end, od.get("START_TIME_UTC"), od.get("END_TIME_UTC"))) {
						extra.add(od);
					}
				}
			} else {
				extra = related(record, type == ExtendedQueryBean.ExtraDataType.DOCUMENTS ? DOCUMENTS : new String[] { "POSTCARD" });
			}
			ResultBean bean = new ResultBean();
			for (Record related : extra) {
				if (data.mayAccess(account, related)) {
					bean.addItem(evaluator.to(related));
				}
			}
			bean.setPaginationRB(new PaginationRB(Integer.valueOf(Math.max(bean.size(), 1)), Integer.valueOf(1), bean.size()));
			item.setAttribute(type, bean);
		}
	}

	/** Returns the records of the target tables that refer to the record, or else to the first product it refers to. */
	private List<Record> related(Record record, String[] targets) throws RemoteServiceException {
		List<Record> candidates = new ArrayList<Record>(Collections.singleton(record));
		candidates.addAll(data.parents(record));
		for (Record candidate : candidates) {
			String key = data.entity(data.alias(candidate.entity)).getPrimaryAttribute().getAttributeName();
			List<Record> found = null;
			for (String target : targets) {
				if (!"RELEASE".equals(candidate.entity) && data.entity(target).getAttribute(key) != null) {
					found = found == null ? new ArrayList<Record>() : found;
					for (Record related : data.records(target)) {
						if (QueryEvaluator.equal(related.get(key), candidate.get(key))) {
							found.add(related);
						}
					}
				}
			}
			if (found != null) {
				return found;
			}
		}
		return new ArrayList<Record>();
	}

	/** Returns the record whose attribute (complete name ENTITY.ATTRIBUTE) holds the oid, if the account may get it. */
	private Record product(String completeName, Object oid, Record account) throws RemoteServiceException, AuthorizationException {
		String entity = completeName.substring(0, completeName.indexOf('.')), attribute = completeName.substring(completeName.indexOf('.') + 1);
		data.entity(entity);
		for (Record record : data.records(entity)) {
			if (QueryEvaluator.equal(record.get(attribute), oid)) {
				if (!data.mayAccess(account, record)) {
					throw new AuthorizationException(completeName + " " + oid + " is not available to " + account.get("USER_NAME"));
				}
				return record;
			}
		}
		throw new RemoteServiceException("No product with " + completeName + " = " + oid);
	}

	/** Returns the URLs of the files a retrieval element asks for. */
	private List<URL> files(RetrievalElement element, Record account) throws Exception {
		RetrievalType retrieval = null;
		PlaProductType level = null;
		EffectiveBeamsQueryBean beams = null;
		RepMapQueryBean reprojection = null;
		Record product = null;
		String key = null;
		Map<?, ?> pairs = element.getHashtable();
		for (Map.Entry<?, ?> pair : pairs.entrySet()) {
			Object value = pair.getValue();
			retrieval = value instanceof RetrievalType ? (RetrievalType) value : retrieval;
			level = value instanceof PlaProductType ? (PlaProductType) value : level;
			beams = value instanceof EffectiveBeamsQueryBean ? (EffectiveBeamsQueryBean) value : beams;
			reprojection = value instanceof RepMapQueryBean ? (RepMapQueryBean) value : reprojection;
			if (pair.getKey().toString().contains(".")) {
				key = pair.getKey().toString();
				product = product(key, value, account);
			}
		}
		List<URL> urls = new ArrayList<URL>();
		if (retrieval == RetrievalType.POSTCARD && product != null) {
			urls.addAll(postcards(product, key));
		} else if (retrieval == RetrievalType.EFFECTIVE_BEAMS) {
			List<String> lines = beams(beams, account);
			urls.add(serve(lines.remove(0) + ".fits", null, beams.getRelease().getReleaseOid(), lines));
		} else if (retrieval == RetrievalType.REPROJECTION) {
			urls.addAll(reprojection(product, beams, reprojection, account));
		} else if (product != null) {
			urls.add(productFile(product, level, account));
		} else {
			throw new RemoteServiceException("Nothing to retrieve in " + element);
		}
		return urls;
	}

	/** Returns the URL of a product's file at a download level (MAP_WITH_DOCUMENTS, COSMO_DOCUMENT: with or of its documents). */
	private URL productFile(Record product, PlaProductType level, Record account) throws Exception {
		String name = fileName(product);
		List<String> lines = lines(product);
		if (level == PlaProductType.MAP_WITH_DOCUMENTS || level == PlaProductType.COSMO_DOCUMENT) {
			name = name.replaceFirst("\\.[A-Za-z]+$", "") + (level == PlaProductType.COSMO_DOCUMENT ? "_documents.tar" : "_with_documents.tar");
			for (Record document : related(product, DOCUMENTS)) {
				if (data.mayAccess(account, document)) {
					lines.add("DOCUMENT = " + document.get("DOCUMENT_ID"));
				}
			}
		}
		return serve(name, product, data.releaseOf(product), lines);
	}

	/** Returns the URLs of the postcards of a product, each drawn with the product's values. */
	private List<URL> postcards(Record product, String completeName) throws Exception {
		String attribute = completeName.substring(completeName.indexOf('.') + 1);
		List<URL> urls = new ArrayList<URL>();
		for (Record postcard : data.records("POSTCARD")) {
			if (QueryEvaluator.equal(postcard.get(attribute), product.get(attribute))) {
				urls.add(serve((String) postcard.get("POSTCARD_ID"), postcard, data.releaseOf(product), lines(product)));
			}
		}
		return urls;
	}

	/** Returns the name (first line) and header lines of the effective beams of a request, with their HEALPix pixels. */
	private List<String> beams(EffectiveBeamsQueryBean query, Record account) throws Exception {
		if (query == null || query.getRelease() == null) {
			throw new RemoteServiceException("No effective beams request");
		}
		Record release = data.find("RELEASE", query.getRelease().getReleaseOid());
		if (release == null || !data.mayAccessRelease(account, (Long) release.get("RELEASE_OID"))) {
			throw new AuthorizationException("Release " + query.getRelease().getName() + " is not available to " + account.get("USER_NAME"));
		}
		Record frequency = null;
		for (Record candidate : data.records("FREQUENCY")) {
			frequency = QueryEvaluator.equal(candidate.get("VALUE"), Integer.valueOf(query.getFrequency())) ? candidate : frequency;
		}
		Integer nside = query.getNside();
		for (Record map : data.records("MAP")) {
			if (query.getNside() == null && frequency != null && QueryEvaluator.equal(map.get("FREQUENCY_OID"), frequency.get("FREQUENCY_OID"))
					&& QueryEvaluator.equal(map.get("RELEASE_OID"), release.get("RELEASE_OID")) && map.get("NSIDE") != null) {
				nside = Integer.valueOf(Math.max(nside == null ? 0 : nside.intValue(), ((Integer) map.get("NSIDE")).intValue()));
			}
		}
		if (frequency == null || nside == null) {
			throw new RemoteServiceException("No maps of " + query.getFrequency() + " GHz in " + release.get("NAME"));
		}
		RangeSet pixels = Sky.pixels(nside.intValue(), query.getRoi(), query.getCentre() == null ? null : Sky.galactic(query.getCentre()));
		StringBuilder ranges = new StringBuilder();
		for (int i = 0; i < pixels.nranges(); i++) {
			ranges.append(i == 0 ? "" : ",").append(pixels.ivbegin(i)).append(pixels.ivend(i) - 1 > pixels.ivbegin(i) ? "-" + (pixels.ivend(i) - 1) : "");
		}
		List<String> lines = new ArrayList<String>(Arrays.asList("EFFBEAM_" + query.getFrequency() + "GHz_" + release.get("NAME") + "_"
				+ (query.getRoi() == null ? "pix" + pixels.ivbegin(0) : pixels.nval() + "pix"), "FREQ = " + query.getFrequency(), "RELEASE = "
				+ release.get("NAME"), "NSIDE = " + nside, "ORDERING = RING", "COORDSYS = GALACTIC", "NPIX = " + pixels.nval(), "PIXELS = " + ranges));
		lines.add(query.getRoi() == null ? "CENTRE = " + query.getCentre() : "REGION = " + query.getRoi());
		return lines;
	}

	/** Returns the URLs of a reprojection: of a map (FITS, thumbnail, and its beams if asked) or of a beam cut-out (FITS, thumbnail, geometry). */
	private List<URL> reprojection(Record map, EffectiveBeamsQueryBean beams, RepMapQueryBean target, Record account) throws Exception {
		if (target == null || target.getRegion() == null) {
			throw new RemoteServiceException("No region to reproject on");
		}
		double[] centre = Sky.centre(target.getRegion());
		String projection = target.getProjection() == null ? "TAN" : target.getProjection().toUpperCase();
		List<String> lines = map != null ? lines(map) : beams(beams, account);
		String name = (map != null ? fileName(map).replaceFirst("\\.[A-Za-z]+$", "") : lines.remove(0)) + "_" + projection.toLowerCase()
				+ String.format(java.util.Locale.US, "_l%.2f_b%.2f", centre[0], centre[1]);
		Number nside = map != null ? (Number) map.get("NSIDE") : null;
		for (String line : lines) {
			nside = nside == null && line.startsWith("NSIDE = ") ? Integer.valueOf(line.substring(8)) : nside;
		}
		double pixel = Math.toDegrees(Math.sqrt(Math.PI / 3) / (nside == null ? 1024 : nside.doubleValue()));
		long axis = (long) Math.ceil(2 * centre[2] / pixel);
		lines.addAll(Arrays.asList("CTYPE1 = GLON-" + projection, "CTYPE2 = GLAT-" + projection, "CRVAL1 = " + centre[0], "CRVAL2 = " + centre[1],
				"CDELT1 = " + (-pixel), "CDELT2 = " + pixel, "NAXIS1 = " + axis, "NAXIS2 = " + axis, "REGION = " + target.getRegion()));
		Long release = map != null ? data.releaseOf(map) : beams.getRelease().getReleaseOid();
		List<URL> urls = new ArrayList<URL>(Arrays.asList(serve(name + ".fits", map, release, lines), serve(name + ".png", map, release, lines)));
		if (map == null) {
			urls.add(serve(name + "_geometry.txt", null, release, Arrays.asList("COORDSYS = GALACTIC", "REGION = " + target.getRegion(),
					String.format(java.util.Locale.US, "circle(%.4f,%.4f,%.4f)", centre[0], centre[1], centre[2]))));
		} else if (beams != null) {
			List<String> beamLines = beams(beams, account);
			urls.add(serve(beamLines.remove(0) + ".fits", null, beams.getRelease().getReleaseOid(), beamLines));
		}
		return urls;
	}

	/** Returns the file name of a record: its first *_ID text column, else its name, else entity and primary value. */
	private String fileName(Record record) throws RemoteServiceException {
		for (Map.Entry<String, Object> column : record.entrySet()) {
			if (column.getKey().endsWith("_ID") && column.getValue() instanceof String) {
				return (String) column.getValue();
			}
		}
		Object name = record.get("NAME");
		return (name != null ? name.toString().replaceAll("[^A-Za-z0-9+.-]", "_") : record.entity + "_"
				+ record.get(data.entity(record.entity).getPrimaryAttribute().getAttributeName())) + ".txt";
	}

	/** Returns the "COLUMN = value" lines of a record's non-empty columns. */
	private static List<String> lines(Record record) {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, Object> column : record.entrySet()) {
			if (column.getValue() != null) {
				lines.add(column.getKey() + " = " + StandInData.format(column.getValue()));
			}
		}
		return lines;
	}

	/** Registers a file (once per name and content) and returns its URL, public when the anonymous user may get it. */
	private synchronized URL serve(String name, Record record, Long release, List<String> lines) throws Exception {
		boolean open = data.mayAccessRelease(data.anonymous(), release) && (record == null || !data.registeredOnly(record));
		String key = name + lines;
		Integer id = servedIds.get(key);
		if (id == null) {
			id = Integer.valueOf(served.size());
			served.add(new ServedFile(name, release, record, lines));
			servedIds.put(key, id);
		}
		return new URL(dataUrl + (open ? "ftp_public/" : "restricted/") + id + "/" + URLEncoder.encode(name, "UTF-8"));
	}

	/** Appends a line to the stand-in's log (system property standin.log, default pla-standin.log in the temp directory). */
	synchronized void log(String text) {
		try {
			FileWriter writer = new FileWriter(log, true);
			writer.write(StandInData.format(new Date()) + "\t" + text + "\n");
			writer.close();
		} catch (IOException e) {
			System.err.println("[StandInService.log] " + e);
		}
	}
}
