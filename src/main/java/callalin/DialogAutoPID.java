/*
 * The first automatic PID tuning (boards with firmware older than 2731), shaped like
 * DialogAutoPID2. The configuration is an AutoPIDCfg: axes, target gain (stability vs precision),
 * stimulus and the option flags. Start stores it in the current profile and the settings and sends
 * command 35; the board confirms and, with "send to GUI", streams its progress as command-35
 * frames that the Stabilization tab passes to showState. Stop sends the same command with no axis.
 *
 * The payload of 35 is not in the code; it is built from the fields AutoPIDCfg maps onto the
 * profile: [u8 profile, u8 flags, u8 gain, u8 stimulus, 10 x 0].
 */
package callalin;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.jdesktop.application.Action;

import sbgc.object.AutoPIDCfg;
import sbgc.object.AutoPIDInfo;
import sbgc.object.BoardParams;
import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;

/**
 * Holds one AutoPIDCfg that the form edits: updateParams copies it into the controls, applyParams
 * copies the controls back, and the Start and Stop buttons send it to the board.
 */
public class DialogAutoPID extends MyDialog {

    /**
     * Configuration the form edits; after Start it is also written to the current profile and to
     * the settings.
     */
    AutoPIDCfg cfg;
    /**
     * Axis boxes in bit order: index 0 roll, 1 pitch, 2 yaw, matching the masks 1 << axis in
     * applyParams.
     */
    JCheckBox[] checkBoxAxes;
    /**
     * Progress labels by [axis][column], with the columns P, I, D, LPF and error in the same order
     * as the headers laid out by initComponents and the values written by showState.
     */
    JLabel[][] labelState;

    /**
     * @param cfg configuration to start from, or null to take it from the current profile
     */
    public DialogAutoPID(java.awt.Frame parent, AutoPIDCfg cfg) {
        // The title is read from the Form.title resource here and set again in initComponents.
        super(DialogAutoPID.class, parent, CallaLinApp.getResourceMap(DialogAutoPID.class).getString("Form.title"));
        initComponents();
        // Enter anywhere in the dialog presses Start, so it sends the tuning command.
        getRootPane().setDefaultButton(jButtonStart);

        // These arrays can only be built after initComponents, which creates the controls they
        // refer to; before that call the fields are null.
        checkBoxAxes = new JCheckBox[]{jCheckBoxRoll, jCheckBoxPitch, jCheckBoxYaw};
        labelState = new JLabel[][]{
            {jLabelPRoll, jLabelIRoll, jLabelDRoll, jLabelLPFRoll, jLabelErrRoll},
            {jLabelPPitch, jLabelIPitch, jLabelDPitch, jLabelLPFPitch, jLabelErrPitch},
            {jLabelPYaw, jLabelIYaw, jLabelDYaw, jLabelLPFYaw, jLabelErrYaw}};

        // A null cfg is replaced by one built here; the parameter is reassigned, then stored in
        // the field below.
        if (cfg == null) {
            cfg = new AutoPIDCfg();
            BoardParams params = BoardParams.getCurParams();
            // fromParams runs only when current parameters exist; if they exist but give flags 0,
            // meaning no axis and no option set, the fallback below loads the settings as well.
            if (params != null) cfg.fromParams(params);
            // parameters not read yet: the last configuration used
            if (params == null || cfg.flags == 0) cfg.loadFromSettings();
        }
        this.cfg = cfg;
        // The controls start from cfg, replacing the defaults initComponents set (all axes on,
        // gain and stimulus 127).
        updateParams();
    }

    /**
     * Copies cfg into the controls; the axis boxes follow isAxisSelected for axes 0 to 2.
     */
    private void updateParams() {
        for (int axis = 0; axis < 3; axis++)
            checkBoxAxes[axis].setSelected(cfg.isAxisSelected(axis));
        // The slider range is 0..255, the range of the single byte the gain is sent as.
        jSliderGain.setValue(cfg.gain);
        jSpinnerStimulus.setValue(cfg.stimulus_gain);
        jCheckBoxSendGUI.setSelected(cfg.isSendGUI());
        jCheckBoxKeepCurrent.setSelected(cfg.isStartFromCurrent());
        jCheckBoxTuneLPF.setSelected(cfg.isTuneLPF());
        jCheckBoxAllProfiles.setSelected(cfg.isAllProfiles());
    }

