package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The "Time-ordered data" child: the timelines (TIMELINE) within the time filter, optionally of
 * one frequency and of the ODs observing a region.
 */
public class TimelinesSearchModel extends AbstractSearchModel implements IChildTimeFilterItemModel {

	private static final long serialVersionUID = -1851233470051716312L;

	private static final PLAModel PLAMODEL = PLAModel.getInstance();

	/** Frequency (a FrequencyTO; anything else means every frequency). */
	public static final String FREQUENCY = "frequency";

	/** Columns of the exported timelines. */
	public static final List<ScalarItem> SCALAR_ITEMS_TO_SHOW = Collections.unmodifiableList(Arrays.asList(new ScalarItem[] {
			AttributeItem.wrapAttribute(PLAMODEL.TIMELINE.FILE_ID), AttributeItem.wrapAttribute(PLAMODEL.TIMELINE.SIZE),
			AttributeItem.wrapAttribute(PLAMODEL.TIMELINE.OD_NUMBER), AttributeItem.wrapAttribute(PLAMODEL.TIMELINE.START_TIME_UTC),
			AttributeItem.wrapAttribute(PLAMODEL.TIMELINE.END_TIME_UTC) }));

	private Object frequency;

	/** Creates the model with its region ("GEOMETRY"). */
	public TimelinesSearchModel() {
		setChildren(new HashMap<String, AbstractSearchModel>(Collections.singletonMap("GEOMETRY", (AbstractSearchModel) new GeometryModel())));
	}

	/** Returns the frequency. */
	public Object getFrequency() {
		return frequency;
	}

	/** Sets the frequency. */
	public void setFrequency(final Object pFrequency) {
		final Object oldValue = frequency;
		frequency = pFrequency;
		firePropertyChange(FREQUENCY, oldValue, pFrequency);
	}

	/** Every frequency, no region. */
	@Override
	public void reset() {
		setFrequency(null);
		getChildModel("GEOMETRY").reset();
	}

	/**
	 * The timelines within the time filter, of the chosen frequency.
	 */
	public QueryBean createQueryBeanAssociated(final TimeFilterItemModel parentModel, final Integer pageSize) throws Exception {
		return parentModel.createQueryBean(PLAMODEL.TIMELINE, PLAMODEL.TIMELINE.START_TIME_UTC, PLAMODEL.TIMELINE.END_TIME_UTC,
				frequency instanceof FrequencyTO ? new Comparison(Comparison.Type.EQ, AttributeItem.wrapAttribute(PLAMODEL.TIMELINE.FREQUENCY_OID),
						new LiteralItem(((FrequencyTO) frequency).getFrequencyOid(), LiteralType.LONG)) : null, pageSize);
	}

	/** Name of the result tab. */
	public String getNameResultTab() {
		return "Time-ordered data";
	}
}
