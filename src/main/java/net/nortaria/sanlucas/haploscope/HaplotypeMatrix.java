package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.nortaria.sanlucas.haploscope.util.FileParser;

/**
 * Coefficients keyed by marker number, then cluster number, both as decimal strings starting at
 * "1".
 */
public class HaplotypeMatrix {

	//  Marker Matrix
	private Map<String, Map<String, Float>> matrix;
	private List<String> markerOrder;
	private List<String> clusterOrder;
	private Map<String, Color> clusterColors;
	/**
	 * Header rows before the coefficient blocks: the marker count, then the subpopulation ids.
	 */
	public static int NUM_HEADER_LINES = 2;

	public HaplotypeMatrix() {
	}

	public HaplotypeMatrix(Map<String, Map<String, Float>> matrix) {

		this.matrix = matrix;
	}

	/**
	 * The file holds one block of numMarkers rows per subpopulation for each t. Only the block for
	 * tStart and this subpopulation is kept, limited to beginMarker through endMarker.
	 * IOExceptions are only printed; a subpopulation missing from the header throws
	 * IllegalArgumentException.
	 */
	public HaplotypeMatrix(File inputFile, File colorFile, int subpopulation, int tStart, int beginMarker, int endMarker) {

		int numMarkers = 0;

		List<String> markerOrder = null;
		List<String> subpopulations = null;

		this.matrix = new HashMap<String, Map<String, Float>>();

		try {

			// Open the model file
			BufferedReader input = new BufferedReader(new FileReader(inputFile));

			try {

				// Set local variables
				String line = null;

				// Read in the number of markers
				numMarkers = Integer.parseInt(input.readLine());

				markerOrder = new ArrayList<String>();

				// Marker keys come from the requested range, not from the file's marker count.
				for(int count = beginMarker; count <= endMarker; count++) {
					markerOrder.add(String.valueOf(count));
				}

				// Continue to read from the same input, and split the subpopulations into a list
				subpopulations = Arrays.asList(input.readLine().split("\\s+"));

				// Get the subpopulation position
				int subpopulationPosition = subpopulations.indexOf(String.valueOf(subpopulation));
				if(subpopulationPosition < 0)
					throw new IllegalArgumentException("Subpopulation " + subpopulation + " is not listed in " + inputFile);

				// Get the starting and ending line for the t value and subpopulation of interest.
				// We have to loop through the entire model.
				int beginLineNumber = (NUM_HEADER_LINES + 1) + (tStart * (subpopulations.size() * numMarkers)) + (subpopulationPosition * numMarkers);
				// With 3 subpopulations, 10 markers, tStart 1 and position 2, begin is 3 + 30 + 20
				// = 53 and end is 62.
				int endLineNumber = (beginLineNumber + numMarkers) - 1;
				int modulusMarkerNumber;
				int markerNumber = 0;
				int lineNumber = NUM_HEADER_LINES;

				while ((line = input.readLine()) != null) {

					lineNumber++;

					// Derive the marker number of the current line. After the header lines,
					// markers cycle every numMarkers rows.

					modulusMarkerNumber = (lineNumber - NUM_HEADER_LINES) % numMarkers;
					// A modulus of 0 maps to numMarkers, so markers run 1 to numMarkers. With 10
					// markers, line 12 gives marker 10 and line 13 gives marker 1.
					markerNumber = modulusMarkerNumber == 0 ? numMarkers : modulusMarkerNumber;

					if(lineNumber == beginLineNumber)
						markerNumber = 1;

					if (lineNumber >= beginLineNumber && lineNumber <= endLineNumber && markerNumber >= beginMarker && markerNumber <= endMarker) {

						// Create a cluster number tracker
						int cluster = 1;

						// Create map of coefficients
						Map<String, Float> markerCoefficients = new HashMap<String, Float>();

						// Tokenize based on one or more spaces.
						for(String coefficient : line.split("\\s+")) {

							// Leading whitespace makes split return an empty first token; skipping
							// it keeps cluster numbering starting at 1.
							if(!coefficient.trim().equalsIgnoreCase(""))

								// Put it into the coefficient map for the current marker
								markerCoefficients.put(String.valueOf(cluster++), Float.parseFloat(coefficient));

						}

						// Add it to the matrix map
						matrix.put(String.valueOf(markerNumber), markerCoefficients);

					}

				}

			} finally {

				// Close the BufferedReader
				input.close();
			}

		} catch (IOException ex) {

			ex.printStackTrace();

		}

		// The cluster count is read from the first kept marker, so every marker is expected to
		// have the same number of clusters.
		List<String> clusterOrder = new ArrayList<String>();

		// Calculate the order of clusters by extracting the number of clusters in the first marker ID
		int numClusters = matrix.get(markerOrder.get(0)).size();

		// Add all IDs to the cluster list
		for(int count = 1; count <= numClusters; count++) {
			clusterOrder.add(String.valueOf(count));
		}

		Map<String, Color> clusterColors = new HashMap<String, Color>();

		if(colorFile != null)
			clusterColors = FileParser.getClusterColors(colorFile);
		else
			for(int count = 1; count <= numClusters; count++) {
				// Default shades of red. 255 / numClusters is integer division, so 3 clusters give
				// 85, 170 and 255.
				clusterColors.put(String.valueOf(count), new Color(255 / numClusters * count, 0, 0));
			}

		setClusterOrder(clusterOrder);
		setMarkerOrder(markerOrder);
		setClusterColors(clusterColors);

	}

