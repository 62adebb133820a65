/*
 * Lets the user give a circle's centre in one of three ways (a name to resolve with a resolver
 * choice, RA/DEC with an epoch, or longitude/latitude) plus a radius with units, all bound to a
 * CircleCoordinatesModel through getAttributeValue. initViewComponent builds a grid whose left
 * cell stacks the three centre panels on top of each other, with the radius panel beside them, and
 * then sets the model's coordinates type to NAME_TO_RESOLVE so the visible name panel and the
 * model agree from the start. The view observes a GeometryView or ReprojectionMapView: update
 * copies the subject's coordinates type into the model and updateCoordPanel shows only the
 * matching centre panel. Validation messages from CircleCoordinatesValidator go to the status bar
 * and colour the fields whose message keys initComponentAnnotations registered.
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
import esac.archive.pla.cl.ui.model.search.CircleCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.validator.search.CircleCoordinatesValidator;
import esac.archive.pla.cl.ui.view.search.GeometryView;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.infonode.docking.View;

/**
 * View for the centre of a circle (a name to resolve, equatorial or non equatorial
 * coordinates) and its radius. The visible coordinates panel follows the coordinates
 * type of the observed GeometryView or ReprojectionMapView.
 */
public class CircleCoordinatesView extends AbstractValidatedView implements Observer {
	private static final long serialVersionUID = -6272224432672455221L;

	protected static final String CIRCLE_COORDINATES_PANEL_TITLE = "Centre coordinates";
	
	protected static final String CIRCLE_COORDINATES_ERROR_PREFIX = "CentreCoord";

	private JTextField name;
	
	private JTextField radius;

	private JTextField ra;

	private JTextField dec;

	private JTextField longitude;

	private JTextField latitude;
	
	private JPanel circlePanel;
	
	private JPanel radiusPanel;
	
	private JPanel namePanel;
	
	private JPanel equatorialPanel;
	
	private JPanel notEqPanel;
	
	private View parentView;

	/**
	 * Static and shared by every panel and instance; each cc.xy call sets the cell for the add it
	 * is passed to.
	 */
	private static CellConstraints cc = new CellConstraints();
	
	public CircleCoordinatesView(UIPla mainObject, AbstractSearchModel model, View parentView) {
		// The empty string is passed as the view's title; CircleCoordinatesValidator is the
		// validator that checks this model.
		super(mainObject, "", model, new CircleCoordinatesValidator());
		this.parentView = parentView;
	}
	
	public CircleCoordinatesView(UIPla mainObject, AbstractSearchModel model, View parentView, Boolean hideRadius) {
		this(mainObject, model, parentView);
		// Runs after the base constructor, so it needs radiusPanel to be built already; a null
		// radiusPanel or a null hideRadius makes this call throw.
		hideRadius(hideRadius);
	}
	
	
	public Component initViewComponent() {
		
		Component mainPanel = createMainPanel();
		
		// Runs after the panels exist so the model's initial NAME_TO_RESOLVE type matches the name
		// panel, the only centre panel left visible by createMainPanel.
		configureComponents();
		
		return mainPanel;
	}
	
	public void hideRadius(Boolean hideRadius) {
		// true hides the radius field and its units combo, leaving only the centre coordinates.
		radiusPanel.setVisible(!hideRadius);
	}
	
	private Component createMainPanel() {
		circlePanel = new JPanel();
		// The three growing 2dlu gap columns keep the two pref columns (centre in column 2, radius
		// in column 4) centred as the panel widens.
		circlePanel.setLayout(new FormLayout("2dlu:grow, pref, 2dlu:grow, pref, 2dlu:grow", "5dlu, pref, 5dlu"));
		circlePanel.setBorder(ViewUtils.createThinPanelBorder(getFont(), "Coordinates"));
		
		// All three centre panels share cell (2, 2); exactly one is meant to be visible at a time,
		// and the two hidden below leave the name panel showing.
		circlePanel.add(createNamePanel(), cc.xy(2, 2));
		circlePanel.add(createEquatorialPanel(), cc.xy(2, 2));
		circlePanel.add(createNotEquatorialPanel(), cc.xy(2, 2));
		equatorialPanel.setVisible(false);
		notEqPanel.setVisible(false);
		circlePanel.add(createRadiusPanel(), cc.xy(4, 2));
		
		return circlePanel;
	}
	
