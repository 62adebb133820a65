// Stand-in for the archive framework's UnknownUserException (written from its callers).
package esac.archive.absi.interfaces.common.model.exceptions;

/** Checked exception: the login name is unknown. */
public class UnknownUserException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception without a message. */
	public UnknownUserException() {
		super();
	}

	/** Creates the exception with a message. */
	public UnknownUserException(String message) {
		super(message);
	}

	/** Creates the exception with a message and a cause. */
	public UnknownUserException(String message, Throwable cause) {
		super(message, cause);
	}
}
