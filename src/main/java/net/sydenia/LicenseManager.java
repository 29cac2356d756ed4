/*
 * Keeps the user's license as a JSON object decrypted from an XXTEA-encrypted file in the data
 * folder, and offers a modal dialog to view, import, remove or buy one. loadLicense() is meant to
 * run at startup: it reads the current file, or migrates one found at the old per-OS location.
 * Importing decrypts and parses first and only then copies the still-encrypted file into place, so
 * a bad file never replaces the stored one. Whenever the license changes, refreshPurchasePanel
 * rebuilds the Purchase tab to match it. The string getters return null when no license is loaded
 * or a key is missing.
 */
package net.sydenia;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.SystemUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xxtea.XXTEA;

public class LicenseManager {

	// url to purchase a license at
	public static final String LICENSE_URL = "http://shop.example/upgrade";
	
	// name of encoded license when loaded locally
	public static final String LICENSE = ".sydenia.lic";
	
	// json keys for the license object
	public static final String EMAIL = "email", NAME = "name", VERSION = "version", 
			ID = "id", RECEIPT = "receipt", TYPE = "type", DESCRIPTION = "description",
			QUANTITY = "quantity";
	
	// contains properties about the license as a json object
	private JSONObject license;
	
	// window for license management
	JDialog frame;
	/**
	 * Like frame and purchase, this is created on the first popUp; refreshPurchasePanel,
	 * removeLicense and importLicense assume purchase is already non-null.
	 */
	JTabbedPane tabs;
	JPanel purchase;
	
	public void popUp(Frame parent){
		
		// The dialog is built only once; later calls reuse it, ignore the new parent and just show
		// it again, and since it is modal, setVisible blocks until it closes.
		if ( frame == null ){
			frame = new JDialog(parent, "License Manager", true);
			tabs = new JTabbedPane();
			
			// interface for buying or importing a license
			purchase = new JPanel( new BorderLayout());
			// Must run after purchase is created, because it fills that panel.
			refreshPurchasePanel();
			tabs.addTab("Purchase", purchase);
			
			frame.add(tabs);
			frame.setSize(400,300);
			frame.setLocationRelativeTo(parent);
		}
		
		frame.setVisible(true);
		
	}
	
	private void refreshPurchasePanel(){
		
		// Clearing first lets this run repeatedly without stacking old panels under new ones.
		purchase.removeAll();
		
		// With a license loaded, the tab shows its details and a remove button; without one, it
		// shows import and purchase buttons.
		if ( hasLicense()){
			
			JPanel outerPanel = new JPanel( new BorderLayout() );
			JPanel licensePanel = new JPanel( new MigLayout("fillx", "[right]rel[grow,fill]", "[]10[]"));
			
			// show license details with an option to remove the license
			JLabel lName = new JLabel("Name:");
			JLabel tName = new JLabel(getName());
			JLabel lEmail = new JLabel("Email:");
			JLabel tEmail = new JLabel(getEmail());
			JLabel lDescription = new JLabel("License:");
			JLabel tDescription = new JLabel(getDescription());
			JButton bRemove = new JButton();
			Action aRemove = new AbstractAction("Remove License") {
				public void actionPerformed(ActionEvent e){
					removeLicense();
				}
			};
			bRemove.setAction(aRemove);
			
			licensePanel.add(lName);
			licensePanel.add(tName, "wrap");
			licensePanel.add(lEmail);
			licensePanel.add(tEmail, "wrap");
			licensePanel.add(lDescription);
			licensePanel.add(tDescription, "wrap");
			outerPanel.add(bRemove, BorderLayout.SOUTH);
			outerPanel.add(licensePanel, BorderLayout.CENTER);
			
			purchase.add(outerPanel, BorderLayout.CENTER);
			
		} else {
		
			JPanel licensePanel = new JPanel( new BorderLayout());
			JPanel buttonPanel = new JPanel( new MigLayout("fillx", "rel[grow,fill]", "[]10[]"));
			JButton bImport = new JButton();
			Action aImport = new AbstractAction("Import License") {
				public void actionPerformed(ActionEvent e){
					importLicense();
				}
			};
			bImport.setAction(aImport);
			JButton bBuy = new JButton();
			Action aBuy = new AbstractAction("Purchase License") {
				public void actionPerformed(ActionEvent e){
					buyLicense();
				}
			};
			bBuy.setAction(aBuy);
			
			buttonPanel.add(bImport);
			buttonPanel.add(bBuy);
			licensePanel.add(buttonPanel, BorderLayout.SOUTH);
			
			purchase.add(licensePanel, BorderLayout.CENTER);
		
		}

		// The panel may already be on screen, so layout and painting must be redone after its
		// children are swapped.
		purchase.validate();
		purchase.repaint();
	}

	/**
	 * remove a license from disk and memory
	 */
	void removeLicense(){

		File file = getLicenseLocation();
		
		// The delete result is ignored, and the in-memory license is cleared whether or not a file
		// existed.
		if (file.isFile() && file.exists()){
			file.delete();
		}
		
		license = null;
		
		refreshPurchasePanel();
	}
	
