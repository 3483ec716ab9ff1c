/*
 * Sets up a Swing settings tab: the constructor groups the generated widget fields into arrays
 * indexed by axis, slot or port, attaches listeners and spinner models, and fills combo boxes from
 * lists. The arrays are built only after initComponents and prepareLayout have run, so they hold
 * whatever widget references those calls leave in the fields. Per-axis arrays always use the order
 * Roll, Pitch, Yaw, so index 0..2 means the same axis in every array. The remaining fields hold
 * the tab's working state, and every reference among them starts out null.
 */
package sbgc.ui;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import sbgc.object.PasswordProtection;
import sbgc.object.SerialLinkCfg;
import sbgc.object.StateVars;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.SerialPortService;
import sbgc.utils.Settings;
import callalin.CallaLinView;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import callalin.CallaLinApp;
import sbgc.object.BatInfo;
import sbgc.object.BoardInfo;
import java.awt.Component;
import java.util.ArrayList;
import javax.swing.JLabel;
import javax.swing.JSlider;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.Sprav;
import sbgc.utils.MathUtils;
import javax.swing.JOptionPane;
import org.jdesktop.application.Action;
import sbgc.object.ErrorInfo;
import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;
import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import sbgc.object.RealtimeData;
import sbgc.object.SerialLinkCfgSlot;
import sbgc.utils.FileUtil;

public class TabbedPanelService extends TabbedPanelBase implements ITabbedPanel {
    private JButton jButtonTuneCalibrate;
    private JButton jButtonTuneComplete;
    private JButton jButtonTuneConfirm;
    private JButton jButtonTuneIntro;
    /**
     * The allow checkboxes form a second grid in the password group, at y 160 and 180. It copies
     * the column layout of the port grid above at y 50 and 70: columns at x 30, 120 and 250, two
     * rows each.
     */
    private JCheckBox jCBPPAllowPort1;
    private JCheckBox jCBPPAllowPort2;
    private JCheckBox jCBPPAllowPort3;
    private JCheckBox jCBPPAllowPort4;
    private JCheckBox jCBPPAllowPort5;
    private JCheckBox jCBPPAllowPortOther;
    /**
     * Port checkboxes of the password group form three columns of two at x 30, 120 and 250. Ports
     * 1 and 2 are in the first column, 3 and 4 in the second, and 5 and Other in the third. Rows
     * are at y 50 and 70.
     */
    private JCheckBox jCBPPPort1;
    private JCheckBox jCBPPPort2;
    private JCheckBox jCBPPPort3;
    private JCheckBox jCBPPPort4;
    private JCheckBox jCBPPPort5;
    private JCheckBox jCBPPPortOther;
    private JCheckBox jCBPassLimitPitch;
    private JCheckBox jCBPassLimitRoll;
    private JCheckBox jCBPassLimitYaw;
    /**
     * These five serial-link combo boxes are declared with the raw JComboBox type, so their items
     * are handled as unchecked Object values. Of the five, only jCBSLParity gets a model in
     * initComponents, with three strings; the other four start empty.
     */
    private JComboBox jCBSLBaud;
    /**
     * Extra-button rows are numbered n from 1 to 5. Row n holds jComboBoxEBPin n,
     * jCheckBoxEBInverted n and jCheckBoxEBLatching n, all at y = 40 + 30*(n-1). For example, row
     * 3 is at y 100 and row 5 at y 160.
     */
    private JCheckBox jCheckBoxEBInverted1;
    private JCheckBox jCheckBoxEBInverted2;
    private JCheckBox jCheckBoxEBInverted3;
    private JCheckBox jCheckBoxEBInverted4;
    private JCheckBox jCheckBoxEBInverted5;
    private JCheckBox jCheckBoxEBLatching1;
    private JCheckBox jCheckBoxEBLatching2;
    private JCheckBox jCheckBoxEBLatching3;
    private JCheckBox jCheckBoxEBLatching4;
    private JCheckBox jCheckBoxEBLatching5;
    /**
     * The force-at-startup checkboxes are one per axis on row y 190 of groupForce. They sit under
     * the column headers at x 260, 400 and 540. Roll and pitch show only the box, while yaw also
     * fetches a text key.
     */
    private JCheckBox jCheckBoxForceAtStartupPitch;
    private JCheckBox jCheckBoxForceAtStartupRoll;
    private JCheckBox jCheckBoxForceAtStartupYaw;
    private JCheckBox jCheckBoxForceButtonPitch;
    private JCheckBox jCheckBoxForceButtonRoll;
    private JCheckBox jCheckBoxForceButtonYaw;
    private JCheckBox jCheckBoxForceFineAdjustPitch;
    private JCheckBox jCheckBoxForceFineAdjustRoll;
    private JCheckBox jCheckBoxForceFineAdjustYaw;
    private JCheckBox jCheckBoxForceIgnoreLimitsPitch;
    private JCheckBox jCheckBoxForceIgnoreLimitsRoll;
    private JCheckBox jCheckBoxForceIgnoreLimitsYaw;
    private JCheckBox jCheckBoxInterruptEmergency;
    private JCheckBox jCheckBoxInterruptParking;
    private JCheckBox jCheckBoxInterruptRetracted;
    private JCheckBox jCheckBoxSearchLimitPitch;
    private JCheckBox jCheckBoxSearchLimitRoll;
    private JCheckBox jCheckBoxSearchLimitYaw;
    private JCheckBox jCheckBoxStartupActionBtn_1;
    private JCheckBox jCheckBoxStartupActionBtn_2;
    private JCheckBox jCheckBoxStartupActionBtn_3;
    private JCheckBox jCheckBoxStartupActionBtn_4;
    /**
     * Its model must be a BatComboBoxModel, because the handler casts it to read the current
     * battery and fill the three threshold spinners.
     */
    private JComboBox jComboBoxBatDefault;
    private JComboBox jComboBoxEBPin1;
    private JComboBox jComboBoxEBPin2;
    private JComboBox jComboBoxEBPin3;
    private JComboBox jComboBoxEBPin4;
    private JComboBox jComboBoxEBPin5;
    private JComboBox jComboBoxForceSnapPitch;
    private JComboBox jComboBoxForceSnapRoll;
    private JComboBox jComboBoxForceSnapYaw;
    private JComboBox jComboBoxMenu1;
    private JComboBox jComboBoxMenu2;
    private JComboBox jComboBoxMenu3;
    private JComboBox jComboBoxMenu4;
    private JComboBox jComboBoxMenu5;
    private JComboBox jComboBoxMenuLong;
    private JComboBox jComboBoxStartupAction_1;
    private JComboBox jComboBoxStartupAction_2;
    private JComboBox jComboBoxStartupAction_3;
    private JComboBox jComboBoxStartupAction_4;
    private JComboBox jComboBoxStarupActionSrc_1_1;
    private JComboBox jComboBoxStarupActionSrc_1_2;
    private JComboBox jComboBoxStarupActionSrc_2_1;
    private JComboBox jComboBoxStarupActionSrc_2_2;
    private JComboBox jComboBoxStarupActionSrc_3_1;
    private JComboBox jComboBoxStarupActionSrc_3_2;
    private JComboBox jComboBoxStarupActionSrc_4_1;
    private JComboBox jComboBoxStarupActionSrc_4_2;
    private JSpinner jSpinRetPosAngleP;
    private JSpinner jSpinRetPosAngleR;
    private JSpinner jSpinRetPosAngleY;
    private JSpinner jSpinnerManualSetTimePitch;
    private JSpinner jSpinnerManualSetTimeRoll;
    private JSpinner jSpinnerManualSetTimeYaw;
    private JSpinner jSpinnerPuchCtrlSensP;
    /**
     * Six entries: the five numbered menu combos at indices 0..4, then the long-press combo at
     * index 5.
     */
    private JComboBox[] comboBoxMenu;
    /**
     * Two source combos per startup action, so action slot s (0..3) uses indices 2*s and 2*s+1;
     * slot 2 uses indices 4 and 5.
     */
    private JComboBox[] comboBoxStartupActionSrc;
    private JComboBox[] comboBoxStartupAction;
    private JComboBox[] comboBoxForceSnap;
    private JComboBox[] comboBoxEBPin;
    private JCheckBox[] checkBoxSearchLimits;
    private JCheckBox[] checkBoxStartupActionBtn;
    private JCheckBox[] checkBoxForceFineAdjust;
    private JCheckBox[] checkBoxForceIgnoreLimits;
    private JCheckBox[] checkBoxForceAtStartup;
    private JCheckBox[] checkBoxForceButton;
    private JCheckBox[] checkBoxInterruptEvent;
    private JCheckBox[] checkBoxEBInverted;
    private JCheckBox[] checkBoxEBLatching;
    private JCheckBox[] checkBoxPassLimits;
    private JCheckBox[] checkBoxPPPorts;
    private JCheckBox[] checkBoxPPAllowPorts;
    /**
     * Built in the same order as comboBoxStartupActionSrc, so each threshold spinner shares its
     * index with the source combo it sits beside.
     */
    private JSpinner[] spinnerStartupActionThr;
    private JSpinner[] spinnerManualSetTime;
    private JSpinner[] spinnerRetPosAngle;
    private JSpinner[] spinnerShakeAmp;
    private JSpinner[] spinnerShakeResGain;
    private JSpinner[] spinnerShakeFreqShift;
    private JSpinner[] spinnerPushCtrlSens;
    /**
     * Paired by index with buttonTunes, and that index is also the tune id sent to the board, so
     * the two arrays must keep the same order.
     */
    private JTextField[] textFieldTunes;
    private JButton[] buttonTunes;
    /**
     * Last statistics block read from EEPROM; null until the first successful read, and
     * updateStateVars does nothing while it is null.
     */
    StateVars stateVars = null;
    /**
     * Starts empty; entries are keyed by a string name.
     */
    /**
     * Open plot dialogs keyed by the same "file" + id name used for the saved file, so a repeated
     * request can refresh a dialog instead of opening a second one.
     */
    HashMap<String,DataPlotView>  fileViews = new HashMap<String,DataPlotView>();
    /**
     * Index of the serial-link slot that the controls currently refer to, starting at the first
     * slot. The slot handler moves it only after applySerialLinkCfg has run for the old index.
     */
    /**
     * Index into serial_link_cfg_tmp.slots of the slot shown in the controls; out-of-range values
     * make getSelectedSerialLinkCfgSlot return null.
     */
    int serial_link_cur_idx = 0;
    /**
     * While true, the slot handler does nothing, so a selection change made in that state leaves
     * serial_link_cur_idx and the shown settings untouched.
     */
    /**
     * Raised by updateSerialLinkCfg while it pushes slot values into the controls, and lowered
     * when it is done.
     */
    boolean updateControlsMode = false;
    /**
     * Holds the serial link settings being edited. It is refilled on each updateBoardParams and is
     * null when the board reports no serial link config.
     */
    /**
     * Serial link settings that have not yet been applied. While this is null, applyBoardParams
     * leaves params.serial_link_cfg untouched.
     */
    /**
     * Working copy of the serial link configuration that the controls read from and write into;
     * returned as is by getSerial_link_cfg_tmp.
     */
    SerialLinkCfg serial_link_cfg_tmp = null;
    /**
     * Settings from the last successful read or write; buttonPPWrite does nothing while this is
     * null, and onConnected clears it on disconnect.
     */
    PasswordProtection pass_protect_cfg = null;

    /**
     * All wiring happens here, so any array or listener used elsewhere in the class exists only
     * after this constructor returns.
     */
    public TabbedPanelService(CallaLinView mv) {
        super(mv);
        // Must run before the array literals below, which copy the field references as they stand
        // at that moment.
        initComponents();

        prepareLayout();

        // Order matters: position 5 is the long-press menu, not a sixth numbered menu.
        comboBoxMenu = new JComboBox[]{jComboBoxMenu1, jComboBoxMenu2, jComboBoxMenu3, jComboBoxMenu4, jComboBoxMenu5, jComboBoxMenuLong};
        checkBoxSearchLimits = new JCheckBox[]{jCheckBoxSearchLimitRoll, jCheckBoxSearchLimitPitch, jCheckBoxSearchLimitYaw};
        // Pairs per action slot: _1_1 and _1_2 belong to slot 1, _2_1 and _2_2 to slot 2, and so
        // on.
        comboBoxStartupActionSrc = new JComboBox[]{jComboBoxStarupActionSrc_1_1, jComboBoxStarupActionSrc_1_2,
                                                   jComboBoxStarupActionSrc_2_1, jComboBoxStarupActionSrc_2_2,
                                                   jComboBoxStarupActionSrc_3_1, jComboBoxStarupActionSrc_3_2,
                                                   jComboBoxStarupActionSrc_4_1, jComboBoxStarupActionSrc_4_2};
        comboBoxStartupAction = new JComboBox[]{jComboBoxStartupAction_1, jComboBoxStartupAction_2,
                                                jComboBoxStartupAction_3, jComboBoxStartupAction_4};
        checkBoxStartupActionBtn = new JCheckBox[]{jCheckBoxStartupActionBtn_1, jCheckBoxStartupActionBtn_2,
                                                   jCheckBoxStartupActionBtn_3, jCheckBoxStartupActionBtn_4};
        spinnerStartupActionThr = new JSpinner[]{jSpinnerStartupActionThr_1_1, jSpinnerStartupActionThr_1_2,
                                                 jSpinnerStartupActionThr_2_1, jSpinnerStartupActionThr_2_2,
                                                 jSpinnerStartupActionThr_3_1, jSpinnerStartupActionThr_3_2,
                                                 jSpinnerStartupActionThr_4_1, jSpinnerStartupActionThr_4_2};
        spinnerManualSetTime = new JSpinner[]{jSpinnerManualSetTimeRoll, jSpinnerManualSetTimePitch, jSpinnerManualSetTimeYaw};
        comboBoxForceSnap = new JComboBox[]{jComboBoxForceSnapRoll, jComboBoxForceSnapPitch, jComboBoxForceSnapYaw};
        checkBoxForceFineAdjust = new JCheckBox[]{jCheckBoxForceFineAdjustRoll, jCheckBoxForceFineAdjustPitch, jCheckBoxForceFineAdjustYaw};
        checkBoxForceIgnoreLimits = new JCheckBox[]{jCheckBoxForceIgnoreLimitsRoll, jCheckBoxForceIgnoreLimitsPitch, jCheckBoxForceIgnoreLimitsYaw};
        checkBoxForceAtStartup = new JCheckBox[]{jCheckBoxForceAtStartupRoll, jCheckBoxForceAtStartupPitch, jCheckBoxForceAtStartupYaw};
        checkBoxForceButton = new JCheckBox[]{jCheckBoxForceButtonRoll, jCheckBoxForceButtonPitch, jCheckBoxForceButtonYaw};
        // Index 0 is emergency, 1 parking, 2 retracted.
        checkBoxInterruptEvent = new JCheckBox[]{jCheckBoxInterruptEmergency, jCheckBoxInterruptParking, jCheckBoxInterruptRetracted};
        // The order here is Complete, Confirm, Intro, Calibrate, which differs from the field
        // declaration order; pressing Intro therefore sends tune id 2.
        textFieldTunes = new JTextField[]{jTextFieldTuneComplete, jTextFieldTuneConfirm, jTextFieldTuneIntro, jTextFieldTuneCalibrate};
        buttonTunes = new JButton[]{jButtonTuneComplete, jButtonTuneConfirm, jButtonTuneIntro, jButtonTuneCalibrate};
        // Same Roll, Pitch, Yaw order as the other per-axis arrays.
        checkBoxPassLimits  = new JCheckBox[]{jCBPassLimitRoll, jCBPassLimitPitch, jCBPassLimitYaw};
        // The pin, inverted and latching arrays are parallel: index k in each describes the same
        // numbered button 1..5.
        comboBoxEBPin = new JComboBox[]{jComboBoxEBPin1, jComboBoxEBPin2, jComboBoxEBPin3, jComboBoxEBPin4, jComboBoxEBPin5};
        checkBoxEBInverted = new JCheckBox[]{jCheckBoxEBInverted1, jCheckBoxEBInverted2, jCheckBoxEBInverted3, jCheckBoxEBInverted4, jCheckBoxEBInverted5};
        checkBoxEBLatching = new JCheckBox[]{jCheckBoxEBLatching1, jCheckBoxEBLatching2, jCheckBoxEBLatching3, jCheckBoxEBLatching4, jCheckBoxEBLatching5};
        spinnerRetPosAngle = new JSpinner[]{jSpinRetPosAngleR, jSpinRetPosAngleP, jSpinRetPosAngleY};

        spinnerShakeAmp = new JSpinner[]{jSpinnerShakeAmpR, jSpinnerShakeAmpP, jSpinnerShakeAmpY};
        spinnerShakeResGain = new JSpinner[]{jSpinnerShakeResGainR, jSpinnerShakeResGainP, jSpinnerShakeResGainY};
        spinnerShakeFreqShift = new JSpinner[]{jSpinnerSGFreqShiftR, jSpinnerSGFreqShiftP, jSpinnerSGFreqShiftY};

        // Five numbered ports, then the Other entry at index 5; checkBoxPPAllowPorts below uses
        // the same layout.
        checkBoxPPPorts = new JCheckBox[]{jCBPPPort1, jCBPPPort2, jCBPPPort3, jCBPPPort4, jCBPPPort5, jCBPPPortOther};
        checkBoxPPAllowPorts  = new JCheckBox[]{jCBPPAllowPort1, jCBPPAllowPort2, jCBPPAllowPort3, jCBPPAllowPort4,
                jCBPPAllowPort5, jCBPPAllowPortOther};
        spinnerPushCtrlSens = new JSpinner[]{jSpinnerPuchCtrlSensR, jSpinnerPuchCtrlSensP, jSpinnerPuchCtrlSensY};

        // Three passes, one per axis, for everything configured identically on Roll, Pitch and
        // Yaw.
        for(int i = 0; i < 3; i++){
            // The anonymous listener can capture only an effectively final local, and i keeps
            // changing, so each pass takes its own copy.
            final int index = i;

            // JComboBox raises an ItemEvent for the deselected item and another for the selected
            // one, so one change in the combo may call updateForceSnap twice for the same axis.
            comboBoxForceSnap[index].addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) { updateForceSnap(index);}
            });

            // Every axis receives the same logarithmic model settings, so all three amplitude
            // spinners behave alike.
            LogSpinnerModel.setModelAndEditor(spinnerShakeAmp[index], 1.0, 100.0, 255, 1.0);

            // As with amplitude, the frequency-shift spinners share a single set of model settings
            // across the axes.
            LogSpinnerModel.setModelAndEditor(spinnerShakeFreqShift[index], 33.33333206176758, 300.0, 254, 0.0);
        }

        // A single spinner shared by all axes, so it is set up outside the loop.
        LogSpinnerModel.setModelAndEditor(jSpinnerSGMasterGain, 0.1023000031709671, 10.0, 255, 0.1023000031709671);

        jComboBoxBatDefault.setModel(new BatComboBoxModel(ParamsUIFactory.getBatInfoList()));
        // Index -1 leaves the combo with no selection, so no battery entry appears until a value
        // is set explicitly.
        jComboBoxBatDefault.setSelectedIndex(-1);

        // Plays the melody of the tune field that belongs to the pressed button
        ActionListener tunePlayAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // The loop searches buttonTunes for the event source, and the position it finds
                // becomes the tune id; a source that matches none of the four buttons ends the
                // loop without sending anything.
                int tune_id = 0;
                for(; tune_id < 4; tune_id++){
                    if (ev.getSource() != buttonTunes[tune_id])
                        continue;
                    // Whatever is in the paired text field is passed on as typed; this listener
                    // does no checking of its own.
                    String tune_str = textFieldTunes[tune_id].getText();
                    // The status line is updated only after sendCmdBeepSound returns normally; any
                    // exception skips it and shows its message in an error dialog.
                    try{
                        SerialCommandProcessor.sendCmdBeepSound(tune_id, tune_str);
                        mainView.updateStatus("Command to play melody #" + tune_id + " is sent to the board..");
                    }
                    catch (Exception e){ mainView.showErrorMessage(e.getMessage()); }
                    // Stops after the matching button, so a press sends one command at most.
                    break;
                }
            }
        };

        // One listener instance serves all four buttons and tells them apart by the event source.
        for(JButton b : buttonTunes)
            b.addActionListener(tunePlayAction);

        // The baud-rate choices are built from SerialPortService.SERIAL_BAUD_RATES_EXTENDED, so
        // the combo lists exactly the entries of that array.
        jCBSLBaud.setModel(new SpravComboBoxModel(SpravComboBoxModel.elementsFromArray(SerialPortService.SERIAL_BAUD_RATES_EXTENDED)));

        // Loads the text saved under the service.show_files setting, so the field starts with its
        // last stored value.
        jTextFieldFileIDs.setText(Settings.get("service.show_files"));
    }


    // ===== members from TabbedPanelService.2.java =====
/*
 * Builds the Service tab of a Swing configuration window as one tall panel of controls at fixed
 * pixel positions. The single method, initComponents, first creates every component and then works
 * through the groups one by one. For each titled JPanel group it sets an AbsoluteLayout, adds
 * child controls whose texts and tooltips come from a BSAF ResourceMap, and then adds the group to
 * this tab with fixed bounds, because the tab itself has no layout manager. Buttons get their
 * behaviour from named entries of the application ActionMap, and a few checkboxes and combo boxes
 * forward item events to handler methods of this class. Every control field is null until
 * initComponents has run, so it must finish before anything reads the controls.
 */

