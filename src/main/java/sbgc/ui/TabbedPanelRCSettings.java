/*
 * Swing settings tab that shows and edits the RC-related part of a BoardParams: input channel
 * mapping, per-axis RC mode and limits, ADC options, command assignment, trim, servo outputs, CAN
 * IMU servo outputs and step-signal slots. updateBoardVerUI installs SpravComboBoxModel lists and
 * enables options by firmware version and board features. updateBoardParams copies the current
 * profile into the widgets, and applyBoardParams packs them back as scaled integers and flag bits.
 * Both cast many combo models to SpravComboBoxModel, so updateBoardVerUI must run first. Live RC
 * values reach the tab through updateRealtimeData. Step-signal slots share one set of controls
 * over a private working array.
 */
package sbgc.ui;

import java.util.ArrayList;

import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.application.Action;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.RealtimeData;
import sbgc.object.Sprav;
import sbgc.object.StepSignalCfg;
import sbgc.service.SerialCommandProcessor;

import callalin.DialogRCInputCalibration;
import callalin.CallaLinView;

public class TabbedPanelRCSettings extends TabbedPanelBase implements ITabbedPanel
{
    /**
     * The widget arrays below are built in the constructor after initComponents, in roll, pitch,
     * yaw order. Index axis therefore matches the index into BoardProfile arrays such as
     * rcMinAngle and rcSpeed. They stay null until the constructor assigns them, so any code that
     * reads them must not run before that point.
     */
    private JSpinner spinnerRCMin[]; /* per-axis */
    private JSpinner spinnerRCMax[]; /* per-axis */
    private JSpinner spinnerRCLPF[]; /* per-axis */
    private JSpinner spinnerRCSpeed[]; /* per-axis */
    private JSpinner spinnerRCTrim[]; /* per-axis */
    /**
     * Mix strength shown in percent. It is packed with the comboBoxRCMix index of the same
     * position into a single rcMix entry, scaled from 0..100 to a 6-bit field; see the mix loops
     * in updateBoardParams and applyBoardParams.
     */
    private JSpinner spinnerRCMix[]; /* 2 channels */
    private JSpinner spinnerRCMemory[]; /* per-axis */
    /**
     * These spinners swap models at run time, between a linear SpinnerNumberModel (value = raw *
     * 5) and a LogSpinnerModel when the extended acceleration range is on. For that reason every
     * read and write checks the model with instanceof first.
     */
    private JSpinner spinnerAccLimit[]; /* per-axis */
    private JSpinner spinnerJerkSlope[]; /* per-axis */
    private JSpinner spinnerDeadband[]; /* per-axis */
    private JSpinner spinnerExpo[]; /* per-axis */
    private JCheckBox checkBoxRCInverse[]; /* per-axis */
    /**
     * Index i maps to bit (1 << i) of p.profile_flags1, so ADC1..ADC3 use bits 1, 2 and 4.
     */
    private JCheckBox checkBoxADCAuto[]; /* 3 channels */
    private JCheckBox checkBoxAngleModeOffset[]; /* per-axis */
    /**
     * Index i maps to bit (0x100 << i) of p.profile_flags2, i.e. 0x100, 0x200, 0x400 and 0x800 for
     * outputs 1 to 4.
     */
    private JCheckBox checkBoxRCOutDuty[]; /* 4 channels */
    /**
     * Index axis maps to bit (1L << axis) of p.profile_flags3, i.e. 1, 2 and 4 for roll, pitch and
     * yaw.
     */
    private JCheckBox checkBoxAccLimitAuto[]; /* per-axis */
    private JCheckBox checkBoxInitAngleRel[];
    /**
     * Low, middle and high command slots. They are stored in the board-wide params.rcCmd array,
     * not in the profile, so they do not change when the profile changes.
     */
    private JComboBox comboBoxRCCmd[]; /* 3 channels */
    /**
     * Position i reads and writes p.rcMap[i]. The order is roll, pitch, yaw, command channel, then
     * the two FC channels, so reordering this array changes which profile slot each combo edits.
     */
    private JComboBox comboBoxRCMap[]; /* 6 channels */
    /**
     * The selected index, not an id, is stored in the top bits of rcMix. The item order "none,
     * ROLL, PITCH, YAW" is part of the stored format.
     */
    private JComboBox comboBoxRCMix[]; /* 2 channels */
    /**
     * Entry i reads and writes p.servoOut[i]. The loops cap at the shorter of this array and
     * p.servoOut.
     */
    private JComboBox comboBoxRCOut[]; /* 4 channels */
    /**
     * Each reads and writes p.adc_replace[i]. On apply, a choice pointing to the ADC input itself
     * is stored as 0.
     */
    private JComboBox comboBoxADCReplace[]; /* 3 channels */
    /**
     * The three radio arrays encode the low three bits of p.rcMode: angle writes 0, angle-auto
     * writes 2, speed writes 1. Each axis' three buttons share one ButtonGroup, so selecting one
     * clears the others.
     */
    private JRadioButton rbRCModeAngle[]; /* per-axis */
    private JRadioButton rbRCModeAngleAuto[]; /* per-axis */
    private JRadioButton rbRCModeSpeed[]; /* per-axis */
    /**
     * Preview of the expo/deadband curve. It is fed per axis by jSpinnerDeadbandStateChanged and
     * switched between one curve and per-axis curves by the split checkbox.
     */
    private final ExpoCurvePanel expoCurvePanel;
    /**
     * One live bar per RealtimeData.RC_DATA_NAMES entry. It is public and filled by
     * updateRealtimeData, so rcData index i must correspond to RC_DATA_NAMES index i.
     */
    public final RCDataPanel rcPanels[] = new RCDataPanel[RealtimeData.RC_DATA_NAMES.length];
    /**
     * Working set of step-signal slots. It is null until updateBoardParams stores the array that
     * BoardParams.copyOf returns. The shared slot controls edit the element at
     * step_signal_cur_slot, and applyBoardParams hands a copy back to params.
     */
    private StepSignalCfg step_signal_cfg[] = null;
    private RCDataPanel stepSignalPanel;
    /**
     * Set true while updateStepSignalControls rewrites the step-signal combos. The slot listener
     * checks it, so programmatic selection changes do not save controls into a slot or switch
     * slots again.
     */
    private boolean updateControlsMode = false;
    /**
     * Index of the step-signal slot currently shown. It must be saved via applyStepSignalControls
     * before it changes; otherwise the edits made to the old slot are lost.
     */
    public int step_signal_cur_slot = 0;

    /**
     * Construction order matters. initComponents creates every widget, prepareLayout then runs,
     * and only after that can the arrays alias the widgets. The expo curve, the RC bars and the
     * step-count model are added last, because they need the panels that initComponents built.
     */
    public TabbedPanelRCSettings(CallaLinView mainView){
        super(mainView);
        initComponents();
        prepareLayout();
        spinnerRCMin = new JSpinner[]{ jSpinnerRCRollMin, jSpinnerRCPitchMin, jSpinnerRCYawMin };
        spinnerRCMax = new JSpinner[]{ jSpinnerRCRollMax, jSpinnerRCPitchMax, jSpinnerRCYawMax };
        spinnerRCLPF = new JSpinner[]{ jSpinnerRCRollLPF, jSpinnerRCPitchLPF, jSpinnerRCYawLPF };
        spinnerRCSpeed = new JSpinner[]{ jSpinnerRCRollSpeed, jSpinnerRCPitchSpeed, jSpinnerRCYawSpeed };
        rbRCModeAngle = new JRadioButton[]{ jRButtonRollModeAbs, jRButtonPitchModeAbs, jRButtonYawModeAbs };
        rbRCModeAngleAuto = new JRadioButton[]{ jRButtonRollModeAbsAuto, jRButtonPitchModeAbsAuto, jRButtonYawModeAbsAuto };
        rbRCModeSpeed = new JRadioButton[]{ jRButtonRollModeInc, jRButtonPitchModeInc, jRButtonYawModeInc };
        spinnerRCMemory = new JSpinner[]{ jSpinnerRCRollMemory, jSpinnerRCPitchMemory, jSpinnerRCYawMemory };
        checkBoxRCInverse = new JCheckBox[]{ jCheckBoxRCRollInverse, jCheckBoxRCPitchInverse, jCheckBoxRCYawInverse };
        comboBoxRCCmd = new JComboBox[]{ jComboBoxRCLowCmd, jComboBoxRCMidCmd, jComboBoxRCHighCmd };
        comboBoxRCMap = new JComboBox[]{ jComboBoxRCRollCh, jComboBoxRCPitchCh, jComboBoxRCYawCh, jComboBoxRCCmdCh, jComboBoxFCRollCh, jComboBoxFCPitchCh };
        comboBoxRCMix = new JComboBox[]{ jComboBoxMixRoll, jComboBoxMixPitch };
        comboBoxRCOut = new JComboBox[]{ jComboBoxRCOut1, jComboBoxRCOut2, jComboBoxRCOut3, jComboBoxRCOut4 };
        checkBoxRCOutDuty = new JCheckBox[]{ jCheckBoxRCOutDuty1, jCheckBoxRCOutDuty2, jCheckBoxRCOutDuty3, jCheckBoxRCOutDuty4 };
        spinnerRCMix = new JSpinner[]{ jSpinnerMixRoll, jSpinnerMixPitch };
        spinnerRCTrim = new JSpinner[]{ jSpinnerTrimRoll, jSpinnerTrimPitch, jSpinnerTrimYaw };
        checkBoxADCAuto = new JCheckBox[]{ jCheckBoxADC1Auto, jCheckBoxADC2Auto, jCheckBoxADC3Auto };
        comboBoxADCReplace = new JComboBox[]{ jComboBoxADC1Replace, jComboBoxADC2Replace, jComboBoxADC3Replace };
        checkBoxAngleModeOffset = new JCheckBox[]{ jCBAngleModeOffsetR, jCBAngleModeOffsetP, jCBAngleModeOffsetY };
        spinnerDeadband = new JSpinner[]{ jSpinnerDeadbandR, jSpinnerDeadbandP, jSpinnerDeadbandY };
        spinnerExpo = new JSpinner[]{ jSpinnerExpoRateR, jSpinnerExpoRateP, jSpinnerExpoRateY };
        spinnerAccLimit = new JSpinner[]{ jSpinnerAngleAccLimitRoll, jSpinnerAngleAccLimitPitch, jSpinnerAngleAccLimitYaw };
        // Installs SpinnerNumberEditor on the acceleration spinners. When extended range is later
        // switched off, the handler installs a JSpinner.NumberEditor instead, and switching it on
        // lets LogSpinnerModel.setModelAndEditor install its own editor.
        for(JSpinner s : spinnerAccLimit){
            s.setEditor(new SpinnerNumberEditor(s));
        }
        spinnerJerkSlope = new JSpinner[]{ jSpinnerJerkSlopeRoll, jSpinnerJerkSlopePitch, jSpinnerJerkSlopeYaw };
        for(JSpinner s : spinnerJerkSlope){
            s.setEditor(new SpinnerNumberEditor(s));
        }
        checkBoxAccLimitAuto = new JCheckBox[]{ jCBAccLimitAutoR, jCBAccLimitAutoP, jCBAccLimitAutoY };
        // The curve panel is created here rather than in initComponents and placed inside
        // jPanelExpoCurve. That panel uses a horizontal BoxLayout, so this single child fills it.
        expoCurvePanel = new ExpoCurvePanel(500, 500);
        jPanelExpoCurve.add(expoCurvePanel);
        // Creates one RCDataPanel per realtime RC channel name and stacks them in
        // groupRCSignalState, in RC_DATA_NAMES order.
        for(int i = 0; i < rcPanels.length; ++i){
            rcPanels[i] = new RCDataPanel(RealtimeData.RC_DATA_NAMES[i], 215, 20);
            groupRCSignalState.add(rcPanels[i]);
        }
        // Adds two fixed markers, at 1300 and 1700, only to the fourth bar, i.e. rcData index 3.
        rcPanels[3].addMarker(1300);
        rcPanels[3].addMarker(1700);
        // Only the step-count combo gets a SpravComboBoxModel at construction, from
        // StepSignalCfg.NUM_STEPS. The other step-signal source list waits for updateBoardVerUI.
        jCBStepSignalNumSteps.setModel(new SpravComboBoxModel(SpravComboBoxModel.elementsFromArray(StepSignalCfg.NUM_STEPS)));
        // At this point step_signal_cfg is still null, so the call only sets and clears
        // updateControlsMode. It is harmless here, and it leaves the flag false for later events.
        updateStepSignalControls();
    }
    
