package net.sydenia.edl;

/**
 * A frame range, from in to out. An empty range holds nothing until it is expanded.
 */
public class EDLBounds {

	private long in = Long.MAX_VALUE;
	private long out = Long.MIN_VALUE;

	public EDLBounds() {
	}

	public EDLBounds(long in, long out) {
		this.in = in;
		this.out = out;
	}

	/**
	 * Grows this range to cover that one too.
	 */
	public void expand(EDLBounds that) {
		in = Math.min(in, that.in);
		out = Math.max(out, that.out);
	}

	@Override
	public String toString() {
		return in <= out ? in + ".." + out : "empty";
	}

}
