package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.tabular.TableSourcesResultsView;

/**
 * Results window of a catalogue search.
 */
public class ContainerResultsSourcesView extends AbstractContainerResultsView {

	private static final long serialVersionUID = -3164932040434468727L;

	/**
	 * Creates the window; the caller runs doPostQuery.
	 */
	public ContainerResultsSourcesView(final UIPla mainObject, final ResultViewSignature signature, final QueryBean query,
			final ResultWrapper results) {
		super(mainObject, signature, query, results);
	}

	/**
	 * The sources table.
	 */
	@Override
	protected AbstractResultContentsView createResultContents(final ResultsView container) {
		return new TableSourcesResultsView(getCastedMainObject(), container);
	}

	/**
	 * The sources query with their documents and thumbnails.
	 */
	@Override
	protected ResultBean executeQuery(final QueryBean rerun) throws UIArchiveException {
		return ActionHandler.doGetSources(rerun, getCastedMainObject().getCurrentUser(), null).getResult();
	}

	/**
	 * Catalogue sources are not products of the shopping basket.
	 */
	@Override
	public Boolean showShoppingButtons() {
		return Boolean.FALSE;
	}
}
