/* Stand-in for the archive UI framework's ThreadPool: a bounded pool that runs SwingWorker life cycles. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;

/** Bounded pool of worker threads; refuses a task when every thread is busy. */
public final class ThreadPool {

	/** Number of worker threads. */
	public static final int SIZE = 10;

	private static final ThreadPool INSTANCE = new ThreadPool();

	private final ThreadPoolExecutor executor;

	private ThreadPool() {
		executor = new ThreadPoolExecutor(SIZE, SIZE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
			private int count;

			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ui-worker-" + (++count));
				t.setDaemon(true);
				return t;
			}
		});
		executor.allowCoreThreadTimeOut(true);
	}

	/** Returns the single pool. */
	public static ThreadPool getInstance() {
		return INSTANCE;
	}

	/** Runs the worker's life cycle on a free thread; throws if none is free. */
	public void assign(final SwingWorker worker) throws UnavailableThreadsException {
		try {
			Future<?> future = executor.submit(new Runnable() {
				public void run() {
					worker.runLifeCycle();
				}
			});
			worker.setFuture(future);
		} catch (RejectedExecutionException e) {
			throw new UnavailableThreadsException("No free worker thread");
		}
	}
}
