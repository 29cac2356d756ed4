package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A timeline: a project's or compound clip's, holding the spine.
 */
@XmlRootElement(name = "sequence")
public class Sequence extends StoryElement {
}
