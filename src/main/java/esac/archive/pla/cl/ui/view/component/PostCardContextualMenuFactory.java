/*
 * Builds the popup menu for a docking window on demand. The factory holds the main object, a
 * result item and a send flag, and each createPopupMenu call combines them with the postcard the
 * main object's postcard view shows at that moment.
 */
package esac.archive.pla.cl.ui.view.component;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;

import javax.swing.JPopupMenu;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.WindowPopupMenuFactory;

/**
 * Factory class to create PostCardContextualMenu on a get method.
 */
public class PostCardContextualMenuFactory implements WindowPopupMenuFactory {
  protected Object mainObject;
  protected ResultBeanItem result;
  protected Boolean sendPostcard;

  public PostCardContextualMenuFactory(final Object mainObject,
    final ResultBeanItem result, final Boolean sendPostcard) {
    this.mainObject = mainObject;
    this.result = result;
    this.sendPostcard = sendPostcard;
  }

  @Override
  public JPopupMenu createPopupMenu(final DockingWindow window) {
    // The current postcard is read when the menu is created, not when the factory is built, so
    // every popup uses the postcard shown at the time. mainObject must be a UIPla here, or the
    // cast fails.
    return new PostCardContextualMenu(this.mainObject, this.result,
      ((UIPla) this.mainObject).getPostCardView().getCurrentPostcard(),
      this.sendPostcard);
  }
}
