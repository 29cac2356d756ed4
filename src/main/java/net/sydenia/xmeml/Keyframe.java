/*
 * Keeps when as a frame count and value as raw text, so turning the value into a number is up to
 * the caller; both may be null.
 */
package net.sydenia.xmeml;

import java.math.BigInteger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A parameter value at a source frame.
 */
@Root(strict = false)
public class Keyframe {

    @Element(required = false)
    protected BigInteger when;
    @Element(required = false)
    protected String value;

    public BigInteger getWhen() {
        return when;
    }

    public String getValue() {
        return value;
    }

}
