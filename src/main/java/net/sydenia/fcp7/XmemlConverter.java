/*
 * Converts a parsed xmeml document into a reaper Project by walking one sequence's video and audio
 * tracks, turning clipitems and the transitionitems around them into timed items with fades,
 * volume and notes. Scanning is stateful: the scan methods set the current rate, track and audio
 * index, and remember the previous clipitem and transition, so a transition can finish the clip
 * before it and lend its start to the clip after it. Audio clips sharing a start, end and file are
 * grouped, and items are built from the groups only after all tracks are scanned. Nested sequences
 * are converted by a child converter and shifted into place. toReaperProject then sorts the items,
 * reconforms them and adds markers, offset, sample rate and frame rate.
 */
package net.sydenia.fcp7;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sydenia.ColorCycle;
import net.sydenia.ConversionFeedback;
import net.sydenia.ConversionOptions;
import net.sydenia.LicenseManager;
import net.sydenia.SydeniaUtil;
import net.sydenia.reaper.Item;
import net.sydenia.reaper.ItemEnvelope;
import net.sydenia.reaper.ItemFade;
import net.sydenia.reaper.ItemNotes;
import net.sydenia.reaper.Point;
import net.sydenia.reaper.Project.FrameRate;
import net.sydenia.rpp.ConformID;
import net.sydenia.rpp.RPPReconformer;
import net.sydenia.xmeml.Audio;
import net.sydenia.xmeml.Bin;
import net.sydenia.xmeml.Children;
import net.sydenia.xmeml.Clipitem;
import net.sydenia.xmeml.Effect;
import net.sydenia.xmeml.Filter;
import net.sydenia.xmeml.Format;
import net.sydenia.xmeml.Keyframe;
import net.sydenia.xmeml.Labels;
import net.sydenia.xmeml.Logginginfo;
import net.sydenia.xmeml.Marker;
import net.sydenia.xmeml.Media;
import net.sydenia.xmeml.Parameter;
import net.sydenia.xmeml.Project;
import net.sydenia.xmeml.Rate;
import net.sydenia.xmeml.Sequence;
import net.sydenia.xmeml.Track;
import net.sydenia.xmeml.Transitionitem;
import net.sydenia.xmeml.Video;
import net.sydenia.xmeml.Xmeml;

/**
 * One instance converts one top-level sequence, because the item list, the groups and the
 * previous-clip state are never cleared between calls to convertSequence.
 */
public class XmemlConverter {

	public static final String DEFAULT_ROLE = "Audio";
	public static final String PREMIERE_MONO = "mono";
	public static final String PREMIERE_STEREO = "stereo";
	public static final String PREMIERE_SURROUND = "5.1";
	public static final String PREMIERE_CUSTOM = "SixteenChannel"; //TODO - find exact name for custom channel configuration!
	
	private Xmeml xmeml;
	private XmemlMedia files;
	private ConversionOptions options;
	private ConversionFeedback feedback;
	private LicenseManager license;
	private RPPReconformer reconform;
	/**
	 * Set when any item is replaced by the license placeholder, and read through
	 * isFreeLimitExceeded after toReaperProject returns.
	 */
	private boolean freeLimitExceeded;
	
	/**
	 * Rate used by the one-argument framesToSeconds; it is only set in convertMedia, so every
	 * frame-to-second conversion depends on a conversion having run first.
	 */
	private Rate currentRate;
	private Clipitem lastClipitem;
	private Transitionitem lastTransition;
	private Audio currentAudio;
	private Track currentTrack;
	/**
	 * Starts at 0 for the first audio track; video tracks also increment it, but convertMedia
	 * resets it before the audio tracks are scanned.
	 */
	private int currentAudioTrackIndex;
	
	/**
	 * Grows as groups and nested sequences are turned into items, and is the list that
	 * convertMedia returns.
	 */
	private List<Item> reaperItems = new ArrayList<Item>();
	/**
	 * Holds the output of the most recent nested conversion until finaliseClipitem shifts it into
	 * reaperItems and sets it to null.
	 */
	private List<Item> nestedReaperItems = new ArrayList<Item>();
	
	/** To prevent infinite loops, keep track of repeated nested media ids. */
	private Set<String> repeatIds;
	/** Maps reel (file) names to different colour values. */
	private Map<String, Long> reelColors = new HashMap<String, Long>();
	private ColorCycle colorCycle = new ColorCycle();
	
	public XmemlConverter(Xmeml xmeml, XmemlMedia files, ConversionOptions options, ConversionFeedback feedback, LicenseManager license, RPPReconformer reconform) {
		super();
		this.xmeml = xmeml;
		this.files = files;
		this.options = options;
		this.feedback = feedback;
		this.license = license;
		this.reconform = reconform;
	}
	
