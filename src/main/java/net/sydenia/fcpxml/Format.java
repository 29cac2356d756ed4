/*
 * A format resource that story elements refer to by id; its frame duration, such as 1001/24000s,
 * is the kind of value SydeniaUtil matches to a REAPER frame rate.
 */
package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "format")
@XmlAccessorType(XmlAccessType.FIELD)
public class Format {
	@XmlAttribute(name = "id")
	private String id;
	@XmlAttribute(name = "name")
	private String name;
	/**
	 * Parsed from rational text by TimeValueAdapter; null when the attribute is absent.
	 */
	@XmlAttribute(name = "frameDuration")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)
	private TimeValue frameDuration;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public TimeValue getFrameDuration() {
		return frameDuration;
	}
}
