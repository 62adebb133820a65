/* Stand-in for the archive UI framework's checked UI exception: carries a message key of the error bundle. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** Checked exception of the UI, identified by a message key of the error bundle. */
public class UIArchiveException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Message key of the error bundle. */
	private final String associatedProperty;

	/** Creates the exception with its message key. */
	public UIArchiveException(String associatedProperty) {
		super(associatedProperty);
		this.associatedProperty = associatedProperty;
	}

	/** Creates the exception with a cause and its message key. */
	public UIArchiveException(Throwable cause, String associatedProperty) {
		super(associatedProperty, cause);
		this.associatedProperty = associatedProperty;
	}

	/** Returns the message key of the error bundle. */
	public String getAssociatedProperty() {
		return associatedProperty;
	}
}
