/*
 * Holds the settings for one conversion run as a serializable bean: four boolean switches that
 * default to false and an output folder that starts null.
 */
package net.sydenia;

import java.io.File;
import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the serialization version id is computed from the class
 * shape, so adding or removing fields breaks reading previously serialized instances.
 */
public class ConversionOptions implements Serializable {

	private boolean copyCompatibleMedia;
	private boolean transcodeIncompatibleMedia;
	private boolean colourRepetition;
	private boolean groupRelated;
	/**
	 * Null until setOutputFolder is called; nothing here checks that the folder exists.
	 */
	private File outputFolder; 
	
	public boolean isCopyCompatibleMedia() {
		return copyCompatibleMedia;
	}
	
	public void setCopyCompatibleMedia(boolean copyCompatibleMedia) {
		this.copyCompatibleMedia = copyCompatibleMedia;
	}
	
	public boolean isTranscodeIncompatibleMedia() {
		return transcodeIncompatibleMedia;
	}
	
	public void setTranscodeIncompatibleMedia(boolean transcodeIncompatibleMedia) {
		this.transcodeIncompatibleMedia = transcodeIncompatibleMedia;
	}
	
	public boolean isColourRepetition() {
		return colourRepetition;
	}
	
	public void setColourRepetition(boolean colourRepetition) {
		this.colourRepetition = colourRepetition;
	}
	
	public boolean isGroupRelated() {
		return groupRelated;
	}
	
	public void setGroupRelated(boolean groupRelated) {
		this.groupRelated = groupRelated;
	}
	
	public File getOutputFolder() {
		return outputFolder;
	}
	
	public void setOutputFolder(File outputFolder) {
		this.outputFolder = outputFolder;
	}
	
}
