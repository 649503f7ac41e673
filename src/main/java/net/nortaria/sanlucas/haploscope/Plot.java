/*
 * Builds a fixed-size Swing panel with an optional title header in grid row 0 and a stack of
 * drawing layers in row 1. The constructor always creates the base haplotype drawing. It adds an
 * annotation layer only for a non-empty group map and an r-hat layer only when values are given,
 * then passes all three to DrawingLayers, with null for any layer it skips.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class Plot extends JPanel {

	private static final long serialVersionUID = 1L;

	public HaplotypeMatrix haplotypeMatrix;
	public Header header;
	public Drawing drawing;
	/**
	 * Stays null unless marker annotation groups are non-empty.
	 */
	public DrawingAnnotation annotation;
	/**
	 * Stays null when no r-hat values are supplied.
	 */
	public DrawingRhat rhatLayer;
	public DrawingLayers drawingLayers;
	public AlleleHeatMapPanel alleleHeatMapPanel;
	public List<Double> rhatValues;
	
	/**
	 * Leaves every field null and keeps JPanel's default layout.
	 */
	public Plot() {
	}
	
	/**
	 * Creates a plot without header, r-hat values or annotations.
	 * 
	 * @param haplotypeMatrix
	 */
	public Plot(final HaplotypeMatrix haplotypeMatrix) {
		// A null title means no header, and null groups and r-hat values skip those layers.
		this(haplotypeMatrix, null, null, null, null);
		
	}
	
	/**
	 * Creates a new Plot panel.
	 * 
	 * @param haplotypeMatrix
	 * @param title
	 * @param subtitle
	 * @param rhatValues
	 * @param markerAnnotationGroups
	 */
	public Plot(final HaplotypeMatrix haplotypeMatrix, final String title, final String subtitle, final List<Double> rhatValues, final Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups) {
		super(new GridBagLayout());
		
		this.haplotypeMatrix = haplotypeMatrix;
		this.rhatValues = rhatValues;
		
		final Dimension plotDimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_HEIGHT);
		final Dimension drawingDimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_DRAWING_HEIGHT);
		final Dimension headerDimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_HEADER_HEIGHT);
		// Taller than the drawing by the label height, so labels fit below the drawing area.
		final Dimension annotationDimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_DRAWING_HEIGHT + Properties.PLOT_LABEL_HEIGHT);
		final Dimension rhatDimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_DRAWING_HEIGHT + Properties.PLOT_RHAT_HEIGHT);
		final GridBagConstraints drawingLayersLayout = new GridBagConstraints();
		
		this.setSize(plotDimension);
		this.setMinimumSize(plotDimension);
		// Equal minimum and maximum sizes keep the panel from being resized by its container.
		this.setMaximumSize(plotDimension);
		
		if(title != null) {
			header = new Header(title, headerDimension);
			header.setBackground(Color.WHITE);
			
			final GridBagConstraints headerLayout = new GridBagConstraints();
			headerLayout.gridx = 0;
			headerLayout.gridy = 0;
			headerLayout.anchor = GridBagConstraints.NORTHWEST;
			add(header, headerLayout);
		}
		
		drawing = new Drawing(haplotypeMatrix, drawingDimension);

		boolean hasAnnotationsLayer = false;
		if(markerAnnotationGroups != null && markerAnnotationGroups.size() > 0) {
			annotation = new DrawingAnnotation(haplotypeMatrix, markerAnnotationGroups, Properties.PLOT_DRAWING_HEIGHT, annotationDimension, true);
			annotation.setBackground(Color.BLUE);
			hasAnnotationsLayer = true;
		}
		
		if(this.rhatValues != null) {
			// The r-hat track sits below the drawing, and below the annotation labels if present
			int yRhat = Properties.PLOT_DRAWING_HEIGHT;
			if(hasAnnotationsLayer) {
				yRhat += Properties.PLOT_LABEL_HEIGHT;
				// With drawing height D, label height L and r-hat height R, the track starts at
				// D+L and the layer grows from D+R to D+R+L.
				rhatDimension.setSize(rhatDimension.width, rhatDimension.height + Properties.PLOT_LABEL_HEIGHT);
			}
			rhatLayer = new DrawingRhat(haplotypeMatrix, this.rhatValues, yRhat, Properties.PLOT_RHAT_HEIGHT, rhatDimension);
		}
		
		// Add drawing (and annotation) layer
		drawingLayers = new DrawingLayers(drawing, annotation, rhatLayer);		
		drawingLayersLayout.gridx = 0;
		// Row 1 is used even without a header, and the empty row 0 takes no space.
		drawingLayersLayout.gridy = 1;
		drawingLayersLayout.anchor = GridBagConstraints.NORTHWEST;
		this.add(drawingLayers, drawingLayersLayout);
	}

}
