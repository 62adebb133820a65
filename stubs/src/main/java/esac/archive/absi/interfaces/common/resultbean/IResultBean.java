// Stand-in for the archive framework's IResultBean interface.
package esac.archive.absi.interfaces.common.resultbean;

import java.io.Serializable;
import java.util.List;

/** A query result: a list of result items. */
public interface IResultBean extends Serializable {

	/** Returns the live list of result items. */
	List<IResultBeanItem> getResultBeanItems();
}
