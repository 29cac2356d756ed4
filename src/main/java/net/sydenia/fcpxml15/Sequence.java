package net.sydenia.fcpxml15;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="sequence")
public class Sequence extends TimeLine{

	/*
  <!ELEMENT sequence (spine,metadata?)>
  <!ATTLIST sequence
  	duration %time; #REQUIRED
  	format %format-name;
  	tcStart %time; #IMPLIED
  	tcFormat %tc-format; #IMPLIED
  	audioLayout %audio-channel; #IMPLIED
  	audioRate %audio-rate; #IMPLIED
  	renderColorSpace CDATA #IMPLIED
  >
	 */
	
	@Attribute(name="audioLayout",required=false)
	private String audioLayout;
	
	@Attribute(name="audioRate",required=false)
	private String audioRate;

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
	
	/**
	 * Returns the first Spine among the child story elements. Returns null when there are no
	 * children or none is a spine. The spine has no field of its own because the inherited union
	 * list already holds it.
	 */
	public Spine getSpine() {
		if(this.getStoryElement() != null) {
			for(StoryElement se : this.getStoryElement()){
				if(se instanceof Spine){
					return (Spine) se;
				}
			}
		}
		
		return null;
	}
	 
}
