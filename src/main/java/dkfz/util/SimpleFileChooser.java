/*
 * Asks the user for a file name through a Swing open or save dialog limited to one suffix, and
 * remembers the last approved file. Each getFilename call builds a fresh JFileChooser, installs
 * the shared filter, starts at the remembered file, and adds the suffix to the chosen path when it
 * is missing.
 */
package dkfz.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SimpleFileChooser {

  public Filter FILE_FILTER;



/********************/

       private File last_file;

       private Component parent;

       private String suffix;

/********************/

       public SimpleFileChooser(Component parent,String suffix) {

	 this(parent,suffix,null);

       }

       public SimpleFileChooser(Component parent, String suffix, String last_file_name) {

	 FILE_FILTER = new Filter();

	 last_file = null;

	 this.parent = parent;

	 this.suffix = suffix;

	 if(last_file_name != null)

	   last_file = new File(last_file_name);

       }

       public String getFilename(int mode)

	 {

	   JFileChooser chooser = new JFileChooser();

	   chooser.setFileFilter(FILE_FILTER);

	   // Before the first approved choice this is set only when the constructor got a file name;
	   // otherwise the chooser keeps its default directory.
	   if(last_file != null) {

	     chooser.setCurrentDirectory(last_file);

	     chooser.setSelectedFile(last_file);

	   }

	   int option = -1;

	   // mode 1 means saving, everything else opening
	   if(mode == JFileChooser.SAVE_DIALOG) {

	     chooser.setDialogType(JFileChooser.SAVE_DIALOG);

	     option = chooser.showSaveDialog(parent);

	   }

	   else {

	     chooser.setDialogType(JFileChooser.OPEN_DIALOG);

	     option = chooser.showOpenDialog(parent);

	   }

	   if(option == JFileChooser.APPROVE_OPTION) {

	     last_file = chooser.getSelectedFile();

	     String fn = last_file.getPath();

	     // Only exact lower or upper case counts: with suffix "txt", "a.TXT" is kept but "a.Txt"
	     // becomes "a.Txt.txt".
	     if(!fn.endsWith("." + suffix) && !fn.endsWith("." + suffix.toUpperCase()))

	       fn += "." + suffix;

	     return fn;

	   }

	   else {

	     // On cancel or error last_file keeps its previous value.
	     return null;

	   }

	 }

       private class Filter extends FileFilter {

	 

	 public boolean accept(File file) {

	   String filename = file.getName();

	   if(filename.endsWith("." + suffix))

	     return true;

	   if(filename.endsWith("." + suffix.toUpperCase()))

	     return true;

	   // Directories pass so the user can navigate into them.
	   if(file.isDirectory())

	     return true;

	   return false;

	 }

	 public String getDescription() {

	   return "*." + suffix + " Files";

	 }

       }

     }
