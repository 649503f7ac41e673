package net.nortaria.sanlucas.haploscope.util;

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

import net.nortaria.sanlucas.haploscope.MarkerAnnotation;
import net.nortaria.sanlucas.haploscope.Properties;

/**
 * Static readers for the input files. I/O errors are printed and swallowed, so callers get 0, null
 * or a partly filled result. Parse errors such as NumberFormatException are not caught and
 * propagate.
 */
public class FileParser {

    /**
     * Returns the number of markers specified in the first line of the provided file
     *
     * @param clusterFreqFile
     * @return
     */
    public static int getNumberOfMarkersFromClusterFreqFile(File clusterFreqFile) {

        // store number of markers
        int numMarkers = 0;

        try {
            // open reader used to read cluster frequencies
            BufferedReader input = new BufferedReader(new FileReader(clusterFreqFile));

            try {
                // read the number of markers included in the file (will be specified on first line)
                numMarkers = Integer.parseInt(input.readLine());
            } finally {
                // close the reader
                input.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return numMarkers;
    }

    /**
     * Extract the subpopulation names from the clusterFreqFile
     *
     * @param clusterFreqFile
     * @return
     */
    public static List<String> getSubpopulationsFromClusterFreqFile(File clusterFreqFile) {

        // store population labels
        List<String> subpopulations = null;

        try {
            // open reader used to read cluster frequencies
            BufferedReader input = new BufferedReader(new FileReader(clusterFreqFile));

            try {
                // ignore first line
                input.readLine();

                // read population labels used in the coefficient matrix
                subpopulations = Arrays.asList(input.readLine().split("\\s+"));
            } finally {
                // close reader
                input.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Null if the file could not be read.
        return subpopulations;
    }

    /**
     * Extract subpopulation names that correspond to the abbreviations used
     * for naming files and the referencing coefficients. Entries are tab
     * separated.
     *
     * @param subpopulationNameFile
     * @return
     */
    public static Map<String, String> getSubpopulationNames(File subpopulationNameFile) {
        // Splitting on tabs alone keeps spaces inside a name.
        return getMap(subpopulationNameFile, "\\t");
    }

    /**
     * Extract marker labels that correspond to the original marker base pair
     * positions
     *
     * @param markerLabelFile
     * @return
     */
    public static Map<String, String> getMarkerLabels(File markerLabelFile) {
        // Any whitespace run separates label from value.
        return getMap(markerLabelFile, "\\s+");
    }

    /**
     * Returns a map specified by the provided file, splitting key-value pairs by the provided delimiter
     *
     * @param file
     * @param delimiter
     * @return
     */
    public static Map<String, String> getMap(File file, String delimiter) {

        // store map of keys and their values
        Map<String, String> map = null;

        // only continue if file is specified
        if (file != null) {
            // Here the map is created only after the file opens, so an unreadable file returns
            // null. Later duplicates overwrite earlier keys, and tokens after the second are
            // ignored.
            try {
                // open reader
                BufferedReader input = new BufferedReader(new FileReader(file));

                // allocate space for data and store in a map
                map = new HashMap<String, String>();

                try {
                    // line read from input
                    String line = null;

                    // read entries
                    while ((line = input.readLine()) != null) {

                        // break apart line into key-value pairs
                        String[] tokens = line.split(delimiter);

                        // skip blank lines and lines with insufficient content
                        if (tokens.length < 2) {
                            // A blank line splits into a single token, so it is skipped here too.
                            continue;
                        }

                        // add key-value pair to the map
                        map.put(tokens[0], tokens[1]);
                    }
                } finally {
                    // close reader
                    input.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Returns a map of cluster labels to their associated colors. If the file is not specified, then null is returned.
     *
     * @param colorFile
     * @return
     */
    public static Map<String, Color> getClusterColors(File colorFile) {

        // map used to store colors assigned to each cluster
        Map<String, Color> clusterColors = null;

        // continue if file is specified
        if (colorFile != null) {

            // The map is created before the file is opened, so an unreadable file gives an empty
            // map while a missing file gives null. Each non-blank line needs a second whitespace
            // token for the color, and a repeated cluster keeps its last color.
            clusterColors = new HashMap<String, Color>();

            try {
                // open reader used to read colors
                BufferedReader colorInput = new BufferedReader(new FileReader(colorFile));

                try {
                    // line from color file
                    String line = null;

                    // read all clusters and their associated colors
                    while ((line = colorInput.readLine()) != null) {

                        // skip blank lines
                        if (line.trim().equalsIgnoreCase("")) {
                            continue;
                        }

                        // read line
                        String[] tokens = line.split("\\s+");

                        // add entry to color map
                        clusterColors.put(tokens[0], Properties.getColorFromRgbString(tokens[1]));
                    }
                } finally {
                    // close reader
                    colorInput.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return clusterColors;
    }

    /**
     * Returns the number of t-start runs given the provided data files
     *
     * @param file
     * @return
     */
    public static int getNumTStarts(File file) {

        // count cluster frequency lines
        int numCoefficientLines = 0;

        // number of markers included in analysis
        int numMarkers = 0;

        // number of subpopulations included in analysis
        int numSubpopulations = 0;

        // Lines after the two header lines hold one entry per t-start, marker and subpopulation.
        // With 100 markers, 4 subpopulations and 1200 such lines, this gives 3. Integer division
        // drops any remainder, and blank trailing lines are counted too. If reading fails before
        // the header is parsed, both counts stay 0 and the division throws ArithmeticException.
        try {

            // open reader used to extract cluster frequencies
            BufferedReader input = new BufferedReader(new FileReader(file));

            try {
                // read the number of markers included in the file (will be specified on first line)
                numMarkers = Integer.parseInt(input.readLine());

                // next line has all target population labels
                String[] subpopulations = input.readLine().split("\\s+");
                numSubpopulations = subpopulations.length;

                // count all remaining lines
                while (input.readLine() != null) {
                    numCoefficientLines++;
                }
            } finally {
                // close resources
                input.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // return the number of t-starts included in the file
        return numCoefficientLines / (numMarkers * numSubpopulations);
    }

    /**
     * Returns a count of the number of lines in the provided file
     *
     * @param file
     * @return
     */
    public static int getNumLines(File file) {

        // count lines
        int numLines = 0;

        try {
            // open reader
            BufferedReader input = new BufferedReader(new FileReader(file));

            try {
                // read and count lines
                while (input.readLine() != null) {
                    // Blank lines count too. An empty or unreadable file gives 0.
                    numLines++;
                }
            } finally {
                // close resources
                input.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // return the number of lines included in the file
        return numLines;
    }

    /**
     * Returns a 2 x M list containing the allele characters of the M genetic
     * markers read from the provided input file.
     *
     * @param file
     * @return
     */
    public static List<List<Character>> getOrigChars(File file) {

        // store each allele letter, the first allele in index 0 and the second allele in index 1
        List<List<Character>> genotypeLists = new ArrayList<List<Character>>();
        // Index 0 collects each marker's first allele and index 1 its second. Both lists always
        // have equal length, even when an I/O error stops reading early.
        List<Character> allele1 = new ArrayList<Character>();
        List<Character> allele2 = new ArrayList<Character>();

        try {

            // open reader
            BufferedReader input = new BufferedReader(new FileReader(file));

            // line to store values read from input
            String line = null;

            try {
                // read number of markers
                int numGenotypes = Integer.parseInt(input.readLine());

                // read the genotype for each marker
                for (int marker = 0; marker < numGenotypes; marker++) {

                    // read the line that corresponds to each marker
                    line = input.readLine();

                    // get the genotypes listed in the line (ok to throw error if line is null because the program should reach numGenotypes)
                    String genotypes = line.split("\\s+")[1];

                    // separate first and second alleles and add them to separate lists
                    allele1.add(genotypes.trim().toUpperCase().charAt(0));
                    // The second whitespace token of each line must hold at least two characters,
                    // else charAt throws StringIndexOutOfBoundsException.
                    allele2.add(genotypes.trim().toUpperCase().charAt(1));
                }
            } finally {
                // close input reader
                input.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // add lists to main list
        genotypeLists.add(allele1);
        genotypeLists.add(allele2);
        return genotypeLists;
    }

    /**
     * Parses the provided annotation file: group headers start with '>' and
     * may carry a color after a semicolon; other lines are tab separated
     * marker and description.
     *
     * @param file
     * @return
     */
    public static Map<String, Map<String, MarkerAnnotation>> getAnnotations(File file) {

        // store all anotation groups, each containing multiple annotations
        Map<String, Map<String, MarkerAnnotation>> annotationGroups = null;

        // map of markers to annotation labels
        Map<String, MarkerAnnotation> currentAnnotationGroup = null;

        // color used to highlight annotations for the N sections that follow
        Color currentColor = Color.BLACK;

        // if file is specified, then read data and store in map
        if (file != null) {

            try {
                // open reader used to read annotations
                BufferedReader input = new BufferedReader(new FileReader(file));

                // A '>' line starts a group named by the text after '>', up to an optional
                // ';color'. Every other line must follow some header and hold a tab between marker
                // and description. Otherwise it throws NullPointerException or
                // ArrayIndexOutOfBoundsException, and a blank line does the latter.
                try {
                    // line used to store data input
                    String line = null;

                    // read all annotations
                    while ((line = input.readLine()) != null) {

                        // if line begins with caret character, meaning that a title is being declared, read the optional color and set subsequent annotations to this color
                        if (line.trim().startsWith(">")) {

                            // break apart by semicolon for optional color
                            String[] tokens = line.trim().split(";");

                            // extract annotation set name
                            String setName = tokens[0].substring(1).trim();

                            // try to read optional tokens
                            if (tokens.length > 1) {
                                // update the annotation color
                                currentColor = Properties.getColorFromRgbString(tokens[1].trim());
                            } else {
                                // Resetting to black keeps one group's color from carrying into a
                                // following group that names none.
                                currentColor = Color.BLACK;
                            }

                            // allocate space for next annotation group
                            currentAnnotationGroup = new HashMap<String, MarkerAnnotation>();

                            // allocate space for main list to store groups
                            if (annotationGroups == null) {
                                annotationGroups = new HashMap<String, Map<String, MarkerAnnotation>>();
                            }
                            // A repeated group name replaces the earlier group, and a repeated
                            // marker within a group keeps its last annotation.
                            annotationGroups.put(setName, currentAnnotationGroup);

                        } else {
                            // break apart by tab character
                            String[] tokens = line.trim().split("\t");

                            // extract marker
                            String marker = tokens[0].trim();

                            // get description
                            String description = tokens[1];

                            // store the annotation in the provided format along with the color
                            MarkerAnnotation markerAnnotation = new MarkerAnnotation(marker, description, currentColor);

                            // create an entry for the marker and annotation in the map
                            currentAnnotationGroup.put(marker, markerAnnotation);
                        }
                    }
                } finally {
                    // close reader
                    input.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Null when no file is given or no header line was read.
        return annotationGroups;
    }

    /**
     * Returns a list of R-hat values from the provided file containing the
     * data indicated by the provided start number.
     *
     * @param rhatFile
     * @param start
     * @return
     */
    public static List<Double> getRhatValuesFromFile(File rhatFile, int start) {

        // store R-hat values
        List<Double> rhatValues = new ArrayList<Double>();

        // store whether we are in the correct start from the file
        boolean inCorrectStart = false;

        try {
            BufferedReader input = new BufferedReader(new FileReader(rhatFile));
            try {
                // read all lines from the file
                String line = null;
                // Header lines start with '>' and carry the start number as their third whitespace
                // token. Reading ends at the next header with a different start, so a start with
                // no block gives an empty list. Each value line must hold a single number, and a
                // blank one throws NumberFormatException.
                while ((line = input.readLine()) != null) {

                    // if the line is declaring the start number, then determine if we are in the correct start
                    if (line.startsWith(">")) {

                        // tokenize the line
                        String[] tokens = line.split("\\s+");

                        // check the start information
                        if (Integer.parseInt(tokens[2]) == start) {

                            // we are now in the correct start
                            inCorrectStart = true;
                            // Skips the header itself so it is not parsed as a value.
                            continue;

                        } else if (inCorrectStart) {

                            // we are no longer in the correct start, so return whatever information we have
                            return rhatValues;
                        }
                    }

                    // if we are in the correct start, then extract information
                    if (inCorrectStart) {

                        // the line is the rhat-value, so extract it
                        double rhatValue = Double.valueOf(line.trim());

                        // store the r-hat value
                        rhatValues.add(rhatValue);
                    }
                }

            } finally {
                // close reader
                input.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return rhatValues;
    }

    /**
     * Returns the allele frequencies stored in the provided file for the
     * provided start.
     * 
     * @param alleleFrequencyFile
     * @param start
     * @return 
     */
    public static Map<Integer, List<Double>> extractAlleleFrequenciesFromFile(File alleleFrequencyFile, int start) {
        
        // (key, value) pairs: (markerNumber, alleleFrequencies for each cluster)
        Map<Integer, List<Double>> alleleFrequencies = new HashMap<Integer, List<Double>>();
        
        // store whether we are in the correct start from the file
        boolean inCorrectStart = false;

        try {
            BufferedReader input = new BufferedReader(new FileReader(alleleFrequencyFile));
            
            try {
                // read all lines from the file
                String line = null;

                // marker number, used to generate map
                int marker = 0;
                // Marker keys count only lines inside the matching block, so they run 0, 1, 2 in
                // file order. Each line needs one number per cluster. A leading space makes an
                // empty first token, and parseDouble then throws NumberFormatException.
                while ((line = input.readLine()) != null) {
                    
                    // if the line is declaring the start number, then determine if we are in the correct start
                    if (line.startsWith(">")) {
                        
                        // tokenize the line
                        String[] tokens = line.split("\\s+");
                        
                        // check the start information
                        if (Integer.parseInt(tokens[2]) == start) {
                            
                            // we are now in the correct start
                            inCorrectStart = true;
                            continue;
                            
                        } else if (inCorrectStart) {
                            
                            // we are no longer in the correct start, so return whatever information we have
                            return alleleFrequencies;
                        }
                    }
                    
                    // if we are in the correct start, then extract information
                    if (inCorrectStart) {
                        
                        // the line is whitespace separated frequency values, so split by whitespace
                        String[] frequencyStrings = line.split("\\s+");
                        
                        // parse the frequencies
                        List<Double> frequencies = new ArrayList<Double>();
                        for (int index = 0; index < frequencyStrings.length; index++) {
                            frequencies.add(Double.parseDouble(frequencyStrings[index]));
                        }
                        
                        // store the frequencies
                        alleleFrequencies.put(marker++, frequencies);
                    }
                }
            } finally {
                // close reader
                input.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }        
        return alleleFrequencies;
    }
}
