package net.sydenia.xmeml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{}clipitem"/>
 *         &lt;element ref="{}transitionitem"/>
 *       &lt;/choice>
 *       &lt;element ref="{}enabled"/>
 *       &lt;element ref="{}locked"/>
 *       &lt;element ref="{}outputchannelindex" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}premiereTrackType"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@Root(strict = false)
public class Track {


    /**
     * Optional attribute; it stays null when absent.
     */
    @Attribute(required = false)
    protected String premiereTrackType;
    /**
     * When an element is absent on read, these defaults remain: enabled is true, locked is false.
     */
    @Element(required = false)
    protected boolean enabled = true;
    @Element(required = false)
    protected boolean locked = false;

    /**
     * Stays null when absent.
     */
    @Element(required = false)
    protected BigInteger outputchannelindex;

    /**
     * Clip and transition items are read inline into one list, in document order. Each entry is
     * written under the name matching its class, so only Clipitem and Transitionitem instances
     * belong here.
     */
    @ElementListUnion({
            @ElementList(entry = "clipitem", type = Clipitem.class, inline = true, required = false),
            @ElementList(entry = "transitionitem", type = Transitionitem.class, inline = true, required = false)
    })

    protected List<Object> clipitemOrTransitionitem;

    /**
     * Gets the value of the premiereTrackType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPremiereTrackType() {
        return premiereTrackType;
    }

    /**
     * Sets the value of the premiereTrackType property.
     * 
     * @param premiereTrackType
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPremiereTrackType(String premiereTrackType) {
        this.premiereTrackType = premiereTrackType;
    }

    /**
     * Sets the value of the clipitemOrTransitionitem property.
     *
     * @param clipitemOrTransitionitem
     */
    public void setClipitemOrTransitionitem(List<Object> clipitemOrTransitionitem) {
        // Setting null is allowed. The next getClipitemOrTransitionitem call then replaces it with
        // an empty list.
        this.clipitemOrTransitionitem = clipitemOrTransitionitem;
    }

    /**
     * Gets the value of the enabled property.
     *
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     *
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the value of the locked property.
     *
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Sets the value of the locked property.
     *
     */
    public void setLocked(boolean value) {
        this.locked = value;
    }

    /**
     * Gets the value of the outputchannelindex property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getOutputchannelindex() {
        return outputchannelindex;
    }

    /**
     * Sets the value of the outputchannelindex property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setOutputchannelindex(BigInteger value) {
        this.outputchannelindex = value;
    }

    /**
     * Gets the value of the clipitemOrTransitionitem property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getClipitemOrTransitionitem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Clipitem }
     * {@link Transitionitem }
     * 
     * 
     */
    public List<Object> getClipitemOrTransitionitem() {
        // Lazy creation means this getter never returns null, even though the field itself may be
        // null.
        if (clipitemOrTransitionitem == null) {
            clipitemOrTransitionitem = new ArrayList<Object>();
        }
        return this.clipitemOrTransitionitem;
    }

}