/**
 * The tab is a TabbedPanelBase subclass that also implements ITabbedPanel. The fields below keep
 * references to the controls that initComponents creates, so the settings shown in them can be
 * reached after construction. None of the fields is initialised where it is declared; each gets
 * its value only inside initComponents.
 */

    /**
     * Titled group panels, one per settings section. Each one is given its place on the tab with
     * setBounds after it is added, and each owns an AbsoluteLayout. The controls inside a group
     * are therefore positioned relative to the group's own corner, not the tab's, so moving a
     * whole group never requires touching its children's coordinates.
     */
    private javax.swing.JPanel groupAutoMotion;
    /**
     * The handlers above use these components without null checks, so each must be assigned before
     * any listener that reads it can fire.
     */
    private javax.swing.JPanel groupBatteryMonitoring;
    private javax.swing.JPanel groupBuzzer;
    private javax.swing.JPanel groupCurrentSensor;
    private javax.swing.JPanel groupCustomMelodies;
    private javax.swing.JPanel groupExtraButtons;
    private javax.swing.JPanel groupFiles;
    private javax.swing.JPanel groupForce;
    private javax.swing.JPanel groupMenuButton;
    private javax.swing.JPanel groupPasswordProtection;
    /**
     * Panel around the profile-set slot combo box and its load, save and clear buttons, whose
     * enabled states the slot handler sets.
     */
    private javax.swing.JPanel groupProfileSets;
    private javax.swing.JPanel groupRetractedPosition;
    private javax.swing.JPanel groupSerialLink;
    private javax.swing.JPanel groupServiceMisc;
    private javax.swing.JPanel groupServiceStartup;
    private javax.swing.JPanel groupShakeGenerator;
    private javax.swing.JPanel groupStartupAction;
    private javax.swing.JPanel groupSystemStat;
    private javax.swing.JPanel groupTimelapse;
    private javax.swing.JPanel groupWorkingPositions;
    /**
     * Most of these buttons get their behaviour through setAction with a named entry from the
     * ActionMap, not through a listener attached here. Renaming a button field therefore does not
     * disturb what it runs, but renaming the action key it passes to actionMap.get does.
     */
    private javax.swing.JButton jButtonBatCalibrate;
    private javax.swing.JButton jButtonClearFS;
    private javax.swing.JButton jButtonCurSensCalibrate;
    private javax.swing.JButton jButtonFilesGet;
    private javax.swing.JButton jButtonFilesHide;
    private javax.swing.JButton jButtonFilesShow;
    private javax.swing.JButton jButtonPPRead;
    private javax.swing.JButton jButtonPPWrite;
    /**
     * Enabled only when a real slot whose bit is set in profile_set_slots is selected; disabled
     * for index 0, for an empty slot and when no board info is available.
     */
    private javax.swing.JButton jButtonProfileSetClear;
    /**
     * Enabled under the same condition as clear, since both need a stored set in the chosen slot.
     */
    private javax.swing.JButton jButtonProfileSetLoad;
    /**
     * Enabled for every slot index above 0, regardless of whether the slot already holds a set.
     */
    private javax.swing.JButton jButtonProfileSetSave;
    private javax.swing.JButton jButtonSLCheck;
    private javax.swing.JButton jButtonStatRead;
    private javax.swing.JButton jButtonStatReset;
    /**
     * Placed in the working-positions group at indent x 40, directly under jCheckBoxIsUpsideDown.
     * The deeper indent sets it visually under the upside-down option rather than beside the other
     * options at x 20.
     */
    private javax.swing.JCheckBox jCBFrameInvRCInv;
    private javax.swing.JCheckBox jCBFrameInvSoftLimitMiddle;
    private javax.swing.JCheckBox jCBFrameInvSoftLimitOuter;
    private javax.swing.JCheckBox jCBPPEncryptParams;
    private javax.swing.JCheckBox jCBPPSilent;
    private javax.swing.JCheckBox jCBRetPosAllowControl;
    private javax.swing.JCheckBox jCBRetPosMotorsOff;
    private javax.swing.JCheckBox jCBRetPosShortest;
    /**
     * Its model must be a SpravComboBoxModel, because the function handler casts it to read the
     * selected function's id.
     */
    private javax.swing.JComboBox jCBSLFunction;
    private javax.swing.JComboBox jCBSLParity;
    /**
     * This box's model is passed into every new target-port model the function handler builds.
     */
    private javax.swing.JComboBox jCBSLPort;
    /**
     * Enabled only for function ids 3 and 8, and its model is replaced each time the function
     * changes.
     */
    private javax.swing.JComboBox jCBSLTargetPort;
    /**
     * Statistics checkboxes. Each one shares its row in groupSystemStat with a value label at x
     * 230. For example, jCBStatWorkTime and jLabelStatWorkTime both sit at y 60, so the checkbox
     * on the left and its reading on the right line up.
     */
    private javax.swing.JCheckBox jCBStatCurrent;
    private javax.swing.JCheckBox jCBStatEnergy;
    private javax.swing.JCheckBox jCBStatIMUTemp;
    private javax.swing.JCheckBox jCBStatMCUTemp;
    private javax.swing.JCheckBox jCBStatShock;
    private javax.swing.JCheckBox jCBStatStartupCnt;
    private javax.swing.JCheckBox jCBStatSubError;
    private javax.swing.JCheckBox jCBStatWorkTime;
    private javax.swing.JCheckBox jCBStatWorkTimeTempCorr;
    /**
     * None of the checkboxes declared from here on gets an item listener in initComponents.
     * Toggling one therefore runs no code of this class by itself; only the checkboxes with
     * explicit addItemListener calls react at once.
     */
    private javax.swing.JCheckBox jCheckBoxAutoSaveBackupSlot;
    private javax.swing.JCheckBox jCheckBoxBatAlarm;
    private javax.swing.JCheckBox jCheckBoxBatComp;
    private javax.swing.JCheckBox jCheckBoxBatMotors;
    private javax.swing.JCheckBox jCheckBoxBeepMotors;
    private javax.swing.JCheckBox jCheckBoxBeeperAlarm;
    private javax.swing.JCheckBox jCheckBoxBeeperCalibration;
    private javax.swing.JCheckBox jCheckBoxBeeperConfirm;
    private javax.swing.JCheckBox jCheckBoxBeeperError;
    private javax.swing.JCheckBox jCheckBoxBriefcaseAuto;
    private javax.swing.JCheckBox jCheckBoxCamUpsideDownWorking;
    private javax.swing.JCheckBox jCheckBoxCenterYawAtStartup;
    private javax.swing.JCheckBox jCheckBoxEmergencyStop;
    /**
     * Creates, configures and places every control of the tab in one pass. Each call makes
     * brand-new components and adds them. A second call would therefore stack a second full set on
     * the tab, with the fields pointing at the newer set. Steps run in this order: create all
     * components, name the tab and remove its layout manager, fetch the ResourceMap, then for each
     * group set its border and layout, add its children, and add the group at fixed bounds.
     */
    private void initComponents() {

        // Every component is created here before any of them is configured. The configuration
        // statements further down can therefore refer to any field in any order, including fields
        // of a group that is set up later.
        groupServiceStartup = new javax.swing.JPanel();
        jCheckBoxCenterYawAtStartup = new javax.swing.JCheckBox();
        jCheckBoxRememberLastUsedProfile = new javax.swing.JCheckBox();
        jLabelSearchLimits = new javax.swing.JLabel();
        jCheckBoxSearchLimitRoll = new javax.swing.JCheckBox();
        jCheckBoxSearchLimitPitch = new javax.swing.JCheckBox();
        jCheckBoxSearchLimitYaw = new javax.swing.JCheckBox();
        jCheckBoxKeepFollowPos = new javax.swing.JCheckBox();
        jLabelStartProfile = new javax.swing.JLabel();
        jComboBoxStartProfile = new javax.swing.JComboBox<>();
        jLabelDefaultProfile = new javax.swing.JLabel();
        jLabelEulerInverseInit = new javax.swing.JLabel();
        jComboBoxEulerInverseInit = new javax.swing.JComboBox<>();
        groupWorkingPositions = new javax.swing.JPanel();
        jCheckBoxUpsideDownAuto = new javax.swing.JCheckBox();
        jCheckBoxIsUpsideDown = new javax.swing.JCheckBox();
        jCBFrameInvRCInv = new javax.swing.JCheckBox();
        jCheckBoxBriefcaseAuto = new javax.swing.JCheckBox();
        jCheckBoxUpsideDownAutoRotate = new javax.swing.JCheckBox();
        jCheckBoxStartNeutralPosition = new javax.swing.JCheckBox();
        jCheckBoxCamUpsideDownWorking = new javax.swing.JCheckBox();
        jLabelFrameInvSoftLimits = new javax.swing.JLabel();
        jCBFrameInvSoftLimitMiddle = new javax.swing.JCheckBox();
        jCBFrameInvSoftLimitOuter = new javax.swing.JCheckBox();
        groupProfileSets = new javax.swing.JPanel();
        jLabelProfileSetSlot = new javax.swing.JLabel();
        jComboBoxProfileSetSlot = new javax.swing.JComboBox<>();
        jButtonProfileSetLoad = new javax.swing.JButton();
        jButtonProfileSetSave = new javax.swing.JButton();
        jButtonProfileSetClear = new javax.swing.JButton();
        jCheckBoxAutoSaveBackupSlot = new javax.swing.JCheckBox();
        groupTimelapse = new javax.swing.JPanel();
        jLabelTimelapseTime = new javax.swing.JLabel();
        jLabelTimelapseAccPart = new javax.swing.JLabel();
        jCheckBoxTimelapseFrameFixed = new javax.swing.JCheckBox();
        jSpinnerTimelapseAccPart = new javax.swing.JSpinner();
        jSpinnerTimelapseTime = new javax.swing.JSpinner();
        groupServiceMisc = new javax.swing.JPanel();
        jCheckBoxEmergencyStop = new javax.swing.JCheckBox();
        jLabelEmergencyStopRestartDelay = new javax.swing.JLabel();
        jSpinnerEmergencyStopRestartDelay = new javax.swing.JSpinner();
        jLabelInterrupt = new javax.swing.JLabel();
        jComboBoxInterruptPin = new javax.swing.JComboBox<>();
        jCheckBoxInterruptEmergency = new javax.swing.JCheckBox();
        jCheckBoxInterruptParking = new javax.swing.JCheckBox();
        jLabelOverloadTime = new javax.swing.JLabel();
        jSpinnerOverloadTime = new javax.swing.JSpinner();
        jCheckBoxInterruptRetracted = new javax.swing.JCheckBox();
        groupExtraButtons = new javax.swing.JPanel();
        jLabelEBPin = new javax.swing.JLabel();
        jLabelEBInverted = new javax.swing.JLabel();
        jLabelEBLatching = new javax.swing.JLabel();
        jLabelEBIdx1 = new javax.swing.JLabel();
        jComboBoxEBPin1 = new javax.swing.JComboBox<>();
        jCheckBoxEBInverted1 = new javax.swing.JCheckBox();
        jCheckBoxEBLatching1 = new javax.swing.JCheckBox();
        jLabelEBIdx2 = new javax.swing.JLabel();
        jComboBoxEBPin2 = new javax.swing.JComboBox<>();
        jCheckBoxEBInverted2 = new javax.swing.JCheckBox();
        jCheckBoxEBLatching2 = new javax.swing.JCheckBox();
        jLabelEBIdx3 = new javax.swing.JLabel();
        jComboBoxEBPin3 = new javax.swing.JComboBox<>();
        jCheckBoxEBInverted3 = new javax.swing.JCheckBox();
        jCheckBoxEBLatching3 = new javax.swing.JCheckBox();
        jLabelEBIdx4 = new javax.swing.JLabel();
        jComboBoxEBPin4 = new javax.swing.JComboBox<>();
        jCheckBoxEBInverted4 = new javax.swing.JCheckBox();
        jCheckBoxEBLatching4 = new javax.swing.JCheckBox();
        jLabelEBIdx5 = new javax.swing.JLabel();
        jComboBoxEBPin5 = new javax.swing.JComboBox<>();
        jCheckBoxEBInverted5 = new javax.swing.JCheckBox();
        jCheckBoxEBLatching5 = new javax.swing.JCheckBox();
        groupAutoMotion = new javax.swing.JPanel();
        // jLabel23 and jLabel76 are captions in the auto-motion group; their texts come from
        // resource keys of the same names. Their rows (y 30 and 60) line up with jSpinnerAutoSpeed
        // and jSpinnerAutoAccLimit, which are placed at x 250 on those rows.
        jLabel23 = new javax.swing.JLabel();
        jLabel76 = new javax.swing.JLabel();
        jSpinnerAutoAccLimit = new javax.swing.JSpinner();
        jSpinnerAutoSpeed = new javax.swing.JSpinner();
        jLabelPassLimit = new javax.swing.JLabel();
        jCBPassLimitRoll = new javax.swing.JCheckBox();
        jCBPassLimitPitch = new javax.swing.JCheckBox();
        jCBPassLimitYaw = new javax.swing.JCheckBox();
        jLabelAutoTimeout = new javax.swing.JLabel();
        jSpinnerAutoTimeout = new javax.swing.JSpinner();
        groupRetractedPosition = new javax.swing.JPanel();
        jLabelRetPosMotAng = new javax.swing.JLabel();
        jSpinRetPosAngleR = new javax.swing.JSpinner();
        jSpinRetPosAngleP = new javax.swing.JSpinner();
        jSpinRetPosAngleY = new javax.swing.JSpinner();
        jCBRetPosMotorsOff = new javax.swing.JCheckBox();
        jCBRetPosShortest = new javax.swing.JCheckBox();
        jCBRetPosAllowControl = new javax.swing.JCheckBox();
        jLabelRPRoll = new javax.swing.JLabel();
        jLabelRPPitch = new javax.swing.JLabel();
        jLabelRPYaw = new javax.swing.JLabel();
        groupMenuButton = new javax.swing.JPanel();
        jLabel52 = new javax.swing.JLabel();
        jLabel46 = new javax.swing.JLabel();
        jComboBoxMenu1 = new javax.swing.JComboBox<>();
        jComboBoxMenu2 = new javax.swing.JComboBox<>();
        jLabel47 = new javax.swing.JLabel();
        jComboBoxMenu3 = new javax.swing.JComboBox<>();
        jLabel48 = new javax.swing.JLabel();
        jLabel49 = new javax.swing.JLabel();
        jComboBoxMenu4 = new javax.swing.JComboBox<>();
        jLabel50 = new javax.swing.JLabel();
        jComboBoxMenu5 = new javax.swing.JComboBox<>();
        jLabel51 = new javax.swing.JLabel();
        jComboBoxMenuLong = new javax.swing.JComboBox<>();
        groupBuzzer = new javax.swing.JPanel();
        jCheckBoxBeeperConfirm = new javax.swing.JCheckBox();
        jCheckBoxBeeperCalibration = new javax.swing.JCheckBox();
        jCheckBoxBeeperError = new javax.swing.JCheckBox();
        jCheckBoxBeeperAlarm = new javax.swing.JCheckBox();
        jCheckBoxBeepMotors = new javax.swing.JCheckBox();
        jSliderBeeperVolume = new javax.swing.JSlider();
        jLabel1 = new javax.swing.JLabel();
        jComboBoxLEDMode = new javax.swing.JComboBox<>();
        jLabelLED = new javax.swing.JLabel();
        jLabelExtLED = new javax.swing.JLabel();
        jComboBoxExtLED = new javax.swing.JComboBox<>();
        jLabelExtBuzzerOut = new javax.swing.JLabel();
        jComboBoxExtBuzzer = new javax.swing.JComboBox<>();
        groupCustomMelodies = new javax.swing.JPanel();
        jLabelCustomMelody = new javax.swing.JLabel();
        jLabelTuneIntro = new javax.swing.JLabel();
        jTextFieldTuneIntro = new javax.swing.JTextField();
        jLabelTuneComplete = new javax.swing.JLabel();
        jTextFieldTuneComplete = new javax.swing.JTextField();
        jLabelTuneConfirm = new javax.swing.JLabel();
        jTextFieldTuneConfirm = new javax.swing.JTextField();
        jLabelTuneCalibrate = new javax.swing.JLabel();
        jTextFieldTuneCalibrate = new javax.swing.JTextField();
        jButtonTuneCalibrate = new javax.swing.JButton();
        jButtonTuneIntro = new javax.swing.JButton();
        jButtonTuneComplete = new javax.swing.JButton();
        jButtonTuneConfirm = new javax.swing.JButton();
        groupBatteryMonitoring = new javax.swing.JPanel();
        jCheckBoxBatAlarm = new javax.swing.JCheckBox();
        jLabelThreshold = new javax.swing.JLabel();
        jSpinnerBatThresholdAlarm = new javax.swing.JSpinner();
        jCheckBoxBatMotors = new javax.swing.JCheckBox();
        jLabel68 = new javax.swing.JLabel();
        jSpinnerBatThresholdMotors = new javax.swing.JSpinner();
        jCheckBoxBatComp = new javax.swing.JCheckBox();
        jLabel69 = new javax.swing.JLabel();
        jSpinnerBatCompRef = new javax.swing.JSpinner();
        jLabelBatVal = new javax.swing.JLabel();
        jButtonBatCalibrate = new javax.swing.JButton();
        jLabel70 = new javax.swing.JLabel();
        jComboBoxBatDefault = new javax.swing.JComboBox<>();
        groupCurrentSensor = new javax.swing.JPanel();
        jLabelCurrentVal = new javax.swing.JLabel();
        jButtonCurSensCalibrate = new javax.swing.JButton();
        groupSystemStat = new javax.swing.JPanel();
        jCheckBoxStatEnable = new javax.swing.JCheckBox();
        jCBStatWorkTime = new javax.swing.JCheckBox();
        jLabelStatWorkTime = new javax.swing.JLabel();
        jCBStatWorkTimeTempCorr = new javax.swing.JCheckBox();
        jLabelStatWorkTimeTempCorr = new javax.swing.JLabel();
        jCBStatStartupCnt = new javax.swing.JCheckBox();
        jLabelStatStartupCnt = new javax.swing.JLabel();
        jCBStatIMUTemp = new javax.swing.JCheckBox();
        jLabelStatIMUTemp = new javax.swing.JLabel();
        jCBStatMCUTemp = new javax.swing.JCheckBox();
        jLabelStatMCUTemp = new javax.swing.JLabel();
        jButtonStatRead = new javax.swing.JButton();
        jButtonStatReset = new javax.swing.JButton();
        jCBStatSubError = new javax.swing.JCheckBox();
        jLabelStatSubError = new javax.swing.JLabel();
        jCBStatShock = new javax.swing.JCheckBox();
        jLabelStatShockThreshold = new javax.swing.JLabel();
        jLabelStatMaxACCName = new javax.swing.JLabel();
        jLabelStatMaxACC = new javax.swing.JLabel();
        jLabelStatShockCnt = new javax.swing.JLabel();
        jCBStatCurrent = new javax.swing.JCheckBox();
        jLabelStatAvgCurrentVal = new javax.swing.JLabel();
        jLabelStatAvgCurrent = new javax.swing.JLabel();
        jLabelStatMaxCurrentVal = new javax.swing.JLabel();
        jCBStatEnergy = new javax.swing.JCheckBox();
        jLabelStatEnergy = new javax.swing.JLabel();
        jLabelStatAvgPower = new javax.swing.JLabel();
        jLabelStatAvgPowerVal = new javax.swing.JLabel();
        groupStartupAction = new javax.swing.JPanel();
        jLabelStartupActionSignal1 = new javax.swing.JLabel();
        jLabelStartupActionButton = new javax.swing.JLabel();
        jLabelStartupAction = new javax.swing.JLabel();
        jComboBoxStarupActionSrc_1_1 = new javax.swing.JComboBox<>();
        jSpinnerStartupActionThr_1_1 = new javax.swing.JSpinner();
        jComboBoxStarupActionSrc_1_2 = new javax.swing.JComboBox<>();
        jSpinnerStartupActionThr_1_2 = new javax.swing.JSpinner();
        jCheckBoxStartupActionBtn_1 = new javax.swing.JCheckBox();
        jComboBoxStartupAction_1 = new javax.swing.JComboBox<>();
        jComboBoxStarupActionSrc_2_1 = new javax.swing.JComboBox<>();
        jSpinnerStartupActionThr_2_1 = new javax.swing.JSpinner();
        jComboBoxStarupActionSrc_2_2 = new javax.swing.JComboBox<>();
        jSpinnerStartupActionThr_2_2 = new javax.swing.JSpinner();
        jCheckBoxStartupActionBtn_2 = new javax.swing.JCheckBox();
        jComboBoxStartupAction_2 = new javax.swing.JComboBox<>();
        jComboBoxStarupActionSrc_3_1 = new javax.swing.JComboBox<>();
        jSpinnerStartupActionThr_3_1 = new javax.swing.JSpinner();
        jComboBoxStarupActionSrc_3_2 = new javax.swing.JComboBox<>();
        jSpinnerStartupActionThr_3_2 = new javax.swing.JSpinner();
        jCheckBoxStartupActionBtn_3 = new javax.swing.JCheckBox();
        jComboBoxStartupAction_3 = new javax.swing.JComboBox<>();
        jComboBoxStarupActionSrc_4_1 = new javax.swing.JComboBox<>();
        jSpinnerStartupActionThr_4_1 = new javax.swing.JSpinner();
        jComboBoxStarupActionSrc_4_2 = new javax.swing.JComboBox<>();
        jSpinnerStartupActionThr_4_2 = new javax.swing.JSpinner();
        jCheckBoxStartupActionBtn_4 = new javax.swing.JCheckBox();
        jComboBoxStartupAction_4 = new javax.swing.JComboBox<>();
        groupForce = new javax.swing.JPanel();
        jLabelManualSetTime = new javax.swing.JLabel();
        jLabel85 = new javax.swing.JLabel();
        jSpinnerManualSetTimeRoll = new javax.swing.JSpinner();
        jSpinnerManualSetTimePitch = new javax.swing.JSpinner();
        jLabel89 = new javax.swing.JLabel();
        jLabel66 = new javax.swing.JLabel();
        jSpinnerManualSetTimeYaw = new javax.swing.JSpinner();
        jLabelForceOnButtonPress = new javax.swing.JLabel();
        jCheckBoxForceButtonRoll = new javax.swing.JCheckBox();
        jCheckBoxForceButtonPitch = new javax.swing.JCheckBox();
        jCheckBoxForceButtonYaw = new javax.swing.JCheckBox();
        jLabelSnapPosition = new javax.swing.JLabel();
        jComboBoxForceSnapYaw = new javax.swing.JComboBox<>();
        jComboBoxForceSnapRoll = new javax.swing.JComboBox<>();
        jComboBoxForceSnapPitch = new javax.swing.JComboBox<>();
        jLabelFineAdjustPosition = new javax.swing.JLabel();
        jCheckBoxForceFineAdjustYaw = new javax.swing.JCheckBox();
        jCheckBoxForceFineAdjustRoll = new javax.swing.JCheckBox();
        jCheckBoxForceFineAdjustPitch = new javax.swing.JCheckBox();
        jLabelIgnoreRCLimits = new javax.swing.JLabel();
        jCheckBoxForceIgnoreLimitsYaw = new javax.swing.JCheckBox();
        jCheckBoxForceIgnoreLimitsRoll = new javax.swing.JCheckBox();
        jCheckBoxForceIgnoreLimitsPitch = new javax.swing.JCheckBox();
        jLabelSnapAtStartup = new javax.swing.JLabel();
        jCheckBoxForceAtStartupYaw = new javax.swing.JCheckBox();
        jCheckBoxForceAtStartupRoll = new javax.swing.JCheckBox();
        jCheckBoxForceAtStartupPitch = new javax.swing.JCheckBox();
        jLabelPushCtrlSens = new javax.swing.JLabel();
        jSpinnerPuchCtrlSensR = new javax.swing.JSpinner();
        jSpinnerPuchCtrlSensY = new javax.swing.JSpinner();
        jSpinnerPuchCtrlSensP = new javax.swing.JSpinner();
        groupFiles = new javax.swing.JPanel();
        jTextFieldFileIDs = new javax.swing.JTextField();
        jLabelFilesIDs = new javax.swing.JLabel();
        jButtonFilesGet = new javax.swing.JButton();
        jButtonClearFS = new javax.swing.JButton();
        jButtonFilesShow = new javax.swing.JButton();
        jButtonFilesHide = new javax.swing.JButton();
        groupSerialLink = new javax.swing.JPanel();
        jLabelSLSlot = new javax.swing.JLabel();
        jComboBoxSLSlot = new javax.swing.JComboBox<>();
        jButtonSLCheck = new javax.swing.JButton();
        jLabelSLPort = new javax.swing.JLabel();
        jCBSLPort = new javax.swing.JComboBox();
        jLabelSLBaud = new javax.swing.JLabel();
        jCBSLBaud = new javax.swing.JComboBox();
        jLabelSLParity = new javax.swing.JLabel();
        jCBSLParity = new javax.swing.JComboBox<>();
        jLabelSLFunction = new javax.swing.JLabel();
        jCBSLFunction = new javax.swing.JComboBox();
        jLabelSLTargetPort = new javax.swing.JLabel();
        jCBSLTargetPort = new javax.swing.JComboBox<>();
        jLabelSLTimeout = new javax.swing.JLabel();
        jSpinnerSLTimeout = new javax.swing.JSpinner();
        jScrollPane2 = new javax.swing.JScrollPane();
        // The serial-link info area is a ColorTextPane rather than a plain JTextPane. Further down
        // it is made read-only and wrapped in jScrollPane2, and it is the scroll pane, not the
        // text pane, that is added to the group.
        jTextPaneSLInfo = new ColorTextPane();
        groupShakeGenerator = new javax.swing.JPanel();
        jLabelSGAxes = new javax.swing.JLabel();
        jLabelSGAmp = new javax.swing.JLabel();
        jLabelSGPAN = new javax.swing.JLabel();
        jLabelSGTILT = new javax.swing.JLabel();
        jLabelSGROLL = new javax.swing.JLabel();
        jSpinnerShakeAmpY = new javax.swing.JSpinner();
        jSpinnerShakeAmpP = new javax.swing.JSpinner();
        jSpinnerShakeAmpR = new javax.swing.JSpinner();
        jLabelSGResonanceGain = new javax.swing.JLabel();
        jSpinnerShakeResGainY = new javax.swing.JSpinner();
        jSpinnerShakeResGainP = new javax.swing.JSpinner();
        jSpinnerShakeResGainR = new javax.swing.JSpinner();
        jLabelSGDynamic = new javax.swing.JLabel();
        jLabelSGFreq = new javax.swing.JLabel();
        jSpinnerSGFreq = new javax.swing.JSpinner();
        jLabelSGFreqRange = new javax.swing.JLabel();
        jSpinnerSGFreqRange = new javax.swing.JSpinner();
        jLabelSGResFreq = new javax.swing.JLabel();
        jSpinnerSGResFreq = new javax.swing.JSpinner();
        jLabelSGPause = new javax.swing.JLabel();
        jLabelSGPausePeriod = new javax.swing.JLabel();
        jSpinnerSGPausePeriod = new javax.swing.JSpinner();
        jLabelSGPauseBalance = new javax.swing.JLabel();
        jSpinnerSGPauseRandomness = new javax.swing.JSpinner();
        jLabelSGPauseAttenuation = new javax.swing.JLabel();
        jSpinnerSGPauseBalance = new javax.swing.JSpinner();
        jLabelSGPauseRandomness = new javax.swing.JLabel();
        jSpinnerSGPauseAfection = new javax.swing.JSpinner();
        jCheckBoxShakeEnable = new javax.swing.JCheckBox();
        // Unlike the JButtons, this toggle button keeps a selected state between presses. It sits
        // in the shake-generator group next to jCheckBoxShakeEnable, and it is the only toggle
        // button on the tab.
        jToggleButtonShakeEnable = new javax.swing.JToggleButton();
        jLabelSGPausePhaseVar = new javax.swing.JLabel();
        jSpinnerSGPausePhaseVar = new javax.swing.JSpinner();
        jSpinnerSGFreqShiftY = new javax.swing.JSpinner();
        jLabelSGFreqShift = new javax.swing.JLabel();
        jSpinnerSGFreqShiftP = new javax.swing.JSpinner();
        jSpinnerSGFreqShiftR = new javax.swing.JSpinner();
        jLabelSGMasterGain = new javax.swing.JLabel();
        jSpinnerSGMasterGain = new javax.swing.JSpinner();
        groupPasswordProtection = new javax.swing.JPanel();
        jLabelPPEnable = new javax.swing.JLabel();
        jCBPPPort1 = new javax.swing.JCheckBox();
        jCBPPPort2 = new javax.swing.JCheckBox();
        jCBPPPort3 = new javax.swing.JCheckBox();
        jCBPPPort4 = new javax.swing.JCheckBox();
        jCBPPPort5 = new javax.swing.JCheckBox();
        jCBPPPortOther = new javax.swing.JCheckBox();
        jLabelPPSetPassword = new javax.swing.JLabel();
        jTextFieldPPPassword = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jCBPPSilent = new javax.swing.JCheckBox();
        jCBPPEncryptParams = new javax.swing.JCheckBox();
        jButtonPPRead = new javax.swing.JButton();
        jButtonPPWrite = new javax.swing.JButton();
        jCBPPAllowPort1 = new javax.swing.JCheckBox();
        jCBPPAllowPort2 = new javax.swing.JCheckBox();
        jCBPPAllowPort3 = new javax.swing.JCheckBox();
        jCBPPAllowPort4 = new javax.swing.JCheckBox();
        jCBPPAllowPort5 = new javax.swing.JCheckBox();
        jCBPPAllowPortOther = new javax.swing.JCheckBox();

        // The tab's component name is the fixed string Service, whereas each child's name is the
        // same as its field name.
        setName("Service"); // NOI18N
        // With no layout manager, the tab never moves or resizes its children. Each group keeps
        // exactly the bounds it is given after its add call. Enlarging or moving one group means
        // adjusting the groups around it by hand, because nothing reflows; for example, making
        // groupServiceMisc taller would overlap groupAutoMotion, which starts at y 620.
        setLayout(null);

        // Looks up the ResourceMap that BSAF associates with TabbedPanelService through the
        // running application's context. Every border title, text and tooltip below is fetched
        // from it by key. A key is usually the component name followed by .text, .toolTipText,
        // .label or .border.title, so renaming a component means renaming its keys too.
        ResourceMap resourceMap = ((CallaLinApp) Application.getInstance(CallaLinApp.class)).getContext().getResourceMap(TabbedPanelService.class);
        // The group title is fetched by key and drawn as a titled border. The border frames the
        // group's whole bounds on the tab, so child coordinates near y 20 sit just below the
        // title.
        groupServiceStartup.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupServiceStartup.border.title"))); // NOI18N
        groupServiceStartup.setName("groupServiceStartup"); // NOI18N
        // AbsoluteLayout places each child by its AbsoluteConstraints of x, y, width and height. A
        // width or height of -1 means the child's preferred size is used, so a longer translated
        // text widens the control instead of being clipped.
        groupServiceStartup.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Text and tooltip both come from keys built on this checkbox's own name. A missing
        // tooltip key affects only the hover help, not the layout.
        jCheckBoxCenterYawAtStartup.setText(resourceMap.getString("jCheckBoxCenterYawAtStartup.text")); // NOI18N
        jCheckBoxCenterYawAtStartup.setToolTipText(resourceMap.getString("jCheckBoxCenterYawAtStartup.toolTipText")); // NOI18N
        jCheckBoxCenterYawAtStartup.setName("jCheckBoxCenterYawAtStartup"); // NOI18N
        // Placed at x 20, y 20 inside the group at its preferred size. The next two startup
        // checkboxes stack below it in 20-pixel steps, at y 40 and y 60, in the same column.
        groupServiceStartup.add(jCheckBoxCenterYawAtStartup, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jCheckBoxRememberLastUsedProfile.setText(resourceMap.getString("jCheckBoxRememberLastUsedProfile.text")); // NOI18N
        jCheckBoxRememberLastUsedProfile.setToolTipText(resourceMap.getString("jCheckBoxRememberLastUsedProfile.toolTipText")); // NOI18N
        jCheckBoxRememberLastUsedProfile.setName("jCheckBoxRememberLastUsedProfile"); // NOI18N
        groupServiceStartup.add(jCheckBoxRememberLastUsedProfile, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        jLabelSearchLimits.setText(resourceMap.getString("jLabelSearchLimits.text")); // NOI18N
        jLabelSearchLimits.setToolTipText(resourceMap.getString("jLabelSearchLimits.toolTipText")); // NOI18N
        jLabelSearchLimits.setName("jLabelSearchLimits"); // NOI18N
        // The search-limits caption is at y 90, and its three axis checkboxes follow on one row at
        // y 110, indented to x 50, 140 and 230. The indent visually groups the three boxes under
        // the caption.
        groupServiceStartup.add(jLabelSearchLimits, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jCheckBoxSearchLimitRoll.setText(resourceMap.getString("jCheckBoxSearchLimitRoll.text")); // NOI18N
        jCheckBoxSearchLimitRoll.setToolTipText(resourceMap.getString("jCheckBoxSearchLimitRoll.toolTipText")); // NOI18N
        jCheckBoxSearchLimitRoll.setName("jCheckBoxSearchLimitRoll"); // NOI18N
        groupServiceStartup.add(jCheckBoxSearchLimitRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 110, -1, -1));

        jCheckBoxSearchLimitPitch.setText(resourceMap.getString("jCheckBoxSearchLimitPitch.text")); // NOI18N
        jCheckBoxSearchLimitPitch.setToolTipText(resourceMap.getString("jCheckBoxSearchLimitPitch.toolTipText")); // NOI18N
        jCheckBoxSearchLimitPitch.setName("jCheckBoxSearchLimitPitch"); // NOI18N
        groupServiceStartup.add(jCheckBoxSearchLimitPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 110, -1, -1));

        jCheckBoxSearchLimitYaw.setText(resourceMap.getString("jCheckBoxSearchLimitYaw.text")); // NOI18N
        jCheckBoxSearchLimitYaw.setToolTipText(resourceMap.getString("jCheckBoxSearchLimitYaw.toolTipText")); // NOI18N
        jCheckBoxSearchLimitYaw.setName("jCheckBoxSearchLimitYaw"); // NOI18N
        groupServiceStartup.add(jCheckBoxSearchLimitYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 110, -1, -1));

        jCheckBoxKeepFollowPos.setText(resourceMap.getString("jCheckBoxKeepFollowPos.text")); // NOI18N
        jCheckBoxKeepFollowPos.setToolTipText(resourceMap.getString("jCheckBoxKeepFollowPos.toolTipText")); // NOI18N
        jCheckBoxKeepFollowPos.setName("jCheckBoxKeepFollowPos"); // NOI18N
        groupServiceStartup.add(jCheckBoxKeepFollowPos, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jLabelStartProfile.setText(resourceMap.getString("jLabelStartProfile.text")); // NOI18N
        jLabelStartProfile.setName("jLabelStartProfile"); // NOI18N
        // A fixed width of 100 makes the caption end at x 120, which is exactly where the profile
        // combo begins. A longer translated caption would therefore be cut off rather than pushing
        // the combo to the right.
        groupServiceStartup.add(jLabelStartProfile, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, 100, -1));

        // These items are hard-coded English strings rather than resource texts, so they do not
        // follow translations of the resource bundle. Index 0 is the last-edited entry, and index
        // n from 1 to 5 is Profile n. The selected index therefore runs from 0 to 5; picking
        // Profile 3, for example, gives index 3.
        jComboBoxStartProfile.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Last editted (default)", "Profile 1", "Profile 2", "Profile 3", "Profile 4", "Profile 5" }));
        jComboBoxStartProfile.setToolTipText(resourceMap.getString("jComboBoxStartProfile.toolTipText")); // NOI18N
        jComboBoxStartProfile.setName("jComboBoxStartProfile"); // NOI18N
        // The combo spans x 120 to 280 at a fixed width of 160, which leaves room for the default
        // caption starting at x 290.
        groupServiceStartup.add(jComboBoxStartProfile, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 140, 160, -1));

        jLabelDefaultProfile.setText(resourceMap.getString("jLabelDefaultProfile.text")); // NOI18N
        jLabelDefaultProfile.setName("jLabelDefaultProfile"); // NOI18N
        // Caption to the right of the profile combo, with a fixed width of 50 so that it ends at x
        // 340, inside the group's 350-pixel width.
        groupServiceStartup.add(jLabelDefaultProfile, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 140, 50, -1));

        jLabelEulerInverseInit.setText(resourceMap.getString("jLabelEulerInverseInit.text")); // NOI18N
        jLabelEulerInverseInit.setName("jLabelEulerInverseInit"); // NOI18N
        groupServiceStartup.add(jLabelEulerInverseInit, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, 140, -1));

        // Three hard-coded items, so the selected index is 0, 1 or 2, with index 0 being the item
        // marked as default. Like the profile list, these strings are not taken from the resource
        // map.
        jComboBoxEulerInverseInit.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Euler inner axis (default)", "Euler middle axis", "Match the motor rotation" }));
        jComboBoxEulerInverseInit.setToolTipText(resourceMap.getString("jComboBoxEulerInverseInit.toolTipText")); // NOI18N
        jComboBoxEulerInverseInit.setName("jComboBoxEulerInverseInit"); // NOI18N
        // The combo spans x 160 to 340, matching the right edge of the profile caption above and
        // keeping both rows inside the group's width.
        groupServiceStartup.add(jComboBoxEulerInverseInit, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 180, 180, -1));

        // The group is added to the tab first and given its bounds afterwards. With the tab's null
        // layout, those bounds are final: the top-left corner of the tab, 350 wide and 220 high,
        // which makes this the first group of the left column.
        add(groupServiceStartup);
        groupServiceStartup.setBounds(0, 0, 350, 220);

        groupWorkingPositions.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupWorkingPositions.border.title"))); // NOI18N
        groupWorkingPositions.setName("groupWorkingPositions"); // NOI18N
        groupWorkingPositions.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCheckBoxUpsideDownAuto.setText(resourceMap.getString("jCheckBoxUpsideDownAuto.text")); // NOI18N
        jCheckBoxUpsideDownAuto.setToolTipText(resourceMap.getString("jCheckBoxUpsideDownAuto.toolTipText")); // NOI18N
        jCheckBoxUpsideDownAuto.setName("jCheckBoxUpsideDownAuto"); // NOI18N
        // Forwards every item event of this checkbox to jCheckBoxUpsideDownAutoItemStateChanged.
        // An ItemEvent fires when setSelected changes the state from code as well as on a user
        // click. Code that loads a stored value into this checkbox therefore reaches the handler
        // too, once for each real change of state.
        jCheckBoxUpsideDownAuto.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCheckBoxUpsideDownAutoItemStateChanged(evt);
            }
        });
        groupWorkingPositions.add(jCheckBoxUpsideDownAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jCheckBoxIsUpsideDown.setText(resourceMap.getString("jCheckBoxIsUpsideDown.text")); // NOI18N
        jCheckBoxIsUpsideDown.setToolTipText(resourceMap.getString("jCheckBoxIsUpsideDown.toolTipText")); // NOI18N
        jCheckBoxIsUpsideDown.setName("jCheckBoxIsUpsideDown"); // NOI18N
        // Indented to x 40 under the auto checkbox at x 20, as is jCBFrameInvRCInv below it at y
        // 60. Both appear as sub-options of the upside-down option.
        groupWorkingPositions.add(jCheckBoxIsUpsideDown, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 40, -1, -1));

        jCBFrameInvRCInv.setText(resourceMap.getString("jCBFrameInvRCInv.text")); // NOI18N
        jCBFrameInvRCInv.setToolTipText(resourceMap.getString("jCBFrameInvRCInv.toolTipText")); // NOI18N
        jCBFrameInvRCInv.setName("jCBFrameInvRCInv"); // NOI18N
        groupWorkingPositions.add(jCBFrameInvRCInv, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 60, -1, -1));

        jCheckBoxBriefcaseAuto.setText(resourceMap.getString("jCheckBoxBriefcaseAuto.text")); // NOI18N
        jCheckBoxBriefcaseAuto.setToolTipText(resourceMap.getString("jCheckBoxBriefcaseAuto.toolTipText")); // NOI18N
        jCheckBoxBriefcaseAuto.setName("jCheckBoxBriefcaseAuto"); // NOI18N
        // The second block of working-position options starts at y 130, after the soft-limit row
        // at y 100. It runs in 20-pixel steps: briefcase 130, auto-rotate 150, neutral position
        // 170, camera upside-down 190.
        groupWorkingPositions.add(jCheckBoxBriefcaseAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, -1, -1));

        jCheckBoxUpsideDownAutoRotate.setText(resourceMap.getString("jCheckBoxUpsideDownAutoRotate.text")); // NOI18N
        jCheckBoxUpsideDownAutoRotate.setToolTipText(resourceMap.getString("jCheckBoxUpsideDownAutoRotate.toolTipText")); // NOI18N
        jCheckBoxUpsideDownAutoRotate.setName("jCheckBoxUpsideDownAutoRotate"); // NOI18N
        groupWorkingPositions.add(jCheckBoxUpsideDownAutoRotate, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, -1, -1));

        jCheckBoxStartNeutralPosition.setText(resourceMap.getString("jCheckBoxStartNeutralPosition.text")); // NOI18N
        jCheckBoxStartNeutralPosition.setName("jCheckBoxStartNeutralPosition"); // NOI18N
        groupWorkingPositions.add(jCheckBoxStartNeutralPosition, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, -1, -1));

        jCheckBoxCamUpsideDownWorking.setText(resourceMap.getString("jCheckBoxCamUpsideDownWorking.text")); // NOI18N
        jCheckBoxCamUpsideDownWorking.setToolTipText(resourceMap.getString("jCheckBoxCamUpsideDownWorking.toolTipText")); // NOI18N
        jCheckBoxCamUpsideDownWorking.setName("jCheckBoxCamUpsideDownWorking"); // NOI18N
        groupWorkingPositions.add(jCheckBoxCamUpsideDownWorking, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, -1, -1));

        jLabelFrameInvSoftLimits.setText(resourceMap.getString("jLabelFrameInvSoftLimits.text")); // NOI18N
        jLabelFrameInvSoftLimits.setToolTipText(resourceMap.getString("jLabelFrameInvSoftLimits.toolTipText")); // NOI18N
        jLabelFrameInvSoftLimits.setName("jLabelFrameInvSoftLimits"); // NOI18N
        // The soft-limits caption at y 85 sits between jCBFrameInvRCInv (y 60) and its two
        // checkboxes at y 100. The caption and the middle checkbox are both indented to x 50.
        groupWorkingPositions.add(jLabelFrameInvSoftLimits, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 85, -1, -1));

        jCBFrameInvSoftLimitMiddle.setText(resourceMap.getString("jCBFrameInvSoftLimitMiddle.text")); // NOI18N
        // Both soft-limit checkboxes reuse the caption's key jLabelFrameInvSoftLimits.toolTipText.
        // One resource entry therefore controls the tooltip of the caption and both boxes.
        jCBFrameInvSoftLimitMiddle.setToolTipText(resourceMap.getString("jLabelFrameInvSoftLimits.toolTipText")); // NOI18N
        jCBFrameInvSoftLimitMiddle.setName("jCBFrameInvSoftLimitMiddle"); // NOI18N
        // A fixed width of 110 makes the middle checkbox end at x 160, exactly where the outer
        // checkbox starts on the same row.
        groupWorkingPositions.add(jCBFrameInvSoftLimitMiddle, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 100, 110, -1));

        jCBFrameInvSoftLimitOuter.setText(resourceMap.getString("jCBFrameInvSoftLimitOuter.text")); // NOI18N
        jCBFrameInvSoftLimitOuter.setToolTipText(resourceMap.getString("jLabelFrameInvSoftLimits.toolTipText")); // NOI18N
        jCBFrameInvSoftLimitOuter.setName("jCBFrameInvSoftLimitOuter"); // NOI18N
        groupWorkingPositions.add(jCBFrameInvSoftLimitOuter, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 100, -1, -1));

        add(groupWorkingPositions);
        // The right column starts at x 350, the width of the left-column groups, so this group
        // butts against groupServiceStartup. At 230 high it is 10 pixels taller than its left
        // neighbour, and it ends at y 230.
        groupWorkingPositions.setBounds(350, 0, 350, 230);

        groupProfileSets.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupProfileSets.border.title"))); // NOI18N
        groupProfileSets.setName("groupProfileSets"); // NOI18N
        groupProfileSets.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelProfileSetSlot.setText(resourceMap.getString("jLabelProfileSetSlot.text")); // NOI18N
        jLabelProfileSetSlot.setName("jLabelProfileSetSlot"); // NOI18N
        groupProfileSets.add(jLabelProfileSetSlot, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 60, -1));

        // No model is set for the slot combo, so it shows no items until some code adds them. Its
        // tooltip is the only text it gets here.
        jComboBoxProfileSetSlot.setToolTipText(resourceMap.getString("jComboBoxProfileSetSlot.toolTipText")); // NOI18N
        jComboBoxProfileSetSlot.setName("jComboBoxProfileSetSlot"); // NOI18N
        // Selection changes reach jComboBoxProfileSetSlotItemStateChanged. A JComboBox fires two
        // item events for each change of selection: DESELECTED for the old item, then SELECTED for
        // the new one. It does so for changes made by code as well, so the handler runs twice per
        // change unless it checks the event's state.
        jComboBoxProfileSetSlot.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxProfileSetSlotItemStateChanged(evt);
            }
        });
        // The combo spans x 80 to 220, ending 10 pixels before the button column at x 230.
        groupProfileSets.add(jComboBoxProfileSetSlot, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 30, 140, -1));

        // The ActionMap is built for this class and bound to this instance, so its entries are the
        // actions BSAF creates from this class's action methods. It is fetched once here and
        // reused by every later setAction call on this tab. A name with no entry makes
        // ActionMap.get return null.
        ActionMap actionMap = ((CallaLinApp) Application.getInstance(CallaLinApp.class)).getContext().getActionMap(TabbedPanelService.class, this);
        // setAction must come before setText and setToolTipText. setAction copies the action's
        // name and short description into the button, and the two calls that follow then replace
        // them with the resource texts. In the reverse order, the action's own name and
        // description would be what the user sees.
        jButtonProfileSetLoad.setAction(actionMap.get("buttonProfileSetLoad")); // NOI18N
        jButtonProfileSetLoad.setText(resourceMap.getString("jButtonProfileSetLoad.text")); // NOI18N
        jButtonProfileSetLoad.setToolTipText(resourceMap.getString("jButtonProfileSetLoad.toolTipText")); // NOI18N
        jButtonProfileSetLoad.setName("jButtonProfileSetLoad"); // NOI18N
        // The three profile-set buttons share x 230 and width 100. They are stacked at y 30, 70
        // and 100, giving a 40-pixel gap after Load and 30 after Save.
        groupProfileSets.add(jButtonProfileSetLoad, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 30, 100, -1));

        jButtonProfileSetSave.setAction(actionMap.get("buttonProfileSetSave")); // NOI18N
        jButtonProfileSetSave.setText(resourceMap.getString("jButtonProfileSetSave.text")); // NOI18N
        jButtonProfileSetSave.setToolTipText(resourceMap.getString("jButtonProfileSetSave.toolTipText")); // NOI18N
        jButtonProfileSetSave.setName("jButtonProfileSetSave"); // NOI18N
        groupProfileSets.add(jButtonProfileSetSave, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 70, 100, -1));

        jButtonProfileSetClear.setAction(actionMap.get("buttonProfileSetClear")); // NOI18N
        jButtonProfileSetClear.setText(resourceMap.getString("jButtonProfileSetClear.text")); // NOI18N
        jButtonProfileSetClear.setToolTipText(resourceMap.getString("jButtonProfileSetClear.toolTipText")); // NOI18N
        jButtonProfileSetClear.setName("jButtonProfileSetClear"); // NOI18N
        groupProfileSets.add(jButtonProfileSetClear, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 100, 100, -1));

        jCheckBoxAutoSaveBackupSlot.setText(resourceMap.getString("jCheckBoxAutoSaveBackupSlot.text")); // NOI18N
        jCheckBoxAutoSaveBackupSlot.setToolTipText(resourceMap.getString("jCheckBoxAutoSaveBackupSlot.toolTipText")); // NOI18N
        jCheckBoxAutoSaveBackupSlot.setName("jCheckBoxAutoSaveBackupSlot"); // NOI18N
        // Indented to x 30 at y 60, under the slot caption and to the left of the Save button at y
        // 70. It is the only control of the group without an action or a listener.
        groupProfileSets.add(jCheckBoxAutoSaveBackupSlot, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 60, -1, -1));

        add(groupProfileSets);
        // Placed at y 260 in the left column, which leaves a 40-pixel gap below
        // groupServiceStartup, whose bounds end at y 220.
        groupProfileSets.setBounds(0, 260, 350, 140);

        groupTimelapse.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupTimelapse.border.title"))); // NOI18N
        groupTimelapse.setName("groupTimelapse"); // NOI18N
        groupTimelapse.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelTimelapseTime.setText(resourceMap.getString("jLabelTimelapseTime.text")); // NOI18N
        jLabelTimelapseTime.setName("jLabelTimelapseTime"); // NOI18N
        groupTimelapse.add(jLabelTimelapseTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jLabelTimelapseAccPart.setText(resourceMap.getString("jLabelTimelapseAccPart.text")); // NOI18N
        jLabelTimelapseAccPart.setName("jLabelTimelapseAccPart"); // NOI18N
        groupTimelapse.add(jLabelTimelapseAccPart, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jCheckBoxTimelapseFrameFixed.setText(resourceMap.getString("jCheckBoxTimelapseFrameFixed.text")); // NOI18N
        jCheckBoxTimelapseFrameFixed.setToolTipText(resourceMap.getString("jCheckBoxTimelapseFrameFixed.toolTipText")); // NOI18N
        jCheckBoxTimelapseFrameFixed.setName("jCheckBoxTimelapseFrameFixed"); // NOI18N
        // Fixed at 320 by 20 pixels, so a long caption is clipped at the group's right side
        // instead of widening past it.
        groupTimelapse.add(jCheckBoxTimelapseFrameFixed, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, 320, 20));

        // A double model: values are Double objects from 0 to 50 in steps of 0.2, starting at 10.
        // One up press gives 10.2, and one down press from 0 is rejected, leaving 0. Code that
        // reads this spinner must take the value as a Double or a Number, not as an Integer or a
        // Float.
        jSpinnerTimelapseAccPart.setModel(new javax.swing.SpinnerNumberModel(10.0d, 0.0d, 50.0d, 0.2d));
        jSpinnerTimelapseAccPart.setName("jSpinnerTimelapseAccPart"); // NOI18N
        // Both timelapse spinners use the column at x 250, width 60, which ends at x 310. Several
        // left-column groups use the same column, so their value fields line up down the tab.
        groupTimelapse.add(jSpinnerTimelapseAccPart, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 60, 60, -1));

        // No model is set, so this spinner keeps the JSpinner default: a SpinnerNumberModel of
        // Integer values starting at 0, step 1, with no bounds. It is the only timelapse spinner
        // without explicit limits.
        jSpinnerTimelapseTime.setName("jSpinnerTimelapseTime"); // NOI18N
        groupTimelapse.add(jSpinnerTimelapseTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 30, 60, -1));

        add(groupTimelapse);
        // Right column at y 310, under groupWorkingPositions, which ends at y 230. With a height
        // of 120 it ends at y 430, exactly where groupExtraButtons begins.
        groupTimelapse.setBounds(350, 310, 350, 120);

        groupServiceMisc.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupServiceMisc.border.title"))); // NOI18N
        groupServiceMisc.setName("groupServiceMisc"); // NOI18N
        groupServiceMisc.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCheckBoxEmergencyStop.setText(resourceMap.getString("jCheckBoxEmergencyStop.text")); // NOI18N
        jCheckBoxEmergencyStop.setToolTipText(resourceMap.getString("jCheckBoxEmergencyStop.toolTipText")); // NOI18N
        jCheckBoxEmergencyStop.setName("jCheckBoxEmergencyStop"); // NOI18N
        // The emergency-stop checkbox heads the group at y 20. Its restart-delay caption is
        // indented to x 50 at y 50, with the spinner at y 40 in the common x 250 column.
        groupServiceMisc.add(jCheckBoxEmergencyStop, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jLabelEmergencyStopRestartDelay.setText(resourceMap.getString("jLabelEmergencyStopRestartDelay.text")); // NOI18N
        jLabelEmergencyStopRestartDelay.setToolTipText(resourceMap.getString("jLabelEmergencyStopRestartDelay.toolTipText")); // NOI18N
        jLabelEmergencyStopRestartDelay.setName("jLabelEmergencyStopRestartDelay"); // NOI18N
        groupServiceMisc.add(jLabelEmergencyStopRestartDelay, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 50, -1, -1));

        // Integer values starting at 0 in steps of 1, with 65535 as the upper bound. An up press
        // at 65535 leaves the value unchanged, because the model rejects the next step.
        jSpinnerEmergencyStopRestartDelay.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), null, Integer.valueOf(65535), Integer.valueOf(1)));
        jSpinnerEmergencyStopRestartDelay.setName("jSpinnerEmergencyStopRestartDelay"); // NOI18N
        groupServiceMisc.add(jSpinnerEmergencyStopRestartDelay, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 40, 60, -1));

        jLabelInterrupt.setText(resourceMap.getString("jLabelInterrupt.text")); // NOI18N
        // The caption borrows the tooltip key of the interrupt-pin combo, so hovering over either
        // the caption or the combo shows the same text.
        jLabelInterrupt.setToolTipText(resourceMap.getString("jComboBoxInterruptPin.toolTipText")); // NOI18N
        jLabelInterrupt.setName("jLabelInterrupt"); // NOI18N
        groupServiceMisc.add(jLabelInterrupt, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        // Created without a model, so the pin list is empty until items are added. It spans x 210
        // to 330.
        jComboBoxInterruptPin.setToolTipText(resourceMap.getString("jComboBoxInterruptPin.toolTipText")); // NOI18N
        jComboBoxInterruptPin.setName("jComboBoxInterruptPin"); // NOI18N
        groupServiceMisc.add(jComboBoxInterruptPin, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 80, 120, -1));

        // Interrupt options are indented to x 40 in rows at y 100, 120 and 140 under the interrupt
        // caption at y 80. Emergency comes first and retracted, added last, takes the third row.
        jCheckBoxInterruptEmergency.setText(resourceMap.getString("jCheckBoxInterruptEmergency.text")); // NOI18N
        jCheckBoxInterruptEmergency.setToolTipText(resourceMap.getString("jCheckBoxInterruptEmergency.toolTipText")); // NOI18N
        jCheckBoxInterruptEmergency.setName("jCheckBoxInterruptEmergency"); // NOI18N
        groupServiceMisc.add(jCheckBoxInterruptEmergency, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 100, -1, -1));

        jCheckBoxInterruptParking.setText(resourceMap.getString("jCheckBoxInterruptParking.text")); // NOI18N
        jCheckBoxInterruptParking.setToolTipText(resourceMap.getString("jCheckBoxInterruptParking.toolTipText")); // NOI18N
        jCheckBoxInterruptParking.setName("jCheckBoxInterruptParking"); // NOI18N
        groupServiceMisc.add(jCheckBoxInterruptParking, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 120, -1, -1));

        jLabelOverloadTime.setText(resourceMap.getString("jLabelOverloadTime.text")); // NOI18N
        jLabelOverloadTime.setName("jLabelOverloadTime"); // NOI18N
        groupServiceMisc.add(jLabelOverloadTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, -1, -1));

        // A Float model from 0 to 25 in steps of 0.1. Each arrow press adds the step in double
        // precision and stores the sum as a Float, so the value read back is always a Float, never
        // a Double.
        jSpinnerOverloadTime.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(25.0f), Float.valueOf(0.1f)));
        jSpinnerOverloadTime.setName("jSpinnerOverloadTime"); // NOI18N
        groupServiceMisc.add(jSpinnerOverloadTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 180, 60, -1));

        jCheckBoxInterruptRetracted.setText(resourceMap.getString("jCheckBoxInterruptRetracted.text")); // NOI18N
        jCheckBoxInterruptRetracted.setName("jCheckBoxInterruptRetracted"); // NOI18N
        // Created and added last, but placed at y 140, which completes the three interrupt options
        // under the emergency and parking checkboxes.
        groupServiceMisc.add(jCheckBoxInterruptRetracted, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 140, -1, -1));

        add(groupServiceMisc);
        // Left column from y 400, directly under groupProfileSets (which starts at y 260 and is
        // 140 high). At 220 high it ends at y 620, where groupAutoMotion begins.
        groupServiceMisc.setBounds(0, 400, 350, 220);

        groupExtraButtons.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupExtraButtons.border.title"))); // NOI18N
        groupExtraButtons.setName("groupExtraButtons"); // NOI18N
        groupExtraButtons.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelEBPin.setText(resourceMap.getString("jLabelEBPin.text")); // NOI18N
        jLabelEBPin.setName("jLabelEBPin"); // NOI18N
        groupExtraButtons.add(jLabelEBPin, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 20, 90, -1));

        // The two column captions are centred over their checkbox columns: Inverted over x 210 to
        // 270 and Latching over x 274 to 344. The checkboxes at x 230 and 300 therefore appear
        // under the middle of each caption.
        jLabelEBInverted.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelEBInverted.setText(resourceMap.getString("jLabelEBInverted.text")); // NOI18N
        jLabelEBInverted.setName("jLabelEBInverted"); // NOI18N
        groupExtraButtons.add(jLabelEBInverted, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 20, 60, -1));

        jLabelEBLatching.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelEBLatching.setText(resourceMap.getString("jLabelEBLatching.text")); // NOI18N
        jLabelEBLatching.setName("jLabelEBLatching"); // NOI18N
        groupExtraButtons.add(jLabelEBLatching, new org.netbeans.lib.awtextra.AbsoluteConstraints(274, 20, 70, -1));

        // Row captions jLabelEBIdx1 to jLabelEBIdx5 sit at x 20, each on its row at y = 40 +
        // 30*(n-1), to the left of the pin combo that starts at x 40.
        jLabelEBIdx1.setText(resourceMap.getString("jLabelEBIdx1.text")); // NOI18N
        jLabelEBIdx1.setName("jLabelEBIdx1"); // NOI18N
        groupExtraButtons.add(jLabelEBIdx1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        // Pin combos are created without models, 160 wide at x 40. Rows 2 to 5 reuse this row's
        // tooltip key, jComboBoxEBPin1.toolTipText, and their inverted and latching checkboxes
        // likewise reuse the keys of row 1.
        jComboBoxEBPin1.setToolTipText(resourceMap.getString("jComboBoxEBPin1.toolTipText")); // NOI18N
        jComboBoxEBPin1.setName("jComboBoxEBPin1"); // NOI18N
        groupExtraButtons.add(jComboBoxEBPin1, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 40, 160, -1));

        // No text is set on the inverted checkbox. The Inverted column caption above it serves as
        // its label, and x 230 puts the box beneath that caption.
        jCheckBoxEBInverted1.setToolTipText(resourceMap.getString("jCheckBoxEBInverted1.toolTipText")); // NOI18N
        jCheckBoxEBInverted1.setName("jCheckBoxEBInverted1"); // NOI18N
        groupExtraButtons.add(jCheckBoxEBInverted1, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 40, -1, -1));

        jCheckBoxEBLatching1.setText(resourceMap.getString("jCheckBoxEBLatching1.text")); // NOI18N
        jCheckBoxEBLatching1.setToolTipText(resourceMap.getString("jCheckBoxEBLatching1.toolTipText")); // NOI18N
        jCheckBoxEBLatching1.setName("jCheckBoxEBLatching1"); // NOI18N
        groupExtraButtons.add(jCheckBoxEBLatching1, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 40, -1, -1));

        jLabelEBIdx2.setText(resourceMap.getString("jLabelEBIdx2.text")); // NOI18N
        jLabelEBIdx2.setName("jLabelEBIdx2"); // NOI18N
        groupExtraButtons.add(jLabelEBIdx2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        jComboBoxEBPin2.setToolTipText(resourceMap.getString("jComboBoxEBPin1.toolTipText")); // NOI18N
        jComboBoxEBPin2.setName("jComboBoxEBPin2"); // NOI18N
        groupExtraButtons.add(jComboBoxEBPin2, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 70, 160, -1));

        jCheckBoxEBInverted2.setToolTipText(resourceMap.getString("jCheckBoxEBInverted1.toolTipText")); // NOI18N
        jCheckBoxEBInverted2.setName("jCheckBoxEBInverted2"); // NOI18N
        groupExtraButtons.add(jCheckBoxEBInverted2, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 70, -1, -1));

        jCheckBoxEBLatching2.setToolTipText(resourceMap.getString("jCheckBoxEBLatching1.toolTipText")); // NOI18N
        jCheckBoxEBLatching2.setName("jCheckBoxEBLatching2"); // NOI18N
        groupExtraButtons.add(jCheckBoxEBLatching2, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 70, -1, -1));

        jLabelEBIdx3.setText(resourceMap.getString("jLabelEBIdx3.text")); // NOI18N
        jLabelEBIdx3.setName("jLabelEBIdx3"); // NOI18N
        groupExtraButtons.add(jLabelEBIdx3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, -1, -1));

        jComboBoxEBPin3.setToolTipText(resourceMap.getString("jComboBoxEBPin1.toolTipText")); // NOI18N
        jComboBoxEBPin3.setName("jComboBoxEBPin3"); // NOI18N
        groupExtraButtons.add(jComboBoxEBPin3, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 100, 160, -1));

        jCheckBoxEBInverted3.setToolTipText(resourceMap.getString("jCheckBoxEBInverted1.toolTipText")); // NOI18N
        jCheckBoxEBInverted3.setName("jCheckBoxEBInverted3"); // NOI18N
        groupExtraButtons.add(jCheckBoxEBInverted3, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 100, -1, -1));

        jCheckBoxEBLatching3.setToolTipText(resourceMap.getString("jCheckBoxEBLatching1.toolTipText")); // NOI18N
        jCheckBoxEBLatching3.setName("jCheckBoxEBLatching3"); // NOI18N
        groupExtraButtons.add(jCheckBoxEBLatching3, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 100, -1, -1));

        jLabelEBIdx4.setText(resourceMap.getString("jLabelEBIdx4.text")); // NOI18N
        jLabelEBIdx4.setName("jLabelEBIdx4"); // NOI18N
        groupExtraButtons.add(jLabelEBIdx4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, -1, -1));

        jComboBoxEBPin4.setToolTipText(resourceMap.getString("jComboBoxEBPin1.toolTipText")); // NOI18N
        jComboBoxEBPin4.setName("jComboBoxEBPin4"); // NOI18N
        groupExtraButtons.add(jComboBoxEBPin4, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 130, 160, -1));

        jCheckBoxEBInverted4.setToolTipText(resourceMap.getString("jCheckBoxEBInverted1.toolTipText")); // NOI18N
        jCheckBoxEBInverted4.setName("jCheckBoxEBInverted4"); // NOI18N
        groupExtraButtons.add(jCheckBoxEBInverted4, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 130, -1, -1));

        jCheckBoxEBLatching4.setToolTipText(resourceMap.getString("jCheckBoxEBLatching1.toolTipText")); // NOI18N
        jCheckBoxEBLatching4.setName("jCheckBoxEBLatching4"); // NOI18N
        groupExtraButtons.add(jCheckBoxEBLatching4, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 130, -1, -1));

        jLabelEBIdx5.setText(resourceMap.getString("jLabelEBIdx5.text")); // NOI18N
        jLabelEBIdx5.setName("jLabelEBIdx5"); // NOI18N
        groupExtraButtons.add(jLabelEBIdx5, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, -1, -1));

        jComboBoxEBPin5.setToolTipText(resourceMap.getString("jComboBoxEBPin1.toolTipText")); // NOI18N
        jComboBoxEBPin5.setName("jComboBoxEBPin5"); // NOI18N
        groupExtraButtons.add(jComboBoxEBPin5, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 160, 160, -1));

        jCheckBoxEBInverted5.setToolTipText(resourceMap.getString("jCheckBoxEBInverted1.toolTipText")); // NOI18N
        jCheckBoxEBInverted5.setName("jCheckBoxEBInverted5"); // NOI18N
        groupExtraButtons.add(jCheckBoxEBInverted5, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 160, -1, -1));

        jCheckBoxEBLatching5.setToolTipText(resourceMap.getString("jCheckBoxEBLatching1.toolTipText")); // NOI18N
        jCheckBoxEBLatching5.setName("jCheckBoxEBLatching5"); // NOI18N
        groupExtraButtons.add(jCheckBoxEBLatching5, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 160, -1, -1));

        add(groupExtraButtons);
        // Right column at y 430, 200 high, ending at y 630 where groupRetractedPosition begins.
        groupExtraButtons.setBounds(350, 430, 350, 200);

        groupAutoMotion.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupAutoMotion.border.title"))); // NOI18N
        groupAutoMotion.setName("groupAutoMotion"); // NOI18N
        groupAutoMotion.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Caption for the speed spinner on the same row at y 30. Its fixed width of 90 holds the
        // caption inside x 20 to 110.
        jLabel23.setText(resourceMap.getString("jLabel23.text")); // NOI18N
        jLabel23.setName("jLabel23"); // NOI18N
        groupAutoMotion.add(jLabel23, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 90, -1));

        jLabel76.setText(resourceMap.getString("jLabel76.text")); // NOI18N
        jLabel76.setName("jLabel76"); // NOI18N
        groupAutoMotion.add(jLabel76, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 90, -1));

        // An Integer model from 10 to 1275 in steps of 5, starting at 10. The arrows move through
        // 10, 15, 20 and so on. A typed value such as 13 is still accepted because it lies within
        // the bounds; the step only governs arrow presses.
        jSpinnerAutoAccLimit.setModel(new javax.swing.SpinnerNumberModel(10, 10, 1275, 5));
        jSpinnerAutoAccLimit.setToolTipText(resourceMap.getString("jSpinnerAutoAccLimit.toolTipText")); // NOI18N
        jSpinnerAutoAccLimit.setName("jSpinnerAutoAccLimit"); // NOI18N
        groupAutoMotion.add(jSpinnerAutoAccLimit, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 60, 60, -1));

        // An Integer model from 10 to 255 in steps of 1, starting at the minimum of 10. A down
        // press at 10 is rejected and leaves the value unchanged.
        jSpinnerAutoSpeed.setModel(new javax.swing.SpinnerNumberModel(10, 10, 255, 1));
        jSpinnerAutoSpeed.setToolTipText(resourceMap.getString("jSpinnerAutoSpeed.toolTipText")); // NOI18N
        jSpinnerAutoSpeed.setName("jSpinnerAutoSpeed"); // NOI18N
        // Created after the acceleration spinner but placed above it: speed at y 30, acceleration
        // at y 60, timeout at y 90.
        groupAutoMotion.add(jSpinnerAutoSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 30, 60, -1));

        jLabelPassLimit.setText(resourceMap.getString("jLabelPassLimit.text")); // NOI18N
        // The caption and all three pass-limit checkboxes fetch the key
        // jCBPassLimitRoll.toolTipText. The pitch and yaw boxes therefore show the same text as
        // the roll box.
        jLabelPassLimit.setToolTipText(resourceMap.getString("jCBPassLimitRoll.toolTipText")); // NOI18N
        jLabelPassLimit.setName("jLabelPassLimit"); // NOI18N
        groupAutoMotion.add(jLabelPassLimit, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

        jCBPassLimitRoll.setText(resourceMap.getString("jCBPassLimitRoll.text")); // NOI18N
        jCBPassLimitRoll.setToolTipText(resourceMap.getString("jCBPassLimitRoll.toolTipText")); // NOI18N
        jCBPassLimitRoll.setName("jCBPassLimitRoll"); // NOI18N
        groupAutoMotion.add(jCBPassLimitRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 140, -1, -1));

        jCBPassLimitPitch.setText(resourceMap.getString("jCBPassLimitPitch.text")); // NOI18N
        jCBPassLimitPitch.setToolTipText(resourceMap.getString("jCBPassLimitRoll.toolTipText")); // NOI18N
        jCBPassLimitPitch.setName("jCBPassLimitPitch"); // NOI18N
        groupAutoMotion.add(jCBPassLimitPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 140, -1, -1));

        jCBPassLimitYaw.setText(resourceMap.getString("jCBPassLimitYaw.text")); // NOI18N
        jCBPassLimitYaw.setToolTipText(resourceMap.getString("jCBPassLimitRoll.toolTipText")); // NOI18N
        jCBPassLimitYaw.setName("jCBPassLimitYaw"); // NOI18N
        groupAutoMotion.add(jCBPassLimitYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 140, -1, -1));

        jLabelAutoTimeout.setText(resourceMap.getString("jLabelAutoTimeout.text")); // NOI18N
        jLabelAutoTimeout.setName("jLabelAutoTimeout"); // NOI18N
        groupAutoMotion.add(jLabelAutoTimeout, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        // An Integer model from 100 to 25500 in steps of 100, starting at 100. Two up presses give
        // 300, and a down press at 100 is rejected.
        jSpinnerAutoTimeout.setModel(new javax.swing.SpinnerNumberModel(100, 100, 25500, 100));
        jSpinnerAutoTimeout.setToolTipText(resourceMap.getString("jSpinnerAutoTimeout.toolTipText")); // NOI18N
        jSpinnerAutoTimeout.setName("jSpinnerAutoTimeout"); // NOI18N
        groupAutoMotion.add(jSpinnerAutoTimeout, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 90, 60, -1));

        add(groupAutoMotion);
        // Left column at y 620, under groupServiceMisc (400 plus 220). Its height of 180 ends it
        // at y 800, ten pixels above groupMenuButton.
        groupAutoMotion.setBounds(0, 620, 350, 180);

        groupRetractedPosition.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupRetractedPosition.border.title"))); // NOI18N
        // The group itself has a tooltip, which appears when the pointer rests on the group's
        // background rather than on one of its controls.
        groupRetractedPosition.setToolTipText(resourceMap.getString("groupRetractedPosition.toolTipText")); // NOI18N
        groupRetractedPosition.setName("groupRetractedPosition"); // NOI18N
        groupRetractedPosition.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelRetPosMotAng.setText(resourceMap.getString("jLabelRetPosMotAng.text")); // NOI18N
        jLabelRetPosMotAng.setName("jLabelRetPosMotAng"); // NOI18N
        groupRetractedPosition.add(jLabelRetPosMotAng, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        // A no-argument SpinnerNumberModel: Integer values starting at 0 in steps of 1, with no
        // bounds. The same model setup is repeated for the angle spinners at x 120, 200 and 280.
        jSpinRetPosAngleR.setModel(new javax.swing.SpinnerNumberModel());
        jSpinRetPosAngleR.setName("jSpinRetPosAngleR"); // NOI18N
        groupRetractedPosition.add(jSpinRetPosAngleR, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 40, 60, -1));

        jSpinRetPosAngleP.setModel(new javax.swing.SpinnerNumberModel());
        jSpinRetPosAngleP.setName("jSpinRetPosAngleP"); // NOI18N
        groupRetractedPosition.add(jSpinRetPosAngleP, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 40, 60, -1));

        jSpinRetPosAngleY.setModel(new javax.swing.SpinnerNumberModel());
        jSpinRetPosAngleY.setName("jSpinRetPosAngleY"); // NOI18N
        groupRetractedPosition.add(jSpinRetPosAngleY, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 40, 60, -1));

        jCBRetPosMotorsOff.setText(resourceMap.getString("jCBRetPosMotorsOff.text")); // NOI18N
        jCBRetPosMotorsOff.setToolTipText(resourceMap.getString("jCBRetPosMotorsOff.toolTipText")); // NOI18N
        jCBRetPosMotorsOff.setName("jCBRetPosMotorsOff"); // NOI18N
        groupRetractedPosition.add(jCBRetPosMotorsOff, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jCBRetPosShortest.setText(resourceMap.getString("jCBRetPosShortest.text")); // NOI18N
        jCBRetPosShortest.setToolTipText(resourceMap.getString("jCBRetPosShortest.toolTipText")); // NOI18N
        jCBRetPosShortest.setName("jCBRetPosShortest"); // NOI18N
        // Created after jCBRetPosMotorsOff but placed above it. The rows read: shortest at y 70,
        // motors-off at y 90, allow-control at y 110.
        groupRetractedPosition.add(jCBRetPosShortest, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        jCBRetPosAllowControl.setText(resourceMap.getString("jCBRetPosAllowControl.text")); // NOI18N
        jCBRetPosAllowControl.setToolTipText(resourceMap.getString("jCBRetPosAllowControl.toolTipText")); // NOI18N
        jCBRetPosAllowControl.setName("jCBRetPosAllowControl"); // NOI18N
        groupRetractedPosition.add(jCBRetPosAllowControl, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        // Axis captions at y 20, each at the same x as the spinner beneath it (120, 200 and 280),
        // so they act as column headers for the angle row at y 40.
        jLabelRPRoll.setText(resourceMap.getString("jLabelRPRoll.text")); // NOI18N
        jLabelRPRoll.setName("jLabelRPRoll"); // NOI18N
        groupRetractedPosition.add(jLabelRPRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 20, -1, -1));

        jLabelRPPitch.setText(resourceMap.getString("jLabelRPPitch.text")); // NOI18N
        jLabelRPPitch.setName("jLabelRPPitch"); // NOI18N
        groupRetractedPosition.add(jLabelRPPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 20, -1, -1));

        jLabelRPYaw.setText(resourceMap.getString("jLabelRPYaw.text")); // NOI18N
        jLabelRPYaw.setName("jLabelRPYaw"); // NOI18N
        groupRetractedPosition.add(jLabelRPYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 20, -1, -1));

        add(groupRetractedPosition);
        // Right column from y 630 to 780, leaving 30 pixels before the full-width groupMenuButton
        // at y 810.
        groupRetractedPosition.setBounds(350, 630, 350, 150);

        groupMenuButton.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupMenuButton.border.title"))); // NOI18N
        groupMenuButton.setName("groupMenuButton"); // NOI18N
        groupMenuButton.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // jLabel52 at x 160, y 20 heads the combo column, which starts at x 160 on every row below
        // it.
        jLabel52.setText(resourceMap.getString("jLabel52.text")); // NOI18N
        jLabel52.setName("jLabel52"); // NOI18N
        groupMenuButton.add(jLabel52, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 20, -1, -1));

        // Row captions are right-aligned within a fixed 120-pixel width starting at x 20. Their
        // text therefore ends near x 140, just left of the combos at x 160, however long each
        // caption is.
        jLabel46.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel46.setText(resourceMap.getString("jLabel46.text")); // NOI18N
        jLabel46.setName("jLabel46"); // NOI18N
        groupMenuButton.add(jLabel46, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 120, -1));

        // The menu combos get no models here, and only this first one gets a tooltip. All six
        // share x 160 and width 390 (ending at x 550), in rows 30 pixels apart from y 40 to y 190.
        jComboBoxMenu1.setToolTipText(resourceMap.getString("jComboBoxMenu1.toolTipText")); // NOI18N
        jComboBoxMenu1.setName("jComboBoxMenu1"); // NOI18N
        groupMenuButton.add(jComboBoxMenu1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 40, 390, -1));

        jComboBoxMenu2.setName("jComboBoxMenu2"); // NOI18N
        groupMenuButton.add(jComboBoxMenu2, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 70, 390, -1));

        jLabel47.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel47.setText(resourceMap.getString("jLabel47.text")); // NOI18N
        jLabel47.setName("jLabel47"); // NOI18N
        groupMenuButton.add(jLabel47, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 120, -1));

        jComboBoxMenu3.setName("jComboBoxMenu3"); // NOI18N
        groupMenuButton.add(jComboBoxMenu3, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 100, 390, -1));

        jLabel48.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel48.setText(resourceMap.getString("jLabel48.text")); // NOI18N
        jLabel48.setName("jLabel48"); // NOI18N
        groupMenuButton.add(jLabel48, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 120, -1));

        jLabel49.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel49.setText(resourceMap.getString("jLabel49.text")); // NOI18N
        jLabel49.setName("jLabel49"); // NOI18N
        groupMenuButton.add(jLabel49, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 120, -1));

        jComboBoxMenu4.setName("jComboBoxMenu4"); // NOI18N
        groupMenuButton.add(jComboBoxMenu4, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 130, 390, -1));

        jLabel50.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel50.setText(resourceMap.getString("jLabel50.text")); // NOI18N
        jLabel50.setName("jLabel50"); // NOI18N
        groupMenuButton.add(jLabel50, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, 120, -1));

        jComboBoxMenu5.setName("jComboBoxMenu5"); // NOI18N
        groupMenuButton.add(jComboBoxMenu5, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 160, 390, -1));

        jLabel51.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel51.setText(resourceMap.getString("jLabel51.text")); // NOI18N
        jLabel51.setName("jLabel51"); // NOI18N
        groupMenuButton.add(jLabel51, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, 120, -1));

        jComboBoxMenuLong.setName("jComboBoxMenuLong"); // NOI18N
        groupMenuButton.add(jComboBoxMenuLong, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 190, 390, -1));

        add(groupMenuButton);
        // A full-width group spanning both columns, from x 0 to 705 and from y 810 to 1040. Its
        // width of 705 is five pixels more than the 700 used by some of the other full-width
        // groups.
        groupMenuButton.setBounds(0, 810, 705, 230);

        groupBuzzer.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupBuzzer.border.title"))); // NOI18N
        groupBuzzer.setName("groupBuzzer"); // NOI18N
        groupBuzzer.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCheckBoxBeeperConfirm.setText(resourceMap.getString("jCheckBoxBeeperConfirm.text")); // NOI18N
        jCheckBoxBeeperConfirm.setName("jCheckBoxBeeperConfirm"); // NOI18N
        // The four event checkboxes stack at x 20 from y 20 in 20-pixel steps. Only the first has
        // a fixed width of 180, which keeps it clear of the motors checkbox starting at x 200 on
        // the same row.
        groupBuzzer.add(jCheckBoxBeeperConfirm, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 180, -1));

        jCheckBoxBeeperCalibration.setText(resourceMap.getString("jCheckBoxBeeperCalibration.text")); // NOI18N
        jCheckBoxBeeperCalibration.setName("jCheckBoxBeeperCalibration"); // NOI18N
        groupBuzzer.add(jCheckBoxBeeperCalibration, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        jCheckBoxBeeperError.setText(resourceMap.getString("jCheckBoxBeeperError.text")); // NOI18N
        jCheckBoxBeeperError.setName("jCheckBoxBeeperError"); // NOI18N
        groupBuzzer.add(jCheckBoxBeeperError, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jCheckBoxBeeperAlarm.setText(resourceMap.getString("jCheckBoxBeeperAlarm.text")); // NOI18N
        jCheckBoxBeeperAlarm.setName("jCheckBoxBeeperAlarm"); // NOI18N
        groupBuzzer.add(jCheckBoxBeeperAlarm, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        jCheckBoxBeepMotors.setText(resourceMap.getString("jCheckBoxBeepMotors.text")); // NOI18N
        jCheckBoxBeepMotors.setToolTipText(resourceMap.getString("jCheckBoxBeepMotors.toolTipText")); // NOI18N
        jCheckBoxBeepMotors.setName("jCheckBoxBeepMotors"); // NOI18N
        groupBuzzer.add(jCheckBoxBeepMotors, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 20, 190, -1));

        // A JSlider starts with minimum 0 and value 50. Raising the maximum to 255 widens the
        // range to 0 through 255 without changing the value of 50.
        jSliderBeeperVolume.setMaximum(255);
        jSliderBeeperVolume.setName("jSliderBeeperVolume"); // NOI18N
        groupBuzzer.add(jSliderBeeperVolume, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 70, 170, 20));

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        groupBuzzer.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 50, -1, -1));

        // Four hard-coded mode names, so the selected index is 0 to 3, with index 0 being the
        // always-on mode. The combo is fixed at 240 by 20 pixels at x 420.
        jComboBoxLEDMode.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Normal (always ON)", "Blink profile number", "Blink battery voltage", "Blink serial API communication" }));
        jComboBoxLEDMode.setToolTipText(resourceMap.getString("jComboBoxLEDMode.toolTipText")); // NOI18N
        jComboBoxLEDMode.setName("jComboBoxLEDMode"); // NOI18N
        groupBuzzer.add(jComboBoxLEDMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 40, 240, 20));

        jLabelLED.setText(resourceMap.getString("jLabelLED.text")); // NOI18N
        jLabelLED.setName("jLabelLED"); // NOI18N
        groupBuzzer.add(jLabelLED, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 20, -1, -1));

        jLabelExtLED.setText(resourceMap.getString("jLabelExtLED.text")); // NOI18N
        jLabelExtLED.setName("jLabelExtLED"); // NOI18N
        groupBuzzer.add(jLabelExtLED, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 70, -1, -1));

        // The external LED and external buzzer combos are created without models and stay empty
        // until items are added.
        jComboBoxExtLED.setName("jComboBoxExtLED"); // NOI18N
        groupBuzzer.add(jComboBoxExtLED, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 70, 120, -1));

        jLabelExtBuzzerOut.setText(resourceMap.getString("jLabelExtBuzzerOut.text")); // NOI18N
        jLabelExtBuzzerOut.setName("jLabelExtBuzzerOut"); // NOI18N
        groupBuzzer.add(jLabelExtBuzzerOut, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 110, -1, -1));

        jComboBoxExtBuzzer.setName("jComboBoxExtBuzzer"); // NOI18N
        // The external-buzzer combo sits at y 100 while its caption sits at y 110 on the left, at
        // x 30.
        groupBuzzer.add(jComboBoxExtBuzzer, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 100, 120, -1));

        add(groupBuzzer);
        // Full-width group from y 1060 to 1200, 20 pixels below groupMenuButton.
        groupBuzzer.setBounds(0, 1060, 700, 140);

        groupCustomMelodies.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupCustomMelodies.border.title"))); // NOI18N
        groupCustomMelodies.setName("groupCustomMelodies"); // NOI18N
        groupCustomMelodies.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelCustomMelody.setText(resourceMap.getString("jLabelCustomMelody.text")); // NOI18N
        jLabelCustomMelody.setName("jLabelCustomMelody"); // NOI18N
        groupCustomMelodies.add(jLabelCustomMelody, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jLabelTuneIntro.setText(resourceMap.getString("jLabelTuneIntro.text")); // NOI18N
        jLabelTuneIntro.setName("jLabelTuneIntro"); // NOI18N
        groupCustomMelodies.add(jLabelTuneIntro, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, -1, -1));

        // The Intro and Complete fields get initial text from resource keys, while the Confirm and
        // Calibrate fields get none and start empty. Each field spans x 100 to 660, with its small
        // button at x 665 on the same row.
        jTextFieldTuneIntro.setText(resourceMap.getString("jTextFieldTuneIntro.text")); // NOI18N
        jTextFieldTuneIntro.setName("jTextFieldTuneIntro"); // NOI18N
        groupCustomMelodies.add(jTextFieldTuneIntro, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 130, 560, -1));

        jLabelTuneComplete.setText(resourceMap.getString("jLabelTuneComplete.text")); // NOI18N
        jLabelTuneComplete.setName("jLabelTuneComplete"); // NOI18N
        groupCustomMelodies.add(jLabelTuneComplete, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, -1, -1));

        jTextFieldTuneComplete.setText(resourceMap.getString("jTextFieldTuneComplete.text")); // NOI18N
        jTextFieldTuneComplete.setName("jTextFieldTuneComplete"); // NOI18N
        groupCustomMelodies.add(jTextFieldTuneComplete, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 160, 560, -1));

        jLabelTuneConfirm.setText(resourceMap.getString("jLabelTuneConfirm.text")); // NOI18N
        jLabelTuneConfirm.setName("jLabelTuneConfirm"); // NOI18N
        groupCustomMelodies.add(jLabelTuneConfirm, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, -1, -1));

        jTextFieldTuneConfirm.setName("jTextFieldTuneConfirm"); // NOI18N
        groupCustomMelodies.add(jTextFieldTuneConfirm, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 190, 560, -1));

        jLabelTuneCalibrate.setText(resourceMap.getString("jLabelTuneCalibrate.text")); // NOI18N
        jLabelTuneCalibrate.setName("jLabelTuneCalibrate"); // NOI18N
        groupCustomMelodies.add(jLabelTuneCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, -1, -1));

        jTextFieldTuneCalibrate.setName("jTextFieldTuneCalibrate"); // NOI18N
        groupCustomMelodies.add(jTextFieldTuneCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 220, 560, -1));

        // The argument getSize()+5f is a float, so the deriveFont(float size) overload runs and
        // only the size grows: a 12-point font becomes 17 points in the same style. An int
        // argument would instead select deriveFont(int style).
        jButtonTuneCalibrate.setFont(jButtonTuneCalibrate.getFont().deriveFont(jButtonTuneCalibrate.getFont().getSize()+5f));
        // All four tune buttons fetch jButtonTuneIntro.toolTipText, so one resource entry sets the
        // tooltip of every button in the column.
        jButtonTuneCalibrate.setToolTipText(resourceMap.getString("jButtonTuneIntro.toolTipText")); // NOI18N
        // setLabel sets the same text property as setText. Unlike the tooltip, the label key is
        // different for each button.
        jButtonTuneCalibrate.setLabel(resourceMap.getString("jButtonTuneCalibrate.label")); // NOI18N
        // A 2-pixel margin leaves room for the enlarged text inside the button's fixed 25 by 23
        // pixels.
        jButtonTuneCalibrate.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonTuneCalibrate.setName("jButtonTuneCalibrate"); // NOI18N
        groupCustomMelodies.add(jButtonTuneCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(665, 220, 25, 23));

        jButtonTuneIntro.setFont(jButtonTuneIntro.getFont().deriveFont(jButtonTuneIntro.getFont().getSize()+5f));
        jButtonTuneIntro.setToolTipText(resourceMap.getString("jButtonTuneIntro.toolTipText")); // NOI18N
        jButtonTuneIntro.setLabel(resourceMap.getString("jButtonTuneIntro.label")); // NOI18N
        jButtonTuneIntro.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonTuneIntro.setName("jButtonTuneIntro"); // NOI18N
        groupCustomMelodies.add(jButtonTuneIntro, new org.netbeans.lib.awtextra.AbsoluteConstraints(665, 130, 25, 23));

        jButtonTuneComplete.setFont(jButtonTuneComplete.getFont().deriveFont(jButtonTuneComplete.getFont().getSize()+5f));
        jButtonTuneComplete.setToolTipText(resourceMap.getString("jButtonTuneIntro.toolTipText")); // NOI18N
        jButtonTuneComplete.setLabel(resourceMap.getString("jButtonTuneComplete.label")); // NOI18N
        jButtonTuneComplete.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonTuneComplete.setName("jButtonTuneComplete"); // NOI18N
        groupCustomMelodies.add(jButtonTuneComplete, new org.netbeans.lib.awtextra.AbsoluteConstraints(665, 160, 25, 23));

        jButtonTuneConfirm.setFont(jButtonTuneConfirm.getFont().deriveFont(jButtonTuneConfirm.getFont().getSize()+5f));
        jButtonTuneConfirm.setToolTipText(resourceMap.getString("jButtonTuneIntro.toolTipText")); // NOI18N
        jButtonTuneConfirm.setLabel(resourceMap.getString("jButtonTuneConfirm.label")); // NOI18N
        jButtonTuneConfirm.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonTuneConfirm.setName("jButtonTuneConfirm"); // NOI18N
        groupCustomMelodies.add(jButtonTuneConfirm, new org.netbeans.lib.awtextra.AbsoluteConstraints(665, 190, 25, 23));

        add(groupCustomMelodies);
        // Full-width group from y 1220, 250 high, ending at y 1470, where the battery and
        // statistics groups begin side by side.
        groupCustomMelodies.setBounds(0, 1220, 700, 250);

        groupBatteryMonitoring.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupBatteryMonitoring.border.title"))); // NOI18N
        groupBatteryMonitoring.setName("groupBatteryMonitoring"); // NOI18N
        groupBatteryMonitoring.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCheckBoxBatAlarm.setText(resourceMap.getString("jCheckBoxBatAlarm.text")); // NOI18N
        jCheckBoxBatAlarm.setName("jCheckBoxBatAlarm"); // NOI18N
        // The battery options start at y 60, below the voltage readout and calibrate button on the
        // y 30 row. Each checkbox has an indented caption 30 pixels below it and a spinner in the
        // x 250 column.
        groupBatteryMonitoring.add(jCheckBoxBatAlarm, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jLabelThreshold.setText(resourceMap.getString("jLabelThreshold.text")); // NOI18N
        jLabelThreshold.setName("jLabelThreshold"); // NOI18N
        groupBatteryMonitoring.add(jLabelThreshold, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 90, -1, -1));

        // Each of the three battery spinners gets the model returned by its own call to
        // spinnerModel_5000f. Changing that method therefore changes the range and step of the
        // alarm, motors and compensation spinners alike.
        jSpinnerBatThresholdAlarm.setModel(spinnerModel_5000f());
        jSpinnerBatThresholdAlarm.setName("jSpinnerBatThresholdAlarm"); // NOI18N
        groupBatteryMonitoring.add(jSpinnerBatThresholdAlarm, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 80, 60, -1));

        jCheckBoxBatMotors.setText(resourceMap.getString("jCheckBoxBatMotors.text")); // NOI18N
        jCheckBoxBatMotors.setName("jCheckBoxBatMotors"); // NOI18N
        groupBatteryMonitoring.add(jCheckBoxBatMotors, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        jLabel68.setText(resourceMap.getString("jLabel68.text")); // NOI18N
        jLabel68.setName("jLabel68"); // NOI18N
        groupBatteryMonitoring.add(jLabel68, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 140, -1, -1));

        jSpinnerBatThresholdMotors.setModel(spinnerModel_5000f());
        jSpinnerBatThresholdMotors.setName("jSpinnerBatThresholdMotors"); // NOI18N
        groupBatteryMonitoring.add(jSpinnerBatThresholdMotors, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 130, 60, -1));

        jCheckBoxBatComp.setText(resourceMap.getString("jCheckBoxBatComp.text")); // NOI18N
        jCheckBoxBatComp.setName("jCheckBoxBatComp"); // NOI18N
        groupBatteryMonitoring.add(jCheckBoxBatComp, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, -1, -1));

        jLabel69.setText(resourceMap.getString("jLabel69.text")); // NOI18N
        jLabel69.setName("jLabel69"); // NOI18N
        groupBatteryMonitoring.add(jLabel69, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 190, -1, -1));

        jSpinnerBatCompRef.setModel(spinnerModel_5000f());
        jSpinnerBatCompRef.setName("jSpinnerBatCompRef"); // NOI18N
        groupBatteryMonitoring.add(jSpinnerBatCompRef, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 180, 60, -1));

        // Here the first argument is an int style (the current style combined with BOLD) and the
        // second is the size. The readout therefore becomes bold and five points larger, for
        // example 12 to 17.
        jLabelBatVal.setFont(jLabelBatVal.getFont().deriveFont(jLabelBatVal.getFont().getStyle() | java.awt.Font.BOLD, jLabelBatVal.getFont().getSize()+5));
        jLabelBatVal.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        // The initial readout text is set directly rather than taken from the resource map.
        // Trailing alignment keeps the number against the right edge of its 90-pixel width.
        jLabelBatVal.setText("0.00 V"); // NOI18N
        jLabelBatVal.setName("jLabelBatVal"); // NOI18N
        groupBatteryMonitoring.add(jLabelBatVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 90, -1));

        // No tooltip is set after setAction, so this button shows whatever short description the
        // buttonBatCalibrate action supplies.
        jButtonBatCalibrate.setAction(actionMap.get("buttonBatCalibrate")); // NOI18N
        jButtonBatCalibrate.setText(resourceMap.getString("jButtonBatCalibrate.text")); // NOI18N
        jButtonBatCalibrate.setName("jButtonBatCalibrate"); // NOI18N
        groupBatteryMonitoring.add(jButtonBatCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 30, 150, -1));

        jLabel70.setText(resourceMap.getString("jLabel70.text")); // NOI18N
        jLabel70.setName("jLabel70"); // NOI18N
        groupBatteryMonitoring.add(jLabel70, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, -1, -1));

        // Selections in the battery-default combo reach jComboBoxBatDefaultItemStateChanged. As
        // with any JComboBox, each change fires both a DESELECTED and a SELECTED event.
        jComboBoxBatDefault.setName("jComboBoxBatDefault"); // NOI18N
        jComboBoxBatDefault.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxBatDefaultItemStateChanged(evt);
            }
        });
        // The combo is fixed at 90 wide at x 220, ending at x 310 in line with the spinner column
        // above it.
        groupBatteryMonitoring.add(jComboBoxBatDefault, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 220, 90, -1));

        add(groupBatteryMonitoring);
        // Left column from y 1470, 260 high, ending at y 1730, where groupCurrentSensor begins.
        groupBatteryMonitoring.setBounds(0, 1470, 350, 260);

        groupCurrentSensor.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupCurrentSensor.border.title"))); // NOI18N
        groupCurrentSensor.setName("groupCurrentSensor"); // NOI18N
        groupCurrentSensor.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Uses the same bold, five-point-larger font and trailing alignment as the battery
        // readout, with an initial text set in code.
        jLabelCurrentVal.setFont(jLabelCurrentVal.getFont().deriveFont(jLabelCurrentVal.getFont().getStyle() | java.awt.Font.BOLD, jLabelCurrentVal.getFont().getSize()+5));
        jLabelCurrentVal.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelCurrentVal.setText("0.00 A"); // NOI18N
        jLabelCurrentVal.setName("jLabelCurrentVal"); // NOI18N
        groupCurrentSensor.add(jLabelCurrentVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 90, -1));

        // Laid out like the battery row: readout at x 20 and calibrate button at x 170, 150 wide.
        // As with the battery button, the tooltip comes only from the action.
        jButtonCurSensCalibrate.setAction(actionMap.get("buttonCurSensCalibrate")); // NOI18N
        jButtonCurSensCalibrate.setText(resourceMap.getString("jButtonCurSensCalibrate.text")); // NOI18N
        jButtonCurSensCalibrate.setName("jButtonCurSensCalibrate"); // NOI18N
        groupCurrentSensor.add(jButtonCurSensCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 30, 150, -1));

        add(groupCurrentSensor);
        // 70 high, from y 1730 to 1800. This is the last left-column group before the full-width
        // groupStartupAction at y 1850.
        groupCurrentSensor.setBounds(0, 1730, 350, 70);

        groupSystemStat.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupSystemStat.border.title"))); // NOI18N
        groupSystemStat.setName("groupSystemStat"); // NOI18N
        groupSystemStat.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The enable checkbox sits alone at y 30, and the statistic rows start below it at y 60.
        jCheckBoxStatEnable.setText(resourceMap.getString("jCheckBoxStatEnable.text")); // NOI18N
        jCheckBoxStatEnable.setToolTipText(resourceMap.getString("jCheckBoxStatEnable.toolTipText")); // NOI18N
        jCheckBoxStatEnable.setName("jCheckBoxStatEnable"); // NOI18N
        groupSystemStat.add(jCheckBoxStatEnable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, -1, -1));

        // Statistic rows follow a fixed pattern: a checkbox at x 10, 220 wide, and a value label
        // at x 230, 110 wide. The rows are 20 pixels apart from y 60 to y 180.
        jCBStatWorkTime.setText(resourceMap.getString("jCBStatWorkTime.text")); // NOI18N
        jCBStatWorkTime.setToolTipText(resourceMap.getString("jCBStatWorkTime.toolTipText")); // NOI18N
        jCBStatWorkTime.setName("jCBStatWorkTime"); // NOI18N
        groupSystemStat.add(jCBStatWorkTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 220, -1));

        jLabelStatWorkTime.setText(resourceMap.getString("jLabelStatWorkTime.text")); // NOI18N
        jLabelStatWorkTime.setName("jLabelStatWorkTime"); // NOI18N
        groupSystemStat.add(jLabelStatWorkTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 60, 110, -1));

        jCBStatWorkTimeTempCorr.setText(resourceMap.getString("jCBStatWorkTimeTempCorr.text")); // NOI18N
        jCBStatWorkTimeTempCorr.setToolTipText(resourceMap.getString("jCBStatWorkTimeTempCorr.toolTipText")); // NOI18N
        jCBStatWorkTimeTempCorr.setName("jCBStatWorkTimeTempCorr"); // NOI18N
        groupSystemStat.add(jCBStatWorkTimeTempCorr, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 220, -1));

        jLabelStatWorkTimeTempCorr.setText(resourceMap.getString("jLabelStatWorkTimeTempCorr.text")); // NOI18N
        jLabelStatWorkTimeTempCorr.setName("jLabelStatWorkTimeTempCorr"); // NOI18N
        groupSystemStat.add(jLabelStatWorkTimeTempCorr, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 80, 110, -1));

        jCBStatStartupCnt.setText(resourceMap.getString("jCBStatStartupCnt.text")); // NOI18N
        jCBStatStartupCnt.setName("jCBStatStartupCnt"); // NOI18N
        groupSystemStat.add(jCBStatStartupCnt, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 220, -1));

        jLabelStatStartupCnt.setText(resourceMap.getString("jLabelStatStartupCnt.text")); // NOI18N
        jLabelStatStartupCnt.setName("jLabelStatStartupCnt"); // NOI18N
        groupSystemStat.add(jLabelStatStartupCnt, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 100, 110, -1));

        jCBStatIMUTemp.setText(resourceMap.getString("jCBStatIMUTemp.text")); // NOI18N
        jCBStatIMUTemp.setName("jCBStatIMUTemp"); // NOI18N
        groupSystemStat.add(jCBStatIMUTemp, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 220, -1));

        jLabelStatIMUTemp.setText(resourceMap.getString("jLabelStatIMUTemp.text")); // NOI18N
        jLabelStatIMUTemp.setName("jLabelStatIMUTemp"); // NOI18N
        groupSystemStat.add(jLabelStatIMUTemp, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 120, 110, -1));

        jCBStatMCUTemp.setText(resourceMap.getString("jCBStatMCUTemp.text")); // NOI18N
        jCBStatMCUTemp.setName("jCBStatMCUTemp"); // NOI18N
        groupSystemStat.add(jCBStatMCUTemp, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 220, -1));

        jLabelStatMCUTemp.setText(resourceMap.getString("jLabelStatMCUTemp.text")); // NOI18N
        jLabelStatMCUTemp.setName("jLabelStatMCUTemp"); // NOI18N
        groupSystemStat.add(jLabelStatMCUTemp, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 140, 110, -1));

        // Read and Reset share the bottom row at y 330. Reset is created after Read but placed to
        // its left, at x 20.
        jButtonStatRead.setAction(actionMap.get("buttonStatRead")); // NOI18N
        jButtonStatRead.setText(resourceMap.getString("jButtonStatRead.text")); // NOI18N
        jButtonStatRead.setName("jButtonStatRead"); // NOI18N
        groupSystemStat.add(jButtonStatRead, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 330, 120, -1));

        jButtonStatReset.setAction(actionMap.get("buttonStatReset")); // NOI18N
        jButtonStatReset.setText(resourceMap.getString("jButtonStatReset.text")); // NOI18N
        jButtonStatReset.setName("jButtonStatReset"); // NOI18N
        groupSystemStat.add(jButtonStatReset, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 330, 150, -1));

        jCBStatSubError.setText(resourceMap.getString("jCBStatSubError.text")); // NOI18N
        jCBStatSubError.setName("jCBStatSubError"); // NOI18N
        groupSystemStat.add(jCBStatSubError, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 220, -1));

        jLabelStatSubError.setText(resourceMap.getString("jLabelStatSubError.text")); // NOI18N
        jLabelStatSubError.setToolTipText(resourceMap.getString("jLabelStatSubError.toolTipText")); // NOI18N
        jLabelStatSubError.setName("jLabelStatSubError"); // NOI18N
        groupSystemStat.add(jLabelStatSubError, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 160, 110, -1));

        jCBStatShock.setText(resourceMap.getString("jCBStatShock.text")); // NOI18N
        jCBStatShock.setToolTipText(resourceMap.getString("jCBStatShock.toolTipText")); // NOI18N
        jCBStatShock.setName("jCBStatShock"); // NOI18N
        groupSystemStat.add(jCBStatShock, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 220, -1));

        // Shock statistics use two sub-rows indented to x 40. The threshold caption is at y 200
        // with the count label at x 230, and the maximum-acceleration caption is at y 220 with its
        // value at x 230.
        jLabelStatShockThreshold.setText(resourceMap.getString("jLabelStatShockThreshold.text")); // NOI18N
        jLabelStatShockThreshold.setName("jLabelStatShockThreshold"); // NOI18N
        groupSystemStat.add(jLabelStatShockThreshold, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 200, 190, -1));

        jLabelStatMaxACCName.setText(resourceMap.getString("jLabelStatMaxACCName.text")); // NOI18N
        jLabelStatMaxACCName.setName("jLabelStatMaxACCName"); // NOI18N
        groupSystemStat.add(jLabelStatMaxACCName, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 220, 190, -1));

        jLabelStatMaxACC.setText(resourceMap.getString("jLabelStatMaxACC.text")); // NOI18N
        jLabelStatMaxACC.setName("jLabelStatMaxACC"); // NOI18N
        groupSystemStat.add(jLabelStatMaxACC, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 220, 110, -1));

        jLabelStatShockCnt.setText(resourceMap.getString("jLabelStatShockCnt.text")); // NOI18N
        jLabelStatShockCnt.setName("jLabelStatShockCnt"); // NOI18N
        groupSystemStat.add(jLabelStatShockCnt, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 200, 110, -1));

        // The current row has its checkbox at y 240 with the maximum-current value at x 230 on the
        // same row. The average-current caption and value take the sub-row at y 260.
        jCBStatCurrent.setText(resourceMap.getString("jCBStatCurrent.text")); // NOI18N
        jCBStatCurrent.setName("jCBStatCurrent"); // NOI18N
        groupSystemStat.add(jCBStatCurrent, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 240, -1, -1));

        jLabelStatAvgCurrentVal.setText(resourceMap.getString("jLabelStatAvgCurrentVal.text")); // NOI18N
        jLabelStatAvgCurrentVal.setName("jLabelStatAvgCurrentVal"); // NOI18N
        groupSystemStat.add(jLabelStatAvgCurrentVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 260, 110, -1));

        jLabelStatAvgCurrent.setText(resourceMap.getString("jLabelStatAvgCurrent.text")); // NOI18N
        jLabelStatAvgCurrent.setToolTipText(resourceMap.getString("jLabelStatAvgCurrent.toolTipText")); // NOI18N
        jLabelStatAvgCurrent.setName("jLabelStatAvgCurrent"); // NOI18N
        groupSystemStat.add(jLabelStatAvgCurrent, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 260, -1, -1));

        jLabelStatMaxCurrentVal.setText(resourceMap.getString("jLabelStatMaxCurrentVal.text")); // NOI18N
        jLabelStatMaxCurrentVal.setName("jLabelStatMaxCurrentVal"); // NOI18N
        groupSystemStat.add(jLabelStatMaxCurrentVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 240, 110, -1));

        // The energy row is at y 280, with the average-power sub-row at y 300, just above the
        // buttons at y 330.
        jCBStatEnergy.setText(resourceMap.getString("jCBStatEnergy.text")); // NOI18N
        jCBStatEnergy.setToolTipText(resourceMap.getString("jCBStatEnergy.toolTipText")); // NOI18N
        jCBStatEnergy.setName("jCBStatEnergy"); // NOI18N
        groupSystemStat.add(jCBStatEnergy, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, -1, -1));

        jLabelStatEnergy.setText(resourceMap.getString("jLabelStatEnergy.text")); // NOI18N
        jLabelStatEnergy.setName("jLabelStatEnergy"); // NOI18N
        groupSystemStat.add(jLabelStatEnergy, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 280, 110, -1));

        jLabelStatAvgPower.setText(resourceMap.getString("jLabelStatAvgPower.text")); // NOI18N
        jLabelStatAvgPower.setName("jLabelStatAvgPower"); // NOI18N
        groupSystemStat.add(jLabelStatAvgPower, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 300, -1, -1));

        jLabelStatAvgPowerVal.setText(resourceMap.getString("jLabelStatAvgPowerVal.text")); // NOI18N
        jLabelStatAvgPowerVal.setName("jLabelStatAvgPowerVal"); // NOI18N
        groupSystemStat.add(jLabelStatAvgPowerVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 300, 110, -1));

        add(groupSystemStat);
        // Right column from y 1470, 370 high, ending at y 1840. This is below the bottom of the
        // battery and current-sensor groups on the left, which end at y 1800.
        groupSystemStat.setBounds(350, 1470, 350, 370);

        groupStartupAction.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupStartupAction.border.title"))); // NOI18N
        groupStartupAction.setName("groupStartupAction"); // NOI18N
        groupStartupAction.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Column headers at y 30: signal sources from x 20, the button caption centred between x
        // 310 and 410, and the action caption from x 410.
        jLabelStartupActionSignal1.setText(resourceMap.getString("jLabelStartupActionSignal1.text")); // NOI18N
        jLabelStartupActionSignal1.setName("jLabelStartupActionSignal1"); // NOI18N
        groupStartupAction.add(jLabelStartupActionSignal1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jLabelStartupActionButton.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelStartupActionButton.setText(resourceMap.getString("jLabelStartupActionButton.text")); // NOI18N
        jLabelStartupActionButton.setName("jLabelStartupActionButton"); // NOI18N
        groupStartupAction.add(jLabelStartupActionButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 30, 100, -1));

        jLabelStartupAction.setText(resourceMap.getString("jLabelStartupAction.text")); // NOI18N
        jLabelStartupAction.setName("jLabelStartupAction"); // NOI18N
        groupStartupAction.add(jLabelStartupAction, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 30, -1, -1));

        // Startup rows n from 1 to 4 each hold two source combos with two threshold spinners, on
        // sub-rows y and y+30, where y is 50, 120, 190 and 260. The button checkbox and action
        // combo sit between the sub-rows, at y+10. Row 3, for example, has its sources at 190 and
        // 220 and its action at 200.
        jComboBoxStarupActionSrc_1_1.setToolTipText(resourceMap.getString("jComboBoxStarupActionSrc_1_1.toolTipText")); // NOI18N
        jComboBoxStarupActionSrc_1_1.setName("jComboBoxStarupActionSrc_1_1"); // NOI18N
        groupStartupAction.add(jComboBoxStarupActionSrc_1_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, 230, -1));

        // Integer thresholds from -500 to 500 in steps of 10, starting at 0. Two up presses give
        // 20, and an up press at 500 is rejected, leaving the value at 500.
        jSpinnerStartupActionThr_1_1.setModel(new javax.swing.SpinnerNumberModel(0, -500, 500, 10));
        // All eight threshold spinners fetch the key jSpinnerStartupActionThr_3_2.toolTipText, and
        // all eight source combos fetch jComboBoxStarupActionSrc_1_1.toolTipText. One entry each
        // therefore serves every row.
        jSpinnerStartupActionThr_1_1.setToolTipText(resourceMap.getString("jSpinnerStartupActionThr_3_2.toolTipText")); // NOI18N
        jSpinnerStartupActionThr_1_1.setName("jSpinnerStartupActionThr_1_1"); // NOI18N
        groupStartupAction.add(jSpinnerStartupActionThr_1_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 50, 50, -1));

        jComboBoxStarupActionSrc_1_2.setToolTipText(resourceMap.getString("jComboBoxStarupActionSrc_1_1.toolTipText")); // NOI18N
        jComboBoxStarupActionSrc_1_2.setName("jComboBoxStarupActionSrc_1_2"); // NOI18N
        groupStartupAction.add(jComboBoxStarupActionSrc_1_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, 230, -1));

        jSpinnerStartupActionThr_1_2.setModel(new javax.swing.SpinnerNumberModel(0, -500, 500, 10));
        jSpinnerStartupActionThr_1_2.setToolTipText(resourceMap.getString("jSpinnerStartupActionThr_3_2.toolTipText")); // NOI18N
        jSpinnerStartupActionThr_1_2.setName("jSpinnerStartupActionThr_1_2"); // NOI18N
        groupStartupAction.add(jSpinnerStartupActionThr_1_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 80, 50, -1));

        jCheckBoxStartupActionBtn_1.setText(resourceMap.getString("jCheckBoxStartupActionBtn_1.text")); // NOI18N
        jCheckBoxStartupActionBtn_1.setToolTipText(resourceMap.getString("jCheckBoxStartupActionBtn_4.toolTipText")); // NOI18N
        jCheckBoxStartupActionBtn_1.setName("jCheckBoxStartupActionBtn_1"); // NOI18N
        groupStartupAction.add(jCheckBoxStartupActionBtn_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 60, -1, -1));

        // All four action combos fetch jComboBoxStartupAction_4.toolTipText, and all four button
        // checkboxes fetch jCheckBoxStartupActionBtn_4.toolTipText. Editing those two keys changes
        // every row. The combo spans x 410 to 670.
        jComboBoxStartupAction_1.setToolTipText(resourceMap.getString("jComboBoxStartupAction_4.toolTipText")); // NOI18N
        jComboBoxStartupAction_1.setName("jComboBoxStartupAction_1"); // NOI18N
        groupStartupAction.add(jComboBoxStartupAction_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 60, 260, -1));

        jComboBoxStarupActionSrc_2_1.setToolTipText(resourceMap.getString("jComboBoxStarupActionSrc_1_1.toolTipText")); // NOI18N
        jComboBoxStarupActionSrc_2_1.setName("jComboBoxStarupActionSrc_2_1"); // NOI18N
        groupStartupAction.add(jComboBoxStarupActionSrc_2_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, 230, -1));

        jSpinnerStartupActionThr_2_1.setModel(new javax.swing.SpinnerNumberModel(0, -500, 500, 10));
        jSpinnerStartupActionThr_2_1.setToolTipText(resourceMap.getString("jSpinnerStartupActionThr_3_2.toolTipText")); // NOI18N
        jSpinnerStartupActionThr_2_1.setName("jSpinnerStartupActionThr_2_1"); // NOI18N
        groupStartupAction.add(jSpinnerStartupActionThr_2_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 120, 50, -1));

        jComboBoxStarupActionSrc_2_2.setToolTipText(resourceMap.getString("jComboBoxStarupActionSrc_1_1.toolTipText")); // NOI18N
        jComboBoxStarupActionSrc_2_2.setName("jComboBoxStarupActionSrc_2_2"); // NOI18N
        groupStartupAction.add(jComboBoxStarupActionSrc_2_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, 230, -1));

        jSpinnerStartupActionThr_2_2.setModel(new javax.swing.SpinnerNumberModel(0, -500, 500, 10));
        jSpinnerStartupActionThr_2_2.setToolTipText(resourceMap.getString("jSpinnerStartupActionThr_3_2.toolTipText")); // NOI18N
        jSpinnerStartupActionThr_2_2.setName("jSpinnerStartupActionThr_2_2"); // NOI18N
        groupStartupAction.add(jSpinnerStartupActionThr_2_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 150, 50, -1));

        jCheckBoxStartupActionBtn_2.setToolTipText(resourceMap.getString("jCheckBoxStartupActionBtn_4.toolTipText")); // NOI18N
        jCheckBoxStartupActionBtn_2.setName("jCheckBoxStartupActionBtn_2"); // NOI18N
        groupStartupAction.add(jCheckBoxStartupActionBtn_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 130, -1, -1));

        jComboBoxStartupAction_2.setToolTipText(resourceMap.getString("jComboBoxStartupAction_4.toolTipText")); // NOI18N
        jComboBoxStartupAction_2.setName("jComboBoxStartupAction_2"); // NOI18N
        groupStartupAction.add(jComboBoxStartupAction_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 130, 260, -1));

        jComboBoxStarupActionSrc_3_1.setToolTipText(resourceMap.getString("jComboBoxStarupActionSrc_1_1.toolTipText")); // NOI18N
        jComboBoxStarupActionSrc_3_1.setName("jComboBoxStarupActionSrc_3_1"); // NOI18N
        groupStartupAction.add(jComboBoxStarupActionSrc_3_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, 230, -1));

        jSpinnerStartupActionThr_3_1.setModel(new javax.swing.SpinnerNumberModel(0, -500, 500, 10));
        jSpinnerStartupActionThr_3_1.setToolTipText(resourceMap.getString("jSpinnerStartupActionThr_3_2.toolTipText")); // NOI18N
        jSpinnerStartupActionThr_3_1.setName("jSpinnerStartupActionThr_3_1"); // NOI18N
        groupStartupAction.add(jSpinnerStartupActionThr_3_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 190, 50, -1));

        jComboBoxStarupActionSrc_3_2.setToolTipText(resourceMap.getString("jComboBoxStarupActionSrc_1_1.toolTipText")); // NOI18N
        jComboBoxStarupActionSrc_3_2.setName("jComboBoxStarupActionSrc_3_2"); // NOI18N
        groupStartupAction.add(jComboBoxStarupActionSrc_3_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, 230, -1));

        jSpinnerStartupActionThr_3_2.setModel(new javax.swing.SpinnerNumberModel(0, -500, 500, 10));
        jSpinnerStartupActionThr_3_2.setToolTipText(resourceMap.getString("jSpinnerStartupActionThr_3_2.toolTipText")); // NOI18N
        jSpinnerStartupActionThr_3_2.setName("jSpinnerStartupActionThr_3_2"); // NOI18N
        groupStartupAction.add(jSpinnerStartupActionThr_3_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 220, 50, -1));

        jCheckBoxStartupActionBtn_3.setToolTipText(resourceMap.getString("jCheckBoxStartupActionBtn_4.toolTipText")); // NOI18N
        jCheckBoxStartupActionBtn_3.setName("jCheckBoxStartupActionBtn_3"); // NOI18N
        groupStartupAction.add(jCheckBoxStartupActionBtn_3, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 200, -1, -1));

        jComboBoxStartupAction_3.setToolTipText(resourceMap.getString("jComboBoxStartupAction_4.toolTipText")); // NOI18N
        jComboBoxStartupAction_3.setName("jComboBoxStartupAction_3"); // NOI18N
        groupStartupAction.add(jComboBoxStartupAction_3, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 200, 260, -1));

        jComboBoxStarupActionSrc_4_1.setToolTipText(resourceMap.getString("jComboBoxStarupActionSrc_1_1.toolTipText")); // NOI18N
        jComboBoxStarupActionSrc_4_1.setName("jComboBoxStarupActionSrc_4_1"); // NOI18N
        groupStartupAction.add(jComboBoxStarupActionSrc_4_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 260, 230, -1));

        jSpinnerStartupActionThr_4_1.setModel(new javax.swing.SpinnerNumberModel(0, -500, 500, 10));
        jSpinnerStartupActionThr_4_1.setToolTipText(resourceMap.getString("jSpinnerStartupActionThr_3_2.toolTipText")); // NOI18N
        jSpinnerStartupActionThr_4_1.setName("jSpinnerStartupActionThr_4_1"); // NOI18N
        groupStartupAction.add(jSpinnerStartupActionThr_4_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 260, 50, -1));

        jComboBoxStarupActionSrc_4_2.setToolTipText(resourceMap.getString("jComboBoxStarupActionSrc_1_1.toolTipText")); // NOI18N
        jComboBoxStarupActionSrc_4_2.setName("jComboBoxStarupActionSrc_4_2"); // NOI18N
        groupStartupAction.add(jComboBoxStarupActionSrc_4_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 290, 230, -1));

        jSpinnerStartupActionThr_4_2.setModel(new javax.swing.SpinnerNumberModel(0, -500, 500, 10));
        jSpinnerStartupActionThr_4_2.setToolTipText(resourceMap.getString("jSpinnerStartupActionThr_3_2.toolTipText")); // NOI18N
        jSpinnerStartupActionThr_4_2.setName("jSpinnerStartupActionThr_4_2"); // NOI18N
        groupStartupAction.add(jSpinnerStartupActionThr_4_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 290, 50, -1));

        jCheckBoxStartupActionBtn_4.setToolTipText(resourceMap.getString("jCheckBoxStartupActionBtn_4.toolTipText")); // NOI18N
        jCheckBoxStartupActionBtn_4.setName("jCheckBoxStartupActionBtn_4"); // NOI18N
        groupStartupAction.add(jCheckBoxStartupActionBtn_4, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 270, -1, -1));

        jComboBoxStartupAction_4.setToolTipText(resourceMap.getString("jComboBoxStartupAction_4.toolTipText")); // NOI18N
        jComboBoxStartupAction_4.setName("jComboBoxStartupAction_4"); // NOI18N
        groupStartupAction.add(jComboBoxStartupAction_4, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 270, 260, -1));

        add(groupStartupAction);
        // Full-width group from y 1850, 330 high, ending at y 2180, where groupForce starts.
        groupStartupAction.setBounds(0, 1850, 700, 330);

        groupForce.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupForce.border.title"))); // NOI18N
        groupForce.setName("groupForce"); // NOI18N
        groupForce.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Each row caption in groupForce, except the push-sensitivity one, borrows the tooltip key
        // of its row's roll control; here it is jSpinnerManualSetTimeRoll. Caption and controls
        // therefore show the same hover help.
        jLabelManualSetTime.setText(resourceMap.getString("jLabelManualSetTime.text")); // NOI18N
        jLabelManualSetTime.setToolTipText(resourceMap.getString("jSpinnerManualSetTimeRoll.toolTipText")); // NOI18N
        jLabelManualSetTime.setName("jLabelManualSetTime"); // NOI18N
        groupForce.add(jLabelManualSetTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 240, -1));

        // jLabel85, jLabel89 and jLabel66 at x 260, 400 and 540 head the three columns. Every row
        // below uses those same x positions for its roll, pitch and yaw controls.
        jLabel85.setText(resourceMap.getString("jLabel85.text")); // NOI18N
        jLabel85.setName("jLabel85"); // NOI18N
        groupForce.add(jLabel85, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 20, 80, -1));

        // Each time spinner gets the model from its own call to spinnerModel_255f, so the range
        // and step of all three come from that one method.
        jSpinnerManualSetTimeRoll.setModel(spinnerModel_255f());
        jSpinnerManualSetTimeRoll.setToolTipText(resourceMap.getString("jSpinnerManualSetTimeRoll.toolTipText")); // NOI18N
        jSpinnerManualSetTimeRoll.setName("jSpinnerManualSetTimeRoll"); // NOI18N
        groupForce.add(jSpinnerManualSetTimeRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 40, 70, -1));

        jSpinnerManualSetTimePitch.setModel(spinnerModel_255f());
        jSpinnerManualSetTimePitch.setToolTipText(resourceMap.getString("jSpinnerManualSetTimeRoll.toolTipText")); // NOI18N
        jSpinnerManualSetTimePitch.setName("jSpinnerManualSetTimePitch"); // NOI18N
        groupForce.add(jSpinnerManualSetTimePitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 40, 70, -1));

        jLabel89.setText(resourceMap.getString("jLabel89.text")); // NOI18N
        jLabel89.setName("jLabel89"); // NOI18N
        groupForce.add(jLabel89, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 20, 90, -1));

        jLabel66.setText(resourceMap.getString("jLabel66.text")); // NOI18N
        jLabel66.setName("jLabel66"); // NOI18N
        groupForce.add(jLabel66, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 20, 80, -1));

        jSpinnerManualSetTimeYaw.setModel(spinnerModel_255f());
        jSpinnerManualSetTimeYaw.setToolTipText(resourceMap.getString("jSpinnerManualSetTimeRoll.toolTipText")); // NOI18N
        jSpinnerManualSetTimeYaw.setName("jSpinnerManualSetTimeYaw"); // NOI18N
        groupForce.add(jSpinnerManualSetTimeYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 40, 70, -1));

        jLabelForceOnButtonPress.setText(resourceMap.getString("jLabelForceOnButtonPress.text")); // NOI18N
        jLabelForceOnButtonPress.setToolTipText(resourceMap.getString("jCheckBoxForceButtonRoll.toolTipText")); // NOI18N
        jLabelForceOnButtonPress.setName("jLabelForceOnButtonPress"); // NOI18N
        groupForce.add(jLabelForceOnButtonPress, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 240, -1));

        jCheckBoxForceButtonRoll.setToolTipText(resourceMap.getString("jCheckBoxForceButtonRoll.toolTipText")); // NOI18N
        jCheckBoxForceButtonRoll.setName("jCheckBoxForceButtonRoll"); // NOI18N
        groupForce.add(jCheckBoxForceButtonRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 70, -1, -1));

        jCheckBoxForceButtonPitch.setToolTipText(resourceMap.getString("jCheckBoxForceButtonRoll.toolTipText")); // NOI18N
        jCheckBoxForceButtonPitch.setName("jCheckBoxForceButtonPitch"); // NOI18N
        groupForce.add(jCheckBoxForceButtonPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 70, -1, -1));

        jCheckBoxForceButtonYaw.setToolTipText(resourceMap.getString("jCheckBoxForceButtonRoll.toolTipText")); // NOI18N
        jCheckBoxForceButtonYaw.setName("jCheckBoxForceButtonYaw"); // NOI18N
        groupForce.add(jCheckBoxForceButtonYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 70, -1, -1));

        jLabelSnapPosition.setText(resourceMap.getString("jLabelSnapPosition.text")); // NOI18N
        jLabelSnapPosition.setToolTipText(resourceMap.getString("jComboBoxForceSnapRoll.toolTipText")); // NOI18N
        jLabelSnapPosition.setName("jLabelSnapPosition"); // NOI18N
        groupForce.add(jLabelSnapPosition, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 240, -1));

        // Each axis gets the same four hard-coded snap options: index 0 means no snapping, and 1
        // to 3 the 45, 90 and 180 degree choices. Yaw is created first but placed in the third
        // column, at x 540.
        jComboBoxForceSnapYaw.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Do not snap", "Snap to 45°", "Snap to 90°", "Snap to 180°" }));
        jComboBoxForceSnapYaw.setToolTipText(resourceMap.getString("jComboBoxForceSnapRoll.toolTipText")); // NOI18N
        jComboBoxForceSnapYaw.setName("jComboBoxForceSnapYaw"); // NOI18N
        groupForce.add(jComboBoxForceSnapYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 100, 130, -1));

        jComboBoxForceSnapRoll.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Do not snap", "Snap to 45°", "Snap to 90°", "Snap to 180°" }));
        jComboBoxForceSnapRoll.setToolTipText(resourceMap.getString("jComboBoxForceSnapRoll.toolTipText")); // NOI18N
        jComboBoxForceSnapRoll.setName("jComboBoxForceSnapRoll"); // NOI18N
        groupForce.add(jComboBoxForceSnapRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 100, 130, -1));

        jComboBoxForceSnapPitch.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Do not snap", "Snap to 45°", "Snap to 90°", "Snap to 180°" }));
        jComboBoxForceSnapPitch.setToolTipText(resourceMap.getString("jComboBoxForceSnapRoll.toolTipText")); // NOI18N
        jComboBoxForceSnapPitch.setName("jComboBoxForceSnapPitch"); // NOI18N
        groupForce.add(jComboBoxForceSnapPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 100, 130, -1));

        jLabelFineAdjustPosition.setText(resourceMap.getString("jLabelFineAdjustPosition.text")); // NOI18N
        jLabelFineAdjustPosition.setToolTipText(resourceMap.getString("jCheckBoxForceFineAdjustRoll.toolTipText")); // NOI18N
        jLabelFineAdjustPosition.setName("jLabelFineAdjustPosition"); // NOI18N
        groupForce.add(jLabelFineAdjustPosition, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 240, -1));

        jCheckBoxForceFineAdjustYaw.setText(resourceMap.getString("jCheckBoxForceFineAdjustYaw.text")); // NOI18N
        jCheckBoxForceFineAdjustYaw.setToolTipText(resourceMap.getString("jCheckBoxForceFineAdjustRoll.toolTipText")); // NOI18N
        jCheckBoxForceFineAdjustYaw.setName("jCheckBoxForceFineAdjustYaw"); // NOI18N
        groupForce.add(jCheckBoxForceFineAdjustYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 130, -1, -1));

        jCheckBoxForceFineAdjustRoll.setToolTipText(resourceMap.getString("jCheckBoxForceFineAdjustRoll.toolTipText")); // NOI18N
        jCheckBoxForceFineAdjustRoll.setName("jCheckBoxForceFineAdjustRoll"); // NOI18N
        groupForce.add(jCheckBoxForceFineAdjustRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 130, -1, -1));

        jCheckBoxForceFineAdjustPitch.setToolTipText(resourceMap.getString("jCheckBoxForceFineAdjustRoll.toolTipText")); // NOI18N
        jCheckBoxForceFineAdjustPitch.setName("jCheckBoxForceFineAdjustPitch"); // NOI18N
        groupForce.add(jCheckBoxForceFineAdjustPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 130, -1, -1));

        jLabelIgnoreRCLimits.setText(resourceMap.getString("jLabelIgnoreRCLimits.text")); // NOI18N
        jLabelIgnoreRCLimits.setToolTipText(resourceMap.getString("jCheckBoxForceIgnoreLimitsRoll.toolTipText")); // NOI18N
        jLabelIgnoreRCLimits.setName("jLabelIgnoreRCLimits"); // NOI18N
        groupForce.add(jLabelIgnoreRCLimits, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, 240, -1));

        jCheckBoxForceIgnoreLimitsYaw.setToolTipText(resourceMap.getString("jCheckBoxForceIgnoreLimitsRoll.toolTipText")); // NOI18N
        jCheckBoxForceIgnoreLimitsYaw.setName("jCheckBoxForceIgnoreLimitsYaw"); // NOI18N
        groupForce.add(jCheckBoxForceIgnoreLimitsYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 160, -1, -1));

        jCheckBoxForceIgnoreLimitsRoll.setToolTipText(resourceMap.getString("jCheckBoxForceIgnoreLimitsRoll.toolTipText")); // NOI18N
        jCheckBoxForceIgnoreLimitsRoll.setName("jCheckBoxForceIgnoreLimitsRoll"); // NOI18N
        groupForce.add(jCheckBoxForceIgnoreLimitsRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 160, -1, -1));

        jCheckBoxForceIgnoreLimitsPitch.setToolTipText(resourceMap.getString("jCheckBoxForceIgnoreLimitsRoll.toolTipText")); // NOI18N
        jCheckBoxForceIgnoreLimitsPitch.setName("jCheckBoxForceIgnoreLimitsPitch"); // NOI18N
        groupForce.add(jCheckBoxForceIgnoreLimitsPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 160, -1, -1));

        jLabelSnapAtStartup.setText(resourceMap.getString("jLabelSnapAtStartup.text")); // NOI18N
        jLabelSnapAtStartup.setToolTipText(resourceMap.getString("jCheckBoxForceAtStartupRoll.toolTipText")); // NOI18N
        jLabelSnapAtStartup.setName("jLabelSnapAtStartup"); // NOI18N
        groupForce.add(jLabelSnapAtStartup, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, 240, -1));

        jCheckBoxForceAtStartupYaw.setText(resourceMap.getString("jCheckBoxForceAtStartupYaw.text")); // NOI18N
        jCheckBoxForceAtStartupYaw.setToolTipText(resourceMap.getString("jCheckBoxForceAtStartupRoll.toolTipText")); // NOI18N
        jCheckBoxForceAtStartupYaw.setName("jCheckBoxForceAtStartupYaw"); // NOI18N
        groupForce.add(jCheckBoxForceAtStartupYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 190, -1, -1));

        jCheckBoxForceAtStartupRoll.setToolTipText(resourceMap.getString("jCheckBoxForceAtStartupRoll.toolTipText")); // NOI18N
        jCheckBoxForceAtStartupRoll.setName("jCheckBoxForceAtStartupRoll"); // NOI18N
        groupForce.add(jCheckBoxForceAtStartupRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 190, -1, -1));

        jCheckBoxForceAtStartupPitch.setToolTipText(resourceMap.getString("jCheckBoxForceAtStartupRoll.toolTipText")); // NOI18N
        jCheckBoxForceAtStartupPitch.setName("jCheckBoxForceAtStartupPitch"); // NOI18N
        groupForce.add(jCheckBoxForceAtStartupPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 190, -1, -1));

        jLabelPushCtrlSens.setText(resourceMap.getString("jLabelPushCtrlSens.text")); // NOI18N
        jLabelPushCtrlSens.setName("jLabelPushCtrlSens"); // NOI18N
        groupForce.add(jLabelPushCtrlSens, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, -1, -1));

        // Integer sensitivity per axis from 0 to 100 in steps of 1. The R, P and Y spinners sit at
        // x 260, 400 and 540, matching the column order even though Y is created before P.
        jSpinnerPuchCtrlSensR.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerPuchCtrlSensR.setToolTipText(resourceMap.getString("jSpinnerPuchCtrlSensR.toolTipText")); // NOI18N
        jSpinnerPuchCtrlSensR.setName("jSpinnerPuchCtrlSensR"); // NOI18N
        groupForce.add(jSpinnerPuchCtrlSensR, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 220, 60, -1));

        jSpinnerPuchCtrlSensY.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerPuchCtrlSensY.setToolTipText(resourceMap.getString("jSpinnerPuchCtrlSensR.toolTipText")); // NOI18N
        jSpinnerPuchCtrlSensY.setName("jSpinnerPuchCtrlSensY"); // NOI18N
        groupForce.add(jSpinnerPuchCtrlSensY, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 220, 60, -1));

        jSpinnerPuchCtrlSensP.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerPuchCtrlSensP.setToolTipText(resourceMap.getString("jSpinnerPuchCtrlSensR.toolTipText")); // NOI18N
        jSpinnerPuchCtrlSensP.setName("jSpinnerPuchCtrlSensP"); // NOI18N
        groupForce.add(jSpinnerPuchCtrlSensP, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 220, 60, -1));

        add(groupForce);
        // Full-width group from y 2180, 260 high, ending at y 2440. The next group starts at y
        // 2520, leaving an 80-pixel gap.
        groupForce.setBounds(0, 2180, 705, 260);

        groupFiles.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupFiles.border.title"))); // NOI18N
        groupFiles.setName("groupFiles"); // NOI18N
        groupFiles.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // A plain text field, 420 wide, at x 80. The Get button beside it at x 510 fetches the
        // same tooltip key, so both explain the same input.
        jTextFieldFileIDs.setToolTipText(resourceMap.getString("jTextFieldFileIDs.toolTipText")); // NOI18N
        jTextFieldFileIDs.setName("jTextFieldFileIDs"); // NOI18N
        groupFiles.add(jTextFieldFileIDs, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 30, 420, -1));

        jLabelFilesIDs.setText(resourceMap.getString("jLabelFilesIDs.text")); // NOI18N
        jLabelFilesIDs.setName("jLabelFilesIDs"); // NOI18N
        groupFiles.add(jLabelFilesIDs, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        // The Get button runs the action buttonGetFileIDs, whose name differs from the button's
        // own field name. A search for the button name alone will not find the action method.
        jButtonFilesGet.setAction(actionMap.get("buttonGetFileIDs")); // NOI18N
        jButtonFilesGet.setText(resourceMap.getString("jButtonFilesGet.text")); // NOI18N
        jButtonFilesGet.setToolTipText(resourceMap.getString("jTextFieldFileIDs.toolTipText")); // NOI18N
        jButtonFilesGet.setName("jButtonFilesGet"); // NOI18N
        groupFiles.add(jButtonFilesGet, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 30, 70, -1));

        // Clear sits alone on the second row at y 70. Show and Hide are stacked at x 590, on y 30
        // and 60, and run buttonFilesShow and buttonFilesHideAll.
        jButtonClearFS.setAction(actionMap.get("buttonFSClear")); // NOI18N
        jButtonClearFS.setText(resourceMap.getString("jButtonClearFS.text")); // NOI18N
        jButtonClearFS.setToolTipText(resourceMap.getString("jButtonClearFS.toolTipText")); // NOI18N
        jButtonClearFS.setName("jButtonClearFS"); // NOI18N
        groupFiles.add(jButtonClearFS, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 120, -1));

        jButtonFilesShow.setAction(actionMap.get("buttonFilesShow")); // NOI18N
        jButtonFilesShow.setText(resourceMap.getString("jButtonFilesShow.text")); // NOI18N
        jButtonFilesShow.setToolTipText(resourceMap.getString("jButtonFilesShow.toolTipText")); // NOI18N
        jButtonFilesShow.setName("jButtonFilesShow"); // NOI18N
        groupFiles.add(jButtonFilesShow, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 30, 100, -1));

        jButtonFilesHide.setAction(actionMap.get("buttonFilesHideAll")); // NOI18N
        jButtonFilesHide.setText(resourceMap.getString("jButtonFilesHide.text")); // NOI18N
        jButtonFilesHide.setToolTipText(resourceMap.getString("jButtonFilesHide.toolTipText")); // NOI18N
        jButtonFilesHide.setName("jButtonFilesHide"); // NOI18N
        groupFiles.add(jButtonFilesHide, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 60, 100, -1));

        add(groupFiles);
        // From y 2520 to 2630, directly above groupSerialLink.
        groupFiles.setBounds(0, 2520, 705, 110);

        groupSerialLink.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupSerialLink.border.title"))); // NOI18N
        groupSerialLink.setName("groupSerialLink"); // NOI18N
        groupSerialLink.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelSLSlot.setText(resourceMap.getString("jLabelSLSlot.text")); // NOI18N
        jLabelSLSlot.setName("jLabelSLSlot"); // NOI18N
        groupSerialLink.add(jLabelSLSlot, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        // Slot changes reach jComboBoxSLSlotItemStateChanged. One change yields a DESELECTED event
        // and a SELECTED event, including changes made by code.
        jComboBoxSLSlot.setToolTipText(resourceMap.getString("jComboBoxSLSlot.toolTipText")); // NOI18N
        jComboBoxSLSlot.setName("jComboBoxSLSlot"); // NOI18N
        jComboBoxSLSlot.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxSLSlotItemStateChanged(evt);
            }
        });
        groupSerialLink.add(jComboBoxSLSlot, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 30, 130, -1));

        // The check button uses its preferred size at x 270, to the right of the slot combo, which
        // ends at x 260.
        jButtonSLCheck.setAction(actionMap.get("buttonSLCheck")); // NOI18N
        jButtonSLCheck.setText(resourceMap.getString("jButtonSLCheck.text")); // NOI18N
        jButtonSLCheck.setToolTipText(resourceMap.getString("jButtonSLCheck.toolTipText")); // NOI18N
        jButtonSLCheck.setName("jButtonSLCheck"); // NOI18N
        groupSerialLink.add(jButtonSLCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 30, -1, -1));

        jLabelSLPort.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelSLPort.setText(resourceMap.getString("jLabelSLPort.text")); // NOI18N
        jLabelSLPort.setName("jLabelSLPort"); // NOI18N
        groupSerialLink.add(jLabelSLPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 100, -1));

        jCBSLPort.setToolTipText(resourceMap.getString("jCBSLPort.toolTipText")); // NOI18N
        jCBSLPort.setName("jCBSLPort"); // NOI18N
        // The left serial-link column pairs trailing-aligned captions ending near x 120 with
        // controls from x 130: port (width 210), baud (110) and parity (110), on rows at y 60, 90
        // and 120.
        groupSerialLink.add(jCBSLPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 60, 210, -1));

        jLabelSLBaud.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelSLBaud.setText(resourceMap.getString("jLabelSLBaud.text")); // NOI18N
        jLabelSLBaud.setName("jLabelSLBaud"); // NOI18N
        groupSerialLink.add(jLabelSLBaud, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 100, -1));

        jCBSLBaud.setToolTipText(resourceMap.getString("jCBSLBaud.toolTipText")); // NOI18N
        jCBSLBaud.setName("jCBSLBaud"); // NOI18N
        groupSerialLink.add(jCBSLBaud, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 90, 110, -1));

        jLabelSLParity.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelSLParity.setText(resourceMap.getString("jLabelSLParity.text")); // NOI18N
        jLabelSLParity.setName("jLabelSLParity"); // NOI18N
        groupSerialLink.add(jLabelSLParity, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, 100, -1));

        // Parity options in a fixed order: index 0 is No, 1 is Even and 2 is Odd.
        jCBSLParity.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "No", "Even", "Odd" }));
        jCBSLParity.setToolTipText(resourceMap.getString("jCBSLParity.toolTipText")); // NOI18N
        jCBSLParity.setName("jCBSLParity"); // NOI18N
        groupSerialLink.add(jCBSLParity, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 120, 110, -1));

        jLabelSLFunction.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelSLFunction.setText(resourceMap.getString("jLabelSLFunction.text")); // NOI18N
        jLabelSLFunction.setName("jLabelSLFunction"); // NOI18N
        groupSerialLink.add(jLabelSLFunction, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 60, 80, -1));

        jCBSLFunction.setToolTipText(resourceMap.getString("jCBSLFunction.toolTipText")); // NOI18N
        jCBSLFunction.setName("jCBSLFunction"); // NOI18N
        // Function changes reach jCBSLFunctionItemStateChanged. Apart from the slot combo, this is
        // the only serial-link control with a listener. The combo spans x 430 to 700.
        jCBSLFunction.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCBSLFunctionItemStateChanged(evt);
            }
        });
        groupSerialLink.add(jCBSLFunction, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 60, 270, -1));

        jLabelSLTargetPort.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelSLTargetPort.setText(resourceMap.getString("jLabelSLTargetPort.text")); // NOI18N
        jLabelSLTargetPort.setName("jLabelSLTargetPort"); // NOI18N
        groupSerialLink.add(jLabelSLTargetPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 90, 100, -1));

        jCBSLTargetPort.setToolTipText(resourceMap.getString("jCBSLTargetPort.toolTipText")); // NOI18N
        jCBSLTargetPort.setName("jCBSLTargetPort"); // NOI18N
        groupSerialLink.add(jCBSLTargetPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 90, 180, -1));

        jLabelSLTimeout.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelSLTimeout.setText(resourceMap.getString("jLabelSLTimeout.text")); // NOI18N
        jLabelSLTimeout.setName("jLabelSLTimeout"); // NOI18N
        groupSerialLink.add(jLabelSLTimeout, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 120, 100, -1));

        // An Integer timeout from 0 to 255 in steps of 1, starting at 0.
        jSpinnerSLTimeout.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
        jSpinnerSLTimeout.setToolTipText(resourceMap.getString("jSpinnerSLTimeout.toolTipText")); // NOI18N
        jSpinnerSLTimeout.setName("jSpinnerSLTimeout"); // NOI18N
        groupSerialLink.add(jSpinnerSLTimeout, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 120, 70, -1));

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Read-only, so the user cannot type into the info area. setViewportView makes it scroll
        // inside jScrollPane2 once its content grows beyond the 690 by 190 viewport.
        jTextPaneSLInfo.setEditable(false);
        jTextPaneSLInfo.setName("jTextPaneSLInfo"); // NOI18N
        jScrollPane2.setViewportView(jTextPaneSLInfo);

        // The scroll pane, not the text pane, is the group's child. At x 10 and 690 wide it fills
        // almost the whole group, and it ends at y 340 within the group's 350-pixel height.
        groupSerialLink.add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 690, 190));

        add(groupSerialLink);
        // From y 2630 to 2980, ending where groupShakeGenerator begins.
        groupSerialLink.setBounds(0, 2630, 705, 350);

        groupShakeGenerator.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupShakeGenerator.border.title"))); // NOI18N
        groupShakeGenerator.setName("groupShakeGenerator"); // NOI18N
        groupShakeGenerator.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The single int argument selects deriveFont(int style), giving a bold version at the same
        // size. The Dynamic and Pause section captions are made bold the same way.
        jLabelSGAxes.setFont(jLabelSGAxes.getFont().deriveFont(jLabelSGAxes.getFont().getStyle() | java.awt.Font.BOLD));
        jLabelSGAxes.setText(resourceMap.getString("jLabelSGAxes.text")); // NOI18N
        jLabelSGAxes.setToolTipText(resourceMap.getString("jLabelSGAxes.toolTipText")); // NOI18N
        jLabelSGAxes.setName("jLabelSGAxes"); // NOI18N
        groupShakeGenerator.add(jLabelSGAxes, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jLabelSGAmp.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGAmp.setText(resourceMap.getString("jLabelSGAmp.text")); // NOI18N
        jLabelSGAmp.setName("jLabelSGAmp"); // NOI18N
        groupShakeGenerator.add(jLabelSGAmp, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, 140, -1));

        // Axis headers at y 30 are right-aligned to end at x 240, 350 and 460. Those are the right
        // edges of the Y, P and R spinner columns, which start at x 170, 280 and 390 and are 70
        // wide.
        jLabelSGPAN.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGPAN.setText(resourceMap.getString("jLabelSGPAN.text")); // NOI18N
        jLabelSGPAN.setName("jLabelSGPAN"); // NOI18N
        groupShakeGenerator.add(jLabelSGPAN, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 30, 50, -1));

        jLabelSGTILT.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGTILT.setText(resourceMap.getString("jLabelSGTILT.text")); // NOI18N
        jLabelSGTILT.setName("jLabelSGTILT"); // NOI18N
        groupShakeGenerator.add(jLabelSGTILT, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 30, 50, -1));

        jLabelSGROLL.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGROLL.setText(resourceMap.getString("jLabelSGROLL.text")); // NOI18N
        jLabelSGROLL.setName("jLabelSGROLL"); // NOI18N
        groupShakeGenerator.add(jLabelSGROLL, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 30, 50, -1));

        // Integer amplitude per axis from 0 to 255 in steps of 1. All three spinners fetch
        // jSpinnerShakeAmpR.toolTipText.
        jSpinnerShakeAmpY.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
        jSpinnerShakeAmpY.setToolTipText(resourceMap.getString("jSpinnerShakeAmpR.toolTipText")); // NOI18N
        jSpinnerShakeAmpY.setName("jSpinnerShakeAmpY"); // NOI18N
        groupShakeGenerator.add(jSpinnerShakeAmpY, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 50, 70, -1));

        jSpinnerShakeAmpP.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
        jSpinnerShakeAmpP.setToolTipText(resourceMap.getString("jSpinnerShakeAmpR.toolTipText")); // NOI18N
        jSpinnerShakeAmpP.setName("jSpinnerShakeAmpP"); // NOI18N
        groupShakeGenerator.add(jSpinnerShakeAmpP, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 50, 70, -1));

        jSpinnerShakeAmpR.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
        jSpinnerShakeAmpR.setToolTipText(resourceMap.getString("jSpinnerShakeAmpR.toolTipText")); // NOI18N
        jSpinnerShakeAmpR.setName("jSpinnerShakeAmpR"); // NOI18N
        groupShakeGenerator.add(jSpinnerShakeAmpR, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 50, 70, -1));

        jLabelSGResonanceGain.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGResonanceGain.setText(resourceMap.getString("jLabelSGResonanceGain.text")); // NOI18N
        jLabelSGResonanceGain.setName("jLabelSGResonanceGain"); // NOI18N
        groupShakeGenerator.add(jLabelSGResonanceGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, 140, -1));

        // Float gain from 0 to 50.01 in steps of 0.2, starting at 0. The bound sits 0.01 above 50,
        // so a step result that lands marginally above 50.0 after float rounding still passes the
        // maximum check. All three fetch the Y spinner's tooltip key.
        jSpinnerShakeResGainY.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(50.01f), Float.valueOf(0.2f)));
        jSpinnerShakeResGainY.setToolTipText(resourceMap.getString("jSpinnerShakeResGainY.toolTipText")); // NOI18N
        jSpinnerShakeResGainY.setName("jSpinnerShakeResGainY"); // NOI18N
        groupShakeGenerator.add(jSpinnerShakeResGainY, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 80, 70, -1));

        jSpinnerShakeResGainP.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(50.01f), Float.valueOf(0.2f)));
        jSpinnerShakeResGainP.setToolTipText(resourceMap.getString("jSpinnerShakeResGainY.toolTipText")); // NOI18N
        jSpinnerShakeResGainP.setName("jSpinnerShakeResGainP"); // NOI18N
        groupShakeGenerator.add(jSpinnerShakeResGainP, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 80, 70, -1));

        jSpinnerShakeResGainR.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(50.01f), Float.valueOf(0.2f)));
        jSpinnerShakeResGainR.setToolTipText(resourceMap.getString("jSpinnerShakeResGainY.toolTipText")); // NOI18N
        jSpinnerShakeResGainR.setName("jSpinnerShakeResGainR"); // NOI18N
        groupShakeGenerator.add(jSpinnerShakeResGainR, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 80, 70, -1));

        jLabelSGDynamic.setFont(jLabelSGDynamic.getFont().deriveFont(jLabelSGDynamic.getFont().getStyle() | java.awt.Font.BOLD));
        jLabelSGDynamic.setText(resourceMap.getString("jLabelSGDynamic.text")); // NOI18N
        jLabelSGDynamic.setName("jLabelSGDynamic"); // NOI18N
        groupShakeGenerator.add(jLabelSGDynamic, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, -1, -1));

        jLabelSGFreq.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGFreq.setText(resourceMap.getString("jLabelSGFreq.text")); // NOI18N
        jLabelSGFreq.setName("jLabelSGFreq"); // NOI18N
        groupShakeGenerator.add(jLabelSGFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, 140, -1));

        // Float frequency starting at 0.3, step 0.05, with minimum 0.299 and maximum 13.001, just
        // outside 0.3 and 13.0. A down press from 0.3 would give 0.25, which is below the minimum
        // and rejected. 254 up presses reach 13.0.
        jSpinnerSGFreq.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.3f), Float.valueOf(0.299f), Float.valueOf(13.001f), Float.valueOf(0.05f)));
        jSpinnerSGFreq.setToolTipText(resourceMap.getString("jSpinnerSGFreq.toolTipText")); // NOI18N
        jSpinnerSGFreq.setName("jSpinnerSGFreq"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 160, 70, -1));

        jLabelSGFreqRange.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGFreqRange.setText(resourceMap.getString("jLabelSGFreqRange.text")); // NOI18N
        jLabelSGFreqRange.setName("jLabelSGFreqRange"); // NOI18N
        groupShakeGenerator.add(jLabelSGFreqRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 160, 130, -1));

        // Starts at 1.5, step 0.1, between 1.499 and 11.501. A down press from 1.5 would give 1.4
        // and is rejected, so 1.5 is the lowest value the arrows reach; 100 up presses reach 11.5.
        jSpinnerSGFreqRange.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1.5f), Float.valueOf(1.499f), Float.valueOf(11.501f), Float.valueOf(0.1f)));
        jSpinnerSGFreqRange.setToolTipText(resourceMap.getString("jSpinnerSGFreqRange.toolTipText")); // NOI18N
        jSpinnerSGFreqRange.setName("jSpinnerSGFreqRange"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGFreqRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 160, 70, -1));

        jLabelSGResFreq.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGResFreq.setText(resourceMap.getString("jLabelSGResFreq.text")); // NOI18N
        jLabelSGResFreq.setName("jLabelSGResFreq"); // NOI18N
        groupShakeGenerator.add(jLabelSGResFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, 140, -1));

        // Starts just above 0.1 with minimum 0.099 and step 0.1. A down press from the start would
        // give about 0, which is rejected. The maximum is exactly 20.0.
        jSpinnerSGResFreq.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.100000024f), Float.valueOf(0.099f), Float.valueOf(20.0f), Float.valueOf(0.1f)));
        jSpinnerSGResFreq.setToolTipText(resourceMap.getString("jSpinnerSGResFreq.toolTipText")); // NOI18N
        jSpinnerSGResFreq.setName("jSpinnerSGResFreq"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGResFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 190, 70, -1));

        jLabelSGPause.setFont(jLabelSGPause.getFont().deriveFont(jLabelSGPause.getFont().getStyle() | java.awt.Font.BOLD));
        jLabelSGPause.setText(resourceMap.getString("jLabelSGPause.text")); // NOI18N
        jLabelSGPause.setName("jLabelSGPause"); // NOI18N
        groupShakeGenerator.add(jLabelSGPause, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, -1, -1));

        jLabelSGPausePeriod.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGPausePeriod.setText(resourceMap.getString("jLabelSGPausePeriod.text")); // NOI18N
        jLabelSGPausePeriod.setName("jLabelSGPausePeriod"); // NOI18N
        groupShakeGenerator.add(jLabelSGPausePeriod, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 230, 140, -1));

        // An Integer period from 500 to 5000 in steps of 1, starting at the minimum, so a down
        // press at the start changes nothing.
        jSpinnerSGPausePeriod.setModel(new javax.swing.SpinnerNumberModel(500, 500, 5000, 1));
        jSpinnerSGPausePeriod.setToolTipText(resourceMap.getString("jSpinnerSGPausePeriod.toolTipText")); // NOI18N
        jSpinnerSGPausePeriod.setName("jSpinnerSGPausePeriod"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGPausePeriod, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 230, 70, -1));

        jLabelSGPauseBalance.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGPauseBalance.setText(resourceMap.getString("jLabelSGPauseBalance.text")); // NOI18N
        jLabelSGPauseBalance.setName("jLabelSGPauseBalance"); // NOI18N
        groupShakeGenerator.add(jLabelSGPauseBalance, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 230, 130, -1));

        // Spinners and captions in the pause block are paired by position, not by creation order.
        // At y 230 are the period pair (x 20 and 170) and the balance pair (x 250 and 390). At y
        // 260 are jLabelSGPauseAttenuation with jSpinnerSGPauseAfection (x 20 and 170) and the
        // randomness pair (x 250 and 390). At y 290 is the phase-variation pair.
        jSpinnerSGPauseRandomness.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerSGPauseRandomness.setToolTipText(resourceMap.getString("jSpinnerSGPauseRandomness.toolTipText")); // NOI18N
        jSpinnerSGPauseRandomness.setName("jSpinnerSGPauseRandomness"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGPauseRandomness, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 260, 70, -1));

        jLabelSGPauseAttenuation.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGPauseAttenuation.setText(resourceMap.getString("jLabelSGPauseAttenuation.text")); // NOI18N
        jLabelSGPauseAttenuation.setName("jLabelSGPauseAttenuation"); // NOI18N
        groupShakeGenerator.add(jLabelSGPauseAttenuation, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 260, 140, -1));

        jSpinnerSGPauseBalance.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerSGPauseBalance.setToolTipText(resourceMap.getString("jSpinnerSGPauseBalance.toolTipText")); // NOI18N
        jSpinnerSGPauseBalance.setName("jSpinnerSGPauseBalance"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGPauseBalance, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 230, 70, -1));

        jLabelSGPauseRandomness.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGPauseRandomness.setText(resourceMap.getString("jLabelSGPauseRandomness.text")); // NOI18N
        jLabelSGPauseRandomness.setName("jLabelSGPauseRandomness"); // NOI18N
        groupShakeGenerator.add(jLabelSGPauseRandomness, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 260, 130, -1));

        jSpinnerSGPauseAfection.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerSGPauseAfection.setToolTipText(resourceMap.getString("jSpinnerSGPauseAfection.toolTipText")); // NOI18N
        jSpinnerSGPauseAfection.setName("jSpinnerSGPauseAfection"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGPauseAfection, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 260, 70, -1));

        // The enable checkbox at y 230 and the toggle at y 270 share the right-hand area from x
        // 520. The checkbox gets no listener here, while the toggle runs an action.
        jCheckBoxShakeEnable.setText(resourceMap.getString("jCheckBoxShakeEnable.text")); // NOI18N
        jCheckBoxShakeEnable.setToolTipText(resourceMap.getString("jCheckBoxShakeEnable.toolTipText")); // NOI18N
        jCheckBoxShakeEnable.setName("jCheckBoxShakeEnable"); // NOI18N
        groupShakeGenerator.add(jCheckBoxShakeEnable, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 230, -1, -1));

        // On each press the toggle flips its selected state before firing its action. Code in
        // buttonShakeGeneratorEnable that reads the button's selected state therefore sees the new
        // on or off value.
        jToggleButtonShakeEnable.setAction(actionMap.get("buttonShakeGeneratorEnable")); // NOI18N
        jToggleButtonShakeEnable.setText(resourceMap.getString("jToggleButtonShakeEnable.text")); // NOI18N
        jToggleButtonShakeEnable.setToolTipText(resourceMap.getString("jToggleButtonShakeEnable.toolTipText")); // NOI18N
        jToggleButtonShakeEnable.setName("jToggleButtonShakeEnable"); // NOI18N
        // The toggle is fixed at 140 by 30 pixels, larger than its preferred size, which makes it
        // the most prominent control of the group.
        groupShakeGenerator.add(jToggleButtonShakeEnable, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 270, 140, 30));

        jLabelSGPausePhaseVar.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGPausePhaseVar.setText(resourceMap.getString("jLabelSGPausePhaseVar.text")); // NOI18N
        jLabelSGPausePhaseVar.setName("jLabelSGPausePhaseVar"); // NOI18N
        groupShakeGenerator.add(jLabelSGPausePhaseVar, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 290, 140, -1));

        jSpinnerSGPausePhaseVar.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerSGPausePhaseVar.setToolTipText(resourceMap.getString("jSpinnerSGPausePhaseVar.toolTipText")); // NOI18N
        jSpinnerSGPausePhaseVar.setName("jSpinnerSGPausePhaseVar"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGPausePhaseVar, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 290, 70, -1));

        // Float shift per axis from -127 to 127 in whole steps, starting at 0; all three fetch
        // jSpinnerSGFreqShiftY.toolTipText. The spinners are created late but placed on row y 110,
        // between the gain row at y 80 and the Dynamic caption at y 140.
        jSpinnerSGFreqShiftY.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(-127.0f), Float.valueOf(127.0f), Float.valueOf(1.0f)));
        jSpinnerSGFreqShiftY.setToolTipText(resourceMap.getString("jSpinnerSGFreqShiftY.toolTipText")); // NOI18N
        jSpinnerSGFreqShiftY.setName("jSpinnerSGFreqShiftY"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGFreqShiftY, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 110, 70, -1));

        jLabelSGFreqShift.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSGFreqShift.setText(resourceMap.getString("jLabelSGFreqShift.text")); // NOI18N
        jLabelSGFreqShift.setName("jLabelSGFreqShift"); // NOI18N
        groupShakeGenerator.add(jLabelSGFreqShift, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, 140, -1));

        jSpinnerSGFreqShiftP.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(-127.0f), Float.valueOf(127.0f), Float.valueOf(1.0f)));
        jSpinnerSGFreqShiftP.setToolTipText(resourceMap.getString("jSpinnerSGFreqShiftY.toolTipText")); // NOI18N
        jSpinnerSGFreqShiftP.setName("jSpinnerSGFreqShiftP"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGFreqShiftP, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 110, 70, -1));

        jSpinnerSGFreqShiftR.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(-127.0f), Float.valueOf(127.0f), Float.valueOf(1.0f)));
        jSpinnerSGFreqShiftR.setToolTipText(resourceMap.getString("jSpinnerSGFreqShiftY.toolTipText")); // NOI18N
        jSpinnerSGFreqShiftR.setName("jSpinnerSGFreqShiftR"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGFreqShiftR, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 110, 70, -1));

        jLabelSGMasterGain.setText(resourceMap.getString("jLabelSGMasterGain.text")); // NOI18N
        jLabelSGMasterGain.setName("jLabelSGMasterGain"); // NOI18N
        groupShakeGenerator.add(jLabelSGMasterGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 30, -1, -1));

        // No model is set, so the master gain uses the JSpinner default: an unbounded Integer
        // model starting at 0 with step 1. Its caption sits above it at y 30.
        jSpinnerSGMasterGain.setToolTipText(resourceMap.getString("jSpinnerSGMasterGain.toolTipText")); // NOI18N
        jSpinnerSGMasterGain.setName("jSpinnerSGMasterGain"); // NOI18N
        groupShakeGenerator.add(jSpinnerSGMasterGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 50, 70, -1));

        add(groupShakeGenerator);
        // From y 2980 to 3320, ending where groupPasswordProtection begins.
        groupShakeGenerator.setBounds(0, 2980, 700, 340);

        groupPasswordProtection.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupPasswordProtection.border.title"))); // NOI18N
        groupPasswordProtection.setName("groupPasswordProtection"); // NOI18N
        groupPasswordProtection.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The enable caption at y 30 heads the port grid that follows at y 50 and 70.
        jLabelPPEnable.setText(resourceMap.getString("jLabelPPEnable.text")); // NOI18N
        jLabelPPEnable.setName("jLabelPPEnable"); // NOI18N
        groupPasswordProtection.add(jLabelPPEnable, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jCBPPPort1.setText(resourceMap.getString("jCBPPPort1.text")); // NOI18N
        jCBPPPort1.setName("jCBPPPort1"); // NOI18N
        groupPasswordProtection.add(jCBPPPort1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 50, -1, -1));

        jCBPPPort2.setText(resourceMap.getString("jCBPPPort2.text")); // NOI18N
        jCBPPPort2.setName("jCBPPPort2"); // NOI18N
        groupPasswordProtection.add(jCBPPPort2, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 70, -1, -1));

        jCBPPPort3.setText(resourceMap.getString("jCBPPPort3.text")); // NOI18N
        jCBPPPort3.setName("jCBPPPort3"); // NOI18N
        groupPasswordProtection.add(jCBPPPort3, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 50, -1, -1));

        jCBPPPort4.setText(resourceMap.getString("jCBPPPort4.text")); // NOI18N
        jCBPPPort4.setToolTipText(resourceMap.getString("jCBPPPort4.toolTipText")); // NOI18N
        jCBPPPort4.setName("jCBPPPort4"); // NOI18N
        groupPasswordProtection.add(jCBPPPort4, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 70, -1, -1));

        jCBPPPort5.setText(resourceMap.getString("jCBPPPort5.text")); // NOI18N
        jCBPPPort5.setToolTipText(resourceMap.getString("jCBPPPort5.toolTipText")); // NOI18N
        jCBPPPort5.setName("jCBPPPort5"); // NOI18N
        groupPasswordProtection.add(jCBPPPort5, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 50, -1, -1));

        jCBPPPortOther.setText(resourceMap.getString("jCBPPPortOther.text")); // NOI18N
        jCBPPPortOther.setToolTipText(resourceMap.getString("jCBPPPortOther.toolTipText")); // NOI18N
        jCBPPPortOther.setName("jCBPPPortOther"); // NOI18N
        groupPasswordProtection.add(jCBPPPortOther, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 70, -1, -1));

        jLabelPPSetPassword.setText(resourceMap.getString("jLabelPPSetPassword.text")); // NOI18N
        jLabelPPSetPassword.setName("jLabelPPSetPassword"); // NOI18N
        groupPasswordProtection.add(jLabelPPSetPassword, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, 120, -1));

        // A plain JTextField whose initial text comes from the resource key
        // jTextFieldPPPassword.text. It spans x 140 to 330, beside its caption at y 110.
        jTextFieldPPPassword.setText(resourceMap.getString("jTextFieldPPPassword.text")); // NOI18N
        jTextFieldPPPassword.setName("jTextFieldPPPassword"); // NOI18N
        groupPasswordProtection.add(jTextFieldPPPassword, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 110, 190, -1));

        // jLabel2 at y 140 captions the allow grid below it and shows the tooltip of
        // jCBPPAllowPort1.
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setToolTipText(resourceMap.getString("jCBPPAllowPort1.toolTipText")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        groupPasswordProtection.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, -1, -1));

        // The silent and encrypt checkboxes sit at y 210 and 230, below the allow grid and above
        // the Read and Write buttons at y 260.
        jCBPPSilent.setText(resourceMap.getString("jCBPPSilent.text")); // NOI18N
        jCBPPSilent.setToolTipText(resourceMap.getString("jCBPPSilent.toolTipText")); // NOI18N
        jCBPPSilent.setName("jCBPPSilent"); // NOI18N
        groupPasswordProtection.add(jCBPPSilent, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, -1, -1));

        jCBPPEncryptParams.setText(resourceMap.getString("jCBPPEncryptParams.text")); // NOI18N
        jCBPPEncryptParams.setToolTipText(resourceMap.getString("jCBPPEncryptParams.toolTipText")); // NOI18N
        jCBPPEncryptParams.setName("jCBPPEncryptParams"); // NOI18N
        groupPasswordProtection.add(jCBPPEncryptParams, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 230, -1, -1));

        // Read and Write run buttonPPRead and buttonPPWrite. Both are 30 high at y 260, with Read
        // at x 130 (90 wide) and Write at x 230 (100 wide).
        jButtonPPRead.setAction(actionMap.get("buttonPPRead")); // NOI18N
        jButtonPPRead.setText(resourceMap.getString("jButtonPPRead.text")); // NOI18N
        jButtonPPRead.setToolTipText(resourceMap.getString("jButtonPPRead.toolTipText")); // NOI18N
        jButtonPPRead.setName("jButtonPPRead"); // NOI18N
        groupPasswordProtection.add(jButtonPPRead, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 260, 90, 30));

        jButtonPPWrite.setAction(actionMap.get("buttonPPWrite")); // NOI18N
        jButtonPPWrite.setText(resourceMap.getString("jButtonPPWrite.text")); // NOI18N
        jButtonPPWrite.setToolTipText(resourceMap.getString("jButtonPPWrite.toolTipText")); // NOI18N
        jButtonPPWrite.setName("jButtonPPWrite"); // NOI18N
        groupPasswordProtection.add(jButtonPPWrite, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 260, 100, 30));

        jCBPPAllowPort1.setText(resourceMap.getString("jCBPPAllowPort1.text")); // NOI18N
        jCBPPAllowPort1.setToolTipText(resourceMap.getString("jCBPPAllowPort1.toolTipText")); // NOI18N
        jCBPPAllowPort1.setName("jCBPPAllowPort1"); // NOI18N
        groupPasswordProtection.add(jCBPPAllowPort1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 160, -1, -1));

        jCBPPAllowPort2.setText(resourceMap.getString("jCBPPAllowPort2.text")); // NOI18N
        // Every allow checkbox after the first fetches jCBPPAllowPort1.toolTipText, so one
        // resource entry sets the hover help for the whole allow grid.
        jCBPPAllowPort2.setToolTipText(resourceMap.getString("jCBPPAllowPort1.toolTipText")); // NOI18N
        jCBPPAllowPort2.setName("jCBPPAllowPort2"); // NOI18N
        groupPasswordProtection.add(jCBPPAllowPort2, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 180, -1, -1));

        jCBPPAllowPort3.setText(resourceMap.getString("jCBPPAllowPort3.text")); // NOI18N
        jCBPPAllowPort3.setToolTipText(resourceMap.getString("jCBPPAllowPort1.toolTipText")); // NOI18N
        jCBPPAllowPort3.setName("jCBPPAllowPort3"); // NOI18N
        groupPasswordProtection.add(jCBPPAllowPort3, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 160, -1, -1));

        jCBPPAllowPort4.setText(resourceMap.getString("jCBPPAllowPort4.text")); // NOI18N
        jCBPPAllowPort4.setToolTipText(resourceMap.getString("jCBPPAllowPort1.toolTipText")); // NOI18N
        jCBPPAllowPort4.setName("jCBPPAllowPort4"); // NOI18N
        groupPasswordProtection.add(jCBPPAllowPort4, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 180, -1, -1));

        jCBPPAllowPort5.setText(resourceMap.getString("jCBPPAllowPort5.text")); // NOI18N
        jCBPPAllowPort5.setToolTipText(resourceMap.getString("jCBPPAllowPort1.toolTipText")); // NOI18N
        jCBPPAllowPort5.setName("jCBPPAllowPort5"); // NOI18N
        groupPasswordProtection.add(jCBPPAllowPort5, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 160, -1, -1));

        jCBPPAllowPortOther.setText(resourceMap.getString("jCBPPAllowPortOther.text")); // NOI18N
        jCBPPAllowPortOther.setToolTipText(resourceMap.getString("jCBPPAllowPort1.toolTipText")); // NOI18N
        jCBPPAllowPortOther.setName("jCBPPAllowPortOther"); // NOI18N
        groupPasswordProtection.add(jCBPPAllowPortOther, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 180, -1, -1));

        add(groupPasswordProtection);
        // The last and lowest group: left column from y 3320 to 3630. Its bottom edge at y 3630 is
        // the lowest point of anything placed on this tab.
        groupPasswordProtection.setBounds(0, 3320, 350, 310);

    }


    // ===== members from TabbedPanelService.3.java =====