    /**
     * Reads the controls back into cfg; Start and Stop call it first so the command reflects the
     * form as it stands, even when nothing has been saved yet.
     */
    private void applyParams() {
        // flags starts at 0 and is rebuilt from the boxes alone, so any bit of cfg.flags that has
        // no box here is cleared, not kept.
        int flags = 0;
        // Axis bits are 1 << axis: roll 1, pitch 2, yaw 4; for example roll and yaw checked give 5
        // before the option bits are added.
        for (int axis = 0; axis < 3; axis++)
            flags = BoardParams.updateBit(flags, 1 << axis, checkBoxAxes[axis].isSelected());
        flags = BoardParams.updateBit(flags, AutoPIDCfg.FLAG_SEND_GUI, jCheckBoxSendGUI.isSelected());
        flags = BoardParams.updateBit(flags, AutoPIDCfg.FLAG_KEEP_CURRENT, jCheckBoxKeepCurrent.isSelected());
        flags = BoardParams.updateBit(flags, AutoPIDCfg.FLAG_TUNE_LPF, jCheckBoxTuneLPF.isSelected());
        flags = BoardParams.updateBit(flags, AutoPIDCfg.FLAG_ALL_PROFILES, jCheckBoxAllProfiles.isSelected());
        cfg.flags = flags;
        cfg.gain = jSliderGain.getValue();
        // The spinner model yields a Number, so intValue gives the int stored in stimulus_gain.
        cfg.stimulus_gain = ((Number)jSpinnerStimulus.getValue()).intValue();
    }

    /**
     * Shows the tuning progress the board reports (command 35).
     */
    public void showState(AutoPIDInfo info) {
        // Every label is overwritten from info on each call; nothing is kept between reports.
        jLabelIterValue.setText(Integer.toString(info.iter_num));
        for (int axis = 0; axis < 3; axis++) {
            // info.P, I, D, lpf_freq and error are indexed by axis like labelState, from 0 for
            // roll to 2 for yaw.
            labelState[axis][0].setText(Integer.toString(info.P[axis]));
            labelState[axis][1].setText(Integer.toString(info.I[axis]));
            labelState[axis][2].setText(Integer.toString(info.D[axis]));
            labelState[axis][3].setText(Integer.toString(info.lpf_freq[axis]));
            // %.3g keeps three significant digits: 0.012345 shows as 0.0123, while 12345.0 shows
            // as 1.23e+04.
            labelState[axis][4].setText(String.format("%.3g", info.error[axis]));
        }
    }

    /**
     * Builds command 35 from the current profile, the given flags and cfg's gain and stimulus,
     * then waits up to 3000 ms for the board to confirm; returns false when there is no
     * confirmation or when any exception occurs, which is logged.
     */
    private boolean sendCmdAutoPid(int flags) {
        try {
            SerialCommand cmd = new SerialCommand(35);
            // A negative current profile index is sent as 0; for example -1 becomes profile 0.
            cmd.writeByte(Math.max(0, BoardParams.getCurProfileIdx()));
            // flags comes in as an argument, not from cfg.flags, so Stop can send the same
            // configuration with the axis bits cleared.
            cmd.writeByte(flags);
            cmd.writeByte(cfg.gain);
            cmd.writeByte(cfg.stimulus_gain);
            // writeEmptyArr(10) ends the payload, which is then 1 + 1 + 1 + 1 + 10 = 14 bytes in
            // all.
            cmd.writeEmptyArr(10);
            return CommandResponseListener.sendCommandAndWaitConfirm(cmd, 3000);
        } catch (Exception e) {
            logger.error("Failed to send CMD_AUTO_PID: " + e.toString());
            return false;
        }
    }

