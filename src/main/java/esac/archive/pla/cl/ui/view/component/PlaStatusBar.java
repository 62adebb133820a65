package esac.archive.pla.cl.ui.view.component;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.StatusBar;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;

import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.infonode.docking.View;

/**
 * Specific implementation of a status bar that allows track the error to all view of UI
 */
public class PlaStatusBar extends StatusBar {

   /**
    * Serial version UID
    */
   private static final long serialVersionUID = -7871799987970509533L;

   /**
    * Specific map to store the errors from all windows
    */
   private Map<View, LinkedHashMap<Component, String>> errorMap;

   /**
    * Constructor
    * 
    * @param user
    */
   public PlaStatusBar( UserTO user ) {
      super( user );
      // For each view, messages are keyed by component in insertion order. Re-reporting a
      // component that is already present keeps its original position.
      errorMap = new HashMap<View, LinkedHashMap<Component, String>>();
   }

   /**
    * Stores the error message of a component of a view and shows the latest pending one
    */
   public void updateErrorMsg( View view, Component component, String errorMsg ) {

      // Messages without a view or a component are ignored.
      if ( view == null || component == null )
         return;

      LinkedHashMap<Component, String> errorsView = errorMap.get( view );

      if ( !errorMap.containsKey( view ))
         errorMap.put( view, errorsView = new LinkedHashMap<Component, String>());

      // An empty message removes the component's entry. When none are left the view's entry is
      // dropped and the empty message is shown; otherwise the view's last remaining message is
      // shown.
      errorsView.put( component, errorMsg );

      String msg = errorMsg;
      if ( Utils.isEmpty( errorMsg )) {
         errorsView.remove( component );
         if ( errorsView.isEmpty()) {
            errorMap.remove( view );
         }
         else {
            msg = getLastErrorMsg( view );
         }
      }

      super.updateErrorMsg( msg );
   }

   /**
    * Return the latest error message for specific view
    * 
    * @param view
    * @return String
    */
   public String getLastErrorMsg( View view ) {
      LinkedHashMap<Component, String> errorsView = errorMap.get( view );
      if ( errorsView == null || errorsView.isEmpty())
         return "";
      // Returns the last entry in insertion order. With errors from A then B, B's message is
      // shown; clearing B shows A's again.
      return (String)errorsView.values().toArray()[errorsView.values().size() - 1];
   }

   /**
    * Return true if there are any error pending for a determined view
    * 
    * @param view Specific view to check whether there is any pending error message
    * @return boolean true if there are any error pending. False otherwise
    */
   public boolean isAnyError( View view ) {
      return !Utils.isEmpty( getLastErrorMsg( view ));
   }
}
