/* Stand-in for the archive UI framework's BuildingException: thrown when a view cannot be built. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** Thrown when a view cannot be built. */
public class BuildingException extends UIArchiveException {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with its message key. */
	public BuildingException(String associatedProperty) {
		super(associatedProperty);
	}
}
