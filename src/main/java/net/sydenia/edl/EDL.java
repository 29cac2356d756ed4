/*
 * Keeps the raw lines of an edit decision list and parses them on demand into blocks. A block runs
 * until an edit line with a new decision number appears. nextBlock walks a shared cursor, index,
 * and builds each edit with the current timebase, ntsc and drop fields. So setTimebase has to run
 * before the first getBlocks call, which caches the parse. TITLE: and FCM: lines are consumed on
 * the way and update title and drop.
 */
package net.sydenia.edl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EDL {

	private String title;
	
	private List<String> lines;

	
	
	// timebase
	private int timebase = 25;
	private boolean ntsc = false;
	private boolean drop = false;
	
	private int index;
	private EDLBlock block;
	private List<EDLBlock> blocks;
	private EDLBounds bounds = new EDLBounds();
	
	public EDL(List<String> lines) {
		this.lines = lines;
	}
	
	public void setTimebase(int timebase, boolean ntsc, boolean drop) {
		this.timebase = timebase;
		this.ntsc = ntsc;
		this.drop = drop;
	}
	
	public EDLBounds getBounds() {
		return bounds;
	}
	
	/**
	 * Parses every block on the first call and caches them. Later calls reuse the cache, and a
	 * filter returns a new list without touching the cached one; the bounds then cover that list.
	 */
	List<EDLBlock> getBlocks(EDLBlockFilter filter) {
		if (blocks==null) {
			bounds = new EDLBounds();
			blocks = new ArrayList<EDLBlock>();
			// Restarts the cursor at the first line, whatever nextBlock calls came before.
			index=0;
			EDLBlock block=null;
			while ((block = nextBlock())!=null) {
				blocks.add(block);
				bounds.expand(block.getRecordInOut());
			}
		}
		if (filter==null)
			return blocks;
		
		// Apply filter
		bounds = new EDLBounds();
		List<EDLBlock> blocks = new ArrayList<EDLBlock>();
		for (EDLBlock block:this.blocks) {
			if (filter.accept(block)) {
				blocks.add(block);
				bounds.expand(block.getRecordInOut());
			}
		}
		
		return blocks;
	}
	
	
	
	public EDLBlock nextBlock() {
		if (index>=lines.size())
			return null;
		
		block = new EDLBlock();
		while (index<lines.size()) {
			String line = lines.get(index);
			if (isEdit(line)) {
				EDLEdit edit = new EDLEdit(line, timebase, ntsc, drop);
				if (block.getEdits().size()>0) {
					// An edit with a different decision number closes this block without advancing
					// index, so the next call starts with that line: 001, 001, 002 yields a
					// two-edit block, then one opening with 002.
					if (!block.getEdits().get(0).getDecision().equals(edit.getDecision())) {
						break;
					}
				}
				block.getEdits().add(edit);
			} else {

				index++;
				
				if (line.trim().length()==0)
					continue; // skip blanks
				
				if (line.startsWith("TITLE:")) {
					title = line.substring(6).trim();
					continue;
				}
				
				if (line.startsWith("FCM:")) {
					String fcm = line.substring(4).trim();
					// Edits parsed after this line use the new drop flag; any value other than
					// exactly DROP FRAME clears it.
					drop = fcm.equals("DROP FRAME");
					continue;
				}
				
				// Every other non-blank line is kept as a comment of the current block, including
				// lines that come before its first edit.
				block.getComments().add(line);
				continue;
			}
			index++;
			
		}
		
		return block;
	}

	
	public boolean isEdit(String line) {
		try {
			// Three leading digits such as 001 mark an edit; a shorter line makes substring throw,
			// which also yields false.
			Integer.parseInt(line.substring(0, 3));
			return true;
		} catch (Exception x) {
			return false;
		}
	}
	
	

	
	
	public String getTitle() {
		return title;
	}
	
	public static EDL load(File file) throws IOException {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			return EDL.load(reader);
		}
	}
	
	public static EDL load(BufferedReader reader) throws IOException {
		String line = null;
		List<String> lines = new ArrayList<String>(10000);
		while ((line = reader.readLine())!=null) {
			lines.add(line);
		}
		return new EDL(lines);
	}


 

	
	

}
