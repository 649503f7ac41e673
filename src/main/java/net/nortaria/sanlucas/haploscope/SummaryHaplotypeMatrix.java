package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Averages the subpopulation matrices and records, per marker and cluster, each subpopulation's
 * share of the summed frequency, plus one gray shade per subpopulation.
 */
public class SummaryHaplotypeMatrix extends HaplotypeMatrix {

    // marker-to-cluster-to-subpopulation-to-frequency map
    private Map<String, Map<String, Map<String, Float>>> summaryMatrix = new HashMap<String, Map<String, Map<String, Float>>>();

    // color-intensity map used to determine color needed to represent each subpopulation
    private Map<String, Color> subpopulationColors;

    // subpopulation order (alphabetical)
    private List<String> subpopulationOrder;

    // constructor computes matrix needed to represent subpopulations in stacked bar graphs
    public SummaryHaplotypeMatrix(Map<String, HaplotypeMatrix> subpopulationMatrices) {

        // order subpopulations alphabetically
        List<String> subpopulations = new ArrayList<String>();
        // This list keeps key-set iteration order and is not sorted with the names. Below it is
        // only summed over, where order does not matter.
        List<HaplotypeMatrix> matrices = new ArrayList<HaplotypeMatrix>();
        for (String subpopulation : subpopulationMatrices.keySet()) {
            subpopulations.add(subpopulation);
            matrices.add(subpopulationMatrices.get(subpopulation));
        }
        Collections.sort(subpopulations);

        // create average matrix
        HaplotypeMatrix avgMatrix = HaplotypeMatrix.generateAvgFrequencyMatrix(matrices);

        // set colors, cluster order, marker order, and frequencies
        setClusterColors(avgMatrix.getClusterColors());
        setClusterOrder(avgMatrix.getClusterOrder());
        setMarkerOrder(avgMatrix.getMarkerOrder());
        setMatrix(avgMatrix.getMatrix());
        // This must be set before the loop below, which reads it back through
        // getSubpopulationOrder.
        setSubpopulationOrder(subpopulations);

        // generate map to store marker-cluster-coefficient relationships for forming bar graph
        for (String marker : getMarkerOrder()) {

            // store total coefficients for each cluster
            Map<String, Map<String, Float>> clusterSubpopulationFrequencies = new HashMap<String, Map<String, Float>>();
            // Each share is one subpopulation's frequency over the sum across all subpopulations,
            // so 0.2 and 0.6 give 0.25 and 0.75. A zero sum yields NaN, since float division does
            // not throw.
            for (String cluster : getClusterOrder()) {

                // generate subpopulation map to be used in bar graph
                Map<String, Float> subpopulationFrequencies = new HashMap<String, Float>();

                // get total coefficient (sum of all avg coefficients from all subpopulations) for subsequent normalization
                Float clusterFrequencyTotal = 0.0f;
                for (HaplotypeMatrix matrix : matrices) {
                    // Every subpopulation matrix must hold every marker and cluster of the average
                    // matrix. A missing entry unboxes null and throws NullPointerException.
                    clusterFrequencyTotal += matrix.getMatrix().get(marker).get(cluster);
                }

                // calculate the cluster-subpopulation frequencies
                for (String subpopulation : getSubpopulationOrder()) {

                    /*
                     * Convert cluster frequencies for a marker into percent
                     * contributions
                     */
                    float subpopulationContribution = subpopulationMatrices.get(subpopulation).getMatrix().get(marker).get(cluster) / clusterFrequencyTotal;

                    // update the cluster frequency map
                    subpopulationFrequencies.put(subpopulation, subpopulationContribution);
                }

                // update the overall marker map of subpopulation frequencies
                clusterSubpopulationFrequencies.put(cluster, subpopulationFrequencies);
            }

            // update the summary matrix
            summaryMatrix.put(marker, clusterSubpopulationFrequencies);
        }

        /*
         * Store the increased intensity level needed to represent each
         * subpopulation with a gray color
         */
        int intensity = 50; // start with a dark gray
        int maxIntensity = 205; // max intensity, used for red, green and blue alike
        int delta = 100; // no difference between subpopulations if there is only one

        // calculate intensity change between different subpopulations (based on subpopulation count)
        if (getSubpopulationOrder().size() > 1) {
            // Integer division spreads the grays from 50 up to at most 205. With 3 subpopulations,
            // delta is 155 / 2 = 77, which gives 50, 127 and 204. From 157 subpopulations on,
            // delta is 0 and all of them share one gray.
            delta = (maxIntensity - intensity) / (getSubpopulationOrder().size() - 1);
        }

        // set colors used to represent each subpopulation
        subpopulationColors = new HashMap<String, Color>();
        for (String subpopulation : getSubpopulationOrder()) {

            // create color with increased intensity for each sub-population
            Color color = new Color(intensity, intensity, intensity);
            subpopulationColors.put(subpopulation, color);
            intensity += delta;
        }
    }

    /**
     * Adds the shares of one marker and cluster. The result is about 1 after float rounding, or
     * NaN if that cluster's total was zero. An unknown marker or cluster throws
     * NullPointerException.
     */
    public float getSumOfCoefficients(String marker, String cluster) {
        float sum = 0.0f;
        for (String subpopulation : getSubpopulationOrder()) {
            sum += getSummaryMatrix().get(marker).get(cluster).get(subpopulation);
        }
        return sum;
    }

    /**
     * @return the summaryMatrix
     */
    public Map<String, Map<String, Map<String, Float>>> getSummaryMatrix() {
        // Returns the internal map itself, so changes made by callers show in this object.
        return summaryMatrix;
    }

    /**
     * @param summaryMatrix the summaryMatrix to set
     */
    public void setSummaryMatrix(Map<String, Map<String, Map<String, Float>>> summaryMatrix) {
        this.summaryMatrix = summaryMatrix;
    }

    /**
     * @return the subpopulationColors
     */
    public Map<String, Color> getSubpopulationColors() {
        return subpopulationColors;
    }

    /**
     * @param subpopulationColors the subpopulationColors to set
     */
    public void setSubpopulationColors(Map<String, Color> subpopulationColors) {
        this.subpopulationColors = subpopulationColors;
    }

    /**
     * @return the subpopulationOrder
     */
    public List<String> getSubpopulationOrder() {
        return subpopulationOrder;
    }

    /**
     * @param subpopulationOrder the subpopulationOrder to set
     */
    public void setSubpopulationOrder(List<String> subpopulationOrder) {
        this.subpopulationOrder = subpopulationOrder;
    }
}
