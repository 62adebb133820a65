/* Stand-in for the archive UI framework's SwingWorker: a UI task run by the ThreadPool with EDT hooks. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import java.awt.Component;
import java.awt.Cursor;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

/**
 * A UI task: init() on the event thread, work() on a pool thread, then on the event thread update() (or
 * showError(e) if work threw), and finish() always. A stopped worker skips update() and showError().
 */
public abstract class SwingWorker implements UITask {

	private static final Logger logger = Utils.getLogger(SwingWorker.class);

	/** Number of running workers that hold the busy cursor. */
	private static int busyCount;

	private final Component[] globalComponents;

	private final Object owner;

	private volatile boolean cancelled;

	private volatile Future<?> future;

	/** Creates a worker that locks the application-wide components while it runs. */
	public SwingWorker(Component[] globalComponents) {
		this(globalComponents, null);
	}

	/** Creates a worker registered under its owner, so that UITaskHandler.stopCurrentTasks(owner) stops it. */
	public SwingWorker(Component[] globalComponents, Object owner) {
		this.globalComponents = globalComponents;
		this.owner = owner;
	}

	/** The work, run on a pool thread. */
	public abstract void work() throws UIArchiveException;

	/** Shows the result on the event thread after work() returned. */
	public void update() {
	}

	/** Reports the exception thrown by work(), on the event thread. */
	public void showError(Exception e) {
		logger.error("[SwingWorker.showError] " + e.getMessage(), e);
	}

	/** Runs before work() on the event thread: the default locking. */
	public void init() {
		defaultInit(null, null);
	}

	/** Runs last on the event thread: the default unlocking. */
	public void finish() {
		defaultFinish(null, null);
	}

	/** Cancels the worker: interrupts work() and skips update(). */
	public void stop() {
		cancelled = true;
		Future<?> f = future;
		if (f != null) {
			f.cancel(true);
		}
	}

	/** Enables and disables the given components and shows the busy cursor on the global ones. */
	protected void defaultInit(Component[] toEnable, Component[] toDisable) {
		setEnabled(toEnable, true);
		setEnabled(toDisable, false);
		synchronized (SwingWorker.class) {
			busyCount++;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/** Enables and disables the given components and clears the busy cursor when no worker runs. */
	protected void defaultFinish(Component[] toEnable, Component[] toDisable) {
		setEnabled(toEnable, true);
		setEnabled(toDisable, false);
		boolean idle;
		synchronized (SwingWorker.class) {
			busyCount = Math.max(0, busyCount - 1);
			idle = busyCount == 0;
		}
		if (idle) {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/** Sets the cursor of the global components. */
	private void setCursor(Cursor cursor) {
		if (globalComponents != null) {
			for (Component c : globalComponents) {
				if (c != null) {
					c.setCursor(cursor);
				}
			}
		}
	}

	/** Enables or disables the components (null entries are skipped). */
	private static void setEnabled(Component[] components, boolean enabled) {
		if (components != null) {
			for (Component c : components) {
				if (c != null) {
					c.setEnabled(enabled);
				}
			}
		}
	}

	/** Stores the pool's handle of this run. */
	void setFuture(Future<?> future) {
		this.future = future;
		if (cancelled) {
			future.cancel(true);
		}
	}

	/** Runs the whole life cycle; called by the pool on its thread. */
	void runLifeCycle() {
		if (owner != null) {
			UITaskHandler.getInstance().addTask(this, owner);
		}
		Exception error = null;
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					init();
				}
			});
			work();
		} catch (Exception e) {
			error = e;
		} catch (Error e) {
			logger.error("[SwingWorker.runLifeCycle] " + e.getMessage(), e);
			error = new UIArchiveException(e, "unexpected.error");
		}
		final Exception failure = error;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					if (!cancelled) {
						if (failure == null) {
							update();
						} else {
							showError(failure);
						}
					}
				} finally {
					if (owner != null) {
						UITaskHandler.getInstance().removeTask(SwingWorker.this, owner);
					}
					finish();
				}
			}
		});
	}
}
