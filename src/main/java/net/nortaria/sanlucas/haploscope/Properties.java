/*
 * Reads a plain key=value text file once and copies its values into public static fields that
 * drawing code reads for sizes, fonts, colors and output settings. Loading happens while the class
 * initializes: the eager singleton's constructor calls initializeProperties. That method reads the
 * file line by line, skips blanks, comments and malformed lines, and matches each key
 * case-insensitively against the private key-name strings. Hex color values go through
 * getColorFromRgbString. Any field whose key is absent keeps the Java default of 0, false or null.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * load properties
 */
public class Properties {

	/**
	 * Relative path, so it is resolved against the process working directory and not against this
	 * class or the jar. It must stay declared above the singleton field so it already holds its
	 * value when the constructor reads it. Changing it later has no effect unless
	 * initializeProperties is called again.
	 */
	public static String PROPERTY_FILE = "../resources/haploscope.properties";

	/**
	 * Built during static initialization, so the file is read the first time the class is touched.
	 * The static value fields below have no initializers; giving one an initializer would
	 * overwrite the loaded value, because field initializers run in declaration order after this
	 * line.
	 */
	private static Properties properties = new Properties();

	/**
	 * Plain integer settings; each is filled only when its key appears in the file with a parsable
	 * value.
	 */
	public static int WIDTH;
	public static int HEIGHT;
	public static String COLOR_SCHEME;
	public static String OUTPUT_DIRECTORY;
	public static String OUTPUT_IMAGE_FORMAT;
	/**
	 * Never assigned from the file in this class; imageProperties reports it, together with
	 * IMAGE_WIDTH, as a dynamic value.
	 */
	public static int IMAGE_HEIGHT;
	public static int IMAGE_WIDTH;
	public static int IMAGE_HEADER_HEIGHT;
	public static int IMAGE_DRAWING_HEIGHT;
	public static int IMAGE_LABEL_HEIGHT;
	public static int IMAGE_MINIMUM_WIDTH;
	public static int IMAGE_TITLE_FONT_SIZE;
	public static int IMAGE_LABEL_FONT_SIZE;
	public static int IMAGE_RHAT_HEIGHT;
	public static int IMAGE_LEGEND_WIDTH;
	public static int IMAGE_LEGEND_FONT_SIZE;
	/**
	 * Set by Boolean.parseBoolean, so only the text "true", in any letter case, turns it on.
	 */
	public static boolean IMAGE_LEGEND_SHOW;

	public static int PLOT_PANEL_NUM_COLS;
	public static Color PLOT_PANEL_BG_COLOR;
	/**
	 * PLOT_HEIGHT and PLOT_WIDTH have no key in the file; plotProperties labels them dynamic.
	 */
	public static int PLOT_HEIGHT;
	public static int PLOT_WIDTH;
	public static int PLOT_HEADER_HEIGHT;
	public static int PLOT_DRAWING_HEIGHT;
	public static int PLOT_LABEL_HEIGHT;
	public static int PLOT_MINIMUM_WIDTH;
	public static int PLOT_RHAT_HEIGHT;
	public static Color PLOT_TITLE_COLOR;
	public static int PLOT_TITLE_FONT_SIZE;
	public static Color PLOT_LABEL_COLOR;
	public static int PLOT_LABEL_FONT_SIZE;
	/**
	 * Parsed with Long.parseLong rather than Integer.parseInt, unlike the other numeric settings.
	 */
	public static long PLOT_LABEL_ROTATION;

	public static int HEATMAP_LABEL_WIDTH;
	public static int HEATMAP_LABEL_FONT_SIZE;
	public static int HEATMAP_LABEL_BOX_WIDTH;
	public static int HEATMAP_COL_WIDTH;
	public static int HEATMAP_ROW_HEIGHT;
	public static int HEATMAP_GENOTYPE_ROW_HEIGHT;
	/**
	 * Color fields stay null until a six-hex-digit value for their key is read.
	 */
	public static Color HEATMAP_GENOTYPE_ALLELE_1_COLOR;
	public static Color HEATMAP_GENOTYPE_ALLELE_2_COLOR;
	public static int HEATMAP_GENOTYPE_FONT_SIZE;
	public static int HEATMAP_FREQ_RATIO_ROW_HEIGHT;
	public static Color HEATMAP_FREQ_RATIO_LARGER_COLOR;
	public static Color HEATMAP_FREQ_RATIO_SMALLER_COLOR;
	public static int HEATMAP_HORIZONTAL_PADDING;
	public static int HEATMAP_VERTICAL_PADDING;
	public static int HEATMAP_GUI_WINDOW_WIDTH;
	public static int HEATMAP_GUI_WINDOW_HEIGHT;
	public static int HEATMAP_SUBTITLE_FONT_SIZE;
	public static Color HEATMAP_SUBTITLE_FONT_COLOR;

