package net.sydenia.xmeml;

import org.simpleframework.xml.Root;

/**
 * A multiclip; the converter only asks whether a clipitem holds one.
 */
@Root(strict = false)
public class Multiclip {

}
