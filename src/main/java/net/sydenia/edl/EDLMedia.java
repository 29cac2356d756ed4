/*
 * Empty type passed to EDLConverter as its media argument; it carries no state.
 */
package net.sydenia.edl;

public class EDLMedia {
}
