/*
 * Splits one line into tokens, each a run of non-whitespace characters or the text inside a pair
 * of ', " or ` quotes with the quotes removed; for example NAME "My Track" 1 yields NAME, My Track
 * and 1.
 */
package net.sydenia.rpp;

public class RPPTokenizer {
	private String line;
	private int index;
	
	private StringBuffer buff;
	
	public RPPTokenizer(String line) {
		this.line = line;
		index = 0;
		this.buff = new StringBuffer(256);
	}
	
	public boolean hasNext() {
	    return !line.substring(index).isBlank();
	}
	
	public String next() {
		char c;
        boolean quote = false;
        int quoteChar = 0;
        
        // The buffer is shared between calls, so the previous token must be cleared out first.
        buff.delete(0, buff.length());

        while(index < line.length()) {
            c = line.charAt(index);
            if (Character.isWhitespace(c)) {
                index++;
            } else {
                break;
            }
        }

        // Callers must check hasNext first, because at the end of the line this charAt throws
        // StringIndexOutOfBoundsException.
        c = line.charAt(index);
        if (c == '\'' || c == '"' || c == '`') {
            quote = true;
            quoteChar = c;
        } else {
            buff.append(c);
        }
        
        index++;

        while(index < line.length()) {
            c = line.charAt(index++);
            if (quote) {
                // Without a closing quote, the token runs to the end of the line.
                if (c == quoteChar) {
                    break;
                } else {
                    buff.append(c);
                }
            } else {
            	if (!Character.isWhitespace(c)) {
                    buff.append(c);
            	} else {
            	    break;
            	}
            }
        }

        return buff.toString();		
    }
}
