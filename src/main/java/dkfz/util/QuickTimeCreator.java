/*
 * Turns a directory of JPEG files into a movie: createMovie collects the sorted .jpg names, builds
 * a MediaLocator for the output path, and hands both, with the frame size and rate, to
 * JpegImagesToMovie.doIt.
 */
package dkfz.util;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.media.MediaLocator;

public class QuickTimeCreator {
    /**
     * Compares against the lowercased extension exactly, so the argument must be lowercase;
     * "A.JPG" passes for "jpg" but "a.jpeg" does not.
     */
    private static final boolean acceptFilename(String fn, String file_extension) {
        String ext = null;
        if ((ext = getExtension(fn)) != null) {
            if (ext.equals(file_extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the lowercased text after the last dot, or null when the dot is missing, first or
     * last: ".jpg" and "a." both give null.
     */
    private static final String getExtension(String s) {
        String ext = null;
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * A colon after the first character marks a URL used as is; an absolute path gets "file:"
     * prepended, and a relative one is resolved against user.dir, so "out.mov" becomes
     * file:<user.dir>/out.mov.
     */
    private static final MediaLocator createMediaLocator(String path) {
        MediaLocator ml;
        if (path.indexOf(":") > 0 && (ml = new MediaLocator(path)) != null) {
            return ml;
        }
        if (path.startsWith(File.separator)) {
            if ((ml = new MediaLocator("file:" + path)) != null) {
                return ml;
            }
        } else {
            String file = "file:" + System.getProperty("user.dir") + File.separator + path;
            if ((ml = new MediaLocator(file)) != null) {
                return ml;
            }
        }
        return null;
    }

    /**
     * Only a directory input contributes images. Names are appended to infile as is, so the path
     * needs its trailing separator: "jpgs/" gives "jpgs/a.jpg". Frames follow the names' order.
     */
    public static void createMovie(String infile, String outfile, int width, int height, int fps) {
        MediaLocator oml;
        // Without an output locator the JVM exits with status 0.
        if ((oml = createMediaLocator(outfile)) == null) {
            System.err.println("Cannot build media locator from: " + infile);
            System.exit(0);
        }
        Vector inFiles = new Vector();
        File dir = new File(infile);
        // A non-directory input leaves the list empty, and doIt still runs with it.
        if (dir.isDirectory()) {
            String[] fileList = dir.list();
            Arrays.sort(fileList);
            for (int i = 0; i < fileList.length; ++i) {
                if (acceptFilename(fileList[i], "jpg")) {
                    inFiles.addElement(infile + fileList[i]);
                }
            }
        }
        JpegImagesToMovie imageToMovie = new JpegImagesToMovie();
        imageToMovie.doIt(width, height, fps, inFiles, oml);
    }

    public static void main(String[] args) {
        // Demo: images from the relative jpgs/ directory into out.mov at 457×339, 4 frames per
        // second.
        createMovie("jpgs/", "out.mov", 457, 339, 4);
        System.exit(0);
    }
}
