package esac.archive.pla.cl.ui.view;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.modules.common.querybean.QueryBean;

/**
 * A search tab of a modular view: it runs the parent's query and shows its result.
 */
public interface IAuthorizedChildView {

	/** Runs the query of this tab (off the EDT) and returns its result. */
	public Object invokeQuery(QueryBean queryBean) throws UIArchiveException;

	/** Shows the result of invokeQuery in a results window (on the EDT); reports failures itself. */
	public void createResultViewAssociatedToQuery(QueryBean queryBean, Object result);
}
