package net.sydenia.fcpxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A retime. Only its presence is read: retimed audio cannot be mapped and is flagged.
 */
@XmlRootElement(name = "timeMap")
@XmlAccessorType(XmlAccessType.FIELD)
public class TimeMap {
}
