/*
 * Loads sample EDLs from the test resources and converts edit-v1.edl at 25 fps into a REAPER
 * project, then checks the two audio items it yields.
 */
package net.sydenia.edl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.sydenia.reaper.Item;
import net.sydenia.reaper.Project;
import net.sydenia.reaper.Track;

import org.junit.jupiter.api.Test;

class EDLConverterTest {

	/**
	 * Shared with EDLParseTest; reads /samples/name from the classpath and closes the reader once
	 * EDL.load returns.
	 */
	static EDL load(String name) throws Exception {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(EDLConverterTest.class.getResourceAsStream("/samples/" + name)))) {
			return EDL.load(reader);
		}
	}

	@Test
	void convertsAudioEdits() throws Exception {
		Project project = new EDLConverter(null, null, null, null).toReaperProject(load("edit-v1.edl"), 25, false, false);
		List<Item> items = new ArrayList<Item>();
		// Items are gathered from every audio track in track order, so the interview comes before
		// the music.
		for (Track t : project.getTrackFolder().getTracksForRole(EDLConverter.AUDIO)) {
			items.addAll(t.getItems());
		}
		assertEquals(2, items.size());
		Item interview = items.get(0);
		assertEquals("interview.mov", interview.getName());
		// Positions keep the record timecode: 3600 s is 01:00:00:00, and the music follows 10 s
		// later at 3610 s.
		assertEquals(3600, interview.getPosition(), 1e-9);
		assertEquals(10, interview.getLength(), 1e-9);
		// Track type is the channel count: 2 for the stereo interview, 1 for the mono music.
		assertEquals(2, interview.getTrackType());
		Item music = items.get(1);
		assertEquals("music.wav", music.getSourceFileName());
		assertEquals(3610, music.getPosition(), 1e-9);
		assertEquals(20, music.getLength(), 1e-9);
		// The music is used from 5 s into its source, giving a slip offset of 5.
		assertEquals(5, music.getSlipOffset(), 1e-9);
		assertEquals(1, music.getTrackType());
	}
}
