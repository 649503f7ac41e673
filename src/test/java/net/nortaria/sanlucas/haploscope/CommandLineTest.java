/*
 * Runs Haploscope.main in this JVM with the example files and checks which PostScript files it
 * writes and their bounding boxes. A separate JVM is used only where the program's exit status and
 * printed text are needed. Properties.OUTPUT_DIRECTORY is a static setting shared by every caller,
 * so it is pointed at this test's folder before each test. The example paths are relative, which
 * is why the tests must run from bin/.
 */
package net.nortaria.sanlucas.haploscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 1 to 4: Haploscope.main in command-line mode on the example data. Tests run from bin/.
 */
public class CommandLineTest {

	/**
	 * JUnit makes a new empty folder before each test and deletes it afterwards, so file counts
	 * and names see only that test's output.
	 */
	@Rule
	public TemporaryFolder output = new TemporaryFolder();

	@Before
	public void writeIntoTemporaryFolder() {
		// This is set before main runs so that the files main writes land in the folder the
		// assertions list and read.
		Properties.OUTPUT_DIRECTORY = output.getRoot().getPath() + "/";
	}

	/**
	 * The example options come first and the test's own options after them, so each test adds only
	 * what it changes.
	 */
	static String[] exampleArgs(String... more) {
		// The list is copied into an ArrayList because Arrays.asList is fixed-size, and addAll on
		// it would throw UnsupportedOperationException.
		List<String> args = new ArrayList<String>(Arrays.asList(
				"--input.file=../examples/coefficients.txt",
				"--names.file=../examples/names.txt",
				"--rhat.file=../examples/rhat.txt",
				"--marker.annotation.file=../examples/annotations.txt",
				"--output.file.prefix=run"));
		args.addAll(Arrays.asList(more));
		return args.toArray(new String[0]);
	}

	/** The PostScript bounding box of a written file, "0 0 width height". */
	String boundingBox(String name) throws Exception {
		List<String> lines = Files.readAllLines(new File(output.getRoot(), name).toPath());
		// The file name is the failure message, so a file that is not PostScript is reported by
		// name.
		assertTrue(name, lines.get(0).startsWith("%!PS-Adobe"));
		for (String line : lines) {
			if (line.startsWith("%%BoundingBox: ")) {
				// "%%BoundingBox: " is 15 characters long, so this leaves only the numbers, such
				// as "0 0 801 710".
				return line.substring(15);
			}
		}
		// With no bounding box line, null is returned and the caller's assertEquals fails with the
		// expected text shown.
		return null;
	}

	@Test
	public void writesOneImagePerSubpopulationAskedFor() throws Exception {
		// Subpopulations 1 and 3 and markers 2 to 4 give two images of three markers each, and the
		// summary image is turned off.
		Haploscope.main(exampleArgs("--subpopulations=1,3", "--begin.marker=2", "--end.marker=4", "--em.run=1", "--print.summary.image=false"));

		// File.list returns names in no fixed order, so they are sorted before comparing.
		assertEquals(Arrays.asList("run.Highlands.ps", "run.North_Shore.ps"), Arrays.asList(output.getRoot().list()).stream().sorted().toList());
		// 3 markers of ceil(800 / 3) = 267 pixels; drawing, title, rhat and label heights
		assertEquals("0 0 801 710", boundingBox("run.North_Shore.ps"));
	}

	@Test
	public void writesSummaryImageWithLegend() throws Exception {
		Haploscope.main(exampleArgs("--image.legend.show=true"));

		// 8 markers of 100 pixels, and the legend strip
		assertEquals("0 0 1050 710", boundingBox("run.Summary_Haplotypes.ps"));
		// Four files in all: the summary and every other image this run writes.
		assertEquals(4, output.getRoot().list().length);
	}

	@Test
	public void writesAlleleFrequencyDetailsForTheMarkersAskedFor() throws Exception {
		// The details image needs both the thetahat and the genotype files, and it is limited here
		// to marker 3.
		Haploscope.main(exampleArgs("--subpopulations=1,3", "--print.allele.frequency.details.image=true", "--thetahat.file=../examples/thetahat.txt",
				"--orig.char.file=../examples/genotypes.txt", "--details.begin.marker=3", "--details.end.marker=3"));

		// 1 column beside the labels; rows for 4 clusters and 2 subpopulations
		assertEquals("0 0 224 372", boundingBox("run.allele_freq_details_3_3.ps"));
	}

	@Test
	public void missingInputFileEndsWithMessage() throws Exception {
		// No input file is given. This runs in a child JVM so the program can end its own process
		// without stopping the test run, and status 0 is expected.
		String printed = runJava(0, Haploscope.class.getName(), "--interactive=false", "--output.file.prefix=run");

		assertTrue(printed, printed.contains("For command-line mode an input file and output file prefix must be specified"));
	}

	/** Runs a main class in a new JVM from bin/ and returns what it printed. */
	static String runJava(int expectedStatus, String mainClass, String... args) throws Exception {
		// The child uses the java binary and class path of the running JVM, so it loads the same
		// classes as the tests.
		List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(Arrays.asList(args));
		// Standard error is merged into standard output, so a message printed to either stream is
		// captured.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe while the
		// parent waits for it to exit.
		String printed = new String(process.getInputStream().readAllBytes());
		assertEquals(printed, expectedStatus, process.waitFor());
		return printed;
	}
}