	/**
	 * Child converter for a nested sequence: it shares the document, file table, options,
	 * feedback, license and reconformer, but starts with its own empty item lists, groups, reel
	 * colours and free-limit flag.
	 */
	public XmemlConverter(XmemlConverter parent) {
		super();
		xmeml = parent.xmeml;
		files = parent.files;
		options = parent.options;
		feedback = parent.feedback;
		license = parent.license;
		reconform = parent.reconform;
	}
	
	/**
	 * Retrieves a flat list of all sequences found in the XML.
	 */
	public List<Sequence> listSequences() {
		List<Sequence> list = new ArrayList<Sequence>();
		// Top-level sequences are added as they are, without scanning their tracks for nested
		// ones; sequences in bins and projects are scanned.
		if (xmeml.getSequence()!=null) {
			list.addAll(xmeml.getSequence());
		}
		if (xmeml.getBin()!=null) {
			for (Bin bin: xmeml.getBin()) {
				listSequences(bin.getChildren(), list);
			}
		}
		if (xmeml.getProject()!=null) {
			for (Project proj: xmeml.getProject()) {
				listSequences(proj.getChildren(), list);
			}
		}
		return list;
	}
	/**
	 * Recurses through bins; a sequence in a bin is kept only when it has both media and a rate,
	 * and then its tracks are searched for nested sequences.
	 */
	private void listSequences(Children children, List<Sequence> list) {
		if (children!=null && children.getBinOrClipOrSequence()!=null) {
			for (Object o: children.getBinOrClipOrSequence()) {
				if (o instanceof Sequence) {
					Sequence s = (Sequence) o;
					if (s.getMedia()!=null && s.getRate()!=null) {
						list.add((Sequence) o);
						listSequences(s.getMedia(), list);
					}
				} else if (o instanceof Bin) {
					listSequences(((Bin) o).getChildren(), list);
				}
			}
		}
	}
	private void listSequences(Media media, List<Sequence> list) {
		for (Video video: media.getVideo()) {
			if (video.getTrack()!=null) {
				for (Track t: video.getTrack()) {
					listSequences(t, list);
				}
			}
		}
		for (Audio audio: media.getAudio()) {
			if (audio.getTrack()!=null) {
				for (Track t: audio.getTrack()) {
					listSequences(t, list);
				}
			}
		}
	}
	/**
	 * Only clipitems that carry a sequence with media are collected, so a sequence used by several
	 * clipitems appears once for each use.
	 */
	private void listSequences(Track track, List<Sequence> list) {
		if (track.getClipitemOrTransitionitem()!=null) {
			for (Object o: track.getClipitemOrTransitionitem()) {
				if (o instanceof Clipitem) {
					Clipitem ci = (Clipitem) o;
					Sequence seq = ci.getSequence();
					if (seq!=null && seq.getMedia()!=null) {
						list.add(seq);
						listSequences(seq.getMedia(), list);
					}
				}
			}
		}
	}
	
