package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;

/**
 * Base of every named FCPXML element that can hold story elements. Its FIELD access is inherited
 * by the subclasses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FCPXElement {
	@XmlAttribute(name = "name")
	private String name;
	/**
	 * Child story elements and timeline containers in document order; null for a leaf.
	 */
	@XmlElementRefs({
		@XmlElementRef(type = Spine.class),
		@XmlElementRef(type = Clip.class),
		@XmlElementRef(type = Audio.class),
		@XmlElementRef(type = Video.class),
		@XmlElementRef(type = Gap.class),
		@XmlElementRef(type = Title.class),
		@XmlElementRef(type = RefClip.class),
		@XmlElementRef(type = MCClip.class),
		@XmlElementRef(type = Sequence.class),
		@XmlElementRef(type = Multicam.class),
		@XmlElementRef(type = MCAngle.class)
	})
	private List<FCPXElement> children;

	public String getName() {
		return name;
	}

	public List<FCPXElement> getChildren() {
		return children;
	}
}
