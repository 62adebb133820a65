/* Stand-in for the archive UI framework's AbstractVisitor: reflective double dispatch to visit overloads. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;

/** Dispatches visit(Object) to the subclass's public visit overload that best fits the argument's runtime class. */
public abstract class AbstractVisitor {

	/** Calls the most specific visit overload and returns its result (null if none fits or it is void). */
	public Object visit(Object item) {
		if (item == null) {
			return null;
		}
		Method method = findVisit(item.getClass());
		if (method == null) {
			return null;
		}
		try {
			method.setAccessible(true);
			return method.invoke(this, item);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new UIArchiveRuntimeException(e.getCause(), "unexpected.error");
		} catch (IllegalAccessException e) {
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}

	/** Visits the item, ignoring the result. */
	public void voidVisit(Object item) {
		visit(item);
	}

	/** Finds the overload for the class chain first, then its interfaces. */
	private Method findVisit(Class<?> clazz) {
		List<Class<?>> interfaces = new ArrayList<Class<?>>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			Method m = getVisit(c);
			if (m != null) {
				return m;
			}
			for (Class<?> i : c.getInterfaces()) {
				interfaces.add(i);
			}
		}
		for (int k = 0; k < interfaces.size(); k++) {
			Method m = getVisit(interfaces.get(k));
			if (m != null) {
				return m;
			}
			for (Class<?> i : interfaces.get(k).getInterfaces()) {
				interfaces.add(i);
			}
		}
		return null;
	}

	/** Returns the public visit method taking exactly this type, or null. */
	private Method getVisit(Class<?> type) {
		try {
			return getClass().getMethod("visit", type);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
