package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.RepMapWrapperResult;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.search.GeometryView;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;
import esac.archive.pla.common.model.utils.RepMapQueryBean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

/**
 * Reprojects a map, or the cut-out of an effective beams query, onto a circular region: the circle form
 * (observing this view's coordinates type), "Reproject" and, for a map, "Order" (with the beams, if any),
 * then the preview thumbnail and the download of the reprojected FITS file. Its region errors are tagged with this
 * view in the status bar, and Reproject and Order are enabled only while there are none (an empty region is one).
 */
public class ReprojectionMapView extends GeometryView implements Observer {

	private static final long serialVersionUID = 2264937410542434018L;
	private static final Logger logger = Utils.getLogger(ReprojectionMapView.class);

	private MapTO map;
	private EffectiveBeamsQueryBean beams;
	private JButton reprojectButton;
	private JButton orderButton;
	private JLabel preview;
	private JButton downloadButton;
	private RepMapWrapperResult result;

	/** The reprojection form of the map, or of the beams' cut-out when map is null; the caller docks it. */
	public ReprojectionMapView(UIPla mainObject, MapTO map, EffectiveBeamsQueryBean beams) {
		super(mainObject, "Reproject " + (map == null ? "beam cut-out" : map.getMapId()), new GeometryModel(), null, true);
		this.map = map;
		this.beams = beams;
		orderButton.setVisible(map != null);
		mainObject.getCastedStatusBar().attach(this);
		reset();
	}

	/** An empty region is reported as "Constraints is empty". */
	@Override
	public void updateValidationDisplay(ValidationResult result) {
		if (!result.hasErrors() && getCastedModel().getState() == GeometryModel.ValidationState.EMPTY) {
			result = new ValidationResult();
			result.addError("Constraints is empty");
		}
		super.updateValidationDisplay(result);
	}

	/** Enables Reproject and Order only while the status bar holds no error of this view. */
	public void update(Observable subject) {
		if (subject instanceof PlaStatusBar) {
			reprojectButton.setEnabled(!((PlaStatusBar) subject).isAnyError(this));
			orderButton.setEnabled(reprojectButton.isEnabled());
		}
	}

	/** The circle form, the buttons and the preview. */
	@Override
	public Component initViewComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(super.initViewComponent(), BorderLayout.NORTH);
		reprojectButton = new JButton("Reproject");
		orderButton = new JButton("Order");
		downloadButton = new JButton("Download");
		downloadButton.setEnabled(false);
		preview = new JLabel();
		reprojectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doReproject(false);
			}
		});
		orderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doReproject(true);
			}
		});
		downloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doDownload();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(reprojectButton);
		buttons.add(orderButton);
		buttons.add(downloadButton);
		panel.add(buttons, BorderLayout.SOUTH);
		panel.add(new JScrollPane(preview), BorderLayout.CENTER);
		return panel;
	}

	/** Resolves a name if needed, then reprojects synchronously or places the order (off the EDT). */
	private void doReproject(final boolean order) {
		final UIPla main = getCastedMainObject();
		PlaUtils.assignTaskToThreadPool(new SwingWorker(main.getGlobalComponents(), this) {
			private RepMapWrapperResult reprojection;
			private String answer;

			@Override
			public void init() {
				super.defaultInit(null, new Component[] { reprojectButton, orderButton, downloadButton });
			}

			@Override
			public void finish() {
				super.defaultFinish(new Component[] { reprojectButton, orderButton }, null);
				downloadButton.setEnabled(result != null && result.getFitsFile() != null);
			}

			@Override
			public void work() throws UIArchiveException {
				resolveName(getCastedModel());
				if (getCastedModel().getShapeObject() == null) {
					throw new UIArchiveException("empty.result");
				}
				RepMapQueryBean target = new RepMapQueryBean(getCastedModel().getShapeObject(), null);
				if (order) {
					answer = ActionHandler.doAsynchronousMapReprojection(map, target, beams, main.getCurrentUser());
				} else {
					reprojection = map == null ? ActionHandler.doGetRepBeamCutoutSynchronously(beams, target, main.getCurrentUser())
							: ActionHandler.doSynchronousMapReprojection(map, target, main.getCurrentUser());
				}
			}

			@Override
			public void update() {
				if (order) {
					JOptionPane.showMessageDialog(main.getAssociatedFrame(), answer, "Map reprojection order", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				result = reprojection;
				preview.setIcon(result.getThumbnail() == null ? null : new ImageIcon(result.getThumbnail()));
				downloadButton.setEnabled(result.getFitsFile() != null);
				revalidate();
			}

			@Override
			public void showError(Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Map reprojection", main.getAssociatedFrame());
			}
		}, main.getAssociatedFrame(), "Map reprojection");
	}

	/** Saves the reprojected FITS file through the download view. */
	private void doDownload() {
		UIPla main = getCastedMainObject();
		View download = PlaUtils.createDataDownloaderGUI(result.getFitsFile(), main.getCurrentUser(),
				new File(PlaUtils.getFileName(result.getFitsFile())), main, this, null, Boolean.TRUE);
		if (download != null) {
			main.dockResultView(download);
		}
	}
}
