/*
 * Serializes a project by printing its root tag and, recursively, every descendant. Each tag gets
 * an opening line with its name and params, then its text lines, one line per attribute, its
 * children, and a closing >.
 */
package net.sydenia.rpp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class RPPWriter {

	public void writeToFile(RPPProject rpp, File file) throws IOException {
	    try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
	        write(writer, rpp);
	    }
	}
	
	public void write(PrintWriter writer, RPPProject rpp) throws IOException {
	    writeTag(writer, rpp.getRoot());
	    writer.flush();
	}
	
	void writeTag(PrintWriter writer, RPPTag tag) throws IOException {
		writer.print("<");
		writer.print(tag.getName());
		writeParams(writer, tag.getParams());
		writer.println();
		if (tag.getText() != null) {
		    // Each text line gets a | prefix, so text "a\nb" becomes |a and |b; splitting on \r?\n
		    // accepts both LF and CRLF endings.
		    String[] lines = tag.getText().split("\\r?\\n");
		    for (String l : lines) {
		        writer.print("|");
		        writer.println(l);
		    }
		}
		writeAttributes(writer, tag.getAttribs());
		if (tag.getChildren() != null) {
			for (RPPTag child : tag.getChildren()) {
				writeTag(writer, child);
			}
		}
		// No indentation is written, so nesting shows only through the matching < and > lines.
		writer.println(">");
	}

	void writeParams(PrintWriter writer, List<RPPParam> params) {
		if (params != null) {
			for (RPPParam p : params) {
				writer.print(" ");
				writer.print(p.toSafeString());
			}
		}
	}
	
	void writeAttributes(PrintWriter writer, List<RPPAttribute> attribs) {
		if (attribs != null) {
			for (RPPAttribute a : attribs) {
				writer.print(a.getName());
				writer.print(" ");
				writeParams(writer, a.getParams());
				writer.println();
			}
		}
	}
}
