package net.nortaria.sanlucas.haploscope.util;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid layout helper for panels that use a SpringLayout.
 */
public class SpringUtilities {

    /**
     * Lays out the first rows * cols children of parent row by row as a grid. Each column is as
     * wide as its widest child and each row as tall as its tallest. The grid starts at
     * (initialX, initialY), cells are xPad and yPad apart, and the parent is sized to hold the
     * grid plus one padding on its right and bottom.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {

        SpringLayout layout = (SpringLayout) parent.getLayout();

        // left edge of the current column
        Spring x = Spring.constant(initialX);

        for (int col = 0; col < cols; col++) {

            Spring width = Spring.constant(0);
            for (int row = 0; row < rows; row++) {
                width = Spring.max(width, Spring.width(parent.getComponent(row * cols + col)));
            }

            for (int row = 0; row < rows; row++) {
                SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(row * cols + col));
                cell.setX(x);
                cell.setWidth(width);
            }

            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        // top edge of the current row
        Spring y = Spring.constant(initialY);

        for (int row = 0; row < rows; row++) {

            Spring height = Spring.constant(0);
            for (int col = 0; col < cols; col++) {
                height = Spring.max(height, Spring.height(parent.getComponent(row * cols + col)));
            }

            for (int col = 0; col < cols; col++) {
                SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(row * cols + col));
                cell.setY(y);
                cell.setHeight(height);
            }

            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        // the parent ends where the last column and row end
        SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
        parentConstraints.setConstraint(SpringLayout.EAST, x);
        parentConstraints.setConstraint(SpringLayout.SOUTH, y);
    }
}
