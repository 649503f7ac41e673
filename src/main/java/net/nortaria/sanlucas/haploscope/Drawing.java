/*
 * Panel that paints one haplotype matrix through ImageGenerator.drawImage at the plot size from
 * Properties, with its size, minimum size and preferred size all fixed to the given dimension.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import net.nortaria.sanlucas.haploscope.util.ImageGenerator;

class Drawing extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private HaplotypeMatrix haplotypeMatrix;
	
	public Drawing(HaplotypeMatrix haplotypeMatrix, Dimension dimension) {
		this.setSize(dimension);
		this.setMinimumSize(dimension);
		this.setPreferredSize(dimension);
		
		this.haplotypeMatrix = haplotypeMatrix;
	}
	
	@Override 
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		this.setBackground(Color.WHITE);
		
		ImageGenerator.drawImage((Graphics2D)g, 
				this.haplotypeMatrix, 
				Properties.PLOT_WIDTH, 
				Properties.PLOT_DRAWING_HEIGHT);
		
		this.validate();
	}
}
