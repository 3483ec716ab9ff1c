/*
 * File > Settings (also File > Save profile using template > Manage templates). Edits the program
 * settings that the code reads and no other screen writes: protocol version and auto baud, the UDP
 * and TCP/IP ports, the MavLink tunnel, the firmware upload speeds, the program update check, the
 * realtime data log file and, in debug mode, the firmware version shift and the old realtime data format. OK stores them and
 * applies the protocol version. The profile-templates page adds and removes templates at once
 * through CallaLinApp, which saves them and rebuilds the template menus.
 */
package callalin;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.jdesktop.application.Action;

import sbgc.common.IProfileTemplate;
import sbgc.object.Sprav;
import sbgc.service.SerialPortService;
import sbgc.service.upgrade.FirmwareWriterSTM32BootImpl;
import sbgc.ui.SpravComboBoxModel;
import sbgc.ui.utils.ListModelProfileTemplatesImpl;
import sbgc.utils.BGCJFileLoader;
import sbgc.utils.Settings;

/**
 * The constructor builds the widgets, fills the two fixed-choice combo boxes, copies the stored
 * values into the widgets and lists the templates. Nothing reaches Settings until buttonOK runs.
 * It checks every port field before writing any key, writes all keys, saves once and then asks the
 * main view to apply them. The template buttons act on CallaLinApp at once, so Cancel does not
 * undo them.
 */
public class DialogSettings extends MyDialog {

    /** Firmware upload speeds the STM32 boot writer uses when its settings are not set */
    /** MavLink component id of a gimbal, offered when tunnel.mavlink.comp_id is not set */
    static final int MAVLINK_COMP_ID_DEFAULT = 154;

    /**
     * Order matters here. initComponents must run first because every later step writes into
     * widgets it creates. loadSettings must follow the model setup below, or its selections would
     * land on empty combo boxes.
     */
    public DialogSettings(Frame parent) {
        super(DialogSettings.class, parent, CallaLinApp.getResourceMap(DialogSettings.class).getString("Form.title"));
        initComponents();
        // Enter anywhere in the dialog fires OK, which still checks the ports before writing
        // anything.
        getRootPane().setDefaultButton(jButtonOK);

        // The position of each item is the stored value, because buttonOK writes
        // getSelectedIndex() as serial.protocol_ver: 0 is auto, 1 is V1 and 2 is V2. Inserting or
        // reordering items changes what existing stored values mean.
        jComboBoxProtocolVer.setModel(new DefaultComboBoxModel(new String[]{
            resourceMap.getString("protocol_ver.auto"), "V1", "V2"}));

        // Each Sprav pairs the id written to tunnel.type with its caption. Id 0 is the no-tunnel
        // choice, and buttonOK also stores 0 when the model reports no current id.
        ArrayList<Sprav> tunnels = new ArrayList<Sprav>();
        tunnels.add(new Sprav(0, resourceMap.getString("tunnel.none")));
        tunnels.add(new Sprav(SerialPortService.TUNNEL_MAVLINK_V2_EXTENSION, resourceMap.getString("tunnel.mavlink_v2_extension")));
        tunnels.add(new Sprav(SerialPortService.TUNNEL_MAVLINK_TUNNEL, resourceMap.getString("tunnel.mavlink_tunnel")));
        // The stored tunnel.type, or 0 when it is unset, is handed to the model as its starting
        // choice.
        jComboBoxTunnelType.setModel(new SpravComboBoxModel(tunnels, Settings.getInt("tunnel.type", 0)));

        // The panel is hidden outside debug mode, and buttonOK then skips the two debug keys, so
        // their stored values survive an OK made while the panel is hidden.
        jPanelDebug.setVisible(CallaLinApp.isDebugMode());

        // loadSettings builds the two baud combo models itself through setBaudModel, so they get
        // no model here.
        loadSettings();
        updateTemplatesList();
    }

