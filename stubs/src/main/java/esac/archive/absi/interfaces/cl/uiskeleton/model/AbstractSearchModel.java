/* Stand-in for the archive UI framework's AbstractSearchModel: a search form model with children, filter map and session form. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.CompositeCondition;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;

/**
 * Base of the search models. The filter map (property name to FormField) is created lazily through
 * createFilterMap(), which subclasses override to call setFilterMap(). It drives createValuesMap(), updateModel()
 * and createAssociatedCondition(); child models (getChildren()) form the session tree.
 */
public abstract class AbstractSearchModel extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Utils.getLogger(AbstractSearchModel.class);

	private Map<String, AbstractSearchModel> children;

	private Map<String, FormField> filterMap;

	private boolean restoringSession;

	/** Creates a model without children. */
	public AbstractSearchModel() {
	}

	/** Resets the model to its defaults. */
	public abstract void reset();

	/** Returns the child models by key (null until set). */
	public Map<String, AbstractSearchModel> getChildren() {
		return children;
	}

	/** Sets the child models by key. */
	public void setChildren(Map<String, AbstractSearchModel> children) {
		this.children = children;
	}

	/** Returns the child model of the key, or null. */
	public AbstractSearchModel getChildModel(String childName) {
		return children == null ? null : children.get(childName);
	}

	/** Returns the child whose key, as written in the session file (SessionHandler.toElementName), is nodeName. */
	public AbstractSearchModel getChildModelBySessionName(String nodeName) {
		if (children != null && nodeName != null) {
			for (Map.Entry<String, AbstractSearchModel> entry : children.entrySet()) {
				if (nodeName.equals(entry.getKey()) || nodeName.equals(SessionHandler.toElementName(entry.getKey()))) {
					return entry.getValue();
				}
			}
		}
		return null;
	}

	/** Creates the filter map (default: empty); subclasses override it and call setFilterMap. */
	public void createFilterMap() {
		setFilterMap(new HashMap<String, FormField>());
	}

	/** Returns the filter map, creating it on first use. */
	public Map<String, FormField> getFilterMap() {
		if (filterMap == null) {
			createFilterMap();
			if (filterMap == null) {
				filterMap = new HashMap<String, FormField>();
			}
		}
		return filterMap;
	}

	/** Sets the filter map: property name to form field. */
	public void setFilterMap(Map<String, FormField> filterMap) {
		this.filterMap = filterMap;
	}

	/** Returns property name to text of every filter property with a non-empty value. */
	public Map<String, String> createValuesMap() throws Exception {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String property : getFilterMap().keySet()) {
			Object value = getPmView().getValue(property);
			if (!Utils.isEmpty(value)) {
				values.put(property, value.toString());
			}
		}
		return values;
	}

	/** Sets every filter property found in the map (texts are converted to the property's type); other keys are ignored. */
	public void updateModel(Map modelMap) throws Exception {
		if (modelMap == null) {
			return;
		}
		for (Iterator it = modelMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String property = String.valueOf(entry.getKey());
			if (getFilterMap().containsKey(property)) {
				getPmView().setValue(property, convertValue(property, entry.getValue()));
			}
		}
	}

	/** Returns the AND of one comparison per form field with an attribute and a non-empty value, or null. */
	public Condition createAssociatedCondition() {
		List<Condition> conditions = new ArrayList<Condition>();
		for (Map.Entry<String, FormField> entry : getFilterMap().entrySet()) {
			FormField field = entry.getValue();
			if (field == null || field.getAttribute() == null) {
				continue;
			}
			Object value = getPmView().getValue(entry.getKey());
			if (Utils.isEmpty(value)) {
				continue;
			}
			try {
				conditions.add(new Comparison(field.getOperator(), AttributeItem.wrapAttribute(field.getAttribute()),
						new LiteralItem(value, field.getAttribute().getLiteralType())));
			} catch (Exception e) {
				logger.error("[AbstractSearchModel.createAssociatedCondition] Invalid value of " + entry.getKey() + ": " + value, e);
			}
		}
		if (conditions.isEmpty()) {
			return null;
		}
		return conditions.size() == 1 ? conditions.get(0) : new CompositeCondition(CompositeCondition.Operator.AND, conditions);
	}

	/** Returns the session tree: a node named name (the class name if null) with createValuesMap() and one child node per child model, named by its key. */
	public QuerySessionTreeNode createAssociatedSessionQuery(String name) throws Exception {
		QuerySessionTreeNode node = new QuerySessionTreeNode(name == null ? getClass().getSimpleName() : name, createValuesMap());
		if (children != null) {
			for (Map.Entry<String, AbstractSearchModel> entry : children.entrySet()) {
				node.addChild(entry.getValue().createAssociatedSessionQuery(entry.getKey()));
			}
		}
		return node;
	}

	/** Returns true while a stored session is applied to this model. */
	public boolean isRestoringSession() {
		return restoringSession;
	}

	/** Marks the model as being restored from a session. */
	public void setRestoringSession(boolean restoringSession) {
		this.restoringSession = restoringSession;
	}

	/** Converts a stored text to the type of the bean property (Object properties: the field attribute's literal type). */
	private Object convertValue(String property, Object value) {
		Class<?> type = getPropertyType(property);
		if (value == null || type == null || (type != Object.class && type.isInstance(value))) {
			return value;
		}
		String text = value.toString();
		if (type == Object.class) {
			FormField field = getFilterMap().get(property);
			if (field == null || field.getAttribute() == null || field.getAttribute().getLiteralType() == null
					|| field.getAttribute().getLiteralType() == LiteralType.STRING) {
				return value;
			}
			type = field.getAttribute().getLiteralType().getJavaClass();
		}
		try {
			return parse(text, type);
		} catch (RuntimeException e) {
			logger.warn("[AbstractSearchModel.convertValue] Cannot convert " + property + "=" + text + ": " + e.getMessage());
			return type.isPrimitive() ? value : null;
		}
	}

	/** Parses the text into the type. */
	private static Object parse(String text, Class<?> type) {
		if (type == String.class) {
			return text;
		} else if (Utils.isEmpty(text)) {
			return null;
		} else if (type == Integer.class || type == int.class) {
			return Integer.valueOf(text.trim());
		} else if (type == Long.class || type == long.class) {
			return Long.valueOf(text.trim());
		} else if (type == Double.class || type == double.class) {
			return Double.valueOf(text.trim());
		} else if (type == Float.class || type == float.class) {
			return Float.valueOf(text.trim());
		} else if (type == java.math.BigDecimal.class) {
			return new java.math.BigDecimal(text.trim());
		} else if (type == Boolean.class || type == boolean.class) {
			return Boolean.valueOf(text.trim());
		} else if (type.isEnum()) {
			for (Object constant : type.getEnumConstants()) {
				if (((Enum<?>) constant).name().equals(text) || constant.toString().equals(text)) {
					return constant;
				}
			}
			throw new IllegalArgumentException("No constant " + text);
		}
		return text;
	}

	/** Returns the type of the bean property, or null if unknown. */
	private Class<?> getPropertyType(String property) {
		try {
			BeanInfo info = Introspector.getBeanInfo(getClass());
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (pd.getName().equals(property)) {
					return pd.getPropertyType();
				}
			}
		} catch (Exception e) {
			logger.warn("[AbstractSearchModel.getPropertyType] " + e.getMessage());
		}
		return null;
	}
}
