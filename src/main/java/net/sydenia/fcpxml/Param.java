package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "param")
@XmlAccessorType(XmlAccessType.FIELD)
public class Param {
	@XmlAttribute(name = "name")
	private String name;
	@XmlElementRef(name = "fadeIn")
	private FadeIn fadeIn;
	@XmlElementRef(name = "fadeOut")
	private FadeOut fadeOut;
	@XmlElementRef(name = "keyframeAnimation")
	private KeyFrameAnimation keyFrameAnimation;

	public String getName() {
		return name;
	}

	public FadeIn getFadeIn() {
		return fadeIn;
	}

	public FadeOut getFadeOut() {
		return fadeOut;
	}

	public KeyFrameAnimation getKeyFrameAnimation() {
		return keyFrameAnimation;
	}
}
