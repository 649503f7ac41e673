/*
 * Checks the numbers the drawings rest on: how a summary is built from the subpopulation matrices,
 * how the image and plot sizes are calibrated into static Properties fields, how allele
 * frequencies are weighted, and how bar chart ratios are scaled. It also checks what the summary
 * drawing, the summary plot and the heat map panel leave behind. Most cases build small in-memory
 * matrices with a single marker, so every expected value can be worked by hand. The size checks
 * read static fields that later calls overwrite, so each assertion follows the call it checks.
 */
package net.nortaria.sanlucas.haploscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nortaria.sanlucas.haploscope.util.ImageGenerator;

import org.junit.Test;

/**
 * The numbers the drawings rest on.
 */
public class DrawingRulesTest {

	/** One marker, "1", with a coefficient per cluster. */
	static HaplotypeMatrix matrix(float... coefficients) {
		// The clusters are named "1" to n in argument order and all drawn red. That order becomes
		// the cluster order, and every coefficient sits under marker "1".
		Map<String, Float> clusters = new HashMap<String, Float>();
		Map<String, Color> colors = new HashMap<String, Color>();
		List<String> order = new ArrayList<String>();
		for (int cluster = 1; cluster <= coefficients.length; cluster++) {
			order.add(String.valueOf(cluster));
			clusters.put(String.valueOf(cluster), coefficients[cluster - 1]);
			colors.put(String.valueOf(cluster), Color.RED);
		}
		Map<String, Map<String, Float>> markers = new HashMap<String, Map<String, Float>>();
		markers.put("1", clusters);
		// The marker order, cluster order and colors are set after construction, as the map alone
		// does not give them.
		HaplotypeMatrix matrix = new HaplotypeMatrix(markers);
		matrix.setMarkerOrder(Arrays.asList("1"));
		matrix.setClusterOrder(order);
		matrix.setClusterColors(colors);
		return matrix;
	}

	/**
	 * The subpopulations go into a HashMap as c, a, b, so the a, b, c order expected below cannot
	 * come from insertion order.
	 */
	static SummaryHaplotypeMatrix summary() {
		Map<String, HaplotypeMatrix> subpopulations = new HashMap<String, HaplotypeMatrix>();
		subpopulations.put("c", matrix(0.2f, 0.8f));
		subpopulations.put("a", matrix(0.2f, 0.8f));
		subpopulations.put("b", matrix(0.6f, 0.4f));
		return new SummaryHaplotypeMatrix(subpopulations);
	}

	@Test
	public void summaryHoldsSharesAveragesAndGrays() {
		SummaryHaplotypeMatrix summary = summary();

		assertEquals(Arrays.asList("a", "b", "c"), summary.getSubpopulationOrder());
		// The summary matrix is keyed by marker, then cluster, then subpopulation, and holds each
		// subpopulation's own coefficient: b has 0.6 for cluster 1.
		assertEquals(0.6f, summary.getSummaryMatrix().get("1").get("1").get("b"), 1e-6f);
		assertEquals(0.2f, summary.getSummaryMatrix().get("1").get("1").get("c"), 1e-6f);
		// The combined value for cluster 1 is the mean over subpopulations: (0.2 + 0.6 + 0.2) / 3
		// = 1/3.
		assertEquals(1.0f / 3, summary.getMatrix().get("1").get("1"), 1e-6f);
		// Each subpopulation gets a gray with equal channels, and the grays lighten along the
		// sorted order: 50, 127, 204.
		assertEquals(new Color(50, 50, 50), summary.getSubpopulationColors().get("a"));
		assertEquals(new Color(127, 127, 127), summary.getSubpopulationColors().get("b"));
		assertEquals(new Color(204, 204, 204), summary.getSubpopulationColors().get("c"));
	}

	@Test
	public void summaryDrawingLeavesTheDefaultStrokeForWhatFollows() {
		// An off-screen image supplies a Graphics2D without opening any window.
		Graphics2D g2d = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB).createGraphics();

