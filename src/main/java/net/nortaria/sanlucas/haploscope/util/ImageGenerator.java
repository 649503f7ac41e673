/*
 * Renders haplotype cluster coefficients as stacked-bar plots, writing vector pages through
 * PSDocumentGraphics2D or raster images through ImageIO. Each file generator calibrates the image
 * size first, builds its matrix or matrices from the input and colour files, and opens a buffered
 * stream to the output directory. It then draws onto one graphics object in this order: header
 * title, marker bars, annotation outlines and labels, the Rhat panel, and the legend for the
 * summary plot. Every drawing step is passed the offsets produced by the steps before it, and the
 * document is finished before the stream is closed.
 */
package net.nortaria.sanlucas.haploscope.util;

import com.lowagie.text.DocumentException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.RenderedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.nortaria.sanlucas.haploscope.Haploscope;
import net.nortaria.sanlucas.haploscope.HaplotypeMatrix;
import net.nortaria.sanlucas.haploscope.MarkerAnnotation;
import net.nortaria.sanlucas.haploscope.Properties;
import net.nortaria.sanlucas.haploscope.SummaryHaplotypeMatrix;

import org.apache.log4j.Logger;
import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.PSDocumentGraphics2D;

/**
 * Holds no state apart from the logger: the instance methods create output files, and the static
 * methods draw onto any Graphics2D at a given origin and size.
 */
public class ImageGenerator {

	public static Logger log = Logger.getLogger(ImageGenerator.class);

