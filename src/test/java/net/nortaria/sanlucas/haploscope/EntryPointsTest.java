/*
 * Runs the remaining main methods and the fastPHASE input conversions. The color tool's console
 * output is captured and compared line by line. For the demo windows, the test checks that exactly
 * one frame showing the demo's own class is on screen. The input conversions write small files
 * into a temporary folder and compare InputFormatter's output with the expected text, character
 * for character. Every frame is disposed after each test, so windows left from one test are not
 * counted in the next.
 */
package net.nortaria.sanlucas.haploscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import net.nortaria.sanlucas.haploscope.util.ColorIconGenerator;
import net.nortaria.sanlucas.haploscope.util.InputFormatter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 10 to 15: the other mains and the fastPHASE input preparation.
 */
public class EntryPointsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeWindows() {
		// Demo windows stay open after main returns, so they are disposed here to keep them out of
		// later counts.
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	File write(String name, String contents) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.writeString(file.toPath(), contents);
		return file;
	}

	String read(File file) throws Exception {
		return Files.readString(file.toPath());
	}

	<T> List<T> shownInFrames(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Frame frame : Frame.getFrames()) {
			// Only frames still on screen are searched. Each one is cast to JFrame, so this
			// expects every showing frame to be a JFrame.
			if (frame.isShowing()) {
				found.addAll(InteractiveTest.find(((JFrame) frame).getContentPane(), type));
			}
		}
		return found;
	}

	@Test
	public void colorIconGeneratorPrintsDecimalColors() {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped so the tool's printing lands in the buffer, and the finally block
		// restores the console even if main throws.
		System.setOut(new PrintStream(printed));
		try {
			ColorIconGenerator.main(new String[0]);
		} finally {
			System.setOut(console);
		}

		// String.split drops trailing empty strings, so a final newline does not add a thirteenth
		// element.
		String[] lines = printed.toString().split("\n");
		assertEquals(12, lines.length);
		// Each line holds an index, a hex color and its decimal channels, all tab-separated, with
		// a trailing tab.
		assertEquals("1\tA6CEE3\tRed: 166\tGreen: 206\tBlue: 227\t", lines[0]);
		assertEquals("12\t8B4513\tRed: 139\tGreen: 69\tBlue: 19\t", lines[11]);
	}

	@Test
	public void genotypeGraphDemoShowsAWindow() {
		GenotypeGraph.main(new String[0]);

		assertEquals(1, shownInFrames(GenotypeGraph.class).size());
	}

	@Test
	public void barChartDemoShowsAWindow() {
		FrequencyComparisonBarChart.main(new String[0]);

		assertEquals(1, shownInFrames(FrequencyComparisonBarChart.class).size());
	}

	@Test
	public void convertsGenotypesToFastPhaseInput() throws Exception {
		// The file has a header row, two individuals separated by a blank line, and a lower-case
		// genotype.
		File input = write("genotypes.tsv", "array\tsnp1\tsnp2\nind1\tAG\tct\n\nind2\tAN\tGG\n");
		File output = new File(folder.getRoot(), "fastphase.inp");

		new InputFormatter().convertInputFileToFastPhaseInput(input, output, 1);

		// a pair with a letter other than A, C, G or T becomes ??
		assertEquals("2\n2\n#ind1\nAc\nGt\n#ind2\n?G\n?G\n", read(output));
	}

	@Test
	public void mergesFastPhaseInputs() throws Exception {
		// The first file holds 1 individual and the second 2, and both have 2 markers.
		File first = write("first.inp", "1\n2\n#a\nAC\nGT\n");
		File second = write("second.inp", "2\n2\n#b\nTT\nGG\n#c\nCC\nAA\n");
		File output = new File(folder.getRoot(), "merged.inp");

		new InputFormatter().mergeInputFiles(Arrays.asList(first, second), output);

		// The individual counts add up to 3, the marker count is kept, and the bodies follow in
		// file order.
		assertEquals("3\n2\n#a\nAC\nGT\n#b\nTT\nGG\n#c\nCC\nAA\n", read(output));
	}

	@Test
	public void labelsCasesAndControlsPerFile() throws Exception {
		File first = write("first.inp", "2\n2\n#NA101\nAC\nGT\n#X7\nTT\nGG\n");
		File second = write("second.inp", "1\n2\n#GA5\nCC\nAA\n");
		File labels = new File(folder.getRoot(), "labels.txt");

		new InputFormatter().generateLabelFile(Arrays.asList(first, second), labels, true);

		// The expected text is compared exactly, including the trailing space.
		assertEquals("1\n0 1 2 ", read(labels));

		// an id that is neither a case nor a control fails the call, not the program
		File unknown = write("unknown.inp", "1\n2\n#Q1\nAC\nGT\n");
		assertThrows(IOException.class, () -> new InputFormatter().generateLabelFile(Arrays.asList(unknown), labels, true));
	}
}
