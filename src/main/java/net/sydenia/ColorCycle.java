/*
 * Produces a sequence of colours: each call converts the current hue to RGB, steps the hue by
 * hueShift, and returns the colour packed into a long.
 */
package net.sydenia;

import java.awt.Color;

public class ColorCycle {

	private float cycle = 0;
	private float hueShift, saturation, luminance;
	
	public ColorCycle(){
		this(47f, 75f, 40f);
	}
	
	public ColorCycle(float hueShift,float saturation,float luminance){
		this.hueShift = hueShift;
		this.saturation = saturation;
		this.luminance = luminance;
	}
	
	public long nextReaperColor(){
		Color c = new HSLColor(cycle, saturation, luminance).getRGB();
		cycle += hueShift;
		// Red fills bits 0-7, green 8-15 and blue 16-23, and bit 24 is always set; pure red
		// (255,0,0) gives 0x10000FF.
		return ( c.getRed() | (((long)c.getGreen())<<8) | (((long)c.getBlue())<<16) | (1<<24) );
	}
	
	
}
