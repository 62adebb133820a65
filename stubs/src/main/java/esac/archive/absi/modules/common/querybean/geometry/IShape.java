// Stand-in for the archive framework's IShape.
package esac.archive.absi.modules.common.querybean.geometry;

import java.io.Serializable;

/** A sky region of interest. */
public interface IShape extends Serializable {
}
