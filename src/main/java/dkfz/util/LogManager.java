package dkfz.util;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

/**
 * supports log logging (MTB). any entry is always appended to the log file. an
 * entry is written whenever a list parameter is presented.
 */
public class LogManager {
    private String fileName;
    private DataOutputStream logFile = null;


    /**
     * Sets the fileName attribute of the LogManager object
     *
     * @param name The new fileName value
     */
    public void setFileName(String name) {
        fileName = name;
    }


    /**
     * Appends the list as one tab separated line to the log file.
     */
    public synchronized void writeList(List list) throws IOException {
        // The file is opened in append mode for each entry and closed afterwards, so it is not
        // held open between writes, and a new file name applies from the next write on.
        openFile(fileName);
        appendListToFile(list);
        closeFile();
    }


    /**
     * Appends the text as one line to the log file.
     */
    public synchronized void writeText(String text) throws IOException {
        openFile(fileName);
        appendTextToFile(text);
        closeFile();
    }


    private final void openFile(String filename) throws IOException {
        // A file that cannot be opened fails the write, so no entry goes to a stale stream.
        logFile = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(
                filename, true)));
    }


    private final void closeFile() {
        try {
            logFile.close();
        } catch (IOException exc) {
            exc.printStackTrace();
        }

    }


    private final synchronized void appendListToFile(List list) {
        String s = null;

        try {
            for (ListIterator it = list.listIterator(); it.hasNext();) {
                // Elements must be Strings; any other type ends the line early.
                s = (String) it.next();

                // Tabs go only between entries: ["a", "b"] writes "a\tb\n".
                if (it.hasNext()) {
                    s += '\t';
                }
                logFile.writeBytes(s);
            }
            logFile.writeBytes("\n");
        } catch (Exception e) {
            closeFile();

            e.printStackTrace();
        }
    }


    private final synchronized void appendTextToFile(String text) {
        try {
            logFile.writeBytes(text + '\n');
        } catch (Exception e) {
            closeFile();

            e.printStackTrace();
        }

    }


    /**
     * Constructor for the LogManager object
     */
    public LogManager() {
        // The file name stays null, so setFileName must be called before any write.
        this(null);
    }


    /**
     * Constructor for the LogManager object
     *
     * @param fileName The log file to append to
     */
    public LogManager(String fileName) {
        setFileName(fileName);
    }

}
