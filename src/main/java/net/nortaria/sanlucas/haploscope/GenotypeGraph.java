/*
 * Draws a text grid of genotype characters, one row per map key and one column per marker in an
 * inclusive, 1-based marker range. Keys are sorted alphabetically before drawing. The panel height
 * is split evenly between rows, and each row has a label, a small key box and its characters.
 * paintComponent delegates to paintOnGraphics, which can also draw onto another Graphics2D shifted
 * down by a vertical offset.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class GenotypeGraph extends JPanel {

	private static final long serialVersionUID = 1L;
	public int labelWidth;
	public int iconWidth;
	public int drawingWidth;

	Map<String, List<Character>> genotypes;

	int startMarker;
	int endMarker;

	/**
	 * startMarker and endMarker are 1-based and inclusive, and every genotype list must hold at
	 * least endMarker entries.
	 */
	public GenotypeGraph(Map<String, List<Character>> genotypes, int startMarker, int endMarker, int width, int height) {

		Dimension preferredSize = new Dimension(width, height);
		this.setSize(preferredSize);
		this.setPreferredSize(preferredSize);

		this.genotypes = genotypes;

		this.startMarker = startMarker;
		this.endMarker = endMarker;
	}

	/**
	 * Returns a new list with each value divided by normalizationValue and leaves the input
	 * unchanged. Example: 0.5 with value 2.0 gives 0.25.
	 */
	public static List<Double> normalizeFrequencies(List<Double> frequencies, Double normalizationValue) {

		List<Double> normalizedFrequencies = new ArrayList<Double>();

		for(Double frequency : frequencies)
			normalizedFrequencies.add(frequency / normalizationValue);

		return normalizedFrequencies;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		paintOnGraphics(g2d, 0);
		this.validate();
	}

	/**
	 * Every y position is measured from yPos - getHeight(), the panel top plus verticalOffset, so
	 * a caller can draw this grid below other content.
	 */
	public void paintOnGraphics(Graphics2D g, int verticalOffset) {

		this.setBackground(Color.WHITE);
		// Inclusive count, so markers 2 through 4 give 3 columns. This count feeds only the
		// drawingWidth field.
		int numMarkers = (endMarker - startMarker) + 1;

		// Calculate sizes
		labelWidth = Properties.HEATMAP_LABEL_WIDTH;
		iconWidth = Properties.HEATMAP_LABEL_BOX_WIDTH;
		drawingWidth = (numMarkers * Properties.HEATMAP_COL_WIDTH) + labelWidth;

		// Get collection of rows to be drawn
		Set<String> descriptions = genotypes.keySet();
		// Each row is getHeight() / numDescriptions pixels tall, using integer division. Example:
		// height 40 with two keys gives 20-pixel rows. An empty map paints no rows, so this
		// divisor is never used.
		int numDescriptions = descriptions.size();

		// Local variables
		int xPos = labelWidth;
		int yPos = this.getHeight() + verticalOffset;
		int index = 1;

		// Set font attributes
		Font font = new Font("SansSerif", Font.PLAIN, Properties.HEATMAP_LABEL_FONT_SIZE);
		g.setFont(font);
		g.setColor(Color.BLACK);

		int iconHorizontalPadding = Properties.HEATMAP_HORIZONTAL_PADDING / 2;
		int iconVerticalPadding = Properties.HEATMAP_VERTICAL_PADDING / 2;

		// Get a list of descriptions from map keys, and sort the results alphabetically
		List<String> descriptionList = new ArrayList<String>(descriptions);
		// Sorting fixes the row order, which a HashMap's key set does not.
		Collections.sort(descriptionList);

		// Iterate over descriptions
		for(String description : descriptionList) {

			int colWidth = Properties.HEATMAP_COL_WIDTH;

			// Reset xPos
			xPos = labelWidth;

			// First, paint labels and genotypes
			g.drawString(description, Properties.HEATMAP_HORIZONTAL_PADDING, yPos - this.getHeight() + ((this.getHeight() / numDescriptions) * index) - iconVerticalPadding);

			// Paint the reference allele as a white rectangle
			if(index == 2)
				g.drawRect(labelWidth - iconWidth, yPos - this.getHeight() + ((this.getHeight() / numDescriptions) * (index - 1)) + iconVerticalPadding, iconWidth - iconHorizontalPadding, (this.getHeight() / numDescriptions) - (iconVerticalPadding * 2));

			// Paint the alternate allele as a colored rectangle
			else {
				g.fillRect(labelWidth - iconWidth, yPos - this.getHeight() + ((this.getHeight() / numDescriptions) * (index - 1)) + iconVerticalPadding, iconWidth - iconHorizontalPadding, (this.getHeight() / numDescriptions) - (iconVerticalPadding * 2));
				g.drawRect(labelWidth - iconWidth, yPos - this.getHeight() + ((this.getHeight() / numDescriptions) * (index - 1)) + iconVerticalPadding, iconWidth - iconHorizontalPadding, (this.getHeight() / numDescriptions) - (iconVerticalPadding * 2));
			}

			// Converts the 1-based range to 0-based list indices. Example: start 2, end 4 reads
			// indices 1 to 3, which are 'C', 'G', 'T' for the first demo list.
			for(int marker = startMarker-1; marker < endMarker; marker++) {

				// Paint the genotype for this marker
				char genotype = genotypes.get(description).get(marker);
				g.drawString(String.valueOf(genotype), xPos + Properties.HEATMAP_HORIZONTAL_PADDING, yPos - this.getHeight() + ((this.getHeight() / numDescriptions) * index) - iconVerticalPadding);

				// Finally, increase the X position
				xPos += colWidth;
			}

			// Finally, increase index
			index++;
		}
	}

	/**
	 * Demo frame with two four-marker rows showing markers 2 through 4 at 600 by 40 pixels.
	 */
	public static void main (String args[]) {

		List<Character> alleleA = new ArrayList<Character>();
		List<Character> alleleB = new ArrayList<Character>();

		alleleA.add('A');
		alleleA.add('C');
		alleleA.add('G');
		alleleA.add('T');

		alleleB.add('T');
		alleleB.add('G');
		alleleB.add('C');
		alleleB.add('A');

		Map<String, List<Character>> alleleMap = new HashMap<String, List<Character>>();

		alleleMap.put("Allele 1", alleleA);
		alleleMap.put("Allele 2", alleleB);

		JFrame testFrame = new JFrame();
		testFrame.setSize(600, 50);

		GenotypeGraph genotypes = new GenotypeGraph(alleleMap, 2, 4, 600, 40);

		JPanel genotypePanel = new JPanel();
		genotypePanel.add(genotypes);

		testFrame.add(genotypePanel);
		testFrame.setVisible(true);
	}
}
