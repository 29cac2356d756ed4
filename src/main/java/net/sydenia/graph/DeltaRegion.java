/*
 * Holds a frame interval compared by value. The constructors store the bounds in order so that in
 * <= out, but the setters store values as given.
 */
package net.sydenia.graph;

public class DeltaRegion{
	private long in;
	private long out;
	
	public DeltaRegion(DeltaRegion that){
		this(that.in,that.out);
	}
	
	/**
	 * Arguments in either order give the same region; for example, (500,100) is stored as
	 * 100..500.
	 */
	public DeltaRegion(long in,long out){
		this.in = in<out?in:out;
		this.out = out>in?out:in;
	}
	
	/**
	 * Union span from the lower in to the higher out, covering any gap between a and b.
	 */
	public DeltaRegion(DeltaRegion a,DeltaRegion b){
		this.in = a.in<b.in?a.in:b.in;
		this.out = a.out>b.out?a.out:b.out;		
	}
	
	public long getIn(){
		return in;
	}
	
	public void setIn(long in) {
		this.in = in;
	}

	public long getOut() {
		return out;
	}

	public void setOut(long out) {
		this.out = out;
	}
	
	public long getSize(){
		// The absolute value keeps the size non-negative even after the setters leave in greater
		// than out.
		return Math.abs(out-in);
	}
	
	public String toString(){
		return ""+in+".."+out+"("+getSize()+")";
	}
	
	public int hashCode(){
		return (int)(in^out);
	}
	
	public boolean equals(Object o){
		if(o instanceof DeltaRegion){
			DeltaRegion that=(DeltaRegion)o;
			return in==that.in&&out==that.out;
		}
		return false;
	}
}
