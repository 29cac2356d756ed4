/*
 * Converts a sample FCPXML edit and several edited copies of it into RPP projects, then checks the
 * converted project's items, envelopes, notes, report and copied media. Each test writes its
 * FCPXML into a fresh temp directory and calls convert, which replaces the converter field, so
 * item() and getProject() always read the most recent conversion. Reconform tests run convert
 * twice: the first output is parsed into an RPPProject and handed to the second run, which marks
 * and moves that project's items. The sample's media URLs are rewritten to the temp directory so
 * the converter finds the files it copies.
 */
package net.sydenia.fcpx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sydenia.ConversionException;
import net.sydenia.ConversionOptions;
import net.sydenia.LicenseManager;
import net.sydenia.SydeniaLogger;
import net.sydenia.reaper.Item;
import net.sydenia.reaper.Point;
import net.sydenia.reaper.Project;
import net.sydenia.reaper.Track;
import net.sydenia.rpp.RPPParser;
import net.sydenia.rpp.RPPProject;
import net.sydenia.rpp.RPPReconformer;
import net.sydenia.rpp.RPPTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Converts and reconforms FCPXML through FCPXMLConverter as Sydenia.convertFcpxml calls it.
 */
class FCPXMLConverterTest {

	@TempDir
	Path dir;

	/**
	 * Set anew by every convert call; tests that convert twice inspect only the second run through
	 * this field.
	 */
	FCPXMLConverter converter;

	/**
	 * A null reconform gives a plain conversion, while a parsed RPPProject makes the run update
	 * that project's items; the returned file is the written RPP, named from the "edit" base as
	 * checked in convertsSample.
	 */
	File convert(String fcpxml, RPPProject reconform) throws Exception {
		File file = dir.resolve("edit.fcpxml").toFile();
		Files.writeString(file.toPath(), fcpxml);
		ConversionOptions options = new ConversionOptions();
		options.setCopyCompatibleMedia(true);
		options.setTranscodeIncompatibleMedia(true);
		LicenseManager license = new LicenseManager();
		license.loadLicense();
		converter = new FCPXMLConverter();
		// Output goes to an "edit" folder and log lines to edit.log, both inside the per-test temp
		// directory, so nothing leaks between tests.
		return converter.convertFCPXMLtoReaper(null, file, dir.resolve("edit").toFile(), options, license,
				new SydeniaLogger(dir.resolve("edit.log").toFile()), reconform, "edit");
	}

	/**
	 * The sample with its wav files under dir; interview.mov stays offline.
	 */
	String sample() throws Exception {
		for (String media : new String[] { "Day 1/dialog.wav", "Music/music.wav", "Day 2/late.wav", "Day 2/angleA.wav" }) {
			Path p = dir.resolve("Media/" + media);
			Files.createDirectories(p.getParent());
			Files.write(p, new byte[] { 1, 2, 3 });
		}
		try (InputStream in = getClass().getResourceAsStream("/samples/fcpx-edit.fcpxml")) {
			// Points the sample's absolute media URLs at the temp Media folder, so the "Day 1",
			// "Music" and "Day 2" files written above are the ones resolved.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replace("file:///Volumes/Media/", dir.resolve("Media").toUri().toString());
		}
	}

	/**
	 * Scans every role's tracks in role order and returns the first item whose name matches
	 * exactly, so it needs a prior convert; a missing item ends in an AssertionError naming it.
	 */
	Item item(String name) {
		for (String role : converter.getProject().getTrackFolder().getRoles()) {
			for (Track t : converter.getProject().getTrackFolder().getTracksForRole(role)) {
				for (Item i : t.getItems()) {
					if (i.getName().equals(name)) {
						return i;
					}
				}
			}
		}
		throw new AssertionError("No item " + name);
	}

