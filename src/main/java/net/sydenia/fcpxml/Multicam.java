package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The timeline of a multicam media, holding its angles.
 */
@XmlRootElement(name = "multicam")
public class Multicam extends StoryElement {

	public MCAngle findAngle(String angleId) {
		if (getChildren() != null) {
			for (FCPXElement e : getChildren()) {
				if (e instanceof MCAngle && ((MCAngle) e).getAngleId().equals(angleId)) {
					return (MCAngle) e;
				}
			}
		}
		return null;
	}
}
