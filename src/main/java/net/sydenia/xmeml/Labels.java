/*
 * Reads only the label2 element of a clipitem's labels; other labels are skipped.
 */
package net.sydenia.xmeml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Labels {

    @Element(required = false)
    protected String label2;

    public String getLabel2() {
        return label2;
    }

}
