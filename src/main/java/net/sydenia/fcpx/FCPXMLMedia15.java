/*
 * Declares an empty class with no fields or methods.
 */
package net.sydenia.fcpx;

public class FCPXMLMedia15 {

}