    /**
     * Builds every widget, places it with absolute coordinates inside titled group panels, loads
     * texts, tooltips and colours from the resource map, and wires listeners. Combo boxes without
     * an explicit model here keep an empty default model until updateBoardVerUI replaces it.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroupRCYawMode = new javax.swing.ButtonGroup();
        buttonGroupRCRollMode = new javax.swing.ButtonGroup();
        buttonGroupRCPitchMode = new javax.swing.ButtonGroup();
        groupRCSignalState = new javax.swing.JPanel();
        groupRCInputConfig = new javax.swing.JPanel();
        jLabel24 = new javax.swing.JLabel();
        jLabel25 = new javax.swing.JLabel();
        jComboBoxRCRollCh = new javax.swing.JComboBox<>();
        jLabel26 = new javax.swing.JLabel();
        jComboBoxRCPitchCh = new javax.swing.JComboBox<>();
        jLabel27 = new javax.swing.JLabel();
        jComboBoxRCYawCh = new javax.swing.JComboBox<>();
        jLabel28 = new javax.swing.JLabel();
        jComboBoxRCCmdCh = new javax.swing.JComboBox<>();
        jComboBoxRCVirtMode = new javax.swing.JComboBox<>();
        jLabel67 = new javax.swing.JLabel();
        jComboBoxFCRollCh = new javax.swing.JComboBox<>();
        jLabel71 = new javax.swing.JLabel();
        jComboBoxFCPitchCh = new javax.swing.JComboBox<>();
        jLabelSpektrumMode = new javax.swing.JLabel();
        jComboBoxSpektrumMode = new javax.swing.JComboBox<>();
        jComboBoxMixRoll = new javax.swing.JComboBox<>();
        jComboBoxMixPitch = new javax.swing.JComboBox<>();
        jSpinnerMixPitch = new javax.swing.JSpinner();
        jSpinnerMixRoll = new javax.swing.JSpinner();
        jLabel75 = new javax.swing.JLabel();
        jLabel74 = new javax.swing.JLabel();
        jLabelMixChannels = new javax.swing.JLabel();
        jCheckBoxKeepMixRate = new javax.swing.JCheckBox();
        jButtonCalibrateInputs = new javax.swing.JButton();
        jButtonSpektrumBind = new javax.swing.JButton();
        groupADCOptions = new javax.swing.JPanel();
        jLabelADCAutoDetection = new javax.swing.JLabel();
        jCheckBoxADC1Auto = new javax.swing.JCheckBox();
        jCheckBoxADC2Auto = new javax.swing.JCheckBox();
        jCheckBoxADC3Auto = new javax.swing.JCheckBox();
        jLabelADCReplace = new javax.swing.JLabel();
        jComboBoxADC3Replace = new javax.swing.JComboBox<>();
        jComboBoxADC1Replace = new javax.swing.JComboBox<>();
        jComboBoxADC2Replace = new javax.swing.JComboBox<>();
        groupRCCommandAssignment = new javax.swing.JPanel();
        jLabel29 = new javax.swing.JLabel();
        jComboBoxRCLowCmd = new javax.swing.JComboBox<>();
        jLabel30 = new javax.swing.JLabel();
        jComboBoxRCMidCmd = new javax.swing.JComboBox<>();
        jLabel31 = new javax.swing.JLabel();
        jComboBoxRCHighCmd = new javax.swing.JComboBox<>();
        jLabelMoreChannels = new javax.swing.JLabel();
        groupRCMode = new javax.swing.JPanel();
        jLabelRoll = new javax.swing.JLabel();
        jLabelPitch = new javax.swing.JLabel();
        jLabelYaw = new javax.swing.JLabel();
        jLabel36 = new javax.swing.JLabel();
        jLabel35 = new javax.swing.JLabel();
        jRButtonRollModeAbs = new javax.swing.JRadioButton();
        jLabel37 = new javax.swing.JLabel();
        jRButtonRollModeInc = new javax.swing.JRadioButton();
        jRButtonPitchModeAbs = new javax.swing.JRadioButton();
        jRButtonPitchModeInc = new javax.swing.JRadioButton();
        jRButtonYawModeAbs = new javax.swing.JRadioButton();
        jRButtonYawModeInc = new javax.swing.JRadioButton();
        jLabelRCInverse = new javax.swing.JLabel();
        jCheckBoxRCRollInverse = new javax.swing.JCheckBox();
        jCheckBoxRCPitchInverse = new javax.swing.JCheckBox();
        jCheckBoxRCYawInverse = new javax.swing.JCheckBox();
        jRButtonRollModeAbsAuto = new javax.swing.JRadioButton();
        jRButtonPitchModeAbsAuto = new javax.swing.JRadioButton();
        jRButtonYawModeAbsAuto = new javax.swing.JRadioButton();
        jLabelAngleModeOffset = new javax.swing.JLabel();
        jCBAngleModeOffsetP = new javax.swing.JCheckBox();
        jCBAngleModeOffsetY = new javax.swing.JCheckBox();
        jCBAngleModeOffsetR = new javax.swing.JCheckBox();
        groupRCSettings = new javax.swing.JPanel();
        jLabelRoll1 = new javax.swing.JLabel();
        jLabelPitch1 = new javax.swing.JLabel();
        jLabelYaw1 = new javax.swing.JLabel();
        jLabel43 = new javax.swing.JLabel();
        jSpinnerRCRollSpeed = new javax.swing.JSpinner();
        jSpinnerRCPitchSpeed = new javax.swing.JSpinner();
        jSpinnerRCYawSpeed = new javax.swing.JSpinner();
        jLabel38 = new javax.swing.JLabel();
        jSpinnerRCRollLPF = new javax.swing.JSpinner();
        jSpinnerRCPitchLPF = new javax.swing.JSpinner();
        jSpinnerRCYawLPF = new javax.swing.JSpinner();
        jCheckBoxLPFExtRange = new javax.swing.JCheckBox();
        jLabelMinAngle = new javax.swing.JLabel();
        jSpinnerRCRollMin = new javax.swing.JSpinner();
        jSpinnerRCPitchMin = new javax.swing.JSpinner();
        jSpinnerRCYawMin = new javax.swing.JSpinner();
        jLabelMaxAngle = new javax.swing.JLabel();
        jSpinnerRCRollMax = new javax.swing.JSpinner();
        jSpinnerRCPitchMax = new javax.swing.JSpinner();
        jSpinnerRCYawMax = new javax.swing.JSpinner();
        jLabelInitAngle = new javax.swing.JLabel();
        jSpinnerRCRollMemory = new javax.swing.JSpinner();
        jSpinnerRCPitchMemory = new javax.swing.JSpinner();
        jSpinnerRCYawMemory = new javax.swing.JSpinner();
        jLabelInitAngleProtect = new javax.swing.JLabel();
        jCheckBoxProtectInitAngleRoll = new javax.swing.JCheckBox();
        jCheckBoxProtectInitAnglePitch = new javax.swing.JCheckBox();
        jCheckBoxProtectInitAngleYaw = new javax.swing.JCheckBox();
        jCheckBoxAngleAccLimit = new javax.swing.JLabel();
        jSpinnerAngleAccLimitRoll = new javax.swing.JSpinner();
        jSpinnerAngleAccLimitPitch = new javax.swing.JSpinner();
        jSpinnerAngleAccLimitYaw = new javax.swing.JSpinner();
        jLabelAccLimitAutoAdjust = new javax.swing.JLabel();
        jCBAccLimitAutoR = new javax.swing.JCheckBox();
        jCBAccLimitAutoY = new javax.swing.JCheckBox();
        jCBAccLimitAutoP = new javax.swing.JCheckBox();
        jCheckBoxAccLimitExtRange = new javax.swing.JCheckBox();
        jLabelJerkSlope = new javax.swing.JLabel();
        jSpinnerJerkSlopeRoll = new javax.swing.JSpinner();
        jSpinnerJerkSlopePitch = new javax.swing.JSpinner();
        jSpinnerJerkSlopeYaw = new javax.swing.JSpinner();
        jCheckBoxExpoDbSplit = new javax.swing.JCheckBox();
        jLabelDeadband = new javax.swing.JLabel();
        jLabelExpo = new javax.swing.JLabel();
        jSpinnerDeadbandR = new javax.swing.JSpinner();
        jSpinnerDeadbandP = new javax.swing.JSpinner();
        jSpinnerDeadbandY = new javax.swing.JSpinner();
        jSpinnerExpoRateR = new javax.swing.JSpinner();
        jSpinnerExpoRateP = new javax.swing.JSpinner();
        jSpinnerExpoRateY = new javax.swing.JSpinner();
        jLabelExpoCurve = new javax.swing.JLabel();
        jPanelExpoCurve = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabelEulerOrder = new javax.swing.JLabel();
        jComboBoxEulerOrder = new javax.swing.JComboBox<>();
        jCheckBoxEulerLockFreeze = new javax.swing.JCheckBox();
        jLabelStabAxes = new javax.swing.JLabel();
        jComboBoxStabAxes = new javax.swing.JComboBox<>();
        jCheckBoxServoMode = new javax.swing.JCheckBox();
        jCBServoModeEncoders = new javax.swing.JCheckBox();
        jSeparator2 = new javax.swing.JSeparator();
        jSeparator3 = new javax.swing.JSeparator();
        jSeparator4 = new javax.swing.JSeparator();
        groupRCTrim = new javax.swing.JPanel();
        jLabel56 = new javax.swing.JLabel();
        jLabel57 = new javax.swing.JLabel();
        jLabel58 = new javax.swing.JLabel();
        jSpinnerTrimPitch = new javax.swing.JSpinner();
        jSpinnerTrimRoll = new javax.swing.JSpinner();
        jButtonAutoTrim = new javax.swing.JButton();
        jSpinnerTrimYaw = new javax.swing.JSpinner();
        groupPWMBypass = new javax.swing.JPanel();
        jLabel101 = new javax.swing.JLabel();
        jComboBoxRCOut1 = new javax.swing.JComboBox<>();
        jCheckBoxRCOutDuty4 = new javax.swing.JCheckBox();
        jLabel102 = new javax.swing.JLabel();
        jComboBoxRCOut2 = new javax.swing.JComboBox<>();
        jCheckBoxRCOutDuty1 = new javax.swing.JCheckBox();
        jLabel103 = new javax.swing.JLabel();
        jComboBoxRCOut3 = new javax.swing.JComboBox<>();
        jCheckBoxRCOutDuty2 = new javax.swing.JCheckBox();
        jLabel104 = new javax.swing.JLabel();
        jComboBoxRCOut4 = new javax.swing.JComboBox<>();
        jCheckBoxRCOutDuty3 = new javax.swing.JCheckBox();
        jLabel105 = new javax.swing.JLabel();
        jSpinnerRCOutRate = new javax.swing.JSpinner();
        jLabelServoRateWarn = new javax.swing.JLabel();
        groupCanImuServo = new javax.swing.JPanel();
        jLabelServo1Src = new javax.swing.JLabel();
        jLabelServo2Src = new javax.swing.JLabel();
        jCBCanImuServo1Src = new javax.swing.JComboBox<>();
        jCBCanImuServo2Src = new javax.swing.JComboBox<>();
        jCheckBoxCanImuServo1Duty = new javax.swing.JCheckBox();
        jCheckBoxCanImuServo2Duty = new javax.swing.JCheckBox();
        jLabelServoRate = new javax.swing.JLabel();
        jSpinnerCanImuServoRate = new javax.swing.JSpinner();
        groupStepSignal = new javax.swing.JPanel();
        jCBStepSignalSlot = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        jCBStepSignalSrc = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        jCBStepSignalNumSteps = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jCBStepSignalLevel = new javax.swing.JComboBox<>();
        jCBStepSignalInitVal = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        jCBStepSignalMenuButton = new javax.swing.JCheckBox();

        // With a null layout, each group panel below is positioned only by its setBounds call. The
        // tab's size is therefore not computed from its children.
        setName("RCSettings");
        setLayout(null);

        // All visible texts are looked up by key in this class's resource map. Several widgets
        // reuse another widget's tooltip key, so editing one resource text can change more than
        // one tooltip.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(TabbedPanelRCSettings.class);
        groupRCSignalState.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupRCSignalState.border.title"))); // NOI18N
        groupRCSignalState.setName("groupRCSignalState"); // NOI18N
        add(groupRCSignalState);
        // The groups stack down the tab at fixed y offsets: 0, 90, 360, 530, 690, 1300, 1430,
        // 1560. Adding or resizing a group means shifting the y values of every group placed below
        // it.
        groupRCSignalState.setBounds(0, 0, 705, 90);

        groupRCInputConfig.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupRCInputConfig.border.title"))); // NOI18N
        groupRCInputConfig.setName("groupRCInputConfig"); // NOI18N
        // Inside each group, AbsoluteConstraints take x, y, width, height. A width or height of -1
        // means the component's preferred size.
        groupRCInputConfig.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel24.setText(resourceMap.getString("jLabel24.text")); // NOI18N
        jLabel24.setName("jLabel24"); // NOI18N
        groupRCInputConfig.add(jLabel24, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jLabel25.setText(resourceMap.getString("jLabel25.text")); // NOI18N
        jLabel25.setName("jLabel25"); // NOI18N
        groupRCInputConfig.add(jLabel25, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        jComboBoxRCRollCh.setToolTipText(resourceMap.getString("jComboBoxRCRollCh.toolTipText")); // NOI18N
        jComboBoxRCRollCh.setName("jComboBoxRCRollCh"); // NOI18N
        groupRCInputConfig.add(jComboBoxRCRollCh, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 50, 190, -1));

        jLabel26.setText(resourceMap.getString("jLabel26.text")); // NOI18N
        jLabel26.setName("jLabel26"); // NOI18N
        groupRCInputConfig.add(jLabel26, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        jComboBoxRCPitchCh.setToolTipText(resourceMap.getString("jComboBoxRCPitchCh.toolTipText")); // NOI18N
        jComboBoxRCPitchCh.setName("jComboBoxRCPitchCh"); // NOI18N
        groupRCInputConfig.add(jComboBoxRCPitchCh, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 80, 190, -1));

        jLabel27.setText(resourceMap.getString("jLabel27.text")); // NOI18N
        jLabel27.setName("jLabel27"); // NOI18N
        groupRCInputConfig.add(jLabel27, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        jComboBoxRCYawCh.setToolTipText(resourceMap.getString("jComboBoxRCYawCh.toolTipText")); // NOI18N
        jComboBoxRCYawCh.setName("jComboBoxRCYawCh"); // NOI18N
        groupRCInputConfig.add(jComboBoxRCYawCh, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 110, 190, -1));

        jLabel28.setText(resourceMap.getString("jLabel28.text")); // NOI18N
        jLabel28.setName("jLabel28"); // NOI18N
        groupRCInputConfig.add(jLabel28, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, -1, -1));

        jComboBoxRCCmdCh.setToolTipText(resourceMap.getString("jComboBoxRCCmdCh.toolTipText")); // NOI18N
        jComboBoxRCCmdCh.setName("jComboBoxRCCmdCh"); // NOI18N
        groupRCInputConfig.add(jComboBoxRCCmdCh, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 140, 190, -1));

        jComboBoxRCVirtMode.setName("jComboBoxRCVirtMode"); // NOI18N
        groupRCInputConfig.add(jComboBoxRCVirtMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 20, 190, -1));

        jLabel67.setText(resourceMap.getString("jLabel67.text")); // NOI18N
        jLabel67.setName("jLabel67"); // NOI18N
        groupRCInputConfig.add(jLabel67, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 200, -1, -1));

        jComboBoxFCRollCh.setToolTipText(resourceMap.getString("jComboBoxFCRollCh.toolTipText")); // NOI18N
        jComboBoxFCRollCh.setName("jComboBoxFCRollCh"); // NOI18N
        groupRCInputConfig.add(jComboBoxFCRollCh, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 170, 190, -1));

        jLabel71.setText(resourceMap.getString("jLabel71.text")); // NOI18N
        jLabel71.setName("jLabel71"); // NOI18N
        groupRCInputConfig.add(jLabel71, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, -1, -1));

        jComboBoxFCPitchCh.setToolTipText(resourceMap.getString("jComboBoxFCPitchCh.toolTipText")); // NOI18N
        jComboBoxFCPitchCh.setName("jComboBoxFCPitchCh"); // NOI18N
        groupRCInputConfig.add(jComboBoxFCPitchCh, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 200, 190, -1));

        jLabelSpektrumMode.setText(resourceMap.getString("jLabelSpektrumMode.text")); // NOI18N
        jLabelSpektrumMode.setName("jLabelSpektrumMode"); // NOI18N
        groupRCInputConfig.add(jLabelSpektrumMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 20, -1, -1));

        // Item order is the stored format: updateBoardParams selects index p.spektrumMode and
        // applyBoardParams stores the selected index. Reordering or inserting items would
        // therefore change the meaning of saved values.
        jComboBoxSpektrumMode.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Auto-detection (default)", "DSM2/11ms/10bit", "DSM2/11ms/11bit", "DSM2/22ms/10bit", "DSM2/22ms/11bit", "DSMX/11ms/10bit", "DSMX/11ms/11bit", "DSMX/22ms/10bit", "DSMX/22ms/11bit", " " }));
        jComboBoxSpektrumMode.setName("jComboBoxSpektrumMode"); // NOI18N
        groupRCInputConfig.add(jComboBoxSpektrumMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 40, 230, -1));

        // Both mix combos must keep exactly these four items in this order, because the index
        // (0..3) is shifted into the top bits of rcMix.
        jComboBoxMixRoll.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "none", "ROLL", "PITCH", "YAW" }));
        jComboBoxMixRoll.setName("jComboBoxMixRoll"); // NOI18N
        groupRCInputConfig.add(jComboBoxMixRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 170, 160, -1));

        jComboBoxMixPitch.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "none", "ROLL", "PITCH", "YAW" }));
        jComboBoxMixPitch.setName("jComboBoxMixPitch"); // NOI18N
        groupRCInputConfig.add(jComboBoxMixPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 200, 160, -1));

        // The mix spinners edit a percentage that applyBoardParams scales to 0..63.
        // spinnerModel_100u provides the model.
        jSpinnerMixPitch.setModel(spinnerModel_100u());
        jSpinnerMixPitch.setName("jSpinnerMixPitch"); // NOI18N
        groupRCInputConfig.add(jSpinnerMixPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(580, 200, 60, -1));

        jSpinnerMixRoll.setModel(spinnerModel_100u());
        jSpinnerMixRoll.setName("jSpinnerMixRoll"); // NOI18N
        groupRCInputConfig.add(jSpinnerMixRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(580, 170, 60, -1));

        jLabel75.setText(resourceMap.getString("jLabel75.text")); // NOI18N
        jLabel75.setName("jLabel75"); // NOI18N
        groupRCInputConfig.add(jLabel75, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 170, -1, -1));

        jLabel74.setText(resourceMap.getString("jLabel74.text")); // NOI18N
        jLabel74.setName("jLabel74"); // NOI18N
        groupRCInputConfig.add(jLabel74, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 200, -1, -1));

        jLabelMixChannels.setText(resourceMap.getString("jLabelMixChannels.text")); // NOI18N
        jLabelMixChannels.setName("jLabelMixChannels"); // NOI18N
        groupRCInputConfig.add(jLabelMixChannels, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 150, -1, -1));

        jCheckBoxKeepMixRate.setText(resourceMap.getString("jCheckBoxKeepMixRate.text")); // NOI18N
        jCheckBoxKeepMixRate.setToolTipText(resourceMap.getString("jCheckBoxKeepMixRate.toolTipText")); // NOI18N
        jCheckBoxKeepMixRate.setName("jCheckBoxKeepMixRate"); // NOI18N
        groupRCInputConfig.add(jCheckBoxKeepMixRate, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 230, -1, -1));

        // Buttons get their Action from the application ActionMap by key. Each key must equal the
        // name of an @Action method of this class: buttonCalibrateRCInputs, buttonSpektrumBind,
        // buttonAutoTrim. Renaming such a method without changing the key leaves the button
        // without its action.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(TabbedPanelRCSettings.class, this);
        jButtonCalibrateInputs.setAction(actionMap.get("buttonCalibrateRCInputs")); // NOI18N
        jButtonCalibrateInputs.setText(resourceMap.getString("jButtonCalibrateInputs.text")); // NOI18N
        jButtonCalibrateInputs.setName("jButtonCalibrateInputs"); // NOI18N
        groupRCInputConfig.add(jButtonCalibrateInputs, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 230, 190, -1));

        jButtonSpektrumBind.setAction(actionMap.get("buttonSpektrumBind")); // NOI18N
        jButtonSpektrumBind.setText(resourceMap.getString("jButtonSpektrumBind.text")); // NOI18N
        jButtonSpektrumBind.setName("jButtonSpektrumBind"); // NOI18N
        groupRCInputConfig.add(jButtonSpektrumBind, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 70, -1, -1));

        add(groupRCInputConfig);
        groupRCInputConfig.setBounds(0, 90, 705, 270);

        groupADCOptions.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupADCOptions.border.title"))); // NOI18N
        groupADCOptions.setName("groupADCOptions"); // NOI18N
        groupADCOptions.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelADCAutoDetection.setText(resourceMap.getString("jLabelADCAutoDetection.text")); // NOI18N
        jLabelADCAutoDetection.setToolTipText(resourceMap.getString("jCheckBoxADC2Auto.toolTipText")); // NOI18N
        jLabelADCAutoDetection.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jLabelADCAutoDetection.setName("jLabelADCAutoDetection"); // NOI18N
        groupADCOptions.add(jLabelADCAutoDetection, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 100, 30));

        jCheckBoxADC1Auto.setText(resourceMap.getString("jCheckBoxADC1Auto.text")); // NOI18N
        jCheckBoxADC1Auto.setToolTipText(resourceMap.getString("jCheckBoxADC2Auto.toolTipText")); // NOI18N
        jCheckBoxADC1Auto.setName("jCheckBoxADC1Auto"); // NOI18N
        groupADCOptions.add(jCheckBoxADC1Auto, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jCheckBoxADC2Auto.setText(resourceMap.getString("jCheckBoxADC2Auto.text")); // NOI18N
        jCheckBoxADC2Auto.setToolTipText(resourceMap.getString("jCheckBoxADC2Auto.toolTipText")); // NOI18N
        jCheckBoxADC2Auto.setName("jCheckBoxADC2Auto"); // NOI18N
        groupADCOptions.add(jCheckBoxADC2Auto, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jCheckBoxADC3Auto.setText(resourceMap.getString("jCheckBoxADC3Auto.text")); // NOI18N
        jCheckBoxADC3Auto.setToolTipText(resourceMap.getString("jCheckBoxADC2Auto.toolTipText")); // NOI18N
        jCheckBoxADC3Auto.setName("jCheckBoxADC3Auto"); // NOI18N
        groupADCOptions.add(jCheckBoxADC3Auto, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

        jLabelADCReplace.setText(resourceMap.getString("jLabelADCReplace.text")); // NOI18N
        jLabelADCReplace.setToolTipText(resourceMap.getString("jComboBoxADC2Replace.toolTipText")); // NOI18N
        jLabelADCReplace.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jLabelADCReplace.setName("jLabelADCReplace"); // NOI18N
        groupADCOptions.add(jLabelADCReplace, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 20, 220, 30));

        jComboBoxADC3Replace.setToolTipText(resourceMap.getString("jComboBoxADC2Replace.toolTipText")); // NOI18N
        jComboBoxADC3Replace.setName("jComboBoxADC3Replace"); // NOI18N
        groupADCOptions.add(jComboBoxADC3Replace, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 120, 200, -1));

        jComboBoxADC1Replace.setToolTipText(resourceMap.getString("jComboBoxADC2Replace.toolTipText")); // NOI18N
        jComboBoxADC1Replace.setName("jComboBoxADC1Replace"); // NOI18N
        groupADCOptions.add(jComboBoxADC1Replace, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 60, 200, -1));

        jComboBoxADC2Replace.setToolTipText(resourceMap.getString("jComboBoxADC2Replace.toolTipText")); // NOI18N
        jComboBoxADC2Replace.setName("jComboBoxADC2Replace"); // NOI18N
        groupADCOptions.add(jComboBoxADC2Replace, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 90, 200, -1));

        add(groupADCOptions);
        groupADCOptions.setBounds(0, 360, 350, 160);

        groupRCCommandAssignment.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupRCCommandAssignment.border.title"))); // NOI18N
        groupRCCommandAssignment.setName("groupRCCommandAssignment"); // NOI18N
        groupRCCommandAssignment.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel29.setText(resourceMap.getString("jLabel29.text")); // NOI18N
        jLabel29.setName("jLabel29"); // NOI18N
        groupRCCommandAssignment.add(jLabel29, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jComboBoxRCLowCmd.setToolTipText(resourceMap.getString("jComboBoxRCLowCmd.toolTipText")); // NOI18N
        jComboBoxRCLowCmd.setName("jComboBoxRCLowCmd"); // NOI18N
        groupRCCommandAssignment.add(jComboBoxRCLowCmd, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 30, 230, -1));

        jLabel30.setText(resourceMap.getString("jLabel30.text")); // NOI18N
        jLabel30.setName("jLabel30"); // NOI18N
        groupRCCommandAssignment.add(jLabel30, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jComboBoxRCMidCmd.setToolTipText(resourceMap.getString("jComboBoxRCMidCmd.toolTipText")); // NOI18N
        jComboBoxRCMidCmd.setName("jComboBoxRCMidCmd"); // NOI18N
        groupRCCommandAssignment.add(jComboBoxRCMidCmd, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 60, 230, -1));

        jLabel31.setText(resourceMap.getString("jLabel31.text")); // NOI18N
        jLabel31.setName("jLabel31"); // NOI18N
        groupRCCommandAssignment.add(jLabel31, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jComboBoxRCHighCmd.setToolTipText(resourceMap.getString("jComboBoxRCHighCmd.toolTipText")); // NOI18N
        jComboBoxRCHighCmd.setName("jComboBoxRCHighCmd"); // NOI18N
        groupRCCommandAssignment.add(jComboBoxRCHighCmd, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 90, 230, -1));

        jLabelMoreChannels.setText(resourceMap.getString("jLabelMoreChannels.text")); // NOI18N
        jLabelMoreChannels.setName("jLabelMoreChannels"); // NOI18N
        groupRCCommandAssignment.add(jLabelMoreChannels, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, 320, 40));

        add(groupRCCommandAssignment);
        groupRCCommandAssignment.setBounds(350, 360, 350, 160);

        groupRCMode.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupRCMode.border.title"))); // NOI18N
        groupRCMode.setName("groupRCMode"); // NOI18N
        groupRCMode.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelRoll.setText(resourceMap.getString("jLabelRoll.text")); // NOI18N
        jLabelRoll.setName("jLabelRoll"); // NOI18N
        groupRCMode.add(jLabelRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jLabelPitch.setText(resourceMap.getString("jLabelPitch.text")); // NOI18N
        jLabelPitch.setName("jLabelPitch"); // NOI18N
        groupRCMode.add(jLabelPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jLabelYaw.setText(resourceMap.getString("jLabelYaw.text")); // NOI18N
        jLabelYaw.setName("jLabelYaw"); // NOI18N
        groupRCMode.add(jLabelYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

        jLabel36.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel36.setText(resourceMap.getString("jLabel36.text")); // NOI18N
        jLabel36.setName("jLabel36"); // NOI18N
        groupRCMode.add(jLabel36, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, 130, -1));

        jLabel35.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel35.setText(resourceMap.getString("jLabel35.text")); // NOI18N
        jLabel35.setName("jLabel35"); // NOI18N
        groupRCMode.add(jLabel35, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 40, 150, -1));

        // Each axis has its own ButtonGroup holding its angle, angle-auto and speed radios. This
        // is why updateBoardParams can select one button per axis and rely on the other two being
        // cleared.
        buttonGroupRCRollMode.add(jRButtonRollModeAbs);
        jRButtonRollModeAbs.setToolTipText(resourceMap.getString("jRButtonRollModeAbs.toolTipText")); // NOI18N
        jRButtonRollModeAbs.setName("jRButtonRollModeAbs"); // NOI18N
        groupRCMode.add(jRButtonRollModeAbs, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 60, -1, -1));

        jLabel37.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel37.setText(resourceMap.getString("jLabel37.text")); // NOI18N
        jLabel37.setToolTipText(resourceMap.getString("jRButtonRollModeInc.toolTipText")); // NOI18N
        jLabel37.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jLabel37.setName("jLabel37"); // NOI18N
        groupRCMode.add(jLabel37, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 10, 70, 40));

        buttonGroupRCRollMode.add(jRButtonRollModeInc);
        jRButtonRollModeInc.setToolTipText(resourceMap.getString("jRButtonRollModeInc.toolTipText")); // NOI18N
        jRButtonRollModeInc.setName("jRButtonRollModeInc"); // NOI18N
        groupRCMode.add(jRButtonRollModeInc, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 60, -1, -1));

        buttonGroupRCPitchMode.add(jRButtonPitchModeAbs);
        jRButtonPitchModeAbs.setToolTipText(resourceMap.getString("jRButtonRollModeAbs.toolTipText")); // NOI18N
        jRButtonPitchModeAbs.setName("jRButtonPitchModeAbs"); // NOI18N
        groupRCMode.add(jRButtonPitchModeAbs, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 90, -1, -1));

        buttonGroupRCPitchMode.add(jRButtonPitchModeInc);
        jRButtonPitchModeInc.setToolTipText(resourceMap.getString("jRButtonRollModeInc.toolTipText")); // NOI18N
        jRButtonPitchModeInc.setName("jRButtonPitchModeInc"); // NOI18N
        groupRCMode.add(jRButtonPitchModeInc, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 90, -1, -1));

        buttonGroupRCYawMode.add(jRButtonYawModeAbs);
        jRButtonYawModeAbs.setToolTipText(resourceMap.getString("jRButtonRollModeAbs.toolTipText")); // NOI18N
        jRButtonYawModeAbs.setName("jRButtonYawModeAbs"); // NOI18N
        groupRCMode.add(jRButtonYawModeAbs, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 120, -1, -1));

        buttonGroupRCYawMode.add(jRButtonYawModeInc);
        jRButtonYawModeInc.setToolTipText(resourceMap.getString("jRButtonRollModeInc.toolTipText")); // NOI18N
        jRButtonYawModeInc.setName("jRButtonYawModeInc"); // NOI18N
        groupRCMode.add(jRButtonYawModeInc, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 120, -1, -1));

        jLabelRCInverse.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelRCInverse.setText(resourceMap.getString("jLabelRCInverse.text")); // NOI18N
        jLabelRCInverse.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jLabelRCInverse.setName("jLabelRCInverse"); // NOI18N
        groupRCMode.add(jLabelRCInverse, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 10, 80, 40));

        jCheckBoxRCRollInverse.setToolTipText(resourceMap.getString("jCheckBoxRCRollInverse.toolTipText")); // NOI18N
        jCheckBoxRCRollInverse.setName("jCheckBoxRCRollInverse"); // NOI18N
        groupRCMode.add(jCheckBoxRCRollInverse, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 60, -1, -1));

        jCheckBoxRCPitchInverse.setToolTipText(resourceMap.getString("jCheckBoxRCRollInverse.toolTipText")); // NOI18N
        jCheckBoxRCPitchInverse.setName("jCheckBoxRCPitchInverse"); // NOI18N
        groupRCMode.add(jCheckBoxRCPitchInverse, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 90, -1, -1));

        jCheckBoxRCYawInverse.setToolTipText(resourceMap.getString("jCheckBoxRCRollInverse.toolTipText")); // NOI18N
        jCheckBoxRCYawInverse.setName("jCheckBoxRCYawInverse"); // NOI18N
        groupRCMode.add(jCheckBoxRCYawInverse, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 120, -1, -1));

        buttonGroupRCRollMode.add(jRButtonRollModeAbsAuto);
        jRButtonRollModeAbsAuto.setToolTipText(resourceMap.getString("jRButtonRollModeAbsAuto.toolTipText")); // NOI18N
        jRButtonRollModeAbsAuto.setName("jRButtonRollModeAbsAuto"); // NOI18N
        groupRCMode.add(jRButtonRollModeAbsAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 60, -1, -1));
        jRButtonRollModeAbsAuto.getAccessibleContext().setAccessibleDescription(resourceMap.getString("jRButtonPitchModeAbsAuto.AccessibleContext.accessibleDescription")); // NOI18N

        buttonGroupRCPitchMode.add(jRButtonPitchModeAbsAuto);
        jRButtonPitchModeAbsAuto.setToolTipText(resourceMap.getString("jRButtonRollModeAbsAuto.toolTipText")); // NOI18N
        jRButtonPitchModeAbsAuto.setName("jRButtonPitchModeAbsAuto"); // NOI18N
        groupRCMode.add(jRButtonPitchModeAbsAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 90, -1, -1));
        jRButtonPitchModeAbsAuto.getAccessibleContext().setAccessibleDescription(resourceMap.getString("jRButtonPitchModeAbsAuto.AccessibleContext.accessibleDescription")); // NOI18N

        buttonGroupRCYawMode.add(jRButtonYawModeAbsAuto);
        jRButtonYawModeAbsAuto.setToolTipText(resourceMap.getString("jRButtonRollModeAbsAuto.toolTipText")); // NOI18N
        jRButtonYawModeAbsAuto.setName("jRButtonYawModeAbsAuto"); // NOI18N
        groupRCMode.add(jRButtonYawModeAbsAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 120, -1, -1));
        jRButtonYawModeAbsAuto.getAccessibleContext().setAccessibleDescription(resourceMap.getString("jRButtonPitchModeAbsAuto.AccessibleContext.accessibleDescription")); // NOI18N

        jLabelAngleModeOffset.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelAngleModeOffset.setText(resourceMap.getString("jLabelAngleModeOffset.text")); // NOI18N
        jLabelAngleModeOffset.setToolTipText(resourceMap.getString("jLabelAngleModeOffset.toolTipText")); // NOI18N
        jLabelAngleModeOffset.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jLabelAngleModeOffset.setName("jLabelAngleModeOffset"); // NOI18N
        groupRCMode.add(jLabelAngleModeOffset, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 10, 120, 40));

        jCBAngleModeOffsetP.setText(resourceMap.getString("jCBAngleModeOffsetP.text")); // NOI18N
        jCBAngleModeOffsetP.setToolTipText(resourceMap.getString("jLabelAngleModeOffset.toolTipText")); // NOI18N
        jCBAngleModeOffsetP.setName("jCBAngleModeOffsetP"); // NOI18N
        groupRCMode.add(jCBAngleModeOffsetP, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 90, -1, -1));

        jCBAngleModeOffsetY.setToolTipText(resourceMap.getString("jLabelAngleModeOffset.toolTipText")); // NOI18N
        jCBAngleModeOffsetY.setName("jCBAngleModeOffsetY"); // NOI18N
        groupRCMode.add(jCBAngleModeOffsetY, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 120, -1, -1));

        jCBAngleModeOffsetR.setToolTipText(resourceMap.getString("jLabelAngleModeOffset.toolTipText")); // NOI18N
        jCBAngleModeOffsetR.setName("jCBAngleModeOffsetR"); // NOI18N
        groupRCMode.add(jCBAngleModeOffsetR, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 60, -1, -1));

        add(groupRCMode);
        groupRCMode.setBounds(0, 530, 705, 160);

        groupRCSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupRCSettings.border.title"))); // NOI18N
        groupRCSettings.setName("groupRCSettings"); // NOI18N
        groupRCSettings.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelRoll1.setText(resourceMap.getString("jLabelRoll1.text")); // NOI18N
        jLabelRoll1.setName("jLabelRoll1"); // NOI18N
        groupRCSettings.add(jLabelRoll1, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 30, -1, -1));

        jLabelPitch1.setText(resourceMap.getString("jLabelPitch1.text")); // NOI18N
        jLabelPitch1.setName("jLabelPitch1"); // NOI18N
        groupRCSettings.add(jLabelPitch1, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 30, -1, -1));

        jLabelYaw1.setText(resourceMap.getString("jLabelYaw1.text")); // NOI18N
        jLabelYaw1.setName("jLabelYaw1"); // NOI18N
        groupRCSettings.add(jLabelYaw1, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 30, -1, -1));

        jLabel43.setText(resourceMap.getString("jLabel43.text")); // NOI18N
        jLabel43.setName("jLabel43"); // NOI18N
        groupRCSettings.add(jLabel43, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 170, -1));

        jSpinnerRCRollSpeed.setModel(spinnerModel_255u());
        jSpinnerRCRollSpeed.setToolTipText(resourceMap.getString("jSpinnerRCRollSpeed.toolTipText")); // NOI18N
        jSpinnerRCRollSpeed.setName("jSpinnerRCRollSpeed"); // NOI18N
        groupRCSettings.add(jSpinnerRCRollSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 50, 60, -1));

        jSpinnerRCPitchSpeed.setModel(spinnerModel_255u());
        jSpinnerRCPitchSpeed.setToolTipText(resourceMap.getString("jSpinnerRCPitchSpeed.toolTipText")); // NOI18N
        jSpinnerRCPitchSpeed.setName("jSpinnerRCPitchSpeed"); // NOI18N
        groupRCSettings.add(jSpinnerRCPitchSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 50, 60, -1));

        jSpinnerRCYawSpeed.setModel(spinnerModel_255u());
        jSpinnerRCYawSpeed.setToolTipText(resourceMap.getString("jSpinnerRCYawSpeed.toolTipText")); // NOI18N
        jSpinnerRCYawSpeed.setName("jSpinnerRCYawSpeed"); // NOI18N
        groupRCSettings.add(jSpinnerRCYawSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 50, 60, -1));

        jLabel38.setText(resourceMap.getString("jLabel38.text")); // NOI18N
        jLabel38.setName("jLabel38"); // NOI18N
        groupRCSettings.add(jLabel38, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 170, -1));

        jSpinnerRCRollLPF.setModel(spinnerModel_255u());
        jSpinnerRCRollLPF.setToolTipText(resourceMap.getString("jSpinnerRCRollLPF.toolTipText")); // NOI18N
        jSpinnerRCRollLPF.setName("jSpinnerRCRollLPF"); // NOI18N
        groupRCSettings.add(jSpinnerRCRollLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 80, 60, -1));

        jSpinnerRCPitchLPF.setModel(spinnerModel_255u());
        jSpinnerRCPitchLPF.setToolTipText(resourceMap.getString("jSpinnerRCRollLPF.toolTipText")); // NOI18N
        jSpinnerRCPitchLPF.setName("jSpinnerRCPitchLPF"); // NOI18N
        groupRCSettings.add(jSpinnerRCPitchLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 80, 60, -1));

        jSpinnerRCYawLPF.setModel(spinnerModel_255u());
        jSpinnerRCYawLPF.setToolTipText(resourceMap.getString("jSpinnerRCRollLPF.toolTipText")); // NOI18N
        jSpinnerRCYawLPF.setName("jSpinnerRCYawLPF"); // NOI18N
        groupRCSettings.add(jSpinnerRCYawLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 80, 60, -1));

        jCheckBoxLPFExtRange.setText(resourceMap.getString("jCheckBoxLPFExtRange.text")); // NOI18N
        jCheckBoxLPFExtRange.setToolTipText(resourceMap.getString("jCheckBoxLPFExtRange.toolTipText")); // NOI18N
        jCheckBoxLPFExtRange.setName("jCheckBoxLPFExtRange"); // NOI18N
        groupRCSettings.add(jCheckBoxLPFExtRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 100, -1, -1));

        jLabelMinAngle.setText(resourceMap.getString("jLabelMinAngle.text")); // NOI18N
        jLabelMinAngle.setName("jLabelMinAngle"); // NOI18N
        groupRCSettings.add(jLabelMinAngle, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 170, -1));

        // Min and max angles are plain integers from -720 to 720, and they are written to
        // rcMinAngle and rcMaxAngle unscaled.
        jSpinnerRCRollMin.setModel(new javax.swing.SpinnerNumberModel(0, -720, 720, 1));
        jSpinnerRCRollMin.setToolTipText(resourceMap.getString("jSpinnerRCYawMin.toolTipText")); // NOI18N
        jSpinnerRCRollMin.setName("jSpinnerRCRollMin"); // NOI18N
        groupRCSettings.add(jSpinnerRCRollMin, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 150, 60, -1));

        jSpinnerRCPitchMin.setModel(new javax.swing.SpinnerNumberModel(0, -720, 720, 1));
        jSpinnerRCPitchMin.setToolTipText(resourceMap.getString("jSpinnerRCYawMin.toolTipText")); // NOI18N
        jSpinnerRCPitchMin.setName("jSpinnerRCPitchMin"); // NOI18N
        groupRCSettings.add(jSpinnerRCPitchMin, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 150, 60, -1));

        jSpinnerRCYawMin.setModel(new javax.swing.SpinnerNumberModel(0, -720, 720, 1));
        jSpinnerRCYawMin.setToolTipText(resourceMap.getString("jSpinnerRCYawMin.toolTipText")); // NOI18N
        jSpinnerRCYawMin.setName("jSpinnerRCYawMin"); // NOI18N
        groupRCSettings.add(jSpinnerRCYawMin, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 150, 60, -1));

        jLabelMaxAngle.setText(resourceMap.getString("jLabelMaxAngle.text")); // NOI18N
        jLabelMaxAngle.setName("jLabelMaxAngle"); // NOI18N
        groupRCSettings.add(jLabelMaxAngle, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 170, -1));

        jSpinnerRCRollMax.setModel(new javax.swing.SpinnerNumberModel(0, -720, 720, 1));
        jSpinnerRCRollMax.setToolTipText(resourceMap.getString("jSpinnerRCYawMin.toolTipText")); // NOI18N
        jSpinnerRCRollMax.setName("jSpinnerRCRollMax"); // NOI18N
        groupRCSettings.add(jSpinnerRCRollMax, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 180, 60, -1));

        jSpinnerRCPitchMax.setModel(new javax.swing.SpinnerNumberModel(0, -720, 720, 1));
        jSpinnerRCPitchMax.setToolTipText(resourceMap.getString("jSpinnerRCYawMin.toolTipText")); // NOI18N
        jSpinnerRCPitchMax.setName("jSpinnerRCPitchMax"); // NOI18N
        groupRCSettings.add(jSpinnerRCPitchMax, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 180, 60, -1));

        jSpinnerRCYawMax.setModel(new javax.swing.SpinnerNumberModel(0, -720, 720, 1));
        jSpinnerRCYawMax.setToolTipText(resourceMap.getString("jSpinnerRCYawMin.toolTipText")); // NOI18N
        jSpinnerRCYawMax.setName("jSpinnerRCYawMax"); // NOI18N
        groupRCSettings.add(jSpinnerRCYawMax, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 180, 60, -1));

        jLabelInitAngle.setText(resourceMap.getString("jLabelInitAngle.text")); // NOI18N
        jLabelInitAngle.setName("jLabelInitAngle"); // NOI18N
        groupRCSettings.add(jLabelInitAngle, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, 170, -1));

        // Initial-angle spinners use doubles from -360 to 360. Their step equals the factor that
        // converts the stored integer rcMemory to the displayed value, so one click changes the
        // stored value by one.
        jSpinnerRCRollMemory.setModel(new javax.swing.SpinnerNumberModel(0.0d, -360.0d, 360.0d, 0.02197265625d));
        jSpinnerRCRollMemory.setToolTipText(resourceMap.getString("jSpinnerRCRollMemory.toolTipText")); // NOI18N
        jSpinnerRCRollMemory.setName("jSpinnerRCRollMemory"); // NOI18N
        groupRCSettings.add(jSpinnerRCRollMemory, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 210, 60, -1));

        jSpinnerRCPitchMemory.setModel(new javax.swing.SpinnerNumberModel(0.0d, -360.0d, 360.0d, 0.02197265625d));
        jSpinnerRCPitchMemory.setToolTipText(resourceMap.getString("jSpinnerRCPitchMemory.toolTipText")); // NOI18N
        jSpinnerRCPitchMemory.setName("jSpinnerRCPitchMemory"); // NOI18N
        groupRCSettings.add(jSpinnerRCPitchMemory, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 210, 60, -1));

        jSpinnerRCYawMemory.setModel(new javax.swing.SpinnerNumberModel(0.0d, -360.0d, 360.0d, 0.02197265625d));
        jSpinnerRCYawMemory.setToolTipText(resourceMap.getString("jSpinnerRCYawMemory.toolTipText")); // NOI18N
        jSpinnerRCYawMemory.setName("jSpinnerRCYawMemory"); // NOI18N
        groupRCSettings.add(jSpinnerRCYawMemory, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 210, 60, -1));

        jLabelInitAngleProtect.setText(resourceMap.getString("jLabelInitAngleProtect.text")); // NOI18N
        jLabelInitAngleProtect.setName("jLabelInitAngleProtect"); // NOI18N
        groupRCSettings.add(jLabelInitAngleProtect, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 240, 170, -1));

        jCheckBoxProtectInitAngleRoll.setText(resourceMap.getString("jCheckBoxProtectInitAngleRoll.text")); // NOI18N
        jCheckBoxProtectInitAngleRoll.setName("jCheckBoxProtectInitAngleRoll"); // NOI18N
        groupRCSettings.add(jCheckBoxProtectInitAngleRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 240, -1, -1));

        jCheckBoxProtectInitAnglePitch.setText(resourceMap.getString("jCheckBoxProtectInitAnglePitch.text")); // NOI18N
        jCheckBoxProtectInitAnglePitch.setName("jCheckBoxProtectInitAnglePitch"); // NOI18N
        groupRCSettings.add(jCheckBoxProtectInitAnglePitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 240, -1, -1));

        jCheckBoxProtectInitAngleYaw.setText(resourceMap.getString("jCheckBoxProtectInitAngleYaw.text")); // NOI18N
        jCheckBoxProtectInitAngleYaw.setName("jCheckBoxProtectInitAngleYaw"); // NOI18N
        groupRCSettings.add(jCheckBoxProtectInitAngleYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 240, -1, -1));

        jCheckBoxAngleAccLimit.setText(resourceMap.getString("jCheckBoxAngleAccLimit.text")); // NOI18N
        jCheckBoxAngleAccLimit.setName("jCheckBoxAngleAccLimit"); // NOI18N
        groupRCSettings.add(jCheckBoxAngleAccLimit, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 290, 170, -1));

        // The starting linear model runs 0..1275 in steps of 5, matching raw 0..255 times 5.
        // jCheckBoxAccLimitExtRangeItemStateChanged replaces it whenever the extended-range flag
        // changes.
        jSpinnerAngleAccLimitRoll.setModel(new javax.swing.SpinnerNumberModel(5, 0, 1275, 5));
        jSpinnerAngleAccLimitRoll.setToolTipText(resourceMap.getString("jSpinnerAngleAccLimitRoll.toolTipText")); // NOI18N
        jSpinnerAngleAccLimitRoll.setName("jSpinnerAngleAccLimitRoll"); // NOI18N
        groupRCSettings.add(jSpinnerAngleAccLimitRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 290, 60, -1));

        jSpinnerAngleAccLimitPitch.setModel(new javax.swing.SpinnerNumberModel(5, 0, 1275, 5));
        jSpinnerAngleAccLimitPitch.setToolTipText(resourceMap.getString("jSpinnerAngleAccLimitPitch.toolTipText")); // NOI18N
        jSpinnerAngleAccLimitPitch.setName("jSpinnerAngleAccLimitPitch"); // NOI18N
        groupRCSettings.add(jSpinnerAngleAccLimitPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 290, 60, -1));

        jSpinnerAngleAccLimitYaw.setModel(new javax.swing.SpinnerNumberModel(5, 0, 1275, 5));
        jSpinnerAngleAccLimitYaw.setToolTipText(resourceMap.getString("jSpinnerAngleAccLimitYaw.toolTipText")); // NOI18N
        jSpinnerAngleAccLimitYaw.setName("jSpinnerAngleAccLimitYaw"); // NOI18N
        groupRCSettings.add(jSpinnerAngleAccLimitYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 290, 60, -1));

        jLabelAccLimitAutoAdjust.setText(resourceMap.getString("jLabelAccLimitAutoAdjust.text")); // NOI18N
        jLabelAccLimitAutoAdjust.setName("jLabelAccLimitAutoAdjust"); // NOI18N
        groupRCSettings.add(jLabelAccLimitAutoAdjust, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 330, 190, -1));

        jCBAccLimitAutoR.setText(resourceMap.getString("jCBAccLimitAutoR.text")); // NOI18N
        jCBAccLimitAutoR.setToolTipText(resourceMap.getString("jCBAccLimitAutoR.toolTipText")); // NOI18N
        jCBAccLimitAutoR.setName("jCBAccLimitAutoR"); // NOI18N
        groupRCSettings.add(jCBAccLimitAutoR, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 330, -1, -1));

        jCBAccLimitAutoY.setToolTipText(resourceMap.getString("jCBAccLimitAutoR.toolTipText")); // NOI18N
        jCBAccLimitAutoY.setName("jCBAccLimitAutoY"); // NOI18N
        groupRCSettings.add(jCBAccLimitAutoY, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 330, -1, -1));

        jCBAccLimitAutoP.setToolTipText(resourceMap.getString("jCBAccLimitAutoR.toolTipText")); // NOI18N
        jCBAccLimitAutoP.setName("jCBAccLimitAutoP"); // NOI18N
        groupRCSettings.add(jCBAccLimitAutoP, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 330, -1, -1));

        jCheckBoxAccLimitExtRange.setText(resourceMap.getString("jCheckBoxAccLimitExtRange.text")); // NOI18N
        jCheckBoxAccLimitExtRange.setName("jCheckBoxAccLimitExtRange"); // NOI18N
        // Toggling extended range rebuilds the three acceleration spinner models. This listener
        // also fires when updateBoardParams changes the checkbox, which is what makes the loaded
        // models match the loaded flag.
        jCheckBoxAccLimitExtRange.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCheckBoxAccLimitExtRangeItemStateChanged(evt);
            }
        });
        groupRCSettings.add(jCheckBoxAccLimitExtRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 310, -1, -1));

        jLabelJerkSlope.setText(resourceMap.getString("jLabelJerkSlope.text")); // NOI18N
        jLabelJerkSlope.setName("jLabelJerkSlope"); // NOI18N
        groupRCSettings.add(jLabelJerkSlope, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 360, 180, -1));

        // Range 0..10200 in steps of 40 matches raw 0..255 times 40. applyBoardParams divides by
        // 40 and clamps the result to 0..255.
        jSpinnerJerkSlopeRoll.setModel(new javax.swing.SpinnerNumberModel(0, 0, 10200, 40));
        jSpinnerJerkSlopeRoll.setToolTipText(resourceMap.getString("jSpinnerJerkSlopeRoll.toolTipText")); // NOI18N
        jSpinnerJerkSlopeRoll.setName("jSpinnerJerkSlopeRoll"); // NOI18N
        groupRCSettings.add(jSpinnerJerkSlopeRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 360, 60, -1));

        jSpinnerJerkSlopePitch.setModel(new javax.swing.SpinnerNumberModel(0, 0, 10200, 40));
        jSpinnerJerkSlopePitch.setToolTipText(resourceMap.getString("jSpinnerJerkSlopeRoll.toolTipText")); // NOI18N
        jSpinnerJerkSlopePitch.setName("jSpinnerJerkSlopePitch"); // NOI18N
        groupRCSettings.add(jSpinnerJerkSlopePitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 360, 60, -1));

        jSpinnerJerkSlopeYaw.setModel(new javax.swing.SpinnerNumberModel(0, 0, 10200, 40));
        jSpinnerJerkSlopeYaw.setToolTipText(resourceMap.getString("jSpinnerJerkSlopeRoll.toolTipText")); // NOI18N
        jSpinnerJerkSlopeYaw.setName("jSpinnerJerkSlopeYaw"); // NOI18N
        groupRCSettings.add(jSpinnerJerkSlopeYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 360, 60, -1));

        jCheckBoxExpoDbSplit.setText(resourceMap.getString("jCheckBoxExpoDbSplit.text")); // NOI18N
        jCheckBoxExpoDbSplit.setToolTipText(resourceMap.getString("jCheckBoxExpoDbSplit.toolTipText")); // NOI18N
        jCheckBoxExpoDbSplit.setName("jCheckBoxExpoDbSplit"); // NOI18N
        // Split on lets pitch and yaw have their own expo and deadband. updateBoardParams calls
        // the handler directly as well, because setSelected fires no event when the state does not
        // change.
        jCheckBoxExpoDbSplit.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCheckBoxExpoDbSplitItemStateChanged(evt);
            }
        });
        groupRCSettings.add(jCheckBoxExpoDbSplit, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 410, -1, -1));

        jLabelDeadband.setText(resourceMap.getString("jLabelDeadband.text")); // NOI18N
        jLabelDeadband.setName("jLabelDeadband"); // NOI18N
        groupRCSettings.add(jLabelDeadband, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 440, 180, -1));

        jLabelExpo.setText(resourceMap.getString("jLabelExpo.text")); // NOI18N
        jLabelExpo.setName("jLabelExpo"); // NOI18N
        groupRCSettings.add(jLabelExpo, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 470, -1, -1));

        jSpinnerDeadbandR.setModel(spinnerModel_255u());
        jSpinnerDeadbandR.setToolTipText(resourceMap.getString("jSpinnerDeadbandR.toolTipText")); // NOI18N
        jSpinnerDeadbandR.setName("jSpinnerDeadbandR"); // NOI18N
        // All three deadband spinners and all three expo spinners share
        // jSpinnerDeadbandStateChanged. The handler works out which axis fired from the event
        // source.
        jSpinnerDeadbandR.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerDeadbandStateChanged(evt);
            }
        });
        groupRCSettings.add(jSpinnerDeadbandR, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 440, 60, -1));

        jSpinnerDeadbandP.setModel(spinnerModel_255u());
        jSpinnerDeadbandP.setToolTipText(resourceMap.getString("jSpinnerDeadbandR.toolTipText")); // NOI18N
        jSpinnerDeadbandP.setName("jSpinnerDeadbandP"); // NOI18N
        jSpinnerDeadbandP.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerDeadbandStateChanged(evt);
            }
        });
        groupRCSettings.add(jSpinnerDeadbandP, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 440, 60, -1));

        jSpinnerDeadbandY.setModel(spinnerModel_255u());
        jSpinnerDeadbandY.setToolTipText(resourceMap.getString("jSpinnerDeadbandR.toolTipText")); // NOI18N
        jSpinnerDeadbandY.setName("jSpinnerDeadbandY"); // NOI18N
        jSpinnerDeadbandY.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerDeadbandStateChanged(evt);
            }
        });
        groupRCSettings.add(jSpinnerDeadbandY, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 440, 60, -1));

        // Expo rate runs 0..100 and is stored unscaled, in rcExpoRate for roll and in
        // rcExpoRateSplit for pitch and yaw.
        jSpinnerExpoRateR.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerExpoRateR.setToolTipText(resourceMap.getString("jSpinnerExpoRateR.toolTipText")); // NOI18N
        jSpinnerExpoRateR.setName("jSpinnerExpoRateR"); // NOI18N
        jSpinnerExpoRateR.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerDeadbandStateChanged(evt);
            }
        });
        groupRCSettings.add(jSpinnerExpoRateR, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 470, 60, -1));

        jSpinnerExpoRateP.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerExpoRateP.setToolTipText(resourceMap.getString("jSpinnerExpoRateR.toolTipText")); // NOI18N
        jSpinnerExpoRateP.setName("jSpinnerExpoRateP"); // NOI18N
        jSpinnerExpoRateP.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerDeadbandStateChanged(evt);
            }
        });
        groupRCSettings.add(jSpinnerExpoRateP, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 470, 60, -1));

        jSpinnerExpoRateY.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerExpoRateY.setToolTipText(resourceMap.getString("jSpinnerExpoRateR.toolTipText")); // NOI18N
        jSpinnerExpoRateY.setName("jSpinnerExpoRateY"); // NOI18N
        jSpinnerExpoRateY.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerDeadbandStateChanged(evt);
            }
        });
        groupRCSettings.add(jSpinnerExpoRateY, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 470, 60, -1));

        jLabelExpoCurve.setText(resourceMap.getString("jLabelExpoCurve.text")); // NOI18N
        jLabelExpoCurve.setName("jLabelExpoCurve"); // NOI18N
        groupRCSettings.add(jLabelExpoCurve, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 320, -1, -1));

        jPanelExpoCurve.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanelExpoCurve.setToolTipText(resourceMap.getString("jPanelExpoCurve.toolTipText")); // NOI18N
        jPanelExpoCurve.setName("jPanelExpoCurve"); // NOI18N
        jPanelExpoCurve.setLayout(new javax.swing.BoxLayout(jPanelExpoCurve, javax.swing.BoxLayout.LINE_AXIS));
        groupRCSettings.add(jPanelExpoCurve, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 340, 240, 150));

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator1.setName("jSeparator1"); // NOI18N
        groupRCSettings.add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(425, 30, 10, 190));

        jLabelEulerOrder.setText(resourceMap.getString("jLabelEulerOrder.text")); // NOI18N
        jLabelEulerOrder.setName("jLabelEulerOrder"); // NOI18N
        groupRCSettings.add(jLabelEulerOrder, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 30, -1, -1));

        jComboBoxEulerOrder.setToolTipText(resourceMap.getString("jComboBoxEulerOrder.toolTipText")); // NOI18N
        jComboBoxEulerOrder.setName("jComboBoxEulerOrder"); // NOI18N
        // An Euler-order change re-evaluates whether the stabilisation-axes combo may be used.
        jComboBoxEulerOrder.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxEulerOrderItemStateChanged(evt);
            }
        });
        groupRCSettings.add(jComboBoxEulerOrder, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 50, 260, -1));

        jCheckBoxEulerLockFreeze.setText(resourceMap.getString("jCheckBoxEulerLockFreeze.text")); // NOI18N
        jCheckBoxEulerLockFreeze.setToolTipText(resourceMap.getString("jCheckBoxEulerLockFreeze.toolTipText")); // NOI18N
        jCheckBoxEulerLockFreeze.setName("jCheckBoxEulerLockFreeze"); // NOI18N
        groupRCSettings.add(jCheckBoxEulerLockFreeze, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 80, 240, -1));

        jLabelStabAxes.setText(resourceMap.getString("jLabelStabAxes.text")); // NOI18N
        jLabelStabAxes.setName("jLabelStabAxes"); // NOI18N
        groupRCSettings.add(jLabelStabAxes, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 110, -1, -1));

        jComboBoxStabAxes.setName("jComboBoxStabAxes"); // NOI18N
        groupRCSettings.add(jComboBoxStabAxes, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 130, 260, -1));

        jCheckBoxServoMode.setText(resourceMap.getString("jCheckBoxServoMode.text")); // NOI18N
        jCheckBoxServoMode.setToolTipText(resourceMap.getString("jCheckBoxServoMode.toolTipText")); // NOI18N
        jCheckBoxServoMode.setName("jCheckBoxServoMode"); // NOI18N
        // Servo mode also gates the stabilisation-axes combo, so its listener runs the same check
        // as the Euler-order combo.
        jCheckBoxServoMode.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCheckBoxServoModeItemStateChanged(evt);
            }
        });
        groupRCSettings.add(jCheckBoxServoMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 160, -1, -1));

        jCBServoModeEncoders.setText(resourceMap.getString("jCBServoModeEncoders.text")); // NOI18N
        jCBServoModeEncoders.setToolTipText(resourceMap.getString("jCBServoModeEncoders.toolTipText")); // NOI18N
        jCBServoModeEncoders.setName("jCBServoModeEncoders"); // NOI18N
        groupRCSettings.add(jCBServoModeEncoders, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 190, -1, -1));

        jSeparator2.setName("jSeparator2"); // NOI18N
        groupRCSettings.add(jSeparator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 270, 400, 10));

        jSeparator3.setName("jSeparator3"); // NOI18N
        groupRCSettings.add(jSeparator3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 400, 10));

        jSeparator4.setName("jSeparator4"); // NOI18N
        groupRCSettings.add(jSeparator4, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 400, 400, 10));

        add(groupRCSettings);
        groupRCSettings.setBounds(0, 690, 705, 510);

        groupRCTrim.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupRCTrim.border.title"))); // NOI18N
        groupRCTrim.setName("groupRCTrim"); // NOI18N
        groupRCTrim.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel56.setText(resourceMap.getString("jLabel56.text")); // NOI18N
        jLabel56.setName("jLabel56"); // NOI18N
        groupRCTrim.add(jLabel56, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 80, -1));

        jLabel57.setText(resourceMap.getString("jLabel57.text")); // NOI18N
        jLabel57.setName("jLabel57"); // NOI18N
        groupRCTrim.add(jLabel57, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 80, -1));

        jLabel58.setText(resourceMap.getString("jLabel58.text")); // NOI18N
        jLabel58.setName("jLabel58"); // NOI18N
        groupRCTrim.add(jLabel58, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 80, -1));

        // Trim values are stored unscaled in p.rcTrim. The Auto trim button fills these spinners
        // from live RC data but does not send them to the board itself.
        jSpinnerTrimPitch.setModel(spinnerModel_127s());
        jSpinnerTrimPitch.setToolTipText(resourceMap.getString("jSpinnerTrimPitch.toolTipText")); // NOI18N
        jSpinnerTrimPitch.setName("jSpinnerTrimPitch"); // NOI18N
        groupRCTrim.add(jSpinnerTrimPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 60, 50, -1));

        jSpinnerTrimRoll.setModel(spinnerModel_127s());
        jSpinnerTrimRoll.setToolTipText(resourceMap.getString("jSpinnerTrimRoll.toolTipText")); // NOI18N
        jSpinnerTrimRoll.setName("jSpinnerTrimRoll"); // NOI18N
        groupRCTrim.add(jSpinnerTrimRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 30, 50, -1));

        // Bound to buttonAutoTrim. Its enabled state follows the "connected" property named in
        // that method's @Action annotation.
        jButtonAutoTrim.setAction(actionMap.get("buttonAutoTrim")); // NOI18N
        jButtonAutoTrim.setText(resourceMap.getString("jButtonAutoTrim.text")); // NOI18N
        jButtonAutoTrim.setToolTipText(resourceMap.getString("jButtonAutoTrim.toolTipText")); // NOI18N
        jButtonAutoTrim.setName("jButtonAutoTrim"); // NOI18N
        groupRCTrim.add(jButtonAutoTrim, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 60, -1, -1));

        jSpinnerTrimYaw.setModel(spinnerModel_127s());
        jSpinnerTrimYaw.setToolTipText(resourceMap.getString("jSpinnerTrimYaw.toolTipText")); // NOI18N
        jSpinnerTrimYaw.setName("jSpinnerTrimYaw"); // NOI18N
        groupRCTrim.add(jSpinnerTrimYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 90, 50, -1));

        add(groupRCTrim);
        groupRCTrim.setBounds(0, 1300, 350, 130);

        groupPWMBypass.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupPWMBypass.border.title"))); // NOI18N
        groupPWMBypass.setToolTipText(resourceMap.getString("groupPWMBypass.toolTipText")); // NOI18N
        groupPWMBypass.setName("groupPWMBypass"); // NOI18N
        groupPWMBypass.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel101.setText(resourceMap.getString("jLabel101.text")); // NOI18N
        jLabel101.setName("jLabel101"); // NOI18N
        groupPWMBypass.add(jLabel101, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jComboBoxRCOut1.setToolTipText(resourceMap.getString("jComboBoxRCOut1.toolTipText")); // NOI18N
        jComboBoxRCOut1.setName("jComboBoxRCOut1"); // NOI18N
        groupPWMBypass.add(jComboBoxRCOut1, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 30, 180, -1));

        jCheckBoxRCOutDuty4.setText(resourceMap.getString("jCheckBoxRCOutDuty4.text")); // NOI18N
        jCheckBoxRCOutDuty4.setToolTipText(resourceMap.getString("jCheckBoxRCOutDuty1.toolTipText")); // NOI18N
        jCheckBoxRCOutDuty4.setName("jCheckBoxRCOutDuty4"); // NOI18N
        groupPWMBypass.add(jCheckBoxRCOutDuty4, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 120, -1, -1));

        jLabel102.setText(resourceMap.getString("jLabel102.text")); // NOI18N
        jLabel102.setName("jLabel102"); // NOI18N
        groupPWMBypass.add(jLabel102, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jComboBoxRCOut2.setToolTipText(resourceMap.getString("jComboBoxRCOut2.toolTipText")); // NOI18N
        jComboBoxRCOut2.setName("jComboBoxRCOut2"); // NOI18N
        groupPWMBypass.add(jComboBoxRCOut2, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 60, 180, -1));

        jCheckBoxRCOutDuty1.setText(resourceMap.getString("jCheckBoxRCOutDuty1.text")); // NOI18N
        jCheckBoxRCOutDuty1.setToolTipText(resourceMap.getString("jCheckBoxRCOutDuty1.toolTipText")); // NOI18N
        jCheckBoxRCOutDuty1.setName("jCheckBoxRCOutDuty1"); // NOI18N
        groupPWMBypass.add(jCheckBoxRCOutDuty1, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 30, -1, -1));

        jLabel103.setText(resourceMap.getString("jLabel103.text")); // NOI18N
        jLabel103.setName("jLabel103"); // NOI18N
        groupPWMBypass.add(jLabel103, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jComboBoxRCOut3.setToolTipText(resourceMap.getString("jComboBoxRCOut3.toolTipText")); // NOI18N
        jComboBoxRCOut3.setName("jComboBoxRCOut3"); // NOI18N
        groupPWMBypass.add(jComboBoxRCOut3, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 90, 180, -1));

        jCheckBoxRCOutDuty2.setText(resourceMap.getString("jCheckBoxRCOutDuty2.text")); // NOI18N
        jCheckBoxRCOutDuty2.setToolTipText(resourceMap.getString("jCheckBoxRCOutDuty1.toolTipText")); // NOI18N
        jCheckBoxRCOutDuty2.setName("jCheckBoxRCOutDuty2"); // NOI18N
        groupPWMBypass.add(jCheckBoxRCOutDuty2, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 60, -1, -1));

        jLabel104.setText(resourceMap.getString("jLabel104.text")); // NOI18N
        jLabel104.setName("jLabel104"); // NOI18N
        groupPWMBypass.add(jLabel104, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

        jComboBoxRCOut4.setToolTipText(resourceMap.getString("jComboBoxRCOut4.toolTipText")); // NOI18N
        jComboBoxRCOut4.setName("jComboBoxRCOut4"); // NOI18N
        groupPWMBypass.add(jComboBoxRCOut4, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 120, 180, -1));

        jCheckBoxRCOutDuty3.setText(resourceMap.getString("jCheckBoxRCOutDuty3.text")); // NOI18N
        jCheckBoxRCOutDuty3.setToolTipText(resourceMap.getString("jCheckBoxRCOutDuty1.toolTipText")); // NOI18N
        jCheckBoxRCOutDuty3.setName("jCheckBoxRCOutDuty3"); // NOI18N
        groupPWMBypass.add(jCheckBoxRCOutDuty3, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 90, -1, -1));

        jLabel105.setText(resourceMap.getString("jLabel105.text")); // NOI18N
        jLabel105.setName("jLabel105"); // NOI18N
        groupPWMBypass.add(jLabel105, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, -1, -1));

        // Servo output rate runs 50..2550 in steps of 10. Any value above the minimum shows
        // jLabelServoRateWarn through jSpinnerRCOutRateStateChanged.
        jSpinnerRCOutRate.setModel(new javax.swing.SpinnerNumberModel(50, 50, 2550, 10));
        jSpinnerRCOutRate.setToolTipText(resourceMap.getString("jSpinnerRCOutRate.toolTipText")); // NOI18N
        jSpinnerRCOutRate.setName("jSpinnerRCOutRate"); // NOI18N
        jSpinnerRCOutRate.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerRCOutRateStateChanged(evt);
            }
        });
        groupPWMBypass.add(jSpinnerRCOutRate, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 150, 80, -1));

        jLabelServoRateWarn.setForeground(resourceMap.getColor("jLabelServoRateWarn.foreground")); // NOI18N
        jLabelServoRateWarn.setText(resourceMap.getString("jLabelServoRateWarn.text")); // NOI18N
        jLabelServoRateWarn.setToolTipText(resourceMap.getString("jLabelServoRateWarn.toolTipText")); // NOI18N
        jLabelServoRateWarn.setName("jLabelServoRateWarn"); // NOI18N
        groupPWMBypass.add(jLabelServoRateWarn, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 150, 120, 20));

        add(groupPWMBypass);
        groupPWMBypass.setBounds(350, 1300, 350, 190);

        groupCanImuServo.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupCanImuServo.border.title"))); // NOI18N
        groupCanImuServo.setToolTipText(resourceMap.getString("groupCanImuServo.toolTipText")); // NOI18N
        groupCanImuServo.setName("groupCanImuServo"); // NOI18N
        groupCanImuServo.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelServo1Src.setText(resourceMap.getString("jLabelServo1Src.text")); // NOI18N
        jLabelServo1Src.setName("jLabelServo1Src"); // NOI18N
        groupCanImuServo.add(jLabelServo1Src, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 60, -1));

        jLabelServo2Src.setText(resourceMap.getString("jLabelServo2Src.text")); // NOI18N
        jLabelServo2Src.setName("jLabelServo2Src"); // NOI18N
        groupCanImuServo.add(jLabelServo2Src, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 60, -1));

        jCBCanImuServo1Src.setName("jCBCanImuServo1Src"); // NOI18N
        groupCanImuServo.add(jCBCanImuServo1Src, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 30, 180, -1));

        jCBCanImuServo2Src.setName("jCBCanImuServo2Src"); // NOI18N
        groupCanImuServo.add(jCBCanImuServo2Src, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 60, 180, -1));

        jCheckBoxCanImuServo1Duty.setText(resourceMap.getString("jCheckBoxCanImuServo1Duty.text")); // NOI18N
        jCheckBoxCanImuServo1Duty.setToolTipText(resourceMap.getString("jCheckBoxRCOutDuty1.toolTipText")); // NOI18N
        jCheckBoxCanImuServo1Duty.setName("jCheckBoxCanImuServo1Duty"); // NOI18N
        groupCanImuServo.add(jCheckBoxCanImuServo1Duty, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 30, -1, -1));

        jCheckBoxCanImuServo2Duty.setText(resourceMap.getString("jCheckBoxCanImuServo2Duty.text")); // NOI18N
        jCheckBoxCanImuServo2Duty.setToolTipText(resourceMap.getString("jCheckBoxRCOutDuty1.toolTipText")); // NOI18N
        jCheckBoxCanImuServo2Duty.setName("jCheckBoxCanImuServo2Duty"); // NOI18N
        groupCanImuServo.add(jCheckBoxCanImuServo2Duty, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 60, -1, -1));

        jLabelServoRate.setText(resourceMap.getString("jLabelServoRate.text")); // NOI18N
        jLabelServoRate.setName("jLabelServoRate"); // NOI18N
        groupCanImuServo.add(jLabelServoRate, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 100, -1));

        // No model is set here, so this spinner keeps JSpinner's default integer
        // SpinnerNumberModel, which has no bounds. Its value goes straight into
        // params.can_imu_servo_rate.
        jSpinnerCanImuServoRate.setToolTipText(resourceMap.getString("jSpinnerRCOutRate.toolTipText")); // NOI18N
        jSpinnerCanImuServoRate.setName("jSpinnerCanImuServoRate"); // NOI18N
        groupCanImuServo.add(jSpinnerCanImuServoRate, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 90, 70, -1));

        add(groupCanImuServo);
        groupCanImuServo.setBounds(0, 1430, 350, 130);

        groupStepSignal.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupStepSignal.border.title"))); // NOI18N
        groupStepSignal.setName("groupStepSignal"); // NOI18N
        groupStepSignal.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCBStepSignalSlot.setToolTipText(resourceMap.getString("jCBStepSignalSlot.toolTipText")); // NOI18N
        jCBStepSignalSlot.setName("jCBStepSignalSlot"); // NOI18N
        // Changing the slot saves the shown controls into the old slot and then loads the new
        // slot.
        jCBStepSignalSlot.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCBStepSignalSlotItemStateChanged(evt);
            }
        });
        groupStepSignal.add(jCBStepSignalSlot, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 30, 160, -1));

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        groupStepSignal.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 70, 150, -1));

        jCBStepSignalSrc.setToolTipText(resourceMap.getString("jCBStepSignalSrc.toolTipText")); // NOI18N
        jCBStepSignalSrc.setName("jCBStepSignalSrc"); // NOI18N
        groupStepSignal.add(jCBStepSignalSrc, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 70, 310, -1));

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        groupStepSignal.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 130, 150, -1));

        jCBStepSignalNumSteps.setToolTipText(resourceMap.getString("jCBStepSignalNumSteps.toolTipText")); // NOI18N
        jCBStepSignalNumSteps.setName("jCBStepSignalNumSteps"); // NOI18N
        groupStepSignal.add(jCBStepSignalNumSteps, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 130, 60, -1));

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        groupStepSignal.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 160, 150, -1));

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N
        groupStepSignal.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 190, 150, -1));

        // The selected index is stored unchanged as StepSignalCfg.level, so the item order is part
        // of the stored format.
        jCBStepSignalLevel.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Count clicks on low signl level", "Count clicks on high signal level", "Step up on high, step down on low levels", "Step up on high level" }));
        jCBStepSignalLevel.setToolTipText(resourceMap.getString("jCBStepSignalLevel.toolTipText")); // NOI18N
        jCBStepSignalLevel.setName("jCBStepSignalLevel"); // NOI18N
        groupStepSignal.add(jCBStepSignalLevel, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 160, 310, -1));

        // The index maps to StepSignalCfg.init_val: index 0 stores 32, index 2 stores 16, and
        // index 1 stores 0. updateStepSignalControls applies the reverse mapping.
        jCBStepSignalInitVal.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "0", "50%", "Remember last value" }));
        jCBStepSignalInitVal.setToolTipText(resourceMap.getString("jCBStepSignalInitVal.toolTipText")); // NOI18N
        jCBStepSignalInitVal.setName("jCBStepSignalInitVal"); // NOI18N
        groupStepSignal.add(jCBStepSignalInitVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 190, 310, -1));

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N
        groupStepSignal.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jCBStepSignalMenuButton.setText(resourceMap.getString("jCBStepSignalMenuButton.text")); // NOI18N
        jCBStepSignalMenuButton.setToolTipText(resourceMap.getString("jCBStepSignalMenuButton.toolTipText")); // NOI18N
        jCBStepSignalMenuButton.setName("jCBStepSignalMenuButton"); // NOI18N
        groupStepSignal.add(jCBStepSignalMenuButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 100, -1, -1));

        add(groupStepSignal);
        groupStepSignal.setBounds(0, 1560, 700, 230);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The order is required. applyStepSignalControls writes the controls into the slot still named
     * by step_signal_cur_slot, and only then is the new index taken and its values loaded. A combo
     * fires both a deselect and a select event per change, so this runs twice, and the second pass
     * writes back values just loaded, changing nothing.
     */
    private void jCBStepSignalSlotItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jCBStepSignalSlotItemStateChanged
    {//GEN-HEADEREND:event_jCBStepSignalSlotItemStateChanged
        if(!updateControlsMode){
            applyStepSignalControls();
            step_signal_cur_slot = jCBStepSignalSlot.getSelectedIndex();
            updateStepSignalControls();
        }
    }//GEN-LAST:event_jCBStepSignalSlotItemStateChanged

    private void jSpinnerRCOutRateStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerRCOutRateStateChanged
    {//GEN-HEADEREND:event_jSpinnerRCOutRateStateChanged
        // The warning is hidden only at the model's minimum of 50. For example, 60 shows it.
        jLabelServoRateWarn.setVisible(((Number)jSpinnerRCOutRate.getValue()).intValue() > 50);
    }//GEN-LAST:event_jSpinnerRCOutRateStateChanged

    /**
     * Finds the axis whose deadband or expo spinner fired by scanning index 0, 1, 2. It then
     * pushes both current values of that axis to the curve panel, so the preview always shows the
     * pair, not just the value that changed.
     */
    private void jSpinnerDeadbandStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerDeadbandStateChanged
    {//GEN-HEADEREND:event_jSpinnerDeadbandStateChanged
        if( evt.getSource() instanceof JSpinner ){
            int axis = 0;
            while(evt.getSource() != spinnerDeadband[axis] && evt.getSource() != spinnerExpo[axis] && axis++ < 3);
            if(axis < 3){
                final int expoRate = ((Number)spinnerExpo[axis].getModel().getValue()).intValue();
                final int deadband = ((Number)spinnerDeadband[axis].getModel().getValue()).intValue();
                expoCurvePanel.setRate(axis, expoRate);
                expoCurvePanel.setDeadband(axis, deadband);
            }
        }
    }//GEN-LAST:event_jSpinnerDeadbandStateChanged

    private void jCheckBoxExpoDbSplitItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jCheckBoxExpoDbSplitItemStateChanged
    {//GEN-HEADEREND:event_jCheckBoxExpoDbSplitItemStateChanged
        // Roll's expo and deadband spinners always stay enabled. Only pitch and yaw (axes 1 and 2)
        // follow the split flag, and the curve panel switches between one curve and per-axis
        // curves at the same time.
        boolean isSplit = jCheckBoxExpoDbSplit.isSelected();
        expoCurvePanel.setMultiCurve(isSplit);
        for(int axis = 1; axis < 3; ++axis){
            spinnerExpo[axis].setEnabled(isSplit);
            spinnerDeadband[axis].setEnabled(isSplit);
        }
    }//GEN-LAST:event_jCheckBoxExpoDbSplitItemStateChanged

    /**
     * For each axis, reads the current value under the old model, installs the model for the new
     * range state, and carries the value over. The displayed acceleration limit therefore survives
     * a range switch, apart from rounding.
     */
    private void jCheckBoxAccLimitExtRangeItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jCheckBoxAccLimitExtRangeItemStateChanged
    {//GEN-HEADEREND:event_jCheckBoxAccLimitExtRangeItemStateChanged
        for(int axis = 0; axis < 3; ++axis){
            double val = 0;
            // Under the log model the value is a Double. Under the linear model it is an integer
            // multiple of 5. Any other model leaves val at 0.
            if( spinnerAccLimit[axis].getModel() instanceof LogSpinnerModel ){
                val = (Double)((LogSpinnerModel)spinnerAccLimit[axis].getModel()).getValue();
            }else if( spinnerAccLimit[axis].getModel() instanceof SpinnerNumberModel ){
                val = ((Number)spinnerAccLimit[axis].getValue()).intValue();
            }
            if( jCheckBoxAccLimitExtRange.isSelected() ){
                // The arguments 100, 10000, 255 and 100 are passed through to
                // LogSpinnerModel.setModelAndEditor, which installs both model and editor. The
                // carried value is then set on the new model.
                LogSpinnerModel.setModelAndEditor(spinnerAccLimit[axis], 100, 10000, 255, 100);
                ((LogSpinnerModel)spinnerAccLimit[axis].getModel()).setValue(val);
            }else{
                // Rounds to the nearest multiple of 5 and caps at 1275, the linear maximum. For
                // example, 42.3 gives round(8.46) = 8, so 40; 2345.6 gives 469 * 5 = 2345, capped
                // to 1275.
                spinnerAccLimit[axis].setModel(new SpinnerNumberModel(Math.min(1275, (int)Math.round(val/5.0)*5), 0, 1275, 5));
                spinnerAccLimit[axis].setEditor(new JSpinner.NumberEditor(spinnerAccLimit[axis]));
            }
        }
    }//GEN-LAST:event_jCheckBoxAccLimitExtRangeItemStateChanged

