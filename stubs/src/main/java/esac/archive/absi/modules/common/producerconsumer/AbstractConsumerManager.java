// Stand-in for the archive framework's AbstractConsumerManager.
package esac.archive.absi.modules.common.producerconsumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/** Runs consumer threads that take items from the queue and hand each to consume(T) until the queue is closed. */
public abstract class AbstractConsumerManager<T> {

	private static final Logger logger = Logger.getLogger(AbstractConsumerManager.class);

	private final IBlockingQueue<T> queue;
	private final int numThreads;
	private final List<Thread> threads = new ArrayList<Thread>();
	private int running;
	private volatile boolean cancelled;

	/** Creates a manager of numThreads consumers of the queue. */
	protected AbstractConsumerManager(IBlockingQueue<T> queue, int numThreads) {
		this.queue = queue;
		this.numThreads = numThreads;
	}

	/** Handles one item; called on a consumer thread. */
	protected abstract void consume(T item) throws Exception;

	/** Called once, on the last consumer thread, after all consumers ended (e.g. to close a file). */
	protected void consumersFinished() {
	}

	/** Starts the consumer threads. */
	public void runConsumers() {
		running = numThreads;
		for (int i = 0; i < numThreads; i++) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					consumeAll();
				}
			}, "consumer-" + i);
			threads.add(thread);
			thread.start();
		}
	}

	private void consumeAll() {
		try {
			T item;
			while (!cancelled && (item = queue.take()) != null) {
				consume(item);
			}
		} catch (InterruptedException e) {
			logger.debug("[AbstractConsumerManager.consumeAll] Interrupted");
		} catch (Exception e) {
			logger.error("[AbstractConsumerManager.consumeAll] Consumer failed: " + e.getMessage(), e);
			cancelConsumers();
		} finally {
			boolean last;
			synchronized (this) {
				last = --running == 0;
			}
			if (last) {
				consumersFinished();
			}
		}
	}

	/** Stops the consumers. */
	public void cancelConsumers() {
		cancelled = true;
		for (Thread thread : threads) {
			if (thread != Thread.currentThread()) {
				thread.interrupt();
			}
		}
	}

	/** Waits until every consumer thread has ended. */
	public void join() throws InterruptedException {
		for (Thread thread : threads) {
			thread.join();
		}
	}
}