    /**
     * Each key is read with the fallback shown here when it is unset, so the widgets show what OK
     * will write back. The UDP fields and the TCP host stay unset when left as loaded, while keys
     * written with Settings.set become explicit values after an OK.
     */
    private void loadSettings() {
        int protocolVer = Settings.getInt("serial.protocol_ver", 0);
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index past the three
        // items, such as a stored 5. Any value outside 0..2, including -1, therefore shows auto.
        jComboBoxProtocolVer.setSelectedIndex(protocolVer >= 0 && protocolVer <= 2 ? protocolVer : 0);
        jCheckBoxBaudAuto.setSelected(Settings.is("serial.baud.auto", true));

        // The UDP fields show blank when their keys are unset, and buttonOK turns blank back into
        // removing the key.
        jTextFieldUDPRemoteHost.setText(Settings.get("udp.remote_host", ""));
        jTextFieldUDPRemotePort.setText(Settings.get("udp.remote_port", ""));
        jTextFieldUDPLocalPort.setText(Settings.get("udp.local_port", ""));

        // For the host, leaving the default text untouched lets buttonOK remove the key again
        // rather than store a copy of the default.
        jTextFieldTCPRemoteHost.setText(Settings.get("tcp.remote_host", SerialPortService.TCP_REMOTE_HOST_DEFAULT));
        jTextFieldTCPRemotePort.setText(Settings.get("tcp.remote_port", SerialPortService.TCP_REMOTE_PORT_DEFAULT));

        // The spinner model built in initComponents accepts only 0..255.
        jSpinnerMavlinkCompId.setValue(Settings.getInt("tunnel.mavlink.comp_id", MAVLINK_COMP_ID_DEFAULT));

        // Each combo offers the extended serial rate list plus the current rate. Unset keys fall
        // back to the normal and high rates of the STM32 boot writer.
        setBaudModel(jComboBoxFrwBaudNormal, Settings.getInt("frw_update.baud.normal", FirmwareWriterSTM32BootImpl.BAUD_RATE_NORMAL));
        setBaudModel(jComboBoxFrwBaudHigh, Settings.getInt("frw_update.baud.high", FirmwareWriterSTM32BootImpl.BAUD_RATE_HIGH));
        // When unset, gui.update.autocheck and realtime.log_rewrite read as true, so those boxes
        // start ticked.
        jCheckBoxGuiUpdateAutocheck.setSelected(Settings.is("gui.update.autocheck", true));

        jCheckBoxRealtimeLogToFile.setSelected(Settings.is("realtime.log_to_file"));
        jCheckBoxRealtimeLogRewrite.setSelected(Settings.is("realtime.log_rewrite", true));

        // The debug widgets are filled even while their panel is hidden, so they hold the stored
        // values whenever debug mode shows them.
        jSpinnerFrwVerShift.setValue(Settings.getInt("firmware_version.shift", 0));
        jCheckBoxRealtimeDataOld.setSelected(Settings.is("realtime-data-old"));
    }

    /**
     * The model is built from SERIAL_BAUD_RATES_EXTENDED. The current rate is appended only when
     * it is absent, so a custom stored rate stays selectable, and then the items are sorted
     * ascending and current is selected. For example, a stored 123456 that the list lacks is
     * added, sorted between its neighbours and selected; a listed rate is only selected.
     */
    private static void setBaudModel(javax.swing.JComboBox comboBox, int current) {
        List<Integer> rates = new ArrayList<Integer>();
        for (int r : SerialPortService.SERIAL_BAUD_RATES_EXTENDED) rates.add(r);
        // contains compares boxed Integers with equals, so a listed rate is not added twice.
        // Because current is always present afterwards, setSelectedItem below always finds a
        // matching item.
        if (!rates.contains(current)) rates.add(current);
        Integer[] items = rates.toArray(new Integer[0]);
        Arrays.sort(items);
        comboBox.setModel(new DefaultComboBoxModel(items));
        // current is autoboxed to an Integer here and matched against the items by equals.
        comboBox.setSelectedItem(current);
    }

    /**
     * Reads a port number field. An empty field gives null when allowed, anything else that is not
     * 0..65535 throws with the field's name.
     */
    private Integer parsePort(javax.swing.JTextField field, String name, boolean allowEmpty) throws Exception {
        // Because of the trim, " 8080 " is accepted as 8080. buttonOK stores the parsed number, so
        // "08080" is saved as "8080".
        String s = field.getText().trim();
        // With allowEmpty false, empty text falls through to parseInt, which throws
        // NumberFormatException and so ends in the port error below.
        if (s.isEmpty() && allowEmpty) return null;
        try {
            // parseInt accepts a leading sign, so "-1" parses and is then refused by the range
            // test, as is "70000". Port 0 passes.
            int port = Integer.parseInt(s);
            if (port >= 0 && port <= 65535) return port;
        } catch (NumberFormatException e) {
        }
        // Focus moves to the bad field before the throw, so the user lands on it once the error is
        // closed. buttonOK also switches to the Connection tab, which holds all three port fields.
        field.requestFocusInWindow();
        // The message comes from the error.wrong_port resource with the field's display name as
        // its argument, and buttonOK shows it through getMessage.
        throw new Exception(resourceMap.getString("error.wrong_port", name));
    }

