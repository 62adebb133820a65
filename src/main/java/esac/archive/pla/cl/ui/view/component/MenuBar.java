/*
 * Builds the application's menu bar as a one-row form layout with one column per top-level menu,
 * and sends every item's action command to a single listener that passes it on to the UIPla
 * controller. buildMenuBar runs from the constructor and casts mainObject to UIPla, so mainObject
 * must be a UIPla when the bar is constructed. Items made with the inner MenuItem helper use an
 * explicit command or else their label, and that string picks the branch in actionPerformed.
 * updateLoginItems keeps the login, register and logout items in step with the current user and
 * forwards the user to the embedded login component.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.samp.InteropMenuBuilder;
import esac.archive.absi.modules.cl.samp.InteropStatusMenu;
import esac.archive.absi.modules.cl.samp.RegistrationMenu;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Application menu
 */
public class MenuBar extends JMenuBar implements ActionListener {

   /**
    * Serial version UID
    */
   private static final long serialVersionUID = -9067710409176833820L;

   /**
    * Reference for logger
    */
   private static final Logger logger = Utils.getLogger( MenuBar.class );

   /**
    * Default cell constraints used
    */
   private static CellConstraints cc = new CellConstraints();

   /**
    * Reference to login menu item
    */
   private JMenuItem loginItem;

   /**
    * Reference to register menu item
    */
   private JMenuItem registerItem;

   /**
    * Reference to logout menu item
    */
   private JMenuItem logoutItem;

   /**
    * Reference to login component
    */
   private MenuLoginComponent loginComponent;


   /**
    * Reference to session menu
    */
   private JMenu sessionMenu;

   /**
    * Main object where the menu is defined
    */
   private Object mainObject;

   /**
    * Constructor
    */
   public MenuBar(Object mainObject) {
      // Assigned before buildMenuBar because the build casts it to UIPla for the interop menus and
      // the login component.
      this.mainObject = mainObject;
      buildMenuBar();
   }

   /**
    * Add component to GUI
    */
   private void addMenuItem( PanelBuilder builder, JComponent menu ) {
      // Each call appends a preferred-width column and places the component in the newest one, so
      // menus appear left to right in call order; after File and View the layout has two columns
      // and View sits in column 2.
      builder.appendColumn( "pref" );
      add( menu, cc.xy( builder.getColumnCount(), 1 ));
   }


