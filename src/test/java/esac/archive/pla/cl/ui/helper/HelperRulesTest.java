/*
 * Checks PlaUtils and ActionHandler against a PlaServiceStandIn server started once for the class:
 * frame conversions, value formatting, row helpers, caching of queries and map details, and the
 * message keys raised when the server is unreachable. The service URL lives in the process-wide
 * property pla.service.url. serverDown points it at a closed port, and the @After method serverUp
 * restores it, so each test starts with a reachable server. Failures are checked only by their
 * associated message key, through assertKey.
 */
package esac.archive.pla.cl.ui.helper;

import static esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle.Unit.*;
import static esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates.Epoch.*;
import static esac.archive.pla.cl.ui.helper.PlaUtils.*;
import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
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
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.SourceTO;
import esac.archive.pla.common.model.utils.ExtendedQueryBean;
import esac.archive.pla.standin.PlaServiceStandIn;

/**
 * PlaUtils and ActionHandler rules: sky conversions, value formats, row data, caching and error keys (real proxy, stand-in).
 */
public class HelperRulesTest {

	private static final PLAModel M = PLAModel.getInstance();
	private static final UserTO ANONYMOUS = getAnonymousUser();
	private static String url;

	@BeforeClass
	public static void startStandIn() throws Exception {
		PlaServiceStandIn.start(0);
		// The URL is built from getPort, read after start, not from the argument 0.
		url = "http://localhost:" + PlaServiceStandIn.getPort() + "/pla";
		System.setProperty("pla.service.url", url);
	}

	@After
	public void serverUp() {
		// Also called directly in the middle of a test, because serverDown changes a global
		// property that later calls would otherwise keep using.
		System.setProperty("pla.service.url", url);
	}

	@Test
	public void equatorialGalacticAndEclipticInputMeetInTheSameGalacticValues() {
		// Equatorial RA 17.76033 h, Dec -28.93611° must map to l = b = 0. The next line gives the
		// same point as 17.76033 × 15 = 266.405° and -28.93611 × 60 = -1736.1666 arcminutes, so
		// unit conversion is exercised too.
		assertNear(0, 0, equatorialToGalactic(eq(17.76033, HOURS, -28.93611, DEGREES, J2000)), 1e-3);
		assertNear(0, 0, equatorialToGalactic(eq(266.405, DEGREES, -1736.1666, ARCMINUTES, J2000)), 1e-3);
		assertNear(0, 0, equatorialToGalactic(eq(17.70667, HOURS, -28.91667, DEGREES, B1950)), 0.05);
		// The equatorial point RA 6 h, Dec 23.4392911° and the ecliptic point (90°, 0°) must reach
		// the same galactic values within 1e-6°.
		GalacticCoordinates pole = equatorialToGalactic(eq(6, HOURS, 23.4392911, DEGREES, J2000));
		assertNear(pole.getL().getValue(), pole.getB().getValue(), eclipticToGalactic(new EclipticCoordinates(deg(90), deg(0))), 1e-6);
		EquatorialCoordinates centre = galacticToEquatorial(new GalacticCoordinates(deg(0), deg(0)));
		// The reverse conversion is read in hours and degrees by multiplying by each unit's
		// convert factor, and it must come back as J2000.
		assertEquals(17.76033, centre.getRa().getValue() * centre.getRa().getUnit().convert(HOURS), 1e-4);
		assertEquals(-28.93611, centre.getDec().getValue() * centre.getDec().getUnit().convert(DEGREES), 1e-3);
		assertEquals(J2000, centre.getEpoch());
	}

	@Test
	public void valuesShowThreeDecimalsForPositionsAndDistancesAndMegabytesForSizes() {
		// Positions round to three decimals (12.34567 → 12.346), and shorter values such as -1.5
		// are not padded.
		assertEquals("12.346", getFormattedValue(M.SOURCE.RA, 12.34567));
		assertEquals("-1.5", getFormattedValue(M.SOURCE.GLAT, -1.5));
		FunctionItem distance = new FunctionItem(M.LEGACY_SZ_SOURCE.DISTANCE_GALACTICS, Arrays.<ScalarItem> asList(), "D");
		assertEquals("0.123", getFormattedValue(distance, 0.12345));
		// 1572864 bytes / 1048576 = 1.5, shown with an MB suffix; text is trimmed and a null value
		// gives an empty string.
		assertEquals("1.5 MB", getFormattedValue(M.FILE.SIZE, 1572864L));
		assertEquals("x", getFormattedValue(M.SOURCE.NAME, " x "));
		assertEquals("", getFormattedValue(M.SOURCE.RA, null));
		assertEquals(Arrays.asList(M.SOURCE.NAME), getResultSetAttrs(Arrays.asList(M.SOURCE.SOURCE_OID, M.SOURCE.NAME, "text")));
	}

