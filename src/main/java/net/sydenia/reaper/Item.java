/*
 * Models one placed media item. It records where the item sits (position, length), which part of
 * the source it plays (slipOffset, sourceFileName, sourceLength) and its mix settings (channel
 * mode, mute, volume, fades, envelopes, rate, pitch). Items can be copied, split in two with
 * cutAt, and tested for overlap with collidesWith, which ignores small overlaps at the edges.
 * Copies share the Track and ItemNotes references but get their own fades and envelopes.
 */
package net.sydenia.reaper;

public class Item
{
    public static final int CHANMODE_NORMAL = 0;
    public static final int CHANMODE_STEREO_REVERSED = 1; // ie. L+R becomes R+L
    public static final int CHANMODE_DUALMONO_MIXED = 2;
    public static final int CHANMODE_DUALMONO_LEFT = 3;
    public static final int CHANMODE_DUALMONO_RIGHT = 4;
    public static final int CHANMODE_MONO_SELECT_3 = 5; // ie. src mono ch 3 to appear in all channels
    public static final int CHANMODE_STEREO_SELECT_12 = 67; // ie. src mono ch 1 + 2 to become L+R

    /**
     * Overlap, in the units of position and length, that collidesWith ignores at an item's edges
     * when no tolerance is passed.
     */
    public static final double DEFAULT_COLLISION_TOLERANCE = 0.05;
    
    private String name;
    /**
     * position is where the item begins, length is how long it plays, and slipOffset is how far
     * into the source it begins; cutAt keeps these three consistent across the two pieces it
     * produces.
     */
    private double position;
    private double length;
    private double slipOffset;
    private String sourceFileName;
    private double sourceLength;
    private int channelMode = CHANMODE_NORMAL;
    private boolean mute = false;

    private double volume = 1.0;
    private ItemFade fadeIn;
    private ItemFade fadeOut;
    private ItemEnvelope volumeEnvelope;
    private ItemEnvelope muteEnvelope;
    
    private Track track;
    private double rate = 1.0;
    private boolean preservePitch = true;
    private int group;
    
    /**
     * Starts as an empty ItemNotes so a new item can take headers at once; the copy constructor
     * shares this object rather than copying it.
     */
    private ItemNotes notes = new ItemNotes();
    private long color;

    private int trackType;
    private String role;
    
    private int trackIndex;
    
    public Item()
    {
        
    }
    
    // Copy constructor
    public Item(Item that)
    {
        // Fades and envelopes get their own copies, so editing them on one piece of a cut leaves
        // the other alone. Track and notes are shared references, so a note change on either piece
        // shows on both.
        this.name = that.name;
        this.position = that.position;
        this.length = that.length;
        this.slipOffset = that.slipOffset;
        this.sourceFileName = that.sourceFileName;
        this.sourceLength = that.sourceLength;
        this.channelMode = that.channelMode;
        this.mute = that.mute;
        this.volume = that.volume;
        this.fadeIn = that.fadeIn != null ? new ItemFade(that.fadeIn) : null;
        this.fadeOut = that.fadeOut != null ? new ItemFade(that.fadeOut) : null;
        this.volumeEnvelope = that.volumeEnvelope != null ? new ItemEnvelope(that.volumeEnvelope) : null;
        this.muteEnvelope = that.muteEnvelope != null ? new ItemEnvelope(that.muteEnvelope) : null;
        this.track = that.track;
        this.rate = that.rate; 
        this.preservePitch = that.preservePitch;
        this.group = that.group;
        this.notes = that.notes;
        this.color = that.color;
        this.trackType = that.trackType;
        this.role = that.role;
        this.trackIndex = that.trackIndex;
    }
    
    public double getVolume()
    {
        return volume;
    }
    public void setVolume(double volume)
    {
        this.volume = volume;
    }

    public ItemFade getFadeIn()
    {
        return fadeIn;
    }
    public void setFadeIn(ItemFade fadeIn)
    {
        this.fadeIn = fadeIn;
    }

    public ItemFade getFadeOut()
    {
        return fadeOut;
    }
    public void setFadeOut(ItemFade fadeOut)
    {
        this.fadeOut = fadeOut;
    }

    public double getRate()
    {
        return rate;
    }
    public void setRate(double rate)
    {
        this.rate = rate;
    }
    