    /**
     * Starts tuning with the form's configuration; nothing is stored or sent unless at least one
     * axis is checked.
     */
    @Action
    public void buttonStart() {
        applyParams();
        // The mask keeps only the three axis bits, so option boxes alone, such as only
        // send-to-GUI, count as no axis and give the error.
        if ((cfg.flags & (AutoPIDCfg.FLAG_ROLL | AutoPIDCfg.FLAG_PITCH | AutoPIDCfg.FLAG_YAW)) == 0) {
            CallaLinApp.mainView.showErrorMessage(resourceMap.getString("error.no_axis"));
            return;
        }
        BoardParams params = BoardParams.getCurParams();
        // The configuration goes into the current profile (when parameters exist) and into the
        // settings before sending, so both hold it even when the board does not confirm.
        if (params != null) cfg.toParams(params);
        cfg.saveToSettings();

        // Only a confirmed command shows the started status; a failed send or a missing
        // confirmation shows the error instead.
        if (sendCmdAutoPid(cfg.flags)) {
            CallaLinApp.mainView.updateStatus(resourceMap.getString("info.auto_pid_started"));
        } else {
            CallaLinApp.mainView.showErrorMessage(resourceMap.getString("error.auto_pid_not_started"));
        }
    }

    /**
     * Stops tuning by sending the form's options with every axis bit cleared; unlike Start, it
     * stores nothing in the profile or the settings.
     */
    @Action
    public void buttonStop() {
        applyParams();
        // no axis selected: nothing left to tune
        if (sendCmdAutoPid(cfg.flags & ~(AutoPIDCfg.FLAG_ROLL | AutoPIDCfg.FLAG_PITCH | AutoPIDCfg.FLAG_YAW))) {
            // The status changes only on confirmation; on failure this method shows nothing, and
            // sendCmdAutoPid has already logged any exception.
            CallaLinApp.mainView.updateStatus(resourceMap.getString("info.auto_pid_stopped"));
        }
    }

    @Action
    public void buttonCancel() {
        // Closes through MyDialog's cancelDialog; no stop command is sent from here.
        cancelDialog();
    }

    /**
     * Empty, so closing the dialog sends nothing to the board and stores nothing from cfg.
     */
    @Override
    public void onCloseDialog() {
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanelCfg = new javax.swing.JPanel();
        jLabelTarget = new javax.swing.JLabel();
        jSliderGain = new javax.swing.JSlider();
        jLabelTargetStability = new javax.swing.JLabel();
        jLabelTargetPrecision = new javax.swing.JLabel();
        jLabelStimulus = new javax.swing.JLabel();
        jSpinnerStimulus = new javax.swing.JSpinner();
        jLabelAxes = new javax.swing.JLabel();
        jCheckBoxRoll = new javax.swing.JCheckBox();
        jCheckBoxPitch = new javax.swing.JCheckBox();
        jCheckBoxYaw = new javax.swing.JCheckBox();
        jCheckBoxKeepCurrent = new javax.swing.JCheckBox();
        jCheckBoxTuneLPF = new javax.swing.JCheckBox();
        jCheckBoxAllProfiles = new javax.swing.JCheckBox();
        jCheckBoxSendGUI = new javax.swing.JCheckBox();
        jPanelState = new javax.swing.JPanel();
        jLabelIter = new javax.swing.JLabel();
        jLabelIterValue = new javax.swing.JLabel();
        jLabelHeaderP = new javax.swing.JLabel();
        jLabelHeaderI = new javax.swing.JLabel();
        jLabelHeaderD = new javax.swing.JLabel();
        jLabelHeaderLPF = new javax.swing.JLabel();
        jLabelHeaderErr = new javax.swing.JLabel();
        jLabelRoll = new javax.swing.JLabel();
        jLabelPitch = new javax.swing.JLabel();
        jLabelYaw = new javax.swing.JLabel();
        jLabelPRoll = new javax.swing.JLabel();
        jLabelIRoll = new javax.swing.JLabel();
        jLabelDRoll = new javax.swing.JLabel();
        jLabelLPFRoll = new javax.swing.JLabel();
        jLabelErrRoll = new javax.swing.JLabel();
        jLabelPPitch = new javax.swing.JLabel();
        jLabelIPitch = new javax.swing.JLabel();
        jLabelDPitch = new javax.swing.JLabel();
        jLabelLPFPitch = new javax.swing.JLabel();
        jLabelErrPitch = new javax.swing.JLabel();
        jLabelPYaw = new javax.swing.JLabel();
        jLabelIYaw = new javax.swing.JLabel();
        jLabelDYaw = new javax.swing.JLabel();
        jLabelLPFYaw = new javax.swing.JLabel();
        jLabelErrYaw = new javax.swing.JLabel();
        jPanelButtons = new javax.swing.JPanel();
        jButtonStart = new javax.swing.JButton();
        jButtonStop = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // The texts come from the resource map of this class; the axis names share the keys
        // labelRoll, labelPitch and labelYaw between the check boxes and the state rows.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogAutoPID.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        // Minimum size 420 x 280; the dialog is modal, so the main window takes no input until it
        // closes.
        setMinimumSize(new java.awt.Dimension(420, 280));
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanelCfg.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelCfg.border.title"))); // NOI18N
        jPanelCfg.setName("jPanelCfg"); // NOI18N
        jPanelCfg.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelTarget.setText(resourceMap.getString("jLabelTarget.text")); // NOI18N
        jLabelTarget.setName("jLabelTarget"); // NOI18N
        jPanelCfg.add(jLabelTarget, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        // Gain slider 0..255 with default 127, the middle between the stability and precision ends
        // labelled below it.
        jSliderGain.setMaximum(255);
        jSliderGain.setValue(127);
        jSliderGain.setName("jSliderGain"); // NOI18N
        jPanelCfg.add(jSliderGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 40, 290, -1));

        jLabelTargetStability.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelTargetStability.setText(resourceMap.getString("jLabelTargetStability.text")); // NOI18N
        jLabelTargetStability.setName("jLabelTargetStability"); // NOI18N
        jPanelCfg.add(jLabelTargetStability, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 62, 150, -1));

