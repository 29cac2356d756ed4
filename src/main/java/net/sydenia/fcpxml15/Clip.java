package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

/**
 * format and timecode come from TimeLine. Nested story elements land in StoryElement's list.
 */
@Root(name="clip")
public class Clip extends TimeLine{

	/*
  <!ELEMENT clip (%tl;)>
  <!ATTLIST clip
  	name %name;
  	format %format-name;
  	tcStart %time; #IMPLIED
  	tcFormat %tc-format; #IMPLIED
  	ref CDATA #IMPLIED
  	lane %integer; #IMPLIED
  	offset %time; #REQUIRED
  	audioRole %audio-role; #IMPLIED
  	videoRole %video-role; #IMPLIED
  	duration %time; #REQUIRED
  	start %time; #IMPLIED
  	%conform;
  	%audioLevels;
  	%audioChannels;
  >
     */
	
}
