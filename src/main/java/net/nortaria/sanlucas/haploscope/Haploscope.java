/*
 * Builds haplotype membership plots for chosen subpopulations, either from command-line options or
 * from a Swing window. In command-line mode, main parses option=value arguments and passes them
 * through runCommandLineMode to generateImageFiles. That method writes a summary image, one image
 * per subpopulation, and optionally an allele-frequency details export, using ImageGenerator and
 * AlleleHeatMapPanel. In interactive mode the file-chooser buttons fill the File fields, and
 * loadControlPanel fills the selection lists once both the coefficients file and the names file
 * are chosen. prepareToDrawPlots then turns the current selection into the shared fields (selected
 * names, annotation groups, rhat values) that rendering and export read. The allele map button
 * depends on a render or export having filled those fields first.
 */
package net.nortaria.sanlucas.haploscope;

import com.lowagie.text.DocumentException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import net.nortaria.sanlucas.haploscope.util.FileParser;
import net.nortaria.sanlucas.haploscope.util.ImageGenerator;
import net.nortaria.sanlucas.haploscope.util.SpringUtilities;

import org.apache.log4j.Logger;

@SuppressWarnings({"unchecked"})
public class Haploscope extends JFrame {
	// Swing components are Serializable, so a subclass of JFrame declares a serial version.
	private static final long serialVersionUID = 1L;
	
	public static Logger log = Logger.getLogger(Haploscope.class);
	
	// Text colour for the labels that show each chosen file's name or "not selected".
	public static Color LABEL_MESSAGE_COLOR = Color.BLUE;
	// Lower bound, in pixels, on the width given to one marker by calibrateImageSize; the
	// plot-size calculation does not use it.
	public static int MINIMUM_MARKER_WIDTH = 8;
	
	private JPanel fileInputPanel;
	private JPanel controlPanel;
	private JPanel plotsPanel;
	private JPanel checkboxPanel;
	private JScrollPane plotsScrollPane;
	
	// Files chosen in the GUI. Each stays null until its chooser is approved, and
	// clearFileInputPanel sets it back to null; a null optional file turns off the feature that
	// needs it.
	public File colorFile;
	public File inputFile;
	public File origCharFile;
	public File markerAnnotationFile;
	public File subpopulationNamesFile;
	public File thetahatFile;
	public File rhatFile;
	
	public JButton selectInputFileButton;
	public JButton selectSubpopulationNamesFileButton;
	public JButton selectMarkerAnnotationFileButton;
	public JButton origCharFileButton;
	public JButton selectColorFileButton;
	public JButton selectThetaFileButton;
	public JButton selectRhatFileButton;
	
	public JLabel colorFilename;
	public JLabel inputFilename;
	public JLabel origCharFilename;
	public JLabel markerAnnotationFilename;
	public JLabel subpopulationNamesFilename;
	public JLabel thetahatFilename;
	public JLabel rhatFilename;
	public JScrollPane subpopulationListScrollPane;
	public JScrollPane annotationListScrollPane;
	
	public JList subpopulationList;
	public JList annotationList;
	
	public JTextField tStartField;
	public JTextField beginMarkerField;
	public JTextField endMarkerField;
	public JLabel tStartFieldLabel;
	public JLabel beginMarkerFieldLabel;
	public JLabel endMarkerFieldLabel;
	
	public JCheckBox printSummaryImageCheckBox;
	public JCheckBox printAlleleFrequencyDetailsCheckBox;
	
	public JButton exportButton;
	public JButton exitButton;
	public JButton renderButton;
	public JButton renderAlleleMapButton;
	
	// HaplotypeMatrix for each subpopulation, keyed by display name rather than by id. It is
	// rebuilt on each render and on each allele-map request.
	public Map<String, HaplotypeMatrix> subpopulationMatrices;
	
	// Marker annotations grouped by group name, as parsed from the annotation file; the inner map
	// is passed through unchanged to plots and images.
	public Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups;
	// Subset of markerAnnotationGroups chosen in the annotation list. Null, not empty, when no
	// group is chosen, and the plot size calculation uses that null to leave out the label strip.
	public Map<String, Map<String, MarkerAnnotation>> selectedMarkerAnnotationGroups;
	public List<Double> rhatValues;
	
	// Subpopulation id (as text) mapped to display name, read from the names file; the selection
	// list shows the values while images are looked up by key.
	public Map<String, String> subpopulationNames;
	// Same id-to-name shape as subpopulationNames but limited to the names selected in the list;
	// prepareToDrawPlots rebuilds it.
	public Map<String, String> selectedSubpopulationNames;
	
	public boolean printTitle = true;
	public boolean printSummaryImage = true;
	public boolean printAlleleFrequencyDetailsImage = false;
	
	// Used both as the summary image's title and as the name handed to the summary generator for
	// its output.
	public String summarySubpopulationName = "Summary Haplotypes";
	
	public static String HAPLOSCOPE_TITLE = "Haploscope version 0.4";
	
