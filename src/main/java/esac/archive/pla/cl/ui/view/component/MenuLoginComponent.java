package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.validator.PlaLoginValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Handles the login GUI in the menu bar
 */
public class MenuLoginComponent extends AbstractValidatedView {

   /**
    * Serial version identifier
    */
   private static final long serialVersionUID = -8966605753796432227L;

   /**
    * Reference for logger
    */
   private static final Logger logger = Utils.getLogger( MenuLoginComponent.class );

   /**
    * Default cell constraints used
    */
   private static CellConstraints cc = new CellConstraints();

   /**
    * Reference to current worker task
    */
   private SwingWorker workerTask;

   /**
    * Reference to the login password field
    */
   private JPasswordField password;

   /**
    * Reference to sign in button
    */
   private JButton signInButton;

   /**
    * Reference to panel which holds the login form
    */
   private JPanel loginPanel;

   /**
    * Reference to set of components used to show the authenticated user
    */
   private JPanel logoutPanel;

   /**
    * Authenticated user label
    */
   private JLabel userNameLabel;

   /**
    * Reference to current user logged in
    */
   private UserTO currentUser;

   /**
    * Constructor
    */
   public MenuLoginComponent( UIPla mainObject ) {
      // The login model holds the username and password bound to the form fields. The validator
      // result decides whether sign-in is enabled.
      super( mainObject, null, new LoginModel(), new PlaLoginValidator());
   }

   public Component initViewComponent() {

      // The panels must exist before configureComponents, because refreshPanel reads loginPanel,
      // logoutPanel and userNameLabel. In the other order it throws a NullPointerException.
      Component mainPanel = createMainPanel();

      configureComponents();

      return mainPanel;
   }

   /**
    * Creates the {@link JPanel} of the menu login console
    * 
    * @return Component JPanel with the created components
    */
   public Component createMainPanel() {

      // Both panels share cell 1,1. refreshPanel keeps exactly one of them visible, so they swap
      // in place.
      JPanel containerPanel = new JPanel( new FormLayout( "pref:grow", "pref:grow" ));
      containerPanel.add( loginPanel = createLoginPanel(), cc.xy( 1, 1 ));
      containerPanel.add( logoutPanel = createLogoutPanel(), cc.xy( 1, 1 ));
      containerPanel.setBackground( UIManager.getColor( "MenuBar.background" ));
      return containerPanel;
   }

   /**
    * Creates the login console components
    * 
    * @return JPanel
    */
   private JPanel createLoginPanel() {

      // Odd columns hold the components (label, username field, label, password field, button) and
      // even columns are the gaps. That is why cc.xy uses columns 1, 3, 5, 7 and 9.
      JPanel loginPanel = new JPanel( new FormLayout( "min, 2dlu, 30dlu, 3dlu, min, 2dlu, 30dlu, 2dlu, min", "min" ));

      loginPanel.add( ComponentFactory.createItalicLabel( "Username" ), cc.xy( 1, 1 ));

      loginPanel.add( ComponentFactory.createTextField( getAttributeValue( "username" )), cc.xy( 3, 1 ));
      loginPanel.add( ComponentFactory.createItalicLabel( "Pwd" ), cc.xy( 5, 1 ));

      loginPanel.add( password = ComponentFactory.createPasswordField( getAttributeValue( "password" )), cc.xy( 7, 1 ));
      // JPasswordField turns input methods off by default, and this turns them back on.
      password.enableInputMethods( true );

      signInButton = ComponentFactory.createIconButton( PlaUtils.getPathImage( "accept.png" ), "Authenticate" );
      // The handler name must match the public doLoginUser overloads below, which take an
      // ActionEvent and a KeyEvent.
      Utils.addKeyAndActionListeners( signInButton, this, "doLoginUser" );

      loginPanel.add( signInButton, cc.xy( 9, 1 ));

      return loginPanel;
   }

   /**
    * Creates the components to show the authenticated user
    * 
    * @return JPanel
    */
   private JPanel createLogoutPanel() {

      JPanel logoutPanel = new JPanel( new FormLayout( "min, 2dlu, min", "min" ));

      // currentUser is still null when the panel is built, so the label starts empty. refreshPanel
      // sets the name later.
      logoutPanel.add( userNameLabel = ComponentFactory.createItalicLabel( currentUser == null ? "" : currentUser.getUserName()), cc.xy( 1, 1 ));

      JButton logoutButton = ComponentFactory.createIconButton( PlaUtils.getPathImage( "logout.png" ),
            "Sign out", this, "doLogoutUser" );

      logoutPanel.add( logoutButton, cc.xy( 3, 1 ));

      return logoutPanel;
   }

