package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Empty time in a storyline; connected audio may hang off it.
 */
@XmlRootElement(name = "gap")
public class Gap extends StoryElement {
}
