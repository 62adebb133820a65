// Stand-in for the archive framework's AuthorizationException (written from its callers).
package esac.archive.absi.interfaces.common.model.exceptions;

/** Checked exception: the user may not access the data. */
public class AuthorizationException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with a message. */
	public AuthorizationException(String message) {
		super(message);
	}
}