	// Parses the arguments and starts exactly one mode. Without --interactive=true it runs in
	// command-line mode, which needs --input.file and --output.file.prefix. Malformed numbers in
	// marker, run or subpopulation options end the program with a NumberFormatException.
	public static void main(String[] args) throws NumberFormatException, Exception  {
		// run haploscope
		System.out.println("Haploscope is a program that generates plots to illustrate Haplotype membership of markers.  This program can be run in command-line or interactive mode.  \n\n"
				+ "Sample run using interactive mode:\n" +
				"./haploscope.sh --interactive=true \n\n" +
				"Sample run using command-line mode:\n" +
				"./haploscope.sh --interactive=false --input.file=../examples/LCT/lct-134-139_pop_cluster_freqs --names.file=../examples/LCT/lct-134-139_subpopulations.txt  --rhat.file=../examples/LCT/lct-134-139_rhat.txt --thetahat.file=../examples/LCT/lct-134-139_thetahat.txt --color.file=../examples/LCT/lct.colors --marker.annotation.file=../examples/LCT/lct-134-139_annotations.txt --subpopulations=2,14,15,39 --output.file.prefix=lct-annotated --em.run=0 --begin.marker=430 --end.marker=600 --print.summary.image=true ");
		
		boolean interactive = false;
		
		boolean printTitle = true;
		boolean printSummaryImage = true;
		boolean printAlleleFrequencyDetailsImage = false;
		boolean showLegend = Properties.IMAGE_LEGEND_SHOW;
		
		String inputFilename = null;
		String colorFilename = null;
		String rhatFilename = null;
		String markerAnnotationFilename = null;
		String namesFilename = null;
		String thetahatFilename = null;
		String origCharFilename = null;
		
		String outputFilePrefix = null;
		
		int beginMarker = -1;
		int endMarker = -1;
		int tStart = 0;
		
		int detailsBegin = -1;
		int detailsEnd = -1;
		
		String[] subpopulationArray = null;
		
		// Options are matched exactly and case-sensitively; unknown options are logged and
		// otherwise ignored, and when an option is repeated the last value wins.
		for (String arg : args) {
			// anything after a second '=' in the arg ("option=value") gets ignored
			String[] tokens = arg.split("=");
			// Each argument is expected in option=value form; one without a value is skipped.
			if (tokens.length < 2) {
				continue;
			}
			String parameter = tokens[0].trim();
			String value = tokens[1].trim();
			
			log.info(parameter + "=" + value);
			
			// Independent if statements rather than else-if: a parameter matches at most one
			// option, so each argument still sets a single value.
			if (parameter.equals("--interactive")) {
				interactive = Boolean.parseBoolean(value);
			}
			if (parameter.equals("--input.file")) {
				inputFilename = value;
			}
			if (parameter.equals("--color.file")) {
				colorFilename = value;
			}
			if (parameter.equals("--rhat.file")) {
				rhatFilename = value;
			}
			if (parameter.equals("--thetahat.file")) {
				thetahatFilename = value;
			}
			if (parameter.equals("--orig.char.file")) {
				origCharFilename = value;
			}
			if (parameter.equals("--marker.annotation.file")) {
				markerAnnotationFilename = value;
			}
			if (parameter.equals("--names.file")) {
				namesFilename = value;
			}
			if (parameter.equals("--subpopulations")) {
				subpopulationArray = value.split(",");
			}
			if (parameter.equals("--output.file.prefix")) {
				outputFilePrefix = value;
			}
			if (parameter.equals("--begin.marker")) {
				beginMarker = Integer.parseInt(value);
			}
			if (parameter.equals("--end.marker")) {
				endMarker = Integer.parseInt(value);
			}
			if (parameter.equals("--em.run")) {
				tStart = Integer.parseInt(value);
			}
			if (parameter.equals("--print.title")) {
				printTitle = Boolean.parseBoolean(value);
			}
			if (parameter.equals("--print.summary.image")) {
				printSummaryImage = Boolean.parseBoolean(value);
			}
			if (parameter.equals("--image.legend.show")) {
				showLegend = Boolean.parseBoolean(value);
			}
			if (parameter.equals("--print.allele.frequency.details.image")) {
				printAlleleFrequencyDetailsImage = Boolean.parseBoolean(value);
			}
			if (parameter.equals("--details.begin.marker")) {
				detailsBegin = Integer.parseInt(value);
			}
			if (parameter.equals("--details.end.marker")) {
				detailsEnd = Integer.parseInt(value);
			}
		}
		
		// Stays null when --subpopulations is absent, which generateImageFiles reads as "draw
		// every subpopulation in the names file". For example "2,14,15,39" becomes [2, 14, 15,
		// 39], in the order given.
		List<Integer> subpopulations = null;
		if (subpopulationArray != null) {
			subpopulations = new ArrayList<Integer>();
			
			for (String subpopulation : subpopulationArray) {
				subpopulations.add(Integer.parseInt(subpopulation.trim()));
			}
		}
		
		// With no --color.file the default colour scheme path from Properties is used, so the
		// colour file passed on is never null in command-line mode.
		if (colorFilename == null) {
			colorFilename = Properties.COLOR_SCHEME;
		}
		
		// Exits with status 0 after printing the message, so the check below can assume both
		// values are set.
		if (interactive == false && (inputFilename == null || outputFilePrefix == null)) {
			System.out.println("For command-line mode an input file and output file prefix must be specified through command-line arguments");
			System.exit(0);
		}
		
		if (interactive == false) {
			Haploscope haploscope = new Haploscope();
			haploscope.runCommandLineMode(inputFilename,
										  colorFilename,
										  rhatFilename,
										  markerAnnotationFilename,
										  namesFilename,
										  thetahatFilename,
										  origCharFilename,
										  subpopulations,
										  outputFilePrefix,
										  tStart,
										  beginMarker,
										  endMarker,
										  printTitle,
										  printSummaryImage,
										  showLegend,
										  printAlleleFrequencyDetailsImage,
										  detailsBegin,
										  detailsEnd);
		} 
		
		// interactive has a single value, so at most one of the two branches runs and each creates
		// its own frame instance.
		if (interactive == true) {
			Haploscope haploscope = new Haploscope();
			haploscope.runInteractiveMode();
		}
	}
	
	// Turns the option strings into File objects, with null staying null for optional files. It
	// parses the annotation and names files once, then hands everything to generateImageFiles.
	public void runCommandLineMode(String inputFilename,
								   String colorFilename,
								   String rhatFilename,
								   String markerAnnotationFilename,
								   String namesFilename,
								   String thetahatFilename,
								   String origCharFilename,
								   List<Integer> subpopulations,
								   String outputFilePrefix,
								   int tStart,
								   int beginMarker,
								   int endMarker,
								   boolean printTitle,
								   boolean printSummaryImage,
								   boolean showLegend,
								   boolean printAlleleFrequencyDetails,
								   int detailsBegin,
								   int detailsEnd) throws NumberFormatException, Exception {
		
		File inputFile = new File(inputFilename);
		File rhatFile = (rhatFilename == null) ? null : new File(rhatFilename);
		File colorFile = (colorFilename == null) ? null : new File(colorFilename);
		File markerAnnotationFile = (markerAnnotationFilename == null) ? null : new File(markerAnnotationFilename);
		File subpopulationNamesFile = (namesFilename == null) ? null : new File(namesFilename);
		File thetahatFile = (thetahatFilename == null) ? null : new File(thetahatFilename);
		File origCharFile = (origCharFilename == null) ? null : new File(origCharFilename);
		
		// Annotation groups and names are parsed here, before any image work, so a problem in
		// either file surfaces before output starts.
		Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups = FileParser.getAnnotations(markerAnnotationFile);
		Map<String, String> subpopulationNames = FileParser.getSubpopulationNames(subpopulationNamesFile);
		
		generateImageFiles(inputFile,
						   colorFile,
						   rhatFile,
						   thetahatFile,
						   origCharFile,
						   markerAnnotationGroups,
						   subpopulationNames,
						   subpopulations,
						   outputFilePrefix,
						   tStart,
						   beginMarker,
						   endMarker,
						   printTitle,
						   printSummaryImage,
						   showLegend,
						   printAlleleFrequencyDetails,
						   detailsBegin,
						   detailsEnd);
	}
	
