/*
 * JAXB mapping for FCPXML markers; @XmlSeeAlso registers ChapterMarker so chapter-marker elements
 * bind to the subclass with these same attributes.
 */
package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A marker; completed is null for a plain marker and true or false for a to-do.
 */
@XmlRootElement(name = "marker")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ChapterMarker.class)
public class Marker {
	/**
	 * Both times are parsed from rational text by TimeValueAdapter and are null when absent.
	 */
	@XmlAttribute(name = "start")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)
	private TimeValue start;
	@XmlAttribute(name = "duration")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)
	private TimeValue duration;
	@XmlAttribute(name = "value")
	private String value;
	/**
	 * Boxed so an absent attribute stays null instead of defaulting to false.
	 */
	@XmlAttribute(name = "completed")
	private Boolean completed;

	public TimeValue getStart() {
		return start;
	}

	public TimeValue getDuration() {
		return duration;
	}

	public String getValue() {
		return value;
	}

	public Boolean getCompleted() {
		return completed;
	}
}