	/**
	 * importLicense - show file dialog, load and save a .lic file
	 */
	void importLicense(){

		FileDialog choose = new FileDialog(frame);
		choose.setFilenameFilter( new FilenameFilter(){
			@Override
			public boolean accept(File dir, String name) {
				return new File(dir,name).isFile() && name.endsWith(".lic");
			} 
		});
		choose.setVisible(true);
		
		// Null when the user cancels the dialog, in which case nothing changes.
		String name = choose.getFile();
		
		if (name != null ){
			
			File file = new File(choose.getDirectory(), name);
			
			try {
				
				// load the license, only update preferences if it is valid
				license = loadLicense(file);
				
				// if a valid license, save it locally 
				saveLicense(file);
				
				refreshPurchasePanel();
				
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame, "License is not valid or could not be saved.", "Warning", JOptionPane.WARNING_MESSAGE);
			}
		} 
		
	}
	
	/**
	 * buyLicense - take user to the Sydenia upgrade page online to buy a license
	 */
	void buyLicense(){
		try {
			Desktop.getDesktop().browse( new URI(LICENSE_URL));
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Failures are only printed, leaving license null, so the app starts unlicensed instead of
	 * failing.
	 */
	public void loadLicense(){
		
		try {
	
			// load the existing license otherwise load and migrate the old license
			File file = getLicenseLocation();
			
			// Creates the data folder here so that later saveLicense calls have somewhere to
			// write.
			file.getParentFile().mkdirs();
			
			if ( file.exists() && file.isFile()){
				license = loadLicense(file);
			} else { 
				// If APPDATA is unset on Windows, the parent is null, so the path is just the file
				// name and getAbsoluteFile resolves it against the working directory.
				file = getOldLicenseLocation().getAbsoluteFile();
				if ( file.exists() && file.isFile() ){
					license = loadLicense(file);
					saveLicense( file );
					// Reached only if saveLicense returned normally, so the old file is removed
					// only after the copy succeeded.
					file.delete();
				}
			}
			
		} catch (Exception x ){
			x.printStackTrace();
		}
		
	}
	
	/**
	 * org.json's getString throws when the key is absent, which is turned into null here and in
	 * the getters below.
	 */
	public String getDescription(){
		try {
			return ( license != null ? license.getString(DESCRIPTION) : null );
		} catch (JSONException e){
			return null;
		}
	}
	
	public String getName(){
		try { 
			return ( license != null ? license.getString(NAME) : null );
		} catch (JSONException e){
			return null;
		}
	}
	
	public String getEmail(){
		try {
			return ( license != null ? license.getString(EMAIL) : null );
		} catch (JSONException e){
			return null;
		}
	}
	
	public String getId(){
		try {
			return ( license != null ? license.getString(ID) : null );
		} catch (JSONException e){
			return null;
		}
	}
	
	public String getReceipt(){
		try {
			return ( license != null ? license.getString(RECEIPT) : null );
		} catch (JSONException e){
			return null;
		}
	}
	
	public String getType(){
		try {
			return ( license != null ? license.getString(TYPE) : null );
		} catch (JSONException e){
			return null;
		}
	}
	
	public String getQuantity(){
		try {
			return ( license != null ? license.getString(QUANTITY) : null );
		} catch (JSONException e){
			return null;
		}
	}
	
	/**
	 * Get the path to the license file
	 */
	private File getLicenseLocation(){
		return new File(SydeniaUtil.getSydeniaDataFolder(), LICENSE);
	}
	
	/**
	 * Get the old path to the license file to check for backwards compatibility
	 */
	private File getOldLicenseLocation(){
		if (SystemUtils.IS_OS_MAC){

			return new File(System.getProperty("user.home"), ".sydenia.lic");
			
		} else if (SystemUtils.IS_OS_WINDOWS){
			
			return new File(System.getenv("APPDATA"),".sydenia.lic");
			
		} else {
			
			// just go in the user folder
			return new File(System.getProperty("user.home"),".sydenia.lic");
			
		}
	}
	
	/**
	 * Load a license from disk
	 */
	private JSONObject loadLicense(File file) throws LicenseException {
		
		try {
			
			byte[] data = IOUtils.toByteArray( new FileInputStream( file ));
			// The XXTEA key is the UTF-8 bytes of the LICENSE constant, so changing that constant
			// makes existing license files unreadable.
			String json = new String( XXTEA.decrypt(data, LICENSE.getBytes("UTF-8")), "UTF-8");
			return new JSONObject(json);
			
		} catch (FileNotFoundException e) {
			
			throw new LicenseException("License file not found.", e);
			
		} catch (UnsupportedEncodingException e) {
			
			throw new LicenseException("License file uses unsupported characters.", e);
			
		} catch (IOException e) {
			
			throw new LicenseException("License file could not be read.", e);
			
		} catch (JSONException e) {
			
			throw new LicenseException("License file is not correct format.", e);
		}
		
	}
	
	/**
	 * Load and validate a license file then copy to appdata
	 */
	public void saveLicense( File file ) throws LicenseException {
		
		// load and validate the license, throw exception if invalid
		loadLicense(file);
		
		// The parsed result above is discarded; this copies the raw encrypted bytes, so the stored
		// file stays encrypted and loads with the same key.
		try {
			
			FileInputStream  in  = new FileInputStream(file);
			// Overwrites any existing license and needs the data folder to exist, which
			// loadLicense() creates.
			FileOutputStream out = new FileOutputStream( getLicenseLocation() );
			IOUtils.copy(in, out);
			
			in.close();
			out.close();
			
		} catch (FileNotFoundException e) {
			// Unlike loadLicense, these exceptions do not carry the underlying cause.
			throw new LicenseException("No such license file.");
		} catch (IOException e) {
			throw new LicenseException("Error while copying license file");
		}
		
	}
	
	/**
	 * True only after a successful load or import; removeLicense makes it false again.
	 */
	public boolean hasLicense(){
		return license != null;
	}
	
	/**
	 * Returns the live object, which UpdateManager embeds in its update report.
	 */
	public JSONObject getJson(){
		return license;
	}
	
	
}