	/**
	 * Private, so the single instance in the static field is the only one, and every construction
	 * loads the file.
	 */
	private Properties() {

		initializeProperties();

	}

	/**
	 * Returns the instance built at class load, so the fields are already filled by the time any
	 * caller gets it.
	 */
	public static Properties getInstance() {

		return properties;

	}

	/**
	 * Public, so it can be called again to reread the file. A second call overwrites only the
	 * fields whose keys appear in the file and leaves the rest as they were.
	 */
	public void initializeProperties() {

		File file = new File(PROPERTY_FILE);

		// A missing file only prints a message. The FileReader below then throws
		// FileNotFoundException, an IOException, which the catch at the end reports; every field
		// keeps its default.
		if (!file.exists()) {

			System.out.println("Can't find " + PROPERTY_FILE);

		}

		if (file != null) {

			try {
				BufferedReader input = new BufferedReader(new FileReader(file));

				try {

					String line = null;

					// Reads to end of file. When a key appears more than once, the later line wins
					// because each match simply reassigns the field.
					while ((line = input.readLine()) != null) {

						// Leading whitespace is ignored, so an indented line beginning with # is
						// still treated as a comment.
						if (line.trim().equalsIgnoreCase("")
								|| line.trim().startsWith("#")) {

							continue;

						}

						// Splitting on every equals sign means a value that contains one yields
						// more than two tokens and the whole line is skipped. "key=" yields a
						// single token because split drops trailing empty strings, so it is
						// skipped as well. "=5" yields an empty key that matches nothing.
						String[] tokens = line.split("=");

						if (tokens.length != 2) {

							continue;

						}

						// The key checks are independent ifs, not else-ifs. Because the key names
						// differ, at most one matches a line. A non-numeric value makes parseInt
						// throw NumberFormatException, which the IOException catch does not
						// handle; during class initialization that surfaces as an
						// ExceptionInInitializerError.
						if (tokens[0].trim().equalsIgnoreCase(PROPERTY_WIDTH)) {

							WIDTH = Integer.parseInt(tokens[1].trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(PROPERTY_HEIGHT)) {

							HEIGHT = Integer.parseInt(tokens[1].trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_COLOR_SCHEME)) {

							// Kept as the raw trimmed text with no validation.
							COLOR_SCHEME = tokens[1].trim();

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_OUTPUT_DIRECTORY)) {

							// Stored exactly as written; nothing here checks that the directory
							// exists.
							OUTPUT_DIRECTORY = tokens[1].trim();

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_OUTPUT_IMAGE_FORMAT)) {

							OUTPUT_IMAGE_FORMAT = tokens[1].trim();

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_IMAGE_HEADER_HEIGHT)) {

							IMAGE_HEADER_HEIGHT = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_IMAGE_DRAWING_HEIGHT)) {

							IMAGE_DRAWING_HEIGHT = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_IMAGE_LABEL_HEIGHT)) {

							IMAGE_LABEL_HEIGHT = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_IMAGE_RHAT_HEIGHT)) {

							IMAGE_RHAT_HEIGHT = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_IMAGE_LEGEND_WIDTH)) {

							IMAGE_LEGEND_WIDTH = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_IMAGE_LEGEND_FONT_SIZE)) {

							IMAGE_LEGEND_FONT_SIZE = Integer
									.parseInt(tokens[1].trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_IMAGE_LEGEND_SHOW)) {

							// Any text other than true, including a typo such as "yes", gives
							// false rather than an error.
							IMAGE_LEGEND_SHOW = Boolean.parseBoolean(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_IMAGE_MINIMUM_WIDTH)) {

							IMAGE_MINIMUM_WIDTH = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_IMAGE_TITLE_FONT_SIZE)) {

							IMAGE_TITLE_FONT_SIZE = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_IMAGE_LABEL_FONT_SIZE)) {

							IMAGE_LABEL_FONT_SIZE = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_PANEL_NUM_COLS)) {

							PLOT_PANEL_NUM_COLS = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_PANEL_BG_COLOR)) {

							// Delegates to getColorFromRgbString, so a value like "F0F0F0" becomes
							// a light grey with 240 in each channel.
							PLOT_PANEL_BG_COLOR = getColorFromRgbString(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_HEADER_HEIGHT)) {

							PLOT_HEADER_HEIGHT = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_DRAWING_HEIGHT)) {

							PLOT_DRAWING_HEIGHT = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_LABEL_HEIGHT)) {

							PLOT_LABEL_HEIGHT = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_RHAT_HEIGHT)) {

							PLOT_RHAT_HEIGHT = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_MINIMUM_WIDTH)) {

							PLOT_MINIMUM_WIDTH = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_TITLE_COLOR)) {

							PLOT_TITLE_COLOR = getColorFromRgbString(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_TITLE_FONT_SIZE)) {

							PLOT_TITLE_FONT_SIZE = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_LABEL_COLOR)) {

							PLOT_LABEL_COLOR = getColorFromRgbString(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_LABEL_FONT_SIZE)) {

							PLOT_LABEL_FONT_SIZE = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_PLOT_LABEL_ROTATION)) {

							// Trimmed before parsing, since Long.parseLong rejects surrounding
							// spaces.
							PLOT_LABEL_ROTATION = Long.parseLong(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_LABEL_WIDTH)) {

							HEATMAP_LABEL_WIDTH = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_LABEL_FONT_SIZE)) {

							HEATMAP_LABEL_FONT_SIZE = Integer
									.parseInt(tokens[1].trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_LABEL_BOX_WIDTH)) {

							HEATMAP_LABEL_BOX_WIDTH = Integer
									.parseInt(tokens[1].trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_COL_WIDTH)) {

							HEATMAP_COL_WIDTH = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_ROW_HEIGHT)) {

							HEATMAP_ROW_HEIGHT = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_GENOTYPE_ROW_HEIGHT)) {

							HEATMAP_GENOTYPE_ROW_HEIGHT = Integer
									.parseInt(tokens[1].trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_GENOTYPE_ALLELE_1_COLOR)) {

							HEATMAP_GENOTYPE_ALLELE_1_COLOR = getColorFromRgbString(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_GENOTYPE_ALLELE_2_COLOR)) {

							HEATMAP_GENOTYPE_ALLELE_2_COLOR = getColorFromRgbString(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_GENOTYPE_FONT_SIZE)) {

							HEATMAP_GENOTYPE_FONT_SIZE = Integer
									.parseInt(tokens[1].trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_FREQ_RATIO_ROW_HEIGHT)) {

							HEATMAP_FREQ_RATIO_ROW_HEIGHT = Integer
									.parseInt(tokens[1].trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_FREQ_RATIO_LARGER_COLOR)) {

							HEATMAP_FREQ_RATIO_LARGER_COLOR = getColorFromRgbString(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_FREQ_RATIO_SMALLER_COLOR)) {

							HEATMAP_FREQ_RATIO_SMALLER_COLOR = getColorFromRgbString(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_HORIZONTAL_PADDING)) {

							HEATMAP_HORIZONTAL_PADDING = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_VERTICAL_PADDING)) {

							HEATMAP_VERTICAL_PADDING = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_GUI_WINDOW_WIDTH)) {

							HEATMAP_GUI_WINDOW_WIDTH = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_GUI_WINDOW_HEIGHT)) {

							HEATMAP_GUI_WINDOW_HEIGHT = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_SUBTITLE_FONT_SIZE)) {

							HEATMAP_SUBTITLE_FONT_SIZE = Integer.parseInt(tokens[1]
									.trim());

						}

						if (tokens[0].trim().equalsIgnoreCase(
								PROPERTY_HEATMAP_SUBTITLE_FONT_COLOR)) {

							HEATMAP_SUBTITLE_FONT_COLOR = getColorFromRgbString(tokens[1]
									.trim());

						}

					}

				} finally {

					// Closing in finally releases the file even when a parse exception escapes the
					// loop.
					input.close();

				}

			} catch (IOException ex) {

				// Only reports the failure. Fields assigned before the error keep their new values
				// and the rest keep their defaults.
				ex.printStackTrace();

			}

		}

	}

	/**
	 * Reads the first six characters as three two-digit hexadecimal channels. For "FF8000": red =
	 * 0xFF = 255, green = 0x80 = 128, blue = 0x00 = 0. Characters after the sixth are ignored. A
	 * string shorter than six characters throws StringIndexOutOfBoundsException. A leading #
	 * shifts the pairs and fails: "#F" is not hexadecimal, so parseInt throws
	 * NumberFormatException.
	 */
	public static Color getColorFromRgbString(String rgb) {

		/*
		 * Parse a color.
		 */
		int red = Integer.parseInt(rgb.substring(0, 2), 16);
		// Upper- and lower-case hex digits both work, because parseInt with radix 16 accepts
		// either.
		int green = Integer.parseInt(rgb.substring(2, 4), 16);
		int blue = Integer.parseInt(rgb.substring(4, 6), 16);

		// Two hex digits always fall in 0 to 255, so the Color constructor's range check cannot
		// fail here.
		return new Color(red, green, blue);

	}

	/**
	 * Takes the first three array entries as red, green and blue. An array shorter than three
	 * throws ArrayIndexOutOfBoundsException, and any entry outside 0 to 255 makes the Color
	 * constructor throw IllegalArgumentException.
	 */
	public static Color getColorFromStringArray(int[] rgb, int base) {

		int red = rgb[0];
		int green = rgb[1];
		int blue = rgb[2];

		return new Color(red, green, blue);

	}

	/**
	 * constants
	 */
	private String PROPERTY_WIDTH = "haploscope.width";
	/**
	 * The key names are instance fields, and instance initializers run before the constructor
	 * body, so they are set by the time initializeProperties runs from the constructor.
	 */
	private String PROPERTY_HEIGHT = "haploscope.height";
	private String PROPERTY_COLOR_SCHEME = "haploscope.colorscheme";
	private String PROPERTY_OUTPUT_DIRECTORY = "haploscope.output.directory";
	private String PROPERTY_OUTPUT_IMAGE_FORMAT = "haploscope.output.image-format";
	private String PROPERTY_IMAGE_HEADER_HEIGHT = "haploscope.image.header-height";
	private String PROPERTY_IMAGE_DRAWING_HEIGHT = "haploscope.image.drawing-height";
	private String PROPERTY_IMAGE_LABEL_HEIGHT = "haploscope.image.label-height";
	private String PROPERTY_IMAGE_MINIMUM_WIDTH = "haploscope.image.minimum-width";
	private String PROPERTY_IMAGE_TITLE_FONT_SIZE = "haploscope.image.title-font-size";
	private String PROPERTY_IMAGE_LABEL_FONT_SIZE = "haploscope.image.label-font-size";
	private String PROPERTY_IMAGE_RHAT_HEIGHT = "haploscope.image.rhat-height";
	/**
	 * image properties
	 */
	public String PROPERTY_IMAGE_LEGEND_WIDTH = "haploscope.image.legend-width";
	public String PROPERTY_IMAGE_LEGEND_FONT_SIZE = "haploscope.image.legend-font-size";
	public String PROPERTY_IMAGE_LEGEND_SHOW = "haploscope.image.legend-show";
	/**
	 * plot properties
	 */
	private String PROPERTY_PLOT_PANEL_NUM_COLS = "haploscope.plot.panel-num-columns";
	private String PROPERTY_PLOT_PANEL_BG_COLOR = "haploscope.plot.panel-background-color";
	private String PROPERTY_PLOT_HEADER_HEIGHT = "haploscope.plot.header-height";
	private String PROPERTY_PLOT_DRAWING_HEIGHT = "haploscope.plot.drawing-height";
	private String PROPERTY_PLOT_LABEL_HEIGHT = "haploscope.plot.label-height";
	private String PROPERTY_PLOT_MINIMUM_WIDTH = "haploscope.plot.minimum-width";
	private String PROPERTY_PLOT_RHAT_HEIGHT = "haploscope.plot.rhat-height";
	private String PROPERTY_PLOT_TITLE_COLOR = "haploscope.plot.title-color";
	private String PROPERTY_PLOT_TITLE_FONT_SIZE = "haploscope.plot.title-font-size";
	private String PROPERTY_PLOT_LABEL_COLOR = "haploscope.plot.label-color";
	private String PROPERTY_PLOT_LABEL_FONT_SIZE = "haploscope.plot.label-font-size";
	private String PROPERTY_PLOT_LABEL_ROTATION = "haploscope.plot.label-rotation";
	/**
	 * heatmap properties
	 */
	private String PROPERTY_HEATMAP_LABEL_WIDTH = "haploscope.heatmap.label-width";
	private String PROPERTY_HEATMAP_LABEL_FONT_SIZE = "haploscope.heatmap.label-font-size";
	private String PROPERTY_HEATMAP_LABEL_BOX_WIDTH = "haploscope.heatmap.label-box-width";
	private String PROPERTY_HEATMAP_COL_WIDTH = "haploscope.heatmap.col-width";
	private String PROPERTY_HEATMAP_ROW_HEIGHT = "haploscope.heatmap.row-height";
	private String PROPERTY_HEATMAP_GENOTYPE_ROW_HEIGHT = "haploscope.heatmap.genotype.row-height";
	private String PROPERTY_HEATMAP_GENOTYPE_ALLELE_1_COLOR = "haploscope.heatmap.genotype.allele-1-color";
	private String PROPERTY_HEATMAP_GENOTYPE_ALLELE_2_COLOR = "haploscope.heatmap.genotype.allele-2-color";
	private String PROPERTY_HEATMAP_GENOTYPE_FONT_SIZE = "haploscope.heatmap.genotype.font-size";
	private String PROPERTY_HEATMAP_FREQ_RATIO_ROW_HEIGHT = "haploscope.heatmap.freq-ratio.row-height";
	private String PROPERTY_HEATMAP_FREQ_RATIO_LARGER_COLOR = "haploscope.heatmap.freq-ratio.larger.color";
	private String PROPERTY_HEATMAP_FREQ_RATIO_SMALLER_COLOR = "haploscope.heatmap.freq-ratio.smaller.color";
	private String PROPERTY_HEATMAP_HORIZONTAL_PADDING = "haploscope.heatmap.horizontal-padding";
	private String PROPERTY_HEATMAP_VERTICAL_PADDING = "haploscope.heatmap.vertical-padding";
	private String PROPERTY_HEATMAP_GUI_WINDOW_WIDTH = "haploscope.heatmap.gui-window-width";
	private String PROPERTY_HEATMAP_GUI_WINDOW_HEIGHT = "haploscope.heatmap.gui-window-height";
	private String PROPERTY_HEATMAP_SUBTITLE_FONT_SIZE = "haploscope.heatmap.subtitle-font-size";
	private String PROPERTY_HEATMAP_SUBTITLE_FONT_COLOR = "haploscope.heatmap.subtitle-font-color";

	/**
	 * Builds three newline-separated lines with no trailing newline. The first two report the
	 * computed plot size, and the third uses the file key name, for example
	 * "haploscope.plot.panel-num-columns=4". Unset values print as 0.
	 */
	public String plotProperties() {

		StringBuilder buf = new StringBuilder();

		buf.append("plot-width (dynamic)=" + PLOT_WIDTH + "\n");
		buf.append("plot-height (dynamic)=" + PLOT_HEIGHT + "\n");
		buf.append(PROPERTY_PLOT_PANEL_NUM_COLS + "=" + PLOT_PANEL_NUM_COLS);

		return buf.toString();

	}

	/**
	 * Two lines, width first, with no trailing newline; both show 0 until something assigns the
	 * image size fields.
	 */
	public String imageProperties() {

		StringBuilder buf = new StringBuilder();

		buf.append("image-width (dynamic)=" + IMAGE_WIDTH + "\n");
		buf.append("image-height (dynamic)=" + IMAGE_HEIGHT);

		return buf.toString();

	}

}
