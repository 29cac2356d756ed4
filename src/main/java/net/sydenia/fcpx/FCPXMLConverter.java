/*
 * Reads an FCPXML document through JAXB, builds an RPP Project model from its audio, and writes
 * that model either as a new RPP file or merged into an earlier RPP project for reconforming.
 * convertFCPXMLtoReaper checks the input and its version, then calls build, which resets the
 * counters and starts findAudio. findAudio recurses through nested story elements, ref-clip media
 * and multicam angles, and hands each audio element with its chain of ItemContexts to
 * processAudio. processAudio walks that chain outward, narrowing a CropRegion and remapping
 * channel sources at each level, then lays out one cloned Item per surviving source through
 * processAudioSource. Counters, colour and group maps and the current multicam angle are instance
 * state shared by all these calls during one conversion.
 */
package net.sydenia.fcpx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import net.sydenia.ColorCycle;
import net.sydenia.ConversionException;
import net.sydenia.ConversionFeedback;
import net.sydenia.ConversionOptions;
import net.sydenia.LicenseManager;
import net.sydenia.Version;
import net.sydenia.Sydenia;
import net.sydenia.SydeniaUtil;
import net.sydenia.fcpxml.AdjustVolume;
import net.sydenia.fcpxml.Asset;
import net.sydenia.fcpxml.Audio;
import net.sydenia.fcpxml.AudioAuxSource;
import net.sydenia.fcpxml.AudioSource;
import net.sydenia.fcpxml.ChapterMarker;
import net.sydenia.fcpxml.Clip;
import net.sydenia.fcpxml.ConformRate;
import net.sydenia.fcpxml.ConformUtil;
import net.sydenia.fcpxml.DecibelValueAdapter;
import net.sydenia.fcpxml.FCPXElement;
import net.sydenia.fcpxml.FCPXML;
import net.sydenia.fcpxml.Format;
import net.sydenia.fcpxml.KeyFrame;
import net.sydenia.fcpxml.MCAngle;
import net.sydenia.fcpxml.MCClip;
import net.sydenia.fcpxml.MCSource;
import net.sydenia.fcpxml.Marker;
import net.sydenia.fcpxml.Media;
import net.sydenia.fcpxml.Metadata;
import net.sydenia.fcpxml.Multicam;
import net.sydenia.fcpxml.Mute;
import net.sydenia.fcpxml.Param;
import net.sydenia.fcpxml.RefClip;
import net.sydenia.fcpxml.Sequence;
import net.sydenia.fcpxml.StoryElement;
import net.sydenia.fcpxml.TimeMap;
import net.sydenia.fcpxml.TimeValue;
import net.sydenia.reaper.CropRegion;
import net.sydenia.reaper.Item;
import net.sydenia.reaper.ItemContext;
import net.sydenia.reaper.ItemEnvelope;
import net.sydenia.reaper.ItemFade;
import net.sydenia.reaper.ItemNotes;
import net.sydenia.reaper.ItemSource;
import net.sydenia.reaper.Point;
import net.sydenia.reaper.Project;
import net.sydenia.reaper.ProjectWriter;
import net.sydenia.rpp.ConformID;
import net.sydenia.rpp.RPPProject;
import net.sydenia.rpp.RPPReconformer;
import net.sydenia.rpp.RPPWriter;

/**
 * Converts FCPX XML to REAPER project file.
 */
public class FCPXMLConverter {

    /** Supported version of FCP X XML. Reject anything earlier than this. */
    public static final String FCPXML_VERSION_SUPPORTED = "1.4";

    /** Constant for scene name metadata key in FCPXML files. */
    public static final String FCPXML_SCENE = "com.apple.proapps.studio.scene";
    /** Constant for take name metadata key in FCPXML files. */
    public static final String FCPXML_TAKE = "com.apple.proapps.studio.shot";
    /** Constant for multicam angle name metadata key in FCPXML files. */
    public static final String FCPXML_ANGLE = "com.apple.proapps.studio.angle";

    /** Name of the role assigned to REAPER tracks for audio that has no role assigned. */
    public static final String DEFAULT_ROLE = "Audio";

    /** FCPXML Model. */
    private FCPXML fcpxml;
    /** Media extractor. */
    private FCPXMLMedia extractor;
    /** REAPER Project. */
    private Project project;
    /** Previous RPP project file to conform to. */
    private RPPProject reconformProject;
    /** Handles reconforming. */
    private RPPReconformer reconform;
    /** Items found. */
    private int itemsFound;
    /** Items used. */
    private int itemsUsed;
    /** Items unused. */
    private int itemsUnused;
    /** Items with possible sync problems. */
    private int itemsOutOfSync;
    /** Items with missing asset-ref. */
    private int itemsMissingRef;
    /** Group id counter. */
    private int itemGroup;
    /** Color cycle. */
    private ColorCycle colorCycle = new ColorCycle();
    /** Conversion options. */
    private ConversionOptions options;
    /** Conversion feedback. */
    private ConversionFeedback feedback;
    /** Current multicam angle used in current multicam context. */
    private MCSource currentAngleSource;
    /** Whether free limit was reached. */
    private boolean freeLimitExceeded;
    /** Licensed or not. */
    private LicenseManager license;
    /** Map of group color int keys -> reaper color value. */
    private Map<Integer, Long> groupColors = new HashMap<>();
    /** Map of reel color int keys -> reaper color value. */
    private Map<String, Long> reelColors = new HashMap<>();
    /** Map of group int keys -> reaper group id. */
    private Map<Integer, Integer> itemGroups = new HashMap<>();
    /** Element whose items are grouped together. */
    private FCPXElement currentGroupingElement;
    /** Back reference to the sydenia process. */
    Sydenia sydenia;

