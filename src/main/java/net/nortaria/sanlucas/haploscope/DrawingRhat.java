/*
 * A transparent-capable panel that hands its painting to ImageGenerator, which plots per-marker
 * rhat values for a haplotype matrix. The two heights it holds are passed straight through on
 * every repaint.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.JPanel;

import net.nortaria.sanlucas.haploscope.util.ImageGenerator;

class DrawingRhat extends JPanel {

	private static final long serialVersionUID = 1L;
	public List<Double> rhatValues;
	public HaplotypeMatrix haplotypeMatrix;
	public int drawingHeight;
	public int rhatPanelHeight;

	/**
	 * The dimension fixes this panel's size. The two heights are used only when painting.
	 */
	public DrawingRhat(HaplotypeMatrix haplotypeMatrix, List<Double> rhatValues, int drawingHeight, int rhatPanelHeight, Dimension dimension) {

		this.setSize(dimension);
		this.setMinimumSize(dimension);
		this.setPreferredSize(dimension);

		this.haplotypeMatrix = haplotypeMatrix;
		this.rhatValues = rhatValues;
		this.drawingHeight = drawingHeight;
		this.rhatPanelHeight = rhatPanelHeight;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		// The plot width comes from Properties.PLOT_WIDTH, not from the panel's current width.
		ImageGenerator.drawMarkerRhatValues(g2d, haplotypeMatrix, rhatValues, Properties.PLOT_WIDTH, drawingHeight, rhatPanelHeight, Properties.PLOT_LABEL_FONT_SIZE);
		this.validate();
	}
}
