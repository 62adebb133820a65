// Stand-in for the archive framework's InvalidLiteralItemException.
package esac.archive.absi.modules.common.querybean.exceptions;

/** Checked exception: a literal value does not fit its LiteralType. */
public class InvalidLiteralItemException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with a message. */
	public InvalidLiteralItemException(String message) {
		super(message);
	}

	/** Creates the exception with a message and a cause. */
	public InvalidLiteralItemException(String message, Throwable cause) {
		super(message, cause);
	}
}
