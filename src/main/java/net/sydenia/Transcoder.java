/*
 * Walks a folder tree and, for files matching the caller's extensions, copies supported audio
 * straight into one flat output folder and converts everything else to WAV through the FFMPEG
 * wrapper. transcode probes the audio streams first. A single stream is converted directly, while
 * several are each extracted to a temporary WAV and then merged with the amerge filter. Because
 * the output is flat, files with the same name in different subfolders map to the same output
 * file.
 */
package net.sydenia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.sydenia.ffmpeg.FFMPEG;

import org.json.JSONArray;
import org.json.JSONObject;

public class Transcoder {
	
	/**
	 * Matched case-insensitively, so ".MP3" counts as supported.
	 */
	public static final String[] SUPPORTED_AUDIO = {".wav",".mp3",".aif",".aiff"};
	
	private FFMPEG ffmpeg = new FFMPEG();

	private void log(String msg){
		System.out.println(msg);
	}
	
	/**
	 * Recursively scan a folder for files with the given extensions
	 * and copy or transcode them into the output folder
	 */
	public void scan(File dirIn, File dirOut, String[] ext){
		
		File[] files = dirIn.listFiles();
		// listFiles returns null when dirIn is not a readable directory, which ends this branch
		// silently.
		if ( files == null ){
			return;
		}
		
		for ( File file : files ){
			if ( file.isDirectory() ){
				// The same dirOut is passed down, so the output is not nested.
				scan(file, dirOut, ext);
			} else if ( file.isFile() ){	
				if ( hasExtension(file.getName(), ext) ){
					copyOrTranscode(file, dirOut);
				}
			}
		}
		
	}
	
	public void copyOrTranscode(File fileIn, File dirOut){
		
		if ( hasExtension(fileIn.getName(), SUPPORTED_AUDIO )){
			
			File fout = new File(dirOut, fileIn.getName() );
			
			// A size-only check: an existing same-named output of exactly the input's length is
			// treated as already copied, even if its content differs.
			if ( fout.exists() && fout.length() == fileIn.length() ){
				
				log("Ignoring " + fileIn.getName());
				
			} else {
				
				try {
					log("Copying " + fileIn.getName());
					copyFile(fileIn, fout);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
		} else {
			
			transcode(fileIn, dirOut);
			
		}
		
	}
	
	/**
	 * Returns true only when the final ffmpeg call exits with 0; no audio streams, a non-zero exit
	 * or any exception give false.
	 */
	public boolean transcode(File fileIn, File dirOut){
		
		// check number of audio streams
		
		log("Transcoding " + fileIn.getName());
		
		try {
			
			String json = ffmpeg.listAudioStreams(fileIn.getAbsolutePath());
			
			log(json);
			
			JSONObject jo = new JSONObject(json);
			// The probe output must be a JSON object whose "streams" array holds one entry per
			// audio stream, each carrying an "index".
			JSONArray streams = jo.getJSONArray("streams");
			int streamCount = streams.length();
			
			log(streamCount + " audio streams found");
			
			if (streamCount == 0){
				
				return false;
				
			} else if (streamCount == 1 ){
				
				log("Transcoding " + fileIn);
				
				// Keeps the original extension and appends .wav, so clip.mov becomes clip.mov.wav.
				File fout = new File(dirOut, fileIn.getName() + ".wav");
				if ( ffmpeg.ffmpeg(new String[]{"-y","-i",fileIn.getAbsolutePath(),fout.getAbsolutePath()}) == 0 ){
					return true;
				} else {
					return false;
				}
				
			} else {
				
				log("Transcoding " + fileIn);
				
				ArrayList<String> inputs = new ArrayList<String>();
				for ( int i = 0; i < streamCount; i++){
					
					log("Extracting stream " + i );
					JSONObject stream = streams.getJSONObject(i);
					// "index" is the stream's position in the whole file, which is what -map 0:N
					// needs; i only numbers the temp files. For example, audio at indexes 1 and 2
					// gives -map 0:1 into clip.mov-0.wav and -map 0:2 into clip.mov-1.wav.
					int streamIndex = stream.getInt("index");
					File sout = new File(dirOut, fileIn.getName() + "-" + i + ".wav");
					
					if ( ffmpeg.ffmpeg(new String[]{"-y","-i",fileIn.getAbsolutePath(),"-map","0:"+streamIndex,sout.getAbsolutePath()}) == 0 ){
						inputs.add(sout.getAbsolutePath());
					} else {
						// One failed extraction ends the whole transcode, and the temp files
						// already written stay in dirOut.
						return false;
					}
					
				}
				
				File fout = new File(dirOut, fileIn.getName() + ".wav");
				
				ArrayList<String> args = new ArrayList<String>();
				args.add("-y");
				
				for ( String in : inputs ){
					args.add("-i");
					args.add(in);
				}
				args.add("-filter_complex");
				
				String filter = "";
				// Input i is the i-th temp file added above; three streams give
				// "[0:a][1:a][2:a]amerge=inputs=3[aout]".
				for ( int i = 0; i < streamCount; i++){
					filter += "[" + i + ":a]";
				}
				filter += "amerge=inputs="+streamCount+"[aout]";
				
				args.add(filter);
				args.add("-map");
				args.add("[aout]");
				args.add(fout.getAbsolutePath());
				
				log("Merging " + fileIn);
				
				String[] sargs = new String[args.size()];
				args.toArray(sargs);
				if ( ffmpeg.ffmpeg(sargs) == 0 ){
					return true;
				} else {
					return false;
				}
				
			}
			
		} catch (Exception x) {
			x.printStackTrace();
		}
		
		return false;
		
	}
	
	public void copyFile(File sourceFile, File destFile) throws IOException {
        
		FileInputStream source = null;
        FileOutputStream destination = null;

		log("Copying " + sourceFile.getName());
		
        try {
        	
            source = new FileInputStream(sourceFile);
            destination = new FileOutputStream(destFile);
            
            byte[] buf = new byte[2048];         
            int n = 0;
            // read returns -1 at end of file; the finally block closes both streams even if
            // copying fails.
            while ( (n = source.read(buf)) >= 0 ){
            	destination.write(buf, 0, n);
            }
            destination.flush();
            
        } finally {
            if ( source != null ){
                source.close();
            }
            if ( destination != null ){
                destination.close();
            }
        }
        
    }
	
	/**
	 * A case-insensitive suffix test; an empty ext array always yields false.
	 */
	public boolean hasExtension(String path, String[] ext){
		
		for ( String e : ext ){
			if (path.toLowerCase().endsWith(e.toLowerCase())){
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * First argument is an input folder
	 * Second argument is an output folder
	 * All following arguments are extensions of files to scan for and transcode
	 */
    public static void main( String[] args){
    	
    	// Needs at least two arguments; with exactly two, ext is empty and nothing matches.
    	File fin = new File(args[0]);
    	File fout = new File(args[1]);
    	String[] ext = new String[args.length - 2];
    	for ( int i = 2; i < args.length; i++){
    		ext[i-2] = args[i];
    	}
    	
    	Transcoder transcoder = new Transcoder();
    	
    	transcoder.scan(fin, fout, ext);
    	
    }
	
}
