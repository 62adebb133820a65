// Stand-in for the archive framework's InvalidPasswordException (written from its callers).
package esac.archive.absi.interfaces.common.model.exceptions;

/** Checked exception: the password is wrong. */
public class InvalidPasswordException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with a message. */
	public InvalidPasswordException(String message) {
		super(message);
	}
}
