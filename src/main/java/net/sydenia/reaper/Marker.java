package net.sydenia.reaper;

/**
 * A project marker (type 0) or one end of a region (type 1, written twice with the same id).
 */
public class Marker
{
    private long id;
    private double position;
    private String name;
    private String comment;
    private int type;

    public Marker(long id, double position, String name, String comment, int type)
    {
        this.id = id;
        this.position = position;
        this.name = name;
        this.comment = comment;
        this.type = type;
    }

    public long getId()
    {
        return id;
    }

    public double getPosition()
    {
        return position;
    }

    public String getName()
    {
        return name;
    }

    public String getComment()
    {
        return comment;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Markers are written with 0, REAPER's default marker colour.
     */
    public long getColor()
    {
        return 0;
    }
}
