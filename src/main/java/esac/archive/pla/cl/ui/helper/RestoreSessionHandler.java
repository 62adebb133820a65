package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.common.model.AbstractTreeNode;

import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**
 * Applies a stored session query to a search model and, by node name, to its children.
 */
public class RestoreSessionHandler {

	private static final Logger logger = Utils.getLogger(RestoreSessionHandler.class);

	/**
	 * Restores the model from the node: the node's values go to the model, each child node to the
	 * child model of its (session) name. An unnamed node (the stored query itself) passes its children on to
	 * the model. Returns true if any values were applied.
	 */
	public static boolean updateFromSession(final AbstractSearchModel model, final QuerySessionTreeNode node) throws Exception {
		if (model == null || node == null) {
			return false;
		}
		boolean restored = false;
		if (node.getValues() != null) {
			setRestoringSession(model, true);
			try {
				model.updateModel(new LinkedHashMap<String, String>(node.getValues()));
			} finally {
				setRestoringSession(model, false);
			}
			restored = true;
		}
		for (AbstractTreeNode child : node.getChildren()) {
			final QuerySessionTreeNode childNode = (QuerySessionTreeNode) child;
			final AbstractSearchModel childModel = model.getChildModelBySessionName(childNode.getName());
			if (childModel != null) {
				restored |= updateFromSession(childModel, childNode);
			} else if (node.getName() == null) {
				restored |= updateFromSession(model, childNode);
			} else {
				logger.debug("[RestoreSessionHandler.updateFromSession] No child model for " + childNode.getName());
			}
		}
		return restored;
	}

	/**
	 * Marks the model as being restored from a session, or clears the mark.
	 */
	public static void setRestoringSession(final AbstractSearchModel model, final boolean restoring) {
		model.setRestoringSession(restoring);
	}
}