    public boolean isPreservePitch()
    {
        return preservePitch;
    }
    public void setPreservePitch(boolean preservePitch)
    {
        this.preservePitch = preservePitch;
    }

    public ItemEnvelope getVolumeEnvelope()
    {
        return this.volumeEnvelope;
    }
    public void setVolumeEnvelope(ItemEnvelope volumeEnvelope)
    {
        this.volumeEnvelope = volumeEnvelope;
    }

    public ItemEnvelope getMuteEnvelope()
    {
        return this.muteEnvelope;
    }
    public void setMuteEnvelope(ItemEnvelope muteEnvelope)
    {
        this.muteEnvelope = muteEnvelope;
    }

    public boolean isMute()
    {
        return mute;
    }
    public void setMute(boolean mute)
    {
        this.mute = mute;
    }

    public double getSourceLength()
    {
        return sourceLength;
    }
    public void setSourceLength(double sourceLength)
    {
        this.sourceLength = sourceLength;
    }

    public String getSourceFileName()
    {
        return sourceFileName;
    }

    public int getChannelMode()
    {
        return channelMode;
    }
    public void setChannelMode(int channelMode)
    {
        this.channelMode = channelMode;
    }

    public void setSourceFileName(String sourceFileName)
    {
        this.sourceFileName = sourceFileName;
    }

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    public double getPosition()
    {
        return position;
    }
    public void setPosition(double position)
    {
        this.position = position;
    }

    public double getLength()
    {
        return length;
    }
    public void setLength(double length)
    {
        this.length = length;
    }

    public double getSlipOffset()
    {
        return slipOffset;
    }
    public void setSlipOffset(double slipOffset)
    {
        this.slipOffset = slipOffset;
    }

    public Track getTrack()
    {
        return this.track;
    }
    public void setTrack(Track track)
    {
        this.track = track;
    }

    public int getGroup()
    {
        return this.group;
    }
    public void setGroup(int group)
    {
        this.group = group;
    }

    public ItemNotes getNotes()
    {
        return notes;
    }
    public void setNotes(ItemNotes notes)
    {
        this.notes = notes;
    }
    
    public long getColor()
    {
        return color;
    }
    public void setColor(long color)
    {
        this.color = color;
    }

    public int getTrackType()
    {
        return trackType;
    }
    public void setTrackType(int trackType)
    {
        this.trackType = trackType;
    }
    
    public String getRole()
    {
        return role;
    }
    public void setRole(String role)
    {
        this.role = role;
    }
    
    public int getTrackIndex()
    {
        return trackIndex;
    }
    public void setTrackIndex(int trackIndex)
    {
        this.trackIndex = trackIndex;
    }

    public boolean collidesWith(Item that)
    {
        return collidesWith(that, DEFAULT_COLLISION_TOLERANCE); 
    }
    
    /**
     * Counts the items as colliding unless that one starts at or after this one's end minus
     * tolerance, or ends at or before this one's start plus tolerance. Example with this at 10,
     * length 5, tolerance 0.05: that at 14.96 gives 15.01 >= 15, so there is no collision. That at
     * 14.9 with length 1 gives 14.95 < 15 and an end of 15.9 > 10.05, so there is a collision.
     */
    public boolean collidesWith(Item that, double tolerance)
    {
        if (that.getPosition() + tolerance >= this.getPosition() + this.getLength())
        {
            return false;
        }
        else if (that.getPosition() + that.getLength() <= this.getPosition() + tolerance)
        {
            return false;
        }
        
        return true;
    }

    /**
     * Splits this item at offset, measured from its own position, and returns the right-hand
     * piece; this item shrinks to the left-hand piece. slipOffset advances by offset so the right
     * piece still plays the same source material. Example: position 10, length 8, slipOffset 2,
     * then cutAt(3) leaves this with length 3 and returns position 13, length 5, slipOffset 5.
     * Offset is not clamped, so callers must keep it between 0 and length.
     */
    public Item cutAt(double offset)
    {
        // The copy is taken before this.length changes, so that.length still holds the full length
        // to subtract from.
        Item that = new Item(this);
        this.length = offset;
        that.length = that.length - offset;
        that.slipOffset += offset;
        that.position += offset;
        return that;
    }
}
