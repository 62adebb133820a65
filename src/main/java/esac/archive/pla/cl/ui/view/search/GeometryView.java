package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.model.search.CircleCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel.CoordinatesType;
import esac.archive.pla.cl.ui.model.search.GeometryModel.SearchingShapeType;
import esac.archive.pla.cl.ui.validator.search.BoxCoordinatesValidator;
import esac.archive.pla.cl.ui.validator.search.CircleCoordinatesValidator;
import esac.archive.pla.cl.ui.validator.search.GeometryValidator;
import esac.archive.pla.cl.ui.view.component.BoxCoordinatesView;
import esac.archive.pla.cl.ui.view.component.CircleCoordinatesView;

import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

/**
 * A sky region: the shape (circle or box), the coordinates type and the matching shape view, which observes
 * this view to follow the coordinates type.
 */
public class GeometryView extends AbstractValidatedView implements Observable {

	private static final long serialVersionUID = -4386313549402713346L;
	private static CellConstraints cc = new CellConstraints();

	private View parentView;
	private List<Observer> observers;
	private JPanel shapePanel;
	private JRadioButton circleButton;
	private JRadioButton boxButton;
	private final Map<AbstractValidatedView, ViewValidator> shapeValidators = new HashMap<AbstractValidatedView, ViewValidator>();

	/** The region form on a GeometryModel; errors are tagged with the parent view in the status bar. */
	public GeometryView(UIPla mainObject, AbstractSearchModel geometryModel, View parentView) {
		this(mainObject, "", geometryModel, parentView, false);
	}

	/** The region form; circleOnly hides the shape choice and the box. Without a parent view, errors are tagged with this view. */
	protected GeometryView(UIPla mainObject, String title, AbstractSearchModel geometryModel, View parentView, boolean circleOnly) {
		super(mainObject, title, geometryModel, new GeometryValidator());
		this.parentView = parentView == null ? this : parentView;
		circleButton.setVisible(!circleOnly);
		boxButton.setVisible(!circleOnly);
		addShapeView(SearchingShapeType.CIRCLE, new CircleCoordinatesView(mainObject,
				getCastedModel().getShapeModelAssociated(SearchingShapeType.CIRCLE), this.parentView), new CircleCoordinatesValidator());
		if (!circleOnly) {
			addShapeView(SearchingShapeType.BOX, new BoxCoordinatesView(mainObject,
					getCastedModel().getShapeModelAssociated(SearchingShapeType.BOX), this.parentView), new BoxCoordinatesValidator());
		}
		getCastedModel().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (GeometryModel.COORDINATES.equals(evt.getPropertyName())) {
					doNotify();
					refuseNameForBox();
				} else if (GeometryModel.GEOM_SEARCHING_SHAPE.equals(evt.getPropertyName())) {
					showShape();
				}
			}
		});
		// The check runs again on each change of a shape's state, as the shared coordinates state raises no event
		// when the shape now shown reaches the state of the other one.
		PropertyChangeListener revalidate = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateValidationDisplay(new GeometryValidator().validate(getCastedModel()));
			}
		};
		for (SearchingShapeType shape : SearchingShapeType.values()) {
			getCastedModel().getShapeModelAssociated(shape).addPropertyChangeListener(GeometryModel.VALIDATION_STATE, revalidate);
		}
		showShape();
		doNotify();
	}

	private void addShapeView(SearchingShapeType shape, AbstractValidatedView view, ViewValidator validator) {
		attach((Observer) view);
		shapePanel.add(view, shape.name());
		shapeValidators.put(view, validator);
	}

	/** Shape radios, coordinates combo and the shape panel. */
	public Component initViewComponent() {
		JPanel panel = new JPanel(new FormLayout("2dlu, pref, 4dlu, pref, 8dlu, right:pref, 4dlu, pref, 2dlu:grow",
				"2dlu, pref, 4dlu, pref, 2dlu"));
		panel.add(circleButton = ComponentFactory.createRadioButton(getAttributeValue(GeometryModel.GEOM_SEARCHING_SHAPE), SearchingShapeType.CIRCLE,
				SearchingShapeType.CIRCLE.toString()), cc.xy(2, 2));
		panel.add(boxButton = ComponentFactory.createRadioButton(getAttributeValue(GeometryModel.GEOM_SEARCHING_SHAPE), SearchingShapeType.BOX,
				SearchingShapeType.BOX.toString()), cc.xy(4, 2));
		panel.add(ComponentFactory.createLabel("Coordinates"), cc.xy(6, 2));
		panel.add(ComponentFactory.createComboBox(new SelectionInList(CoordinatesType.values(), getAttributeValue(GeometryModel.COORDINATES))),
				cc.xy(8, 2));
		shapePanel = new JPanel(new CardLayout());
		panel.add(shapePanel, cc.xyw(2, 4, 8));
		return panel;
	}

	/** Shows the selected shape, whose fields alone then decide the status bar. */
	private void showShape() {
		refuseNameForBox();
		if (getCastedModel().getGeomSearchingShape() != null) {
			((CardLayout) shapePanel.getLayout()).show(shapePanel, getCastedModel().getGeomSearchingShape().name());
		}
		for (Map.Entry<AbstractValidatedView, ViewValidator> shape : shapeValidators.entrySet()) {
			shape.getKey().updateValidationDisplay(shape.getValue().validate(shape.getKey().getModel()));
		}
	}

	/** A box cannot use a name to resolve: equatorial coordinates instead, once the combo holds the choice. */
	private void refuseNameForBox() {
		if (getCastedModel().getGeomSearchingShape() == SearchingShapeType.BOX && getCastedModel().isNameToResolve()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getCastedModel().setCoordinates(CoordinatesType.EQUATORIAL);
				}
			});
		}
	}

	/** Lets the box be chosen, or shows the circle and keeps the box from being chosen. */
	public void allowBox(boolean allowed) {
		boxButton.setEnabled(allowed);
		if (!allowed) {
			getCastedModel().setGeomSearchingShape(SearchingShapeType.CIRCLE);
		}
	}

	/** The geometry model. */
	public GeometryModel getCastedModel() {
		return (GeometryModel) getModel();
	}

	/** The main object. */
	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	/** Resets the model (circle, name to resolve, empty shapes). */
	@Override
	public void reset() {
		getCastedModel().reset();
	}

	/** Shows the first error in the status bar, tagged with the parent view. */
	@Override
	public void updateValidationDisplay(ValidationResult result) {
		getCastedMainObject().getCastedStatusBar().updateErrorMsg(parentView, this,
				result.hasErrors() ? result.getMessages().get(0).formattedText() : " ");
	}

	/** Registers an observer of the coordinates type. */
	public void attach(Observer observer) {
		if (observers == null) {
			observers = new ArrayList<Observer>();
		}
		observers.add(observer);
	}

	/** Removes an observer. */
	public void detach(Observer observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/** Tells the observers, in attach order, that the coordinates type changed. */
	public void doNotify() {
		if (observers != null) {
			for (Observer observer : new ArrayList<Observer>(observers)) {
				observer.update(this);
			}
		}
	}

	/** Resolves a circle centre given by name (once) through the name resolver; call off the EDT before querying. */
	public static void resolveName(GeometryModel model) throws UIArchiveException {
		if (model.isCircle() && model.isNameToResolve() && !Utils.isEmpty(model.getNameToResolve())
				&& ((CircleCoordinatesModel) model.getShapePanelModel()).getNameCoordinates() == null) {
			model.setNameCoordinates(ActionHandler.doResolveTargetName(model.getNameToResolve(), model.getResolver()));
		}
	}
}
