/*
 * Maps an audio format element; only samplecharacteristics is read, other children are skipped
 * since strict is false.
 */
package net.sydenia.xmeml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Format {

    @Element(required = false)
    protected Samplecharacteristics samplecharacteristics;

    public Samplecharacteristics getSamplecharacteristics() {
        return samplecharacteristics;
    }

}
