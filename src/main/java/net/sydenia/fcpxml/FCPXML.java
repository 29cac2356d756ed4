/*
 * JAXB root of an FCPXML document. It holds the version, the shared resources and the libraries,
 * and resolves ids used in the story to their format, asset or media. Each finder scans its list
 * in order and returns the first match, so a duplicated id resolves to the earlier entry.
 */
package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The fcpxml document: its shared resources and the library holding the project.
 */
@XmlRootElement(name = "fcpxml")
@XmlAccessorType(XmlAccessType.FIELD)
public class FCPXML {
	@XmlAttribute(name = "version")
	private String version;
	@XmlElementRef(name = "resources")
	private Resources resources;
	@XmlElementRef(name = "library")
	private List<Library> libraries;

	public String getVersion() {
		return version;
	}

	/**
	 * The sequence of the first project found under library, event and project, or null.
	 */
	public Sequence getSequence() {
		// Every level may be null when its element is absent, so each one is checked before it is
		// walked.
		if (libraries != null) {
			for (Library library : libraries) {
				if (library.getEvents() != null) {
					for (Event event : library.getEvents()) {
						if (event.getProjects() != null) {
							for (Project project : event.getProjects()) {
								if (project.getSequence() != null) {
									// Projects without a sequence are skipped and the search goes
									// on, so a later project can still supply one.
									return project.getSequence();
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	public Format findFormat(String id) {
		if (resources != null && resources.getFormats() != null) {
			for (Format f : resources.getFormats()) {
				if (f.getId().equals(id)) {
					return f;
				}
			}
		}
		// Null when no format has that id or when there are no resources.
		return null;
	}

	public Asset findAsset(String id) {
		if (resources != null && resources.getAssets() != null) {
			for (Asset a : resources.getAssets()) {
				if (a.getId().equals(id)) {
					return a;
				}
			}
		}
		return null;
	}

	public Media findMedia(String id) {
		if (resources != null && resources.getMedia() != null) {
			for (Media m : resources.getMedia()) {
				if (m.getId().equals(id)) {
					return m;
				}
			}
		}
		return null;
	}
}
