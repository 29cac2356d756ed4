package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An audio element: the asset it plays (ref), which source stream (srcID, from 1) and channels.
 */
@XmlRootElement(name = "audio")
public class Audio extends StoryElement {
	@XmlAttribute(name = "srcID")
	private String srcId;
	@XmlAttribute(name = "srcCh")
	private String srcCh;
	@XmlAttribute(name = "role")
	private String role;

	public String getSrcId() {
		return srcId;
	}

	public String getSrcCh() {
		return srcCh;
	}

	public String getRole() {
		return role;
	}
}
