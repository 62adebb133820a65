// Stand-in for the archive framework's SelectionItem (entry of a query's selection list).
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

/** Common type of the entries of a QueryBean selection list. */
public interface SelectionItem extends Serializable {
}
