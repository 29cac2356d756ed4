package net.sydenia.fcpxml15;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Both attributes are kept as raw strings and are optional, as in the DTD.
 */
@Root(name="conform-rate")
public class ConformRate{

	/*
  <!ELEMENT conform-rate EMPTY>
  <!ATTLIST conform-rate
  	srcFrameRate %frame-rate; #IMPLIED
  	scaleEnabled %bool; #IMPLIED
  >
	 */
	
	@Attribute(name="srcFrameRate",required=false)
	private String srcFrameRate;
	
	@Attribute(name="scaleEnabled",required=false)
	private String scaleEnabled;

	public String getSrcFrameRate() {
		return srcFrameRate;
	}

	public void setSrcFrameRate(String srcFrameRate) {
		this.srcFrameRate = srcFrameRate;
	}

	public String getScaleEnabled() {
		return scaleEnabled;
	}

	public void setScaleEnabled(String scaleEnabled) {
		this.scaleEnabled = scaleEnabled;
	}
	
}
