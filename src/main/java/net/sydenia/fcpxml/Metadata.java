/*
 * Metadata entries of an element, read by JAXB and searched by key.
 */
package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "metadata")
@XmlAccessorType(XmlAccessType.FIELD)
public class Metadata {
	@XmlElementRef(name = "md")
	private List<Md> mds;

	/**
	 * The value of the md entry with this key, or null.
	 */
	public String getValue(String key) {
		if (mds != null) {
			for (Md md : mds) {
				// Calling equals on the key argument skips entries that have no key; the first
				// entry with a matching key wins.
				if (key.equals(md.getKey())) {
					return md.getValue();
				}
			}
		}
		return null;
	}
}