	@Test
	void convertsSample() throws Exception {
		File rpp = convert(sample(), null);

		// The name is the "edit" base, then "-C" and digits or dashes, then the upper-case RPP
		// extension.
		assertTrue(rpp.getName().matches("edit-C[0-9-]+\\.RPP"));
		assertTrue(converter.getReport().startsWith("Found 5, Used 5"));
		Project project = converter.getProject();
		// Items are placed relative to this 3600s offset: dialog.wav sits at sequence offset 3620s
		// and lands at 3620 - 3600 = 20, which reconformsMovedItem relies on.
		assertEquals(3600, project.getProjectOffset(), 1e-9);
		assertEquals(Project.FrameRate.FR_25, project.getFrameRate());

		// The clip's audio-source keeps channel 1; -6dB and the 23.98 conform apply.
		Item interview = item("*interview.mov");
		assertEquals(0, interview.getPosition(), 1e-9);
		assertEquals(Item.CHANMODE_DUALMONO_LEFT, interview.getChannelMode());
		// 0.501 is the linear gain of -6dB, and 0.959 is about 23.98 / 25, the source rate over
		// the 25 fps project.
		assertEquals(0.501, interview.getVolume(), 1e-3);
		assertEquals(0.959, interview.getRate(), 1e-3);
		assertEquals("12", interview.getNotes().getHeader("SCENE"));
		assertEquals("3", interview.getNotes().getHeader("TAKE"));
		assertTrue(interview.getNotes().getText().contains("MARKER: 00:00:05.000 Check this"));

		Item dialog = item("dialog.wav");
		assertEquals(20, dialog.getPosition(), 1e-9);
		assertEquals(1.0, dialog.getFadeIn().getLength(), 1e-9);
		// The envelope's first point sits at 1s with gain 0.316, and the second at 5s.
		List<Point> points = dialog.getVolumeEnvelope().getPoints();
		assertEquals(1.0, points.get(0).getPosition(), 1e-9);
		assertEquals(0.316, points.get(0).getValue(), 1e-3);
		assertEquals(5.0, points.get(1).getPosition(), 1e-9);
		assertTrue(dialog.getNotes().getText().contains("CHAPTER: 00:00:02.000 Chapter 1"));

		// Through the ref-clip's compound sequence and the mc-clip's angle.
		assertEquals(30, item("music.wav").getPosition(), 1e-9);
		// Reached through nesting: the ref-clip's compound sequence places music.wav at 30s with
		// 5s trimmed from its start, and the multicam angle gives angleA.wav a 20s slip at 40s.
		assertEquals(5, item("music.wav").getSlipOffset(), 1e-9);
		assertEquals(40, item("angleA.wav").getPosition(), 1e-9);
		assertEquals(20, item("angleA.wav").getSlipOffset(), 1e-9);

		// An item named "License Required" appears at 350s once isFreeLimitExceeded reports true,
		// and it is the one item the reconform test leaves out of its color checks.
		assertEquals(350, item("License Required").getPosition(), 1e-9);
		assertTrue(converter.isFreeLimitExceeded());
		assertEquals(List.of("dialogue", "music", "effects"), new ArrayList<String>(project.getTrackFolder().getRoles()));
		assertTrue(dialog.getNotes().getHeader("CID").endsWith("|dialog.wav"));
		assertTrue(new File(rpp.getParentFile(), dialog.getSourceFileName()).isFile());
	}

	@Test
	void reconformsMovedItem() throws Exception {
		String sample = sample();
		RPPProject rpp = new RPPParser().parse(convert(sample, null));
		// Moves dialog.wav from 3620s to 3625s and reconforms the parsed first output in place, so
		// rpp itself holds the result checked below.
		convert(sample.replace("offset=\"3620s\"", "offset=\"3625s\""), rpp);

		for (RPPTag item : rpp.findTagsByName("ITEM")) {
			String name = item.findAttributeByName("NAME").getParam().getString();
			String color = item.findAttributeByName("COLOR").getParam().getString();
			if (name.equals("dialog.wav")) {
				// Only the moved item turns green, at 20 + 5 = 25s; every other item except
				// "License Required" is marked blue.
				assertEquals(String.valueOf(RPPReconformer.GREEN), color);
				assertEquals(25.0, item.findAttributeByName("POSITION").getParam().getDouble(), 1e-6);
			} else if (!name.equals("License Required")) {
				assertEquals(String.valueOf(RPPReconformer.BLUE), color, name);
			}
		}
		assertTrue(converter.getReport().contains("Reconformed: 4, Unreconformed: 1"));
	}

	@Test
	void conformsFromTheSourceRateElseTheClipFormat() throws Exception {
		// With srcFrameRate gone the rate still comes out near 0.959, taken from the clip's format
		// instead.
		convert(sample().replace("<conform-rate srcFrameRate=\"23.98\"/>", "<conform-rate/>"), null);
		assertEquals(0.959, item("*interview.mov").getRate(), 1e-3);
		convert(sample().replace("srcFrameRate=\"23.98\"", "srcFrameRate=\"30\""), null);
		// A 30 fps source in the 25 fps project plays at 30 / 25 = 1.2.
		assertEquals(1.2, item("*interview.mov").getRate(), 1e-3);
	}

	@Test
	void keepsMarkerLinesBesideHeaders() throws Exception {
		convert(sample().replace("value=\"Check this\"", "value=\"Check this\" completed=\"0\""), null);
		Item interview = item("*interview.mov");
		// TODO has as many letters as TAKE.
		assertTrue(interview.getNotes().getText().contains("TODO: 00:00:05.000 Check this"));
		assertEquals("3", interview.getNotes().getHeader("TAKE"));
	}

