/*
 * Builds a stacked report for one marker range and paints it top to bottom. The sections are a
 * two-allele genotype graph, a cluster allele-frequency heat map, one weighted-frequency row per
 * selected subpopulation, a combined-population row, and one log2-ratio bar chart per
 * subpopulation. The constructor reads the frequency and genotype files, takes cluster colors from
 * one subpopulation matrix, sorts the selected names and builds the combined matrix.
 * paintOnGraphics then moves a running vertical offset down the page, creating a child chart for
 * each section. The same painting serves both the panel on screen and export, which writes a
 * PostScript document of the same size.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import net.nortaria.sanlucas.haploscope.util.FileParser;

import org.apache.log4j.Logger;
import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.PSDocumentGraphics2D;

public class AlleleHeatMapPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public static Logger log = Logger.getLogger(AlleleHeatMapPanel.class);
	
	/**
	 * Map with:
	 * 
	 * key: marker index
	 * value: list of allele frequencies of each cluster at that marker
	 */
	 public Map<Integer, List<Double>> alleleFrequencies;
	 public Map<Integer, Color> colorMap;
	 /**
	  * Genotype characters per allele; paintOnGraphics reads only the first two lists, as allele 1
	  * and allele 2, so at least two must be present.
	  */
	 public List<List<Character>> genotypeLists;
	 /**
	  * Values are display names that must also be keys of subpopulationMatrices; the keys serve
	  * only to reach those values.
	  */
	 public Map<String, String> selectedSubpopulationNames; 
	 public Map<String, HaplotypeMatrix> subpopulationMatrices;
	 
	 /**
	  * Selected subpopulation names in sorted order; matrices holds their matrices at the same
	  * positions.
	  */
	 public List<String> names;
	 public List<HaplotypeMatrix> matrices;
	 public HaplotypeMatrix combinedPopulationMatrix;
	 
	 public int beginMarker;
	 public int endMarker;
	 public int graphicWidth;
	 public int numMarkers;
	 public int numClusters;
	 
	 public int alleleHeatmapHeight;
	 public int genotypePanelHeight;
	 
	 
	 /**
	  * Largest finite absolute log2 ratio found so far. It starts at 0 and is only ever raised,
	  * never reset, so it carries over between repaints and sets the shared scale of every bar
	  * chart.
	  */
	 public double normalizationValue;
	 
	 public static int numrepaints = 0;

	/**
	 * Builds the panel from the subpopulation matrices and the allele frequency
	 * and genotype files for the given marker range.
	 */
	 public AlleleHeatMapPanel(
			 Map<String, HaplotypeMatrix> subpopulationMatrices,
			 Map<String, String> selectedSubpopulationNames,
			 File alleleFrequencyFile,
			 File origCharFile,
			 int start,
			 int beginMarker,
			 int endMarker) {
		
		 Map<Integer, List<Double>> alleleFrequencies = FileParser.extractAlleleFrequenciesFromFile(alleleFrequencyFile, start);
		 
		 // Takes whichever key the map's iteration yields first, so the map must not be empty;
		 // that matrix's cluster colors are used for every section.
		 String subpopulation = null;
		 for (String name : subpopulationMatrices.keySet()) {
			 subpopulation = name;
			 break;
		 }
		 
		 HaplotypeMatrix firstHaplotypeMatrix = subpopulationMatrices.get(subpopulation);
		 
		 Map<String, Color> colors = firstHaplotypeMatrix.getClusterColors();
		 
		 this.colorMap = new HashMap<Integer, Color>();
		 
		 // Color keys are numeric strings turned into ints, so "3" becomes 3; a non-numeric key
		 // throws NumberFormatException.
		 for (String cluster : colors.keySet()) {
			 this.colorMap.put(Integer.parseInt(cluster), colors.get(cluster));
		 }
		 
		 this.alleleFrequencies = alleleFrequencies;
		 this.beginMarker = beginMarker;
		 this.endMarker = endMarker;
		 
		 this.genotypeLists = FileParser.getOrigChars(origCharFile);
		 
		 this.selectedSubpopulationNames = selectedSubpopulationNames;
		 this.subpopulationMatrices = subpopulationMatrices;
		 
		 this.numMarkers = (endMarker - beginMarker) + 1;
		 
		 this.graphicWidth = (numMarkers * Properties.HEATMAP_COL_WIDTH) + Properties.HEATMAP_LABEL_WIDTH;
		 // The cluster count is read at the first marker's key; keys are 0-based.
		 this.numClusters = this.alleleFrequencies.get(this.beginMarker - 1).size();
		 
		 this.alleleHeatmapHeight = (this.numClusters * Properties.HEATMAP_ROW_HEIGHT);
		 
		 int preferredWidth = (Properties.HEATMAP_HORIZONTAL_PADDING + this.graphicWidth);
		 // Height is two paddings, plus the cluster rows, plus one row height per subpopulation
		 // and one more, plus one ratio-row height per subpopulation and nine more for titles and
		 // the other bands. export repeats this formula, so the two must change together.
		 int preferredHeight = 
			 (Properties.HEATMAP_VERTICAL_PADDING * 2) + 
			 this.alleleHeatmapHeight + 
			 (Properties.HEATMAP_ROW_HEIGHT * (this.selectedSubpopulationNames.size() + 1)) + 
			 (Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT * (this.selectedSubpopulationNames.size() + 9));

		 this.setSize(preferredWidth, preferredHeight);
		 this.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
		 this.setMinimumSize(new Dimension(preferredWidth, preferredHeight));
		 
		 names = new ArrayList<String>();
		 for (String id : this.selectedSubpopulationNames.keySet()) {
			 names.add(this.selectedSubpopulationNames.get(id));
		 }
		 // Sorting fixes the order of the subpopulation rows and bar charts, whatever the map's
		 // iteration order.
		 Collections.sort(names);
		 
		 matrices = new ArrayList<HaplotypeMatrix>();
		 for (String name : names) {
			 matrices.add(this.subpopulationMatrices.get(name));
		 }
		 
		 combinedPopulationMatrix = HaplotypeMatrix.generateAvgFrequencyMatrix(matrices);
		 
		 this.normalizationValue = 0;
		 
		 this.setBackground(Color.WHITE);
	}
	 
	/**
	 * Writes one tab-separated line per key, from 0 up to the map's size, such as "marker:
	 * 0\t0.2\t0.8\t"; keys must run from 0 without gaps.
	 */
	public String getHeatMapString() {
		StringBuffer heatMapStringBuffer = new StringBuffer();
		
		for (int marker=0; marker < this.alleleFrequencies.keySet().size(); marker++) {
			heatMapStringBuffer.append("marker: " + marker + "\t");
			for (Double frequency : this.alleleFrequencies.get(marker)) {
				heatMapStringBuffer.append(frequency + "\t");
			}
			heatMapStringBuffer.append("\n");
		}
		
		return heatMapStringBuffer.toString();
	}
	
	/**
	 * Returns the cluster's value at each marker in ascending key order, so index 0 is always the
	 * lowest marker whatever the map's order. Each list must have an entry at that cluster index.
	 */
	public static List<Double> extractFrequenciesForCluster(Map<Integer, List<Double>> alleleFrequencies, int cluster) {
		List<Double> frequencies = new ArrayList<Double>();
		
		Set<Integer> keys = alleleFrequencies.keySet();
		List<Integer> keyList = new ArrayList<Integer>(keys);
		Collections.sort(keyList);
		
		for (Integer marker : keyList) {
			frequencies.add(alleleFrequencies.get(marker).get(cluster));
		}
		
		return frequencies;
	}
	
	@Override 
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		paintOnGraphics((Graphics2D)g);
	}
	
	/**
	 * Each section draws at verticalOffset and then advances it. The amounts added here must agree
	 * with the constructor's height formula, or later sections land past the panel's bottom edge.
	 */
	public void paintOnGraphics(Graphics2D g2d) {
		int verticalOffset = 0;
		
		verticalOffset += Properties.HEATMAP_VERTICAL_PADDING;
		
		Font font = new Font("SansSerif", Font.PLAIN, Properties.HEATMAP_LABEL_FONT_SIZE);
		g2d.setFont(font);
		
		g2d.setColor(new Color(150, 150, 150));
		// The title baseline sits one padding above the bottom of a band one ratio-row high.
		g2d.drawString("Genotypes (markers " + beginMarker + " to " + endMarker + ")", Properties.HEATMAP_HORIZONTAL_PADDING, Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT - Properties.HEATMAP_VERTICAL_PADDING + verticalOffset);
		verticalOffset += Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT;
		
		g2d.setColor(Color.BLACK);
		
		Map<String, List<Character>> namedGenotypes = new HashMap<String, List<Character>>();
		
		namedGenotypes.put("allele 1", this.genotypeLists.get(0));
		namedGenotypes.put("allele 2", this.genotypeLists.get(1));
		
		// The graph gets room for two genotype rows, one per allele; the offset then moves past
		// two ratio rows and one more for spacing.
		GenotypeGraph genotypeGraph = new GenotypeGraph(namedGenotypes, beginMarker, endMarker, graphicWidth, Properties.HEATMAP_GENOTYPE_ROW_HEIGHT * 2);
		
		genotypeGraph.paintOnGraphics(g2d, verticalOffset);
		
		verticalOffset += (Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT * 2);
		
		verticalOffset += Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT;
		
		g2d.setColor(new Color(150, 150, 150));
		g2d.drawString("Cluster Allele Frequencies (black=1.0 allele 1 frequency; white=1.0 allele 2 frequency)", Properties.HEATMAP_HORIZONTAL_PADDING, Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT - Properties.HEATMAP_VERTICAL_PADDING + verticalOffset);
		verticalOffset += Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT;
		
		g2d.setColor(Color.BLACK);
		
		// Cluster names are null, so rows are labeled "cluster 0", "cluster 1" and so on from the
		// bottom up, each with its cluster's color box.
		AlleleHeatMap clusterHeatMap = new AlleleHeatMap(alleleFrequencies, this.colorMap, beginMarker, endMarker, graphicWidth, alleleHeatmapHeight, null);
		clusterHeatMap.paintOnGraphics(g2d, verticalOffset);
		verticalOffset += (Properties.HEATMAP_ROW_HEIGHT * this.numClusters);
		
		verticalOffset += Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT;
		
		g2d.setColor(new Color(150, 150, 150));
		g2d.drawString("Subpopulation Allele Frequencies (black=1.0 allele 1 frequency; white=1.0 allele 2 frequency)", Properties.HEATMAP_HORIZONTAL_PADDING, Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT - Properties.HEATMAP_VERTICAL_PADDING + verticalOffset);
		verticalOffset += Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT;
		
		g2d.setColor(Color.BLACK);
		
		List<AlleleHeatMap> subpopulationHeatMaps = new ArrayList<AlleleHeatMap>();
		Map<String, List<Double>> subpopulationAverageFrequencies = new HashMap<String, List<Double>>();
		
		// Only the selected subpopulations get rows, as the panel's height and the combined
		// population count only those; names is already sorted in the constructor.
		List<String> subpopulationList = this.names;
		
		for (String subpopulation : subpopulationList) {
			// Weights the shared cluster frequencies by this subpopulation's matrix to get one
			// value per marker.
			Map<Integer, Double> alleleFrequencyMap = AlleleHeatMap.calculateWeightedAlleleFrequencySummary(alleleFrequencies, subpopulationMatrices.get(subpopulation), beginMarker, endMarker);
			
			Map<Integer, List<Double>> subpopulationAlleleFrequenciesMap = new HashMap<Integer, List<Double>>();
			
			// Each value is wrapped in a one-element list so AlleleHeatMap draws a single row,
			// labeled with the subpopulation name.
			for (int marker=beginMarker-1; marker < endMarker; marker++) {
				List<Double> frequenciesForMarker = new ArrayList<Double>();
				frequenciesForMarker.add(alleleFrequencyMap.get(marker));
				subpopulationAlleleFrequenciesMap.put(marker, frequenciesForMarker);
			}
			
			List<String> clusterNames = new ArrayList<String>();
			clusterNames.add(subpopulation);
			AlleleHeatMap heatMap = new AlleleHeatMap(subpopulationAlleleFrequenciesMap, null, beginMarker, endMarker, graphicWidth, Properties.HEATMAP_ROW_HEIGHT, clusterNames);
			heatMap.paintOnGraphics(g2d, verticalOffset);
			verticalOffset += Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT;
			
			subpopulationHeatMaps.add(heatMap);
			
			// Index 0 of this list is marker beginMarker, which the ratio loop below relies on
			// when it pairs positions.
			List<Double> subpopulationAlleleFrequencies = extractFrequenciesForCluster(subpopulationAlleleFrequenciesMap, 0);
			
			subpopulationAverageFrequencies.put(subpopulation, subpopulationAlleleFrequencies);
		}
		
		// The combined row uses the same weighting, but with the matrix built from all the
		// selected subpopulations.
		Map<Integer, Double> alleleFrequencyMap = AlleleHeatMap.calculateWeightedAlleleFrequencySummary(alleleFrequencies, this.combinedPopulationMatrix, beginMarker, endMarker);
		
		Map<Integer, List<Double>> combinedPopulationAlleleFrequenciesMap = new HashMap<Integer, List<Double>>();
		
		for (int marker=beginMarker-1; marker < endMarker; marker++) {
			List<Double> frequenciesForMarker = new ArrayList<Double>();
			frequenciesForMarker.add(alleleFrequencyMap.get(marker));
			combinedPopulationAlleleFrequenciesMap.put(marker, frequenciesForMarker);
		}
		
		List<String> clusterNames = new ArrayList<String>();
		clusterNames.add("Combined Population");
		// Its height is one ratio row, so the single row is drawn at the bottom of that band.
		AlleleHeatMap combinedPopulationHeatMap = new AlleleHeatMap(combinedPopulationAlleleFrequenciesMap, null, beginMarker, endMarker, graphicWidth, Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT, clusterNames);
		combinedPopulationHeatMap.paintOnGraphics(g2d, verticalOffset);
		verticalOffset += Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT;
		
		List<Double> combinedPopulationFrequencies = extractFrequenciesForCluster(combinedPopulationAlleleFrequenciesMap, 0);
		
		verticalOffset += Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT;
		
		double logRatioFrequency;
		
		// This runs as a full pass before any chart is drawn, so every bar chart gets the same
		// scale. A subpopulation frequency of 0.3 against a combined 0.6 gives log2(0.5) = -1. A
		// zero frequency gives an infinite ratio and 0/0 gives NaN; neither raises the maximum.
		for (String subpopulation : subpopulationList) {
			// index runs from 0 to endMarker-beginMarker inclusive, one step per marker in the
			// range, matching positions in both lists.
			for (int index=0; index <= endMarker - beginMarker; index++) {
				logRatioFrequency = Math.log(subpopulationAverageFrequencies.get(subpopulation).get(index) / combinedPopulationFrequencies.get(index)) / Math.log(2);
				
				if (!Double.isInfinite(logRatioFrequency) && Math.abs(logRatioFrequency) > this.normalizationValue) {
					this.normalizationValue = Math.abs(logRatioFrequency);
				}
			}
		}
		
		// Shows up to three decimals and drops trailing zeros, so 1.23456 prints as 1.235 and 2.0
		// as 2.
		DecimalFormat df = new DecimalFormat("0.###");
		
		g2d.setColor(new Color(150, 150, 150));
		g2d.drawString("Log2 Allele 2 Frequency Ratio of Subpopulation Relative to Combined Population (range: -" + df.format(this.normalizationValue) + ", " + df.format(this.normalizationValue) + ")", Properties.HEATMAP_HORIZONTAL_PADDING, Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT - Properties.HEATMAP_VERTICAL_PADDING + verticalOffset);
		verticalOffset += Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT;
		
		g2d.setColor(Color.BLACK);
		
		for (String subpopulation : subpopulationList) {
			// Each chart compares this subpopulation's values with the combined values on the
			// shared scale, with one color for larger ratios and one for smaller.
			FrequencyComparisonBarChart barChart = new FrequencyComparisonBarChart(subpopulationAverageFrequencies.get(subpopulation), combinedPopulationFrequencies, this.normalizationValue, subpopulation, Properties.HEATMAP_FREQ_RATIO_LARGER_COLOR, Properties.HEATMAP_FREQ_RATIO_SMALLER_COLOR, Color.WHITE, beginMarker, endMarker, graphicWidth, Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT);
			barChart.paintOnGraphics(g2d, verticalOffset);
			verticalOffset += Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT;
		}
	}
		
	/**
	 * Writes the report as PostScript, using the same paintOnGraphics as the screen; fileFormat
	 * only sets the file extension.
	 */
	public void export(String description, String outputFilePrefix, String fileFormat) throws Exception {
		// Each run of whitespace becomes one underscore, so "chr 1  region" gives "chr_1_region".
		String trimmedDescription = description.replaceAll("\\s+", "_").trim();
		
		// The directory is joined by plain concatenation, so it must end with a separator. For
		// example, prefix "run", the description above and format "EPS" give
		// "run.chr_1_region.eps".
		File file = new File(Properties.OUTPUT_DIRECTORY + outputFilePrefix + "." + trimmedDescription + "." + fileFormat.toLowerCase());
		
		OutputStream out = new FileOutputStream(file);
		out = new BufferedOutputStream(out);
		
		int fileWidth = this.graphicWidth + Properties.HEATMAP_HORIZONTAL_PADDING;
		int fileHeight = 
			 (Properties.HEATMAP_VERTICAL_PADDING * 2) + 
			 this.alleleHeatmapHeight + 
			 (Properties.HEATMAP_ROW_HEIGHT * (this.selectedSubpopulationNames.size() + 1)) + 
			 (Properties.HEATMAP_FREQ_RATIO_ROW_HEIGHT * (this.selectedSubpopulationNames.size() + 9));
		
		PSDocumentGraphics2D g2d = new PSDocumentGraphics2D(false);
		g2d.setGraphicContext(new GraphicContext());
		// The graphic context must be set before setupDocument, which starts the document on the
		// stream at the given size.
		g2d.setupDocument(out, fileWidth, fileHeight);
		g2d.setViewportDimension(fileWidth, fileHeight);
		
		this.paintOnGraphics(g2d);
		
		// finish writes the end of the document, so it must run before the stream is closed.
		g2d.finish();
		g2d.dispose();
		out.close();
		
		log.info("Allele frequency details image generated: " + file.getCanonicalPath());
	}
	
}
