/* Stand-in for the archive UI framework's Observer: notification callback of the skeleton's Observable. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/** Receives notifications from an Observable. */
public interface Observer {

	/** Called by the subject, which passes itself. */
	void update(Observable subject);
}