	private Component createNamePanel() {
		namePanel = new JPanel();
		namePanel.setLayout(new FormLayout("right:20dlu, 2dlu, 40dlu, 2dlu, 70dlu", "pref"));
		
		namePanel.add(ComponentFactory.createLabel("Name"), cc.xy(1, 1));
		
		namePanel.add(
				name = ComponentFactory.createTextField(getAttributeValue("name")),
				cc.xy(3, 1));
		
		// The resolver choice is bound to the model's "resolver" property, with
		// CircleCoordinatesModel supplying both the stored values and the labels shown.
		namePanel.add(ComponentFactory.createComboBox(CircleCoordinatesModel.COMBO_RESOLVER,
				CircleCoordinatesModel.COMBO_TO_SHOW_RESOLVER,
				getAttributeValue(
						"resolver")),
				cc.xy(5, 1));
		
		return namePanel;

	}
	
	private Component createRadiusPanel() {
		radiusPanel = new JPanel();
		radiusPanel.setLayout(new FormLayout("right:25dlu, 2dlu, 20dlu, 2dlu, pref", "pref"));
		
		radiusPanel.add(ComponentFactory.createLabel("Radius", "Radius (floating point number)"), cc.xy(1, 1));
		
		radiusPanel.add(
				radius = ComponentFactory.createTextField(getAttributeValue("radius")),
				cc.xy(3, 1));
		
		// Radius units come from Constants.RADIUS_UNIT_COMBO and are bound to "radiusUnits", so
		// the model holds both the number and its unit.
		radiusPanel.add(
				ComponentFactory.createComboBox(
					new SelectionInList(
						Constants.RADIUS_UNIT_COMBO, 
						getAttributeValue("radiusUnits"))), cc.xy(5, 1));
		
		return radiusPanel;
	}
	
	private Component createEquatorialPanel() {

		equatorialPanel = new JPanel();
		equatorialPanel.setLayout(new FormLayout("right:pref, 2dlu, 35dlu, 6dlu, right:pref, 2dlu, 35dlu, 2dlu, 35dlu",
				"pref"));

		equatorialPanel.add(ComponentFactory.createLabel("RA (h)"), cc.xy(1, 1));

		equatorialPanel.add(
				ra = ComponentFactory.createTextField(getAttributeValue("ra")),
				cc.xy(3, 1));

		equatorialPanel.add(ComponentFactory.createLabel("DEC (deg)"), cc.xy(5, 1));

		equatorialPanel.add(
				dec = ComponentFactory.createTextField(getAttributeValue("dec")),
				cc.xy(7, 1));

		// The epoch chosen here is bound to "epoch" and only applies to the RA/DEC form.
		equatorialPanel.add(ComponentFactory.createComboBox(new SelectionInList(
				Constants.EPOCH_MAP,
				getAttributeValue("epoch"))), cc.xy(9, 1));

		return equatorialPanel;
	}

	private Component createNotEquatorialPanel() {

		notEqPanel = new JPanel();
		notEqPanel.setLayout(
				new FormLayout("right:pref, 2dlu, 30dlu, 4dlu, right:pref, 2dlu, 30dlu",
						"pref"));

		notEqPanel.add(ComponentFactory.createLabel("Longitude (deg)"), cc.xy(1, 1));

		notEqPanel.add(
				longitude = ComponentFactory.createTextField(getAttributeValue(
						"longitude")),
				cc.xy(3, 1));

		notEqPanel.add(ComponentFactory.createLabel("Latitude (deg)"), cc.xy(5, 1));

		notEqPanel.add(
				latitude = ComponentFactory.createTextField(getAttributeValue(
						"latitude")),
				cc.xy(7, 1));

		return notEqPanel;
	}
	
	
	private void configureComponents() {
		
		getCastedModel().setCoordinatesType(GeometryModel.CoordinatesType.NAME_TO_RESOLVE);
	}
	
