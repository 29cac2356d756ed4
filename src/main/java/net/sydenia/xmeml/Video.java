/*
 * Maps a video element's track children as an inline list; getTrack creates an empty list on first
 * call when no track was read.
 */
package net.sydenia.xmeml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The video tracks of a media element.
 */
@Root(strict = false)
public class Video {

    @ElementList(entry = "track", type = Track.class, inline = true, required = false)
    protected List<Track> track;

    public List<Track> getTrack() {
        if (track == null) {
            track = new ArrayList<Track>();
        }
        return track;
    }

}
