/* Stand-in for the archive UI framework's UITask: a task with UI hooks that can be stopped. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

/** A UI task with start and end hooks. */
public interface UITask {

	/** Runs before the task works (on the event thread). */
	void init();

	/** Runs after the task has worked (on the event thread). */
	void finish();

	/** Cancels the task. */
	void stop();
}