    /**
     * Allows the stabilisation-axes combo only when bit 2 of the Euler-order id is clear and servo
     * mode is off. When it is not allowed, the combo is disabled and forced to its first entry,
     * which applyBoardParams then packs into eulerOrder.
     */
    private void updateStabAxesEnabled(){
        int euler_order = ((SpravComboBoxModel)jComboBoxEulerOrder.getModel()).getCurrentId();
        // Example: order id 1 gives 1 & 2 = 0, so the combo is allowed if servo mode is off. Order
        // id 3 gives 3 & 2 = 2, so it is disabled and reset. Ids 2, 3, 6 and 7 always disable it.
        boolean screenAllowed = ((euler_order & 2) == 0 && !jCheckBoxServoMode.isSelected());
        jComboBoxStabAxes.setEnabled(screenAllowed);
        if (!screenAllowed){
            jComboBoxStabAxes.setSelectedIndex(0);
        }
    }
    
    private void jComboBoxEulerOrderItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jComboBoxEulerOrderItemStateChanged
    {//GEN-HEADEREND:event_jComboBoxEulerOrderItemStateChanged
        updateStabAxesEnabled();
    }//GEN-LAST:event_jComboBoxEulerOrderItemStateChanged

    private void jCheckBoxServoModeItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jCheckBoxServoModeItemStateChanged
    {//GEN-HEADEREND:event_jCheckBoxServoModeItemStateChanged
        updateStabAxesEnabled();
    }//GEN-LAST:event_jCheckBoxServoModeItemStateChanged

