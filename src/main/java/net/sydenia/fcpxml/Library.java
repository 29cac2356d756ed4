/*
 * One library of an FCPXML document, read by JAXB; FCPXML.getSequence walks its events, which are
 * null when absent.
 */
package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "library")
@XmlAccessorType(XmlAccessType.FIELD)
public class Library {
	@XmlElementRef(name = "event")
	private List<Event> events;

	public List<Event> getEvents() {
		return events;
	}
}
