package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.pla.common.entitymodel.PLAModel;

import healpix.essentials.Scheme;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Constants of the client: colours, formats, limits, sizes and the enums shared by its views.
 */
public final class Constants {

	/** Classpath path (no leading slash) of the regular ESA TrueType font. */
	public static final String ESA_FONT_REG = "esac/archive/pla/cl/ui/resource/font/esa_regular.ttf";

	/** Neutral grey, 85 % black. */
	public static final Color ESA_COLOR_NEUTRAL_85BLACK = new Color(38, 38, 38);
	/** Neutral grey, 75 % black. */
	public static final Color ESA_COLOR_NEUTRAL_75BLACK = new Color(64, 64, 64);
	/** Neutral grey, 15 % black. */
	public static final Color ESA_COLOR_NEUTRAL_15BLACK = new Color(217, 217, 217);
	/** Background of an invalid field. */
	public static final Color ERROR_COLOR = new Color(255, 215, 215);

	/** Date format of release dates. */
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT = createDateFormat("yyyy-MM-dd");
	/** Date-time format of UTC times. */
	public static final SimpleDateFormat DATE_FORMAT = createDateFormat("yyyy-MM-dd HH:mm:ss");
	/** Short date format of release labels. */
	public static final SimpleDateFormat SIMPLEST_DATE_FORMAT = createDateFormat("MMM yyyy");
	/** Input formats tried in order when parsing a date. */
	public static final SimpleDateFormat[] DATE_FORMATS = { DATE_FORMAT, createDateFormat("yyyy-MM-dd'T'HH:mm:ss"),
			createDateFormat("yyyy-MM-dd HH:mm"), SIMPLE_DATE_FORMAT };

	/** Float format. */
	public static final NumberFormat FLOAT_FORMAT = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	/** Integer format. */
	public static final NumberFormat INT_FORMAT = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));
	/** Short float format (durations in hours). */
	public static final NumberFormat SHORT_FLOAT_FORMAT = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));

	/** First page of a paginated query. */
	public static final int DEFAULT_PAGE_NUMBER = 1;
	/** Page size of the queries run without a search form (RIMO, supplementary data, cosmology). */
	public static final int DEFAULT_PAGE_SIZE = 50;

	/** Session file: setting "session.file", else a file in the user's home. */
	public static final String SESSION_FILE = Utils.getProperty("session.file") != null ? Utils.getProperty("session.file").toString()
			: new File(System.getProperty("user.home"), ".archive_session.xml").getAbsolutePath();
	/** XOR mask of the session values; saved sessions depend on it. */
	public static final byte basicEncryptionMask = 0x5A;

	/** RA range in hours. */
	public static final double MIN_RA_HOURS = 0, MAX_RA_HOURS = 24;
	/** DEC (and latitude) range in degrees. */
	public static final double MIN_DEC_DEGREES = -90, MAX_DEC_DEGREES = 90;
	/** Longitude range in degrees. */
	public static final double MIN_LONGITUD_DEGREES = 0, MAX_LONGITUD_DEGREES = 360;
	/** Smallest radius. */
	public static final Angle MIN_RADIUS = new Angle(0, Angle.Unit.DEGREES);
	/** Largest radius. */
	public static final Angle MAX_RADIUS = new Angle(90, Angle.Unit.DEGREES);
	/** Radius units: Angle.Unit names in lower case, the first is the default. */
	public static final String[] RADIUS_UNIT_COMBO = { "degrees", "arcminutes", "arcseconds" };
	/** Epochs: "" is J2000 (the default), "B1950" the other. */
	public static final String[] EPOCH_MAP = { "", "B1950" };

	/** Size of the OD spinners. */
	public static final Dimension OD_SPINNER_DIM = new Dimension(60, 20);
	/** Size of the survey spinners. */
	public static final Dimension OD_SURVEY_DIM = new Dimension(110, 20);
	/** Size of a POSH event description. */
	public static final Dimension POSH_EVENT_DESC_DIM = new Dimension(500, 80);

	/** Most beams (pixels in the region) an effective beams request may hold. */
	public static final int MAX_BEAMS_NUMBER = 10000;
	/** Above this number of pixels an effective beams request is asynchronous. */
	public static final int EFF_BEAMS_MAX_N_OF_PIXELS = 500;
	/** Default nside of an effective beams request. */
	public static final Integer DEF_NSIDE_BEAMS = Integer.valueOf(64);
	/** HEALPix pixel ordering. */
	public static final Scheme ORDER = Scheme.NESTED;

	private Constants() {
	}

	private static SimpleDateFormat createDateFormat(final String pattern) {
		final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/** Attributes results can be grouped ("arranged") by. */
	public enum ArrangeByAttr {
		MAP_TYPE("Map type", PLAModel.getInstance().MAP.TYPE), MAP_PERIOD("Period", PLAModel.getInstance().MAP.MAP_PERIOD),
		CATALOGUE("Catalogue", PLAModel.getInstance().SOURCE_LIST.NAME), OD("OD", PLAModel.getInstance().TIMELINE.OD_NUMBER),
		COSMOLOGY_TYPE("Type", PLAModel.getInstance().COSMOLOGY.COSMOLOGY_TYPE_NAME);

		private final String label;

		private final Attribute attr;

		private ArrangeByAttr(final String label, final Attribute attr) {
			this.label = label;
			this.attr = attr;
		}

		/** Returns the label shown to the user. */
		public String getLabel() {
			return label;
		}

		/** Returns the grouping attribute. */
		public Attribute getAttr() {
			return attr;
		}
	}

	/** All-sky background images, with the FILE_ID of their file. */
	public enum BackgroundImage {
		IRAS("iras_allsky.png"), F030_F857_MAP("f030_f857_sources_allsky.png"), F_857MAP("f857_sources_allsky.png");

		private final String fileName;

		private BackgroundImage(final String fileName) {
			this.fileName = fileName;
		}

		/** Returns the FILE_ID of the image file. */
		public String getFileName() {
			return fileName;
		}
	}

	/** Effective beams request kinds; the name is what the session stores. */
	public enum BeamQueryType {
		SINGLE, MULTIPLE
	}

	/** Kinds of cosmology products. */
	public enum CosmoType {
		CMB("CMB maps"), POWER_SPECT("Power spectra"), LIKELIHOOD("Likelihood"), PARAMETERS("Cosmological parameters");

		private final String label;

		private CosmoType(final String label) {
			this.label = label;
		}

		/** Returns the label shown to the user. */
		public String getLabel() {
			return label;
		}

		/** Returns the type whose name or label equals the text (any case), or null. */
		public static CosmoType getCosmoType(final String cosmologyTypeName) {
			for (CosmoType type : values()) {
				if (type.name().equalsIgnoreCase(cosmologyTypeName) || type.label.equalsIgnoreCase(cosmologyTypeName)) {
					return type;
				}
			}
			return null;
		}
	}

	/** Kinds of maps, named as MAP.TYPE holds them. */
	public enum Maps {
		FREQUENCY("Frequency map"), COMPONENT("Component map"), DATES_OBS("Dates of observation map"), ANCILLARY("Ancillary map");

		private final String label;

		private Maps(final String label) {
			this.label = label;
		}

		/** Returns the label shown to the user. */
		public String getLabel() {
			return label;
		}

		/** Returns the kind of the MAP.TYPE text (any case), or null. */
		public static Maps getMapByType(final String type) {
			for (Maps map : values()) {
				if (map.name().equalsIgnoreCase(type)) {
					return map;
				}
			}
			return null;
		}
	}

	/** Kinds of time filter. */
	public enum TimeFilter {
		SURVEY, OD
	}
}
