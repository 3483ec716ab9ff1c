/*
 * Open dialog that returns the absolute paths of the chosen files and remembers their folder for
 * the next use of the same key. The static helpers build a one-off loader for a single file.
 */
package sbgc.utils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class BGCJFileLoader extends BGCJFileChooser
{

    public BGCJFileLoader(Component parent, String[] fileExt, String fileDesc, String SETTINGS_NAME)
    {
        super(parent,fileExt,fileDesc,SETTINGS_NAME);
    }

    public BGCJFileLoader(Component parent, String[] fileExt, String fileDesc, String SETTINGS_NAME, String approveButtonText, boolean multiselect)
    {
        super(parent,fileExt,fileDesc,SETTINGS_NAME, approveButtonText, multiselect);
    }

    /**
     * Returns the first path, or null if the dialog was not approved. In multi-select mode any
     * further paths are dropped.
     */
    public String getFilePath()
    {
        String[] files = getFilesPath();
        if(files != null) if(files.length > 0) return files[0];

        return null;
    }

    public String[] getFilesPath()
    {
        // Cancelling, or any result other than approval, returns null and leaves the settings
        // untouched.
        if (showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            // The folder is stored and saved to disk straight away, so the next chooser with the
            // same key opens there.
            Settings.set(SETTINGS_NAME, getCurrentDirectory().getPath());
            Settings.save();

            // Single-select mode wraps the one selected file in an array, so both modes share the
            // conversion loop.
            File[] files = isMultiSelectionEnabled() ? getSelectedFiles() : new File[] {getSelectedFile()};
            String[] paths = new String[files.length];
            for(int i = 0; i < files.length; ++i) paths[i] = files[i].getAbsolutePath();
            return paths;
        }

            return null;
    }

    /**
     * Convenience helper that opens a single-select loader and returns the chosen path or null.
     */
    public static String getFilePath(Component parent, String[] fileExt, String fileDesc, String SETTINGS_NAME)
    {
        BGCJFileLoader fileLoader = new BGCJFileLoader(parent, fileExt, fileDesc, SETTINGS_NAME);
        return fileLoader.getFilePath();
    }

    public static String getFilePath(Component parent, String[] fileExt, String fileDesc, String SETTINGS_NAME, String approveButtonText)
    {
        BGCJFileLoader fileLoader = new BGCJFileLoader(parent, fileExt, fileDesc, SETTINGS_NAME, approveButtonText, false);
        return fileLoader.getFilePath();
    }
}
