/*
 * Builds the coordinates form for a box-shaped sky search. It holds two alternative field sets in
 * one grid cell: RA/Dec with an epoch selector for equatorial coordinates, and longitude/latitude
 * for any other coordinates type. Each text field is bound to a named model attribute through
 * getAttributeValue, and the BoxCoordinatesValidator given to the superclass checks those values.
 * When a GeometryView notifies this observer, its coordinates type is copied into this model and
 * the matching panel is shown. Validation results go to the main object's status bar and are
 * painted as field backgrounds, with message keys linking each error to its fields.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.BoxCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.validator.search.BoxCoordinatesValidator;
import esac.archive.pla.cl.ui.view.search.GeometryView;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.infonode.docking.View;

/**
 * <p>
 * Form panel of the box coordinates fields.
 * </p>
 * 
 */
public class BoxCoordinatesView extends AbstractValidatedView implements Observer {

	/** Serial Version UID */
	private static final long serialVersionUID = 7573345468089238164L;
	
	/** Panel title of this composed view */
	protected final static String BOX_COORDINATES_PANEL_TITLE = "Box coordinates";
	
	/** Error message prefix of this composed view */
	protected final static String BOX_COORDINATES_ERROR_PREFIX = "BoxCoord";
	
	/** RA left value */
	private JTextField raLeft;
	
	/** RA right value */
	private JTextField raRight;
	
	/** Dec left value */
	private JTextField decLeft;
	
	/** Dec right value */
	private JTextField decRight;
	
	/** Lon left value */
	private JTextField longitudeLeft;
	
	/** Lon right value */
	private JTextField longitudeRight;
	
	/** Lat left value */
	private JTextField latitudeLeft;
	
	/** Lat right value */
	private JTextField latitudeRight;

	/** Main box coordinates panel */
	private JPanel boxPanel;
	
	/** Panel with equatorial RA/Dec coordinates type */
	private JPanel equatorialPanel;
	
	/** Panel with galactic and ecliptic coordinates type */
	private JPanel notEqPanel;
	
	/** Parent view of this composed view */
	private View parentView;

	
	/** Cell constraints */
	private static CellConstraints cc = new CellConstraints();
	
	
	/*----------------------------
	 * Overriding methods 
	 *----------------------------*/
	
	/**
	 * Constructor with parameters.
	 * @param mainObject <code>UIPla</code> main object.
	 * @param model Coordinates model.
	 * @param parentView The <code>View</code> parent view.
	 */
	public BoxCoordinatesView(UIPla mainObject, AbstractSearchModel model, View parentView) {
		
		super(
				mainObject,
				"", // Empty title. The title will be shown on the border panel.
				model,
				new BoxCoordinatesValidator()
			);
		
		// Kept only to tell the status bar which parent view owns the error reported in
		// updateValidationDisplay.
		this.parentView = parentView;
	}

	@Override
	public Component initViewComponent() {

		// The panels are built before configureComponents sets the model to EQUATORIAL, which
		// matches the start state where only the equatorial panel is visible.
		Component mainPanel = createMainPanel();

		configureComponents();

		return mainPanel;
	}

	private Component createMainPanel() {
		
		boxPanel = new JPanel();
		// The two growing outer columns share the spare width equally, centering the shape panel,
		// and the outer rows add 5dlu of padding above and below.
		boxPanel.setLayout(new FormLayout("2dlu:grow, pref:grow, 2dlu:grow", "5dlu, pref, 5dlu"));
		boxPanel.setBorder(ViewUtils.createThinPanelBorder(getFont(), "Coordinates"));
		
		// Both panels share the same cell; only one of them is visible at a time
		boxPanel.add(createEquatorialPanel(), cc.xy(2, 2));
		boxPanel.add(createNotEquatorialPanel(), cc.xy(2, 2));
		
		// Hidden at start so that both panels in the shared cell don't overlap; updateCoordPanel
		// later toggles the two panels together.
		notEqPanel.setVisible(false);
		
		return boxPanel;
	}

	private Component createEquatorialPanel() {
		
		equatorialPanel = new JPanel();

		// Thirteen columns: label, gap, left field, 8dlu dash column, right field, growing gap,
		// the same five for DEC, an 8dlu gap, then a min-width column for the epoch combo at
		// column 13.
		equatorialPanel.setLayout(new FormLayout(
				// Columns
				"pref, 2dlu, 35dlu, center:8dlu, 35dlu, 8dlu:grow, " + "pref, 2dlu, 35dlu, center:8dlu, 35dlu, 8dlu, " + "min",
				// Rows
				"pref"));

		equatorialPanel.add(ComponentFactory.createLabel("RA (h)"), cc.xy(1, 1));

		// The field is assigned inside the add call so that initComponentAnnotations can later
		// attach validation message keys to it; its text is bound to the model attribute "raLeft".
		equatorialPanel.add(raLeft = ComponentFactory.createTextField(getAttributeValue("raLeft")), cc.xy(3, 1));
		equatorialPanel.add(ComponentFactory.createLabel("-"), cc.xy(4, 1));
		equatorialPanel.add(raRight = ComponentFactory.createTextField(getAttributeValue("raRight")), cc.xy(5, 1));

		equatorialPanel.add(ComponentFactory.createLabel("DEC (deg)"), cc.xy(7, 1));
		equatorialPanel.add(decLeft = ComponentFactory.createTextField(getAttributeValue("decLeft")), cc.xy(9, 1));
		equatorialPanel.add(ComponentFactory.createLabel("-"), cc.xy(10, 1));
		equatorialPanel.add(decRight = ComponentFactory.createTextField(getAttributeValue("decRight")), cc.xy(11, 1));
		
		// Epoch selector
		equatorialPanel.add(ComponentFactory.createComboBox(new SelectionInList(Constants.EPOCH_MAP,
				getAttributeValue("epoch"))), cc.xy(13, 1));


		return equatorialPanel;
	}

