/*
 * Abstract base for tab panels: it holds the main view, resource maps and a logger, lays out group
 * panels, and offers static helpers for spinners, combo boxes and recursive enabling. Subclasses
 * call addGroupPanels in their constructor and then prepareLayout. prepareLayout moves the groups
 * into an array and leaves a scroll pane as the only child. showGroups then places the groups
 * GroupView allows into a two-column grid inside that scroll pane. Connection state is read from
 * and written to the main view.
 */
package sbgc.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jdesktop.application.ResourceMap;

import sbgc.object.BoardInfo;
import sbgc.ui.groups.IGroupPanel;
import sbgc.utils.Log;

import callalin.CallaLinApp;
import callalin.CallaLinView;

public abstract class TabbedPanelBase extends javax.swing.JPanel  
									  implements ITabbedPanel {

    // GUI components
    /** Main application view. */
    protected final CallaLinView mainView; 

    /** Resource map of this panel class */
    protected final ResourceMap resourceMap;

    // base properties for GroupPanels generation
    /** top application resource map, which has some common properties */
    protected final ResourceMap appResourceMap;
    /** Application logger for this class */
    protected final Log logger;
    
    /** persistence access to groups for hiding */
    private Component[] groups = null;
    
    /** result panel with groups to show */
    protected JPanel contentPanel = null;
    
    Container parentContainer = null;
    
    // SpinnerModel constants
    protected static javax.swing.SpinnerNumberModel spinnerModel_50u() {
        // Each factory returns a fresh model so spinners never share one; the arguments are value,
        // minimum, maximum and step.
        return new javax.swing.SpinnerNumberModel(0, 0, 50, 1);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_100u() {
        return new javax.swing.SpinnerNumberModel(0, 0, 100, 1);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_100s() {
    	return new javax.swing.SpinnerNumberModel(0, -100, 100, 1);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_255u() {
        return new javax.swing.SpinnerNumberModel(0, 0, 255, 1);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_500u() {
        // Step 2 here, unlike the unit steps of the other integer models.
        return new javax.swing.SpinnerNumberModel(0, 0, 500, 2);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_127s() {
        return new javax.swing.SpinnerNumberModel(0, -127, 127, 1);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_50f() {
        return new javax.swing.SpinnerNumberModel(0.0, 
                                                  0.0, 0.5, 
                                                  0.01);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_255f() {
        return new javax.swing.SpinnerNumberModel(0.0, 
                                                  0.0, 2.55, 
                                                  0.01);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_25_5f() {
        return new javax.swing.SpinnerNumberModel(0.0, 
                                                  0.0, 25.5, 
                                                  0.1);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_16u() {
        return new javax.swing.SpinnerNumberModel(0, 0, 16, 1);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_5000f() {
        return new javax.swing.SpinnerNumberModel(0.0, 
                0.0, 50.0, 
                0.01);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_word() {
        return new javax.swing.SpinnerNumberModel(0, -32768, 32767, 1);
    }
    protected static javax.swing.SpinnerNumberModel spinnerModel_1000u() {
        return new javax.swing.SpinnerNumberModel(0, 0, 1000, 1);
    }

    protected static void setSpinnerNumberModelAndEditor(
            final javax.swing.JSpinner spinner, final javax.swing.SpinnerNumberModel model) {
        
        // carry the value over only if its type matches the new model, to avoid exceptions
        final Object val = spinner.getValue();
        // The old value is copied only if the new model's value is an instance of its class. An
        // Integer carries into an Integer model, but a Double is dropped and the spinner starts at
        // the model's value.
        if (val != null && val.getClass().isInstance(model.getValue())) {
            model.setValue(val);
        }
        
        spinner.setModel(model);
        // NumberEditor requires a SpinnerNumberModel on the spinner, so it is built only after
        // setModel.
        spinner.setEditor(new javax.swing.JSpinner.NumberEditor(spinner));
    }
    
    /** Generic contructor for main panel and sub-panels */
    protected TabbedPanelBase(final CallaLinView mainView) {
        this.mainView = mainView;
        appResourceMap = CallaLinApp.getResourceMap();
        // getClass() is the runtime subclass, so each subclass gets its own resource map and
        // logger name.
        resourceMap = CallaLinApp.getResourceMap(getClass());
        // init logger
        logger = new Log(org.apache.log4j.Logger.getLogger(this.getClass().getName()));
    }
    
    /** Attach passed GroupPanels to current panel. Call from constructor. */
    protected void addGroupPanels(final IGroupPanel[] groupPanels) {
        for (IGroupPanel gp : groupPanels) {
            // Each group panel must also be a Component.
            Component c = (Component) gp;
            // The bounds set below give each group a size before layout; prepareLayout turns that
            // size, extra 15 px included, into its preferred and minimum size.
            add(c);
            // set bounds to make the size accessible before visible
            c.setBounds(0, 0, 
                c.getPreferredSize().width, 
                c.getPreferredSize().height + 15); // add some extra space
        }
    }
    
    /** Call in init method to prepare layout of all groups. */
    protected void prepareLayout() {
        // get all groups
        groups = getComponents();
        // prepare for moving
        for (Component c : groups) {
            // getComponents returns a separate array, so removing components inside this loop does
            // not disturb it.
            c.setPreferredSize(c.getSize());
            c.setMinimumSize(c.getSize());
            remove(c);
        }
        
        contentPanel = new JPanel();
        // construct the container frame for content
        javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(
                javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setViewportView(contentPanel);
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        // After this the panel holds only the scroll pane, and showGroups fills contentPanel.
        setLayout(new javax.swing.BoxLayout(this, 
                  javax.swing.BoxLayout.LINE_AXIS)); 
        add(scrollPane);
     }
    
    /** Add Groups to joint panel to show controls. */
    @Override
    public boolean showGroups() {
        // Groups are re-added on every call, so the old layout is cleared first. prepareLayout
        // must have run, because it builds contentPanel.
        contentPanel.removeAll();
        // make GridBagLayout
        final int targetWidth = 710; // ~ maximum form width
        boolean hasGroups = false;

        if (groups != null) {
            java.awt.GridBagLayout gridbag = new java.awt.GridBagLayout();
            contentPanel.setLayout(gridbag);
            // One constraints object is reused; GridBagLayout.setConstraints stores a copy, so
            // later changes do not move components already placed.
            java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
            c.fill = java.awt.GridBagConstraints.BOTH; // each component fills its area
            c.anchor = java.awt.GridBagConstraints.NORTHWEST;
            c.weightx = 1;
            c.gridheight = 1;

            c.gridx = 0; // position
            c.gridy = 0;

            ArrayList<Component> list = new ArrayList<Component>(groups.length + 1);
            
            // filter valid components
            for (Component comp : groups) {
                // Only groups passing the check are laid out; hasGroups ignores the extra panel
                // added below.
                if (GroupView.canShowGroup(comp, this, true)) {
                    list.add(comp);
                    GroupView.processComponentChildsViewLevel(comp);
                    hasGroups = true;
                }
            }

            // add 'show more groups' button
            if (hasHiddenGroups()) {
                Component comp = new ShowMorePanel();
                list.add(comp);
            }
            
            for (Component comp : list) {

                // Components whose maximum height is Short.MAX_VALUE get weight 1 and take spare
                // vertical space; fixed-height ones get almost none.
                c.weighty = (double)comp.getMaximumSize().height / Short.MAX_VALUE;
                // try to put in column
                if (c.gridx < 2 && comp.getPreferredSize().width <= targetWidth / 2) {
                    c.gridwidth = 1;
                    gridbag.setConstraints(comp, c);
                    // increase column index
                    c.gridx++;
                    if (c.gridx == 2) {
                        // reached end of row
                        c.gridx = 0;
                        c.gridy++;
                    }
                } else {
                    // put to next row
                    if (c.gridx > 0) {
                        c.gridx = 0;
                        c.gridy++;
                    }
                    c.gridwidth = 2;
                    gridbag.setConstraints(comp, c);
                    c.gridy++;
                }

                contentPanel.add(comp);
            }
        }
        contentPanel.validate();
        return hasGroups;
    }
    
    @Override
    public boolean hasVisibleGroups() {
        if (groups != null) {
            for (Component c : groups) {
                if (GroupView.canShowGroup(c, this, true)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public boolean hasHiddenGroups() {
        if (groups != null) {
            for (Component c : groups) {
                // This is the same check as hasVisibleGroups but with false; any group failing it
                // counts as hidden.
                if (!GroupView.canShowGroup(c, this, false)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public String getTitle() {
        return resourceMap.getString("panel.title");
    }
    
    @Override
    public Component[] getGroups() {
        // Null until prepareLayout runs; the internal array itself is returned.
        return groups;
    }

    public static void setComboBoxDefaultModel(JComboBox cb, ComboBoxModel model) {
        // Re-selects the previous item in the new model; how it matches depends on that model, for
        // example by name in SpravComboBoxModel.
        Object sel = cb.getSelectedItem(); // save selection
        cb.setModel(model);                // update model
        if (sel != null) {
            cb.setSelectedItem(sel);       // restore selection
        }
    }

    @Override
    public Component getComponent() {
        return this;
    }

    public void setParentContainer(Container c) {
        this.parentContainer = c;
    }

    @Override
    public Container getParentContainer() {
        return parentContainer;
    }
    
    /**
     * Port and connection state come from mainView; setPortConnected ignores its argument.
     */
    public boolean isPortConnected() {
        return mainView.isPortConnected();
    }
    public void setPortConnected(boolean b) {
	    // nothing to do
    }
    
    public boolean isConnected() {
        return mainView.isConnected();
    }
    public void setConnected(boolean b) {
        mainView.setConnected(b);
    }

    /**
     * @return true if connected and debug mode is on
     */
    public boolean isConnectedDebugMode() {
        // Requires a connection plus either the application's debug flag or the board's debug
        // flag.
        return isConnected() && (callalin.CallaLinApp.debugMode || 
                BoardInfo.isDebugMode());
    }    
    
    public void setConnectedDebugMode(boolean b) {} // does not matter
    
    @Override
    public void onConnected(boolean state) {} // nothing to do
    
    public static void setEnabledTree(final java.awt.Component parent, final boolean state) {
        // A component ends up enabled only if state is true and GroupView allows it; the call
        // recurses into every child of a container.
        parent.setEnabled(state && GroupView.isComponentEnabled(parent));
        if (parent instanceof java.awt.Container) {
            // handle children
            for (java.awt.Component child : ((java.awt.Container)parent).getComponents()) {
                setEnabledTree(child, state);
            }
        }
    }

    /**
     * Like setEnabledTree, but leaves out the buttons whose Action rules their enabled state
     * (a group's Read button stays usable while the group is disabled)
     */
    public static void setEnabledTreeExclusive(final java.awt.Component parent, final boolean state) {
        // Returning here also skips the button's children.
        if (parent instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) parent).getAction() != null) return;
        parent.setEnabled(state && GroupView.isComponentEnabled(parent));
        if (parent instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container)parent).getComponents()) {
                setEnabledTreeExclusive(child, state);
            }
        }
    }
    
    @Override
    public boolean onBeforeClose() {
        // Returns true for every panel unless a subclass overrides it.
        return true;
    }
}
