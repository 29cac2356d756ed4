/*
 * Simple XML mapping of an event; projects are inline and optional, so the list may be null.
 */
package net.sydenia.fcpxml15;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="event")
public class Event {

	/*
  <!ELEMENT event (%event_item;)*>
	 */

	@ElementList(entry="project",inline=true,required=false)
	private List<Project> project;

	public List<Project> getProject() {
		return project;
	}

}