	/**
	 * Finds the sequence matching the given ID. (Is there a formal XML way to do this?)
	 */
	public Sequence findSequence(String id) {
		// Rebuilds the whole list on each call and returns the first sequence whose id matches, or
		// null when none does or the id is null.
		List<Sequence> l = listSequences();
		for (Sequence s: l) {
			if (s.getId()!=null && s.getId().equals(id)) {
				return s;
			}
		}
		return null;
	}
	
	
	/**
	 * Converts a sequence to a REAPER project.
	 */
	public net.sydenia.reaper.Project toReaperProject(Sequence sequence) {
		// The order matters: convertSequence sets the current rate that the marker and timecode
		// conversions below rely on.
		net.sydenia.reaper.Project project = new net.sydenia.reaper.Project();
		
		// Items come back in group order, not time order, which is why they are sorted next.
		List<Item> items = convertSequence(sequence);
		
		//Sort items by start position
		Collections.sort(items, new Comparator<Item>() {
			@Override
			public int compare(Item i1, Item i2) {
				// Ascending by position in seconds; equal positions compare as 0, so the stable
				// sort keeps their scan order.
				double p1 = i1.getPosition();
				double p2 = i2.getPosition();
				return p1==p2 ? 0 : p1 > p2 ? 1 : -1; 
			}
		});
		
		//Add time and CID information
		Set<String> reconformedCids = new HashSet<String>();
		for (Iterator<Item> itemIterator = items.iterator(); itemIterator.hasNext();) {
			Item item = itemIterator.next();
			ItemNotes notes = item.getNotes();
			String path = item.getSourceFileName();
			// The reel is the bare file name of the source path, taken before the path is
			// translated, so the conform ID does not change with the translated location.
			String reel = path!=null ? new File(path).getName() : null;
			item.setSourceFileName(path!=null ? files.getTranslatedFilePath(path) : null);
			
			// The conform ID is built from reel, position, slip offset and length, so the linked
			// items of one clip, which share all four, get the same ID.
			String cid = reel != null ? new ConformID(reel, item.getPosition(), item.getSlipOffset(), item.getLength()).toString() : null;
			int reconformed = 0;
			if (reconform != null) {
				// The items of a linked pair share one CID, and the first one's call has already
				// moved every old item of that CID, so the others count as reconformed too.
				reconformed = reconformedCids.contains(cid) ? 1 : reconform.reconformItem(reel, item, true);
				if (reconformed > 0) {
					reconformedCids.add(cid);
				}
			}
			// A matched item is dropped from the list here, so it neither gets a track below nor
			// appears twice after merge; an unmatched one keeps its conform ID header for later
			// reconforms.
			if (reconformed > 0) {
				//Remove the item from the REAPER project, since it will be added by the reconform process
				itemIterator.remove();
			} else {
				if (reconform != null) {
					//mark up unmatched items
					item.setColor(RPPReconformer.ORANGE);
				}
				if (reel != null) {
					notes.setHeader(ItemNotes.HEADER_CONFORM_ID, cid);
				}
			}
			
			//Free version check
			if (license != null && !license.hasLicense() && item.getPosition() >= 300.0) {
				item.setSourceFileName(null);
				item.setName("License Required");
				item.getNotes().setHeader("CID", null);
				item.getNotes().setText("Please upgrade by purchasing a license for long projects.\nhttp://store.example/upgrade/");
				freeLimitExceeded = true;
			}
		}
		// Each item is filed onto the track found for its role, track type and index; with a
		// license manager and no license, items starting at 300 seconds or later lose their source
		// and get placeholder notes instead.
		for (Item item: items) {
			//Free version check
			if (license != null && !license.hasLicense() && item.getPosition() >= 300.0) {
				item.setSourceFileName(null);
				item.setName("License Required");
				item.getNotes().setHeader("CID", null);
				item.getNotes().setText("Please upgrade by purchasing a license for long projects.\nhttp://store.example/upgrade/");
				freeLimitExceeded = true;
			}
			
			project.getTrackFolder().getTrackForRoleTypeIndex(item.getRole(), item.getTrackType(), item.getTrackIndex()).getItems().add(item);
		}
		
		//Markers
		if (sequence.getMarker()!=null) {
			// Plain markers and regions are numbered separately, each from 1; a region writes two
			// markers with the same id, one at its in point and one at its out point.
			long markerId = 0;
			long regionId = 0;
			for (Marker m: sequence.getMarker()) {
				double position = framesToSeconds(m.getIn());
				// A marker is a region only when its out value is 0 or more; for example, in 100
				// and out -1 at a 25 frame timebase gives a single marker at 4.0 seconds.
				boolean region = m.getOut() >= 0;
				int type = region ? 1 : 0;
				if (region) {
					project.getMarkers().add(new net.sydenia.reaper.Marker(++regionId, position, m.getName(), m.getComment(), type));
					position = framesToSeconds(m.getOut());
					project.getMarkers().add(new net.sydenia.reaper.Marker(regionId, position, m.getName(), m.getComment(), type));
				} else {
					project.getMarkers().add(new net.sydenia.reaper.Marker(++markerId, position, m.getName(), m.getComment(), type));
				}
			}
		}
		
		// finishReconform runs after every item has been offered to the reconformer, and merge
		// then adds the matched items into the project built above.
		if (reconform != null) {
			//sort files & conform
			reconform.finishReconform();
			
			//APPLY the reconforms to the project before writing
			reconform.merge(project);
		}
		
		//Timecode offset
		if (sequence.getTimecode()!=null) {
			// The sequence's start timecode, in frames, becomes the project offset in seconds
			// using the sequence rate.
			project.setProjectOffset(framesToSeconds(sequence.getTimecode().getFrame().longValue()));
		}
		
		//Sample rate
		//TODO what if there is more than one audio track with different sample rates!
		Format format = sequence.getMedia().getAudio().get(0).getFormat();
		// The sample rate comes from the first audio element's format only, with 48000 used when
		// that element has no format.
		if (format != null) {
			int sampleRate = sequence.getMedia().getAudio().get(0).getFormat().getSamplecharacteristics().getSamplerate().intValue();
			project.setSampleRate(sampleRate);
		} else {
			project.setSampleRate(48000);
		}
		
		//Frame Rate
		int timebase = sequence.getRate().getTimebase().intValue();
		// NTSC only matters for timebases 24 and 30: for example, timebase 30 with NTSC and a "DF"
		// display format gives 29.97 drop frame, while timebase 30 without NTSC gives 30.
		boolean ntsc = sequence.getRate().isNtsc();
		// Any display format other than "NDF" counts as drop frame; no timecode counts as non-drop.
		boolean drop = sequence.getTimecode()!=null && !sequence.getTimecode().getDisplayformat().equals("NDF");
		// A timebase outside the listed cases leaves the project's frame rate as it was created.
		switch(timebase) {
		case 24:
			if (ntsc) {
				project.setFrameRate(FrameRate.FR_2397);
			} else {
				project.setFrameRate(FrameRate.FR_24);
			}
			break;
		case 25:
			project.setFrameRate(FrameRate.FR_25);
			break;
		case 30:
			if (ntsc) {
				if (drop) {
					project.setFrameRate(FrameRate.FR_2997DF);
				} else {
					project.setFrameRate(FrameRate.FR_2997ND);
				}
			} else {
				project.setFrameRate(FrameRate.FR_30);
			}
			break;
		case 48:
			project.setFrameRate(FrameRate.FR_48);
			break;
		case 50:
			project.setFrameRate(FrameRate.FR_50);
			break;
		case 60:
			project.setFrameRate(FrameRate.FR_60);
			break;
		case 75:
			project.setFrameRate(FrameRate.FR_75);
			break;
		}
		
		return project;
	}
	
	
	/**
	 * The log name is the id plus the name in brackets when there is one.
	 */
	public List<Item> convertSequence(Sequence sequence) {
		//Debug logging
		String name = sequence.getId() + (sequence.getName()!=null ? " (" + sequence.getName() + ")" : "");
		feedback.log("---- Converting sequence "+name+" ----");
		
		return convertMedia(sequence.getMedia(), sequence.getRate());
	}
	