	private Component createNotEquatorialPanel() {
		
		notEqPanel = new JPanel();

		// The same shape as the equatorial layout but with eleven columns: there is no epoch
		// column, the fields are 30dlu wide and the labels are right-aligned.
		notEqPanel.setLayout(new FormLayout(
				// Columns
				"right:pref, 2dlu, 30dlu, center:8dlu, 30dlu, 8dlu:grow, " + "right:pref, 2dlu, 30dlu, center:8dlu, 30dlu",
				// Rows
				"pref"));

		notEqPanel.add(ComponentFactory.createLabel("Longitude (deg)"), cc.xy(1, 1));

		// These fields serve every non-equatorial type; the model's coordinates type tells which
		// frame they are in.
		notEqPanel.add(longitudeLeft = ComponentFactory.createTextField(getAttributeValue("longitudeLeft")), cc.xy(3, 1));
		notEqPanel.add(ComponentFactory.createLabel("-"), cc.xy(4, 1));
		notEqPanel.add(longitudeRight = ComponentFactory.createTextField(getAttributeValue("longitudeRight")), cc.xy(5, 1));

		notEqPanel.add(ComponentFactory.createLabel("Latitude (deg)"), cc.xy(7, 1));
		notEqPanel.add(latitudeLeft = ComponentFactory.createTextField(getAttributeValue("latitudeLeft")), cc.xy(9, 1));
		notEqPanel.add(ComponentFactory.createLabel("-"), cc.xy(10, 1));
		notEqPanel.add(latitudeRight = ComponentFactory.createTextField(getAttributeValue("latitudeRight")), cc.xy(11, 1));

		return notEqPanel;
	}

	private void configureComponents() {
		
		// Forces EQUATORIAL whatever the model held before, so the model agrees with the panel
		// that is visible first.
		getCastedModel().setCoordinatesType(GeometryModel.CoordinatesType.EQUATORIAL);
	}
	
	@Override
	public void initComponentAnnotations() {
		
		// The null checks skip annotation when the fields don't exist yet. Each field gets its own
		// range key and the combined key, so an error under "RA [0, 24] hours" highlights raLeft
		// and raRight, while the combined key highlights all four fields.
		if((raLeft != null) &&
				(raRight != null) &&
				(decLeft != null) &&
				(decRight != null)) {
			ValidationComponentUtils.setMessageKeys(
					raLeft,
					new Object[]{BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours"),
					BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					raRight,
					new Object[]{BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours"),
					BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					decLeft,
					new Object[]{BoxCoordinatesModel.formatPropertyName("DEC [-90, 90] degrees"),
					BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					decRight,
					new Object[]{BoxCoordinatesModel.formatPropertyName("DEC [-90, 90] degrees"),
					BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees")});
		}
		
		// Same pairing for the longitude/latitude set: one key per axis, plus the combined key
		// shared by all four fields.
		if((latitudeLeft != null) &&
				(latitudeRight != null) &&
				(longitudeLeft != null) &&
				(longitudeRight != null)) {
			ValidationComponentUtils.setMessageKeys(
					latitudeLeft,
					new Object[]{BoxCoordinatesModel.formatPropertyName("Lat [-90, 90] degrees"),
					BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					latitudeRight,
					new Object[]{BoxCoordinatesModel.formatPropertyName("Lat [-90, 90] degrees"),
					BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					longitudeLeft,
					new Object[]{BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees"),
					BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					longitudeRight,
					new Object[]{BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees"),
					BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees")});
		}
	}
	
	/**
	 * Reset the box coordinates.
	 */
	@Override
	public void reset() {
		// Only the model is reset; the panel visibility stays as the last update left it.
		getCastedModel().reset();
	}

	@Override
	public void updateValidationDisplay(ValidationResult result) {

		// Only the first error is shown in the status bar, and none while this shape is hidden.
		String resultInfo = result.hasErrors() ?
				result.getMessages().get(0).formattedText() :
					" ";
		
		((UIPla) getMainObject()).getCastedStatusBar().updateErrorMsg(
				this.parentView, 
				this,
				isVisible() ? resultInfo : " ");
		
		// Severity backgrounds are applied over this whole component tree, including the fields of
		// the hidden panel.
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
	}

	/**
	 * Updates the view from its subject.
	 */
	public void update(Observable subject) {
		// Notifications from any other subject are ignored.
		if (!(subject instanceof GeometryView)) {
			return;
		}

		GeometryView view = (GeometryView) subject;
		// The type is copied into this model before the panel swap, so the model and the visible
		// fields agree.
		getCastedModel().setCoordinatesType(view.getCastedModel().getCoordinates());
		updateCoordPanel();
	}

	private void updateCoordPanel() {
		// Exactly one panel is visible: EQUATORIAL shows RA/Dec, and every other type shows
		// longitude/latitude.
		equatorialPanel.setVisible(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL);
		notEqPanel.setVisible(getCastedModel().getCoordinatesType() != GeometryModel.CoordinatesType.EQUATORIAL);
		
		// Redraws after the swap because both panels occupy the same cell.
		repaint();
	}
	
	/**
	 * Assumes the model given to the constructor is a BoxCoordinatesModel; any other model fails
	 * with a ClassCastException on first use.
	 */
	public BoxCoordinatesModel getCastedModel() {
		return (BoxCoordinatesModel) getModel();
	}
}
