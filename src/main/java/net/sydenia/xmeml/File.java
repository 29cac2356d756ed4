package net.sydenia.xmeml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A media file. Its first use carries the pathurl; later uses are {@code <file id="..."/>}.
 */
@Root(strict = false)
public class File {

    @Attribute(required = false)
    protected String id;
    @Element(required = false)
    protected String pathurl;

    public String getId() {
        return id;
    }

    public String getPathurl() {
        return pathurl;
    }

}
