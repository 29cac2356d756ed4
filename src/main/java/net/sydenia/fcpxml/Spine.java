package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The primary storyline; its elements follow one another.
 */
@XmlRootElement(name = "spine")
public class Spine extends StoryElement {
}
