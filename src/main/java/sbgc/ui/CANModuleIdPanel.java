/*
 * Shows one row of the CAN device id map: the device UID, its type, whether a scan saw it, and a
 * combo box for its id, plus a button that removes the UID from the current board params. The
 * constructor builds the widgets and merges scan results into the passed deviceInfo. It then
 * decides which controls stay editable and picks the id options by device type. Deleting hands the
 * shrunken map to the main view's CAN panel so it can rebuild its rows.
 */
package sbgc.ui;

import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import sbgc.object.BoardParams;
import sbgc.object.CANDeviceScanInfo;
import sbgc.object.CANModule;

import callalin.CallaLinApp;

/**
 * Panel with delete button
 */
public class CANModuleIdPanel extends JPanel {
    /**
     * Key of this row in the device id map and in the scan list; deleteElement removes the entry
     * by this key.
     */
    public final String UID;            
    
    public CANModuleIdPanel(String UID, CANDeviceScanInfo deviceInfo, HashMap<String, CANDeviceScanInfo> deviceScanList) {
        this.UID = UID;
        
        initComponents();
        
        CANModule m = CANModule.getById(deviceInfo.id);
        
        CANDeviceScanInfo scanInfo = null;
        
        // A null scan list means no scan result is available, so the row is read-only and its
        // connection state is shown as unknown.
        if (deviceScanList == null)  {
            jButtonDelete.setEnabled(false);
            jComboBoxId.setEnabled(false);
            jLabelConnected.setText("?");
        } else {
            scanInfo = deviceScanList.get(UID);
            
            // A device found by the scan copies its reported type and hard-assign flag into the
            // caller's deviceInfo object and cannot be deleted while connected.
            if(scanInfo != null) {
                deviceInfo.type = scanInfo.type;
                deviceInfo.hard_assign = scanInfo.hard_assign;
                jButtonDelete.setEnabled(false);
                jLabelConnected.setText("yes");
            } else {
                jLabelConnected.setText("no");
            }
                                     
            // A hard-assigned id cannot be changed from this row.
            if(deviceInfo.hard_assign) jComboBoxId.setEnabled(false);
        }
        
        // what type of options to use for Id combobox
        int type = 0;
        // The type comes from the scan first, then from the module known for the configured id; 0
        // means unknown and is shown as "?".
        if(scanInfo != null) type = scanInfo.type;
        else if(m != null) type = m.type;
        
        jLabelUID.setText(UID);
        
        // The options model starts with deviceInfo.id selected.
        jComboBoxId.setModel(new SpravComboBoxModel(CANModule.getOptionsForType(type), deviceInfo.id));   
        
        jLabelType.setText(type > 0 ? CANModule.getTypeName(type) : "?");
    }
    
    private void initComponents() {
        jLabelUID = new JLabel();
        jLabelType = new JLabel();
        jButtonDelete = new JButton();
        jComboBoxId = new JComboBox();
        jLabelConnected = new JLabel();

        // Each child sits at a fixed position in a 40-pixel-high row, and the large maximum width
        // lets the row stretch horizontally.
        setMaximumSize(new Dimension(7000, 40));
        setMinimumSize(new Dimension(700, 40));
        setName("Form");
        setPreferredSize(new Dimension(700, 40));
        setLayout(new AbsoluteLayout());

        ResourceMap resourceMap = CallaLinApp.getInstance(callalin.CallaLinApp.class).
                getContext().getResourceMap(CANModuleIdPanel.class);
        jLabelUID.setText(resourceMap.getString("jLabelUID.text")); // NOI18N
        jLabelUID.setName("jLabelUID"); // NOI18N
        add(jLabelUID, new AbsoluteConstraints(10, 10, 150, -1));

        jLabelType.setText(resourceMap.getString("jLabelType.text")); // NOI18N
        jLabelType.setName("jLabelType"); // NOI18N
        add(jLabelType, new AbsoluteConstraints(180, 10, 110, -1));

        org.jdesktop.application.ApplicationActionMap actionMap = CallaLinApp.getInstance(callalin.CallaLinApp.class).
                getContext().getActionMap(CANModuleIdPanel.class, this);
        // The button is bound by name to deleteElement through the application framework's action
        // map. The setText call that follows replaces the label the action supplied.
        jButtonDelete.setAction(actionMap.get("deleteElement")); // NOI18N
        jButtonDelete.setText(resourceMap.getString("jButtonDelete.text")); // NOI18N
        jButtonDelete.setName("jButtonDelete"); // NOI18N
        add(jButtonDelete, new AbsoluteConstraints(570, 10, -1, -1));

        jComboBoxId.setName("jComboBoxId"); // NOI18N
        add(jComboBoxId, new AbsoluteConstraints(360, 10, 200, -1));

        jLabelConnected.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelConnected.setText(resourceMap.getString("jLabelConnected.text")); // NOI18N
        jLabelConnected.setName("jLabelConnected"); // NOI18N
        add(jLabelConnected, new AbsoluteConstraints(300, 10, 40, -1));
    }
        
    @Action //Delete button click
    public void deleteElement() {
        BoardParams params = BoardParams.getCurParams();
        // Without a map there is nothing to remove, and the CAN panel is not refreshed.
        if(params.CAN_device_id_map != null) {
            params.CAN_device_id_map.remove(UID);
            CallaLinApp.mainView.panelCAN.updateDeviceIdMap(params);
        }
    }
    
    public javax.swing.JButton jButtonDelete;
    public javax.swing.JComboBox jComboBoxId;
    public javax.swing.JLabel jLabelConnected;
    public javax.swing.JLabel jLabelType;
    public javax.swing.JLabel jLabelUID;
    
}
