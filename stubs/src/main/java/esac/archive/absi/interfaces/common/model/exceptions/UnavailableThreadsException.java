// Stand-in for the archive framework's UnavailableThreadsException (written from its callers).
package esac.archive.absi.interfaces.common.model.exceptions;

/** Checked exception: the thread pool has no free worker. */
public class UnavailableThreadsException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with a message. */
	public UnavailableThreadsException(String message) {
		super(message);
	}
}
