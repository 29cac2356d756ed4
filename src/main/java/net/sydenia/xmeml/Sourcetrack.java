package net.sydenia.xmeml;

import java.math.BigInteger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The source channel a clipitem plays, counted from 1.
 */
@Root(strict = false)
public class Sourcetrack {

    @Element(required = false)
    protected BigInteger trackindex;

    public BigInteger getTrackindex() {
        return trackindex;
    }

}
