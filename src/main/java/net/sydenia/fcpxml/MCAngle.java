/*
 * One angle of a multicam timeline, found by Multicam.findAngle through its angleID attribute.
 */
package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "mc-angle")
public class MCAngle extends StoryElement {
	@XmlAttribute(name = "angleID")
	private String angleId;

	public String getAngleId() {
		return angleId;
	}
}
