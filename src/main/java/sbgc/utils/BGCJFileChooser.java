/*
 * Base file dialog that restores its starting folder from the Settings entry keyed by
 * SETTINGS_NAME. It offers only files with the given extensions. Subclasses use the kept parent
 * and key to show the dialog and to store the chosen folder afterwards.
 */
package sbgc.utils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public abstract class BGCJFileChooser extends JFileChooser
{
    protected Component parent;
    protected String SETTINGS_NAME;

    protected BGCJFileChooser(Component parent, String[] fileExt, String fileDesc, String SETTINGS_NAME, String approveButtonText, boolean multiselect)
    {
        this.parent = parent;
        this.SETTINGS_NAME = SETTINGS_NAME;

        // When no entry exists, the chooser keeps its default folder.
        String lastDir = Settings.get(this.SETTINGS_NAME);
        if(lastDir != null) this.setCurrentDirectory(new File(lastDir));

        if(approveButtonText != null) setApproveButtonText(approveButtonText);

        setMultiSelectionEnabled(multiselect);
        // With the accept-all filter off, the extension filter is the only choice offered.
        setAcceptAllFileFilterUsed(false);
        setFileFilter(new FileNameExtensionFilter(fileDesc, fileExt));
    }

    protected BGCJFileChooser(Component parent, String[] fileExt, String fileDesc, String SETTINGS_NAME)
    {
        this(parent,fileExt,fileDesc,SETTINGS_NAME,null, false);
    }
}
