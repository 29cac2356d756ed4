/*
 * Converts drop-frame timecode strings to frame counts and back with dftcBase, and checks that
 * dftcWrap24 wraps around 24 hours when stepped.
 */
package org.renvafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DftcTest {

	@Test
	void countsDropFrames() throws Exception {
		// Minute 1 skips frame labels 00 and 01, so the 1800th frame is 00:01:00:02; ten minutes
		// skip 2 × 9 = 18 frames, giving 18000 - 18 = 17982, and an hour gives 108000 - 108 =
		// 107892.
		assertEquals(1800, new dftcBase("00:01:00:02").toFrames());
		assertEquals(17982, new dftcBase("00:10:00:00").toFrames());
		assertEquals(107892, new dftcBase("01:00:00:00").toFrames());
		assertEquals("00:01:00:02", new dftcBase(1800).toString());
		assertEquals("-00:10:00:00", new dftcBase(-17982).toString());
		// 00:01:00:00 is one of the skipped labels.
		assertEquals("dropped_frame", assertThrows(dftcFormatException.class, () -> new dftcBase("00:01:00:00")).getMessage());
	}

	@Test
	void wrapsAtTwentyFourHours() throws Exception {
		// One frame before midnight wraps to the day's last frame.
		assertEquals("23:59:59:29", new dftcWrap24(-1).toString());
		dftcWrap24 tc = new dftcWrap24("23:59:59:29");
		tc.increment();
		assertEquals("00:00:00:00", tc.toString());
		tc.decrement("00:01:00");
		// 1800 real frames back crosses a minute that drops two frames
		assertEquals("23:58:59:28", tc.toString());
	}
}