	/**
	 * Builds one matrix per subpopulation id, merges them into a summary, and writes the plot to
	 * OUTPUT_DIRECTORY as prefix.description.format; with prefix "run", description "all pops" and
	 * format "EPS" the file is "run.all_pops.eps".
	 */
	public void generatePostscriptSummaryFile(String title, File inputFile, File colorFile, File rhatFile, Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups, List<String> subpopulationIds,
			Map<String, String> subpopulationNames, int tStart, int beginMarker, int endMarker, boolean includeLegend, String fileFormat, String outputFilePrefix, String description) throws Exception {

		int numMarkers = endMarker - beginMarker + 1;
		List<HaplotypeMatrix> matrices = new ArrayList<HaplotypeMatrix>();
		Map<String, HaplotypeMatrix> subpopulationMatrices = new HashMap<String, HaplotypeMatrix>();
		// A null title means no header band, so the plot starts at y = 0.
		boolean includeHeader = title != null;
		boolean includeRhat = rhatFile != null;
		List<Double> rhatValues = null;
		if (includeRhat) {
			rhatValues = FileParser.getRhatValuesFromFile(rhatFile, tStart);
		}

		// Called before the matrices are built and before any Properties dimension is read below;
		// the legend flag is passed only by this summary variant.
		Haploscope.calibrateImageSize(numMarkers, includeHeader, includeRhat, (markerAnnotationGroups != null), includeLegend);

		for (String subpopulationId : subpopulationIds) {
			// Each id must parse as an integer, otherwise NumberFormatException is thrown before
			// any output file is opened.
			HaplotypeMatrix haplotypeMatrix = new HaplotypeMatrix(inputFile, colorFile, Integer.parseInt(subpopulationId), tStart, beginMarker, endMarker);
			matrices.add(haplotypeMatrix);
			subpopulationMatrices.put(subpopulationId, haplotypeMatrix);
		}
		SummaryHaplotypeMatrix summaryMatrix = new SummaryHaplotypeMatrix(subpopulationMatrices);

		// Each run of whitespace becomes a single underscore, so "all  pops" becomes "all_pops".
		String trimmedDescription = description.replaceAll("\\s+","_").trim();

		// The format is lowercased only for the extension; the content is always written by
		// PSDocumentGraphics2D.
		File file = new File(Properties.OUTPUT_DIRECTORY + outputFilePrefix + "." + trimmedDescription + "." + fileFormat.toLowerCase());

		OutputStream out = new FileOutputStream(file);
		out = new BufferedOutputStream(out);
		PSDocumentGraphics2D g2d = new PSDocumentGraphics2D(false);
		g2d.setGraphicContext(new GraphicContext());
		// Sizes the page to the calibrated width and height; this must happen before anything is
		// drawn.
		g2d.setupDocument(out, Properties.IMAGE_WIDTH, Properties.IMAGE_HEIGHT);

		g2d.setColor(Color.WHITE);

		int startDrawingAtY = 0;
		int startDrawingAtX = 0;
		if (includeHeader) {
			g2d.setBackground(Color.WHITE);
			g2d.setFont(new Font("SansSerif", Font.BOLD, Properties.IMAGE_TITLE_FONT_SIZE));
			g2d.setColor(Color.BLACK);

			// Padding is 5% of the header height, so a 200 px header gives 10 px and the title
			// baseline sits at font size + 10.
			int padding = (int) (Properties.IMAGE_HEADER_HEIGHT * 0.05);
			g2d.drawString(title, padding, Properties.IMAGE_TITLE_FONT_SIZE + padding);

			startDrawingAtY = Properties.IMAGE_HEADER_HEIGHT;
		}

		// calculate drawing width
		int drawingWidth = Properties.IMAGE_WIDTH;
		// The legend strip is taken from the right side, leaving the bars the remaining width.
		if (includeLegend) {
			drawingWidth -= Properties.IMAGE_LEGEND_WIDTH;
		}

		// draw image without annotation
		ImageGenerator.drawImage(g2d, summaryMatrix, drawingWidth, Properties.IMAGE_DRAWING_HEIGHT, startDrawingAtX, startDrawingAtY);

		// draw marker annotations
		if (markerAnnotationGroups != null) {
			ImageGenerator.drawMarkerAnnotations(g2d, summaryMatrix, markerAnnotationGroups, drawingWidth, Properties.IMAGE_DRAWING_HEIGHT, startDrawingAtX, startDrawingAtY,
					Properties.IMAGE_LABEL_FONT_SIZE, Properties.IMAGE_LABEL_HEIGHT);
		}

		// draw Rhat values
		if (includeRhat) {
			// Here drawingHeight becomes the absolute y where the Rhat panel begins, below the
			// plot, header and label band; 600 + 100 + 150 puts its top line at y = 851.
			int drawingHeight = Properties.IMAGE_DRAWING_HEIGHT;
			if (includeHeader) {
				drawingHeight += Properties.IMAGE_HEADER_HEIGHT;
			}
			if (markerAnnotationGroups != null) {
				drawingHeight += Properties.IMAGE_LABEL_HEIGHT;
			}
			// The summary is passed as a plain HaplotypeMatrix, so only its marker order is used
			// for the bar positions.
			ImageGenerator.drawMarkerRhatValues(g2d, summaryMatrix, rhatValues, drawingWidth, drawingHeight, Properties.IMAGE_RHAT_HEIGHT, startDrawingAtX, startDrawingAtY,
					Properties.IMAGE_LABEL_FONT_SIZE);
		}

		// draw legend
		if (includeLegend) {
			// drawingWidth is the left edge of the legend strip reserved above.
			ImageGenerator.drawLegend(g2d, summaryMatrix, subpopulationNames, drawingWidth, startDrawingAtY);
		}

		// finish writes the end of the PostScript document, so it must run before the stream is
		// closed, or the file is cut short.
		g2d.finish();
		g2d.dispose();
		out.close();

		log.info("Summary haploscope plot generated: " + file.getCanonicalPath());
	}

