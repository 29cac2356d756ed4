/*
 * Gathers the media files that an xmeml document uses into an output folder. Callers first fill
 * the caches: cacheClips and cacheClipitems walk clips and sequences down through media, tracks
 * and clipitems, including nested sequences, and store each File that has a pathurl by id.
 * fileSequenced then records which ids are actually used. collectMedia walks those ids. It copies
 * files with a supported audio extension and transcodes other files to WAV through FFMPEG, as
 * ConversionOptions allow, sorting each path into result lists and reporting through
 * ConversionFeedback. getTranslatedFilePath mirrors the output naming collectMedia uses, so a
 * change to one should follow the other.
 */
package net.sydenia.fcp7;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sydenia.ConversionFeedback;
import net.sydenia.ConversionOptions;
import net.sydenia.SydeniaUtil;
import net.sydenia.ffmpeg.FFMPEG;
import net.sydenia.xmeml.Audio;
import net.sydenia.xmeml.Bin;
import net.sydenia.xmeml.Children;
import net.sydenia.xmeml.Clip;
import net.sydenia.xmeml.Clipitem;
import net.sydenia.xmeml.File;
import net.sydenia.xmeml.Media;
import net.sydenia.xmeml.Project;
import net.sydenia.xmeml.Sequence;
import net.sydenia.xmeml.Track;
import net.sydenia.xmeml.Video;
import net.sydenia.xmeml.Xmeml;

import org.json.JSONArray;
import org.json.JSONObject;

// vim: set ts=4 sw=4:
public class XmemlMedia {

    /**
     * hasExtension matches these against lowercased file names. Matching files are copied
     * unchanged; others are transcoded to a .wav beside a flattened folder.
     */
    public static final String[] SUPPORTED_AUDIO = {".wav", ".mp3", ".aif", ".aiff"};

    private FFMPEG ffmpeg = new FFMPEG();
    private Xmeml xmeml;
    private ConversionOptions options;
    private ConversionFeedback feedback;
    /**
     * Keyed by File id; a later File with the same id overwrites the earlier one.
     */
    private HashMap<String, File> fileCache = new HashMap<String, File>();

    private HashMap<String, Clip> clips = new HashMap<String, Clip>();

    private List<String> offline = new ArrayList<String>();
    private List<String> copied = new ArrayList<String>();
    private List<String> exists = new ArrayList<String>();
    private List<String> failed = new ArrayList<String>();
    private List<String> transcoded = new ArrayList<String>();
    /**
     * Filled by getFile(Clipitem) misses. collectMedia never clears it, so it accumulates across
     * runs.
     */
    private HashSet<String> missingCacheFileIds = new HashSet<String>();
    /**
     * Insertion order is kept and duplicate ids are dropped, so collectMedia handles each used
     * file once, in first-seen order.
     */
    private LinkedHashSet<String> filesSequenced = new LinkedHashSet<String>();

    /**
     * These drive the "N of M" progress text in collectMedia, transcode and copyFile, so the
     * counts are only meaningful during a collectMedia run.
     */
    private int usedFileCount;
    private int currentFileNumber;

    public XmemlMedia(Xmeml xmeml, ConversionOptions options, ConversionFeedback feedback) {
        this.xmeml = xmeml;
        this.options = options;
        this.feedback = feedback;
    }

    /**
     * Returns top-level clips first, then clips found under bins, then clips under projects.
     */
    public List<Clip> listClips() {
        List<Clip> list = new ArrayList<Clip>();

        if (xmeml.getClip() != null) {
            list.addAll(xmeml.getClip());
        }

        if (xmeml.getBin() != null) {
            for (Bin bin : xmeml.getBin()) {
                listClips(bin.getChildren(), list);
            }
        }

        if (xmeml.getProject() != null) {
            for (Project proj : xmeml.getProject()) {
                listClips(proj.getChildren(), list);
            }
        }

        return list;
    }

