package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A title; connected audio may hang off it.
 */
@XmlRootElement(name = "title")
public class Title extends StoryElement {
}
