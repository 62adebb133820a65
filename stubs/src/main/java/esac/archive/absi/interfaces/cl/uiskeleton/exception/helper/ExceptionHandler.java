/* Stand-in for the archive UI framework's ExceptionHandler: turns exception message keys into user texts. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;

/** Maps the message key of an exception to the user's text through a resource bundle. */
public final class ExceptionHandler {

	/** Key used for exceptions without a message key. */
	public static final String UNEXPECTED_ERROR = "unexpected.error";

	private static final Map<String, ExceptionHandler> INSTANCES = new HashMap<String, ExceptionHandler>();

	private final String bundleName;

	private ExceptionHandler(String bundleName) {
		this.bundleName = bundleName;
	}

	/** Returns the handler of the bundle. */
	public static synchronized ExceptionHandler getInstance(String bundleName) {
		ExceptionHandler handler = INSTANCES.get(bundleName);
		if (handler == null) {
			INSTANCES.put(bundleName, handler = new ExceptionHandler(bundleName));
		}
		return handler;
	}

	/** Returns the user's text of the exception (the key itself if the bundle lacks it); never throws. */
	public String getMessageUser(Exception e) {
		String key = UNEXPECTED_ERROR;
		if (e instanceof UIArchiveException && ((UIArchiveException) e).getAssociatedProperty() != null) {
			key = ((UIArchiveException) e).getAssociatedProperty();
		} else if (e instanceof UIArchiveRuntimeException && ((UIArchiveRuntimeException) e).getAssociatedProperty() != null) {
			key = ((UIArchiveRuntimeException) e).getAssociatedProperty();
		}
		try {
			return ResourceBundle.getBundle(bundleName).getString(key);
		} catch (RuntimeException missing) {
			return key;
		}
	}
}
