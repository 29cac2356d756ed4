package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A compound clip (holding a sequence) or a multicam clip, referred to by ref-clip and mc-clip.
 */
@XmlRootElement(name = "media")
public class Media extends FCPXElement {
	@XmlAttribute(name = "id")
	private String id;

	public String getId() {
		return id;
	}

	public Sequence getSequence() {
		if (getChildren() != null) {
			for (FCPXElement e : getChildren()) {
				if (e instanceof Sequence) {
					return (Sequence) e;
				}
			}
		}
		return null;
	}

	public Multicam getMulticam() {
		if (getChildren() != null) {
			for (FCPXElement e : getChildren()) {
				if (e instanceof Multicam) {
					return (Multicam) e;
				}
			}
		}
		return null;
	}
}
