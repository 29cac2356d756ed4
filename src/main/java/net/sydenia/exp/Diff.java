/*
 * Finds the longest run of consecutive equal elements shared by two lists, where a caller-supplied
 * Comparator returning zero counts as equal. findLongestCommonSubstring tries every pair of start
 * positions inside the given half-open ranges and calls countEqual to measure how far each match
 * extends. The best run comes back as a LongestCommonSubstringResult. asList adapts a String into
 * a list of Characters so that text can be compared, as main shows. DiffSection pairs a
 * DiffSectionType with a length.
 */
package net.sydenia.exp;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.List;

// longest common substring


// vim: set ts=4 sw=4:
public class Diff<T> {

	enum DiffSectionType {
		Copy,
		Insert,
		Delete
	};

	/**
	 * Holds where the match starts in each list and its length. success starts true, changes only
	 * through setSuccess, and picks which form toString prints.
	 */
	public static class LongestCommonSubstringResult {
		private	boolean success = true;
		private int positionInFirstCollection;
		private int positionInSecondCollection;
		private int length;

		public LongestCommonSubstringResult(int positionInFirstCollection, int positionInSecondCollection, int length) {
			this.positionInFirstCollection = positionInFirstCollection;
			this.positionInSecondCollection = positionInSecondCollection;
			this.length = length;
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public int getPositionInFirstCollection() {
			return positionInFirstCollection;
		}

		public void setPositionInFirstCollection(int positionInFirstCollection) {
			this.positionInFirstCollection = positionInFirstCollection;
		}

		public int getPositionInSecondCollection() {
			return positionInSecondCollection;
		}

		public void setPositionInSecondCollection(int positionInSecondCollection) {
			this.positionInSecondCollection = positionInSecondCollection;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		@Override
		public String toString() {
			if (success) {
				return "LCS: " + positionInFirstCollection + ", " + positionInSecondCollection + ", " + length;
			} else {
				return "LCS (-)";
			}
		}
	}

	public static class DiffSection {

		private	DiffSectionType type;
		private	int length;

		public DiffSection(DiffSectionType type, int length) {
			this.type = type;
			this.length = length;
		}

		public DiffSectionType getType() {
			return type;
		}

		public void setType(DiffSectionType type) {
			this.type = type;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		@Override
		public String toString() {
			return type + "(" + length + ")";
		}
	}

	public LongestCommonSubstringResult findLongestCommonSubstring(List<T> c1, List<T> c2,
			Comparator<T> comparator) {

		return findLongestCommonSubstring(c1, 0, c1.size(), c2, 0, c2.size(), comparator);
	}

	/**
	 * A brute-force scan: for each equal pair, countEqual measures the run, and the strict > keeps
	 * the earliest longest match, scanning by index1 first. Example: "abcab" against "cab" first
	 * records (0,1,2) for "ab", then (2,0,3) for "cab" replaces it. Returns null when no pair
	 * matches, including empty ranges, so callers must check the result before reading it.
	 */
	public LongestCommonSubstringResult findLongestCommonSubstring(List<T> firstCollection,
			int firstStart, int firstEnd, List<T> secondCollection, int secondStart, int secondEnd,
			Comparator<T> equalityComparer) {

		LongestCommonSubstringResult result = null;

		for (int index1 = firstStart; index1 < firstEnd; ++index1) {
			for (int index2 = secondStart; index2 < secondEnd; ++index2) {
				if (equalityComparer.compare(firstCollection.get(index1), secondCollection.get(index2)) == 0) {
					int length = countEqual(firstCollection, index1, firstEnd, secondCollection, index2,
							secondEnd, equalityComparer);

					if (result == null || length > result.getLength()) {
						result = new LongestCommonSubstringResult(index1, index2, length);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Advances both positions in step while both are inside their ranges and the elements compare
	 * equal. It returns 0 when the first pair differs or either start already sits at its end.
	 */
	public int countEqual(List<T> firstCollection, int firstPosition, int firstEnd,
			List<T> secondCollection, int secondPosition, int secondEnd, Comparator<T> equalityComparer) {

		int length = 0;

		while (firstPosition < firstEnd && secondPosition < secondEnd &&
				equalityComparer.compare(firstCollection.get(firstPosition), secondCollection.get(secondPosition)) == 0) {
			++firstPosition;
			++secondPosition;
			++length;
		}

		return length;
	}

	/**
	 * A view read straight from the string on each size and get call. Methods that would change it
	 * throw UnsupportedOperationException, as AbstractList does by default.
	 */
	public static List<Character> asList(final String string) {
		return new AbstractList<Character>() {
			public int size() {
				return string.length();
			}
			public Character get(int index) {
				return string.charAt(index);
			}
		};
	}

	public static void main(String[] args) {
		Diff<Character> diff = new Diff<Character>();

		String text1 = "This long piece of text will have a common part found by LCS.";
		String text2 = "This extra long piece of text will have some common parts found by LCS.";

		List<Character> c1 = asList(text1);
		List<Character> c2 = asList(text2);

		Diff.LongestCommonSubstringResult lcss = diff.findLongestCommonSubstring(c1, c2, new Comparator<Character>() {
			public int compare(Character o1, Character o2) {
				return o1.compareTo(o2);
			}
		});

		// main may read the private fields directly because it is inside the class that encloses
		// the result class.
		System.out.println(lcss.length + " " + lcss.positionInFirstCollection  + " " +
				lcss.positionInSecondCollection + " " + lcss.success);
	}
}
