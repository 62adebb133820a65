// Stand-in for the archive framework's Angle (value with unit).
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

import java.io.Serializable;

/** An angle value with its unit; HOURS, MINUTES and SECONDS are hour-angle units (1 h = 15 deg). */
public class Angle implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Angle units with their size in radians. */
	public enum Unit {
		RADIANS(1), DEGREES(Math.PI / 180), ARCMINUTES(Math.PI / 10800), ARCSECONDS(Math.PI / 648000),
		HOURS(Math.PI / 12), MINUTES(Math.PI / 720), SECONDS(Math.PI / 43200);

		private final double radians;

		private Unit(double radians) {
			this.radians = radians;
		}

		/** Returns the factor from this unit to the target unit. */
		public double convert(Unit target) {
			return radians / target.radians;
		}
	}

	private double value;
	private Unit unit;

	/** Creates an angle. */
	public Angle(double value, Unit unit) {
		this.value = value;
		this.unit = unit;
	}

	/** Returns the value in getUnit(). */
	public double getValue() {
		return value;
	}

	/** Returns the unit. */
	public Unit getUnit() {
		return unit;
	}

	/** Converts this angle in place to the unit. */
	public void convertToUnits(Unit target) {
		value *= unit.convert(target);
		unit = target;
	}

	@Override
	public String toString() {
		return value + " " + unit;
	}
}
