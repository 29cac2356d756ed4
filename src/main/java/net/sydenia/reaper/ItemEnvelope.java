/*
 * Holds an item's envelope points in a mutable list.
 */
package net.sydenia.reaper;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope points, positioned relative to the item start.
 */
public class ItemEnvelope
{
    private List<Point> points = new ArrayList<Point>();

    public ItemEnvelope()
    {
        
    }

    // Copy constructor
    public ItemEnvelope(ItemEnvelope that)
    {
        for (Point p : that.points)
        {
            // Rebuilds each point into this envelope's own list, so changes to one envelope's
            // points do not reach the other's.
            this.points.add(new Point(p.getPosition(), p.getValue()));
        }
    }

    public List<Point> getPoints()
    {
        return points;
    }
}
