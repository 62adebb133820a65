package esac.archive.pla.cl.ui.view;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * Home view: a logo, a title, six navigation buttons in a three-by-two grid and a wiki button, all
 * on one panel that sits inside a wrapper with a margin and a drop shadow.
 */
public class MainView extends AbstractView {

	/** Serial Version UID */
	private static final long serialVersionUID = 9199958945640466665L;

	/** logger */
	private static final Logger logger = Utils.getLogger(MainView.class);
	
	/** Cell constraints to be used when organizing components */
	private static CellConstraints cc = new CellConstraints();
	
	
	/*----------------------------
	 * Abstract methods to implement 
	 *----------------------------*/
	
	/**
	 * Constructor with parameters
	 * @param mainObject <code>UIPla</code> main object.
	 */
	public MainView(final UIPla mainObject) {
		super(mainObject, "Home");
	}
	
	/**
	 * Builds the whole home panel and sets the window properties each time it is called, returning
	 * the shadowed wrapper rather than the inner panel.
	 */
	public Component initViewComponent() {
		
		// Buttons sit in columns 3, 5 and 7, and the growing columns 2, 4, 6 and 8 spread them
		// evenly. The pref rows 2, 4, 6, 8 and 10 hold the content, and the growing rows between
		// them share out the spare height.
		JPanel newPanel = new JPanel(new FormLayout(
				// Columns
				"15dlu, 15dlu:grow, pref, 15dlu:grow, pref, " +
					" 15dlu:grow, pref, 15dlu:grow, 15dlu"
			,
				// Rows
				"15dlu, " +
				"pref, " +
				"10dlu:grow, " +
				"pref, " +
				"10dlu:grow, " +
				"pref, " +
				"10dlu:grow, " +
				"pref, " + 
				"10dlu:grow, " +
				"pref, " +
				"15dlu"
				));
		
		
		JLabel logoLabel = new JLabel(PlaUtils.readImageIcon("logo_main_view.png"));
		// A span of 7 starting at column 2 covers columns 2 to 8, the full width between the fixed
		// outer margins.
		newPanel.add(logoLabel, cc.xywh(2,2, 7,1, "right, center"));
		
		JLabel titleLabel = new JLabel(PlaUtils.readImageIcon("title_main_view.png"));
		newPanel.add(titleLabel, cc.xywh(2,4, 7,1, "center, center"));
		
		newPanel.add(createCosmologyButton(), cc.xy(3,6));
		newPanel.add(createMapsButton(), cc.xy(5,6));
		newPanel.add(createCatalogsButton(), cc.xy(7,6));
		
		newPanel.add(createTimeOrdButton(), cc.xy(3,8));
		newPanel.add(createDocsButton(), cc.xy(5,8));
		newPanel.add(createHelpButton(), cc.xy(7,8));
		
		
		// Uses the same 2-to-8 span as the logo and title, anchored bottom-right in the last
		// content row.
		newPanel.add(
				PlaViewUtils.createWikiButton(
						this.getCastedMainObject(),
						"http://wiki.example/index.php?instance=Planck_Public_PLA&title=Main_Page",
						false,
						false),
				cc.xywh(2,10, 7,1, "right, bottom"));
		
		
		newPanel.setBackground(
				this.getCastedMainObject().getUIConfig().getColorsArchive().getMedium());

		
		// Creates the second JPanel with shadow border.
		JPanel wraperPanel = new JPanel(new FormLayout(
				"fill:pref:grow",
				"fill:pref:grow"
		));
		
		// Creates the outer margin.
		Border margin = new EmptyBorder(15, 15, 15, 15);
		// Apply the margin and the shadow border to the wrapper panel.
		wraperPanel.setBorder(new CompoundBorder(
				margin,
		        new DropShadowBorder(
		        		this.getCastedMainObject().getUIConfig().getColorsArchive().getDark(),
		        		15,
		        		0.5f,
		        		12,
		        		true,
		        		true,
		        		true,
		        		true
		        		)
				));
		// The wrapper's single fill:grow cell stretches the inner panel so the shadow border
		// always encloses it.
		wraperPanel.add(newPanel, cc.xy(1,1));
		
		this.configureComponents();
		
		return wraperPanel;
	}
	
	/**
	 * The constructor only accepts a UIPla, so this cast holds for every instance.
	 */
	private UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	private void configureComponents() {
		
		// The home view stays fixed in the docking window: it cannot be closed, undocked or
		// minimized.
		this.getWindowProperties().setCloseEnabled(false);
	    this.getWindowProperties().setUndockEnabled(false);
	    this.getWindowProperties().setMinimizeEnabled(false);
	}

