/*
 * Models a named attribute with an ordered parameter list. The list is null when the attribute is
 * built from a name alone or parsed with no values.
 */
package net.sydenia.rpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RPPAttribute 
{
    private String name;
    private List<RPPParam> params;

    public RPPAttribute(String name) 
    {
        this.name = name;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so its elements can be replaced
     * but none can be added or removed.
     */
    public RPPAttribute(String name, RPPParam... params)
    {
        this(name, Arrays.asList(params));
    }

    public RPPAttribute(String name, RPPParam param) 
    {
        this.name = name;
        this.params = new ArrayList<>();
        this.params.add(param);
    }

    public RPPAttribute(String name, List<RPPParam> params) 
    {
        this.name = name;
        this.params = params;
    }

    public String getName() 
    {
        return name;
    }

    public void setName(String name) 
    {
        this.name = name;
    }

    public List<RPPParam> getParams() 
    {
        return params;
    }

    public void setParams(List<RPPParam> params) 
    {
        this.params = params;
    }

    /**
     * Returns the first parameter, or null when the list is null or empty.
     */
    public RPPParam getParam()
    {
        if (params != null && params.size() > 0) 
        {
            return params.get(0);
        }
        return null;
    }

    public void setParam(RPPParam param)
    {
        this.params = new ArrayList<>();
        this.params.add(param);
    }
}
