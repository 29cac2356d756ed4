/*
 * Builds a project of audio items from a parsed EDL. Each block whose last edit names an A channel
 * becomes one item, with position, length and slip offset in seconds. Each item is then added to
 * an audio track that the track folder picks for it. main loads the EDL named by the first
 * argument and writes the project to the second, at 25 frames per second without NTSC or drop
 * frame.
 */
package net.sydenia.edl;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import net.sydenia.ConversionFeedback;
import net.sydenia.LicenseManager;
import net.sydenia.reaper.Item;
import net.sydenia.reaper.Project;
import net.sydenia.reaper.ProjectWriter;
import net.sydenia.rpp.RPPReconformer;

public class EDLConverter  {

	public static final String AUDIO = "Audio";


	private EDL edl;
	private EDLMedia files;
	private ConversionFeedback feedback;
	private LicenseManager license;
	private RPPReconformer reconform;
	
	private List<Item> items;
	
	
	public EDLConverter(EDLMedia files, ConversionFeedback feedback,
			LicenseManager license, RPPReconformer reconform) {
		super();
		this.files = files;
		this.feedback = feedback;
		this.license = license;
		this.reconform = reconform;
	}

	
	

	
	
	public static void main(String[] args) {
		try {
			File fin = new File(args[0]);
			File fout = new File(args[1]);
			EDL edl = EDL.load(fin);
			// toReaperProject reads none of these four collaborators, so null is passed for each.
			EDLConverter convert = new EDLConverter(null, null, null, null);
			Project project = convert.toReaperProject(edl, 25, false, false);
			PrintWriter pw = new PrintWriter(fout);
			ProjectWriter writer = new ProjectWriter(pw, project);
			writer.writeRPP();
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}






	public Project toReaperProject(EDL edl, int timebase, boolean ntsc, boolean drop) {
		
		Project project = new Project();
		edl.setTimebase(timebase, ntsc, drop);
		// One item per block whose last edit carries audio, on a track of as many channels as
		// the edit names ("A" and "A2" one, "AA" two).
		items = new ArrayList<Item>();
		for (EDLBlock block:edl.getBlocks(null)) {
			EDLEdit edit = block.getEdit();
			if (edit.getChannels().contains("A")) {
				String clip = block.getSourceClipName();
				Item item = new Item();
				// Without a clip name the reel names the item, while the source file name stays
				// null.
				item.setName(clip!=null ? clip : edit.getReel());
				item.setPosition(framesToSeconds(edit.getRecordIn()));
				// Example: record in 100, out 150 at timebase 25 gives 50 frames, 2.0 seconds.
				item.setLength(framesToSeconds(edit.getRecordOut().getFrames()-edit.getRecordIn().getFrames(), timebase, ntsc));
				item.setSlipOffset(framesToSeconds(edit.getSourceIn()));
				item.setSourceFileName(clip);
				item.setTrackType(edit.getChannels().replaceAll("[^A]", "").length());
				items.add(item);
			}
		}
		log("Items created: "+items.size());
		
		for (Item item:items) {					
				project.getTrackFolder().getTrackWithSpaceForItem(AUDIO, item, item.getTrackType()).getItems().add(item);				
		}
		
		return project;
	}

	
	public void log(String msg) {
		System.out.println(msg);
	}



	
	/**
	 * Uses the timecode's own timebase and ntsc flag, not any values passed to toReaperProject.
	 */
	public double framesToSeconds(EDLTimecode tc) {
		return framesToSeconds(tc.getFrames(), tc.getTimebase(), tc.isNtsc());
	}
	
	public double framesToSeconds(long n, int timebase, boolean ntsc) {
		// NTSC at 24 or 30 runs 1000/1001 slower: 30 frames at timebase 30 give 30*1001/30000 =
		// 1.001 s; other NTSC timebases fall through to n/timebase.
		if (ntsc) {
			if (timebase==24)
				return n*1001d/24000d;
			if (timebase==30)
				return n*1001d/30000d;
		}
		return (double)n/timebase;
	}



	
	
	
	
}
