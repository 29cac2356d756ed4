package net.sydenia.fcpxml;

/**
 * Frame rates as conform-rate names them.
 */
public class ConformUtil {

	/**
	 * The frame duration of a named rate, e.g. "23.98" gives 1001/24000s; null for other names.
	 */
	public static TimeValue toTimeValue(String frameRate) {
		switch (frameRate) {
		case "23.98": return new TimeValue(1001, 24000);
		case "24": return new TimeValue(1, 24);
		case "25": return new TimeValue(1, 25);
		case "29.97": return new TimeValue(1001, 30000);
		case "30": return new TimeValue(1, 30);
		case "50": return new TimeValue(1, 50);
		case "59.94": return new TimeValue(1001, 60000);
		case "60": return new TimeValue(1, 60);
		default: return null;
		}
	}
}