    /** An empty value, or the reader's own default, leaves the key unset. */
    private static void setOrRemove(String key, Object value, String def) {
        // The trim happens before both tests and before storing, so "  host  " is stored as "host"
        // and "   " removes the key. A null def never equals a string, so a UDP key is removed
        // only by an empty value. For the Integer ports the comparison is made on the text of the
        // parsed number.
        if (value == null || value.toString().trim().isEmpty() || value.toString().trim().equals(def))
            Settings.remove(key);
        else
            Settings.set(key, value.toString().trim());
    }

    @Action
    public void buttonOK() {
        // The parsed ports are held here so that no Settings key is written until all three have
        // passed.
        Integer udpRemotePort, udpLocalPort, tcpRemotePort;
        // The ports are checked in the order UDP remote, UDP local, TCP remote. The first bad one
        // stops the rest, and its message is the one shown.
        try {
            udpRemotePort = parsePort(jTextFieldUDPRemotePort, resourceMap.getString("name.udp_remote_port"), true);
            udpLocalPort = parsePort(jTextFieldUDPLocalPort, resourceMap.getString("name.udp_local_port"), true);
            tcpRemotePort = parsePort(jTextFieldTCPRemotePort, resourceMap.getString("name.tcp_remote_port"), true);
        } catch (Exception e) {
            jTabbedPane.setSelectedComponent(jPanelConnection);
            showErrorMessage(e.getMessage());
            // Returning here leaves every stored setting as it was and keeps the dialog open for
            // correction.
            return;
        }

        // The combo index itself is stored; the item order set in the constructor defines its
        // meaning.
        Settings.set("serial.protocol_ver", jComboBoxProtocolVer.getSelectedIndex());
        Settings.set("serial.baud.auto", jCheckBoxBaudAuto.isSelected());

        // With null defaults, a blank host or an empty port removes the UDP key, and any other
        // value is stored.
        setOrRemove("udp.remote_host", jTextFieldUDPRemoteHost.getText(), null);
        setOrRemove("udp.remote_port", udpRemotePort, null);
        setOrRemove("udp.local_port", udpLocalPort, null);
        // These calls pass the service defaults, so a value equal to the default is removed rather
        // than stored.
        setOrRemove("tcp.remote_host", jTextFieldTCPRemoteHost.getText(), SerialPortService.TCP_REMOTE_HOST_DEFAULT);
        setOrRemove("tcp.remote_port", tcpRemotePort, SerialPortService.TCP_REMOTE_PORT_DEFAULT);

        // getCurrentId gives null when nothing is selected, and that is stored as 0, the no-tunnel
        // id.
        Integer tunnelType = ((SpravComboBoxModel)jComboBoxTunnelType.getModel()).getCurrentId();
        Settings.set("tunnel.type", tunnelType != null ? tunnelType : 0);
        // Spinner values come back as Number; intValue gives the id, which lies in 0..255.
        Settings.set("tunnel.mavlink.comp_id", ((Number)jSpinnerMavlinkCompId.getValue()).intValue());

        // The items are the Integers put in by setBaudModel, which always selects one, so the cast
        // and intValue always have a value.
        Settings.set("frw_update.baud.normal", ((Number)jComboBoxFrwBaudNormal.getSelectedItem()).intValue());
        Settings.set("frw_update.baud.high", ((Number)jComboBoxFrwBaudHigh.getSelectedItem()).intValue());
        Settings.set("gui.update.autocheck", jCheckBoxGuiUpdateAutocheck.isSelected());
        Settings.set("realtime.log_to_file", jCheckBoxRealtimeLogToFile.isSelected());
        Settings.set("realtime.log_rewrite", jCheckBoxRealtimeLogRewrite.isSelected());

        // Outside debug mode the hidden widgets still hold the loaded values, but they are not
        // written, so the stored debug keys are left untouched.
        if (CallaLinApp.isDebugMode()) {
            Settings.set("firmware_version.shift", ((Number)jSpinnerFrwVerShift.getValue()).intValue());
            Settings.set("realtime-data-old", jCheckBoxRealtimeDataOld.isSelected());
        }
        // A single save covers every key set above.
        Settings.save();
        logger.debug("Settings saved");

        // This runs after the save, so the main view reads the new values. Closing comes last, so
        // an exception thrown while applying leaves the dialog open with the settings already
        // saved.
        CallaLinApp.mainView.applySettings();
        closeDialog(RES_OK);
    }

