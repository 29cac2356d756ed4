package net.sydenia.xmeml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A marker at frame in; an out of 0 or more makes it a region.
 */
@Root(strict = false)
public class Marker {

    @Element(required = false)
    protected String name;
    @Element(required = false)
    protected String comment;
    @Element(required = false)
    protected long in;
    @Element(required = false)
    protected long out = -1;

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public long getIn() {
        return in;
    }

    public long getOut() {
        return out;
    }

}
