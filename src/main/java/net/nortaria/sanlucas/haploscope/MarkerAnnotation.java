/*
 * A mutable holder that pairs a marker identifier with a description and a display color.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Color;

public class MarkerAnnotation {

	public String marker;
	public String description;
	public Color color;

	public MarkerAnnotation(String marker, String description, Color color) {
		this.marker = marker;
		this.color = color;
		this.description = description;
	}
}
