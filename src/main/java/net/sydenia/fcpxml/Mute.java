/*
 * Maps a mute element through JAXB; both times come from rational text via TimeValueAdapter and
 * are null when the attribute is absent.
 */
package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A muted stretch of an audio source, in the element's source time.
 */
@XmlRootElement(name = "mute")
@XmlAccessorType(XmlAccessType.FIELD)
public class Mute {
	@XmlAttribute(name = "start")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)
	private TimeValue start;
	/**
	 * Together with start, this spans the muted stretch from start to start plus duration.
	 */
	@XmlAttribute(name = "duration")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)
	private TimeValue duration;

	public TimeValue getStart() {
		return start;
	}

	public TimeValue getDuration() {
		return duration;
	}
}
