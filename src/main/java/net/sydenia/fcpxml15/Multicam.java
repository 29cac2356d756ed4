package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

/**
 * Only TimeLine's format and timecode attributes are mapped here.
 */
@Root(name="multicam")
public class Multicam extends TimeLine{

	/*
  <!ELEMENT multicam (mc-source+,mc-angle+)>
  <!ATTLIST multicam
  	format %format-name;
  	tcStart %time; #IMPLIED
  	tcFormat %tc-format; #IMPLIED
  >
     */
	
}
