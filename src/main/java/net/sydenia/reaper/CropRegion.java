/*
 * Holds a time span as three doubles: offset, start and duration. It narrows itself to another
 * span with cropTo, which compares offsets, moves start forward together with offset when the
 * front is trimmed, and logs each trim to standard output. ItemContext derives one of these for
 * each level of a nested timeline.
 */
package net.sydenia.reaper;

import net.sydenia.SydeniaUtil;

public class CropRegion
{
    private double offset;
    private double start;
    private double duration;
    
    private double audioOffset;
    private double audioDuration;

    public CropRegion()
    {
        
    }
    public CropRegion(CropRegion crop)
    {
        this.offset = crop.offset;
        this.start = crop.start;
        this.duration = crop.duration;
    }
    public CropRegion(double offset, double start, double duration)
    {
        this.offset = offset;
        this.start = start;
        this.duration = duration;
    }

    public double getOffset() { return offset; }
    public void setOffset(double offset) { this.offset = offset; }
    public double getStart() { return start; }
    public void setStart(double start) { this.start = start; }
    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }

    /**
     * Trims this region in place so it lies inside that region's offset span. Example: this offset
     * 10, start 100, duration 20 against that offset 15, duration 10. The front trim of 5 gives
     * offset 15, start 105, duration 15. The end trim of 5 (an end of 30 against 25) then leaves
     * duration 10.
     */
    public void cropTo(CropRegion that)
    {
        if (that.offset > offset)
        {
            double delta = that.offset - offset;
            System.out.println("Crop beg by " + SydeniaUtil.toHMS(delta));
            offset += delta;
            start += delta;
            duration -= delta;
        }
        if (that.offset + that.duration < offset + duration)
        {
            double delta = offset + duration - (that.offset + that.duration);
            System.out.println("Crop end by " + SydeniaUtil.toHMS(delta));
            duration -= delta;
        }
    }
    
    @Override
    public String toString()
    {
        return "Crop: " +
            "offset=" + SydeniaUtil.toHMS(offset) + ", " +
            "duration=" + SydeniaUtil.toHMS(duration) + ", " +
            "start=" + SydeniaUtil.toHMS(start);
        }
}
