package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.PoshEventSearchModel;
import esac.archive.pla.cl.ui.validator.search.PoshEventValidator;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.cl.ui.view.tabular.TablePoshEventsResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventTypeTO;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import net.infonode.docking.View;

/**
 * The "POSH" tab: POSH events within the time filter, of one event id and type. The tab is its own event
 * panel (getEventPanel), validated by PoshEventValidator.
 */
public class PoshSearchView extends TimeOrderedTabView {

	private static final long serialVersionUID = 3962318800806574218L;

	private View parentView;
	private JTextField eventId;
	private JComboBox eventType;

	/** The tab on its child model; errors are tagged with the parent view in the status bar. */
	public PoshSearchView(UIPla mainObject, AbstractSearchModel model, View parentView) {
		super(mainObject, "POSH", model, new PoshEventValidator());
		this.parentView = parentView;
	}

	/** The event id field and the event type combo. */
	public Component initViewComponent() {
		eventId = ComponentFactory.createTextField(getAttributeValue(PoshEventSearchModel.EVENT_ID));
		eventType = createEntityCombo(PLAModel.getInstance().EVENT_TYPE, PoshEventSearchModel.EVENT_TYPE, new Renderer() {
			private static final long serialVersionUID = 1L;

			String text(Object value) {
				return value instanceof EventTypeTO ? ((EventTypeTO) value).getName() : String.valueOf(value);
			}
		});
		List<Object> eventTypes = new ArrayList<Object>();
		for (int i = 0; i < eventType.getItemCount(); i++) {
			eventTypes.add(eventType.getItemAt(i));
		}
		((PoshEventSearchModel) getModel()).setEventTypes(eventTypes);
		return createForm("Event ID", eventId, "Event type", eventType);
	}

	/** The panel holding the event criteria (this tab). */
	public PoshSearchView getEventPanel() {
		return this;
	}

	/**
	 * Copies the fields as shown (also an uncommitted event id) into the model before a query. Values already held
	 * are not set again: the change event (fired even from null to null) would validate the form and enable Query.
	 */
	public void updateStateMap() {
		PoshEventSearchModel model = (PoshEventSearchModel) getModel();
		String id = eventId.getText().trim().length() == 0 ? null : eventId.getText().trim();
		if (id == null ? model.getEventId() != null : !id.equals(model.getEventId())) {
			model.setEventId(id);
		}
		if (eventType.getSelectedItem() != model.getEventType()) {
			model.setEventType(eventType.getSelectedItem());
		}
	}

	/** Shows the first error in the status bar, tagged with the parent view. */
	@Override
	public void updateValidationDisplay(ValidationResult result) {
		getCastedMainObject().getCastedStatusBar().updateErrorMsg(parentView, this,
				result.hasErrors() ? result.getMessages().get(0).formattedText() : " ");
	}

	/** The events, with their ODs and decoded descriptions. */
	public Object invokeQuery(QueryBean queryBean) throws UIArchiveException {
		return AbstractSearchHostView.checkNotEmpty(ActionHandler.doGetEvents(queryBean, getCastedMainObject().getCurrentUser()));
	}

	/** A POSH events results window. */
	protected void showResults(ResultViewSignature signature, QueryBean queryBean, Object result) {
		final UIPla main = getCastedMainObject();
		new ResultsView(main, signature, queryBean, (ResultBean) result) {
			private static final long serialVersionUID = 1L;

			protected AbstractResultContentsView createResultContents() {
				return new TablePoshEventsResultsView(main, this);
			}

			protected ResultBean executeQuery(QueryBean rerun) throws UIArchiveException {
				return ActionHandler.doGetEvents(rerun, main.getCurrentUser());
			}
		}.doPostQuery();
	}
}