/*
 * Keeps the controls of a service settings tab consistent with one another and with board data as
 * the user changes selections. Item-change handlers react to combo boxes and check boxes. Picking
 * a battery fills three threshold spinners, and picking a profile-set slot enables or disables its
 * load, save and clear buttons from the board's slot bitmask. Picking a serial-link slot hands
 * over from the old slot's settings to the new one's, and picking a serial-link function rebuilds
 * the target-port list. The serial-link handler shares serial_link_cur_idx and the
 * updateControlsMode guard, and a bound onConnected property reports connection changes to
 * property-change listeners.
 */

/**
 * The handlers cast component models to BatComboBoxModel or SpravComboBoxModel with no check. Each
 * of those combo boxes must therefore carry a model of that class, or a ClassCastException is
 * thrown the first time its item changes.
 */


    /**
     * No state-change filter is applied, so this runs for both the deselect and the select event
     * of one change; each run reads getCurrent() afresh, so the last run leaves the spinners
     * matching the model's current battery.
     */
    private void jComboBoxBatDefaultItemStateChanged (ItemEvent evt) {//GEN-FIRST:event_jComboBoxBatDefaultItemStateChanged
        BatInfo bat = ((BatComboBoxModel) jComboBoxBatDefault.getModel()).getCurrent();
        // A null current battery leaves all three spinners at their previous values rather than
        // clearing them.
        if (bat != null) {
            // Stored limits are whole hundredths and are scaled by 100, so an alarm_threshold of
            // 1050 is shown as 10.5 and a cutoff_threshold of 980 as 9.8.
            jSpinnerBatThresholdAlarm.setValue(bat.alarm_threshold / 100.0f);
            jSpinnerBatThresholdMotors.setValue(bat.cutoff_threshold / 100.0f);
            jSpinnerBatCompRef.setValue(bat.full_charge / 100.0f);
        }
    }

    /**
     * Unlike the battery and serial-link handlers, this one acts only on SELECTED events, so a
     * single user change updates the buttons once rather than twice.
     */
    private void jComboBoxProfileSetSlotItemStateChanged (ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            int slot = jComboBoxProfileSetSlot.getSelectedIndex();
            // Index 0 is not a slot; choosing it disables load, save and clear together, so no
            // slot action can be started without a real slot.
            if (slot == 0) {
                jButtonProfileSetLoad.setEnabled(false);
                jButtonProfileSetSave.setEnabled(false);
                jButtonProfileSetClear.setEnabled(false);
            } else {
                // Saving is allowed into any real slot, whether it already holds a set or not;
                // only load and clear depend on the stored bitmask.
                jButtonProfileSetSave.setEnabled(true);
                // getBoardInfo() may return null, for example before board data is available.
                // not_empty is then false, so load and clear stay disabled while save stays
                // enabled.
                BoardInfo info = BoardInfo.getBoardInfo();
                // bit (slot - 1) is set when the slot holds a stored profile set
                boolean    not_empty = info != null && (info.profile_set_slots & (1 << (slot - 1))) > 0;
                // With profile_set_slots equal to 5 (binary 101), slot 1 tests mask 1 and slot 3
                // tests mask 4. Both bits are set, so load and clear turn on. Slot 2 tests mask 2,
                // finds it clear, and gets them turned off.
                jButtonProfileSetLoad.setEnabled(not_empty);
                jButtonProfileSetClear.setEnabled(not_empty);
            }
        }
    }

    /**
     * Order matters: applySerialLinkCfg runs while serial_link_cur_idx still holds the previously
     * selected slot, then the index moves, then updateSerialLinkCfg runs with the new one.
     * Swapping the first two steps would make both calls see the new slot.
     */
    private void jComboBoxSLSlotItemStateChanged (java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxSLSlotItemStateChanged
        // No SELECTED filter is applied, so both events of one change pass this guard. On the
        // second run serial_link_cur_idx already equals the selection, so the apply and update
        // calls both see the same slot.
        if (!updateControlsMode) {
            applySerialLinkCfg();
            serial_link_cur_idx = jComboBoxSLSlot.getSelectedIndex();
            updateSerialLinkCfg();
        }
    }//GEN-LAST:event_jComboBoxSLSlotItemStateChanged

    /**
     * getCurrentId() returns the id stored for the selected entry, not its list position, so the
     * comparisons below depend on the model's ids rather than on the order of items.
     */
    private void jCBSLFunctionItemStateChanged(ItemEvent evt) {
        int choice = ((SpravComboBoxModel) jCBSLFunction.getModel()).getCurrentId();
        // only functions 3 and 8 use a target port
        jCBSLTargetPort.setEnabled(choice == 3 || choice == 8);
        // The target-port model is replaced on every function change, including when the box is
        // disabled. The list passed to geSerialLinkPortList depends on the chosen function, and
        // the port combo box's model is handed over as well. Any earlier target-port selection is
        // dropped along with the old model.
        jCBSLTargetPort.setModel(new SpravComboBoxModel(ParamsUIFactory.geSerialLinkPortList(choice), jCBSLPort.getModel()));
    }

    /**
     * Automatic detection and the manual flag are kept exclusive in the UI. When the auto box is
     * checked, the manual upside-down box is greyed out, and it is enabled again as soon as auto
     * is cleared.
     */
    private void jCheckBoxUpsideDownAutoItemStateChanged (ItemEvent evt) {//GEN-FIRST:event_jCheckBoxUpsideDownAutoItemStateChanged
        // Only the enabled state changes; the manual box keeps whatever checked state it had while
        // disabled.
        jCheckBoxIsUpsideDown.setEnabled(!jCheckBoxUpsideDownAuto.isSelected());
    }

    /**
     * Whether the board is connected.
     */
    private boolean onConnected = false;

    /**
     * Plain getter for the bound property; setOnConnected reads through it so subclasses
     * overriding it see consistent old and new values.
     */
    public boolean isOnConnected() {
        return this.onConnected;
    }

    /**
     * Fires an "onConnected" property change with the old and new values.
     * Component.firePropertyChange sends nothing when both are equal, so setting the same value
     * twice notifies listeners only once.
     */
    public void setOnConnected(boolean onConnected) {
        // The old value is captured before the field is written. Reading it afterwards would make
        // old and new equal, and no event would ever fire.
        boolean    old = isOnConnected();
        this.onConnected = onConnected;
        firePropertyChange("onConnected", old, isOnConnected());
    }
    //GEN-BEGIN:variables
    // Variables declaration - do not modify
    /**
     * Disabled whenever jCheckBoxUpsideDownAuto is checked, so its value can only be edited while
     * automatic detection is off.
     */
    private javax.swing.JCheckBox     jCheckBoxIsUpsideDown;
    private javax.swing.JCheckBox     jCheckBoxKeepFollowPos;
    private javax.swing.JCheckBox     jCheckBoxRememberLastUsedProfile;
    private javax.swing.JCheckBox     jCheckBoxShakeEnable;
    private javax.swing.JCheckBox     jCheckBoxStartNeutralPosition;
    private javax.swing.JCheckBox     jCheckBoxStatEnable;
    private javax.swing.JCheckBox     jCheckBoxTimelapseFrameFixed;
    /**
     * Drives the enabled state of jCheckBoxIsUpsideDown through its item handler.
     */
    private javax.swing.JCheckBox     jCheckBoxUpsideDownAuto;
    private javax.swing.JCheckBox     jCheckBoxUpsideDownAutoRotate;
    private javax.swing.JComboBox     jComboBoxEulerInverseInit;
    private javax.swing.JComboBox     jComboBoxExtBuzzer;
    private javax.swing.JComboBox     jComboBoxExtLED;
    private javax.swing.JComboBox     jComboBoxInterruptPin;
    private javax.swing.JComboBox     jComboBoxLEDMode;
    /**
     * Index 0 means no slot; index n maps to bit n-1 of profile_set_slots, so index 1 tests mask 1
     * and index 4 tests mask 8.
     */
    private javax.swing.JComboBox     jComboBoxProfileSetSlot;
    /**
     * Its selected index is copied into serial_link_cur_idx after the previous slot's settings
     * have been applied.
     */
    private javax.swing.JComboBox     jComboBoxSLSlot;
    private javax.swing.JComboBox     jComboBoxStartProfile;
    private javax.swing.JLabel        jLabel1;
    private javax.swing.JLabel        jLabel2;
    private javax.swing.JLabel        jLabel23;
    private javax.swing.JLabel        jLabel46;
    private javax.swing.JLabel        jLabel47;
    private javax.swing.JLabel        jLabel48;
    private javax.swing.JLabel        jLabel49;
    private javax.swing.JLabel        jLabel50;
    private javax.swing.JLabel        jLabel51;
    private javax.swing.JLabel        jLabel52;
    private javax.swing.JLabel        jLabel66;
    private javax.swing.JLabel        jLabel68;
    private javax.swing.JLabel        jLabel69;
    private javax.swing.JLabel        jLabel70;
    private javax.swing.JLabel        jLabel76;
    private javax.swing.JLabel        jLabel85;
    private javax.swing.JLabel        jLabel89;
    private javax.swing.JLabel        jLabelAutoTimeout;
    private javax.swing.JLabel        jLabelBatVal;
    private javax.swing.JLabel        jLabelCurrentVal;
    private javax.swing.JLabel        jLabelCustomMelody;
    private javax.swing.JLabel        jLabelDefaultProfile;
    private javax.swing.JLabel        jLabelEBIdx1;
    private javax.swing.JLabel        jLabelEBIdx2;
    private javax.swing.JLabel        jLabelEBIdx3;
    private javax.swing.JLabel        jLabelEBIdx4;
    private javax.swing.JLabel        jLabelEBIdx5;
    private javax.swing.JLabel        jLabelEBInverted;
    private javax.swing.JLabel        jLabelEBLatching;
    private javax.swing.JLabel        jLabelEBPin;
    private javax.swing.JLabel        jLabelEmergencyStopRestartDelay;
    private javax.swing.JLabel        jLabelEulerInverseInit;
    private javax.swing.JLabel        jLabelExtBuzzerOut;
    private javax.swing.JLabel        jLabelExtLED;
    private javax.swing.JLabel        jLabelFilesIDs;
    private javax.swing.JLabel        jLabelFineAdjustPosition;
    private javax.swing.JLabel        jLabelForceOnButtonPress;
    private javax.swing.JLabel        jLabelFrameInvSoftLimits;
    private javax.swing.JLabel        jLabelIgnoreRCLimits;
    private javax.swing.JLabel        jLabelInterrupt;
    private javax.swing.JLabel        jLabelLED;
    private javax.swing.JLabel        jLabelManualSetTime;
    private javax.swing.JLabel        jLabelOverloadTime;
    private javax.swing.JLabel        jLabelPPEnable;
    private javax.swing.JLabel        jLabelPPSetPassword;
    private javax.swing.JLabel        jLabelPassLimit;
    private javax.swing.JLabel        jLabelProfileSetSlot;
    private javax.swing.JLabel        jLabelPushCtrlSens;
    private javax.swing.JLabel        jLabelRPPitch;
    private javax.swing.JLabel        jLabelRPRoll;
    private javax.swing.JLabel        jLabelRPYaw;
    private javax.swing.JLabel        jLabelRetPosMotAng;
    private javax.swing.JLabel        jLabelSGAmp;
    private javax.swing.JLabel        jLabelSGAxes;
    private javax.swing.JLabel        jLabelSGDynamic;
    private javax.swing.JLabel        jLabelSGFreq;
    private javax.swing.JLabel        jLabelSGFreqRange;
    private javax.swing.JLabel        jLabelSGFreqShift;
    private javax.swing.JLabel        jLabelSGMasterGain;
    private javax.swing.JLabel        jLabelSGPAN;
    private javax.swing.JLabel        jLabelSGPause;
    private javax.swing.JLabel        jLabelSGPauseAttenuation;
    private javax.swing.JLabel        jLabelSGPauseBalance;
    private javax.swing.JLabel        jLabelSGPausePeriod;
    private javax.swing.JLabel        jLabelSGPausePhaseVar;
    private javax.swing.JLabel        jLabelSGPauseRandomness;
    private javax.swing.JLabel        jLabelSGROLL;
    private javax.swing.JLabel        jLabelSGResFreq;
    private javax.swing.JLabel        jLabelSGResonanceGain;
    private javax.swing.JLabel        jLabelSGTILT;
    private javax.swing.JLabel        jLabelSLBaud;
    private javax.swing.JLabel        jLabelSLFunction;
    private javax.swing.JLabel        jLabelSLParity;
    private javax.swing.JLabel        jLabelSLPort;
    private javax.swing.JLabel        jLabelSLSlot;
    private javax.swing.JLabel        jLabelSLTargetPort;
    private javax.swing.JLabel        jLabelSLTimeout;
    private javax.swing.JLabel        jLabelSearchLimits;
    private javax.swing.JLabel        jLabelSnapAtStartup;
    private javax.swing.JLabel        jLabelSnapPosition;
    private javax.swing.JLabel        jLabelStartProfile;
    private javax.swing.JLabel        jLabelStartupAction;
    private javax.swing.JLabel        jLabelStartupActionButton;
    private javax.swing.JLabel        jLabelStartupActionSignal1;
    private javax.swing.JLabel        jLabelStatAvgCurrent;
    private javax.swing.JLabel        jLabelStatAvgCurrentVal;
    private javax.swing.JLabel        jLabelStatAvgPower;
    private javax.swing.JLabel        jLabelStatAvgPowerVal;
    private javax.swing.JLabel        jLabelStatEnergy;
    private javax.swing.JLabel        jLabelStatIMUTemp;
    private javax.swing.JLabel        jLabelStatMCUTemp;
    private javax.swing.JLabel        jLabelStatMaxACC;
    private javax.swing.JLabel        jLabelStatMaxACCName;
    private javax.swing.JLabel        jLabelStatMaxCurrentVal;
    private javax.swing.JLabel        jLabelStatShockCnt;
    private javax.swing.JLabel        jLabelStatShockThreshold;
    private javax.swing.JLabel        jLabelStatStartupCnt;
    private javax.swing.JLabel        jLabelStatSubError;
    private javax.swing.JLabel        jLabelStatWorkTime;
    private javax.swing.JLabel        jLabelStatWorkTimeTempCorr;
    private javax.swing.JLabel        jLabelThreshold;
    private javax.swing.JLabel        jLabelTimelapseAccPart;
    private javax.swing.JLabel        jLabelTimelapseTime;
    private javax.swing.JLabel        jLabelTuneCalibrate;
    private javax.swing.JLabel        jLabelTuneComplete;
    private javax.swing.JLabel        jLabelTuneConfirm;
    private javax.swing.JLabel        jLabelTuneIntro;
    private javax.swing.JScrollPane   jScrollPane2;
    private javax.swing.JSlider       jSliderBeeperVolume;
    private javax.swing.JSpinner      jSpinnerAutoAccLimit;
    private javax.swing.JSpinner      jSpinnerAutoSpeed;
    private javax.swing.JSpinner      jSpinnerAutoTimeout;
    /**
     * Set from the chosen battery's full_charge divided by 100, overwriting any value typed in
     * before.
     */
    private javax.swing.JSpinner      jSpinnerBatCompRef;
    /**
     * Set from alarm_threshold divided by 100; a stored 1100 shows as 11.0.
     */
    private javax.swing.JSpinner      jSpinnerBatThresholdAlarm;
    /**
     * Set from cutoff_threshold divided by 100 when a battery is picked; no null battery ever
     * clears it.
     */
    private javax.swing.JSpinner      jSpinnerBatThresholdMotors;
    private javax.swing.JSpinner      jSpinnerEmergencyStopRestartDelay;
    private javax.swing.JSpinner      jSpinnerOverloadTime;
    private javax.swing.JSpinner      jSpinnerPuchCtrlSensR;
    private javax.swing.JSpinner      jSpinnerPuchCtrlSensY;
    private javax.swing.JSpinner      jSpinnerSGFreq;
    private javax.swing.JSpinner      jSpinnerSGFreqRange;
    private javax.swing.JSpinner      jSpinnerSGFreqShiftP;
    private javax.swing.JSpinner      jSpinnerSGFreqShiftR;
    private javax.swing.JSpinner      jSpinnerSGFreqShiftY;
    private javax.swing.JSpinner      jSpinnerSGMasterGain;
    private javax.swing.JSpinner      jSpinnerSGPauseAfection;
    private javax.swing.JSpinner      jSpinnerSGPauseBalance;
    private javax.swing.JSpinner      jSpinnerSGPausePeriod;
    private javax.swing.JSpinner      jSpinnerSGPausePhaseVar;
    private javax.swing.JSpinner      jSpinnerSGPauseRandomness;
    private javax.swing.JSpinner      jSpinnerSGResFreq;
    private javax.swing.JSpinner      jSpinnerSLTimeout;
    private javax.swing.JSpinner      jSpinnerShakeAmpP;
    private javax.swing.JSpinner      jSpinnerShakeAmpR;
    private javax.swing.JSpinner      jSpinnerShakeAmpY;
    private javax.swing.JSpinner      jSpinnerShakeResGainP;
    private javax.swing.JSpinner      jSpinnerShakeResGainR;
    private javax.swing.JSpinner      jSpinnerShakeResGainY;
    private javax.swing.JSpinner      jSpinnerStartupActionThr_1_1;
    private javax.swing.JSpinner      jSpinnerStartupActionThr_1_2;
    private javax.swing.JSpinner      jSpinnerStartupActionThr_2_1;
    private javax.swing.JSpinner      jSpinnerStartupActionThr_2_2;
    private javax.swing.JSpinner      jSpinnerStartupActionThr_3_1;
    private javax.swing.JSpinner      jSpinnerStartupActionThr_3_2;
    private javax.swing.JSpinner      jSpinnerStartupActionThr_4_1;
    private javax.swing.JSpinner      jSpinnerStartupActionThr_4_2;
    private javax.swing.JSpinner      jSpinnerTimelapseAccPart;
    private javax.swing.JSpinner      jSpinnerTimelapseTime;
    private javax.swing.JTextField    jTextFieldFileIDs;
    private javax.swing.JTextField    jTextFieldPPPassword;
    private javax.swing.JTextField    jTextFieldTuneCalibrate;
    private javax.swing.JTextField    jTextFieldTuneComplete;
    private javax.swing.JTextField    jTextFieldTuneConfirm;
    private javax.swing.JTextField    jTextFieldTuneIntro;
    private javax.swing.JTextPane     jTextPaneSLInfo;
    private javax.swing.JToggleButton jToggleButtonShakeEnable;
    // End of variables declaration//GEN-END:variables

    // ===== members from TabbedPanelService.4.java =====
