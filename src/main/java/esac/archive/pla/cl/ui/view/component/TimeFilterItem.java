/*
 * Builds a collapsible task pane that filters by OD range, survey range, date range or pointing
 * (ring) range, and keeps its widgets in step with a TimeFilterItemModel. initViewComponent
 * creates the radios, spinners and ring lists bound to model attributes, lays them out, then
 * registers model listeners and resets the model. Radio or spinner changes reach updateDatePanel,
 * which reloads the ring lists when the ring panel is open and otherwise pushes the chosen range's
 * dates into the DateRangeItem. The date view and ring panel report back through update, whose
 * visitor writes dates and the ringActive flag into the model. Validation results are shown on the
 * main object's status bar.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.DateRangeItem;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.cl.ui.validator.TimeFilterItemValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.RingTO;
import esac.archive.pla.common.model.transferobjects.SurveyTO;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.autocomplete.ObjectToStringConverter;

/**
 * Observer of its own DateRangeItem and ring TitledPanel, both of which are given this instance
 * when created.
 */
public  class TimeFilterItem extends AbstractValidatedView implements Observer {
	private static final long serialVersionUID = 2745175277191044081L;
	private static final Logger logger = Utils.getLogger(TimeFilterItem.class);
	private DateRangeItem dateView;
	private JSpinner spinnerStartOD, spinnerEndOD, spinnerStartSurvey, spinnerEndSurvey;
	private JList listStartRing, listEndRing;
	private JRadioButton radioSurvey, radioOd;
	private TitledPanel ringPanel;
	private View parentView;
	private JXTaskPane timePanel;
	/**
	 * Static and shared: every xy or xywh call overwrites its fields before the result is passed
	 * to add.
	 */
	private static CellConstraints cc = new CellConstraints();
	
	
	
	/**
	 * parentView is kept because status bar error messages are reported against it.
	 */
	public TimeFilterItem(UIPla mainObject, AbstractSearchModel model, View parentView) {
		super(mainObject, "Time filter", model, new TimeFilterItemValidator());
		this.parentView = parentView;
	}

	/**
	 * createPanel must run before configureComponents, because the listeners registered there use
	 * the spinners, lists and ringPanel that createPanel builds. The model reset at the end of
	 * configureComponents then fires those listeners.
	 */
	public Component initViewComponent() {
		Component timePanel=null;
		try {
			timePanel = createPanel();
			configureComponents();
		} catch (UIArchiveException uie) {
			// The checked exception is rethrown unchecked, wrapping it with its associated
			// property, because the overridden method declares none.
			throw new UIArchiveRuntimeException(uie, uie.getAssociatedProperty());
		}
		return timePanel;
	}
	
	private Component createPanel() throws UIArchiveException {
		// The radios, spinners and lists must exist before the layout below adds them.
		createCombos();
		timePanel = new JXTaskPane();
		timePanel.setTitle("Time filters");
		
		// Columns 2 to 6 hold the OD start, dash and end, columns 8 to 12 the survey block, and
		// column 14 the date view and help icon. Rows 2 and 4 hold the radios and spinners, and
		// rows 6 and 7 the ring subpanel. Rows 5 and 6 share the extra height in a 0.1 to 0.9
		// ratio.
		final FormLayout layout = new FormLayout("1dlu:grow, " +
				"min(pref;25dlu), 1dlu, pref, 1dlu, min(pref;25dlu), " +
				"3dlu, " +
				"min(pref;45dlu), 1dlu, pref, 1dlu, min(pref;45dlu), 4dlu:grow,min, 1dlu:grow",
				/*rows*/               
				"1dlu, min, 1dlu, min, 3dlu:grow(.1f), pref:grow(.9f), min");
				
		timePanel.setLayout(layout);
		// Groups give each block's start and end spinners equal widths, columns 2 and 6 for OD and
		// columns 8 and 12 for survey.
		layout.setColumnGroups(new int[][]{{2,6},{8,12}});
		timePanel.add(radioOd, cc.xywh(2, 2, 5,1));
		timePanel.add(spinnerStartOD, cc.xy(2, 4));
		timePanel.add(ComponentFactory.createLabel("-"), cc.xy(4, 4));
		timePanel.add(spinnerEndOD, cc.xy(6, 4));
		
		timePanel.add(radioSurvey, cc.xywh(8, 2 ,5,1));
		timePanel.add(spinnerStartSurvey, cc.xy(8, 4));
		timePanel.add(ComponentFactory.createLabel("-"), cc.xy(10, 4));
		timePanel.add(spinnerEndSurvey, cc.xy(12, 4));
		
		// This view is the first argument, and its update handles the date range notifications.
		dateView = new DateRangeItem(this, false, false, "Date range");
		timePanel.add(dateView, cc.xywh(14, 2, 1, 5, "center, center"));
		timePanel.add(createRingTimeSubPanel(), cc.xywh(2, 6, 11, 2, "center, center"));
		
		
		timePanel.add(PlaViewUtils.createHelpIcon("timeordinf.timefilters"), cc.xywh(14,7,2,1, "right, bottom"));
		return timePanel;
	}
	

	
	
