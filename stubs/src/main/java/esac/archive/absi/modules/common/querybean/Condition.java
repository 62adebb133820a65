// Stand-in for the archive framework's Condition (root of search filters).
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

/** Root type of search filters; toString renders the condition's content. */
public abstract class Condition implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public abstract String toString();
}
