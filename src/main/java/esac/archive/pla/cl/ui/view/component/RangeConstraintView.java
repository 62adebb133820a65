/*
 * Shows a low-to-up range as two text fields separated by a dash, bound to the model's leftField
 * and rightField attributes and checked by a RangeConstraintValidator. When validation results
 * arrive, updateValidationDisplay sends the first error message to the status bar slot of the
 * parent docking view and tints whichever field that error text names.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.RangeConstraintModel;
import esac.archive.pla.cl.ui.validator.search.RangeConstraintValidator;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.infonode.docking.View;

/**
 * <code>RangeConstraintView</code> displays the two fields controlled by
 * the <code>RangeConstraintModel</code>.
 */
public class RangeConstraintView extends AbstractValidatedView {
  private static final long serialVersionUID = -6109975726862612563L;
  private static CellConstraints cc = new CellConstraints();

  private JTextField leftField;
  private JTextField rightField;
  /**
   * Docking view whose status bar slot receives this component's error text.
   */
  private View parentView;

  public RangeConstraintView(final UIPla mainObject, final AbstractModel model,
    final View parentView) {
    super(mainObject, "", model, new RangeConstraintValidator());
    this.parentView = parentView;
  }

  public Component initViewComponent() {
    return createMainPanel();
  }

  private Component createMainPanel() {
    final JPanel panel = new JPanel();
    // Two growing field columns sit around a narrow centred column for the dash, and the single
    // pref row has 1dlu of padding above and below.
    panel.setLayout(new FormLayout("30dlu:grow, center:4dlu, 30dlu:grow",
      "1dlu, pref, 1dlu"));

    this.leftField =
      ComponentFactory
        .createTextField(getAttributeValue("leftField"));
    panel.add(this.leftField, cc.xy(1, 2));

    final JLabel label = ComponentFactory.createLabel("-");
    label.setOpaque(false);
    panel.add(label, cc.xy(2, 2));

    this.rightField =
      ComponentFactory
        .createTextField(getAttributeValue("rightField"));
    panel.add(this.rightField, cc.xy(3, 2));

    return panel;
  }

  @Override
  public void reset() {}

  public void updateValidationDisplay(final ValidationResult result) {

    // Only the first error message is shown. Without errors a single space is sent instead.
    final String resultInfo =
      (result.hasErrors()
        ? result.getMessages().get(0).formattedText()
        : " ");
    ((UIPla) getMainObject()).getCastedStatusBar().updateErrorMsg(this.parentView,
      this, resultInfo);

    // A field turns ERROR_COLOR when the error text contains the model's formatted name for its
    // property: Low for the left field, Up for the right. Otherwise it takes this view's own
    // background, so a field that no longer has an error is restored on the next validation.
    this.leftField.setBackground(((result.hasErrors()) && result
      .getMessagesText().contains(
        RangeConstraintModel
          .formatPropertyName("Low")))
      ? Constants.ERROR_COLOR
      : getBackground());
    this.rightField.setBackground(((result.hasErrors()) && result
      .getMessagesText().contains(
        RangeConstraintModel
          .formatPropertyName("Up")))
      ? Constants.ERROR_COLOR
      : getBackground());

  }

}
