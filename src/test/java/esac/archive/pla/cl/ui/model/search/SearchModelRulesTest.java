/*
 * Exercises the search models and their validators without a server. It covers box centres across
 * frames and epochs, the pixel count that separates synchronous from asynchronous effective-beam
 * retrieval, and the catalogue query built from chosen source lists. It also covers storing
 * searches in the session file and reloading them into new models, and the range and completeness
 * messages of the circle and box validators. A fresh session path is set once before any test, so
 * stored searches start from nothing. Helpers fill box corners per frame, read the first
 * validation message, and build source lists, releases and users.
 */
package esac.archive.pla.cl.ui.model.search;

import static esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle.Unit.DEGREES;
import static esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates.Epoch.*;
import static esac.archive.pla.cl.ui.model.search.GeometryModel.CoordinatesType.*;
import static esac.archive.pla.cl.ui.model.search.GeometryModel.ValidationState.FILLED;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants.BeamQueryType;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.validator.search.BoxCoordinatesValidator;
import esac.archive.pla.cl.ui.validator.search.CircleCoordinatesValidator;
import esac.archive.pla.cl.ui.validator.search.EffectiveBeamsValidator;
import esac.archive.pla.cl.ui.validator.search.GeometryValidator;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.entitymodel.PlaFunction;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.SourceListTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

/**
 * Rules of the search models and region validators: box centres, beam pixel counts, catalogue conditions, sessions.
 */
public class SearchModelRulesTest {

	private static final PLAModel M = PLAModel.getInstance();

	/** A fresh session file, set before Constants reads it. */
	@BeforeClass
	public static void freshSession() throws Exception {
		// createTempFile only serves to get a unique path. Deleting the file at once means no
		// session exists yet, so the three searches stored later land at indices 0, 1 and 2, and
		// deleteOnExit removes whatever gets written.
		File session = File.createTempFile("session", ".xml");
		session.delete();
		session.deleteOnExit();
		System.setProperty("session.file", session.getPath());
	}

	@Test
	public void boxCentreWrapsAndFollowsItsFrameAndEpoch() {
		BoxCoordinatesModel box = new BoxCoordinatesModel();
		box.reset();
		box.setCoordinatesType(EQUATORIAL);
		// RA runs from 23 to 1, across zero, and Dec from -10 to 10, so the expected centre is RA
		// 0 h, Dec 0°, which eq builds.
		corners(box, "23", "1", "-10", "10");
		// Until the state is FILLED, the box gives neither a centre nor a Box object, even with
		// all four corners set.
		assertNull(box.getBoxCenter());
		assertNull(box.createBoxObject());
		box.setState(FILLED);
		assertLb(PlaUtils.equatorialToGalactic(eq(J2000)), box.getBoxCenter());
		// Changing only the epoch moves the galactic centre, because the same RA/Dec is now read
		// as B1950.
		box.setEpoch("B1950");
		assertLb(PlaUtils.equatorialToGalactic(eq(B1950)), box.getBoxCenter());
		box.setCoordinatesType(GALACTIC);
		// Longitude 350 to 10 wraps, so the centre must be 360° rather than 0°, since assertLb
		// compares raw values; latitude -2 to 4 gives 1.
		corners(box, "350", "10", "-2", "4");
		assertLb(new GalacticCoordinates(deg(360), deg(1)), box.getBoxCenter());
		assertEquals("Box[GalacticCoordinates(350.0 DEGREES, -2.0 DEGREES), GalacticCoordinates(10.0 DEGREES, 4.0 DEGREES)]", box.createBoxObject()
				.toString());
		// The condition holds every corner field that is set, both the earlier RA/Dec pair and the
		// galactic pair, as >= left and <= right bounds in the order DEC, GLAT, GLON, RA. The
		// wrapped RA 23..1 is kept as entered.
		assertEquals("(SOURCE.DEC >= -10.0 AND SOURCE.DEC <= 10.0 AND SOURCE.GLAT >= -2.0 AND SOURCE.GLAT <= 4.0 AND SOURCE.GLON >= 350.0 "
				+ "AND SOURCE.GLON <= 10.0 AND SOURCE.RA >= 23.0 AND SOURCE.RA <= 1.0)", box.createAssociatedCondition().toString());
		box.setCoordinatesType(ECLIPTIC);
		// Ecliptic 80..100 by -1..1 has its centre at (90°, 0°), which is then converted to
		// galactic.
		corners(box, "80", "100", "-1", "1");
		assertLb(PlaUtils.eclipticToGalactic(new EclipticCoordinates(deg(90), deg(0))), box.getBoxCenter());
	}

