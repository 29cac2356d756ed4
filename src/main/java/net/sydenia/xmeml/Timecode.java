package net.sydenia.xmeml;

import java.math.BigInteger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The start timecode of a sequence as a frame count, and its display format (DF or NDF).
 */
@Root(strict = false)
public class Timecode {

    @Element(required = false)
    protected BigInteger frame;
    @Element(required = false)
    protected String displayformat;

    public BigInteger getFrame() {
        return frame;
    }

    public String getDisplayformat() {
        return displayformat;
    }

}
