package esac.archive.pla.cl.ui.view;

import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

/**
 * A component whose availability depends on the logged-in user.
 */
public interface IAuthorizedComponent {

	/** Whether the user may use this component. */
	public Boolean isAuthorized(PlaUserTO user);

	/** Refreshes the component after a login or logout; sent even when the component is not shown. */
	public void postAuthenticationUpdate(PlaUserTO user);
}