	@Test
	public void effectiveBeamsCountTheDiscPixelsToChooseSynchronousRetrieval() throws Exception {
		EffectiveBeamsSearchModel beams = new EffectiveBeamsSearchModel(null);
		beams.reset();
		CircleCoordinatesModel circle = (CircleCoordinatesModel) beams.getGeometryChildModel().getShapePanelModel();
		circle.setCoordinatesType(GALACTIC);
		circle.setState(FILLED);
		// Before MULTIPLE is chosen, a filled circle counts exactly one pixel.
		assertEquals(Long.valueOf(1), beams.getNumberOfPixelsInRoi());
		beams.setSinglePixelQuery(BeamQueryType.MULTIPLE);
		// With MULTIPLE chosen, the default radius stays synchronous, while a radius of 11 needs
		// an asynchronous task.
		assertFalse(beams.isAsynchronousTask());
		circle.setRadius("11");
		assertTrue(beams.isAsynchronousTask());
		Integer nside = beams.getMaxNSideForSynchRetrieval();
		// At the largest Nside allowed for synchronous retrieval, the same disc is synchronous
		// again, and doubling it makes the task asynchronous. Both the String and the Integer
		// setter are used.
		beams.setNside(String.valueOf(nside));
		assertFalse(beams.isAsynchronousTask());
		beams.setNside(nside * 2);
		assertTrue(beams.isAsynchronousTask());
	}

	@Test
	public void catalogueQueryOrsTheChosenListsAndMeasuresDistanceOnTheirCommonEntity() {
		LegacySzSearchModel sz = new LegacySzSearchModel("PCCS_0.2");
		SourceListTO a = list(1, "PSZ1", M.LEGACY_SZ_SOURCE.getEntityName()), b = list(2, "PSZ1b", M.LEGACY_SZ_SOURCE.getEntityName());
		sz.setSelectedSourceLists(new Object[] { a, b });
		// Both chosen lists use LEGACY_SZ_SOURCE, so the distance function is bound to that entity
		// and measured from (10°, 20°).
		QueryBean query = sz.createQueryBeanAssociated(new GalacticCoordinates(deg(10), deg(20)), 5);
		FunctionItem distance = (FunctionItem) query.getSelectionItems().get(0);
		assertEquals(M.LEGACY_SZ_SOURCE.getEntityName(), ((PlaFunction) distance.getFunction()).getEntityName());
		assertEquals("DISTANCE_GALACTICS(10.0, 20.0) AS " + distance.getAlias(), distance.toString());
		// The query is ordered by the distance function's alias.
		assertEquals(distance.getAlias(), query.getOrderByList().get(0).getAlias());
		// Chosen lists are ORed by name, and the result is ANDed with the catalogue given to the
		// constructor.
		assertEquals("((SOURCE_LIST.NAME = 'PSZ1' OR SOURCE_LIST.NAME = 'PSZ1b') AND SOURCE_LIST.CATALOGUE = 'PCCS_0.2')", query.getSearchFilter()
				.toString());
		// Once the chosen lists name different source entities, whether the union entity or plain
		// SOURCE, the common entity falls back to M.SOURCE.
		for (String mixed : new String[] { M.LEGACY_SZ_UNION_SOURCE.getEntityName(), M.SOURCE.getEntityName() }) {
			sz.setSelectedSourceLists(new Object[] { a, list(3, "other", mixed) });
			assertSame(M.SOURCE, sz.getEntityAssociatedToSourceList());
		}
	}