   /**
    * Called when all the panel is created
    */
   private void configureComponents() {
      getViewProperties().setAlwaysShowTitle( false );

      refreshPanel();
   }

   /**
    * Enables the sign in button only when the form fields are valid
    */
   public void updateValidationDisplay( ValidationResult result ) {
      // Any validation error disables the sign-in button until the fields pass again.
      signInButton.setEnabled( !result.hasErrors());
   }

   /**
    * Reset fields of the login form
    */
   @Override
   public void reset() {
      ((LoginModel)getModel()).reset();
   }

   /**
    * Called from main object when the current user has been changed to update the corresponding components
    * 
    * @param user UserTO
    */
   public void updateUser( UserTO user ) {
      currentUser = user;
      refreshPanel();
   }

   /**
    * Activate or deactivate login components depending on the logged user
    */
   public void refreshPanel() {
      // The form model is cleared on every refresh, so typed credentials are discarded after each
      // user change.
      reset();
      // The login form is shown for a null or anonymous user and the logout panel otherwise.
      // getUserName is only called when the user is neither, so a null user is never dereferenced.
      loginPanel.setVisible( currentUser == null || PlaUtils.isAnonymousUser( currentUser ));
      logoutPanel.setVisible( !loginPanel.isVisible());
      userNameLabel.setText( loginPanel.isVisible() ? "" : currentUser.getUserName());
   }

   /**
    * Login action event invoked from sign in button.
    */
   public void doLoginUser( ActionEvent action ) {
      doLoginUser();
   }

   /**
    * Login action event invoked from sign in button through the keyboard
    */
   public void doLoginUser( KeyEvent e ) {

      // Only Enter triggers a login. Other keys on the button are ignored.
      if ( e.getKeyCode() != KeyEvent.VK_ENTER )
         return;

      doLoginUser();
   }

   /**
    * It delegates to do logout action from main object
    */
   public void doLogoutUser( ActionEvent action ) {
      ((UIPla)getMainObject()).doLogout( action );
   }

   /**
    * Assigns the login task to the thread pool to perform it in an asynchronous way.
    */
   public void doLoginUser() {
      // The credentials are captured when the login starts, so edits made while the worker runs do
      // not affect it. workerTask always holds the latest task.
      workerTask = createSwingWorkerAssociatedToLogin((UserTO)getPopulatedObject());
      PlaUtils.assignTaskToThreadPool(workerTask, getParentFrame(), "Login User");
   }

   /**
    * Used to obtain a created object filled with the captured data of view
    * 
    * @return Object
    */
   public Object getPopulatedObject() {
      String user = ((LoginModel)getModel()).getUsername();
      String passwd = ((LoginModel)getModel()).getPassword();
      return new UserTO( user, passwd );
   }

   /**
    * Creates a new basic swing worker task for user login
    * 
    * @param userObject current user data
    * @return SwingWorker associated to login
    */
   private SwingWorker createSwingWorkerAssociatedToLogin( final UserTO userObject ) {

      SwingWorker task = new SwingWorker( ((UIPla)getMainObject()).getGlobalComponents(), this ) {
         public void init() {
            super.defaultInit( null, new Component[] { signInButton } );
         }

         public void finish() {
            super.defaultFinish( new Component[] { signInButton }, null );
         }

         public void work()
               throws UIArchiveException {

            // If the login call throws, setCurrentUser is never reached and the current user stays
            // unchanged.
            PlaUserTO user = ActionHandler.doLoginUser( userObject );

            ((UIPla)MenuLoginComponent.this.getMainObject()).setCurrentUser( user );
         }

         public void showError( Exception e ) {
            // A failed login is both logged and shown to the user over the parent frame.
            MenuLoginComponent.logger.error( "Error Login User ", e );
            PlaViewUtils.showError( e, "Login user", MenuLoginComponent.this.getParentFrame());
         }
      };
      return task;
   }
}