    /**
     * Recurses depth-first into nested bins; sequences and other child types are skipped.
     */
    private void listClips(Children children, List<Clip> list) {
        if (children == null || children.getBinOrClipOrSequence() == null) return;

        for (Object o : children.getBinOrClipOrSequence()) {
            if (o instanceof Clip) {
                list.add((Clip) o);
            } else if (o instanceof Bin) {
                listClips(((Bin) o).getChildren(), list);
            }
        }
    }

    // Walk all tracks to find used clip items & cache all files
    public void cacheClips() {
        List<Clip> clips = listClips();
        for (Clip clip : clips) {
            // With duplicate clip ids, the clip listed last wins.
            this.clips.put(clip.getId(), clip);
            cacheFileInfo(clip.getMedia());
        }
    }

    /**
     * Only each sequence's media is walked for files; the sequences themselves are not stored.
     */
    public void cacheClipitems(List<Sequence> list) {
        for (Sequence seq : list) {
            cacheFileInfo(seq.getMedia());
        }
    }

    public void cacheFileInfo(Media media) {
        if (media == null) return;
        if (media.getVideo() != null) {
            for (Video v : media.getVideo()) {
                cacheFileInfo(v.getTrack());
            }
        }
        if (media.getAudio() != null) {
            for (Audio a : media.getAudio()) {
                cacheFileInfo(a.getTrack());
            }
        }
    }

    public void cacheFileInfo(List<Track> tracks) {
        if (tracks == null) return;
        for (Track t : tracks) {
            List<Object> items = t.getClipitemOrTransitionitem();
            if (items == null) continue;
            for (Object o : items) {
                if (o instanceof Clipitem) {
                    Clipitem item = (Clipitem) o;
                    cacheFileInfo(item);
                    // handle nested sequence (Sequence in Sequence)
                    if (item.getSequence() != null) {
                        // Recursing through cacheFileInfo(Sequence) reaches sequences nested to
                        // any depth.
                        cacheFileInfo(item.getSequence());
                    }
                }
            }
        }
    }

    public void cacheFileInfo(Clipitem clipitem) {
        File file = clipitem.getFile();
        if (file != null && file.getPathurl() != null) {
            // Only Files carrying a pathurl are stored, so a later reference to the same id
            // without a pathurl cannot replace the full entry.
            fileCache.put(file.getId(), file);
        }
    }

    public void cacheFileInfo(Sequence seq) {
        cacheFileInfo(seq.getMedia());
    }

    public Clip getClip(String id) {
        return clips.get(id);
    }

    public void fileSequenced(File f) {
        if (f != null) this.filesSequenced.add(f.getId());
    }

    /**
     * A miss is remembered for the final report in collectMedia, and null is returned.
     */
    public File getFile(Clipitem clipitem) {
        String id = clipitem.getFile().getId();
        File f = getFile(id);
        if (f == null) {
            missingCacheFileIds.add(id);
        }
        return f;
    }

    public File getFile(String id) {
        return fileCache.get(id);
    }

