// Stand-in for the archive framework's RuntimeArchiveNestedException (written from its callers).
package esac.archive.absi.interfaces.common.model.exceptions;

/** Unchecked wrapper around a nested cause. */
public class RuntimeArchiveNestedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** Wraps a cause. */
	public RuntimeArchiveNestedException(Throwable cause) {
		super(cause);
	}

	/** Wraps a cause with a message. */
	public RuntimeArchiveNestedException(String message, Throwable cause) {
		super(message, cause);
	}
}
