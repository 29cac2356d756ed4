package net.sydenia.xmeml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A master clip in a bin or at the top level.
 */
@Root(strict = false)
public class Clip {

    @Attribute(required = false)
    protected String id;
    @Element(required = false)
    protected Media media;

    public String getId() {
        return id;
    }

    public Media getMedia() {
        return media;
    }

}