   /**
    * Menu definition
    */
   private void buildMenuBar() {

      // Starts with no columns and one preferred-height row. Sharing the builder's FormLayout lets
      // cc.xy constraints apply directly to this bar.
      PanelBuilder builder = new PanelBuilder( new FormLayout( "", "pref" ));
      setLayout( builder.getLayout());

      JMenu fileMenu = new JMenu("File");
      fileMenu.setMnemonic('F');
      // The two-argument MenuItem uses its label as the command, so "Exit" matches the first
      // branch of actionPerformed.
      fileMenu.add( new MenuItem("Exit", 'E').createMenu());
      addMenuItem( builder, fileMenu);

      JMenu viewMenu = new JMenu("View");
      viewMenu.setMnemonic('V');
      // The accelerator text is parsed by KeyStroke.getKeyStroke, so "control D" becomes Ctrl+D.
      viewMenu.add( new MenuItem("Default view", 'D', null, "control D").createMenu());
      viewMenu.add( new MenuItem("Config UI", 'C', null, "control C").createMenu());
      addMenuItem( builder, viewMenu);

      JMenu windowsMenu = new JMenu("Windows");
      windowsMenu.setMnemonic('W');
      windowsMenu.add( new MenuItem("Cosmology products", 'C', "Cosmology products").createMenu());
      // The third argument replaces the label as the command; "Sky maps" sends "Maps", which
      // actionPerformed passes to showView.
      windowsMenu.add( new MenuItem("Sky maps", 'M', "Maps").createMenu());
      windowsMenu.add( new MenuItem("Source catalogues", 'S', "Catalogues").createMenu());
      windowsMenu.add( new MenuItem("Time ordered info", 'T', "Time ordered info").createMenu());
      windowsMenu.add( new MenuItem("Documents and software", 'D', "Documents and software").createMenu());
      // No explicit command is given, so the label "Supplementary data" is the command that
      // actionPerformed matches.
      windowsMenu.add( new MenuItem("Supplementary data", 'S').createMenu());
      windowsMenu.add( new MenuItem("Shopping Basket", 'B', "Shopping Basket").createMenu());
      // The command is "Log console", with a lower-case c, and actionPerformed matches that exact
      // string, not the label.
      windowsMenu.add( new MenuItem("Log Console", 'L', "Log console").createMenu());

      addMenuItem(builder, windowsMenu);

      //
      // Actions Menu
      //

      JMenu actionsMenu = new JMenu( "Actions" );
      actionsMenu.setMnemonic( 'A');

      // These items are kept in fields so updateLoginItems can toggle them when the user changes.
      actionsMenu.add( loginItem = new MenuItem( "Login", 'L').createMenu());
      actionsMenu.add( registerItem = new MenuItem( "Register", 'R').createMenu());
      actionsMenu.add( logoutItem = new MenuItem( "Logout", 'o').createMenu());
      // Logout stays disabled until updateLoginItems reports a user who is not anonymous.
      logoutItem.setEnabled( false );

      actionsMenu.addSeparator();
      
      actionsMenu.add( new MenuItem("Clear cache", 'C').createMenu());

      //
      // Restore session 
      //
      sessionMenu = new JMenu("Restore session");
      // Built directly as a JMenuItem with an int mnemonic, so the action command is set by hand
      // to the string actionPerformed compares against.
      JMenuItem clearSessionItem = new JMenuItem("Clear session", 99);
      clearSessionItem.setActionCommand("Clear session");
      clearSessionItem.addActionListener(this);
      sessionMenu.add(clearSessionItem);
      
      JMenuItem goFirstSessionItem = new JMenuItem("Load first query session", 102);
      goFirstSessionItem.setActionCommand("Load first query session");
      goFirstSessionItem.addActionListener(this);
      sessionMenu.add(goFirstSessionItem);
      
      // The submenu is held in sessionMenu so setEnabledSession can enable or disable both of its
      // items at once.
      actionsMenu.add(sessionMenu);
      
      addMenuItem(builder, actionsMenu);

      //
      // Tools Menu
      //

      JMenu toolsMenu = new JMenu( "Tools" );
      toolsMenu.setMnemonic( 'T');

      toolsMenu.add(new MenuItem( "Memory monitor", 'M').createMenu());

      addMenuItem(builder, toolsMenu);
      //
      // Interop
      //

      JMenu interoperabilityMenu = new JMenu( "Interoperability" );
      interoperabilityMenu.setMnemonic( 'I');

      List<JMenu> menuBlocks = new LinkedList<JMenu>();

      // Both interop blocks and the InteropMenuBuilder take the same interop object from the
      // controller, and the two blocks reach the builder through menuBlocks.
      RegistrationMenu registrationMenu = new RegistrationMenu( ((UIPla)mainObject).getInterop(),
            ((UIPla)mainObject).getAssociatedFrame());


      InteropStatusMenu statusMenu = new InteropStatusMenu(((UIPla)mainObject).getInterop(), "jsamp",
            PlaViewUtils.getDefaultFrameIcon());

      menuBlocks.add( registrationMenu );
      menuBlocks.add( statusMenu );


      InteropMenuBuilder interopMenu = new InteropMenuBuilder( "Interoperability", ((UIPla)mainObject).getInterop(), menuBlocks);
      interopMenu.setMnemonic( 'I');


      interoperabilityMenu.add( interopMenu );

      interoperabilityMenu.addSeparator();

      interoperabilityMenu.add( new MenuItem( "Launch Aladin", 'A').createMenu());
      interoperabilityMenu.add( new MenuItem( "Launch Topcat", 'T').createMenu());

      
      //
      // Background image
      //
      JMenu backgroundImgItem = new JMenu("Background image");
      // The ButtonGroup makes the three check boxes mutually exclusive, with IRAS selected at
      // start. Each command is an enum constant name, so actionPerformed can turn it back into the
      // constant.
      ButtonGroup group = new ButtonGroup();
      
      backgroundImgItem.add(createCheckBoxMenuItem("IRAS", Constants.BackgroundImage.IRAS.name(), group, true));
      backgroundImgItem.add(createCheckBoxMenuItem("Pixelization of f030 to f857 source positions", Constants.BackgroundImage.F030_F857_MAP.name(), group, false));
      backgroundImgItem.add(createCheckBoxMenuItem("Pixelization of f857 source positions", Constants.BackgroundImage.F_857MAP.name(), group, false));
      backgroundImgItem.setMnemonic( 'B');
    
      interoperabilityMenu.addSeparator();
      
      interoperabilityMenu.add(backgroundImgItem);
      addMenuItem( builder, interoperabilityMenu);

      //
      // RIMO Menu
      //

      JMenu rimoMenu = new JMenu( "RIMO" );
      rimoMenu.setMnemonic( 'R');
      rimoMenu.add(new MenuItem( "Show latest RIMO files", 'S', "RIMO").createMenu());
      addMenuItem(builder, rimoMenu);

      //
      // ES Menu
      //

      JMenu esMenu = new JMenu( "ES" );
      esMenu.setMnemonic( 'E');
      esMenu.add(new MenuItem( "Launch explanatory supplement", 'E').createMenu());
      addMenuItem(builder, esMenu);
     
      //
      // Help Factory
      //

      try
      {
         // If getting the help item throws, the Help menu is left out and the error is logged, but
         // the rest of the bar is still built.
         JMenuItem contentsItem = PlaUtils.getHelpFactory().createHelpMenuItem();
         JMenu helpMenu = new JMenu( "Help" );
         helpMenu.setMnemonic('H');
         helpMenu.add(contentsItem);         
         addMenuItem(builder, helpMenu);
      }
      catch( Exception e )
      {
         logger.error( "Error getting helpFactory in menu bar creation: ", e );
      }

      // The growing column takes the leftover width, which pushes the right-aligned login
      // component to the far edge of the bar.
      builder.appendColumn( "pref:grow" );

      // loginComponent is set only here, and updateLoginItems and rePaint both use it.
      add( loginComponent = new MenuLoginComponent((UIPla)mainObject), cc.xy( builder.getColumnCount(), 1, "right, center" ));

   }

