/*
 * Maps the children of a project or bin: Simple XML reads the bin, clip and sequence elements
 * inline into one list.
 */
package net.sydenia.xmeml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * The children of a project or bin, read inline into one list in document order.
 */
@Root(strict = false)
public class Children {

    /**
     * The union keeps document order across the three element names, so entries are Bin, Clip or
     * Sequence objects that callers tell apart by type.
     */
    @ElementListUnion({
            @ElementList(entry = "bin", type = Bin.class, inline = true, required = false),
            @ElementList(entry = "clip", type = Clip.class, inline = true, required = false),
            @ElementList(entry = "sequence", type = Sequence.class, inline = true, required = false)
    })
    protected List<Object> binOrClipOrSequence;

    /**
     * Returns an empty list, not null, when the element had no children.
     */
    public List<Object> getBinOrClipOrSequence() {
        if (binOrClipOrSequence == null) {
            binOrClipOrSequence = new ArrayList<Object>();
        }
        return binOrClipOrSequence;
    }

}
