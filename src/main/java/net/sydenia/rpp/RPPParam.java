/*
 * Wraps one parameter value and converts it on demand. The value is kept either as the raw token
 * string from parsing or as a boxed number or boolean built in code; strings are parsed and other
 * values are cast to the requested boxed type.
 */
package net.sydenia.rpp;

import net.sydenia.SydeniaUtil;

public class RPPParam 
{
	private Object value;
	
	public RPPParam(String value) 
	{
		this.value = value;
	}

    public RPPParam(long value)
    {
        this.value = value;
    }

    public RPPParam(int value)
    {
        this.value = value;
    }

    public RPPParam(double value)
    {
        this.value = value;
    }

    public RPPParam(float value)
    {
        this.value = value;
    }

	public RPPParam(boolean value) {
		this.value = value;
	}


	public Object getValue() 
	{
		return value;
	}

    /**
     * Booleans render as "1" or "0", and every other value goes through String.valueOf.
     */
    public String getString()
    {
        if (value instanceof String)
        {
            return (String)value;
        }
        else if (value instanceof Boolean) 
        {
            return (boolean)value ? "1" : "0";
        }
        
        return String.valueOf(value);
    }
    
    public double getDouble() 
    {
        if (value instanceof String) 
        {
            return SydeniaUtil.parseRPPDouble((String)value);
        }
        // A non-string value must be exactly a Double; a Float, Long or Integer here raises
        // ClassCastException, and the other typed getters likewise need their own exact boxed
        // type.
        return (Double)value;
    }

    public float getFloat()
    {
        if (value instanceof String)
        {
            return SydeniaUtil.parseRPPFloat((String)value);
        }
        return (Float)value;
    }

    public boolean getBoolean() 
	{
	    if (value instanceof String) 
	    {
	        // Any string other than "0" counts as true, including "" and "false".
	        return !((String)value).equals("0");
	    }
		return (Boolean)value;
	}

	public long getLong() 
	{
        if (value instanceof String) 
        {
            return Long.parseLong((String)value);
        }
        return (Long)value;
	}

    public int getInt()
    {
        if (value instanceof String)
        {
            return Integer.parseInt((String)value);
        }
        return (Integer)value;
    }


	public void setValue(Object value) 
	{
		this.value = value;
	}

	@Override
	public String toString() 
	{
	    return getString();
	}

    /**
     * Wraps strings that contain a space so they stay one token. It uses double quotes by default,
     * single quotes if the text holds a double quote, and backticks if it holds both, turning
     * inner backticks into single quotes; e.g. say "hi" becomes 'say "hi"'. Strings without spaces
     * are returned bare, and an empty string becomes a pair of double quotes.
     */
    public String toSafeString()
    {
        if (value instanceof String)
        {
            String s = (String)value;
            if (s.length() == 0) return "\"\"";
            if (s.contains(" ")) {
                if (s.contains("\"")) {
                    if (s.contains("'")) {
                        s = s.replace("`", "'");
                        return "`" + s + "`";
                    }
                    else {
                        return "'" + s + "'";
                    }
                }
                else {
                    return "\"" + s + "\"";
                }
            }
            return s;
        }
        else if (value instanceof Boolean)
        {
            boolean b = (Boolean)value;
            return b ? "1" : "0";
        }

        return String.valueOf(value);
    }
}
