/*
 * Drives the main window through its own buttons and reads the results from the Haploscope fields
 * the tests can reach. Each press runs doClick on the event thread with invokeAndWait. A Swing
 * Timer, which also fires on the event thread while a modal dialog runs its nested event loop,
 * fills in file choosers and closes message dialogs so the click can return. Each test opens a new
 * window writing into its own temporary folder, and all frames are disposed afterwards. Exit is
 * tested in a child JVM because it ends the process.
 */
package net.nortaria.sanlucas.haploscope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 5 to 9: the window, driven through its own buttons. File choosers and message dialogs are
 * answered from a timer on the event thread while the button's action waits for them.
 */
public class InteractiveTest {

	@Rule
	public TemporaryFolder output = new TemporaryFolder();

	Haploscope haploscope;

	@Before
	public void openWindow() throws Exception {
		// The static output directory is set before the window is created, so exports land in this
		// test's folder.
		Properties.OUTPUT_DIRECTORY = output.getRoot().getPath() + "/";
		haploscope = new Haploscope();
		haploscope.runInteractiveMode();
	}

	@After
	public void closeWindows() {
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	/**
	 * Searches depth first in child order, so nested components are found, and components appear
	 * in the order they were added.
	 */
	static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : root.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			// Swing components are all Containers, so the search reaches every descendant.
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/**
	 * Presses the button. A file chooser it opens is given the file; a message dialog it opens is
	 * closed and its message returned.
	 */
	String press(AbstractButton button, File file) throws Exception {
		// A one-element array lets the timer's lambda store the message, as lambdas may only
		// capture effectively final variables.
		String[] message = new String[1];
		// The timer fires every 50 ms on the event thread. While doClick is blocked in a modal
		// dialog, that dialog's event loop keeps the timer firing.
		Timer timer = new Timer(50, event -> {
			for (Window window : Window.getWindows()) {
				// Dialogs already disposed are skipped, so a closed dialog is not answered twice.
				if (window instanceof JDialog && window.isShowing()) {
					for (JFileChooser chooser : find((JDialog) window, JFileChooser.class)) {
						chooser.setSelectedFile(file);
						// approveSelection closes the chooser as if the file had been confirmed,
						// letting the button's action go on.
						chooser.approveSelection();
					}
					for (JOptionPane pane : find((JDialog) window, JOptionPane.class)) {
						message[0] = String.valueOf(pane.getMessage());
						// The message is recorded before the dialog is closed. If several appear,
						// the last one is returned.
						window.dispose();
					}
				}
			}
		});
		timer.start();
		try {
			// The test thread waits here until the click and any dialogs it opened have finished.
			SwingUtilities.invokeAndWait(button::doClick);
		} finally {
			// The timer is stopped even when the click throws, so it cannot answer dialogs in a
			// later test.
			timer.stop();
		}
		// Null when no message dialog appeared.
		return message[0];
	}

	String press(AbstractButton button) throws Exception {
		return press(button, null);
	}

	void choose(AbstractButton button, String exampleFile) throws Exception {
		press(button, new File("../examples/" + exampleFile));
	}

	void chooseRequiredFiles() throws Exception {
		choose(haploscope.selectInputFileButton, "coefficients.txt");
		choose(haploscope.selectSubpopulationNamesFileButton, "names.txt");
	}

	Object[] listed(JList<?> list) {
		// Reads the model rather than the selection, so every listed item is returned.
		Object[] items = new Object[list.getModel().getSize()];
		for (int index = 0; index < items.length; index++) {
			items[index] = list.getModel().getElementAt(index);
		}
		return items;
	}

	@Test
	public void choosingFilesFillsTheControlPanel() throws Exception {
		// both panels are laid out as grids: label, button and file name on one row
		assertEquals(haploscope.selectInputFileButton.getY(), haploscope.inputFilename.getY());
		assertTrue(haploscope.inputFilename.getX() > haploscope.selectInputFileButton.getX());
		assertEquals(haploscope.selectInputFileButton.getX(), haploscope.selectSubpopulationNamesFileButton.getX());
		assertTrue(haploscope.selectSubpopulationNamesFileButton.getY() > haploscope.selectInputFileButton.getY());
		// Render stays disabled until the required files are chosen.
		assertFalse(haploscope.renderButton.isEnabled());

		chooseRequiredFiles();
		choose(haploscope.selectMarkerAnnotationFileButton, "annotations.txt");

		assertEquals("coefficients.txt", haploscope.inputFilename.getText());
		// The names appear sorted, not in the order of the names file.
		assertArrayEquals(new Object[] {"Highlands", "North Shore", "Valley"}, listed(haploscope.subpopulationList));
		assertArrayEquals(new Object[] {"Genes", "Regulatory"}, listed(haploscope.annotationList));
		assertEquals("1", haploscope.beginMarkerField.getText());
		assertEquals("8", haploscope.endMarkerField.getText());
		assertEquals("0", haploscope.tStartField.getText());
		// The label reports the two EM runs found in the coefficient file.
		assertEquals("EM-Run (2 total run(s))", haploscope.tStartFieldLabel.getText());
		assertTrue(haploscope.renderButton.isEnabled());
	}

	@Test
	public void renderDrawsOnePlotPerSelectedSubpopulation() throws Exception {
		chooseRequiredFiles();
		choose(haploscope.selectMarkerAnnotationFileButton, "annotations.txt");
		choose(haploscope.selectRhatFileButton, "rhat.txt");

		assertEquals("At least one subpopulation must be selected to render plots.", press(haploscope.renderButton));

		// Indices 0 to 2 select all three subpopulations.
		haploscope.subpopulationList.setSelectionInterval(0, 2);
		haploscope.annotationList.setSelectionInterval(0, 1);
		press(haploscope.renderButton);

		// Plots are found in layout order, so the first is Highlands and the third is Valley.
		List<Plot> plots = find(haploscope.getContentPane(), Plot.class);
		assertEquals(3, plots.size());
		assertEquals("Highlands", plots.get(0).header.title);
		assertEquals("Valley", plots.get(2).header.title);
		// Both layers exist because the annotation and rhat files were chosen and the annotation
		// groups were selected.
		assertTrue(plots.get(0).annotation != null && plots.get(0).rhatLayer != null);
		assertTrue(plots.get(0).isShowing());
	}

	@Test
	public void alleleFrequencyMapsOpenInTheirOwnWindow() throws Exception {
		chooseRequiredFiles();
		choose(haploscope.selectThetaFileButton, "thetahat.txt");
		choose(haploscope.origCharFileButton, "genotypes.txt");
		// Only one subpopulation is rendered, so the allele map press below reports that two are
		// needed.
		haploscope.subpopulationList.setSelectedIndex(0);
		press(haploscope.renderButton);

		assertEquals("At least two subpopulations must be selected to render comparison graphs.", press(haploscope.renderAlleleMapButton));

		haploscope.subpopulationList.setSelectionInterval(1, 2);
		press(haploscope.renderButton);
		press(haploscope.renderAlleleMapButton);
		// Only the two selected subpopulations appear, in list order.
		assertEquals(Arrays.asList("[North Shore, Valley]"), shownMaps());

		// an export takes a new selection without a render, and the maps follow it
		closeMaps();
		haploscope.subpopulationList.setSelectionInterval(0, 1);
		press(haploscope.exportButton);
		press(haploscope.renderAlleleMapButton);
		assertEquals(Arrays.asList("[Highlands, North Shore]"), shownMaps());
	}

	List<String> shownMaps() {
		List<String> maps = new ArrayList<String>();
		for (Frame frame : Frame.getFrames()) {
			if (frame != haploscope && frame.isShowing()) {
				for (AlleleHeatMapPanel map : find(((JFrame) frame).getContentPane(), AlleleHeatMapPanel.class)) {
					maps.add(map.names.toString());
				}
			}
		}
		return maps;
	}

	void closeMaps() {
		for (Frame frame : Frame.getFrames()) {
			if (frame != haploscope) {
				frame.dispose();
			}
		}
	}

	@Test
	public void exportWritesSummarySubpopulationAndDetailFiles() throws Exception {
		chooseRequiredFiles();
		choose(haploscope.selectThetaFileButton, "thetahat.txt");
		choose(haploscope.origCharFileButton, "genotypes.txt");
		haploscope.subpopulationList.setSelectionInterval(0, 2);
		// Pressing the check box turns it on, so the export also writes the details file.
		press(haploscope.printAlleleFrequencyDetailsCheckBox);

		String message = press(haploscope.exportButton);

		// The message names the folder by its canonical path, which may differ from getRoot's own
		// path.
		assertEquals("Images exported.  See " + output.getRoot().getCanonicalPath(), message);
		for (String name : new String[] {"Summary_Haplotypes", "North_Shore", "Valley", "Highlands", "allele_freq_details_1_8"}) {
			// The input file name is the prefix. A length above zero also proves the file exists,
			// since a missing file has length 0.
			assertTrue(name, new File(output.getRoot(), "coefficients.txt." + name + ".ps").length() > 0);
		}
	}

	@Test
	public void exportReportsWhatFailed() throws Exception {
		File names = output.newFile("names.txt");
		// Id 9 is written into the names file but is absent from the coefficient file.
		Files.writeString(names.toPath(), "1\tNorth Shore\n9\tNowhere\n");
		choose(haploscope.selectInputFileButton, "coefficients.txt");
		press(haploscope.selectSubpopulationNamesFileButton, names);
		haploscope.subpopulationList.setSelectionInterval(0, 1);

		// subpopulation 9 is not in the coefficient file
		String message = press(haploscope.exportButton);

		// Only the start is compared, as the rest of the message names the file.
		assertTrue(message, message.startsWith("Subpopulation 9 is not listed in "));
	}

	@Test
	public void resetClearsFilesListsAndFields() throws Exception {
		chooseRequiredFiles();
		choose(haploscope.selectMarkerAnnotationFileButton, "annotations.txt");

		for (JButton button : find(haploscope.getContentPane(), JButton.class)) {
			// Reset has no field of its own, so it is found by its label.
			if (button.getText().equals("Reset")) {
				press(button);
			}
		}

		assertNull(haploscope.inputFile);
		assertEquals("not selected", haploscope.inputFilename.getText());
		assertEquals(0, listed(haploscope.subpopulationList).length);
		assertEquals(0, listed(haploscope.annotationList).length);
		assertEquals("", haploscope.endMarkerField.getText());
		assertFalse(haploscope.renderButton.isEnabled());
		// Exit stays enabled after the reset.
		assertTrue(haploscope.exitButton.isEnabled());
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		// The child must exit with status 0. If Exit leaves the program running, PressExit ends
		// with status 3 and the assertion fails.
		CommandLineTest.runJava(0, PressExit.class.getName());
	}

	/** Opens the window in a JVM of its own and presses Exit; status 3 if the program goes on. */
	public static class PressExit {
		public static void main(String[] args) throws Exception {
			Haploscope haploscope = new Haploscope();
			haploscope.runInteractiveMode();
			// The click runs on the event thread, and this call returns only if the program is
			// still running afterwards.
			SwingUtilities.invokeAndWait(haploscope.exitButton::doClick);
			System.exit(3);
		}
	}
}