	/**
	 * Scans the media of the track. Can be called for nested sequences.
	 */
	public List<Item> convertMedia(Media media, Rate rate) {
		// repeatIds is reset for each media scan, so a nested sequence is skipped only when it
		// repeats within the same sequence's tracks.
		currentRate = rate;
		repeatIds = new HashSet<String>();
		if (media != null) {
			for (Video video: media.getVideo()) {
				scan(video);
			}
			// Video tracks are scanned first and also move this counter, so it is reset here to
			// give the first audio track index 0.
			currentAudioTrackIndex = 0;
			for (Audio audio: media.getAudio()) {
				scan(audio);
			}
		}
		finaliseTracks();
		return reaperItems;
	}
	
	public void scan(Video video) {
		for (Track track: video.getTrack()) {
			scan(track, false);
		}
	}
	public void scan(Audio audio) {
		// Recorded so each audio ClipEntry can remember which audio element it came from; it is
		// null again once the element is done.
		currentAudio = audio;
		for (Track track: audio.getTrack()) {
			scan(track, true);
		}
		currentAudio = null;
	}
	public void scan(Track track, boolean isAudio) {
		currentTrack = track;
		feedback.log("Track found. Output channel index is "+track.getOutputchannelindex());
		// Clearing both before the track starts means a transition at the head of a track finishes
		// no clip, and fades never link clips across tracks.
		lastClipitem = null;
		lastTransition = null;
		for (Object item: track.getClipitemOrTransitionitem()) {
			if (item instanceof Clipitem) {
				foundClipitem((Clipitem)item, isAudio);
			} else if (item instanceof Transitionitem) {
				foundTransition((Transitionitem)item, isAudio);
			}
		}
		currentTrack = null;
		// Advanced after every track, so audio tracks in document order get indices 0, 1, 2 and so
		// on.
		currentAudioTrackIndex++;
	}
	
	/*
	 * FCP7->Premiere->Reaper
	 * clip continues through fade, decompose into 3 items
	 *   video and all audio tracks have identical layout
	 *   
	 * No overlapping clipitems on the same track, so they store multiple layers as tracks (AFAICT)
	 *   
	 * Single Mono, repeated mono clips, paired audio, single multi-channel
	 * Repeated items - can avoid re-copying import
	 * 
	 * 
	 * TRANSITION THEN CLIP WITHOUT FADE:
	 * <transitionitem><start>101</start><end>151</end>...
	 * <clipitem><start>151</start>
	 * 
	 * CLIP THEN TRANSITION THEN CLIP:
	 * <clipitem><start>1110</start><end>1320</end>
	 * <transitionitem><start>1320</start><end>1340</end>
	 * <clipitem><start>1320</start><end>1550</end>
	 * 
	 * TRANSITION THEN CLIP THEN TRANSITION THEN CLIP
	 * <transitionitem><start>1011</start><end>1031</end>
	 * <clipitem><start>-1</start><end>1261</end>
	 * <transitionitem><start>1231</start><end>1261</end>
	 * <clipitem><start>-1</start><end>1421</end>
	 * (sequences with no fades, still have the transitionitems)
	 * 
	 * CLIP WITHOUT FADE THEN TRANSITION THEN CLIP:
	 * <clipitem><start>2341</start><end>3081</end>
	 * <transitionitem><start>3051</start><end>3081</end>
	 * <clipitem><start>-1</start><end>3297</end>
	 * 
	 * CLIP WITHOUT FADE THEN CLIP:
	 * <clipitem><start>2279</start><end>2319</end>
	 *  <transitionitem><start>-1</start><end>-1</end>
	 * <clipitem><start>-1</start><end>3081</end>
	 *   first clipitem has 0 effects, so no fade
	 *   
	 *  MC => <clipitem start, in, out>
	 */
	
