/*
 * Three property editors for file paths, differing only in the chooser selection mode they pass
 * on. Each one wraps a FileEditorPanel as its custom editor. Values set as String or File are
 * shown in the panel, and getValue always returns the panel's text as a String. The outer class
 * only groups the editors and cannot be created.
 */
package dkfz.util.ui;

import dkfz.util.AbstractPropertyEditor;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Selects a file for the property.
 * */
public final class FilePropertyEditor {

    private static class FilePropertyEditorImpl extends AbstractPropertyEditor {
        private FileEditorPanel editorPanel;

        /**
         * Returns a String path even when a File was set.
         */
        public Object getValue() {
            return editorPanel.getFilePath();
        }
        /**
         * A null value is ignored and the panel keeps its path; any type other than String or File
         * is rejected.
         */
        public void setValue(Object value) {
            if (value instanceof String) {
                editorPanel.setFilePath((String)value);
            } else if (value instanceof File) {
                editorPanel.setFilePath((File)value);
            } else if (value != null) {
                throw new IllegalArgumentException("Value not of type String or File");
            }
        }
        public Component getCustomEditor() {
            return editorPanel;
        }
        private FilePropertyEditorImpl(int fileSelectionMode) {
            super(null,null,true,false,true);
            editorPanel = new FileEditorPanel();
            // The mode is fixed at construction and passed to the panel, which applies it each
            // time its chooser opens.
            editorPanel.setFileSelectionMode(fileSelectionMode);
        }
    }
    /**
     * to select an existing file
     */
    public static class Files extends FilePropertyEditorImpl {
        public Files() {
            // Only files can be chosen in the dialog.
            super(JFileChooser.FILES_ONLY);
        }
    }
    /**
     * to select a directory.
     */
    public static class Dirs extends FilePropertyEditorImpl {
        public Dirs() {
            // Only directories can be chosen in the dialog.
            super(JFileChooser.DIRECTORIES_ONLY);
        }
    }
    /**
     * select a file or directory.
     */
    public static class FilesAndDirs extends FilePropertyEditorImpl {
        public FilesAndDirs() {
            // Both files and directories can be chosen in the dialog.
            super(JFileChooser.FILES_AND_DIRECTORIES);
        }
    }

    /**
     * May not be instantiated.
     */
    private FilePropertyEditor() {
    }
}
