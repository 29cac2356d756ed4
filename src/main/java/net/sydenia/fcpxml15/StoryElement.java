/*
 * Base mapping shared by every timeline item. The offset, start and duration attributes are read
 * as TimeValue, which works only when the Persister is built with TimeValueMatcher; lane stays a
 * string. Nested items of eleven element kinds are gathered into one list. Subclasses add only
 * their own attributes, so clips, spines and sequences form a tree that is built recursively.
 */
package net.sydenia.fcpxml15;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

public class StoryElement {

	/**
	 * All three time attributes are optional here even where a subclass's DTD requires them, so
	 * each getter may return null; TimeValue.getAsDouble turns null into 0.
	 */
	@Attribute(name="offset",required=false)
	private TimeValue offset;
	
	@Attribute(name="start",required=false)
	private TimeValue start;
	
	@Attribute(name="duration",required=false)
	private TimeValue duration;
	
	@Attribute(name="lane",required=false)
	private String lane;
	
	/**
	 * Each entry name picks the class to build, so a spine child becomes a Spine; callers such as
	 * Sequence.getSpine check the list for null before walking it.
	 */
	@ElementListUnion({
		@ElementList(entry="clip",required=false,inline=true,type=Clip.class),
		@ElementList(entry="audio",required=false,inline=true,type=Audio.class),
		@ElementList(entry="video",required=false,inline=true,type=Video.class),
		@ElementList(entry="mc-clip",required=false,inline=true,type=MulticamClip.class),
		@ElementList(entry="ref-clip",required=false,inline=true,type=ReferenceClip.class),
		@ElementList(entry="gap",required=false,inline=true,type=Gap.class),
		@ElementList(entry="title",required=false,inline=true,type=Title.class),
		@ElementList(entry="spine",required=false,inline=true,type=Spine.class),
		@ElementList(entry="audition",required=false,inline=true,type=Audition.class),
		@ElementList(entry="sequence",required=false,inline=true,type=Sequence.class),
		@ElementList(entry="transition",required=false,inline=true,type=Transition.class)
	})
	private List<StoryElement> storyElement;

	public TimeValue getOffset() {
		return offset;
	}

	public void setOffset(TimeValue offset) {
		this.offset = offset;
	}

	public TimeValue getStart() {
		return start;
	}

	public void setStart(TimeValue start) {
		this.start = start;
	}

	public TimeValue getDuration() {
		return duration;
	}

	public void setDuration(TimeValue duration) {
		this.duration = duration;
	}

	public List<StoryElement> getStoryElement() {
		return storyElement;
	}

	public void setStoryElement(List<StoryElement> storyElement) {
		this.storyElement = storyElement;
	}

	public String getLane() {
		return lane;
	}

	public void setLane(String lane) {
		this.lane = lane;
	}
	
	
}
