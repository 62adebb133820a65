// Stand-in for the archive framework's Box shape.
package esac.archive.absi.modules.common.querybean.geometry;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;

/** A box spanned by two corners in one coordinate system; the longitude may wrap. */
public class Box implements IShape {

	private static final long serialVersionUID = 1L;

	private final Coordinates2D firstCorner;
	private final Coordinates2D secondCorner;

	/** Creates the box of two corners. */
	public Box(Coordinates2D firstCorner, Coordinates2D secondCorner) {
		this.firstCorner = firstCorner;
		this.secondCorner = secondCorner;
	}

	/** Returns the first corner. */
	public Coordinates2D getFirstCorner() {
		return firstCorner;
	}

	/** Returns the second corner. */
	public Coordinates2D getSecondCorner() {
		return secondCorner;
	}

	@Override
	public String toString() {
		return "Box[" + firstCorner + ", " + secondCorner + "]";
	}
}
