/*
 * Maps an FCPXML asset element through JAXB field access; the getters return the parsed
 * attributes, and FCPXML.findAsset finds an asset by its id.
 */
package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A media file: its URL, start time and audio layout (sources of so many channels each).
 */
@XmlRootElement(name = "asset")
@XmlAccessorType(XmlAccessType.FIELD)
public class Asset {
	@XmlAttribute(name = "id")
	private String id;
	@XmlAttribute(name = "name")
	private String name;
	@XmlAttribute(name = "src")
	private String src;
	/**
	 * Converted from FCPXML rational time text by TimeValueAdapter; null when the attribute is
	 * absent.
	 */
	@XmlAttribute(name = "start")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)
	private TimeValue start;
	/**
	 * These int attributes fall back to 0 when absent, so an asset without audio reports zero
	 * sources and zero channels.
	 */
	@XmlAttribute(name = "audioSources")
	private int audioSources;
	@XmlAttribute(name = "audioChannels")
	private int audioChannels;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSrc() {
		return src;
	}

	public TimeValue getStart() {
		return start;
	}

	public int getAudioSources() {
		return audioSources;
	}

	public int getAudioChannels() {
		return audioChannels;
	}
}
