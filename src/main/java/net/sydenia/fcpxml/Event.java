/*
 * One event of an FCPXML library, read by JAXB; only its projects are kept, and FCPXML.getSequence
 * walks them.
 */
package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "event")
@XmlAccessorType(XmlAccessType.FIELD)
public class Event {
	@XmlElementRef(name = "project")
	private List<Project> projects;

	/**
	 * Null when the event has no projects.
	 */
	public List<Project> getProjects() {
		return projects;
	}
}
