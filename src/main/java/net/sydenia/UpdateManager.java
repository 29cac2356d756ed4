/*
 * At construction, gathers a machine profile, sends it to the update server and keeps the parsed
 * reply. On macOS the profile comes from system_profiler output; on Windows it comes from the
 * first disk serial reported by wmic plus system properties. On other systems both profiles stay
 * null. The report holds the version, both profiles and, if present, the license JSON; it is
 * XXTEA-encrypted with the same key as license files and POSTed. Any failure leaves updatesInfo
 * null.
 */
package net.sydenia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.lang.SystemUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xxtea.XXTEA;

public class UpdateManager {
		
	private static final String UPDATE_URL = "https://updates.example/update-manager/updates-v4.php";
	// Set to send the report to another update server, e.g. -Dsydenia.updates=http://localhost:8090/
	private static final String UPDATE_URL_PROPERTY = "sydenia.updates";
	
	/**
	 * Must be non-null: getUpdates calls hasLicense on it, and a null here ends in a null
	 * updatesInfo.
	 */
	private LicenseManager license;
	private String versionInfo;
	private JSONObject softwareInfo, hardwareInfo, updatesInfo;
	
	/**
	 * Runs external commands and a blocking network request before returning.
	 */
	public UpdateManager(String currentVersion, LicenseManager license) {
		this.versionInfo = currentVersion;
		this.license = license;
		init();
	}
	
	public JSONObject getUpdatesInfo(){
		return updatesInfo;
	}
	
	public JSONObject getHardwareInfo(){
		return hardwareInfo;
	}
	
	public JSONObject getSoftwareInfo(){
		return softwareInfo;
	}
	
	private void init(){
		
		if ( SystemUtils.IS_OS_MAC ){
			
			collectProfileMac();
			
		} else if ( SystemUtils.IS_OS_WINDOWS){
			
			collectProfilePC();
			
		}
		
		// Runs after profile collection so the report can include it; org.json's put drops a key
		// whose value is null.
		updatesInfo = getUpdates();
		
	}

	private void collectProfilePC(){
		
		hardwareInfo = new JSONObject();
		softwareInfo = new JSONObject();
		
		try {
			hardwareInfo.put("HardwareUUID", getDriveSerialPC());
			softwareInfo.put("SystemVersion", SystemUtils.OS_NAME + " " + SystemUtils.OS_VERSION + " (" + SystemUtils.OS_ARCH + ")");
			// If the host name lookup fails, the exception skips UserName as well.
			softwareInfo.put("ComputerName", InetAddress.getLocalHost().getHostName());
			softwareInfo.put("UserName", System.getProperty("user.name"));
		} catch ( JSONException e) {
			e.printStackTrace();
		} catch ( UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits wmic's output into whitespace-separated tokens and returns the token after the
	 * "SerialNumber" header, so only the first drive is used and a serial containing spaces keeps
	 * just its first word. Returns null if the process cannot start or the header never appears.
	 */
	public final static String getDriveSerialPC() {
		
	    String sn = null;
	    OutputStream os = null;
	    InputStream is = null;
	    
	    Runtime runtime = Runtime.getRuntime();
	    Process process = null;
	    
	    try {
			process = runtime.exec(new String[] { "wmic", "diskdrive", "get", "serialnumber" });
		} catch (IOException e) {
			e.printStackTrace();
		} 
	    
	    if ( process == null ){
	    	return sn;
	    }
	    
	    os = process.getOutputStream();
	    is = process.getInputStream();
	    
	    try {
			// Closing stdin keeps wmic from waiting for console input.
			os.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	    
	    Scanner sc = new Scanner(is);
	    
	    try {
	    
		    while ( sc.hasNext() ) {
		      String next = sc.next();
		      if ( "SerialNumber".equals(next) && sc.hasNext() ) {
		        sn = sc.next().trim();
		        break;
		      }
		    }
	    
	    } finally {
	    
		    try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    
	    }

	    return sn;
	}
	
	private void collectProfileMac(){
		
		softwareInfo = getProfileMac("SPSoftwareDataType");
		hardwareInfo = getProfileMac("SPHardwareDataType");
		
	}
	
	/**
	 * Turns each "Key: value" line of system_profiler output into a JSON entry. Lines with nothing
	 * after the colon, such as section headers, are skipped, and a repeated key keeps its last
	 * value. A non-zero exit or any exception returns null.
	 */
	private JSONObject getProfileMac(String arg){
		
		try {
			
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			
			DefaultExecutor exec = new DefaultExecutor();
			CommandLine cmd = new CommandLine("system_profiler");
			cmd.addArguments(new String[]{arg},false);
			
			exec.setStreamHandler(new PumpStreamHandler(buff));
			int result = exec.execute(cmd);
			
			if ( result != 0 ){
				return null;
			} else {
				
				Scanner s = new Scanner(buff.toString());
				JSONObject json = new JSONObject();
				
				while ( s.hasNextLine() ){
					String line = s.nextLine();
					int split = line.indexOf( ':' );
					
					if ( split >= 0 ){
						
						// Whitespace and hyphens are removed, so "  Boot ROM Version: x" gives the
						// key "BootROMVersion".
						String key = line.substring(0, split).trim().replaceAll("\\s+","").replaceAll("\\-","");
						
						if ( split + 1 < line.length() ){
							
							// Only the first colon splits the line, so "Time since boot: 3:05"
							// keeps "3:05" as the value.
							String val = line.substring(split + 1).trim();
							
							json.put(key, val);
							
						}
						
					}
					
				}
				
				return json;
				
			}
			
		} catch ( Exception e ){
			e.printStackTrace();
			return null;
		}
		
	}
	
	private JSONObject getUpdates() {
		
		// The try-with-resources block closes the client whether or not the request succeeds.
		try ( CloseableHttpClient client = new DefaultHttpClient() ) {
			
			JSONObject report = new JSONObject();
			report.put("version", versionInfo);
			report.put("hardware", hardwareInfo);
			report.put("software", softwareInfo);
			if (license.hasLicense()){
				report.put("license", license.getJson());
			}
			
			// The sydenia.updates system property, when set, replaces the default endpoint.
			HttpPost post = new HttpPost(System.getProperty(UPDATE_URL_PROPERTY, UPDATE_URL));
			
			// encrypt the report before sending it
			byte[] data = XXTEA.encrypt(report.toString().getBytes(), LicenseManager.LICENSE.getBytes());
			HttpEntity ent = new ByteArrayEntity(data);
			post.setEntity(ent);
			
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws for status codes of 300 and above, which ends in null.
			String responseBody = client.execute(post, responseHandler);
			
			return new JSONObject(responseBody.trim());
			
		} catch ( Exception e ) {
			e.printStackTrace();
			return null;
		}
		
	}
		
}
