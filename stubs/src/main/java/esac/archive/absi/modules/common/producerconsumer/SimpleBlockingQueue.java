// Stand-in for the archive framework's queue implementation behind IBlockingQueue.
package esac.archive.absi.modules.common.producerconsumer;

import java.util.LinkedList;

/** Bounded FIFO IBlockingQueue. */
public class SimpleBlockingQueue<T> implements IBlockingQueue<T> {

	private final LinkedList<T> items = new LinkedList<T>();
	private final int capacity;
	private boolean closed;

	/** Creates a queue holding at most capacity items. */
	public SimpleBlockingQueue(int capacity) {
		this.capacity = capacity;
	}

	/** Adds an item, waiting for room; items put after close() are dropped. */
	public synchronized void put(T item) throws InterruptedException {
		while (items.size() >= capacity && !closed) {
			wait();
		}
		if (!closed) {
			items.addLast(item);
			notifyAll();
		}
	}

	/** Takes the next item, or null once closed and empty. */
	public synchronized T take() throws InterruptedException {
		while (items.isEmpty() && !closed) {
			wait();
		}
		if (items.isEmpty()) {
			return null;
		}
		notifyAll();
		return items.removeFirst();
	}

	/** Closes the queue. */
	public synchronized void close() {
		closed = true;
		notifyAll();
	}
}
