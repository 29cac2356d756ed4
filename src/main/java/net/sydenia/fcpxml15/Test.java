/*
 * Command-line check that reads the FCPXML file named by the first argument and prints its
 * version. For each project it then prints the name, the sequence duration in seconds and the
 * class of every item in the spine.
 */
package net.sydenia.fcpxml15;

import java.io.File;
import java.util.List;

import net.sydenia.fcpx.FCPXMLConverter15;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class Test {

	public static void main(String[] args) {
		
		try{
			Serializer serializer = new Persister(new TimeValueMatcher());
			// The false flag turns off strict mode, so elements and attributes without a mapped
			// field are skipped instead of failing the read.
			Fcpxml fcpxml = serializer.read(Fcpxml.class,new File(args[0]),false);
			
			System.out.println(fcpxml.getVersion());
			
			FCPXMLConverter15 converter = new FCPXMLConverter15(fcpxml, null, null, null, null);

			List<Project> projects = converter.listProjects();
			
			for(Project project : projects) {

				System.out.println(project.getName());
				
				Sequence sequence = project.getSequence();
				
				System.out.println(sequence.getDuration().toDouble());
				
				Spine spine = sequence.getSpine();
				
				for(StoryElement se : spine.getStoryElement()) {
					
					System.out.println(se.getClass());
					
				}
								
			}
			
		}catch(Exception e) {
			
			e.printStackTrace();
		}
		
	}
	
}
