/*
 * JAXB mapping shared by FCPXML story elements, extending FCPXElement with the common timing,
 * format, audio, enablement and lane attributes and the metadata, volume, time map, conform rate,
 * audio source and marker children. Every time attribute is parsed by TimeValueAdapter from
 * FCPXML's rational "n/ds" form into a TimeValue. Attributes that are absent leave their fields
 * null, so TimeValue.getAsDouble is the null-tolerant way to read them as seconds. isEnabled and
 * isAnchored derive flags from the raw string attributes.
 */
package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class StoryElement extends FCPXElement {
	/**
	 * Each TimeValue attribute in this class goes through TimeValueAdapter, so "3600/1s" becomes
	 * numerator 3600 and denominator 1.
	 */
	@XmlAttribute(name = "tcStart")	
	@XmlJavaTypeAdapter(TimeValueAdapter.class)	
	private TimeValue tcStart;
	@XmlAttribute(name = "format")
	private String format;
	@XmlAttribute(name = "tcFormat")	
	private String tcFormat;
	@XmlAttribute(name = "audioLayout")	
	private String audioLayout;
	@XmlAttribute(name = "audioRate")	
	private String audioRate;

	@XmlAttribute(name = "offset")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)	
	private TimeValue offset;

	@XmlAttribute(name = "start")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)	
	private TimeValue start;

	@XmlAttribute(name = "duration")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)	
	private TimeValue duration;
	
	@XmlAttribute(name = "audioStart")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)	
	private TimeValue audioStart;

	@XmlAttribute(name = "audioDuration")
	@XmlJavaTypeAdapter(TimeValueAdapter.class)	
	private TimeValue audioDuration;
		
	/**
	 * With no name given, the attribute name is taken from the field, "ref".
	 */
	@XmlAttribute
	private String ref;
	
	@XmlAttribute(name = "lane")
	private String lane;
	
	@XmlAttribute(name = "enabled")
	private String enabled;
	
	@XmlElementRef(name = "metadata")
	private Metadata metadata;
	
	@XmlElementRef(name = "adjust-volume")
	private AdjustVolume adjustVolume;
	@XmlElementRef(name = "timeMap")
	private TimeMap timeMap;
	@XmlElementRef(name = "conform-rate")
	private ConformRate conformRate;
	@XmlElementRef(name = "audio-source")
	private List<AudioSource> audioSources;
	@XmlElementRef(name = "audio-aux-source")
	private List<AudioAuxSource> audioAuxSources;
	/**
	 * Both marker and chapter-marker children are gathered into this one list.
	 */
	@XmlElementRefs({
		@XmlElementRef(name = "marker"),
		@XmlElementRef(name = "chapter-marker")
	})
	private List<Marker> markers;
	
	public List<AudioSource> getAudioSources() {
		return audioSources;
	}

	/**
	 * Sets the same field as setAudioSources below, so either name works.
	 */
	public void setAudioSource(List<AudioSource> audioSources) {
		this.audioSources = audioSources;
	}

	public List<AudioAuxSource> getAudioAuxSources() {
		return audioAuxSources;
	}

	/**
	 * Sets the same field as setAudioAuxSources below.
	 */
	public void setAudioAuxSource(List<AudioAuxSource> audioAuxSources) {
		this.audioAuxSources = audioAuxSources;
	}

	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getTcFormat() {
		return tcFormat;
	}
	public void setTcFormat(String tcFormat) {
		this.tcFormat = tcFormat;
	}
	public String getAudioLayout() {
		return audioLayout;
	}
	public void setAudioLayout(String audioLayout) {
		this.audioLayout = audioLayout;
	}
	public String getAudioRate() {
		return audioRate;
	}
	public void setAudioRate(String audioRate) {
		this.audioRate = audioRate;
	}
	public TimeValue getTcStart() {
		return tcStart;
	}
	public void setTcStart(TimeValue tcStart) {
		this.tcStart = tcStart;
	}
	public TimeMap getTimeMap() {
		return timeMap;
	}
	public void setTimeMap(TimeMap timeMap) {
		this.timeMap = timeMap;
	}
	public AdjustVolume getAdjustVolume() {
		return adjustVolume;
	}
	public void setAdjustVolume(AdjustVolume adjustVolume) {
		this.adjustVolume = adjustVolume;
	}
	public String getEnabled() {
		return enabled;
	}
	/**
	 * Missing means enabled; only the exact value "0" disables.
	 */
	public boolean isEnabled() {
		if (enabled==null) {
			return true;
		}
		else return !enabled.equals("0");
	}
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	public TimeValue getAudioStart() {
		return audioStart;
	}
	public void setAudioStart(TimeValue audioStart) {
		this.audioStart = audioStart;
	}
	public TimeValue getAudioDuration() {
		return audioDuration;
	}
	public void setAudioDuration(TimeValue audioDuration) {
		this.audioDuration = audioDuration;
	}
	public TimeValue getOffset() {
		return offset;
	}
	public void setOffset(TimeValue offset) {
		this.offset = offset;
	}
	public TimeValue getStart() {
		return start;
	}
	public void setStart(TimeValue start) {
		this.start = start;
	}
	public TimeValue getDuration() {
		return duration;
	}
	public void setDuration(TimeValue duration) {
		this.duration = duration;
	}
	public String getLane() {
		return lane;
	}
	public void setLane(String lane) {
		this.lane = lane;
	}
	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}
	
	public ConformRate getConformRate() {
		return conformRate;
	}

	public void setConformRate(ConformRate conformRate) {
		this.conformRate = conformRate;
	}

	/**
	 * Anchored whenever a lane attribute is present, whatever its value, including "0".
	 */
	public boolean isAnchored() {
		return getLane()!=null;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	public void setAudioSources(List<AudioSource> audioSources) {
		this.audioSources = audioSources;
	}

	public void setAudioAuxSources(List<AudioAuxSource> audioAuxSources) {
		this.audioAuxSources = audioAuxSources;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void setMarkers(List<Marker> markers) {
		this.markers = markers;
	}
	
}