	@Test
	public void storedSearchesComeBackIntoNewModels() throws Exception {
		SourceListTO[] lists = { null, list(1, "PSZ1", null), list(2, "PSZ1b", null), list(3, "PSZ1c", null) };
		LegacySzSearchModel catalogue = new LegacySzSearchModel("PCCS_0.2");
		catalogue.setAvailableSourceLists(lists);
		catalogue.setSelectedSourceLists(new Object[] { lists[1], lists[3] });
		// Each store adds one search, and the later loads find catalogue, maps and software at
		// positions 0, 1 and 2.
		PlaUtils.storeQueryInSession(catalogue);
		MapSearchModel maps = new MapSearchModel(null);
		maps.reset();
		maps.setEffBeamsCollapsed(false);
		EffectiveBeamsSearchModel beams = maps.getEffBeamsChildModel();
		beams.setSinglePixelQuery(BeamQueryType.MULTIPLE);
		beams.setNside(128);
		GeometryModel geometry = beams.getGeometryChildModel();
		geometry.setGeomSearchingShape(GeometryModel.SearchingShapeType.BOX);
		geometry.setCoordinates(ECLIPTIC);
		corners((BoxCoordinatesModel) geometry.getShapePanelModel(), "350", "10", "-2", "4");
		PlaUtils.storeQueryInSession(maps);
		final UIPla[] ui = new UIPla[1];
		// invokeAndWait builds UIPla on the event thread, and the one-element array lets the
		// lambda hand it out.
		SwingUtilities.invokeAndWait(() -> ui[0] = new UIPla());
		ReleaseTO pr2 = release(2, "PR2"), pr1 = release(1, "PR1");
		// Reloading a software search resolves its release against the current user's releases, as
		// the last checks show.
		ui[0].setCurrentUser(user(pr2, pr1));
		SoftwareSearchItemModel software = new SoftwareSearchItemModel(ui[0]);
		software.setRelease(pr1);
		PlaUtils.storeQueryInSession(software);

		LegacySzSearchModel catalogueBack = new LegacySzSearchModel("PCCS_0.2");
		catalogueBack.setAvailableSourceLists(lists);
		// The selection is resolved against the available lists set on the new model before
		// loading.
		assertTrue(PlaUtils.loadQueriesFromSession(catalogueBack, 0));
		assertArrayEquals(new Object[] { lists[1], lists[3] }, catalogueBack.getSelectedSourceLists());
		MapSearchModel mapsBack = new MapSearchModel(null);
		mapsBack.reset();
		// The nested beam and geometry values come back along with the box's left longitude.
		assertTrue(PlaUtils.loadQueriesFromSession(mapsBack, 1));
		assertEquals(Boolean.FALSE, mapsBack.getEffBeamsCollapsed());
		beams = mapsBack.getEffBeamsChildModel();
		geometry = beams.getGeometryChildModel();
		assertEquals(Arrays.asList(BeamQueryType.MULTIPLE, 128, GeometryModel.SearchingShapeType.BOX, ECLIPTIC), Arrays.asList(beams
				.getSinglePixelQuery(), beams.getNside(), geometry.getGeomSearchingShape(), geometry.getCoordinates()));
		assertEquals("350", ((BoxCoordinatesModel) geometry.getShapePanelModel()).getLongitudeLeft());
		SoftwareSearchItemModel softwareBack = new SoftwareSearchItemModel(ui[0]);
		softwareBack.reset();
		assertTrue(PlaUtils.loadQueriesFromSession(softwareBack, 2));
		// The release comes back as the user's own pr1 object, not a copy.
		assertSame(pr1, softwareBack.getRelease());
		// After switching to a user who only has PR2, the stored PR1 finds no match and the
		// release becomes null.
		ui[0].setCurrentUser(user(pr2));
		PlaUtils.loadQueriesFromSession(softwareBack, 2);
		assertNull(softwareBack.getRelease());
		// Nothing was stored at index 3, so loading reports false.
		assertFalse(PlaUtils.loadQueriesFromSession(softwareBack, 3));
	}

