/*
 * Parses dotted numeric version strings into integer parts and orders them part by part; when one
 * version matches the other as a prefix, the shorter one sorts first.
 */
package net.sydenia;

import java.util.StringTokenizer;

/**
 * 
 * Class to compare software version numbers
 *
 */
public class Version implements Comparable<Version> {

	private int[] parts;
	
	public Version(String name){
	
		// StringTokenizer skips empty tokens, so "4..0" parses as [4,0]; a non-numeric part throws
		// NumberFormatException, and an empty string yields zero parts.
		StringTokenizer tok = new StringTokenizer(name,".");
		parts = new int[tok.countTokens()];
		
		for ( int i = 0; i < parts.length; i++ ){
			parts[i] = Integer.parseInt(tok.nextToken());
		}
		
	}
	
	public boolean isNewerThan(Version that){
		return this.compareTo(that) > 0;
	}
	
	public boolean isOlderThan(Version that){
		return this.compareTo(that) < 0;
	}
	
	public boolean isSameAs(Version that){
		return this.compareTo(that) == 0;
	}
	
	@Override
	public int compareTo(Version that) {
		
		int n = Math.min(this.parts.length, that.parts.length);
		
		for ( int i = 0; i < n; i++ ){
			if ( this.parts[i] < that.parts[i] ){
				return -1;
			} else if ( this.parts[i] > that.parts[i] ){
				return 1;
			}
		}
		
		// Because only length breaks a prefix tie, "4" is older than "4.0", and the two are not
		// the same.
		if ( this.parts.length < that.parts.length ){
			return -1;
		} else if ( this.parts.length > that.parts.length ){
			return 1;
		}
		
		return 0;
		
	}
	
	/**
	 * Prints -1, 1, -1, 1 and 0 in that order.
	 */
	public static void main( String[] args){
		
		System.out.println( new Version("3.0.6").compareTo(new Version("4.0")));
		System.out.println( new Version("4.0").compareTo(new Version("3.0.6")));
		System.out.println( new Version("4").compareTo(new Version("4.0.1")));
		System.out.println( new Version("4.0.1").compareTo(new Version("4")));
		System.out.println( new Version("5.0.6").compareTo(new Version("5.0.6")));
		
	}
	
}
