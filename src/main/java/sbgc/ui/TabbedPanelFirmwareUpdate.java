/*
 * Runs the firmware tab of the main view. Its sub-tabs upgrade from a downloaded version list,
 * flash a local hex or bin file, flash connected modules and manage external licenses.
 * Version-checker callbacks fill the current and latest version labels, the board ID and the
 * version combo. Selecting an entry renders its HTML details and enables the start and save
 * buttons, which both go through upgradeFirmwareFromList into upgrade. The inBackground flag and
 * the two version fields decide whether a newer firmware opens a prompt. updateBoardVerUI must run
 * whenever board info changes, because it shows or hides the module and license tabs and empties a
 * version list loaded for another device.
 */
package sbgc.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.DefaultCaret;
import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import sbgc.common.IFirmwareInfo;
import sbgc.common.IReferenceItem;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.ErrorInfo;
import sbgc.object.Sprav;
import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.FirmwareUpgraderImpl;
import sbgc.service.upgrade.IVersionCheckerListener;
import sbgc.service.upgrade.VersionCheckerFactory;
import sbgc.service.upgrade.VersionImpl;
import sbgc.utils.BGCJFileSaver;
import sbgc.utils.DateUtil;
import sbgc.utils.FileUtil;
import sbgc.utils.Log;
import sbgc.utils.Settings;
import sbgc.utils.http.IResponse;

import callalin.DialogFirmwareUpgrade;
import callalin.DialogRegistrationData;
import callalin.CallaLinApp;
import callalin.CallaLinView;

/**
 * Implements IVersionCheckerListener so the version checker can report start, end, the latest
 * version and the firmware list back to this panel. Checks are started with this panel as the
 * listener, from checkLatestVersions and from checkLatestVersionsWithoutWaiting.
 */
public class TabbedPanelFirmwareUpdate extends TabbedPanelBase implements ITabbedPanel, IVersionCheckerListener {

    /**
     * Logs under the main view's class name, so messages from this panel land in the same logger
     * category as the view.
     */
    private final static Log logger = new Log(Logger.getLogger(CallaLinView.class.getName()));
    /**
     * Firmware version read from the board, set only through setFirmwareVersion. It stays null
     * until a board reports one, or after setFirmwareVersion(null), and onLatestFirmwareVersion
     * compares it with latestVersionFirmware before prompting.
     */
    private VersionImpl currentVersionFirmware = null;
    /**
     * Newest firmware version reported by the checker. onLatestFirmwareVersion assigns it on the
     * caller's thread, before the label update is posted to the event thread.
     */
    private VersionImpl latestVersionFirmware = null;
    private VersionImpl latestVersionGui = null;
    /**
     * True for checks started by checkLatestVersionsWithoutWaiting and false for checks the user
     * starts with the button. Only a background check may open the new-version prompt in
     * onLatestFirmwareVersion.
     */
    boolean inBackground;
    /**
     * Device ID for which the current version list was loaded. When updateBoardVerUI sees a
     * different ID, the list is emptied so entries loaded for another device are no longer
     * offered.
     */
    String firmwareListForDeviceId = null;

    /**
     * Builds the components, restores the check options from Settings and wires the listeners that
     * tie the file field, version combo and details pane to their buttons. setSelected fires no
     * action event, so restoring the check boxes does not run their bound action saveCheckParams.
     * jCheckBoxCompatibleOnly starts checked on every construction, whatever value was stored for
     * it.
     */
    public TabbedPanelFirmwareUpdate(CallaLinView mainView) {
        super(mainView);
        initComponents();
        prepareLayout();

        checkBoxCheckOnStartup.setSelected(Settings.is("latest.versions.autocheck"));
        jCheckBoxCheckBeta.setSelected(Settings.is("firmware_update.check_beta"));
        jCheckBoxExperimental.setSelected(Settings.is("firmware_update.experimental"));
        jCheckBoxCompatibleOnly.setSelected(true);

        /**
         * Make the flash button enabled only when file is entered/selected.
         */
        textFieldFirmwareHexFile.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                checkFlashButtonEnabled();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkFlashButtonEnabled();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                checkFlashButtonEnabled();
            }

