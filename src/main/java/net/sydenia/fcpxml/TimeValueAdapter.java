/*
 * JAXB adapter that turns FCPXML time attribute strings into TimeValue objects with getAsObject
 * and writes them back with toRational.
 */
package net.sydenia.fcpxml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class TimeValueAdapter extends XmlAdapter<String, TimeValue>{
	
	@Override
	public TimeValue unmarshal(String value) throws Exception {
		return TimeValue.getAsObject(value);
	}
	
	@Override
	public String marshal(TimeValue value) throws Exception {
		return value.toRational();
	}
	
}