    /** Run the conversion and write the REAPER project file. */
    public File convertFCPXMLtoReaper(
            Sydenia sydenia,
            File fcpxmlFile,
            File destDir,
            ConversionOptions options,
            LicenseManager license,
            ConversionFeedback feedback,
            RPPProject reconformProject,
            String projectName)
            throws Exception {

        // The collaborators are stored before any checks because build and processAudio read
        // options, license and reconformProject from fields, not from parameters.
        this.license = license;
        this.reconformProject = reconformProject;
        this.sydenia = sydenia;
        this.options = options;

        // Fails fast on a missing input file, before any output directory is created.
        if (!fcpxmlFile.exists()) {
            throw new FileNotFoundException(fcpxmlFile.toString());
        }

        // mkdirs is tried only when the directory is absent, so a false return means creation
        // failed and the conversion stops with an IOException.
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("Cannot create out directory: " + destDir);
        }

        // A JAXB context for the FCPXML root class is built on each call, and the whole document
        // is unmarshalled into the model before any conversion starts.
        JAXBContext jc = JAXBContext.newInstance(FCPXML.class);
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        FCPXML fcpxml = (FCPXML) unmarshaller.unmarshal(fcpxmlFile);

        // Versions are compared through Version rather than as strings, and only versions older
        // than FCPXML_VERSION_SUPPORTED are refused; newer ones pass.
        Version xmlVersion = new Version(fcpxml.getVersion());
        Version supportedVersion = new Version(FCPXML_VERSION_SUPPORTED);

        if (xmlVersion.isOlderThan(supportedVersion)) {
            // The warning is logged before throwing so the rejected version also appears in the
            // feedback log, while the exception message carries the required minimum.
            feedback.log("WARNING: FCPXML Version " + fcpxml.getVersion() + " not officially supported.");
            throw new ConversionException(
                    "FCPXML version "
                            + fcpxml.getVersion()
                            + " is incompatible.\nSydenia requires "
                            + FCPXML_VERSION_SUPPORTED
                            + " or above.");
        }

        // build fills the project field that getProject returns right after; reconforming inside
        // build is driven by the reconformProject field set above.
        build(fcpxml, destDir, feedback, null);
        Project p = getProject();

        /* Write out project file */

        File reaperProjectFile =
                new File(
                        destDir,
                        projectName
                                + (reconformProject == null ? "-C" : "-R")
                                + SydeniaUtil.timestamp()
                                + ".RPP");

        // Without a previous project the built project is written fresh with ProjectWriter and the
        // file name carries the -C suffix; otherwise it carries -R. Either way the suffix is
        // followed by SydeniaUtil.timestamp().
        if (reconformProject == null) {
            feedback.log("Writing reaper project: " + reaperProjectFile);
            // try-with-resources closes the PrintWriter, and the FileWriter inside it, even if
            // writeRPP throws.
            try (PrintWriter pw = new PrintWriter(new FileWriter(reaperProjectFile))) {
                ProjectWriter w = new ProjectWriter(pw, p);
                w.writeRPP();
            }
        } else {
            // When reconforming, the new project is merged into the previously loaded RPP project,
            // and that merged project, not p alone, is what gets written.
            reconformProject.merge(p);
            feedback.log("Writing reaper project: " + reaperProjectFile);
            RPPWriter writer = new RPPWriter();
            writer.writeToFile(reconformProject, reaperProjectFile);
        }

        feedback.msg("Created: " + projectName);

