/*
 * Shared static helpers for the archive's Swing client: formatting dates, numbers, sizes and
 * result values; converting sky coordinates between the query-bean types and the sky-coords
 * library; building cache keys and list models; handing work to the thread pool and the
 * producer/consumer managers; and saving and reloading queries from the session file. Four static
 * fields (help factory, anonymous user, logger, nside list) are built lazily on first use and then
 * shared by all callers. The downloader methods run in a fixed order: `getFileChosen`, then
 * `getUserToDownloadData`, then the download component. `saveResults` counts pages with one query
 * before starting producers and consumers.
 */
package esac.archive.pla.cl.ui.helper;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.ThreadPool;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.HelpContentsNotFoundException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.helper.ExceptionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.RetrievalDialog;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.AbstractTreeNode;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.cl.widgets.help.HelpFactory;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.AbstractProducerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.resultbean.ScalarTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.skycoords.AngleUnit;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.controller.producerconsumer.PlaResultBeanManager;
import esac.archive.pla.cl.ui.model.search.OpFilesSearchModel;
import esac.archive.pla.cl.ui.model.search.PoshEventSearchModel;
import esac.archive.pla.cl.ui.model.search.TimelinesSearchModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.PlaRetrievalDataComponent;
import esac.archive.pla.cl.ui.view.results.AbstractContainerResultsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsTimeLinesView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.DocumentCosmologyTO;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
import esac.archive.pla.common.model.transferobjects.DocumentTO;
import esac.archive.pla.common.model.transferobjects.EventTO;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.transferobjects.PostcardTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.SoftwareTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.ExtendedQueryBean;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.apache.xerces.impl.dv.util.Base64;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stateless apart from the lazily filled static caches below, so every method is called statically
 * and callers share the same cached objects.
 */
public class PlaUtils {
	private static final Logger logger = Utils.getLogger(PlaUtils.class);

	/**
	 * Built on the first call to getAnonymousUser and returned to every later caller as the same
	 * instance.
	 */
	private static UserTO anonymousUser = null;

	/**
	 * Cache for getHelpFactory; resetHelp sets it back to null so the next call builds a fresh
	 * factory.
	 */
	private static HelpFactory helpFactory = null;

	/**
	 * Filled once by getNsideListForEffectiveBeams; the same mutable list is handed to every
	 * caller.
	 */
	private static List<Integer> nsideList;

	public static HelpFactory getHelpFactory() throws UIArchiveException {
		// Lazy creation: if getInstance throws, the field stays null, so a later call tries again
		// instead of keeping a broken factory.
		if (helpFactory == null) {
			try {
				helpFactory = HelpFactory.getInstance("PlaHelp.hs", "HelpAnchor", PlaUtils.getPathImage("help_xs.png"), null);
			} catch (Exception e) {
				logger.debug("Error in getHelpFactory:", e);
				logger.error("Error in getHelpFactory: " + getErrorMessage(e));
				// Any failure, whatever its cause, reaches callers as this one help-specific
				// exception, after being logged at two levels.
				throw new HelpContentsNotFoundException("missing.help.contents");
			}
		}
		return helpFactory;
	}

	public static void resetHelp() {
		// Help windows are found by their exact frame title, so only frames titled exactly "PLA -
		// Online Help" are disposed before the cache is cleared.
		for (Window window : Window.getWindows()) {
			if (window instanceof JFrame) {
				if (((JFrame) window).getTitle().equals("PLA - Online Help")) {
					window.dispose();
				}
			}

		}
		// Clearing the cache after disposing the windows makes the next getHelpFactory call build
		// a new factory rather than reuse one tied to the closed frames.
		helpFactory = null;
	}

	public static ImageIcon readImageIcon(String filename) {
		// Any failure, such as a file name with no matching resource, gives null instead of an
		// exception, so callers must check the result.
		try {
			String pathImg = "/esac/archive/pla/cl/ui/resource/image/" + filename;
			URL url = PlaUtils.class.getResource(pathImg);
			return new ImageIcon(url);
		} catch (Exception e) {
			return null;
		}
	}

	public static BufferedImage loadCompatibleImage(URL resource) throws IOException {
		BufferedImage image = ImageIO.read(resource);
		// When the image already uses the default screen's color model it is returned unchanged;
		// otherwise it is redrawn below into an image created for that screen configuration, which
		// Java2D can draw without converting each time.
		if (image.getColorModel().equals(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getColorModel())) {
			return image;
		}

		// The copy keeps the source's size and transparency, so alpha is preserved when the pixels
		// are redrawn at 0,0.
		BufferedImage compatibleImage = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(image.getWidth(), image.getHeight(), image.getTransparency());

		Graphics g = compatibleImage.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return compatibleImage;
	}

	/* Methods to compute the width from the height */
	public static int getWidth(int height) {
		// Divides the height by the fixed ratio 0.968 and truncates, e.g. a height of 484 gives
		// 484 / 0.968 = 500.
		return (int) Math.abs((new Double(height).doubleValue() / 0.968));
	}

	public static int getWidth(String height_property) throws Exception {
		// Reads an integer height from the application properties by key and applies the same
		// ratio; a missing or non-numeric property throws.
		return getWidth(Integer.parseInt((Utils.getProperty(height_property)).toString()));
	}

	/* ================= Error messages methods ====================== */

	public static String getErrorMessage(Exception exceptionResult) {

		// The user-facing text comes from the ErrorMap resource through ExceptionHandler, so the
		// shown message depends on that mapping, not on the exception's own message.
		if (exceptionResult == null) {
			return null;
		}

		ExceptionHandler errorHandler = ExceptionHandler.getInstance("esac.archive.pla.cl.ui.resource.ErrorMap");
		return errorHandler.getMessageUser(exceptionResult);
	}

	/* =================== Generic utils ============================= */
	public static String formatSimpleDate(Date date) {
		// A null date gives "N/A" so table cells show a placeholder rather than an empty string.
		if (date == null) {
			return "N/A";
		}
		return Constants.SIMPLE_DATE_FORMAT.format(date);

	}

	public static String formatDate(Date date) {
		if (date == null) {
			return "N/A";
		}
		return Constants.DATE_FORMAT.format(date);
	}

	public static Date parseDate(String date) {
		// Formats are tried in the order of Constants.DATE_FORMATS and the first one that parses
		// wins; DateFormat.parse may stop before the end of the string, so a short format listed
		// first can accept a longer input.
		for (SimpleDateFormat dateFormat : Constants.DATE_FORMATS) {
			try {
				return dateFormat.parse(date);

			} catch (ParseException e) {
				// The format does not correspond
			}
		}
		// Reached only when no format matched, so callers get null rather than an exception for
		// unparseable text.
		return null;
	}

	/**
	 * An empty string is return if the input String is null.
	 */
	public static String formatString(Object text) {
		// Utils.isEmpty decides what counts as blank, so the text is returned via toString only
		// when that check fails.
		return Utils.isEmpty(text) ? "" : text.toString();
	}

	/**
	 * An empty string is return if the input String is null, otherwise the
	 * text is formatted with the given pattern.
	 */
	public static String formatString(Object text, String format) {
		if (Utils.isEmpty(text)) {
			return "";
		}
		// The text is the single argument {0} of the pattern, e.g. pattern "({0})" with "abc"
		// gives "(abc)".
		return MessageFormat.format(format, text.toString());
	}

	public static String getArchiveName() {
		try {
			// A missing property, or any error reading it, gives an empty name rather than an
			// exception.
			return (String) Utils.getProperty("archive.name");
		} catch (Exception e) {
			return "";
		}
	}

	public static String formatFloat(Number number) {
		if (number == null) {
			return "";
		}
		return Constants.FLOAT_FORMAT.format(number);
	}

	public static String formatInteger(Number number) {
		if (number == null) {
			return "";
		}
		return Constants.INT_FORMAT.format(number);
	}