	/**
	 * Finds clipitems and their effects etc...
	 */
	public void foundClipitem(Clipitem clipitem, boolean isAudio) {
		feedback.log("Clipitem found "+clipitem.getId()+" -> "+clipitem.getName());
		feedback.log("Start="+clipitem.getStart()+", End="+clipitem.getEnd()+", In="+clipitem.getIn()+", Out="+clipitem.getOut()+", Dur="+clipitem.getDuration());
		if (clipitem.getFile()!=null) {
			feedback.log("File Id="+clipitem.getFile().getId()+", Path="+clipitem.getFile().getPathurl());
		}
		// A clipitem without an ID is not cached, grouped or remembered as the previous clip, so a
		// transition that follows it finishes nothing.
		if (clipitem.getId()==null) {
			feedback.log("Ignoring clipitem with no ID");
			return;
		}
		
		// File details are cached before anything else so later lookups by file id, such as in
		// finaliseTracks, can resolve the path.
		files.cacheFileInfo(clipitem);
		
		long start = clipitem.getStart().intValue();
		long end = clipitem.getEnd().intValue();
		boolean defer = false;
		boolean leftFade = false;
		
		// An end of -1 marks a clip that is not finished here; a start of -1 means the clip begins
		// inside the previous transition, whose start becomes the clip start and gives it a
		// fade-in.
		if (end==-1) {
			//Multiclip - defer reaper item creation till later
			defer = true;
		} else if (start==-1) {
			leftFade = true;
			start = lastTransition.getStart().longValue(); //TODO what if the transitionitem was already converted into a fade!
			end = clipitem.getEnd().longValue();
		}
		
		// A nested clip is converted now, while its own start and end are known, and finalised at
		// once unless its end is -1.
		if (clipitem.getSequence()!=null) {
			feedback.log("--------------------------");
			feedback.log("!!!!! NESTED SEQUENCE !!!!");
			Sequence seq = clipitem.getSequence();
			//Does the converter need to load this?
			if (seq.getMedia()==null) {
				// A nested reference without media is looked up by id anywhere in the document; if
				// that finds nothing the clip is logged and skipped.
				seq = findSequence(seq.getId());	
			}
			
			if (seq != null && seq.getMedia()!=null) {
				// The id is remembered before converting, so a second clip using the same nested
				// sequence in this scan is ignored rather than converted again.
				String repeatId = clipitem.getSequence().getId();
				if (repeatIds.contains(repeatId)) {
					feedback.log("Ignoring repeat nested sequence"+repeatId);
					return;
				}
				repeatIds.add(repeatId);
				
				//TODO what about multicamera?
				XmemlConverter convert = new XmemlConverter(this);
				// The child converter returns its items already grouped; they are kept here until
				// finaliseClipitem shifts them to this clip's position.
				nestedReaperItems = convert.convertSequence(seq);
				if (!defer) {
					finaliseClipitem(clipitem, start, end, null, null, isAudio);
				}
			} else {
				feedback.log("*** No media found for sequence: " + clipitem.getSequence().getId());
			}
		} else if (clipitem.getMulticlip()==null) { //multiclips are already 'complete'
			if (!defer) {
				finaliseClipitem(clipitem, start, end, leftFade ? lastTransition : null, null, isAudio);
			}
		}
		// Remembered so a following transition can finish this clip with a fade-out.
		lastClipitem = clipitem;
	}
	/**
	 * Finds transitions.
	 */
	public void foundTransition(Transitionitem transition, boolean audio) {
		feedback.log("Transition found "+framesToSeconds(transition.getStart())+" <-> "+framesToSeconds(transition.getEnd()));
		//Right fade needs its matching clipitem finalised
		if (lastClipitem!=null) {
			// In the block comment's example, a clip at 1110 to 1320 followed by a transition at
			// 1320 to 1340 is finalised from 1110 to 1340 with a right fade.
			boolean leftFade = false;
			boolean rightFade = true;
			long start = lastClipitem.getStart().longValue();
			// A clip that itself began inside the previous transition takes that transition's
			// start and also gets a fade-in.
			if (start==-1 && lastTransition!=null) {
				leftFade = true;
				start = lastTransition.getStart().longValue();
			}
			// The clip is extended to the transition's end, so its fade-out covers the whole
			// overlap.
			long end = transition.getEnd().intValue();
			if (start==-1 || end==-1) {
				feedback.log("*** Invalid start/end values. Ignoring clip! start="+start+", end="+end);
			} else {
				finaliseClipitem(lastClipitem, start, end, leftFade ? lastTransition : null, rightFade ? transition : null, audio);
			}
		}
		// Clearing the clip stops a second transition from finishing it again; the transition is
		// kept as the left fade for the next clip, whose start is then -1.
		lastClipitem = null;
		lastTransition = transition;
	}
	
