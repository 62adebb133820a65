// Stand-in for the archive framework's UnknownUserException (written from its callers).
package esac.archive.absi.interfaces.common.model.exceptions;

/** Checked exception: the login name is unknown. */
public class UnknownUserException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with a message. */
	public UnknownUserException(String message) {
		super(message);
	}
}
