package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A use of a multicam clip, with the angles it takes audio and video from.
 */
@XmlRootElement(name = "mc-clip")
public class MCClip extends StoryElement {
	@XmlElementRef(name = "mc-source")
	private List<MCSource> mcSources;

	public List<MCSource> getMcSources() {
		return mcSources;
	}
}
