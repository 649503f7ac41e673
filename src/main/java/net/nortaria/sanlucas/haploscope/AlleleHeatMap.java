/*
 * Draws a grid of gray cells, with one column per marker and one row per list entry, plus a label
 * and an optional colored box at the left of each row. A static helper folds per-cluster
 * frequencies into one weighted value per marker. The constructor only stores the data and fixes
 * the panel's size. paintOnGraphics reads that height through getHeight() to place the bottom row,
 * so a caller can draw the map onto any Graphics2D at a chosen vertical offset without adding the
 * panel to a window.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Relatively simple heat maps using fillRect
 * with grayness proportional to value passed in.
 */
public class AlleleHeatMap extends JPanel {
	private static final long serialVersionUID = 1L;
	
	
	
	/**
	 * Map with:
	 * 
	 * key: marker index
	 * value: list of allele frequencies of each cluster at that marker
	 */
	 Map<Integer, List<Double>> alleleFrequencies;
	 /**
	  * Box colors keyed by 1-based cluster number; null makes every box white.
	  */
	 Map<Integer, Color> colorMap;
	 List<String> clusterNames;
	 
	 /**
	  * First and last markers drawn, both 1-based and inclusive; the frequency map uses 0-based
	  * keys, so marker m is read at key m-1.
	  */
	 int startMarker;
	 int endMarker;
	 
	 public int labelWidth;
	 public int iconWidth;
	 public int drawingWidth;
	/**
	 * Creates a heat map for the given marker range.
	 */
	 public AlleleHeatMap(
			 Map<Integer, List<Double>> alleleFrequencies,
			 Map<Integer, Color> colorMap,
			 int startMarker,
			 int endMarker,
			 int width, 
			 int height,
			 List<String> clusterNames) {
		
		 this.alleleFrequencies = alleleFrequencies;
		 this.colorMap = colorMap;
		 this.startMarker = startMarker;
		 this.endMarker = endMarker;
		 this.clusterNames = clusterNames;
		 
		 Dimension preferredSize = new Dimension(width, height);
		 this.setSize(preferredSize);
		 this.setPreferredSize(preferredSize);
	}
	
	@Override 
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintOnGraphics((Graphics2D)g, 0);
		validate();
	}
		
	public void paintOnGraphics(Graphics2D g, int verticalOffset) {
		this.setBackground(Color.WHITE);
		
		int numMarkers = (endMarker - startMarker) + 1;
		
		// The row count comes from the list of the first marker, at 0-based key startMarker-1.
		// Every drawn list must hold that many values.
		int numClusters = alleleFrequencies.get(startMarker - 1).size();
		
		labelWidth = Properties.HEATMAP_LABEL_WIDTH;
		iconWidth = Properties.HEATMAP_LABEL_BOX_WIDTH;
		drawingWidth = ((numMarkers * Properties.HEATMAP_COL_WIDTH) + labelWidth);
		
		int colWidth = Properties.HEATMAP_COL_WIDTH;
		int rowHeight = Properties.HEATMAP_ROW_HEIGHT;
		
		int xPos = labelWidth;
		int yPos = getHeight() + verticalOffset;
		
		int labelFontSize = Properties.HEATMAP_LABEL_FONT_SIZE;
		Font font = new Font("SansSerif", Font.PLAIN, labelFontSize);
		g.setFont(font);
		
		int iconHorizontalPadding = Properties.HEATMAP_HORIZONTAL_PADDING / 2;
		int iconVerticalPadding = Properties.HEATMAP_VERTICAL_PADDING / 2;
		
		// Labels go bottom-up in list order, so cluster 0 is the lowest row, the same order in
		// which the column loop below fills its cells.
		for (int cluster=0; cluster < numClusters; cluster++) {
			if (colorMap == null) {
				g.setColor(Color.WHITE);
			}
			else {
				g.setColor(colorMap.get(cluster+1));
			}
			g.fillRect(labelWidth - iconWidth, yPos - rowHeight + iconVerticalPadding, iconWidth - iconHorizontalPadding, rowHeight - (iconVerticalPadding * 2));
			g.setColor(Color.BLACK);
			if (clusterNames == null) {
				g.drawString("cluster " + cluster, Properties.HEATMAP_HORIZONTAL_PADDING, yPos - iconVerticalPadding);
			}
			else {
				g.drawString(this.clusterNames.get(cluster), Properties.HEATMAP_HORIZONTAL_PADDING, yPos - iconVerticalPadding);
			}
			yPos -= rowHeight;
		}
		
		// Keys run from startMarker-1 to endMarker-1, so each 1-based marker in the range gives
		// one column, drawn left to right.
		for (int marker=startMarker-1; marker < endMarker; marker++) {
			yPos = getHeight() - rowHeight + verticalOffset;
			
			for (Double frequency : alleleFrequencies.get(marker)) {
				// Frequency maps straight to gray: 0.0 gives black, 0.5 gives 127 and 1.0 gives
				// white. Values must lie in 0..1, since Color rejects components outside 0–255.
				int intensity = (int)(frequency * 255);
				Color color = new Color(intensity, intensity, intensity);
				g.setColor(color);
				g.fillRect(xPos, yPos, colWidth, rowHeight);
				
				yPos -= rowHeight;
			}
		
			xPos += colWidth;
		}
	}
		
	/**
	 * For each 0-based marker in the range, sums each cluster's frequency times that cluster's
	 * weight in the haplotype matrix and stores the sum under the same 0-based key. The matrix
	 * uses 1-based string keys, so marker 4 and cluster 0 read row "5", column "1". For example,
	 * frequencies 0.2 and 0.8 with weights 0.25 and 0.75 give 0.05 + 0.6 = 0.65. The cluster count
	 * comes from the matrix's cluster order, so each list must hold at least that many entries.
	 */
	public static Map<Integer, Double> calculateWeightedAlleleFrequencySummary(Map<Integer, List<Double>> alleleFrequencies, HaplotypeMatrix haplotypeMatrix, int beginMarker, int endMarker) {
		Map<Integer, Double> subpopulationAlleleFrequencyMap = new HashMap<Integer, Double>();
		
		Map<String, Map<String, Float>> matrix = haplotypeMatrix.getMatrix();
		
		int numClusters = haplotypeMatrix.getClusterOrder().size();
		
		for (int marker=beginMarker-1; marker < endMarker; marker++) {
			double averageWeightedFrequency = 0;
			
			for (int cluster=0; cluster < numClusters; cluster++) {
				double clusterAlleleFrequency = alleleFrequencies.get(marker).get(cluster);
				averageWeightedFrequency += (clusterAlleleFrequency * matrix.get(String.valueOf(marker + 1)).get(String.valueOf(cluster + 1)));
			}
			
			subpopulationAlleleFrequencyMap.put(marker, averageWeightedFrequency);
		}
		
		return subpopulationAlleleFrequencyMap;
	}
	
}