    /**
     * Fills every widget from params.profiles[params.curProfile] plus the board-wide fields rcCmd,
     * general_flags2, general_flags3, step_signal_cfg and the CAN IMU servo fields. Setting
     * widgets fires their listeners, so the order of steps below matters.
     */
    @Override
    public void updateBoardParams(BoardParams params) throws Exception {
        // The tab edits the profile chosen by curProfile. buttonAutoTrim instead prefers
        // curProfileBoard when it is non-negative.
        final BoardProfile p = params.profiles[params.curProfile];
        // This must come before the loop. If the flag changes, the checkbox listener swaps all
        // three acceleration models right now, so the instanceof checks below see the model that
        // matches the loaded flag.
        jCheckBoxAccLimitExtRange.setSelected((params.general_flags3 & 0x100000) > 0);
        for(int axis = 0; axis < 3; ++axis){
            // Raw angleAccLimit3 goes to the log model via setValueInt, or is multiplied by 5 for
            // the linear model. For example, raw 25 shows as 125.
            if( spinnerAccLimit[axis].getModel() instanceof LogSpinnerModel ){
                ((LogSpinnerModel)spinnerAccLimit[axis].getModel()).setValueInt(p.angleAccLimit3[axis]);
            }else if( spinnerAccLimit[axis].getModel() instanceof SpinnerNumberModel ){
                spinnerAccLimit[axis].setValue(p.angleAccLimit3[axis]*5);
            }else{
                logger.error("AccLimit["+axis+"] model is not set correctly: "+spinnerAccLimit[axis].getModel());
            }
            // Raw jerk slope times 40, so raw 25 shows as 1000.
            spinnerJerkSlope[axis].setValue(p.jerk_slope_ms[axis]*40);
            spinnerRCMin[axis].setValue(p.rcMinAngle[axis]);
            spinnerRCMax[axis].setValue(p.rcMaxAngle[axis]);
            spinnerRCLPF[axis].setValue(p.rcLPF[axis]);
            spinnerRCSpeed[axis].setValue(p.rcSpeed[axis]);
            // Only the low three bits choose the mode. Mode 2 selects angle-auto only when that
            // radio is enabled. Otherwise, including every value other than 0 and 2, speed mode is
            // selected, and a later apply then stores 1. Example: rcMode 0x2A gives mode 2.
            final int mode = p.rcMode[axis] & 0x07;
            if(mode == 0)
                rbRCModeAngle[axis].setSelected(true);
            else if(mode == 2 && rbRCModeAngleAuto[axis].isEnabled())
                rbRCModeAngleAuto[axis].setSelected(true);
            else
                rbRCModeSpeed[axis].setSelected(true);

            // Bit 0x08 is inverse and bit 0x20 is angle-mode offset. For 0x2A = 42 both are set,
            // while bit 0x10, the protect flag read further down, is clear.
            checkBoxRCInverse[axis].setSelected((p.rcMode[axis] & 0x08) != 0);
            checkBoxAngleModeOffset[axis].setSelected((p.rcMode[axis] & 0x20) != 0);
            // Converts raw rcMemory to the displayed value rounded to two decimals. Example: raw
            // 100 gives 100 * 0.021972656 = 2.1972656, which becomes 219.73, rounds to 220, and
            // shows as 2.2.
            spinnerRCMemory[axis].setValue(Math.round(p.rcMemory[axis]*0.021972656f*100.0f)/100.0f);

            // Axis 0 reads the shared rcDeadband and rcExpoRate. Axes 1 and 2 read rcDeadbandSplit
            // and rcExpoRateSplit at index axis - 1. Each setValue fires the deadband handler,
            // which refreshes the curve for that axis.
            if( axis == 0 ){
                spinnerDeadband[axis].setValue(p.rcDeadband);
                spinnerExpo[axis].setValue(p.rcExpoRate);
            }else{
                spinnerDeadband[axis].setValue(p.rcDeadbandSplit[axis-1]);
                spinnerExpo[axis].setValue(p.rcExpoRateSplit[axis-1]);
            }
            // Bit (1L << axis) of profile_flags3 marks the acceleration limit as auto-adjusted for
            // that axis.
            checkBoxAccLimitAuto[axis].setSelected((p.profile_flags3 & (1L << axis)) != 0);
        }
        // Capped at the shorter of the two arrays, so a shorter params.rcCmd leaves the extra
        // combos unchanged. setCurrentOrAdd is given "<unknown action>" as the label for an id it
        // does not list.
        for(int i = 0; i < Math.min(comboBoxRCCmd.length, params.rcCmd.length); ++i){
            ((SpravComboBoxModel)comboBoxRCCmd[i].getModel()).setCurrentOrAdd(params.rcCmd[i], "<unknown action>");
        }
        ((SpravComboBoxModel)jComboBoxRCVirtMode.getModel()).setCurrent(p.rcVirtMode);
        // Sets each of the six mapping combos by id from p.rcMap. This needs p.rcMap to have at
        // least six entries.
        for(int i = 0; i < comboBoxRCMap.length; ++i){
            ((SpravComboBoxModel)comboBoxRCMap[i].getModel()).setCurrent(p.rcMap[i]);
        }
        for(int i = 0; i < comboBoxRCMix.length; ++i){
            // Splits rcMix into the combo index (value >> 6) and a 6-bit strength scaled to
            // percent. Example: 160 gives index 2 (PITCH) and 32 * 100 / 63 = 50, using integer
            // division.
            comboBoxRCMix[i].setSelectedIndex(p.rcMix[i] >> 6);
            spinnerRCMix[i].setValue( (p.rcMix[i] & 0x3F)*100/63 );
        }
        // Trim is copied unscaled for all three axes.
        for(int i = 0; i < spinnerRCTrim.length; ++i){
            spinnerRCTrim[i].setValue(p.rcTrim[i]);
        }
        // Bit (1 << i) of profile_flags1 is the auto-detect flag for ADC i + 1, and adc_replace[i]
        // selects that input's replacement by id.
        for(int i = 0; i < 3; ++i){
            checkBoxADCAuto[i].setSelected( (p.profile_flags1 & (1 << i)) > 0 );
            ((SpravComboBoxModel)comboBoxADCReplace[i].getModel()).setCurrent(p.adc_replace[i]);
        }
        jCheckBoxKeepMixRate.setSelected((p.profile_flags1 & 0x800) > 0);

        // Outputs beyond p.servoOut's length keep their previous state. The duty flag for output i
        // is bit (0x100 << i) of profile_flags2.
        for(int i = 0; i < Math.min(comboBoxRCOut.length, p.servoOut.length); ++i){
            ((SpravComboBoxModel)comboBoxRCOut[i].getModel()).setCurrent(p.servoOut[i]);
            checkBoxRCOutDuty[i].setSelected( (p.profile_flags2 & (0x100 << i)) != 0 );
        }
        jSpinnerRCOutRate.setValue(p.servoRate);

        // An out-of-range spektrumMode leaves the combo on its previous selection. The next apply
        // then stores that selection instead of the loaded value.
        if(p.spektrumMode >= 0 && p.spektrumMode < jComboBoxSpektrumMode.getItemCount()){
            jComboBoxSpektrumMode.setSelectedIndex(p.spektrumMode);
        }
        ((SpravComboBoxModel)jComboBoxEulerOrder.getModel()).setCurrentOrAdd(p.eulerOrder & 0x07, "Order");
        ((SpravComboBoxModel)jComboBoxStabAxes.getModel()).setCurrentOrAdd(p.eulerOrder & 0x18, "Option");
        // protect angle
        jCheckBoxProtectInitAngleRoll.setSelected((p.rcMode[0] & 0x10) != 0);
        // Bit 0x10 of each axis' rcMode holds the protect-initial-angle flag. It is read here,
        // after the loop, from the same rcMode values.
        jCheckBoxProtectInitAnglePitch.setSelected((p.rcMode[1] & 0x10) != 0);
        jCheckBoxProtectInitAngleYaw.setSelected((p.rcMode[2] & 0x10) != 0);

        // Euler order and stabilisation axes share p.eulerOrder, with the order in the low three
        // bits and the axes option in bits 0x18. Servo mode is set further down, so its listener
        // can still reset the axes combo to its first entry after it was loaded.
        jCheckBoxEulerLockFreeze.setSelected((p.profile_flags1 & 0x4000) > 0);
        //--------- step signal ---------
        step_signal_cfg = BoardParams.copyOf(params.step_signal_cfg);
        // The current slot index is not reset, so the same slot number stays shown after a reload
        // if it still exists. Edits made through the slot controls reach params only when
        // applyBoardParams runs.
        updateStepSignalControls();
        //--------- extended RC LPF ---------
        jCheckBoxLPFExtRange.setSelected((params.general_flags2 & 0x800) > 0);
        //--------- split expo & deadband ---------
        jCheckBoxExpoDbSplit.setSelected((p.profile_flags2 & 0x4000) != 0);
        // Called directly with a null event, which the handler never reads. This makes sure pitch
        // and yaw spinners and the curve mode match the flag even when setSelected above caused no
        // change event.
        jCheckBoxExpoDbSplitItemStateChanged(null);
        //--------- servo mode ---------
        jCheckBoxServoMode.setSelected((p.profile_flags2 & 0x2000) > 0);
        // The encoders option is loaded as stored. updateBoardVerUI is what clears it when servo
        // mode is off or encoders are unsupported.
        jCBServoModeEncoders.setSelected((p.profile_flags2 & 0x8000) > 0);
        //--------- CAN IMU servo ---------
        jCheckBoxCanImuServo1Duty.setSelected((params.general_flags3 & 0x4000000) != 0);
        // CAN IMU servo duty flags are board-wide bits 0x4000000 and 0x8000000 of general_flags3,
        // not profile bits.
        jCheckBoxCanImuServo2Duty.setSelected((params.general_flags3 & 0x8000000) != 0);
        ((SpravComboBoxModel)jCBCanImuServo1Src.getModel()).setCurrent(params.can_imu_servo_out[0]);
        ((SpravComboBoxModel)jCBCanImuServo2Src.getModel()).setCurrent(params.can_imu_servo_out[1]);
        // The CAN IMU servo sources and rate are board-wide params. The sources are set by id from
        // can_imu_servo_out[0] and [1].
        jSpinnerCanImuServoRate.setValue(params.can_imu_servo_rate);
    }

