/*
 * A project of an FCPXML event, read by JAXB; its sequence is what FCPXML.getSequence returns, and
 * it may be null.
 */
package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "project")
@XmlAccessorType(XmlAccessType.FIELD)
public class Project {
	@XmlElementRef(name = "sequence")
	private Sequence sequence;

	public Sequence getSequence() {
		return sequence;
	}
}