        return reaperProjectFile;
    }

    /** Create project from parsed elements. */
    private void build(FCPXML fcpxml, File destDir, ConversionFeedback feedback, RPPProject conform) {

        // The model and feedback go into fields because getFCPXML, processAudio and the other
        // helpers read them. A new FCPXMLMedia and Project are created on each build, so no tracks
        // or extractor state carry over from an earlier build.
        this.fcpxml = fcpxml;
        this.feedback = feedback;
        this.extractor = new FCPXMLMedia(destDir, options);
        this.project = new Project();

        Sequence sequence = this.fcpxml.getSequence();
        // The sequence's timecode start becomes the project offset, which processAudio subtracts
        // from each item's crop offset. For example, a tcStart of 3600 s and a crop offset of 3610
        // s give an item position of 10 s.
        project.setProjectOffset(TimeValue.getAsDouble(sequence.getTcStart()));

        // The sequence's format id is resolved to a Format whose frame duration, together with the
        // sequence timecode format, sets the project frame rate.
        String fid = sequence.getFormat();
        Format format = fcpxml.findFormat(fid);
        feedback.log(format.getName());
        project.setFrameRate(
                SydeniaUtil.fcpxFrameRateToReaperFrameRate(format.getFrameDuration(), sequence.getTcFormat()));

        // Only the exact string "48k" yields 48000. Any other present value, such as "96k", falls
        // to 44100, and a missing rate defaults to 48000.
        if (sequence.getAudioRate() != null) {
            project.setSampleRate(sequence.getAudioRate().equals("48k") ? 48000 : 44100);
        } else {
            project.setSampleRate(48000);
        }

        // The root context has no parent, and that null parent is what ends processAudio's outward
        // walk. The counters are reset here so that getReport reflects only this build.
        ItemContext context = new ItemContext(null, sequence);
        itemsFound = 0;
        itemsUsed = 0;
        itemsUnused = 0;
        itemsOutOfSync = 0;
        itemsMissingRef = 0;
        itemGroup = 0;

        // A reconformer exists only when a previous RPP project was supplied. processAudio checks
        // the reconform field for null to decide whether to try each item against it.
        if (reconformProject != null) {
            reconform = new RPPReconformer(reconformProject, feedback);
        }

        findAudio(context, sequence);

        // finishReconform runs once, after every audio element in the sequence has been visited.
        if (reconform != null) {
            reconform.finishReconform();
        }

        feedback.log("----Conversion Complete----");
        // getReport reads extractor, which only build assigns, so the report can be produced only
        // after build has run.
        feedback.log(getReport());
    }

    /** Current multicam source. */
    public MCSource getCurrentAngleSource() {
        // Non-null only while processMulticamClip is searching an audio-enabled angle;
        // processAudio reads it when its context chain reaches the multicam clip.
        return currentAngleSource;
    }

    /** Increments sync problem count. */
    public void recordSyncProblem() {
        itemsOutOfSync++;
    }

    /** Returns built project. */
    public Project getProject() {
        return project;
    }

    /** Returns conversion report. */
    public String getReport() {
        // Reconform counts appear only when a reconformer was created, and the media extractor's
        // own report is appended after a blank line.
        return "Found " + itemsFound
                + ", Used " + itemsUsed
                + "\nUnused " + itemsUnused
                + ", Sync " + itemsOutOfSync + "\n"
                + "Missing Refs: " + itemsMissingRef + "\n"
                + (reconform != null ? "Reconformed: " + reconform.getReconformed() + ", Unreconformed: "
                + reconform.getUnreconformed() : "")
                + "\n\n" + extractor.getReport();
    }

    /** Recursively find story audio elements. */
    private void findAudio(ItemContext parentContext, FCPXElement parentElement) {
        // Children that are not StoryElements are skipped together with their descendants. Each
        // story child gets a context linked to its parent's, is dispatched by type, and is then
        // searched recursively whatever its type. This is how audio nested in clips is reached, as
        // well as connected items on ref-clips and multicam clips.
        if (parentElement.getChildren() != null) {
            for (FCPXElement childElement : parentElement.getChildren()) {
                if (childElement instanceof StoryElement) {
                    StoryElement storyElement = (StoryElement) childElement;
                    ItemContext childContext = new ItemContext(parentContext, storyElement);
                    if (storyElement instanceof Audio) {
                        processAudio(childContext, (Audio) childElement);
                    } else if (storyElement instanceof RefClip) {
                        // For a ref-clip, processRefClip searches the referenced media's sequence,
                        // and the recursive call below then also visits the ref-clip's own
                        // children.
                        processRefClip(childContext, (RefClip) storyElement);
                    } else if (storyElement instanceof MCClip) {
                        processMulticamClip(childContext, (MCClip) storyElement);
                    }
                    findAudio(childContext, childElement);
                }
            }
        }
    }

    /**
     * Gets list of initial sources for an item from an audio element.
     */
    private List<ItemSource> getItemSources(ItemContext context, Asset asset, Audio audio) {
        List<ItemSource> sources = new ArrayList<>();
        // An explicit srcCh on the audio element gives exactly one source. Otherwise one source is
        // built per audio source of the asset, and each lists every channel.
        if (audio.getSrcCh() != null) {
            /* Simple case: Use sources defined directly by audio item. */
            ItemSource s = new ItemSource(context, audio.getSrcCh(), audio.isEnabled());
            sources.add(s);
        } else {
            /* No sources defined, so work out from audio source count and channel count. */
            int as = asset.getAudioSources();
            // Example: an asset with 2 audio sources and 2 channels yields two sources, each with
            // srcCh "1, 2". With 0 audio sources the list is empty, and with 0 channels srcCh
            // stays null.
            int ac = asset.getAudioChannels();
            /* Create constructed sources for each track. */
            for (int i = 0; i < as; i++) {
                String srcCh = null;
                for (int j = 1; j <= ac; j++) {
                    String ch = String.valueOf(j);
                    if (srcCh == null) {
                        srcCh = ch;
                    } else {
                        srcCh = srcCh + ", " + ch;
                    }
                }
                ItemSource s = new ItemSource(context, srcCh, audio.isEnabled());
                sources.add(s);
            }
        }
        return sources;
    }

    /**
     * Apply volume amount and keyframe automation.
     *
     * @param vol adjust-volume element from fcpxml.
     * @param context context of automated item.
     * @param source source being automated.
     */
    private void applyVolumeAutomation(AdjustVolume vol, ItemContext context, ItemSource source) {
        // The amount is multiplied into the existing linear volume, so gains compound when several
        // nesting levels carry adjust-volume.
        source.setVolume(source.getVolume() * SydeniaUtil.decibelToLinear(vol.getAmount()));
        Param amountParam = vol.getAmountParam();
        if (amountParam != null) {
            // Fades and the envelope are set only when the source has none yet. processAudio
            // visits the innermost context first, so the innermost level that defines one wins and
            // outer levels cannot overwrite it.
            if (amountParam.getFadeIn() != null && source.getFadeIn() == null) {
                source.setFadeIn(
                        new ItemFade(
                                SydeniaUtil.fcpxFadeToReaperFade(amountParam.getFadeIn().getType()),
                                amountParam.getFadeIn().getDuration().toDouble()));
            }
            if (amountParam.getFadeOut() != null && source.getFadeOut() == null) {
                source.setFadeOut(
                        new ItemFade(
                                SydeniaUtil.fcpxFadeToReaperFade(amountParam.getFadeOut().getType()),
                                amountParam.getFadeOut().getDuration().toDouble()));
            }
            if (amountParam.getKeyFrameAnimation() != null && source.getVolumeEnvelope() == null) {
                ItemEnvelope env = new ItemEnvelope();
                for (KeyFrame keyframe : amountParam.getKeyFrameAnimation().getKeyFrames()) {
                    // Keyframe times are shifted by the context's crop start so they are relative
                    // to the item. For example, a keyframe at 12 s in an element cropped from 10 s
                    // lands at 2 s. Values are converted from decibels to linear gain.
                    double time = keyframe.getTime().toDouble() - context.getCropRegion().getStart();
                    double value = SydeniaUtil.decibelToLinear(DecibelValueAdapter.toDouble(keyframe.getValue()));
                    env.getPoints().add(new Point(time, value));
                }
                source.setVolumeEnvelope(env);
            }
        }
    }

    /**
     * Apply mute automation.
     *
     * @param mutes "mute" elements from fcpxml.
     * @param context context of automated item.
     * @param source source being automated.
     */
    private void applyMuteAutomation(List<Mute> mutes, ItemContext context, ItemSource source) {
        // An envelope already set by an inner level is kept. Otherwise each mute range becomes a
        // drop to 0 at its start and a return to 1 at its end.
        if (source.getMuteEnvelope() == null) {
            ItemEnvelope env = new ItemEnvelope();
            for (int i = 0; i < mutes.size(); i++) {
                Mute mute = mutes.get(i);
                double start = mute.getStart().toDouble() - context.getCropRegion().getStart();
                double duration = mute.getDuration().toDouble();
                double stop = start + duration;
                // If the first mute starts more than 0.01 s in, a leading point at 0 with value 1
                // keeps the item audible until then. Example: crop start 0 and one mute at 2 s
                // lasting 1 s give points (0,1), (2,0), (3,1).
                if (i == 0 && start > 0.01) {
                    env.getPoints().add(new Point(0, 1));
                }
                env.getPoints().add(new Point(start, 0));
                env.getPoints().add(new Point(stop, 1));
            }
            source.setMuteEnvelope(env);
        }
    }

    /**
     * Convert FCP audio item to REAPER Item and add to project.
     *
     * @param context context to audio element.
     * @param audio audio element.
     */
    private void processAudio(ItemContext context, Audio audio) {

        // Grouping is reset per audio element and rebuilt during the context walk below.
        // itemsFound counts every audio element, including those rejected later.
        currentGroupingElement = null;
        itemsFound++;
        feedback.msg("Processing item #" + itemsFound);
        feedback.log("------- Processing Audio #" + itemsFound + " -------");
        context.dumpHistory();

        /* Process audio */
        if (audio.getRef() == null) {
            // Audio without an asset reference is counted and skipped before any item or source is
            // created.
            itemsMissingRef++;
            feedback.log("*** WARNING: Audio missing asset reference: " + audio.getName());
            return;
        }

        Asset asset = fcpxml.findAsset(audio.getRef());
        feedback.log("Asset:" + asset.getId());
        // The crop starts from the audio element's own region, held in a new CropRegion object so
        // that the cropTo calls below act on this working value.
        CropRegion crop = new CropRegion(context.getCropRegion());
        Item item = new Item();
        item.setVolume(1);

        String reel = null;

        /* Try to get source file name from URL in asset */
        try {
            // The reel is the last path segment of the asset's src URI, so a src ending in
            // /media/take01.wav gives take01.wav. URI.create throws IllegalArgumentException for a
            // malformed string, and the asset name is used instead.
            URI uri = URI.create(asset.getSrc());
            String reelPath = uri.getPath();
            int ridx = reelPath.lastIndexOf('/');
            reel = reelPath.substring(ridx + 1);
        } catch (IllegalArgumentException iax) {
            /* Not a valid URL, so use asset name instead. */
            reel = asset.getName();
        }

        item.setName(reel);

        String scene = null;
        String take = null;

        ItemContext ctx = context;
        ItemContext previousSourceContext = ctx;
        // previousSources holds the channel sources as remapped so far; it starts from the audio
        // element and is replaced or adjusted at cropping levels up the chain.
        // previousSourceContext remembers the last context that remapped sources, for the
        // storyline test below.
        List<ItemSource> previousSources = getItemSources(context, asset, audio);

        // The walk runs from the audio element's context outward and stops once getParent returns
        // null at the root.
        while (ctx != null) {

            feedback.log("CONTEXT: " + ctx);
            feedback.log(crop.toString());

            /* Apply cropping. */
            if (ctx.isCropping()) {
                // Only cropping contexts affect timing, grouping, rate, volume, metadata, markers
                // and sources; any other context is just logged and passed through.
                feedback.log("*Cropping to " + ctx.getCropRegion());
                CropRegion cut = new CropRegion(ctx.getCropRegion());
                // For a J/L cut the audio window differs from the element's: the cut's offset and
                // start move by audio-start minus start, and its duration becomes the audio
                // duration. For example, start 10 s and audio-start 9 s give a delta of -1, so the
                // audio window opens one second earlier.
                if (ctx.getStoryElement().getAudioStart() != null) {
                    /* Using J/L cut so apply audio start cropping. */
                    double jlDelta =
                            TimeValue.getAsDouble(ctx.getStoryElement().getAudioStart())
                                    - TimeValue.getAsDouble(ctx.getStoryElement().getStart());
                    cut.setOffset(cut.getOffset() + jlDelta);
                    cut.setStart(cut.getStart() + jlDelta);
                    cut.setDuration(TimeValue.getAsDouble(ctx.getStoryElement().getAudioDuration()));
                }
                // cropTo is applied at every cropping level, innermost first, so the final crop
                // carries the windows of all enclosing elements.
                crop.cropTo(cut);
                feedback.log("*Crop result " + crop);
                // The innermost Clip is kept as the grouping element because later Clips find it
                // already set. A multicam clip further out always replaces it, so items from all
                // angles of one multicam clip share a group.
                if (ctx.getStoryElement() instanceof Clip) {
                    if (currentGroupingElement == null) {
                        currentGroupingElement = ctx.getStoryElement();
                    }
                } else if (ctx.getStoryElement() instanceof MCClip) {
                    currentGroupingElement = ctx.getStoryElement();
                }
                if (!ctx.getStoryElement().isEnabled()) {
                    item.setMute(true);
                }

                /* Get timeline and clip rates. */
                ConformRate conform = ctx.getStoryElement().getConformRate();
                // Rate conform applies only with scale enabled. The sequence frame duration comes
                // from the timeline context's format, and the clip's comes from src-frame-rate,
                // falling back to the element's own format.
                if (conform != null && conform.isScaleEnabled()) {

                    TimeValue sequenceRate = null;
                    ItemContext timeline = ctx.getTimelineContext();

                    String sfid = timeline.getStoryElement().getFormat();
                    Format sequenceFormat = getFCPXML().findFormat(sfid);

                    if (sequenceFormat != null) {
                        sequenceRate = sequenceFormat.getFrameDuration();
                    }

                    TimeValue clipRate = null;

                    if (conform.getSrcFrameRate() != null) {
                        clipRate = ConformUtil.toTimeValue(conform.getSrcFrameRate());
                    }

                    if (clipRate == null) {
                        String cfid = ctx.getStoryElement().getFormat();
                        Format clipFormat = getFCPXML().findFormat(cfid);
                        if (clipFormat != null) {
                            clipRate = clipFormat.getFrameDuration();
                        }
                    }

                    // Both values are frame durations, so their ratio is a playback rate: a 1/25 s
                    // sequence frame over a 1/24 s clip frame gives 0.96. The item name gets a
                    // leading * whenever its rate is set here.
                    if (clipRate != null && sequenceRate != null) {
                        double rate = sequenceRate.toDouble() / clipRate.toDouble();
                        item.setRate(rate);
                        item.setName("*" + item.getName());
                        feedback.log(">>> Conform format " + clipRate + " to " + sequenceRate + "=" + rate);
                    }
                }

                if (!ctx.getStoryElement().isEnabled()) {
                    item.setMute(true);
                }

                // Any time map mutes the item, prefixes *SYNC* to its name and counts it as a sync
                // problem.
                TimeMap timeMap = ctx.getStoryElement().getTimeMap();
                if (timeMap != null) {
                    item.setMute(true);
                    item.setName("*SYNC*" + item.getName());
                    recordSyncProblem();
                    feedback.log(">>>>SYNC>>>>: " + item.getName());
                }

                // Multicam clips are excluded because their adjust-volume is applied per source in
                // the multicam branch below. For other elements the gain is compounded into the
                // item volume.
                if (!(ctx.getStoryElement() instanceof MCClip)) {
                    if (ctx.getStoryElement().getAdjustVolume() != null) {
                        item.setVolume(
                                item.getVolume()
                                        * SydeniaUtil.decibelToLinear(ctx.getStoryElement().getAdjustVolume().getAmount()));
                    }
                }

                // Scene and take come from the innermost context that has them, since outer levels
                // only fill values that are still null.
                Metadata m = ctx.getStoryElement().getMetadata();
                if (m != null) {
                    if (scene == null) {
                        scene = m.getValue(FCPXML_SCENE);
                    }
                    if (take == null) {
                        take = m.getValue(FCPXML_TAKE);
                    }
                }

                List<Marker> markers = ctx.getStoryElement().getMarkers();

                if (markers != null) {
                    for (Marker marker : markers) {
                        double itemPosition = marker.getStart().toDouble() - ctx.getCropRegion().getStart();
                        if (marker instanceof ChapterMarker) {
                            item.getNotes()
                                    .appendText("CHAPTER: " + SydeniaUtil.toHMS(itemPosition) + " " + marker.getValue());
                        } else {
                            if (marker.getCompleted() != null) {
                                if (marker.getCompleted()) {
                                    item.getNotes()
                                            .appendText("DONE: " + SydeniaUtil.toHMS(itemPosition) + " " + marker.getValue());
                                } else {
                                    item.getNotes()
                                            .appendText("TODO: " + SydeniaUtil.toHMS(itemPosition) + " " + marker.getValue());
                                }
                            } else {
                                item.getNotes()
                                        .appendText("MARKER: " + SydeniaUtil.toHMS(itemPosition) + " " + marker.getValue());
                            }
                        }
                    }
                }

                // At the multicam clip the sources are replaced by those of the angle being
                // expanded. currentAngleSource is set by processMulticamClip while it searches
                // that angle, which is how this audio was reached.
                if (ctx.getStoryElement() instanceof MCClip) {

                    MCSource source = currentAngleSource;
                    feedback.log("**Overriding Sources for multicam audio: " + audio.getName());

                    if (source.getAudioSources() != null) {
                        // Each angle source starts at the item's current volume and gets its own
                        // adjust-volume, or else the multicam clip's, plus any mute ranges of its
                        // own.
                        previousSources = new ArrayList<>();
                        for (AudioSource as : source.getAudioSources()) {
                            ItemSource is = new ItemSource(ctx, as.getSrcCh(), as.isEnabled(), item.getVolume());
                            if (as.getAdjustVolume() != null) {
                                applyVolumeAutomation(as.getAdjustVolume(), ctx, is);
                            } else if (ctx.getStoryElement().getAdjustVolume() != null) {
                                applyVolumeAutomation(ctx.getStoryElement().getAdjustVolume(), ctx, is);
                            }
                            if (as.getMute() != null) {
                                applyMuteAutomation(as.getMute(), ctx, is);
                            }
                            previousSources.add(is);
                        }
                    } else {

                        /* No sources on multicam so fall back on standard behaviour. */
                        previousSources = getItemSources(ctx, asset, audio);
                        // Without angle sources the list is rebuilt from the audio element, and
                        // the multicam clip's volume automation is applied to each source.
                        for (ItemSource is : previousSources) {
                            if (ctx.getStoryElement().getAdjustVolume() != null) {
                                applyVolumeAutomation(ctx.getStoryElement().getAdjustVolume(), ctx, is);
                            }
                        }
                    }

                } else if ((ctx.getStoryElement().getAudioSources() == null)
                        && (ctx.getStoryElement().getAudioAuxSources() == null)) {

                    // An element with neither audio nor aux sources keeps the current sources and
                    // only adds its volume automation to them.
                    feedback.log("**No new sources for audio so applying automation to previous sources.");

                    for (ItemSource cs : previousSources) {
                        if (ctx.getStoryElement().getAdjustVolume() != null) {
                            applyVolumeAutomation(ctx.getStoryElement().getAdjustVolume(), ctx, cs);
                        }
                    }

                } else {
                    /* Remap sources based on source ranges from previous context. */
                    if (ctx.isStoryLine(previousSourceContext)) {
                        /* Some audio tracks defined, so remap (and discard disabled tracks). */
                        feedback.log("**Remapping Sources for storyline audio: " + audio.getName());
                        // Each previous source is crossed with each of this element's audio
                        // sources. SydeniaUtil.remap returns null for a pair that does not map,
                        // and that pair is dropped. A source stays enabled only if both sides are
                        // enabled.
                        if (ctx.getStoryElement().getAudioSources() != null) {
                            List<ItemSource> newSources = new ArrayList<>();
                            for (ItemSource ps : previousSources) {
                                for (AudioSource cs : ctx.getStoryElement().getAudioSources()) {
                                    String srcCh = SydeniaUtil.remap(ps.getSrcCh(), cs.getSrcCh());
                                    boolean enabled = cs.isEnabled() && ps.isEnabled();
                                    feedback.log(
                                            "**Remapped Source: "
                                                    + ps.getSrcCh()
                                                    + ":"
                                                    + ps.isEnabled()
                                                    + " -> "
                                                    + cs.getSrcCh()
                                                    + ":"
                                                    + cs.isEnabled()
                                                    + " -> "
                                                    + srcCh
                                                    + ":"
                                                    + enabled);
                                    if (srcCh != null) {
                                        // The new source inherits volume, fades and envelopes from
                                        // the previous one, so inner automation survives. This
                                        // level's automation then only fills what is still unset
                                        // and multiplies the volume.
                                        ItemSource newSource = new ItemSource(ctx, srcCh, enabled, ps.getVolume());
                                        newSource.setFadeIn(ps.getFadeIn());
                                        newSource.setFadeOut(ps.getFadeOut());
                                        newSource.setVolumeEnvelope(ps.getVolumeEnvelope());
                                        newSource.setMuteEnvelope(ps.getMuteEnvelope());
                                        if (cs.getAdjustVolume() != null) {
                                            applyVolumeAutomation(cs.getAdjustVolume(), ctx, newSource);
                                        } else if (ctx.getStoryElement().getAdjustVolume() != null) {
                                            applyVolumeAutomation(ctx.getStoryElement().getAdjustVolume(), ctx, newSource);
                                        }
                                        if (cs.getMute() != null) {
                                            applyMuteAutomation(cs.getMute(), ctx, newSource);
                                        }
                                        newSources.add(newSource);
                                    }
                                }
                            }
                            // Replacing the list discards every previous source that no remap
                            // produced.
                            previousSources = newSources;
                        } else {
                            /* No sources defined so no change in sources. */
                            feedback.log("**No sources for storyline audio: " + audio.getName());
                        }

                    } else { // connected sync
                        /* Some audio tracks defined, so remap for aux channel (and discard disabled tracks). */
                        feedback.log("**Remapping Aux Sources for connected audio: " + audio.getName());
                        // The same crossing as the storyline branch, but against aux sources; it
                        // is used when isStoryLine is false for the context that last remapped.
                        if (ctx.getStoryElement().getAudioAuxSources() != null) {
                            List<ItemSource> newSources = new ArrayList<>();
                            for (ItemSource ps : previousSources) {
                                for (AudioAuxSource cs : ctx.getStoryElement().getAudioAuxSources()) {
                                    String srcCh = SydeniaUtil.remap(ps.getSrcCh(), cs.getSrcCh());
                                    boolean enabled = cs.isEnabled() && ps.isEnabled();
                                    feedback.log(
                                            "**Remapped Aux Source: "
                                                    + ps.getSrcCh()
                                                    + ":"
                                                    + ps.isEnabled()
                                                    + " -> "
                                                    + cs.getSrcCh()
                                                    + ":"
                                                    + cs.isEnabled()
                                                    + " -> "
                                                    + srcCh
                                                    + ":"
                                                    + enabled);
                                    if (srcCh != null) {
                                        ItemSource newSource = new ItemSource(ctx, srcCh, enabled, ps.getVolume());
                                        newSource.setFadeIn(ps.getFadeIn());
                                        newSource.setFadeOut(ps.getFadeOut());
                                        newSource.setVolumeEnvelope(ps.getVolumeEnvelope());
                                        newSource.setMuteEnvelope(ps.getMuteEnvelope());
                                        if (cs.getAdjustVolume() != null) {
                                            applyVolumeAutomation(cs.getAdjustVolume(), ctx, newSource);
                                        } else if (ctx.getStoryElement().getAdjustVolume() != null) {
                                            applyVolumeAutomation(ctx.getStoryElement().getAdjustVolume(), ctx, newSource);
                                        }
                                        if (cs.getMute() != null) {
                                            applyMuteAutomation(cs.getMute(), ctx, newSource);
                                        }
                                        newSources.add(newSource);
                                    }
                                }
                            }
                            previousSources = newSources;
                        } else {
                            /* No aux-sources defined so no change in sources. */
                            feedback.log("**No aux-sources for connected audio: " + audio.getName());
                        }
                    }
                    // Set only on this branch, so the next isStoryLine test compares against the
                    // last context that remapped sources.
                    previousSourceContext = ctx;
                }

            } else {
                feedback.log("IGNORED NON CROPPING CONTEXT: " + ctx);
            }

            /* Anchored contexts skip their parent. */
            if (ctx.isAnchor()) {
                // An anchored context steps over its parent with an extra getParent, so together
                // with the step below the walk moves two levels up.
                feedback.log("ANCHORED CONTEXT: " + ctx);
                ctx = ctx.getParent();
            } else {
                feedback.log("NON ANCHORED CONTEXT: " + ctx);
            }
            ctx = ctx.getParent();
        }

        /* Update item start and length according to cropping. */
        item.setPosition(crop.getOffset() - project.getProjectOffset());
        // Position is the crop offset less the project offset. Slip is how far into the asset the
        // crop starts: crop start 5 s with asset start 0 gives a 5 s slip. Length is the cropped
        // duration.
        item.setSlipOffset(crop.getStart() - TimeValue.getAsDouble(asset.getStart()));
        item.setLength(crop.getDuration());

        /* Update the CID */
        ConformID cid = new ConformID(reel, item.getPosition(), item.getSlipOffset(), item.getLength());
        // The conform ID from reel, position, slip and length is written to the item notes header
        // and logged.
        item.getNotes().setHeader(ItemNotes.HEADER_CONFORM_ID, cid.toString());

        if (scene != null) {
            item.getNotes().setHeader(ItemNotes.HEADER_SCENE, scene);
        }

        if (take != null) {
            item.getNotes().setHeader(ItemNotes.HEADER_TAKE, take);
        }

        feedback.log("Conform ID Created: " + cid);

        // With colour repetition on, every item from the same reel gets the same colour, and a
        // reel seen for the first time takes the next colour from the cycle.
        if (options.isColourRepetition()) {
            Long color = reelColors.get(reel);
            if (color == null) {
                color = colorCycle.nextReaperColor();
                reelColors.put(reel, color);
            }
            item.setColor(color);
        }

        // With grouping on, items sharing a grouping element get one group id. Ids come from
        // incrementing itemGroup, so the first is 1. The map is keyed by hashCode, so two elements
        // with equal hash codes share an id.
        if (options.isGroupRelated() && currentGroupingElement != null) {
            Integer groupId = itemGroups.get(currentGroupingElement.hashCode());
            if (groupId == null) {
                groupId = ++itemGroup;
                itemGroups.put(currentGroupingElement.hashCode(), groupId);
            }
            item.setGroup(groupId);
        }

        /* Add converted item to project if it has length. */
        if (item.getLength() > 0) {
            feedback.log("**ITEM USED: " + crop);
            // Only a positive cropped length counts as used.
            itemsUsed++;

            int reconformed = 0;
            if (reconform != null) {
                // A non-zero result from reconformItem means the item matched the previous
                // project, so extraction and track layout are skipped for it.
                reconformed = reconform.reconformItem(reel, item, true);
            }

            if (reconformed == 0) {

                // An item left with no sources after remapping still counts as used but adds
                // nothing to the project.
                if (previousSources == null || previousSources.size() == 0) {
                    feedback.log("**WARNING: No sources for audio. Ignoring item.");
                } else {
                    /* Item not reconformed so proceed to extract source audio. */

                    /* Get the source audio, extracting to out audio directory as needed. */
                    int streamIndex = audio.getSrcId() != null ? Integer.parseInt(audio.getSrcId()) - 1 : 0;
                    // srcID is one-based in the XML, hence the minus one, and without it the first
                    // extracted stream is taken. When the index is past the extracted files, no
                    // source file name is set and only a warning is logged.
                    String[] streamFiles = extractor.extractSimple(asset);

                    if (streamIndex < streamFiles.length) {
                        item.setSourceFileName(streamFiles[streamIndex]);
                    } else {
                        feedback.log("***WARN: Audio source file not found for " + item.getName());
                    }

                    /* Without a license, items positioned at 300 seconds or later are replaced. */
                    if (!license.hasLicense() && item.getPosition() >= 300) {
                        // Without a license, items at 300 s or later keep their layout but have
                        // their source file name cleared, their name replaced and the CID header
                        // set to null, and freeLimitExceeded is raised for the caller.
                        item.setSourceFileName(null);
                        item.setName("License Required");
                        item.getNotes().setHeader("CID", null);
                        item.getNotes()
                                .setText("Please upgrade by purchasing a license for long projects.\nhttp://store.example/upgrade/");
                        freeLimitExceeded = true;
                    }

                    /* Only process valid sources from processing context. */
                    if (audio.getSrcCh() != null) {
                        // When the audio element names channels itself, sources not valid for
                        // those channels are removed through the iterator, so the list is never
                        // modified by anything other than the iterator while it is traversed.
                        Iterator<ItemSource> is = previousSources.iterator();
                        while (is.hasNext()) {
                            ItemSource s = is.next();
                            if (!SydeniaUtil.isValidSource(s.getSrcCh(), audio.getSrcCh())) {
                                is.remove();
                            }
                        }
                    }

                    /* Create/update a track and item for each remapped source of the current item. */
                    for (ItemSource source : previousSources) {
                        // Each remaining source becomes its own cloned item, so one audio element
                        // can yield several items on different tracks.
                        processAudioSource(item, asset, audio, source);
                    }
                }
            }
        } else {
            // A cropped length of zero or less leaves the item out of the project and counts it as
            // unused.
            feedback.log("**ITEM UNUSED: " + crop);
            itemsUnused++;
        }
    }

    /**
     * Add a copy of the item with the remapped source details to a track with space for it.
     *
     * @param item current reaper item being laid out.
     * @param asset asset element.
     * @param audio audio-element.
     * @param source item-source to process.
     */
    private void processAudioSource(Item item, Asset asset, Audio audio, ItemSource source) {

        // The item is copied so that each source gets its own mute, fades, volume and envelopes.
        // The track type starts as the asset channel count and becomes 1 or 2 for recognised
        // channel strings.
        Item clonedItem = new Item(item);
        int trackType = asset.getAudioChannels();

        /* Mute if explicitly muted or muted by routing. */
        clonedItem.setMute(item.isMute() || !source.isEnabled());
        clonedItem.setFadeIn(source.getFadeIn());
        clonedItem.setFadeOut(source.getFadeOut());
        clonedItem.setMuteEnvelope(source.getMuteEnvelope());
        // The source volume replaces the item volume on the copy; the item volume reaches sources
        // only where it was passed in when they were built.
        clonedItem.setVolume(source.getVolume());
        clonedItem.setVolumeEnvelope(source.getVolumeEnvelope());

        String srcCh = source.getSrcCh();

        // Only these exact strings, with comma and space as getItemSources builds them, select a
        // channel mode. Anything else keeps the copied mode and uses the asset channel count as
        // the track type.
        if (srcCh.equals("1, 2")) {
            clonedItem.setChannelMode(Item.CHANMODE_STEREO_SELECT_12);
            trackType = 2;
        } else if (srcCh.equals("2, 1")) {
            clonedItem.setChannelMode(Item.CHANMODE_STEREO_REVERSED);
            trackType = 2;
        } else if (srcCh.equals("3, 4")) {
            clonedItem.setChannelMode(69);
            trackType = 2;
        } else if (srcCh.equals("5, 6")) {
            clonedItem.setChannelMode(71);
            trackType = 2;
        } else if (srcCh.equals("1")) {
            clonedItem.setChannelMode(Item.CHANMODE_DUALMONO_LEFT);
            trackType = 1;
        } else if (srcCh.equals("2")) {
            clonedItem.setChannelMode(Item.CHANMODE_DUALMONO_RIGHT);
            trackType = 1;
        } else if (srcCh.equals("3")) {
            clonedItem.setChannelMode(Item.CHANMODE_MONO_SELECT_3);
            trackType = 1;
        } else if (srcCh.equals("4")) {
            clonedItem.setChannelMode(6);
            trackType = 1;
        } else if (srcCh.equals("5")) {
            clonedItem.setChannelMode(7);
            trackType = 1;
        } else if (srcCh.equals("6")) {
            clonedItem.setChannelMode(8);
            trackType = 1;
        } else {
            feedback.log("WARNING: Unknown source config: " + srcCh);
        }

        feedback.log("*Adding item " + clonedItem.getName() + " for source " + srcCh);

        // Audio without a role goes to tracks for DEFAULT_ROLE.
        String role = audio.getRole() != null ? audio.getRole() : DEFAULT_ROLE;

        // The track folder returns a track for the role and track type that has space for the
        // copy, and the copy is appended to that track's items.
        project
                .getTrackFolder()
                .getTrackWithSpaceForItem(role, clonedItem, trackType)
                .getItems()
                .add(clonedItem);
    }

    /**
     * Processes connected audio inside reference clips.
     *
     * @param context context to ref-clip element.
     * @param refClip ref-clip element.
     */
    private void processRefClip(ItemContext context, RefClip refClip) {
        // The ref-clip's media sequence is searched under a context chained to the ref-clip's
        // context, so the ref-clip's crop still applies when inner audio walks outward.
        Media media = fcpxml.findMedia(refClip.getRef());
        Sequence sequence = media.getSequence();
        ItemContext childContext = new ItemContext(context, sequence);
        findAudio(childContext, sequence);
    }

    /**
     * Processes audio in multicam angles as normal recursive nested structures but
     * it preserves the context and expands all audio-enabled angles in sequence.
     *
     * @param context context of multicam clip element.
     * @param mcClip multicam-clip element.
     */
    private void processMulticamClip(ItemContext context, MCClip mcClip) {
        // Only mc-sources enabled for audio or all are expanded. Each expansion sets
        // currentAngleSource for the duration of its angle search and clears it afterwards.
        Media media = fcpxml.findMedia(mcClip.getRef());
        Multicam multicam = media.getMulticam();
        if (mcClip.getMcSources() != null) {
            for (MCSource source : mcClip.getMcSources()) {
                if (source.getSrcEnable().equals("audio") || source.getSrcEnable().equals("all")) {
                    currentAngleSource = source;
                    MCAngle angle = multicam.findAngle(source.getAngleId());
                    if (angle != null) {
                        // The chain of clip, multicam and angle contexts lets processAudio's walk
                        // pass through the multicam and then the multicam clip on its way out.
                        ItemContext multicamContext = new ItemContext(context, multicam);
                        ItemContext angleContext = new ItemContext(multicamContext, angle);
                        findAudio(angleContext, angle);
                    } else {
                        // A missing angle counts toward missing refs in the report.
                        feedback.log("*** WARNING: Missing multicam angle: " + source.getAngleId());
                        itemsMissingRef++;
                    }
                    currentAngleSource = null;
                }
            }
        }
    }

    /** Whether free limit was reached. */
    public boolean isFreeLimitExceeded() {
        return freeLimitExceeded;
    }

    /** Returns FCPXML document processed. */
    public FCPXML getFCPXML() {
        // Returns the model set by build; it is null before build runs.
        return fcpxml;
    }
}
