package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

/**
 * ref, roles and audio settings have no fields. Only timing, lane and children are kept.
 */
@Root(name="ref-clip")
public class ReferenceClip extends StoryElement{

	/*
  <!ELEMENT ref-clip (conform-rate?,(timeMap?,(%anchorItem;)*))>
  <!ATTLIST ref-clip
  	name %name;
  	ref CDATA #REQUIRED
  	lane %integer; #IMPLIED
  	offset %time; #REQUIRED
  	audioRole %audio-role;  #IMPLIED
  	videoRole %video-role; #IMPLIED
  	duration %time; #REQUIRED
  	start %time; #IMPLIED
  	%conform;
  	%timing-params;
  	%audioLevels;
  	%audioChannels;
  >
     */
	
}