    @Action
    public void buttonCancel() {
        // Nothing is written to Settings before OK, so cancelling discards the edits. Template
        // changes already made through CallaLinApp stay.
        cancelDialog();
    }

    /**
     * The list model is built from a copy of CallaLinApp's templates, so it does not follow later
     * changes there. Each add or remove calls this method again to show the new state.
     */
    private void updateTemplatesList() {
        jListTemplates.setModel(new ListModelProfileTemplatesImpl(new ArrayList<IProfileTemplate>(CallaLinApp.getProfileTemplates())));
        // A new model starts without a selection, so Remove stays disabled until the selection
        // listener sees one.
        jButtonTemplateRemove.setEnabled(false);
    }

    @Action
    public void buttonTemplateAdd() {
        // The loader is given the profile extension, its description and the key name
        // last_used_profiles_directory. getFilesPath returns the chosen paths.
        String[] paths = new BGCJFileLoader(this, new String[]{"profile"}, resourceMap.getString("file_type.profile"),
                "last_used_profiles_directory", null, true).getFilesPath();
        // null means no file was chosen, and the list is left as it is.
        if (paths == null) return;
        // Each path is added on its own. A failing one shows its error and the loop carries on, so
        // one bad file does not block the others. The list is rebuilt once after all of them.
        for (String path : paths) {
            try {
                CallaLinApp.addProfileTemplate(path);
            } catch (Exception e) {
                showErrorMessage(e.getMessage());
            }
        }
        updateTemplatesList();
    }

    @Action
    public void buttonTemplateRemove() {
        // getSelectedValuesList returns the selection as it is now. Removal goes through
        // CallaLinApp and does not touch the list model, which is only replaced afterwards. The
        // items are IProfileTemplate because the model was built from them.
        for (Object item : jListTemplates.getSelectedValuesList()) {
            CallaLinApp.removeProfileTemplate((IProfileTemplate)item);
        }
        updateTemplatesList();
    }

    /**
     * Closing needs no extra work here, because all writes happen in buttonOK and the template
     * buttons act at once.
     */
    @Override
    public void onCloseDialog() {
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTabbedPane = new javax.swing.JTabbedPane();
        jPanelConnection = new javax.swing.JPanel();
        jLabelProtocolVer = new javax.swing.JLabel();
        jComboBoxProtocolVer = new javax.swing.JComboBox();
        jCheckBoxBaudAuto = new javax.swing.JCheckBox();
        jPanelUDP = new javax.swing.JPanel();
        jLabelUDPRemoteHost = new javax.swing.JLabel();
        jTextFieldUDPRemoteHost = new javax.swing.JTextField();
        jLabelUDPRemotePort = new javax.swing.JLabel();
        jTextFieldUDPRemotePort = new javax.swing.JTextField();
        jLabelUDPLocalPort = new javax.swing.JLabel();
        jTextFieldUDPLocalPort = new javax.swing.JTextField();
        jPanelTCP = new javax.swing.JPanel();
        jLabelTCPRemoteHost = new javax.swing.JLabel();
        jTextFieldTCPRemoteHost = new javax.swing.JTextField();
        jLabelTCPRemotePort = new javax.swing.JLabel();
        jTextFieldTCPRemotePort = new javax.swing.JTextField();
        jPanelTunnel = new javax.swing.JPanel();
        jLabelTunnelType = new javax.swing.JLabel();
        jComboBoxTunnelType = new javax.swing.JComboBox();
        jLabelMavlinkCompId = new javax.swing.JLabel();
        jSpinnerMavlinkCompId = new javax.swing.JSpinner();
        jPanelUpdate = new javax.swing.JPanel();
        jLabelFrwBaudNormal = new javax.swing.JLabel();
        jComboBoxFrwBaudNormal = new javax.swing.JComboBox();
        jLabelFrwBaudHigh = new javax.swing.JLabel();
        jComboBoxFrwBaudHigh = new javax.swing.JComboBox();
        jCheckBoxGuiUpdateAutocheck = new javax.swing.JCheckBox();
        jPanelRealtime = new javax.swing.JPanel();
        jCheckBoxRealtimeLogToFile = new javax.swing.JCheckBox();
        jCheckBoxRealtimeLogRewrite = new javax.swing.JCheckBox();
        jPanelDebug = new javax.swing.JPanel();
        jLabelFrwVerShift = new javax.swing.JLabel();
        jSpinnerFrwVerShift = new javax.swing.JSpinner();
        jCheckBoxRealtimeDataOld = new javax.swing.JCheckBox();
        jPanelTemplates = new javax.swing.JPanel();
        jLabelTemplates = new javax.swing.JLabel();
        jScrollPaneTemplates = new javax.swing.JScrollPane();
        jListTemplates = new javax.swing.JList();
        jButtonTemplateAdd = new javax.swing.JButton();
        jButtonTemplateRemove = new javax.swing.JButton();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Swing neither hides nor disposes the dialog when its title-bar close button is pressed;
        // the window stays until code closes it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The dialog is modal, so input to the application's other windows is blocked while it is
        // shown.
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);
        // Under this layout each component is placed by the AbsoluteConstraints (x, y, width,
        // height) given when it is added, where -1 means the preferred size. Nothing moves when a
        // text changes length.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // This local map, taken from the application context for DialogSettings, supplies every
        // text below.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogSettings.class);
        // The map binds this instance's @Action methods by name, so the strings passed to
        // actionMap.get below must match the method names exactly.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogSettings.class, this);