	public static String getDiffTimeInHours(Date begin, Date end) {
		if ((begin == null) || (end == null)) {
			return "";
		}
		// The difference is in milliseconds and is negative when end is before begin.
		long diff = end.getTime() - begin.getTime();

		// Dividing by 3,600,000 ms gives hours, e.g. 90 minutes (5,400,000 ms) gives 1.5 before
		// formatting.
		Double diffInHours = Double.valueOf(diff / (1000.0 * 60 * 60));

		return Constants.SHORT_FLOAT_FORMAT.format(diffInHours);

	}

	public static String getKeyCacheForRetrievingPostcards(RetrievalBean retrievalBean) {

		// Only the first element of the set, in its iteration order, is used, so the bean must
		// hold at least one element or the array access throws.
		Object[] retrievalElements = retrievalBean.getRetrievalElementSet().toArray();
		RetrievalElement element = (RetrievalElement) retrievalElements[0];

		Hashtable<String, Long> hashtable = element.getHashtable();
		String key = null;

		// The map oid is checked before the source oid, so an element holding both gets a MAP key;
		// the prefix is the product type name followed by the oid value.
		if (hashtable.containsKey(PLAModel.getInstance().MAP.MAP_OID.getCompleteName())) {
			key = PLAModel.getInstance().MAP.MAP_OID.getCompleteName();
			return PlaRetrievalConstants.PlaProductType.MAP.toString() + hashtable.get(key);
		} else if (hashtable.containsKey(PLAModel.getInstance().SOURCE.SOURCE_OID.getCompleteName())) {
			key = PLAModel.getInstance().SOURCE.SOURCE_OID.getCompleteName();
			return PlaRetrievalConstants.PlaProductType.SOURCE.toString() + hashtable.get(key).toString();
		}

		// Null when the element holds neither oid, so callers cannot form a cache key.
		return null;
	}

	public static String getKeyCache(String keyCache, String idProduct) {
		// Plain concatenation with no separator, so the prefix must keep keys for different
		// products distinct.
		return keyCache + idProduct;
	}

	public static String getKeyCacheForRetrievingPostcards(ResultBeanItem item) {
		try {
			// Maps and cosmology items use their own oid getters; every other item needs a source
			// oid found by attribute name in its attribute map.
			if (item instanceof MapTO) {
				return "mapPostcards_" + ((MapTO) item).getMapOid();
			} else if (item instanceof CosmologyTO) {
				return "cosmoPostcards_" + ((CosmologyTO) item).getCosmologyOid();
			} else {

				Object sourceOid = getAttribute(item, PLAModel.getInstance().SOURCE.SOURCE_OID.getAttributeName());

				if (sourceOid == null) {
					throw new IllegalStateException("[getKeyCacheForRetrievingPostcards]SourceOid not found.");
				}

				return "sourcePostcards_" + sourceOid;
			}
		} catch (Exception e) {
			logger.error("Error getting the cache key for getting postcards " + e.getMessage());
			return null;
		}

	}

	public static void assignTaskToThreadPool(SwingWorker workerTask, Frame parentFrame, String errorTitle) {
		try {
			// When the pool has no free thread, the task is not queued; the user sees an error
			// dialog and the method returns normally.
			ThreadPool.getInstance().assign(workerTask);

		} catch (UnavailableThreadsException e) {
			PlaViewUtils.showError(new UIArchiveException(e, "no.available.threads"), errorTitle, parentFrame);
		}

	}

	/**
	 * Create an array of Strings from 'begin' to 'end' with increment of 1 unit. 
	 * At the beginning we add the value "All" if addAnyValue
	 * 
	 * @param begin
	 * @param end
	 * @param addAnyValue
	 * @return
	 */
	public static String[] createNumbersArray(int begin, int end, boolean addAnyValue) {
		// The array size counts both ends plus one slot for "All" when requested, e.g. begin 1,
		// end 3, addAnyValue true gives 4 slots: "All", "1", "2", "3".
		String[] theArray = new String[end - begin + (addAnyValue ? 2 : 1)];
		int index = 0;
		if (addAnyValue) {
			theArray[index++] = "All";
		}

		// index carries on from the "All" slot, so the numbers follow it without overwriting it.
		for (int i = begin; i <= end; i++) {
			theArray[index++] = Integer.valueOf(i).toString();
		}

		return theArray;
	}

	public static String getPathImage(String imageFileName) {
		// Same resource folder as readImageIcon, so paths built here resolve against the same
		// images.
		return "/esac/archive/pla/cl/ui/resource/image/" + imageFileName;
	}

	public static String getPathMethod(String method, Class<?> inputClass) {
		// Builds a tag such as "[com.example.Foo.run]" for log messages.
		return MessageFormat.format("[{0}.{1}]", inputClass.getName(), method);
	}

	public static String getRetrievalBeanToString(RetrievalBean retrievalBean) {
		StringBuffer text = new StringBuffer();

		// Writes every key and value of every element, each on a new indented line, so the text
		// begins with a line break.
		for (Iterator<RetrievalElement> it = retrievalBean.getRetrievalElementSet().iterator(); it.hasNext();) {
			RetrievalElement element = it.next();
			Hashtable<String, Long> table = element.getHashtable();

			for (Iterator<String> it2 = table.keySet().iterator(); it2.hasNext();) {
				String key = it2.next();

				text.append("\n  " + key + " = " + table.get(key));

			}

		}

		return text.toString();
	}

	/* =================== File utils ============================= */
	public static String getFileName(URL url) {
		// The last "/"-separated token is kept; a URL whose file part has no token gives null.
		String file = url.getFile();
		StringTokenizer st = new StringTokenizer(file, "/");
		String fileName = null;
		while (st.hasMoreTokens()) {
			fileName = st.nextToken();
		}
		return fileName;
	}

	public static String getExtendedFileName(URL url) {
		String file = url.getFile();
		// Paths without "/ecc/" fall back to the plain file name; otherwise the parent folder is
		// joined to the name, e.g. ".../ecc/030/a.fits" gives "030_a.fits".
		if (file.indexOf("/ecc/") < 0) {
			return getFileName(url);
		}
		String st[] = file.split("/");
		return st[st.length - 2] + "_" + st[st.length - 1];
	}

	/* ================ SKY-COORDS methods ============================= */

	protected static AngleUnit getSkyCoordsAngleUnit(Angle.Unit angleUnit) {
		// Maps each query-bean unit to the sky-coords unit with the same name; any unit not listed
		// throws instead of picking a default.
		if (angleUnit.equals(Angle.Unit.RADIANS)) {
			return AngleUnit.RADIANS;
		} else if (angleUnit.equals(Angle.Unit.DEGREES)) {
			return AngleUnit.DEGREES;
		} else if (angleUnit.equals(Angle.Unit.ARCMINUTES)) {
			return AngleUnit.ARCMINUTES;
		} else if (angleUnit.equals(Angle.Unit.ARCSECONDS)) {
			return AngleUnit.ARCSECONDS;
		} else if (angleUnit.equals(Angle.Unit.HOURS)) {
			return AngleUnit.HOURS;
		} else if (angleUnit.equals(Angle.Unit.MINUTES)) {
			return AngleUnit.MINUTES;
		} else if (angleUnit.equals(Angle.Unit.SECONDS)) {
			return AngleUnit.SECONDS;
		}

		throw new IllegalArgumentException("Angle unit not valid: " + angleUnit.name());

	}

	protected static Angle.Unit getCoordsAngleUnit(AngleUnit angleUnit) {
		// Inverse of getSkyCoordsAngleUnit for the same seven units, used to read results back
		// into query-bean Angles.
		if (angleUnit.equals(AngleUnit.RADIANS)) {
			return Angle.Unit.RADIANS;
		} else if (angleUnit.equals(AngleUnit.DEGREES)) {
			return Angle.Unit.DEGREES;
		} else if (angleUnit.equals(AngleUnit.ARCMINUTES)) {
			return Angle.Unit.ARCMINUTES;
		} else if (angleUnit.equals(AngleUnit.ARCSECONDS)) {
			return Angle.Unit.ARCSECONDS;
		} else if (angleUnit.equals(AngleUnit.HOURS)) {
			return Angle.Unit.HOURS;
		} else if (angleUnit.equals(AngleUnit.MINUTES)) {
			return Angle.Unit.MINUTES;
		} else if (angleUnit.equals(AngleUnit.SECONDS)) {
			return Angle.Unit.SECONDS;
		}

		throw new IllegalArgumentException("Angle unit not valid: " + angleUnit.getName());
	}

