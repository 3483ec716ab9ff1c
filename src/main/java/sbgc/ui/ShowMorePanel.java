/*
 * A panel with one button that raises the program's view level by one step. The constructor
 * enables the button only when getNextViewLevel finds a next level. The showMore action does not
 * set the level itself: it clicks the matching radio item in the main window's menu bar, found by
 * component name, and searches nested menus recursively.
 */
package sbgc.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;


import callalin.CallaLinApp;
import callalin.CallaLinView;

/**
 * The last cell of a tab when the view level hides some of its groups: a button that raises the
 * view level by one step, up to CallaLinView.getMaxViewLevel().
 */
public class ShowMorePanel extends JPanel {

    public ShowMorePanel() {
        initComponents();
        // Enablement is worked out once, at construction; a later change of the view level is not
        // re-checked here.
        jButtonShowMore.setEnabled(getNextViewLevel() != null);
    }

    private void initComponents() {
        jButtonShowMore = new JButton();

        setName("ShowMorePanel"); // NOI18N
        setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ResourceMap resourceMap = CallaLinApp.getInstance(callalin.CallaLinApp.class).
                getContext().getResourceMap(ShowMorePanel.class);
        org.jdesktop.application.ApplicationActionMap actionMap = CallaLinApp.getInstance(callalin.CallaLinApp.class).
                getContext().getActionMap(ShowMorePanel.class, this);
        // The action is looked up by the name of the @Action method in this panel's action map,
        // and the setText that follows replaces the text the action supplied.
        jButtonShowMore.setAction(actionMap.get("showMore")); // NOI18N
        jButtonShowMore.setText(resourceMap.getString("jButtonShowMore.text")); // NOI18N
        jButtonShowMore.setToolTipText(resourceMap.getString("jButtonShowMore.toolTipText")); // NOI18N
        jButtonShowMore.setName("jButtonShowMore"); // NOI18N
        add(jButtonShowMore);
    }

    /** Keep the height fixed: TabbedPanelBase takes the maximum height as the row weight. */
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Short.MAX_VALUE, getPreferredSize().height);
    }

    /**
     * Example: with the current ordinal at 1, ordinal 2 is returned only if it exists, is not
     * above the main view's maximum and is not HIDE; otherwise the result is null.
     */
    private static GroupView.VIEW getNextViewLevel() {
        int next = GroupView.getCurViewLevel().ordinal() + 1;
        if (next < GroupView.VIEW.values().length
                && next <= CallaLinView.getMaxViewLevel().ordinal()
                && GroupView.VIEW.values()[next] != GroupView.VIEW.HIDE) {
            return GroupView.VIEW.values()[next];
        }
        return null;
    }

    @Action
    public void showMore() {
        GroupView.VIEW v = getNextViewLevel();
        JMenuBar menuBar = CallaLinApp.mainView.getMenuBar();
        if (v == null || menuBar == null) {
            return;
        }
        // the View level menu item sets, saves and shows the level
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            // The item name is built from the enum constant name and compared case-insensitively,
            // and every top menu is searched, so each matching item gets clicked.
            selectViewLevelItem(menuBar.getMenu(i), "menuViewLevel" + v.name());
        }
    }

    private static void selectViewLevelItem(JMenu menu, String itemName) {
        if (menu == null) {
            return;
        }
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JRadioButtonMenuItem && itemName.equalsIgnoreCase(c.getName())) {
                ((JRadioButtonMenuItem)c).doClick();
            } else if (c instanceof JMenu) {
                // Submenus are searched recursively, so an item nested at any depth is still
                // found.
                selectViewLevelItem((JMenu)c, itemName);
            }
        }
    }

    private JButton jButtonShowMore;
}
