package net.sydenia.xmeml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A project; its children hold bins, clips and sequences.
 */
@Root(strict = false)
public class Project {

    @Element(required = false)
    protected Children children;

    public Children getChildren() {
        return children;
    }

}