    /**
     * Rebuilds the list models for the connected board and firmware. Each new SpravComboBoxModel
     * is built from a fresh list plus the combo's previous model. It then enables version- or
     * feature-dependent options, and clears some of them when they are disabled. This must run
     * before updateBoardParams or applyBoardParams, which cast these models to SpravComboBoxModel.
     */
    @Override
    public void updateBoardVerUI()
    {
        final BoardInfo info = BoardInfo.getBoardInfo();
        // The same RC source list feeds both the six mapping combos and the three ADC-replace
        // combos.
        final ArrayList<Sprav> srcList = ParamsUIFactory.getRCMapList(info);
        for(int i = 0; i < comboBoxRCMap.length; ++i){
            comboBoxRCMap[i].setModel(new SpravComboBoxModel(srcList, comboBoxRCMap[i].getModel()));
        }
        jComboBoxRCVirtMode.setModel(new SpravComboBoxModel(ParamsUIFactory.getRCVirtModeList(), jComboBoxRCVirtMode.getModel()));
        final ArrayList<Sprav> cmdList = ParamsUIFactory.getCmdList();
        for(int i = 0; i < comboBoxRCCmd.length; ++i){
            comboBoxRCCmd[i].setModel(new SpravComboBoxModel(cmdList, comboBoxRCCmd[i].getModel()));
        }
        // The servo-output list is shared by the four PWM output combos and the two CAN IMU servo
        // source combos.
        final ArrayList<Sprav> rcOutList = ParamsUIFactory.getRCMapList(info, ParamsUIFactory.RCMapFieldType.SERVO_OUT);
        for(int i = 0; i < comboBoxRCOut.length; ++i){
            comboBoxRCOut[i].setModel(new SpravComboBoxModel(rcOutList, comboBoxRCOut[i].getModel()));
        }
        jCBStepSignalSrc.setModel(new SpravComboBoxModel(ParamsUIFactory.getRCMapList(info, ParamsUIFactory.RCMapFieldType.STEP_SIGNAL), jCBStepSignalSrc.getModel()));

        for(int i = 0; i < 3; ++i){
            comboBoxADCReplace[i].setModel(new SpravComboBoxModel(srcList, comboBoxADCReplace[i].getModel()));
            // Angle-auto is offered only from firmware 2687 on, and only if GroupView allows the
            // component. updateBoardParams then falls back to speed mode when a profile holds mode
            // 2 and this radio is disabled.
            rbRCModeAngleAuto[i].setEnabled(BoardInfo.checkMinFirmwareVer(2687) && GroupView.isComponentEnabled(rbRCModeAngleAuto[i]));
        }
        // Extended LPF range is gated the same way. While it is unselected, checkRCLPFRange
        // rejects LPF values above 15.
        jCheckBoxLPFExtRange.setEnabled(BoardInfo.checkMinFirmwareVer(2687) && GroupView.isComponentEnabled(jCheckBoxLPFExtRange));
        for(int axis = 0; axis < 3; ++axis){
            checkBoxAngleModeOffset[axis].setEnabled(BoardInfo.checkMinFirmwareVer(2707) && GroupView.isComponentEnabled(checkBoxAngleModeOffset[axis]));
        }
        // Split expo/deadband needs firmware 2720. When disabled it is also unselected, which
        // fires its listener and disables the pitch and yaw spinners.
        jCheckBoxExpoDbSplit.setEnabled(BoardInfo.checkMinFirmwareVer(2720));
        if(!jCheckBoxExpoDbSplit.isEnabled()) jCheckBoxExpoDbSplit.setSelected(false);
        // Servo mode needs the board feature bit passed here and GroupView permission. A disabled
        // checkbox is unselected, so apply will clear its flag.
        jCheckBoxServoMode.setEnabled(GroupView.isComponentEnabled(jCheckBoxServoMode) && BoardInfo.hasBoardFeature(536870912L));
        if(!jCheckBoxServoMode.isEnabled()) jCheckBoxServoMode.setSelected(false);
        jCBServoModeEncoders.setEnabled(BoardInfo.hasPIDEncoders() && GroupView.isComponentEnabled(jCBServoModeEncoders));
        // Encoders are cleared when unsupported or when servo mode is off, so apply never stores
        // encoders without servo mode from this path.
        if(!jCBServoModeEncoders.isEnabled() || !jCheckBoxServoMode.isSelected()) jCBServoModeEncoders.setSelected(false);

        // Replacing these models can change the selected ids that updateStabAxesEnabled reads on
        // the next Euler-order or servo-mode event.
        jComboBoxEulerOrder.setModel(new SpravComboBoxModel(ParamsUIFactory.getEulerOrderList(), jComboBoxEulerOrder.getModel()));
        jComboBoxStabAxes.setModel(new SpravComboBoxModel(ParamsUIFactory.getStabAxesList(), jComboBoxStabAxes.getModel()));

        jCBCanImuServo1Src.setModel(new SpravComboBoxModel(rcOutList, jCBCanImuServo1Src.getModel()));
        jCBCanImuServo2Src.setModel(new SpravComboBoxModel(rcOutList, jCBCanImuServo2Src.getModel()));
    }

    /**
     * Returns val unchanged when it is 15 or less, or when the extended LPF range is selected.
     * Otherwise it throws with a message for the user. For example, 20 without extended range
     * throws.
     */
    public int checkRCLPFRange(int val) throws Exception
    {
        if( val > 0x0F && !jCheckBoxLPFExtRange.isSelected() ){
            throw new Exception( String.format("LPF value %d is out of range (0..15).\nSet different value or enable \"RC Settings → Use extended LPF range\"", val) );
        }
        return val;
    }

    /**
     * Writes the widgets back into params.profiles[params.curProfile] and the board-wide fields.
     * Fields are assigned one after another, so an exception such as the LPF range check leaves
     * the fields written before it already changed in params.
     */
    @Override
    public void applyBoardParams(BoardParams params) throws Exception {
        final BoardProfile p = params.profiles[params.curProfile];
        // Flags are merged with BoardParams.updateBit, which takes the old word, a mask and the
        // checkbox state, so bits not named here pass through.
        p.profile_flags2 = BoardParams.updateBit(p.profile_flags2, 0x4000, jCheckBoxExpoDbSplit.isSelected());
        // The acceleration-limit extended-range flag is board-wide, in general_flags3, even though
        // the limits themselves are per profile.
        params.general_flags3 = BoardParams.updateBit(params.general_flags3, 0x100000, jCheckBoxAccLimitExtRange.isSelected());
        for(int axis = 0; axis < 3; ++axis){
            if( spinnerAccLimit[axis].getModel() instanceof LogSpinnerModel ){
                // The log model returns the raw value directly via getValueInt. The linear model
                // divides by 5, so 125 gives raw 25 and a typed 127 gives 25.
                p.angleAccLimit3[axis] = ((LogSpinnerModel)spinnerAccLimit[axis].getModel()).getValueInt();
            }else if( spinnerAccLimit[axis].getModel() instanceof SpinnerNumberModel ){
                p.angleAccLimit3[axis] = ((Number)spinnerAccLimit[axis].getValue()).intValue()/5;
            }else{
                logger.error("AccLimit["+axis+"] model is not set correctly: "+spinnerAccLimit[axis].getModel());
            }
            // Divides by 40 and clamps to 0..255, so 1000 gives 25, 1030 gives 25, and anything
            // from 10200 up gives 255.
            p.jerk_slope_ms[axis] = BoardParams.constrain(((Number)spinnerJerkSlope[axis].getValue()).intValue()/40, 0, 255);
            p.rcMinAngle[axis] = ((Number)spinnerRCMin[axis].getValue()).intValue();
            p.rcMaxAngle[axis] = ((Number)spinnerRCMax[axis].getValue()).intValue();
            // An LPF above 15 without extended range throws here, stopping the apply at this axis.
            p.rcLPF[axis] = checkRCLPFRange(((Number)spinnerRCLPF[axis].getValue()).intValue());
            p.rcSpeed[axis] = ((Number)spinnerRCSpeed[axis].getValue()).intValue();
            // rcMode is rebuilt from the radios, so any bits of the old value other than the ones
            // set below are dropped. Speed is the fallback and writes 1.
            if(rbRCModeAngle[axis].isSelected())
                p.rcMode[axis] = 0;
            else if(rbRCModeAngleAuto[axis].isSelected())
                p.rcMode[axis] = 2;
            else
                p.rcMode[axis] = 1;

            // Inverse adds 0x08 and offset adds 0x20. For example, angle-auto with both gives 2 |
            // 8 | 32 = 42.
            if(checkBoxRCInverse[axis].isSelected())
                p.rcMode[axis] |= 0x08;
            if(checkBoxAngleModeOffset[axis].isSelected())
                p.rcMode[axis] |= 0x20;

            // Divides by the display factor and rounds. For example, 2.2 gives 2.2 / 0.021972656 =
            // 100.12, stored as 100, which matches the value traced in updateBoardParams.
            p.rcMemory[axis] = Math.round(((Number)spinnerRCMemory[axis].getValue()).floatValue()/0.021972656f);

            final int deadband = ((Number)spinnerDeadband[axis].getValue()).intValue();
            final int expo = ((Number)spinnerExpo[axis].getValue()).intValue();

            // Axis 0 writes the shared deadband and expo fields, and axes 1 and 2 the split arrays
            // at axis - 1. Pitch and yaw values are written even while split is off and their
            // spinners are disabled.
            if( axis == 0 ){
                p.rcDeadband = deadband;
                p.rcExpoRate = expo;
            }else{
                p.rcDeadbandSplit[axis-1] = deadband;
                p.rcExpoRateSplit[axis-1] = expo;
            }

            // updateBitL is used here because profile_flags3 is handled as a long mask (1L <<
            // axis).
            p.profile_flags3 = BoardParams.updateBitL(p.profile_flags3, 1L << axis, checkBoxAccLimitAuto[axis].isSelected());
        }
        // Writes one entry per command combo, so params.rcCmd must have room for all three.
        for(int i = 0; i < comboBoxRCCmd.length; ++i){
            params.rcCmd[i] = ((SpravComboBoxModel)comboBoxRCCmd[i].getModel()).getCurrentId();
        }
        p.rcVirtMode = ((SpravComboBoxModel)jComboBoxRCVirtMode.getModel()).getCurrentId();

        for(int i = 0; i < comboBoxRCMap.length; ++i){
            p.rcMap[i] = ((SpravComboBoxModel)comboBoxRCMap[i].getModel()).getCurrentId();
        }
        for(int i = 0; i < comboBoxRCMix.length; ++i){
            // Packs the combo index into the top bits and scales percent to 0..63. Example: index
            // 2 and 50% give 128 + (51 * 63 / 100) = 128 + 32 = 160. The + 1 brings 50 back to 32,
            // where 50 * 63 / 100 would give 31.
            p.rcMix[i] = (comboBoxRCMix[i].getSelectedIndex() << 6) + (((Number)spinnerRCMix[i].getValue()).intValue()+1)*63/100;
        }
        for(int axis = 0; axis < spinnerRCTrim.length; ++axis){
            p.rcTrim[axis] = ((Number)spinnerRCTrim[axis].getValue()).intValue();
        }
        // The ADC auto flags reuse bits (1 << i) of profile_flags1, and the keep-mix-rate bit
        // 0x800 follows.
        for(int i = 0; i < 3; ++i){
            p.profile_flags1 = BoardParams.updateBit(p.profile_flags1, 1 << i, checkBoxADCAuto[i].isSelected());
            p.adc_replace[i] = ((SpravComboBoxModel)comboBoxADCReplace[i].getModel()).getCurrentId();
            // an ADC input replaced by itself means no replacement
            if(p.adc_replace[i] == (33 + i)) p.adc_replace[i] = 0;
        }
        p.profile_flags1 = BoardParams.updateBit(p.profile_flags1, 0x800, jCheckBoxKeepMixRate.isSelected());

        // Writes only as many outputs as p.servoOut holds, each with its duty bit (0x100 << i) in
        // profile_flags2.
        for(int i = 0; i < Math.min(comboBoxRCOut.length, p.servoOut.length); ++i){
            p.servoOut[i] = ((SpravComboBoxModel)comboBoxRCOut[i].getModel()).getCurrentId();
            p.profile_flags2 = BoardParams.updateBit(p.profile_flags2, 0x100 << i, checkBoxRCOutDuty[i].isSelected());
        }
        p.servoRate = ((Number)jSpinnerRCOutRate.getValue()).intValue();
        // Stores the combo index. If nothing is selected, getSelectedIndex returns -1 and that is
        // stored.
        p.spektrumMode = jComboBoxSpektrumMode.getSelectedIndex();
        // Masks keep each part in its own field. For example, order id 1 and axes id 0x08 give
        // 0x09, and stray bits outside 0x07 or 0x18 in either id are dropped.
        p.eulerOrder = (((SpravComboBoxModel)jComboBoxEulerOrder.getModel()).getCurrentId() & 0x07)
            | (((SpravComboBoxModel)jComboBoxStabAxes.getModel()).getCurrentId() & 0x18);
        // protect angle
        p.rcMode[0] = BoardParams.updateBit(p.rcMode[0], 0x10, jCheckBoxProtectInitAngleRoll.isSelected());
        // The protect bits must be set after the loop, because the loop assigned each rcMode
        // afresh and would have erased them.
        p.rcMode[1] = BoardParams.updateBit(p.rcMode[1], 0x10, jCheckBoxProtectInitAnglePitch.isSelected());
        p.rcMode[2] = BoardParams.updateBit(p.rcMode[2], 0x10, jCheckBoxProtectInitAngleYaw.isSelected());
        //---- step signal ----
        applyStepSignalControls();
        // Saves the shown slot first, so edits to the current slot are included. When
        // step_signal_cfg is still null, params.step_signal_cfg is left as it was.
        if(step_signal_cfg != null){
            params.step_signal_cfg = BoardParams.copyOf(step_signal_cfg);
        }
        // Euler lock/freeze and servo flags go into the profile. The LPF extended-range flag is
        // board-wide, in general_flags2.
        p.profile_flags1 = BoardParams.updateBit(p.profile_flags1, 0x4000, jCheckBoxEulerLockFreeze.isSelected());
        params.general_flags2 = BoardParams.updateBit(params.general_flags2, 0x800, jCheckBoxLPFExtRange.isSelected());
        p.profile_flags2 = BoardParams.updateBit(p.profile_flags2, 0x2000, jCheckBoxServoMode.isSelected());
        p.profile_flags2 = BoardParams.updateBit(p.profile_flags2, 0x8000, jCBServoModeEncoders.isSelected());
        //------ CAN IMU servo ---------
        params.general_flags3 = BoardParams.updateBit(params.general_flags3, 0x4000000, jCheckBoxCanImuServo1Duty.isSelected());
        params.general_flags3 = BoardParams.updateBit(params.general_flags3, 0x8000000, jCheckBoxCanImuServo2Duty.isSelected());
        // CAN IMU servo sources and rate are written to board-wide params by id and unscaled.
        params.can_imu_servo_out[0] = ((SpravComboBoxModel)jCBCanImuServo1Src.getModel()).getCurrentId();
        params.can_imu_servo_out[1] = ((SpravComboBoxModel)jCBCanImuServo2Src.getModel()).getCurrentId();
        params.can_imu_servo_rate = ((Number)jSpinnerCanImuServoRate.getValue()).intValue();
    }

