package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * <code>BooleanConstraintView</code> displays an All/TRUE/FALSE combo bound to the "field" of its
 * BooleanConstraintModel.
 */
public class BooleanConstraintView extends AbstractValidatedView {
	private static final long serialVersionUID = 4702745470829093640L;
	private static CellConstraints cc = new CellConstraints();

	/** Empty title and no validator, like StringConstraintView. */
	public BooleanConstraintView(final UIPla mainObject, final AbstractModel model) {
		super(mainObject, "", model, null);
	}

	/** The combo in a single growing column between 1dlu spacers. */
	public Component initViewComponent() {
		final JPanel panel = new JPanel();
		panel.setLayout(new FormLayout("30dlu:grow", "1dlu, pref, 1dlu"));
		panel.add(ComponentFactory.createComboBox(new SelectionInList(new Object[] { "All", Boolean.TRUE, Boolean.FALSE },
				getAttributeValue("field"))), cc.xy(1, 2));
		return panel;
	}

	/** Nothing to reset here; the model resets itself. */
	@Override
	public void reset() {}
}
