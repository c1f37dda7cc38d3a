package dkfz.util;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * utility for saving image files.
 */
public final class ImageSaver {

    /**
     * writes the given image to the given file.
     * @param s the filename. must have an extension. the extension name
     * will be used by the image handler that writes the image.
     * @param bi the image to write.
     * @return true if successful
     * @throws IOException if an error occurs.
     */
    public static final boolean write(String s, BufferedImage bi)
            throws IOException {
        // The last dot decides the format, so "a.b.png" gives "png".
        int i = s.lastIndexOf('.');

        if (i == -1) {
            throw new IllegalArgumentException("filename must have extension");
        }

        OutputStream fos = new FileOutputStream(s);
        try {
            OutputStream os = new BufferedOutputStream(fos);

            String sJustTheExtension = s.substring(i + 1);
            Logger.global.finer("extension = " + sJustTheExtension);

            // Returns false when ImageIO has no writer for the extension; the file has already been
            // created by then.
            boolean b = ImageIO.write(bi, sJustTheExtension, os);
            os.flush();

            return b;
        } finally {
            fos.close();
        }
    }

    private ImageSaver() {
    }

}