	/**
	 * Single-subpopulation variant: it has no legend, uses the full image width for the bars, and
	 * names the file after the subpopulation name.
	 */
	public void generatePostScriptFile(String title, File inputFile, File colorFile, File rhatFile, Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups, int subpopulation, int tStart,
			int beginMarker, int endMarker, String fileFormat, String outputFilePrefix, String subpopulationName) throws Exception {

		int numMarkers = endMarker - beginMarker + 1;
		boolean includeHeader = title != null;
		boolean includeRhat = rhatFile != null;

		// Uses the overload without a legend flag.
		Haploscope.calibrateImageSize(numMarkers, includeHeader, includeRhat, (markerAnnotationGroups != null));

		HaplotypeMatrix haplotypeMatrix = new HaplotypeMatrix(inputFile, colorFile, subpopulation, tStart, beginMarker, endMarker);
		List<Double> rhatValues = null;
		if (includeRhat) {
			rhatValues = FileParser.getRhatValuesFromFile(rhatFile, tStart);
		}

		String trimmedName = subpopulationName.replaceAll("\\s+","_").trim();
		File file = new File(Properties.OUTPUT_DIRECTORY + outputFilePrefix + "." + trimmedName + "." + fileFormat.toLowerCase());

		OutputStream out = new FileOutputStream(file);
		out = new BufferedOutputStream(out);
		PSDocumentGraphics2D g2d = new PSDocumentGraphics2D(false);
		g2d.setGraphicContext(new GraphicContext());
		g2d.setupDocument(out, Properties.IMAGE_WIDTH, Properties.IMAGE_HEIGHT);

		g2d.setColor(Color.WHITE);
		// Paints the whole page white so any area the plot does not cover stays white.
		g2d.fillRect(0, 0, Properties.IMAGE_WIDTH, Properties.IMAGE_HEIGHT);

		int startDrawingAtY = 0;
		int startDrawingAtX = 0;
		if (includeHeader) {
			g2d.setBackground(Color.WHITE);
			g2d.setFont(new Font("SansSerif", Font.BOLD, Properties.IMAGE_TITLE_FONT_SIZE));
			g2d.setColor(Color.BLACK);

			int padding = (int) (Properties.IMAGE_HEADER_HEIGHT * 0.05);
			g2d.drawString(title, padding, Properties.IMAGE_TITLE_FONT_SIZE + padding);

			startDrawingAtY = Properties.IMAGE_HEADER_HEIGHT;
		}

		// draw image without annotation
		ImageGenerator.drawImage(g2d, haplotypeMatrix, Properties.IMAGE_WIDTH, Properties.IMAGE_DRAWING_HEIGHT, startDrawingAtX, startDrawingAtY);

		// draw marker annotations
		if (markerAnnotationGroups != null) {
			// Annotation columns span the full IMAGE_WIDTH here because no legend strip is
			// reserved.
			ImageGenerator.drawMarkerAnnotations(g2d, haplotypeMatrix, markerAnnotationGroups, Properties.IMAGE_WIDTH, Properties.IMAGE_DRAWING_HEIGHT, startDrawingAtX, startDrawingAtY,
					Properties.IMAGE_LABEL_FONT_SIZE, Properties.IMAGE_LABEL_HEIGHT);
		}

		// draw Rhat values
		if (includeRhat) {
			int drawingHeight = Properties.IMAGE_DRAWING_HEIGHT;
			if (includeHeader) {
				drawingHeight += Properties.IMAGE_HEADER_HEIGHT;
			}
			if (markerAnnotationGroups != null) {
				drawingHeight += Properties.IMAGE_LABEL_HEIGHT;
			}
			ImageGenerator.drawMarkerRhatValues(g2d, haplotypeMatrix, rhatValues, Properties.IMAGE_WIDTH, drawingHeight, Properties.IMAGE_RHAT_HEIGHT, startDrawingAtX, startDrawingAtY,
					Properties.IMAGE_LABEL_FONT_SIZE);
		}
		g2d.finish();
		g2d.dispose();
		out.close();

		log.info(subpopulationName + " haploscope plot generated: " + file.getCanonicalPath());
	}

