/*
 * Validates the map search panel through a shared singleton. It checks only that the map id's
 * length lies between zero and MAP_ID_MAX_LENGTH and reports a formatted error otherwise.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.MapSearchPanelItemModel;

import java.text.MessageFormat;

public final class MapSearchValidator implements ViewValidator {
	private static final MapSearchValidator INSTANCE = new MapSearchValidator();
	private static final Integer MAP_ID_MAX_LENGTH = 60;
	
	public static MapSearchValidator getInstance() {
		return INSTANCE;
	}

	public ValidationResult validate(Model searchModel) {
		
		PropertyValidationSupport supportResult = new PropertyValidationSupport(
				searchModel,
				MapSearchPanelItemModel.ERROR_PREFIX);
		
		MapSearchPanelItemModel model = (MapSearchPanelItemModel)searchModel;
		
		// For example, a 61-character id fails and produces the message "string of length [0,
		// 60]".
		if (!ValidationUtils.hasBoundedLength(model.getMapId(), 0, MAP_ID_MAX_LENGTH)) {
			supportResult.addError("Map Id", 
					MessageFormat.format("string of length [0, {0}]", MAP_ID_MAX_LENGTH));
		}
		
		return supportResult.getResult();
	}

}
