/*
 * Reads only the sample rate of an audio format, as a BigInteger that is null when absent.
 */
package net.sydenia.xmeml;

import java.math.BigInteger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Samplecharacteristics {

    @Element(required = false)
    protected BigInteger samplerate;

    public BigInteger getSamplerate() {
        return samplerate;
    }

}
