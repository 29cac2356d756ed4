package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A clip wrapping video and audio, with its own crop and settings.
 */
@XmlRootElement(name = "clip")
public class Clip extends StoryElement {
}
