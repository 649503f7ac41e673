/*
 * A panel that paints one bold title string, sized to the given dimension.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class Header extends JPanel {

	private static final long serialVersionUID = 1L;
	public String title;

	public Header(String title, Dimension dimension) {

		this.setSize(dimension);
		this.setMinimumSize(dimension);
		this.setPreferredSize(dimension);

		this.title = title;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		g2d.setFont(new Font("SansSerif", Font.BOLD, Properties.PLOT_TITLE_FONT_SIZE));
		g2d.setColor(Color.BLACK);

		// Draws the baseline 10 pixels above the bottom edge and 10 pixels from the left.
		g2d.drawString(title, 10, getHeight() - 10);
		this.validate();
	}
}
