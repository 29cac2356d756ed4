package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

/**
 * role and ref have no fields. Only timing, lane and children are kept.
 */
@Root(name="title")
public class Title extends StoryElement{

	/*
  <!ELEMENT title (%aes;)>
  <!ATTLIST title
  	name %name;
  	role %role; #REQUIRED
  	ref CDATA #REQUIRED
  	lane %integer; #IMPLIED
  	offset %time; #IMPLIED
  	start %time; #IMPLIED
  	duration %time; #REQUIRED
  	%auditionable;
  >
     */
	
}