	/**
	 * Message keys link each field to the validator's messages, so a message with any listed key
	 * marks that field; "Params" is shared by every field, so one message with it marks them all.
	 */
	public void initComponentAnnotations() {
		
		// Set error message keys for each field to be validated
		ValidationComponentUtils.setMessageKeys(radius,
				CircleCoordinatesModel.formatPropertyName("Radius [0, 90] degrees"),
				CircleCoordinatesModel.formatPropertyName("Params")
		);

		// The null checks let the keys be set only for fields that have been created; RA and DEC
		// both also carry the combined key so a joint error marks both.
		if ((ra != null) && (dec != null)) {
			// Equatorial ref system
			ValidationComponentUtils.setMessageKeys(dec,
					CircleCoordinatesModel.formatPropertyName("DEC [-90, 90] degrees"),
					CircleCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees"),
					CircleCoordinatesModel.formatPropertyName("Params")
			);
			ValidationComponentUtils.setMessageKeys(ra,
					CircleCoordinatesModel.formatPropertyName("RA [0, 24] hours"),
					CircleCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees"),
					CircleCoordinatesModel.formatPropertyName("Params")
			);
		}
		// Non equatorial ref system
		if ((latitude != null) && (longitude != null)) {
			ValidationComponentUtils.setMessageKeys(latitude,
					CircleCoordinatesModel.formatPropertyName("Lat [-90, 90] degrees"),
					CircleCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees"),
					CircleCoordinatesModel.formatPropertyName("Params")
			);
			ValidationComponentUtils.setMessageKeys(longitude,
					CircleCoordinatesModel.formatPropertyName("Lon [0, 360] degrees"),
					CircleCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees"),
					CircleCoordinatesModel.formatPropertyName("Params")
			);
		}

		if (name != null) {
			ValidationComponentUtils.setMessageKey(name,
					CircleCoordinatesModel.formatPropertyName("Params")
			);
		}
	}	
	
	@Override
	public void reset() {
		
		getCastedModel().reset();
	}
	
	/**
	 * The status bar is addressed by parentView and this view, so each shape view keeps its own
	 * error slot; a single space replaces the previous message with a blank one.
	 */
	public void updateValidationDisplay(ValidationResult result) {
		
		// Only the first error is shown; a single space is sent when there are no errors or this shape is hidden.
		String resultInfo = result.hasErrors() ? result.getMessages().get(0).formattedText() : " ";
		
		((UIPla)getMainObject()).getCastedStatusBar().updateErrorMsg(parentView, this, isVisible() ? resultInfo : " ");
		// Recolours every field under this view according to the severity of the messages matching
		// its keys.
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
	}
    
	/**
	 * Subjects other than GeometryView or ReprojectionMapView are ignored and leave the model and
	 * panels unchanged.
	 */
	public void update(Observable subject) {
    	
    	if (subject instanceof GeometryView || subject instanceof ReprojectionMapView) {
    		
    		GeometryModel.CoordinatesType coordType = (subject instanceof GeometryView) ?
    				((GeometryView)subject).getCastedModel().getCoordinates() :
    				((ReprojectionMapView)subject).getCastedModel().getCoordinates();
    		
			getCastedModel().setCoordinatesType(coordType);
			
			updateCoordPanel();
    	}
    }
	
	/**
	 * Example: GALACTIC shows only notEqPanel; EQUATORIAL shows only equatorialPanel. A
	 * coordinates type outside the four checked here hides all three centre panels.
	 */
	private void updateCoordPanel() {
		
		namePanel.setVisible(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.NAME_TO_RESOLVE);
		equatorialPanel.setVisible(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL);
		notEqPanel.setVisible((getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.ECLIPTIC) ||
				(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC));
		
		repaint();
	}
	
	/**
	 * Throws ClassCastException if the model given to the constructor is not a
	 * CircleCoordinatesModel.
	 */
	public CircleCoordinatesModel getCastedModel() {
		return (CircleCoordinatesModel)getModel();
	}
}
