/*
 * Simple XML mapping of a library; events are inline and optional, so getEvent may return null.
 */
package net.sydenia.fcpxml15;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="library")
public class Library {

	/*
  <!ELEMENT library (event*, smart-collection*)>
	 */

	@ElementList(entry="event",inline=true,required=false)
	private List<Event> event;

	public List<Event> getEvent() {
		return event;
	}

}