	/**
	 * Averages each marker and cluster across all matrices. Order and colors come from the first
	 * matrix, and the result shares those same list and map objects. Every matrix must contain
	 * each marker and cluster of the first.
	 */
	public static HaplotypeMatrix generateAvgFrequencyMatrix(List<HaplotypeMatrix> matrices) {

		HaplotypeMatrix avgMatrix = new HaplotypeMatrix();
		avgMatrix.setClusterColors(matrices.get(0).getClusterColors());
		avgMatrix.setClusterOrder(matrices.get(0).getClusterOrder());
		avgMatrix.setMarkerOrder(matrices.get(0).getMarkerOrder());
		Map<String, Map<String, Float>> averageFrequencies = new HashMap<String, Map<String, Float>>();
		avgMatrix.setMatrix(averageFrequencies);

		// Loop through markers (IDs)
		for(String marker : avgMatrix.getMarkerOrder()) {
			Map<String, Float> markerClusterFrequencies = new HashMap<String, Float>();

			// Loop through clusters (locus)
			for(String cluster : avgMatrix.getClusterOrder()) {
				Float markerClusterTotal = 0.0f;

				// Loop across given matrices, adding the frequencies at this position
				for(HaplotypeMatrix matrix : matrices) {
					markerClusterTotal += matrix.getMatrix().get(marker).get(cluster);
				}
				// Average and add to new map
				markerClusterFrequencies.put(cluster, markerClusterTotal / matrices.size());
			}
			// Add to new matrix
			averageFrequencies.put(marker, markerClusterFrequencies);
		}

		return avgMatrix;
	}

	/**
	 * Sums the coefficients over all clusters of one marker.
	 */
	public float getSumOfCoefficients(String marker) {
		float sum = 0.0f;
		Set<String> clusters = this.getMatrix().get(marker).keySet();
		for(String cluster : clusters) {
			sum += this.getMatrix().get(marker).get(cluster);
		}
		return sum;
	}

	public Map<String, Map<String, Float>> getMatrix() {
		return matrix;
	}
	public void setMatrix(Map<String, Map<String, Float>> matrix) {
		this.matrix = matrix;
	}
	public List<String> getMarkerOrder() {
		return markerOrder;
	}
	public void setMarkerOrder(List<String> markerOrder) {
		this.markerOrder = markerOrder;
	}
	public List<String> getClusterOrder() {
		return clusterOrder;
	}
	public void setClusterOrder(List<String> clusterOrder) {
		this.clusterOrder = clusterOrder;
	}
	public Map<String, Color> getClusterColors() {
		return clusterColors;
	}
	public void setClusterColors(Map<String, Color> clusterColors) {
		this.clusterColors = clusterColors;
	}
}
