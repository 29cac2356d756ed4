/*
 * Holds an FCPXML time as a rational number of seconds, numerator over denominator, with
 * denominator 0 standing for a whole number of seconds. It parses strings such as "1001/30000s" or
 * "5s" and writes them back in the same form, and converts to double seconds or an
 * hours-minutes-seconds string through SydeniaUtil.toHMS.
 */
package net.sydenia.fcpxml;

import net.sydenia.SydeniaUtil;

public class TimeValue {
	public TimeValue(long numerator, long denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}
	
	long numerator;
	long denominator;
	
	public long getNumerator() {
		return numerator;
	}
	
	public void setNumerator(long numerator) {
		this.numerator = numerator;
	}
	
	public long getDenominator() {
		return denominator;
	}
	
	public void setDenominator(long denominator) {
		this.denominator = denominator;
	}
	
	/**
	 * Gives "1001/30000s" for 1001 over 30000 and "5s" for 5 over 0, the forms getAsObject reads.
	 */
	public String toRational() {
		return denominator==0 ? numerator+"s" : numerator+"/"+denominator+"s"; 
	}
	
	@Override
	public String toString() {
		return SydeniaUtil.toHMS(toDouble());
	}

	/**
	 * If a denominator is 0, just return numerator.
	 */
	public double toDouble() {
		return denominator!=0 ? (double)numerator / denominator : numerator;
	}

	/**
	 * "1001/30000s" parses to 1001 over 30000 and "5s" to 5 over 0; a string without 's' makes
	 * substring throw, and a decimal such as "2.5s" fails in Long.parseLong.
	 */
	public static TimeValue getAsObject(String string) {
		int idx1 = string.indexOf('/');
		int idx2 = string.indexOf('s');
		if (idx1<0) {
			return new TimeValue(Long.parseLong(string.substring(0, idx2)), 0);
		}
		else {
			return new TimeValue(Long.parseLong(string.substring(0, idx1)),
				Long.parseLong(string.substring(idx1+1, idx2)));			
		}
	}

	/**
	 * A null value, e.g. an absent attribute, reads as 0 seconds.
	 */
	public static double getAsDouble(TimeValue tv) {
		return tv!=null ? tv.toDouble() : 0;
	}
}
