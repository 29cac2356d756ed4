/*
 * Checks that findLongestCommonSubstring prints its result as start in the first list, start in
 * the second and length, and returns null when nothing is shared.
 */
package net.sydenia.exp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Comparator;

import org.junit.jupiter.api.Test;

class DiffTest {

	@Test
	void findsTheEarliestLongestCommonRun() {
		Diff<Character> diff = new Diff<Character>();
		Comparator<Character> same = Comparator.naturalOrder();
		// "abcd" is shared: it starts at 1 in xabcdy and at 3 in zzzabcd, length 4.
		assertEquals("LCS: 1, 3, 4", diff.findLongestCommonSubstring(Diff.asList("xabcdy"), Diff.asList("zzzabcd"), same).toString());
		// "ab" occurs twice in abab; the run at 0 is reported, so the earliest match in the first
		// list wins.
		assertEquals("LCS: 0, 1, 2", diff.findLongestCommonSubstring(Diff.asList("abab"), Diff.asList("xab"), same).toString());
		assertNull(diff.findLongestCommonSubstring(Diff.asList("abc"), Diff.asList("xyz"), same));
	}
}
