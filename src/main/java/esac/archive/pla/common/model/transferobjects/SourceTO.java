package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** A catalogue source (entity SOURCE or a legacy source entity); its selected columns stay in the attribute map. */
public class SourceTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long sourceOid;
	private String name;
	private Double ra;
	private Double dec;
	private Double glon;
	private Double glat;

	/** Returns the source oid. */
	public Long getSourceOid() {
		return sourceOid;
	}

	/** Sets the source oid. */
	public void setSourceOid(Long sourceOid) {
		this.sourceOid = sourceOid;
	}

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the ra. */
	public Double getRa() {
		return ra;
	}

	/** Sets the ra. */
	public void setRa(Double ra) {
		this.ra = ra;
	}

	/** Returns the dec. */
	public Double getDec() {
		return dec;
	}

	/** Sets the dec. */
	public void setDec(Double dec) {
		this.dec = dec;
	}

	/** Returns the glon. */
	public Double getGlon() {
		return glon;
	}

	/** Sets the glon. */
	public void setGlon(Double glon) {
		this.glon = glon;
	}

	/** Returns the glat. */
	public Double getGlat() {
		return glat;
	}

	/** Sets the glat. */
	public void setGlat(Double glat) {
		this.glat = glat;
	}
}
