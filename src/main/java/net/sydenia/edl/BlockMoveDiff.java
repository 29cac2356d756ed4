/*
 * Turns a difflib diff of two lists into a flat list of BlockMoveDelta records, and scores such a
 * list by the number of lines it touches. A CHANGE is split into a DELETE of the original lines
 * followed by an INSERT of the revised lines. Both records carry the same two positions.
 */
package net.sydenia.edl;

import difflib.Delta;
import difflib.DiffUtils;
import difflib.Patch;

import java.util.ArrayList;
import java.util.List;

public class BlockMoveDiff<T> {
	
	
	public List<BlockMoveDelta> diff(List<T> original, List<T> revised) {
	
		List<BlockMoveDelta> deltas = new ArrayList<BlockMoveDelta>();
		
		Patch patch = DiffUtils.diff(original, revised);
		for (Delta d : patch.getDeltas()) {
			System.out.println(d);
			
			switch (d.getType()) {
			
			case DELETE:
				deltas.add(new BlockMoveDelta(BlockMoveDelta.Type.DELETE, 
						d.getOriginal().getPosition(), d.getRevised().getPosition(), d.getOriginal().getLines()));
				break;
				
			case INSERT:
				deltas.add(new BlockMoveDelta(BlockMoveDelta.Type.INSERT, 
						d.getOriginal().getPosition(), d.getRevised().getPosition(), d.getRevised().getLines()));				
				break;
				
			case CHANGE:
				deltas.add(new BlockMoveDelta(BlockMoveDelta.Type.DELETE, 
						d.getOriginal().getPosition(), d.getRevised().getPosition(), d.getOriginal().getLines()));
				deltas.add(new BlockMoveDelta(BlockMoveDelta.Type.INSERT, 
						d.getOriginal().getPosition(), d.getRevised().getPosition(), d.getRevised().getLines()));
				break;
			}
		}
		
		System.out.println(deltas);
		
		return deltas;
	}
	
	
	
	/**
	 * Scores the passed deltas by the number of altered lines.  Lower value is better.
	 */
	int penaltyScore(List<BlockMoveDelta> deltas) {
		// Example: a CHANGE replacing 2 lines with 3 becomes two deltas and scores 2+3 = 5.
		int altered = 0;
		for (BlockMoveDelta d:deltas)
			altered += d.getLines().size();
		return altered;
	}

	
}
