package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

/**
 * Only the inherited timing attributes and child story elements are mapped.
 */
@Root(name="gap")
public class Gap extends StoryElement{

	/*
  <!ELEMENT gap (%aes;)>
  <!ATTLIST gap
  	name %name;
  	lane %integer; #IMPLIED
  	offset %time; #IMPLIED
  	duration %time; #REQUIRED
  	start %time; #IMPLIED
  >
     */
	
}
