/* Stand-in for the archive UI framework's Tabular: what every table of the framework offers its view. */
package esac.archive.absi.modules.cl.widgets.table;

import java.awt.Component;

/** A table that a view can place. */
public interface Tabular {

	/** Returns the Swing component that shows the table. */
	Component getComponent();
}
