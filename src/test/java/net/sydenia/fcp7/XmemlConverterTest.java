/*
 * Drives the FCP7 XML path end to end: each convert call writes XML into a temporary folder, reads
 * it with Simple XML, caches clips and clipitems, converts one sequence into a REAPER project and
 * collects the media into an output folder. The tests check rates, offsets, markers, items, fades,
 * notes, the free limit and collected media; one writes the first cut as RPP and reconforms a
 * revised cut into it. The files and convert fields hold the objects of the latest convert call,
 * so checks on them refer to that run.
 */
package net.sydenia.fcp7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.sydenia.ConversionOptions;
import net.sydenia.LicenseManager;
import net.sydenia.SydeniaLogger;
import net.sydenia.reaper.Item;
import net.sydenia.reaper.Marker;
import net.sydenia.reaper.Project;
import net.sydenia.reaper.ProjectWriter;
import net.sydenia.reaper.Track;
import net.sydenia.rpp.RPPParser;
import net.sydenia.rpp.RPPProject;
import net.sydenia.rpp.RPPReconformer;
import net.sydenia.rpp.RPPTag;
import net.sydenia.xmeml.Sequence;
import net.sydenia.xmeml.Xmeml;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.simpleframework.xml.core.Persister;

/**
 * Converts and reconforms FCP7 XML the way Sydenia.convertXmeml joins the parts.
 */
class XmemlConverterTest {

	/**
	 * JUnit gives each test a fresh folder; repeated convert calls in one test reuse the same file
	 * names in it and overwrite edit.xml.
	 */
	@TempDir
	Path dir;

	/**
	 * Both fields are replaced by every convert call; tests read media lists and the free-limit
	 * flag from them afterwards.
	 */
	XmemlMedia files;
	XmemlConverter convert;

	/**
	 * Reads the XML, picks the sequence by id, builds the project and collects the media into
	 * dir/out. With an RPP the reconformer takes part, as Reconform does.
	 */
	Project convert(String xml, String sequenceId, RPPReconformer reconform) throws Exception {
		File xmlFile = dir.resolve("edit.xml").toFile();
		Files.writeString(xmlFile.toPath(), xml);
		ConversionOptions options = new ConversionOptions();
		// Copying and transcoding are both on, so online media is collected into out, where
		// convertsMainEdit counts three copies.
		options.setCopyCompatibleMedia(true);
		options.setTranscodeIncompatibleMedia(true);
		SydeniaLogger feedback = new SydeniaLogger(dir.resolve("edit.log").toFile());
		LicenseManager license = new LicenseManager();
		// The loaded license is handed to the converter; with it, the free-limit tests still see
		// items from 300 s on replaced.
		license.loadLicense();
		// The false argument turns strict reading off, so elements the model does not map are
		// skipped instead of failing the read.
		Xmeml xmeml = new Persister().read(Xmeml.class, xmlFile, false);
		files = new XmemlMedia(xmeml, options, feedback);
		// Master clips are cached first, and the converter is then built on the same XmemlMedia.
		files.cacheClips();
		convert = new XmemlConverter(xmeml, files, options, feedback, license, reconform);
		List<Sequence> sequences = convert.listSequences();
		// Clipitems of every listed sequence are cached, not only those of the one converted.
		files.cacheClipitems(sequences);
		Sequence sequence = null;
		// Keeps the last sequence whose id matches; with no match, sequence stays null and is
		// passed on as it is.
		for (Sequence s : sequences) {
			if (s.getId().equals(sequenceId)) {
				sequence = s;
			}
		}
		Project project = convert.toReaperProject(sequence);
		File out = dir.resolve("out").toFile();
		out.mkdirs();
		// Media is collected only after the project is built; convertsMainEdit then finds an item
		// source as a path relative to out.
		files.collectMedia(out);
		return project;
	}