	// Writes every requested image for one run. A negative begin or end marker means "not given"
	// and is replaced first: begin becomes 1 and end becomes the file's marker count. A negative
	// details bound then falls back to the resolved range. Steps run in order: summary, one image
	// per subpopulation, then the allele-frequency details, which need both the thetahat and
	// marker genotype files.
	public void generateImageFiles(File inputFile,
								   File colorFile,
								   File rhatFile,
								   File thetahatFile,
								   File origCharFile,
								   Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups,
								   Map<String, String> subpopulationNames,
								   List<Integer> subpopulations,
								   String outputFilePrefix,
								   int tStart,
								   int beginMarker,
								   int endMarker,
								   boolean printTitle,
								   boolean printSummaryImage,
								   boolean showLegend,
								   boolean printAlleleFrequencyDetails,
								   int detailsBegin,
								   int detailsEnd) throws NumberFormatException, Exception {
		
		// generate post script images
		ImageGenerator imageGenerator = new ImageGenerator();
		
		// Defaults are resolved before the details range, so details inherit the final plot range;
		// for example, begin -1 and end 600 give details 1 to 600.
		if (beginMarker < 0) {
			beginMarker = 1;
		}
		if (endMarker < 0) {
			endMarker = FileParser.getNumberOfMarkersFromClusterFreqFile(inputFile);
		}
		
		if (detailsBegin < 0) {
			detailsBegin = beginMarker;
		}
		if (detailsEnd < 0) {
			detailsEnd = endMarker;
		}
		
		// By default the summary covers every id in the names map, sorted as strings, so ids
		// "2","14","15","39" come out as "14","15","2","39".
		if (printSummaryImage) {
			String title = null;
			List<String> subpopulationIds = new ArrayList<String>(subpopulationNames.keySet());
			
			Collections.sort(subpopulationIds);
			
			if (printTitle) {
				title = summarySubpopulationName;
			} 
			
			// An explicit subpopulation list replaces the sorted ids and keeps the order the
			// caller gave.
			if (subpopulations != null) {
				subpopulationIds = new ArrayList<String>();
				
				for (Integer subpopulation : subpopulations) {
					subpopulationIds.add(subpopulation.toString());
				}
			}
			
			imageGenerator.generatePostscriptSummaryFile(title, 
														 inputFile,
														 colorFile,
														 rhatFile,
														 markerAnnotationGroups,
														 subpopulationIds,
														 subpopulationNames,
														 tStart,
														 beginMarker,
														 endMarker,
														 showLegend,
														 Properties.OUTPUT_IMAGE_FORMAT,
														 outputFilePrefix,
														 summarySubpopulationName);
		}
		
		// if subpopulations are not specified, print every one
		if (subpopulations == null) {
			// Follows the names map's own key order; ids must parse as integers or
			// Integer.parseInt throws.
			for (String subpopulationId : subpopulationNames.keySet()) {
				String subpopulationName = subpopulationNames.get(subpopulationId);
				String title = null;
				
				if (printTitle) {
					title = subpopulationName;
				}
				
				imageGenerator.generatePostScriptFile(title,
													  inputFile,
													  colorFile,
													  rhatFile,
													  markerAnnotationGroups,
													  Integer.parseInt(subpopulationId),
													  tStart,
													  beginMarker,
													  endMarker,
													  Properties.OUTPUT_IMAGE_FORMAT,
													  outputFilePrefix,
													  subpopulationName);
			}
		} else {
			// only print those specified in the subpopulation array
			for (Integer subpopulation : subpopulations) {
				// The name is looked up by the id's string form; an id absent from the names map
				// gives a null name and so a null title.
				String subpopulationId = String.valueOf(subpopulation);
				String subpopulationName = subpopulationNames.get(subpopulationId);
				String title = null;
				
				if (printTitle) {
					title = subpopulationName;
				}
				
				imageGenerator.generatePostScriptFile(title,
													  inputFile,
													  colorFile,
													  rhatFile,
													  markerAnnotationGroups,
													  subpopulation,
													  tStart,
													  beginMarker,
													  endMarker,
													  Properties.OUTPUT_IMAGE_FORMAT,
													  outputFilePrefix,
													  subpopulationName);
			}
		}
		
		// Skipped without any message when either the thetahat or the marker genotype file is
		// missing, even if details were requested.
		if (printAlleleFrequencyDetails && thetahatFile != null && origCharFile != null) {
			Map<String, String> selectedSubpopulationNames = new HashMap<String, String>();
			List<String> subpopulationIds = new ArrayList<String>(subpopulationNames.keySet());
			
			Collections.sort(subpopulationIds);
			
			if (subpopulations != null) {
				subpopulationIds = new ArrayList<String>();
				
				for (Integer subpopulation : subpopulations) {
					subpopulationIds.add(subpopulation.toString());
				}
			}
			
			// Restricts the names to the chosen ids, keeping the same id-to-name shape that the
			// heat map panel receives.
			for (String subpopulationId : subpopulationIds) {
				selectedSubpopulationNames.put(subpopulationId, subpopulationNames.get(subpopulationId));
			}
			
			Map<String, HaplotypeMatrix> subpopulationMatrices = new HashMap<String, HaplotypeMatrix>();
			
			// Matrices use the full plot range, while only the heat map panel gets the narrower
			// details range.
			for (String id : selectedSubpopulationNames.keySet()) {
				HaplotypeMatrix haplotypeMatrix = new HaplotypeMatrix(inputFile, colorFile, Integer.parseInt(id), tStart, beginMarker, endMarker);										
				
				subpopulationMatrices.put(selectedSubpopulationNames.get(id), haplotypeMatrix);
			}
			
			AlleleHeatMapPanel alleleFrequencyDetails = new AlleleHeatMapPanel(subpopulationMatrices, 
																		   selectedSubpopulationNames,
																		   thetahatFile,
																		   origCharFile,
																		   tStart,
																		   detailsBegin,
																		   detailsEnd);
			// The exported name carries the details range, for example
			// "allele_freq_details_430_600", and is written as PostScript under the given prefix.
			alleleFrequencyDetails.export("allele_freq_details_"+ detailsBegin + "_" + detailsEnd, outputFilePrefix, "PS");
		}
	}
	
