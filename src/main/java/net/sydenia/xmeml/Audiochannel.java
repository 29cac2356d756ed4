package net.sydenia.xmeml;

import org.simpleframework.xml.Element;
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
 *         &lt;element ref="{}channellabel"/>
 *         &lt;element ref="{}sourcechannel"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@Root(strict = false)
public class Audiochannel {


    /**
     * Both elements are required, so reading fails if either is missing. strict = false only lets
     * unknown elements pass.
     */
    @Element
    protected String channellabel;
    /**
     * Read as an int, so the element text must parse as a whole number.
     */
    @Element
    protected int sourcechannel;

    /**
     * Gets the value of the channellabel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getChannellabel() {
        return channellabel;
    }

    /**
     * Sets the value of the channellabel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setChannellabel(String value) {
        this.channellabel = value;
    }

    /**
     * Gets the value of the sourcechannel property.
     * 
     */
    public int getSourcechannel() {
        return sourcechannel;
    }

    /**
     * Sets the value of the sourcechannel property.
     * 
     */
    public void setSourcechannel(int value) {
        this.sourcechannel = value;
    }

}
