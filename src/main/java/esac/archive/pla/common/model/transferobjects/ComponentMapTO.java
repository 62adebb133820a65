package esac.archive.pla.common.model.transferobjects;

/** A map of an astrophysical component made by a separation method (MAP of TYPE COMPONENT). */
public class ComponentMapTO extends MapTO {

	private static final long serialVersionUID = 1L;

	private String component;
	private String method;

	/** Returns the component. */
	public String getComponent() {
		return component;
	}

	/** Sets the component. */
	public void setComponent(String component) {
		this.component = component;
	}

	/** Returns the method. */
	public String getMethod() {
		return method;
	}

	/** Sets the method. */
	public void setMethod(String method) {
		this.method = method;
	}
}