   /**
    * Create a check box menu item
    */
   private JMenuItem createCheckBoxMenuItem(String label, String action, ButtonGroup group, boolean select) {
      JMenuItem item = new JCheckBoxMenuItem(label);
      // The given name becomes the action command, which is how actionPerformed tells the
      // background choices apart.
      item.setActionCommand(action);
      item.addActionListener(this);
      item.setSelected(select);
      group.add(item);
      return item;
   }

   /**
    * Event handling
    */
   public void actionPerformed( ActionEvent e) {

      // Every command is matched by exact string equality against the commands set while building
      // the menus.
      UIPla uiPla = ((UIPla)mainObject);

      Constants.BackgroundImage auxBGImg = null;

      if (e.getActionCommand().equals( "Exit")) {
         uiPla.exit(e);
      }
      else if (e.getActionCommand().equals("Default view")) {
         uiPla.setDefaultView(e);
      }
      else if (e.getActionCommand().equals("Config UI")) {
         uiPla.configSkinView(e);
      }
      else if (e.getActionCommand().equals("RIMO")) {
         uiPla.showRIMO(e);
      }

      else if (e.getActionCommand().equals("Catalogues")||
               e.getActionCommand().equals("Catalogues:PCCS_0.1")||
               e.getActionCommand().equals("Catalogues:PCCS_0.2")||
               e.getActionCommand().equals("Maps")||
               e.getActionCommand().equals("Documents and software")||
               e.getActionCommand().equals("Results")||
               e.getActionCommand().equals("Shopping Basket")||
               e.getActionCommand().equals("Details")||
               e.getActionCommand().equals( "Time ordered info")) {
         // The command string itself is passed to showView, so these commands name the views to
         // show.
         uiPla.showView(e.getActionCommand());
      }
      else if (e.getActionCommand().equals( "Log console")) {
         uiPla.showLogConsole();
      }
      else if (e.getActionCommand().equals( "Cosmology products")) {
         uiPla.showCosmologyProducts(e);
      }
      else if (e.getActionCommand().equals( "Login")) {
         uiPla.doLogin(e);
      }
      else if (e.getActionCommand().equals( "Register")) {
         // Opens the page in a browser, with the controller's frame as parent.
         PlaViewUtils.showInBrowser("http://registration.example/index.php?page=UserRegistration", uiPla.getAssociatedFrame());
      }
      else if (e.getActionCommand().equals( "Logout")) {
         uiPla.doLogout(e);
      }
      else if (e.getActionCommand().equals( "Supplementary data")) {
         uiPla.showSupplementaryData(e);
      }
      else if (e.getActionCommand().equals( "Clear cache")) {
         uiPla.doClearCache(e);
      }
      else if (e.getActionCommand().equals( "Clear session")) {
         uiPla.doClearSession(e);
      }
      else if (e.getActionCommand().equals("Load first query session")) {
         // The session pointer is reset before loadAdjacentSessionQuery(false) is called, so the
         // load starts from the reset position.
         uiPla.resetSessionPointer();
         uiPla.loadAdjacentSessionQuery(false);
      }
      else if (e.getActionCommand().equals( "Memory monitor")) {
         uiPla.showMemoryMonitor(e);
      }
      else if (e.getActionCommand().equals( "Launch explanatory supplement")) {
         PlaViewUtils.showInBrowser( "http://wiki.example/index.php?title=Main_Page", uiPla.getAssociatedFrame() );
      }
      else if (e.getActionCommand().equals( "Launch Aladin")) {
         // The URL is read from a system property at click time, and no parent frame is passed.
         PlaViewUtils.showInBrowser( System.getProperty("jnlp.aladin.url"), null );
      }
      else if (e.getActionCommand().equals( "Launch Topcat")) {
         PlaViewUtils.showInBrowser( System.getProperty("jnlp.topcat.url"), null );
      }
      else if ((auxBGImg = Constants.BackgroundImage.valueOf(e.getActionCommand())) != null ) {
         uiPla.setBackgroundImage(auxBGImg);
      }
   }