	@Test
	public void regionFormsCheckGalacticRangesAndRadiusUnitsAndPassTheirErrorsUp() {
		EffectiveBeamsSearchModel beams = new EffectiveBeamsSearchModel(null);
		beams.reset();
		GeometryModel geometry = beams.getGeometryChildModel();
		CircleCoordinatesModel circle = (CircleCoordinatesModel) geometry.getShapePanelModel();
		circle.setCoordinatesType(GALACTIC);
		// With longitude and latitude valid, this null radius is what later triggers the
		// all-filled-or-none message.
		circle.setRadius(null);
		CircleCoordinatesValidator circles = new CircleCoordinatesValidator();
		circle.setLongitude("361");
		assertEquals("Circle.Lon [0, 360] degrees is out of range", first(circles.validate(circle)));
		new GeometryValidator().validate(geometry);
		// After the geometry is validated, the effective-beams validator reports the circle's own
		// message as its first error.
		assertEquals("Circle.Lon [0, 360] degrees is out of range", first(new EffectiveBeamsValidator().validate(beams)));
		circle.setLongitude("10");
		circle.setLatitude("-91");
		assertEquals("Circle.Lat [-90, 90] degrees is out of range", first(circles.validate(circle)));
		circle.setLatitude("5");
		assertEquals("Circle.Params all filled or none", first(circles.validate(circle)));
		// 6000 arcminutes = 100°, which exceeds the 90° limit, while 100 arcminutes (about 1.67°)
		// passes and leaves the circle FILLED.
		circle.setRadius("6000");
		circle.setRadiusUnits("arcminutes");
		assertEquals("Circle.Radius [0, 90] degrees is out of range", first(circles.validate(circle)));
		circle.setRadius("100");
		assertEquals("", first(circles.validate(circle)));
		assertEquals(FILLED, circle.getState());

		BoxCoordinatesModel box = new BoxCoordinatesModel();
		BoxCoordinatesValidator boxes = new BoxCoordinatesValidator();
		box.setCoordinatesType(ECLIPTIC);
		corners(box, "400", "10", null, null);
		// Box longitude 400 is rejected, while the wrapped 350..10 passes the range check but
		// fails completeness until both latitudes are set.
		assertEquals("Box.Lon [0, 360] degrees Out of range", first(boxes.validate(box)));
		corners(box, "350", "10", null, null);
		assertEquals("Box.Lon [0, 360] degrees and Lat [-90, 90] degrees all filled or none", first(boxes.validate(box)));
		corners(box, "350", "10", "-2", "4");
		assertEquals("", first(boxes.validate(box)));
		assertEquals(FILLED, box.getState());
	}

	private static void corners(BoxCoordinatesModel box, String left, String right, String low, String high) {
		// Equatorial boxes take RA/Dec corners, while galactic and ecliptic boxes share the
		// longitude/latitude fields.
		if (box.getCoordinatesType() == EQUATORIAL) {
			box.setRaLeft(left);
			box.setRaRight(right);
			box.setDecLeft(low);
			box.setDecRight(high);
		} else {
			box.setLongitudeLeft(left);
			box.setLongitudeRight(right);
			box.setLatitudeLeft(low);
			box.setLatitudeRight(high);
		}
	}

	private static String first(ValidationResult result) {
		// Returns only the first message's text, or an empty string when there are no errors.
		return result.hasErrors() ? result.getMessages().get(0).formattedText() : "";
	}

	private static Angle deg(double value) {
		return new Angle(value, DEGREES);
	}

	private static EquatorialCoordinates eq(EquatorialCoordinates.Epoch epoch) {
		return new EquatorialCoordinates(new Angle(0, Angle.Unit.HOURS), deg(0), epoch);
	}

	private static void assertLb(GalacticCoordinates expected, GalacticCoordinates actual) {
		// Values are compared as stored, with 1e-9 tolerance and no wrapping, so 360° and 0°
		// differ.
		assertArrayEquals(new double[] { expected.getL().getValue(), expected.getB().getValue() }, new double[] { actual.getL().getValue(),
				actual.getB().getValue() }, 1e-9);
	}

	private static SourceListTO list(long oid, String name, String entity) {
		SourceListTO list = new SourceListTO();
		list.setSourceListOid(oid);
		list.setName(name);
		list.setSourcesEntity(entity);
		return list;
	}

	private static ReleaseTO release(long oid, String name) {
		ReleaseTO release = new ReleaseTO();
		release.setReleaseOid(oid);
		release.setName(name);
		return release;
	}

	private static PlaUserTO user(ReleaseTO... releases) {
		PlaUserTO user = new PlaUserTO("alice", "wonderland");
		// The releases are put into a new ArrayList in the order given.
		user.setReleases(new ArrayList<ReleaseTO>(Arrays.asList(releases)));
		return user;
	}
}