	/**
	 * The panel starts collapsed, and its expanded or collapsed state becomes the model's
	 * ringActive flag through update. Each list shows three rows.
	 */
	private Component createRingTimeSubPanel(){
		ringPanel = new TitledPanel("Pointing ID range", new FormLayout("4dlu, 50dlu, 1dlu, pref, 1dlu, 50dlu, 4dlu", "4dlu, pref, 4dlu"), this);
		ringPanel.showAsCollapsiblePanel();
		ringPanel.add(ComponentFactory.createScrollList(listStartRing, 3), cc.xy(2, 2));
		ringPanel.add(ComponentFactory.createLabel("-"), cc.xy(4, 2));
		ringPanel.add(ComponentFactory.createScrollList(listEndRing, 3), cc.xy(6, 2));
		ringPanel.setCollapsed(true);
		return ringPanel;
	}
	
	/**
	 * Configure components actions
	 */
	private void configureComponents(){		
		// A timeFilter change comes from the radio buttons and switches which spinner pair is
		// enabled.
		getCastedModel().addPropertyChangeListener("timeFilter", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateRadioButtons();
			}
		});

		// Each ring bound gets its own listener, and both show the dates spanned by the selected
		// rings.
		getCastedModel().addPropertyChangeListener("startRing", createUpdateDatesFromRingListener());
		getCastedModel().addPropertyChangeListener("endRing", createUpdateDatesFromRingListener());
		
		// doUpdateDates is a one-shot request. When true, the model's dates are pushed and the
		// flag is reset. The reset fires this listener again, but the false branch does nothing,
		// so there is no loop.
		getCastedModel().addPropertyChangeListener("doUpdateDates",
				new PropertyChangeListener(){
					public void propertyChange(PropertyChangeEvent evt){						
						if (getCastedModel().getDoUpdateDates()){
							setPanelDates(getCastedModel().getBeginDate(), getCastedModel().getEndDate());
							getCastedModel().setDoUpdateDates(false);
						}
					}
		});
		
		
		// The panel's collapse state follows the model. The refresh that follows reloads the ring
		// lists when the panel is open.
		getCastedModel().addPropertyChangeListener("ringActive", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {				 
				ringPanel.setCollapsed(!getCastedModel().getRingActive());
				updateDatePanel();
			}
		});
		
		// Runs after every listener is registered, so any property changes the reset makes reach
		// them.
		getCastedModel().reset();
	}
	
	/**
	 * Create the time filter radio buttons, the od and survey spinners and the ring lists
	 * @throws UIArchiveException when the components cannot be created
	 */
	@SuppressWarnings("rawtypes")
	private void createCombos() throws UIArchiveException {
	  // Both radios share the timeFilter value, and each selects its own constant.
	  radioSurvey = ComponentFactory.createRadioButton(getAttributeValue("timeFilter"), Constants.TimeFilter.SURVEY, "Survey range");
	  radioOd = ComponentFactory.createRadioButton(getAttributeValue("timeFilter"), Constants.TimeFilter.OD, "OD range");
	  
	  // Each spinner has its own change listener, so any value change refreshes the date panel or
	  // ring lists.
	  spinnerStartOD = PlaViewUtils.createSpinner(PLAModel.getInstance().OD.OD_NUMBER, getAttributeValue("startOD"), new ODRenderer(), Constants.OD_SPINNER_DIM, createTimeFilterChangeListener());
	  spinnerEndOD = PlaViewUtils.createSpinner(PLAModel.getInstance().OD.OD_NUMBER, getAttributeValue("endOD"), new ODRenderer(), Constants.OD_SPINNER_DIM, createTimeFilterChangeListener());
	  spinnerStartSurvey = PlaViewUtils.createSpinner(PLAModel.getInstance().SURVEY.NUMBER, getAttributeValue("startSurvey"), new SurveyRenderer(), Constants.OD_SURVEY_DIM, createTimeFilterChangeListener());
	  spinnerEndSurvey = PlaViewUtils.createSpinner(PLAModel.getInstance().SURVEY.NUMBER, getAttributeValue("endSurvey"), new SurveyRenderer(), Constants.OD_SURVEY_DIM, createTimeFilterChangeListener());

	  // The ring lists are bound to startRing and endRing. They are later reloaded with rings
	  // limited to the OD or survey range.
	  listStartRing = PlaViewUtils.createJList(PLAModel.getInstance().RING.PREF.getCompleteName(), false, getAttributeValue("startRing"));
	  listEndRing = PlaViewUtils.createJList(PLAModel.getInstance().RING.PREF.getCompleteName(), false, getAttributeValue("endRing"));
	 }
	
	/**
	 * Gives the ring's pref, or an empty string for null or any other type.
	 */
	public class RingConverter extends ObjectToStringConverter {
		@Override
		public String getPreferredStringForItem(Object item) {
			return (item instanceof RingTO ? ((RingTO) item).getPref() : "");
		}
	}
	
	
	/**
	 * Gives the survey description, or an empty string for anything that is not a SurveyTO.
	 */
	public class SurveyRenderer implements ComboDataItemModel.IComboRenderer {
		public String getRenderedValue(Object item) {
			return (item instanceof SurveyTO ? (((SurveyTO) item).getDescription()) : "");
		}
	}
	
	public class ODRenderer implements ComboDataItemModel.IComboRenderer {
		public String getRenderedValue(Object item) {
			return (item instanceof ODTO ? (((ODTO) item).getOdNumber().toString()) : "");
		}
	}
	


	public UIPla getCastedMainObject(){
		return (UIPla) getMainObject();
	}

	public void updateValidationDisplay(ValidationResult result) {
		// Only the first message is shown, and only when the result has errors. A result with
		// warnings alone clears the status text.
		String resultInfo = result.hasErrors() ? result.getMessages().get(0).formattedText() : "";
		updateValidationDisplay(resultInfo);		
		// Also colours each component in this view's tree by the severity found for it in the
		// result.
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);	
	}
	private void updateValidationDisplay(String errorMsg){
		// The message is skipped when no status bar exists.
		if (getCastedMainObject().getStatusBar() != null){
			getCastedMainObject().getCastedStatusBar().updateErrorMsg(parentView,this, errorMsg);
		}
	}
	

	@Override
	public void reset() {
		getCastedModel().reset();
		// Selecting the first start ring and the last end ring covers the full loaded ring range.
		listStartRing.setSelectedIndex(0);
		listEndRing.setSelectedIndex(listEndRing.getModel().getSize()-1);
		
		// If this changes the panel's state, its notification sets ringActive to false through
		// update.
		ringPanel.setCollapsed(true);
		revalidate();
		repaint();
	}
	

	public TimeFilterItemModel getCastedModel() {
		return (TimeFilterItemModel) getModel();
	}


	
	/**
	 *  Receives the notifications of the observed date range and ring panels.
	 */
	public void update(Observable subject) {
		// Exceptions are logged and not rethrown, so a failing notification never breaks the
		// caller's notify loop.
		try{
			new VisitorToListenToNotifications().voidVisit(subject);
		}
		catch (Exception e){
			logger.error("Error in listening to the subject notifications",e);
		}		
	}	
	
	
	/**
	 * update hands each subject to voidVisit, and the visit overloads hold the handling for a
	 * DateRangeItem and a TitledPanel.
	 */
	public class VisitorToListenToNotifications extends AbstractVisitor{
		/**
		 * Stores the selected date range in the model and shows its error message
		 * @param item
		 */
		public void visit(DateRangeItem item){
			getCastedModel().setBeginDate(item.getBeginDate());
			getCastedModel().setEndDate(item.getEndDate());
			
			// The date view's error message is reported against the same parentView used for
			// validation messages.
			getCastedMainObject().getCastedStatusBar().updateErrorMsg(parentView,item,item.getErrorMsg());	
		}
		public void visit(TitledPanel item){
			// An expanded ring panel means the ring range filter is active.
			getCastedModel().setRingActive(!item.isCollapsed());
		}
	
	}
	
	private void updateRadioButtons() {
		// While no radio is chosen, spinner states are left alone and no date refresh happens.
		if (getCastedModel().getTimeFilter()== null){
			return;
		}
		// For an OD search the OD spinners are enabled and the survey ones disabled, and the
		// reverse for a survey search.
		spinnerStartSurvey.setEnabled(!getCastedModel().isODSearch());
		spinnerEndSurvey.setEnabled(!getCastedModel().isODSearch());
		spinnerStartOD.setEnabled(getCastedModel().isODSearch());
		spinnerEndOD.setEnabled(getCastedModel().isODSearch());
		updateDatePanel();
	}
	
	
	
	
	
	
	/**
	 * Reloads the ring lists restricted to the selected od or survey range
	 */
	private void updateRingCombos() {
		try {
			Condition constraint = null;

			// The condition is a between on the survey number or the OD number, and is built only
			// when both ends of the chosen range are non-empty.
			if(!getCastedModel().isODSearch()) {
				constraint = !Utils.isEmpty(getCastedModel().getStartSurvey()) && !Utils.isEmpty(getCastedModel().getEndSurvey()) ? 
						QueryBeanFactory.createBetweenCondition(PLAModel.getInstance().SURVEY.NUMBER, getCastedModel().getStartSurveyNumber(), getCastedModel().getEndSurveyNumber()) : null;
			} else {
				constraint = !Utils.isEmpty(getCastedModel().getStartOD()) && !Utils.isEmpty(getCastedModel().getEndOD()) ?   
							QueryBeanFactory.createBetweenCondition(PLAModel.getInstance().OD.OD_NUMBER, getCastedModel().getStartOdNumber(), getCastedModel().getEndOdNumber()) : null;
			}
			
			// Without a complete range the lists are not reloaded.
			if(constraint == null) {
					logger.info("[TimeFilterItem.updateRingCombos]Unexpected behaviour:neither od nor surveys change...");
					return;
			}


			// Selects the rings matching the condition, ordered by start time and shown by their
			// pref.
			ComboDataItemModel itemModel = 
					new ComboDataItemModel(	PLAModel.getInstance().RING.getEntityName() + constraint.toString(),
											EntityItem.wrapEntity(PLAModel.getInstance().RING),
											constraint,
											new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().RING.START_TIME)), 
											new RingComboRenderer(), null);
			
			// Reloads both lists together with their bound startRing and endRing values.
			ComboDataHandler.getInstance().updateData(
					itemModel, 
					Arrays.asList(new ValueModel[]{	getAttributeValue("startRing"),
													getAttributeValue("endRing")}),
					Arrays.asList((JComponent)listStartRing, (JComponent)listEndRing), 
					false,timePanel, getCastedModel(), true
					);
		} catch (Exception e) {
			logger.error("[PoshSearchView.updateRingCombos] Exception",e);	
			// The failure is also shown to the user as an error for this view.
			PlaViewUtils.showError(new UIArchiveException("load.combo.data.error"), "Updating combo data", this);
		}
	}
	
	
	/**
	 * Sets new range dates to the date view
	 * @param startDate
	 * @param endDate
	 */
	public void setPanelDates(Date startDate, Date endDate){
		dateView.setDates(startDate, endDate);
	}	
	
	
	
	
	
	
	/**
	 * To render each RingTO in the ring lists
	 */
	public class RingComboRenderer implements ComboDataItemModel.IComboRenderer{
		public String getRenderedValue(final Object value){
			String renderedValue = "N/A";
			if (value instanceof RingTO){
				RingTO ring = (RingTO) value;
				renderedValue = ring.getPref();
			} 
			return renderedValue;
		}		
	}
	
	/**
	 * A new listener is made for each spinner. A change refreshes the date panel or reloads the
	 * ring lists, depending on the model.
	 */
	private ChangeListener createTimeFilterChangeListener() {
	    return new ChangeListener() {
	     public void stateChanged(ChangeEvent e) {
	    	 updateDatePanel();
	     } 
	    };
	   }
	
	private void  updateDatePanel(){
		
		// An active ring filter takes precedence over the OD or survey choice. For example, with
		// the ring panel open and OD search selected, the lists are reloaded for the OD range, and
		// the dates then come from the ring selection.
		if (getCastedModel().getRingActive()){
			updateRingCombos();	
		}
		else if (getCastedModel().isODSearch()) {
			// Otherwise the date view shows the span of the chosen OD range or survey range.
			setPanelDates(getCastedModel().getCastedStartDateOD(), getCastedModel().getCastedEndDateOD());
		}
		else {
			setPanelDates(getCastedModel().getCastedStartDateSurvey(), getCastedModel().getCastedEndDateSurvey());
		}
	
	}
	
	private PropertyChangeListener createUpdateDatesFromRingListener() {
	    return
	    new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt){
				Object source = evt.getSource();
				// Keeps the end list's selected index scrolled into view in a source list.
				if (source instanceof JList)
 					((JList)source).ensureIndexIsVisible(listEndRing.getSelectedIndex());
				// The date view shows the span from the selected start ring to the selected end
				// ring.
				setPanelDates(getCastedModel().getCastedStartRing(), getCastedModel().getCastedEndRing());
			}
   };
   }	
}
