/*
 * Desktop Swing front end that takes an edit XML (.xml or .fcpxml) and, optionally, an RPP
 * project, then either converts the XML into a new RPP or reconforms the RPP against it. init
 * builds the window, restores serialized options and wires the buttons, file choosers and drag and
 * drop; all of these route through setFile, which records the XML file, RPP file or output folder
 * and enables the Convert and Reconform actions. Both actions call convert, which picks
 * convertXmeml or convertFcpxml by suffix. Each of those disables the buttons, does the parsing
 * and writing in SwingWorker background threads, and in done() on the event thread re-enables the
 * buttons and shows the outcome. The checkboxes and outputDir are read again through getOptions on
 * each run, and a shutdown hook saves them for the next start.
 */
package net.sydenia;

import java.awt.Desktop;
import java.awt.FileDialog;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;
import net.sydenia.fcp7.XmemlConverter;
import net.sydenia.fcp7.XmemlMedia;
import net.sydenia.fcp7.XmemlSequenceFinder;
import net.sydenia.fcpx.FCPXMLConverter;
import net.sydenia.reaper.Project;
import net.sydenia.reaper.ProjectWriter;
import net.sydenia.rpp.RPPParser;
import net.sydenia.rpp.RPPProject;
import net.sydenia.rpp.RPPReconformer;
import net.sydenia.rpp.RPPWriter;
import net.sydenia.xmeml.Sequence;
import net.sydenia.xmeml.Xmeml;

import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Holds both the Swing widgets and the current selection (xmlFile, rppFile, outputDir); main
 * creates one instance and drives it through init.
 */
public class Sydenia {
	
	/**
	 * Classpath resource read by init; when it is absent or unreadable the version falls back to
	 * "0.0", which also skips the update check at the end of init.
	 */
	public static final String VERSION_PROPS = "META-INF/maven/net.sydenia/Sydenia/pom.properties";
	public static final String CONVERT_GUIDE_URL = "http://app.example/convert";
	public static final String RECONFORM_GUIDE_URL = "http://app.example/reconform";
	
	public static final double MAX_PROJECT_LENGTH_FREE = 300;
	public static final String LICENSE_REQUIRED = "License Required";
	public static final String LICENSE_PLEASE = "Please upgrade by purchasing a license for long projects." + 
							"\nhttp://app.example/upgrade/";
	
	/**
	 * Text shown in textOutputDir whenever outputDir is null; in that case output goes into a
	 * folder named after the project beside the XML file.
	 */
	public static final String DEFAULT_DIR = "<Same folder as XML>";
	/**
	 * Name passed to SydeniaUtil.getSydeniaDataFile for the file where ConversionOptions are
	 * written with Java serialization on shutdown and read back in init.
	 */
	public static final String OPTIONS_FILE = ".sydenia-options";
	
	JFrame frame = new JFrame();
	JPanel panel = new JPanel();
	
	JButton conversionGuideButton = new JButton();
	JButton reconformGuideButton = new JButton();
	JButton convertButton = new JButton();
	JButton reconformButton = new JButton();
	JButton licenseButton = new JButton();
	JLabel licenseLabel = new JLabel("");
	JLabel feedbackLabel = new JLabel("");
	/**
	 * Filled from VERSION_PROPS in init; convertFcpxml also writes its whole contents into each
	 * FCPXML run's log.
	 */
	Properties versionProps = new Properties();
	private String version;
	private LicenseManager license;
	
	/**
	 * Set only through setXmlFile and setRppFile; whether each is null decides whether Convert and
	 * Reconform are enabled.
	 */
	private File xmlFile, rppFile;
	private JLabel xmlLabel, rppLabel, logoLabel;
	ImageIcon icon;

	/**
	 * Assigned in init; setXmlFile and setRppFile call convert and reconform, so they would throw
	 * NullPointerException if reached before init creates these actions.
	 */
	Action licenseAction, convert, reconform;
	
	private JLabel lblCopy = new JLabel();
	private JCheckBox chkCopy = new JCheckBox("Copy compatible media (self contained project)");
	private JLabel lblTranscode = new JLabel();
	private JCheckBox chkTranscode = new JCheckBox("Transcode incompatible media (self contained project)");
	private JLabel lblRepetition = new JLabel();
	private JCheckBox chkRepetition = new JCheckBox("Colour code media repetition");
	private JLabel lblGroup = new JLabel();
	private JCheckBox chkGroup = new JCheckBox("Group related items (FCPX only)");
	private JLabel lblOutputDir = new JLabel("Output");
	private JLabel textOutputDir = new JLabel(DEFAULT_DIR);
	private JButton btnChooseDir = new JButton("Choose");
	/**
	 * null means no folder chosen; it round-trips through ConversionOptions.getOutputFolder and
	 * setOutputFolder.
	 */
	private File outputDir = null;
	