   /**
    * Activate or deactivate menu items depending of login user
    */
   public void updateLoginItems( UserTO user ) {
      // Login is enabled for a null or anonymous user, logout is the reverse, and register follows
      // login. A null user gives login on, register on and logout off, while a named user gives
      // the opposite.
      loginItem.setEnabled( user == null || PlaUtils.isAnonymousUser(user));
      logoutItem.setEnabled( !loginItem.isEnabled());
      registerItem.setEnabled( loginItem.isEnabled());

      // Lets the embedded login component switch between its login form and its user panel.
      loginComponent.updateUser( user );
   }

   /**
    * Basic menu item abstraction to easy to create the menu
    */
   private class MenuItem {

      private String name;

      private char mnemonic;

      private String actionCommand;

      /**
       * An optional accelerator in KeyStroke.getKeyStroke text form; null or empty means no
       * shortcut.
       */
      private String keyStroke;

      public MenuItem( String name, char mnemonic, String actionCommand, String keyStroke ) {
         this.name = name;
         this.mnemonic = mnemonic;
         this.actionCommand = actionCommand;
         this.keyStroke = keyStroke;
      }

      public MenuItem( String name, char mnemonic, String actionCommand ) {
         this( name, mnemonic, actionCommand, null );
      }

      public MenuItem( String name, char mnemonic ) {
         this( name, mnemonic, null, null );
      }

      public JMenuItem createMenu() {
         JMenuItem item = new JMenuItem( name );
         // '\0' means no mnemonic is set.
         if ( mnemonic != '\0' )
            item.setMnemonic(mnemonic);
         // A null or empty command falls back to the label, which is why most branches in
         // actionPerformed match menu labels.
         item.setActionCommand(Utils.isEmpty(actionCommand)?name:actionCommand);
         // Registers the enclosing MenuBar, not this helper, so all items share one
         // actionPerformed.
         item.addActionListener(MenuBar.this);
         if ( ! Utils.isEmpty(keyStroke))
            item.setAccelerator( KeyStroke.getKeyStroke(keyStroke));
         return item;
      }
   }
   
   /**
    * Rendering menu
    */
   public void rePaint() {
      // Reapplies the current look and feel to the bar and its menus, then asks the login
      // component to repaint itself.
      SwingUtilities.updateComponentTreeUI( this );
      loginComponent.rePaint();
   }
   
   public void setEnabledSession(boolean enable){
	   
	   // Disabling the submenu blocks both the clear and the load-first session items.
	   sessionMenu.setEnabled(enable);
   }

}