	@Test
	public void rowsGiveTheirBasketCategorySourceOidAndOdSpan() {
		assertEquals("Supplementary data", getItemType(new FileTO()));
		try {
			getItemType(new SourceTO());
			fail("a source has no basket category");
		} catch (IllegalStateException e) {
			// expected
		}
		ResultBeanItem row = new ResultBeanItem();
		row.setAttribute(M.SOURCE.NAME, "PSZ1");
		row.setAttribute(M.LEGACY_SZ_SOURCE.SOURCE_OID, 7L);
		assertEquals(Long.valueOf(7), getRbItemId(row));
		// A row without an ODS attribute gives null, while an empty ODS result gives an empty
		// string.
		assertNull(getODAssociated(row));
		ResultBean ods = new ResultBean();
		row.setAttribute(ExtendedQueryBean.ExtraDataType.ODS, ods);
		assertEquals("", getODAssociated(row));
		// Adding OD numbers 91, 92 and 93 one by one shows the span as first --> last: "91", then
		// "91 --> 92", then "91 --> 93".
		for (long od = 91; od < 94; od++) {
			ods.addItem(new ODTO());
			((ODTO) ods.getResultBeanItems().get(ods.size() - 1)).setOdNumber(od);
			assertEquals(od == 91 ? "91" : "91 --> " + od, getODAssociated(row));
		}
	}

	@Test
	public void queriesAreCachedUnderTheirKeyOnlyOnceAnswered() throws Exception {
		QueryBean maps = new QueryBean();
		maps.setSelectionItems(Arrays.<SelectionItem> asList(EntityItem.wrapEntity(M.MAP)));
		maps.setPaginationQB(new PaginationQB(1, 20));
		// This call bypasses the cache, yet its answer is stored under "maps", as the cached call
		// below proves once the server is down.
		ResultBean answer = ActionHandler.doExecuteQuery(maps, false, "maps", ANONYMOUS);
		serverDown();
		assertSame(answer, ActionHandler.doExecuteQuery(maps, true, "maps", ANONYMOUS));
		// Keys with nothing cached, including null and the empty string, reach the dead server and
		// fail with remote.error, and the failed query stores nothing under "other".
		for (String key : new String[] { "other", null, "" }) {
			assertKey("remote.error", () -> ActionHandler.doExecuteQuery(maps, false, key, ANONYMOUS));
		}
		assertNull(CacheHandler.get("other"));
		// A value under the key that is not a ResultBean must surface as unexpected.error rather
		// than remote.error.
		CacheHandler.put("text", "not a result");
		assertKey("unexpected.error", () -> ActionHandler.doExecuteQuery(maps, false, "text", ANONYMOUS));
		serverUp();
		MapTO map = (MapTO) ActionHandler.doGetMaps(maps, ANONYMOUS, null).getResult().getResultBeanItems().get(0);
		Object[] details = ActionHandler.doGetMapDetails(map, ANONYMOUS);
		// The first element of the details is cached under "mapDetails_" plus the map oid.
		assertSame(details[0], CacheHandler.get("mapDetails_" + map.getMapOid()));
		serverDown();
		// With the server down, the details come from that cache: the first element is the same
		// object and the second is equal.
		Object[] again = ActionHandler.doGetMapDetails(map, ANONYMOUS);
		assertSame(details[0], again[0]);
		assertEquals(details[1], again[1]);
	}

	@Test
	public void anUnreachableServerIsARemoteError() throws Exception {
		serverDown();
		assertKey("remote.error", () -> ActionHandler.doLoginUser(new UserTO("alice", "wonderland")));
		RetrievalBean file = RetrievalBeanFactory.createRetrievalBeanToGetFile(new FileTO(), ANONYMOUS);
		assertKey("remote.error", () -> ActionHandler.doRetrieveData(file, ANONYMOUS));
		assertKey("remote.error", () -> ActionHandler.doShoppingBasketCheckOut(file, ANONYMOUS));
	}

	private static Angle deg(double value) {
		return new Angle(value, DEGREES);
	}

	private static EquatorialCoordinates eq(double ra, Angle.Unit raUnit, double dec, Angle.Unit decUnit, EquatorialCoordinates.Epoch epoch) {
		return new EquatorialCoordinates(new Angle(ra, raUnit), new Angle(dec, decUnit), epoch);
	}

	/** Asserts the galactic position in degrees, longitudes modulo 360. */
	private static void assertNear(double l, double b, GalacticCoordinates actual, double tolerance) {
		assertEquals(DEGREES, actual.getL().getUnit());
		// Wraps the longitude difference into [-180, 180). For example, with l = 0 and an actual
		// value of 359.9999, (359.9999 + 540) % 360 - 180 = -0.0001, so 0° and 360° count as
		// equal.
		assertEquals(0, (actual.getL().getValue() - l + 540) % 360 - 180, tolerance);
		assertEquals(b, actual.getB().getValue(), tolerance);
	}

	/** Points the proxy at a port where nothing listens. */
	private static void serverDown() throws Exception {
		// Binding port 0 obtains a free port number from the system, and closing the socket leaves
		// that port with no listener.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("pla.service.url", "http://localhost:" + closed.getLocalPort() + "/pla");
	}

	private static void assertKey(String key, Callable<Object> call) throws Exception {
		// Either the checked or the runtime archive exception is accepted. The AssertionError
		// thrown by fail is neither, so it escapes both catches when the call succeeds.
		try {
			call.call();
			fail("no " + key);
		} catch (UIArchiveException e) {
			assertEquals(key, e.getAssociatedProperty());
		} catch (UIArchiveRuntimeException e) {
			assertEquals(key, e.getAssociatedProperty());
		}
	}
}
