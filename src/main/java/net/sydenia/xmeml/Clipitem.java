/*
 * Maps one clipitem of an XMEML track; every element is optional and strict is false, so unknown
 * elements are skipped and any getter but isEnabled and the two lists may return null. A clipitem
 * reaches its media through file, a nested sequence or a multiclip, and names its master clip by
 * masterclipid; filters hold effects with their parameters, while labels and logginginfo carry
 * label and scene/take text.
 */
package net.sydenia.xmeml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A clip on a track. Times are frames at the sequence rate; start and end are -1 when the clip
 * begins or ends under a transition.
 */
@Root(strict = false)
public class Clipitem {

    @Attribute(required = false)
    protected String id;
    @Attribute(required = false)
    protected String premiereChannelType;
    @Element(required = false)
    protected String name;
    /**
     * Starts as true, so a clipitem without an enabled element counts as enabled; Simple XML only
     * overwrites it when the element is present.
     */
    @Element(required = false)
    protected boolean enabled = true;
    @Element(required = false)
    protected BigInteger duration;
    @Element(required = false)
    protected Rate rate;
    /**
     * Record position on the sequence timeline in frames; in the converter test a start of 30 at
     * timebase 30 places the item at 1.0 s.
     */
    @Element(required = false)
    protected BigInteger start;
    @Element(required = false)
    protected BigInteger end;
    /**
     * Source frames where the used part begins and ends; in the transition test b.wav has in 0,
     * out 60 and end 75, so its 60 frames begin at frame 15 although its start is -1.
     */
    @Element(required = false)
    protected BigInteger in;
    @Element(required = false)
    protected BigInteger out;
    /**
     * Id of the master clip this item comes from, a Clip held in a bin, a project or the top
     * level.
     */
    @Element(required = false)
    protected String masterclipid;
    /**
     * A repeated use may hold only the id, so the path has to be found through the earlier element
     * with that id.
     */
    @Element(required = false)
    protected File file;
    /**
     * Set when the clipitem plays a nested sequence; the converter test places that sequence's
     * music.wav at the clipitem's start, 20 s.
     */
    @Element(required = false)
    protected Sequence sequence;
    @Element(required = false)
    protected Multiclip multiclip;
    @Element(required = false)
    protected Sourcetrack sourcetrack;
    @Element(required = false)
    protected Labels labels;
    /**
     * The converter test reads scene and shottake back as the SCENE and TAKE note headers.
     */
    @Element(required = false)
    protected Logginginfo logginginfo;
    @ElementList(entry = "filter", type = Filter.class, inline = true, required = false)
    protected List<Filter> filter;
    @ElementList(entry = "marker", type = Marker.class, inline = true, required = false)
    protected List<Marker> marker;

    public String getId() {
        return id;
    }

    public String getPremiereChannelType() {
        return premiereChannelType;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public BigInteger getDuration() {
        return duration;
    }

    public Rate getRate() {
        return rate;
    }

    public BigInteger getStart() {
        return start;
    }

    public BigInteger getEnd() {
        return end;
    }

    public BigInteger getIn() {
        return in;
    }

    public BigInteger getOut() {
        return out;
    }

    public String getMasterclipid() {
        return masterclipid;
    }

    public File getFile() {
        return file;
    }

    public Sequence getSequence() {
        return sequence;
    }

    public Multiclip getMulticlip() {
        return multiclip;
    }

    public Sourcetrack getSourcetrack() {
        return sourcetrack;
    }

    public Labels getLabels() {
        return labels;
    }

    public Logginginfo getLogginginfo() {
        return logginginfo;
    }

    /**
     * Creates the list on first access, so a clipitem without filters yields an empty, writable
     * list.
     */
    public List<Filter> getFilter() {
        if (filter == null) {
            filter = new ArrayList<Filter>();
        }
        return filter;
    }

    public List<Marker> getMarker() {
        if (marker == null) {
            marker = new ArrayList<Marker>();
        }
        return marker;
    }

}
