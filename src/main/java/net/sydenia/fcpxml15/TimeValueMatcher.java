/*
 * Supplies TimeValueTransform for TimeValue; returning null leaves every other type to Simple's
 * default handling.
 */
package net.sydenia.fcpxml15;

import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

public class TimeValueMatcher implements Matcher{

	public Transform match(Class type) throws Exception {
		
		if(type.equals(TimeValue.class)) return new TimeValueTransform();
		
		return null;
	}

}
