package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.EffectiveBeamsSearchModel;
import esac.archive.pla.cl.ui.validator.search.EffectiveBeamsValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;
import esac.archive.pla.cl.ui.view.component.ReprojectionMapView;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

/**
 * Effective beams form: frequency, single or multiple pixels, nside and region. The beams are
 * downloaded at once, or ordered when the region holds too many pixels; their cut-out can be reprojected.
 */
public class EffectiveBeamsSearchView extends AbstractValidatedView implements Observer {

	private static final long serialVersionUID = 6208411519785911318L;
	private static final Logger logger = Utils.getLogger(EffectiveBeamsSearchView.class);

	/** Frequencies (GHz) of the beams. */
	private static final Integer[] FREQUENCIES = { 30, 44, 70, 100, 143, 217, 353, 545, 857 };

	private static CellConstraints cc = new CellConstraints();

	private JComboBox nsideCombo;
	private GeometryView geometryView;
	private JButton beamsButton;
	private JButton cutoutButton;

	/**
	 * Errors are reported to the status bar tagged with this view, so they only block its own button.
	 */
	public EffectiveBeamsSearchView(final UIPla mainObject, final AbstractSearchModel model) {
		super(mainObject, "", withDefaults((EffectiveBeamsSearchModel) model), new EffectiveBeamsValidator());
		getCastedMainObject().getCastedStatusBar().attach(this);
		getCastedModel().addPropertyChangeListener(EffectiveBeamsSearchModel.SINGLE_PIXEL_QUERY, new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				followPixels();
			}
		});
		reset();
	}

	/**
	 * Sets the defaults before the first validation, which needs the nside.
	 */
	private static EffectiveBeamsSearchModel withDefaults(final EffectiveBeamsSearchModel model) {
		model.reset();
		model.setFrequency(FREQUENCIES[0]);
		return model;
	}

	/**
	 * Frequency, pixels, nside, the region and the retrieval button.
	 */
	public Component initViewComponent() {
		final JPanel mainPanel = new JPanel(new FormLayout("2dlu, right:min, 2dlu, pref, 8dlu, pref, 2dlu:grow",
				"5dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 6dlu, pref, 5dlu"));
		mainPanel.add(ComponentFactory.createLabel("Frequency (GHz)"), cc.xy(2, 2));
		mainPanel.add(ComponentFactory.createComboBox(new SelectionInList(FREQUENCIES, getAttributeValue(EffectiveBeamsSearchModel.FREQUENCY))),
				cc.xy(4, 2));
		mainPanel.add(ComponentFactory.createRadioButton(getAttributeValue(EffectiveBeamsSearchModel.SINGLE_PIXEL_QUERY),
				Constants.BeamQueryType.SINGLE, "Single pixel (circle centre)"), cc.xy(4, 4));
		mainPanel.add(ComponentFactory.createRadioButton(getAttributeValue(EffectiveBeamsSearchModel.SINGLE_PIXEL_QUERY),
				Constants.BeamQueryType.MULTIPLE, "Multiple pixels"), cc.xy(6, 4));
		mainPanel.add(ComponentFactory.createLabel("Nside"), cc.xy(2, 6));
		mainPanel.add(nsideCombo = ComponentFactory.createComboBox(new SelectionInList(PlaUtils.getNsideListForEffectiveBeams(),
				getAttributeValue(EffectiveBeamsSearchModel.NSIDE))), cc.xy(4, 6));
		mainPanel.add(geometryView = new GeometryView(getCastedMainObject(), getCastedModel().getGeometryChildModel(), this), cc.xyw(2, 8, 6));
		followPixels();
		cutoutButton = new JButton("Reproject cut-out");
		cutoutButton.setToolTipText("Reproject the cut-out of the beams onto a region");
		cutoutButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				doGetEffectiveBeams(true);
			}
		});
		beamsButton = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(PlaUtils.getPathImage("accept.png"),
				"Get effective beams", "Download or order the effective beams", this, "getEffectiveBeams");
		mainPanel.add(cutoutButton, cc.xyw(2, 10, 3, "left, center"));
		mainPanel.add(beamsButton, cc.xyw(2, 10, 6, "right, center"));
		return mainPanel;
	}

	/**
	 * Nside and the box only for multiple pixels: a single pixel is the circle's centre.
	 */
	private void followPixels() {
		final boolean multiple = Constants.BeamQueryType.MULTIPLE.equals(getCastedModel().getSinglePixelQuery());
		nsideCombo.setEnabled(multiple);
		geometryView.allowBox(multiple);
	}

	/**
	 * Return the main object casted to the right class
	 */
	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	/**
	 * Return the model casted to the right class
	 */
	public EffectiveBeamsSearchModel getCastedModel() {
		return (EffectiveBeamsSearchModel) getModel();
	}

	/**
	 * Single pixel at the galactic centre, radius 10, default nside, first frequency.
	 */
	@Override
	public void reset() {
		getCastedModel().reset();
		getCastedModel().setFrequency(FREQUENCIES[0]);
	}

	/**
	 * Shows the first error in the status bar, tagged with this view.
	 */
	@Override
	public void updateValidationDisplay(final ValidationResult result) {
		getCastedMainObject().getCastedStatusBar().updateErrorMsg(this, this,
				result.hasErrors() ? result.getMessages().get(0).formattedText() : " ");
	}

	/**
	 * Enables the retrieval only while the status bar holds no error of this view.
	 */
	public void update(final Observable subject) {
		if (subject instanceof PlaStatusBar) {
			beamsButton.setEnabled(!((PlaStatusBar) subject).isAnyError(this));
			cutoutButton.setEnabled(beamsButton.isEnabled());
		}
	}

	/**
	 * Retrieval button by mouse
	 */
	public void getEffectiveBeams(final ActionEvent e) {
		doGetEffectiveBeams(false);
	}

	/**
	 * Retrieval button by keyboard
	 */
	public void getEffectiveBeams(final KeyEvent e) {
		doGetEffectiveBeams(false);
	}

	/**
	 * Resolves the target name if needed (in a task), then retrieves the beams or docks the reprojection of their cut-out.
	 */
	public void doGetEffectiveBeams(final boolean cutout) {
		final EffectiveBeamsSearchModel model = getCastedModel();
		if (!model.doResolveTargetName()) {
			proceed(cutout);
			return;
		}
		PlaUtils.assignTaskToThreadPool(new SwingWorker(getCastedMainObject().getGlobalComponents(), this) {

			private GalacticCoordinates coords;

			@Override
			public void work() throws UIArchiveException {
				coords = ActionHandler.doResolveTargetName(model.getTargetNameToResolve(), model.getTargetNameService());
			}

			@Override
			public void update() {
				model.setNameCoordinates(coords);
				proceed(cutout);
			}

			@Override
			public void showError(final Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Effective beams", getParentFrame());
			}
		}, getParentFrame(), "Effective beams");
	}

	private void proceed(final boolean cutout) {
		if (cutout) {
			getCastedMainObject().dockResultView(new ReprojectionMapView(getCastedMainObject(), null, getCastedModel().getEffBeamsQueryBean()));
		} else {
			chooseRetrieval();
		}
	}

	/**
	 * Downloads at once when the task is synchronous (always for a box, whose pixels are not counted);
	 * otherwise offers an order, or a download at the largest nside that stays synchronous.
	 */
	private void chooseRetrieval() {
		try {
			if (getCastedModel().getCircleShape() == null || !getCastedModel().isAsynchronousTask()) {
				retrieveBeams(false);
				return;
			}
			final Integer nside = getCastedModel().getMaxNSideForSynchRetrieval();
			final Object[] options = nside == null ? new Object[] { "Order", "Cancel" } : new Object[] { "Order",
					"Download with nside " + nside, "Cancel" };
			final int choice = JOptionPane.showOptionDialog(this, MessageFormat.format(
					"The region holds more than {0} pixels: the beams can be ordered and prepared for you.",
					Constants.EFF_BEAMS_MAX_N_OF_PIXELS), "Effective beams", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
					options, options[0]);
			if (choice == 0) {
				retrieveBeams(true);
			} else if (choice == 1 && nside != null) {
				getCastedModel().setNside(nside);
				retrieveBeams(false);
			}
		} catch (final Exception e) {
			logger.error("[EffectiveBeamsSearchView.chooseRetrieval] Exception", e);
			PlaViewUtils.showError(new UIArchiveException(e, "unexpected.error"), "Effective beams", getParentFrame());
		}
	}

	/**
	 * Orders the beams (asynchronous) or downloads their file (synchronous) in a task.
	 */
	private void retrieveBeams(final boolean asynchronous) {
		final UIPla main = getCastedMainObject();
		final EffectiveBeamsQueryBean query = getCastedModel().getEffBeamsQueryBean();
		PlaUtils.assignTaskToThreadPool(new SwingWorker(main.getGlobalComponents(), this) {

			private String answer;

			@Override
			public void init() {
				super.defaultInit(null, new Component[] { beamsButton });
			}

			@Override
			public void finish() {
				super.defaultFinish(new Component[] { beamsButton }, null);
			}

			@Override
			public void work() throws UIArchiveException {
				answer = asynchronous ? ActionHandler.doGetEffectiveBeamsAsynchronously(query, main.getCurrentUser())
						: ActionHandler.doGetEffectiveBeamsSynchronously(query, main.getCurrentUser());
			}

			@Override
			public void update() {
				if (asynchronous) {
					JOptionPane.showMessageDialog(main.getAssociatedFrame(), answer, "Effective beams order", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				try {
					final URL url = new URL(answer);
					final View download = PlaUtils.createDataDownloaderGUI(url, main.getCurrentUser(), new File(PlaUtils.getFileName(url)),
							main, EffectiveBeamsSearchView.this, null, Boolean.TRUE);
					if (download != null) {
						main.dockResultView(download);
					}
				} catch (final Exception e) {
					showError(new UIArchiveException(e, "unexpected.error"));
				}
			}

			@Override
			public void showError(final Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Effective beams", main.getAssociatedFrame());
			}
		}, main.getAssociatedFrame(), "Effective beams");
	}
}
