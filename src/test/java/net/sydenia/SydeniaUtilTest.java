/*
 * Checks the SydeniaUtil helpers that the FCPXML conversion relies on, each by fixed inputs and
 * the result expected for them.
 */
package net.sydenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.sydenia.fcpxml.TimeValue;
import net.sydenia.reaper.ItemFade;
import net.sydenia.reaper.Project.FrameRate;

import org.junit.jupiter.api.Test;

/**
 * The helpers the FCPXML converter rests on.
 */
class SydeniaUtilTest {

	@Test
	void remapsChannelsInOuterOrder() {
		// remap of "1, 2" by "2, 1" yields "2, 1" and by "2" just "2"; remapping "1" by "2, 3"
		// asks for channels it lacks and yields null.
		assertEquals("2, 1", SydeniaUtil.remap("1, 2", "2, 1"));
		assertEquals("2", SydeniaUtil.remap("1, 2", "2"));
		assertNull(SydeniaUtil.remap("1", "2, 3"));
		// "2" is a valid source within "1, 2", while "2, 3" is not, because channel 3 is outside
		// it.
		assertTrue(SydeniaUtil.isValidSource("2", "1, 2"));
		assertFalse(SydeniaUtil.isValidSource("2, 3", "1, 2"));
	}

	@Test
	void mapsFrameDurationsByValue() {
		// Rates are matched by frame duration as a value: 100/2500 s equals 1/25 s and gives
		// FR_25, and 1001/24000 s gives 23.976 with a null display format.
		assertEquals(FrameRate.FR_2397, SydeniaUtil.fcpxFrameRateToReaperFrameRate(new TimeValue(1001, 24000), null));
		assertEquals(FrameRate.FR_25, SydeniaUtil.fcpxFrameRateToReaperFrameRate(new TimeValue(100, 2500), "NDF"));
		// The same 1001/30000 s duration gives drop or non-drop 29.97 depending on the "DF" or
		// "NDF" string.
		assertEquals(FrameRate.FR_2997DF, SydeniaUtil.fcpxFrameRateToReaperFrameRate(new TimeValue(1001, 30000), "DF"));
		assertEquals(FrameRate.FR_2997ND, SydeniaUtil.fcpxFrameRateToReaperFrameRate(new TimeValue(1001, 30000), "NDF"));
		assertEquals(FrameRate.FR_60, SydeniaUtil.fcpxFrameRateToReaperFrameRate(new TimeValue(1, 60), null));
	}

	@Test
	void convertsLevelsAndFades() {
		// Amplitude gain is 10^(dB/20): -6 dB gives about 0.5012 and 0 dB gives exactly 1.
		assertEquals(0.5012, SydeniaUtil.decibelToLinear(-6), 1e-4);
		assertEquals(1.0, SydeniaUtil.decibelToLinear(0), 1e-9);
		// Each FCPXML fade name maps to one ItemFade type; easeInOut becomes the type that eases
		// both ends.
		assertEquals(ItemFade.FADE_TYPE_LINEAR, SydeniaUtil.fcpxFadeToReaperFade("linear"));
		assertEquals(ItemFade.FADE_TYPE_EASE_IN, SydeniaUtil.fcpxFadeToReaperFade("easeIn"));
		assertEquals(ItemFade.FADE_TYPE_EASE_OUT, SydeniaUtil.fcpxFadeToReaperFade("easeOut"));
		assertEquals(ItemFade.FADE_TYPE_EASE_BOTH, SydeniaUtil.fcpxFadeToReaperFade("easeInOut"));
	}

	@Test
	void flattensFoldersToDistinctNames() {
		// Two files in the same folder get the same flattened name, and it holds no slash.
		String day1 = SydeniaUtil.getFlattenedFolderPath("/Volumes/Media/Day 1/a.wav");
		assertEquals(day1, SydeniaUtil.getFlattenedFolderPath("/Volumes/Media/Day 1/b.wav"));
		assertFalse(day1.contains("/"));
		// "/a_b/c" and "/a/b_c" must flatten to different names, which rules out simply joining
		// folder names with underscores.
		assertNotEquals(SydeniaUtil.getFlattenedFolderPath("/a_b/c/x.wav"), SydeniaUtil.getFlattenedFolderPath("/a/b_c/x.wav"));
		// Backslash paths are flattened as well, with no backslash left.
		assertFalse(SydeniaUtil.getFlattenedFolderPath("C:\\Media\\Day 1\\a.wav").contains("\\"));
	}
}
