/*
 * Read by JAXB from the resources element; FCPXML's findFormat, findAsset and findMedia scan these
 * lists by id.
 */
package net.sydenia.fcpxml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Formats, assets and compound or multicam media, referred to by id from the story.
 */
@XmlRootElement(name = "resources")
@XmlAccessorType(XmlAccessType.FIELD)
public class Resources {
	/**
	 * Each list is null rather than empty when no element of its kind is present, so callers check
	 * before iterating.
	 */
	@XmlElementRef(name = "format")
	private List<Format> formats;
	@XmlElementRef(name = "asset")
	private List<Asset> assets;
	@XmlElementRef(name = "media")
	private List<Media> media;

	public List<Format> getFormats() {
		return formats;
	}

	public List<Asset> getAssets() {
		return assets;
	}

	public List<Media> getMedia() {
		return media;
	}
}
