package esac.archive.pla.cl.ui.model.search;

/**
 * Search model of the ERCSC catalogue (generic SOURCE entity).
 */
public class ERCSCSearchModel extends PreLegacySearchModel {

	private static final long serialVersionUID = 2946806301016542387L;

	/** Catalogue name, also the result tab. */
	public static final String CATALOGUE = "ERCSC";

	/**
	 * Creates the model of the ERCSC catalogue.
	 */
	public ERCSCSearchModel() {
		super(CATALOGUE);
	}
}
