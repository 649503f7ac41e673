/*
 * Builds a fixed-size Swing panel for a summary plot, with an optional title header on grid row 0
 * and, on row 1, a layered pane that stacks the summary bar drawing under optional marker
 * annotations and optional R-hat scores. header, annotation, rhatLayer, drawingLayers and
 * rhatValues are not declared here, so they are inherited fields set by this constructor. Which
 * optional layers exist depends only on a non-null title, a non-empty annotation map and a
 * non-null R-hat list.
 */
package net.nortaria.sanlucas.haploscope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class SummaryPlot extends Plot {

    // matrix showing cluster frequencies for each subpopulation
    private SummaryHaplotypeMatrix summaryMatrix;
    private SummaryDrawing summaryDrawing;

    /**
     * Constructs new summary plot
     */
    public SummaryPlot(SummaryHaplotypeMatrix summaryMatrix, String title, String subtitle, List<Double> rhatValues, Map<String, Map<String, MarkerAnnotation>> markerAnnotationGroups) {
        setLayout(new GridBagLayout());
        this.summaryMatrix = summaryMatrix;
        this.rhatValues = rhatValues;
        Dimension plotDimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_HEIGHT);
        // Each layer's dimension extends the drawing height by its own strip: annotations add
        // PLOT_LABEL_HEIGHT for labels, and R-hat adds PLOT_RHAT_HEIGHT.
        Dimension drawingDimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_DRAWING_HEIGHT);
        Dimension headerDimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_HEADER_HEIGHT);
        Dimension annotationDimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_DRAWING_HEIGHT + Properties.PLOT_LABEL_HEIGHT);
        Dimension rhatDimension = new Dimension(Properties.PLOT_WIDTH, Properties.PLOT_DRAWING_HEIGHT + Properties.PLOT_RHAT_HEIGHT);
        // Size, minimum and maximum are all set to the same value so GridBagLayout cannot stretch
        // or shrink the panel.
        setSize(plotDimension);
        setMinimumSize(plotDimension);
        setMaximumSize(plotDimension);

        // add title, if it exists
        if (title != null) {
            header = new Header(title, headerDimension);
            header.setBackground(Color.WHITE);
            // add title header to plot
            GridBagConstraints headerLayout = new GridBagConstraints();
            headerLayout.gridx = 0;
            headerLayout.gridy = 0;
            headerLayout.anchor = GridBagConstraints.NORTHWEST;
            add(header, headerLayout);
        }

        // add drawing pane to plot
        summaryDrawing = new SummaryDrawing(this.summaryMatrix, drawingDimension);

        // add marker annotations
        boolean includeAnnotations = false;
        // An empty annotation map is treated the same as null, so no annotation layer is built for
        // it.
        if (markerAnnotationGroups != null && markerAnnotationGroups.size() > 0) {
            annotation = new DrawingAnnotation(summaryMatrix, markerAnnotationGroups, drawingDimension.height, annotationDimension, true);
            annotation.setBackground(Color.BLUE);
            includeAnnotations = true;
        }

        // add r-hat scores
        if (this.rhatValues != null) {
            int drawingHeight = Properties.PLOT_DRAWING_HEIGHT;
            // With annotations present, the R-hat strip starts below the label strip, at
            // PLOT_DRAWING_HEIGHT + PLOT_LABEL_HEIGHT, and its pane grows by the same label
            // height.
            if (includeAnnotations) {
                drawingHeight += Properties.PLOT_LABEL_HEIGHT;
                rhatDimension.setSize(rhatDimension.width, rhatDimension.height + Properties.PLOT_LABEL_HEIGHT);
            }
            rhatLayer = new DrawingRhat(summaryMatrix, this.rhatValues, drawingHeight, Properties.PLOT_RHAT_HEIGHT, rhatDimension);
        }

        // add the drawing layered pane to the plot
        drawingLayers = new DrawingLayers();
        // Flags come from which layers were actually built and are passed to the layered pane
        // before any layer is added.
        boolean annotated = (annotation != null);
        boolean includeRhat = (rhatLayer != null);
        drawingLayers.setDimensions(annotated, includeRhat);

        // layer drawing
        drawingLayers.add(summaryDrawing, Integer.valueOf(0));

        // layer annotations
        if (annotation != null) {
            drawingLayers.annotation = annotation;
            // Non-opaque so the layer skips painting its background and the bar drawing beneath
            // stays visible.
            drawingLayers.annotation.setOpaque(false);
            drawingLayers.add(annotation, Integer.valueOf(1));
        }

        // layer r-hat values
        if (this.rhatValues != null) {
            drawingLayers.rhatLayer = rhatLayer;
            drawingLayers.rhatLayer.setOpaque(false);
            drawingLayers.add(rhatLayer, Integer.valueOf(2));
        }

        // add layers to main part of plot
        GridBagConstraints drawingLayersLayout = new GridBagConstraints();
        drawingLayersLayout.gridx = 0;
        // Row 1 sits under the header; without a title, row 0 stays empty and the layers fill the
        // top.
        drawingLayersLayout.gridy = 1;
        drawingLayersLayout.anchor = GridBagConstraints.NORTHWEST;
        add(drawingLayers, drawingLayersLayout);
    }
}
