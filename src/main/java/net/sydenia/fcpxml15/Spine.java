/*
 * Maps the spine element; its nested items come from StoryElement's union list.
 */
package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

@Root(name="spine")
public class Spine extends StoryElement{

	/*
  <!ELEMENT spine (%aes;)>
     */
	
}
