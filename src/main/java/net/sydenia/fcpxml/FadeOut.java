package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A fade shape (linear, easeIn, easeOut or easeInOut; easeOut when absent) and its duration.
 */
@XmlRootElement(name = "fadeOut")
@XmlAccessorType(XmlAccessType.FIELD)
public class FadeOut {
	@XmlAttribute(name = "type")
	private String type = "easeOut";
	@XmlAttribute(name = "duration")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)
	private TimeValue duration;

	public String getType() {
		return type;
	}

	public TimeValue getDuration() {
		return duration;
	}
}
