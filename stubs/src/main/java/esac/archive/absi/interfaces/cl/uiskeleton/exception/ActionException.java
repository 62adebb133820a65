/* Stand-in for the archive UI framework's ActionException: thrown when a view action fails. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** Thrown when a view action fails. */
public class ActionException extends UIArchiveException {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with its message key. */
	public ActionException(String associatedProperty) {
		super(associatedProperty);
	}
}