    /**
     * Lets other code select the virtual RC mode by id, through the SpravComboBoxModel that
     * updateBoardVerUI installed.
     */
    public void setRCVirtMode(Integer rcVirtMode){
        ((SpravComboBoxModel)jComboBoxRCVirtMode.getModel()).setCurrent(rcVirtMode);
    }

    /**
     * Fills the trim spinners so the current stick position would read as the 1500 reference once
     * the trim is applied. It shows an info message first, and changes nothing on the board until
     * the params are applied and sent.
     */
    @Action(enabledProperty="connected")
    public void buttonAutoTrim()
    {
        mainView.showInfoMessage(resourceMap.getString("info.rc_auto_trim"));
        final RealtimeData rd = RealtimeData.getRealtimeData();
        final BoardParams params = BoardParams.getCurParams();
        // Uses the board's own current profile when curProfileBoard is non-negative, otherwise
        // curProfile. The trim stored there is the base for the correction.
        final BoardProfile p = params.profiles[params.curProfileBoard >= 0? params.curProfileBoard : params.curProfile];
        for(int axis = 0; axis < 3; ++axis){
            if(rd.rcData[axis] > -10000){
                // New trim = 1500 + stored trim - live reading. For example, a stored trim of 10
                // and a reading of 1530 give -20. A reading of -10000 or below sets 0 instead.
                spinnerRCTrim[axis].setValue(1500 + p.rcTrim[axis] - rd.rcData[axis]);
            }else{
                spinnerRCTrim[axis].setValue(0);
            }
        }
    }
    
    /**
     * Pushes live RC values into the bars, one per rcData index. This requires rcData to be no
     * longer than rcPanels.
     */
    public void updateRealtimeData(RealtimeData d)
    {
        for(int i = 0; i < d.rcData.length; ++i){
            // Readings of -10000 or below are passed as null, so the bar shows no value instead of
            // a number.
            rcPanels[i].setData(d.rcData[i] > -10000? d.rcData[i] : null);
        }
    }

    /**
     * Loads the current slot's fields into the shared controls, then rebuilds the slot list. The
     * list labels are "STEP_SIGNAL_n", with " #" appended when the slot has a source, so they
     * reflect edits saved so far. Everything is skipped while step_signal_cfg is null.
     */
    private void updateStepSignalControls()
    {
        updateControlsMode = true;
        if(step_signal_cfg != null){
            // An out-of-range slot index skips loading fields but still rebuilds the slot list.
            if(step_signal_cur_slot >= 0 && step_signal_cur_slot < step_signal_cfg.length){
                final StepSignalCfg v = step_signal_cfg[step_signal_cur_slot];
                ((SpravComboBoxModel)jCBStepSignalSrc.getModel()).setCurrent(v.src_ch);
                ((SpravComboBoxModel)jCBStepSignalNumSteps.getModel()).setCurrent(v.num_steps);
                jCBStepSignalLevel.setSelectedIndex(v.level);
                // Reverse of the mapping in applyStepSignalControls: 16 gives index 2, 32 gives
                // index 0, and every other value, including 0, gives index 1.
                jCBStepSignalInitVal.setSelectedIndex( (v.init_val == 16) ? 2 : ((v.init_val == 32)? 0 : 1 ) );
                jCBStepSignalMenuButton.setSelected(v.menu_button);
            }

            // A new model is built on each call rather than editing labels in place, so the whole
            // slot list is replaced.
            final DefaultComboBoxModel m = new DefaultComboBoxModel();
            for(int i = 0; i < step_signal_cfg.length; ++i){
                m.addElement("STEP_SIGNAL_"+(i+1) + (step_signal_cfg[i].src_ch != 0? " #" : ""));
            }
            // setModel and setSelectedIndex fire the slot listener. updateControlsMode, set above,
            // keeps it from saving and reloading slots during this rebuild.
            jCBStepSignalSlot.setModel(m);
            jCBStepSignalSlot.setSelectedIndex(step_signal_cur_slot);
        }
        // The flag must be cleared, or later user slot changes would be ignored.
        updateControlsMode = false;
    }

    /**
     * Copies the shared controls into the slot at step_signal_cur_slot. It does nothing when no
     * config is loaded or the index is out of range. The caller must call it before changing
     * step_signal_cur_slot.
     */
    private void applyStepSignalControls(){
        if(step_signal_cfg != null && step_signal_cur_slot >= 0 && step_signal_cur_slot < step_signal_cfg.length){
            final StepSignalCfg v = step_signal_cfg[step_signal_cur_slot];
            v.src_ch = ((SpravComboBoxModel)jCBStepSignalSrc.getModel()).getCurrentId();
            v.num_steps = ((SpravComboBoxModel)jCBStepSignalNumSteps.getModel()).getCurrentId();
            v.level = jCBStepSignalLevel.getSelectedIndex();
            // Index 0 stores 32, index 2 stores 16, and any other index, normally 1, stores 0.
            if(jCBStepSignalInitVal.getSelectedIndex() == 0){
                v.init_val = 32;
            }else if(jCBStepSignalInitVal.getSelectedIndex() == 2){
                v.init_val = 16;
            }else{
                v.init_val = 0;
            }
            v.menu_button = jCBStepSignalMenuButton.isSelected();
        }
    }

    /**
     * Opens the RC input calibration dialog with showDialogNewThread. Any exception thrown while
     * creating or showing it is reported to the user as an error message instead of propagating.
     */
    @Action(enabledProperty="connected")
    public void buttonCalibrateRCInputs(){
        try{
            new DialogRCInputCalibration(mainView.getFrame(), true).showDialogNewThread();
        }catch(Exception e){
            mainView.showErrorMessage(e.getMessage());
        }
    }

    /**
     * Sends serial menu command 19 and only reports that it was sent. No reply from the board is
     * awaited here.
     */
    @Action(enabledProperty="connected")
    public void buttonSpektrumBind(){
        SerialCommandProcessor.sendCmdExecuteMenu(19);
        mainView.updateStatus("Bind command was sent..");
    }
    
    // <editor-fold defaultstate="collapsed" desc="GEN Variables">//GEN-BEGIN:variables
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupRCPitchMode;
    /**
     * The constructor's arrays alias these same widget objects, so a change made through either
     * the field or the array reaches one component.
     */
    private javax.swing.ButtonGroup buttonGroupRCRollMode;
    private javax.swing.ButtonGroup buttonGroupRCYawMode;
    private javax.swing.JPanel groupADCOptions;
    private javax.swing.JPanel groupCanImuServo;
    private javax.swing.JPanel groupPWMBypass;
    private javax.swing.JPanel groupRCCommandAssignment;
    private javax.swing.JPanel groupRCInputConfig;
    private javax.swing.JPanel groupRCMode;
    private javax.swing.JPanel groupRCSettings;
    private javax.swing.JPanel groupRCSignalState;
    private javax.swing.JPanel groupRCTrim;
    private javax.swing.JPanel groupStepSignal;
    private javax.swing.JButton jButtonAutoTrim;
    private javax.swing.JButton jButtonCalibrateInputs;
    private javax.swing.JButton jButtonSpektrumBind;
    private javax.swing.JCheckBox jCBAccLimitAutoP;
    private javax.swing.JCheckBox jCBAccLimitAutoR;
    private javax.swing.JCheckBox jCBAccLimitAutoY;
    private javax.swing.JCheckBox jCBAngleModeOffsetP;
    private javax.swing.JCheckBox jCBAngleModeOffsetR;
    private javax.swing.JCheckBox jCBAngleModeOffsetY;
    private javax.swing.JComboBox jCBCanImuServo1Src;
    private javax.swing.JComboBox jCBCanImuServo2Src;
    private javax.swing.JCheckBox jCBServoModeEncoders;
    private javax.swing.JComboBox jCBStepSignalInitVal;
    private javax.swing.JComboBox jCBStepSignalLevel;
    private javax.swing.JCheckBox jCBStepSignalMenuButton;
    private javax.swing.JComboBox jCBStepSignalNumSteps;
    private javax.swing.JComboBox jCBStepSignalSlot;
    private javax.swing.JComboBox jCBStepSignalSrc;
    private javax.swing.JCheckBox jCheckBoxADC1Auto;
    private javax.swing.JCheckBox jCheckBoxADC2Auto;
    private javax.swing.JCheckBox jCheckBoxADC3Auto;
    private javax.swing.JCheckBox jCheckBoxAccLimitExtRange;
    private javax.swing.JLabel jCheckBoxAngleAccLimit;
    private javax.swing.JCheckBox jCheckBoxCanImuServo1Duty;
    private javax.swing.JCheckBox jCheckBoxCanImuServo2Duty;
    private javax.swing.JCheckBox jCheckBoxEulerLockFreeze;
    private javax.swing.JCheckBox jCheckBoxExpoDbSplit;
    private javax.swing.JCheckBox jCheckBoxKeepMixRate;
    private javax.swing.JCheckBox jCheckBoxLPFExtRange;
    private javax.swing.JCheckBox jCheckBoxProtectInitAnglePitch;
    private javax.swing.JCheckBox jCheckBoxProtectInitAngleRoll;
    private javax.swing.JCheckBox jCheckBoxProtectInitAngleYaw;
    private javax.swing.JCheckBox jCheckBoxRCOutDuty1;
    private javax.swing.JCheckBox jCheckBoxRCOutDuty2;
    private javax.swing.JCheckBox jCheckBoxRCOutDuty3;
    private javax.swing.JCheckBox jCheckBoxRCOutDuty4;
    private javax.swing.JCheckBox jCheckBoxRCPitchInverse;
    private javax.swing.JCheckBox jCheckBoxRCRollInverse;
    private javax.swing.JCheckBox jCheckBoxRCYawInverse;
    private javax.swing.JCheckBox jCheckBoxServoMode;
    private javax.swing.JComboBox jComboBoxADC1Replace;
    private javax.swing.JComboBox jComboBoxADC2Replace;
    private javax.swing.JComboBox jComboBoxADC3Replace;
    private javax.swing.JComboBox jComboBoxEulerOrder;
    private javax.swing.JComboBox jComboBoxFCPitchCh;
    private javax.swing.JComboBox jComboBoxFCRollCh;
    private javax.swing.JComboBox jComboBoxMixPitch;
    private javax.swing.JComboBox jComboBoxMixRoll;
    private javax.swing.JComboBox jComboBoxRCCmdCh;
    private javax.swing.JComboBox jComboBoxRCHighCmd;
    private javax.swing.JComboBox jComboBoxRCLowCmd;
    private javax.swing.JComboBox jComboBoxRCMidCmd;
    private javax.swing.JComboBox jComboBoxRCOut1;
    private javax.swing.JComboBox jComboBoxRCOut2;
    private javax.swing.JComboBox jComboBoxRCOut3;
    private javax.swing.JComboBox jComboBoxRCOut4;
    private javax.swing.JComboBox jComboBoxRCPitchCh;
    private javax.swing.JComboBox jComboBoxRCRollCh;
    private javax.swing.JComboBox jComboBoxRCVirtMode;
    private javax.swing.JComboBox jComboBoxRCYawCh;
    private javax.swing.JComboBox jComboBoxSpektrumMode;
    private javax.swing.JComboBox jComboBoxStabAxes;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel101;
    private javax.swing.JLabel jLabel102;
    private javax.swing.JLabel jLabel103;
    private javax.swing.JLabel jLabel104;
    private javax.swing.JLabel jLabel105;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel35;
    private javax.swing.JLabel jLabel36;
    private javax.swing.JLabel jLabel37;
    private javax.swing.JLabel jLabel38;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel43;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel56;
    private javax.swing.JLabel jLabel57;
    private javax.swing.JLabel jLabel58;
    private javax.swing.JLabel jLabel67;
    private javax.swing.JLabel jLabel71;
    private javax.swing.JLabel jLabel74;
    private javax.swing.JLabel jLabel75;
    private javax.swing.JLabel jLabelADCAutoDetection;
    private javax.swing.JLabel jLabelADCReplace;
    private javax.swing.JLabel jLabelAccLimitAutoAdjust;
    private javax.swing.JLabel jLabelAngleModeOffset;
    private javax.swing.JLabel jLabelDeadband;
    private javax.swing.JLabel jLabelEulerOrder;
    private javax.swing.JLabel jLabelExpo;
    private javax.swing.JLabel jLabelExpoCurve;
    private javax.swing.JLabel jLabelInitAngle;
    private javax.swing.JLabel jLabelInitAngleProtect;
    private javax.swing.JLabel jLabelJerkSlope;
    private javax.swing.JLabel jLabelMaxAngle;
    private javax.swing.JLabel jLabelMinAngle;
    private javax.swing.JLabel jLabelMixChannels;
    private javax.swing.JLabel jLabelMoreChannels;
    private javax.swing.JLabel jLabelPitch;
    private javax.swing.JLabel jLabelPitch1;
    private javax.swing.JLabel jLabelRCInverse;
    private javax.swing.JLabel jLabelRoll;
    private javax.swing.JLabel jLabelRoll1;
    private javax.swing.JLabel jLabelServo1Src;
    private javax.swing.JLabel jLabelServo2Src;
    private javax.swing.JLabel jLabelServoRate;
    private javax.swing.JLabel jLabelServoRateWarn;
    private javax.swing.JLabel jLabelSpektrumMode;
    private javax.swing.JLabel jLabelStabAxes;
    private javax.swing.JLabel jLabelYaw;
    private javax.swing.JLabel jLabelYaw1;
    private javax.swing.JPanel jPanelExpoCurve;
    private javax.swing.JRadioButton jRButtonPitchModeAbs;
    private javax.swing.JRadioButton jRButtonPitchModeAbsAuto;
    private javax.swing.JRadioButton jRButtonPitchModeInc;
    private javax.swing.JRadioButton jRButtonRollModeAbs;
    private javax.swing.JRadioButton jRButtonRollModeAbsAuto;
    private javax.swing.JRadioButton jRButtonRollModeInc;
    private javax.swing.JRadioButton jRButtonYawModeAbs;
    private javax.swing.JRadioButton jRButtonYawModeAbsAuto;
    private javax.swing.JRadioButton jRButtonYawModeInc;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSpinner jSpinnerAngleAccLimitPitch;
    private javax.swing.JSpinner jSpinnerAngleAccLimitRoll;
    private javax.swing.JSpinner jSpinnerAngleAccLimitYaw;
    private javax.swing.JSpinner jSpinnerCanImuServoRate;
    private javax.swing.JSpinner jSpinnerDeadbandP;
    private javax.swing.JSpinner jSpinnerDeadbandR;
    private javax.swing.JSpinner jSpinnerDeadbandY;
    private javax.swing.JSpinner jSpinnerExpoRateP;
    private javax.swing.JSpinner jSpinnerExpoRateR;
    private javax.swing.JSpinner jSpinnerExpoRateY;
    private javax.swing.JSpinner jSpinnerJerkSlopePitch;
    private javax.swing.JSpinner jSpinnerJerkSlopeRoll;
    private javax.swing.JSpinner jSpinnerJerkSlopeYaw;
    private javax.swing.JSpinner jSpinnerMixPitch;
    private javax.swing.JSpinner jSpinnerMixRoll;
    private javax.swing.JSpinner jSpinnerRCOutRate;
    private javax.swing.JSpinner jSpinnerRCPitchLPF;
    private javax.swing.JSpinner jSpinnerRCPitchMax;
    private javax.swing.JSpinner jSpinnerRCPitchMemory;
    private javax.swing.JSpinner jSpinnerRCPitchMin;
    private javax.swing.JSpinner jSpinnerRCPitchSpeed;
    private javax.swing.JSpinner jSpinnerRCRollLPF;
    private javax.swing.JSpinner jSpinnerRCRollMax;
    private javax.swing.JSpinner jSpinnerRCRollMemory;
    private javax.swing.JSpinner jSpinnerRCRollMin;
    private javax.swing.JSpinner jSpinnerRCRollSpeed;
    private javax.swing.JSpinner jSpinnerRCYawLPF;
    private javax.swing.JSpinner jSpinnerRCYawMax;
    private javax.swing.JSpinner jSpinnerRCYawMemory;
    private javax.swing.JSpinner jSpinnerRCYawMin;
    private javax.swing.JSpinner jSpinnerRCYawSpeed;
    private javax.swing.JSpinner jSpinnerTrimPitch;
    private javax.swing.JSpinner jSpinnerTrimRoll;
    private javax.swing.JSpinner jSpinnerTrimYaw;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>//GEN-END:variables
    
}
