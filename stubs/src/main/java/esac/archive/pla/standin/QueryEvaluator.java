// Stands in for the archive's server: its query engine, evaluating QueryBeans over the data set's records.
package esac.archive.pla.standin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.CompositeCondition;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.geometry.GeometricalCondition;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.common.entitymodel.PlaFunction;
import esac.archive.pla.standin.StandInData.Record;

/**
 * Evaluates a QueryBean: joins the tables it names (on the columns holding another table's primary attribute, else on
 * overlapping UTC time ranges, through a linking table where needed), keeps the rows its condition accepts and the user
 * may see (refusing a query that only finds registered-only data to the anonymous user), orders them, and builds the
 * result items (whole entities as their transfer objects, filled by reflection).
 */
class QueryEvaluator {

	/** A product a document is about, named by its name or file id. */
	static class NamedProduct extends ResultBeanItem {
		private static final long serialVersionUID = 1L;
		private final String name;

		NamedProduct(Object name) {
			this.name = String.valueOf(name);
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** A row of a query: the record of each table alias. */
	static class Tuple extends LinkedHashMap<String, Record> {
		private static final long serialVersionUID = 1L;
	}

	private static final String TO_PACKAGE = "esac.archive.pla.common.model.transferobjects.";

	private final StandInData data;

	QueryEvaluator(StandInData data) {
		this.data = data;
	}

	/** Returns the rows the account may see that match the query, ordered and distinct on the selection. */
	List<Tuple> evaluate(QueryBean query, Record account, String... extraEntities) throws RemoteServiceException, AuthorizationException {
		if (query == null || query.getSelectionItems() == null || query.getSelectionItems().isEmpty()) {
			throw new RemoteServiceException("Malformed query: nothing selected in " + query);
		}
		Map<String, Set<String>> tables = new LinkedHashMap<String, Set<String>>();
		for (SelectionItem item : query.getSelectionItems()) {
			collect(item, tables);
		}
		collect(query.getSearchFilter(), tables);
		if (query.getOrderByList() != null) {
			for (OrderBy orderBy : query.getOrderByList()) {
				collect(orderBy.getAttribute(), tables);
			}
		}
		for (String entity : extraEntities) {
			add(entity, tables);
		}
		checkRequestedReleases(query.getSearchFilter(), account);
		List<Tuple> rows = new ArrayList<Tuple>();
		int registeredOnly = 0;
		for (Tuple row : join(tables)) {
			if (test(query.getSearchFilter(), row) && visible(row, account)) {
				if (allowed(row, account)) {
					rows.add(row);
				} else {
					registeredOnly++;
				}
			}
		}
		if (rows.isEmpty() && registeredOnly > 0) {
			throw new AuthorizationException("The data asked for is available to registered users only");
		}
		sort(rows, query);
		Set<List<Object>> seen = new HashSet<List<Object>>();
		List<Tuple> distinct = new ArrayList<Tuple>();
		for (Tuple row : rows) {
			List<Object> key = new ArrayList<Object>();
			for (SelectionItem item : query.getSelectionItems()) {
				key.add(item instanceof EntityItem ? row.get(data.alias(((EntityItem) item).getEntityName())) : value(item, row));
			}
			if (seen.add(key)) {
				distinct.add(row);
			}
		}
		return distinct;
	}

	private void add(String entity, Map<String, Set<String>> tables) throws RemoteServiceException {
		data.entity(entity);
		String alias = data.alias(entity);
		if (!tables.containsKey(alias)) {
			tables.put(alias, new LinkedHashSet<String>());
		}
		if (!entity.equals(alias)) {
			tables.get(alias).add(entity);
		}
	}

	/** Adds the tables a selection item, condition or operand names. */
	private void collect(Object part, Map<String, Set<String>> tables) throws RemoteServiceException {
		if (part == null || part instanceof LiteralItem || part instanceof GeometricalCondition) {
			return;
		} else if (part instanceof EntityItem) {
			add(((EntityItem) part).getEntityName(), tables);
		} else if (part instanceof Attribute) {
			add(((Attribute) part).getEntityName(), tables);
		} else if (part instanceof FunctionItem && ((FunctionItem) part).getFunction() instanceof PlaFunction) {
			add(((PlaFunction) ((FunctionItem) part).getFunction()).getEntityName(), tables);
			for (Object operand : ((FunctionItem) part).getOperands()) {
				collect(operand, tables);
			}
		} else if (part instanceof Comparison) {
			collect(((Comparison) part).getLeftOperand(), tables);
			collect(((Comparison) part).getRightOperand(), tables);
		} else if (part instanceof CompositeCondition) {
			for (Condition condition : ((CompositeCondition) part).getConditions()) {
				collect(condition, tables);
			}
		} else {
			throw new RemoteServiceException("Malformed query: unknown item " + part);
		}
	}

	/** Refuses a query that asks by name or oid for a release the account may not see. */
	private void checkRequestedReleases(Condition condition, Record account) throws RemoteServiceException, AuthorizationException {
		if (condition instanceof CompositeCondition) {
			for (Condition part : ((CompositeCondition) condition).getConditions()) {
				checkRequestedReleases(part, account);
			}
		} else if (condition instanceof Comparison && ((Comparison) condition).getType() == Comparison.Type.EQ
				&& ((Comparison) condition).getLeftOperand() instanceof Attribute && ((Comparison) condition).getRightOperand() instanceof LiteralItem) {
			Attribute attribute = (Attribute) ((Comparison) condition).getLeftOperand();
			Object literal = ((LiteralItem) ((Comparison) condition).getRightOperand()).getValue();
			if (attribute.getAttributeName().equals("RELEASE_OID") || attribute.getEntityName().equals("RELEASE")) {
				for (Record release : data.records("RELEASE")) {
					if (equal(release.get(attribute.getAttributeName()), literal)
							&& !data.mayAccessRelease(account, (Long) release.get("RELEASE_OID"))) {
						throw new AuthorizationException("Release " + release.get("NAME") + " is not available to " + account.get("USER_NAME"));
					}
				}
			}
		}
	}

	/** Returns true if the account may see the release of every record of the row. */
	private boolean visible(Tuple row, Record account) throws RemoteServiceException {
		for (Record record : row.values()) {
			if (!data.mayAccessRelease(account, data.releaseOf(record))) {
				return false;
			}
		}
		return true;
	}

	/** Returns false if the row holds registered-only data (RIMO, supplementary files) and the account is anonymous. */
	private boolean allowed(Tuple row, Record account) throws RemoteServiceException {
		for (Record record : row.values()) {
			if (!data.mayAccess(account, record)) {
				return false;
			}
		}
		return true;
	}

	/** Returns the column names of a table alias. */
	private Set<String> columns(String alias) throws RemoteServiceException {
		Set<String> columns = new HashSet<String>();
		for (Attribute attribute : data.entity(alias).getAttributes()) {
			columns.add(attribute.getAttributeName());
		}
		return columns;
	}

	private String primary(String alias) throws RemoteServiceException {
		return data.entity(alias).getPrimaryAttribute().getAttributeName();
	}

	/** Returns how two tables relate: "a" (a holds b's primary), "b" (b holds a's), "time" (both have UTC ranges) or null. */
	private String link(String a, String b) throws RemoteServiceException {
		Set<String> ca = columns(a), cb = columns(b);
		if (ca.contains(primary(b))) {
			return "a";
		}
		if (cb.contains(primary(a))) {
			return "b";
		}
		return ca.contains("START_TIME_UTC") && ca.contains("END_TIME_UTC") && cb.contains("START_TIME_UTC") && cb.contains("END_TIME_UTC") ? "time"
				: null;
	}

	private boolean linked(String alias, Set<String> joined) throws RemoteServiceException {
		for (String other : joined) {
			if (link(alias, other) != null) {
				return true;
			}
		}
		return joined.isEmpty();
	}

	/** Returns true if record a of table ta relates to record b of table tb. */
	boolean related(String ta, Record a, String tb, Record b) throws RemoteServiceException {
		String link = link(ta, tb);
		if ("a".equals(link)) {
			return equal(a.get(primary(tb)), b.get(primary(tb)));
		}
		if ("b".equals(link)) {
			return equal(a.get(primary(ta)), b.get(primary(ta)));
		}
		return "time".equals(link) && overlap(a.get("START_TIME_UTC"), a.get("END_TIME_UTC"), b.get("START_TIME_UTC"), b.get("END_TIME_UTC"));
	}

	/** Returns true if the time ranges overlap, as half-open ranges (an instant [t, t] is taken as [t, t + 1 ms)). */
	static boolean overlap(Object s1, Object e1, Object s2, Object e2) {
		if (!(s1 instanceof Date && e1 instanceof Date && s2 instanceof Date && e2 instanceof Date)) {
			return false;
		}
		long a = ((Date) s1).getTime(), b = ((Date) s2).getTime();
		return a < Math.max(((Date) e2).getTime(), b + 1) && b < Math.max(((Date) e1).getTime(), a + 1);
	}

	/** Joins the tables, adding linking tables where two of them do not relate directly. */
	private List<Tuple> join(Map<String, Set<String>> tables) throws RemoteServiceException {
		List<Tuple> rows = new ArrayList<Tuple>();
		rows.add(new Tuple());
		Set<String> joined = new LinkedHashSet<String>();
		List<String> pending = new ArrayList<String>(tables.keySet());
		while (!pending.isEmpty()) {
			String next = null;
			for (String alias : pending) {
				if (next == null && linked(alias, joined)) {
					next = alias;
				}
			}
			if (next != null) {
				pending.remove(next);
			} else {
				for (String name : data.entities.keySet()) {
					String alias = data.alias(name);
					if (next == null && !joined.contains(alias) && !pending.contains(alias) && linked(alias, joined)) {
						for (String other : pending) {
							next = next == null && link(other, alias) != null ? alias : next;
						}
					}
				}
				if (next == null) {
					throw new RemoteServiceException("Malformed query: cannot relate " + pending + " to " + joined);
				}
			}
			List<Record> records = data.records(next);
			if (tables.containsKey(next) && !tables.get(next).isEmpty()) {
				records = new ArrayList<Record>();
				for (String entity : tables.get(next)) {
					records.addAll(data.records(entity));
				}
			}
			List<Tuple> joinedRows = new ArrayList<Tuple>();
			for (Tuple row : rows) {
				for (Record record : records) {
					boolean match = true;
					for (String other : joined) {
						if (link(next, other) != null && !related(next, record, other, row.get(other))) {
							match = false;
						}
					}
					if (match) {
						Tuple extended = new Tuple();
						extended.putAll(row);
						extended.put(next, record);
						joinedRows.add(extended);
					}
				}
			}
			rows = joinedRows;
			joined.add(next);
		}
		return rows;
	}

	/** Returns true if the row satisfies the condition (null: no condition). */
	boolean test(Condition condition, Tuple row) throws RemoteServiceException {
		if (condition == null) {
			return true;
		}
		if (condition instanceof CompositeCondition) {
			boolean and = ((CompositeCondition) condition).getOperator() != CompositeCondition.Operator.OR;
			List<Condition> parts = ((CompositeCondition) condition).getConditions();
			for (Condition part : parts) {
				if (test(part, row) != and) {
					return !and;
				}
			}
			return and || parts.isEmpty();
		}
		if (condition instanceof Comparison) {
			Comparison comparison = (Comparison) condition;
			return compare(comparison.getType(), value(comparison.getLeftOperand(), row), value(comparison.getRightOperand(), row));
		}
		if (condition instanceof GeometricalCondition && ((GeometricalCondition) condition).getLeftOperand() != null) {
			for (Record record : row.values()) {
				double[] position = position(record);
				if (position != null) {
					return Sky.contains(((GeometricalCondition) condition).getLeftOperand(), position);
				}
			}
			throw new RemoteServiceException("Malformed query: no sky position to test against " + condition);
		}
		throw new RemoteServiceException("Malformed query: unknown condition " + condition);
	}

	/** Returns the galactic position of a record (GLON/GLAT, else RA/DEC), or null. */
	static double[] position(Record record) {
		if (record.get("GLON") instanceof Number && record.get("GLAT") instanceof Number) {
			return new double[] { ((Number) record.get("GLON")).doubleValue(), ((Number) record.get("GLAT")).doubleValue() };
		}
		if (record.get("RA") instanceof Number && record.get("DEC") instanceof Number) {
			return Sky.fromJ2000(((Number) record.get("RA")).doubleValue(), ((Number) record.get("DEC")).doubleValue());
		}
		return null;
	}

	/** Returns the value of an operand or selection item in a row. */
	Object value(Object item, Tuple row) throws RemoteServiceException {
		if (item instanceof LiteralItem) {
			return ((LiteralItem) item).getValue();
		}
		if (item instanceof Attribute) {
			Record record = row.get(data.alias(((Attribute) item).getEntityName()));
			if (record == null) {
				throw new RemoteServiceException("Malformed query: " + item + " is not in the query");
			}
			return record.get(((Attribute) item).getAttributeName());
		}
		if (item instanceof FunctionItem && ((FunctionItem) item).getFunction() instanceof PlaFunction
				&& ((FunctionItem) item).getFunction().getFunctionName().equals("DISTANCE_GALACTICS") && ((FunctionItem) item).getOperands().size() == 2) {
			FunctionItem function = (FunctionItem) item;
			Object lon = value(function.getOperands().get(0), row), lat = value(function.getOperands().get(1), row);
			double[] position = position(row.get(data.alias(((PlaFunction) function.getFunction()).getEntityName())));
			if (!(lon instanceof Number) || !(lat instanceof Number) || position == null) {
				throw new RemoteServiceException("Malformed query: bad operands of " + item);
			}
			return Double.valueOf(Sky.distance(position, new double[] { ((Number) lon).doubleValue(), ((Number) lat).doubleValue() }));
		}
		throw new RemoteServiceException("Malformed query: cannot evaluate " + item);
	}

	private static boolean compare(Comparison.Type type, Object a, Object b) {
		if (a == null || b == null) {
			return false;
		}
		if (type == Comparison.Type.LIKE) {
			String regex = ("\\Q" + b + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
			return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(a.toString()).matches();
		}
		int order = order(a, b);
		switch (type) {
		case EQ:
			return order == 0;
		case NE:
			return order != 0;
		case LT:
			return order < 0;
		case LE:
			return order <= 0;
		case GT:
			return order > 0;
		default:
			return order >= 0;
		}
	}

	/** Orders two values: numbers, dates (also against numbers of milliseconds), then texts. */
	private static int order(Object a, Object b) {
		Object x = a instanceof Date ? Long.valueOf(((Date) a).getTime()) : a, y = b instanceof Date ? Long.valueOf(((Date) b).getTime()) : b;
		try {
			if (x instanceof Number || y instanceof Number) {
				return Double.compare(Double.parseDouble(x.toString()), Double.parseDouble(y.toString()));
			}
		} catch (NumberFormatException e) {
			return x.toString().compareTo(y.toString());
		}
		return x.toString().compareTo(y.toString());
	}

	static boolean equal(Object a, Object b) {
		return a != null && b != null && order(a, b) == 0;
	}

	/** Sorts the rows by the query's order-by terms (attributes or aliases of selection items); nulls last. */
	private void sort(List<Tuple> rows, final QueryBean query) throws RemoteServiceException {
		if (query.getOrderByList() == null) {
			return;
		}
		final List<Object> keys = new ArrayList<Object>();
		for (OrderBy orderBy : query.getOrderByList()) {
			Object key = orderBy.getAttribute();
			for (SelectionItem item : query.getSelectionItems()) {
				if (key == null && item instanceof FunctionItem && ((FunctionItem) item).getAlias().equals(orderBy.getAlias())) {
					key = item;
				}
			}
			if (key == null) {
				throw new RemoteServiceException("Malformed query: unknown order " + orderBy);
			}
			keys.add(key);
		}
		final Map<Tuple, List<Object>> values = new LinkedHashMap<Tuple, List<Object>>();
		for (Tuple row : rows) {
			List<Object> rowValues = new ArrayList<Object>();
			for (Object key : keys) {
				rowValues.add(value(key, row));
			}
			values.put(row, rowValues);
		}
		Collections.sort(rows, new Comparator<Tuple>() {
			public int compare(Tuple r1, Tuple r2) {
				for (int i = 0; i < keys.size(); i++) {
					Object a = values.get(r1).get(i), b = values.get(r2).get(i);
					int order = a == null ? (b == null ? 0 : 1) : b == null ? -1 : order(a, b)
							* (query.getOrderByList().get(i).isAscending() ? 1 : -1);
					if (order != 0) {
						return order;
					}
				}
				return 0;
			}
		});
	}

	/** Builds the result item of a row: the transfer object of a single selected entity (its columns also keyed by attribute), else of its source, else a generic item. */
	ResultBeanItem item(List<SelectionItem> selection, Tuple row) throws RemoteServiceException {
		EntityItem single = null;
		for (SelectionItem item : selection) {
			if (item instanceof EntityItem) {
				single = single == null ? (EntityItem) item : null;
			}
		}
		Record record = single != null ? row.get(data.alias(single.getEntityName())) : row.get("SOURCE");
		ResultBeanItem result = record != null ? to(record) : new ResultBeanItem();
		if (single != null && record != null) {
			for (Attribute attribute : data.entity(record.entity).getAttributes()) {
				result.setAttribute(AttributeItem.wrapAttribute(attribute), record.get(attribute.getAttributeName()));
			}
		}
		for (SelectionItem item : selection) {
			if (item != single) {
				result.setAttribute(item, item instanceof EntityItem ? to(row.get(data.alias(((EntityItem) item).getEntityName()))) : value(item, row));
			}
		}
		return result;
	}

	/**
	 * Returns the transfer object of a record, filled through its setters (a document also gets its product, in a ResultBean under
	 * the product's entity name); a generic item keyed by attribute if none.
	 */
	ResultBeanItem to(Record record) throws RemoteServiceException {
		try {
			Class<?> type = toClass(record);
			if (type == null) {
				ResultBeanItem item = new ResultBeanItem();
				for (Attribute attribute : data.entity(record.entity).getAttributes()) {
					item.setAttribute(AttributeItem.wrapAttribute(attribute), record.get(attribute.getAttributeName()));
				}
				return item;
			}
			ResultBeanItem to = (ResultBeanItem) type.newInstance();
			for (Map.Entry<String, Object> column : record.entrySet()) {
				if (column.getValue() == null) {
					continue;
				}
				Method setter = setter(type, column.getKey());
				if (setter != null && setter.getParameterTypes()[0].isInstance(column.getValue())) {
					setter.invoke(to, column.getValue());
				} else if (setter != null && setter.getParameterTypes()[0] == String.class) {
					setter.invoke(to, column.getValue().toString());
				}
				String target = data.referenced(record.entity, column.getKey());
				Method parentSetter = target == null ? null : setter(type, target);
				Record parent = parentSetter == null ? null : data.find(target, column.getValue());
				if (parent != null && ResultBeanItem.class.isAssignableFrom(parentSetter.getParameterTypes()[0])) {
					parentSetter.invoke(to, to(parent));
				}
				Record product = target != null && parentSetter == null && record.entity.startsWith("DOCUMENT_") ? data.find(target,
						column.getValue()) : null;
				if (product != null) {
					ResultBean products = new ResultBean();
					products.addItem(product.get("MAP_ID") != null ? to(product) : new NamedProduct(product.get(product.get("NAME") != null ? "NAME"
							: "FILE_ID")));
					to.setAttribute(target, products);
				}
			}
			return to;
		} catch (RemoteServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteServiceException("Cannot build the transfer object of " + record.entity + ": " + e, e);
		}
	}

	/** Returns the transfer-object class of a record (e.g. FrequencyMapTO for a MAP of TYPE FREQUENCY, SourceTO for a legacy source), or null. */
	private Class<?> toClass(Record record) {
		List<String> names = new ArrayList<String>();
		if (record.get("TYPE") instanceof String) {
			names.add(camel((String) record.get("TYPE")) + camel(record.entity) + "TO");
		}
		names.addAll(Arrays.asList(camel(record.entity) + "TO", record.entity + "TO", camel(data.alias(record.entity)) + "TO"));
		for (String name : names) {
			try {
				Class<?> type = Class.forName(TO_PACKAGE + name);
				if (ResultBeanItem.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
					return type;
				}
			} catch (ClassNotFoundException e) {
				continue;
			}
		}
		return null;
	}

	/** Returns the public one-argument setter of a column (COORD_SYS: setCoordSys, any case), or null. */
	private static Method setter(Class<?> type, String column) {
		for (Method method : type.getMethods()) {
			if (method.getParameterTypes().length == 1 && method.getName().equalsIgnoreCase("set" + camel(column))) {
				return method;
			}
		}
		return null;
	}

	private static String camel(String name) {
		StringBuilder text = new StringBuilder();
		for (String word : name.toLowerCase().split("_")) {
			text.append(word.length() == 0 ? "" : Character.toUpperCase(word.charAt(0)) + word.substring(1));
		}
		return text.toString();
	}
}
