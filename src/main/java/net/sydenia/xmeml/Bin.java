package net.sydenia.xmeml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A bin of the browser; its children hold further bins, clips and sequences.
 */
@Root(strict = false)
public class Bin {

    @Element(required = false)
    protected Children children;

    public Children getChildren() {
        return children;
    }

}
