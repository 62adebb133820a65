/* Stand-in for the archive UI framework's AbstractResultDetailsView: docked details of one result item with postcards. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.FloatingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.View;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/**
 * Details view ("Details") of one result item: the subclass's metadata panel, a strip of postcard thumbnails
 * (click: doShowWindowPostCard, popup trigger: doShowPopuMenuPostCard) and a Detach button that floats createClone().
 */
public abstract class AbstractResultDetailsView extends AbstractView {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Utils.getLogger(AbstractResultDetailsView.class);

	private final Dimension postcardSize;

	private ResultBeanItem itemToShow;

	private List<String> postcards;

	private JPanel contentPanel;

	private boolean detached;

	/** Creates the view with the size of the postcard thumbnails. */
	public AbstractResultDetailsView(Object mainObject, Dimension postcardSize) {
		super(mainObject, "Details", false);
		this.postcardSize = postcardSize;
		buildView();
	}

	/** Creates the (empty) content. */
	public Component initViewComponent() {
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(new JLabel("No item selected", SwingConstants.CENTER), BorderLayout.CENTER);
		return contentPanel;
	}

	/** Registers the listener that calls doPostDetaching() when this view is closed while floating. */
	public void attach(Object mainObject) {
		addListener(new DockingWindowAdapter() {
			public void windowUndocked(DockingWindow window) {
				detached = detached || window == AbstractResultDetailsView.this;
			}

			public void windowDocked(DockingWindow window) {
				detached = detached && window != AbstractResultDetailsView.this;
			}

			public void windowClosed(DockingWindow window) {
				if (window == AbstractResultDetailsView.this && detached) {
					detached = false;
					doPostDetaching();
				}
			}
		});
	}

	/** Returns the item shown. */
	public ResultBeanItem getItemToShow() {
		return itemToShow;
	}

	/** Returns the postcard URLs. */
	public List<String> getPostcards() {
		return postcards;
	}

	/** Shows an item and its postcards. */
	public void updatePanel(ResultBeanItem item, List<String> postcards) {
		updatePanel(item, postcards, null, null);
	}

	/** Shows an item and its postcards, loaded with the given credentials. */
	public void updatePanel(ResultBeanItem item, List<String> postcards, String user, String password) {
		this.itemToShow = item;
		this.postcards = postcards;
		contentPanel.removeAll();
		if (item == null) {
			contentPanel.add(new JLabel("No item selected", SwingConstants.CENTER), BorderLayout.CENTER);
		} else {
			try {
				contentPanel.add(new JScrollPane(createMetadataDetailsPanel()), BorderLayout.CENTER);
			} catch (UIArchiveException e) {
				logger.error("[AbstractResultDetailsView.updatePanel] Cannot build the details: " + e.getAssociatedProperty(), e);
				contentPanel.add(new JLabel(e.getAssociatedProperty(), SwingConstants.CENTER), BorderLayout.CENTER);
			}
			contentPanel.add(createToolBar(), BorderLayout.NORTH);
			if (postcards != null && !postcards.isEmpty()) {
				contentPanel.add(createPostcardsPanel(postcards, user, password), BorderLayout.SOUTH);
			}
		}
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/** Creates the metadata panel of the item shown. */
	public abstract JPanel createMetadataDetailsPanel() throws BuildingException;

	/** Returns the id of the item shown. */
	public abstract String getItemId();

	/** Shows a postcard in full size. */
	public abstract void doShowWindowPostCard(String postcardUrl);

	/** Shows the contextual menu of a postcard. */
	public abstract void doShowPopuMenuPostCard(MouseEvent e, String postcardUrl);

	/** Creates a copy of this view to float it. */
	public abstract View createClone() throws ActionException, BuildingException;

	/** Called when the detached view is closed (default: nothing). */
	public void doPostDetaching() {
	}

	/** Floats a clone of this view in its root window. */
	protected void detachClone() {
		try {
			View clone = createClone();
			RootWindow root = getRootWindow();
			if (root == null) {
				logger.warn("[AbstractResultDetailsView.detach] The view is not in a root window");
				return;
			}
			if (clone instanceof AbstractResultDetailsView) {
				((AbstractResultDetailsView) clone).detached = true;
			}
			Point location = new Point(getLocationOnScreen().x + 40, getLocationOnScreen().y + 40);
			FloatingWindow window = root.createFloatingWindow(location, getSize(), clone);
			window.getTopLevelAncestor().setVisible(true);
		} catch (UIArchiveException e) {
			logger.error("[AbstractResultDetailsView.detach] Cannot clone the view: " + e.getAssociatedProperty(), e);
		}
	}

	/** Creates the bar with the Detach button. */
	private JPanel createToolBar() {
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
		JButton detach = new JButton("Detach");
		detach.setToolTipText("Show these details in a separate window");
		detach.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				detachClone();
			}
		});
		bar.add(detach);
		return bar;
	}

	/** Creates the strip of postcard thumbnails. */
	private JPanel createPostcardsPanel(List<String> urls, String user, String password) {
		JPanel strip = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 6));
		for (final String url : urls) {
			JLabel thumb = new JLabel("", SwingConstants.CENTER);
			thumb.setPreferredSize(postcardSize);
			thumb.setToolTipText(url);
			thumb.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					popup(e);
				}

				public void mouseReleased(MouseEvent e) {
					popup(e);
				}

				public void mouseClicked(MouseEvent e) {
					if (SwingUtilities.isLeftMouseButton(e) && !e.isPopupTrigger()) {
						doShowWindowPostCard(url);
					}
				}

				private void popup(MouseEvent e) {
					if (e.isPopupTrigger()) {
						doShowPopuMenuPostCard(e, url);
					}
				}
			});
			ViewUtils.loadImageInto(thumb, url, user, password, postcardSize);
			strip.add(thumb);
		}
		return strip;
	}
}
