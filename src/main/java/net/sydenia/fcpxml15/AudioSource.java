/*
 * Maps an audio-source element for the Simple XML serializer. Its three attributes are kept as raw
 * strings, and it has an optional adjust-volume child and a list of mute children. Plain getters
 * and setters expose each field with no checks.
 */
package net.sydenia.fcpxml15;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Only outCh is required, as in the DTD. audio-role-source has no field.
 */
@Root(name="audio-source")
public class AudioSource {

	/*
     <!ELEMENT audio-source (adjust-volume?,mute*,audio-role-source*)>
     <!ATTLIST audio-source
     	srcCh CDATA #IMPLIED
     	outCh CDATA #REQUIRED
     	enabled %bool; #IMPLIED
     >
     */
	
	@Attribute(name="srcCh",required=false)
	private String srcCh;
	
	/**
	 * Required, so reading fails when outCh is absent, unlike srcCh and enabled.
	 */
	@Attribute(name="outCh")
	private String outCh;
	
	/**
	 * Kept as the raw attribute text, not parsed into a boolean.
	 */
	@Attribute(name="enabled",required=false)
	private String enabled;
	
	@Element(name="adjust-volume",required=false)
	private AdjustVolume adjustVolume;
	
	/**
	 * Inline, so mute elements sit directly under audio-source with no wrapper element.
	 */
	@ElementList(name="mute",inline=true,required=false)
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
