/*
 * Checks EDL parsing and the diffs built on it: grouping edits into blocks, the FCM switch to drop
 * frame, frame counts and timecode text, the bounds of filtered blocks, and two diff algorithms
 * run over blocks and strings.
 */
package net.sydenia.edl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import difflib.Delta;
import difflib.DiffUtils;

import org.junit.jupiter.api.Test;

/**
 * Block grouping, timecodes and the diffs the EDL tools rest on.
 */
class EDLParseTest {

	@Test
	void groupsEditsByDecision() throws Exception {
		EDL edl = EDLConverterTest.load("edit-v1.edl");
		List<EDLBlock> blocks = edl.getBlocks(null);
		// edit-v1.edl gives six blocks; the fifth is a dissolve made of two edits, from
		// interview.mov to wide.mov.
		assertEquals(6, blocks.size());
		assertEquals("Main Edit v1", edl.getTitle());
		EDLBlock dissolve = blocks.get(4);
		assertEquals(2, dissolve.getEdits().size());
		// "025" is the dissolve length in frames, one second at 25 fps.
		assertEquals("025", dissolve.getEdit().getTransition());
		assertEquals("wide.mov", dissolve.getSourceClipName());
		assertEquals("interview.mov", dissolve.getFromClipName());
		// Record out 01:00:28:00 at 25 fps is 25 * 3600 + 28 * 25 = 90700 frames.
		assertEquals(25 * 3600 + 28 * 25, dissolve.getEdit().getRecordOut().getFrames());
	}

	@Test
	void fcmLineSetsDropFrameForLaterEdits() {
		// The FCM line only affects edits after it: the first edit is not drop frame and the
		// second is.
		EDL edl = new EDL(Arrays.asList(
				"001  A  V  C        00:00:00:00 00:00:01:00 00:00:00:00 00:00:01:00",
				"FCM: DROP FRAME",
				"002  A  V  C        00:00:01:00 00:00:02:00 00:00:01:00 00:00:02:00"));
		edl.setTimebase(30, true, false);
		List<EDLBlock> blocks = edl.getBlocks(null);
		assertFalse(blocks.get(0).getEdit().getSourceIn().isDrop());
		assertTrue(blocks.get(1).getEdit().getSourceIn().isDrop());
	}

	@Test
	void countsTimecodeFrames() {
		// 01:00:00:00 at 25 fps is 3600 * 25 = 90000 frames.
		assertEquals(90000, new EDLTimecode(25, false, false, "01:00:00:00").getFrames());
		// With the second flag set, one minute counts 1798 frames at 30, two fewer than 1800, and
		// 1438 at 24 before the 5 frames are added.
		assertEquals(1798, new EDLTimecode(30, true, false, "00:01:00:00").getFrames());
		assertEquals(1438 + 5, new EDLTimecode(24, true, false, "00:01:00:05").getFrames());
		// 90061 frames at 25 fps are one hour (90000) plus 61 frames, that is 2 s and 11 frames.
		assertEquals("01:00:02:11", new EDLTimecode(25, false, false, 90061L).toString());
		// The same flag at 25 fps is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new EDLTimecode(25, true, false, "00:00:01:00"));
	}

	@Test
	void formatsNtscTimecode() {
		// Built from a frame count, 1800 frames at 30 and 1440 at 24 both print as exactly one
		// minute.
		assertEquals("00:01:00:00", new EDLTimecode(30, true, false, 1800L).toString());
		assertEquals("00:01:00:00", new EDLTimecode(24, true, false, 1440L).toString());
	}

	@Test
	void boundsCoverTheFilteredBlocks() throws Exception {
		EDL edl = EDLConverterTest.load("edit-v1.edl");
		// The result is dropped; the call is made for the bounds it leaves on the EDL, here of the
		// audio blocks: 90000 to 90000 + 30 * 25 = 90750 frames.
		edl.getBlocks(block -> block.getEdit().getChannels().contains("A"));
		assertEquals((25 * 3600) + ".." + (25 * 3600 + 30 * 25), edl.getBounds().toString());
	}

	@Test
	void diffsVideoBlocksOfTwoCuts() throws Exception {
		EDLBlockFilter video = block -> block.getEdit().getChannels().contains("V");
		List<EDLBlock> v1 = EDLConverterTest.load("edit-v1.edl").getBlocks(video);
		List<EDLBlock> v2 = EDLConverterTest.load("edit-v2.edl").getBlocks(video);
		assertEquals(4, v1.size());
		StringBuilder deltas = new StringBuilder();
		// DiffUtils returns raw Delta objects, so each is cast; the text gives type, original
		// position+size and revised position+size.
		for (Object o : DiffUtils.diff(v1, v2).getDeltas()) {
			Delta d = (Delta) o;
			deltas.append(d.getType() + " " + d.getOriginal().getPosition() + "+" + d.getOriginal().size()
					+ ">" + d.getRevised().getPosition() + "+" + d.getRevised().size() + " ");
		}
		// Blocks match on source, not record times, so the dissolve is unchanged; the cutaway
		// leaves its place and comes back with insert.mov where closing.mov was.
		assertEquals("DELETE 1+1>1+0 CHANGE 3+1>2+2 ", deltas.toString());
	}

	@Test
	void splitsChangesIntoDeleteAndInsert() {
		List<BlockMoveDelta> deltas = new BlockMoveDiff<String>().diff(
				Arrays.asList("a", "b", "c", "d"), Arrays.asList("a", "c", "x", "e"));
		// BlockMoveDiff reports the change c, d to x, e as a DELETE of d and an INSERT of x, e,
		// beside the DELETE of b; the penalty 4 equals the 1 + 1 + 2 elements in those deltas.
		assertEquals("[DELETE 1->1 [b], DELETE 3->2 [d], INSERT 3->2 [x, e]]", deltas.toString());
		assertEquals(4, new BlockMoveDiff<String>().penaltyScore(deltas));
	}
}