	/**
	 * A sample with its media under dir; interview.mov and missing.wav stay offline.
	 */
	String sample(String name) throws Exception {
		// The folders are created first so Media exists when its URI is taken below; Path.toUri
		// ends a URI with a slash only for an existing directory, and the replace relies on that
		// slash.
		for (String media : new String[] { "Day 1/dialog.wav", "Music/music.wav", "Day 2/late.wav" }) {
			Path p = dir.resolve("Media/" + media);
			Files.createDirectories(p.getParent());
			Files.write(p, new byte[] { 1, 2, 3 });
		}
		try (InputStream in = getClass().getResourceAsStream("/samples/" + name)) {
			// The sample's volume prefix is swapped for the temporary Media folder, so the three
			// files written above resolve and the files never written do not.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replace("file://localhost/Volumes/Media/", dir.resolve("Media").toUri().toString());
		}
	}

	/**
	 * Collects items role by role in getRoles order, then track by track, so an index such as
	 * get(0) depends on that order.
	 */
	static List<Item> items(Project project) {
		List<Item> items = new ArrayList<Item>();
		for (String role : project.getTrackFolder().getRoles()) {
			for (Track t : project.getTrackFolder().getTracksForRole(role)) {
				items.addAll(t.getItems());
			}
		}
		return items;
	}

	/**
	 * Returns the first item with this name and channel mode; the mode tells apart the left and
	 * right items of a mono pair, which share a name.
	 */
	static Item item(Project project, String name, int channelMode) {
		for (Item i : items(project)) {
			if (i.getName().equals(name) && i.getChannelMode() == channelMode) {
				return i;
			}
		}
		throw new AssertionError("No item " + name);
	}

	@Test
	void convertsMainEdit() throws Exception {
		Project project = convert(sample("fcp7-edit-v1.xml"), "sequence-1", null);

		// The sample holds two sequences; the converted one gets an offset of 3600 s, one hour, at
		// 25 fps and 48 kHz.
		assertEquals(2, convert.listSequences().size());
		assertEquals(3600, project.getProjectOffset(), 1e-9);
		assertEquals(Project.FrameRate.FR_25, project.getFrameRate());
		assertEquals(48000, project.getSampleRate());
		List<Marker> markers = project.getMarkers();
		assertEquals(3, markers.size());
		// Marker positions leave out that offset: 2 s, 20 s and 30 s from the project start.
		assertEquals(2.0, markers.get(0).getPosition(), 1e-9);
		assertEquals(0, markers.get(0).getType());
		assertEquals(20.0, markers.get(1).getPosition(), 1e-9);
		assertEquals(30.0, markers.get(2).getPosition(), 1e-9);
		assertEquals("Second act", markers.get(2).getComment());

		// Premiere's mono pair becomes left and right items; the first fades out into the
		// transition.
		Item left = item(project, "interview.mov", Item.CHANMODE_DUALMONO_LEFT);
		Item right = item(project, "interview.mov", Item.CHANMODE_DUALMONO_RIGHT);
		assertEquals("Dialogue", left.getRole());
		assertEquals(10.4, left.getLength(), 1e-9);
		assertEquals(20.0, right.getSlipOffset(), 1e-9);
		// Scene 12 and take 3 come from the clipitem's logginginfo into note headers.
		assertEquals("12", left.getNotes().getHeader("SCENE"));
		assertEquals("3", left.getNotes().getHeader("TAKE"));
		// An overlap of 0.8 s is 20 frames at 25 fps; dialog.wav below starts at 9.6 s, and 9.6 +
		// 0.8 = 10.4.
		assertEquals(0.8, left.getFadeOut().getOverlap(), 1e-9);

		// dialog.wav starts under the transition with a fade-in.
		Item dialog = item(project, "dialog.wav", Item.CHANMODE_DUALMONO_LEFT);
		assertEquals(9.6, dialog.getPosition(), 1e-9);
		assertEquals(0.8, dialog.getFadeIn().getOverlap(), 1e-9);
		assertEquals(2, dialog.getVolumeEnvelope().getPoints().size());
		// The volume envelope has two points, the second at 4.0 s.
		assertEquals(4.0, dialog.getVolumeEnvelope().getPoints().get(1).getPosition(), 1e-9);
		// A clip marker is written into the notes with its start and end times and its name, then
		// its comment on the next line.
		assertTrue(dialog.getNotes().getText().contains("MARKER: 00:00:02.000 00:00:42.000 Line\ncheck the line"));

		// The nested Music Bed sequence is placed where its clipitem starts.
		Item music = item(project, "music.wav", Item.CHANMODE_NORMAL);
		assertEquals(20.0, music.getPosition(), 1e-9);
		// The nested sequence's music.wav sits at 20 s with the first 4 s of its source skipped.
		assertEquals(4.0, music.getSlipOffset(), 1e-9);

		// Past the free limit the item stays, empty.
		Item late = item(project, "License Required", Item.CHANMODE_NORMAL);
		// 320 s is past the 300 s limit (7500 frames at 25 fps, see freeLimitStartsAtFiveMinutes),
		// so the item keeps its place but gets no source.
		assertEquals(320.0, late.getPosition(), 1e-9);
		assertNull(late.getSourceFileName());
		assertTrue(convert.isFreeLimitExceeded());
		for (Item i : items(project)) {
			// Every item except the limited one carries a CID note header; the item name is the
			// failure message.
			assertEquals(i != late, i.getNotes().getHeader("CID") != null, i.getName());
		}

		// The three files written by sample are copied; interview.mov and missing.wav are listed
		// offline, interview.mov first.
		assertEquals(3, files.getCopied().size());
		assertEquals(2, files.getOffline().size());
		assertTrue(files.getOffline().get(0).endsWith("interview.mov"));
		// Sources are written relative to the output folder, where the media was collected.
		assertTrue(new File(dir.toFile(), "out/" + music.getSourceFileName()).isFile());
	}

