/*
 * Builds the timelines tab. It has a frequency combo of "All" plus every FrequencyTO loaded for
 * the FREQUENCY entity, and a region view that is added only once the tab sits in a docking
 * window. isAuthorized admits only non-anonymous users, and postAuthenticationUpdate attaches the
 * GeometryView and resets the form. The region is the model's "GEOMETRY" child model, shared by
 * that view and by invokeQuery. When the region has a shape, invokeQuery narrows the query to the
 * ODs that intersect it at the chosen frequencies before fetching timelines with doGetTois.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.model.search.TimelinesSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.results.ContainerResultsTimeLinesView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

/**
 * The "Time-ordered data" tab: timelines (TOI) within the time filter, of one or every frequency, optionally
 * of the ODs observing a region. Only logged-in users may use it.
 */
public class TimelinesSearchView extends TimeOrderedTabView implements IAuthorizedComponent {

	private static final long serialVersionUID = -2702271904331766612L;

	private JComboBox frequencies;
	private JPanel panel;

	/** The tab on its child model. */
	public TimelinesSearchView(UIPla mainObject, AbstractSearchModel model) {
		super(mainObject, "Time-ordered data", model, null);
	}

	/** The frequency combo (the region follows in postAuthenticationUpdate). */
	public Component initViewComponent() {
		frequencies = createEntityCombo(PLAModel.getInstance().FREQUENCY, TimelinesSearchModel.FREQUENCY, new Renderer() {
			private static final long serialVersionUID = 1L;

			String text(Object value) {
				return value instanceof FrequencyTO ? ((FrequencyTO) value).getValue() + " GHz" : String.valueOf(value);
			}
		});
		// Row 1 holds the frequency form. Row 2 stays empty until postAuthenticationUpdate adds
		// the region view, so a component count of 1 means the region has not been added yet.
		panel = new JPanel(new FormLayout("pref:grow", "pref, pref"));
		panel.add(createForm("Frequency", frequencies), new CellConstraints(1, 1));
		return panel;
	}

	/** The region (a GeometryModel). */
	private GeometryModel getRegion() {
		return (GeometryModel) ((AbstractSearchModel) getModel()).getChildModel("GEOMETRY");
	}

	/** Timelines are for logged-in users only. */
	public Boolean isAuthorized(PlaUserTO user) {
		// A null user is refused, as is any user PlaUtils reports as anonymous.
		return Boolean.valueOf(user != null && !PlaUtils.isAnonymousUser(user).booleanValue());
	}

	/** Clears the form for the new user; adds the region once the tab sits in its window, whose Query button its errors disable. */
	public void postAuthenticationUpdate(PlaUserTO user) {
		// getAncestorOfClass returns null until the tab is placed inside a docking View. In that
		// case the region is skipped, and a later call adds it. The count check stops repeated
		// calls from adding a second GeometryView.
		View window = (View) SwingUtilities.getAncestorOfClass(View.class, this);
		if (window != null && panel.getComponentCount() == 1) {
			panel.add(new GeometryView(getCastedMainObject(), getRegion(), window), new CellConstraints(1, 2));
		}
		reset();
	}

	/** The timelines (ungrouped); with a region, only those of the ODs observing it at the chosen frequencies. */
	public Object invokeQuery(QueryBean queryBean) throws UIArchiveException {
		// The region's name is resolved first; the query is narrowed only if the region then has a
		// shape object.
		GeometryView.resolveName(getRegion());
		if (getRegion().getShapeObject() != null) {
			// The frequencies to ask for are every FrequencyTO in the combo when the model holds
			// "All" or any other non-FrequencyTO, and otherwise only the item equal to the model's
			// choice. For example, with items "All", F1, F2 and F3, choosing F2 gives [F2], while
			// choosing "All" gives [F1, F2, F3].
			List<FrequencyTO> asked = new ArrayList<FrequencyTO>();
			Object frequency = ((TimelinesSearchModel) getModel()).getFrequency();
			for (int i = 0; i < frequencies.getItemCount(); i++) {
				Object item = frequencies.getItemAt(i);
				if (item instanceof FrequencyTO && (!(frequency instanceof FrequencyTO) || frequency.equals(item))) {
					asked.add((FrequencyTO) item);
				}
			}
			List<Condition> ods = new ArrayList<Condition>();
			try {
				// The keys of the returned map are OD numbers. Each becomes an equality condition
				// on TIMELINE.OD_NUMBER with a LONG literal.
				for (Integer od : ActionHandler.doGetIntersectingODs(getRegion().getShapeObject(), asked, getCastedMainObject().getCurrentUser()).keySet()) {
					ods.add(new Comparison(Comparison.Type.EQ, AttributeItem.wrapAttribute(PLAModel.getInstance().TIMELINE.OD_NUMBER), new LiteralItem(od,
							LiteralType.LONG)));
				}
			} catch (InvalidLiteralItemException e) {
				throw new UIArchiveException(e, "unexpected.error");
			}
			// When no OD intersects the region, "empty.result" is thrown and no timelines query is
			// run.
			if (ods.isEmpty()) {
				throw new UIArchiveException("empty.result");
			}
			// The OD conditions are merged into one condition, which is then merged with the
			// existing search filter to become the new filter. The two boolean flags choose how
			// each list is joined.
			queryBean.setSearchFilter(QueryBeanFactory.convertConditionListToCondition(Arrays.asList(queryBean.getSearchFilter(),
					QueryBeanFactory.convertConditionListToCondition(ods, false)), true));
		}
		return AbstractSearchHostView.checkNotEmpty(ActionHandler.doGetTois(queryBean, getCastedMainObject().getCurrentUser(), null));
	}

	/** A timelines results window. */
	protected void showResults(ResultViewSignature signature, QueryBean queryBean, Object result) {
		// The results window gets the QueryBean as narrowed by invokeQuery, OD conditions
		// included.
		new ContainerResultsTimeLinesView(getCastedMainObject(), signature, queryBean, (ResultWrapper) result).doPostQuery();
	}
}