        jLabelTargetPrecision.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelTargetPrecision.setText(resourceMap.getString("jLabelTargetPrecision.text")); // NOI18N
        jLabelTargetPrecision.setName("jLabelTargetPrecision"); // NOI18N
        jPanelCfg.add(jLabelTargetPrecision, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 62, 160, -1));

        jLabelStimulus.setText(resourceMap.getString("jLabelStimulus.text")); // NOI18N
        jLabelStimulus.setName("jLabelStimulus"); // NOI18N
        jPanelCfg.add(jLabelStimulus, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 92, 180, -1));

        // Stimulus spinner starts at 127, with range 0..255 and step 1, one byte like the gain.
        jSpinnerStimulus.setModel(new javax.swing.SpinnerNumberModel(127, 0, 255, 1));
        jSpinnerStimulus.setName("jSpinnerStimulus"); // NOI18N
        jPanelCfg.add(jSpinnerStimulus, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 89, 60, -1));

        jLabelAxes.setText(resourceMap.getString("jLabelAxes.text")); // NOI18N
        jLabelAxes.setName("jLabelAxes"); // NOI18N
        jPanelCfg.add(jLabelAxes, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 122, -1, -1));

        // All axes start checked here, but updateParams in the constructor then overwrites these
        // boxes from cfg.
        jCheckBoxRoll.setSelected(true);
        jCheckBoxRoll.setText(resourceMap.getString("labelRoll.text")); // NOI18N
        jCheckBoxRoll.setName("jCheckBoxRoll"); // NOI18N
        jPanelCfg.add(jCheckBoxRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 118, -1, -1));

        jCheckBoxPitch.setSelected(true);
        jCheckBoxPitch.setText(resourceMap.getString("labelPitch.text")); // NOI18N
        jCheckBoxPitch.setName("jCheckBoxPitch"); // NOI18N
        jPanelCfg.add(jCheckBoxPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 118, -1, -1));

        jCheckBoxYaw.setSelected(true);
        jCheckBoxYaw.setText(resourceMap.getString("labelYaw.text")); // NOI18N
        jCheckBoxYaw.setName("jCheckBoxYaw"); // NOI18N
        jPanelCfg.add(jCheckBoxYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 118, -1, -1));

        jCheckBoxKeepCurrent.setText(resourceMap.getString("jCheckBoxKeepCurrent.text")); // NOI18N
        jCheckBoxKeepCurrent.setName("jCheckBoxKeepCurrent"); // NOI18N
        jPanelCfg.add(jCheckBoxKeepCurrent, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 148, 420, -1));

        jCheckBoxTuneLPF.setText(resourceMap.getString("jCheckBoxTuneLPF.text")); // NOI18N
        jCheckBoxTuneLPF.setName("jCheckBoxTuneLPF"); // NOI18N
        jPanelCfg.add(jCheckBoxTuneLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 172, 420, -1));

        jCheckBoxAllProfiles.setText(resourceMap.getString("jCheckBoxAllProfiles.text")); // NOI18N
        jCheckBoxAllProfiles.setName("jCheckBoxAllProfiles"); // NOI18N
        jPanelCfg.add(jCheckBoxAllProfiles, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 196, 420, -1));

        jCheckBoxSendGUI.setText(resourceMap.getString("jCheckBoxSendGUI.text")); // NOI18N
        jCheckBoxSendGUI.setName("jCheckBoxSendGUI"); // NOI18N
        jPanelCfg.add(jCheckBoxSendGUI, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 220, 420, -1));

        // Grid row 0 holds the configuration panel, row 1 the progress panel and row 2 the
        // buttons; each is anchored top-left and padded 15 by 10.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(jPanelCfg, gridBagConstraints);

        jPanelState.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelState.border.title"))); // NOI18N
        jPanelState.setName("jPanelState"); // NOI18N
        jPanelState.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelIter.setText(resourceMap.getString("jLabelIter.text")); // NOI18N
        jLabelIter.setName("jLabelIter"); // NOI18N
        jPanelState.add(jLabelIter, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 22, 100, -1));

        // The dashes stay until the first showState call fills in real values.
        jLabelIterValue.setText("--"); // NOI18N
        jLabelIterValue.setName("jLabelIterValue"); // NOI18N
        jPanelState.add(jLabelIterValue, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 22, 80, -1));

        javax.swing.JLabel[] headers = {jLabelHeaderP, jLabelHeaderI, jLabelHeaderD, jLabelHeaderLPF, jLabelHeaderErr};
        String[] headerKeys = {"jLabelHeaderP", "jLabelHeaderI", "jLabelHeaderD", "jLabelHeaderLPF", "jLabelHeaderErr"};
        for (int i = 0; i < headers.length; i++) {
            headers[i].setText(resourceMap.getString(headerKeys[i] + ".text")); // NOI18N
            headers[i].setName(headerKeys[i]); // NOI18N
            jPanelState.add(headers[i], new org.netbeans.lib.awtextra.AbsoluteConstraints(100 + i * 65, 45, 60, -1));
        }

        javax.swing.JLabel[] axisLabels = {jLabelRoll, jLabelPitch, jLabelYaw};
        String[] axisKeys = {"labelRoll", "labelPitch", "labelYaw"};
        // values must list the labels in the same order as labelState in the constructor, or
        // showState writes numbers under the wrong headers and axes.
        javax.swing.JLabel[][] values = {
            {jLabelPRoll, jLabelIRoll, jLabelDRoll, jLabelLPFRoll, jLabelErrRoll},
            {jLabelPPitch, jLabelIPitch, jLabelDPitch, jLabelLPFPitch, jLabelErrPitch},
            {jLabelPYaw, jLabelIYaw, jLabelDYaw, jLabelLPFYaw, jLabelErrYaw}};
        for (int axis = 0; axis < 3; axis++) {
            axisLabels[axis].setText(resourceMap.getString(axisKeys[axis] + ".text")); // NOI18N
            // The component name is built from the key: labelRoll becomes jLabelRoll.
            axisLabels[axis].setName("j" + Character.toUpperCase(axisKeys[axis].charAt(0)) + axisKeys[axis].substring(1)); // NOI18N
            // Rows go down 22 pixels per axis: roll at y 68, pitch at 90, yaw at 112, with each
            // value cell aligned to its header's x.
            jPanelState.add(axisLabels[axis], new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 68 + axis * 22, 75, -1));
            for (int i = 0; i < 5; i++) {
                values[axis][i].setText("--"); // NOI18N
                jPanelState.add(values[axis][i], new org.netbeans.lib.awtextra.AbsoluteConstraints(100 + i * 65, 68 + axis * 22, 60, -1));
            }
        }

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(jPanelState, gridBagConstraints);

        jPanelButtons.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanelButtons.setName("jPanelButtons"); // NOI18N
        jPanelButtons.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The action map binds each button to the @Action method of the same name: buttonStart,
        // buttonStop and buttonCancel.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogAutoPID.class, this);
        jButtonStart.setAction(actionMap.get("buttonStart")); // NOI18N
        jButtonStart.setFont(jButtonStart.getFont().deriveFont(jButtonStart.getFont().getStyle() | java.awt.Font.BOLD));
        // setText after setAction replaces the text the action would give with the resource text.
        jButtonStart.setText(resourceMap.getString("jButtonStart.text")); // NOI18N
        jButtonStart.setName("jButtonStart"); // NOI18N
        jPanelButtons.add(jButtonStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 10, 120, -1));

        jButtonStop.setAction(actionMap.get("buttonStop")); // NOI18N
        jButtonStop.setText(resourceMap.getString("jButtonStop.text")); // NOI18N
        jButtonStop.setName("jButtonStop"); // NOI18N
        jPanelButtons.add(jButtonStop, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 10, 120, -1));

        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        // The buttons sit at x 60, 190 and 320, each 120 wide, with 10 pixels between them.
        jPanelButtons.add(jButtonCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 10, 120, -1));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The button row gets a 2-pixel bottom inset and no horizontal fill, unlike the two panels
        // above it.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        getContentPane().add(jPanelButtons, gridBagConstraints);

        // pack sizes the dialog to the preferred size of its three rows.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    /**
     * Start, Stop and Cancel buttons; Start is also the default button set in the constructor.
     */
    private javax.swing.JButton jButtonStart;
    private javax.swing.JButton jButtonStop;
    private javax.swing.JCheckBox jCheckBoxAllProfiles;
    private javax.swing.JCheckBox jCheckBoxKeepCurrent;
    private javax.swing.JCheckBox jCheckBoxPitch;
    private javax.swing.JCheckBox jCheckBoxRoll;
    private javax.swing.JCheckBox jCheckBoxSendGUI;
    private javax.swing.JCheckBox jCheckBoxTuneLPF;
    private javax.swing.JCheckBox jCheckBoxYaw;
    private javax.swing.JLabel jLabelAxes;
    private javax.swing.JLabel jLabelDPitch;
    private javax.swing.JLabel jLabelDRoll;
    private javax.swing.JLabel jLabelDYaw;
    private javax.swing.JLabel jLabelErrPitch;
    private javax.swing.JLabel jLabelErrRoll;
    private javax.swing.JLabel jLabelErrYaw;
    private javax.swing.JLabel jLabelHeaderD;
    private javax.swing.JLabel jLabelHeaderErr;
    private javax.swing.JLabel jLabelHeaderI;
    private javax.swing.JLabel jLabelHeaderLPF;
    private javax.swing.JLabel jLabelHeaderP;
    private javax.swing.JLabel jLabelIPitch;
    private javax.swing.JLabel jLabelIRoll;
    private javax.swing.JLabel jLabelIYaw;
    private javax.swing.JLabel jLabelIter;
    private javax.swing.JLabel jLabelIterValue;
    private javax.swing.JLabel jLabelLPFPitch;
    private javax.swing.JLabel jLabelLPFRoll;
    private javax.swing.JLabel jLabelLPFYaw;
    private javax.swing.JLabel jLabelPPitch;
    private javax.swing.JLabel jLabelPRoll;
    private javax.swing.JLabel jLabelPYaw;
    private javax.swing.JLabel jLabelPitch;
    private javax.swing.JLabel jLabelRoll;
    private javax.swing.JLabel jLabelTarget;
    private javax.swing.JLabel jLabelTargetPrecision;
    private javax.swing.JLabel jLabelTargetStability;
    private javax.swing.JLabel jLabelStimulus;
    private javax.swing.JLabel jLabelYaw;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelCfg;
    private javax.swing.JPanel jPanelState;
    /**
     * jSliderGain and jSpinnerStimulus hold cfg.gain and cfg.stimulus_gain between updateParams
     * and applyParams.
     */
    private javax.swing.JSlider jSliderGain;
    private javax.swing.JSpinner jSpinnerStimulus;
    // End of variables declaration//GEN-END:variables
}
