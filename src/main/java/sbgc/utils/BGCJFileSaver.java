/*
 * Save dialog that preselects a suggested file, adds a default extension when none is typed, and
 * can ask before replacing an existing file. Its dialog texts come from the resource map of the
 * application's main view.
 */
package sbgc.utils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdesktop.application.ResourceMap;

import callalin.CallaLinApp;

public class BGCJFileSaver extends BGCJFileChooser
{
    /**
     * The resource map is static and reloaded by every constructor, so all savers share the most
     * recently loaded one.
     */
    private static ResourceMap resourceMap = null;
    String defaultExt;

    public BGCJFileSaver(Component parent, String[] fileExt, String fileDesc, String SETTINGS_NAME)
    {
        super(parent,fileExt,fileDesc,SETTINGS_NAME);

        // The first extension becomes the default, so fileExt must hold at least one entry.
        defaultExt = fileExt[0];
        resourceMap = CallaLinApp.mainView.getResourceMap();
    }

    public String getFilePath(String filePath, boolean promptOverwrite)
    {
        // A null or empty suggestion leaves the chooser's current selection as it is.
        if(filePath != null) if(filePath.length() > 0) this.setSelectedFile(new File(filePath));

        if (showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            Settings.set(SETTINGS_NAME, getCurrentDirectory().getPath());
            Settings.save();

            File f = getSelectedFile();
            // A name without a dot-and-word ending gets the default extension. For example, report
            // becomes report.csv when defaultExt is csv, while a.b already counts as having one.
            if (!f.getName().matches(".*\\.\\w+$")) f = new File(f.getAbsolutePath() + "." + defaultExt);

            Object[] options = {resourceMap.getString("option.replace_file"), resourceMap.getString("option.cancel")};

            // The prompt is skipped when overwrite checking is off or the file does not exist.
            // Only picking the first option, replace, returns the path; any other answer returns
            // null.
            if (!promptOverwrite || !f.exists() ||
                JOptionPane.showOptionDialog(parent, resourceMap.getString("confirm.replace_file", f.getName()),
                resourceMap.getString("messageDialog.confirm.title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[1]) == JOptionPane.YES_OPTION)
            {
                return f.getAbsolutePath();
            }
        }

            return null;
    }
}
