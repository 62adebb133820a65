package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.pla.cl.ui.controller.UIPlaConfig;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.painter.MattePainter;

/**
 * Titled panel whose content can be collapsed and expanded.
 * Its observers are notified each time the content is collapsed or expanded.
 */
public class TitledPanel extends JXTitledPanel implements Observable{
	private static final long serialVersionUID = 2032789193495139741L;
	private JXCollapsiblePane contentPanel;
	private PanelBuilder leftPanelBuilder;
	private PanelBuilder rightPanelBuilder;
	private List<Observer> observers = new LinkedList<Observer>();
	private JLabel titleLabel;
	private static final String INIT_LEFT_DEC_PANEL_LAYOUT = "2dlu, pref, 2dlu, left:pref:grow";
	private static CellConstraints cc = new CellConstraints();
  	
	 /**
	  * The optional observer parameter allows to listen to the state (collapsed) of the panel.
	  * @param title
	  * @param layoutPanel
	  * @param observer
	  */
	 public TitledPanel(String title, FormLayout layoutPanel, Observer observer){
		 // The title is not passed to the superclass. It is drawn as a label inside the left
		 // decoration instead.
		 super(null);
		 // A null observer is skipped; observers receive no notification during construction
		 // because the listener is registered afterwards.
		 if (observer != null)
			 attach(observer);
		 // Must run before configureComponent, which registers its listener on contentPanel.
		 initViewComponent(title, layoutPanel); 
		 configureComponent();
	 }
	 
	 public TitledPanel(String title, FormLayout layoutPanel){
		 this(title, layoutPanel, null);
	 }
	 
	 
	 private void initViewComponent(String title, FormLayout layoutPanel){
		contentPanel  = new JXCollapsiblePane();
		contentPanel.setLayout(layoutPanel);
		setContentContainer(contentPanel);
		setTitleForeground(UIPlaConfig.INSTANCE.getColorsArchive().getPale());
	    setTitlePainter(new MattePainter(UIPlaConfig.INSTANCE.getColorsArchive().getMedium(), true));
	    
	    // Left decoration columns: 2 holds the collapse button, 4 the title label; added title
	    // components follow from column 6.
	    leftPanelBuilder = new PanelBuilder(new FormLayout(INIT_LEFT_DEC_PANEL_LAYOUT, "pref"));
	    leftPanelBuilder.setBackground(UIPlaConfig.INSTANCE.getColorsArchive().getMedium());
	    setLeftDecoration(leftPanelBuilder.getPanel());
	    
	    // The right decoration starts with no columns; addRightComponent appends them.
	    rightPanelBuilder = new PanelBuilder(new FormLayout("", "pref"));
	    rightPanelBuilder.setBackground(UIPlaConfig.INSTANCE.getColorsArchive().getMedium());	    
	    setRightDecoration(rightPanelBuilder.getPanel());
    
	    setTitle(title);
	 }
	 
	 
	 private void configureComponent(){
		 contentPanel.addPropertyChangeListener("animationState", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				// Only the two final animation states notify, so observers get one call per
				// collapse or expand and none for intermediate states.
				if (e.getNewValue().equals("collapsed") || e.getNewValue().equals("expanded")){
					doNotify();
				}
			}			 
		 });
	 }
	 
	 
	 public void setTitle(String title){
		 // setTitle can be reached before the builder exists; such calls add nothing. A new title
		 // replaces the label of the previous one.
		 if (leftPanelBuilder != null){
			 if (titleLabel != null){
				 leftPanelBuilder.getPanel().remove(titleLabel);
			 }
			 titleLabel = PlaViewUtils.createColouredBoldLabelL(title, UIPlaConfig.INSTANCE.getColorsArchive().getPale()); 
			 leftPanelBuilder.add(titleLabel, cc.xy(4,  1));
		 }
	 }
	 
	 
	 public void showAsCollapsiblePanel(){
		 // The collapse button goes in column 2, left of the title.
		 leftPanelBuilder.add(PlaViewUtils.createCollapsibledButton(getContentPane()), cc.xy(2,1));
	 }
	 /** After a look and feel update (View > Config UI) the title bar takes the archive colours again. */
	 @Override
	 public void updateUI(){
		 super.updateUI();
		 if (leftPanelBuilder != null){
			 setTitlePainter(new MattePainter(UIPlaConfig.INSTANCE.getColorsArchive().getMedium(), true));
			 leftPanelBuilder.setBackground(UIPlaConfig.INSTANCE.getColorsArchive().getMedium());
			 rightPanelBuilder.setBackground(UIPlaConfig.INSTANCE.getColorsArchive().getMedium());
			 for (Component component : leftPanelBuilder.getPanel().getComponents()){
				 component.setForeground(UIPlaConfig.INSTANCE.getColorsArchive().getPale());
			 }
		 }
	 }
	 public void setAnimated(final boolean animated){
		 getContentPane().setAnimated(animated);
	 }
	 public void setCollapsed(final boolean collapsed){
		 getContentPane().setCollapsed(collapsed);		 
	 }
	 public boolean isCollapsed(){
		 return getContentPane().isCollapsed();		 
	 }
	 
	 private JXCollapsiblePane getContentPane(){
		 return ((JXCollapsiblePane)getContentContainer());
	 }
	 
	 
	 /**Adds the component to the panel*/
	 public void add(Component component, CellConstraints cc){
		 contentPanel.add(component, cc);
	 }
	 /**Removes the component from the panel*/
	 public void remove(Component component){
		 // The title bar and the replaced content container are the panel's own children (the UI removes its title bar on updateUI).
		 if (component != null && component.getParent() == this){
			 super.remove(component);
			 return;
		 }
		 if (contentPanel != null && component != null){
			 contentPanel.remove(component);
			 contentPanel.revalidate();
			 contentPanel.repaint();
		 }		
	 }
	 
	 /**
	  * Adds a new column at the right of the existing title columns and adds the component to this new column.
	  * @param component Component to show in the title
	  */
	 public void addTitleComponent(Component component){
		 // Each component adds a gap column and a pref column and goes in the last one; with the
		 // initial four columns, the first component lands in column 6.
		 leftPanelBuilder.appendColumn("2dlu");
		 leftPanelBuilder.appendColumn("pref");
		 component.setBackground(UIPlaConfig.INSTANCE.getColorsArchive().getMedium());
		 leftPanelBuilder.add(component, cc.xy(leftPanelBuilder.getColumnCount(), 1));
	 }
	 
	 /**
	  * Adds a new component at the right
	  * @param component
	  */
	 public void addRightComponent(Component component){
		 if (component == null){
			 return;
		 }
		 // With no initial columns, the first right component lands in column 2.
		 rightPanelBuilder.appendColumn("2dlu");
		 rightPanelBuilder.appendColumn("pref");
		 component.setBackground(UIPlaConfig.INSTANCE.getColorsArchive().getMedium());
		 rightPanelBuilder.add(component, cc.xy(rightPanelBuilder.getColumnCount(), 1));
	 }
	 
	 

	 
	 
	 /**
	  * Duplicates are kept and then notified once per registration; detach removes one occurrence.
	  */
	 public void attach(Observer observer){
	        observers.add(observer);
	    }
	 
	    public void detach(Observer observer){
	        observers.remove(observer);
	    }
	    
	    /**
	     * Observers are notified in attach order.
	     */
	    public void doNotify(){
	        Iterator<Observer> i = observers.iterator();
	        while(i.hasNext()) {
	            Observer observer = i.next();
	            observer.update(this);
	        }
	    }
 
}
