/* Stand-in for the archive UI framework's AbstractView: a dockable InfoNode view of the client. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

/**
 * A dockable view holding the main object. The public constructor builds the view
 * ({@link #buildView()}: setComponent(initViewComponent())) inside the constructor chain; subclasses that must
 * store fields first use the protected constructor with build=false and call buildView() themselves.
 */
public abstract class AbstractView extends View {

	private static final long serialVersionUID = 1L;

	/** The application's main object. */
	private final Object mainObject;

	/** Creates and builds the view. */
	public AbstractView(Object mainObject, String title) {
		this(mainObject, title, true);
	}

	/** Creates the view, building it now only if build is true. */
	protected AbstractView(Object mainObject, String title, boolean build) {
		super(title, null, null);
		this.mainObject = mainObject;
		if (build) {
			buildView();
		}
	}

	/** Builds the content: setComponent(initViewComponent()). */
	protected void buildView() {
		setComponent(initViewComponent());
	}

	/** Creates the content of the view. */
	public abstract Component initViewComponent();

	/** Returns the main object given at construction. */
	public Object getMainObject() {
		return mainObject;
	}

	/** Returns the frame that holds the view, or the default root frame. */
	public Frame getParentFrame() {
		Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
		return frame != null ? frame : JOptionPane.getRootFrame();
	}

	/** Applies the current look and feel to the view's component tree. */
	public void rePaint() {
		SwingUtilities.updateComponentTreeUI(this);
		revalidate();
		repaint();
	}
}
