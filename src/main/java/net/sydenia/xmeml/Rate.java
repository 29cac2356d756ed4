package net.sydenia.xmeml;

import java.math.BigInteger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Frames per second: the timebase, run 1000/1001 slower when ntsc is TRUE.
 */
@Root(strict = false)
public class Rate {

    @Element(required = false)
    protected BigInteger timebase;
    @Element(required = false)
    protected boolean ntsc = false;

    public BigInteger getTimebase() {
        return timebase;
    }

    public boolean isNtsc() {
        return ntsc;
    }

}
