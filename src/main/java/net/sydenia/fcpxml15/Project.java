/*
 * Simple XML mapping of a project: an optional name and one sequence.
 */
package net.sydenia.fcpxml15;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="project")
public class Project {

	/*
  <!ELEMENT project (sequence)>
  <!ATTLIST project name CDATA #IMPLIED>
	 */

	@Attribute(name="name",required=false)
	private String name;

	/**
	 * Required by default, so reading fails when a project lacks its sequence.
	 */
	@Element(name="sequence")
	private Sequence sequence;

	public String getName() {
		return name;
	}

	public Sequence getSequence() {
		return sequence;
	}

}