	/**
	 * One audio clip placed on one track, with its frame range, the transitions that fade it in
	 * and out, and the track and audio element it was found in.
	 */
	class ClipEntry {
		Clipitem clipitem;
		long start;
		long end;
		Transitionitem transitionLeft;
		Transitionitem transitionRight;
		int trackIndex;
		Track track;
		Audio audio;
	}
	
	/**
	 * Keyed by start, end and file id; insertion order is kept, so groups turn into items in the
	 * order they were first seen.
	 */
	private LinkedHashMap<String, List<ClipEntry>> groups = new LinkedHashMap<String, List<ClipEntry>>();
	Set<String> fileChannels = new LinkedHashSet<String>();
	
	/**
	 * Nested clips are shifted into place whether they are audio or video, but for plain clips
	 * only audio is grouped; video clipitems produce no items.
	 */
	private void finaliseClipitem(Clipitem clipitem, long start, long end, Transitionitem leftTransition, Transitionitem rightTransition, boolean isAudio) {
		feedback.log("Finalising clipitem "+clipitem.getId());
		if (clipitem.getSequence()!=null) {
			if (nestedReaperItems!=null) {
				feedback.log("Finalising nested sequence "+clipitem.getSequence().getId());
				
				// In and out of -1 fall back to 0 and to the clip duration, so the nested timeline
				// is read from its start.
				long in = clipitem.getIn().longValue();
				long out = clipitem.getOut().longValue();
				if (in == -1) {
					in = 0; //TODO
				}
				if (out == -1) {
					out = clipitem.getDuration().longValue();//TODO
				}
				
				for (Item item: nestedReaperItems) {
					//shift - yeah i suppose this will need two terrible loops for fades etc
					item.setPosition(item.getPosition() + framesToSeconds(start - in));
					// Example at 25 frames: start 100 and in 40 shift each item by 60 frames, 2.4
					// seconds; an item at 0.5 seconds moves to 2.9, which is 1.1 seconds before
					// the clip start at 4.0, so it is trimmed to start at 4.0 with 1.1 seconds
					// more slip and 1.1 less length.
					double excess = framesToSeconds(start) - item.getPosition();
					if (excess > 0) {
						item.setPosition(item.getPosition() + excess);
						item.setSlipOffset(item.getSlipOffset() + excess);
						item.setLength(item.getLength() -  excess);
					}
					// Trims any part that runs past the clip end; an item that ends up with no
					// length is dropped.
					excess = item.getPosition() + item.getLength() - framesToSeconds(end);
					if (excess > 0) {
						item.setLength(item.getLength() - excess);
					}
					if (item.getLength() > 0) {
						reaperItems.add(item);
						feedback.log("Nested item added: "+item.getName());
					} else {
						feedback.log("Nested item cropped: "+item.getName());
					}
				}
				// Cleared so that finalising the same nested clip again, as a transition after it
				// does, logs a skip rather than adding the items twice.
				nestedReaperItems = null;
			} else {
				feedback.log("Ignoring nested sequence. Was already processed. "+clipitem.getId());
			}
		} else if (isAudio) {
			// A clip with an end of its own was finalised when found; a transition after it
			// finalises it again, and that entry, with the fade-out, replaces the first one.
			for (List<ClipEntry> list: groups.values()) list.removeIf(e -> e.clipitem == clipitem);
			groups.values().removeIf(List::isEmpty);
			// Audio clips linked across tracks share start, end and file, so they land in one
			// group; for example "100|250|f3" might hold the left and right channel of one
			// recording.
			String groupId = start+"|"+end+"|"+clipitem.getFile().getId();
			List<ClipEntry> entries = groups.get(groupId);
			if (entries==null) {
				entries = new ArrayList<ClipEntry>();
				groups.put(groupId, entries);
			}
			ClipEntry entry = new ClipEntry();
			entry.clipitem = clipitem;
			entry.start = start;
			entry.end = end;
			entry.transitionLeft = leftTransition;
			entry.transitionRight = rightTransition;
			entry.audio = currentAudio;
			entry.trackIndex = currentAudioTrackIndex;
			entry.track = currentTrack;
			entries.add(entry);
		}
	}
	
	
	/**
	 * Must run after every track has been scanned, since a group is only complete once all linked
	 * tracks have added to it.
	 */
	private void finaliseTracks() {
		feedback.log("Groupings..");
		for (String groupId: groups.keySet()) {
			feedback.log("--- Group "+groupId+" ---");
			List<ClipEntry> entries = groups.get(groupId);
			for (ClipEntry entry: entries) {
				Clipitem clipitem = entry.clipitem;
				feedback.log("+++ Item "+clipitem.getId()+" ("+clipitem.getName()+"), masterclipid="+clipitem.getMasterclipid());
				feedback.log("Path: "+files.getPath(clipitem.getFile().getId()));
				feedback.log("Premiere Track Type: "+entry.track.getPremiereTrackType());
				feedback.log("Clip Channel Type: "+entry.clipitem.getPremiereChannelType());
				feedback.log("Track Index: "+entry.trackIndex);
				feedback.log("Track Enabled: "+entry.track.isEnabled());
				feedback.log("Clip Enabled: "+entry.clipitem.isEnabled());
				feedback.log("Source track: "+(clipitem.getSourcetrack() != null ? clipitem.getSourcetrack().getTrackindex() : null));
			}
			//TODO we should do most of the merging stuff on the sequences themselves BEFORE converting to reaper
			int trackType = entries.size();
			ClipEntry root = entries.get(0);
			
			// Muted when either the first clip or its track is disabled.
			boolean mute = !root.clipitem.isEnabled() || !root.track.isEnabled();
			String premiereClipType = root.clipitem.getPremiereChannelType();
			// Clips marked mono are kept as one item for each entry, each with track type 1 and a
			// channel mode picked from its source track index.
			if (premiereClipType != null && premiereClipType.equalsIgnoreCase(PREMIERE_MONO)) {
				//Premiere has split this item into multiple mono elements... we need to put them back together into one item...
				for (ClipEntry entry: entries) {
					int chi = entry.clipitem.getSourcetrack().getTrackindex().intValue();
					int chm = 0;
					mute = !entry.clipitem.isEnabled() || !entry.track.isEnabled();
					switch (chi) {
					case 1:
						chm = Item.CHANMODE_DUALMONO_LEFT;
						break;
					case 2:
						chm = Item.CHANMODE_DUALMONO_RIGHT;
						break;
					default:
						// Source channel 3 gives mode 5, and each further channel one more.
						chm = 4+1+chi-3; //Further channels
					}
					createReaperItem(entry, 1, chm, mute);
				}
			} else {
				// Any other group becomes one item from its first entry, in normal channel mode.
				createReaperItem(root, trackType, Item.CHANMODE_NORMAL, mute);
			}
		}
		feedback.log("File channels in project: "+fileChannels);
	}
	
	
	/**
	 * Builds one item from an entry and appends it to reaperItems; times are converted with the
	 * current rate, and the clip's in point becomes the slip offset, with -1 read as 0.
	 */
	private void createReaperItem(ClipEntry entry, int trackType, int chanMode, boolean mute) {
		Item item = new Item();
					
		item.setName(entry.clipitem.getName());
		item.setChannelMode(chanMode);
		item.setTrackType(trackType);
		item.setTrackIndex(entry.trackIndex);
		item.setMute(mute);
		// The role is the clip's second label when that is not blank, else the default role, and
		// decides which track folder the item goes into.
		String role = DEFAULT_ROLE;
		Labels labels = entry.clipitem.getLabels();
		if (labels != null) {
			String label2 = labels.getLabel2();
			if (label2 != null && label2.trim().length() > 0) {
				role = label2;
			}
		}
		item.setRole(role);
		
		item.setPosition(framesToSeconds(entry.start));
		item.setLength(framesToSeconds(entry.end - entry.start));
		long in = entry.clipitem.getIn().longValue();
		if (in == -1) {
			in = 0;
		}
		item.setSlipOffset(framesToSeconds(in));
		
		// applyVolume sets mute again from this entry's own track and clip, so the mute flag set
		// above is replaced.
		applyVolume(entry, item);
		
		//fade in
		if (entry.transitionLeft != null) {
			// A fade lasts as long as its transition: 1320 to 1340 is 20 frames, 0.8 seconds at 25
			// frames.
			double fadeLength = framesToSeconds(entry.transitionLeft.getEnd().longValue() - entry.transitionLeft.getStart().longValue());
			item.setFadeIn(new ItemFade(ItemFade.FADE_TYPE_EASE_IN, ItemFade.DEFAULT_FADE_LENGTH, fadeLength));
		}
		
		//fade out
		if (entry.transitionRight != null) {
			double fadeLength = framesToSeconds(entry.transitionRight.getEnd().longValue() - entry.transitionRight.getStart().longValue());
			item.setFadeOut(new ItemFade(ItemFade.FADE_TYPE_EASE_IN, ItemFade.DEFAULT_FADE_LENGTH, fadeLength));
		}
		
		//Create notes
		Logginginfo logginginfo = entry.clipitem.getLogginginfo();
		// Scene and take headers are only written when both are present.
		if (logginginfo != null && logginginfo.getScene() != null && logginginfo.getShottake() != null) {
			ItemNotes notes = item.getNotes();
			notes.setHeader(ItemNotes.HEADER_SCENE, logginginfo.getScene());
			notes.setHeader(ItemNotes.HEADER_TAKE, logginginfo.getShottake());
		}
		
		
		//set source file & colour
		net.sydenia.xmeml.File f = files.getFile(entry.clipitem);
		// Only items with a resolvable path get a source file, are reported to the file table, and
		// can be coloured.
		String path = f != null ? files.getPath(f.getId()) : null;
		if (path != null) {
			item.setSourceFileName(path);
			files.fileSequenced(f);
			
			String reel = new File(path).getName();
			//Set items from same reel the same colour
			if (options.isColourRepetition()) {
				// Items from the same reel file name get the same colour; the first time a reel is
				// seen it takes the next colour from the cycle.
				Long color = reelColors.get(reel);
				if (color == null) {
					color = colorCycle.nextReaperColor();
					reelColors.put(reel, color);
				}
				item.setColor(color);
			}
		}
		
		//Markers
		List<Marker> markers = entry.clipitem.getMarker();
		if (markers != null) {
			for (Marker m: markers) {
				double sourcePosition = framesToSeconds(m.getIn());
				// A clip marker's source time minus the clip's in point gives its time within the
				// item; both times are written into the notes, then the comment if it is not
				// empty.
				double itemPosition = sourcePosition - framesToSeconds(entry.clipitem.getIn().longValue());
				item.getNotes().appendText("MARKER: " + SydeniaUtil.toHMS(itemPosition) + " " + SydeniaUtil.toHMS(sourcePosition)
						+ (m.getName() != null ? (" " + m.getName()) : ""));
				if (m.getComment() != null && m.getComment().length() > 0) {
					item.getNotes().appendText(m.getComment());
				}
			}
		}
		
		reaperItems.add(item);
	}
	
