/*
 * Holds the audio format and the track elements of one media element; each track child is read
 * inline straight into the list.
 */
package net.sydenia.xmeml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The audio format and tracks of a media element.
 */
@Root(strict = false)
public class Audio {

    @Element(required = false)
    protected Format format;
    @ElementList(entry = "track", type = Track.class, inline = true, required = false)
    protected List<Track> track;

    public Format getFormat() {
        return format;
    }

    /**
     * Creates an empty list on first call when no track was read, so callers iterate without a
     * null check.
     */
    public List<Track> getTrack() {
        if (track == null) {
            track = new ArrayList<Track>();
        }
        return track;
    }

}
