/*
 * Reads the sample FCPXML straight into the fcpxml15 model with Simple XML and a TimeValueMatcher,
 * then lists its projects through FCPXMLConverter15 and checks the spine's element types. A second
 * test reads single elements that lack their optional attributes or children.
 */
package net.sydenia.fcpxml15;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sydenia.fcpx.FCPXMLConverter15;

import org.junit.jupiter.api.Test;
import org.simpleframework.xml.core.Persister;

class ProjectListingTest {

	@Test
	void listsProjectsAndTheirSpines() throws Exception {
		Fcpxml fcpxml;
		try (InputStream in = getClass().getResourceAsStream("/samples/fcpx-edit.fcpxml")) {
			// The final false makes the read non-strict, so XML that the model does not map is
			// skipped rather than rejected.
			fcpxml = new Persister(new TimeValueMatcher()).read(Fcpxml.class, in, false);
		}
		assertEquals("1.5", fcpxml.getVersion());
		// listProjects and convert need only the parsed document here; the other constructor
		// arguments are null.
		List<Project> projects = new FCPXMLConverter15(fcpxml, null, null, null, null).listProjects();
		assertEquals(1, projects.size());
		assertEquals("Main Edit", projects.get(0).getName());
		Sequence sequence = projects.get(0).getSequence();
		assertEquals(400.0, sequence.getDuration().toDouble(), 1e-9);
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (StoryElement se : sequence.getSpine().getStoryElement()) {
			classes.add(se.getClass());
		}
		assertEquals(List.of(Clip.class, Audio.class, ReferenceClip.class, MulticamClip.class, Gap.class), classes);
		// The walk reaches audio without children of its own, inside the clip's video and the gap.
		new FCPXMLConverter15(fcpxml, null, null, null, null).convert(projects.get(0));
	}

	@Test
	void readsElementsWithoutTheirOptionalParts() throws Exception {
		Persister persister = new Persister(new TimeValueMatcher());
		// The matcher is shared; each element lacks attributes or children that the full sample
		// has.
		AudioSource source = persister.read(AudioSource.class, "<audio-source outCh=\"L\"/>");
		assertEquals("L", source.getOutCh());
		assertEquals(2.0, persister.read(TimePoint.class, "<timept time=\"1s\" value=\"2s\"/>").getValue().toDouble(), 1e-9);
		assertEquals("25", persister.read(ConformRate.class, "<conform-rate srcFrameRate=\"25\"/>").getSrcFrameRate());
		assertEquals("0", persister.read(ConformRate.class, "<conform-rate scaleEnabled=\"0\"/>").getScaleEnabled());
	}
}
