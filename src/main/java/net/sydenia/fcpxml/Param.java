/*
 * A named animatable param read by JAXB, carrying optional fade-in and fade-out shapes and a
 * keyframe animation; AdjustVolume picks its "amount" param by name.
 */
package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "param")
@XmlAccessorType(XmlAccessType.FIELD)
public class Param {
	@XmlAttribute(name = "name")
	private String name;
	/**
	 * Plain XmlElement mappings, because Fade declares no root element of its own; null when
	 * absent.
	 */
	@XmlElement(name = "fadeIn")
	private Fade fadeIn;
	@XmlElement(name = "fadeOut")
	private Fade fadeOut;
	@XmlElementRef(name = "keyframeAnimation")
	private KeyFrameAnimation keyFrameAnimation;

	public String getName() {
		return name;
	}

	public Fade getFadeIn() {
		return fadeIn;
	}

	public Fade getFadeOut() {
		return fadeOut;
	}

	public KeyFrameAnimation getKeyFrameAnimation() {
		return keyFrameAnimation;
	}
}
