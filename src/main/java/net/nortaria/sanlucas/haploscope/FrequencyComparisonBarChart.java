package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * One row of bars, one per marker, showing log2(frequency / baseline) drawn up or down from a
 * midline.
 */
public class FrequencyComparisonBarChart extends JPanel {

	private static final long serialVersionUID = 1L;
	public int labelWidth;
	public int iconWidth;
	public int drawingWidth;

	List<Double> frequencies;
	List<Double> baselineFrequencies;
	List<Double> logFrequencyRatios;
	Double normalizationValue;

	String label;
	Color positiveColor;
	Color negativeColor;
	Color backgroundColor;

	public FrequencyComparisonBarChart(List<Double> frequencies, List<Double> baselineFrequencies, Double normalizationValue, String label, Color positiveColor, Color negativeColor, Color backgroundColor, int beginMarker, int endMarker, int width, int height) {

		Dimension preferredSize = new Dimension(width, height);
		this.setSize(preferredSize);
		this.setPreferredSize(preferredSize);

		this.frequencies = frequencies;
		this.baselineFrequencies = baselineFrequencies;
		this.positiveColor = positiveColor;
		this.negativeColor = negativeColor;
		this.backgroundColor = backgroundColor;
		this.label = label;

		// Only indices 0 to endMarker - beginMarker are read, so both lists must already be cut to
		// the marker range; begin 1 and end 3 read three values. For example, 0.5 against 0.25
		// gives 1.0, and equal values give 0. Without a normalization value, the largest finite
		// absolute ratio is used, so the tallest bar fills half the height; an infinite ratio
		// (a zero frequency) is drawn at that full height.
		this.logFrequencyRatios = new ArrayList<Double>();

		// Compute the log2 frequency ratio
		for(int index = 0; index <= endMarker - beginMarker; index++)
			logFrequencyRatios.add( ( Math.log(this.frequencies.get(index) / this.baselineFrequencies.get(index)) / Math.log(2) ) );

		// Normalize values if necessary - This allows to have (-) bars on top of (+) bars
		if(normalizationValue == null) {

			// Track the maximun value to normalize frequencies if a normalization value was not passed
			this.normalizationValue = 0.0;

			// Make sure to use absolute values to compare max normalization range
			for(Double logFrequencyRatio : logFrequencyRatios)
				if(!logFrequencyRatio.isInfinite() && Math.abs(logFrequencyRatio) > this.normalizationValue)
					this.normalizationValue = Math.abs(logFrequencyRatio);

		} else
			this.normalizationValue = normalizationValue; // Use the passed normalization value if one exists
	}

	/**
	 * A zero divisor gives infinities or NaN.
	 */
	public static List<Double> normalizeFrequencies(List<Double> frequencies, Double normalizationValue) {

		List<Double> normalizedFrequencies = new ArrayList<Double>();

		for(Double frequency : frequencies)
			normalizedFrequencies.add(frequency / normalizationValue);

		return normalizedFrequencies;
	}

	/**
	 * The same division as normalizeFrequencies, applied to the log ratios when painting. A zero
	 * ratio stays zero, even with a zero divisor.
	 */
	public static List<Double> normalizeValues(List<Double> values, Double normalizationValue) {

		List<Double> normalizedValues = new ArrayList<Double>();

		for(Double value : values)
			normalizedValues.add(value == 0.0 ? 0.0 : value / normalizationValue);

		return normalizedValues;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		paintOnGraphics(g2d, 0);
		this.validate();
	}

	/**
	 * Paints at the given vertical offset, so several rows can share one Graphics.
	 */
	public void paintOnGraphics(Graphics2D g, int verticalOffset) {

		this.setBackground(backgroundColor);
		int numMarkers = frequencies.size();


		// Calculate sizes
		labelWidth = Properties.HEATMAP_LABEL_WIDTH;
		iconWidth = Properties.HEATMAP_LABEL_BOX_WIDTH;
		drawingWidth = (numMarkers * Properties.HEATMAP_COL_WIDTH) + labelWidth;

		// Local variables
		int colWidth = Properties.HEATMAP_COL_WIDTH;
		int xPos = labelWidth;
		// The bottom edge of this row; the midline is half the panel height above it.
		int yPos = this.getHeight() + verticalOffset;
		int labelVerticalPadding = Properties.HEATMAP_VERTICAL_PADDING / 2;

		// Set font attributes
		Font font = new Font("SansSerif", Font.PLAIN, Properties.HEATMAP_LABEL_FONT_SIZE);
		g.setFont(font);
		g.setColor(Color.BLACK);

		// Paint the label to the left
		g.drawString(label, Properties.HEATMAP_HORIZONTAL_PADDING, yPos - labelVerticalPadding);

		// Paint the zero line
		g.setColor(Color.LIGHT_GRAY);
		// With height 50 and offset 0, the midline is at y = 25.
		g.drawLine(xPos, yPos - (this.getHeight() / 2), xPos + (colWidth * logFrequencyRatios.size()), yPos - (this.getHeight() / 2));

		// Normalize the frequency ratios by dividing all values by the normalization value
		List<Double> normalizedLogFrequencyRatios = normalizeValues(logFrequencyRatios, normalizationValue);

		// Iterate through all the normalized values, and paint one rectangle at the time
		for(Double normalizedLogFrequencyRatio : normalizedLogFrequencyRatios) {

			// Paint a positive bar if the value is greater than zero
			if(normalizedLogFrequencyRatio > 0.0) {

				// Calculate the bar height from the midline
				int barHeight = (int)((this.getHeight() / 2) * Math.min(normalizedLogFrequencyRatio, 1.0));

				// Paint
				g.setColor(positiveColor);
				// Upward from the midline. With height 50 and a value of 0.5, barHeight is
				// (int)12.5 = 12.
				g.fillRect(xPos, yPos - (this.getHeight() / 2) - barHeight, colWidth, barHeight);

			}

			// Paint a negative bar if the value is smaller than zero
			if(normalizedLogFrequencyRatio < 0.0) {

				// Calculate the bar height from the midline
				int barHeight = -1 * (int)((this.getHeight() / 2) * Math.max(normalizedLogFrequencyRatio, -1.0));

				// Paint
				g.setColor(negativeColor);
				// The height is negated so fillRect gets a positive height, drawn downward.
				g.fillRect(xPos, yPos - (this.getHeight() / 2), colWidth, barHeight);

			}

			// Paint a dark bar if the value is equal to zero
			if(normalizedLogFrequencyRatio == 0.0) {

				// Paint
				g.setColor(Color.BLACK);
				// An exact zero gets a one-pixel mark so the column is not left blank.
				g.fillRect(xPos, yPos - (this.getHeight() / 2), colWidth, 1);

			}

			// Finally, increase the X position
			xPos += colWidth;
		}
	}

	public static void main(String args[]) {

		List<Double> frequencies = new ArrayList<Double>();
		List<Double> baselineFrequencies = new ArrayList<Double>();

		frequencies.add(0.2);
		frequencies.add(0.25);
		frequencies.add(-0.15);

		baselineFrequencies.add(-0.05);
		baselineFrequencies.add(0.25);
		baselineFrequencies.add(0.0);

		int beginMarker = 1;
		int endMarker = 3;

		JFrame testFrame = new JFrame();
		testFrame.setSize(600, 50);

		FrequencyComparisonBarChart barChart = new FrequencyComparisonBarChart(frequencies, baselineFrequencies, null, "Test", Color.BLUE, Color.RED, Color.WHITE, beginMarker, endMarker, 600, 50);

		testFrame.add(barChart);
		testFrame.setVisible(true);
	}
}
