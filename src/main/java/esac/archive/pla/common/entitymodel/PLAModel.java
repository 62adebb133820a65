/*
 * Builds the whole PLA entity model exactly once, when the class is initialized, and hands out
 * that single instance. Creating each entity runs its field initializers, which call
 * PlaEntity.attr in declaration order: each call appends the attribute to the entity's list and,
 * when a description is passed, stores it in PlaEntity's shared static description map.
 * getAttributeDescription reads that map, so a description is found only after INSTANCE has been
 * built. ESource.getInstance also reaches its entity through this instance.
 */
package esac.archive.pla.common.entitymodel;

import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.BOOLEAN;
import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.DATE;
import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.DOUBLE;
import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.INTEGER;
import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.LONG;
import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.STRING;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

/**
 * The PLA data model shared by client and server: one public field per entity, each carrying its attributes as public
 * fields. Entity and attribute names are the field names; an attribute X_OID of another entity X refers to that entity.
 */
public final class PLAModel {

	/**
	 * Created during static initialization, so every entity field below is already built by the
	 * time any caller can reach getInstance or ESource.getInstance.
	 */
	private static final PLAModel INSTANCE = new PLAModel();

	/**
	 * Each entity is created once here and is final, so callers can compare entities by reference
	 * as well as with PlaEntity.equals (same class and same entity name).
	 */
	public final EMap MAP = new EMap();
	/**
	 * ESource's constructor is protected, and this class shares its package, so the generic source
	 * entity is built directly with the name SOURCE rather than through a nested subclass.
	 */
	public final ESource SOURCE = new ESource("SOURCE");
	public final ESourceList SOURCE_LIST = new ESourceList();
	public final ELegacySzSource LEGACY_SZ_SOURCE = new ELegacySzSource();
	public final ELegacySzUnionSource LEGACY_SZ_UNION_SOURCE = new ELegacySzUnionSource();
	public final ELegacySzValidationSource LEGACY_SZ_VALIDATION_SOURCE = new ELegacySzValidationSource();
	public final ELegacyHighFreqSource LEGACY_HIGH_FREQ_SOURCE = new ELegacyHighFreqSource();
	public final ELegacySource LEGACY_SOURCE = new ELegacySource();
	public final EFile FILE = new EFile();
	public final ECosmology COSMOLOGY = new ECosmology();
	public final ERelease RELEASE = new ERelease();
	public final ESoftware SOFTWARE = new ESoftware();
	public final EAncillaryData ANCILLARY_DATA = new EAncillaryData();
	public final EEvent EVENT = new EEvent();
	public final EEventType EVENT_TYPE = new EEventType();
	public final EOperationalFile OPERATIONAL_FILE = new EOperationalFile();
	public final ETimeline TIMELINE = new ETimeline();
	public final EOd OD = new EOd();
	public final ESurvey SURVEY = new ESurvey();
	public final ERing RING = new ERing();
	public final EStateVector STATE_VECTOR = new EStateVector();
	public final EFrequency FREQUENCY = new EFrequency();
	public final EDetector DETECTOR = new EDetector();
	public final EDocumentMap DOCUMENT_MAP = new EDocumentMap();
	public final EDocumentSourceList DOCUMENT_SOURCE_LIST = new EDocumentSourceList();
	public final EDocumentCosmology DOCUMENT_COSMOLOGY = new EDocumentCosmology();
	public final EPostcard POSTCARD = new EPostcard();

	/**
	 * Private, so INSTANCE is the only model; entity constructors are package-private for the same
	 * reason.
	 */
	private PLAModel() {
	}

	/** Returns the model. */
	public static PLAModel getInstance() {
		// Always the same instance, so attributes taken from it (for example
		// PLAModel.getInstance().MAP.NSIDE) stay equal across calls.
		return INSTANCE;
	}

	/** Returns a human-readable description of a column. */
	public static String getAttributeDescription(Attribute attribute) {
		// Falls back to the attribute name in words when no description was stored. For example,
		// the two-argument attr calls below store none, so "MAP_PERIOD" gives 'M' + "ap period" =
		// "Map period". SIZE passes units but a null description, so it reads "Size".
		return PlaEntity.getDescription(attribute);
	}

