/*
 * Read by JAXB from each mc-source child of an mc-clip, giving the angle by id and its per-source
 * audio settings.
 */
package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One angle used by a multicam clip: "audio", "video" or "all" (the default) of it.
 */
@XmlRootElement(name = "mc-source")
@XmlAccessorType(XmlAccessType.FIELD)
public class MCSource {
	@XmlAttribute(name = "angleID")
	private String angleId;
	/**
	 * JAXB leaves this initialiser in place when the attribute is absent, so getSrcEnable returns
	 * "all" rather than null.
	 */
	@XmlAttribute(name = "srcEnable")
	private String srcEnable = "all";
	/**
	 * Null when the mc-source has no audio-source children.
	 */
	@XmlElementRef(name = "audio-source")
	private List<AudioSource> audioSources;

	public String getAngleId() {
		return angleId;
	}

	public String getSrcEnable() {
		return srcEnable;
	}

	public List<AudioSource> getAudioSources() {
		return audioSources;
	}
}
