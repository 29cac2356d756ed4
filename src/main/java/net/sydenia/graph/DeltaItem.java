/*
 * Holds one diff entry: its kind, its region in the original and revised timelines, the fill
 * colour DeltaGraph uses, and an optional payload that reaches the listener with the item.
 */
package net.sydenia.graph;

import java.awt.Color;

	public class DeltaItem<T> {
    /**
     * The type decides which regions DeltaGraph draws as spans: original for DELETE, revised for
     * INSERT, both for MOVE.
     */
    public enum Type {INSERT,DELETE,MOVE}
    private Type type;
    private DeltaRegion original;
    private DeltaRegion revised;
    private Color color;
	/**
	 * Set only at construction; the four-argument constructor leaves it null.
	 */
	private T payload;
    
    public DeltaItem(Type type, DeltaRegion original, DeltaRegion revised, Color color){
    	this(type,original,revised,color,null);
    }
    
    public DeltaItem(Type type, DeltaRegion original, DeltaRegion revised, Color color,T payload){
    	this.type=type;
    	this.original=original;
    	this.revised=revised;
    	this.color=color;
    	this.payload = payload;
    }
    
	public Type getType() { return type; }
	public void setType(Type type) { this.type = type; }
	public DeltaRegion getOriginal() { return original; }
	public void setOriginal(DeltaRegion original) { this.original = original; }
	public DeltaRegion getRevised() { return revised; }
	public void setRevised(DeltaRegion revised) { this.revised = revised; }
	public Color getColor() {return color;	}
	public void setColor(Color color) { this.color = color;	}
	public T getPayload() { return payload;	}
	
	public String toString(){
		return type+": Original "+original+" Revised: "+revised+" Payload: "+payload;
	}
}