	/** HEALPix maps of every kind (TYPE: FREQUENCY, COMPONENT, DATES_OBS or ANCILLARY, each with its own columns). */
	public static class EMap extends PlaEntity {
		/**
		 * Declarators in one statement initialize left to right, so MAP_OID is registered first
		 * and becomes the primary attribute. Only some columns apply to each TYPE; the map
		 * transfer objects split them per type.
		 */
		public final Attribute MAP_OID = attr("MAP_OID", LONG), MAP_ID = attr("MAP_ID", STRING), TYPE = attr("TYPE", STRING),
				NSIDE = attr("NSIDE", INTEGER), ORDERING = attr("ORDERING", STRING), COORD_SYS = attr("COORD_SYS", STRING),
				PROVENANCE = attr("PROVENANCE", STRING), SIZE = attr("SIZE", LONG, "bytes", null),
				RELEASE_OID = attr("RELEASE_OID", LONG), FREQUENCY_OID = attr("FREQUENCY_OID", LONG),
				MAP_PERIOD = attr("MAP_PERIOD", STRING), RING_HALF = attr("RING_HALF", BOOLEAN),
				ZODI_CORR = attr("ZODI_CORR", BOOLEAN), DETECTOR_SET = attr("DETECTOR_SET", STRING),
				COMPONENT = attr("COMPONENT", STRING), METHOD = attr("METHOD", STRING),
				PARTIAL_MAP = attr("PARTIAL_MAP", BOOLEAN), CATEGORY = attr("CATEGORY", STRING);
		/**
		 * The name given here is the entity name that every attribute above is bound to when attr
		 * creates it.
		 */
		EMap() {
			super("MAP");
		}
	}

	/** Source lists (catalogues); SOURCES_ENTITY names the source entity holding their sources. */
	public static class ESourceList extends PlaEntity {
		/**
		 * SOURCE_LIST_OID is the primary attribute; SOURCES_ENTITY holds the name of one of the
		 * source entities below, as text rather than as an oid link.
		 */
		public final Attribute SOURCE_LIST_OID = attr("SOURCE_LIST_OID", LONG), NAME = attr("NAME", STRING),
				SOURCES_ENTITY = attr("SOURCES_ENTITY", STRING), CATALOGUE = attr("CATALOGUE", STRING),
				RELEASE_OID = attr("RELEASE_OID", LONG);
		ESourceList() {
			super("SOURCE_LIST");
		}
	}

	/** Legacy SZ sources. Each legacy entity has its own class, so that source lists of different kinds are not mixed. */
	public static class ELegacySzSource extends ESource {
		/**
		 * The name is passed to ESource before its field initializers run, so SOURCE_OID, NAME and
		 * the rest are created again under this entity's name. ESource's descriptions are also
		 * stored again, under each new attribute's complete name. The same applies to every legacy
		 * class below.
		 */
		ELegacySzSource() {
			super("LEGACY_SZ_SOURCE");
		}
	}

	/** Legacy SZ union sources. */
	public static class ELegacySzUnionSource extends ESource {
		ELegacySzUnionSource() {
			super("LEGACY_SZ_UNION_SOURCE");
		}
	}

	/** Legacy SZ validation sources. */
	public static class ELegacySzValidationSource extends ESource {
		ELegacySzValidationSource() {
			super("LEGACY_SZ_VALIDATION_SOURCE");
		}
	}

	/** Legacy high-frequency sources. */
	public static class ELegacyHighFreqSource extends ESource {
		ELegacyHighFreqSource() {
			super("LEGACY_HIGH_FREQ_SOURCE");
		}
	}

	/** Legacy sources. */
	public static class ELegacySource extends ESource {
		/**
		 * Stays a separate class from SOURCE, although both share ESource's columns, because
		 * PlaEntity.equals also requires the same class.
		 */
		ELegacySource() {
			super("LEGACY_SOURCE");
		}
	}

	/** Supplementary and generic files. */
	public static class EFile extends PlaEntity {
		public final Attribute FILE_OID = attr("FILE_OID", LONG), FILE_ID = attr("FILE_ID", STRING),
				SIZE = attr("SIZE", LONG, "bytes", null), RELEASE_OID = attr("RELEASE_OID", LONG);
		EFile() {
			super("FILE");
		}
	}

	/** Cosmology products. */
	public static class ECosmology extends PlaEntity {
		public final Attribute COSMOLOGY_OID = attr("COSMOLOGY_OID", LONG), FILE_ID = attr("FILE_ID", STRING),
				SIZE = attr("SIZE", LONG, "bytes", null), COSMOLOGY_TYPE_NAME = attr("COSMOLOGY_TYPE_NAME", STRING),
				RELEASE_OID = attr("RELEASE_OID", LONG);
		ECosmology() {
			super("COSMOLOGY");
		}
	}

	/** Data releases. */
	public static class ERelease extends PlaEntity {
		/**
		 * Inside its own initializer, the field DATE is already in scope and would shadow the
		 * static import, so the literal type must be written as LiteralType.DATE.
		 */
		public final Attribute RELEASE_OID = attr("RELEASE_OID", LONG), NAME = attr("NAME", STRING), DATE = attr("DATE", LiteralType.DATE);
		ERelease() {
			super("RELEASE");
		}
	}

