package net.sydenia.fcpxml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts decibel attributes such as "-6dB" to and from a double.
 */
public class DecibelValueAdapter extends XmlAdapter<String, Double> {

	@Override
	public Double unmarshal(String value) throws Exception {
		return toDouble(value);
	}

	@Override
	public String marshal(Double value) throws Exception {
		return value + "dB";
	}

	public static double toDouble(String value) {
		return Double.parseDouble(value.replace("dB", "").trim());
	}
}
