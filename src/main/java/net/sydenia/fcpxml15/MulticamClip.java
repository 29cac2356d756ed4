package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

/**
 * angleID, ref and srcEnable have no fields. Only offset, start, duration, lane and children are
 * kept.
 */
@Root(name="mc-clip")
public class MulticamClip extends StoryElement{

	/*
  <!ELEMENT mc-clip (conform-rate?,(timeMap?,(%anchorItem;)*))>
  <!ATTLIST mc-clip
  	name %name;
  	ref CDATA #REQUIRED
  	offset %time; #REQUIRED
  	angleID CDATA #REQUIRED
  	lane %integer; #IMPLIED
  	srcEnable %mc-src-enable; #IMPLIED
  	start %time; #REQUIRED
  	duration %time; #REQUIRED
  	audioStart %time; #IMPLIED
  	audioDuration %time; #IMPLIED
  >
     */
	
}
