package esac.archive.pla.common.model.transferobjects;

/** An ancillary map (MAP of TYPE ANCILLARY). */
public class AncillaryMapTO extends MapTO {

	private static final long serialVersionUID = 1L;

	private String category;

	/** Returns the category. */
	public String getCategory() {
		return category;
	}

	/** Sets the category. */
	public void setCategory(String category) {
		this.category = category;
	}
}
