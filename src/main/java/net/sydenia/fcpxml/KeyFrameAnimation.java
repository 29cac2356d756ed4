/*
 * The keyframes of a param, read by JAXB in document order; getKeyFrames returns null when the
 * element holds none.
 */
package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "keyframeAnimation")
@XmlAccessorType(XmlAccessType.FIELD)
public class KeyFrameAnimation {
	@XmlElementRef(name = "keyframe")
	private List<KeyFrame> keyFrames;

	public List<KeyFrame> getKeyFrames() {
		return keyFrames;
	}
}
