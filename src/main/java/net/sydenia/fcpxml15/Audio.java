package net.sydenia.fcpxml15;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Maps an audio story element. Timing, lane and nested children come from StoryElement.
 */
@Root(name="audio")
public class Audio extends StoryElement{

	/*
  <!ELEMENT audio (%aes;)>
  <!ATTLIST audio
  	name %name;
  	ref CDATA #IMPLIED
  	lane %integer; #IMPLIED
  	offset %time; #REQUIRED
  	audioRole %audio-role;  #IMPLIED
  	duration %time; #REQUIRED
  	start %time; #IMPLIED
  	srcID CDATA  #IMPLIED
  	srcCh CDATA #IMPLIED
  	outCh CDATA #IMPLIED
  	role %audio-role; #IMPLIED
  	%auditionable;
  >
     */
	
	@Attribute(name="role",required=false)
	private String role;
	
	/**
	 * The XML attribute srcID is held in the field srcId. It is optional, like role, srcCh and
	 * outCh, which stay null when absent.
	 */
	@Attribute(name="srcID",required=false)
	private String srcId;
	
	@Attribute(name="srcCh",required=false)
	private String srcCh;
	
	@Attribute(name="outCh",required=false)
	private String outCh;

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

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
	
}
