/*
 * Shows a file path in a read-only text field next to a "..." button. The button opens a file
 * chooser that uses the filter and selection mode set beforehand. An approved choice replaces the
 * path, and a cancel restores it. The field widens to the path length only for paths of 16 to 30
 * characters; the constructor otherwise uses 15 columns.
 */
package dkfz.util.ui;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/** A simple panel for selecting a file name or an existing file.
 */
public class FileEditorPanel
extends JPanel
implements ActionListener {
    /**
     * Not editable, so the path changes only through the setters or the chooser.
     */
    private JTextField filePath;
    private JFileChooser fileChooser;
    private FileFilter fileFilter;
    /**
     * A JFileChooser mode constant, FILES_ONLY unless set otherwise; it is applied each time the
     * chooser opens.
     */
    private int selectionMode;

    public void setFileFilter(FileFilter f) {
        fileFilter = f;
    }
    public void setFileSelectionMode(int mode) {
	selectionMode = mode;
    }
    public void setFilePath(String fp) {
	filePath.setText(fp);
	// Columns are changed only for 16 to 30 characters; outside that range the previous width
	// stays rather than going back to 15.
	if (fp != null && fp.length() > 15 && fp.length() <= 30) {
	    filePath.setColumns(fp.length());
	}
    }
    public void setFilePath(File fp) {
        if (fp != null) {
	    filePath.setText(fp.getPath());
	    if (fp.getPath().length() > 15 && fp.getPath().length() <= 30) {
		filePath.setColumns(fp.getPath().length());
	    }
        } else {
	    // A null file clears the field without changing its width.
	    filePath.setText(null);
        }
    }
    public String getFilePath() {
	return filePath.getText();
    }
    public void actionPerformed(ActionEvent e) {
	// Only the panel's own "..." button is handled.
	if (e.getActionCommand().equals("...")) {
	    String previousPath = filePath.getText();
            // The chooser is created once, starting at the path shown at that moment. Later
            // openings reuse it and keep its last directory.
            if (fileChooser == null) {
                fileChooser = new JFileChooser(previousPath);
            }
            // A null filter leaves whatever filter the chooser already has.
            if (fileFilter != null) fileChooser.setFileFilter(fileFilter);
            fileChooser.setFileSelectionMode(selectionMode);
	    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
		File f = fileChooser.getSelectedFile();
		filePath.setText(f.getPath());
	    } else {
		// On cancel or error the earlier text is written back, so the field is unchanged.
		filePath.setText(previousPath);
	    }
	}
    }

    private final void initState() {
        selectionMode = JFileChooser.FILES_ONLY;
    }
    public FileEditorPanel() {
        this(null);
    }
    public FileEditorPanel (String fp) {
        initState();
	filePath = new JTextField(fp);
	filePath.setEditable(false);
	// Short, long or missing paths get 15 columns; a path of 16 to 30 characters sets the width to
	// its length.
	if (fp == null || fp.length() <= 15 || fp.length() > 30) {
	    filePath.setColumns(15);
	} else {
	    filePath.setColumns(fp.length());
	}
	// The label "..." is also the action command that actionPerformed checks.
	JButton button = new JButton("...");
	button.setMargin(new Insets(0,8,0,8));
	button.addActionListener(this);
	this.setLayout(new BorderLayout());
	this.add(filePath,BorderLayout.CENTER);
	this.add(button,BorderLayout.EAST);
    }
}
