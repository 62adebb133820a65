/* Stand-in for the archive UI framework's AuthenticatedComponent: callback after a successful login. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/** A component that must be told when the user has logged in. */
public interface AuthenticatedComponent {

	/** Called by the main object after a successful login. */
	void postAuthentication();
}
