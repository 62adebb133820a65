package esac.archive.pla.common.model.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/** Names shared by client and server for what can be retrieved and how. */
public final class PlaRetrievalConstants {

	/** Kinds of downloadable products (download levels); the text is the label shown to the user. */
	public enum PlaProductType {
		MAP("Map"), MAP_WITH_DOCUMENTS("Map with documents"), SOURCE("Source"), COSMO("Cosmology product"),
		COSMO_DOCUMENT("All documents"), DOCUMENT("Document"), ANC_DATA("Ancillary data"), SW_FILE("Software"),
		GENERIC_FILE("File"), OP_FILE("Operational file"), TIMELINE("Timeline");

		private final String label;

		private PlaProductType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/** Ways of retrieving: a product file, its postcards, a reprojected cut-out, or effective beams. */
	public enum RetrievalType {
		PRODUCT, POSTCARD, REPROJECTION, EFFECTIVE_BEAMS
	}

	/** Keys of a retrieval element's pairs; the product's oid is keyed by its oid attribute's complete name. */
	public static final String RETRIEVAL_TYPE_KEY = "RETRIEVAL_TYPE", PRODUCT_TYPE_KEY = "PRODUCT_TYPE",
			REP_MAP_QUERY_KEY = "REP_MAP_QUERY", EFF_BEAMS_QUERY_KEY = "EFF_BEAMS_QUERY";

	/** The download levels offered for a map; MAP is the default. */
	public static final Collection<PlaProductType> MAP_TYPES = Collections.unmodifiableList(Arrays.asList(PlaProductType.MAP,
			PlaProductType.MAP_WITH_DOCUMENTS));

	/** The download levels offered for a cosmology product (its documents are offered apart, as COSMO_DOCUMENT). */
	public static final Collection<PlaProductType> COSMOLOGY_TYPES = Collections.unmodifiableList(Arrays
			.asList(PlaProductType.COSMO));

	private PlaRetrievalConstants() {
	}
}
