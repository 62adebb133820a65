/* Stand-in for the archive UI framework's HelpContentsNotFoundException: thrown when the help set cannot be loaded. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** Thrown when the help set cannot be loaded. */
public class HelpContentsNotFoundException extends UIArchiveException {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with its message key. */
	public HelpContentsNotFoundException(String associatedProperty) {
		super(associatedProperty);
	}

	/** Creates the exception with a cause and its message key. */
	public HelpContentsNotFoundException(Throwable cause, String associatedProperty) {
		super(cause, associatedProperty);
	}
}