	// Builds the window and shows it with only the file input panel and the Exit button usable.
	// The control panel is enabled later by loadControlPanel once the two required files are
	// chosen.
	public void runInteractiveMode() {
		// initialize the gui and add listeners to buttons
		initializeGui();
		
		setTitle(HAPLOSCOPE_TITLE);
		// Applies to the content pane, which already holds the plots scroll pane from
		// initializeGui. The parameters panel added below becomes its second cell.
		setLayout(new GridLayout(1, 2));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setResizable(true);
		setSize(Properties.WIDTH, Properties.HEIGHT);
		
		// set the control panel as disabled for now
		disable(controlPanel);
		
		// disable(controlPanel) also turns off Exit, which lives in the control panel, so it is
		// switched back on here.
		exitButton.setEnabled(true);
		
		// panel holding the file input and control panels
		JPanel parameters = new JPanel(new GridLayout(2, 2));
		// The second argument is a constraint that GridLayout ignores; the index puts the file
		// panel first and the control panel second.
		parameters.add(fileInputPanel, 0, 0);
		parameters.add(controlPanel, 0, 1);
		
		getContentPane().add(parameters);
		
		// Ends the process when the window is closing, alongside the EXIT_ON_CLOSE setting above.
		WindowListener wndCloser = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		};
		addWindowListener(wndCloser);
		
