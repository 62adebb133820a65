package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.producerconsumer.AbstractProducerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.entitymodel.PLAModel;

import org.apache.log4j.Logger;

/**
 * Producers that fetch the pages 1..numPages of a query, each as one ResultBean on the queue.
 */
public class PlaResultBeanManager extends AbstractProducerManager<ResultBean> {

	private static final Logger logger = Utils.getLogger(PlaResultBeanManager.class);

	private final QueryBean query;

	private final Integer pageSize;

	private final UserTO user;

	/**
	 * Creates the manager of numThreads producers for the pages of the query.
	 */
	public PlaResultBeanManager(final IBlockingQueue<ResultBean> queue, final int numThreads, final QueryBean query, final int numPages,
			final Integer pageSize, final UserTO user) {
		super(queue, numThreads, numPages);
		this.query = query;
		this.pageSize = pageSize;
		this.user = user;
	}

	/**
	 * Runs the query for one page, on a copy that holds that page; events come with their ODs, as their table shows them.
	 */
	@Override
	protected ResultBean produce(final int page) throws Exception {
		final QueryBean pageQuery = new QueryBean();
		pageQuery.setSelectionItems(query.getSelectionItems());
		pageQuery.setSearchFilter(query.getSearchFilter());
		pageQuery.setOrderByList(query.getOrderByList());
		pageQuery.setPaginationQB(new PaginationQB(Integer.valueOf(page), pageSize));
		logger.debug("[PlaResultBeanManager.produce] Fetching page " + page);
		return PlaUtils.entityIsInQuery(pageQuery, PLAModel.getInstance().EVENT).booleanValue() ? ActionHandler.doGetEvents(pageQuery, user)
				: ActionHandler.doExecuteQuery(pageQuery, false, null, user);
	}
}
