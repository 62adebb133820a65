package esac.archive.pla.cl.ui.model;

import esac.archive.absi.modules.common.resultbean.ResultBean;

import java.util.List;

/**
 * The sorted postcard URLs of a product (the postcard records that come with them are not kept).
 */
public class PostcardsWrapper {

	private final List<String> postcards;

	/**
	 * Creates the wrapper.
	 */
	public PostcardsWrapper(final List<String> postcards, final ResultBean postcardTOs) {
		this.postcards = postcards;
	}

	/**
	 * Returns the postcard URLs.
	 */
	public List<String> getPostcards() {
		return postcards;
	}
}
