/*
 * A chapter marker, read with the same attributes as a plain marker.
 */
package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "chapter-marker")
public class ChapterMarker extends Marker {
}
