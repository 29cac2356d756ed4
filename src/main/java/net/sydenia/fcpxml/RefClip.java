package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A use of a compound clip, found by ref among the media.
 */
@XmlRootElement(name = "ref-clip")
public class RefClip extends StoryElement {
}
