/*
 * Decides for each block whether EDL.getBlocks keeps it in the filtered list.
 */
package net.sydenia.edl;

public interface EDLBlockFilter {
	
	public boolean accept(EDLBlock block);

}
