/*
 * Maps the adjust-volume element as an empty type with no fields or attributes.
 */
package net.sydenia.fcpxml15;

import org.simpleframework.xml.Root;

@Root(name="adjust-volume")
public class AdjustVolume {

	/*
  <!ELEMENT adjust-volume (param?)>
   */
}
