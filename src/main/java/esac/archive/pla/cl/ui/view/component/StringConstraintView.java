/*
 * Shows one growing text field bound to the model's field attribute. No validator is passed to the
 * superclass, and reset does nothing.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <code>StringConstraintView</code> displays a single text field bound to
 * its model.
 */
public class StringConstraintView extends AbstractValidatedView {
  private static final long serialVersionUID = -8073054402156548326L;
  private static CellConstraints cc = new CellConstraints();

  private JTextField field;

  public StringConstraintView(final UIPla mainObject,
    final AbstractModel model) {
    // The null validator means this view adds no validation rules of its own.
    super(mainObject, "", model, null);
  }

  public Component initViewComponent() {
    return createMainPanel();
  }

  private Component createMainPanel() {
    final JPanel panel = new JPanel();
    // One growing column, with the single pref row padded by 1dlu above and below, the same row
    // layout as RangeConstraintView.
    panel.setLayout(new FormLayout("30dlu:grow",
      "1dlu, pref, 1dlu"));

    this.field =
      ComponentFactory
        .createTextField(getAttributeValue("field"));

    panel.add(this.field, cc.xy(1, 2));

    return panel;
  }

  /**
   * Does nothing, so the field keeps whatever value the bound model holds.
   */
  @Override
  public void reset() {}

}
