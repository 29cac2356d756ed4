package net.sydenia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sydenia.fcpxml.TimeValue;
import net.sydenia.reaper.ItemFade;
import net.sydenia.reaper.Project.FrameRate;

import org.apache.commons.lang.SystemUtils;

/**
 * Static helpers shared by the window, the converters and the REAPER writers.
 */
public class SydeniaUtil {

	/**
	 * The per-user Sydenia folder: Application Support on a Mac, APPDATA on Windows and a hidden
	 * folder in the home folder elsewhere.
	 */
	public static File getSydeniaDataFolder() {
		String home = System.getProperty("user.home");
		if (SystemUtils.IS_OS_MAC) {
			return new File(home, "Library/Application Support/Sydenia");
		} else if (SystemUtils.IS_OS_WINDOWS) {
			return new File(System.getenv("APPDATA"), "Sydenia");
		}
		return new File(home, ".sydenia");
	}

	public static File getSydeniaDataFile(String name) {
		return new File(getSydeniaDataFolder(), name);
	}

	/**
	 * Makes sure the data folder exists before anything is read from or saved to it.
	 */
	public static void migrateData() {
		getSydeniaDataFolder().mkdirs();
	}

	/**
	 * Date and time for output file names, e.g. "20261217-224501".
	 */
	public static String timestamp() {
		return new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
	}

	/**
	 * Seconds as [-]HH:MM:SS.mmm, e.g. 3725.5 gives "01:02:05.500".
	 */
	public static String toHMS(double seconds) {
		long ms = Math.round(Math.abs(seconds) * 1000);
		return String.format(Locale.US, "%s%02d:%02d:%02d.%03d", seconds < 0 ? "-" : "",
				ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
	}

	/**
	 * An absent time is shown as "-".
	 */
	public static String toHMS(TimeValue time) {
		return time != null ? toHMS(time.toDouble()) : "-";
	}

	/**
	 * The folder part of a path as one folder name: separators become '_', and '%', '_' and ':'
	 * are escaped first, so different folders never share a name.
	 */
	public static String getFlattenedFolderPath(String path) {
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		String folder = i >= 0 ? path.substring(0, i) : "";
		return folder.replace("%", "%25").replace("_", "%5F").replace(":", "%3A")
				.replace('/', '_').replace('\\', '_');
	}

	/**
	 * Reads a number written by REAPER or by String.format in a locale with a decimal comma.
	 */
	public static double parseRPPDouble(String value) {
		return Double.parseDouble(value.replace(',', '.'));
	}

	public static float parseRPPFloat(String value) {
		return Float.parseFloat(value.replace(',', '.'));
	}

	public static double decibelToLinear(double decibel) {
		return Math.pow(10, decibel / 20);
	}

	public static int fcpxFadeToReaperFade(String type) {
		if ("easeIn".equals(type)) return ItemFade.FADE_TYPE_EASE_IN;
		if ("easeOut".equals(type)) return ItemFade.FADE_TYPE_EASE_OUT;
		if ("easeInOut".equals(type)) return ItemFade.FADE_TYPE_EASE_BOTH;
		return ItemFade.FADE_TYPE_LINEAR;
	}

	/**
	 * Matches a frame duration such as 1001/24000s or 100/2500s by value. Unknown rates give FR_25.
	 */
	public static FrameRate fcpxFrameRateToReaperFrameRate(TimeValue frameDuration, String tcFormat) {
		double d = frameDuration.toDouble();
		if (isDuration(d, 1001, 24000)) return FrameRate.FR_2397;
		if (isDuration(d, 1, 24)) return FrameRate.FR_24;
		if (isDuration(d, 1001, 30000)) return "DF".equals(tcFormat) ? FrameRate.FR_2997DF : FrameRate.FR_2997ND;
		if (isDuration(d, 1, 30)) return FrameRate.FR_30;
		if (isDuration(d, 1, 48)) return FrameRate.FR_48;
		if (isDuration(d, 1, 50)) return FrameRate.FR_50;
		if (isDuration(d, 1, 60)) return FrameRate.FR_60;
		return FrameRate.FR_25;
	}

	private static boolean isDuration(double d, long numerator, long denominator) {
		return Math.abs(d - (double) numerator / denominator) < 1e-9;
	}

	/**
	 * The channels of inner that outer also names, in outer's order, as "1, 2"; null when they
	 * share none.
	 */
	public static String remap(String inner, String outer) {
		List<String> in = channels(inner);
		List<String> shared = new ArrayList<String>();
		for (String ch : channels(outer)) {
			if (in.contains(ch)) {
				shared.add(ch);
			}
		}
		return shared.isEmpty() ? null : String.join(", ", shared);
	}

	/**
	 * True when every channel of srcCh is one of audioSrcCh.
	 */
	public static boolean isValidSource(String srcCh, String audioSrcCh) {
		return channels(audioSrcCh).containsAll(channels(srcCh));
	}

	private static List<String> channels(String list) {
		List<String> channels = new ArrayList<String>();
		for (String ch : list.split(",")) {
			channels.add(ch.trim());
		}
		return channels;
	}

}
