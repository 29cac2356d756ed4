package net.sydenia.reaper;

import java.util.ArrayList;
import java.util.List;

/**
 * A REAPER track: its items, name, peak colour, track type (channel count) and index.
 */
public class Track
{
    private List<Item> items = new ArrayList<Item>();
    private String name;
    private long color;
    private int trackType;
    private int trackIndex;

    public List<Item> getItems()
    {
        return items;
    }

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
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

    public int getTrackIndex()
    {
        return trackIndex;
    }
    public void setTrackIndex(int trackIndex)
    {
        this.trackIndex = trackIndex;
    }

    /**
     * True when any item already on the track collides with the given one.
     */
    public boolean collidesWith(Item item)
    {
        for (Item i : items)
        {
            if (i.collidesWith(item))
            {
                return true;
            }
        }
        return false;
    }
}
