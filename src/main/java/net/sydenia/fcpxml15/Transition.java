package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

/**
 * The filter-video and filter-audio children have no mapping. Duration comes from StoryElement.
 */
@Root(name="transition")
public class Transition extends StoryElement{

	/*
  <!ELEMENT transition (filter-video*,filter-audio*)>
  <!ATTLIST transition
  	name %name;
  	offset %time; #IMPLIED
  	duration %time; #REQUIRED
  >
     */
	
}
