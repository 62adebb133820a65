// Stand-in for the archive framework's IBlockingQueue.
package esac.archive.absi.modules.common.producerconsumer;

/** A closable queue between producers and consumers. */
public interface IBlockingQueue<T> {

	/** Adds an item, waiting for room if needed. */
	void put(T item) throws InterruptedException;

	/** Takes the next item, waiting if needed; returns null once the queue is closed and empty. */
	T take() throws InterruptedException;

	/** Marks the end of production: consumers drain the queue, then take() returns null. */
	void close();
}
