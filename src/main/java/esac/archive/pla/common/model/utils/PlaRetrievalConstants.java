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

	/** The download levels offered for a map; MAP is the default. */
	public static final Collection<PlaProductType> MAP_TYPES = Collections.unmodifiableList(Arrays.asList(PlaProductType.MAP,
			PlaProductType.MAP_WITH_DOCUMENTS));

	/** The download levels offered for a cosmology product (its documents are offered apart, as COSMO_DOCUMENT). */
	public static final Collection<PlaProductType> COSMOLOGY_TYPES = Collections.unmodifiableList(Arrays
			.asList(PlaProductType.COSMO));

	private PlaRetrievalConstants() {
	}
}