/*
 * Shows one board parameter set in the service tab's controls and rebuilds the tab's lists when
 * board or firmware information changes. updateBoardParams reads global values from BoardParams
 * and per-profile values from the currently selected BoardProfile. It unpacks bit flags, signed
 * magnitudes and scaled integers into checkboxes, spinners, sliders and combo boxes.
 * updateBoardVerUI rebuilds the selectable lists from ParamsUIFactory and BoardInfo, and enables
 * encoder-dependent controls only when the board has encoders. updateBoardParams casts many combo
 * models to SpravComboBoxModel, so those models must already be of that type, and updateBoardVerUI
 * installs such models.
 */


  @Override
  public void updateBoardParams(BoardParams params) {
    // Profile-scoped settings come from p, the profile at params.curProfile, while the rest are
    // read from params directly; curProfile must be a valid index into profiles.
    BoardProfile p = params.profiles[params.curProfile];

    // The loop stops at the shorter of the two arrays, so a size mismatch between board data and
    // UI never indexes out of bounds. A command code missing from the list is added under a
    // placeholder label rather than dropped.
    for(int i=0; i < Math.min(comboBoxMenu.length, params.menuCmd.length); i++)
      ((SpravComboBoxModel)comboBoxMenu[i].getModel()).setCurrentOrAdd(Integer.valueOf(params.menuCmd[i]), "<unknown action>");

    jCheckBoxStartNeutralPosition.setSelected( (p.profile_flags1 & 0x100) > 0 );
    // battery monitoring
    jCheckBoxBatAlarm.setSelected(params.bat_threshold_alarm > 0);
    // Each battery setting is stored as one signed value: the sign drives the checkbox and the
    // magnitude divided by 100 fills the spinner. For example, -1050 shows unchecked with 10.5,
    // and 1050 shows checked with 10.5.
    jSpinnerBatThresholdAlarm.setValue(Math.abs(params.bat_threshold_alarm)/100.0f);
    jCheckBoxBatMotors.setSelected(params.bat_threshold_motors > 0);
    jSpinnerBatThresholdMotors.setValue(Math.abs(params.bat_threshold_motors)/100.0f);
    jCheckBoxBatComp.setSelected(params.bat_comp_ref > 0);
    jSpinnerBatCompRef.setValue(Math.abs(params.bat_comp_ref)/100.0f);
    // buzzer modes
    jCheckBoxBeeperConfirm.setSelected((params.beeper_modes & 0x02) > 0);
    jCheckBoxBeeperCalibration.setSelected((params.beeper_modes & 0x01) > 0);
    jCheckBoxBeeperError.setSelected((params.beeper_modes & 0x04) > 0);
    jCheckBoxBeeperAlarm.setSelected((params.beeper_modes & 0x08) > 0);
    jCheckBoxBeepMotors.setSelected((params.beeper_modes & 0x80) > 0);

    {
      // LED mode is encoded by two separate bits of general_flags1
      int led_mode_cfg = params.general_flags1 & (0x08 | 0x800);
      // Bit 0x08 alone selects index 1, bit 0x800 alone selects index 2, both bits select index 3,
      // and neither selects index 0.
      if (led_mode_cfg == 0x08) {
        jComboBoxLEDMode.setSelectedIndex(1);
      } else if (led_mode_cfg == 0x800) {
        jComboBoxLEDMode.setSelectedIndex(2);
      } else if (led_mode_cfg ==  (0x08 | 0x800)) {
        jComboBoxLEDMode.setSelectedIndex(3);
      } else {
        jComboBoxLEDMode.setSelectedIndex(0);
      }
    }
    // beeper volume
    jSliderBeeperVolume.setValue(params.beeper_volume);

    for(int axis=0; axis < 3; axis++) {
      // Each axis has its own bit in each flag word. Search-limit bits are 0x01, 0x02 and 0x04 in
      // general_flags2, and pass-limit bits are 0x100, 0x200 and 0x400 in general_flags3.
      checkBoxSearchLimits[axis].setEnabled(BoardInfo.hasBoardFeature(4L));
      checkBoxSearchLimits[axis].setSelected( (params.general_flags2 & (0x01 << axis)) > 0 );
      checkBoxPassLimits[axis].setSelected(  (params.general_flags3 & (0x100 << axis)) > 0 );

      spinnerRetPosAngle[axis].setValue(params.retracted_angle[axis]);

      ((LogSpinnerModel)spinnerShakeAmp[axis].getModel()).setValueInt(p.shakeGenerator.amp[axis]);
      // Resonance gain is scaled by 0.2 for display, so a stored 25 shows as 5.0.
      spinnerShakeResGain[axis].setValue(p.shakeGenerator.resonance_gain[axis]*0.2f);
      ((LogSpinnerModel)spinnerShakeFreqShift[axis].getModel()).setValueInt(p.shakeGenerator.freq_shift[axis]+127);

      // Frequency shift is offset by 127 before it reaches the log model, so a stored -127 becomes
      // 0 and 0 becomes 127.
      spinnerPushCtrlSens[axis].setValue(p.push_ctrl_sens[axis]);
    }
    jCheckBoxRememberLastUsedProfile.setSelected((params.general_flags1 & 0x01) > 0 );
    jCheckBoxUpsideDownAuto.setSelected((params.general_flags1 & 0x02) > 0 );
    jCheckBoxIsUpsideDown.setSelected((params.general_flags1 & 0x2000) > 0 );
    jCBFrameInvRCInv.setSelected((params.general_flags1 & 0x8000) > 0 );
    jCBFrameInvSoftLimitMiddle.setSelected((params.general_flags3 & 0x1000000) > 0 );
    jCBFrameInvSoftLimitOuter.setSelected((params.general_flags3 & 0x2000000) > 0 );
    jCheckBoxEmergencyStop.setSelected((params.general_flags1 & 0x10) > 0);
    jCheckBoxBriefcaseAuto.setSelected((p.profile_flags1 & 0x20) > 0);
    jCheckBoxUpsideDownAutoRotate.setSelected((p.profile_flags1 & 0x40) > 0);
    jCheckBoxCamUpsideDownWorking.setSelected((p.profile_flags1 & 0x8000) > 0);
    jCheckBoxCenterYawAtStartup.setSelected((params.general_flags1 & 0x100) > 0);
    { // auto profile speed
      jSpinnerAutoSpeed.setValue(params.auto_speed);
      // The stored acceleration limit is multiplied by 5, so 20 shows as 100; the timelapse
      // acceleration part below is divided by 5 instead.
      jSpinnerAutoAccLimit.setValue(params.auto_acc_limit*5);
      jSpinnerAutoTimeout.setValue(params.auto_timeout);
    }
    // timelapse params
    jSpinnerTimelapseTime.setValue(p.timelapseTime);
    jSpinnerTimelapseAccPart.setValue(p.timelapseAccPart/5.0f);
    jCheckBoxTimelapseFrameFixed.setSelected((p.profile_flags1 & 0x400) > 0);
    // emergency stop params
    jSpinnerEmergencyStopRestartDelay.setValue(params.emergencyStopRestartDelay);

    // Each of the four startup actions keeps its command in the low 7 bits and its button flag in
    // bit 0x80. For example, 0x85 selects command 5 and checks the button box.
    for(int i=0; i < 4; i++){
      ((SpravComboBoxModel)comboBoxStartupAction[i].getModel()).setCurrentOrAdd(Integer.valueOf(params.startup_action[i] & 0x7F), "<unknown action>");
      for(int j=0; j < 2; j++){
        ((SpravComboBoxModel)comboBoxStartupActionSrc[i*2+j].getModel()).setCurrent(params.startup_action_src[i*2+j]);
        spinnerStartupActionThr[i*2+j].setValue(params.startup_action_thr[i*2+j]*10);
      }
      checkBoxStartupActionBtn[i].setSelected(0 != (params.startup_action[i] & 0x80));
    }

    for (int ax = 0; ax < 3; ax++) {
      int manual_set_time = params.manual_set_time[ax];
      int force_position = params.force_position[ax];
      // When the firmware version check passes, the per-profile manual set time and force position
      // replace the global values.
      if(BoardInfo.checkMinFirmwareVer(2744)) { // use profile parameters
        manual_set_time = p.manual_set_time[ax];
        force_position = p.force_position[ax];
      }
      // Set time is stored in hundredths, so 250 shows as 2.5.
      spinnerManualSetTime[ax].setValue(manual_set_time/100.0f);
      // The low two bits pick the snap mode, clamped to the last combo entry when the list is
      // shorter. The higher bits 0x80, 0x40, 0x20 and 0x10 drive the four per-axis checkboxes.
      comboBoxForceSnap[ax].setSelectedIndex( Math.min(force_position & 0x03, comboBoxForceSnap[ax].getItemCount()-1) );
      // Fine adjust shows as selected only on boards with encoders, even if bit 0x80 is set.
      checkBoxForceFineAdjust[ax].setSelected( BoardInfo.hasEncoders() && 0 != (force_position & 0x80) );
      checkBoxForceIgnoreLimits[ax].setSelected( 0 != (force_position & 0x40) );
      checkBoxForceAtStartup[ax].setSelected( 0 != (force_position & 0x20) );
      checkBoxForceButton[ax].setSelected( 0 != (force_position & 0x10) );
      // Called only after this axis's snap index and flags are filled in.
      updateForceSnap(ax);
    }

    ((SpravComboBoxModel)jComboBoxExtLED.getModel()).setCurrentOrAdd(Integer.valueOf(params.ext_led_pin), "Pin");
    ((SpravComboBoxModel)jComboBoxExtBuzzer.getModel()).setCurrentOrAdd(Integer.valueOf(params.ext_buzzer_pin), "Pin");

    ((SpravComboBoxModel)jComboBoxInterruptPin.getModel()).setCurrentOrAdd(Integer.valueOf(params.interrupt_cfg & 0x1F), "Input");
    // The low 5 bits of interrupt_cfg hold the input pin, and event i is bit 0x20 shifted left by
    // i, giving 0x20, 0x40 and so on.
    for (int i = 0; i < checkBoxInterruptEvent.length; i++) {
      checkBoxInterruptEvent[i].setSelected( (params.interrupt_cfg & (0x20 << i)) != 0 );
    }
    // Overload time is stored in tenths, so 30 shows as 3.0.
    jSpinnerOverloadTime.setValue(params.overload_time * 0.1f);

    jCheckBoxAutoSaveBackupSlot.setSelected((params.general_flags2 & 0x100) > 0);
    jCheckBoxKeepFollowPos.setSelected( (p.profile_flags1 & 0x1000) > 0);
    // Only as many tunes as both arrays hold are shown; extra text fields keep their previous
    // text.
    for (int i = 0; i < Math.min(params.custom_tunes.length, textFieldTunes.length) ; i++) {
      textFieldTunes[i].setText(params.custom_tunes[i]);
    }

    // Each of the five extra buttons packs its pin in the low 5 bits, its inverted flag in 0x80
    // and its latching flag in 0x40.
    for(int i=0; i < 5; i++){
      ((SpravComboBoxModel)comboBoxEBPin[i].getModel()).setCurrentOrAdd(Integer.valueOf(params.extra_btn_cfg[i] & 0x1F), "pin");
      checkBoxEBInverted[i].setSelected( 0 != (params.extra_btn_cfg[i] & 0x80) );
      checkBoxEBLatching[i].setSelected( 0 != (params.extra_btn_cfg[i] & 0x40) );
    }
    jCheckBoxStatEnable.setSelected((params.general_flags2 & 0x1000) > 0);
    // A clone is kept rather than the params object's own instance, and the serial link controls
    // are refreshed only when a config exists.
    this.serial_link_cfg_tmp = (params.serial_link_cfg != null)? params.serial_link_cfg.clone() : null;
    if (this.serial_link_cfg_tmp != null)
      updateSerialLinkCfg();

    // A negative defaultProfile selects combo index -defaultProfile, capped at 5, and any other
    // value selects index 0. The label uses -defaultProfile when negative and defaultProfile+1
    // otherwise, so both -3 and 2 read "Profile 3".
    jComboBoxStartProfile.setSelectedIndex((params.defaultProfile < 0)? Math.min(5,-params.defaultProfile) : 0);
    jLabelDefaultProfile.setText("Profile " + ((params.defaultProfile < 0)? (-params.defaultProfile) :(params.defaultProfile+1)));
    jCBRetPosMotorsOff.setSelected((params.general_flags3 & 0x10000) != 0);
    jCBRetPosShortest.setSelected((params.general_flags3 & 0x40000) != 0);
    jCBRetPosAllowControl.setSelected((params.general_flags3 & 0x80000) != 0);

    jCheckBoxShakeEnable.setSelected( (p.profile_flags3 & 0x08L) != 0L);
    // Shake settings are stored as small integers with linear scaling. For example, a freq of 10
    // shows as 0.8, a freq_range of 5 shows as 2.0, a pause_period of 25 shows as 1000, and a
    // resonance_freq of 9 shows as 1.0.
    jSpinnerSGFreq.setValue(p.shakeGenerator.freq*0.05f+0.3f);
    jSpinnerSGFreqRange.setValue(p.shakeGenerator.freq_range*0.1f+1.5f);
    jSpinnerSGPausePeriod.setValue(p.shakeGenerator.pause_period*20+500);
    jSpinnerSGPauseBalance.setValue(p.shakeGenerator.pause_balance);
    jSpinnerSGPauseAfection.setValue(p.shakeGenerator.pause_affection);
    jSpinnerSGPauseRandomness.setValue(p.shakeGenerator.pause_randomness);
    jSpinnerSGPausePhaseVar.setValue(p.shakeGenerator.pause_phase_variance);
    jSpinnerSGResFreq.setValue(p.shakeGenerator.resonance_freq*0.1f+0.1f);
    ((LogSpinnerModel)jSpinnerSGMasterGain.getModel()).setValueInt(p.shakeGenerator.master_gain);

    // Bits 2 and 3 of general_flags4 form the index, clamped to the combo's range; 0x08 gives
    // index 2.
    jComboBoxEulerInverseInit.setSelectedIndex( MathUtils.constrain((params.general_flags4 & 0x0C) >> 2, 0, jComboBoxEulerInverseInit.getItemCount()-1) );
  }

  @Override
  public void updateBoardVerUI() {
    // The same command list feeds the menu and startup-action combos, and the RC map list depends
    // on this board's info.
    BoardInfo info = BoardInfo.getBoardInfo();

    ArrayList<Sprav> cmdList = ParamsUIFactory.getCmdList();
    for (int i = 0, n = comboBoxMenu.length; i < n; i++)
      comboBoxMenu[i].setModel(new SpravComboBoxModel(cmdList, comboBoxMenu[i].getModel()));

    updateProfileSetSlotInfo(info);

    ArrayList<Sprav> srcList = ParamsUIFactory.getRCMapList(info);
    for(int i=0; i < 4; i++) {
      comboBoxStartupAction[i].setModel(new SpravComboBoxModel(cmdList, comboBoxStartupAction[i].getModel()));
      comboBoxStartupActionSrc[i*2+0].setModel(new SpravComboBoxModel(srcList, comboBoxStartupActionSrc[i*2+0].getModel()));
      comboBoxStartupActionSrc[i*2+1].setModel(new SpravComboBoxModel(srcList, comboBoxStartupActionSrc[i*2+1].getModel()));
    }
    boolean hasEncoders = BoardInfo.hasEncoders();
    Component action_components[] = {
        jLabelManualSetTime, jSpinnerManualSetTimeRoll, jSpinnerManualSetTimePitch, jSpinnerManualSetTimeYaw,
        jLabelFineAdjustPosition, jCheckBoxForceFineAdjustRoll, jCheckBoxForceFineAdjustPitch, jCheckBoxForceFineAdjustYaw,
        jLabelForceOnButtonPress, jCheckBoxForceButtonRoll, jCheckBoxForceButtonPitch, jCheckBoxForceButtonYaw
    };
    // Manual set time, fine adjust and force-on-button controls are usable only on boards with
    // encoders.
    for (Component c : action_components) {
      c.setEnabled(hasEncoders);
    }

    jComboBoxExtLED.setModel(new SpravComboBoxModel(ParamsUIFactory.getDigitalOutputList(), jComboBoxExtLED.getModel()));
    jComboBoxExtBuzzer.setModel(new SpravComboBoxModel(ParamsUIFactory.getDigitalOutputList(), jComboBoxExtBuzzer.getModel()));
    jComboBoxInterruptPin.setModel(new SpravComboBoxModel(ParamsUIFactory.getDigitalOutputList(), jComboBoxInterruptPin.getModel()));
    for(int i=0; i < 5; i++)
      comboBoxEBPin[i].setModel(new SpravComboBoxModel(ParamsUIFactory.getExtraBtnPinList(), comboBoxEBPin[i].getModel()));
    // Port and function lists are rebuilt here; the serial link values themselves come from
    // serial_link_cfg_tmp in updateBoardParams.
    jCBSLPort.setModel(new SpravComboBoxModel(ParamsUIFactory.geSerialLinkPortList(0), jCBSLPort.getModel()));
    jCBSLFunction.setModel(new SpravComboBoxModel(ParamsUIFactory.geSerialLinkFunctionList(), jCBSLFunction.getModel()));
  }


  /**
   *
   * @param info Board info for displaying usage status of slots
   */
  void updateProfileSetSlotInfo(BoardInfo info) {
    // The list is rebuilt from scratch. Index 0 is a blank entry, indices 1 to 5 are numbered
    // slots tested against bits 0 to 4, and index 6 is the backup slot tested against bit 5. With
    // null info only the blank entry remains and the selection is not set.
    jComboBoxProfileSetSlot.removeAllItems();
    jComboBoxProfileSetSlot.addItem("");
    if (info != null) {
      for (int i = 0; i < 5; i++) {
        jComboBoxProfileSetSlot.addItem((i+1) + " (" + ((info.profile_set_slots & (1 << i)) > 0? "occupied":"empty") + ")");
      }
      jComboBoxProfileSetSlot.addItem("BACKUP (" +  ((info.profile_set_slots & (1 << 5)) > 0? "occupied":"empty") + ")");
      // The active slot is capped at 6 so an out-of-range value from the board selects the backup
      // entry instead of failing.
      jComboBoxProfileSetSlot.setSelectedIndex(Math.min(info.profile_set_active_slot, 6));
    }
  }


    // ===== members from TabbedPanelService.5.java =====
