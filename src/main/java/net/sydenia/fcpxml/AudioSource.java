/*
 * JAXB mapping of an audio-source element using field access, binding the srcCh, outCh and enabled
 * attributes plus the adjust-volume and mute children onto the fields. Plain accessors expose
 * them, and isEnabled interprets the enabled attribute string.
 */
package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "audio-source")
@XmlAccessorType(XmlAccessType.FIELD)
public class AudioSource {
	@XmlAttribute(name = "srcCh")
	private String srcCh;
	@XmlAttribute(name = "outCh")
	private String outCh;
	@XmlAttribute(name = "enabled")
	private String enabled;
	@XmlElementRef(name = "adjust-volume")
	private AdjustVolume adjustVolume;
	@XmlElementRef(name = "mute")
	private List<Mute> mute;
	
	public String getSrcCh() {
		return srcCh;
	}
	public void setSrcCh(String srcCh) {
		this.srcCh = srcCh;
	}
	public String getOutCh() {
		return outCh;
	}
	public void setOutCh(String outCh) {
		this.outCh = outCh;
	}

	public String getEnabled() {
		return enabled;
	}
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	/**
	 * An absent attribute means enabled; the element is disabled only when the value is exactly
	 * "0".
	 */
	public boolean isEnabled() {
		if (enabled==null) {
			return true;
		}
		else return !enabled.equals("0");
	}
	
	public AdjustVolume getAdjustVolume() {
		return adjustVolume;
	}
	public void setAdjustVolume(AdjustVolume adjustVolume) {
		this.adjustVolume = adjustVolume;
	}
	public List<Mute> getMute() {
		return mute;
	}

	public void setMute(List<Mute> mute) {
		this.mute = mute;
	}
}