	/**
	 * Creates a button to go to maps panel.
	 * @return <code>JComponent</code> maps button.
	 */
	private JComponent createMapsButton()  {
		// "showView" is matched by name to the public showView(ActionEvent, String) listener, and
		// the array supplies its nameComponent. Renaming either side silently breaks the button.
		return ComponentFactory.createIconButton(
				PlaUtils.getPathImage("main_view_maps.png"),
				PlaUtils.getPathImage("main_view_maps_bw.png"),
				"", 
				"Go to Sky Maps search panel", 
				this, 
				"showView", 
				new Object[]{"Maps"});
	}
	
	
	
	/**
	 * Creates a button to go to source catalogues panel.
	 * @return <code>JComponent</code> source catalogues button.
	 */
	private JComponent createCatalogsButton() {
		return ComponentFactory.createIconButton(
				PlaUtils.getPathImage("main_view_cat.png"),
				PlaUtils.getPathImage("main_view_cat_bw.png"),
				"", 
				"Go to Source Catalogues search panel", 
				this, 
				"showView", 
				new Object[]{"Catalogues"});
	}
	
	/**
	 * Creates a button to go to documents and software panel.
	 * @return <code>JComponent</code> documents and software button.
	 */
	private JComponent createDocsButton() {
		return ComponentFactory.createIconButton(
				PlaUtils.getPathImage("main_view_docs_and_sw.png"),
				PlaUtils.getPathImage("main_view_docs_and_sw_bw.png"),
				"", 
				"Go to documents and sofware search panel", 
				this, 
				"showView", 
				new Object[]{"Documents and software"});
	}
	
	

	/**
	 * Creates a button to go to time ordered info panel.
	 * @return <code>JComponent</code> time ordered info button.
	 */
	private JComponent createTimeOrdButton() {
		return ComponentFactory.createIconButton(
				PlaUtils.getPathImage("main_view_timeOrdInf.png"),
				PlaUtils.getPathImage("main_view_timeOrdInf_bw.png"),
				"", 
				"Go to time ordered info search panel", 
				this, 
				"showView", 
				new Object[]{"Time ordered info"});
	}
	
	
	/**
	 * Creates a button to go to cosmology products panel.
	 * @return <code>JComponent</code> cosmology products button.
	 */
	private JComponent createCosmologyButton() {
		// The empty argument array matches showCosmologyProducts(ActionEvent), which takes no
		// extra parameter.
		return ComponentFactory.createIconButton(
				PlaUtils.getPathImage("main_view_cosmology.png"),
				PlaUtils.getPathImage("main_view_cosmology_bw.png"),
				"", 
				"Go to cosmology products panel", 
				this, 
				"showCosmologyProducts", 
				new Object[] {});
	}
	
	
	private JComponent createHelpButton() {
		
		// No target or method is given, because the help factory supplies the action. The cast
		// assumes createIconButton returns a JButton.
		JButton button = (JButton) ComponentFactory.createIconButton(
				PlaUtils.getPathImage("main_view_help.png"),
				PlaUtils.getPathImage("main_view_help_bw.png"),
				"", 
				"Go to help panel", 
				null,
				null,
				new Object[] {});
		
		try {
			PlaUtils.getHelpFactory().enableHelpOnButton(button);
		} catch (UIArchiveException e) {
			// On failure the button is still returned and shown, only without a help action.
			logger.error("Error building the help button", e);
		}
		
		return button;
	}
	
	/*----------------------------
	 * Listeners
	 *----------------------------*/
	
	/**
	 * This method is called when the used click on one of the "go to" buttons. 
	 * @param e The <code>ActionEvent</code>.
	 * @param nameComponent The name of the panel to go.
	 */
	public void showView(ActionEvent e, String nameComponent) {
		// nameComponent must equal a view name UIPla knows, such as "Maps" or "Catalogues" as
		// passed by the buttons above.
		this.getCastedMainObject().showView(nameComponent);
	}

	/**
	 * This method is called when the user clicks on the "Supplementary data" menu item. 
	 * @param e The <code>ActionEvent</code>.
	 */
	public void showSupplementaryData(ActionEvent e) {
		this.getCastedMainObject().doShowSupplementaryData(null);
	}

	/**
	 * This method is called when the user clicks on the "Planck cosmology products" menu item. 
	 * @param e The <code>ActionEvent</code>.
	 */
	public void showCosmologyProducts(ActionEvent e) {
		this.getCastedMainObject().doShowCosmologyProducts(null);
	}
	
}
