package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A fadeIn or fadeOut of a param: its shape (linear, easeIn, easeOut or easeInOut) and duration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Fade {
	@XmlAttribute(name = "type")
	private String type;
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
