// Stands in for the archive's server: its database, read from the plain-text data set of the stand-in.
package esac.archive.pla.standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.pla.common.entitymodel.ESource;
import esac.archive.pla.common.entitymodel.PLAModel;

/**
 * The records of the data set: one tab-separated file per PLAModel entity (header line of attribute names), plus the
 * POINTING, TARGET and users files. Values are typed after the model's attributes; the source entities share the
 * table alias SOURCE.
 */
public class StandInData {

	/** One record of a table: attribute name to typed value. */
	public static class Record extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;
		final String entity;

		Record(String entity) {
			this.entity = entity;
		}
	}

	private static final String DIR = "/esac/archive/pla/standin/";
	private static final String ANONYMOUS = "anonymous";

	final Map<String, IEntity> entities = new LinkedHashMap<String, IEntity>();
	final Map<String, List<Record>> tables = new LinkedHashMap<String, List<Record>>();

	/** Loads the data set from the classpath. */
	public StandInData() throws Exception {
		for (Field field : PLAModel.class.getFields()) {
			if (IEntity.class.isAssignableFrom(field.getType())) {
				IEntity entity = (IEntity) field.get(PLAModel.getInstance());
				entities.put(entity.getEntityName(), entity);
			}
		}
		for (String name : entities.keySet()) {
			tables.put(name, load(name));
		}
		for (String name : new String[] { "POINTING", "TARGET", "users" }) {
			tables.put(name, load(name));
		}
	}

	private List<Record> load(String name) throws Exception {
		List<Record> records = new ArrayList<Record>();
		InputStream in = StandInData.class.getResourceAsStream(DIR + name + ".tsv");
		if (in == null) {
			return records;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String[] header = reader.readLine().split("\t");
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			Record record = new Record(name);
			for (int i = 0; i < header.length; i++) {
				record.put(header[i], parse(name, header[i], i < cells.length ? cells[i].trim() : ""));
			}
			records.add(record);
		}
		reader.close();
		return records;
	}

	/** Types a cell after the model attribute of its column; other columns are numbers where they parse, else text. */
	private Object parse(String entity, String column, String text) throws ParseException {
		if (text.length() == 0) {
			return null;
		}
		Attribute attribute = entities.containsKey(entity) ? entities.get(entity).getAttribute(column) : null;
		LiteralType type = attribute == null ? null : attribute.getLiteralType();
		if (type == null) {
			return text.matches("-?\\d+") ? (Object) Long.valueOf(text) : text.matches("-?\\d*\\.\\d+") ? (Object) Double.valueOf(text) : text;
		}
		switch (type) {
		case LONG:
			return Long.valueOf(text);
		case INTEGER:
			return Integer.valueOf(text);
		case DOUBLE:
			return Double.valueOf(text);
		case FLOAT:
			return Float.valueOf(text);
		case BOOLEAN:
			return Boolean.valueOf(text);
		case DATE:
			SimpleDateFormat format = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.parse(text);
		default:
			return text;
		}
	}

	/** Returns the table alias of an entity: SOURCE for every source entity, else the entity name. */
	String alias(String entityName) {
		return entities.get(entityName) instanceof ESource ? "SOURCE" : entityName;
	}

	/** Returns the model entity of an alias or entity name, or throws for an unknown one. */
	IEntity entity(String name) throws RemoteServiceException {
		IEntity entity = entities.get(name);
		if (entity == null) {
			throw new RemoteServiceException("Unknown entity " + name);
		}
		return entity;
	}

	/** Returns the records of an entity; for SOURCE, those of every source entity. */
	List<Record> records(String entityName) {
		if (!"SOURCE".equals(entityName)) {
			return tables.get(entityName);
		}
		List<Record> all = new ArrayList<Record>();
		for (String name : entities.keySet()) {
			if (entities.get(name) instanceof ESource) {
				all.addAll(tables.get(name));
			}
		}
		return all;
	}

	/** Returns the record of an entity (or alias) whose primary attribute holds the value, or null. */
	Record find(String entityName, Object oid) throws RemoteServiceException {
		String key = entity(entityName).getPrimaryAttribute().getAttributeName();
		for (Record record : records(entityName)) {
			if (oid != null && oid.toString().equals(String.valueOf(record.get(key)))) {
				return record;
			}
		}
		return null;
	}

	/** Returns the name of the entity a column refers to (X_OID, OD_NUMBER, PREF: the primary of another entity), or null. */
	String referenced(String entity, String column) {
		for (IEntity other : entities.values()) {
			if (!alias(other.getEntityName()).equals(alias(entity)) && other.getPrimaryAttribute().getAttributeName().equals(column)
					&& (other.getEntityName().equals("SOURCE") || !(other instanceof ESource))) {
				return other.getEntityName();
			}
		}
		return null;
	}

	/** Returns the records a record refers to through its columns, in column order. */
	List<Record> parents(Record record) throws RemoteServiceException {
		List<Record> parents = new ArrayList<Record>();
		for (Map.Entry<String, Object> column : record.entrySet()) {
			String target = referenced(record.entity, column.getKey());
			Record parent = target == null ? null : find(target, column.getValue());
			if (parent != null) {
				parents.add(parent);
			}
		}
		return parents;
	}

	/** Returns the oid of the release a record belongs to, directly or through the records it refers to, or null. */
	Long releaseOf(Record record) throws RemoteServiceException {
		if (record.get("RELEASE_OID") != null || "RELEASE".equals(record.entity)) {
			return (Long) record.get("RELEASE_OID");
		}
		for (Record parent : parents(record)) {
			Long release = releaseOf(parent);
			if (release != null) {
				return release;
			}
		}
		return null;
	}

	/** Returns the users-file record of a user (null: anonymous); throws for unknown names or wrong passwords. */
	Record account(UserTO user) throws AuthorizationException {
		String name = user == null || user.getUserName() == null ? ANONYMOUS : user.getUserName();
		for (Record account : tables.get("users")) {
			if (account.get("USER_NAME").equals(name) && (user == null || String.valueOf(account.get("PASSWORD")).equals(user.getPassword()))) {
				return account;
			}
		}
		throw new AuthorizationException("Invalid credentials for " + name);
	}

	/** Returns the records of the releases an account may see, in the order of its RELEASES column. */
	List<Record> releases(Record account) {
		List<Record> releases = new ArrayList<Record>();
		for (String name : Arrays.asList(String.valueOf(account.get("RELEASES")).split(","))) {
			for (Record release : tables.get("RELEASE")) {
				if (release.get("NAME").equals(name.trim())) {
					releases.add(release);
				}
			}
		}
		return releases;
	}

	/** Returns true if the account may see the release of that oid (null: data of no release). */
	boolean mayAccessRelease(Record account, Long releaseOid) {
		for (Record release : releases(account)) {
			if (release.get("RELEASE_OID").equals(releaseOid)) {
				return true;
			}
		}
		return releaseOid == null;
	}

	/** Returns true if the record is kept from the anonymous user: the RIMO documents and the supplementary files. */
	boolean registeredOnly(Record record) {
		return "RIMO".equals(record.get("KIND")) || "FILE".equals(record.entity) && record.get("RELEASE_OID") != null;
	}

	/** Returns true if the account may get the record. */
	boolean mayAccess(Record account, Record record) throws RemoteServiceException {
		return mayAccessRelease(account, releaseOf(record)) && !(ANONYMOUS.equals(account.get("USER_NAME")) && registeredOnly(record));
	}

	/** Returns the account of the anonymous user. */
	Record anonymous() throws AuthorizationException {
		return account(null);
	}

	/** Returns a date as the data set writes it. */
	static String format(Object value) {
		if (!(value instanceof Date)) {
			return String.valueOf(value);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format((Date) value);
	}
}
