// Stand-in for the archive framework's Circle shape.
package esac.archive.absi.modules.common.querybean.geometry;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;

/** A circle given by its centre and radius. */
public class Circle implements IShape {

	private static final long serialVersionUID = 1L;

	private final Coordinates2D centre;
	private final Angle radii;

	/** Creates the circle of a centre and radius. */
	public Circle(Coordinates2D centre, Angle radii) {
		this.centre = centre;
		this.radii = radii;
	}

	/** Returns the centre. */
	public Coordinates2D getCentre() {
		return centre;
	}

	/** Returns the circle's own radius object (not a copy). */
	public Angle getRadii() {
		return radii;
	}

	@Override
	public String toString() {
		return "Circle[" + centre + ", r=" + radii + "]";
	}
}