	/** Software packages. */
	public static class ESoftware extends PlaEntity {
		public final Attribute SOFTWARE_OID = attr("SOFTWARE_OID", LONG), FILE_ID = attr("FILE_ID", STRING),
				SIZE = attr("SIZE", LONG, "bytes", null), RELEASE_OID = attr("RELEASE_OID", LONG);
		ESoftware() {
			super("SOFTWARE");
		}
	}

	/** Ancillary data packages. */
	public static class EAncillaryData extends PlaEntity {
		public final Attribute ANCILLARY_DATA_OID = attr("ANCILLARY_DATA_OID", LONG), FILE_ID = attr("FILE_ID", STRING),
				SIZE = attr("SIZE", LONG, "bytes", null), DATA_TYPE = attr("DATA_TYPE", STRING),
				START_TIME_UTC = attr("START_TIME_UTC", DATE), END_TIME_UTC = attr("END_TIME_UTC", DATE);
		EAncillaryData() {
			super("ANCILLARY_DATA");
		}
	}

	/** POSH events; EVENT_FLAGS holds the comma-separated sub types. */
	public static class EEvent extends PlaEntity {
		public final Attribute EVENT_OID = attr("EVENT_OID", LONG), EVENT_ID = attr("EVENT_ID", STRING),
				EVENT_TITLE = attr("EVENT_TITLE", STRING), EVENT_TYPE_OID = attr("EVENT_TYPE_OID", LONG),
				EVENT_FLAGS = attr("EVENT_FLAGS", STRING), START_TIME_UTC = attr("START_TIME_UTC", DATE),
				END_TIME_UTC = attr("END_TIME_UTC", DATE), EVENT_DESCRIPTION = attr("EVENT_DESCRIPTION", STRING);
		EEvent() {
			super("EVENT");
		}
	}

	/** Types of POSH events. */
	public static class EEventType extends PlaEntity {
		public final Attribute EVENT_TYPE_OID = attr("EVENT_TYPE_OID", LONG), NAME = attr("NAME", STRING);
		EEventType() {
			super("EVENT_TYPE");
		}
	}

	/** Operational files. */
	public static class EOperationalFile extends PlaEntity {
		public final Attribute OPERATIONAL_FILE_OID = attr("OPERATIONAL_FILE_OID", LONG), FILE_ID = attr("FILE_ID", STRING),
				SIZE = attr("SIZE", LONG, "bytes", null), START_TIME_UTC = attr("START_TIME_UTC", DATE),
				END_TIME_UTC = attr("END_TIME_UTC", DATE);
		EOperationalFile() {
			super("OPERATIONAL_FILE");
		}
	}

	/** Time-ordered data (timelines) of one OD and frequency. */
	public static class ETimeline extends PlaEntity {
		/**
		 * OD_NUMBER links to OD by its number and FREQUENCY_OID links to FREQUENCY, which ties
		 * each timeline to one day and one channel.
		 */
		public final Attribute TIMELINE_OID = attr("TIMELINE_OID", LONG), FILE_ID = attr("FILE_ID", STRING),
				SIZE = attr("SIZE", LONG, "bytes", null), OD_NUMBER = attr("OD_NUMBER", LONG),
				FREQUENCY_OID = attr("FREQUENCY_OID", LONG), START_TIME_UTC = attr("START_TIME_UTC", DATE),
				END_TIME_UTC = attr("END_TIME_UTC", DATE);
		ETimeline() {
			super("TIMELINE");
		}
	}

	/** Operational days. */
	public static class EOd extends PlaEntity {
		/**
		 * The primary attribute is the day number itself, a LONG, not an oid, and TIMELINE refers
		 * to it under the same name.
		 */
		public final Attribute OD_NUMBER = attr("OD_NUMBER", LONG), START_TIME_UTC = attr("START_TIME_UTC", DATE),
				END_TIME_UTC = attr("END_TIME_UTC", DATE);
		EOd() {
			super("OD");
		}
	}

	/** Sky surveys. */
	public static class ESurvey extends PlaEntity {
		/**
		 * NUMBER is declared first and so is the primary attribute; it is an INTEGER, unlike the
		 * LONG oids of the other entities.
		 */
		public final Attribute NUMBER = attr("NUMBER", INTEGER), DESCRIPTION = attr("DESCRIPTION", STRING),
				START_TIME_UTC = attr("START_TIME_UTC", DATE), END_TIME_UTC = attr("END_TIME_UTC", DATE);
		ESurvey() {
			super("SURVEY");
		}
	}

