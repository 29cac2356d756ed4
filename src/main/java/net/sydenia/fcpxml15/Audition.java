package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

/**
 * Only the inherited timing attributes and child story elements are mapped. ref is not kept.
 */
@Root(name="audition")
public class Audition extends StoryElement{

	/*
  <!ELEMENT audition (%aes;)>
  <!ATTLIST audition
  	ref CDATA #REQUIRED
  	lane %integer; #IMPLIED
  	offset %time; #REQUIRED
  	duration %time; #REQUIRED
  	start %time; #REQUIRED
  >
     */
	
}
