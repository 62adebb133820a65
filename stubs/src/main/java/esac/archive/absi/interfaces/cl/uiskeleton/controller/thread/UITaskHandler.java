/* Stand-in for the archive UI framework's UITaskHandler: registry of the running tasks per container. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Keeps the running tasks of each container (view) so that they can be stopped together. */
public final class UITaskHandler {

	private static final UITaskHandler INSTANCE = new UITaskHandler();

	private final Map<Object, List<UITask>> tasks = new IdentityHashMap<Object, List<UITask>>();

	private UITaskHandler() {
	}

	/** Returns the single handler. */
	public static UITaskHandler getInstance() {
		return INSTANCE;
	}

	/** Registers a task of the container. */
	public synchronized void addTask(UITask task, Object container) {
		List<UITask> list = tasks.get(container);
		if (list == null) {
			tasks.put(container, list = new ArrayList<UITask>());
		}
		list.add(task);
	}

	/** Unregisters a task of the container. */
	public synchronized void removeTask(UITask task, Object container) {
		List<UITask> list = tasks.get(container);
		if (list != null) {
			list.remove(task);
			if (list.isEmpty()) {
				tasks.remove(container);
			}
		}
	}

	/** Runs the start hook of the task. */
	public void doInitTasks(UITask task) {
		task.init();
	}

	/** Runs the end hook of the task. */
	public void doFinishTasks(UITask task) {
		task.finish();
	}

	/** Stops every task registered for the container. */
	public void stopCurrentTasks(Object container) {
		List<UITask> running;
		synchronized (this) {
			List<UITask> list = tasks.remove(container);
			if (list == null) {
				return;
			}
			running = new ArrayList<UITask>(list);
		}
		for (UITask task : running) {
			task.stop();
		}
	}
}
