/* Stand-in for the archive UI framework's AbstractModel: JGoodies bean base of the view models. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.beans.Model;

/** Bean base of the models bound to views. */
public abstract class AbstractModel extends Model {

	private static final long serialVersionUID = 1L;

	/** Presentation model shared by the bound views (created on first use). */
	private transient PresentationModel pmView;

	/** Returns the presentation model that binds this bean's properties. */
	public synchronized PresentationModel getPmView() {
		if (pmView == null) {
			pmView = new PresentationModel(this);
		}
		return pmView;
	}
}
