package dkfz.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  This class contains methods to deal with files in which the entries are
 *  separated by tabs implemented as static methods.<br>
 *  It contains methods to read and write those files.
 */
public class ListHandler {
    /**
     *  Saves files containing lists to file. If any IOException happens, it is
     *  catched and nothing is thrown. Each entry is written on one line.
     *
     *@param  filename  The File which shall be created.
     *@param  list      The List which shall be written.
     */
    public static void save(String filename, List list) {
        try {
            DataOutputStream os = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(filename, false)));

            for (Object o : list) {
                // writeBytes keeps only the low byte of each char. A null element ends the write
                // at that point without an error.
                os.writeBytes(o.toString() + '\n');
            }
            os.close();
        } catch (Exception exc) {}
    }


    /**
     *  Saves files containing lists to file. If any IOException happens, it is
     *  catched and nothing is thrown. A line break is written after every
     *  rowsPerLine entries.
     *
     *@param  filename    The File which shall be created.
     *@param  list        The List which shall be written.
     *@param  rowsPerLine  Tells how many rows are in one line.
     */
    public static void save(String filename, List list, int rowsPerLine) {
        try {
            DataOutputStream os = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(filename, false)));
            Iterator it = list.iterator();
            int numOfRows = 0;

            while (it.hasNext()) {
                os.writeBytes(it.next().toString());
                numOfRows++;
                // Entries are written with no separator. With rowsPerLine = 3 and 7 entries: lines
                // of 3, 3, then 1 without a trailing newline. A value of 0 or less never matches,
                // so everything goes on one line.
                if (numOfRows == rowsPerLine) {
                    os.writeBytes("\n");
                    numOfRows = 0;
                }
            }
            os.close();
        } catch (Exception exc) {}
    }


    /**
     *  Reads files containing lists from file. If any IOException happens, it is
     *  catched and the entries read so far are returned.<br>
     *  WARNING: No comment lines will be skipped. You can not comment out lines
     *  by adding a "#" as first charakter in this line.
     *
     *@param  filename  The File which shall be read.
     *@return           The first entry of each line.
     */
    public static List read(String filename) {
        List values = new ArrayList();
        LineNumberReader readStream = null;
        String currentLine = null;
        int currentLineNum = 0;
        Iterator entries;
        String nextEntry;
        // Null when the file cannot be opened; the LineNumberReader constructor then throws, and
        // an empty list is returned.
        BufferedReader br = openFile(filename);

        try {
            readStream = new LineNumberReader(br);
            currentLine = null;

            while (readStream.ready()) {
                currentLine = br.readLine();
                // Tabs are turned into commas before the line is split into entries.
                currentLine = Util.replaceTabsByCommas(currentLine);

                entries = Util.stringToList(currentLine).iterator();

                // One Element of the list in each line
                if (entries.hasNext()) {
                    // Only the first entry is kept; a line yielding no entries adds nothing.
                    nextEntry = entries.next().toString();
                    values.add(nextEntry);
                }
                currentLineNum++;
                // Lines are read from br directly, so readStream's line counter is kept in step by
                // hand.
                readStream.setLineNumber(currentLineNum);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException e) {}
        }
        return values;
    }


    /**
     *  Open the file which is given as parameter.<br>
     *  If the file can not be opened, an error message is printed and null
     *  is returned.
     *
     *@param  filename  Filename, which shall be open.
     *@return           The reader, or null.
     */
    private final static BufferedReader openFile(String filename) {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(filename)));
        } catch (Exception a) {
            // Every open failure is reported as not found, including permission errors.
            System.err.println("Input file " + filename +
                    " couldn't be found");
        }
        return reader;
    }


    /**
     *  Main method - Only for testing. Saves a small list to two files and
     *  reads one of them back.
     *
     *@param  args  Currently no parameters are taken.
     */
    public static void main(String[] args) {
        List list = new ArrayList();

        list.add("01001");
        list.add("01000");
        list.add("011");

        System.out.println("Saving the List " + list + " to file df1.pos and df2.pos");

        ListHandler.save("df.pos1", list);
        // With one entry per line, each entry is followed by a newline, as with the two-argument
        // save.
        ListHandler.save("df.pos2", list, 1);

        List list2 = ListHandler.read("df.pos2");

        System.out.println("FOund a list containing " + list2);
    }

}
