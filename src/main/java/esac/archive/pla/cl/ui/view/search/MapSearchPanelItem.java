package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.MapSearchPanelItemModel;
import esac.archive.pla.cl.ui.validator.search.MapSearchValidator;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.infonode.docking.View;

/**
 * Map filters of the sky maps search: map id and map type.
 */
public class MapSearchPanelItem extends AbstractValidatedView {

	private static final long serialVersionUID = -1750758563040002137L;

	private static CellConstraints cc = new CellConstraints();

	private JTextField mapId;

	private View parentView;

	/**
	 * Errors are reported to the status bar tagged with the parent view.
	 */
	public MapSearchPanelItem(final UIPla mainObject, final AbstractSearchModel model, final View parentView) {
		super(mainObject, "", model, MapSearchValidator.getInstance());
		this.parentView = parentView;
	}

	/**
	 * The map id field and the map type combo ("All" first).
	 */
	public Component initViewComponent() {
		final JPanel mainPanel = new JPanel(new FormLayout("2dlu:grow(.1f), right:min, 2dlu, 120dlu, 8dlu:grow, 2dlu",
				"5dlu, pref, 6dlu, pref, 5dlu"));
		mainPanel.add(ComponentFactory.createLabel("Map Id"), cc.xy(2, 2));
		mainPanel.add(mapId = ComponentFactory.createTextField(getAttributeValue(MapSearchPanelItemModel.MAP_ID)), cc.xy(4, 2));
		mainPanel.add(ComponentFactory.createLabel("Map type"), cc.xy(2, 4));
		mainPanel.add(ComponentFactory.createComboBox(new SelectionInList(PlaUtils.addAllValueToArray(Constants.Maps.values()),
				getAttributeValue(MapSearchPanelItemModel.MAP_TYPE))), cc.xy(4, 4));
		reset();
		return mainPanel;
	}

	/**
	 * Message key of the map id field, for its error colour.
	 */
	@Override
	public void initComponentAnnotations() {
		ValidationComponentUtils.setMessageKey(mapId, MapSearchPanelItemModel.ERROR_PREFIX + ".Map Id");
	}

	/**
	 * Shows the first error in the status bar and colours the fields.
	 */
	@Override
	public void updateValidationDisplay(final ValidationResult result) {
		((UIPla) getMainObject()).getCastedStatusBar().updateErrorMsg(parentView, this,
				result.hasErrors() ? result.getMessages().get(0).formattedText() : " ");
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
	}

	/**
	 * No map id, every map type.
	 */
	@Override
	public void reset() {
		getCastedModel().reset();
		getCastedModel().setMapType("All");
	}

	/**
	 * Return the model casted to the right class
	 */
	public MapSearchPanelItemModel getCastedModel() {
		return (MapSearchPanelItemModel) getModel();
	}
}
