/*
 * Stacks a base drawing with an optional annotation panel and an optional rhat panel in a
 * JLayeredPane, at depths 0, 1 and 2, so upper layers paint over lower ones. The pane's height
 * grows with whichever optional panels are present, and the two show methods toggle those panels
 * afterwards.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Dimension;

import javax.swing.JLayeredPane;

class DrawingLayers extends JLayeredPane {

	private static final long serialVersionUID = 1L;
	public Drawing drawing;
	public DrawingAnnotation annotation;
	public DrawingRhat rhatLayer;

	/**
	 * Leaves every field null and sets no size, so both show methods do nothing on a pane built
	 * this way.
	 */
	public DrawingLayers() {}

	public DrawingLayers(Drawing drawing, DrawingAnnotation annotation, DrawingRhat rhatLayer) {

		boolean annotated = (annotation != null);
		boolean includeRhat = (rhatLayer != null);

		// Sizing comes first and depends only on which optional panels are non-null. Example:
		// annotation but no rhat gives PLOT_DRAWING_HEIGHT + PLOT_LABEL_HEIGHT.
		setDimensions(annotated, includeRhat);

		this.drawing = drawing;
		this.add(drawing, Integer.valueOf(0));

		if(annotated) {
			this.annotation = annotation;
			// A non-opaque panel skips painting its background, so the drawing underneath stays
			// visible.
			this.annotation.setOpaque(false);
			this.add(annotation, Integer.valueOf(1));
		}

		if(includeRhat) {
			this.rhatLayer = rhatLayer;
			this.rhatLayer.setOpaque(false);
			this.add(rhatLayer, Integer.valueOf(2));
		}
	}

	public void setDimensions(boolean annotated, boolean includeRhat) {

		Dimension dimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_DRAWING_HEIGHT);

		// The width is PLOT_WIDTH in all four cases. Each case adds the label and rhat heights
		// only for the panels that are present.
		if(!annotated && !includeRhat)
			dimension.height = Properties.PLOT_DRAWING_HEIGHT;
		else if(!annotated && includeRhat)
			dimension.height = Properties.PLOT_DRAWING_HEIGHT + Properties.PLOT_RHAT_HEIGHT;
		else if(annotated && !includeRhat)
			dimension.height = Properties.PLOT_DRAWING_HEIGHT + Properties.PLOT_LABEL_HEIGHT;
		else if(annotated && includeRhat)
			dimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_DRAWING_HEIGHT + Properties.PLOT_LABEL_HEIGHT + Properties.PLOT_RHAT_HEIGHT);

		this.setSize(dimension);
		this.setMinimumSize(dimension);
		this.setPreferredSize(dimension);
	}

	/**
	 * Null guard: a missing layer is ignored rather than shown or hidden.
	 */
	public void showAnnotation(boolean show) {
		if(annotation != null)
			annotation.setVisible(show);
	}

	public void showRhat(boolean show) {
		if(rhatLayer != null)
			rhatLayer.setVisible(show);
	}

}
