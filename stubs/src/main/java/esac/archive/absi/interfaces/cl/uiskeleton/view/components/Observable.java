/* Stand-in for the archive UI framework's Observable: subject that notifies its Observers. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/** A subject that notifies the attached observers. */
public interface Observable {

	/** Attaches an observer. */
	void attach(Observer observer);

	/** Detaches an observer. */
	void detach(Observer observer);

	/** Notifies every attached observer. */
	void doNotify();
}
