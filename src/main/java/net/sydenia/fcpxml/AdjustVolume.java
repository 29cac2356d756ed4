/*
 * Read by JAXB from an adjust-volume element: a fixed dB amount plus any params, of which only the
 * "amount" one is looked up.
 */
package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A volume change in dB, optionally with fades and keyframes on its "amount" param.
 */
@XmlRootElement(name = "adjust-volume")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdjustVolume {
	@XmlAttribute(name = "amount")
	@XmlJavaTypeAdapter(DecibelValueAdapter.class)
	private Double amount;
	@XmlElementRef(name = "param")
	private List<Param> params;

	/**
	 * 0 dB when absent.
	 */
	public double getAmount() {
		// The field is a Double, so an absent attribute stays null and reads as 0 dB instead of
		// failing.
		return amount != null ? amount : 0;
	}

	/**
	 * Returns the first param named "amount", or null when there is none or no params at all.
	 */
	public Param getAmountParam() {
		if (params != null) {
			for (Param p : params) {
				if ("amount".equals(p.getName())) {
					return p;
				}
			}
		}
		return null;
	}
}
