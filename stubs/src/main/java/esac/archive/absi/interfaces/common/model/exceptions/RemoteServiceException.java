// Stand-in for the archive framework's RemoteServiceException (written from its callers).
package esac.archive.absi.interfaces.common.model.exceptions;

/** Checked exception: the remote service failed. */
public class RemoteServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with a message. */
	public RemoteServiceException(String message) {
		super(message);
	}

	/** Creates the exception with a message and a cause. */
	public RemoteServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
