/*
 * Adds the format, tcFormat and tcStart attributes shared by clip, multicam and sequence to the
 * StoryElement mapping; unlike the base time fields, tcStart stays a raw string.
 */
package net.sydenia.fcpxml15;

import org.simpleframework.xml.Attribute;

public class TimeLine extends StoryElement{

	@Attribute(name="format",required=false)
	private String format;
	
	@Attribute(name="tcFormat",required=false)
	private String tcFormat;
	
	@Attribute(name="tcStart",required=false)
	private String tcStart;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getTcFormat() {
		return tcFormat;
	}

	public void setTcFormat(String tcFormat) {
		this.tcFormat = tcFormat;
	}

	public String getTcStart() {
		return tcStart;
	}

	public void setTcStart(String tcStart) {
		this.tcStart = tcStart;
	}
	
	
}