	/**
	 * Writes an already-rendered image with the ImageIO writer named by fileFormat; on IOException
	 * the error is only logged and the File is still returned, so a caller cannot tell from the
	 * result whether the write succeeded.
	 */
	public File generateImageFile(RenderedImage image, String fileFormat, String outputFilePrefix, String subpopulationName) throws DocumentException {
		File file = null;
		String trimmedName = subpopulationName.replaceAll("\\s+","_").trim();
		try {
			file = new File(Properties.OUTPUT_DIRECTORY + outputFilePrefix + "." + trimmedName + "." + fileFormat.toLowerCase());

			ImageIO.write(image, fileFormat, file);

			log.info("Generating " + file.getCanonicalPath());
		} catch (IOException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * Draws from the origin (0, 0).
	 */
	public static void drawImage(Graphics2D g2d, HaplotypeMatrix haplotypeMatrix, int drawingWidth, int drawingHeight) {
		drawImage(g2d, haplotypeMatrix, drawingWidth, drawingHeight, 0, 0);
	}

	/**
	 * Draws from the origin (0, 0).
	 */
	public static void drawImage(Graphics2D g2d, SummaryHaplotypeMatrix summaryMatrix, int drawingWidth, int drawingHeight) {
		drawImage(g2d, summaryMatrix, drawingWidth, drawingHeight, 0, 0);
	}

	/**
	 * Draws one vertical bar per marker in marker order, each split into cluster segments stacked
	 * from the bottom upward in cluster order.
	 */
	public static void drawImage(Graphics2D g2d, HaplotypeMatrix haplotypeMatrix, int drawingWidth, int drawingHeight, int startDrawingAtX, int startDrawingAtY) {
		// An empty matrix makes this integer division throw ArithmeticException.
		int barWidth = drawingWidth / haplotypeMatrix.getMatrix().keySet().size();
		int markerNumber = 0;
		int numMarkers = haplotypeMatrix.getMarkerOrder().size();
		int x = startDrawingAtX;
		for (String marker : haplotypeMatrix.getMarkerOrder()) {
			// Width is ceil(remaining width / remaining markers), so rounding is spread across the
			// bars and the last bar ends at drawingWidth: 10 px over 3 markers gives 4, 3, 3.
			barWidth = (int) Math.ceil((drawingWidth - x) * (1.000f / (numMarkers - markerNumber)));
			int undrawnMarkerPixels = drawingHeight;
			float undrawnMarkerCoefficientSum = haplotypeMatrix.getSumOfCoefficients(marker);
			// y starts at the bottom edge of the bar area, so the first cluster is drawn lowest.
			int y = drawingHeight + startDrawingAtY;
			for (String cluster : haplotypeMatrix.getClusterOrder()) {
				float coefficient = haplotypeMatrix.getMatrix().get(marker).get(cluster);
				// Each segment gets its share of the pixels still undrawn, measured against the
				// coefficient sum still undrawn; the clamp stops rounding from overshooting. Three
				// thirds over 100 px give 34, then ceil(66 × 0.5) = 33, then 33. A zero sum yields
				// NaN, which casts to 0, so the segment is not drawn.
				int height = (int) Math.ceil(undrawnMarkerPixels * coefficient / undrawnMarkerCoefficientSum);
				height = Math.min(height, undrawnMarkerPixels);
				Color color = haplotypeMatrix.getClusterColors().get(cluster);
				y -= height;
				g2d.setColor(color);
				g2d.fillRect(x, y, barWidth, height);
				undrawnMarkerPixels -= height;
				undrawnMarkerCoefficientSum -= coefficient;
			}
			x += barWidth;
			markerNumber++;
		}
	}

	/**
	 * Draws each marker as a column of separated cluster boxes, each outlined in the cluster
	 * colour and filled with its subpopulations' contributions stacked upward.
	 */
	public static void drawImage(Graphics2D g2d, SummaryHaplotypeMatrix summaryMatrix, int drawingWidth, int drawingHeight, int startDrawingAtX, int startDrawingAtY) {
		// The floor to MINIMUM_MARKER_WIDTH affects only lineWidth, because barWidth is recomputed
		// for each marker in the loop.
		int barWidth = Math.max(Haploscope.MINIMUM_MARKER_WIDTH, drawingWidth / summaryMatrix.getMatrix().keySet().size());
		int markerNumber = 0;
		int numMarkers = summaryMatrix.getMarkerOrder().size();
		int numClusters = summaryMatrix.getClusterOrder().size();
		int x = startDrawingAtX;
		// restored at the end, so what the caller draws next does not get the outline width
		Stroke callerStroke = g2d.getStroke();

		// The outline is 20% of the bar width, so a 10 px bar has a 2 px stroke.
		int lineWidth = (int) (barWidth * 0.2);
		// The gap is 5% of an even share of the height: 600 px with 4 clusters gives (150 × 0.05)
		// = 7 px. Zero clusters would throw ArithmeticException.
		int clusterSpacing = (int) ((drawingHeight / numClusters) * 0.05);
		for (String marker : summaryMatrix.getMarkerOrder()) {
			barWidth = (int) Math.ceil((drawingWidth - x) * (1.000f / (numMarkers - markerNumber)));
			// The gaps between clusters are subtracted first, so 600 px with 4 clusters leaves 600
			// − 21 = 579 px for the boxes.
			int undrawnMarkerPixels = drawingHeight - (clusterSpacing * (numClusters - 1));
			float undrawnMarkerCoefficientSum = summaryMatrix.getSumOfCoefficients(marker);
			int y = drawingHeight + startDrawingAtY;
			for (String cluster : summaryMatrix.getClusterOrder()) {
				float coefficient = summaryMatrix.getMatrix().get(marker).get(cluster);
				int height = (int) Math.ceil(undrawnMarkerPixels * coefficient / undrawnMarkerCoefficientSum);
				height = Math.min(height, undrawnMarkerPixels);
				Color color = summaryMatrix.getClusterColors().get(cluster);
				y -= height;

				// draw color contributions
				int undrawnContributionPixels = Math.max(0, height - 2 * lineWidth);
				// The fill is inset by the line width on every side, so the stroke, which is
				// centred on the box edge, does not cover the contributions.
				int contributionX = x + lineWidth;
				// Contributions stack upward from the inner bottom edge of the cluster box.
				int contributionY = y + height - lineWidth;
				float undrawnContributionSum = summaryMatrix.getSumOfCoefficients(marker, cluster);
				for (String subpopulation : summaryMatrix.getSubpopulationOrder()) {
					float contribution = summaryMatrix.getSummaryMatrix().get(marker).get(cluster).get(subpopulation);
					// Uses the same remaining-share rounding as the cluster heights, so the
					// contributions fill the inner height exactly.
					int contributionHeight = (int) Math.ceil(undrawnContributionPixels * contribution / undrawnContributionSum);
					contributionHeight = Math.min(contributionHeight, undrawnContributionPixels);
					contributionY -= contributionHeight;
					g2d.setColor(summaryMatrix.getSubpopulationColors().get(subpopulation));
					// Width is held at 0 when the outline is at least half the bar width, which
					// avoids a negative rectangle.
					g2d.fillRect(contributionX, contributionY, Math.max(0, barWidth - 2 * lineWidth), contributionHeight);

					undrawnContributionPixels -= contributionHeight;
					undrawnContributionSum -= contribution;
				}

				// draw cluster outlines
				g2d.setColor(color);
				// Set for every cluster because the stroke is swapped back only after all markers
				// are drawn.
				g2d.setStroke(new BasicStroke(lineWidth));
				g2d.drawRect(x, y, barWidth, height);

				undrawnMarkerPixels -= height;
				undrawnMarkerCoefficientSum -= coefficient;
				// Leaves the spacing gap before the next cluster box above.
				y -= clusterSpacing;
			}
			x += barWidth;
			markerNumber++;
		}
		g2d.setStroke(callerStroke);
	}

	/**
	 * Lists one colour box and name per subpopulation, placing the first subpopulation lowest so
	 * the rows follow the upward stacking order of the contributions.
	 */
	public static void drawLegend(Graphics2D g2d, SummaryHaplotypeMatrix summaryMatrix, Map<String, String> subpopulationNames, int startDrawingAtX, int startDrawingAtY) {
		// A 200 px legend gives 10 px padding, and a font size of 20 gives 40 × 20 boxes.
		int padding = (int) (Properties.IMAGE_LEGEND_WIDTH * 0.05);
		int boxWidth = Properties.IMAGE_LEGEND_FONT_SIZE * 2;
		int boxHeight = Properties.IMAGE_LEGEND_FONT_SIZE;
		int x = startDrawingAtX + padding;
		// Starts at the bottom row: with 3 subpopulations and the values above, the rows sit at
		// startY + 70, + 40 and + 10.
		int y = startDrawingAtY + (summaryMatrix.getSubpopulationOrder().size() - 1) * (boxHeight + padding) + padding;

		for (String subpopulation : summaryMatrix.getSubpopulationOrder()) {
			g2d.setColor(Color.BLACK);
			g2d.setFont(new Font("SansSerif", Font.BOLD, Properties.IMAGE_LEGEND_FONT_SIZE));
			// The name's baseline aligns with the bottom of the box; a name missing from the map
			// makes drawString throw NullPointerException.
			g2d.drawString(subpopulationNames.get(subpopulation), x + boxWidth + padding, y + boxHeight);
			g2d.drawRect(x, y, boxWidth, boxHeight);
			g2d.setColor(summaryMatrix.getSubpopulationColors().get(subpopulation));
			// The fill is drawn after the black outline over the same rectangle.
			g2d.fillRect(x, y, boxWidth, boxHeight);
			y -= boxHeight + padding;
		}
	}

	/**
	 * Draws with the x origin at 0.
	 */
	public static void drawMarkerRhatValues(Graphics2D g2d, HaplotypeMatrix haplotypeMatrix, List<Double> rhatValues, int drawingWidth, int drawingHeight, int rhatPanelHeight, int labelFontSize) {
		drawMarkerRhatValues(g2d, haplotypeMatrix, rhatValues, drawingWidth, drawingHeight, rhatPanelHeight, 0, 0, labelFontSize);
	}

	/**
	 * Draws one bar per marker, with heights scaled to the largest value; markers must be 1-based
	 * integer strings that index rhatValues. The vertical position comes only from drawingHeight,
	 * and startDrawingAtY does not shift it.
	 */
	public static void drawMarkerRhatValues(Graphics2D g2d, HaplotypeMatrix haplotypeMatrix, List<Double> rhatValues, int drawingWidth, int drawingHeight, int rhatPanelHeight, int startDrawingAtX,
			int startDrawingAtY, int labelFontSize) {
		g2d.setColor(Color.BLACK);
		g2d.setFont(new Font("SansSerif", Font.BOLD, labelFontSize));

		List<String> markers = haplotypeMatrix.getMarkerOrder();
		// Floor division, so 1000 px over 300 markers gives 3 px bars spanning 900 px.
		int markerWidth = drawingWidth / markers.size();
		int currentXPosition = startDrawingAtX;

		// find the range of Rhat values, ignoring the first marker
		double maxRhatValueNotIncludingFirstValue = 0;
		// When only marker 1 is shown the maximum stays 0, but no bar is drawn then, so dividing
		// by it below has no visible effect.
		double minRhatValueNotIncludingFirstValue = 1;
		Double rhatValue;
		for (String marker : markers) {
			if (Integer.valueOf(marker) != 1) {
				// Marker 5 reads index 4; a marker past the end of the list throws
				// IndexOutOfBoundsException.
				rhatValue = rhatValues.get(Integer.valueOf(marker) - 1);
				if (rhatValue > maxRhatValueNotIncludingFirstValue) {
					maxRhatValueNotIncludingFirstValue = rhatValue;
				}
				if (rhatValue < minRhatValueNotIncludingFirstValue) {
					minRhatValueNotIncludingFirstValue = rhatValue;
				}
			}
		}
		// Keeps at most three decimals, so 0.12345 prints as "0.123".
		DecimalFormat df = new DecimalFormat("0.###");
		g2d.setColor(Color.GRAY);
		// A gray separator line sits one pixel below the top of the panel and starts at x = 0
		// whatever startDrawingAtX is.
		g2d.drawLine(0, drawingHeight + 1, drawingWidth, drawingHeight + 1);
		g2d.drawString("Each bar below represents a jump probability between marker n and n+1 (range: 0, " + df.format(maxRhatValueNotIncludingFirstValue) + ")", 2, drawingHeight + labelFontSize + 1);

		for (String marker : markers) {
			rhatValue = rhatValues.get(Integer.valueOf(marker) - 1);
			g2d.setColor(Color.BLACK);

			// Usable height is 90% of the panel minus room for the caption: a 200 px panel with a
			// 20 px font gives 160 px, so half the maximum draws 80 px. Bars are bottom-aligned to
			// the panel's lower edge.
			int rhatHeight = (int) ((rhatValue / maxRhatValueNotIncludingFirstValue)  * ((rhatPanelHeight * 0.9) - labelFontSize));

			// don't draw the first bar because nothing "jumps" from before that point
			if (Integer.valueOf(marker) != 1) {
				g2d.fillRect(currentXPosition, (drawingHeight + rhatPanelHeight - rhatHeight), markerWidth, rhatHeight);
			}
			// x advances even for the skipped marker 1, which keeps every bar in its marker's
			// column.
			currentXPosition += markerWidth;
		}
	}

	public static void drawMarkerAnnotations(Graphics2D g2d, HaplotypeMatrix haplotypeMatrix, Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups, int drawingWidth, int drawingHeight,
			int labelFontSize, int labelHeight) {
		// Draws from the origin (0, 0).
		drawMarkerAnnotations(g2d, haplotypeMatrix, markerAnnotationGroups, drawingWidth, drawingHeight, 0, 0, labelFontSize, labelHeight);
	}

	/**
	 * Draws marker annotations on image.
	 * 
	 * @param g2d
	 *            {@link Graphics2D} object of the image file
	 * @param haplotypeMatrix
	 *            {@link HaplotypeMatrix} object
	 * @param markerAnnotationGroups
	 *            {@link Map<String,<String, MarkerAnnotation>>} object containing colors
	 * @param drawingWidth
	 *            int
	 * @param drawingHeight
	 *            int
	 * @param startDrawingAtX
	 *            pixels
	 * @param startDrawingAtY
	 *            pixels
	 * @param labelFontSize
	 *            pixels
	 * @param labelHeight
	 *            pixels
	 */
	public static void drawMarkerAnnotations(Graphics2D g2d, HaplotypeMatrix haplotypeMatrix, Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups, int drawingWidth, int drawingHeight,
			int startDrawingAtX, int startDrawingAtY, int labelFontSize, int labelHeight) {
		// For each group, outlines every annotated marker's column over the full plot height and
		// writes its description rotated below the plot; groups share the same columns, so later
		// groups draw over earlier ones.
		g2d.setColor(Color.BLACK);
		g2d.setFont(new Font("SansSerif", Font.BOLD, labelFontSize));

		List<String> markers = haplotypeMatrix.getMarkerOrder();
		// Uses the same floor-divided column width as the Rhat bars.
		int markerWidth = drawingWidth / markers.size();

		for (String markerAnnotationGroupName : markerAnnotationGroups.keySet()) {
			// Reset for each group so every group lines up on the same marker columns.
			int currentXPosition = startDrawingAtX;
			Map<String, MarkerAnnotation> markerAnnotationGroup = markerAnnotationGroups.get(markerAnnotationGroupName);
			for (String marker : markers) {
				// Markers without an annotation in this group are skipped but still advance x.
				MarkerAnnotation markerAnnotation = markerAnnotationGroup.get(marker);
				if (markerAnnotation != null) {
					g2d.setColor(markerAnnotation.color);
					g2d.drawRect(currentXPosition, startDrawingAtY, markerWidth, drawingHeight);
					// The label uses the annotation colour set above and is anchored 5% of the
					// label band below the plot bottom.
					drawRotatedString(g2d, markerAnnotation.description, Properties.PLOT_LABEL_ROTATION, currentXPosition, startDrawingAtY + drawingHeight + (int) (labelHeight * 0.05));
				}
				currentXPosition += markerWidth;
			}
		}
	}

	/**
	 * Rotates about (x, y) by the angle in degrees, draws, and then rotates back by the negated
	 * angle, so later drawing gets an unrotated transform.
	 */
	public static void drawRotatedString(Graphics2D g2d, String text, long angle, int x, int y) {
		g2d.rotate(Math.toRadians(angle), x, y);
		g2d.drawString(text, x, y);
		g2d.rotate(Math.toRadians(angle * -1), x, y);
	}
}
