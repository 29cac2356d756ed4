/*
 * Turns each FCPXML asset's source file into output paths that can be referenced later, caching
 * the answer per source path. Audio files with a supported extension are either copied into a
 * per-source folder under the output root or linked by absolute path, depending on the options.
 * Other files, when transcoding is enabled, have every audio stream extracted to a separate WAV
 * file through ffmpeg; otherwise they are linked. Counters updated along the way feed getReport.
 */
package net.sydenia.fcpx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import net.sydenia.ConversionOptions;
import net.sydenia.SydeniaUtil;
import net.sydenia.fcpxml.Asset;
import net.sydenia.ffmpeg.FFMPEG;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class handles media extraction / copy / link process for FCPXML.
 */
public class FCPXMLMedia {
	/**
	 * Matched case-insensitively against the end of the file name; files that match are only
	 * copied or linked, never transcoded.
	 */
	public static final String[] SUPPORTED_AUDIO = new String[] { ".wav", ".mp3", ".aif", ".aiff" };
	/**
	 * Results are cached by source path.
	 */
	private Map<String, String[]> extractions = new HashMap<>();
	/**
	 * Output root; each source gets a folder beneath it named by
	 * SydeniaUtil.getFlattenedFolderPath.
	 */
	private File path;
	private ConversionOptions options;
	/**
	 * assetsUsed grows once per distinct source path because cached paths return before it is
	 * incremented.
	 */
	private int assetsUsed = 0;
	private int filesMissing = 0;
	private int filesCopied = 0;
	private int filesCreated = 0;
	private FFMPEG ffmpeg = new FFMPEG();
	
	public FCPXMLMedia(File path, ConversionOptions options) {
		this.path = path;
		this.options = options;
	}
	
	public String getReport() {
		return "Assets "+assetsUsed+", Missing "+filesMissing+"\nCopied "+filesCopied+", Transcoded "+filesCreated;
	}
	
	/**
	 * An existing destination is left untouched and counted nowhere, while a missing source only
	 * bumps filesMissing; filesCopied grows only after the whole copy finishes, and both streams
	 * are closed in finally even if reading or writing throws.
	 */
	public void copyFile(File sourceFile, File destFile)
			throws IOException {
		if (destFile.exists()) {
			System.out.println("**Ignoring pre-existing media: " + destFile);
			return;
		}
		if (!sourceFile.getAbsoluteFile().exists()) {
			System.out.println("**Ignoring offline media: " + sourceFile);
			filesMissing++;
			return;
		}
		FileInputStream source = null;
		FileOutputStream destination = null;
		try {
			source = new FileInputStream(sourceFile);
			destination = new FileOutputStream(destFile);
			byte[] buf = new byte[2048];
			int n = 0;
			// read returns -1 at end of file, so the loop stops there; a zero-length read just
			// writes nothing.
			while ((n = source.read(buf))>=0) {
				destination.write(buf, 0, n);
			}
			destination.flush();
		} finally {
			if (source!=null) source.close();
			if (destination!=null) destination.close();
		}
		filesCopied++;
	}
	
