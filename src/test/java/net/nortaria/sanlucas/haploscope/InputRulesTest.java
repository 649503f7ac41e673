package net.nortaria.sanlucas.haploscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.nortaria.sanlucas.haploscope.util.FileParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Which part of each input file the parsers keep.
 */
public class InputRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File write(String... lines) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	/**
	 * 3 markers, subpopulations 7 and 5, two EM runs and two clusters. The first coefficient of
	 * each line reads run, position of the subpopulation and marker: 112 is run 1, position 1,
	 * marker 2.
	 */
	File coefficients() throws Exception {
		String[] lines = new String[2 + 2 * 2 * 3];
		lines[0] = "3";
		lines[1] = "7 5";
		int line = 2;
		for (int run = 0; run < 2; run++) {
			for (int position = 0; position < 2; position++) {
				for (int marker = 1; marker <= 3; marker++) {
					lines[line++] = " " + (run * 100 + position * 10 + marker) + " 1";
				}
			}
		}
		return write(lines);
	}

	@Test
	public void haplotypeMatrixKeepsTheBlockOfTheRunSubpopulationAndRange() throws Exception {
		File coefficients = coefficients();
		HaplotypeMatrix matrix = new HaplotypeMatrix(coefficients, null, 5, 1, 2, 3);

		assertEquals(Arrays.asList("2", "3"), matrix.getMarkerOrder());
		assertEquals(Arrays.asList("1", "2"), matrix.getClusterOrder());
		assertEquals(112f, matrix.getMatrix().get("2").get("1"), 0f);
		assertEquals(113f, matrix.getMatrix().get("3").get("1"), 0f);
		assertNull(matrix.getMatrix().get("1"));
		// without a color file, clusters get shades of red
		assertEquals(new Color(127, 0, 0), matrix.getClusterColors().get("1"));
		// an id missing from the header is refused, not read from the block before run 1
		assertThrows(IllegalArgumentException.class, () -> new HaplotypeMatrix(coefficients, null, 9, 1, 2, 3));
	}

	@Test
	public void countsEmRunsOfTheCoefficientFile() throws Exception {
		assertEquals(2, FileParser.getNumTStarts(coefficients()));
	}

	@Test
	public void rhatAndThetaValuesComeFromTheRunAsked() throws Exception {
		File rhat = write("> EM-run 0", "0.1", "0.2", "> EM-run 1", "0.3", "0.4", "> EM-run 2", "0.5", "0.6");
		File theta = write("> EM-run 0", "0.1 0.9", "> EM-run 1", "0.2 0.8", "0.3 0.7", "> EM-run 2", "0.4 0.6");

		assertEquals(Arrays.asList(0.3, 0.4), FileParser.getRhatValuesFromFile(rhat, 1));
		assertEquals(Arrays.asList(), FileParser.getRhatValuesFromFile(rhat, 5));

		Map<Integer, List<Double>> frequencies = FileParser.extractAlleleFrequenciesFromFile(theta, 1);
		assertEquals(2, frequencies.size());
		assertEquals(Arrays.asList(0.3, 0.7), frequencies.get(1));
	}

	@Test
	public void annotationGroupsKeepTheirOwnColor() throws Exception {
		File annotations = write(">Genes;E31A1C", "2\tgene a", "3\tgene b", ">Other", "5\tsome enhancer");

		Map<String, Map<String, MarkerAnnotation>> groups = FileParser.getAnnotations(annotations);

		assertEquals(2, groups.get("Genes").size());
		assertEquals(new Color(227, 26, 28), groups.get("Genes").get("3").color);
		// a group without a color is black, not the color of the group before
		assertEquals(Color.BLACK, groups.get("Other").get("5").color);
		assertEquals("some enhancer", groups.get("Other").get("5").description);
	}

	@Test
	public void namesMayHoldSpaces() throws Exception {
		Map<String, String> names = FileParser.getSubpopulationNames(write("1\tNorth Shore", "", "2\tValley"));

		assertEquals(2, names.size());
		assertEquals("North Shore", names.get("1"));
	}
}