	@Test
	void reconformsToRevisedCut() throws Exception {
		Project first = convert(sample("fcp7-edit-v1.xml"), "sequence-1", null);
		File rppFile = dir.resolve("first.RPP").toFile();
		try (PrintWriter pw = new PrintWriter(rppFile)) {
			// The first cut is written as RPP and parsed back; the reconformer works on that
			// parsed tree while the revised cut converts, so the checks below read rpp, not the
			// second project.
			new ProjectWriter(pw, first).writeRPP();
		}
		RPPProject rpp = new RPPParser().parse(rppFile);
		RPPReconformer reconform = new RPPReconformer(rpp, new SydeniaLogger(dir.resolve("r.log").toFile()));
		convert(sample("fcp7-edit-v2.xml"), "sequence-1", reconform);

		int licenseRequired = 0;
		int interview = 0;
		for (RPPTag item : rpp.findTagsByName("ITEM")) {
			String name = item.findAttributeByName("NAME").getParam().getString();
			String color = item.findAttributeByName("COLOR").getParam().getString();
			double position = item.findAttributeByName("POSITION").getParam().getDouble();
			if (name.equals("music.wav")) {
				// Colours are compared with the text of the GREEN and BLUE constants; music.wav
				// and missing.wav are GREEN at 22 s and 48 s, dialog.wav is BLUE.
				assertEquals(String.valueOf(RPPReconformer.GREEN), color);
				assertEquals(22.0, position, 1e-6);
			} else if (name.equals("missing.wav")) {
				assertEquals(String.valueOf(RPPReconformer.GREEN), color);
				assertEquals(48.0, position, 1e-6);
			} else if (name.equals("dialog.wav")) {
				assertEquals(String.valueOf(RPPReconformer.BLUE), color);
			} else if (name.equals("License Required")) {
				licenseRequired++;
			} else if (name.equals("interview.mov")) {
				interview++;
			}
		}
		// the mono pair's two old items are reconformed; its second channel is not merged in again
		assertEquals(2, interview);
		// the old, unmatched one and the new one merged in once
		assertEquals(2, licenseRequired);
		// Five items are counted as reconformed in all.
		assertEquals(5, reconform.getReconformed());
	}

	/**
	 * A sequence at the given rate holding one audio clip of 25 frames starting at start.
	 */
	static String sequence(int timebase, boolean ntsc, String displayformat, long start) {
		// One rate element is reused for the sequence, its timecode and the clipitem, with ntsc
		// written as TRUE or FALSE.
		String rate = "<rate><timebase>" + timebase + "</timebase><ntsc>" + (ntsc ? "TRUE" : "FALSE") + "</ntsc></rate>";
		// The clip always spans 25 frames: end is start + 25, and in and out are 0 and 25.
		return "<xmeml version=\"5\"><sequence id=\"s\"><name>S</name>" + rate
				+ "<timecode>" + rate + "<frame>0</frame><displayformat>" + displayformat + "</displayformat></timecode>"
				+ "<media><audio><track><clipitem id=\"c\"><name>a.wav</name>" + rate
				+ "<start>" + start + "</start><end>" + (start + 25) + "</end><in>0</in><out>25</out>"
				+ "<file id=\"f\"><pathurl>file:///media/a.wav</pathurl></file></clipitem></track></audio></media>"
				+ "</sequence></xmeml>";
	}

