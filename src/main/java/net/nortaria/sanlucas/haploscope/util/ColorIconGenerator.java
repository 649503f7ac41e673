/*
 * Command-line helper that converts twelve hex RGB strings with Properties.getColorFromRgbString
 * and prints, tab separated, each one's 1-based index, the string and its red, green and blue
 * components.
 */
package net.nortaria.sanlucas.haploscope.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.nortaria.sanlucas.haploscope.Properties;

public class ColorIconGenerator {

    public static void main(String[] args) {

        // hexadecimal RGB colors to convert
        List<String> colors = new ArrayList<String>();
        colors.add("A6CEE3");
        colors.add("1F78B4");
        colors.add("B2DF8A");
        colors.add("33A02C");
        colors.add("FB9A99");
        colors.add("E31A1C");
        colors.add("FDBF6F");
        colors.add("FF7F00");
        colors.add("CAB2D6");
        colors.add("6A3D9A");
        colors.add("FCD116");
        colors.add("8B4513");

        // generate color and output results to command line
        int count = 0;
        for (String color : colors) {
            Color rgbColor = Properties.getColorFromRgbString(color);
            // count is pre-incremented, so the first printed row is numbered 1.
            System.out.println(
                    ++count + "\t"
                    + color + "\t"
                    + "Red: " + rgbColor.getRed() + "\t"
                    + "Green: " + rgbColor.getGreen() + "\t"
                    + "Blue: " + rgbColor.getBlue() + "\t");
        }
    }
}
