package esac.archive.pla.cl.ui.view.component;

import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Contextual menu used to save postcards and to send them using SAMP
 */
public class PostCardContextualMenu extends JPopupMenu implements ActionListener {

   /**
    * Serial version UID
    */
   private static final long serialVersionUID = -6115029220068537749L;

   /**
    * Reference to main object
    */
   private Object mainObject;

   /**
    * Reference to current result
    */
   private ResultBeanItem  result;

   /**
    * Postcard id
    */
   private String postCard;

   /**
    * Determine whether the file to send is the postcard or the source file
    */
   private Boolean sendPostcard;

   /**
    * Constructor
    * 
    * @param mainObject
    * @param result
    * @param postCard
    * @param sendPostcard
    */
   public PostCardContextualMenu( Object mainObject, ResultBeanItem result, String postCard, Boolean sendPostcard ) {
      // All fields are set before buildPopupMenu, because it reads them.
      this.mainObject = mainObject;
      this.result = result;
      this.postCard = postCard;
      this.sendPostcard = sendPostcard;
      buildPopupMenu();
   }

   /**
    * Return the main object of the application
    * 
    * @return Object
    */
   public Object getMainObject() {
      return mainObject;
   }

   /**
    * Menu definition
    */
   @SuppressWarnings( "unchecked" )
   protected void buildPopupMenu() {

      JMenuItem savePostcardItem = new JMenuItem( "Save postcard..." );
      savePostcardItem.setActionCommand( "Save postcard..." );
      savePostcardItem.addActionListener( this );
      add( savePostcardItem );

      addSeparator();

      //
      // Send postcard menu  
      //
      
      Object calibPostcards = null;

      // When sending a postcard that the result's "calibratedPostcards" list does not contain,
      // only a disabled italic notice is added and no send menu is built. If the attribute is
      // absent, the send menu is built as usual.
      if ( sendPostcard && ( calibPostcards = result.getAttribute( "calibratedPostcards" )) != null &&
            !((List<String>)calibPostcards).contains( postCard )) {
         JMenuItem item1 = new JMenuItem( "Send postcard to (astrometric calibration unavailable)" );
         item1.setFont( item1.getFont().deriveFont( Font.ITALIC ));
         item1.setEnabled( false );
         add( item1 );
         return;
      }

      // The list holds one element: the postcard id when sending the postcard, otherwise the
      // result item itself. The menu label below follows the same choice.
      List<Object> selectedResults = new ArrayList<Object>( Arrays.asList( new Serializable[] { sendPostcard ? postCard : result }));
      MessageSenderMenu imageLoadFitsMenu = PlaViewUtils.createSendFitsFilesMessageMenu( (UIPla)getMainObject(), selectedResults, true,
            sendPostcard ? "Send postcard to" : "Send file to" );

      PlaUtils.refreshSampMenu( imageLoadFitsMenu, this );
   }

   /**
    * Event handling
    */
   public void actionPerformed( ActionEvent e ) {

      // Only the save item is handled here. The send menu is built from the selected results by
      // PlaViewUtils.
      if ( e.getActionCommand().equals( "Save postcard..." )) {
         UIPla uiPla = ((UIPla)mainObject);
         PostCardView postCardView = uiPla.getPostCardView();
         // Saves through the application's postcard view, using the postcard id given at
         // construction.
         postCardView.savePostcard( postCard );
      }

   }
}
