package dkfz.cello.gui;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import dkfz.util.SimpleFileChooser;

/**
 * A file chooser for image export, offering PNG and JPEG files.
 */
public class JpegPngFileChooser {

  private Component c;

  private String path;

  private FileFilter pngFilter;

  private FileFilter jpgFilter;

  /**
   * @param c the parent of the dialog
   * @param path the directory the dialog opens in; null or "" opens the default directory
   */
  public JpegPngFileChooser(Component c, String path) {
    this.c = c;
    this.path = path;
    pngFilter = new SimpleFileChooser(c, "png").FILE_FILTER;
    jpgFilter = new SimpleFileChooser(c, "jpg").FILE_FILTER;
  }

  /**
   * Shows a dialog of the given JFileChooser type and returns the absolute name of the chosen
   * file, or null on cancel. The suffix of the chosen filter is appended unless the name ends
   * in it as given or upper-cased; for JPEG ".jpeg" is kept too. The file is neither checked
   * nor created.
   */
  public String getFilename(int dialogType) {
    JFileChooser chooser = new JFileChooser(path);
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.addChoosableFileFilter(pngFilter);
    chooser.addChoosableFileFilter(jpgFilter);
    chooser.setFileFilter(pngFilter);
    chooser.setDialogType(dialogType);
    if(chooser.showDialog(c, null) != JFileChooser.APPROVE_OPTION)
      return null;
    String fn = chooser.getSelectedFile().getAbsolutePath();
    String suffix = chooser.getFileFilter() == jpgFilter ? "jpg" : "png";
    if(fn.endsWith("." + suffix) || fn.endsWith("." + suffix.toUpperCase()))
      return fn;
    if(suffix.equals("jpg") && (fn.endsWith(".jpeg") || fn.endsWith(".JPEG")))
      return fn;
    return fn + "." + suffix;
  }

}
