// Stand-in for the archive framework's sky-coordinates AngleUnit.
package esac.archive.absi.modules.common.skycoords;

import java.util.Locale;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;

/** Angle units, the same as the query bean's Angle.Unit; HOURS, MINUTES and SECONDS are hour-angle units (1 h = 15 deg). */
public enum AngleUnit {
	RADIANS, DEGREES, ARCMINUTES, ARCSECONDS, HOURS, MINUTES, SECONDS;

	/** Returns the factor f such that a value in this unit times f is the value in the target unit. */
	public double convert(AngleUnit target) {
		return Angle.Unit.valueOf(name()).convert(Angle.Unit.valueOf(target.name()));
	}

	/** Returns the unit's name. */
	public String getName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