	@Test
	void placesMulticamClipsFromTheirTimecodeStart() throws Exception {
		// Shifts the multicam's tcStart, the angle offset and the clip start all by 3600s;
		// placement is measured from tcStart, so positions and slips stay as in the unshifted
		// sample.
		convert(sample().replace("<multicam format=\"r1\" tcStart=\"0s\"", "<multicam format=\"r1\" tcStart=\"3600s\"")
				.replace("ref=\"r8\" offset=\"0s\"", "ref=\"r8\" offset=\"3600s\"")
				.replace("duration=\"10s\" start=\"20s\"", "duration=\"10s\" start=\"3620s\""), null);
		assertEquals(40, item("angleA.wav").getPosition(), 1e-9);
		assertEquals(20, item("angleA.wav").getSlipOffset(), 1e-9);
	}

	@Test
	void writesPointDecimalsInAnyLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The German default locale writes decimals with a comma; the assertions check that RPP
		// numbers keep a point both in a fresh conversion and after a reconform.
		Locale.setDefault(Locale.GERMANY);
		try {
			String sample = sample();
			File first = convert(sample, null);
			assertTrue(Files.readString(first.toPath()).contains("POSITION 20.00000000"));
			File second = convert(sample.replace("offset=\"3620s\"", "offset=\"3625s\""), new RPPParser().parse(first));
			// Reconformed output has two spaces after the attribute name, the spacing RPPWriter
			// uses.
			assertTrue(Files.readString(second.toPath()).contains("POSITION  25.00000000"));
		} finally {
			// Restored in finally, so a failed assertion cannot leave later tests in the German
			// locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	void rejectsVersionsBefore14() throws Exception {
		// The sample declares 1.5; dropping it to 1.3 must fail before any output, with the exact
		// two-line message below.
		ConversionException x = assertThrows(ConversionException.class,
				() -> convert(sample().replace("version=\"1.5\"", "version=\"1.3\""), null));
		assertEquals("FCPXML version 1.3 is incompatible.\nSydenia requires 1.4 or above.", x.getMessage());
	}

	/**
	 * Two cards each holding an A001.wav. The first plays channel 2 of its clip's two, with a
	 * mute from 2s to 3s.
	 */
	static final String CARDS = "<fcpxml version=\"1.6\"><resources>"
			+ "<format id=\"r1\" frameDuration=\"1/25s\"/>"
			+ "<asset id=\"a\" name=\"A001\" src=\"file:///media/CardA/A001.wav\" start=\"0s\" audioSources=\"1\" audioChannels=\"2\"/>"
			+ "<asset id=\"b\" name=\"A001\" src=\"file:///media/CardB/A001.wav\" start=\"0s\" audioSources=\"1\" audioChannels=\"2\"/>"
			+ "</resources><library><event><project name=\"P\">"
			+ "<sequence duration=\"20s\" format=\"r1\" tcStart=\"0s\"><spine>"
			+ "<clip name=\"c\" offset=\"0s\" duration=\"10s\" start=\"0s\">"
			+ "<audio ref=\"a\" offset=\"0s\" duration=\"10s\" start=\"0s\" srcCh=\"1, 2\"/>"
			+ "<audio-source srcCh=\"2\" outCh=\"R\"><mute start=\"2s\" duration=\"1s\"/></audio-source>"
			+ "</clip>"
			+ "<audio ref=\"b\" offset=\"10s\" duration=\"10s\" start=\"0s\"/>"
			+ "</spine></sequence></project></event></library></fcpxml>";

	@Test
	void remapsChannelsAndMutes() throws Exception {
		convert(CARDS, null);
		// CARDS has no roles, so its items fall under the "Audio" role; the first track's first
		// item is the card A clip.
		Item a = converter.getProject().getTrackFolder().getTracksForRole("Audio").get(0).getItems().get(0);
		// Playing only channel 2 of two gives the right channel as dual mono.
		assertEquals(Item.CHANMODE_DUALMONO_RIGHT, a.getChannelMode());
		List<Point> mute = a.getMuteEnvelope().getPoints();
		// Three points: a start point, then gain 0 at the mute's 2s start, then a point at 2 + 1 =
		// 3s where it ends.
		assertEquals(3, mute.size());
		assertEquals(0.0, mute.get(1).getValue(), 1e-9);
		assertEquals(2.0, mute.get(1).getPosition(), 1e-9);
		assertEquals(3.0, mute.get(2).getPosition(), 1e-9);
	}

	@Test
	void keepsSameNamedMediaApart() throws Exception {
		// Both cards hold a file named A001.wav in different folders, and the two copied sources
		// must not share a name.
		convert(CARDS, null);
		List<String> sources = new ArrayList<String>();
		for (Track t : converter.getProject().getTrackFolder().getTracksForRole("Audio")) {
			for (Item i : t.getItems()) {
				sources.add(i.getSourceFileName());
			}
		}
		assertEquals(2, sources.size());
		assertNotEquals(sources.get(0), sources.get(1));
	}
}
