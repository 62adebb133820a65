// Stand-in for the archive framework's AbstractProducerManager.
package esac.archive.absi.modules.common.producerconsumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs producer threads that make items 1..numItems with produce(int) and put them on the queue in that order,
 * then close the queue.
 */
public abstract class AbstractProducerManager<T> {

	private static final Logger logger = Logger.getLogger(AbstractProducerManager.class);

	private final IBlockingQueue<T> queue;
	private final int numThreads;
	private final int numItems;
	private final List<Thread> threads = new ArrayList<Thread>();
	private int nextToMake = 1;
	private int nextToPut = 1;
	private volatile boolean cancelled;

	/** Creates a manager of numThreads producers making numItems items (e.g. result pages). */
	protected AbstractProducerManager(IBlockingQueue<T> queue, int numThreads, int numItems) {
		this.queue = queue;
		this.numThreads = numThreads;
		this.numItems = numItems;
	}

	/** Makes item number index (1-based, e.g. a page number); called on a producer thread. */
	protected abstract T produce(int index) throws Exception;

	/** Starts the producer threads. */
	public void runProducers() {
		if (numItems <= 0) {
			queue.close();
			return;
		}
		for (int i = 0; i < Math.min(numThreads, numItems); i++) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					produceAll();
				}
			}, "producer-" + i);
			threads.add(thread);
			thread.start();
		}
	}

	private void produceAll() {
		try {
			int index;
			while ((index = nextIndex()) > 0) {
				T item = produce(index);
				synchronized (this) {
					while (nextToPut != index && !cancelled) {
						wait();
					}
					if (cancelled) {
						return;
					}
					queue.put(item);
					nextToPut++;
					notifyAll();
				}
				if (index == numItems) {
					queue.close();
				}
			}
		} catch (InterruptedException e) {
			logger.debug("[AbstractProducerManager.produceAll] Interrupted");
		} catch (Exception e) {
			logger.error("[AbstractProducerManager.produceAll] Producer failed: " + e.getMessage(), e);
			cancelProducers();
		}
	}

	private synchronized int nextIndex() {
		return cancelled || nextToMake > numItems ? -1 : nextToMake++;
	}

	/** Stops the producers and closes the queue. */
	public void cancelProducers() {
		cancelled = true;
		queue.close();
		for (Thread thread : threads) {
			if (thread != Thread.currentThread()) {
				thread.interrupt();
			}
		}
		synchronized (this) {
			notifyAll();
		}
	}
}
