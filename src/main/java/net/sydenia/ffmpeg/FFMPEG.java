/*
 * Finds the ffmpeg and ffprobe executables for macOS or Windows and runs them through Apache
 * Commons Exec. ffmpegPath and ffprobePath prefer a bundled path relative to the working directory
 * and fall back to a per-OS location. ffprobe() and ffmpeg() resolve that path, show a Swing
 * warning if the file is not found, and then run the tool anyway. listAudioStreams builds ffprobe
 * arguments that ask for audio stream details as JSON. When the instance was built with a log
 * path, it switches to the overload that also writes an ffprobe report there.
 */
package net.sydenia.ffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sydenia.SydeniaUtil;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.exec.environment.EnvironmentUtils;
import org.apache.commons.lang.SystemUtils;

public class FFMPEG {
	public static final String DEV_MAC_FFMPEG="bin/mac/64/ffmpeg";
	public static final String DEV_MAC_FFPROBE="bin/mac/64/ffprobe";
	public static final String DEV_WIN_FFMPEG="bin/win/32/ffmpeg.exe";
	public static final String DEV_WIN_FFPROBE="bin/win/32/ffprobe.exe";

	/**
	 * When non-null, listAudioStreams(String) delegates to the two-argument overload so every
	 * probe writes a report to this path.
	 */
	private String logPath;

	public FFMPEG(){
	}
	
	public FFMPEG(String logPath){
		this.logPath = logPath;
	}
	
	private String currentOSDetails(){
		return SystemUtils.OS_NAME+"/"+SystemUtils.OS_VERSION+" ("+SystemUtils.OS_ARCH+")";
	}
	
	/**
	 * Lookup order is the bundled path first. After that, macOS gets the bare name for PATH lookup
	 * and Windows gets ffmpeg.exe in the Sydenia data folder. Any other OS throws
	 * UnsupportedOperationException.
	 */
	public String ffmpegPath(){
		if(SystemUtils.IS_OS_MAC_OSX){
			if(new File(FFMPEG.DEV_MAC_FFMPEG).getAbsoluteFile().exists()){
				return FFMPEG.DEV_MAC_FFMPEG;
			}
			// The bare name is left for the operating system to resolve when the process is
			// started.
			return "ffmpeg";
		}else if(SystemUtils.IS_OS_WINDOWS){
			if(new File(FFMPEG.DEV_WIN_FFMPEG).getAbsoluteFile().exists()){
				return FFMPEG.DEV_WIN_FFMPEG;
			}
			return new File(SydeniaUtil.getSydeniaDataFolder(),"ffmpeg.exe").getAbsolutePath();
		}
		else{
			throw new UnsupportedOperationException("no ffmpeg for current OS: "+currentOSDetails());
		}		
	}
	
	/**
	 * Same lookup order as ffmpegPath, using the ffprobe binary names.
	 */
	public String ffprobePath(){
		if (SystemUtils.IS_OS_MAC_OSX) {
			if (new File(FFMPEG.DEV_MAC_FFPROBE).exists()) {
				return FFMPEG.DEV_MAC_FFPROBE;
			}
			return "ffprobe";
		}else if(SystemUtils.IS_OS_WINDOWS){
			if(new File(FFMPEG.DEV_WIN_FFPROBE).exists()){
				return FFMPEG.DEV_WIN_FFPROBE;
			}

			return new File(SydeniaUtil.getSydeniaDataFolder(),"ffprobe.exe").getAbsolutePath();
		}
		else{
			throw new UnsupportedOperationException("no ffmpeg for current OS: "+currentOSDetails());
		}
	}
	
	/**
	 * Requests container format and audio-only stream data as JSON, with ffprobe's own logging
	 * silenced so the captured output is only the JSON.
	 */
	public String listAudioStreams(String path){
		if(logPath!=null){
			return listAudioStreams(path,logPath);
		}
		return ffprobe(new String[]{
				"-v","quiet",
				"-show_format",
				"-show_streams",
				"-select_streams","a",
				"-of","json",
				path
		}, null);
	}

	/**
	 * Unlike the one-argument form, this omits -show_format. Example: a logPath of C:\logs\p.log
	 * becomes file=C\:\\logs\\p.log, because each backslash or colon gets a backslash in front.
	 */
	public String listAudioStreams(String path,String logPath){
		// -report takes its file from FFREPORT, where ':' and '\' are escaped.
		return ffprobe(new String[]{
				"-report",
				"-v","quiet",
				"-show_streams",
				"-select_streams","a",
				"-of","json",
				path
		}, "file="+logPath.replaceAll("([\\\\:])", "\\\\$1"));
	}

	/**
	 * The single-stream PumpStreamHandler collects stdout and stderr in the same buffer. Returns
	 * null if the process cannot start or exits non-zero, because DefaultExecutor throws
	 * ExecuteException for that. A non-null report is passed to ffprobe as FFREPORT.
	 */
	public String ffprobe(String[] args, String report) {
		File ffprobe = new File(ffprobePath());
		if (!ffprobe.getAbsoluteFile().exists()) {
			// Only a warning: execution is still attempted, and a start failure then lands in the
			// IOException branch and returns null.
			JOptionPane.showMessageDialog(null,"ffprobe missing @ " + ffprobe.getAbsolutePath(), "Tool Missing", JOptionPane.WARNING_MESSAGE);
		}

		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			CommandLine cmd = new CommandLine(ffprobe.getPath());
			// Passing false stops CommandLine from adding quotes, so each array element reaches
			// the process as one argument, spaces included.
			cmd.addArguments(args, false);
			DefaultExecutor exec = new DefaultExecutor();

			PumpStreamHandler streamHandler = new PumpStreamHandler(outputStream);

			exec.setStreamHandler(streamHandler);
			// A null map makes the child inherit this process's environment; a supplied map
			// replaces it, so the full current environment is copied before FFREPORT is added.
			Map<String, String> env = null;
			if (report != null) {
				env = EnvironmentUtils.getProcEnvironment();
				env.put("FFREPORT", report);
			}
			// Blocks until ffprobe exits.
			exec.execute(cmd, env);
			return outputStream.toString();
		} catch (ExecuteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the exit code, which is 0 on success because any other code throws ExecuteException.
	 * It returns -1 on failure. With no stream handler set, output goes to this process's standard
	 * streams.
	 */
	public int ffmpeg(String[] args) {
		File ffmpeg = new File(ffmpegPath());
		if (!ffmpeg.getAbsoluteFile().exists()) {
			JOptionPane.showMessageDialog(null,"ffmpeg missing @ " + ffmpeg.getAbsolutePath(), "Tool Missing", JOptionPane.WARNING_MESSAGE);
		}

		try {
			DefaultExecutor exec = new DefaultExecutor();
			CommandLine cmd = new CommandLine(ffmpeg.getPath());
			cmd.addArguments(args, false);
			return exec.execute(cmd);
		} catch (ExecuteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
