package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/** Metadata of one HEALPix map product (entity MAP); the subclasses add the columns of each map TYPE. */
public class MapTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private Long mapOid;
	private String mapId;
	private String type;
	private Integer nside;
	private String ordering;
	private String coordSys;
	private NameTO provenance;
	private Long size;
	private ReleaseTO release;

	/** Returns the map oid. */
	public Long getMapOid() {
		return mapOid;
	}

	/** Sets the map oid. */
	public void setMapOid(Long mapOid) {
		this.mapOid = mapOid;
	}

	/** Returns the map id. */
	public String getMapId() {
		return mapId;
	}

	/** Sets the map id. */
	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	/** Returns the type. */
	public String getType() {
		return type;
	}

	/** Sets the type. */
	public void setType(String type) {
		this.type = type;
	}

	/** Returns the nside. */
	public Integer getNSide() {
		return nside;
	}

	/** Sets the nside. */
	public void setNside(Integer nside) {
		this.nside = nside;
	}

	/** Returns the ordering. */
	public String getOrdering() {
		return ordering;
	}

	/** Sets the ordering. */
	public void setOrdering(String ordering) {
		this.ordering = ordering;
	}

	/** Returns the coord sys. */
	public String getCoordSys() {
		return coordSys;
	}

	/** Sets the coord sys. */
	public void setCoordSys(String coordSys) {
		this.coordSys = coordSys;
	}

	/** Returns the provenance. */
	public NameTO getProvenance() {
		return provenance;
	}

	/** Sets the provenance from its text. */
	public void setProvenance(String provenance) {
		this.provenance = provenance == null ? null : new NameTO(provenance);
	}

	/** Returns the size. */
	public Long getSize() {
		return size;
	}

	/** Sets the size. */
	public void setSize(Long size) {
		this.size = size;
	}

	/** Returns the release. */
	public ReleaseTO getRelease() {
		return release;
	}

	/** Sets the release. */
	public void setRelease(ReleaseTO release) {
		this.release = release;
	}
}