	/* Sky-coords epoch codes: 0 is B1950, 1 is J2000 */
	protected static int getSkyCoordsEpoch(EquatorialCoordinates.Epoch queryBeanEpoch) {
		// Any epoch other than the two named ones throws, so only values that have a numeric code
		// reach the sky-coords library.
		if (queryBeanEpoch.equals(EquatorialCoordinates.Epoch.B1950)) {
			return 0;
		} else if (queryBeanEpoch.equals(EquatorialCoordinates.Epoch.J2000)) {
			return 1;
		} else {
			throw new IllegalArgumentException("Epoch is not valid: " + queryBeanEpoch);
		}

	}

	protected static EquatorialCoordinates.Epoch getCoordsEpoch(int skyCoordsEpoch) {
		// Inverse of getSkyCoordsEpoch: any code other than 0 or 1 throws.
		switch (skyCoordsEpoch) {

		case 0:
			return EquatorialCoordinates.Epoch.B1950;

		case 1:
			return EquatorialCoordinates.Epoch.J2000;

		default:
			throw new IllegalArgumentException("Epoch is not valid: " + skyCoordsEpoch);

		}

	}

	public static GalacticCoordinates equatorialToGalactic(EquatorialCoordinates eqCoords) {
		// Unlike the other two converters, this one accepts null and returns null.
		if (eqCoords == null) {
			return null;
		}

		// convert gives a multiplying factor, so RA is expressed in hours and Dec in degrees
		// before the sky-coords object is built, e.g. 180 degrees times the degree-to-hour factor
		// gives 12 hours.
		double raInHours = (eqCoords.getRa().getValue() * getSkyCoordsAngleUnit(eqCoords.getRa().getUnit()).convert(AngleUnit.HOURS));
		double decInDegrees = (eqCoords.getDec().getValue() * getSkyCoordsAngleUnit(eqCoords.getDec().getUnit()).convert(AngleUnit.DEGREES));

		esac.archive.absi.modules.common.skycoords.EquatorialCoordinates eqSkyCoords = new esac.archive.absi.modules.common.skycoords.EquatorialCoordinates(raInHours, decInDegrees, getSkyCoordsEpoch(eqCoords.getEpoch()));

		esac.archive.absi.modules.common.skycoords.GalacticCoordinates galSkyCoords = eqSkyCoords.toGalactic();

		// The galactic result is read back in degrees and wrapped in query-bean Angles tagged as
		// DEGREES.
		Angle longitude = new Angle(galSkyCoords.getLongitude(AngleUnit.DEGREES), Angle.Unit.DEGREES);
		Angle latitude = new Angle(galSkyCoords.getLatitude(AngleUnit.DEGREES), Angle.Unit.DEGREES);

		return new GalacticCoordinates(longitude, latitude);

	}

	public static GalacticCoordinates eclipticToGalactic(EclipticCoordinates eclipCoords) {

		// Both angles are normalised to degrees before the ecliptic object is built, whatever
		// units the input used.
		double longitudeInDegrees = (eclipCoords.getLongitude().getValue() * getSkyCoordsAngleUnit(eclipCoords.getLongitude().getUnit()).convert(AngleUnit.DEGREES));
		double latitudeInDegrees = (eclipCoords.getLatitude().getValue() * getSkyCoordsAngleUnit(eclipCoords.getLatitude().getUnit()).convert(AngleUnit.DEGREES));

		esac.archive.absi.modules.common.skycoords.EclipticCoordinates eclipSkyCoords = new esac.archive.absi.modules.common.skycoords.EclipticCoordinates(longitudeInDegrees, latitudeInDegrees);

		// There is no direct ecliptic-to-galactic step here; the conversion goes through
		// equatorial coordinates.
		esac.archive.absi.modules.common.skycoords.GalacticCoordinates galSkyCoords = eclipSkyCoords.toEquatorial().toGalactic();

		Angle longitude = new Angle(galSkyCoords.getLongitude(AngleUnit.DEGREES), Angle.Unit.DEGREES);
		Angle latitude = new Angle(galSkyCoords.getLatitude(AngleUnit.DEGREES), Angle.Unit.DEGREES);

		return new GalacticCoordinates(longitude, latitude);

	}

	public static EquatorialCoordinates galacticToEquatorial(GalacticCoordinates galCoords) {

		double lInDeg = galCoords.getL().getValue() * getSkyCoordsAngleUnit(galCoords.getL().getUnit()).convert(AngleUnit.DEGREES);
		double bInDeg = galCoords.getB().getValue() * getSkyCoordsAngleUnit(galCoords.getB().getUnit()).convert(AngleUnit.DEGREES);

		esac.archive.absi.modules.common.skycoords.GalacticCoordinates galSkyCoords = new esac.archive.absi.modules.common.skycoords.GalacticCoordinates(lInDeg, bInDeg);

		esac.archive.absi.modules.common.skycoords.EquatorialCoordinates eqSkyCoords = galSkyCoords.toEquatorial();

		// The result keeps the units and epoch that the sky-coords object reports, mapped back
		// through the two inverse helpers, instead of forcing degrees.
		Angle ra = new Angle(eqSkyCoords.getRa(), getCoordsAngleUnit(eqSkyCoords.getLongitudeUnit()));
		Angle dec = new Angle(eqSkyCoords.getDec(), getCoordsAngleUnit(eqSkyCoords.getLatitudeUnit()));

		return new EquatorialCoordinates(ra, dec, getCoordsEpoch(eqSkyCoords.getEpoch()));
	} 

	/*==================== General Static Algorithms   =================*/

	/*
	 * To take the longitude center we take wrapping into account
	 */
	public static double computeCenter(double valMin, double valMax, int max) {
		// Without wrap, the center is the plain midpoint; when valMax is below valMin the interval
		// crosses max, e.g. valMin 330, valMax 10, max 360 gives (360 - 10 + 330) / 2 + 10 = 350.
		if (valMax >= valMin) {
			return (valMax + valMin) / 2.0;
		} 
			return ((max - valMax + valMin) / 2.0) + valMax;

	}

	public static void saveResults(QueryBean query, UserTO user, IBlockingQueue<ResultBean> queue, AbstractConsumerManager<ResultBean> consumerManager, boolean waitToFinish) throws UIArchiveException, InterruptedException {
		
		// Pages of 100 rows are requested; the first query below is run only to learn the total
		// count and the page size the server applies.
		PaginationQB pagination = new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, 100);
		query.setPaginationQB(pagination);

		// ----------- Retrieve data------------
		logger.info("(Getting first the number of results to know the number of pages)" + Thread.currentThread());
		ResultBean resultBean = ActionHandler.doExecuteQuery(query, false, null, user);
		// The page count rounds up, e.g. 250 items with page size 100 gives 2 full pages plus 50
		// left over, so 3 pages.
		int remainingItems = (resultBean.getPaginationRB().getCountItems().intValue() % resultBean.getPaginationRB().getPageSize().intValue());
		int numPages = resultBean.getPaginationRB().getCountItems().intValue() / resultBean.getPaginationRB().getPageSize().intValue();

		if (remainingItems > 0) {
			numPages++;
		}

		
		// Five producers fetch the pages into the shared queue while the caller's consumer manager
		// drains it; producers start first so the queue is filled as consumers start.
		AbstractProducerManager<ResultBean> prodManager = new PlaResultBeanManager(queue, 5, query, numPages, resultBean.getPaginationRB().getPageSize(), user);

		prodManager.runProducers();
		consumerManager.runConsumers();

