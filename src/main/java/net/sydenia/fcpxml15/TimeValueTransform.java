/*
 * Converts attribute text to TimeValue with TimeValue.parse and back with toString, writing null
 * for a null value.
 */
package net.sydenia.fcpxml15;

import org.simpleframework.xml.transform.Transform;

public class TimeValueTransform implements Transform<TimeValue>{

	public TimeValue read(String value) throws Exception {
		return TimeValue.parse(value);
	}

	public String write(TimeValue value) throws Exception {
		return value != null ? value.toString() : null;
	}

}
