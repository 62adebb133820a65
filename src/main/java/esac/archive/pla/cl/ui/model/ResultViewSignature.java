package esac.archive.pla.cl.ui.model;

/**
 * Identity of a results tab: its name plus an optional sequence id.
 */
public class ResultViewSignature {

	private final String name;

	private final Long id;

	/**
	 * Signature of a single results tab of that name.
	 */
	public ResultViewSignature(final String name) {
		this(name, null);
	}

	/**
	 * Signature of the results tab of that name with the given sequence id.
	 */
	public ResultViewSignature(final String name, final Long id) {
		this.name = name;
		this.id = id;
	}

	/**
	 * Returns the tab title: the name, followed by " (id)" when there is an id.
	 */
	public String getTitle() {
		return id == null ? name : name + " (" + id + ")";
	}
}