	/**
	 * Looks for the "level" parameter of any "audiolevels" effect; keyframes become a volume
	 * envelope, and a plain value is used only while no envelope is set.
	 */
	private void applyVolume(ClipEntry entry, Item item) {
		//Enabled - shouldn't mute if in OFFLINE mode!
		boolean mute = true;
		// Not muted only when both the track and the clip are enabled.
		if (entry.track.isEnabled() && entry.clipitem.isEnabled()) {
			mute = false;
		}
		item.setMute(mute);
		
		if (entry.clipitem.getFilter()!=null) {
			for (Filter filter: entry.clipitem.getFilter()) {
				if (filter.getEffect()!=null) {
					for (Effect effect: filter.getEffect()) {
						if (effect.getEffectid().equals("audiolevels") && effect.getParameter()!=null) {
							for (Parameter parameter: effect.getParameter()) {
								if (parameter.getParameterid().equals("level")) {
									if (parameter.getKeyframe()!=null) {
										//set item volume envelope
										ItemEnvelope env = new ItemEnvelope();
										
										for (Keyframe keyframe: parameter.getKeyframe()) {
											Rate rate = entry.clipitem.getRate();
											if (rate==null) {
												rate = currentRate;
											}
											// Keyframe times use the clip's own rate when it has
											// one, and subtracting the slip offset makes them
											// relative to the item start, so a keyframe at source
											// frame 50 with 40 frames of slip lands 10 frames in.
											double position = framesToSeconds(keyframe.getWhen().doubleValue(), rate) - item.getSlipOffset();
											// Keyframe and parameter values are parsed as doubles,
											// so a value that is not a number throws
											// NumberFormatException.
											double value = Double.parseDouble(keyframe.getValue());
											env.getPoints().add(new Point(position, value));
										}
										item.setVolumeEnvelope(env);
									}
									//TODO shared parameter/defaultvalue/vrmax/vrmin stuff
									if (item.getVolumeEnvelope()==null) {
										// A constant level is set only if no keyframes were found
										// in any level parameter before.
										if (parameter.getValue() != null) {
											item.setVolume(Double.parseDouble(parameter.getValue()));
										}
									}
								}	
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Uses the rate of the last convertMedia call, so it cannot be used before one has run.
	 */
	public double framesToSeconds(double n) {
		return framesToSeconds(n, currentRate);
	}
	/**
	 * NTSC timebases 24 and 30 run at 1000/1001 of their nominal speed: 300 frames at NTSC 30 give
	 * 300 × 1001 / 30000 = 10.01 seconds.
	 */
	public double framesToSeconds(double n, Rate rate) {
		long timebase = rate.getTimebase().longValue();
		if (rate.isNtsc()) {
			if (timebase==24) {
				return (n * 1001) / 24000.0;
			} else if (timebase==30) {
				return (n * 1001) / 30000.0;
			}
		}
		// Other rates, NTSC or not, divide by the timebase, so 250 frames at 25 give 10 seconds; a
		// timebase of 0 divides by zero.
		return n / timebase;
	}
	/**
	 * Goes through long, so values beyond the range of a long are not kept exactly.
	 */
	public double framesToSeconds(BigInteger n) {
		return framesToSeconds(n.longValue());
	}
	
	/**
	 * Only meaningful after toReaperProject has run.
	 */
	public boolean isFreeLimitExceeded() {
		return freeLimitExceeded;
	}
	
}
