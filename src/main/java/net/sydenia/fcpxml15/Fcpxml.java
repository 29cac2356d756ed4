package net.sydenia.fcpxml15;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="fcpxml")
public class Fcpxml {

	/*
  <!ELEMENT fcpxml (import-options?, resources?, (library | event* | (%event_item;)*))>
  <!ATTLIST fcpxml version CDATA #FIXED "1.5">
	 */

	@Attribute(name="version",required=false)
	private String version;

	@ElementList(entry="library",inline=true,required=false)
	private List<Library> library;

	public String getVersion() {
		return version;
	}

	public List<Library> getLibrary() {
		return library;
	}

}
