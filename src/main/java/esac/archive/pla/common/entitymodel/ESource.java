package esac.archive.pla.common.entitymodel;

import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.BOOLEAN;
import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.DOUBLE;
import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.LONG;
import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.STRING;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IFunction;

/**
 * The catalogue source entity (SOURCE) and, through subclasses, the legacy source entities. Besides its columns it has
 * DISTANCE_GALACTICS, the angular distance (degrees) from a centre given in galactic coordinates.
 */
public class ESource extends PlaEntity {

	private static final long serialVersionUID = 1L;

	public final Attribute SOURCE_OID = attr("SOURCE_OID", LONG, null, "Source identifier");
	public final Attribute NAME = attr("NAME", STRING, null, "Source name");
	public final Attribute RA = attr("RA", DOUBLE, "deg", "Right ascension (J2000)");
	public final Attribute DEC = attr("DEC", DOUBLE, "deg", "Declination (J2000)");
	public final Attribute GLON = attr("GLON", DOUBLE, "deg", "Galactic longitude");
	public final Attribute GLAT = attr("GLAT", DOUBLE, "deg", "Galactic latitude");
	public final Attribute EXTENDED = attr("EXTENDED", BOOLEAN, null, "Extended source flag");
	public final Attribute SOURCE_LIST_OID = attr("SOURCE_LIST_OID", LONG, null, "Source list identifier");
	public final IFunction DISTANCE_GALACTICS = function("DISTANCE_GALACTICS", DOUBLE);

	protected ESource(String entityName) {
		super(entityName);
	}

	/** Returns the SOURCE entity of the model. */
	public static ESource getInstance() {
		return PLAModel.getInstance().SOURCE;
	}
}
