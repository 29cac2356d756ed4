/*
 * Keeps free-form note text in which some lines have the form HEADER:value, and reads, adds,
 * replaces or removes such lines by header name. Text is split on \r\n, \n or \r but joined only
 * with \n, so setHeader also normalizes the line endings of the whole text.
 */
package net.sydenia.reaper;

public class ItemNotes
{
    // Constants for predefined sections
    public static final String HEADER_CONFORM_ID = "CID";
    public static final String HEADER_SCENE = "SCENE";
    public static final String HEADER_TAKE = "TAKE";

    private String text;

    public ItemNotes()
    {
        
    }
    
    public ItemNotes(String text)
    {
        this.text = text;
    }
    
    public String getText()
    {
        return text;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public void appendText(String text)
    {
        if (this.text == null)
        {
            this.text = text;
        }
        else
        {
            this.text += "\n" + text;
        }
    }
    
    /**
     * Replaces every line whose text before its first colon equals header, or drops those lines
     * when value is null. If no line matched, it appends header:value at the end. Example: CID:12
     * and SCENE:4 on two lines, with SCENE set to 5, become CID:12 and SCENE:5.
     */
    public void setHeader(String header, String value)
    {
        if (this.text == null)
        {
            this.text = value != null ? header + ":" + value : null;
        }
        else
        {
            String[] lines = this.text.split("\r?\n|\r");
            this.text = null;
            boolean found = false;
            for (String line : lines)
            {
                int i = line.indexOf(':');
                if (i > 0 && header.equals(line.substring(0, i)))
                {
                    found = true;
                    line = value != null ? header + ":" + value : null;  
                }
                
                // The first kept line starts the text. A dropped line is null, and a null first
                // line leaves text null so that the next line fills it.
                if (this.text == null)
                {
                    this.text = line;
                }
                else if (line != null)
                {
                    this.text += "\n" + line;
                }
            }
            
            if (!found && value != null)
            {
                this.text = this.text != null
                    ? this.text + "\n" + header + ":" + value
                    : header + ":" + value;
            }
        }
    }
    
    /**
     * Returns what follows the first colon of the first matching line, untrimmed. It returns null
     * when the header is absent or has nothing after the colon. A line that begins with a colon
     * never matches.
     */
    public String getHeader(String header)
    {
        if (this.text != null)
        {
            String[] lines = this.text.split("\r?\n|\r");
            for (String line : lines)
            {
                int i = line.indexOf(':');
                if (i > 0 && header.equals(line.substring(0, i)))
                {
                    return line.length() > i + 1 ? line.substring(i + 1) : null;
                }
            }
        }
        
        return null;
    }
}
