/*
 * Describes one fade: a type code from the FADE_TYPE constants, a length and an overlap, all
 * mutable. Item and ItemSource copy fades through the copy constructor so each holder owns its own
 * instance.
 */
package net.sydenia.reaper;

public class ItemFade
{
    public static final int FADE_TYPE_LINEAR = 0;
    public static final int FADE_TYPE_EASE_IN = 1;
    public static final int FADE_TYPE_EASE_OUT = 2;
    public static final int FADE_TYPE_DROP_OUT = 3;
    public static final int FADE_TYPE_DROP_IN = 4;
    public static final int FADE_TYPE_EASE_BOTH = 5;

    /**
     * Length given by the one-argument constructor.
     */
    public static final double DEFAULT_FADE_LENGTH = 0.01;
    
    private int type = FADE_TYPE_EASE_IN;
    private double length;
    private double overlap;

    public ItemFade(int type)
    {
        this(type, DEFAULT_FADE_LENGTH, 0);
    }

    public ItemFade(int type, double length)
    {
        this(type, length, 0);
    }

    public ItemFade(int type, double length, double overlap)
    {
        this.type = type;
        this.length = length;
        this.overlap = overlap;
    }

    /**
     * A null argument keeps the defaults: type FADE_TYPE_EASE_IN, length 0 and overlap 0. This is
     * the only path where the EASE_IN field default survives, since each other constructor sets
     * the type.
     */
    public ItemFade(ItemFade that)
    {
        if (that != null)
        {
            this.type = that.type;
            this.length = that.length;
            this.overlap = that.overlap;
        }
    }
    
    public int getType()
    {
        return type;
    }
    public void setType(int type)
    {
        this.type = type;
    }

    public double getLength()
    {
        return length;
    }
    public void setLength(double length)
    {
        this.length = length;
    }
    
    public double getOverlap()
    {
        return overlap;
    }
    public void setOverlap(double overlap)
    {
        this.overlap = overlap;
    }
    
    
    
}
