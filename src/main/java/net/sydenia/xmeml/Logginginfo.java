/*
 * Reads a clipitem's scene and shottake as text; either is null when its element is absent.
 */
package net.sydenia.xmeml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Logginginfo {

    @Element(required = false)
    protected String scene;
    @Element(required = false)
    protected String shottake;

    public String getScene() {
        return scene;
    }

    public String getShottake() {
        return shottake;
    }

}
