package esac.archive.pla.cl.ui.model;

import esac.archive.absi.modules.common.resultbean.ResultBean;

import java.util.List;

/**
 * Pairs the sorted postcard URLs of a product with the postcard (thumbnail) records.
 */
public class PostcardsWrapper {

	private final List<String> postcards;

	private final ResultBean postcardTOs;

	/**
	 * Creates the wrapper.
	 */
	public PostcardsWrapper(final List<String> postcards, final ResultBean postcardTOs) {
		this.postcards = postcards;
		this.postcardTOs = postcardTOs;
	}

	/**
	 * Returns the postcard URLs.
	 */
	public List<String> getPostcards() {
		return postcards;
	}

	/**
	 * Returns the PostcardTO result.
	 */
	public ResultBean getPostcardTOs() {
		return postcardTOs;
	}
}
