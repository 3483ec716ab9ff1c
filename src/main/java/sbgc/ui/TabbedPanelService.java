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

public class TabbedPanelService extends TabbedPanelBase implements ITabbedPanel {
    private JButton jButtonTuneCalibrate;
    private JButton jButtonTuneComplete;
    private JButton jButtonTuneConfirm;
    private JButton jButtonTuneIntro;
    private JCheckBox jCBPPAllowPort1;
    private JCheckBox jCBPPAllowPort2;
    private JCheckBox jCBPPAllowPort3;
    private JCheckBox jCBPPAllowPort4;
    private JCheckBox jCBPPAllowPort5;
    private JCheckBox jCBPPAllowPortOther;
    private JCheckBox jCBPPPort1;
    private JCheckBox jCBPPPort2;
    private JCheckBox jCBPPPort3;
    private JCheckBox jCBPPPort4;
    private JCheckBox jCBPPPort5;
    private JCheckBox jCBPPPortOther;
    private JCheckBox jCBPassLimitPitch;
    private JCheckBox jCBPassLimitRoll;
    private JCheckBox jCBPassLimitYaw;
    private JComboBox jCBSLBaud;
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
    StateVars stateVars = null;
    /**
     * Starts empty; entries are keyed by a string name.
     */
    HashMap<String,DataPlotView>  fileViews = new HashMap<String,DataPlotView>();
    int serial_link_cur_idx = 0;
    boolean updateControlsMode = false;
    SerialLinkCfg serial_link_cfg_tmp = null;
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

}
