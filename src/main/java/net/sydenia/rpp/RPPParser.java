/*
 * Reads a project file line by line into a tree of tags. A "<" line opens a child of the current
 * tag, ">" returns to its parent, "|" appends a note line to the current tag's text, and any other
 * line becomes an attribute of the current tag. The reader, root and current tag live in fields,
 * so one instance must not parse two inputs at once.
 */
package net.sydenia.rpp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

public class RPPParser 
{
    LineNumberReader reader;
    RPPProject rpp;
    RPPTag root;
    RPPTag tag;
    
    public RPPProject parse(File file) throws IOException 
    {
        try (FileInputStream in = new FileInputStream(file))
        {
            return parse(in);
        }
    }
    
    /**
     * Resets the state for each new input. The stream is read with the platform default charset
     * and is not closed here, unlike in the File overload.
     */
    public RPPProject parse(InputStream in) throws IOException 
    {
        reader = new LineNumberReader(new InputStreamReader(in));
        rpp = new RPPProject();
        root = null;
        parse();
        rpp.setRoot(root);
        return rpp;
    }
    
    void parse() throws IOException 
    {
        String line;
        while ((line = reader.readLine()) != null) 
        {
            // Remove leading/trailing whitespace
            line = line.trim();

            if (line.startsWith("<")) 
            {
                openTag(line.substring(1));
            }
            else if (line.startsWith(">")) 
            {
                closeTag();
            }
            else if (line.startsWith("|")) 
            {
                parseNote(line.substring(1));
            }
            else 
            {
                parseAttribute(line);
            }
        }
    }
    
    void openTag(String line) 
    {
        // The new tag takes the current tag as its parent, and the first tag opened becomes the
        // root.
        tag = new RPPTag(tag, null);
        if (root == null) 
        {
            root = tag;
        }

        RPPTokenizer tok = new RPPTokenizer(line);

        String name = tok.next();
        tag.setName(name);
        tag.setParams(parseParams(tok));
    }
    
    List<RPPParam> parseParams(RPPTokenizer tok) 
    {
        // Stays null until a token is found, so a tag or attribute with no values gets a null list
        // rather than an empty one.
        List<RPPParam> params = null;
        
        while (tok.hasNext()) 
        {
            String value = tok.next();
            if (params == null) 
            {
                params = new ArrayList<>();
            }
            params.add(new RPPParam(value));
        }

        return params;
    }

    void parseNote(String line) 
    {
        // The first note line sets the text, and each later line is joined to it with a newline.
        tag.setText((tag.getText() == null) ? line : (tag.getText() + "\n" + line));
    }

    void parseAttribute(String line) 
    { 
        RPPTokenizer tok = new RPPTokenizer(line);
        String name = tok.next();
        RPPAttribute attrib = new RPPAttribute(name);
        tag.addAttribute(attrib);

        attrib.setParams(parseParams(tok));
    }
       
    void closeTag()
    {
        tag = tag.getParent();
    }   
}