		ImageGenerator.drawImage(g2d, summary(), 400, 200, 0, 0);

		// annotation boxes and the rhat rule are drawn next, with the default stroke
		assertEquals(new BasicStroke(), g2d.getStroke());
	}

	@Test
	public void imageAndPlotSizesFollowTheMarkerCount() {
		// many markers: the floor of 8 pixels a marker applies, and the legend adds width only
		Haploscope.calibrateImageSize(171, true, true, true, true);
		// 171 markers at the floor of 8 pixels give 1368, and the legend width is added to that.
		assertEquals(171 * 8 + Properties.IMAGE_LEGEND_WIDTH, Properties.IMAGE_WIDTH);
		// With all four flags on, the height is the sum of the drawing, header, rhat and label
		// heights.
		assertEquals(Properties.IMAGE_DRAWING_HEIGHT + Properties.IMAGE_HEADER_HEIGHT + Properties.IMAGE_RHAT_HEIGHT + Properties.IMAGE_LABEL_HEIGHT,
				Properties.IMAGE_HEIGHT);

		// few markers share the minimum width, rounded up
		Haploscope.calibrateImageSize(3, false, false, false);
		// With three flags off, three markers split the minimum width rounded up. For a minimum of
		// 800, that is 3 × 267 = 801, the width in the command-line run.
		assertEquals(3 * (int) Math.ceil(Properties.IMAGE_MINIMUM_WIDTH / 3.0), Properties.IMAGE_WIDTH);
		// With every part turned off, only the drawing height remains.
		assertEquals(Properties.IMAGE_DRAWING_HEIGHT, Properties.IMAGE_HEIGHT);

		// plots have no floor, and a second call does not add to the height
		Haploscope.calibratePlotSize(171, true, false, false);
		// The same call is repeated. The height still equals a single sum, so the height is
		// computed afresh each time rather than added onto the previous value.
		Haploscope.calibratePlotSize(171, true, false, false);
		// Plots use ceil(minimum / 171) per marker and have no 8-pixel floor.
		assertEquals(171 * (int) Math.ceil(Properties.PLOT_MINIMUM_WIDTH / 171.0), Properties.PLOT_WIDTH);
		assertEquals(Properties.PLOT_DRAWING_HEIGHT + Properties.PLOT_HEADER_HEIGHT, Properties.PLOT_HEIGHT);
	}

	@Test
	public void subpopulationFrequencyWeighsClustersByCoefficient() {
		Map<Integer, List<Double>> alleleFrequencies = new HashMap<Integer, List<Double>>();
		// The map holds one entry, key 0, with one frequency per cluster: 0.2 for cluster 1 and
		// 0.8 for cluster 2.
		alleleFrequencies.put(0, Arrays.asList(0.2, 0.8));

		Map<Integer, Double> weighted = AlleleHeatMap.calculateWeightedAlleleFrequencySummary(alleleFrequencies, matrix(0.25f, 0.75f), 1, 1);

		// Each cluster's frequency is weighted by its coefficient: 0.25 × 0.2 + 0.75 × 0.8 = 0.05
		// + 0.6 = 0.65.
		assertEquals(0.65, weighted.get(0), 1e-6);
	}

	@Test
	public void barChartShowsLog2Ratios() {
		List<Double> frequencies = Arrays.asList(0.5, 0.25, 0.3);
		// The ratios are 0.5/0.25 = 2, 0.25/0.25 = 1 and 0.3/0.6 = 0.5, so their log2 values are
		// 1, 0 and -1.
		List<Double> baseline = Arrays.asList(0.25, 0.25, 0.6);

		// A null normalization lets the chart pick its own scale, while the second chart is given
		// 4.0, which it keeps as is.
		FrequencyComparisonBarChart scaled = new FrequencyComparisonBarChart(frequencies, baseline, null, "a", Color.BLUE, Color.RED, Color.WHITE, 4, 6, 60, 20);
		FrequencyComparisonBarChart given = new FrequencyComparisonBarChart(frequencies, baseline, 4.0, "a", Color.BLUE, Color.RED, Color.WHITE, 4, 6, 60, 20);

		assertEquals(Arrays.asList(1.0, 0.0, -1.0), scaled.logFrequencyRatios);
		// The chosen scale is 1.0, the largest absolute log ratio.
		assertEquals(1.0, scaled.normalizationValue, 0);
		assertEquals(4.0, given.normalizationValue, 0);

		// a zero baseline gives an infinite ratio: the finite ones keep their scale, and its bar
		// fills the upper half of its own row only
		FrequencyComparisonBarChart zero = new FrequencyComparisonBarChart(Arrays.asList(0.5, 0.3), Arrays.asList(0.25, 0.0), null, "a", Color.BLUE, Color.RED, Color.YELLOW, 1, 2, 300, 20);
		// 0.3 / 0.0 is infinite, yet the scale is still 1.0, the largest finite ratio: log2(0.5 /
		// 0.25).
		assertEquals(1.0, zero.normalizationValue, 0);
		BufferedImage image = new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB);
		zero.paintOnGraphics(image.createGraphics(), 20);
		// This x is the first pixel past the label and one heat map column, inside the bar area.
		int x = zero.labelWidth + Properties.HEATMAP_COL_WIDTH;
		assertEquals(Color.BLUE.getRGB(), image.getRGB(x, 20));
		// The bar color is found at y 20 while y 19 stays black, so the infinite bar is drawn only
		// within its own row.
		assertEquals(Color.BLACK.getRGB(), image.getRGB(x, 19));
		// and the background asked for is kept
		assertEquals(Color.YELLOW, zero.getBackground());
	}

	@Test
	public void summaryPlotDrawsRhatOverTheSummary() {
		SummaryHaplotypeMatrix summary = summary();

		SummaryPlot plot = new SummaryPlot(summary, "All", null, Arrays.asList(0.5), null);

		// assertSame checks identity: the rhat layer holds the very summary object passed in.
		assertSame(summary, plot.rhatLayer.haplotypeMatrix);
	}

	@Test
	public void alleleFrequencyDetailsHoldOnlyTheSelectedSubpopulations() {
		// The path is relative to bin/, where the tests run.
		File coefficients = new File("../examples/coefficients.txt");
		Map<String, HaplotypeMatrix> matrices = new HashMap<String, HaplotypeMatrix>();
		Map<String, String> selected = new HashMap<String, String>();
		for (String name : new String[] {"North Shore", "Valley", "Highlands"}) {
			// The names get ids 1, 2 and 3 in loop order, and only ids 1 and 2 are put in the
			// selection, keyed by id as a string.
			int id = matrices.size() + 1;
			// Each matrix is read from the same example file for its own id, with run 0 and
			// markers 1 to 8.
			matrices.put(name, new HaplotypeMatrix(coefficients, null, id, 0, 1, 8));
			if (id < 3) {
				selected.put(String.valueOf(id), name);
			}
		}
		AlleleHeatMapPanel panel = new AlleleHeatMapPanel(matrices, selected, new File("../examples/thetahat.txt"), new File("../examples/genotypes.txt"), 0, 1, 8);

		// drawn on a page twice the panel's height, nothing lands below the panel
		BufferedImage image = new BufferedImage(panel.getWidth(), 2 * panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		// A TYPE_INT_RGB image starts all black, so any pixel below the panel's height that is not
		// black was painted there.
		panel.paintOnGraphics(image.createGraphics());
		for (int y = panel.getHeight(); y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// getRGB sets the alpha byte, so it is masked off to compare only the color.
				assertEquals(y + "," + x, 0, image.getRGB(x, y) & 0xFFFFFF);
			}
		}
	}
}
