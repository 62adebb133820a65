// Stand-in for the archive framework's sky-coordinates AngleUnit.
package esac.archive.absi.modules.common.skycoords;

/** Angle units; HOURS, MINUTES and SECONDS are hour-angle units (1 h = 15 deg). */
public enum AngleUnit {
	RADIANS("radians", 1), DEGREES("degrees", Math.PI / 180), ARCMINUTES("arcminutes", Math.PI / 10800),
	ARCSECONDS("arcseconds", Math.PI / 648000), HOURS("hours", Math.PI / 12), MINUTES("minutes", Math.PI / 720),
	SECONDS("seconds", Math.PI / 43200);

	private final String name;
	private final double radians;

	private AngleUnit(String name, double radians) {
		this.name = name;
		this.radians = radians;
	}

	/** Returns the factor f such that a value in this unit times f is the value in the target unit. */
	public double convert(AngleUnit target) {
		return radians / target.radians;
	}

	/** Returns the unit's name. */
	public String getName() {
		return name;
	}
}
