/* Stand-in for the archive UI framework's unchecked UI exception: carries a message key of the error bundle. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** Unchecked exception of the UI, identified by a message key of the error bundle. */
public class UIArchiveRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** Message key of the error bundle. */
	private final String associatedProperty;

	/** Creates the exception with a cause and its message key. */
	public UIArchiveRuntimeException(Throwable cause, String associatedProperty) {
		super(associatedProperty, cause);
		this.associatedProperty = associatedProperty;
	}

	/** Returns the message key of the error bundle. */
	public String getAssociatedProperty() {
		return associatedProperty;
	}
}
