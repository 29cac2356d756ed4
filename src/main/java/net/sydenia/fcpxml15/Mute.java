package net.sydenia.fcpxml15;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="mute")
public class Mute {

	/*
     <!ELEMENT mute (fadeIn,fadeOut)>
     <!ATTLIST mute
     	start %time; #REQUIRED
     	duration %time; #REQUIRED
     >
     */
	
	@Attribute(name="start")
	private TimeValue start;
	
	@Attribute(name="duration")
	private TimeValue duration;
	
	//TODO fadeIn
	//TODO fadeOut
}