		setVisible(true);
	}
	
	// Computes the on-screen plot size and stores it in Properties.PLOT_WIDTH and PLOT_HEIGHT
	// rather than returning it. Width is rounded up so that every marker gets the same whole
	// number of pixels and the total is at least the minimum width. Height starts from the drawing
	// area and adds each optional strip.
	public static void calibratePlotSize(int numMarkers, boolean includeHeader, boolean includeRhat, boolean includeLabels) {
		// Example: with a minimum width of 600 and 171 markers (430 to 600), ceil(600/171) = 4
		// pixels each, so PLOT_WIDTH = 684.
		int markerWidth = (int) Math.ceil((double) Properties.PLOT_MINIMUM_WIDTH / numMarkers);
		Properties.PLOT_WIDTH = (numMarkers * markerWidth);
		Properties.PLOT_HEIGHT = Properties.PLOT_DRAWING_HEIGHT;
		
		if (includeHeader) {
			Properties.PLOT_HEIGHT += Properties.PLOT_HEADER_HEIGHT;
		}
		
		if (includeRhat) {
			Properties.PLOT_HEIGHT += Properties.PLOT_RHAT_HEIGHT;
		}
		
		if (includeLabels) {
			Properties.PLOT_HEIGHT += Properties.PLOT_LABEL_HEIGHT;
		}
	}
	
	public static void calibrateImageSize(int numMarkers, boolean includeHeader, boolean includeRhat, boolean includeLabels) {
		calibrateImageSize(numMarkers, includeHeader, includeRhat, includeLabels, false);
	}
	
	// Same scheme as calibratePlotSize but for exported images, written to Properties.IMAGE_WIDTH
	// and IMAGE_HEIGHT. Each marker is also at least MINIMUM_MARKER_WIDTH wide, and a legend
	// widens the image instead of heightening it.
	public static void calibrateImageSize(int numMarkers, boolean includeHeader, boolean includeRhat, boolean includeLabels, boolean includeLegend) {
		// Example: 171 markers with a minimum image width of 2000 gives ceil(2000/171) = 12 pixels
		// each, width 2052; with a minimum of 1000 it gives ceil = 6, raised to 8, width 1368.
		int markerWidth = Math.max(MINIMUM_MARKER_WIDTH, (int) Math.ceil((double) Properties.IMAGE_MINIMUM_WIDTH / numMarkers));
		Properties.IMAGE_WIDTH = (numMarkers * markerWidth);
		Properties.IMAGE_HEIGHT = Properties.IMAGE_DRAWING_HEIGHT;
		
		if (includeHeader) {
			Properties.IMAGE_HEIGHT += Properties.IMAGE_HEADER_HEIGHT;
		}
		
		if (includeRhat) {
			Properties.IMAGE_HEIGHT += Properties.IMAGE_RHAT_HEIGHT;
		}
		
		if (includeLabels) {
			Properties.IMAGE_HEIGHT += Properties.IMAGE_LABEL_HEIGHT;
		}
		
		if (includeLegend) {
			Properties.IMAGE_WIDTH += Properties.IMAGE_LEGEND_WIDTH;
		}
	}
	
	// Gathers the GUI selection into shared fields: selected names, selected annotation groups and
	// rhat values. It also sets the colour file default and resizes plots. It returns false only
	// when no subpopulation is chosen. The three numeric text fields must hold integers, or
	// parsing throws.
	public boolean prepareToDrawPlots() {
		Object[] subpopulations = subpopulationList.getSelectedValues();
		
		if (subpopulations.length == 0) {
			showErrorDialog("At least one subpopulation must be selected to render plots.", "Insufficient data selection");
			return false;
		}

		selectedSubpopulationNames = new HashMap<String, String>();

		// Maps each chosen display name back to its id by comparing names without regard to case.
		// If two ids share a name in that sense, both are selected.
		for (Object subpopulation : subpopulations) {
			for (String id : subpopulationNames.keySet()) {
				if (subpopulationNames.get(id).equalsIgnoreCase((String) subpopulation)) {
					selectedSubpopulationNames.put(id, (String) subpopulation);
				}
			}
		}
		
		int tStart = Integer.parseInt(tStartField.getText());
		int beginMarker = Integer.parseInt(beginMarkerField.getText());
		int endMarker = Integer.parseInt(endMarkerField.getText());
		// Inclusive range, so begin 430 and end 600 give 171 markers.
		int numMarkers = endMarker - beginMarker + 1;
		
		boolean includeHeader = true;
		boolean includeRhat = false;
		
		// fall back to the default color scheme when no color file was chosen
		if (colorFile == null) {
			colorFile = new File(Properties.COLOR_SCHEME);
			updateFilenameLabel(colorFilename, colorFile);
		}

		// Reset on every call so a group chosen in an earlier render does not carry over once the
		// list selection is cleared.
		selectedMarkerAnnotationGroups = null;
		
		// Check if any marker annotations have been specified
		// and then retrieve their values
		if (markerAnnotationGroups != null) {
			Object[] selectedGroups = annotationList.getSelectedValues();

			// The map is only created when at least one group is selected, leaving it null
			// otherwise.
			for (Object groupName : selectedGroups) {
				if (selectedMarkerAnnotationGroups == null) {
					selectedMarkerAnnotationGroups = new HashMap<String, Map<String, MarkerAnnotation>>();
				}
				
				String markerAnnotationGroupName = (String) groupName;
				
				selectedMarkerAnnotationGroups.put(markerAnnotationGroupName, markerAnnotationGroups.get(markerAnnotationGroupName));
			}
		}
		
		// Rhat values are read for the chosen EM run; without a rhat file the rhat strip is left
		// out of the plot height.
		if (rhatFile != null) {
			includeRhat = true;
			rhatValues = FileParser.getRhatValuesFromFile(rhatFile, tStart);
		} else {
			includeRhat = false;
			rhatValues = null;
		}
		
		// The label strip is counted only when annotation groups were selected.
		calibratePlotSize(numMarkers, includeHeader, includeRhat, (selectedMarkerAnnotationGroups != null));
		
		return true;
	}
	
	// Rebuilds the plots panel from the current selection. It creates one HaplotypeMatrix and one
	// Plot per chosen subpopulation, sorted by display name, and places them in a grid of
	// Properties.PLOT_PANEL_NUM_COLS columns. It returns early, leaving the previous plots, when
	// prepareToDrawPlots fails.
	public void generatePlotsPanel() {
		boolean readyToDraw = prepareToDrawPlots();
		
		if (readyToDraw == false) {
			return;
		}
		
		// gather parameters specified by user

		int tStart = Integer.parseInt(tStartField.getText());
		int beginMarker = Integer.parseInt(beginMarkerField.getText());
		int endMarker = Integer.parseInt(endMarkerField.getText());
	
		// Clears references to previous plots so they can be properly gc'ed
		plotsPanel.removeAll();
		
		List<Plot> plots = new ArrayList<Plot>();
		List<String> names = new ArrayList<String>();
		
		for (String id : selectedSubpopulationNames.keySet()) {
			names.add(selectedSubpopulationNames.get(id));
		}
		
		// Plots appear in alphabetical order of display name, not in id order.
		Collections.sort(names);
		
		subpopulationMatrices = new HashMap<String, HaplotypeMatrix>();
		
		for (String name : names) {
			// find the index associated with this subpopulation name
			String id = null;
			
			// Reverse lookup from display name to id; the first case-insensitive match wins.
			for (String key : selectedSubpopulationNames.keySet()) {				
				if (selectedSubpopulationNames.get(key).equalsIgnoreCase(name)) {
					id = key;
					break;
				}
			}
			
			HaplotypeMatrix haplotypeMatrix = new HaplotypeMatrix(inputFile, colorFile, Integer.parseInt(id), tStart, beginMarker, endMarker);
			
			// Matrices are keyed by display name. The allele map button reads them again for its
			// own selection.
			subpopulationMatrices.put(name, haplotypeMatrix);
			// The null argument is passed to Plot unchanged; the rhat values and annotation groups
			// come from prepareToDrawPlots.
			plots.add(new Plot(haplotypeMatrix, name, null, rhatValues, selectedMarkerAnnotationGroups));
		}
		
		plotsPanel.setBackground(Properties.PLOT_PANEL_BG_COLOR);
		
		int cellX = 0;
		int cellY = 0;
		
		for (Plot plot : plots) {			
			GridBagConstraints plotLayout = new GridBagConstraints();
			// Both counters advance together, so with 3 columns plots 0 to 4 get cells (0,0),
			// (1,0), (2,0), (0,1), (1,1).
			plotLayout.gridx = cellX++ % Properties.PLOT_PANEL_NUM_COLS;
			plotLayout.gridy = cellY++ / Properties.PLOT_PANEL_NUM_COLS;
			plotLayout.ipadx = 2;
			plotLayout.ipady = 2;
			plotLayout.insets = new Insets(5, 5, 5, 5);
			plotLayout.anchor = GridBagConstraints.NORTHWEST;
			plotLayout.weightx = 0.0;
			plotLayout.weighty = 0.0;
			
			plotsPanel.add(plot, plotLayout);
		}
		
		// Export becomes available only after a render; clearControlPanel turns it off again.
		exportButton.setEnabled(true);
	}
	
	// Creates the input fields, checkboxes and file-name labels, then the two side panels, then
	// the hidden plots scroll pane. The fields must exist before generateFileInputPanel and
	// generateControlPanel run, because those add them to panels.
	public void initializeGui() {
		// create the components to get user input
		tStartFieldLabel = new JLabel("EM-Run", SwingConstants.TRAILING);
		beginMarkerFieldLabel = new JLabel("Begin Marker", SwingConstants.TRAILING);
		endMarkerFieldLabel = new JLabel("End Marker", SwingConstants.TRAILING);
		
		printSummaryImageCheckBox = new JCheckBox("Include summary\nimage in export");
		printSummaryImageCheckBox.setSelected(true);
		// The listener keeps printSummaryImage in step with the box, which export then reads.
		printSummaryImageCheckBox.addItemListener(
		          new ItemListener() { 
		            public void itemStateChanged( ItemEvent e ) {
		            	printSummaryImage = printSummaryImageCheckBox.isSelected();
		            }
		          }
		 );
		
		printAlleleFrequencyDetailsCheckBox = new JCheckBox("Include allele frequency\ndetails in export");
		printAlleleFrequencyDetailsCheckBox.setSelected(false);
		printAlleleFrequencyDetailsCheckBox.addItemListener(
		          new ItemListener() { 
		            public void itemStateChanged( ItemEvent e ) {
		            	printAlleleFrequencyDetailsImage = printAlleleFrequencyDetailsCheckBox.isSelected();
		            }
		          });
		
		tStartField = new JTextField();
		beginMarkerField = new JTextField();
		endMarkerField = new JTextField();
		
		colorFilename = new JLabel("not selected");
		inputFilename = new JLabel("not selected");
		origCharFilename = new JLabel("not selected");
		markerAnnotationFilename = new JLabel("not selected");
		subpopulationNamesFilename = new JLabel("not selected");
		thetahatFilename = new JLabel("not selected");
		rhatFilename = new JLabel("not selected");
		
		colorFilename.setForeground(LABEL_MESSAGE_COLOR);
		inputFilename.setForeground(LABEL_MESSAGE_COLOR);
		origCharFilename.setForeground(LABEL_MESSAGE_COLOR);
		markerAnnotationFilename.setForeground(LABEL_MESSAGE_COLOR);
		subpopulationNamesFilename.setForeground(LABEL_MESSAGE_COLOR);
		thetahatFilename.setForeground(LABEL_MESSAGE_COLOR);
		rhatFilename.setForeground(LABEL_MESSAGE_COLOR);
		
		generateFileInputPanel();
		generateControlPanel();
		
		// create the panel to display plots
		plotsPanel = new JPanel(new GridBagLayout());
		// Both scrollbars always show; the maximum size holds the plots to half the window width.
		plotsScrollPane = new JScrollPane(plotsPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		plotsScrollPane.setMaximumSize(new Dimension(Properties.WIDTH / 2, Properties.HEIGHT));
		
		getContentPane().add(plotsScrollPane);
		// Kept hidden until the first render, and hidden again by clearPlotsPanel.
		plotsScrollPane.setVisible(false);
	}
	
	// Builds the selection panel with its lists, marker and run fields, export options and action
	// buttons. Render redraws the plots. Allele map opens a separate window for the selection made
	// by the last render or export. Export writes files to Properties.OUTPUT_DIRECTORY. Reset
	// returns the window to its starting state.
	public void generateControlPanel() {
		controlPanel = new JPanel(new SpringLayout());
		
		renderButton = new JButton("Render Plots");
		renderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the old plots before redrawing, so a failed selection check leaves the
				// pane hidden.
				clearPlotsPanel();
				
				generatePlotsPanel();
				plotsScrollPane.setVisible(true);
				
				validate();
				repaint();
			}
		});
		
		renderAlleleMapButton = new JButton("View Allele Frequency Maps");
		renderAlleleMapButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// selectedSubpopulationNames is only set by prepareToDrawPlots, so a render or
				// export must come first; null here means neither has run yet.
				if (selectedSubpopulationNames == null || selectedSubpopulationNames.size() < 2) {
					showErrorDialog("At least two subpopulations must be selected to render comparison graphs.", "Insufficient data selection");
					return;
				}
				
				if (thetahatFile == null) {
					showErrorDialog("A file with 'Cluster Theta Values' describing cluster allele frequencies must be provided to generate the allele frequency maps.", "Insufficient data selection");
					return;
				}
				
				if (origCharFile == null) {
					showErrorDialog("A file with 'Marker Genotypes' defining alleles 1 and 2 must be provided to generate the allele frequency maps.", "Insufficient data selection");
					return;
				}
				
				// An export may have changed the selection since the last render, so the matrices
				// are read for the selection the maps are drawn for.
				subpopulationMatrices = new HashMap<String, HaplotypeMatrix>();
				// Matrices are keyed by display name and read the range and run straight from the
				// text fields, which must hold integers.
				for (String id : selectedSubpopulationNames.keySet()) {
					subpopulationMatrices.put(selectedSubpopulationNames.get(id), new HaplotypeMatrix(inputFile, colorFile, Integer.parseInt(id),
							Integer.parseInt(tStartField.getText()), Integer.parseInt(beginMarkerField.getText()), Integer.parseInt(endMarkerField.getText())));
				}
				
				AlleleHeatMapPanel alleleHeatMaps = new AlleleHeatMapPanel(
						subpopulationMatrices, 
						selectedSubpopulationNames,
						thetahatFile,
						origCharFile,
						Integer.parseInt(tStartField.getText()),
						Integer.parseInt(beginMarkerField.getText()),
						Integer.parseInt(endMarkerField.getText()));
				
				alleleHeatMaps.setVisible(true);
				
				JFrame alleleHeatmapFrame = new JFrame();

				alleleHeatmapFrame.setLayout(new BorderLayout());
				JScrollPane scrollPane = new JScrollPane(alleleHeatMaps);
				// Sizes the scroll pane to the panel's current size; the frame itself is fixed to
				// the heatmap window size from Properties.
				scrollPane.setPreferredSize(new Dimension(alleleHeatMaps.getWidth(), alleleHeatMaps.getHeight()));

				alleleHeatmapFrame.setSize(new Dimension(Properties.HEATMAP_GUI_WINDOW_WIDTH, Properties.HEATMAP_GUI_WINDOW_HEIGHT));
				alleleHeatmapFrame.setPreferredSize(new Dimension(Properties.HEATMAP_GUI_WINDOW_WIDTH, Properties.HEATMAP_GUI_WINDOW_HEIGHT));
				alleleHeatmapFrame.add(scrollPane, BorderLayout.CENTER);
				alleleHeatmapFrame.setVisible(true);

				scrollPane.setDoubleBuffered(true);
				scrollPane.setVisible(true);

				// pack() runs after setVisible, so the final frame size follows the preferred
				// sizes set above.
				alleleHeatmapFrame.pack();
			}
		});
		
		exportButton = new JButton("Export Plots");
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Refreshes the selection from the lists before writing, so export uses the
				// current choices even without a new render.
				boolean readyToDraw = prepareToDrawPlots();
				
				if (readyToDraw == false) {
					return;
				}
				
				// The allele checks apply only when the details checkbox is on; the summary and
				// per-subpopulation images need none of these files.
				if (printAlleleFrequencyDetailsImage && selectedSubpopulationNames.size() < 2) {
					showErrorDialog("At least two subpopulations must be selected to export the allele frequency maps.", "Insufficient data selection");
					return;
				}
				
				if (printAlleleFrequencyDetailsImage && thetahatFile == null) {
					showErrorDialog("A file with 'Cluster Theta Values' describing cluster allele frequencies must be provided to export the allele frequency maps.", "Insufficient data selection");
					return;
				}
				
				if (printAlleleFrequencyDetailsImage && origCharFile == null) {
					showErrorDialog("A file with 'Marker Genotypes' defining alleles 1 and 2 must be provided to export the allele frequency maps.", "Insufficient data selection");
					return;
				}
				
				try {
					// Passing null as the subpopulation list draws every entry of
					// selectedSubpopulationNames. The input file's name becomes the output prefix,
					// and the details range is the same as the plot range.
					generateImageFiles(inputFile,
									   colorFile,
									   rhatFile,
									   thetahatFile,
									   origCharFile,
									   selectedMarkerAnnotationGroups,
									   selectedSubpopulationNames,
									   null,
									   inputFile.getName(),
									   Integer.parseInt(tStartField.getText()),
									   Integer.parseInt(beginMarkerField.getText()),
									   Integer.parseInt(endMarkerField.getText()),
									   printTitle,
									   printSummaryImage,
									   Properties.IMAGE_LEGEND_SHOW,
									   printAlleleFrequencyDetailsImage,
									   Integer.parseInt(beginMarkerField.getText()),
									   Integer.parseInt(endMarkerField.getText()));
				} catch (NumberFormatException e1) {
					showErrorDialog(e1.getMessage());
					e1.printStackTrace();
					return;
				} catch (MalformedURLException e1) {
					showErrorDialog(e1.getMessage());
					e1.printStackTrace();
					return;
				} catch (DocumentException e1) {
					showErrorDialog(e1.getMessage());
					e1.printStackTrace();
					return;
				} catch (IOException e1) {
					showErrorDialog(e1.getMessage());
					e1.printStackTrace();
					return;
				} catch (Exception e1) {
					showErrorDialog(e1.getMessage());
					e1.printStackTrace();
					return;
				}
				
				// A failure to resolve the directory's path shows an error, but the success dialog
				// still appears with just "Images exported.".
				File directory = new File(Properties.OUTPUT_DIRECTORY);
				String message = "Images exported.  ";
				
				try {
					message += "See " + directory.getCanonicalPath();
				} catch (IOException e1) {
					showErrorDialog(e1.getMessage());
					e1.printStackTrace();
				}
				
				showInfoDialog(message, "Export Complete");
			}
		});
		
		JButton resetButton = new JButton("Reset");
		// Hides the plots, clears the selection and the chosen files, then disables the control
		// panel as at startup, keeping only Exit active.
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearPlotsPanel();
				clearControlPanel();
				clearFileInputPanel();
				
				disable(controlPanel);
				exitButton.setEnabled(true);
				
				validate();
				repaint();
			}
		});
		
		exitButton = new JButton("Exit");
		exitButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						System.exit(0);
					}
		});

		// DefaultListModel lets loadControlPanel and loadMarkerAnnotationGroupNames clear and
		// refill the lists without replacing them.
		DefaultListModel subpopulationListModel = new DefaultListModel();
		subpopulationList = new JList<>(subpopulationListModel);
		subpopulationListScrollPane = new JScrollPane(subpopulationList);
		
		DefaultListModel annotationListModel = new DefaultListModel();
		annotationList = new JList<>(annotationListModel);
		annotationListScrollPane = new JScrollPane(annotationList);

		checkboxPanel = new JPanel();
		checkboxPanel.setLayout(new GridLayout(2, 1));
		checkboxPanel.add(printSummaryImageCheckBox);
		checkboxPanel.add(printAlleleFrequencyDetailsCheckBox);
		
		// Components fill the SpringLayout grid row by row, four per row: 17 components plus 3
		// blank labels make the 5 x 4 = 20 cells passed to makeCompactGrid.
		controlPanel.add(new JLabel("Subpopulation(s)", SwingConstants.TRAILING));
		controlPanel.add(subpopulationListScrollPane);
		controlPanel.add(new JLabel("Annotation(s)", SwingConstants.TRAILING));
		controlPanel.add(annotationListScrollPane);
		controlPanel.add(beginMarkerFieldLabel);
		controlPanel.add(beginMarkerField);
		controlPanel.add(endMarkerFieldLabel);
		controlPanel.add(endMarkerField);
		controlPanel.add(tStartFieldLabel);
		controlPanel.add(tStartField);
		// Blank label filling the first cell of the row that holds the checkbox panel.
		controlPanel.add(new JLabel(" "));
		controlPanel.add(checkboxPanel);
		controlPanel.add(renderButton);
		controlPanel.add(renderAlleleMapButton);
		controlPanel.add(resetButton);
		controlPanel.add(exitButton);
		controlPanel.add(exportButton);
		
		// empty cells filling out the last row
		controlPanel.add(new JLabel(""));
		controlPanel.add(new JLabel(""));
		controlPanel.add(new JLabel(""));

		//Lay out the panel.
		SpringUtilities.makeCompactGrid(controlPanel,
				5, 4, //rows, cols
				6, 6,        //initX, initY
				6, 6);       //xPad, yPad

		// titled border around the panel
		controlPanel.setBorder(BorderFactory.createTitledBorder("Data selection"));
	}
	
	public void generateFileInputPanel() {
		// Builds the seven file-chooser rows of label, button and chosen file name. Each chooser
		// replaces its File field only when approved, so cancelling keeps the earlier choice.
		fileInputPanel = new JPanel(new SpringLayout());
		fileInputPanel.setMaximumSize(new Dimension(200, 300));
		
		selectInputFileButton = new JButton("Required File");
		selectInputFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fileChooser = new JFileChooser();
				
				int returnValue = fileChooser.showOpenDialog(null);
				
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					// The control panel loads once both required files are chosen, in either
					// order; choosing either again reloads it.
					inputFile = fileChooser.getSelectedFile();
					updateFilenameLabel(inputFilename, inputFile);
					
					// enable currently disabled components
					if (inputFile != null && subpopulationNamesFile != null) {
						loadControlPanel();
					}
				}
			}
		});
		
		selectSubpopulationNamesFileButton = new JButton("Required File");
		selectSubpopulationNamesFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fileChooser = new JFileChooser();
				
				int returnValue = fileChooser.showOpenDialog(null);
				
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					subpopulationNamesFile = fileChooser.getSelectedFile();
					updateFilenameLabel(subpopulationNamesFilename, subpopulationNamesFile);
					
					// enable currently disabled components
					if (inputFile != null && subpopulationNamesFile != null) {
						loadControlPanel();
					}
				}
			}
		});
		
		origCharFileButton = new JButton("Optional File");
		origCharFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fileChooser = new JFileChooser();
				
				int returnValue = fileChooser.showOpenDialog(null);
				
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					origCharFile = fileChooser.getSelectedFile();
					updateFilenameLabel(origCharFilename, origCharFile);
				}
			}
		});
		
		selectColorFileButton = new JButton("Optional File");
		selectColorFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fileChooser = new JFileChooser();
				
				int returnValue = fileChooser.showOpenDialog(null);
				
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					colorFile = fileChooser.getSelectedFile();
					updateFilenameLabel(colorFilename, colorFile);
				}
			}
		});
		
		selectMarkerAnnotationFileButton = new JButton("Optional File");
		selectMarkerAnnotationFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fileChooser = new JFileChooser();
				
				int returnValue = fileChooser.showOpenDialog(null);
				
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					// The annotation list is filled at once, even before the control panel is
					// enabled.
					markerAnnotationFile = fileChooser.getSelectedFile();
					updateFilenameLabel(markerAnnotationFilename, markerAnnotationFile);
					
					// parse the marker annotation files and extract names
					loadMarkerAnnotationGroupNames();
				}
			}
		});
		
		selectThetaFileButton = new JButton("Optional File");
		selectThetaFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fileChooser = new JFileChooser();
				
				int returnValue = fileChooser.showOpenDialog(null);
				
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					thetahatFile = fileChooser.getSelectedFile();
					updateFilenameLabel(thetahatFilename, thetahatFile);
					
					log.info("Theta file: " + thetahatFile.getName());
				}
			}
		});
		
		selectRhatFileButton = new JButton("Optional File");
		selectRhatFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fileChooser = new JFileChooser();
				
				int returnValue = fileChooser.showOpenDialog(null);
				
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					rhatFile = fileChooser.getSelectedFile();
					updateFilenameLabel(rhatFilename, rhatFile);
					
					log.info("Rhat file: " + rhatFile.getName());
				}
			}
		});
		
		// Added row by row, three per row, matching the 7 x 3 grid passed to makeCompactGrid
		// below.
		fileInputPanel.add(new JLabel("Haplotype Coefficients", SwingConstants.TRAILING));
		fileInputPanel.add(selectInputFileButton);
		fileInputPanel.add(inputFilename);
		fileInputPanel.add(new JLabel("Subpopulation Names", SwingConstants.TRAILING));
		fileInputPanel.add(selectSubpopulationNamesFileButton);
		fileInputPanel.add(subpopulationNamesFilename);
		fileInputPanel.add(new JLabel("Marker Genotypes", SwingConstants.TRAILING));
		fileInputPanel.add(origCharFileButton);
		fileInputPanel.add(origCharFilename);
		fileInputPanel.add(new JLabel("Marker Annotations", SwingConstants.TRAILING));
		fileInputPanel.add(selectMarkerAnnotationFileButton);
		fileInputPanel.add(markerAnnotationFilename);
		fileInputPanel.add(new JLabel("Cluster Theta Values", SwingConstants.TRAILING));
		fileInputPanel.add(selectThetaFileButton);
		fileInputPanel.add(thetahatFilename);
		fileInputPanel.add(new JLabel("Rhat Values", SwingConstants.TRAILING));
		fileInputPanel.add(selectRhatFileButton);
		fileInputPanel.add(rhatFilename);
		fileInputPanel.add(new JLabel("Cluster Colors", SwingConstants.TRAILING));
		fileInputPanel.add(selectColorFileButton);
		fileInputPanel.add(colorFilename);
		
		//Lay out the panel.
		SpringUtilities.makeCompactGrid(fileInputPanel,
				7, 3, //rows, cols
				7, 6,        //initX, initY
				6, 6);       //xPad, yPad

		// titled border around the panel
		fileInputPanel.setBorder(BorderFactory.createTitledBorder("File input"));
	}
	
	// Parses the annotation file and refills the annotation list with its group names sorted
	// alphabetically, replacing any earlier list and its selection.
	public void loadMarkerAnnotationGroupNames() {
		markerAnnotationGroups = FileParser.getAnnotations(markerAnnotationFile);
		
		((DefaultListModel) annotationList.getModel()).clear();

		List<String> groupNames = new ArrayList<String>(markerAnnotationGroups.keySet());
		
		Collections.sort(groupNames);

		for (String groupName : groupNames) {
			((DefaultListModel) annotationList.getModel()).addElement(groupName);
		}
	}

	public void loadControlPanel() {
		// The names file holds tab-separated lines, read into the id-to-name map that later
		// selections are matched against.
		subpopulationNames = FileParser.getMap(subpopulationNamesFile, "\t");
		((DefaultListModel) subpopulationList.getModel()).clear();
		List<String> names  = new ArrayList<String>();
		
		for (String id : subpopulationNames.keySet()) {
			names.add(subpopulationNames.get(id));
		}
		
		// sort before adding to selection list
		Collections.sort(names);
		
		for (String name : names) {
			((DefaultListModel) subpopulationList.getModel()).addElement(name);
		}
		
		// Refreshes before the field labels change; the marker and run details below are read from
		// the coefficients file.
		refresh(controlPanel);
		
		if (inputFile != null) {
			// get the number of markers found in input file
			int numMarkers = FileParser.getNumberOfMarkersFromClusterFreqFile(inputFile);
			// The label shows the valid range, and the fields start at the full range: begin 1,
			// end the marker count, EM run 0.
			beginMarkerFieldLabel.setText("Begin Marker (1)");
			beginMarkerField.setText("1");
			endMarkerFieldLabel.setText("End Marker (" + numMarkers + ")");
			endMarkerField.setText(String.valueOf(numMarkers));

			// get the number of EM runs found in input file
			int numTStarts = FileParser.getNumTStarts(inputFile);
			tStartFieldLabel.setText("EM-Run" + " (" + numTStarts + " total run(s))");
			tStartField.setText("0");
		}

		// Enables every control, including Export, even though no plot has been rendered yet.
		enable(controlPanel);
	}
	
	public void showErrorDialog(String message) {
		showErrorDialog(message, "Error");
	}
	
	public void showErrorDialog(String message, String title) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
	}
	
	public void showInfoDialog(String message) {
		showInfoDialog(message, "Message");
	}
	
	public void showInfoDialog(String message, String title) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.PLAIN_MESSAGE);
	}
	
	// Recurses only into JPanel children, such as the checkbox panel. Components inside other
	// containers, such as the lists inside their scroll panes, keep their own enabled state.
	public void disable(JPanel panel) {
		for (Component component : panel.getComponents()) {
			component.setEnabled(false);
			
			if (component instanceof JPanel) {
				disable((JPanel) component);
			}
		}
	}
	
	// Mirror of disable with the same JPanel-only recursion.
	public void enable(JPanel panel) {
		for (Component component : panel.getComponents()) {
			component.setEnabled(true);
			
			if (component instanceof JPanel) {
				enable((JPanel) component);
			}
		}
	}
	
	public void refresh(JPanel panel) {
		panel.validate();
		panel.repaint();
	}
	
	// Shows only the file's name, not its path; file must not be null. Both side panels are
	// refreshed because the name can widen the layout.
	public void updateFilenameLabel(JLabel filename, File file) {
		filename.setText(file.getName());
		
		refresh(fileInputPanel);
		refresh(controlPanel);
	}
	
	// Only hides the scroll pane; the plots stay in plotsPanel until the next render removes them.
	public void clearPlotsPanel() {
		plotsScrollPane.setVisible(false);
	}
	
	// Clears the fields, restores the checkbox defaults and empties both lists along with their
	// backing maps. It also disables Export, so a new render is needed before exporting.
	public void clearControlPanel() {
		// clear fields
		tStartFieldLabel.setText("T-Start");
		tStartField.setText("");
		beginMarkerFieldLabel.setText("Begin Marker");
		beginMarkerField.setText("");
		endMarkerFieldLabel.setText("End Marker");
		endMarkerField.setText("");
		printSummaryImageCheckBox.setSelected(true);
		printAlleleFrequencyDetailsCheckBox.setSelected(false);
		
		((DefaultListModel) annotationList.getModel()).clear();
		markerAnnotationGroups = null;
		selectedMarkerAnnotationGroups = null;
		
		((DefaultListModel) subpopulationList.getModel()).clear();
		subpopulationNames = null;
		selectedSubpopulationNames = null;

		exportButton.setEnabled(false);
	}
	
	// Resets every chosen file to null and its label to "not selected"; with colorFile null, the
	// next render falls back to the default colour scheme.
	public void clearFileInputPanel() {
		inputFile = null;
		inputFilename.setText("not selected");
		markerAnnotationFile = null;
		markerAnnotationFilename.setText("not selected");
		origCharFile = null;
		origCharFilename.setText("not selected");
		subpopulationNamesFile = null;
		subpopulationNamesFilename.setText("not selected");
		colorFile = null;
		colorFilename.setText("not selected");
		thetahatFile = null;
		thetahatFilename.setText("not selected");
		rhatFile = null;
		rhatFilename.setText("not selected");
	}
}
