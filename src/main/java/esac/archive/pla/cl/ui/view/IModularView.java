package esac.archive.pla.cl.ui.view;

import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

/**
 * A view made of named child tabs, addressed as "view:child" by UIPla.showView.
 */
public interface IModularView {

	/** Whether the user may see the child of that name (case is ignored). */
	public Boolean isAuthorizedChild(PlaUserTO user, String nameChild);

	/** Selects the child of exactly that name and brings the view to the front. */
	public void selectChild(String nameChild);
}