	/** Pointings (rings) by pointing id; START_TIME is the on-board start time. */
	public static class ERing extends PlaEntity {
		/**
		 * PREF is the primary attribute and is a STRING; STATE_VECTOR links to a ring through the
		 * same PREF column. START_TIME is a LONG count, separate from the UTC dates.
		 */
		public final Attribute PREF = attr("PREF", STRING), OD_NUMBER = attr("OD_NUMBER", LONG),
				START_TIME = attr("START_TIME", LONG), START_TIME_UTC = attr("START_TIME_UTC", DATE),
				END_TIME_UTC = attr("END_TIME_UTC", DATE);
		ERing() {
			super("RING");
		}
	}

	/** Satellite state vectors of a pointing. */
	public static class EStateVector extends PlaEntity {
		/**
		 * The three position columns carry km and the three velocity columns carry km/s as units,
		 * with no description, so their descriptions fall back to names such as "Pos x".
		 */
		public final Attribute STATE_VECTOR_OID = attr("STATE_VECTOR_OID", LONG), PREF = attr("PREF", STRING),
				POS_X = attr("POS_X", DOUBLE, "km", null), POS_Y = attr("POS_Y", DOUBLE, "km", null),
				POS_Z = attr("POS_Z", DOUBLE, "km", null), VEL_X = attr("VEL_X", DOUBLE, "km/s", null),
				VEL_Y = attr("VEL_Y", DOUBLE, "km/s", null), VEL_Z = attr("VEL_Z", DOUBLE, "km/s", null);
		EStateVector() {
			super("STATE_VECTOR");
		}
	}

	/** Frequency channels of an instrument (LFI or HFI). */
	public static class EFrequency extends PlaEntity {
		/**
		 * VALUE is stored as an INTEGER in GHz.
		 */
		public final Attribute FREQUENCY_OID = attr("FREQUENCY_OID", LONG), VALUE = attr("VALUE", INTEGER, "GHz", null),
				INSTRUMENT = attr("INSTRUMENT", STRING);
		EFrequency() {
			super("FREQUENCY");
		}
	}

	/** Detectors of a frequency channel. */
	public static class EDetector extends PlaEntity {
		public final Attribute DETECTOR_OID = attr("DETECTOR_OID", LONG), NAME = attr("NAME", STRING),
				FREQUENCY_OID = attr("FREQUENCY_OID", LONG);
		EDetector() {
			super("DETECTOR");
		}
	}

	/** Documents; each document entity adds the oid of the product it documents. */
	public abstract static class EDocument extends PlaEntity {
		/**
		 * Superclass field initializers run before those of a subclass, so in every document
		 * entity DOCUMENT_OID is registered first and is the primary attribute. The subclass's
		 * link attribute comes after KIND and RELEASE_OID.
		 */
		public final Attribute DOCUMENT_OID = attr("DOCUMENT_OID", LONG), DOCUMENT_ID = attr("DOCUMENT_ID", STRING),
				SIZE = attr("SIZE", LONG, "bytes", null), KIND = attr("KIND", STRING), RELEASE_OID = attr("RELEASE_OID", LONG);
		EDocument(String entityName) {
			super(entityName);
		}
	}

	/** Documents of maps. */
	public static class EDocumentMap extends EDocument {
		/**
		 * Appended after the five inherited attributes, so it is never the primary attribute;
		 * getAttribute("map_oid") still finds it because lookup ignores case.
		 */
		public final Attribute MAP_OID = attr("MAP_OID", LONG);
		EDocumentMap() {
			super("DOCUMENT_MAP");
		}
	}

	/** Documents of source lists. */
	public static class EDocumentSourceList extends EDocument {
		public final Attribute SOURCE_LIST_OID = attr("SOURCE_LIST_OID", LONG);
		EDocumentSourceList() {
			super("DOCUMENT_SOURCE_LIST");
		}
	}

	/** Documents of cosmology products. */
	public static class EDocumentCosmology extends EDocument {
		public final Attribute COSMOLOGY_OID = attr("COSMOLOGY_OID", LONG);
		EDocumentCosmology() {
			super("DOCUMENT_COSMOLOGY");
		}
	}

	/** Postcards (thumbnails) of a map, a source or a cosmology product. */
	public static class EPostcard extends PlaEntity {
		/**
		 * POSTCARD_OID is primary. The three link oids name which product the postcard belongs to:
		 * a map, a source or a cosmology product.
		 */
		public final Attribute POSTCARD_OID = attr("POSTCARD_OID", LONG), POSTCARD_ID = attr("POSTCARD_ID", STRING),
				MAP_OID = attr("MAP_OID", LONG), SOURCE_OID = attr("SOURCE_OID", LONG),
				COSMOLOGY_OID = attr("COSMOLOGY_OID", LONG);
		EPostcard() {
			super("POSTCARD");
		}
	}
}
