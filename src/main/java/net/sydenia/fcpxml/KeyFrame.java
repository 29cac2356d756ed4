package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A param value at a time of the element's source; volume values are in dB, e.g. "-10dB".
 */
@XmlRootElement(name = "keyframe")
@XmlAccessorType(XmlAccessType.FIELD)
public class KeyFrame {
	@XmlAttribute(name = "time")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)
	private TimeValue time;
	@XmlAttribute(name = "value")
	private String value;

	public TimeValue getTime() {
		return time;
	}

	public String getValue() {
		return value;
	}
}
