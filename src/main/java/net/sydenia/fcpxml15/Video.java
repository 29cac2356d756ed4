package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

/**
 * Offset, start and duration come from StoryElement. ref and role have no fields here.
 */
@Root(name="video")
public class Video extends StoryElement{

	/*
  <!ELEMENT video (%aes;)>
  <!ATTLIST video
  	name %name;
  	ref CDATA #IMPLIED
  	lane %integer; #IMPLIED
  	offset %time; #REQUIRED
  	role %video-role;  #IMPLIED
  	duration %time; #REQUIRED
  	start %time; #REQUIRED
  	%conform;
  	%auditionable;
  >
     */
	
}