/*
 * Copies the service tab's Swing controls into a BoardParams object and its current BoardProfile.
 * It also runs the battery and current sensor calibration dialogs and the profile-set slot
 * actions. applyBoardParams packs checkboxes, combo ids and scaled spinner values into bit masks
 * and fixed-point integers. Board-wide settings go into params, and per-profile settings go into
 * params.profiles[params.curProfile]. Calibration sends one command and blocks until it gets an
 * answer or times out. Slot actions run on a new thread and then update the shared BoardInfo slot
 * bits.
 */

/**
 * The array fields hold one control per axis (three), per startup action or source, per extra
 * button, or per tune text field. applyBoardParams indexes them with fixed counts, so they must be
 * built at least that long before it is called.
 */

    @Override
    public void applyBoardParams(BoardParams params) throws Exception {
        // Per-profile fields below are written into p, the profile at curProfile, so curProfile
        // must be a valid index into profiles.
        BoardProfile p = params.profiles[params.curProfile];
        // Bounded by the shorter array, so a menu list longer or shorter than menuCmd never
        // indexes past either end.
        for (int i = 0; i < Math.min(comboBoxMenu.length, params.menuCmd.length); i++) {
            params.menuCmd[i] = ((SpravComboBoxModel) comboBoxMenu[i].getModel()).getCurrentId();
        }
        
        // Volts are stored as hundredths, so 10.50 becomes 1050. An unchecked enable box stores
        // the value negated, so the same threshold disabled is -1050. The motors threshold and
        // compensation reference follow the same rule.
        params.bat_threshold_alarm = Math.round(((Number) jSpinnerBatThresholdAlarm.getValue()).floatValue() * 100.0f);
        if (!jCheckBoxBatAlarm.isSelected()) params.bat_threshold_alarm *= -1;
        params.bat_threshold_motors = Math.round(((Number) jSpinnerBatThresholdMotors.getValue()).floatValue() * 100.0f);
        if (!jCheckBoxBatMotors.isSelected()) params.bat_threshold_motors *= -1;
        params.bat_comp_ref = Math.round(((Number) jSpinnerBatCompRef.getValue()).floatValue() * 100.0f);
        if (!jCheckBoxBatComp.isSelected()) params.bat_comp_ref *= -1;

        // One bit per beeper event: calibration 1, confirm 2, error 4, alarm 8, motors 128. For
        // example, confirm plus error gives 6.
        params.beeper_modes = (jCheckBoxBeeperConfirm.isSelected() ? 2 : 0) | (jCheckBoxBeeperCalibration.isSelected() ? 1 : 0)
                | (jCheckBoxBeeperError.isSelected() ? 4 : 0) | (jCheckBoxBeeperAlarm.isSelected() ? 8 : 0)
                | (jCheckBoxBeepMotors.isSelected() ? 128 : 0);
        params.beeper_volume = jSliderBeeperVolume.getValue();
        
        // LED mode index 0, and any index not listed, including -1 for no selection, leaves both
        // LED bits clear. Index 1 sets 0x08, index 2 sets 0x800 and index 3 sets both.
        int led_mode_cfg = 0;
        switch (jComboBoxLEDMode.getSelectedIndex()) {
        case 1:
            led_mode_cfg = 0x08;
            break;
        case 2:
            led_mode_cfg = 0x800;
            break;
        case 3:
            led_mode_cfg = 0x0808;
            break;
        }
        // Both LED bits are cleared first, so switching modes never leaves a bit from the old mode
        // behind.
        params.general_flags1 = (params.general_flags1 & (~0x808)) | led_mode_cfg;

        // Search-limit bits are 1, 2 and 4 for axes 0 to 2. Pass-limit bits sit eight places
        // higher, at 256, 512 and 1024.
        for (int axis = 0; axis < 3; axis++) {
            params.general_flags2 = BoardParams.updateBit(params.general_flags2, 1 << axis, checkBoxSearchLimits[axis].isSelected());
            params.general_flags3 = BoardParams.updateBit(params.general_flags3, 256 << axis, checkBoxPassLimits[axis].isSelected());
            params.retracted_angle[axis] = ((Number) spinnerRetPosAngle[axis].getValue()).intValue();
        }

        // General parameters
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 1, jCheckBoxRememberLastUsedProfile.isSelected());
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 2, jCheckBoxUpsideDownAuto.isSelected());
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 8192, jCheckBoxIsUpsideDown.isSelected());
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 32768, jCBFrameInvRCInv.isSelected());
        params.general_flags3 = BoardParams.updateBit(params.general_flags3, 16777216, jCBFrameInvSoftLimitMiddle.isSelected());
        params.general_flags3 = BoardParams.updateBit(params.general_flags3, 33554432, jCBFrameInvSoftLimitOuter.isSelected());

        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 16, jCheckBoxEmergencyStop.isSelected());
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 256, jCheckBoxCenterYawAtStartup.isSelected());

        // These bits go into the current profile's flags, not the board-wide general_flags.
        p.profile_flags1 = BoardParams.updateBit(p.profile_flags1,  32, jCheckBoxBriefcaseAuto.isSelected());
        p.profile_flags1 = BoardParams.updateBit(p.profile_flags1,  64, jCheckBoxUpsideDownAutoRotate.isSelected());
        p.profile_flags1 = BoardParams.updateBit(p.profile_flags1, 256, jCheckBoxStartNeutralPosition.isSelected());
        p.profile_flags1 = BoardParams.updateBit(p.profile_flags1, 32768, jCheckBoxCamUpsideDownWorking.isSelected());

        params.auto_speed = ((Number) jSpinnerAutoSpeed.getValue()).intValue();
        // Integer division by 5 truncates, so 37 is stored as 7 and reads back as 35.
        params.auto_acc_limit = ((Number) jSpinnerAutoAccLimit.getValue()).intValue() / 5;
        params.auto_timeout = ((Number) jSpinnerAutoTimeout.getValue()).intValue();

        p.timelapseTime = ((Number) jSpinnerTimelapseTime.getValue()).intValue();
        // Scaled by 5 and rounded, so 2.3 becomes 12, since 11.5 rounds up.
        p.timelapseAccPart = Math.round(((Number) jSpinnerTimelapseAccPart.getValue()).floatValue() * 5f);
        p.profile_flags1 = BoardParams.updateBit(p.profile_flags1, 1024, jCheckBoxTimelapseFrameFixed.isSelected());
        
        params.emergencyStopRestartDelay = ((Number) jSpinnerEmergencyStopRestartDelay.getValue()).intValue();

        // Each of the four startup actions owns two source and threshold pairs, at indices 2i and
        // 2i+1. For example, action 1 uses entries 2 and 3.
        for (int i = 0; i < 4; i++) {
            params.startup_action[i] = ((SpravComboBoxModel) comboBoxStartupAction[i].getModel()).getCurrentId();
            // Action ids above 0x7f are rejected because bit 0x80 is reserved for the button flag
            // set just below. Everything written to params before this throw stays written.
            if (params.startup_action[i] > 0x7f) throw new Exception("Wrong value for startup action!");
            for (int j = 0; j < 2; j++) {
                params.startup_action_src[i * 2 + j] = ((SpravComboBoxModel) comboBoxStartupActionSrc[i * 2 + j].getModel()).getCurrentId();
                // The threshold is divided by 10 with truncation, so 125 is stored as 12.
                params.startup_action_thr[i * 2 + j] = ((Number) spinnerStartupActionThr[i * 2 + j].getValue()).intValue() / 10;
            }
            if (checkBoxStartupActionBtn[i].isSelected()) {
                params.startup_action[i] |= 0x80;
            }
        }

        for (int axis = 0; axis < 3; axis++) {
            // Seconds are stored as hundredths, so 1.5 becomes 150.
            params.manual_set_time[axis] = Math.round(((Number) spinnerManualSetTime[axis].getValue()).floatValue() * 100.0f);
            // The low two bits hold the snap combo index. The flags are fine adjust 128, ignore
            // limits 64, at startup 32 and button 16. Index 2 with fine adjust and button gives
            // 2|128|16 = 146.
            params.force_position[axis] = (comboBoxForceSnap[axis].getSelectedIndex() & 3) | (checkBoxForceFineAdjust[axis].isSelected() ? 128 : 0)
                    | (checkBoxForceIgnoreLimits[axis].isSelected() ? 64 : 0) | (checkBoxForceAtStartup[axis].isSelected() ? 32 : 0) | (checkBoxForceButton[axis]
                    .isSelected() ? 16 : 0);
            // The board-wide copies are always written. The profile also gets them only when the
            // firmware version check passes.
            if (BoardInfo.checkMinFirmwareVer(2744)) {
                p.manual_set_time[axis] = params.manual_set_time[axis];
                p.force_position[axis] = params.force_position[axis];
            }
            p.shakeGenerator.amp[axis] = ((LogSpinnerModel) spinnerShakeAmp[axis].getModel()).getValueInt();
            p.shakeGenerator.resonance_gain[axis] = MathUtils.floatToIntScaled((Number) spinnerShakeResGain[axis].getValue(), 0, 0.2f, 0, 255);
            // The model value is shifted down by 127, so a model value of 127 is stored as 0 and
            // lower values become negative.
            p.shakeGenerator.freq_shift[axis] = ((LogSpinnerModel) spinnerShakeFreqShift[axis].getModel()).getValueInt() - 127;

            p.push_ctrl_sens[axis] = ((Number) spinnerPushCtrlSens[axis].getValue()).intValue();
        }

        params.ext_led_pin = ((SpravComboBoxModel) jComboBoxExtLED.getModel()).getCurrentId();
        params.ext_buzzer_pin = ((SpravComboBoxModel) jComboBoxExtBuzzer.getModel()).getCurrentId();

        // The low five bits take the pin id, masked so a large id cannot reach the event bits. An
        // id of 37 keeps only 5. The bits above five are kept and then set per event box.
        params.interrupt_cfg = (params.interrupt_cfg & (~0x1F)) | (((SpravComboBoxModel) jComboBoxInterruptPin.getModel()).getCurrentId().intValue() & 0x1F);
        // Event box i controls bit 5+i, so box 0 is 32 and box 2 is 128.
        for (int i = 0; i < checkBoxInterruptEvent.length; i++) {
            params.interrupt_cfg = BoardParams.updateBit(params.interrupt_cfg, 32 << i, checkBoxInterruptEvent[i].isSelected());
        }
        // Stored as tenths, so 2.5 becomes 25.
        params.overload_time = Math.round(((Number) jSpinnerOverloadTime.getValue()).floatValue() * 10);
        // To add auto save flag to general_flags2 register...
        params.general_flags2 = BoardParams.updateBit(params.general_flags2, 256, jCheckBoxAutoSaveBackupSlot.isSelected());

        p.profile_flags1 = BoardParams.updateBit(p.profile_flags1, 4096, jCheckBoxKeepFollowPos.isSelected());

        // Only as many tunes are copied as both arrays hold, so extra text fields or slots are
        // ignored.
        for (int i = 0; i < Math.min(params.custom_tunes.length, textFieldTunes.length); i++) {
            params.custom_tunes[i] = textFieldTunes[i].getText();
        }
        
        for (int i = 0; i < 5; i++) {
            // Here & binds tighter than |, so the pin id is masked to five bits before inverted
            // (0x80) and latching (0x40) are added. Pin 3, inverted and latching, gives 0xC3.
            params.extra_btn_cfg[i] = ((SpravComboBoxModel) comboBoxEBPin[i].getModel()).getCurrentId().intValue() & 0x1F | (checkBoxEBInverted[i].isSelected() ? 0x80 : 0)
                    | (checkBoxEBLatching[i].isSelected() ? 0x40 : 0);
        }
        params.general_flags2 = BoardParams.updateBit(params.general_flags2, 4096, jCheckBoxStatEnable.isSelected());

        // The pending serial settings are applied first, and then a clone is stored into params
        // before buttonSLCheck runs.
        if (serial_link_cfg_tmp != null) {
            applySerialLinkCfg();
            params.serial_link_cfg = serial_link_cfg_tmp.clone();
            buttonSLCheck();
        }

        // The selected start profile index is stored negated, so index 2 becomes -2 and index 0
        // stays 0.
        params.defaultProfile = -jComboBoxStartProfile.getSelectedIndex();
        
        params.general_flags3 = BoardParams.updateBit(params.general_flags3, 65536, jCBRetPosMotorsOff.isSelected());
        params.general_flags3 = BoardParams.updateBit(params.general_flags3, 262144, jCBRetPosShortest.isSelected());
        params.general_flags3 = BoardParams.updateBit(params.general_flags3, 524288, jCBRetPosAllowControl.isSelected());

        // profile_flags3 is a long, so the long variant updateBitL is used with 8L.
        p.profile_flags3 = BoardParams.updateBitL(p.profile_flags3, 8L, jCheckBoxShakeEnable.isSelected());
        p.shakeGenerator.freq =
            MathUtils.floatToIntScaled((Number) jSpinnerSGFreq.getValue(), 0.3f, 0.05f, 0, 255);
        p.shakeGenerator.freq_range =
            MathUtils.floatToIntScaled((Number) jSpinnerSGFreqRange.getValue(), 1.5f, 0.1f, 0, 100);
        p.shakeGenerator.pause_period =
            MathUtils.floatToIntScaled((Number) jSpinnerSGPausePeriod.getValue(), 500, 20, 0, 255);
        p.shakeGenerator.pause_balance = ((Number) jSpinnerSGPauseBalance.getValue()).intValue();
        p.shakeGenerator.pause_affection = ((Number) jSpinnerSGPauseAfection.getValue()).intValue();
        p.shakeGenerator.pause_randomness = ((Number) jSpinnerSGPauseRandomness.getValue()).intValue();
        p.shakeGenerator.pause_phase_variance = ((Number) jSpinnerSGPausePhaseVar.getValue()).intValue();
        p.shakeGenerator.resonance_freq =
            MathUtils.floatToIntScaled((Number) jSpinnerSGResFreq.getValue(), 0.1f, 0.1f, 0, 255);
        p.shakeGenerator.master_gain = ((LogSpinnerModel) jSpinnerSGMasterGain.getModel()).getValueInt();

        // The combo index fills bits 2 and 3. Index 2 gives 8. With no selection, -1 << 2 masked
        // by 0xC sets both bits.
        params.general_flags4 =
            (params.general_flags4 & (~0x0C)) | (((jComboBoxEulerInverseInit.getSelectedIndex() << 2) & 0xC));
    }

    /**
     * bat_val is in hundredths of a volt, so 1234 is shown as 12.34 V, with the decimal separator
     * of the default locale.
     */
    public void setBatLevel(int bat_val) {
        jLabelBatVal.setText(String.format("%.2f V", bat_val / 100.0f));
    }

    public void setCurrentVal(String valStr) {
        jLabelCurrentVal.setText(valStr);
    }

    /**
     * The Swing Application Framework enables this action only while the connected property is
     * true. The same applies to the current sensor action below.
     */
    @Action(enabledProperty = "connected")
    public void buttonBatCalibrate() {
        batSensCalibrate(66);
    }
    
    @Action(enabledProperty = "connected")
    public void buttonCurSensCalibrate() {
        batSensCalibrate(120);
    }

    /**
     * cmdId 66 asks for a battery voltage and any other id asks for a current sensor value.
     * Cancelling the dialog returns null, and nothing is sent.
     */
    public void batSensCalibrate(final int cmdId) {
        String res =
                JOptionPane.showInputDialog(mainView.getFrame(),
                        resourceMap.getString(cmdId == 66 ? "question.bat_calibrate" : "question.calibrate_cur_sens"), "0.000");
        if (res != null) {
            try {
                // Unparsable text throws NumberFormatException here, which is caught below and
                // shown with the wrong-value message.
                float val_f = Float.parseFloat(res);
                int val;
                // Battery values are scaled by 100 and must be positive, so 12.6 becomes 1260.
                // Current values are scaled by 1000 and may be zero or negative, so 0.25 becomes
                // 250.
                if (cmdId == 66) {
                    val = Math.round(val_f * 100.0f);
                    if (val <= 0) throw new NumberFormatException("Entered value is negative!");
                } else {
                    val = Math.round(val_f * 1000.0f);
                }
                // The value is sent as one 16-bit word, so it must fit a signed short. A current
                // of 40 scales to 40000 and is rejected.
                if (val < Short.MIN_VALUE || val > Short.MAX_VALUE) throw new NumberFormatException(
                        "Allowed range is exceeded!");

                SerialCommand cmd = new SerialCommand(cmdId, 2);
                cmd.writeWord(val);

                // Blocks the calling thread for up to 3000 ms. A reply with id 67 counts as
                // success and id 255 carries error details. A null reply or any other id is
                // reported as a timeout.
                SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000L);
                if (resp != null && resp.getId() == 67) {
                    ErrorInfo.updateStatus("Sensor calibrated successfully");
                } else if (resp != null && resp.getId() == 255) {
                    mainView.showErrorMessage("Calibration failed: " + ErrorInfo.formatCmdErrorInfo(resp));
                } else {
                    mainView.showErrorMessage("Timeout waiting confirmation on calibration command");
                }
            } catch (NumberFormatException e) {
                mainView.showErrorMessage(resourceMap.getString("error.wrong_value") + ": " + e.getMessage());
            } catch (Exception e) {
                mainView.showErrorMessage(e.toString());
            }
        }
    }

    /**
     * action selects the slot operation: 1 marks the slot saved, 2 clears it and 3 waits for a
     * reset and rereads all parameters. The combo index is the slot number from 1 to 6, so index 0
     * or anything out of range returns without doing anything.
     */
    void profileSetAction(final int action) {
        final int slot = jComboBoxProfileSetSlot.getSelectedIndex();
        if (slot < 1 || slot > 6) {
            // Invalid slot
            return;
        }
        BoardInfo info = BoardInfo.getBoardInfo();
        // Confirmation is asked only when the board reports the slot as occupied (bit slot-1 of
        // profile_set_slots) and the action is 1 or 2. Action 3 never asks. If the user does not
        // answer yes, the method returns. Slot 6 uses the backup-slot wording when saving.
        if (info != null && (info.profile_set_slots & (1 << (slot - 1))) > 0 && (action == 1 || action == 2)
                && JOptionPane.showConfirmDialog(mainView.getFrame(), resourceMap.getString(action == 2 ? "confirm.clear_profile_slot"
                        : (slot == 6 ? "confirm.save_backup_slot" : "confirm.save_profile_slot")), resourceMap.getString("messageDialog.confirm.title"),
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

        logger.debug("Executing action " + action + " for profile set slot " + slot + "...");

        // The command and any reset wait run on a new thread, so the dialogs and the caller return
        // at once. Progress and errors are reported through mainView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mainView.onProgressStart("Sending command for selected slot", false);
                    SerialCommandProcessor.sendCmdProfileSet(slot, action, mainView);

                    // BoardInfo is fetched again inside the thread, and the local slot bits are
                    // then changed to match what the command should have done on the board.
                    BoardInfo info = BoardInfo.getBoardInfo();
                    // Updating slot info in board info object...
                    if (action == 3) {
                        // After a reset the parameters are read again in full before the slot is
                        // marked active.
                        SerialCommandProcessor.waitForReset(mainView, 3000);
                        // Re-reading all data from board
                        SerialCommandProcessor.readAllParams(-1);
                        info.profile_set_active_slot = slot;
                    } else if (action == 2) {
                        // Clearing drops bit slot-1. If that slot was active, the active slot
                        // falls back to 0.
                        info.profile_set_slots &= ~(1 << (slot - 1));
                        if (info.profile_set_active_slot == slot) {
                            info.profile_set_active_slot = 0;
                        }
                    } else if (action == 1) {
                        // Saving makes the slot active and sets its occupied bit. For slot 3 that
                        // is bit value 4.
                        info.profile_set_active_slot = slot;
                        info.profile_set_slots |= 1 << (slot - 1);
                    }
                    updateProfileSetSlotInfo(info);
                    mainView.onProgressFinish(true);
                } catch (Exception e) {
                    mainView.showErrorMessage(e.getMessage());
                    mainView.onProgressFinish(false);
                }
            }
        }).start();
    }


    // ===== members from TabbedPanelService.6.java =====
