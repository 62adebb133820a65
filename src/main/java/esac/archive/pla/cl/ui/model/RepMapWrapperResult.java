package esac.archive.pla.cl.ui.model;

import java.net.URL;
import java.util.List;

/**
 * Locations returned by a synchronous reprojection: the FITS file, its preview thumbnail and, for a
 * beam cut-out, the geometry.
 */
public class RepMapWrapperResult {

	private URL fitsFile;

	private URL thumbnail;

	private URL geometry;

	/**
	 * Takes the locations in order: FITS file, thumbnail, then the optional geometry.
	 */
	public void populate(final List<URL> locations) {
		fitsFile = locations.get(0);
		thumbnail = locations.size() > 1 ? locations.get(1) : null;
		geometry = locations.size() > 2 ? locations.get(2) : null;
	}

	/**
	 * Returns the reprojected FITS file.
	 */
	public URL getFitsFile() {
		return fitsFile;
	}

	/**
	 * Returns the preview thumbnail.
	 */
	public URL getThumbnail() {
		return thumbnail;
	}

	@Override
	public String toString() {
		return "[fits=" + fitsFile + ", thumbnail=" + thumbnail + (geometry == null ? "" : ", geometry=" + geometry) + "]";
	}
}
