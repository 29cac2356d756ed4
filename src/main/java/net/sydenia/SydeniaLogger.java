/*
 * Sends every message both to standard output and to a log file that the constructor deletes
 * first, so each logger starts a fresh log.
 */
package net.sydenia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class SydeniaLogger implements ConversionFeedback {

	private File file;
	
	public SydeniaLogger(String path){
		this(new File(path));
	}
	
	public SydeniaLogger(File file){
		this.file = file;
		if ( this.file.exists() && this.file.isFile()){
			file.delete();
		}
	}
	
	@Override
	public void msg(String msg) {
		log(msg);
	}

	@Override
	public void log(String msg){
		
		System.out.println(msg);
		
		try {
			// The file is opened in append mode and closed on every call, so each line is written
			// out at once and the file is created on the first write.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
			out.println(msg);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void log(Exception x){
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The full stack trace is rendered to text and logged as one multi-line entry.
		x.printStackTrace(pw);
		log(sw.toString());
	}
	
	
}
