/* Stand-in for the archive UI framework's ProxyListener: listeners that call a method given by name. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;

/** Builds listener proxies that forward to a public method of a target, found by name and argument types at call time. */
public final class ProxyListener {

	private ProxyListener() {
	}

	/** Returns a proxy of the interface whose calls invoke target.method(listener arguments..., extraArgs...). */
	public static Object makeProxy(final Object target, final String method, Class<?> listenerInterface, final Object[] extraArgs) {
		return Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class<?>[] { listenerInterface }, new InvocationHandler() {
			public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
				if (called.getDeclaringClass() == Object.class) {
					if ("equals".equals(called.getName())) {
						return Boolean.valueOf(proxy == args[0]);
					} else if ("hashCode".equals(called.getName())) {
						return Integer.valueOf(System.identityHashCode(proxy));
					}
					return "ProxyListener[" + method + "]";
				}
				int n = args == null ? 0 : args.length;
				int m = extraArgs == null ? 0 : extraArgs.length;
				Object[] all = new Object[n + m];
				if (n > 0) {
					System.arraycopy(args, 0, all, 0, n);
				}
				if (m > 0) {
					System.arraycopy(extraArgs, 0, all, n, m);
				}
				return ProxyListener.invoke(target, method, all);
			}
		});
	}

	/** Invokes the public method of the target with this name, arity and argument types; unchecked errors pass through. */
	public static Object invoke(Object target, String method, Object[] args) {
		Method found = findMethod(target.getClass(), method, args);
		if (found == null) {
			throw new IllegalArgumentException("[ProxyListener.invoke] No public method " + method + " with " + args.length
					+ " matching arguments in " + target.getClass().getName());
		}
		try {
			found.setAccessible(true);
			return found.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new UIArchiveRuntimeException(cause, "unexpected.error");
		} catch (IllegalAccessException e) {
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
	}

	/** Finds the public method by name whose parameters accept the arguments' runtime types. */
	private static Method findMethod(Class<?> clazz, String name, Object[] args) {
		for (Method candidate : clazz.getMethods()) {
			if (!candidate.getName().equals(name) || candidate.getParameterTypes().length != args.length) {
				continue;
			}
			Class<?>[] types = candidate.getParameterTypes();
			boolean fits = true;
			for (int i = 0; i < types.length && fits; i++) {
				fits = accepts(types[i], args[i]);
			}
			if (fits) {
				return candidate;
			}
		}
		return null;
	}

	/** Returns true if a parameter of this type accepts the argument. */
	private static boolean accepts(Class<?> type, Object arg) {
		if (arg == null) {
			return !type.isPrimitive();
		}
		if (type.isPrimitive()) {
			return wrapper(type) == arg.getClass();
		}
		return type.isInstance(arg);
	}

	/** Returns the wrapper class of a primitive type. */
	private static Class<?> wrapper(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.class;
		} else if (type == int.class) {
			return Integer.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == char.class) {
			return Character.class;
		} else if (type == short.class) {
			return Short.class;
		}
		return Byte.class;
	}
}
