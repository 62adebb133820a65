// Stand-in for the archive framework's QuotaExceededException (written from its callers).
package esac.archive.absi.interfaces.common.model.exceptions;

/** Checked exception: the user's download quota is exceeded. */
public class QuotaExceededException extends Exception {

	private static final long serialVersionUID = 1L;
}
