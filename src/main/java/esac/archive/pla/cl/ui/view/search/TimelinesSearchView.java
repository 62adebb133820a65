package esac.archive.pla.cl.ui.view.search;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.TimelinesSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.results.ContainerResultsTimeLinesView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;

/**
 * The "Time-ordered data" tab: timelines (TOI) within the time filter, of one or every frequency. Only
 * logged-in users may use it.
 */
public class TimelinesSearchView extends TimeOrderedTabView implements IAuthorizedComponent {

	private static final long serialVersionUID = -2702271904331766612L;

	/** The tab on its child model. */
	public TimelinesSearchView(UIPla mainObject, AbstractSearchModel model) {
		super(mainObject, "Time-ordered data", model, null);
	}

	/** The frequency combo. */
	public Component initViewComponent() {
		return createForm("Frequency", createEntityCombo(PLAModel.getInstance().FREQUENCY, TimelinesSearchModel.FREQUENCY, new Renderer() {
			private static final long serialVersionUID = 1L;

			String text(Object value) {
				return value instanceof FrequencyTO ? ((FrequencyTO) value).getValue() + " GHz" : String.valueOf(value);
			}
		}));
	}

	/** Timelines are for logged-in users only. */
	public Boolean isAuthorized(PlaUserTO user) {
		return Boolean.valueOf(user != null && !PlaUtils.isAnonymousUser(user).booleanValue());
	}

	/** Clears the form for the new user. */
	public void postAuthenticationUpdate(PlaUserTO user) {
		reset();
	}

	/** The timelines (ungrouped). */
	public Object invokeQuery(QueryBean queryBean) throws UIArchiveException {
		return checkNotEmpty(ActionHandler.doGetTois(queryBean, getCastedMainObject().getCurrentUser(), null));
	}

	/** A timelines results window. */
	protected void showResults(ResultViewSignature signature, QueryBean queryBean, Object result) {
		new ContainerResultsTimeLinesView(getCastedMainObject(), signature, queryBean, (ResultWrapper) result).doPostQuery();
	}
}
