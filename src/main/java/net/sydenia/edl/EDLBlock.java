/*
 * Groups the consecutive edit lines of one decision number with the comment lines read alongside
 * them, and derives clip names and frame ranges from them. Nearly every query, as well as equals
 * and hashCode, looks only at the last edit via getEdit, so at least one edit must be present.
 */
package net.sydenia.edl;

import java.util.ArrayList;
import java.util.List;

public class EDLBlock {

	private List<String> headers;
	private List<EDLEdit> edits;
	private List<String> comments;
	

	public EDLBlock() {
		headers = new ArrayList<String>();
		edits = new ArrayList<EDLEdit>();
		comments = new ArrayList<String>();
	}

	public List<String> getHeaders() {
		return headers;
	}
	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}
	public List<EDLEdit> getEdits() {
		return edits;
	}
	public void setEdits(List<EDLEdit> edits) {
		this.edits = edits;
	}
	public List<String> getComments() {
		return comments;
	}
	public void setComments(List<String> comments) {
		this.comments = comments;
	}
	
	@Override
	public String toString() {
		String lines = null;
		// Each edit line is printed with the FROM clip name in parentheses, one per line; a block
		// without edits gives null.
		for (EDLEdit edit:edits) {
			if (lines==null)
				lines = edit.getLine()+" ("+getFromClipName()+")";
			else
				lines += "\n"+edit.getLine()+" ("+getFromClipName()+")";
		}
		return lines;
	}
	
	public String getSourceClipName() {
		EDLEdit edit = getEdit();
		// Type D takes the TO clip name, type C the FROM clip name, anything else none.
		if (edit.getType().equals("D"))
			return getToClipName();
		if (edit.getType().equals("C"))
			return getFromClipName();
		return null;
	}
	
	public String getFromClipName() {
		for (String s:comments) {
			if (s.startsWith("* FROM CLIP NAME:"))
				return s.substring(17).trim();
		}
		return null;
	}
	
	public String getToClipName() {
		for (String s:comments) {
			if (s.startsWith("* TO CLIP NAME:"))
				return s.substring(15).trim();
		}
		return null;
	}
	
	@Override
	public int hashCode() {
		// Built from the fields equals compares, so equal blocks hash alike.
		return getEdit().getReel().hashCode() ^ getEdit().getChannels().hashCode() ^ getEdit().getType().hashCode();
	}
	
	
	public EDLEdit getEdit() {
		return edits.get(edits.size()-1);
	}
	
	
	/**
	 * Extract in/out bounds of source for last edit
	 * @return source bounds of last edit
	 */
	public EDLBounds getSourceInOut() {
		EDLEdit edit = getEdit();
		return new EDLBounds(edit.getSourceIn().getFrames(), edit.getSourceOut().getFrames());
	}
	
	/**
	 * Extract in/out bounds of record for last edit
	 * @return record bounds of last edit
	 */
	public EDLBounds getRecordInOut() {
		EDLEdit edit = getEdit();
		return new EDLBounds(edit.getRecordIn().getFrames(), edit.getRecordOut().getFrames());
	}
	
	
	
	@Override
	public boolean equals(Object o) {
		EDLBlock that = (EDLBlock)o;		
		EDLEdit edit = getEdit();
		if (!edit.getReel().equals(that.getEdit().getReel()))
			return false;
		if (!edit.getChannels().equals(that.getEdit().getChannels()))
			return false;
		if (!edit.getType().equals(that.getEdit().getType()))
			return false;
		// Record in/out are not compared, so the same source range placed at another point of the
		// timeline still counts as equal.
		if (!getEdit().getSourceIn().equals(that.getEdit().getSourceIn()))
			return false;
		if (!getEdit().getSourceOut().equals(that.getEdit().getSourceOut()))
			return false;
		
		return true;
	}
	
}
