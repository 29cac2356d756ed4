/*
 * Holds an FCPXML time as a numerator over a denominator, with a denominator of 0 marking a
 * whole-second value, and converts between that and text such as "3s" or "1001/30000s".
 */
package net.sydenia.fcpxml15;

public class TimeValue{
	
	long numerator;
	long denominator;
	
	public TimeValue(long n,long d){
		numerator = n;
		denominator = d;
	}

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

	// a denominator of 0 means the numerator is whole seconds
	public String toRational(){
		return denominator == 0 ? numerator + "s" : numerator + "/" + denominator + "s";
	}
	
	public String toString(){
		return toRational();
	}
	
	public double toDouble(){
		// A zero denominator returns the numerator as seconds instead of dividing; 1001/30000
		// gives about 0.0334.
		return denominator != 0 ? (double)numerator / (double)denominator : numerator;
	}
	
	// parses "Ns" or "N/Ds"
	public static TimeValue parse(String s){

		int idx1 = s.indexOf('/');
		int idx2 = s.indexOf('s');
		
		// "5s" has no slash, so it becomes 5 over 0.
		if(idx1 < 0) return new TimeValue(Long.parseLong(s.substring(0,idx2)),0);
		return new TimeValue(Long.parseLong(s.substring(0,idx1)),Long.parseLong(s.substring(idx1+1,idx2)));
	}
	
	public static double getAsDouble(TimeValue tv) {
		return tv != null ? tv.toDouble() : 0;
	}
	
}