	@Test
	void framesFollowTheSequenceRate() throws Exception {
		Project fps30 = convert(sequence(30, false, "NDF", 30), "s", null);
		assertEquals(Project.FrameRate.FR_30, fps30.getFrameRate());
		// 30 frames at 30 fps without ntsc is exactly 1.0 s.
		assertEquals(1.0, items(fps30).get(0).getPosition(), 1e-9);
		// At 30 with ntsc, the timecode's displayformat picks drop or non-drop 29.97.
		assertEquals(Project.FrameRate.FR_2997DF, convert(sequence(30, true, "DF", 30), "s", null).getFrameRate());
		assertEquals(Project.FrameRate.FR_2997ND, convert(sequence(30, true, "NDF", 30), "s", null).getFrameRate());
		Project ntsc24 = convert(sequence(24, true, "NDF", 24), "s", null);
		assertEquals(Project.FrameRate.FR_2397, ntsc24.getFrameRate());
		// 24 frames at 24 * 1000/1001 fps last 24 * 1001 / 24000 = 1.001 s.
		assertEquals(1.001, items(ntsc24).get(0).getPosition(), 1e-9);
		// Without a timecode the sequence starts at 0 and is not drop frame.
		Project noTimecode = convert(sequence(30, true, "NDF", 30).replaceFirst("<timecode>.*</timecode>", ""), "s", null);
		assertEquals(Project.FrameRate.FR_2997ND, noTimecode.getFrameRate());
		assertEquals(0, noTimecode.getProjectOffset(), 1e-9);
	}

	@Test
	void transitionAfterClipEndFadesItOut() throws Exception {
		// a.wav ends at frame 25 with a transition over its last 10 frames, under which b.wav starts.
		String rate = "<rate><timebase>25</timebase><ntsc>FALSE</ntsc></rate>";
		// The transition spans frames 15 to 25, 10 frames or 0.4 s at 25 fps; b.wav has start -1
		// because it begins under it, and its 60 source frames up to end 75 begin at frame 15.
		Project project = convert(sequence(25, false, "NDF", 0).replace("</clipitem>", "</clipitem><transitionitem>" + rate
				+ "<start>15</start><end>25</end></transitionitem><clipitem id=\"d\"><name>b.wav</name>" + rate
				+ "<start>-1</start><end>75</end><in>0</in><out>60</out><file id=\"g\"><pathurl>file:///media/b.wav</pathurl></file></clipitem>"), "s", null);
		// The transition yields no item: a mono a.wav of 1.0 s fades out over 0.4 s and b.wav
		// fades in over the same 0.4 s.
		assertEquals(2, items(project).size());
		Item a = item(project, "a.wav", Item.CHANMODE_NORMAL);
		assertEquals(1, a.getTrackType());
		assertEquals(1.0, a.getLength(), 1e-9);
		assertEquals(0.4, a.getFadeOut().getOverlap(), 1e-9);
		assertEquals(0.4, item(project, "b.wav", Item.CHANMODE_NORMAL).getFadeIn().getOverlap(), 1e-9);
	}

	@Test
	void freeLimitStartsAtFiveMinutes() throws Exception {
		// 7500 frames at 25 fps are exactly 300 s and the item is replaced; 7499 frames, 299.96 s,
		// still convert as a.wav.
		assertEquals("License Required", items(convert(sequence(25, false, "NDF", 7500), "s", null)).get(0).getName());
		assertTrue(convert.isFreeLimitExceeded());
		assertEquals("a.wav", items(convert(sequence(25, false, "NDF", 7499), "s", null)).get(0).getName());
		assertFalse(convert.isFreeLimitExceeded());
	}
}
