/*
 * Panel that paints marker annotation groups for one haplotype matrix through
 * ImageGenerator.drawMarkerAnnotations, using the plot size and label font settings from
 * Properties; its size, minimum size and preferred size are all fixed to the given dimension.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Map;

import javax.swing.JPanel;

import net.nortaria.sanlucas.haploscope.util.ImageGenerator;

class DrawingAnnotation extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups;
	public HaplotypeMatrix haplotypeMatrix;
	public int drawingHeight;
	
	public DrawingAnnotation(
			HaplotypeMatrix haplotypeMatrix, 
			Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups, 
			int drawingHeight,
			Dimension dimension,
			boolean highlightMarkers) {
		
		this.setSize(dimension);
		this.setMinimumSize(dimension);
		this.setPreferredSize(dimension);
		
		this.haplotypeMatrix = haplotypeMatrix;
		this.markerAnnotationGroups = markerAnnotationGroups;
		this.drawingHeight = drawingHeight;
	}
	
	@Override 
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Graphics2D g2d = (Graphics2D)g;
		
		ImageGenerator.drawMarkerAnnotations(
				g2d,
				this.haplotypeMatrix, 
				this.markerAnnotationGroups, 
				Properties.PLOT_WIDTH, 
				Properties.PLOT_DRAWING_HEIGHT,
				Properties.PLOT_LABEL_FONT_SIZE,
				Properties.PLOT_LABEL_HEIGHT);
		
		this.validate();
	}
	
	/**
	 * Rotates by angle degrees about (x, y), draws the text, then rotates back by the same amount
	 * so later drawing on g2d is not rotated. In screen coordinates, 90 makes the text run
	 * downward.
	 */
	public void drawRotatedString(Graphics2D g2d, String text, long angle, int x, int y) {
		g2d.rotate(Math.toRadians(angle), x, y);
		
		g2d.drawString(text, x, y);
		
		g2d.rotate(Math.toRadians(angle * -1), x, y);
	}
}
