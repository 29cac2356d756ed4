/*
 * Holds a reel name with position, start and duration values and converts it to and from the
 * pipe-separated text "position|start|duration|reel". parse and toString read and write the same
 * layout, so an ID survives a round trip up to eight-decimal rounding.
 */
package net.sydenia.rpp;

import java.util.Locale;

public class ConformID 
{
    private String reel;
    private double position;
    private double start;
    private double duration;

    public ConformID(String reel, double position, double start, double duration) 
    {
        this.reel = reel;
        this.position = position;
        this.start = start;
        this.duration = duration;
    }

    public ConformID(ConformID that) 
    {
        this.reel = that.reel;
        this.position = that.position;
        this.start = that.start;
        this.duration = that.duration;
    }

    /**
     * Splits into at most four fields, so a reel containing '|' stays whole; e.g. "12.5|3|2|A001"
     * gives position 12.5, start 3, duration 2 and reel A001. Any failure (null input, fewer than
     * four fields, a bad number) prints the stack trace and yields null, so callers must check for
     * null.
     */
    public static ConformID parse(String conformId) 
    {
        try 
        {
            String[] cid = conformId.split("[|]", 4);
            double position = Double.parseDouble(cid[0]);
            double start = Double.parseDouble(cid[1]);
            double duration = Double.parseDouble(cid[2]);
            String reel = cid[3];
           return new ConformID(reel, position, start, duration);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }

    public String getReel() 
    {
        return reel;
    }

    public void setReel(String reel) 
    {
        this.reel = reel;
    }

    public double getPosition() 
    {
        return position;
    }

    public void setPosition(double position) 
    {
        this.position = position;
    }

    public double getStart() 
    {
        return start;
    }

    public void setStart(double start) 
    {
        this.start = start;
    }

    public double getDuration() 
    {
        return duration;
    }

    public void setDuration(double duration) 
    {
        this.duration = duration;
    }

    @Override
    public String toString()
    {
        // Locale.US keeps '.' as the decimal mark so parse can read the text back; 12.5 is written
        // as 12.50000000.
        return String.format(Locale.US,"%.8f|%.8f|%.8f|%s", position, start, duration, reel);
    }
}
