/*
 * Splits one edit line into decision number, reel, channels, type, an optional transition and four
 * timecodes for source and record in/out. Each timecode is converted to frames with the settings
 * passed in. Equality and hash use only the raw line text.
 */
package net.sydenia.edl;

public class EDLEdit {
	private String line;
	private String decision;
	private String reel;
	private String channels;
	private String type;
	private String transition;
	private EDLTimecode sourceIn;
	private EDLTimecode sourceOut;
	private EDLTimecode recordIn;
	private EDLTimecode recordOut;
	
	public EDLEdit(String line, int timebase, boolean ntsc, boolean drop) {
		parse(line, timebase, ntsc, drop);
	}
	
	private void parse(String line, int timebase, boolean ntsc, boolean drop) {
		this.line = line;
		String[] part = line.split("\\s+"); // split on runs of whitespace

		// A transition field is present only when there are nine fields
		decision = part[0];
		reel = part[1];
		channels = part[2];
		type = part[3];		
		// Nine fields put the timecodes at 5 to 8; any other count reads them from 4 to 7, so
		// fewer than eight fields throws.
		transition = part.length==9 ? part[4] : null;
		sourceIn = new EDLTimecode(timebase,ntsc,drop,transition!=null ? part[5] : part[4]);
		sourceOut = new EDLTimecode(timebase,ntsc,drop,transition!=null ? part[6] : part[5]);
		recordIn = new EDLTimecode(timebase,ntsc,drop,transition!=null ? part[7] : part[6]);
		recordOut = new EDLTimecode(timebase,ntsc,drop,transition!=null ? part[8] : part[7]);
		
	}

	public String getLine() {
		return line;
	}

	public String getDecision() {
		return decision;
	}

	public String getReel() {
		return reel;
	}

	public String getChannels() {
		return channels;
	}

	public String getType() {
		return type;
	}

	public String getTransition() {
		return transition;
	}

	public EDLTimecode getSourceIn() {
		return sourceIn;
	}

	public EDLTimecode getSourceOut() {
		return sourceOut;
	}

	public EDLTimecode getRecordIn() {
		return recordIn;
	}

	public EDLTimecode getRecordOut() {
		return recordOut;
	}
	
	@Override
	public int hashCode() {
		return line.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		// Two edits parsed at different timebases still match when their text is the same.
		return o instanceof EDLEdit && line.equals(((EDLEdit)o).line);
	}

}