	/**
	 * Order matters: the license is loaded before its button label is chosen, saved options are
	 * read early but applied only after every checkbox is in the panel, and the shutdown hook and
	 * update check come after the window is shown.
	 */
	public void init() {
		
		SydeniaUtil.migrateData();
		license = new LicenseManager();
		license.loadLicense();
		
    	// getResourceAsStream returns null when the resource is missing, in which case
    	// versionProps stays empty and the "0.0" default below applies.
    	InputStream in = getClass().getClassLoader().getResourceAsStream(VERSION_PROPS);
    	if (in != null) {
        	try {
				versionProps.load(in);
			} catch (IOException e1) {
				e1.printStackTrace();
			}		
    	}
		version = versionProps.getProperty("version", "0.0");
		
		frame.setTitle("Sydenia " + version);
		
		// A missing file, or any failure reading or casting it (for example a file written by an
		// incompatible ConversionOptions class), leaves options null so getDefaults is used
		// instead.
		File fop = SydeniaUtil.getSydeniaDataFile(OPTIONS_FILE);		
		ConversionOptions options = null;
		if (fop.exists()) {
			try (FileInputStream fin = new FileInputStream(fop)) {
				ObjectInputStream oin = new ObjectInputStream(fin);
				options = (ConversionOptions) oin.readObject();
			} catch (Exception e1) { e1.printStackTrace(); }
		}
		
		MigLayout layout = new MigLayout();
		layout.setLayoutConstraints("wrap 3");
		layout.setColumnConstraints("[right][left, grow, fill][center]");		
		// Twelve fixed-height rows; with "wrap 3" they hold, in order, logo with license label and
		// button, the two guide buttons, the instruction text, the XML, RPP and Output rows, four
		// checkbox rows, the Convert/Reconform buttons and the feedback label.
		layout.setRowConstraints("[80!][30!][30!][40!][40!][40!][25!][25!][25!][25!][40!][40!]");
		panel.setLayout(layout);		
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		icon = new ImageIcon(getClass().getClassLoader().getResource("net/sydenia/sydenia-logo-64x64-rounded.png"));
		frame.setIconImage(icon.getImage());		
		// "span, split 3" puts the logo and the next two components, the license label and button,
		// together in one cell across the full row.
		panel.add(logoLabel = new JLabel(icon), "span, split 3, align center");		
		panel.add(licenseLabel);
		panel.add(licenseButton);
		panel.add(conversionGuideButton, "span, split 2, align center");
		panel.add(reconformGuideButton);		
		panel.add(new JLabel("Drop or browse for files to convert or reconform"), "span, align center");
		panel.add(new JLabel("XML"), "align right");
		panel.add(xmlLabel = new JLabel(), "grow");
		// The extension given here becomes a lowercase filename filter; the chosen file still goes
		// through setFile, which classifies it by its own suffix.
		panel.add(new JButton(new ChooseFileAction("xml")));
		panel.add(new JLabel("RPP"), "align right");
		panel.add(rppLabel = new JLabel(), "grow");		
		panel.add(new JButton(new ChooseFileAction(".rpp")));
		xmlLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		rppLabel.setBorder(BorderFactory.createLoweredBevelBorder());	
		panel.add(lblOutputDir);
		textOutputDir.setBorder(BorderFactory.createLoweredBevelBorder());
		panel.add(textOutputDir, "width 300, grow");
		panel.add(btnChooseDir);
		btnChooseDir.setAction(new ChooseFolderAction());
		
		// Each option row is an empty right-aligned label, then the checkbox with "wrap", so the
		// third column of these rows stays empty.
		panel.add(lblCopy);
		panel.add(chkCopy, "wrap");
		
		panel.add(lblTranscode);
		panel.add(chkTranscode, "wrap");
		
		panel.add(lblRepetition);
		panel.add(chkRepetition, "wrap");
		
		panel.add(lblGroup);
		panel.add(chkGroup, "wrap");
		
		panel.add(convertButton, "span, align center, split 2");		
		panel.add(reconformButton);		
		panel.add(feedbackLabel, "span, align center");				

		// Runs only after the checkboxes and textOutputDir are in the panel, so restored values
		// show in the built form.
		setOptions(options != null ? options : getDefaults());
		
		// The name is set here for the first display; refreshLicense rewrites it afterwards,
		// including after the license dialog closes.
		licenseAction = new AbstractAction(license.hasLicense() ? "View" : "Upgrade") {
			@Override
			public void actionPerformed(ActionEvent e) {
				license.popUp(frame);
				refreshLicense();
			}
		};
		licenseButton.setAction(licenseAction);		
		refreshLicense();
		
		convert = new AbstractAction("Convert") {
			public void actionPerformed(ActionEvent e) {
				convert(xmlFile, null);
			}
		};
		// Both actions start disabled and are enabled by setXmlFile or setRppFile once a matching
		// file is chosen.
		convert.setEnabled(false);
		convertButton.setAction(convert);
		reconform = new AbstractAction("Reconform") {
			public void actionPerformed(ActionEvent e) {
				// Passes both files; since convert dispatches on the XML suffix, an RPP with no
				// XML ends at the "No XML file selected" message.
				convert(xmlFile, rppFile);
			}
		};
		reconform.setEnabled(false);
		reconformButton.setAction(reconform);
    	Action conversionGuide = new AbstractAction("Convert Guide") {
    		public void actionPerformed(ActionEvent e) {
    			try {
    				Desktop.getDesktop().browse(new URI(CONVERT_GUIDE_URL));    				
    			} catch (Exception x) { x.printStackTrace(); }
    		}
    	};
    	conversionGuideButton.setAction(conversionGuide);
    	Action reconformGuide = new AbstractAction("Reconform Guide") {
    		public void actionPerformed(ActionEvent e) {
    			try {
    				Desktop.getDesktop().browse(new URI(RECONFORM_GUIDE_URL));    				
    			} catch (Exception x) { x.printStackTrace(); }
    		}
    	};
    	reconformGuideButton.setAction(reconformGuide);    	

    	// Every dropped item is offered to setFile and the warning appears only if none was
    	// accepted; dropping a .xml together with a .txt sets the XML and shows no warning.
    	new DropTarget(frame, new DropTargetAdapter() {
    	    @Override
    	    public void drop(DropTargetDropEvent evt) {
    	        try {
    	            evt.acceptDrop(DnDConstants.ACTION_COPY);
    	            @SuppressWarnings("unchecked")
					List<File> droppedFiles = (List<File>) evt.getTransferable().getTransferData(
    	                    DataFlavor.javaFileListFlavor);
    	            boolean supported = false;
    	            for (File file : droppedFiles) {
    	            	// Uses |= rather than ||, so setFile runs for every file even after one
    	            	// has already been accepted.
    	            	supported |= setFile(file);
    	            }
    	            if (!supported)
    	            	JOptionPane.showMessageDialog(frame, "Supported filenames must end with .xml, .fcpxml or .RPP" + 
    	            										"\nRename the file first if it is valid XML with no extension", 
    	            										"Unrecognised File Extension", JOptionPane.WARNING_MESSAGE, icon);
    	        } catch (Exception e) { e.printStackTrace(); }
    	    }
    	});
		frame.pack();
		// pack computes the height from the fixed row sizes; only the width is then forced to 600
		// pixels.
		frame.setSize(600, frame.getHeight());
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		
		// The hook runs at JVM exit, which EXIT_ON_CLOSE triggers when the window closes; it
		// snapshots the widgets through getOptions on the hook thread.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				File fop = SydeniaUtil.getSydeniaDataFile(OPTIONS_FILE);
				ConversionOptions options = getOptions();
				try {
					ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fop));
					oos.writeObject(options);
					oos.close();					
				} catch (Exception e1) { e1.printStackTrace(); }				
			}			
		}));
        // "0.0" is the fallback for an unknown version, so no update check is made in that case.
        if (version != null && !version.equals("0.0"))
        	updates();
	}
	
	/**
	 * Builds a new object on each call; conversion code calls it several times per run, some of
	 * them from worker threads.
	 */
	public ConversionOptions getOptions() {
		ConversionOptions options = new ConversionOptions();
		options.setCopyCompatibleMedia(chkCopy.isSelected());
		options.setTranscodeIncompatibleMedia(chkTranscode.isSelected());
		options.setColourRepetition(chkRepetition.isSelected());
		options.setGroupRelated(chkGroup.isSelected());
		options.setOutputFolder(outputDir);
		return options;
	}
	
	/**
	 * Only the last path component of the folder is shown, so two folders with the same name look
	 * alike in the label.
	 */
	public void setOptions(ConversionOptions options) {
		chkCopy.setSelected(options.isCopyCompatibleMedia());
		chkTranscode.setSelected(options.isTranscodeIncompatibleMedia());
		chkRepetition.setSelected(options.isColourRepetition());
		chkGroup.setSelected(options.isGroupRelated());
		outputDir = options.getOutputFolder();
		textOutputDir.setText(outputDir != null ? outputDir.getName() : DEFAULT_DIR);
	}	

	/**
	 * Used when no saved options could be read: copying, transcoding and repetition colouring on,
	 * grouping off, output beside the XML.
	 */
	public ConversionOptions getDefaults() {
		ConversionOptions options = new ConversionOptions();
		options.setCopyCompatibleMedia(true);
		options.setTranscodeIncompatibleMedia(true);
		options.setColourRepetition(true);
		options.setGroupRelated(false);
		options.setOutputFolder(null);
		return options;
	}		
	
	/**
	 * Called at startup and after the license dialog, so a newly entered license changes the label
	 * to its description and the button from Upgrade to View.
	 */
	void refreshLicense() {
		licenseLabel.setText(license.hasLicense() ? license.getDescription() : "Unlicensed (Free)");
		licenseAction.putValue(Action.NAME, license.hasLicense() ? "View" : "Upgrade");
	}

	public JFrame getFrame() { return frame; }
	public Icon getIcon() { return icon; }
	
	/**
	 * Returns whether the item was recognised; suffix checks are case-insensitive, so "Cut.FCPXML"
	 * and "cut.xml" both become the XML file, a directory becomes the output folder, and anything
	 * else, including a path that does not exist, returns false.
	 */
	public boolean setFile(File file) {
    	if (file.isFile()) {
    		if (file.getName().toLowerCase().endsWith(".fcpxml")) {
    			// Final Cut Pro X XML file
	    		setXmlFile(file);
	    		return true;
    		} else if (file.getName().toLowerCase().endsWith(".xml")) {
    			// Final Cut 7 XML file
	    		setXmlFile(file);
	    		return true;
    		} else if (file.getName().toLowerCase().endsWith(".rpp")) { 
	    		setRppFile(file);
    			return true;
    		}
    	} else if (file.isDirectory()) {
    		setOutputDirectory(file);
    		return true;
    	}
    	return false;
	}
	
    /**
     * Recomputes both actions on each change; Reconform depends only on an RPP being set, and
     * passing null clears the label.
     */
    public void setXmlFile(File xmlFile) {
    	this.xmlFile = xmlFile;
		xmlLabel.setText(xmlFile != null ? xmlFile.getName() : null);
		convert.setEnabled(this.xmlFile != null);
		reconform.setEnabled(this.rppFile != null);
    }
    public void setRppFile(File rppFile) {
    	this.rppFile = rppFile;
    	rppLabel.setText(rppFile != null ? rppFile.getName() : null);
		convert.setEnabled(this.xmlFile != null);
		reconform.setEnabled(this.rppFile != null);
    }
    
    /**
     * file must be non-null, since getName is called on it without a check.
     */
    public void setOutputDirectory(File file) {
    	outputDir = file;
    	textOutputDir.setText(file.getName());
    }    
	
	/**
	 * A name ending in neither .fcpxml nor .xml falls through and nothing happens.
	 */
	public void convert(File xmlFile, File rppFile) {
		if (xmlFile == null) {
			JOptionPane.showMessageDialog(frame, "No XML file selected");
			return;
		}
		if (xmlFile.getName().toLowerCase().endsWith(".fcpxml"))
			convertFcpxml(xmlFile, rppFile);
		else if (xmlFile.getName().toLowerCase().endsWith(".xml")) 
			convertXmeml(xmlFile, rppFile);					
	}
	
	/**
	 * Works in two SwingWorker stages: the first parses the XML (and the RPP when reconforming),
	 * caches clips and lists sequences; its done() picks a sequence on the event thread, then a
	 * second worker builds and writes the RPP and collects media. The buttons stay disabled until
	 * a stage ends in failure, in no selection or in completion.
	 */
	public void convertXmeml(File xmemlFile, final File rppFile) {
		
		String msg = (rppFile != null) ? "Reconform RPP to XML?\n" + rppFile.getName() + " <--> " + xmemlFile.getName() :
										 "Convert XML to RPP? " + xmemlFile.getName();
		// Drops a four-character ".xml" suffix, so "Edit.XML" gives the project folder name
		// "Edit".
		String projectName = xmemlFile.getName();
		if (projectName.toLowerCase().endsWith(".xml"))
			projectName = projectName.substring(0, projectName.length() - 4);		
		ConversionOptions options = getOptions();
		// Output goes into a subfolder named after the project, under the chosen folder or beside
		// the XML.
		File outDir = options.getOutputFolder() != null ? new File(options.getOutputFolder(), projectName) : 
														  new File(xmlFile.getParentFile(), projectName);				
		if (rppFile != null) {
			// showOptionDialog returns 0 for Local, 1 for Remote and -1 if closed; only Local
			// switches output to the RPP's own folder, the other two keep the project subfolder.
			int output = JOptionPane.showOptionDialog(frame, "Is the reconformed project for\nlocal use or remote use?", 
					"Output Location", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon, 
					new String[] { "Local", "Remote" }, 0);
			if (output == 0)
				outDir = rppFile.getParentFile();				
		}
		// A failed mkdirs returns before the buttons are disabled, so the window stays usable.
		if (!outDir.exists()) {
			if (!outDir.mkdirs()) {
				JOptionPane.showMessageDialog(frame, "Unable to create output directory\n" + outDir.getAbsolutePath(), "Error", JOptionPane.ERROR_MESSAGE, icon);
				return;
			}
		}
		final File outputDirectory = outDir;
		convertButton.setEnabled(false);
		reconformButton.setEnabled(false);
		
		new SwingWorker<Integer, Integer>() {

			// Written in doInBackground and read in done(), which SwingWorker runs on the event
			// thread after doInBackground has finished.
			ConversionFeedback feedback;
			XmemlMedia files;
			XmemlConverter convert;
			RPPReconformer reconform;
			List<Sequence> sequences;
			boolean success;
			Throwable cause;
			
			@Override
			protected Integer doInBackground() throws Exception {
				// The log sits beside the XML as "<name>-Sydenia.log". msg also posts the text to
				// feedbackLabel on the event thread.
				feedback = new SydeniaLogger(new File(xmlFile.getParentFile(), xmlFile.getName() + "-Sydenia.log")) {
					@Override
					public void msg(final String msg) {
						super.msg(msg);
    					SwingUtilities.invokeLater(new Runnable() {
    						@Override
    						public void run() {
    							feedbackLabel.setText(msg);
    						}
    					});						
					}
				};
				try {
					Serializer serializer = new Persister();
					feedback.msg("Parsing XML..");
					// Passing false makes Simple XML read non-strictly, so elements and attributes
					// with no mapping in Xmeml are skipped rather than failing the parse.
					Xmeml xmeml = serializer.read(Xmeml.class, xmlFile, false);
					feedback.log("Xmeml version " + xmeml.getVersion());
					if (rppFile != null) {
						feedback.msg("Parsing RPP..");
						RPPParser parser = new RPPParser();
						RPPProject rpp = parser.parse(rppFile);						
						// Stays null for a plain conversion; the second stage tests it to choose
						// between writing the reconformed RPP and a newly generated one.
						reconform = new RPPReconformer(rpp, feedback);
					}
					// Clips are cached before the converter is built, and clipitems only after
					// listSequences has returned the sequences to cache.
					files = new XmemlMedia(xmeml, getOptions(), feedback);
					feedback.msg("Caching clips..");
					files.cacheClips();
					convert = new XmemlConverter(xmeml, files, getOptions(), feedback, license, reconform);
					sequences = convert.listSequences();
					feedback.msg("Caching info in " + sequences.size() + " sequences..");
					files.cacheClipitems(sequences);
					feedback.log("Found " + sequences.size() + " sequences to convert..");
					for (Sequence seq : sequences)
						feedback.log(seq.getId() + " (" + (seq.getName() != null ? seq.getName() : "No name") + ")");
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
					cause = e;
				}
				// The return value is not used; exceptions are caught above so done() learns the
				// outcome from success and cause.
				return 1;
			}

			@Override
			protected void done() {
				if (success) {
					Sequence s = null;
					// Zero sequences shows an error and leaves s null; one is used directly;
					// several open XmemlSequenceFinder, and a null from it is handled like no
					// selection.
					if (sequences.size() == 0)
						JOptionPane.showMessageDialog(frame, "No sequences found in XML", "Error", JOptionPane.ERROR_MESSAGE, icon);
					else if (sequences.size() == 1)
						s = sequences.get(0);					
					else // > 1
						s = XmemlSequenceFinder.popUp(frame, icon, sequences);
					final Sequence sequence = s;
					// With no sequence the buttons come back and the label reports it; for zero
					// sequences this follows the error dialog.
					if (sequence == null) {
						convertButton.setEnabled(xmlFile != null);
						reconformButton.setEnabled(Sydenia.this.rppFile != null);
						feedback.msg("No sequence selected.");
					} else {
						// This inner worker declares no fields, so success, cause, feedback,
						// files, convert and reconform are those of the outer worker.
						new SwingWorker<Integer, Integer>() {
							@Override
							protected Integer doInBackground() throws Exception {
								try {
									String name = sequence.getId() + " (" + (sequence.getName() != null ? sequence.getName() : "No name") + ")";
									if (reconform != null)
										feedback.msg("Reconforming " + name + "..");
									else							
										feedback.msg("Converting " + name + "..");							
									// Built in both modes; only in convert mode is it written,
									// while reconform mode writes reconform.getRPPProject(), the
									// converter having been constructed with reconform.
									Project project = convert.toReaperProject(sequence);
									// For id "sequence-1" and name "Main/Cut" in convert mode this
									// gives "sequence-1 (Main_Cut)-C" plus the timestamp plus
									// ".RPP"; replacing "/" keeps the name from being read as a
									// subfolder.
									File fout = new File(outputDirectory, name.replace("/", "_") + (rppFile == null ? "-C" : "-R") + SydeniaUtil.timestamp() +  ".RPP");
									if (reconform != null) {
										feedback.msg("Writing " + fout.getName());
										RPPWriter writer = new RPPWriter();
										writer.writeToFile(reconform.getRPPProject(), fout);									
									} else {
										feedback.msg("Writing " + fout.getName());
										// try-with-resources closes the PrintWriter, which flushes
										// what ProjectWriter wrote.
										try (PrintWriter pw = new PrintWriter(fout)) {
											ProjectWriter writer = new ProjectWriter(pw, project);
											writer.writeRPP();
										}
									}
									feedback.log("Collecting media..");
									// Runs after the RPP is written, so a failure here reports an
									// error even though the project file already exists.
									files.collectMedia(outputDirectory);
									feedback.msg("Created " + fout.getName());
									success = true;
								} catch (Exception e) {
									e.printStackTrace();
									success = false;
									cause = e;
								}
								return 1;
							}
							protected void done() {
								convertButton.setEnabled(xmlFile != null);
								// Sydenia.this.rppFile is the current selection; the bare name here
								// would be the parameter captured at start.
								reconformButton.setEnabled(Sydenia.this.rppFile != null);
								if (success) {
									// Counts from XmemlMedia's result lists after collectMedia;
									// the same text goes to the log and the dialog.
									String report = "Offline: " + files.getOffline().size() + ", Failed: " + files.getFailed().size() + "\n" + 
													"Copied: " + files.getCopied().size() + ", Transcoded: " + files.getTranscoded().size() +"\n" +
													"Missing: " + files.getMissing().size();
									feedback.log(report);
									JOptionPane.showMessageDialog(frame, report, "Complete", JOptionPane.INFORMATION_MESSAGE, icon);
									if (convert.isFreeLimitExceeded())
							    		JOptionPane.showMessageDialog(frame, "The 5 minute timeline limit was exceeded.\n\nSome audio events have been left empty.\n\nPlease buy a license for long projects.", 
							    										  "License Required", JOptionPane.INFORMATION_MESSAGE, icon);									
								} else if (cause != null) {
									// The full stack trace goes to the log file; a
									// ConversionException shows only its message, any other error
									// a generic request for the log.
									StringWriter sw = new StringWriter();
									PrintWriter pw = new PrintWriter(sw);
									cause.printStackTrace(pw);
									feedback.log(sw.toString());
									if (cause instanceof ConversionException)
										JOptionPane.showMessageDialog(frame, cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE, icon);
									else
										JOptionPane.showMessageDialog(frame, "There was an error during processing.\nPlease send error log & project XML to support.", 
																			 "Error", JOptionPane.ERROR_MESSAGE, icon);
								}
							}
						}.execute();
					}
				} else if (cause != null) {
					convertButton.setEnabled(xmlFile != null);
					reconformButton.setEnabled(Sydenia.this.rppFile != null);
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					cause.printStackTrace(pw);
					feedback.log(sw.toString());
					if (cause instanceof ConversionException)
						JOptionPane.showMessageDialog(frame, cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE, icon);
					else
						JOptionPane.showMessageDialog(frame, "There was an error during processing.\nPlease send error log & project XML to support.", 
															 "Error", JOptionPane.ERROR_MESSAGE, icon);
				}
			}
		}.execute();		
	}
	
	/**
	 * One SwingWorker does the whole run: FCPXMLConverter receives the file, output folder,
	 * options, license, logger and, when reconforming, the parsed RPP, and returns the written
	 * project file.
	 */
	public void convertFcpxml(File fcpxmlFile, final File rppFile) {
		
		String msg = (rppFile != null) ? "Reconform RPP to FCPXML?\n\n" + rppFile.getName() + "\n" + fcpxmlFile.getName() : 
									    	 "Convert FCPXML to RPP?\n" + fcpxmlFile.getName();
    	// Anything but Yes, including closing the dialog, cancels.
    	if (JOptionPane.showConfirmDialog(frame, msg, "Sydenia", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon) != JOptionPane.YES_OPTION)
    		return;
    	
    	String projectName = fcpxmlFile.getName();
		// Drops the seven-character ".fcpxml" suffix, so "Show.fcpxml" gives "Show".
		if (projectName.toLowerCase().endsWith(".fcpxml"))
			projectName = projectName.substring(0, projectName.length() - 7);
		ConversionOptions options = getOptions();
		File dir = options.getOutputFolder() != null ? new File(options.getOutputFolder(), projectName) : 
			  										   new File(xmlFile.getParentFile(), projectName);				
		// Same choice as in convertXmeml: only Local (0) switches output to the RPP's folder.
		if (rppFile != null) {
			int output = JOptionPane.showOptionDialog(frame, "Is the reconformed project for\nlocal use or remote use?", 
					"Output Location", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon, 
					new String[] { "Local", "Remote" }, 0);
			if (output == 0)
				dir = rppFile.getParentFile();				
		}
		// No mkdirs is done here; the folder is handed to convertFCPXMLtoReaper as it is.
		final File outputDirectory = dir;
		final String name = projectName;
		convertButton.setEnabled(false);
		reconformButton.setEnabled(false);
		feedbackLabel.setText("Processing.. Please wait..");
		
    	new SwingWorker<Integer, Integer>() {
    		
    		File reaperProject;
    		FCPXMLConverter transform;
    		ConversionFeedback feedback;
    		boolean success;
    		Throwable cause;
    		
    		@Override
    		protected Integer doInBackground() throws Exception {
    			try {
        			// Deleting any earlier log means the file holds only this run's output.
        			File log = new File(fcpxmlFile.getParentFile(), fcpxmlFile.getName() + "-Sydenia.log");
        			if (log.exists()) {
        				log.delete();
        			}
    				feedback = new SydeniaLogger(log) {
    			        // Posts the text to feedbackLabel on the event thread and records it with
    			        // log instead of calling super.msg.
    			        public void msg(final String feedback) {
        					SwingUtilities.invokeLater(new Runnable() {
        						@Override
        						public void run() {
        							feedbackLabel.setText(feedback);
        						}
        					});
        					log(feedback);    			        	
    			        }
    			    };
    			    feedback.log(versionProps.toString());
    				transform = new FCPXMLConverter();
					RPPProject rpp = null;
					if (rppFile != null) {
						RPPParser parser = new RPPParser();
						rpp = parser.parse(rppFile);
					}    			    
    				// rpp is null for a plain conversion, which tells the converter not to
    				// reconform.
    				reaperProject = transform.convertFCPXMLtoReaper(Sydenia.this, fcpxmlFile, outputDirectory, getOptions(), license, feedback, rpp, name);    				
    				feedback.msg("Created reaper project: " + reaperProject.getName());
    				success = true;
    			} catch (Exception e) {
    				e.printStackTrace();
    				success = false;
    				cause = e;
    			}
    			return 1;
    		}

    		@Override
    		protected void done() {
				convertButton.setEnabled(xmlFile != null);
				reconformButton.setEnabled(Sydenia.this.rppFile != null);
    			// reaperProject is set only when the conversion returned, so a failure clears the
    			// label.
    			if (reaperProject != null)
    				feedbackLabel.setText("Created " + reaperProject.getName());
    			else
    				feedbackLabel.setText(null);
    			// Any exception thrown while building the dialogs is printed rather than escaping
    			// done() on the event thread.
    			try {
        			if (success) {
        				JOptionPane.showMessageDialog(frame, reaperProject.getName() + "\n\n" + transform.getReport(), "Success", JOptionPane.INFORMATION_MESSAGE, icon);
        				if (transform.isFreeLimitExceeded())
        					JOptionPane.showMessageDialog(frame, "The 5 minute timeline limit was exceeded.\n\nSome audio events have been left empty.\n\nPlease buy a license for long projects.", 
        													     "License Required", JOptionPane.INFORMATION_MESSAGE, icon);
        			} else if (cause != null) {
    					if (cause instanceof ConversionException)
    						JOptionPane.showMessageDialog(frame, cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE, icon);
    					else
    						JOptionPane.showMessageDialog(frame, "There was an error during processing.\nPlease send error log & project XML to support.", "Error", JOptionPane.ERROR_MESSAGE, icon);
        			}
    			} catch (Exception e) { e.printStackTrace(); }
    		}
    	}.execute();
	}
	
	/**
	 * The UpdateManager is constructed in the background and queried in done(); if construction
	 * throws, updates stays null and the NullPointerException in done() is caught and printed.
	 */
	private void updates() {
		new SwingWorker<Integer, Integer>() {
			
			UpdateManager updates;
			
			@Override
			protected Integer doInBackground() throws Exception {
				updates = new UpdateManager(version, license);
				return 1;
			}
			
			protected void done() {
				try {
					JSONObject result = updates.getUpdatesInfo();
					// Prompts only when the result says "recommend" and its version is newer than
					// the running one; a missing key makes JSONObject throw, which the catch below
					// absorbs.
					if (result != null && result.getBoolean("recommend")) {
						Version latest = new Version(result.getString("version"));
						Version current = new Version(version);
						if (latest.isNewerThan(current)) {
							String msg = 	"A new update to " + result.getString("version") + " is available\n\n" + 
											result.getString("description") + "\n\n" + 
											"Find out how to get it now?";
							if (JOptionPane.showConfirmDialog(frame, msg, "Sydenia Update", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, icon) == JOptionPane.YES_OPTION)
								Desktop.getDesktop().browse(new URI(result.getString("url")));
						}
					}	
				} catch (Exception e) { e.printStackTrace(); }					
			}			
		}.execute();			
	}
	
	/**
	 * Opens an AWT FileDialog filtered by the lowercase suffix given at construction and hands the
	 * chosen file to setFile.
	 */
	class ChooseFileAction extends AbstractAction {
		String extension;
    	ChooseFileAction(String extension) {
    		super("Choose");
    		this.extension = extension;
    	}		
    	public void actionPerformed(ActionEvent e) {
    		FileDialog chooser = new FileDialog(frame);    			    			
    		chooser.setFilenameFilter(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return (name.toLowerCase().endsWith(extension));
				}    			
    		});
    		chooser.setVisible(true);
    		// getFile returns null when the dialog is cancelled, so nothing changes then.
    		String path = chooser.getFile();
    		if (path != null) {
    			setFile(new File(chooser.getDirectory(), path));
    		}
    	}
    }	
	
	/*
	 * Lets the user pick an output folder with a JFileChooser.
	 * Cancelling resets the output to the XML file's folder.
	 */
    class ChooseFolderAction extends AbstractAction
    {
    	ChooseFolderAction() {
    		super("Choose");
    	}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Any result other than APPROVE_OPTION leaves dir null and takes the reset branch.
			JFileChooser chooser = new JFileChooser();
		    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);		    
		    int returnValue = chooser.showOpenDialog(null);
		    File dir = null;
		    if(returnValue == JFileChooser.APPROVE_OPTION) {
		    	dir = chooser.getSelectedFile();		    	
		    }
    		if (dir != null) {		    
    			outputDir = dir;
    			textOutputDir.setText(dir.getName());
    		} else {
    			outputDir = null;
    			textOutputDir.setText(DEFAULT_DIR);
    		}				    
		}
    }
    
    public static void main(String[] args) {
		// Must run before new Sydenia(), because its field initializers already create Swing
		// components.
		try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); } catch (Exception e) { e.printStackTrace(); }
		new Sydenia().init();
    }
}
