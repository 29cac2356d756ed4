package net.sydenia.fcpxml15;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Both attributes are kept as raw strings. Without required=false, a conform-rate missing either
 * one fails to read.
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
	
	@Attribute(name="srcFrameRate")
	private String srcFrameRate;
	
	@Attribute(name="scaleEnabled")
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
