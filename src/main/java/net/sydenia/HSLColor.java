/*
 * Converts a colour given in hue, saturation and luminance into an AWT Color, normalising the
 * inputs once in the constructor and mixing the channels in getRGB.
 */
package net.sydenia;

import java.awt.Color;

/**
 * A colour given as hue in degrees (any value, taken modulo 360) and saturation and luminance in
 * percent.
 */
public class HSLColor {

	private float hue, saturation, luminance;

	public HSLColor(float hue, float saturation, float luminance) {
		// Wraps negative hues too: -30 gives (-30 % 360 + 360) % 360 = 330.
		this.hue = ((hue % 360f) + 360f) % 360f;
		this.saturation = saturation / 100f;
		this.luminance = luminance / 100f;
	}

	public Color getRGB() {
		float q = luminance < 0.5f ? luminance * (1 + saturation) : luminance + saturation - luminance * saturation;
		float p = 2 * luminance - q;
		float h = hue / 360f;
		return new Color(hueToRGB(p, q, h + 1f / 3f), hueToRGB(p, q, h), hueToRGB(p, q, h - 1f / 3f));
	}

	private static float hueToRGB(float p, float q, float h) {
		// The shifted hues for red and blue are wrapped back into 0..1 here.
		if (h < 0) h += 1;
		if (h > 1) h -= 1;
		if (6 * h < 1) return p + (q - p) * 6 * h;
		if (2 * h < 1) return q;
		if (3 * h < 2) return p + (q - p) * 6 * (2f / 3f - h);
		return p;
	}

}
