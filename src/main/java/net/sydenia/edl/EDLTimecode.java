/*
 * Holds a timecode as a frame count with the timebase, ntsc and drop settings it was made with,
 * and converts HH:MM:SS:FF text to frames and back. Under NTSC only timebases 24 and 30 are
 * accepted; others throw IllegalArgumentException.
 */
package net.sydenia.edl;

public class EDLTimecode {
	private int timebase;
	private boolean ntsc;
	private boolean drop;
	private long frames;
	
	
	public EDLTimecode(int timebase, boolean ntsc, boolean drop) {
		// Starts at frame zero.
		this(timebase, ntsc, drop, 0L);
	}
	
	public EDLTimecode(int timebase, boolean ntsc, boolean drop, long frames) {
		this.timebase = timebase;
		this.ntsc = ntsc;
		this.drop = drop;
		this.frames = frames;
	}
	public EDLTimecode(int timebase, boolean ntsc, boolean drop, String hmsf) {
		this.timebase = timebase;
		this.ntsc = ntsc;
		this.drop = drop;
		this.frames = parse(hmsf);
	}
	public int getTimebase() {
		return timebase;
	}
	public boolean isNtsc() {
		return ntsc;
	}
	public boolean isDrop() {
		return drop;
	}
	public long getFrames() {
		return frames;
	}
	
	
	public long parse(String text) {
		String[] hmsf = text.split(":");
		// Expects four colon-separated integers; a missing part or a non-number throws.
		int h = Integer.parseInt(hmsf[0]);
		int m = Integer.parseInt(hmsf[1]);
		int s = Integer.parseInt(hmsf[2]);
		int f = Integer.parseInt(hmsf[3]);
		return toFrames(h, m, s, f);
	}
	
	
	public long toFrames(long h, long m, long s, long f) {
		
		if (ntsc) {
			if (timebase==30) {
				// Whole seconds scale by 30000/1001 with integer division before frames are added:
				// 00:01:00:00 gives 1800000/1001 = 1798.
				return (h*3600+m*60+s)*30000/1001 + f;
			}
			if (timebase==24) {
				return (h*3600+m*60+s)*24000/1001 + f;
			}
			throw new IllegalArgumentException("Incompatible timebase for NTSC: "+timebase);
		} else {
			// Example: 01:00:00:10 at 25 gives 3600*25+10 = 90010.
			return (h*3600+m*60+s)*timebase + f;
		}
		
	}
	
	@Override
	public String toString() {
		
		long h=0,m=0,s=0,f=0;
		if (ntsc) {
			if (timebase==30) {
				h = (frames*1001/30000/3600);
				m = (frames*1001/30000/60)%60;
				s = (frames*1001/30000)%60;
				f = frames%30;
			} else if (timebase==24) {
				h = (frames*1001/24000/3600);
				m = (frames*1001/24000/60)%60;
				s = (frames*1001/24000)%60;
				f = frames%24;
			} else {
				throw new IllegalArgumentException("Incompatible timebase for NTSC: "+timebase);
			}
		} else {
			// At timebase 25, 90010 frames prints back as 01:00:00:10.
			h = frames/3600/timebase;
			m = frames/60/timebase%60;
			s = frames/timebase%60;
			f = frames%timebase;			
		}
		
		return String.format("%02d:%02d:%02d:%02d", h,m,s,f);
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof EDLTimecode) {
			EDLTimecode that = (EDLTimecode)o;
			// Only frame counts are compared, so timecodes with different settings are equal
			// whenever their counts match.
			return frames==that.frames;
		}
		return false;
	}
	
}
