/*
 * Maps a timept element: time and value are required and read into TimeValue by the registered
 * transform, while interp stays an optional raw string.
 */
package net.sydenia.fcpxml15;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="timept")
public class TimePoint {
	
	/*
<!ELEMENT timept EMPTY>
<!ATTLIST timept
time %time; #REQUIRED
value %time; #REQUIRED
interp %timing-functions; #IMPLIED
>
*/
	
	@Attribute(name="time")
	TimeValue time;
	
	/**
	 * value is typed as a time like time itself, so both go through TimeValue.parse.
	 */
	@Attribute(name="value")
	TimeValue value;
	
	@Attribute(name="interp",required=false)
	String interp;

	public TimeValue getTime() {
		return time;
	}

	public void setTime(TimeValue time) {
		this.time = time;
	}

	public TimeValue getValue() {
		return value;
	}

	public void setValue(TimeValue value) {
		this.value = value;
	}

	public String getInterp() {
		return interp;
	}

	public void setInterp(String interp) {
		this.interp = interp;
	}
}
