// Stand-in for the archive framework's InvalidPasswordException (written from its callers).
package esac.archive.absi.interfaces.common.model.exceptions;

/** Checked exception: the password is wrong. */
public class InvalidPasswordException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception without a message. */
	public InvalidPasswordException() {
		super();
	}

	/** Creates the exception with a message. */
	public InvalidPasswordException(String message) {
		super(message);
	}

	/** Creates the exception with a message and a cause. */
	public InvalidPasswordException(String message, Throwable cause) {
		super(message, cause);
	}
}
