package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A video element; connected audio may hang off it.
 */
@XmlRootElement(name = "video")
public class Video extends StoryElement {
}
