/*
 * Holds project-wide settings (a project offset, a frame rate and a sample rate) together with the
 * marker list and the root TrackFolder. A new project defaults to FR_25 and 48000, with an empty
 * marker list and a freshly constructed TrackFolder.
 */
package net.sydenia.reaper;

import java.util.ArrayList;
import java.util.List;

public class Project
{
    public enum FrameRate 
    {
        FR_2397, FR_24,
        FR_25,
        FR_2997DF,
        FR_2997ND,
        FR_30,
        FR_75,
        FR_48,
        FR_50,
        FR_60
    }
    
    private double projectOffset;
    private FrameRate frameRate = FrameRate.FR_25;
    private int sampleRate = 48000;
    private List<Marker> markers = new ArrayList<Marker>();
    private TrackFolder trackFolder = new TrackFolder();
    
    public double getProjectOffset()
    {
        return projectOffset;
    }
    public void setProjectOffset(double projectOffset)
    {
        this.projectOffset = projectOffset;
    }
    
    public FrameRate getFrameRate()
    {
        return this.frameRate;
    }
    public void setFrameRate(FrameRate frameRateMode)
    {
        this.frameRate = frameRateMode;
    }
    
    public int getSampleRate()
    {
        return sampleRate;
    }
    public void setSampleRate(int sampleRate)
    {
        this.sampleRate = sampleRate;
    }
    
    public TrackFolder getTrackFolder()
    {
        return trackFolder;
    }
    public void setTrackFolder(TrackFolder trackFolder)
    {
        this.trackFolder = trackFolder;
    }
    /**
     * Returns the live list rather than a copy, so adding to or removing from it changes the
     * project's markers directly.
     */
    public List<Marker> getMarkers()
    {
        return markers;
    }
    public void setMarkers(List<Marker> markers)
    {
        this.markers = markers;
    }

}
