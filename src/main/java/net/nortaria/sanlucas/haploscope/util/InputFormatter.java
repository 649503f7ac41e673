/*
 * Turns tab-separated genotype tables into fastPHASE-style input, merges such inputs, and writes a
 * matching label file of group numbers. Conversion splits each two-letter genotype into two
 * haplotype rows under a "#" id line; merging and labelling both rescan those "#" lines.
 * Conversion and merging buffer all records in memory and write a count and length header before
 * them, so their output is written only after every input line has been read. The shared log field
 * carries each method's per-file "reading in" message.
 */
package net.nortaria.sanlucas.haploscope.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class InputFormatter {

    public Logger log = Logger.getLogger(InputFormatter.class);

    /*
     * Converts a tab-separated genotype file (individual id in the first column,
     * genotypes from firstGenotypeColumn on) into fastPHASE input.
     */
    public void convertInputFileToFastPhaseInput(File inputFile, File outputFile, int firstGenotypeColumn) throws IOException {

        // Records are held here until the count and haplotype length are known, since both must
        // come before them in the output.
        StringBuffer contents = new StringBuffer();
        
        StringBuffer error = new StringBuffer();

        // Zero means not yet set; the first record's genotype count fixes it.
        int haplotypeLength = 0;

        try {

            log.info("reading in " + inputFile.getCanonicalPath());
            BufferedReader input = new BufferedReader(new FileReader(inputFile));
            BufferedWriter output = null;

            try {

                output = new BufferedWriter(new FileWriter(outputFile));
                String line = null;
                int count = 0;
                
                while ((line = input.readLine()) != null) {
                  
                    StringBuffer haplotype1 = new StringBuffer();
                    StringBuffer haplotype2 = new StringBuffer();
                    
                    // Lines starting with "array" are treated as a header row and skipped, as are
                    // blank lines.
                    if (line.startsWith("array")) continue;
                    if (line.trim().isEmpty()) continue;
                      
                    System.out.println(line);
                    String[] tokens = line.split("\\t");
                    // The first column becomes the id line, e.g. "S1" gives "#S1"; any columns
                    // between it and firstGenotypeColumn are ignored.
                    String comment = "#" + tokens[0];
                   
                    // Each genotype token supplies one allele per haplotype, e.g. "AG" puts A in
                    // the first row and G in the second.
                    for (int n = firstGenotypeColumn; n < tokens.length; n++) {
                      
                        // Set to ? if not a nucleotide
                        char allele1 = tokens[n].charAt(0);
                        char allele2 = tokens[n].charAt(1);
                        
                        // Both alleles become "?" if either is not A, C, G or T, so the two rows
                        // keep equal length and the site stays aligned.
                        if (!isNucleotide(allele1) || !isNucleotide(allele2)) {
                            error.append(allele1 + allele2);
                            allele1 = '?';
                            allele2 = '?';
                        }
                        
                        haplotype1.append(allele1);
                        haplotype2.append(allele2);
                        
                    }

                    // If the first record has no genotype columns this stays zero and a later
                    // record sets it.
                    if (haplotypeLength == 0)
                        haplotypeLength = haplotype1.length();

                    // A mismatch is only printed; the record is still written.
                    if (haplotype1.length() != haplotypeLength || haplotype2.length() != haplotypeLength)
                        System.out.println("Error: haplotype lengths not consistent "
                                        + haplotypeLength + " " + haplotype1 + " " + haplotype2);

                    ++count;
                    
                    contents.append(comment + "\n");
                    contents.append(haplotype1 + "\n");
                    contents.append(haplotype2 + "\n");

                }
                // Output is the individual count, the haplotype length, then three lines per
                // individual; two individuals with three sites give "2", "3", then six record
                // lines.
                output.write(count+"\n");
                output.write(haplotypeLength+"\n");
                output.write(contents.toString());
            } finally {
                input.close();
                if (output != null)
                    output.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }

    }
    
    public boolean isNucleotide(char letter) {
        
        // Upper-casing lets lowercase bases such as 'g' pass.
        char uppercaseLetter = String.valueOf(letter).toUpperCase().charAt(0);
        
        if (uppercaseLetter != 'A' && uppercaseLetter != 'C' && uppercaseLetter != 'G' && uppercaseLetter != 'T') {
            return false;
        }
        
        return true;
        
    }

    /*
     * Merges fastPHASE input files into one, recomputing the individual count
     * and haplotype length.
     */
    public void mergeInputFiles(List<File> inputFiles, File outputFile) throws IOException {

        BufferedReader input = null;
        BufferedWriter output = null;
        
        StringBuffer contents = new StringBuffer();

        int count = 0;
        int haplotypeLength = 0;


        try {

            output = new BufferedWriter(new FileWriter(outputFile));

            // for each file
            for (File inputFile : inputFiles) {

                log.info("reading in " + inputFile.getCanonicalPath());
                input = new BufferedReader(new FileReader(inputFile));

                String line = null;
                // Reset for each file, so every file's leading lines up to its first "#" line, its
                // own count and length header, are dropped and the totals are recomputed.
                boolean pastHeader = false;
                while ((line = input.readLine()) != null) {

                    if (!pastHeader) {
                        if (line.startsWith("#")) {
                            pastHeader = true;
                        } else {
                            continue;
                        }
                    }

                    System.out.println(line);

                    // Each "#" id line counts one individual; every other line is a haplotype row
                    // checked against the first row's trimmed length.
                    if (line.startsWith("#"))
                        ++count;
                    else {
                        if (haplotypeLength == 0)
                            haplotypeLength = line.trim().length();
                        else
                            if (haplotypeLength != line.trim().length())
                                System.out.println("ERROR: haplotype lengths are inconsistent");
                    }

                    // Lines are copied unchanged, so id lines and both haplotype rows keep their
                    // file order across all files.
                    contents.append(line + "\n");

                }
                input.close();
            }

            output.write(count+"\n");
            output.write(haplotypeLength+"\n");
            output.write(contents.toString());

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (input != null)
                input.close();
            if (output != null)
                output.close();
        }

    }

    /**
     * Writes one group number per "#" id line across all files, space separated on one line, with
     * a leading "1" line when caseControl is set.
     */
    public void generateLabelFile(List<File> inputFiles, File labelFile, boolean caseControl) throws IOException {

        String controlPrefix1 = "NA";
        String controlPrefix2 = "GA";
        String casePrefix = "X";
        
        int controlGroup = 0;
        int caseGroup = 1;

        BufferedReader input = null;
        BufferedWriter output = null;
        
        StringBuffer contents = new StringBuffer();

        try {

            output = new BufferedWriter(new FileWriter(labelFile));

            // for each file
            for (File inputFile : inputFiles) {

                log.info("reading in " + inputFile.getCanonicalPath());
                input = new BufferedReader(new FileReader(inputFile));

                String line = null;
                while ((line = input.readLine()) != null) {

                    if (line.startsWith("#")) {

                        System.out.println(line);
                        String name = line.substring(1).trim();

                        // Control
                        if (name.startsWith(controlPrefix1) || name.startsWith(controlPrefix2)) {
                            System.out.println("control");
                            contents.append(controlGroup + " ");
                        } else if (name.startsWith(casePrefix)) {
                            System.out.println("case");
                            contents.append(caseGroup + " ");
                        } else {
                            System.out.println("ERROR: individual not case or control!");
                            // An id with no known prefix fails the call; no labels are written.
                            throw new IOException("individual " + name + " is neither case nor control");
                        }

                    }

                }
                input.close();

                // Each file gets its own pair of group numbers: the first file uses 0 and 1, the
                // second 2 and 3, and so on.
                controlGroup = controlGroup + 2;
                caseGroup = caseGroup + 2;

            }

            if (caseControl)
                output.write("1\n");
            output.write(contents.toString());

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closes the reader of a file that failed mid-read; readers of finished files were
            // already closed in the loop.
            if (input != null)
                input.close();
            if (output != null)
                output.close();
        }

    }

}
