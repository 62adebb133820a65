// Stand-in for the archive framework's IResultBeanItem marker interface.
package esac.archive.absi.interfaces.common.resultbean;

import java.io.Serializable;

/** Marker of one result row. */
public interface IResultBeanItem extends Serializable {
}
