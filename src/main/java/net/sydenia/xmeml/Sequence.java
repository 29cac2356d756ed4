package net.sydenia.xmeml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A sequence. A later use inside a clipitem may be just {@code <sequence id="..."/>}, so every
 * part is optional.
 */
@Root(strict = false)
public class Sequence {

    @Attribute(required = false)
    protected String id;
    @Element(required = false)
    protected String name;
    @Element(required = false)
    protected Rate rate;
    @Element(required = false)
    protected Timecode timecode;
    @Element(required = false)
    protected Media media;
    @ElementList(entry = "marker", type = Marker.class, inline = true, required = false)
    protected List<Marker> marker;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Rate getRate() {
        return rate;
    }

    public Timecode getTimecode() {
        return timecode;
    }

    public Media getMedia() {
        return media;
    }

    public List<Marker> getMarker() {
        if (marker == null) {
            marker = new ArrayList<Marker>();
        }
        return marker;
    }

    /**
     * Shown in the sequence chooser, e.g. "sequence-1 (Main Edit)".
     */
    @Override
    public String toString() {
        return id + " (" + (name != null ? name : "No name") + ")";
    }

}
