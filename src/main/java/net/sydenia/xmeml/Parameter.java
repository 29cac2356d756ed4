/*
 * Holds an effect parameter by its parameterid, with either a text value or a list of keyframes
 * read inline.
 */
package net.sydenia.xmeml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An effect parameter: a fixed value, or keyframes that change it over time.
 */
@Root(strict = false)
public class Parameter {

    @Element(required = false)
    protected String parameterid;
    @Element(required = false)
    protected String value;
    @ElementList(entry = "keyframe", type = Keyframe.class, inline = true, required = false)
    protected List<Keyframe> keyframe;

    public String getParameterid() {
        return parameterid;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unlike the other list getters, this one creates no list: it returns null when no keyframe
     * element was read, so callers check for null before iterating.
     */
    public List<Keyframe> getKeyframe() {
        return keyframe;
    }

}