	public String[] extractSimple(Asset asset) {
		// Only the URI path is used, so a file URL becomes a local path with its percent escapes
		// decoded.
		URI uri = URI.create(asset.getSrc());
		String p = uri.getPath();
		File fin = new File(p);
		String name = fin.getName();
		String folderPath = SydeniaUtil.getFlattenedFolderPath(p);
		File folder = new File(path, folderPath);
		// Runs on every call, including cache hits, and creates only the last directory level; it
		// does nothing if the folder already exists.
		folder.mkdir();
		String[] results = extractions.get(p);
		if (results!=null) {
			return results;
		}
		assetsUsed++;
		try {
			boolean supported = false;
			for (String ext:SUPPORTED_AUDIO) {
				if (name.toLowerCase().endsWith(ext)) {
					supported = true;
					break;
				}
			}
			if (supported) {
				if (options.isCopyCompatibleMedia()) {
					File fout = new File(folder, name);
					System.out.println("Copying: "+fin+" to "+fout);
					copyFile(fin, fout);
					// The result is the folder's own name joined with the file name, a relative
					// path, whereas both linking branches return an absolute path.
					results = new String[] { new File(folder.getName(), name).getPath() };
				}
				else {
					System.out.println("Linking: "+fin);
					results = new String[] { fin.getAbsolutePath() };									
				}					
			}
			else if (options.isTranscodeIncompatibleMedia()) {
				System.out.println("Extracting: "+fin);
				results = extract(asset, fin, name);
				System.out.println("Extraction complete");
			}
			else {
				System.out.println("Linking: "+fin);
				results = new String[] { fin.getAbsolutePath() };				
			}
		} catch (Exception e) {
			// Any failure yields an empty array, which is cached like a success, so the same path
			// is not retried.
			results = new String[0];
			e.printStackTrace();
		}
		extractions.put(p, results);
		return results;
	}
	
	/**
	 * Runs ffmpeg with -y so an existing output is overwritten, mapping input stream "0:index" to
	 * the output; exit code 0 counts as success and is the only case that increments filesCreated.
	 */
	private boolean extractStream(File inFile, int streamIndex, String outFile) {
		if (ffmpeg.ffmpeg(new String[] {
			"-i", inFile.getAbsolutePath(),
			"-y",
			"-map", "0:"+streamIndex,
			outFile
		})==0) {
			System.out.println("*** Extracting stream "+streamIndex+" succeeded: "+inFile+" -> "+outFile);
			filesCreated++;
			return true;
		}
		else {
			System.out.println("*** Extracting stream "+streamIndex+" failed: "+inFile);
		}
		return false;
	}

	/**
	 * For an offline file it still returns one name per audio source the asset declares, e.g. 2
	 * sources and prefix "clip.mov" give "clip.mov-1.wav" and "clip.mov-2.wav"; these are bare
	 * names without the folder part that the online case adds.
	 */
	private String[] extract(Asset asset, File fin, String outPrefix) {
		if (!fin.getAbsoluteFile().exists()) {
			System.out.println("**Ignoring offline media: " + fin);
			filesMissing++;
			String[] result = new String[asset.getAudioSources()];
			for (int i=0; i<result.length; i++) {
				result[i] = outPrefix+"-"+(i+1)+".wav";
			}
			return result;
		}
		File folder = new File(path, SydeniaUtil.getFlattenedFolderPath(fin.getAbsolutePath()));
		folder.mkdir();
		try {
			String json = ffmpeg.listAudioStreams(fin.getAbsolutePath());
			System.out.println(json);
			JSONObject jo = new JSONObject(json);
			// The ffmpeg output must be JSON with a "streams" array whose entries carry an integer
			// "index"; a missing key throws and the catch below returns an empty array.
			JSONArray streams = jo.getJSONArray("streams");
			int streamCount = streams.length();
			System.out.println(streamCount +" audio streams found");
			String[] results = new String[streamCount];
			for(int i=0;i<streamCount;i++) {
				JSONObject stream = streams.getJSONObject(i);
				int streamIndex = stream.getInt("index");
				// Files are numbered by position, not by ffmpeg stream index: streams with index 1
				// and 3 become "-1.wav" and "-2.wav".
				String outName = outPrefix+"-"+(i+1)+".wav";
				String outFile = new File(folder, outName).getAbsolutePath();
				results[i] = new File(folder.getName(), outName).getPath();
				// An output already on disk is reused without running ffmpeg or counting it as
				// created.
				if (!new File(outFile).exists()) {
					extractStream(fin, streamIndex, outFile);
				}
				else {
					System.out.println("**Ignoring pre-existing media: "+outFile);
				}
			}
			return results;
		} catch (Exception x) {
			x.printStackTrace();
			return new String[0];
		}
	}
}
