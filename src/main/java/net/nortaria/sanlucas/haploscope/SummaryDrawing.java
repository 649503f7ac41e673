package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import net.nortaria.sanlucas.haploscope.util.ImageGenerator;

/**
 * panel to draw contents of GUI window
 */
class SummaryDrawing extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * data
	 */
	private SummaryHaplotypeMatrix summaryMatrix;
	private Dimension dimension;

	/**
	 * Constructor
	 * 
	 * @param summaryMatrix
	 *            a summary of haplscope matrix (trace info)
	 * @param dimension
	 *            panel width and height to draw contents
	 */
	public SummaryDrawing(SummaryHaplotypeMatrix summaryMatrix,
			Dimension dimension) {

		/**
		 * set panel size
		 */
		this.dimension = dimension;
		// Size, minimum and preferred size are all the same fixed dimension, so layout managers
		// keep the panel at that size.
		setSize(this.dimension);
		setMinimumSize(this.dimension);
		setPreferredSize(this.dimension);

		this.summaryMatrix = summaryMatrix;

		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent me) {

				mouseClickedHandler(me);

			}

		});

	}

	private void mouseClickedHandler(MouseEvent me) {

		// Clicks are only logged; nothing in the drawing changes.
		System.out.println("mouse clicked");

	}

	/**
	 * overriding rendering for panel
	 */
	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		setBackground(Color.WHITE);

		/**
		 * downcast to Graphics2D
		 */
		Graphics2D g2 = (Graphics2D) g;

		// Draws using the dimension given at construction, not getWidth/getHeight. The drawing
		// therefore does not follow later resizing of the panel.
		ImageGenerator.drawImage(g2, summaryMatrix, dimension.width,
				dimension.height);

		validate();

	}

}