        jTabbedPane.setName("jTabbedPane"); // NOI18N

        // ----- Connection page
        jPanelConnection.setName("jPanelConnection"); // NOI18N
        jPanelConnection.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelProtocolVer.setText(resourceMap.getString("jLabelProtocolVer.text")); // NOI18N
        jLabelProtocolVer.setName("jLabelProtocolVer"); // NOI18N
        jPanelConnection.add(jLabelProtocolVer, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 15, 200, -1));

        jComboBoxProtocolVer.setName("jComboBoxProtocolVer"); // NOI18N
        jPanelConnection.add(jComboBoxProtocolVer, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 12, 120, -1));

        jCheckBoxBaudAuto.setText(resourceMap.getString("jCheckBoxBaudAuto.text")); // NOI18N
        jCheckBoxBaudAuto.setName("jCheckBoxBaudAuto"); // NOI18N
        jPanelConnection.add(jCheckBoxBaudAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 40, 400, -1));

        jPanelUDP.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelUDP.border.title"))); // NOI18N
        jPanelUDP.setName("jPanelUDP"); // NOI18N
        jPanelUDP.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelUDPRemoteHost.setText(resourceMap.getString("jLabelUDPRemoteHost.text")); // NOI18N
        jLabelUDPRemoteHost.setName("jLabelUDPRemoteHost"); // NOI18N
        jPanelUDP.add(jLabelUDPRemoteHost, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 22, 190, -1));

        jTextFieldUDPRemoteHost.setName("jTextFieldUDPRemoteHost"); // NOI18N
        jPanelUDP.add(jTextFieldUDPRemoteHost, new org.netbeans.lib.awtextra.AbsoluteConstraints(205, 19, 200, -1));

        jLabelUDPRemotePort.setText(resourceMap.getString("jLabelUDPRemotePort.text")); // NOI18N
        jLabelUDPRemotePort.setName("jLabelUDPRemotePort"); // NOI18N
        jPanelUDP.add(jLabelUDPRemotePort, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 49, 190, -1));

        jTextFieldUDPRemotePort.setName("jTextFieldUDPRemotePort"); // NOI18N
        jPanelUDP.add(jTextFieldUDPRemotePort, new org.netbeans.lib.awtextra.AbsoluteConstraints(205, 46, 80, -1));

        jLabelUDPLocalPort.setText(resourceMap.getString("jLabelUDPLocalPort.text")); // NOI18N
        jLabelUDPLocalPort.setName("jLabelUDPLocalPort"); // NOI18N
        jPanelUDP.add(jLabelUDPLocalPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 76, 190, -1));

        jTextFieldUDPLocalPort.setName("jTextFieldUDPLocalPort"); // NOI18N
        jPanelUDP.add(jTextFieldUDPLocalPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(205, 73, 80, -1));

        // The UDP box sits inside the Connection page at 10,70 with size 430x108. Its children use
        // coordinates relative to the box.
        jPanelConnection.add(jPanelUDP, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 430, 108));

        jPanelTCP.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelTCP.border.title"))); // NOI18N
        jPanelTCP.setName("jPanelTCP"); // NOI18N
        jPanelTCP.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelTCPRemoteHost.setText(resourceMap.getString("jLabelTCPRemoteHost.text")); // NOI18N
        jLabelTCPRemoteHost.setName("jLabelTCPRemoteHost"); // NOI18N
        jPanelTCP.add(jLabelTCPRemoteHost, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 22, 190, -1));

        jTextFieldTCPRemoteHost.setName("jTextFieldTCPRemoteHost"); // NOI18N
        jPanelTCP.add(jTextFieldTCPRemoteHost, new org.netbeans.lib.awtextra.AbsoluteConstraints(205, 19, 200, -1));

        jLabelTCPRemotePort.setText(resourceMap.getString("jLabelTCPRemotePort.text")); // NOI18N
        jLabelTCPRemotePort.setName("jLabelTCPRemotePort"); // NOI18N
        jPanelTCP.add(jLabelTCPRemotePort, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 49, 190, -1));

        jTextFieldTCPRemotePort.setName("jTextFieldTCPRemotePort"); // NOI18N
        jPanelTCP.add(jTextFieldTCPRemotePort, new org.netbeans.lib.awtextra.AbsoluteConstraints(205, 46, 80, -1));

        jPanelConnection.add(jPanelTCP, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 183, 430, 80));

        jPanelTunnel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelTunnel.border.title"))); // NOI18N
        jPanelTunnel.setName("jPanelTunnel"); // NOI18N
        jPanelTunnel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelTunnelType.setText(resourceMap.getString("jLabelTunnelType.text")); // NOI18N
        jLabelTunnelType.setName("jLabelTunnelType"); // NOI18N
        jPanelTunnel.add(jLabelTunnelType, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 22, 190, -1));

        jComboBoxTunnelType.setName("jComboBoxTunnelType"); // NOI18N
        jPanelTunnel.add(jComboBoxTunnelType, new org.netbeans.lib.awtextra.AbsoluteConstraints(205, 19, 200, -1));

        jLabelMavlinkCompId.setText(resourceMap.getString("jLabelMavlinkCompId.text")); // NOI18N
        jLabelMavlinkCompId.setName("jLabelMavlinkCompId"); // NOI18N
        jPanelTunnel.add(jLabelMavlinkCompId, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 51, 190, -1));

        // The spinner starts at MAVLINK_COMP_ID_DEFAULT and accepts 0..255 in steps of 1.
        // loadSettings later replaces the start value.
        jSpinnerMavlinkCompId.setModel(new javax.swing.SpinnerNumberModel(MAVLINK_COMP_ID_DEFAULT, 0, 255, 1));
        jSpinnerMavlinkCompId.setName("jSpinnerMavlinkCompId"); // NOI18N
        jPanelTunnel.add(jSpinnerMavlinkCompId, new org.netbeans.lib.awtextra.AbsoluteConstraints(205, 48, 80, -1));

        jPanelConnection.add(jPanelTunnel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 268, 430, 82));

        // Tabs appear in the order of the addTab calls.
        jTabbedPane.addTab(resourceMap.getString("jPanelConnection.TabConstraints.tabTitle"), jPanelConnection); // NOI18N

        // ----- Updates page
        jPanelUpdate.setName("jPanelUpdate"); // NOI18N
        jPanelUpdate.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelFrwBaudNormal.setText(resourceMap.getString("jLabelFrwBaudNormal.text")); // NOI18N
        jLabelFrwBaudNormal.setName("jLabelFrwBaudNormal"); // NOI18N
        jPanelUpdate.add(jLabelFrwBaudNormal, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 15, 260, -1));

        jComboBoxFrwBaudNormal.setName("jComboBoxFrwBaudNormal"); // NOI18N
        jPanelUpdate.add(jComboBoxFrwBaudNormal, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 12, 120, -1));

        jLabelFrwBaudHigh.setText(resourceMap.getString("jLabelFrwBaudHigh.text")); // NOI18N
        jLabelFrwBaudHigh.setName("jLabelFrwBaudHigh"); // NOI18N
        jPanelUpdate.add(jLabelFrwBaudHigh, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 45, 260, -1));

        jComboBoxFrwBaudHigh.setName("jComboBoxFrwBaudHigh"); // NOI18N
        jPanelUpdate.add(jComboBoxFrwBaudHigh, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 42, 120, -1));

        jCheckBoxGuiUpdateAutocheck.setText(resourceMap.getString("jCheckBoxGuiUpdateAutocheck.text")); // NOI18N
        jCheckBoxGuiUpdateAutocheck.setName("jCheckBoxGuiUpdateAutocheck"); // NOI18N
        jPanelUpdate.add(jCheckBoxGuiUpdateAutocheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 80, 420, -1));

        jPanelRealtime.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelRealtime.border.title"))); // NOI18N
        jPanelRealtime.setName("jPanelRealtime"); // NOI18N
        jPanelRealtime.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCheckBoxRealtimeLogToFile.setText(resourceMap.getString("jCheckBoxRealtimeLogToFile.text")); // NOI18N
        jCheckBoxRealtimeLogToFile.setName("jCheckBoxRealtimeLogToFile"); // NOI18N
        jPanelRealtime.add(jCheckBoxRealtimeLogToFile, new org.netbeans.lib.awtextra.AbsoluteConstraints(7, 20, 400, -1));

        jCheckBoxRealtimeLogRewrite.setText(resourceMap.getString("jCheckBoxRealtimeLogRewrite.text")); // NOI18N
        jCheckBoxRealtimeLogRewrite.setName("jCheckBoxRealtimeLogRewrite"); // NOI18N
        jPanelRealtime.add(jCheckBoxRealtimeLogRewrite, new org.netbeans.lib.awtextra.AbsoluteConstraints(7, 45, 400, -1));

        // The realtime box sits on the Updates page, below the speed rows and the update check.
        jPanelUpdate.add(jPanelRealtime, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 430, 80));

        jPanelDebug.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelDebug.border.title"))); // NOI18N
        jPanelDebug.setName("jPanelDebug"); // NOI18N
        jPanelDebug.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelFrwVerShift.setText(resourceMap.getString("jLabelFrwVerShift.text")); // NOI18N
        jLabelFrwVerShift.setToolTipText(resourceMap.getString("jLabelFrwVerShift.toolTipText")); // NOI18N
        jLabelFrwVerShift.setName("jLabelFrwVerShift"); // NOI18N
        jPanelDebug.add(jLabelFrwVerShift, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 22, 250, -1));

        // The shift runs from -9999 to 9999 and starts at 0 until loadSettings sets the stored
        // value.
        jSpinnerFrwVerShift.setModel(new javax.swing.SpinnerNumberModel(0, -9999, 9999, 1));
        jSpinnerFrwVerShift.setName("jSpinnerFrwVerShift"); // NOI18N
        jPanelDebug.add(jSpinnerFrwVerShift, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 19, 80, -1));

        jCheckBoxRealtimeDataOld.setText(resourceMap.getString("jCheckBoxRealtimeDataOld.text")); // NOI18N
        jCheckBoxRealtimeDataOld.setName("jCheckBoxRealtimeDataOld"); // NOI18N
        jPanelDebug.add(jCheckBoxRealtimeDataOld, new org.netbeans.lib.awtextra.AbsoluteConstraints(7, 47, 400, -1));

        // The debug box also sits on the Updates page. When the constructor hides it outside debug
        // mode, its area stays empty.
        jPanelUpdate.add(jPanelDebug, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, 430, 80));

        jTabbedPane.addTab(resourceMap.getString("jPanelUpdate.TabConstraints.tabTitle"), jPanelUpdate); // NOI18N

        // ----- Profile templates page
        jPanelTemplates.setName("jPanelTemplates"); // NOI18N
        jPanelTemplates.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelTemplates.setText(resourceMap.getString("jLabelTemplates.text")); // NOI18N
        jLabelTemplates.setName("jLabelTemplates"); // NOI18N
        jPanelTemplates.add(jLabelTemplates, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 10, 420, 45));

        jListTemplates.setName("jListTemplates"); // NOI18N
        jListTemplates.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                // getSelectedIndex is -1 when nothing is selected, so Remove is enabled exactly
                // while at least one template is selected.
                jButtonTemplateRemove.setEnabled(jListTemplates.getSelectedIndex() >= 0);
            }
        });
        jScrollPaneTemplates.setName("jScrollPaneTemplates"); // NOI18N
        jScrollPaneTemplates.setViewportView(jListTemplates);
        jPanelTemplates.add(jScrollPaneTemplates, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 60, 300, 290));

        // setAction copies the action's own text to the button, so setText must follow it to show
        // the resource text.
        jButtonTemplateAdd.setAction(actionMap.get("buttonTemplateAdd")); // NOI18N
        jButtonTemplateAdd.setText(resourceMap.getString("jButtonTemplateAdd.text")); // NOI18N
        jButtonTemplateAdd.setName("jButtonTemplateAdd"); // NOI18N
        jPanelTemplates.add(jButtonTemplateAdd, new org.netbeans.lib.awtextra.AbsoluteConstraints(325, 60, 110, 30));

        jButtonTemplateRemove.setAction(actionMap.get("buttonTemplateRemove")); // NOI18N
        jButtonTemplateRemove.setText(resourceMap.getString("jButtonTemplateRemove.text")); // NOI18N
        jButtonTemplateRemove.setName("jButtonTemplateRemove"); // NOI18N
        jPanelTemplates.add(jButtonTemplateRemove, new org.netbeans.lib.awtextra.AbsoluteConstraints(325, 100, 110, 30));

        jTabbedPane.addTab(resourceMap.getString("jPanelTemplates.TabConstraints.tabTitle"), jPanelTemplates); // NOI18N

        // The tab pane takes the top 460x400. OK and Cancel sit below it at y 420, inside the
        // 480x460 content size set at the end.
        getContentPane().add(jTabbedPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 460, 400));

        jButtonOK.setAction(actionMap.get("buttonOK")); // NOI18N
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setName("jButtonOK"); // NOI18N
        getContentPane().add(jButtonOK, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 420, 110, 30));

        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        getContentPane().add(jButtonCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 420, 110, 30));

        // pack sizes the dialog from this preferred size, and setResizable(false) keeps that size
        // fixed.
        getContentPane().setPreferredSize(new java.awt.Dimension(480, 460));
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    /**
     * The constructor makes this the default button, so Enter triggers it.
     */
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonTemplateAdd;
    /**
     * This button is enabled only while a template is selected, and updateTemplatesList disables
     * it after each rebuild.
     */
    private javax.swing.JButton jButtonTemplateRemove;
    private javax.swing.JCheckBox jCheckBoxBaudAuto;
    private javax.swing.JCheckBox jCheckBoxGuiUpdateAutocheck;
    private javax.swing.JCheckBox jCheckBoxRealtimeDataOld;
    private javax.swing.JCheckBox jCheckBoxRealtimeLogToFile;
    private javax.swing.JCheckBox jCheckBoxRealtimeLogRewrite;
    /**
     * It holds the Integer items put in by setBaudModel, as does the normal-speed combo.
     */
    private javax.swing.JComboBox jComboBoxFrwBaudHigh;
    private javax.swing.JComboBox jComboBoxFrwBaudNormal;
    /**
     * Its selected index is the stored protocol version.
     */
    private javax.swing.JComboBox jComboBoxProtocolVer;
    /**
     * Its model is a SpravComboBoxModel, which buttonOK casts to in order to read the id.
     */
    private javax.swing.JComboBox jComboBoxTunnelType;
    private javax.swing.JLabel jLabelFrwBaudHigh;
    private javax.swing.JLabel jLabelFrwBaudNormal;
    private javax.swing.JLabel jLabelFrwVerShift;
    private javax.swing.JLabel jLabelMavlinkCompId;
    private javax.swing.JLabel jLabelProtocolVer;
    private javax.swing.JLabel jLabelTCPRemoteHost;
    private javax.swing.JLabel jLabelTCPRemotePort;
    private javax.swing.JLabel jLabelTemplates;
    private javax.swing.JLabel jLabelTunnelType;
    private javax.swing.JLabel jLabelUDPLocalPort;
    private javax.swing.JLabel jLabelUDPRemoteHost;
    private javax.swing.JLabel jLabelUDPRemotePort;
    /**
     * Its items are IProfileTemplate objects taken from a copy of CallaLinApp's list.
     */
    private javax.swing.JList jListTemplates;
    /**
     * buttonOK selects this tab when a port field fails.
     */
    private javax.swing.JPanel jPanelConnection;
    /**
     * It is visible only in debug mode, as set in the constructor.
     */
    private javax.swing.JPanel jPanelDebug;
    private javax.swing.JPanel jPanelRealtime;
    private javax.swing.JPanel jPanelTCP;
    private javax.swing.JPanel jPanelTemplates;
    private javax.swing.JPanel jPanelTunnel;
    private javax.swing.JPanel jPanelUDP;
    private javax.swing.JPanel jPanelUpdate;
    private javax.swing.JScrollPane jScrollPaneTemplates;
    /**
     * buttonOK reads its value as Number and writes it only in debug mode.
     */
    private javax.swing.JSpinner jSpinnerFrwVerShift;
    private javax.swing.JSpinner jSpinnerMavlinkCompId;
    private javax.swing.JTabbedPane jTabbedPane;
    private javax.swing.JTextField jTextFieldTCPRemoteHost;
    private javax.swing.JTextField jTextFieldTCPRemotePort;
    private javax.swing.JTextField jTextFieldUDPLocalPort;
    private javax.swing.JTextField jTextFieldUDPRemoteHost;
    /**
     * parsePort reads this field, and it may be left blank.
     */
    private javax.swing.JTextField jTextFieldUDPRemotePort;
    // End of variables declaration//GEN-END:variables
}
