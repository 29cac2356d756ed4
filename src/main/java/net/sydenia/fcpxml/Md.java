/*
 * One key and value pair read by JAXB from a metadata element; Metadata.getValue matches on the
 * key and returns this value.
 */
package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One metadata entry, such as key "com.apple.proapps.studio.scene" with value "12".
 */
@XmlRootElement(name = "md")
@XmlAccessorType(XmlAccessType.FIELD)
public class Md {
	@XmlAttribute(name = "key")
	private String key;
	/**
	 * Kept as text, even for numeric values.
	 */
	@XmlAttribute(name = "value")
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
