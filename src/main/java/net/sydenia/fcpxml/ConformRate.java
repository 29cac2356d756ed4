package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The source frame rate of a clip played at the sequence rate; scaleEnabled is on unless "0".
 */
@XmlRootElement(name = "conform-rate")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConformRate {
	@XmlAttribute(name = "srcFrameRate")
	private String srcFrameRate;
	@XmlAttribute(name = "scaleEnabled")
	private String scaleEnabled;

	public String getSrcFrameRate() {
		return srcFrameRate;
	}

	public boolean isScaleEnabled() {
		return scaleEnabled == null || !scaleEnabled.equals("0");
	}
}
