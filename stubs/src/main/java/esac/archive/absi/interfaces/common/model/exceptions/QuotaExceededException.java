// Stand-in for the archive framework's QuotaExceededException (written from its callers).
package esac.archive.absi.interfaces.common.model.exceptions;

/** Checked exception: the user's download quota is exceeded. */
public class QuotaExceededException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception without a message. */
	public QuotaExceededException() {
		super();
	}

	/** Creates the exception with a message. */
	public QuotaExceededException(String message) {
		super(message);
	}

	/** Creates the exception with a message and a cause. */
	public QuotaExceededException(String message, Throwable cause) {
		super(message, cause);
	}
}