    public String getPath(String id) {
        File f = getFile(id);
        if (f != null && f.getPathurl() != null) {
            try {
                URI uri = new URI(f.getPathurl());
                return uri.getPath();
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The folder here is relative, while collectMedia places it under outDir. ".wav" is appended
     * rather than replacing the extension: "/m/a.mov" becomes "<flattened>/a.mov.wav" when
     * transcoding is on. When the matching option is off, the original absolute path is returned.
     */
    public String getTranslatedFilePath(String path) {
        java.io.File folder = new java.io.File(SydeniaUtil.getFlattenedFolderPath(path));
        java.io.File f = new java.io.File(path);

        if (hasExtension(f.getName(), SUPPORTED_AUDIO)) {
            if (options.isCopyCompatibleMedia()) {
                return new java.io.File(folder, f.getName()).getPath();
            } else {
                return new java.io.File(path).getAbsolutePath();
            }
        } else {
            if (options.isTranscodeIncompatibleMedia()) {
                return new java.io.File(folder, f.getName()).getPath() + ".wav";
            } else {
                return new java.io.File(path).getAbsolutePath();
            }
        }
    }

    /**
     * Expects the caches and filesSequenced to be filled first. It resets every result list except
     * missingCacheFileIds.
     */
    public void collectMedia(java.io.File outDir) {
        offline = new ArrayList<String>();
        copied = new ArrayList<String>();
        exists = new ArrayList<String>();
        failed = new ArrayList<String>();
        transcoded = new ArrayList<String>();
        usedFileCount = filesSequenced.size();
        currentFileNumber = 0;

        feedback.log("Collecting media..");

        for (String id : filesSequenced) {
            currentFileNumber++;

            File file = fileCache.get(id);
            // An id with no cache entry is only logged and is added to no result list.
            if (file == null) {
                feedback.log("File missing from cache with id " + id);
                continue;
            }
            String path = getPath(file.getId());
            // A missing or unparseable pathurl counts as failed, and the raw pathurl is recorded.
            if (path == null) {
                failed.add(file.getPathurl());
                continue;
            }
            java.io.File fin = new java.io.File(path);

            if (!fin.exists()) {
                feedback.msg("Offline " + currentFileNumber + " of " + usedFileCount + ": " + fin.getName());
                offline.add(path);
                continue;
            }

            // If the relevant option is off, the file is skipped and appears in no result list.
            if (hasExtension(fin.getName(), SUPPORTED_AUDIO)) {
                if (options.isCopyCompatibleMedia()) {
                    java.io.File folder = new java.io.File(outDir, SydeniaUtil.getFlattenedFolderPath(fin.getAbsolutePath()));
                    // mkdir creates only the last directory level; if the folder is still absent,
                    // the copy throws and the path is recorded as failed.
                    folder.mkdir();

                    java.io.File fout = new java.io.File(folder, fin.getName());
                    // Equal size alone counts as already copied; contents are not compared.
                    if (fout.exists() && fout.length() == fin.length()) {
                        feedback.msg("Exists " + currentFileNumber + " of " + usedFileCount + ": " + fin.getName());
                        exists.add(path);
                    } else {
                        try {
                            copyFile(fin, fout);
                            copied.add(path);
                        } catch (IOException e) {
                            failed.add(path);
                        }
                    }
                }
            } else {
                if (options.isTranscodeIncompatibleMedia()) {
                    java.io.File folder = new java.io.File(outDir, SydeniaUtil.getFlattenedFolderPath(fin.getAbsolutePath()));
                    folder.mkdir();
                    java.io.File fout = new java.io.File(folder, fin.getName() + ".wav");
                    // Any existing output, whatever its size, is treated as done.
                    if (fout.exists()) {
                        feedback.msg("Exists " + currentFileNumber + " of " + usedFileCount + ": " + fin.getName());
                        exists.add(path);
                    } else {
                        if (transcode(fin, fout)) {
                            transcoded.add(path);
                        } else {
                            failed.add(path);
                        }
                    }
                }
            }
        }

        feedback.log("--- Media offline ---");
        for (String path : offline) {
            feedback.log(path);
        }
        feedback.log("--- Media failed ---");
        for (String path : failed) {
            feedback.log(path);
        }
        feedback.log("--- Media copied ---");
        for (String path : copied) {
            feedback.log(path);
        }
        feedback.log("--- Media transcoded ---");
        for (String path : transcoded) {
            feedback.log(path);
        }
        feedback.log("--- Media exists ---");
        for (String path : exists) {
            feedback.log(path);
        }
        feedback.log("--- Missing cache files ---");
        for (String id : missingCacheFileIds) {
            feedback.log(id);
        }
    }

    /**
     * Reads the JSON stream list from FFMPEG, expecting a "streams" array. Zero streams returns
     * false. One stream is converted directly. With several streams, each is extracted to fout
     * plus "-i.wav" and merged with amerge. Any nonzero ffmpeg exit or exception returns false.
     */
    public boolean transcode(java.io.File fin, java.io.File fout) {
        feedback.msg("Transcoding " + currentFileNumber + " of " + usedFileCount + ": " + fin.getName());

        try {
            String json = ffmpeg.listAudioStreams(fin.getAbsolutePath());
            feedback.log(json);
            JSONObject jo = new JSONObject(json);
            JSONArray streams = jo.getJSONArray("streams");
            int streamCount = streams.length();
            feedback.log(streamCount + " audio streams found");

            if (streamCount == 0) {
                return false;

            } else if (streamCount == 1) {
                feedback.log("Transcoding " + fin);
                if (ffmpeg.ffmpeg(new String[]{"-y", "-i", fin.getAbsolutePath(), fout.getAbsolutePath()}) != 0)
                    return false;

            } else {
                feedback.log("Transcoding " + fin);
                ArrayList<String> inputs = new ArrayList<String>();
                for (int i = 0; i < streamCount; i++) {
                    feedback.log("Extracting stream " + i);

                    JSONObject stream = streams.getJSONObject(i);
                    // -map uses the stream's own "index" from the JSON, not the loop counter i.
                    int streamIndex = stream.getInt("index");
                    java.io.File sout = new java.io.File(fout.getAbsolutePath() + "-" + i + ".wav");

                    if (ffmpeg.ffmpeg(new String[]{"-y", "-i", fin.getAbsolutePath(), "-map", "0:" + streamIndex, sout.getAbsolutePath()}) != 0)
                        return false;

                    inputs.add(sout.getAbsolutePath());
                }

                ArrayList<String> args = new ArrayList<String>();
                args.add("-y");

                for (String in : inputs) {
                    args.add("-i");
                    args.add(in);
                }

                args.add("-filter_complex");
                String a = "";
                // For three streams this builds "[0:a][1:a][2:a]amerge=inputs=3[aout]", matching
                // each -i input in order.
                for (int i = 0; i < streamCount; i++) {
                    a += "[" + i + ":a]";
                }
                a += "amerge=inputs=" + streamCount + "[aout]";
                args.add(a);

                args.add("-map");
                args.add("[aout]");

                args.add(fout.getAbsolutePath());
                feedback.log("Merging " + fin);

                final String[] sargs = new String[args.size()];
                args.toArray(sargs);

                if (ffmpeg.ffmpeg(sargs) == 0) {
                    // Temporary per-stream files are deleted only after a successful merge; on
                    // failure they stay on disk.
                    for (String p : inputs) {
                        new java.io.File(p).delete();
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only the path is lowercased, so entries in ext must already be lowercase.
     */
    public boolean hasExtension(String path, String[] ext) {
        for (String e : ext) {
            if (path.toLowerCase().endsWith(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies in 2048-byte chunks until read returns -1. An existing destination is overwritten,
     * and both streams are closed in the finally block even when a read or write throws.
     */
    public void copyFile(java.io.File sourceFile, java.io.File destFile) throws IOException {
        FileInputStream source = null;
        FileOutputStream destination = null;

        feedback.msg("Copying " + currentFileNumber + " of " + usedFileCount + ": " + sourceFile.getName());

        try {
            source = new FileInputStream(sourceFile);
            destination = new FileOutputStream(destFile);
            byte[] buf = new byte[2048];
            int n = 0;
            while ((n = source.read(buf)) >= 0) {
                destination.write(buf, 0, n);
            }
            destination.flush();
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * These getters return the live lists, which the next collectMedia call replaces with new
     * ones.
     */
    public List<String> getOffline() {
        return offline;
    }

    public List<String> getCopied() {
        return copied;
    }

    public List<String> getFailed() {
        return failed;
    }

    public List<String> getTranscoded() {
        return transcoded;
    }

    public Set<String> getMissing() {
        return missingCacheFileIds;
    }
}
