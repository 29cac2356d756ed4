/*
 * Maps one effect of a filter: effectid names it and the parameter elements, read inline, hold
 * fixed values or keyframes.
 */
package net.sydenia.xmeml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Effect {

    @Element(required = false)
    protected String effectid;
    @ElementList(entry = "parameter", type = Parameter.class, inline = true, required = false)
    protected List<Parameter> parameter;

    public String getEffectid() {
        return effectid;
    }

    /**
     * Never null: an empty list is created on first call when no parameter was read.
     */
    public List<Parameter> getParameter() {
        if (parameter == null) {
            parameter = new ArrayList<Parameter>();
        }
        return parameter;
    }

}
