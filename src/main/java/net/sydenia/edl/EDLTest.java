/*
 * Loads two EDLs named on the command line, keeps only blocks with a video channel, and diffs the
 * two block lists with difflib. Each resulting delta becomes a coloured DeltaItem spanning block
 * indices in both lists: red for a delete, green for an insert, orange for a change shown as a
 * move. The items are drawn in a DeltaGraph inside a window, and selecting one prints its delta.
 * The static helpers print blocks, patches and chunks, labelling chunks with their record bounds.
 */
package net.sydenia.edl;

import difflib.Chunk;
import difflib.Delta;
import difflib.DiffUtils;
import difflib.Patch;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import net.sydenia.graph.DeltaGraph;
import net.sydenia.graph.DeltaGraphListener;
import net.sydenia.graph.DeltaItem;
import net.sydenia.graph.DeltaRegion;

public class EDLTest {

	public static void main(String[] args) {
		try {
			EDL edl1 = EDL.load(new File(args[0]));
			EDL edl2 = EDL.load(new File(args[1]));
			
			// Keep only blocks whose last edit has a video channel
			EDLBlockFilter filter = new EDLBlockFilter() {				
				@Override
				public boolean accept(EDLBlock block) {
					EDLEdit edit = block.getEdit();
					return edit.getChannels().contains("V");
				}
			};
			
			List<EDLBlock> bl1 = edl1.getBlocks(filter);
			List<EDLBlock> bl2 = edl2.getBlocks(filter);

			// A block counts as unchanged when its last edit has the same reel, channels, type and
			// source in/out in both lists.
			Patch patch = DiffUtils.diff(bl1, bl2);
			
			// Now write to graph delta X Y box
			List<DeltaItem> items = new ArrayList<DeltaItem>();
			for (Delta d:patch.getDeltas()) {
				System.out.println(d);
			    long originalStart = d.getOriginal().getPosition();
			    // Regions are half-open block index ranges: a chunk at position 3 holding 2 blocks
			    // spans 3 to 5.
			    long originalEnd = originalStart + d.getOriginal().size();
			    long revisedStart = d.getRevised().getPosition();
			    long revisedEnd = revisedStart + d.getRevised().size();
			    
				switch (d.getType()) {
				
				case DELETE:
					// A delete has an empty revised region at revisedStart, marking where the
					// removed blocks would sit; an insert mirrors this on the original side.
					items.add(new DeltaItem(DeltaItem.Type.DELETE, new DeltaRegion(originalStart, originalEnd), 
							new DeltaRegion(revisedStart, revisedStart), 
							Color.red, d));					
					break;
					
				case INSERT:
					items.add(new DeltaItem(DeltaItem.Type.INSERT, new DeltaRegion(originalStart, originalStart), 
							new DeltaRegion(revisedStart, revisedEnd), 
							Color.green, d));					
					break;
					
				case CHANGE:
					// A CHANGE is drawn as a MOVE spanning both sides.
					items.add(new DeltaItem(DeltaItem.Type.MOVE, new DeltaRegion(originalStart, originalEnd), 
							new DeltaRegion(revisedStart, revisedEnd), 
							Color.orange, d));					
					break;
				}
			}
			
			DeltaGraph g = new DeltaGraph();
			g.setDeltas(items);
			// The first view covers block indices 0 to 20.
			g.setZoom(new DeltaRegion(0L, 20L));
			JFrame f = new JFrame("Reconform Experiment");
			f.add(g);
			f.setSize(800, 200);
			f.setVisible(true);
			g.setListener(new DeltaGraphListener<Delta>() {				
				@Override
				public void deltaItemSelected(DeltaItem<Delta> item) {
					// Selection prints the payload delta; a null item is ignored.
					if (item!=null) {
						Delta d = item.getPayload();
						System.out.println(d);
					}
				}
			});
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	public static void printBlocks(String title, List<EDLBlock> blocks) {
		System.out.println("--- "+title+" ("+blocks.size()+" lines) ---");
		for (EDLBlock block:blocks)
			System.out.println(block);
	}
	
	public static void printPatch(Patch patch) {
		System.out.println("Patch with "+patch.getDeltas().size()+" deltas");
		for (Delta delta:patch.getDeltas())
			printDelta(delta);
	}
	
    public static void printDelta(Delta delta) { 
        System.out.println("******************* "+delta.getType()+" *********************");
        Chunk original = delta.getOriginal();
        Chunk revised = delta.getRevised();
        printChunk("Original "+getEDLBounds(original.getLines()), original);
        printChunk("Revised "+getEDLBounds(revised.getLines()), revised);
    } 

    /**
     * Elements arrive as Object and are cast to EDLBlock; the result spans the record in/out of
     * all of them.
     */
    public static EDLBounds getEDLBounds(List blocks) {
    	EDLBounds bounds = new EDLBounds();
    	for (Object o:blocks) {
    		EDLBlock block = (EDLBlock)o;
    		bounds.expand(block.getRecordInOut());    		    		
    	}
    	return bounds;
    }
    
    public static void printChunk(String title, Chunk chunk) { 
        System.out.println(title+": "+chunk.getPosition()+" ("+chunk.size()+")");
        for (Object o:chunk.getLines()) {
        	EDLBlock block = (EDLBlock)o;
        	System.out.println(block);
        }
    } 	

}
