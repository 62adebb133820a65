package esac.archive.pla.common.model.utils;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.QueryBean;

/**
 * A query whose rows get extra data: for each row, identified by its oid attribute, the server stores each requested
 * kind of extra data in the row's attribute map under its {@link ExtraDataType}, as a ResultBean of the related TOs.
 */
public class ExtendedQueryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Kinds of extra data: ODS (ODTO overlapping the row's time range), DOCUMENTS (DocumentTO), THUMBNAILS (PostcardTO). */
	public enum ExtraDataType {
		ODS, DOCUMENTS, THUMBNAILS
	}

	private final QueryBean queryBean;
	private final Attribute oidAttribute;
	private final Set<ExtraDataType> extraDataTypes = EnumSet.noneOf(ExtraDataType.class);
	private Attribute startTimeAttribute;
	private Attribute endTimeAttribute;

	/** Wraps a query whose rows are identified by the oid attribute. */
	public ExtendedQueryBean(QueryBean queryBean, Attribute oidAttribute) {
		this.queryBean = queryBean;
		this.oidAttribute = oidAttribute;
	}

	/** Returns the wrapped query. */
	public QueryBean getQueryBean() {
		return queryBean;
	}

	/** Returns the attribute that identifies each row. */
	public Attribute getOidAttribute() {
		return oidAttribute;
	}

	/** Returns the kinds of extra data requested. */
	public Set<ExtraDataType> getExtraDataTypes() {
		return extraDataTypes;
	}

	/** Requests a kind of extra data. */
	public void addExtraDataType(ExtraDataType extraDataType) {
		extraDataTypes.add(extraDataType);
	}

	/** Sets the attributes holding each row's time range (used for ODS). */
	public void setTimeRangeAttributes(Attribute startTimeAttribute, Attribute endTimeAttribute) {
		this.startTimeAttribute = startTimeAttribute;
		this.endTimeAttribute = endTimeAttribute;
	}

	/** Returns the attribute holding each row's start time, or null. */
	public Attribute getStartTimeAttribute() {
		return startTimeAttribute;
	}

	/** Returns the attribute holding each row's end time, or null. */
	public Attribute getEndTimeAttribute() {
		return endTimeAttribute;
	}

	@Override
	public String toString() {
		return "ExtendedQueryBean[oid=" + oidAttribute + ", extra=" + extraDataTypes + ", time=" + startTimeAttribute + "/"
				+ endTimeAttribute + ", query=" + queryBean + "]";
	}
}
