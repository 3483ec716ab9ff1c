/*
 * Swing menu item built from an Action that also carries a profile template and an all-profiles
 * flag, both fixed at construction.
 */
package callalin;

import javax.swing.Action;
import javax.swing.JMenuItem;

import sbgc.common.IProfileTemplate;

class MenuItemProfileTemplate extends JMenuItem {
    
    public final IProfileTemplate profileTemplate;
    public final boolean allProfiles;
    
    public MenuItemProfileTemplate(IProfileTemplate profileTemplate, boolean allProfiles, Action action) {
        super(action);
        this.profileTemplate = profileTemplate;
        this.allProfiles = allProfiles;
    }
}