            public void checkFlashButtonEnabled() {
                // Whitespace-only text counts as empty: a field holding three spaces trims to
                // length 0 and leaves the button disabled. This is the same emptiness test
                // upgradeFirmwareFromHexFile applies before flashing.
                buttonFirmwareHexFileFlash.setEnabled(
                        textFieldFirmwareHexFile.getText() != null
                        && textFieldFirmwareHexFile.getText().trim().length() > 0);
            }
        });

        /**
         * Display info about the firmware version on item selection
         */
        comboBoxVersionTitle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // Only SELECTED events are handled. The DESELECTED event that accompanies each
                // change of choice is ignored, so every switch renders the details once.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    Object item = event.getItem();
                    if (item != null) {
                        IFirmwareInfo info = (IFirmwareInfo) item;
                        // Rendering is queued on the event thread and runs after the combo's
                        // current event has finished dispatching.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                DefaultCaret caret = (DefaultCaret) textAreaVersionDetails.getCaret();
                                // With NEVER_UPDATE, document changes do not move the caret, so
                                // replacing the HTML does not make the scroll pane jump to follow
                                // it.
                                caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

                                showFwDetailsHtml(info);
                                // onVersionsLoaded and checkLatestVersions disable these two
                                // buttons; this listener enables them again once an entry is
                                // selected.
                                buttonFirmwareUpgradeStart.setEnabled(true);
                                jButtonSaveFile.setEnabled(true);
                            }
                        });
                    }
                }
            }
        });

        textAreaVersionDetails.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only a click (ACTIVATED) opens a link; ENTERED and EXITED hover events are
                // ignored. The links exist because showFwDetailsHtml wraps each http or https
                // address in an anchor.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
                    try {
                        CallaLinView.browseURI(e.getURL().toString());
                    } catch (Exception ex) {
                        // A failure to open the browser is only logged; the user sees no dialog.
                        logger.stackTrace(ex);
                    }
                }
            }
        });
        // This runs after initComponents has added the item listener. If the stored value is true,
        // the state change fires jCheckBoxHighSpeedItemStateChanged, which writes the same value
        // back to Settings.
        jCheckBoxHighSpeed.setSelected(Settings.is("firmware_update.flash_high_speed", false));
    }

    /**
     * Create components
     */
    private void initComponents() {// GEN-BEGIN:initComponents
        groupFirmwareUpdate = new JTabbedPane();
        panelFirmwareUpgradeAutomatic = new JPanel();
        panelFirmwareUpgradeOptions = new JPanel();
        labelDeviceSN = new JLabel();
        textFieldDeviceSN = new JTextField();
        buttonReadDeviceSN = new JButton();
        labelCurrentVersion2 = new JLabel();
        labelLatestVersion2 = new JLabel();
        labelCurrentVersionValue = new JLabel();
        labelLatestVersion = new JLabel();
        checkBoxCheckOnStartup = new JCheckBox();
        labelUpgradeToVersion = new JLabel();
        comboBoxVersionTitle = new JComboBox<>();
        buttonFirmwareUpgradeStart = new JButton();
        jCheckBoxCheckBeta = new JCheckBox();
        jButtonCopyDeviceSN = new JButton();
        jCheckBoxCompatibleOnly = new JCheckBox();
        jCheckBoxExperimental = new JCheckBox();
        buttonCheckVersion = new JButton();
        jButtonSaveFile = new JButton();
        jLabelBoardSN = new JLabel();
        jTextFieldBoardId = new JTextField();
        jButtonCopyBoardSN = new JButton();
        panelFirmwareUpgradeLog = new JPanel();
        scrollPaneVersionDetails = new JScrollPane();
        textAreaVersionDetails = new JTextPane();
        panelFirmwareUpgradeManual = new JPanel();
        panelUpgradeFromFile = new JPanel();
        labelFirmwareUpgradeHex = new JLabel();
        textFieldFirmwareHexFile = new JTextField();
        buttonFirmwareHexFileBrowse = new JButton();
        buttonFirmwareHexFileFlash = new JButton();
        comboBoxBoardType = new JComboBox<>();
        labelFirmwareUpgradeHex1 = new JLabel();
        jLabel39 = new JLabel();
        jCheckBoxHighSpeed = new JCheckBox();
        panelUpgradeModule = new JPanel();
        labelModuleFirmwareFile = new JLabel();
        textFieldModuleFirmwareFile = new JTextField();
        buttonModuleFirmwareBrowse = new JButton();
        buttonModuleFirmwareFlash = new JButton();
        labelUpgradeModule = new JLabel();
        comboBoxModuleUpgradeType = new JComboBox<>();
        jButtonModuleRefresh = new JButton();
        jLabelConModNote = new JLabel();
        panelExtLicenses = new JPanel();
        jLabelLicType = new JLabel();
        jComboBoxLicType = new JComboBox<>();
        jButtonLicWrite = new JButton();
        jButtonLicRefresh = new JButton();
        jScrollPane1 = new JScrollPane();
        jTextAreaLic = new JTextArea();
        jScrollPane2 = new JScrollPane();
        jTextAreaLicInfo = new JTextArea();

        setName("FirmwareUpdate"); // NOI18N
        // With a null layout, the tabbed pane gets its size only from the setBounds call at the
        // end of this method, 720 by 310 pixels.
        setLayout(null);

        groupFirmwareUpdate.setName("groupFirmwareUpdate"); // NOI18N

        panelFirmwareUpgradeAutomatic.setName("panelFirmwareUpgradeAutomatic"); // NOI18N
        panelFirmwareUpgradeAutomatic.setLayout(new BorderLayout());

        panelFirmwareUpgradeOptions.setName("panelFirmwareUpgradeOptions"); // NOI18N
        panelFirmwareUpgradeOptions.setPreferredSize(new Dimension(698, 140));
        // AbsoluteLayout places each child at the x, y, width and height given in its
        // AbsoluteConstraints; a width or height of -1 keeps the component's preferred size.
        panelFirmwareUpgradeOptions.setLayout(new AbsoluteLayout());

        ResourceMap resourceMap = ((CallaLinApp)Application.getInstance(CallaLinApp.class)).getContext().getResourceMap(TabbedPanelFirmwareUpdate.class);
        labelDeviceSN.setText(resourceMap.getString("labelDeviceSN.text")); // NOI18N
        labelDeviceSN.setName("labelDeviceSN"); // NOI18N
        panelFirmwareUpgradeOptions.add(labelDeviceSN, new AbsoluteConstraints(10, 15, 120, -1));

        textFieldDeviceSN.setEditable(false);
        textFieldDeviceSN.setToolTipText(resourceMap.getString("textFieldDeviceSN.toolTipText")); // NOI18N
        textFieldDeviceSN.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        textFieldDeviceSN.setName("textFieldDeviceSN"); // NOI18N
        panelFirmwareUpgradeOptions.add(textFieldDeviceSN, new AbsoluteConstraints(130, 10, 200, -1));

        // Each setAction call below takes the action whose key matches an @Action method name,
        // such as updateDeviceSN or checkLatestVersions, so renaming a method breaks its button.
        ActionMap actionMap = ((CallaLinApp)Application.getInstance(CallaLinApp.class)).getContext().getActionMap(TabbedPanelFirmwareUpdate.class, this);
        buttonReadDeviceSN.setAction(actionMap.get("updateDeviceSN")); // NOI18N
        buttonReadDeviceSN.setIcon(resourceMap.getIcon("buttonReadDeviceSN.icon")); // NOI18N
        // setText after setAction replaces the name the action put on the button, so the resource
        // map decides the label.
        buttonReadDeviceSN.setText(resourceMap.getString("buttonReadDeviceSN.text")); // NOI18N
        buttonReadDeviceSN.setToolTipText(resourceMap.getString("buttonReadDeviceSN.toolTipText")); // NOI18N
        buttonReadDeviceSN.setName("buttonReadDeviceSN"); // NOI18N
        panelFirmwareUpgradeOptions.add(buttonReadDeviceSN, new AbsoluteConstraints(340, 8, 30, 30));

        labelCurrentVersion2.setText(resourceMap.getString("labelCurrentVersion2.text")); // NOI18N
        labelCurrentVersion2.setName("labelCurrentVersion2"); // NOI18N
        panelFirmwareUpgradeOptions.add(labelCurrentVersion2, new AbsoluteConstraints(10, 40, 120, -1));

        labelLatestVersion2.setText(resourceMap.getString("labelLatestVersion2.text")); // NOI18N
        labelLatestVersion2.setName("labelLatestVersion2"); // NOI18N
        panelFirmwareUpgradeOptions.add(labelLatestVersion2, new AbsoluteConstraints(220, 40, 120, -1));

        labelCurrentVersionValue.setFont(labelCurrentVersionValue.getFont().deriveFont(labelCurrentVersionValue.getFont().getStyle() | java.awt.Font.BOLD));
        labelCurrentVersionValue.setHorizontalAlignment(SwingConstants.LEFT);
        labelCurrentVersionValue.setText(resourceMap.getString("labelCurrentVersionValue.text")); // NOI18N
        labelCurrentVersionValue.setName("labelCurrentVersionValue"); // NOI18N
        panelFirmwareUpgradeOptions.add(labelCurrentVersionValue, new AbsoluteConstraints(130, 40, 80, -1));

        labelLatestVersion.setFont(labelLatestVersion.getFont().deriveFont(labelLatestVersion.getFont().getStyle() | java.awt.Font.BOLD));
        labelLatestVersion.setHorizontalAlignment(SwingConstants.LEFT);
        labelLatestVersion.setText(resourceMap.getString("labelLatestVersion.text")); // NOI18N
        labelLatestVersion.setName("labelLatestVersion"); // NOI18N
        panelFirmwareUpgradeOptions.add(labelLatestVersion, new AbsoluteConstraints(340, 40, 80, -1));

        checkBoxCheckOnStartup.setAction(actionMap.get("latestVersionAutocheckChanged")); // NOI18N
        checkBoxCheckOnStartup.setText(resourceMap.getString("checkBoxCheckOnStartup.text")); // NOI18N
        checkBoxCheckOnStartup.setToolTipText(resourceMap.getString("checkBoxCheckOnStartup.toolTipText")); // NOI18N
        checkBoxCheckOnStartup.setName("checkBoxCheckOnStartup"); // NOI18N
        panelFirmwareUpgradeOptions.add(checkBoxCheckOnStartup, new AbsoluteConstraints(520, 40, 190, -1));

        labelUpgradeToVersion.setText(resourceMap.getString("labelUpgradeToVersion.text")); // NOI18N
        labelUpgradeToVersion.setName("labelUpgradeToVersion"); // NOI18N
        panelFirmwareUpgradeOptions.add(labelUpgradeToVersion, new AbsoluteConstraints(10, 115, 120, -1));

        comboBoxVersionTitle.setName("comboBoxVersionTitle"); // NOI18N
        // onVersionsLoaded replaces this combo's model on each list load. Its items are
        // IFirmwareInfo objects, which the item listener and upgradeFirmwareFromList cast back.
        panelFirmwareUpgradeOptions.add(comboBoxVersionTitle, new AbsoluteConstraints(130, 110, 400, -1));

        buttonFirmwareUpgradeStart.setAction(actionMap.get("upgradeFirmwareVersion")); // NOI18N
        buttonFirmwareUpgradeStart.setFont(buttonFirmwareUpgradeStart.getFont().deriveFont(buttonFirmwareUpgradeStart.getFont().getStyle() | java.awt.Font.BOLD));
        buttonFirmwareUpgradeStart.setText(resourceMap.getString("buttonFirmwareUpgradeStart.text")); // NOI18N
        buttonFirmwareUpgradeStart.setName("buttonFirmwareUpgradeStart"); // NOI18N
        panelFirmwareUpgradeOptions.add(buttonFirmwareUpgradeStart, new AbsoluteConstraints(540, 110, 140, -1));

        jCheckBoxCheckBeta.setAction(actionMap.get("latestVersionAutocheckChanged")); // NOI18N
        jCheckBoxCheckBeta.setText(resourceMap.getString("jCheckBoxCheckBeta.text")); // NOI18N
        jCheckBoxCheckBeta.setToolTipText(resourceMap.getString("jCheckBoxCheckBeta.toolTipText")); // NOI18N
        jCheckBoxCheckBeta.setName("jCheckBoxCheckBeta"); // NOI18N
        panelFirmwareUpgradeOptions.add(jCheckBoxCheckBeta, new AbsoluteConstraints(280, 80, 230, -1));

        jButtonCopyDeviceSN.setAction(actionMap.get("buttonDeviceSNCopy")); // NOI18N
        jButtonCopyDeviceSN.setIcon(resourceMap.getIcon("jButtonCopyDeviceSN.icon")); // NOI18N
        jButtonCopyDeviceSN.setText(resourceMap.getString("jButtonCopyDeviceSN.text")); // NOI18N
        jButtonCopyDeviceSN.setToolTipText(resourceMap.getString("jButtonCopyDeviceSN.toolTipText")); // NOI18N
        jButtonCopyDeviceSN.setName("jButtonCopyDeviceSN"); // NOI18N
        panelFirmwareUpgradeOptions.add(jButtonCopyDeviceSN, new AbsoluteConstraints(372, 8, 30, 30));

        jCheckBoxCompatibleOnly.setAction(actionMap.get("latestVersionAutocheckChanged")); // NOI18N
        jCheckBoxCompatibleOnly.setText(resourceMap.getString("jCheckBoxCompatibleOnly.text")); // NOI18N
        jCheckBoxCompatibleOnly.setToolTipText(resourceMap.getString("jCheckBoxCompatibleOnly.toolTipText")); // NOI18N
        jCheckBoxCompatibleOnly.setName("jCheckBoxCompatibleOnly"); // NOI18N
        panelFirmwareUpgradeOptions.add(jCheckBoxCompatibleOnly, new AbsoluteConstraints(10, 61, 270, -1));

        // This box has no action bound, so its state reaches Settings only when saveCheckParams
        // runs from one of the other check boxes or from checkLatestVersions.
        jCheckBoxExperimental.setText(resourceMap.getString("jCheckBoxExperimental.text")); // NOI18N
        jCheckBoxExperimental.setName("jCheckBoxExperimental"); // NOI18N
        panelFirmwareUpgradeOptions.add(jCheckBoxExperimental, new AbsoluteConstraints(280, 60, 230, -1));

        buttonCheckVersion.setAction(actionMap.get("checkLatestVersions")); // NOI18N
        buttonCheckVersion.setText(resourceMap.getString("buttonCheckVersion.text")); // NOI18N
        buttonCheckVersion.setName("buttonCheckVersion"); // NOI18N
        panelFirmwareUpgradeOptions.add(buttonCheckVersion, new AbsoluteConstraints(520, 70, 190, -1));

        jButtonSaveFile.setAction(actionMap.get("buttonSaveFile")); // NOI18N
        jButtonSaveFile.setText(resourceMap.getString("jButtonSaveFile.text")); // NOI18N
        jButtonSaveFile.setToolTipText(resourceMap.getString("jButtonSaveFile.toolTipText")); // NOI18N
        jButtonSaveFile.setName("jButtonSaveFile"); // NOI18N
        // Runs upgradeFirmwareFromList with saveToFile true. That path passes a target file to the
        // upgrader and skips the downgrade and registration checks.
        panelFirmwareUpgradeOptions.add(jButtonSaveFile, new AbsoluteConstraints(690, 110, 25, -1));

        jLabelBoardSN.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelBoardSN.setText(resourceMap.getString("jLabelBoardSN.text")); // NOI18N
        jLabelBoardSN.setName("jLabelBoardSN"); // NOI18N
        panelFirmwareUpgradeOptions.add(jLabelBoardSN, new AbsoluteConstraints(410, 15, 80, -1));

        jTextFieldBoardId.setEditable(false);
        jTextFieldBoardId.setText(resourceMap.getString("jTextFieldBoardId.text")); // NOI18N
        jTextFieldBoardId.setToolTipText(resourceMap.getString("jTextFieldBoardId.toolTipText")); // NOI18N
        jTextFieldBoardId.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        jTextFieldBoardId.setName("jTextFieldBoardId"); // NOI18N
        // onEndCheck fills this field from the version-check response; it is read-only and
        // buttonBoardSNCopy copies it.
        panelFirmwareUpgradeOptions.add(jTextFieldBoardId, new AbsoluteConstraints(500, 10, 170, -1));

        jButtonCopyBoardSN.setAction(actionMap.get("buttonBoardSNCopy")); // NOI18N
        jButtonCopyBoardSN.setIcon(resourceMap.getIcon("jButtonCopyBoardSN.icon")); // NOI18N
        jButtonCopyBoardSN.setText(resourceMap.getString("jButtonCopyBoardSN.text")); // NOI18N
        jButtonCopyBoardSN.setToolTipText(resourceMap.getString("jButtonCopyDeviceSN.toolTipText")); // NOI18N
        jButtonCopyBoardSN.setName("jButtonCopyBoardSN"); // NOI18N
        panelFirmwareUpgradeOptions.add(jButtonCopyBoardSN, new AbsoluteConstraints(675, 8, 30, 30));

        panelFirmwareUpgradeAutomatic.add(panelFirmwareUpgradeOptions, BorderLayout.NORTH);

        panelFirmwareUpgradeLog.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelFirmwareUpgradeLog.setName("panelFirmwareUpgradeLog"); // NOI18N
        panelFirmwareUpgradeLog.setLayout(new BorderLayout());

        scrollPaneVersionDetails.setName("scrollPaneVersionDetails"); // NOI18N

        textAreaVersionDetails.setContentType(resourceMap.getString("textAreaVersionDetails.contentType")); // NOI18N
        textAreaVersionDetails.setEditable(false);
        textAreaVersionDetails.setForeground(resourceMap.getColor("textAreaVersionDetails.foreground")); // NOI18N
        textAreaVersionDetails.setName("textAreaVersionDetails"); // NOI18N
        scrollPaneVersionDetails.setViewportView(textAreaVersionDetails);

        panelFirmwareUpgradeLog.add(scrollPaneVersionDetails, BorderLayout.CENTER);

        panelFirmwareUpgradeAutomatic.add(panelFirmwareUpgradeLog, BorderLayout.CENTER);

        groupFirmwareUpdate.addTab(resourceMap.getString("panelFirmwareUpgradeAutomatic.TabConstraints.tabTitle"), panelFirmwareUpgradeAutomatic); // NOI18N

        panelFirmwareUpgradeManual.setName("panelFirmwareUpgradeManual"); // NOI18N
        panelFirmwareUpgradeManual.setLayout(new BorderLayout());

        panelUpgradeFromFile.setName("panelUpgradeFromFile"); // NOI18N
        panelUpgradeFromFile.setPreferredSize(new Dimension(698, 50));

        labelFirmwareUpgradeHex.setText(resourceMap.getString("labelFirmwareUpgradeHex.text")); // NOI18N
        labelFirmwareUpgradeHex.setName("labelFirmwareUpgradeHex"); // NOI18N

        textFieldFirmwareHexFile.setName("textFieldFirmwareHexFile"); // NOI18N

        buttonFirmwareHexFileBrowse.setAction(actionMap.get("selectFirmwareHexFile")); // NOI18N
        buttonFirmwareHexFileBrowse.setText(resourceMap.getString("buttonFirmwareHexFileBrowse.text")); // NOI18N
        buttonFirmwareHexFileBrowse.setName("buttonFirmwareHexFileBrowse"); // NOI18N

        buttonFirmwareHexFileFlash.setAction(actionMap.get("upgradeFirmwareFromHexFile")); // NOI18N
        buttonFirmwareHexFileFlash.setText(resourceMap.getString("buttonFirmwareHexFileFlash.text")); // NOI18N
        buttonFirmwareHexFileFlash.setName("buttonFirmwareHexFileFlash"); // NOI18N

        // The entry order matters. upgradeFirmwareFromHexFile reads the selected index, 0 for the
        // Virtual COM Port entry and 1 for the DFU entry, and only when no board info is
        // available.
        comboBoxBoardType.setModel(new DefaultComboBoxModel<>(new String[] { "v.3.x (32bit) through Virtual COM Port", "v.3.x (32bit) through USB in DFU mode" }));
        comboBoxBoardType.setName("comboBoxBoardType"); // NOI18N

        labelFirmwareUpgradeHex1.setText(resourceMap.getString("labelFirmwareUpgradeHex1.text")); // NOI18N
        labelFirmwareUpgradeHex1.setName("labelFirmwareUpgradeHex1"); // NOI18N

        jLabel39.setText(resourceMap.getString("jLabel39.text")); // NOI18N
        jLabel39.setVerticalAlignment(SwingConstants.TOP);
        jLabel39.setName("jLabel39"); // NOI18N

        jCheckBoxHighSpeed.setText(resourceMap.getString("jCheckBoxHighSpeed.text")); // NOI18N
        jCheckBoxHighSpeed.setToolTipText(resourceMap.getString("jCheckBoxHighSpeed.toolTipText")); // NOI18N
        jCheckBoxHighSpeed.setName("jCheckBoxHighSpeed"); // NOI18N
        // Each toggle, whether clicked or set by code, is written to Settings through
        // jCheckBoxHighSpeedItemStateChanged.
        jCheckBoxHighSpeed.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jCheckBoxHighSpeedItemStateChanged(evt);
            }
        });

        // Puts the two labels in one column, the file row (field, Browse, Flash) and the
        // board-type row (combo, high-speed box) beside them, and the note label below across the
        // full width.
        GroupLayout panelUpgradeFromFileLayout = new GroupLayout(panelUpgradeFromFile);
        panelUpgradeFromFile.setLayout(panelUpgradeFromFileLayout);
        panelUpgradeFromFileLayout.setHorizontalGroup(
            panelUpgradeFromFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelUpgradeFromFileLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelUpgradeFromFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel39, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE)
                    .addGroup(panelUpgradeFromFileLayout.createSequentialGroup()
                        .addGroup(panelUpgradeFromFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(labelFirmwareUpgradeHex)
                            .addComponent(labelFirmwareUpgradeHex1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(panelUpgradeFromFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panelUpgradeFromFileLayout.createSequentialGroup()
                                .addComponent(textFieldFirmwareHexFile, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(buttonFirmwareHexFileBrowse)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(buttonFirmwareHexFileFlash))
                            .addGroup(panelUpgradeFromFileLayout.createSequentialGroup()
                                .addComponent(comboBoxBoardType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jCheckBoxHighSpeed)))))
                .addContainerGap())
        );
        panelUpgradeFromFileLayout.setVerticalGroup(
            panelUpgradeFromFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelUpgradeFromFileLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(panelUpgradeFromFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labelFirmwareUpgradeHex, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addGroup(panelUpgradeFromFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(buttonFirmwareHexFileFlash)
                        .addComponent(buttonFirmwareHexFileBrowse)
                        .addComponent(textFieldFirmwareHexFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelUpgradeFromFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelFirmwareUpgradeHex1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(comboBoxBoardType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBoxHighSpeed))
                .addGap(18, 18, 18)
                .addComponent(jLabel39, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(145, Short.MAX_VALUE))
        );

        panelFirmwareUpgradeManual.add(panelUpgradeFromFile, BorderLayout.CENTER);

        groupFirmwareUpdate.addTab(resourceMap.getString("panelFirmwareUpgradeManual.TabConstraints.tabTitle"), panelFirmwareUpgradeManual); // NOI18N

        panelUpgradeModule.setName("panelUpgradeModule"); // NOI18N
        panelUpgradeModule.setLayout(new AbsoluteLayout());

        labelModuleFirmwareFile.setText(resourceMap.getString("labelModuleFirmwareFile.text")); // NOI18N
        labelModuleFirmwareFile.setName("labelModuleFirmwareFile"); // NOI18N
        panelUpgradeModule.add(labelModuleFirmwareFile, new AbsoluteConstraints(20, 60, -1, -1));

        textFieldModuleFirmwareFile.setName("textFieldModuleFirmwareFile"); // NOI18N
        panelUpgradeModule.add(textFieldModuleFirmwareFile, new AbsoluteConstraints(140, 60, 370, -1));

        buttonModuleFirmwareBrowse.setAction(actionMap.get("moduleBrowseFile")); // NOI18N
        buttonModuleFirmwareBrowse.setText(resourceMap.getString("buttonModuleFirmwareBrowse.text")); // NOI18N
        buttonModuleFirmwareBrowse.setName("buttonModuleFirmwareBrowse"); // NOI18N
        panelUpgradeModule.add(buttonModuleFirmwareBrowse, new AbsoluteConstraints(520, 60, 90, -1));

        buttonModuleFirmwareFlash.setAction(actionMap.get("moduleFlashFile")); // NOI18N
        buttonModuleFirmwareFlash.setText(resourceMap.getString("buttonModuleFirmwareFlash.text")); // NOI18N
        buttonModuleFirmwareFlash.setName("buttonModuleFirmwareFlash"); // NOI18N
        panelUpgradeModule.add(buttonModuleFirmwareFlash, new AbsoluteConstraints(620, 60, 70, -1));

        labelUpgradeModule.setText(resourceMap.getString("labelUpgradeModule.text")); // NOI18N
        labelUpgradeModule.setName("labelUpgradeModule"); // NOI18N
        panelUpgradeModule.add(labelUpgradeModule, new AbsoluteConstraints(20, 20, -1, -1));

        comboBoxModuleUpgradeType.setName("comboBoxModuleUpgradeType"); // NOI18N
        // This combo keeps its default model until buttonModuleListRefresh installs a
        // SpravComboBoxModel, and moduleFlashFile relies on that model type to get a device ID.
        panelUpgradeModule.add(comboBoxModuleUpgradeType, new AbsoluteConstraints(140, 20, 470, -1));

        jButtonModuleRefresh.setAction(actionMap.get("buttonModuleListRefresh")); // NOI18N
        jButtonModuleRefresh.setText(resourceMap.getString("jButtonModuleRefresh.text")); // NOI18N
        jButtonModuleRefresh.setName("jButtonModuleRefresh"); // NOI18N
        panelUpgradeModule.add(jButtonModuleRefresh, new AbsoluteConstraints(620, 20, -1, -1));

        jLabelConModNote.setText(resourceMap.getString("jLabelConModNote.text")); // NOI18N
        jLabelConModNote.setVerticalAlignment(SwingConstants.TOP);
        jLabelConModNote.setName("jLabelConModNote"); // NOI18N
        panelUpgradeModule.add(jLabelConModNote, new AbsoluteConstraints(20, 110, 670, 60));

        // The tab is added here unconditionally; updateBoardVerUI removes it when the board
        // reports no connected modules.
        groupFirmwareUpdate.addTab(resourceMap.getString("panelUpgradeModule.TabConstraints.tabTitle"), panelUpgradeModule); // NOI18N

        panelExtLicenses.setName("panelExtLicenses"); // NOI18N
        panelExtLicenses.setLayout(new AbsoluteLayout());

        jLabelLicType.setText(resourceMap.getString("jLabelLicType.text")); // NOI18N
        jLabelLicType.setName("jLabelLicType"); // NOI18N
        panelExtLicenses.add(jLabelLicType, new AbsoluteConstraints(30, 20, 180, -1));

        jComboBoxLicType.setName("jComboBoxLicType"); // NOI18N
        panelExtLicenses.add(jComboBoxLicType, new AbsoluteConstraints(220, 20, 470, -1));

        jButtonLicWrite.setAction(actionMap.get("buttonLicWrite")); // NOI18N
        jButtonLicWrite.setText(resourceMap.getString("jButtonLicWrite.text")); // NOI18N
        jButtonLicWrite.setName("jButtonLicWrite"); // NOI18N
        panelExtLicenses.add(jButtonLicWrite, new AbsoluteConstraints(605, 150, 80, -1));

        jButtonLicRefresh.setAction(actionMap.get("buttonLicRefresh")); // NOI18N
        jButtonLicRefresh.setText(resourceMap.getString("jButtonLicRefresh.text")); // NOI18N
        jButtonLicRefresh.setName("jButtonLicRefresh"); // NOI18N
        panelExtLicenses.add(jButtonLicRefresh, new AbsoluteConstraints(30, 150, -1, -1));

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextAreaLic.setColumns(20);
        jTextAreaLic.setLineWrap(true);
        jTextAreaLic.setRows(5);
        // jTextAreaFocusGained clears this placeholder text on focus if the user has not changed
        // it.
        jTextAreaLic.setText(resourceMap.getString("jTextAreaLic.text")); // NOI18N
        jTextAreaLic.setName("jTextAreaLic"); // NOI18N
        jTextAreaLic.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jTextAreaFocusGained(evt);
            }
        });
        jScrollPane1.setViewportView(jTextAreaLic);

        panelExtLicenses.add(jScrollPane1, new AbsoluteConstraints(30, 50, 660, 90));

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        jTextAreaLicInfo.setColumns(20);
        jTextAreaLicInfo.setEditable(false);
        jTextAreaLicInfo.setLineWrap(true);
        jTextAreaLicInfo.setRows(5);
        jTextAreaLicInfo.setName("jTextAreaLicInfo"); // NOI18N
        jScrollPane2.setViewportView(jTextAreaLicInfo);

        panelExtLicenses.add(jScrollPane2, new AbsoluteConstraints(30, 180, 660, 100));

        groupFirmwareUpdate.addTab(resourceMap.getString("panelExtLicenses.TabConstraints.tabTitle"), panelExtLicenses); // NOI18N

        add(groupFirmwareUpdate);
        groupFirmwareUpdate.setBounds(0, 0, 720, 310);
    }//GEN-END:initComponents

    /**
     * Clears the license field only while it still holds the resource placeholder. Text the user
     * typed or pasted is kept when focus returns.
     */
    private void jTextAreaFocusGained(FocusEvent evt) {//GEN-FIRST:event_jTextAreaFocusGained
        if (jTextAreaLic.getText().equals(resourceMap.getString("jTextAreaLic.text")))
            jTextAreaLic.setText("");
    }//GEN-LAST:event_jTextAreaFocusGained

    /**
     * Called from the item listener on each toggle, including programmatic setSelected calls that
     * change the state, so the stored setting follows the box.
     */
    private void jCheckBoxHighSpeedItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jCheckBoxHighSpeedItemStateChanged
        Settings.set("firmware_update.flash_high_speed", jCheckBoxHighSpeed.isSelected());
    }//GEN-LAST:event_jCheckBoxHighSpeedItemStateChanged
    
    // matches an http(s) link up to whitespace, leaving out closing brackets and trailing punctuation
    static final Pattern httpLinkPattern = 
            Pattern.compile("https?://\\S+?(?=([\\)\\]\\}]?[.,;?!]?)?(\\s|$))");

    /**
     * Turns the firmware description into the HTML shown in the details pane: a gray header with
     * the version ID, an EXPERIMENTAL marker when flagged, then the description. The pattern's
     * lazy match stops at the first point followed by an optional closing bracket, an optional
     * punctuation mark and whitespace or the end. So an address followed by ")" and "." before a
     * space ends before the bracket. Since \S excludes newlines, links are wrapped before newlines
     * become br tags.
     */
    public void showFwDetailsHtml(IFirmwareInfo info) {
            // hl all links in details
        String details = httpLinkPattern.matcher(info.getDescription())
            .replaceAll("<a href=\"$0\" target=\"_blank\">$0</a>");
            // build html body:
        String html = "<html>"
                + "<style>BODY, A { font-family: " + "Arial, sans-serif; color:#FFFFFF; "
                + "}\n.gray { color:#999999 }\n.warn { color:#FFFF99; }\n</style>"
                + "<body>"
                + "<div class=\"gray\">"
                + "VersionID: " + info.getVersionId()
                + (info.isExperimental() ? " <span class=\"warn\">EXPERIMENTAL</span>" : "")
                + "</div>"
                + details.replace("\n", "<br>")
                + "</body>"
                + "</html>";
        textAreaVersionDetails.setText(html);
    }
    @Override
    public void updateBoardParams(BoardParams params) {
        BoardProfile p = params.profiles[params.curProfile];
    }
    
    /**
     * Re-syncs the tab set and the version list with the connected board. hasConnectedModules
     * decides whether the module tab is shown and hasExtLicenses whether the license tab is;
     * hiding the license tab also wipes its status text. When licenses are supported, the type
     * combo gets a new SpravComboBoxModel built from the license types, receiving the old model,
     * and the first type is selected.
     */
    @Override
    public void updateBoardVerUI() {
        final BoardInfo info = BoardInfo.getBoardInfo();

        if(BoardInfo.hasConnectedModules()) {
            groupFirmwareUpdate.addTab(resourceMap.getString("panelUpgradeModule.TabConstraints.tabTitle"), panelUpgradeModule);
        } else {
            groupFirmwareUpdate.remove(panelUpgradeModule);
        }
        if(BoardInfo.hasExtLicenses()) {
            groupFirmwareUpdate.addTab(resourceMap.getString("panelExtLicenses.TabConstraints.tabTitle"), panelExtLicenses);
            jComboBoxLicType.setModel(new SpravComboBoxModel(ParamsUIFactory.getExtLicensesTypes(),
                    jComboBoxLicType.getModel()));
            jComboBoxLicType.setSelectedIndex(0);
        } else {
            groupFirmwareUpdate.remove(panelExtLicenses);
            jTextAreaLicInfo.setText("");
        }
        // Without board info nothing in the list changes. With board info, the list is emptied
        // through onVersionsLoaded(null) on the first call and whenever the device ID differs from
        // the one the list was loaded for. Example: the list was loaded for device A and board B
        // connects, so the combo empties and start and save stay disabled until a new check runs.
        if(info != null) {
            if(firmwareListForDeviceId == null || !info.getDeviceId().equals(firmwareListForDeviceId)) {
                onVersionsLoaded(null);
            }
            // Stored after the comparison, so the next call compares against this device.
            firmwareListForDeviceId = info.getDeviceId();
        }
    }
    
    @Override
    public void applyBoardParams(BoardParams params) {
        BoardProfile p = params.profiles[params.curProfile];
    }

    /**
     * Starts a check counted as a background check: inBackground is set before the call so that
     * onLatestFirmwareVersion may prompt. The second argument is false here and true in
     * checkLatestVersions. Only an exception thrown while starting the check is shown to the user.
     */
    public void checkLatestVersionsWithoutWaiting() {
        try {
            inBackground = true;
            VersionCheckerFactory.check(this, false);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(mainView.getFrame(), resourceMap.getString("error.check_version", e.toString()), resourceMap.getString("messageDialog.error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Posted to the event thread because it changes Swing components. Re-enables the check button
     * that onStartCheck disabled and, when a response arrived, shows its board ID. Any exception
     * inside is ignored.
     */
    @Override
    public void onEndCheck(final IResponse response) {
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    buttonCheckVersion.setEnabled(true);
                    if (response != null) {
                        jTextFieldBoardId.setText(response.getBoardId());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Disables the check button on the event thread until onEndCheck enables it again, so a second
     * check can't be started from the button meanwhile.
     */
    @Override
    public void onStartCheck() {
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    buttonCheckVersion.setEnabled(false);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Stores the version at once, then posts the label update and the optional prompt to the event
     * thread. The prompt appears only when all of these hold: the check ran in the background,
     * this panel isn't visible, both versions are known, the latest is newer, and its full version
     * exceeds the ignored one. Example: ignored value 100 with a latest full version of 100 gives
     * no prompt; 101 prompts.
     */
    @Override
    public void onLatestFirmwareVersion(VersionImpl version) {
        latestVersionFirmware = version;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                labelLatestVersion.setText(version.toString());

                if (inBackground && !mainView.isPanelVisible(TabbedPanelFirmwareUpdate.this)
                        && latestVersionFirmware != null
                        && currentVersionFirmware != null
                        && latestVersionFirmware.compareTo(currentVersionFirmware) > 0) {
                    // With no stored ignored version the value is 0, so any latest full version
                    // above 0 passes this test.
                    int ignoredVersionFirmware = 0;
                    if (Settings.get("ignored.firmware.version") != null) {
                        ignoredVersionFirmware = Integer.parseInt(Settings.get("ignored.firmware.version"));
                    }
                    if (latestVersionFirmware.getFullVer() > ignoredVersionFirmware) {
                        String options[] = new String[]{resourceMap.getString("info.ignore_version"),
                            resourceMap.getString("info.go_to_upgrade"),
                            resourceMap.getString("info.cancel")};
                        int option = JOptionPane.showOptionDialog(mainView.getFrame(),
                                resourceMap.getString("info.new_firmware_available", latestVersionFirmware.toString()),
                                resourceMap.getString("messageDialog.info.title"),
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.INFORMATION_MESSAGE,
                                null,
                                options,
                                options[0]);
                        // Option 0 stores this full version as ignored, so later checks stay
                        // silent until a higher one appears. Option 1 brings this tab to the
                        // front. Option 2, or closing the dialog (-1), does nothing.
                        if (option == 0) {
                            Settings.set("ignored.firmware.version", "" + latestVersionFirmware.getFullVer());
                            Settings.save();
                        } else if (option == 1) {
                            mainView.setSelectedTab(TabbedPanelFirmwareUpdate.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the version combo with a new list; null behaves like an empty list. The start and
     * save buttons are disabled and the details cleared first, so nothing refers to an entry of
     * the old list. The combo's item listener enables the buttons again when an entry becomes
     * selected, and the first entry is selected when the list isn't empty.
     */
    @Override
    public void onVersionsLoaded(ArrayList<IFirmwareInfo> firmwares) {
        buttonFirmwareUpgradeStart.setEnabled(false);
        jButtonSaveFile.setEnabled(false);
        textAreaVersionDetails.setText(null);

        // Entries are copied into a list of IReferenceItem because ComboBoxModelReferenceImpl
        // takes that type; the item listener casts them back to IFirmwareInfo.
        ArrayList<IReferenceItem> references = new ArrayList<IReferenceItem>();
        if (firmwares != null) {
            for (IFirmwareInfo firmware : firmwares) {
                references.add(firmware);
            }
        }
        comboBoxVersionTitle.setModel(new ComboBoxModelReferenceImpl(references));
        if (references.size() > 0) {
            comboBoxVersionTitle.setSelectedItem(references.get(0));
        }
    }

    /**
     * Records the version read from the board and drives two follow-ups. First, an immediate
     * notice when a known latest version is newer and hasn't been announced yet. Second, a
     * background check at most once a day. A null version resets both labels to "-" and disables
     * the check button.
     */
    public void setFirmwareVersion(VersionImpl version) {
        currentVersionFirmware = version;
        if (version != null) {
            labelCurrentVersionValue.setText(version.toString());

            // latest.version.firmware remembers the last announced version, so each newer version
            // is announced once. Another board-info update with the same versions shows nothing.
            if (latestVersionFirmware != null && latestVersionFirmware.compareTo(version) > 0
                    && !latestVersionFirmware.toString().equals(Settings.get("latest.version.firmware"))) {
                Settings.set("latest.version.firmware", latestVersionFirmware.toString()); // first: more board info comes while the dialog is open
                Settings.save();
                JOptionPane.showMessageDialog(mainView.getFrame(), resourceMap.getString("info.new_firmware_available", latestVersionFirmware.toString()), 
                        resourceMap.getString("messageDialog.info.title"), JOptionPane.INFORMATION_MESSAGE);
                
                mainView.setSelectedTab(this);
            }

            // The autocheck runs only when connected and enabled, and is skipped when the stored
            // last check date equals today's date in yyyy.MM.dd form. This class only reads that
            // date; it never writes it.
            if (isConnected() && Settings.is("latest.versions.autocheck")) {
                String lastCheckedDate = "";
                if (Settings.get("last.version.check.date") != null) {
                    lastCheckedDate = Settings.get("last.version.check.date");
                }

                if (!DateUtil.format(new Date(), "yyyy.MM.dd").equals(lastCheckedDate)) {
                    checkLatestVersionsWithoutWaiting();
                }
            }
        } else {
            labelCurrentVersionValue.setText("-");
            labelLatestVersion.setText("-");
            buttonCheckVersion.setEnabled(false);
        }
    }

    public VersionImpl getCurrentFirmwareVersion() {
        return currentVersionFirmware;
    }

    /**
     * Copies the device ID from board info into the read-only field and enables the check button.
     * With no board info, both the field and the button stay as they were.
     */
    public void setDeviceSN() {
        String deviceSN = null;
        if (BoardInfo.getBoardInfo() != null) {
            deviceSN = BoardInfo.getBoardInfo().getDeviceId();
            textFieldDeviceSN.setText(deviceSN);
            buttonCheckVersion.setEnabled(true);
        }
    }

    /**
     * Writes all four check options as "true" or "false" strings and saves immediately; the
     * constructor reads three of them back with Settings.is.
     */
    private void saveCheckParams() {
        Settings.set("latest.versions.autocheck", Boolean.toString(checkBoxCheckOnStartup.isSelected()));
        Settings.set("firmware_update.check_beta", Boolean.toString(jCheckBoxCheckBeta.isSelected()));
        Settings.set("firmware_update.experimental", Boolean.toString(jCheckBoxExperimental.isSelected()));
        Settings.set("firmware_update.compatible_only", Boolean.toString(jCheckBoxCompatibleOnly.isSelected()));
        Settings.save();
    }

    /**
     * Bound to the autocheck, beta and compatible-only check boxes, so a click on any of them
     * saves all four options.
     */
    @Action
    public void latestVersionAutocheckChanged() {
        saveCheckParams();
    }

    /**
     * Check started by the user. It saves the options first and clears inBackground so no prompt
     * appears. When check returns true, the start and save buttons are disabled until a new
     * selection in the list enables them. A failure to start the check is shown in an error
     * dialog.
     */
    @Action
    public void checkLatestVersions() {
        saveCheckParams();
        try {
            inBackground = false;
            if(VersionCheckerFactory.check(this, true)) {
                buttonFirmwareUpgradeStart.setEnabled(false);
                jButtonSaveFile.setEnabled(false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(mainView.getFrame(), resourceMap.getString("error.check_version", e.toString()), resourceMap.getString("messageDialog.error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Action
    public void updateDeviceSN() {
        mainView.updateDeviceSN();
    }

    /**
     * Validates the path field: an empty field or a missing file each get an error dialog and
     * stop. It then picks board info and a port and calls upgrade with the file, no firmware info
     * and no save file. Connected board info is used as is; without it, a new BoardInfo is filled
     * from the board-type combo.
     */
    @Action
    public void upgradeFirmwareFromHexFile() {
        File firmwareHexFile = new File("test.hex");
        if (textFieldFirmwareHexFile.getText() == null || textFieldFirmwareHexFile.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(mainView.getFrame(), resourceMap.getString("error.firmware_is_not_specified"), 
                    resourceMap.getString("messageDialog.firmware_error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        firmwareHexFile = new File(textFieldFirmwareHexFile.getText().trim());

        if (!firmwareHexFile.exists()) {
            JOptionPane.showMessageDialog(mainView.getFrame(), resourceMap.getString("error.firmware_file_does_not_exist"), 
                    resourceMap.getString("messageDialog.firmware_error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        BoardInfo boardInfo = BoardInfo.getBoardInfo();
                
        if (boardInfo == null) {
            boardInfo = new BoardInfo();
            int selectedIndex = comboBoxBoardType.getSelectedIndex();
             switch (selectedIndex) {
                case 0:
                    boardInfo.boardVer = 30;
                    break;
                case 1:
                    boardInfo.boardVer = 30;
                    boardInfo.connectionFlags = 1;
                    break;
                default:
                    break;
            }
        }
        // getSelectedPort receives false only when connectionFlags is 1. That happens when the DFU
        // entry is chosen with no board connected, or when a connected board's own flags are 1;
        // every other case passes true.
        String comPort = mainView.getSelectedPort(boardInfo == null || (boardInfo.connectionFlags != 1));
        
        upgrade(firmwareHexFile, null, boardInfo, comPort, null);
    }

    /**
     * Opens the chooser in the last used firmware directory, or in the firmware folder under the
     * user directory when none is stored, showing hex and bin files. On approval it stores the
     * directory and puts the absolute path into the field, whose document listener also enables
     * the flash button.
     */
    @Action
    public void selectFirmwareHexFile() {
        JFileChooser fileChooser = new JFileChooser();
        if (Settings.get("last_used_firmware_directory") != null) {
            String lastUsedFirmwareDirectory = Settings.get("last_used_firmware_directory");
            fileChooser.setCurrentDirectory(new File(lastUsedFirmwareDirectory));
        } else {
            try {
                fileChooser.setCurrentDirectory(new File(Settings.getUserDir() + File.separatorChar + "firmware"));
            } catch (Exception e) {
                logger.error(resourceMap.getString("error.firmware.cant_set_default_directory", e.toString()));
            }
        }

        FileNameExtensionFilter filter = new FileNameExtensionFilter(resourceMap.getString("messageDialog.firmware_hex_bin_file.title"), "hex", "bin");
        fileChooser.setFileFilter(filter);

        int returnVal = fileChooser.showOpenDialog(mainView.getFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {

            // The same last_used_firmware_directory key is read by moduleBrowseFile and passed to
            // BGCJFileSaver in firmwareSaveFileDialog.
            Settings.set("last_used_firmware_directory", fileChooser.getCurrentDirectory().getPath());
            Settings.save();

            File file = fileChooser.getSelectedFile();
            textFieldFirmwareHexFile.setText(file.getAbsolutePath());
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    buttonFirmwareHexFileFlash.setEnabled(true);
                }
            });
        }
    }

    /**
     * Flashes the selected list entry; buttonSaveFile takes the same path with saving turned on.
     */
    @Action
    public void upgradeFirmwareVersion() {
        upgradeFirmwareFromList(false);
    }

    /**
     * Shared by flashing and saving; with no selection, a warning is shown. Saving asks for a
     * target file and stops on cancel, skipping the downgrade and registration checks. Flashing
     * asks for confirmation when the board's shown version is higher than the entry's, then
     * requires DialogRegistrationData.isSuccessfull. Both paths call upgrade with no hex file and
     * the port from getSelectedPort(true).
     */
    private void upgradeFirmwareFromList(boolean saveToFile) {
        if (comboBoxVersionTitle.getSelectedIndex() != -1) {
            IFirmwareInfo frw = (IFirmwareInfo) comboBoxVersionTitle.getSelectedItem();
            BoardInfo boardInfo = BoardInfo.getBoardInfo();
            File saveFile = null;

            if (saveToFile) {
                saveFile = firmwareSaveFileDialog();
                if (saveFile == null)
                    return;
            } else {
                
                // Example: the board shows 20 and the entry is 19, so the downgrade dialog
                // appears, and No or closing it aborts. Without board info the check is skipped.
                if (boardInfo != null && BoardInfo.getBoardInfo().getFrwVerShow() > frw.getVersion()) {
                    int result = JOptionPane.showConfirmDialog(null, resourceMap.getString("confirm.versionDowngrade.text"), 
                            resourceMap.getString("messageDialog.confirm.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (result != JOptionPane.YES_OPTION)
                        return;
                }
                if(!DialogRegistrationData.isSuccessfull(mainView.getFrame()))
                        return;
            }

            
            upgrade(null, frw, boardInfo, mainView.getSelectedPort(true), saveFile);
        } else {
            JOptionPane.showMessageDialog(null, resourceMap.getString("error.select_firmware_version"), resourceMap.getString("messageDialog.error.title"), JOptionPane.WARNING_MESSAGE);
        }

    }

    /**
     * Copies whatever the device field shows, empty text included, to the system clipboard and
     * reports it through updateStatus.
     */
    @Action
    public void buttonDeviceSNCopy() {
        StringSelection stringSelection = new StringSelection(textFieldDeviceSN.getText());
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        clpbrd.setContents(stringSelection, null);
        mainView.updateStatus("Device S/N is copied to clipboard");
    }

    /**
     * Same chooser logic as selectFirmwareHexFile but for bin files only, filling the module file
     * field. It enables nothing, because the module flash button depends only on the connected
     * property.
     */
    @Action(enabledProperty = "connected")
    public void moduleBrowseFile() {
        JFileChooser fileChooser = new JFileChooser();
        if (Settings.get("last_used_firmware_directory") != null) {
            String lastUsedFirmwareDirectory = Settings.get("last_used_firmware_directory");
            fileChooser.setCurrentDirectory(new File(lastUsedFirmwareDirectory));
        } else {
            try {
                fileChooser.setCurrentDirectory(new File(Settings.getUserDir() + File.separatorChar + "firmware"));
            } catch (Exception e) {
                logger.error(resourceMap.getString("error.firmware.cant_set_default_directory", e.toString()));
            }
        }

        FileNameExtensionFilter filter = new FileNameExtensionFilter(resourceMap.getString("messageDialog.firmware_bin_file.title"), "bin");
        fileChooser.setFileFilter(filter);

        int returnVal = fileChooser.showOpenDialog(mainView.getFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {

            Settings.set("last_used_firmware_directory", fileChooser.getCurrentDirectory().getPath());
            Settings.save();

            File file = fileChooser.getSelectedFile();
            textFieldModuleFirmwareFile.setText(file.getAbsolutePath());
        }
    }
    
    /**
     * Checks the path and the target device, asks for confirmation, then works on a new thread so
     * the event thread stays free. The worker reads the file and flashes the module, then resets
     * the board and waits for it to return. Each phase opens its own progress indicator and closes
     * it in finally. An error in the first phase shows a message and skips the reset.
     */
    @Action(enabledProperty = "connected")
    public void moduleFlashFile() {
        if (textFieldModuleFirmwareFile.getText() == null || textFieldModuleFirmwareFile.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(mainView.getFrame(), resourceMap.getString("error.firmware_is_not_specified"), 
                    resourceMap.getString("messageDialog.firmware_error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        final File firmwareFile = new File(textFieldModuleFirmwareFile.getText().trim());

        if (!firmwareFile.exists()) {
            JOptionPane.showMessageDialog(mainView.getFrame(), resourceMap.getString("error.firmware_file_does_not_exist"), 
                    resourceMap.getString("messageDialog.firmware_error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        int deviceId=0;
        // Until buttonModuleListRefresh installs a SpravComboBoxModel, the combo holds its default
        // model. The cast then fails and deviceId stays 0, which leads to the select-device error
        // below; any ID of 0 or less is rejected the same way.
        try{
            deviceId = ((SpravComboBoxModel) comboBoxModuleUpgradeType.getModel()).getCurrentId();
        } catch(Exception ignore) { }
        if(deviceId <= 0) {
            
            JOptionPane.showMessageDialog(mainView.getFrame(), resourceMap.getString("error.select_device_to_upgrade"),
                    resourceMap.getString("messageDialog.firmware_error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        int result = JOptionPane.showConfirmDialog(mainView.getFrame(), resourceMap.getString("confirm.flash_module"),
                resourceMap.getString("messageDialog.confirm.title"), JOptionPane.YES_NO_OPTION);
        if(result == JOptionPane.YES_OPTION) {
            // Copied to a final local because the anonymous Runnable can capture only effectively
            // final variables, and deviceId is reassigned above.
            final int device_id = deviceId;
            new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        byte[] data = FileUtil.readBytes(firmwareFile);
                        mainView.onProgressStart(resourceMap.getString("progress.flashing_firmware"), true);
                        SerialCommandProcessor.flashModuleFirmware(data, device_id, CallaLinApp.mainView);
                        ErrorInfo.updateStatus(resourceMap.getString("status.flashing_firmware_done"));
                    } catch (Exception e) {
                        mainView.showErrorMessage(e.getMessage());
                        return;
                    } finally {
                        mainView.onProgressFinish(true);
                    }
                    // Reached only when flashing succeeded, since the catch above returns; the
                    // finally has already closed the flashing progress.
                    mainView.onProgressStart(resourceMap.getString("progress.restarting_board"), true);
                    try {
                        // board reset command
                        SerialCommandProcessor.sendCommand(new SerialCommand(114));
                        SerialCommandProcessor.waitForReset(CallaLinApp.mainView);
                    } catch (Exception e) {
                        mainView.showErrorMessage(e.getMessage());
                        return;
                    } finally {
                        mainView.onProgressFinish(true);
                    }
                }
            }).start();
        }
    }
    
    /**
     * Requests the module list on a worker thread under a progress indicator. A non-null list
     * replaces the combo model and selects the first module, which moduleFlashFile then reads. A
     * null list keeps the old model, an interrupt ends quietly, and other errors are shown; the
     * progress closes in every case.
     */
    @Action(enabledProperty = "connected")
    public void buttonModuleListRefresh() {
        new Thread(new Runnable() {@Override public void run() {
        
            mainView.onProgressStart(resourceMap.getString("progress.refresh_connected_modules"), true);
            try {
                ArrayList<Sprav> list = SerialCommandProcessor.requestModuleList(mainView);
                if(list != null) {
                    comboBoxModuleUpgradeType.setModel(new SpravComboBoxModel(list));
                    if(list.size() > 0) comboBoxModuleUpgradeType.setSelectedIndex(0);
                }
            } catch(final InterruptedException e) {
                // interrupted, do nothing
                return;
            } catch (Exception e) {
                mainView.showErrorMessage(e.toString());
                return;
            } finally {
                mainView.onProgressFinish(true);
            }
        
        }}).start();
    }

    /**
     * Shared end of the list and hex-file paths. From the callers in this class, one of
     * firmwareHexFile and firmwareInfo is given and the other is null, and only the save path sets
     * saveFile. The dialog is created first and passed to FirmwareUpgraderImpl in three argument
     * positions. The upgrader runs as a Runnable on a thread handed to dialog.start.
     */
    public void upgrade(File firmwareHexFile, IFirmwareInfo firmwareInfo, BoardInfo boardInfo, String portName, File saveFile) {
        DialogFirmwareUpgrade dialog = new DialogFirmwareUpgrade(mainView);

        FirmwareUpgraderImpl firmwareUpgrader = new FirmwareUpgraderImpl(mainView,
        boardInfo, firmwareInfo, portName, firmwareHexFile, dialog, dialog, dialog, saveFile);
        dialog.start(new Thread(firmwareUpgrader));
    }
    
    @Action
    public void buttonSaveFile() {
        upgradeFirmwareFromList(true);
    }
    
    /**
     * Shows a save dialog for hex and bin files tied to the shared firmware directory key. A null
     * path, as on cancel, becomes a null File, which makes upgradeFirmwareFromList stop.
     */
    private File firmwareSaveFileDialog() {
        String path = new BGCJFileSaver(
                this,
                new String[]{"hex", "bin"},
                resourceMap.getString("messageDialog.firmware_hex_bin_file.title"),
                "last_used_firmware_directory")
                .getFilePath(null, true);
        
        return (path != null) ? new File(path) : null;
    }

    /**
     * Writes or deletes an external license file on the board. The text is parsed as hex, and its
     * first byte must equal the selected type. Example: type 2 with text starting "02" writes file
     * 3074, while text starting "03" is rejected. Empty text gives zero bytes and, after
     * confirmation, an empty write reported as deletion. Non-hex or odd-length text makes
     * parseHexBinary throw. Every error goes to showErrorMessage, and finally closes the progress,
     * even when deletion is declined.
     */
    @Action
    public void buttonLicWrite() {
        try {
            int type = ((SpravComboBoxModel) jComboBoxLicType.getModel()).getCurrentId();
            // Type 0 is treated as no selection and is rejected before any progress indicator
            // opens.
            if(type == 0)
                throw new Exception("Please select the license type!");
            // license files are numbered from 3072 by license type
            int fileId = 3072 + type;
            mainView.onProgressStart("Writing license to the board..", false);
            byte[] data = DatatypeConverter.parseHexBinary(jTextAreaLic.getText());
            String msg;
            if(data.length > 0) {
                if(data[0] != type) {
                    throw new Exception("Licens data doesn't match the selected type");
                }
                SerialCommandProcessor.writeFile(fileId, data, mainView);
                msg = "License is written to the board. System has to be restarted to apply it.";
            } else {
                if(!mainView.showConfirmDialog("Do you want to delete license \""
                        + BoardInfo.getExtLicName(type) + "\"?", true)) {
                    return;
                }
                SerialCommandProcessor.writeFile(fileId, data, mainView);
                msg = "License is deleted";
            }
            // The result line replaces the info text, and extLicRefresh then appends the board's
            // current license list below it.
            jTextAreaLicInfo.setText(msg + "\n");
            extLicRefresh();
        } catch (Exception e) {
            mainView.showErrorMessage(e.getMessage());
        } finally {
            mainView.onProgressFinish(true);
        }
    }

    /**
     * Replaces the info text with a request line; extLicRefresh then appends the results, waiting
     * for the board's reply for up to 5000 ms.
     */
    @Action
    public void buttonLicRefresh() {
        jTextAreaLicInfo.setText("Requesting license information from the board...\n");
        extLicRefresh();
    }
    
    /**
     * Sends the license request, waits up to 5000 ms for the reply, then appends one status line
     * per license record. It only appends, so callers set the leading text. Each record is read as
     * 12 bytes: type, parse status, then 10 skipped data bytes. Example: a 24-byte reply gives two
     * lines, and an empty reply gives "No licenses found.". Any exception, including the one for a
     * reply with another command ID, is appended as a failure line.
     */
    void extLicRefresh() {
        try {
            // external licenses request command
            SerialCommand cmd = new SerialCommand(124);
            SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 5000L);
            if (resp.id != 124)
                throw new Exception("No response on command.");
            if(resp.getBytesAvailable() > 0) {
                while(resp.getBytesAvailable() > 0) {
                    int type = resp.readByte();
                    int parse_status = resp.readByte();
                    // skip item's data:
                    resp.skipBytes(10);
                    jTextAreaLicInfo.append(BoardInfo.getExtLicName(type) + " status:\t" 
                            + BoardInfo.getExtLicParseStatus(parse_status) + "\n");
                }
            } else {
                jTextAreaLicInfo.append("No licenses found.\n");
            }
        } catch(Exception e) {
            jTextAreaLicInfo.append("Failed to request licenses information: " + e.getMessage() + "\n");
        }
    }

    /**
     * Same as buttonDeviceSNCopy, but copies the board ID filled in by the last version check.
     */
    @Action
    public void buttonBoardSNCopy() {
        StringSelection stringSelection = new StringSelection(jTextFieldBoardId.getText());
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        clpbrd.setContents(stringSelection, null);
        mainView.updateStatus("Board S/N is copied to clipboard");
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton buttonCheckVersion;
    private JButton buttonFirmwareHexFileBrowse;
    private JButton buttonFirmwareHexFileFlash;
    private JButton buttonFirmwareUpgradeStart;
    private JButton buttonModuleFirmwareBrowse;
    private JButton buttonModuleFirmwareFlash;
    private JButton buttonReadDeviceSN;
    private JCheckBox checkBoxCheckOnStartup;
    private JComboBox comboBoxBoardType;
    private JComboBox comboBoxModuleUpgradeType;
    private JComboBox comboBoxVersionTitle;
    private JTabbedPane groupFirmwareUpdate;
    private JButton jButtonCopyBoardSN;
    private JButton jButtonCopyDeviceSN;
    private JButton jButtonLicRefresh;
    private JButton jButtonLicWrite;
    private JButton jButtonModuleRefresh;
    private JButton jButtonSaveFile;
    private JCheckBox jCheckBoxCheckBeta;
    private JCheckBox jCheckBoxCompatibleOnly;
    private JCheckBox jCheckBoxExperimental;
    private JCheckBox jCheckBoxHighSpeed;
    private JComboBox jComboBoxLicType;
    private JLabel jLabel39;
    private JLabel jLabelBoardSN;
    private JLabel jLabelConModNote;
    private JLabel jLabelLicType;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTextAreaLic;
    private JTextArea jTextAreaLicInfo;
    private JTextField jTextFieldBoardId;
    private JLabel labelCurrentVersion2;
    private JLabel labelCurrentVersionValue;
    private JLabel labelDeviceSN;
    private JLabel labelFirmwareUpgradeHex;
    private JLabel labelFirmwareUpgradeHex1;
    private JLabel labelLatestVersion;
    private JLabel labelLatestVersion2;
    private JLabel labelModuleFirmwareFile;
    private JLabel labelUpgradeModule;
    private JLabel labelUpgradeToVersion;
    private JPanel panelExtLicenses;
    private JPanel panelFirmwareUpgradeAutomatic;
    private JPanel panelFirmwareUpgradeLog;
    private JPanel panelFirmwareUpgradeManual;
    private JPanel panelFirmwareUpgradeOptions;
    private JPanel panelUpgradeFromFile;
    private JPanel panelUpgradeModule;
    private JScrollPane scrollPaneVersionDetails;
    private JTextPane textAreaVersionDetails;
    private JTextField textFieldDeviceSN;
    private JTextField textFieldFirmwareHexFile;
    private JTextField textFieldModuleFirmwareFile;
}
