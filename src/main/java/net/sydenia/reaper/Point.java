package net.sydenia.reaper;

/**
 * One envelope point: a position in seconds and its value.
 */
public class Point
{
    private double position;
    private double value;

    public Point(double position, double value)
    {
        this.position = position;
        this.value = value;
    }

    public double getPosition()
    {
        return position;
    }

    public double getValue()
    {
        return value;
    }
}