		if (waitToFinish) {
			try {
				// If the waiting thread is interrupted, the producers are cancelled before the
				// interruption is passed on, so no page fetches are left running.
				consumerManager.join();
			} catch (InterruptedException e) {
				prodManager.cancelProducers();
				throw e;
			}
		}
	}
	
	/**
	 * Returns {@code true} if the entity {@code entity} is included in the query
	 * 
	 * @param query
	 * @param entity
	 * @return
	 */
	public static Boolean entityIsInQuery(QueryBean query, IEntity entity) {
		
		// Only EntityItem selections are checked, and the match is by entity name, not by object
		// identity.
		for (Iterator iterator = query.getSelectionItems().iterator(); iterator.hasNext();) {
			Object item = (SelectionItem) iterator.next();
			
			if (item instanceof EntityItem) {
				
				if (entity.getEntityName().equals(((EntityItem) item).getEntityName())) {
					return true;
				}
				
			}
		}
		
		return false;
	}
	
	public static void saveSelectedResults(AbstractConsumerManager<ResultBean> consumerManager, boolean waitToFinish) throws FileNotFoundException, InterruptedException {

		// Unlike saveResults no producers are started here, so the consumers work only on what the
		// caller has already put in their queue.
		consumerManager.runConsumers();

		if (waitToFinish) {
			consumerManager.join();
		}

	}
	
	public static Set<ScalarItem> getScalarItemsToExport(ResultBean resultBean) {
		Set<ScalarItem> scalarItems = new LinkedHashSet<ScalarItem>();
		
		// The first item decides the columns for the whole result, so the result must hold at
		// least one item.
		ResultBeanItem firstRbItem = (ResultBeanItem) resultBean.getResultBeanItems().get(0);
		
		if (firstRbItem instanceof EventTO) {
			// Events, operational files and timelines export the fixed column lists of their
			// search models; a copy is returned so callers can change it without touching those
			// lists.
			return new LinkedHashSet<ScalarItem>(PoshEventSearchModel.SCALAR_ITEMS_TO_SHOW);
		} 
		
		if (firstRbItem instanceof OperationalFileTO) {
			return new LinkedHashSet<ScalarItem>(OpFilesSearchModel.SCALAR_ITEMS_TO_SHOW);
		}
		
		if (firstRbItem instanceof TimelineTO) {
			return new LinkedHashSet<ScalarItem>(TimelinesSearchModel.SCALAR_ITEMS_TO_SHOW);
		}
		
		
		// Other types export the keys of the first item's attribute map in that map's order; plain
		// Attributes are wrapped, other key types are skipped, and the LinkedHashSet drops
		// duplicates.
		for (Object key : firstRbItem.getAttributes().keySet()) {
			if (key instanceof ScalarItem) {
				scalarItems.add((ScalarItem) key);
			} else if (key instanceof Attribute) {
				scalarItems.add( AttributeItem.wrapAttribute((Attribute) key));
			}
		}
		
		return scalarItems;
		
	}

	public static String getFormattedValue(ScalarItem scalarItem, Object value) {
		
		if (value == null) {
			return "";
		}
		
		// An AttributeItem is cast to Attribute here, so it is formatted by the attribute rules
		// below.
		if (scalarItem instanceof AttributeItem) {
			return getFormattedValue((Attribute) scalarItem, value);
		} else if (scalarItem instanceof FunctionItem) {
			IFunction field = ((FunctionItem)scalarItem).getFunction();
			// The galactic distance function is shown with at most three decimals, e.g. 1.23456
			// gives "1.235"; other functions and scalar items use trimmed text.
			if (field.equals(PLAModel.getInstance().SOURCE.DISTANCE_GALACTICS)){
		    	DecimalFormat fieldFormatter = new DecimalFormat("#.###");
		    	return fieldFormatter.format(value);
		    } else {
		    	return value.toString().trim();	
		    }
		} else {
			return value.toString().trim();
		}
	
	
	}

	public static String getFormattedValue(Attribute attr, Object value) {
		
		if (value == null) {
			return "";
		}
		
		// Position attributes are limited to three decimals by the "#.###" pattern, e.g. 83.63308
		// gives "83.633".
		if (attr.equals(PLAModel.getInstance().SOURCE.RA)
				  || attr.equals(PLAModel.getInstance().SOURCE.DEC)
				  || attr.equals(PLAModel.getInstance().SOURCE.GLON)
				  || attr.equals(PLAModel.getInstance().SOURCE.GLAT)){
		    	DecimalFormat fieldFormatter = new DecimalFormat("#.###");
		    	return fieldFormatter.format(value);
		    } else {
		    	// File size must hold a Long in bytes; it is shown in MB with two decimals, e.g.
		    	// 5,242,880 gives "5 MB".
		    	if (attr.equals(PLAModel.getInstance().FILE.SIZE)) {
		    		double size = ((Long) value).doubleValue();
		    		size = size/(1024*1024);
		    		DecimalFormat formatter = new DecimalFormat("###.##");
		    		return formatter.format(size) + " MB";
		    	}
		    	return value.toString().trim();		    	
		    }
	}

	public static String getUrlAssociated(String file) {
		String destUrl;
		// Every backslash becomes a forward slash, one at a time, before any encoding.
		while (file.indexOf("\\") != -1) {
			file = file.substring(0, file.indexOf("\\"))
					+ "/" + file.substring(file.indexOf("\\") + 1, file.length());
		}

		// One leading slash is dropped because the prefix added below already ends in "/".
		if (file.startsWith("/")) {
			file = file.substring(1, file.length());
		}

		try {
			destUrl = URLEncoder.encode(file, "UTF-8");
			destUrl = destUrl.replace("+", "%20");
			destUrl = "file://localhost/" + destUrl;
			return destUrl;

		} catch (UnsupportedEncodingException e) {
			throw new RuntimeArchiveNestedException("Encoding specified is not supported", e);
		}
	}

	public static void openDataDownloaderGUI(URL urlData, UserTO user, File defaultSelectedFile, View parentView) {

		// User decides where to download the data

		File selectedFile = getFileChosen(defaultSelectedFile, parentView);
		
		// Cancelling the chooser or refusing to overwrite ends the method without starting any
		// download.
		if (selectedFile == null) {
			return;
		}

		// The user may be replaced by the anonymous user for public FTP paths, so credentials come
		// from getUserToDownloadData, not directly from the caller.
		UserTO downloadUser = getUserToDownloadData(user, urlData);
		RetrievalDialog retrievalDialog = new RetrievalDialog(urlData.toExternalForm(), selectedFile.getAbsolutePath(), downloadUser.getUserName(), downloadUser.getPassword());
		// Downloading process is automatically launched
		retrievalDialog.setVisible(true);

	}

	/**
	 * Same steps as openDataDownloaderGUI, but returns the download as a docking View instead of a
	 * dialog, or null when no file was chosen.
	 */
	public static View createDataDownloaderGUI(URL urlData, UserTO user, File defaultSelectedFile, UIPla mainObject, View parentView, List<MessageSenderMenu> sendMenuItems, Boolean doHideSendButton ) {

		// User decides where to download the data

		File selectedFile = getFileChosen(defaultSelectedFile, parentView);

		// If user has not decided anything, then quit
		if (selectedFile == null) {
			return null;
		}

		UserTO downloadUser =  getUserToDownloadData(user, urlData);
		
		// Downloading process is automatically launched		 
		PlaRetrievalDataComponent comp = new PlaRetrievalDataComponent(urlData.toExternalForm(), selectedFile.getAbsolutePath(), downloadUser.getUserName(), downloadUser.getPassword(), mainObject, parentView);
		// Send-menu entries are added only when some are given; hiding the send button is applied
		// in every case.
		if (sendMenuItems != null && !sendMenuItems.isEmpty()) {
			comp.addMenuItemsToSendButton(sendMenuItems);
		}
		
		comp.doHideSendButton(doHideSendButton);
		return comp;

	}

	
	public static File getFileChosen(File selectedFile, Component associatedFrame) {
		JFileChooser fileChooser = new JFileChooser();
				fileChooser.setVisible(true);
				fileChooser.setSelectedFile(selectedFile);

				
		// Shows a modal save dialog; only APPROVE_OPTION goes on, while cancel or error gives
		// null.
		int ret = fileChooser.showSaveDialog(associatedFrame);
		
		if (ret == JFileChooser.APPROVE_OPTION) {
			File file = new File(fileChooser.getSelectedFile().getAbsolutePath());

			// An existing file needs an explicit YES; closing the confirm dialog or answering NO
			// gives null.
			if (file.exists()) {
				int option = JOptionPane.showConfirmDialog(associatedFrame, "The file already exists. Do you want to overwrite it?",
						"File already exists", JOptionPane.YES_NO_OPTION);
				if (option != JOptionPane.YES_OPTION) {
					return null;
				}
			}
			return file;
		}

		return null;
	}

	public static boolean isNumeric(Attribute attr) {
		// Only the five listed literal types count as numeric; any other literal type gives false.
		if ((attr.getLiteralType() != LiteralType.BIGDECIMAL)
				&& (attr.getLiteralType() != LiteralType.DOUBLE)
				&& (attr.getLiteralType() != LiteralType.FLOAT)
				&& (attr.getLiteralType() != LiteralType.INTEGER)
				&& (attr.getLiteralType() != LiteralType.LONG))
			return false;
		return true;
	}

	public static Double getDouble(String textField) {
		// Leading comparison signs are stripped one character at a time by recursion, e.g. ">=5"
		// becomes "=5", then "5", then 5.0; text that is not a number after stripping throws
		// NumberFormatException.
		if (!textField.startsWith("=") && !textField.startsWith(">=") && !textField.startsWith(">")
				&& !textField.startsWith("<=") && !textField.startsWith("<")) {
			return Double.valueOf(textField);
		} else {
			return getDouble(textField.substring(1));
		}
	}

	public static UserTO getAnonymousUser() {
		// Created once with origin "UI"; all callers then share and may alter the same object.
		if (anonymousUser == null) {
			anonymousUser = new UserTO("anonymous", "anonymous");
			anonymousUser.setOrigin("UI");
		}

		return anonymousUser;
	}

	public static Boolean isAnonymousUser(UserTO user) {
		// Recognised by user name only, so any user called "anonymous" counts; null gives false.
		return (user != null && user.getUserName().equals("anonymous"));
	}

	public static List<Attribute> getResultSetAttrs(Collection<?> items) {
		List<Attribute> attrs = new LinkedList<Attribute>();
		for (Iterator<?> it = items.iterator(); it.hasNext();) {
			Object item = it.next();

			if (item instanceof Attribute) {
				// Oid attributes, found by name suffix, are left out; non-Attribute items are
				// skipped.
				if (!isOidAttribute((Attribute) item)) {
					attrs.add((Attribute) item);
				}
			}
		}

		return attrs;
	}

	public static void registerUITask(UITask task, Object container) {
			// The task is registered before its init step runs; unregisterUITask undoes this in
			// reverse order, finishing before removing.
			UITaskHandler.getInstance().addTask(task, container);
			UITaskHandler.getInstance().doInitTasks(task);
	}

	public static void unregisterUITask(UITask task, Object container) {
			UITaskHandler.getInstance().doFinishTasks(task);
			UITaskHandler.getInstance().removeTask(task, container);
	}

	public static List<AbstractView> findResultViewList(DockingWindow dockingWindow, List<AbstractView> resultList) {
		// A null list starts a new one; the same list is passed down the recursion so every match
		// lands in one list.
		if (resultList == null) {
			resultList = new ArrayList<AbstractView>();
		}
		
		if (dockingWindow != null) {
			for (int j = 0; j < dockingWindow.getChildWindowCount(); j++) {
				// Windows with children are searched recursively and are not tested themselves;
				// only leaf windows are tested and added.
				if (dockingWindow.getChildWindow(j).getChildWindowCount() > 0) {
					findResultViewList(dockingWindow.getChildWindow(j), resultList);
				} else {

					if (isResultViewType(dockingWindow.getChildWindow(j))) {
						resultList.add((AbstractView) dockingWindow.getChildWindow(j));
					}
				}
			}
		}

		return resultList;
	}

	public static Boolean isResultViewType(Component component) {
		// True for the three result-view classes or any of their subclasses.
		return component instanceof ResultsView
				|| component instanceof AbstractContainerResultsView
				|| component instanceof ContainerResultsTimeLinesView;
	}

	public static FunctionItem getFunctionFromItems(List<?> selectionItems, IFunction inputFunction) {
		FunctionItem functionItem = null;

		// Returns the first FunctionItem whose function equals inputFunction; other item types are
		// skipped.
		for (Object item : selectionItems) {

			if (item instanceof FunctionItem) {
				functionItem = (FunctionItem) item;
				
				if (functionItem.getFunction().equals(inputFunction)) {
					return functionItem;
				}
			}

		}

		return null;

	}

	public static Object[] getAngularDistanceCoord(FunctionItem functionItem) {
		
		// A null function gives an empty array rather than null, so callers can check length.
		if (functionItem == null) {
			return new Object[0];
		}
		
		// First we get the gal. longitude and latitude
		Double glon = (Double) ((LiteralItem) functionItem.getOperands().get(0)).getValue();
		Double glat = (Double) ((LiteralItem) functionItem.getOperands().get(1)).getValue();

		// Now we return the values formated
		return new Object[] { PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.GLON, glon), PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.GLAT, glat) };

	}

	public static String getPostcardAssociatedToThumbnail(List<String> postcards, PostcardTO thumbnail) {
		
		// The first postcard whose name ends with the thumbnail's postcard id wins; null when none
		// matches.
		for (String postcard : postcards) {
			if (postcard.endsWith(thumbnail.getPostcardId())) {
				return postcard;
			}
		}

		return null;
	}

	public static Long getRbItemId(ResultBeanItem item) {

		// The first key whose text ends with "source_oid", ignoring case, decides; its value must
		// be a Long or the cast throws.
		for (Object key : item.getAttributes().keySet()) {
			if (key.toString().toLowerCase().endsWith("source_oid")) {
				return  (Long) item.getAttributes().get(key);
			}			
		}

		return null;

	}

	public static Object getAttribute(ResultBeanItem item, String attributeName) {

		// Matches on the bare attribute name, so equal names from different entities are not told
		// apart and the first key found in map order wins.
		for (Object key : item.getAttributes().keySet()) {
			if (key instanceof esac.archive.absi.interfaces.common.entitymodel.Attribute) {
				if (((esac.archive.absi.interfaces.common.entitymodel.Attribute)key).getAttributeName().equals(attributeName)) {
					return item.getAttributes().get(key);
				}
			}			
		}

		return null;
	}

	public static ComboDataItemModel createSimpleComboDataItemModel(Attribute attribute, Condition constraint) {
		// The key is the attribute's complete name plus the constraint text when there is one, so
		// the same attribute with different constraints gets different keys; values are ordered by
		// that attribute.
		return new ComboDataItemModel(attribute.getCompleteName() + (constraint == null? "" : constraint.toString()), 
				AttributeItem.wrapAttribute(attribute), constraint,
				new OrderBy(AttributeItem.wrapAttribute(attribute)), null, null);
	}
	
    public static String filterDesc(String desc) {
    	// Decodes HTML entities in descriptions so event texts show readable characters.
    	return HtmlManipulator.decode(desc);
    }

	public static void filterDescInEventTO(ResultBean result) {
	
		// Descriptions are replaced in place on each EventTO; other item types are left as they
		// are.
		for (Iterator<IResultBeanItem> iterator = result.getResultBeanItems().iterator(); iterator
				.hasNext();) {
			Object item = iterator.next();
			if (item instanceof EventTO) {
				((EventTO) item).setEventDescription(PlaUtils
						.filterDesc(((EventTO) item).getEventDescription()));
			}
		}
	}

	
	public static String getODAssociated(ResultBeanItem event) {
		Object odResults = event.getAttribute(ExtendedQueryBean.ExtraDataType.ODS);

		// Missing or wrongly typed OD data is logged and gives null, which callers must tell apart
		// from the empty-string case.
		if (odResults == null ||  !(odResults instanceof ResultBean)) {
			logger.error("[PlaUtils.getODAssociated]No Ods info associated to the ResultBeanItem ");
			return null;
		}

		// A LinkedHashSet keeps result order and drops repeated OD numbers.
		LinkedHashSet<Long> ods = new LinkedHashSet<Long>();

		for (Iterator<IResultBeanItem> iterator = ((ResultBean) odResults).getResultBeanItems().iterator(); iterator.hasNext();) {
			Object od = iterator.next();
			if (od instanceof ODTO) {
				ods.add(((ODTO) od).getOdNumber());
			} else {
				logger.error("[JTablePoshEventResults.getODAssociated] Unexpected object.");
			}
		}

		// No ODs gives "", one gives that number, more give first and last in result order, e.g.
		// 101, 102, 105 gives "101 --> 105".
		return (ods.size() == 0 ? "" : (ods.size() == 1 ? ods.toArray()[0] : MessageFormat.format("{0} --> {1}", ods.toArray()[0], ods.toArray()[ods.size() - 1])).toString());

	}
	
	public static  Object findAttrInRbItem(ResultBeanItem rbItem, Attribute attr) {
		Attribute castedKey;
		for (Object key : rbItem.getAttributes().keySet()) {
			// Every key is cast to Attribute, so a map with other key types throws here.
			castedKey = (Attribute) key;
			// Compared by complete name, which includes the entity, unlike getAttribute which uses
			// the bare name.
			if (castedKey.getCompleteName().equals(attr.getCompleteName())) {
				return rbItem.getAttributes().get(key);
			}
		}
		
		return null;
	}
	

	public static Object[] addAllValueToArray(Object[] original) {
		Object tmpArray[] = new Object[original.length + 1];

		// Items move one slot to the right so "All" can go at index 0.
		System.arraycopy(original, 0, tmpArray, 1, original.length);
		tmpArray[0] = "All";

		return tmpArray;
	}
	
	public static Object[] addAllValueToArrayBottom(Object[] original) {
		Object tmpArray[] = new Object[original.length + 1];

		// Items keep their places and "All" is added after the last one.
		System.arraycopy(original, 0, tmpArray, 0, original.length);
		tmpArray[original.length] = "All";

		return tmpArray;
	}
	
	
	public static  Constants.Maps getMapType(ResultBeanItem item) {
		// Anything but a MapTO is rejected; the map type is then looked up from its type field.
		if (!(item instanceof MapTO)) {
			throw new IllegalStateException("Expected MapTO, received " +  item.getClass().getName());
		}
		return Constants.Maps.getMapByType(((MapTO) item).getType());
	}
	
	
	public static void updateJListModelAndRenderer(JList list, ComboDataModel model, Boolean addAll, ListCellRenderer renderer, ValueModel valueModel ) {
		ArrayListModel theModel = new ArrayListModel();
		
		// "All" goes first so the renderer wrapper and getAllJListValues can spot it as a special
		// entry.
		if (addAll) {
			theModel.add("All");
		}
		
		for (Object value : model.getValues().toArray()) {
			// ScalarTO values are unwrapped to their inner value, and ones holding null are
			// skipped; other values are added as they are.
			if (value instanceof ScalarTO) {
				ScalarTO scalar = (ScalarTO) value;
				
				if (scalar.getValue() != null) {
					theModel.add(scalar.getValue());
				}
				
				
			} else {
				theModel.add(value);
			}
			
		}
		
		// With a ValueModel the list is bound through a SelectionInList so choosing an entry
		// updates that model; without one the model is just set on the list.
		if (valueModel != null) {
			Bindings.bind(list,  new SelectionInList((javax.swing.ListModel) theModel, valueModel));
		} else {
			list.setModel(theModel);
			
		}
		
		// The renderer is set on both paths, after the model.
		list.setCellRenderer(renderer);
		
	}
	
	public static ComboRendererWrapper createComboRendererWrapper(ComboDataItemModel.IComboRenderer renderer) {
		return new ComboRendererWrapper(renderer);
	}
	
	/**
	 * Adapts a ComboDataItemModel renderer to a JList: the default renderer handles colors and
	 * selection, then the label text is replaced by the adapted renderer.
	 */
	static class ComboRendererWrapper extends DefaultListCellRenderer {
		private static final long serialVersionUID = 4367653535492478616L;
		
		private ComboDataItemModel.IComboRenderer renderer;
		
		public ComboRendererWrapper(ComboDataItemModel.IComboRenderer renderer) {
			this.renderer = renderer;
		}
		
		/**
		 * The "All" entry keeps its default text, since the adapted renderer is only given real
		 * values.
		 */
		@Override
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean  cellHasFocus) {
			 JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			 if (value.equals("All")) {
					return label;
			 }
			 
			 label.setText(renderer.getRenderedValue(value));
	         return label;
	    }
		
	}
	
	
	/**
	 * Builds and returns a new model with "All" first when asked, but does not set it on the given
	 * list.
	 */
	public static DefaultListModel updateJListModel(JList list, List<?> newValues, Boolean addAll) {
		
		DefaultListModel listModel = new DefaultListModel();
		if (addAll) {
			listModel.addElement("All");
		}
		for (Object value : newValues) {
			listModel.addElement(value);
		}

		return listModel;
	}

	public static List<Object> getAllJListValues(JList list, Boolean removeAllItem) {
		List<Object> data = new ArrayList<Object>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			// With removeAllItem true, every "All" entry is skipped, not only the first.
			if (removeAllItem && "All".equals(list.getModel().getElementAt(i))) {
				  continue;
			}
			data.add(list.getModel().getElementAt(i));
		}

		return data;
	}

	
	public static String formatSize(Long size, String sizeFormat) {
		
		if (size == null) {
			return "";
		}

		// Each step divides by 1024 and the first unit under 1 is used, e.g. 1536 bytes gives 1.5
		// KB, shown as " 1.5 KB" with the default pattern; under 1024 bytes the raw count is shown
		// with "Bytes".
		double kBytes = (size / 1024.0);
		if (kBytes < 1) {
			return MessageFormat.format(sizeFormat, size, "Bytes");
		} else {
			DecimalFormat df = new DecimalFormat("#.##");
			double mBytes = (kBytes / 1024);
			if (mBytes < 1) {
				return MessageFormat.format(sizeFormat, df.format(kBytes), "KB");
			} else {
				double gBytes = (mBytes / 1024);
				if (gBytes < 1) {
					return MessageFormat.format(sizeFormat, df.format(mBytes), "MB");
				} else {
					return MessageFormat.format(sizeFormat, df.format(gBytes), "GB");

				}
			}
		}
	}
	
	public static String formatSize(Long size) {
		// The default pattern has a leading space and puts the number and unit in slots {0} and
		// {1}.
		return formatSize(size, " {0} {1}");
	}

	public static UserTO getUserToDownloadData(UserTO loggedUser, URL url) {
		// Public FTP paths always use the anonymous user, even when someone is logged in.
		if (url != null && url.getPath() != null && url.getPath().contains("ftp_public")) {
			return getAnonymousUser();
		}
		// With no logged user the anonymous user is used, so a non-null user is always returned.
		return (loggedUser == null) ? getAnonymousUser() : loggedUser;
	}

	public static ResultBean convertToResultBean(Set<ResultBeanItem> selectedItems) {
		 ResultBean resultBean = new ResultBean();
		 
		 // Items go in the order the set returns them, so their order in the result depends on the
		 // set type.
		 for (ResultBeanItem item : selectedItems) {
			 resultBean.addItem(item);
		 }
		 
		return  resultBean;
	}

	public static String getItemType(ResultBeanItem item) {
		
		// The first matching check wins, so a class that extends more than one of these types gets
		// the earlier label.
		if (item instanceof MapTO) {
			return "Maps";

		}
		
		if (item instanceof OperationalFileTO) {
			return "Operational files";
		}
		
		if (item instanceof TimelineTO) {
			return "Timelines";
		}
		
		if (item instanceof DocumentTO) {
			return "Documents";
		}
		
		if (item instanceof FileTO) {
			return "Supplementary data";
		}

		if (item instanceof AncillaryDataTO) {
			return "Ancillary data";
		}
		
		if (item instanceof CosmologyTO) {
			return "Cosmology products";
		}
		
		if (item instanceof SoftwareTO) {
			return "Software files";
		}
		
		
		// Any other item type throws, so only these eight groups can be labelled for the basket.
		throw new IllegalStateException("Unknown data type for shopping basket");

	}
	
	public static ListSelectionListener createDefSelectionListenerForJlist(ValueModel attribute) {
		// Returns a new listener bound to the given ValueModel on each call; nothing is shared
		// between lists.
		return new  PlaListSelectionListenerForJlist(attribute);
	}

	public static String createSerializedArray(Object[] inputArray) {
		return createSerializedArray(inputArray, "-");
	}
	
	public static String createSerializedArray(Object[] inputArray, String separator) {
		StringBuffer buffer = new StringBuffer();
		
		if (inputArray != null && inputArray.length > 0) {
			for (Object item : inputArray) {
				// The separator goes only between items, e.g. [30, 44] with "-" gives "30-44";
				// null or empty input gives "".
				buffer.append(buffer.length() == 0? "" : separator);
				buffer.append(item.toString());
			}
		}
		
		return buffer.toString();
	}
	
	public static List<String> parseSerializedList(String serialisedList, String separator) {
		if (Utils.isEmpty(serialisedList)) {
			return new ArrayList<String>();
		}
		
		// split treats the separator as a regular expression, and Arrays.asList gives a fixed-size
		// list, so callers cannot add or remove items.
		return Arrays.asList(serialisedList.split(separator));
	}

	
	
	public static String getKeyComboDataForDetector(Object[] instrs, Object[] freqs) {
		// The key joins instruments, frequencies and the detector entity name with "_", e.g.
		// ["A","B"] and ["30"] give "A-B_30_" followed by that name.
		return PlaUtils.createSerializedArray(instrs) + "_" + PlaUtils.createSerializedArray(freqs) + "_" + PLAModel.getInstance().DETECTOR.getEntityName();
	}

	public static String getKeyComboDataForFreq(Object[] instrs) {
		return PlaUtils.createSerializedArray(instrs) + "_" + PLAModel.getInstance().FREQUENCY.getEntityName();
	}

	public static void refreshSampMenu(MessageSenderMenu sampmenu, JPopupMenu popupMenu) {
		// The menu is rebuilt before its items are read; items are appended to the popup without
		// removing earlier ones.
		sampmenu.reconfigureMenu();
		
		for (JMenuItem item : sampmenu.getMenuItems()) {
			popupMenu.add(item);
		}
	}
	
	public static Boolean isOidAttribute(Attribute attribute) {
		// Case-insensitive suffix test on the name, e.g. "MAP_OID" and "mapOid" both count.
		return attribute.getAttributeName().toLowerCase().endsWith("oid");
	}
	
	public static Boolean isMapDocument(ResultBean result) {
		// Only the first item is checked, so the result must hold at least one item and is assumed
		// to be all one document type.
		Object firstItem = result.getResultBeanItems().get(0);
		
		if (!(firstItem instanceof DocumentTO)) {
			throw new IllegalStateException("[ContainerResultsDocumentsView.getNameTab]Invalid result, expected DocumentTO, received " + firstItem.getClass());
		}	
		
		DocumentTO firstDoc = (DocumentTO) firstItem;
		
		return (firstDoc instanceof DocumentMapTO);
	}
	


	public static Boolean isSourceListDocument(ResultBean result) {
		// Same first-item rule as isMapDocument, so an empty result throws when get(0) is called.
		Object firstItem = result.getResultBeanItems().get(0);
		
		if (!(firstItem instanceof DocumentTO)) {
			throw new IllegalStateException("[isSourceListDocument] Invalid result, expected DocumentTO, received " + firstItem.getClass());
		}	
		
		DocumentTO firstDoc = (DocumentTO) firstItem;
		
		return (firstDoc instanceof DocumentSourceListTO);
	}

	public static void storeQueryInSession(AbstractSearchModel searchModel) {
		try {
				// The query is appended to the session file; any failure is logged and not passed
				// to the caller.
				SessionHandler.appendQueryToSession(searchModel.createAssociatedSessionQuery(null), Constants.SESSION_FILE);
		} catch (Exception e) {
			logger.error("Error storing the query in session", e);
		}
	}

	public static boolean loadQueriesFromSession(AbstractSearchModel searchModel, int index) throws Exception {
	
		List<QuerySessionTreeNode> sessionQueries;
			// The whole session file is parsed on each call, and the index picks one query in file
			// order.
			sessionQueries = loadSessionQueries(Constants.SESSION_FILE);
			logger.debug("LoadQueriesFromSession: " + searchModel.getClass());
			
			// An index past the end gives false, as does a restore that reports no update.
			if (sessionQueries != null && sessionQueries.size() > index) {
				return RestoreSessionHandler.updateFromSession(searchModel, sessionQueries.get(index)); 
			}
		
		return false;
	}

	
	public static List<QuerySessionTreeNode> loadSessionQueries(String fileName) throws Exception {
		// Filled by the SAX handler with one node per "query" element, in file order.
		final List<QuerySessionTreeNode> queryList = new ArrayList<QuerySessionTreeNode>();
		final AbstractTreeNode sessionQuery = new AbstractTreeNode();

		// Create a new default handler
		DefaultHandler handler = new DefaultHandler() {
			// The node that new child elements and queryfield values attach to; it moves down on
			// each start tag and back to the parent on each end tag.
			QuerySessionTreeNode currentNode;

			// "query" starts a new top-level node, "queryfield" adds an Id/Value pair to the
			// current node, and any other tag becomes a child node named after the tag.
			@Override
			public void startElement(String uri, String name, String qName, Attributes atts) {

				// The new query node is added to queryList and becomes current, so later tags nest
				// under it.
				if (qName.equals("query")) {
					// we get a new query node
					currentNode = new QuerySessionTreeNode();
					// we insert the node in queryList
					queryList.add(currentNode);
				} else if (!qName.equals("queryfield")) {

					QuerySessionTreeNode mainQueryField = new QuerySessionTreeNode(qName, null);
					
					// This is the main QueryField and we add it to the query
					if (currentNode == null) {
						sessionQuery.addChild(mainQueryField);
					} else {
						currentNode.addChild(mainQueryField);
					}

					
					// We update the current node
					currentNode = mainQueryField;

				} else { // tag 'queryfield'
					// Values are stored per node in insertion order; a repeated Id overwrites the
					// earlier value.
					String id = atts.getValue("Id");
					String value = atts.getValue("Value");
					
					Map<String, String> values = currentNode.getValues();
					if (values == null) {
						values = new LinkedHashMap<String, String>();
						currentNode.setValues(values);
					}
					values.put(id, value);

				}

			}

		

			// queryfield tags never change the current node, so only structural elements move back
			// up on close.
			@Override
			public void endElement(String uri, String name, String qName) {
				if (currentNode != null && !qName.equals("queryfield")) {
					currentNode = (QuerySessionTreeNode) currentNode.getParent();
				}		
			}

		};

		/* Create a new instance of the SAX parser */
		XMLReader xmlReader = null;
		// The entity features are set on the factory before newSAXParser so the parser it creates
		// already has them.
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// External entities are not resolved
		saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = saxParserFactory.newSAXParser();
		xmlReader = saxParser.getXMLReader();
		xmlReader.setContentHandler(handler);
		xmlReader.setErrorHandler(handler);
		// The handler above is used for both content and errors; any parse error reaches the
		// caller as an exception.
		xmlReader.parse(new InputSource(fileName));

		return queryList;
	}
	
	public static Map<String, String> deserialiseAttributes(String token) {
		Map<String, String> attributes = new HashMap<String, String>();
		String attribute;

		// Input is read line by line; a line is kept only if it holds ": ".
		StringTokenizer sT = new StringTokenizer(token, "\n");
		try{
		    while (sT.hasMoreTokens()) {
		        attribute = sT.nextToken();
		
		        // Lines starting with "---" or "[" and lines with no colon are skipped.
		        if(attribute.startsWith("---")||attribute.startsWith("[")||!attribute.contains(":")){
		            continue; 
		        }
		        
		        //got an attribute
		        if(attribute.endsWith("]")){ 
		            // One trailing "]" is removed, e.g. "size: 42]" becomes "size: 42".
		            attribute=attribute.substring(0, attribute.length()-1);
		        }
		        
		        if (!attribute.contains(": ")) {
		        	continue;
		        }
		        // The key ends at the first ": " and the value starts after it, e.g. "size: 42"
		        // gives "size" and "42"; a later line with the same key overwrites the earlier
		        // one.
		        attributes.put(attribute.substring(0,attribute.indexOf(": ")), attribute.substring(attribute.indexOf(": ")+2));
		       
		    }
		}
		catch(Exception e){
			logger.error("Error deserialising Attributes: "+e.getMessage());
		}

		return attributes;
	}
	
	public static Comparator<Object> createGenericComparator() {
		return new Comparator<Object>() {

			// Mixed number types compare correctly, e.g. Integer 10 against Double 9.5 gives a
			// positive result; all other values compare as text, so "10" sorts before "9".
			// Elements must not be null.
			public int compare(Object o1, Object o2) {
				// numbers are compared by value, the rest by their text
				if ((o1 instanceof Number) && (o2 instanceof Number)) {
					return (new BigDecimal(o1.toString()).compareTo(new BigDecimal(o2.toString())));
				}

				return o1.toString().compareTo(o2.toString());

			}

		};

	}
	
	/**
	 * Converts a string so that the first letter is capitalised and the remaining 
	 * letters are in lower case. For example, "hello" becomes "Hello".
	 * @param s A String.
	 * @return A String with the first letter capitalised and the remaining letters in lower case.
	 */
	public static String toCamelCase(String s) {
		// The input must hold at least one character, since substring(0, 1) throws on an empty
		// string; e.g. "hELLO" gives "Hello".
		return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}
	
    /**
     * Basic encryption of a String. Convert the String to bytes and XOR with
     * a byte mask. Then base64 the resulting bytes and URL-encode them.
     * @param s A String to encrypt.
     * @return A String, the encrypted contents of s.
     * @throws UnsupportedEncodingException
     */
    public static String basicEncrypt(String s) throws UnsupportedEncodingException {
    	// getBytes uses the platform default charset, while basicDecrypt rebuilds the text as
    	// UTF-8.
    	byte[] bytes = s.getBytes();
    	for(int i = 0; i < bytes.length; i++) {
    		// Each byte is XORed with the same mask from Constants, which basicDecrypt undoes by
    		// XORing again.
    		bytes[i] = (byte) (bytes[i]^Constants.basicEncryptionMask);
    	}
    	
        // Base64 output can hold "+", "/" and "=", so it is URL-encoded to travel inside a URL.
        return URLEncoder.encode(Base64.encode(bytes), "UTF-8");
    }
    
    /**
     * Decrypt a String encrypted with the function basicEncrypt().
     * @param s A encrypted String.
     * @return A decrypted String.
     * @throws Exception
     */
    public static String basicDecrypt(String s) throws Exception {
    	try {
    		// Steps run in reverse of basicEncrypt: URL-decode, Base64-decode, then XOR with the
    		// same mask.
    		byte[] bytes = Base64.decode(URLDecoder.decode(s, "UTF-8"));
    		for(int i = 0; i < bytes.length; i++) {
	    		bytes[i] = (byte) (bytes[i]^Constants.basicEncryptionMask);
	    	}
    		
    		return new String(bytes, "UTF-8");
    	}
        catch(UnsupportedEncodingException e) {
            // Only encoding errors are wrapped here; other failures, such as bad Base64 input, are
            // passed on as they are.
            throw new Exception("String encoding not recognised.", e);
        }  
    }
  
    /**
	 * Returns a label with the name and formatted date for a specific release.
	 * 
	 * @param release
	 *            The release to analyze
	 * @return
	 */
	public static String getReleaseInfoLabel(ReleaseTO release) {
		// Uses formatSimpleDate, so a release with no date shows as "Name (N/A)".
		return MessageFormat.format("{0} ({1})", release.getName(),PlaUtils.formatSimpleDate(release.getDate()));
	}

	/**
	 * Returns a label with the name and formatted date for a specific release.
	 * 
	 * @param release
	 *            The release to analyze
	 * @return
	 */
	public static String getReleaseInfoShortLabel(ReleaseTO release) {
		// Uses the shortest date format; a missing date leaves empty brackets, e.g. "Name ()".
		return MessageFormat.format("{0} ({1})", release.getName(),
				(release.getDate() == null ? "" : Constants.SIMPLEST_DATE_FORMAT.format(release.getDate())));
	}

	/**
	 * Returns the first public release from all the releases to which the
	 * logged in user belongs.
	 * 
	 * @param user
	 * @return
	 */
	public static ReleaseTO getFirstPublicRelease(PlaUserTO user) {

		// No user, no release list or an empty list gives null before any search.
		if ((user == null) || (user.getReleases() == null) || (user.getReleases().isEmpty())) {
			return null;
		}

		for (ReleaseTO release : user.getReleases()) {
			
			// Matches only the release named exactly "PR1"; null if the user has none.
			if (release.getName().equals("PR1")) {
				return release;
			}
			
		}

		return null;
	}

	public static List<Integer> getNsideListForEffectiveBeams() {
		// Filled once and then reused; callers share and can change the same list.
		if (nsideList != null) {
			return nsideList;
		}
		
		nsideList = new ArrayList<Integer>();
		
		// Powers of two from 2^1 to 2^11, giving the 11 values 2, 4, ..., 2048.
		for (int i = 1; i < 12; i++){
			nsideList.add((int)Math.pow(2, i));
		}
		
		return nsideList;
		
	}

	public static Boolean isZipFile(String filePath) {
		// Case-insensitive suffix test with no dot needed, so "a.ZIP" and "fooZip" both give true.
		return filePath.toLowerCase().endsWith("zip");
	}

	public static IEntity getDocEntityFromResults(ResultBean results) {
	
		// An empty or null result throws instead of returning null.
		if (results == null || results.size() == 0) {
			throw new IllegalStateException("[PlaUtils.getDocEntityFromResults] Empty result");
		}
		
		Object firstItem = results.getResultBeanItems().get(0);
		IEntity docEntity = null;
		// The entity follows the class of the first item only; any document type other than these
		// three throws.
		if (firstItem instanceof DocumentMapTO) {
			docEntity = PLAModel.getInstance().DOCUMENT_MAP;
		} else if (firstItem instanceof DocumentSourceListTO) {
			docEntity = PLAModel.getInstance().DOCUMENT_SOURCE_LIST;
		} else if (firstItem instanceof DocumentCosmologyTO) {
			docEntity = PLAModel.getInstance().DOCUMENT_COSMOLOGY;
		} else {
			throw new IllegalStateException("Invalid document type " + firstItem.getClass().getName());
		}
		
		return docEntity;
	}

	public static Integer compareAngleObjects(Angle angle1, Angle angle2) {
		
		if (angle1 == null || angle2 == null) {
			throw new IllegalArgumentException("[compareAngleObjects]Input parameters should not be null");
		}
		
		// Both angles are brought to arcseconds before comparing, e.g. 1 degree (3600 arcsec)
		// against 3000 arcsec gives a positive result; the return value of convertToUnits is not
		// used.
		angle1.convertToUnits(Angle.Unit.ARCSECONDS);
		angle2.convertToUnits(Angle.Unit.ARCSECONDS);
		
		return Double.compare(angle1.getValue(), angle2.getValue());
	}

	/**
	 * Show error is log in console
	 * 
	 * @param logger
	 * @param e
	 */
	public static void showErrorLogInConsole(Logger logger, Exception e) {
		// An empty-result UIArchiveException is logged as a warning; null and every other
		// exception are logged as errors with the stack trace.
		if (e != null
				&& e instanceof UIArchiveException
				&& (((UIArchiveException) e)
						.getAssociatedProperty()
						.equals("empty.result"))) {
			logger.warn("No data returned");
		} else{
			logger.error("Unexpected error in query", e);
		}
	}
	 
}
