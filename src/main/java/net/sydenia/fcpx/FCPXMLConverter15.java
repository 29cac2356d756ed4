/*
 * Walks a parsed FCPXML 1.5 document from its projects down through nested story elements.
 * listProjects gathers every project under each library and event, and convert(Project) then
 * enters through the project's sequence. convert(Sequence) records that sequence as the current
 * context before descending. Each nested timeline found while walking gets its own child
 * converter, which shares the parent's document, media, feedback, license and reconformer objects.
 */
package net.sydenia.fcpx;

import java.util.ArrayList;
import java.util.List;

import net.sydenia.ConversionFeedback;
import net.sydenia.LicenseManager;
import net.sydenia.fcpxml15.Event;
import net.sydenia.fcpxml15.Fcpxml;
import net.sydenia.fcpxml15.Library;
import net.sydenia.fcpxml15.Project;
import net.sydenia.fcpxml15.Sequence;
import net.sydenia.fcpxml15.StoryElement;
import net.sydenia.fcpxml15.TimeLine;
import net.sydenia.fcpxml15.Transition;
import net.sydenia.rpp.RPPReconformer;

/**
 * FCPXML 1.5 converter.
 */
public class FCPXMLConverter15 {
	/**
	 * Null for a converter built from a document, and set to the creating converter for one built
	 * to handle a nested timeline.
	 */
	private FCPXMLConverter15 parent;
	private Fcpxml fcpxml;
	private FCPXMLMedia15 media;
	private ConversionFeedback feedback;
	private LicenseManager license;
	private RPPReconformer reconform;
	/**
	 * The timeline being converted; only convert(Sequence) assigns it.
	 */
	private TimeLine context;
	
	public FCPXMLConverter15(Fcpxml fcpxml, FCPXMLMedia15 media, ConversionFeedback feedback, LicenseManager license,
		RPPReconformer reconform) {
		this.parent = null;
		this.fcpxml = fcpxml;
		this.media = media;
		this.feedback = feedback;
		this.license = license;
		this.reconform = reconform;
	}

	/**
	 * A child shares its parent's references, so all converters in one walk work on the same
	 * media, feedback and license objects; context is not inherited and stays null until the child
	 * converts a sequence.
	 */
	public FCPXMLConverter15(FCPXMLConverter15 parent) {
		this.parent = parent;
		this.fcpxml = parent.fcpxml;
		this.media = parent.media;
		this.feedback = parent.feedback;
		this.license = parent.license;
		this.reconform = parent.reconform;
	}

	/**
	 * Projects are added in library, then event, then project order; null lists are skipped, so
	 * the result may be empty but is never null.
	 */
	public List<Project> listProjects() {
		List<Project> projects = new ArrayList<>();
		if (fcpxml.getLibrary()!=null) for (Library library : fcpxml.getLibrary()) {
			if (library.getEvent()!=null) for (Event event : library.getEvent()) {
				if (event.getProject()!=null) {
					projects.addAll(event.getProject());
				}
			}
		}
		return projects;
	}  
	
	public void convert(Project project) {
		convert(project.getSequence());
	}
	
	public void convert(Sequence sequence) {
		this.context = sequence;
		convert(sequence.getSpine());
	}
	
	/**
	 * The list must be non-null; elements are converted in order.
	 */
	public void convert(List<StoryElement> elements) {
		for (StoryElement element : elements) {
			convert(element);
		}
	}
	/**
	 * Walks the child story elements: each nested timeline is handed to its own child converter,
	 * transitions are skipped, and other elements are descended into.
	 */
	public void convert(StoryElement element) {
		// Only the children are inspected, never the element passed in, and a null child list ends
		// the walk at this level.
		if (element.getStoryElement()!=null) for (StoryElement e: element.getStoryElement()) {
			if (e instanceof TimeLine) {
				TimeLine timeline = (TimeLine)e;
				FCPXMLConverter15 converter = new FCPXMLConverter15(this);
				converter.convert(timeline);
			}
			else if (e instanceof Transition) {
				
			}
			else {
				// Grandchildren are walked by this same converter, so they keep its context rather
				// than getting a new one.
				if (e.getStoryElement()!=null) {
					convert(e.getStoryElement());
				}
			}
		}
	}
	
}