/*
 * Runs the service tab of the board's Swing UI. It reads statistics from EEPROM, resets chosen
 * ones and shows them. It downloads files from the board on a worker thread, saves them and
 * optionally plots them. It edits serial-link slots through a working copy, and reads and writes
 * password protection settings. It also toggles the shake generator and runs profile-set actions.
 * Handlers marked @Action are enabled through properties such as "connected", and state is shared
 * through fields: stateVars, the serial-link working copy with its selected slot index, and
 * pass_protect_cfg, which must be read before it can be written and is cleared on disconnect.
 */

	/**
	 * Only loading asks for confirmation first; saving and clearing run at once.
	 */
	@Action(enabledProperty = "connected")
	public void buttonProfileSetLoad() {
		if (JOptionPane.showConfirmDialog(mainView.getFrame(), 
				resourceMap.getString("confirm.load_profile_set"),
				resourceMap.getString("messageDialog.confirm.title"), 
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			profileSetAction(3);		
		}
	}
	
	@Action(enabledProperty = "connected")
	public void buttonProfileSetSave() {
		profileSetAction(1);
	}
	
	@Action(enabledProperty = "connected")
	public void buttonProfileSetClear() {
		profileSetAction(2);
	}	
	
	/**
	 * A snap index of 0 counts as snapping off; fine adjustment also needs encoders on the board.
	 * When snapping is off, both dependent boxes are unticked as well as disabled, so no hidden
	 * choice stays set.
	 */
	public void updateForceSnap(int axis) {
		boolean snapEnabled = (comboBoxForceSnap[axis].getSelectedIndex() > 0); 
		boolean fineAdjust = snapEnabled && BoardInfo.hasEncoders(); 
		checkBoxForceFineAdjust[axis].setEnabled(fineAdjust);
		checkBoxForceAtStartup[axis].setEnabled(snapEnabled);
		if (!snapEnabled) {
			checkBoxForceFineAdjust[axis].setSelected(false);
			checkBoxForceAtStartup[axis].setSelected(false);			
		}
	}
	
	/**
	 * Splits seconds into days and h:mm:ss, with hours not padded; e.g. 90061 gives 1 day and 3661
	 * s left, shown as "1d 1:01:01", while 3661 alone gives "1:01:01".
	 */
	public String formatTime(long time_s) {
		int days = (int) (time_s / (24*3600));
		String hours = String.format("%d:%02d:%02d", 
				(time_s % (24*3600)) / 3600, (time_s % 3600) / 60, (time_s % 60));
		if (days > 0)
			return String.format("%dd %s", days, hours);
		else
			return hours;
	}
	
	public void updateStateVars() {
		if (stateVars != null) {

			jLabelStatWorkTime.setText(formatTime(stateVars.work_time_s));
			jLabelStatWorkTimeTempCorr.setText(formatTime(stateVars.work_time_temp_corr_s));
			jLabelStatStartupCnt.setText(Integer.toString(stateVars.startup_cnt));
			jLabelStatIMUTemp.setText(String.format("%d, %d °C", 
					stateVars.imu_temp_min, stateVars.imu_temp_max));
			jLabelStatMCUTemp.setText(String.format("%d, %d °C", 
					stateVars.mcu_temp_min, stateVars.mcu_temp_max));
			String subErrorTitle = ErrorInfo.getSubErrorTitle(stateVars.sub_error);
			jLabelStatSubError.setText(Integer.toString(stateVars.sub_error) + 
					" " + subErrorTitle);
			jLabelStatSubError.setToolTipText(jLabelStatSubError.getText());			
			// The raw value is divided by 16 before it is shown in G; e.g. 40 shows "2.50 G".
			jLabelStatMaxACC.setText(String.format("%.2f G", (float)stateVars.max_acc_val / 16.0f));
			jLabelStatShockCnt.setText(String.format("%d / %d / %d / %d", 
					stateVars.shock_cnt[0], stateVars.shock_cnt[1], stateVars.shock_cnt[2], stateVars.shock_cnt[3]));
			jLabelStatAvgCurrent.setText(resourceMap.getString("jLabelStatAvgCurrent.text", formatTime(stateVars.avg_current_time_s)));
			jLabelStatAvgCurrentVal.setText(String.format("%.3f A", stateVars.avg_current));
			// max_current is divided by 1000 for display in amperes, e.g. 1500 shows "1.500 A",
			// while avg_current above is shown as stored.
			jLabelStatMaxCurrentVal.setText(String.format("%.3f A", (float)stateVars.max_current/1000.0f));
			jCBStatEnergy.setText(resourceMap.getString("jCBStatEnergy.text", formatTime(stateVars.energy_time_s)));
			jLabelStatEnergy.setText(String.format("%.4g W*h", stateVars.energy));
			// Energy in W*h times 3600 over the seconds counted gives mean watts; e.g. 2 W*h over
			// 7200 s gives 1.0000 W, and a zero time shows 0 instead of dividing by zero.
			jLabelStatAvgPowerVal.setText(String.format("%.4f W", 
					stateVars.energy_time_s > 0 ? (float)(stateVars.energy * 3600.0f / stateVars.energy_time_s) : 0.0f));
		}		
	}	
	
	@Action(enabledProperty = "connected")
	public void buttonStatRead() {
			// On failure stateVars keeps its previous value, so the labels still show the last
			// good read.
			try {
				stateVars = StateVars.readEEPROM();
				updateStateVars();
				mainView.updateStatus("State variables were successfully loaded from EEPROM");
			} catch (Exception e) {
				logger.stackTrace(e);
				mainView.showErrorMessage("Failed to read from EEPROM: " + e.getMessage());
			}
	}
	
	@Action(enabledProperty = "connected")
	public void buttonStatReset() {
		// Fresh values are read first so categories left unticked are written back unchanged; if
		// the read fails nothing is written.
		try {
			stateVars = StateVars.readEEPROM();
		} catch (Exception e) {
			logger.stackTrace(e);
			mainView.showErrorMessage("Failed to read from EEPROM: " + e.getMessage());
			return;
		}
		
		if (jCBStatWorkTime.isSelected())
			stateVars.work_time_s = 0;
		if (jCBStatWorkTimeTempCorr.isSelected())
			stateVars.work_time_temp_corr_s = 0;
		if (jCBStatStartupCnt.isSelected())
			stateVars.startup_cnt = 0;
		if (jCBStatIMUTemp.isSelected()) {
			// Min is set above max, leaving an inverted range after the reset.
			stateVars.imu_temp_min = 127;
			stateVars.imu_temp_max = 0;
		}
		if (jCBStatMCUTemp.isSelected()) {
			stateVars.mcu_temp_min = 127;
			stateVars.mcu_temp_max = 0;
		}
		if (jCBStatSubError.isSelected())
			stateVars.sub_error = 0;
		if (jCBStatShock.isSelected()) {
			stateVars.max_acc_val = 0;
			for(int i = 0; i < stateVars.shock_cnt.length; i++) {
				stateVars.shock_cnt[i] = 0;
			}			
		}
		if (jCBStatCurrent.isSelected()) {
			stateVars.avg_current = 0;
			stateVars.avg_current_time_s = 0;
			stateVars.max_current = 0;
		}
		if (jCBStatEnergy.isSelected()) {
			stateVars.energy = 0;
			stateVars.energy_time_s = 0;
		}
			
		// The labels are refreshed only after a successful write, so a failed write leaves the old
		// figures on screen.
		try {
			stateVars.writeEEPROM();
			mainView.updateStatus("State variables were successfully written to EEPROM");
			updateStateVars();
		} catch (Exception e) {
			logger.stackTrace(e);
			mainView.showErrorMessage("Failed to write EEPROM: " + e.getMessage());
		}		
	}
	
	/**
	 * Splits on commas with any surrounding spaces, so "1, 2,3" becomes three ids. The text is
	 * stored in the settings right after the download thread starts, not after it finishes.
	 */
	void getShowFiles(String ids_str, boolean doShow) {
		getShowFiles(ids_str.split("\\s*,\\s*"), doShow);
		//save
		Settings.set("service.show_files", ids_str);
		Settings.save();		
	}
	
	private void getShowFiles(String[] ids, boolean doShow) {
		try {
			// The target folder under the user directory is fixed here, before the thread starts,
			// so every file in one request goes to the same place.
			final String dir = Settings.getUserDir() + File.separatorChar  + "files";			
			new Thread(new Runnable() {
				public void run() {
					StringBuilder errors = new StringBuilder();
					int savedCnt = 0;					
					mainView.onProgressStart("Reading file(s) from board", true);
					for(String idStr : ids) {
						try {
							// Ids are parsed as unsigned ints, so an empty or negative entry fails
							// and reaches the general catch below.
							int id = Integer.parseUnsignedInt(idStr);
							byte[] data = SerialCommandProcessor.readFile(id, mainView);
							FileUtil.createDirIfNotExists(dir);
							String fileName = "file" + idStr;
							FileUtil.save(dir + File.separatorChar + fileName, data);
							savedCnt++;
							// An open active dialog for the same file is refreshed; otherwise a
							// new one replaces any closed entry in fileViews.
							if (doShow) {
								javax.swing.SwingUtilities.invokeAndWait(new Runnable() { public void run() {
								try {
                                    DataPlotView d = fileViews.get(fileName);
                                    if (d != null && d.isActive())
                                        d.update();
                                    else {
                                        d = DataPlotView.create(id, fileName);
                                        d.showDialog();
                                        fileViews.put(fileName, d);
                                    }
								} catch (Exception e) {
									errors.append("Can't show file '"+idStr+"':" + e.toString() + "\n");									
								}
								}});
							}
						} catch (FileNotFoundException e) {
							errors.append(e.getMessage() + "\n");
						} catch (Exception e) {
							errors.append("Failed to load file '" + idStr + "': " + e.toString());
							break;
						}
					}
					if (errors.length() > 0) {
						logger.warn(errors.toString());
						mainView.showErrorMessage(errors.toString());
					}
					// Progress is closed and the count reported even when errors occurred.
					mainView.onProgressFinish(true);
					mainView.updateStatus("Saved " + savedCnt + " file(s) to " + dir);
				}}).start();			
		} catch (Exception e) {
			logger.stackTrace(e);
		}		
	}

	@Action(enabledProperty = "connected")
	public void buttonGetFileIDs() {
		getShowFiles(jTextFieldFileIDs.getText(), false);
	}
	
	/**
	 * Enabled only through the connectedDebugMode property and sent only after the user confirms.
	 */
	@Action(enabledProperty = "connectedDebugMode")
	public void buttonFSClear() {
		if (JOptionPane.showConfirmDialog(mainView.getFrame(), 
				resourceMap.getString("confirm.delete_all_files"),
				resourceMap.getString("messageDialog.confirm.title"), 
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			SerialCommandProcessor.sendCommand(new SerialCommand(55));
		}			
	}
	
	@Action
	public void buttonFilesShow() {
		getShowFiles(jTextFieldFileIDs.getText(), true);
	}
	
	/**
	 * Dialogs are closed but kept in fileViews; getShowFiles checks isActive and builds a new
	 * dialog for a closed one.
	 */
	@Action
	public void buttonFilesHideAll() {
		for(DataPlotView d : fileViews.values()) {
			d.close();
		}
	}
	
	private SerialLinkCfgSlot getSelectedSerialLinkCfgSlot() {
		if (serial_link_cfg_tmp == null ||
				this.serial_link_cur_idx < 0 || serial_link_cur_idx >= this.serial_link_cfg_tmp.slots.length)
			return null;
		return this.serial_link_cfg_tmp.slots[serial_link_cur_idx];
	}
	
	/**
	 * The target-port list depends on the function, so its model is rebuilt from s.function before
	 * the target port is selected. Parity is clamped to the list, e.g. 5 with three entries
	 * selects index 2. The slot list is then rebuilt with each slot's enabled state, and
	 * buttonSLCheck writes the controls back into the slot and refreshes the report.
	 */
	private void updateSerialLinkCfg() {
		updateControlsMode = true;
		SerialLinkCfgSlot s = getSelectedSerialLinkCfgSlot();		
		if (s != null) {
			((SpravComboBoxModel)jCBSLPort.getModel()).setCurrentOrAdd(s.port);
			((SpravComboBoxModel)jCBSLFunction.getModel()).setCurrentOrAdd(s.function);
			//by selected function
			jCBSLTargetPort.setModel(new SpravComboBoxModel(ParamsUIFactory.geSerialLinkPortList(s.function)));
			((SpravComboBoxModel)jCBSLTargetPort.getModel()).setCurrentOrAdd(s.target_port);
			((SpravComboBoxModel)jCBSLBaud.getModel()).setCurrentOrAdd(s.baud_idx);
			jCBSLParity.setSelectedIndex(MathUtils.constrain(s.parity, 0, jCBSLParity.getItemCount()-1));
			jSpinnerSLTimeout.setValue(s.timeout_ms);
		}
		jComboBoxSLSlot.removeAllItems();	
		for(int i=0; i < serial_link_cfg_tmp.slots.length; i++) {			
			jComboBoxSLSlot.addItem((i + 1) + (serial_link_cfg_tmp.slots[i].isEnabled() ? " - #ENABLED" : " - empty"));
		}
		jComboBoxSLSlot.setSelectedIndex(serial_link_cur_idx);
		buttonSLCheck();
		updateControlsMode = false;	
	}
	
	/**
	 * Reverse of updateSerialLinkCfg: copies every control into the selected slot of the working
	 * copy, and does nothing when no slot is selected.
	 */
	private void applySerialLinkCfg() {
		SerialLinkCfgSlot s = getSelectedSerialLinkCfgSlot();
		if (s != null) {
			s.port = ((SpravComboBoxModel)jCBSLPort.getModel()).getCurrentId();
			s.target_port = ((SpravComboBoxModel)jCBSLTargetPort.getModel()).getCurrentId();
			s.function = ((SpravComboBoxModel)jCBSLFunction.getModel()).getCurrentId();
			s.baud_idx = ((SpravComboBoxModel)jCBSLBaud.getModel()).getCurrentId();
			s.parity = jCBSLParity.getSelectedIndex();
			s.timeout_ms = ((Number) jSpinnerSLTimeout.getValue()).intValue();
		}
	}
		
	@Action
	public void buttonSLCheck() {
		// Edits in the controls are applied to the working copy before its errors are checked, so
		// the report matches what is on screen. The caret position is saved and restored so
		// rebuilding the text does not move it.
		if (serial_link_cfg_tmp != null) {
			ColorTextPane textPane = (ColorTextPane) jTextPaneSLInfo;
			int oldCaretPosition = textPane.getCaretPosition();
			applySerialLinkCfg();
			textPane.setText(null);
			ArrayList<String> errors = serial_link_cfg_tmp.checkErrors();
			if (errors.size() > 0) {
				textPane.appendStyled("Errors found:\n\t", Color.ORANGE, true);		
				textPane.appendStyled(String.join("\n\t", errors) + "\n\n", Color.ORANGE, false);
			}
			BoardParams params = BoardParams.getCurParams();
			if (params != null) {
				textPane.appendStyled("SBGC32 local serial ports:\n\t", null, true);
				textPane.append(String.join("\n\t", params.getLocalSerialPortInfo(serial_link_cfg_tmp)) + "\n\n");
			}
			textPane.appendStyled("Serial-over-CAN routes:\n\t", null, true);
			textPane.append(String.join("\n\t", serial_link_cfg_tmp.getRouteInfo(-1, -1)));
			textPane.setCaretPosition(oldCaretPosition);			
		}
	}
	
	public SerialLinkCfg getSerial_link_cfg_tmp() {
		return serial_link_cfg_tmp;
	}

	public void updateRealtimeDataLowRate(RealtimeData d) {
		// shake generator enabled flag
		boolean state = (d.system_state_flags & 0x100L) != 0;
		// The button is changed only when it differs from the board flag, so it follows the
		// board's reported state.
		if (jToggleButtonShakeEnable.isSelected() != state)
			jToggleButtonShakeEnable.setSelected(state);
	}
	
	@Action(enabledProperty = "connected")
	public void buttonShakeGeneratorEnable() {
		// The toggle has already switched when this runs, so its new state chooses between the two
		// menu commands.
		boolean state = jToggleButtonShakeEnable.isSelected();
		logger.info("Sending shake generator '" + (state ? "enable" : "disable") + "' command..");
		SerialCommandProcessor.sendCmdExecuteMenu(state ? 78 : 77);			
	}
	
	@Override
	public void onConnected(boolean state) {
		// On disconnect the cached settings are dropped and the group disabled; connecting does
		// not enable it again, only a successful buttonPPRead does.
		if (!state) {
			pass_protect_cfg = null;
			setEnabledTreeExclusive(groupPasswordProtection, false);
		}
	}
	
	@Action(enabledProperty = "connected")
	public void buttonPPRead() {
		// The fields are filled before the settings are cached and the group enabled, so any
		// failed step leaves the previous cache and state in place.
		try {
			PasswordProtection cfg = new PasswordProtection();
			cfg.read();
			jCBPPSilent.setSelected(cfg.isSilent());
			jCBPPEncryptParams.setSelected(cfg.isEncryptParams());
			for(int i = 0; i < checkBoxPPPorts.length; i++) {
				checkBoxPPPorts[i].setSelected(cfg.isChProtected(i));
			}
			for(int i = 0; i < checkBoxPPAllowPorts.length; i++) {
				checkBoxPPAllowPorts[i].setSelected(cfg.isChAllow(i));
			}
			pass_protect_cfg = cfg;
			mainView.updateStatus("Password protection settings have been read");
			setEnabledTreeExclusive(groupPasswordProtection, true);
		} catch (Exception e) {
			mainView.showErrorMessage(e.getMessage());
		}
	}
	
	@Action
	public void buttonPPWrite() {
		if (pass_protect_cfg != null) {
			try {
				// Edits go into a copy, so a check or write failure leaves pass_protect_cfg as it
				// was; it is replaced only after write succeeds.
				PasswordProtection cfg = new PasswordProtection(pass_protect_cfg);
				cfg.setSilent(jCBPPSilent.isSelected());
				cfg.setEncryptParams(jCBPPEncryptParams.isSelected());
				for(int i = 0; i < checkBoxPPPorts.length; i++) {
					cfg.setChProtected(i, checkBoxPPPorts[i].isSelected()); 
				}
				for(int i = 0; i < checkBoxPPAllowPorts.length; i++) {
					cfg.setChAllow(i, checkBoxPPAllowPorts[i].isSelected()); 
				}
				String password = jTextFieldPPPassword.getText();
				// An empty password is allowed with protection on only when a password is already
				// set and no port is newly enabled compared with the last read or write.
				if (cfg.isEnabled() && password.length() == 0) {
					if (!cfg.isPasswordSet())
						throw new Exception("Set password to enable password protection");
					else if (cfg.isNewPortEnabled(pass_protect_cfg))
						throw new Exception("To enable password protection on new ports, "
								+ "please enter a password in the \"New password\" field");
				}
				cfg.write(password);
				pass_protect_cfg = cfg;
				mainView.updateStatus("Password protection settings are applied");
			} catch (Exception e) {
				mainView.showErrorMessage(e.getMessage());
			}
		}
	}

}
