/*
 * Shows and edits the board's hardware configuration on one page of titled groups. The groups
 * cover motors and their power, IMU and magnetometer setup, calibration, serial ports, power
 * management, the thermostat and motor synchronisation. The host calls updateBoardVerUI to rebuild
 * choice lists and to enable or hide controls for the connected board and firmware. It calls
 * updateBoardParams to copy a BoardParams object and its current profile into the controls, and
 * applyBoardParams to write the controls back, converting scaled integers and flag bits in both
 * directions. Private handlers recompute which groups are enabled, and the refresh methods call
 * them directly so the enabled state follows the loaded values. Button actions send calibration
 * and test commands over the serial link, some on background threads that report progress through
 * the main view.
 */
package sbgc.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.ErrorInfo;
import sbgc.object.RealtimeData;
import sbgc.object.Sprav;
import sbgc.service.CommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.SerialPortService;
import sbgc.ui.groups.GroupGeometry;
import sbgc.ui.groups.IGroupPanel;
import sbgc.utils.Settings;

import callalin.DialogAssignOutputIds;
import callalin.DialogExtIMUInfo;
import callalin.DialogMagLinkCalibration;
import callalin.DialogMagSensorCalibration;
import callalin.DialogSensorCalibration;
import callalin.DialogSensorPosition;
import callalin.CallaLinApp;
import callalin.CallaLinView;

/**
 *
 * Panel - Board's configuration.
 *
 */
public class TabbedPanelHardwareSettings extends TabbedPanelBase implements ITabbedPanel {

    /**
     * Builds the widgets and adds the extra group panels. It then gathers the per-axis widgets
     * into arrays indexed 0, 1, 2 in the order roll, pitch, yaw, so later loops can address them
     * by axis number. The arrays must exist before updateBoardVerUI, updateBoardParams or
     * applyBoardParams run, because all three index them.
     */
    public TabbedPanelHardwareSettings(CallaLinView mainView) {
        super(mainView);

        initComponents();


        // Extra group panels are kept in groupPanels. This panel's own updateBoardVerUI,
        // updateBoardParams and applyBoardParams methods forward each call to every one of them,
        // so a panel added to this array is loaded, refreshed and applied with no further wiring.
        groupPanels = new IGroupPanel[]{
            new GroupGeometry()
        //  add new groupPanel here
        };

        addGroupPanels(groupPanels);
        prepareLayout();

        // The element order in each array is the axis index used for params.poles, params.invert,
        // p.power and the other three-element parameter arrays. Reordering one of these lists
        // would swap settings between axes.
        comboBoxOutput = new JComboBox[]{jComboBoxOutputRoll, jComboBoxOutputPitch, jComboBoxOutputYaw};
        spinnerPower = new JSpinner[]{jSpinnerRollPower, jSpinnerPitchPower, jSpinnerYawPower};
        spinnerBooster = new JSpinner[]{jSpinnerRollBooster, jSpinnerPitchBooster, jSpinnerYawBooster};
        checkBoxInvert = new JCheckBox[]{jCheckBoxRollInvert, jCheckBoxPitchInvert, jCheckBoxYawInvert};
        checkBoxDisable = new JCheckBox[]{jCheckBoxRollDisable, jCheckBoxPitchDisable, jCheckBoxYawDisable};
        spinnerPoles = new JSpinner[]{jSpinnerRollPoles, jSpinnerPitchPoles, jSpinnerYawPoles};
        spinnerEncoderMagLink = new JSpinner[]{jSpinnerEncoderMagLinkRoll, jSpinnerEncoderMagLinkPitch, jSpinnerEncoderMagLinkYaw};
        spinnerOrientCorr = new JSpinner[]{jSpinnerIMUOrientCorrX, jSpinnerIMUOrientCorrY, jSpinnerIMUOrientCorrZ};
        spinnerMotorRes = new JSpinner[]{jSpinnerMotorResRoll, jSpinnerMotorResPitch, jSpinnerMotorResYaw};
        spinnerMotorL = new JSpinner[]{jSpinnerMotorLRoll, jSpinnerMotorLPitch, jSpinnerMotorLYaw};
        // Index 0 is the main IMU model combo and index 1 is the frame IMU combo, matching
        // params.imu_model[0] and [1] and the per-combo list chosen in updateBoardVerUI.
        comboBoxIMUModel = new JComboBox[]{jComboBoxIMUModelMain, jComboBoxIMUModelFrame};
        // The order is main port, RC serial, UART2, matching p.serialSpeed, params.rc_serial_speed
        // and params.uart2_speed. All three receive the same baud-rate list in updateBoardVerUI.
        comboBoxSerialSpeed = new JComboBox[]{jComboBoxSerialSpeed, jComboBoxRcSerialSpeed, jComboBoxUart2Speed};

        // Restores the last power and time used for motor synchronisation, which buttonSyncMot
        // saves; 127 and 5000 are used when nothing has been saved. These calls come after
        // initComponents, so they replace the initial values set there, for example the time 500.
        jSpinnerSyncMotPower.setValue(Settings.getInt("hardware.sync_motors.power", 127));
        jSpinnerSyncMotTime.setValue(Settings.getInt("hardware.sync_motors.time", 5000));

        // Hides the per-axis L spinners and their column heading. Their values are never loaded
        // from or written to BoardParams anywhere in this class.
        for (Component c : spinnerMotorL) c.setVisible(false);
        jLabelL.setVisible(false);

        // Replaces the plain integer model that initComponents gave the thermostat gain spinner
        // with a LogSpinnerModel, and gives the two ratio spinners, which had no model set, one as
        // well. updateBoardParams and applyBoardParams cast these models to LogSpinnerModel and
        // move raw integers through setValueInt and getValueInt, so these calls must stay before
        // either of them runs.
        LogSpinnerModel.setModelAndEditor(jSpinnerThermoGain, .1f, 10, 254, 0);
        LogSpinnerModel.setModelAndEditor(jSpinnerThermoKiKp, .02f, 50, 254, 0);
        LogSpinnerModel.setModelAndEditor(jSpinnerThermoKdKp, .02f, 50, 254, 0);

        // Add listener for output fields
        for (int i = 0; i < 3; ++i)
            comboBoxOutput[i].addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evt) {
                    // Shows the output-ID button only when at least one axis selects an output
                    // whose id lies in 4..7 and the board reports uDrv support. For example, ids
                    // 1, 5, 2 on such a board show the button, while 1, 2, 3 hide it. A change on
                    // any of the three combos recomputes the result from all three, not just the
                    // combo that fired.
                    boolean has_uDrv = false;
                    for (int axis = 0; axis < 3; ++axis) {
                        // Reads the id through the SpravComboBoxModel that updateBoardVerUI
                        // installs on each output combo.
                        int id = ((SpravComboBoxModel) comboBoxOutput[axis].getModel()).getCurrentId();
                        if (id >= 4 && id <= 7 && BoardInfo.has_uDrv()) has_uDrv = true;
                    }
                    jButtonAssignOutputIds.setVisible(has_uDrv);
                }
            }
            );

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        groupMotorConfig = new javax.swing.JPanel();
        jLabel18 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        jLabelMotorOutputs = new javax.swing.JLabel();
        jLabelMotDisable = new javax.swing.JLabel();
        jLabelMotorResistance = new javax.swing.JLabel();
        jLabelL = new javax.swing.JLabel();
        jLabelMagneticLinkage = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jSpinnerRollPoles = new javax.swing.JSpinner();
        jCheckBoxRollInvert = new javax.swing.JCheckBox();
        jComboBoxOutputRoll = new javax.swing.JComboBox();
        jCheckBoxRollDisable = new javax.swing.JCheckBox();
        jSpinnerMotorResRoll = new javax.swing.JSpinner();
        jSpinnerMotorLRoll = new javax.swing.JSpinner();
        jSpinnerEncoderMagLinkRoll = new javax.swing.JSpinner();
        jLabel19 = new javax.swing.JLabel();
        jSpinnerPitchPoles = new javax.swing.JSpinner();
        jCheckBoxPitchInvert = new javax.swing.JCheckBox();
        jComboBoxOutputPitch = new javax.swing.JComboBox();
        jCheckBoxPitchDisable = new javax.swing.JCheckBox();
        jSpinnerMotorResPitch = new javax.swing.JSpinner();
        jSpinnerMotorLPitch = new javax.swing.JSpinner();
        jSpinnerEncoderMagLinkPitch = new javax.swing.JSpinner();
        jLabel20 = new javax.swing.JLabel();
        jSpinnerYawPoles = new javax.swing.JSpinner();
        jCheckBoxYawInvert = new javax.swing.JCheckBox();
        jComboBoxOutputYaw = new javax.swing.JComboBox();
        jCheckBoxYawDisable = new javax.swing.JCheckBox();
        jSpinnerMotorResYaw = new javax.swing.JSpinner();
        jSpinnerMotorLYaw = new javax.swing.JSpinner();
        jSpinnerEncoderMagLinkYaw = new javax.swing.JSpinner();
        jButtonAutoPoles = new javax.swing.JButton();
        jButtonMagLinkAuto = new javax.swing.JButton();
        jLabel45 = new javax.swing.JLabel();
        jComboBoxPWMFreq = new javax.swing.JComboBox();
        jButtonAssignOutputIds = new javax.swing.JButton();
        groupMotorPower = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        jLabel22 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jSpinnerRollPower = new javax.swing.JSpinner();
        jSpinnerPitchPower = new javax.swing.JSpinner();
        jSpinnerYawPower = new javax.swing.JSpinner();
        jLabel23 = new javax.swing.JLabel();
        jSpinnerRollBooster = new javax.swing.JSpinner();
        jSpinnerPitchBooster = new javax.swing.JSpinner();
        jSpinnerYawBooster = new javax.swing.JSpinner();
        jLabelCurrentLimit = new javax.swing.JLabel();
        jSpinnerCurrentLimit = new javax.swing.JSpinner();
        groupHardwareMiscDev = new javax.swing.JPanel();
        jComboBoxOrderOfAxes = new javax.swing.JComboBox();
        jCheckBox_i2c_fast = new javax.swing.JCheckBox();
        jLabelOrderOfAxes = new javax.swing.JLabel();
        jCheckBoxMotorsOffAtStartup = new javax.swing.JCheckBox();
        jLabelOuterMotorTilt = new javax.swing.JLabel();
        jSpinnerOuterMotorTilt = new javax.swing.JSpinner();
        jLabelMiddleMotorTilt = new javax.swing.JLabel();
        jSpinnerMiddleMotorTilt = new javax.swing.JSpinner();
        jLabelMotorStartupDelay = new javax.swing.JLabel();
        jSpinnerMotorStartupDelay = new javax.swing.JSpinner();
        groupSensorCfgMain = new javax.swing.JPanel();
        jLabelIMUModelMain = new javax.swing.JLabel();
        jComboBoxIMUModelMain = new javax.swing.JComboBox();
        jCB_F_IMU_asMain = new javax.swing.JCheckBox();
        jLabelMainIMUType = new javax.swing.JLabel();
        jButtonMainIMUStatus = new javax.swing.JButton();
        jLabel24 = new javax.swing.JLabel();
        jComboBoxAxisTop = new javax.swing.JComboBox();
        jLabel25 = new javax.swing.JLabel();
        jComboBoxAxisRight = new javax.swing.JComboBox();
        jButtonSensorOrientHelp = new javax.swing.JButton();
        jCBMainIMUAllowRecovery = new javax.swing.JCheckBox();
        jButtonIMUModelHelp = new javax.swing.JButton();
        groupSensorCalibrate = new javax.swing.JPanel();
        jButtonCalibHelper = new javax.swing.JButton();
        jLabelGyroCalib = new javax.swing.JLabel();
        jComboBoxGyroCalib = new javax.swing.JComboBox();
        groupCAN_IMU = new javax.swing.JPanel();
        panelCanImuExtSens = new javax.swing.JPanel();
        jLabelIMUExtSensType = new javax.swing.JLabel();
        jComboBoxExtSensType = new javax.swing.JComboBox();
        jCBExtSensAsReference = new javax.swing.JCheckBox();
        jLabelExtSensCalibValues = new javax.swing.JLabel();
        jFTFExtSensCalibVal = new javax.swing.JFormattedTextField();
        groupThermostat = new javax.swing.JPanel();
        jCheckBoxThermostat = new javax.swing.JCheckBox();
        jLabelThermoTemp = new javax.swing.JLabel();
        jLabelThermoGain = new javax.swing.JLabel();
        jLabelThermoPower = new javax.swing.JLabel();
        jSpinnerThermoTemp = new javax.swing.JSpinner();
        jSpinnerThermoGain = new javax.swing.JSpinner();
        jSpinnerThermoPower = new javax.swing.JSpinner();
        jLabel4 = new javax.swing.JLabel();
        jSpinnerThermoKiKp = new javax.swing.JSpinner();
        jLabel7 = new javax.swing.JLabel();
        jSpinnerThermoKdKp = new javax.swing.JSpinner();
        groupSensorCfgFrame = new javax.swing.JPanel();
        jLabelIMUModelFrame = new javax.swing.JLabel();
        jComboBoxIMUModelFrame = new javax.swing.JComboBox();
        jLabel26 = new javax.swing.JLabel();
        jComboBoxAxisTopFrame = new javax.swing.JComboBox();
        jLabel27 = new javax.swing.JLabel();
        jComboBoxAxisRightFrame = new javax.swing.JComboBox();
        jButtonSensorOrientHelpFrame = new javax.swing.JButton();
        jCheckBoxSwapIMU = new javax.swing.JCheckBox();
        jLabel_F_IMU_Pos = new javax.swing.JLabel();
        jComboBoxFrameIMU = new javax.swing.JComboBox();
        jCheckBox_F_IMU_FF = new javax.swing.JCheckBox();
        jLabel_F_IMU_LPF = new javax.swing.JLabel();
        jSpinner_F_IMU_LPF_freq = new javax.swing.JSpinner();
        jCheckBoxFrameAngleFromMotors = new javax.swing.JCheckBox();
        jLabelFrameIMUType = new javax.swing.JLabel();
        jButtonFrameIMUStatus = new javax.swing.JButton();
        groupSensorSettings = new javax.swing.JPanel();
        jLabel36 = new javax.swing.JLabel();
        jSpinnerGyroTrust = new javax.swing.JSpinner();
        jCheckBoxAdaptiveGyroTrust = new javax.swing.JCheckBox();
        jCheckBoxDisableACC = new javax.swing.JCheckBox();
        jLabelGyroDeadband = new javax.swing.JLabel();
        jLabelGyroDeadband1 = new javax.swing.JLabel();
        jSpinnerGyroDeadband = new javax.swing.JSpinner();
        jLabelAccLPFFreq1 = new javax.swing.JLabel();
        jSpinnerAccLPFFreq = new javax.swing.JSpinner();
        jCheckBoxUseModel = new javax.swing.JCheckBox();
        jLabelMagTrust = new javax.swing.JLabel();
        jSpinnerMagTrust = new javax.swing.JSpinner();
        jLabelIMUOrientationCorrection1 = new javax.swing.JLabel();
        jButtonHelp = new javax.swing.JButton();
        jLabelX = new javax.swing.JLabel();
        jLabelY = new javax.swing.JLabel();
        jLabelZ = new javax.swing.JLabel();
        jSpinnerIMUOrientCorrX = new javax.swing.JSpinner();
        jSpinnerIMUOrientCorrY = new javax.swing.JSpinner();
        jSpinnerIMUOrientCorrZ = new javax.swing.JSpinner();
        jComboBoxOrientCorrCalib = new javax.swing.JComboBox();
        jButtonCalibOrientCorr = new javax.swing.JButton();
        jLabelIMUAngleCorr = new javax.swing.JLabel();
        jSpinnerIMUAngleCorrP = new javax.swing.JSpinner();
        jSpinnerIMUAngleCorrR = new javax.swing.JSpinner();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        groupTripodMode = new javax.swing.JPanel();
        jCBHeadingTripodMode = new javax.swing.JCheckBox();
        jCBTripodModeGyroOnlineCalib = new javax.swing.JCheckBox();
        jCBTripodModeAuto = new javax.swing.JCheckBox();
        jLabelTripodModeThreshold = new javax.swing.JLabel();
        jSpinnerTripodModeThreshold = new javax.swing.JSpinner();
        jLabelTripodModeStatusName = new javax.swing.JLabel();
        jLabelTripodModeStatus = new javax.swing.JLabel();
        groupIMUState = new javax.swing.JPanel();
        jLabelIMUState = new javax.swing.JLabel();
        groupMagnetometerCfg = new javax.swing.JPanel();
        jLabelMagSensTop = new javax.swing.JLabel();
        jComboBoxMagAxisTop = new javax.swing.JComboBox();
        jLabelMagSensRight = new javax.swing.JLabel();
        jComboBoxMagAxisRight = new javax.swing.JComboBox();
        jLabelMagOrientation = new javax.swing.JLabel();
        jComboBoxMagPos = new javax.swing.JComboBox();
        groupMagnetometerSettings = new javax.swing.JPanel();
        jButtonCalibMag = new javax.swing.JButton();
        jLabelMagInclination = new javax.swing.JLabel();
        jSpinnerMagInclination = new javax.swing.JSpinner();
        groupSerialConnection = new javax.swing.JPanel();
        jLabelSerialPortSpeed = new javax.swing.JLabel();
        jComboBoxSerialSpeed = new javax.swing.JComboBox();
        jCheckBoxSwapRcSerialUartB = new javax.swing.JCheckBox();
        jCheckBoxEnableUartB = new javax.swing.JCheckBox();
        jLabelRcSerialSpeed = new javax.swing.JLabel();
        jComboBoxUart2Speed = new javax.swing.JComboBox();
        jComboBoxRcSerialSpeed = new javax.swing.JComboBox();
        jLabelUart2Speed = new javax.swing.JLabel();
        jCheckBoxDisableBT = new javax.swing.JCheckBox();
        jCheckBoxEnableUart3 = new javax.swing.JCheckBox();
        jCheckBoxUart2Alt = new javax.swing.JCheckBox();
        groupPowerManagement = new javax.swing.JPanel();
        jLabelOvercurrentProtection = new javax.swing.JLabel();
        jSpinnerOvercurrentProtection = new javax.swing.JSpinner();
        jLabelPowerOnDelay = new javax.swing.JLabel();
        jSpinnerPowerOnDelay = new javax.swing.JSpinner();
        jLabelPowerOffDelay = new javax.swing.JLabel();
        jSpinnerPowerOffDelay = new javax.swing.JSpinner();
        jLabelPowerOnLimiter = new javax.swing.JLabel();
        jSpinnerPowerOnLimiter = new javax.swing.JSpinner();
        jCheckBoxPowerManagerDisable = new javax.swing.JCheckBox();
        jCBExtSwitch = new javax.swing.JCheckBox();
        jLabelExtSwitchShuntR = new javax.swing.JLabel();
        jSpinnerExtSwitchShuntR = new javax.swing.JSpinner();
        groupSyncMotors = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jComboBoxSyncMotAxis = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jSpinnerSyncMotPower = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        jSpinnerSyncMotTime = new javax.swing.JSpinner();
        jButtonSyncMot = new javax.swing.JButton();
        jCheckBoxSyncMotRotate = new javax.swing.JCheckBox();

        // With a null layout, each group's setBounds call below is the only source of its position
        // and size. The left column starts at x 0 and the right column at x 350, each 350 pixels
        // wide, while the motor configuration and IMU state groups span both columns.
        setName("HardwareSettings"); // NOI18N
        setLayout(null);

        // Resources are resolved for TabbedPanelHardwareSettings.class through the CallaLinApp
        // application instance. Keys are the widget name followed by .text, .toolTipText, .font or
        // .border.title.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(TabbedPanelHardwareSettings.class);
        // The motor configuration group has a header row at y 30, then one row per axis at y 50
        // (roll), 80 (pitch) and 110 (yaw). Its columns hold poles, invert, output, disable,
        // resistance, L and magnetic linkage.
        groupMotorConfig.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupMotorConfig.border.title"))); // NOI18N
        groupMotorConfig.setName("groupMotorConfig"); // NOI18N
        groupMotorConfig.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel18.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel18.setText(resourceMap.getString("jLabel18.text")); // NOI18N
        jLabel18.setName("jLabel18"); // NOI18N
        groupMotorConfig.add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 30, 110, -1));

        jLabel17.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel17.setText(resourceMap.getString("jLabel17.text")); // NOI18N
        jLabel17.setName("jLabel17"); // NOI18N
        groupMotorConfig.add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 30, 70, -1));

        jLabelMotorOutputs.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelMotorOutputs.setText(resourceMap.getString("jLabelMotorOutputs.text")); // NOI18N
        jLabelMotorOutputs.setName("jLabelMotorOutputs"); // NOI18N
        groupMotorConfig.add(jLabelMotorOutputs, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 30, 170, -1));

        jLabelMotDisable.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelMotDisable.setText(resourceMap.getString("jLabelMotDisable.text")); // NOI18N
        jLabelMotDisable.setName("jLabelMotDisable"); // NOI18N
        groupMotorConfig.add(jLabelMotDisable, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 30, 70, -1));

        jLabelMotorResistance.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelMotorResistance.setText(resourceMap.getString("jLabelMotorResistance.text")); // NOI18N
        jLabelMotorResistance.setName("jLabelMotorResistance"); // NOI18N
        groupMotorConfig.add(jLabelMotorResistance, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 30, 80, -1));

        jLabelL.setText(resourceMap.getString("jLabelL.text")); // NOI18N
        jLabelL.setName("jLabelL"); // NOI18N
        groupMotorConfig.add(jLabelL, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 30, -1, -1));

        jLabelMagneticLinkage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelMagneticLinkage.setText(resourceMap.getString("jLabelMagneticLinkage.text")); // NOI18N
        jLabelMagneticLinkage.setName("jLabelMagneticLinkage"); // NOI18N
        groupMotorConfig.add(jLabelMagneticLinkage, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 30, 110, -1));

        jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N
        groupMotorConfig.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        // spinnerModel_255u is a helper declared outside this class. The same factory serves
        // poles, power, booster, gyro trust, magnetometer trust and sync power.
        jSpinnerRollPoles.setModel(spinnerModel_255u());
        jSpinnerRollPoles.setName("jSpinnerRollPoles"); // NOI18N
        groupMotorConfig.add(jSpinnerRollPoles, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 50, 50, -1));

        jCheckBoxRollInvert.setName("jCheckBoxRollInvert"); // NOI18N
        groupMotorConfig.add(jCheckBoxRollInvert, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 50, -1, -1));

        // The output combo gets no model here; updateBoardVerUI installs the id-based model that
        // the constructor's listener and both load and apply methods cast to.
        jComboBoxOutputRoll.setName("jComboBoxOutputRoll"); // NOI18N
        groupMotorConfig.add(jComboBoxOutputRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 50, 160, -1));

        jCheckBoxRollDisable.setToolTipText(resourceMap.getString("jCheckBoxRollDisable.toolTipText")); // NOI18N
        jCheckBoxRollDisable.setName("jCheckBoxRollDisable"); // NOI18N
        groupMotorConfig.add(jCheckBoxRollDisable, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 50, -1, -1));

        // Resistance is edited between 0 and 25.5 in steps of 0.1. updateBoardParams divides
        // params.motor_res by 10, and applyBoardParams multiplies by 10 and rounds, so the top
        // value 25.5 maps to a raw 255 and 4.5 maps to 45.
        jSpinnerMotorResRoll.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(25.5f), Float.valueOf(0.1f)));
        jSpinnerMotorResRoll.setToolTipText(resourceMap.getString("jSpinnerMotorResRoll.toolTipText")); // NOI18N
        jSpinnerMotorResRoll.setName("jSpinnerMotorResRoll"); // NOI18N
        groupMotorConfig.add(jSpinnerMotorResRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 50, 60, -1));

        jSpinnerMotorLRoll.setModel(new javax.swing.SpinnerNumberModel(0, 0, 655535, 10));
        jSpinnerMotorLRoll.setToolTipText(resourceMap.getString("jSpinnerMotorLRoll.toolTipText")); // NOI18N
        jSpinnerMotorLRoll.setName("jSpinnerMotorLRoll"); // NOI18N
        groupMotorConfig.add(jSpinnerMotorLRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 50, 60, -1));

        // Magnetic linkage is shown as params.motor_mag_link divided by 100, so each 0.01 step is
        // one raw unit and the maximum 650.0 corresponds to 65000.
        jSpinnerEncoderMagLinkRoll.setModel(new javax.swing.SpinnerNumberModel(0.0d, 0.0d, 650.0d, 0.01d));
        jSpinnerEncoderMagLinkRoll.setName("jSpinnerEncoderMagLinkRoll"); // NOI18N
        groupMotorConfig.add(jSpinnerEncoderMagLinkRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 50, 60, -1));

        jLabel19.setText(resourceMap.getString("jLabel19.text")); // NOI18N
        jLabel19.setName("jLabel19"); // NOI18N
        groupMotorConfig.add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        jSpinnerPitchPoles.setModel(spinnerModel_255u());
        jSpinnerPitchPoles.setName("jSpinnerPitchPoles"); // NOI18N
        groupMotorConfig.add(jSpinnerPitchPoles, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 80, 50, -1));

        jCheckBoxPitchInvert.setName("jCheckBoxPitchInvert"); // NOI18N
        groupMotorConfig.add(jCheckBoxPitchInvert, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 80, -1, -1));

        jComboBoxOutputPitch.setName("jComboBoxOutputPitch"); // NOI18N
        groupMotorConfig.add(jComboBoxOutputPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 80, 160, -1));

        jCheckBoxPitchDisable.setName("jCheckBoxPitchDisable"); // NOI18N
        groupMotorConfig.add(jCheckBoxPitchDisable, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 80, -1, -1));

        jSpinnerMotorResPitch.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(25.5f), Float.valueOf(0.1f)));
        // The pitch and yaw rows reuse the roll tool-tip keys, so one resource string describes
        // all three axes.
        jSpinnerMotorResPitch.setToolTipText(resourceMap.getString("jSpinnerMotorResRoll.toolTipText")); // NOI18N
        jSpinnerMotorResPitch.setName("jSpinnerMotorResPitch"); // NOI18N
        groupMotorConfig.add(jSpinnerMotorResPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 80, 60, -1));

        jSpinnerMotorLPitch.setModel(new javax.swing.SpinnerNumberModel(0, 0, 655535, 10));
        jSpinnerMotorLPitch.setToolTipText(resourceMap.getString("jSpinnerMotorLRoll.toolTipText")); // NOI18N
        jSpinnerMotorLPitch.setName("jSpinnerMotorLPitch"); // NOI18N
        groupMotorConfig.add(jSpinnerMotorLPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 80, 60, -1));

        jSpinnerEncoderMagLinkPitch.setModel(new javax.swing.SpinnerNumberModel(0.0d, 0.0d, 650.0d, 0.01d));
        jSpinnerEncoderMagLinkPitch.setName("jSpinnerEncoderMagLinkPitch"); // NOI18N
        groupMotorConfig.add(jSpinnerEncoderMagLinkPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 80, 60, -1));

        jLabel20.setText(resourceMap.getString("jLabel20.text")); // NOI18N
        jLabel20.setName("jLabel20"); // NOI18N
        groupMotorConfig.add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        jSpinnerYawPoles.setModel(spinnerModel_255u());
        jSpinnerYawPoles.setName("jSpinnerYawPoles"); // NOI18N
        groupMotorConfig.add(jSpinnerYawPoles, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 110, 50, -1));

        jCheckBoxYawInvert.setName("jCheckBoxYawInvert"); // NOI18N
        groupMotorConfig.add(jCheckBoxYawInvert, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 110, -1, -1));

        jComboBoxOutputYaw.setName("jComboBoxOutputYaw"); // NOI18N
        groupMotorConfig.add(jComboBoxOutputYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 110, 160, -1));

        jCheckBoxYawDisable.setName("jCheckBoxYawDisable"); // NOI18N
        groupMotorConfig.add(jCheckBoxYawDisable, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 110, -1, -1));

        jSpinnerMotorResYaw.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(25.5f), Float.valueOf(0.1f)));
        jSpinnerMotorResYaw.setToolTipText(resourceMap.getString("jSpinnerMotorResRoll.toolTipText")); // NOI18N
        jSpinnerMotorResYaw.setName("jSpinnerMotorResYaw"); // NOI18N
        groupMotorConfig.add(jSpinnerMotorResYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 110, 60, -1));

        jSpinnerMotorLYaw.setModel(new javax.swing.SpinnerNumberModel(0, 0, 655535, 10));
        jSpinnerMotorLYaw.setToolTipText(resourceMap.getString("jSpinnerMotorLRoll.toolTipText")); // NOI18N
        jSpinnerMotorLYaw.setName("jSpinnerMotorLYaw"); // NOI18N
        groupMotorConfig.add(jSpinnerMotorLYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 110, 60, -1));

        jSpinnerEncoderMagLinkYaw.setModel(new javax.swing.SpinnerNumberModel(0.0d, 0.0d, 650.0d, 0.01d));
        jSpinnerEncoderMagLinkYaw.setName("jSpinnerEncoderMagLinkYaw"); // NOI18N
        groupMotorConfig.add(jSpinnerEncoderMagLinkYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 110, 60, -1));

        // The action map resolves names such as actionAutoPoles to the @Action methods of this
        // panel. Actions declared with enabledProperty = "connected" are enabled and disabled by
        // the application framework according to this panel's connected property, so these buttons
        // need no manual enabling.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(TabbedPanelHardwareSettings.class, this);
        jButtonAutoPoles.setAction(actionMap.get("actionAutoPoles")); // NOI18N
        jButtonAutoPoles.setText(resourceMap.getString("jButtonAutoPoles.text")); // NOI18N
        jButtonAutoPoles.setName("jButtonAutoPoles"); // NOI18N
        groupMotorConfig.add(jButtonAutoPoles, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 140, 120, -1));

        // Bound to buttonCalibMagLink, which sends a command before showing its dialog.
        jButtonMagLinkAuto.setAction(actionMap.get("buttonCalibMagLink")); // NOI18N
        jButtonMagLinkAuto.setText(resourceMap.getString("jButtonMagLinkAuto.text")); // NOI18N
        jButtonMagLinkAuto.setName("jButtonMagLinkAuto"); // NOI18N
        groupMotorConfig.add(jButtonMagLinkAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 140, 100, -1));

        jLabel45.setText(resourceMap.getString("jLabel45.text")); // NOI18N
        jLabel45.setName("jLabel45"); // NOI18N
        groupMotorConfig.add(jLabel45, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, -1, -1));

        // PWM frequency is stored as the selected index, 0..2. updateBoardParams clamps a larger
        // stored value to the last item, so a stored 5 selects index 2.
        jComboBoxPWMFreq.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "LOW (noisy)", "HIGH (silent)", "ULTRA-HIGH" }));
        jComboBoxPWMFreq.setName("jComboBoxPWMFreq"); // NOI18N
        groupMotorConfig.add(jComboBoxPWMFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 180, 190, -1));

        // Its visibility is driven only by the output-combo listener added in the constructor.
        jButtonAssignOutputIds.setAction(actionMap.get("buttonAssignOutputIds")); // NOI18N
        jButtonAssignOutputIds.setText(resourceMap.getString("jButtonAssignOutputIds.text")); // NOI18N
        jButtonAssignOutputIds.setName("jButtonAssignOutputIds"); // NOI18N
        groupMotorConfig.add(jButtonAssignOutputIds, new org.netbeans.lib.awtextra.AbsoluteConstraints(223, 140, 160, -1));

        add(groupMotorConfig);
        // 705 pixels wide, so this group spans both 350-pixel columns.
        groupMotorConfig.setBounds(0, 0, 705, 220);

        // The motor power group holds one row per axis, with the power spinner at x 90 and the
        // booster spinner at x 230, followed by the current limit row.
        groupMotorPower.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupMotorPower.border.title"))); // NOI18N
        groupMotorPower.setName("groupMotorPower"); // NOI18N
        groupMotorPower.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N
        groupMotorPower.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        jLabel21.setText(resourceMap.getString("jLabel21.text")); // NOI18N
        jLabel21.setName("jLabel21"); // NOI18N
        groupMotorPower.add(jLabel21, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        jLabel22.setText(resourceMap.getString("jLabel22.text")); // NOI18N
        jLabel22.setName("jLabel22"); // NOI18N
        groupMotorPower.add(jLabel22, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, -1, -1));

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel16.setText(resourceMap.getString("jLabel16.text")); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N
        groupMotorPower.add(jLabel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 20, 110, -1));

        // Power values are copied directly to and from p.power[axis] of the current profile,
        // without scaling.
        jSpinnerRollPower.setModel(spinnerModel_255u());
        jSpinnerRollPower.setName("jSpinnerRollPower"); // NOI18N
        groupMotorPower.add(jSpinnerRollPower, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 40, 50, -1));

        jSpinnerPitchPower.setModel(spinnerModel_255u());
        jSpinnerPitchPower.setName("jSpinnerPitchPower"); // NOI18N
        groupMotorPower.add(jSpinnerPitchPower, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 70, 50, -1));

        jSpinnerYawPower.setModel(spinnerModel_255u());
        jSpinnerYawPower.setName("jSpinnerYawPower"); // NOI18N
        groupMotorPower.add(jSpinnerYawPower, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 100, 50, -1));

        jLabel23.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel23.setText(resourceMap.getString("jLabel23.text")); // NOI18N
        jLabel23.setName("jLabel23"); // NOI18N
        groupMotorPower.add(jLabel23, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 20, 90, -1));

        // The booster spinners share the per-axis rows with power. updateBoardVerUI disables all
        // three when the board reports feature 4L.
        jSpinnerRollBooster.setModel(spinnerModel_255u());
        jSpinnerRollBooster.setName("jSpinnerRollBooster"); // NOI18N
        groupMotorPower.add(jSpinnerRollBooster, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 40, 50, -1));

        jSpinnerPitchBooster.setModel(spinnerModel_255u());
        jSpinnerPitchBooster.setName("jSpinnerPitchBooster"); // NOI18N
        groupMotorPower.add(jSpinnerPitchBooster, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 70, 50, -1));

        jSpinnerYawBooster.setModel(spinnerModel_255u());
        jSpinnerYawBooster.setName("jSpinnerYawBooster"); // NOI18N
        groupMotorPower.add(jSpinnerYawBooster, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 100, 50, -1));

        jLabelCurrentLimit.setText(resourceMap.getString("jLabelCurrentLimit.text")); // NOI18N
        jLabelCurrentLimit.setToolTipText(resourceMap.getString("jSpinnerCurrentLimit.toolTipText")); // NOI18N
        jLabelCurrentLimit.setName("jLabelCurrentLimit"); // NOI18N
        groupMotorPower.add(jLabelCurrentLimit, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 200, -1));

        // Current limit is edited in steps of 10 up to 655350, which is params.current_limit times
        // 10, so a raw 150 shows as 1500. updateBoardVerUI enables it only on boards that report
        // encoders.
        jSpinnerCurrentLimit.setModel(new javax.swing.SpinnerNumberModel(0, 0, 655350, 10));
        jSpinnerCurrentLimit.setToolTipText(resourceMap.getString("jSpinnerCurrentLimit.toolTipText")); // NOI18N
        jSpinnerCurrentLimit.setName("jSpinnerCurrentLimit"); // NOI18N
        groupMotorPower.add(jSpinnerCurrentLimit, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 130, 70, -1));

        add(groupMotorPower);
        groupMotorPower.setBounds(0, 220, 350, 170);

        groupHardwareMiscDev.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupHardwareMiscDev.border.title"))); // NOI18N
        groupHardwareMiscDev.setName("groupHardwareMiscDev"); // NOI18N
        groupHardwareMiscDev.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // These three strings are only the initial items. updateBoardVerUI replaces the model with
        // a SpravComboBoxModel built from ParamsUIFactory.getOOAList, and the load and apply
        // methods go through ids rather than indexes.
        jComboBoxOrderOfAxes.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Camera - PITCH - ROLL - YAW (default)", "Camera - YAW - ROLL - PITCH", "Camera - ROLL - YAW - PITCH" }));
        jComboBoxOrderOfAxes.setName("jComboBoxOrderOfAxes"); // NOI18N
        groupHardwareMiscDev.add(jComboBoxOrderOfAxes, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, 300, -1));

        jCheckBox_i2c_fast.setText(resourceMap.getString("jCheckBox_i2c_fast.text")); // NOI18N
        jCheckBox_i2c_fast.setToolTipText(resourceMap.getString("jCheckBox_i2c_fast.toolTipText")); // NOI18N
        jCheckBox_i2c_fast.setName("jCheckBox_i2c_fast"); // NOI18N
        groupHardwareMiscDev.add(jCheckBox_i2c_fast, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 170, -1));

        jLabelOrderOfAxes.setText(resourceMap.getString("jLabelOrderOfAxes.text")); // NOI18N
        jLabelOrderOfAxes.setName("jLabelOrderOfAxes"); // NOI18N
        groupHardwareMiscDev.add(jLabelOrderOfAxes, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jCheckBoxMotorsOffAtStartup.setText(resourceMap.getString("jCheckBoxMotorsOffAtStartup.text")); // NOI18N
        jCheckBoxMotorsOffAtStartup.setToolTipText(resourceMap.getString("jCheckBoxMotorsOffAtStartup.toolTipText")); // NOI18N
        jCheckBoxMotorsOffAtStartup.setName("jCheckBoxMotorsOffAtStartup"); // NOI18N
        groupHardwareMiscDev.add(jCheckBoxMotorsOffAtStartup, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, -1, -1));

        jLabelOuterMotorTilt.setText(resourceMap.getString("jLabelOuterMotorTilt.text")); // NOI18N
        jLabelOuterMotorTilt.setToolTipText(resourceMap.getString("jSpinnerOuterMotorTilt.toolTipText")); // NOI18N
        jLabelOuterMotorTilt.setName("jLabelOuterMotorTilt"); // NOI18N
        groupHardwareMiscDev.add(jLabelOuterMotorTilt, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        // Tilt angles are edited in whole units from -90 to 90 and copied directly to
        // params.outer_motor_tilt and params.middle_motor_tilt.
        jSpinnerOuterMotorTilt.setModel(new javax.swing.SpinnerNumberModel(0, -90, 90, 1));
        jSpinnerOuterMotorTilt.setToolTipText(resourceMap.getString("jSpinnerOuterMotorTilt.toolTipText")); // NOI18N
        jSpinnerOuterMotorTilt.setName("jSpinnerOuterMotorTilt"); // NOI18N
        groupHardwareMiscDev.add(jSpinnerOuterMotorTilt, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 110, 60, -1));

        jLabelMiddleMotorTilt.setText(resourceMap.getString("jLabelMiddleMotorTilt.text")); // NOI18N
        jLabelMiddleMotorTilt.setToolTipText(resourceMap.getString("jSpinnerMiddleMotorTilt.toolTipText")); // NOI18N
        jLabelMiddleMotorTilt.setName("jLabelMiddleMotorTilt"); // NOI18N
        groupHardwareMiscDev.add(jLabelMiddleMotorTilt, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        jSpinnerMiddleMotorTilt.setModel(new javax.swing.SpinnerNumberModel(0, -90, 90, 1));
        jSpinnerMiddleMotorTilt.setToolTipText(resourceMap.getString("jSpinnerMiddleMotorTilt.toolTipText")); // NOI18N
        jSpinnerMiddleMotorTilt.setName("jSpinnerMiddleMotorTilt"); // NOI18N
        groupHardwareMiscDev.add(jSpinnerMiddleMotorTilt, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 80, 60, -1));

        jLabelMotorStartupDelay.setText(resourceMap.getString("jLabelMotorStartupDelay.text")); // NOI18N
        jLabelMotorStartupDelay.setName("jLabelMotorStartupDelay"); // NOI18N
        groupHardwareMiscDev.add(jLabelMotorStartupDelay, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, -1, -1));

        // The startup delay is copied directly to params.motor_startup_delay_ms; 32767 is the
        // largest value the spinner accepts.
        jSpinnerMotorStartupDelay.setModel(new javax.swing.SpinnerNumberModel(0, 0, 32767, 1));
        jSpinnerMotorStartupDelay.setName("jSpinnerMotorStartupDelay"); // NOI18N
        groupHardwareMiscDev.add(jSpinnerMotorStartupDelay, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 180, 70, -1));

        add(groupHardwareMiscDev);
        groupHardwareMiscDev.setBounds(350, 220, 350, 210);

        groupSensorCfgMain.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupSensorCfgMain.border.title"))); // NOI18N
        groupSensorCfgMain.setName("groupSensorCfgMain"); // NOI18N
        groupSensorCfgMain.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelIMUModelMain.setText(resourceMap.getString("jLabelIMUModelMain.text")); // NOI18N
        jLabelIMUModelMain.setName("jLabelIMUModelMain"); // NOI18N
        groupSensorCfgMain.add(jLabelIMUModelMain, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jComboBoxIMUModelMain.setToolTipText(resourceMap.getString("jComboBoxIMUModelMain.toolTipText")); // NOI18N
        jComboBoxIMUModelMain.setName("jComboBoxIMUModelMain"); // NOI18N
        // Changing the main IMU model recomputes whether the CAN IMU, external sensor and
        // thermostat groups are enabled. updateBoardParams also calls the same handler directly
        // with a null event.
        jComboBoxIMUModelMain.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxIMUModelMainItemStateChanged(evt);
            }
        });
        groupSensorCfgMain.add(jComboBoxIMUModelMain, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 30, 200, -1));

        jCB_F_IMU_asMain.setText(resourceMap.getString("jCB_F_IMU_asMain.text")); // NOI18N
        jCB_F_IMU_asMain.setToolTipText(resourceMap.getString("jCB_F_IMU_asMain.toolTipText")); // NOI18N
        jCB_F_IMU_asMain.setName("jCB_F_IMU_asMain"); // NOI18N
        groupSensorCfgMain.add(jCB_F_IMU_asMain, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 60, -1, -1));

        jLabelMainIMUType.setText(resourceMap.getString("jLabelMainIMUType.text")); // NOI18N
        jLabelMainIMUType.setName("jLabelMainIMUType"); // NOI18N
        groupSensorCfgMain.add(jLabelMainIMUType, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        jButtonMainIMUStatus.setAction(actionMap.get("buttonMainIMUStatus")); // NOI18N
        jButtonMainIMUStatus.setText(resourceMap.getString("jButtonMainIMUStatus.text")); // NOI18N
        jButtonMainIMUStatus.setName("jButtonMainIMUStatus"); // NOI18N
        groupSensorCfgMain.add(jButtonMainIMUStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, 130, -1));

        jLabel24.setText(resourceMap.getString("jLabel24.text")); // NOI18N
        jLabel24.setName("jLabel24"); // NOI18N
        groupSensorCfgMain.add(jLabel24, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, 100, -1));

        // Axis choices are listed as X, Y, Z, -X, -Y, -Z. BoardParams.axisMapToIndex and
        // axisIndexToMap convert between these indexes and the stored axis values, so the item
        // order must not change in this combo or in the other axis combos.
        jComboBoxAxisTop.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "X", "Y", "Z", "-X", "-Y", "-Z" }));
        jComboBoxAxisTop.setToolTipText(resourceMap.getString("jComboBoxAxisTop.toolTipText")); // NOI18N
        jComboBoxAxisTop.setName("jComboBoxAxisTop"); // NOI18N
        groupSensorCfgMain.add(jComboBoxAxisTop, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 140, 50, -1));

        jLabel25.setText(resourceMap.getString("jLabel25.text")); // NOI18N
        jLabel25.setName("jLabel25"); // NOI18N
        groupSensorCfgMain.add(jLabel25, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, 100, -1));

        jComboBoxAxisRight.setModel(new javax.swing.DefaultComboBoxModel(new String[] { " X", " Y", " Z", "-X", "-Y", "-Z" }));
        jComboBoxAxisRight.setToolTipText(resourceMap.getString("jComboBoxAxisTop.toolTipText")); // NOI18N
        jComboBoxAxisRight.setName("jComboBoxAxisRight"); // NOI18N
        groupSensorCfgMain.add(jComboBoxAxisRight, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 170, 50, -1));

        jButtonSensorOrientHelp.setAction(actionMap.get("buttonSensorOrientHelper")); // NOI18N
        jButtonSensorOrientHelp.setText(resourceMap.getString("jButtonSensorOrientHelp.text")); // NOI18N
        jButtonSensorOrientHelp.setToolTipText(resourceMap.getString("jButtonSensorOrientHelp.toolTipText")); // NOI18N
        jButtonSensorOrientHelp.setName("jButtonSensorOrientHelp"); // NOI18N
        groupSensorCfgMain.add(jButtonSensorOrientHelp, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 150, 90, -1));

        jCBMainIMUAllowRecovery.setText(resourceMap.getString("jCBMainIMUAllowRecovery.text")); // NOI18N
        jCBMainIMUAllowRecovery.setToolTipText(resourceMap.getString("jCBMainIMUAllowRecovery.toolTipText")); // NOI18N
        jCBMainIMUAllowRecovery.setName("jCBMainIMUAllowRecovery"); // NOI18N
        groupSensorCfgMain.add(jCBMainIMUAllowRecovery, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 80, -1, -1));

        // The small button beside the model combo only shows the help text from
        // buttonIMUModelHelp.
        jButtonIMUModelHelp.setAction(actionMap.get("buttonIMUModelHelp")); // NOI18N
        jButtonIMUModelHelp.setName("jButtonIMUModelHelp"); // NOI18N
        groupSensorCfgMain.add(jButtonIMUModelHelp, new org.netbeans.lib.awtextra.AbsoluteConstraints(325, 30, 25, -1));

        add(groupSensorCfgMain);
        groupSensorCfgMain.setBounds(0, 390, 350, 210);

        groupSensorCalibrate.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupSensorCalibrate.border.title"))); // NOI18N
        groupSensorCalibrate.setName("groupSensorCalibrate"); // NOI18N
        groupSensorCalibrate.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jButtonCalibHelper.setAction(actionMap.get("buttonCalibHelper")); // NOI18N
        jButtonCalibHelper.setText(resourceMap.getString("jButtonCalibHelper.text")); // NOI18N
        jButtonCalibHelper.setName("jButtonCalibHelper"); // NOI18N
        groupSensorCalibrate.add(jButtonCalibHelper, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 250, -1));

        jLabelGyroCalib.setText(resourceMap.getString("jLabelGyroCalib.text")); // NOI18N
        jLabelGyroCalib.setName("jLabelGyroCalib"); // NOI18N
        groupSensorCalibrate.add(jLabelGyroCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        // The gyro calibration mode is stored as the index 0..2 of these three items.
        // updateBoardParams clamps larger stored values to 2.
        jComboBoxGyroCalib.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Calibrate at system start", "Skip calibration and use saved values", "Try to calibrate or use previous values" }));
        jComboBoxGyroCalib.setName("jComboBoxGyroCalib"); // NOI18N
        groupSensorCalibrate.add(jComboBoxGyroCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 250, -1));

        add(groupSensorCalibrate);
        groupSensorCalibrate.setBounds(350, 430, 350, 130);

        groupCAN_IMU.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupCAN_IMU.border.title"))); // NOI18N
        groupCAN_IMU.setName("groupCAN_IMU"); // NOI18N
        groupCAN_IMU.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // panelCanImuExtSens is nested inside groupCAN_IMU so that the external-sensor controls
        // can be enabled or disabled as one subtree. jComboBoxExtSensTypeItemStateChanged checks
        // this panel's enabled flag before touching its children.
        panelCanImuExtSens.setName("panelCanImuExtSens"); // NOI18N
        panelCanImuExtSens.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelIMUExtSensType.setText(resourceMap.getString("jLabelIMUExtSensType.text")); // NOI18N
        jLabelIMUExtSensType.setName("jLabelIMUExtSensType"); // NOI18N
        panelCanImuExtSens.add(jLabelIMUExtSensType, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 110, -1));

        jComboBoxExtSensType.setToolTipText(resourceMap.getString("jComboBoxExtSensType.toolTipText")); // NOI18N
        jComboBoxExtSensType.setName("jComboBoxExtSensType"); // NOI18N
        // A new sensor type re-evaluates how many calibration fields are usable; updateBoardParams
        // also calls this handler directly.
        jComboBoxExtSensType.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxExtSensTypeItemStateChanged(evt);
            }
        });
        panelCanImuExtSens.add(jComboBoxExtSensType, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 10, 210, -1));

        jCBExtSensAsReference.setText(resourceMap.getString("jCBExtSensAsReference.text")); // NOI18N
        jCBExtSensAsReference.setToolTipText(resourceMap.getString("jCBExtSensAsReference.toolTipText")); // NOI18N
        jCBExtSensAsReference.setName("jCBExtSensAsReference"); // NOI18N
        panelCanImuExtSens.add(jCBExtSensAsReference, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 40, -1, -1));

        jLabelExtSensCalibValues.setText(resourceMap.getString("jLabelExtSensCalibValues.text")); // NOI18N
        jLabelExtSensCalibValues.setName("jLabelExtSensCalibValues"); // NOI18N
        panelCanImuExtSens.add(jLabelExtSensCalibValues, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 70, -1, -1));

        // The calibration field shows at least one and up to nine fractional digits, so 2 displays
        // as 2.0 and 0.125 as 0.125. applyBoardParams reads the value back as a Number and stores
        // it as a float.
        jFTFExtSensCalibVal.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("0.0########"))));
        jFTFExtSensCalibVal.setToolTipText(resourceMap.getString("jFTFExtSensCalibVal.toolTipText")); // NOI18N
        jFTFExtSensCalibVal.setName("jFTFExtSensCalibVal"); // NOI18N
        panelCanImuExtSens.add(jFTFExtSensCalibVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 70, 90, -1));

        groupCAN_IMU.add(panelCanImuExtSens, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 20, 350, 100));

        add(groupCAN_IMU);
        groupCAN_IMU.setBounds(0, 600, 350, 130);

        groupThermostat.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupThermostat.border.title"))); // NOI18N
        groupThermostat.setName("groupThermostat"); // NOI18N
        groupThermostat.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCheckBoxThermostat.setText(resourceMap.getString("jCheckBoxThermostat.text")); // NOI18N
        jCheckBoxThermostat.setToolTipText(resourceMap.getString("jCheckBoxThermostat.toolTipText")); // NOI18N
        jCheckBoxThermostat.setName("jCheckBoxThermostat"); // NOI18N
        groupThermostat.add(jCheckBoxThermostat, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        jLabelThermoTemp.setText(resourceMap.getString("jLabelThermoTemp.text")); // NOI18N
        jLabelThermoTemp.setName("jLabelThermoTemp"); // NOI18N
        groupThermostat.add(jLabelThermoTemp, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 50, 110, -1));

        jLabelThermoGain.setText(resourceMap.getString("jLabelThermoGain.text")); // NOI18N
        jLabelThermoGain.setName("jLabelThermoGain"); // NOI18N
        groupThermostat.add(jLabelThermoGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 80, 80, -1));

        jLabelThermoPower.setText(resourceMap.getString("jLabelThermoPower.text")); // NOI18N
        jLabelThermoPower.setName("jLabelThermoPower"); // NOI18N
        groupThermostat.add(jLabelThermoPower, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 140, 110, -1));

        // The target temperature is edited from -20 to 100 and copied directly to thermo_cfg.temp.
        jSpinnerThermoTemp.setModel(new javax.swing.SpinnerNumberModel(0, -20, 100, 1));
        jSpinnerThermoTemp.setToolTipText(resourceMap.getString("jSpinnerThermoTemp.toolTipText")); // NOI18N
        jSpinnerThermoTemp.setName("jSpinnerThermoTemp"); // NOI18N
        groupThermostat.add(jSpinnerThermoTemp, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 50, 60, -1));

        // This integer model is replaced in the constructor by a LogSpinnerModel. The two ratio
        // spinners below receive theirs there too, since none is set for them here.
        jSpinnerThermoGain.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
        jSpinnerThermoGain.setToolTipText(resourceMap.getString("jSpinnerThermoGain.toolTipText")); // NOI18N
        jSpinnerThermoGain.setName("jSpinnerThermoGain"); // NOI18N
        groupThermostat.add(jSpinnerThermoGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 80, 60, -1));

        // The thermostat power is edited 0..100 and copied directly to thermo_cfg.power.
        jSpinnerThermoPower.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerThermoPower.setToolTipText(resourceMap.getString("jSpinnerThermoPower.toolTipText")); // NOI18N
        jSpinnerThermoPower.setName("jSpinnerThermoPower"); // NOI18N
        groupThermostat.add(jSpinnerThermoPower, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 140, 60, -1));

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N
        groupThermostat.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 110, 60, -1));

        jSpinnerThermoKiKp.setToolTipText(resourceMap.getString("jSpinnerThermoKiKp.toolTipText")); // NOI18N
        jSpinnerThermoKiKp.setName("jSpinnerThermoKiKp"); // NOI18N
        groupThermostat.add(jSpinnerThermoKiKp, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 110, 60, -1));

        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N
        groupThermostat.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, 60, -1));

        jSpinnerThermoKdKp.setToolTipText(resourceMap.getString("jSpinnerThermoKdKp.toolTipText")); // NOI18N
        jSpinnerThermoKdKp.setName("jSpinnerThermoKdKp"); // NOI18N
        groupThermostat.add(jSpinnerThermoKdKp, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 110, 60, -1));

        add(groupThermostat);
        groupThermostat.setBounds(0, 730, 350, 180);

        groupSensorCfgFrame.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupSensorCfgFrame.border.title"))); // NOI18N
        groupSensorCfgFrame.setName("groupSensorCfgFrame"); // NOI18N
        groupSensorCfgFrame.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelIMUModelFrame.setText(resourceMap.getString("jLabelIMUModelFrame.text")); // NOI18N
        jLabelIMUModelFrame.setName("jLabelIMUModelFrame"); // NOI18N
        groupSensorCfgFrame.add(jLabelIMUModelFrame, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        // The frame combo reuses the main combo's tool-tip key; its item list is set in
        // updateBoardVerUI.
        jComboBoxIMUModelFrame.setToolTipText(resourceMap.getString("jComboBoxIMUModelMain.toolTipText")); // NOI18N
        jComboBoxIMUModelFrame.setName("jComboBoxIMUModelFrame"); // NOI18N
        groupSensorCfgFrame.add(jComboBoxIMUModelFrame, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 30, 210, -1));

        jLabel26.setText(resourceMap.getString("jLabel26.text")); // NOI18N
        jLabel26.setName("jLabel26"); // NOI18N
        groupSensorCfgFrame.add(jLabel26, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, 100, -1));

        jComboBoxAxisTopFrame.setModel(new javax.swing.DefaultComboBoxModel(new String[] { " X", " Y", " Z", "-X", "-Y", "-Z" }));
        jComboBoxAxisTopFrame.setToolTipText(resourceMap.getString("jComboBoxAxisTop.toolTipText")); // NOI18N
        jComboBoxAxisTopFrame.setName("jComboBoxAxisTopFrame"); // NOI18N
        groupSensorCfgFrame.add(jComboBoxAxisTopFrame, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 120, 50, -1));

        jLabel27.setText(resourceMap.getString("jLabel27.text")); // NOI18N
        jLabel27.setName("jLabel27"); // NOI18N
        groupSensorCfgFrame.add(jLabel27, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, 100, -1));

        jComboBoxAxisRightFrame.setModel(new javax.swing.DefaultComboBoxModel(new String[] { " X", " Y", " Z", "-X", "-Y", "-Z" }));
        jComboBoxAxisRightFrame.setToolTipText(resourceMap.getString("jComboBoxAxisTop.toolTipText")); // NOI18N
        jComboBoxAxisRightFrame.setName("jComboBoxAxisRightFrame"); // NOI18N
        groupSensorCfgFrame.add(jComboBoxAxisRightFrame, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 150, 50, -1));

        jButtonSensorOrientHelpFrame.setAction(actionMap.get("buttonSensorOrientHelperFrame")); // NOI18N
        jButtonSensorOrientHelpFrame.setText(resourceMap.getString("jButtonSensorOrientHelpFrame.text")); // NOI18N
        jButtonSensorOrientHelpFrame.setName("jButtonSensorOrientHelpFrame"); // NOI18N
        groupSensorCfgFrame.add(jButtonSensorOrientHelpFrame, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 130, 90, -1));

        jCheckBoxSwapIMU.setText(resourceMap.getString("jCheckBoxSwapIMU.text")); // NOI18N
        jCheckBoxSwapIMU.setName("jCheckBoxSwapIMU"); // NOI18N
        groupSensorCfgFrame.add(jCheckBoxSwapIMU, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, -1, -1));

        jLabel_F_IMU_Pos.setText(resourceMap.getString("jLabel_F_IMU_Pos.text")); // NOI18N
        jLabel_F_IMU_Pos.setName("jLabel_F_IMU_Pos"); // NOI18N
        groupSensorCfgFrame.add(jLabel_F_IMU_Pos, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        // The frame IMU position is stored as the index 0..3 of these items. updateBoardParams
        // selects it only when params.frame_imu_pos is within the item count.
        jComboBoxFrameIMU.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Disabled", "Before the outer motor", "After the outer motor", "Before the outer + PID source" }));
        jComboBoxFrameIMU.setToolTipText(resourceMap.getString("jComboBoxFrameIMU.toolTipText")); // NOI18N
        jComboBoxFrameIMU.setName("jComboBoxFrameIMU"); // NOI18N
        groupSensorCfgFrame.add(jComboBoxFrameIMU, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 90, 210, -1));

        jCheckBox_F_IMU_FF.setText(resourceMap.getString("jCheckBox_F_IMU_FF.text")); // NOI18N
        jCheckBox_F_IMU_FF.setToolTipText(resourceMap.getString("jCheckBox_F_IMU_FF.toolTipText")); // NOI18N
        jCheckBox_F_IMU_FF.setName("jCheckBox_F_IMU_FF"); // NOI18N
        groupSensorCfgFrame.add(jCheckBox_F_IMU_FF, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, -1, -1));

        jLabel_F_IMU_LPF.setText(resourceMap.getString("jLabel_F_IMU_LPF.text")); // NOI18N
        jLabel_F_IMU_LPF.setName("jLabel_F_IMU_LPF"); // NOI18N
        groupSensorCfgFrame.add(jLabel_F_IMU_LPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 250, 130, -1));

        // The frame IMU filter frequency is copied directly to params.frame_imu_lpf_freq. Its
        // range of 1..200 keeps 0 out of the spinner.
        jSpinner_F_IMU_LPF_freq.setModel(new javax.swing.SpinnerNumberModel(1, 1, 200, 1));
        jSpinner_F_IMU_LPF_freq.setToolTipText(resourceMap.getString("jSpinner_F_IMU_LPF_freq.toolTipText")); // NOI18N
        jSpinner_F_IMU_LPF_freq.setName("jSpinner_F_IMU_LPF_freq"); // NOI18N
        groupSensorCfgFrame.add(jSpinner_F_IMU_LPF_freq, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 250, 60, -1));

        jCheckBoxFrameAngleFromMotors.setText(resourceMap.getString("jCheckBoxFrameAngleFromMotors.text")); // NOI18N
        jCheckBoxFrameAngleFromMotors.setToolTipText(resourceMap.getString("jCheckBoxFrameAngleFromMotors.toolTipText")); // NOI18N
        jCheckBoxFrameAngleFromMotors.setName("jCheckBoxFrameAngleFromMotors"); // NOI18N
        groupSensorCfgFrame.add(jCheckBoxFrameAngleFromMotors, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 200, -1, -1));

        // The frame type label starts with the main label's text key. updateBoardVerUI later
        // rewrites both labels from that key, inserting each IMU's model description.
        jLabelFrameIMUType.setText(resourceMap.getString("jLabelMainIMUType.text")); // NOI18N
        jLabelFrameIMUType.setName("jLabelFrameIMUType"); // NOI18N
        groupSensorCfgFrame.add(jLabelFrameIMUType, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 60, -1, -1));

        jButtonFrameIMUStatus.setAction(actionMap.get("buttonFrameIMUStatus")); // NOI18N
        jButtonFrameIMUStatus.setText(resourceMap.getString("jButtonFrameIMUStatus.text")); // NOI18N
        jButtonFrameIMUStatus.setName("jButtonFrameIMUStatus"); // NOI18N
        groupSensorCfgFrame.add(jButtonFrameIMUStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 60, 130, -1));

        add(groupSensorCfgFrame);
        groupSensorCfgFrame.setBounds(0, 920, 350, 290);

        groupSensorSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupSensorSettings.border.title"))); // NOI18N
        groupSensorSettings.setName("groupSensorSettings"); // NOI18N
        groupSensorSettings.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The gyro trust label uses its own font from the resource map, like the magnetometer
        // trust label further down.
        jLabel36.setFont(resourceMap.getFont("jLabel36.font")); // NOI18N
        jLabel36.setText(resourceMap.getString("jLabel36.text")); // NOI18N
        jLabel36.setName("jLabel36"); // NOI18N
        groupSensorSettings.add(jLabel36, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 240, -1));

        jSpinnerGyroTrust.setModel(spinnerModel_255u());
        jSpinnerGyroTrust.setToolTipText(resourceMap.getString("jSpinnerGyroTrust.toolTipText")); // NOI18N
        jSpinnerGyroTrust.setName("jSpinnerGyroTrust"); // NOI18N
        groupSensorSettings.add(jSpinnerGyroTrust, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 20, 60, -1));

        jCheckBoxAdaptiveGyroTrust.setText(resourceMap.getString("jCheckBoxAdaptiveGyroTrust.text")); // NOI18N
        jCheckBoxAdaptiveGyroTrust.setToolTipText(resourceMap.getString("jCheckBoxAdaptiveGyroTrust.toolTipText")); // NOI18N
        jCheckBoxAdaptiveGyroTrust.setName("jCheckBoxAdaptiveGyroTrust"); // NOI18N
        groupSensorSettings.add(jCheckBoxAdaptiveGyroTrust, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 40, 280, -1));

        jCheckBoxDisableACC.setText(resourceMap.getString("jCheckBoxDisableACC.text")); // NOI18N
        jCheckBoxDisableACC.setToolTipText(resourceMap.getString("jCheckBoxDisableACC.toolTipText")); // NOI18N
        jCheckBoxDisableACC.setName("jCheckBoxDisableACC"); // NOI18N
        groupSensorSettings.add(jCheckBoxDisableACC, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 60, 280, -1));

        jLabelGyroDeadband.setName("jLabelGyroDeadband"); // NOI18N
        groupSensorSettings.add(jLabelGyroDeadband, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 150, -1));

        jLabelGyroDeadband1.setText(resourceMap.getString("jLabelGyroDeadband1.text")); // NOI18N
        jLabelGyroDeadband1.setName("jLabelGyroDeadband1"); // NOI18N
        groupSensorSettings.add(jLabelGyroDeadband1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 150, -1));

        // spinnerModel_25_5f is a helper declared outside this class. The displayed value is
        // params.gyroDeadband divided by 10 and is multiplied by 10 on apply, so 1.3 is stored as
        // 13.
        jSpinnerGyroDeadband.setModel(spinnerModel_25_5f());
        jSpinnerGyroDeadband.setName("jSpinnerGyroDeadband"); // NOI18N
        groupSensorSettings.add(jSpinnerGyroDeadband, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 90, 60, -1));

        jLabelAccLPFFreq1.setText(resourceMap.getString("jLabelAccLPFFreq1.text")); // NOI18N
        jLabelAccLPFFreq1.setName("jLabelAccLPFFreq1"); // NOI18N
        groupSensorSettings.add(jLabelAccLPFFreq1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

        // The accelerometer filter value is p.accLPFFreq divided by 100, edited from 0 to 10 in
        // steps of 0.01, so 2.5 is written back as 250.
        jSpinnerAccLPFFreq.setModel(new javax.swing.SpinnerNumberModel(0.0d, 0.0d, 10.0d, 0.01d));
        jSpinnerAccLPFFreq.setName("jSpinnerAccLPFFreq"); // NOI18N
        groupSensorSettings.add(jSpinnerAccLPFFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 120, 60, -1));

        jCheckBoxUseModel.setText(resourceMap.getString("jCheckBoxUseModel.text")); // NOI18N
        jCheckBoxUseModel.setToolTipText(resourceMap.getString("jCheckBoxUseModel.toolTipText")); // NOI18N
        jCheckBoxUseModel.setName("jCheckBoxUseModel"); // NOI18N
        groupSensorSettings.add(jCheckBoxUseModel, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 140, -1, -1));

        jLabelMagTrust.setFont(resourceMap.getFont("jLabelMagTrust.font")); // NOI18N
        jLabelMagTrust.setText(resourceMap.getString("jLabelMagTrust.text")); // NOI18N
        jLabelMagTrust.setToolTipText(resourceMap.getString("jLabelMagTrust.toolTipText")); // NOI18N
        jLabelMagTrust.setName("jLabelMagTrust"); // NOI18N
        groupSensorSettings.add(jLabelMagTrust, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, -1, -1));

        jSpinnerMagTrust.setModel(spinnerModel_255u());
        jSpinnerMagTrust.setToolTipText(resourceMap.getString("jSpinnerMagTrust.toolTipText")); // NOI18N
        jSpinnerMagTrust.setName("jSpinnerMagTrust"); // NOI18N
        groupSensorSettings.add(jSpinnerMagTrust, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 170, 60, -1));

        jLabelIMUOrientationCorrection1.setText(resourceMap.getString("jLabelIMUOrientationCorrection1.text")); // NOI18N
        jLabelIMUOrientationCorrection1.setName("jLabelIMUOrientationCorrection1"); // NOI18N
        groupSensorSettings.add(jLabelIMUOrientationCorrection1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, 290, 40));

        // The help button is bound to buttonCalibOrientCorrHelp, which needs no connection because
        // that action has no enabledProperty.
        jButtonHelp.setAction(actionMap.get("buttonCalibOrientCorrHelp")); // NOI18N
        jButtonHelp.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButtonHelp.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonHelp.setName("jButtonHelp"); // NOI18N
        groupSensorSettings.add(jButtonHelp, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 215, 22, 22));

        jLabelX.setText(resourceMap.getString("jLabelX.text")); // NOI18N
        jLabelX.setName("jLabelX"); // NOI18N
        groupSensorSettings.add(jLabelX, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 250, -1, -1));

        jLabelY.setText(resourceMap.getString("jLabelY.text")); // NOI18N
        jLabelY.setName("jLabelY"); // NOI18N
        groupSensorSettings.add(jLabelY, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 250, -1, -1));

        jLabelZ.setText(resourceMap.getString("jLabelZ.text")); // NOI18N
        jLabelZ.setName("jLabelZ"); // NOI18N
        groupSensorSettings.add(jLabelZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 250, -1, -1));

        // Orientation correction per axis is params.orientation_corr divided by 100, edited from
        // -10 to 10 in 0.01 steps, so the raw range written back is -1000..1000. X, Y and Z are
        // spinnerOrientCorr[0], [1] and [2].
        jSpinnerIMUOrientCorrX.setModel(new javax.swing.SpinnerNumberModel(0.0d, -10.0d, 10.0d, 0.01d));
        jSpinnerIMUOrientCorrX.setToolTipText(resourceMap.getString("jSpinnerIMUOrientCorrX.toolTipText")); // NOI18N
        jSpinnerIMUOrientCorrX.setName("jSpinnerIMUOrientCorrX"); // NOI18N
        groupSensorSettings.add(jSpinnerIMUOrientCorrX, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 250, 70, -1));

        jSpinnerIMUOrientCorrY.setModel(new javax.swing.SpinnerNumberModel(0.0d, -10.0d, 10.0d, 0.01d));
        jSpinnerIMUOrientCorrY.setToolTipText(resourceMap.getString("jSpinnerIMUOrientCorrX.toolTipText")); // NOI18N
        jSpinnerIMUOrientCorrY.setName("jSpinnerIMUOrientCorrY"); // NOI18N
        groupSensorSettings.add(jSpinnerIMUOrientCorrY, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 250, 70, -1));

        jSpinnerIMUOrientCorrZ.setModel(new javax.swing.SpinnerNumberModel(0.0d, -10.0d, 10.0d, 0.01d));
        jSpinnerIMUOrientCorrZ.setToolTipText(resourceMap.getString("jSpinnerIMUOrientCorrX.toolTipText")); // NOI18N
        jSpinnerIMUOrientCorrZ.setName("jSpinnerIMUOrientCorrZ"); // NOI18N
        groupSensorSettings.add(jSpinnerIMUOrientCorrZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 250, 70, -1));

        // The selected index, 0 or 1, is passed to SerialCommandProcessor.getCmdCalibOrientCorr
        // when calibration starts.
        jComboBoxOrientCorrCalib.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Inner motor axis", "Middle motor axis" }));
        jComboBoxOrientCorrCalib.setName("jComboBoxOrientCorrCalib"); // NOI18N
        groupSensorSettings.add(jComboBoxOrientCorrCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 280, 170, -1));

        jButtonCalibOrientCorr.setAction(actionMap.get("buttonCalibOrientCorr")); // NOI18N
        jButtonCalibOrientCorr.setText(resourceMap.getString("jButtonCalibOrientCorr.text")); // NOI18N
        jButtonCalibOrientCorr.setName("jButtonCalibOrientCorr"); // NOI18N
        groupSensorSettings.add(jButtonCalibOrientCorr, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 280, 110, -1));

        jLabelIMUAngleCorr.setText(resourceMap.getString("jLabelIMUAngleCorr.text")); // NOI18N
        jLabelIMUAngleCorr.setName("jLabelIMUAngleCorr"); // NOI18N
        groupSensorSettings.add(jLabelIMUAngleCorr, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 330, -1, -1));

        // The P spinner is tied to params.imu_angle_corr[1] and the R spinner to [0], each scaled
        // by 0.01. On screen, R is placed left of P.
        jSpinnerIMUAngleCorrP.setModel(new javax.swing.SpinnerNumberModel(0.0d, -10.0d, 10.0d, 0.01d));
        jSpinnerIMUAngleCorrP.setToolTipText(resourceMap.getString("jSpinnerIMUAngleCorrP.toolTipText")); // NOI18N
        jSpinnerIMUAngleCorrP.setName("jSpinnerIMUAngleCorrP"); // NOI18N
        groupSensorSettings.add(jSpinnerIMUAngleCorrP, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 350, 70, -1));

        jSpinnerIMUAngleCorrR.setModel(new javax.swing.SpinnerNumberModel(0.0d, -10.0d, 10.0d, 0.01d));
        jSpinnerIMUAngleCorrR.setToolTipText(resourceMap.getString("jSpinnerIMUAngleCorrR.toolTipText")); // NOI18N
        jSpinnerIMUAngleCorrR.setName("jSpinnerIMUAngleCorrR"); // NOI18N
        groupSensorSettings.add(jSpinnerIMUAngleCorrR, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 350, 70, -1));

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N
        groupSensorSettings.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 350, 60, -1));

        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N
        groupSensorSettings.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 350, 60, -1));

        add(groupSensorSettings);
        groupSensorSettings.setBounds(350, 600, 350, 390);

        groupTripodMode.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupTripodMode.border.title"))); // NOI18N
        groupTripodMode.setName("groupTripodMode"); // NOI18N
        groupTripodMode.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCBHeadingTripodMode.setText(resourceMap.getString("jCBHeadingTripodMode.text")); // NOI18N
        jCBHeadingTripodMode.setToolTipText(resourceMap.getString("jCBHeadingTripodMode.toolTipText")); // NOI18N
        jCBHeadingTripodMode.setName("jCBHeadingTripodMode"); // NOI18N
        groupTripodMode.add(jCBHeadingTripodMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jCBTripodModeGyroOnlineCalib.setText(resourceMap.getString("jCBTripodModeGyroOnlineCalib.text")); // NOI18N
        jCBTripodModeGyroOnlineCalib.setToolTipText(resourceMap.getString("jCBTripodModeGyroOnlineCalib.toolTipText")); // NOI18N
        jCBTripodModeGyroOnlineCalib.setName("jCBTripodModeGyroOnlineCalib"); // NOI18N
        groupTripodMode.add(jCBTripodModeGyroOnlineCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        jCBTripodModeAuto.setText(resourceMap.getString("jCBTripodModeAuto.text")); // NOI18N
        jCBTripodModeAuto.setToolTipText(resourceMap.getString("jSpinnerTripodModeThreshold.toolTipText")); // NOI18N
        jCBTripodModeAuto.setName("jCBTripodModeAuto"); // NOI18N
        groupTripodMode.add(jCBTripodModeAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jLabelTripodModeThreshold.setText(resourceMap.getString("jLabelTripodModeThreshold.text")); // NOI18N
        jLabelTripodModeThreshold.setToolTipText(resourceMap.getString("jSpinnerTripodModeThreshold.toolTipText")); // NOI18N
        jLabelTripodModeThreshold.setName("jLabelTripodModeThreshold"); // NOI18N
        groupTripodMode.add(jLabelTripodModeThreshold, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 90, -1, -1));

        // The stored tripod threshold is divided by 16.384 for display, so one raw unit is
        // 1/16.384, about 0.061, which is the step used here. The maximum 15.0 converts back to
        // 246.
        jSpinnerTripodModeThreshold.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(15.0f), Float.valueOf(0.061f)));
        jSpinnerTripodModeThreshold.setToolTipText(resourceMap.getString("jSpinnerTripodModeThreshold.toolTipText")); // NOI18N
        jSpinnerTripodModeThreshold.setName("jSpinnerTripodModeThreshold"); // NOI18N
        groupTripodMode.add(jSpinnerTripodModeThreshold, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 90, 70, -1));

        jLabelTripodModeStatusName.setText(resourceMap.getString("jLabelTripodModeStatusName.text")); // NOI18N
        jLabelTripodModeStatusName.setName("jLabelTripodModeStatusName"); // NOI18N
        groupTripodMode.add(jLabelTripodModeStatusName, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 110, 50, -1));

        // The status text is overwritten by setTripodModeStatus, starting with "?" after
        // updateBoardVerUI.
        jLabelTripodModeStatus.setText(resourceMap.getString("jLabelTripodModeStatus.text")); // NOI18N
        jLabelTripodModeStatus.setName("jLabelTripodModeStatus"); // NOI18N
        groupTripodMode.add(jLabelTripodModeStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 110, 130, -1));

        add(groupTripodMode);
        groupTripodMode.setBounds(350, 990, 350, 140);

        groupIMUState.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupIMUState.border.title"))); // NOI18N
        groupIMUState.setName("groupIMUState"); // NOI18N
        groupIMUState.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The IMU state text is drawn one point smaller than the label's default font, and
        // setExtImuDebugInfo replaces it.
        jLabelIMUState.setFont(jLabelIMUState.getFont().deriveFont(jLabelIMUState.getFont().getSize()-1f));
        jLabelIMUState.setText(resourceMap.getString("jLabelIMUState.text")); // NOI18N
        jLabelIMUState.setName("jLabelIMUState"); // NOI18N
        groupIMUState.add(jLabelIMUState, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 670, 150));

        add(groupIMUState);
        groupIMUState.setBounds(0, 1220, 700, 180);

        groupMagnetometerCfg.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupMagnetometerCfg.border.title"))); // NOI18N
        groupMagnetometerCfg.setName("groupMagnetometerCfg"); // NOI18N
        groupMagnetometerCfg.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelMagSensTop.setText(resourceMap.getString("jLabelMagSensTop.text")); // NOI18N
        jLabelMagSensTop.setName("jLabelMagSensTop"); // NOI18N
        groupMagnetometerCfg.add(jLabelMagSensTop, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 80, -1));

        jComboBoxMagAxisTop.setModel(new javax.swing.DefaultComboBoxModel(new String[] { " X", " Y", " Z", "-X", "-Y", "-Z" }));
        jComboBoxMagAxisTop.setToolTipText(resourceMap.getString("jComboBoxAxisTop.toolTipText")); // NOI18N
        jComboBoxMagAxisTop.setName("jComboBoxMagAxisTop"); // NOI18N
        groupMagnetometerCfg.add(jComboBoxMagAxisTop, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 60, 50, -1));

        jLabelMagSensRight.setText(resourceMap.getString("jLabelMagSensRight.text")); // NOI18N
        jLabelMagSensRight.setName("jLabelMagSensRight"); // NOI18N
        groupMagnetometerCfg.add(jLabelMagSensRight, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 70, -1));

        jComboBoxMagAxisRight.setModel(new javax.swing.DefaultComboBoxModel(new String[] { " X", " Y", " Z", "-X", "-Y", "-Z" }));
        jComboBoxMagAxisRight.setToolTipText(resourceMap.getString("jComboBoxAxisTop.toolTipText")); // NOI18N
        jComboBoxMagAxisRight.setName("jComboBoxMagAxisRight"); // NOI18N
        groupMagnetometerCfg.add(jComboBoxMagAxisRight, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 90, 50, -1));

        jLabelMagOrientation.setText(resourceMap.getString("jLabelMagOrientation.text")); // NOI18N
        jLabelMagOrientation.setName("jLabelMagOrientation"); // NOI18N
        groupMagnetometerCfg.add(jLabelMagOrientation, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        // Index 1 (Frame IMU) sets bit 0x20 of general_flags1, and index 0 clears it.
        jComboBoxMagPos.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Main IMU", "Frame IMU" }));
        jComboBoxMagPos.setName("jComboBoxMagPos"); // NOI18N
        groupMagnetometerCfg.add(jComboBoxMagPos, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 30, 120, -1));

        add(groupMagnetometerCfg);
        groupMagnetometerCfg.setBounds(0, 1420, 350, 130);

        groupMagnetometerSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupMagnetometerSettings.border.title"))); // NOI18N
        groupMagnetometerSettings.setName("groupMagnetometerSettings"); // NOI18N
        groupMagnetometerSettings.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jButtonCalibMag.setAction(actionMap.get("buttonCalibMag")); // NOI18N
        jButtonCalibMag.setText(resourceMap.getString("jButtonCalibMag.text")); // NOI18N
        jButtonCalibMag.setName("jButtonCalibMag"); // NOI18N
        groupMagnetometerSettings.add(jButtonCalibMag, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 60, 250, -1));

        jLabelMagInclination.setText(resourceMap.getString("jLabelMagInclination.text")); // NOI18N
        jLabelMagInclination.setName("jLabelMagInclination"); // NOI18N
        groupMagnetometerSettings.add(jLabelMagInclination, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        // The inclination spinner is loaded from and stored to params.magDeclination as an integer
        // between -90 and 90.
        jSpinnerMagInclination.setModel(new javax.swing.SpinnerNumberModel(0, -90, 90, 1));
        jSpinnerMagInclination.setToolTipText(resourceMap.getString("jSpinnerMagInclination.toolTipText")); // NOI18N
        jSpinnerMagInclination.setName("jSpinnerMagInclination"); // NOI18N
        groupMagnetometerSettings.add(jSpinnerMagInclination, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 30, 60, -1));

        add(groupMagnetometerSettings);
        groupMagnetometerSettings.setBounds(350, 1420, 350, 100);

        groupSerialConnection.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupSerialConnection.border.title"))); // NOI18N
        groupSerialConnection.setName("groupSerialConnection"); // NOI18N
        groupSerialConnection.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelSerialPortSpeed.setText(resourceMap.getString("jLabelSerialPortSpeed.text")); // NOI18N
        jLabelSerialPortSpeed.setToolTipText(resourceMap.getString("jComboBoxSerialSpeed.toolTipText")); // NOI18N
        jLabelSerialPortSpeed.setName("jLabelSerialPortSpeed"); // NOI18N
        groupSerialConnection.add(jLabelSerialPortSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 160, -1));

        // The speed combos get no model here. updateBoardVerUI installs the baud-rate models and
        // attaches serialSpeedItemListener to this combo only.
        jComboBoxSerialSpeed.setToolTipText(resourceMap.getString("jComboBoxSerialSpeed.toolTipText")); // NOI18N
        jComboBoxSerialSpeed.setName("jComboBoxSerialSpeed"); // NOI18N
        groupSerialConnection.add(jComboBoxSerialSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 30, 140, -1));

        jCheckBoxSwapRcSerialUartB.setText(resourceMap.getString("jCheckBoxSwapRcSerialUartB.text")); // NOI18N
        jCheckBoxSwapRcSerialUartB.setToolTipText(resourceMap.getString("jCheckBoxSwapRcSerialUartB.toolTipText")); // NOI18N
        jCheckBoxSwapRcSerialUartB.setName("jCheckBoxSwapRcSerialUartB"); // NOI18N
        groupSerialConnection.add(jCheckBoxSwapRcSerialUartB, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

        jCheckBoxEnableUartB.setText(resourceMap.getString("jCheckBoxEnableUartB.text")); // NOI18N
        jCheckBoxEnableUartB.setToolTipText(resourceMap.getString("jCheckBoxEnableUartB.toolTipText")); // NOI18N
        jCheckBoxEnableUartB.setName("jCheckBoxEnableUartB"); // NOI18N
        groupSerialConnection.add(jCheckBoxEnableUartB, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, 160, -1));

        jLabelRcSerialSpeed.setText(resourceMap.getString("jLabelRcSerialSpeed.text")); // NOI18N
        jLabelRcSerialSpeed.setName("jLabelRcSerialSpeed"); // NOI18N
        groupSerialConnection.add(jLabelRcSerialSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 160, -1));

        jComboBoxUart2Speed.setToolTipText(resourceMap.getString("jComboBoxUart2Speed.toolTipText")); // NOI18N
        jComboBoxUart2Speed.setName("jComboBoxUart2Speed"); // NOI18N
        groupSerialConnection.add(jComboBoxUart2Speed, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 90, 140, -1));

        jComboBoxRcSerialSpeed.setToolTipText(resourceMap.getString("jComboBoxRcSerialSpeed.toolTipText")); // NOI18N
        jComboBoxRcSerialSpeed.setName("jComboBoxRcSerialSpeed"); // NOI18N
        groupSerialConnection.add(jComboBoxRcSerialSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 60, 140, -1));

        jLabelUart2Speed.setText(resourceMap.getString("jLabelUart2Speed.text")); // NOI18N
        jLabelUart2Speed.setName("jLabelUart2Speed"); // NOI18N
        groupSerialConnection.add(jLabelUart2Speed, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 150, -1));

        jCheckBoxDisableBT.setText(resourceMap.getString("jCheckBoxDisableBT.text")); // NOI18N
        jCheckBoxDisableBT.setToolTipText(resourceMap.getString("jCheckBoxDisableBT.toolTipText")); // NOI18N
        jCheckBoxDisableBT.setName("jCheckBoxDisableBT"); // NOI18N
        groupSerialConnection.add(jCheckBoxDisableBT, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, -1, -1));

        jCheckBoxEnableUart3.setText(resourceMap.getString("jCheckBoxEnableUart3.text")); // NOI18N
        jCheckBoxEnableUart3.setToolTipText(resourceMap.getString("jCheckBoxEnableUart3.toolTipText")); // NOI18N
        jCheckBoxEnableUart3.setName("jCheckBoxEnableUart3"); // NOI18N
        groupSerialConnection.add(jCheckBoxEnableUart3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, -1, -1));

        jCheckBoxUart2Alt.setText(resourceMap.getString("jCheckBoxUart2Alt.text")); // NOI18N
        jCheckBoxUart2Alt.setToolTipText(resourceMap.getString("jCheckBoxUart2Alt.toolTipText")); // NOI18N
        jCheckBoxUart2Alt.setName("jCheckBoxUart2Alt"); // NOI18N
        groupSerialConnection.add(jCheckBoxUart2Alt, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 140, -1, -1));

        add(groupSerialConnection);
        groupSerialConnection.setBounds(0, 1550, 350, 220);

        groupPowerManagement.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupPowerManagement.border.title"))); // NOI18N
        groupPowerManagement.setName("groupPowerManagement"); // NOI18N
        groupPowerManagement.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelOvercurrentProtection.setText(resourceMap.getString("jLabelOvercurrentProtection.text")); // NOI18N
        jLabelOvercurrentProtection.setName("jLabelOvercurrentProtection"); // NOI18N
        groupPowerManagement.add(jLabelOvercurrentProtection, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        // Overcurrent protection is params.overcurrent_protection times 0.5, edited in 0.5 steps
        // up to 50, so 50.0 is written back as 100.
        jSpinnerOvercurrentProtection.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(50.0f), Float.valueOf(0.5f)));
        jSpinnerOvercurrentProtection.setToolTipText(resourceMap.getString("jSpinnerOvercurrentProtection.toolTipText")); // NOI18N
        jSpinnerOvercurrentProtection.setName("jSpinnerOvercurrentProtection"); // NOI18N
        groupPowerManagement.add(jSpinnerOvercurrentProtection, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 30, 60, -1));

        jLabelPowerOnDelay.setText(resourceMap.getString("jLabelPowerOnDelay.text")); // NOI18N
        jLabelPowerOnDelay.setName("jLabelPowerOnDelay"); // NOI18N
        groupPowerManagement.add(jLabelPowerOnDelay, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        // Delays are edited in steps of 100 up to 10000 and stored divided by 100 with integer
        // division, so 2500 becomes 25 and a typed 2550 also becomes 25.
        jSpinnerPowerOnDelay.setModel(new javax.swing.SpinnerNumberModel(0, 0, 10000, 100));
        jSpinnerPowerOnDelay.setToolTipText(resourceMap.getString("jSpinnerPowerOnDelay.toolTipText")); // NOI18N
        jSpinnerPowerOnDelay.setName("jSpinnerPowerOnDelay"); // NOI18N
        groupPowerManagement.add(jSpinnerPowerOnDelay, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 60, 60, -1));

        jLabelPowerOffDelay.setText(resourceMap.getString("jLabelPowerOffDelay.text")); // NOI18N
        jLabelPowerOffDelay.setName("jLabelPowerOffDelay"); // NOI18N
        groupPowerManagement.add(jLabelPowerOffDelay, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jSpinnerPowerOffDelay.setModel(new javax.swing.SpinnerNumberModel(0, 0, 10000, 100));
        jSpinnerPowerOffDelay.setToolTipText(resourceMap.getString("jSpinnerPowerOffDelay.toolTipText")); // NOI18N
        jSpinnerPowerOffDelay.setName("jSpinnerPowerOffDelay"); // NOI18N
        groupPowerManagement.add(jSpinnerPowerOffDelay, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 90, 60, -1));

        jLabelPowerOnLimiter.setText(resourceMap.getString("jLabelPowerOnLimiter.text")); // NOI18N
        jLabelPowerOnLimiter.setName("jLabelPowerOnLimiter"); // NOI18N
        groupPowerManagement.add(jLabelPowerOnLimiter, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

        // The power-on limiter starts at 100 and is copied directly to params.power_on_limiter,
        // 0..255.
        jSpinnerPowerOnLimiter.setModel(new javax.swing.SpinnerNumberModel(100, 0, 255, 1));
        jSpinnerPowerOnLimiter.setToolTipText(resourceMap.getString("jSpinnerPowerOnLimiter.toolTipText")); // NOI18N
        jSpinnerPowerOnLimiter.setName("jSpinnerPowerOnLimiter"); // NOI18N
        groupPowerManagement.add(jSpinnerPowerOnLimiter, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 120, 60, -1));

        jCheckBoxPowerManagerDisable.setText(resourceMap.getString("jCheckBoxPowerManagerDisable.text")); // NOI18N
        jCheckBoxPowerManagerDisable.setToolTipText(resourceMap.getString("jCheckBoxPowerManagerDisable.toolTipText")); // NOI18N
        jCheckBoxPowerManagerDisable.setName("jCheckBoxPowerManagerDisable"); // NOI18N
        groupPowerManagement.add(jCheckBoxPowerManagerDisable, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, -1, -1));

        jCBExtSwitch.setText(resourceMap.getString("jCBExtSwitch.text")); // NOI18N
        jCBExtSwitch.setToolTipText(resourceMap.getString("jCBExtSwitch.toolTipText")); // NOI18N
        jCBExtSwitch.setName("jCBExtSwitch"); // NOI18N
        // Toggling the external switch re-evaluates which power management controls are enabled. A
        // setSelected call in updateBoardParams also triggers this when it changes the state.
        jCBExtSwitch.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCBExtSwitchItemStateChanged(evt);
            }
        });
        groupPowerManagement.add(jCBExtSwitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, -1, -1));

        jLabelExtSwitchShuntR.setText(resourceMap.getString("jLabelExtSwitchShuntR.text")); // NOI18N
        jLabelExtSwitchShuntR.setName("jLabelExtSwitchShuntR"); // NOI18N
        groupPowerManagement.add(jLabelExtSwitchShuntR, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 210, -1, -1));

        // The shunt resistance is edited 0..100 in 0.01 steps and stored times 100, so 0.05
        // becomes 5.
        jSpinnerExtSwitchShuntR.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(100.0f), Float.valueOf(0.01f)));
        jSpinnerExtSwitchShuntR.setToolTipText(resourceMap.getString("jSpinnerExtSwitchShuntR.toolTipText")); // NOI18N
        jSpinnerExtSwitchShuntR.setName("jSpinnerExtSwitchShuntR"); // NOI18N
        groupPowerManagement.add(jSpinnerExtSwitchShuntR, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 210, 60, -1));

        add(groupPowerManagement);
        groupPowerManagement.setBounds(350, 1520, 350, 250);

        groupSyncMotors.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupSyncMotors.border.title"))); // NOI18N
        groupSyncMotors.setToolTipText(resourceMap.getString("groupSyncMotors.toolTipText")); // NOI18N
        groupSyncMotors.setName("groupSyncMotors"); // NOI18N
        groupSyncMotors.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        groupSyncMotors.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 100, -1));

        // The selected index 0, 1 or 2 is written as the first byte of the synchronisation
        // command.
        jComboBoxSyncMotAxis.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "ROLL", "PITCH", "YAW" }));
        jComboBoxSyncMotAxis.setName("jComboBoxSyncMotAxis"); // NOI18N
        groupSyncMotors.add(jComboBoxSyncMotAxis, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 30, 90, -1));

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        groupSyncMotors.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 100, -1));

        jSpinnerSyncMotPower.setModel(spinnerModel_255u());
        jSpinnerSyncMotPower.setName("jSpinnerSyncMotPower"); // NOI18N
        groupSyncMotors.add(jSpinnerSyncMotPower, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 60, 70, -1));

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        groupSyncMotors.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 100, -1));

        // The range 500..65535 fits the 16-bit word that buttonSyncMot writes. The constructor
        // then loads the saved value over the 500 set here.
        jSpinnerSyncMotTime.setModel(new javax.swing.SpinnerNumberModel(500, 500, 65535, 100));
        jSpinnerSyncMotTime.setName("jSpinnerSyncMotTime"); // NOI18N
        groupSyncMotors.add(jSpinnerSyncMotTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 90, 80, -1));

        jButtonSyncMot.setAction(actionMap.get("buttonSyncMot")); // NOI18N
        jButtonSyncMot.setText(resourceMap.getString("jButtonSyncMot.text")); // NOI18N
        jButtonSyncMot.setToolTipText(resourceMap.getString("groupSyncMotors.toolTipText")); // NOI18N
        jButtonSyncMot.setName("jButtonSyncMot"); // NOI18N
        groupSyncMotors.add(jButtonSyncMot, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 90, 110, -1));

        // When ticked, buttonSyncMot sets the flags word to 1 << 14.
        jCheckBoxSyncMotRotate.setText(resourceMap.getString("jCheckBoxSyncMotRotate.text")); // NOI18N
        jCheckBoxSyncMotRotate.setName("jCheckBoxSyncMotRotate"); // NOI18N
        groupSyncMotors.add(jCheckBoxSyncMotRotate, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 60, 110, -1));

        add(groupSyncMotors);
        groupSyncMotors.setBounds(350, 1770, 350, 130);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Enables the CAN IMU group only when GroupView allows it and the selected main IMU model is a
     * CAN IMU. The external-sensor subpanel additionally needs the board to report an external
     * sensor. The thermostat group needs GroupView permission, a non-null thermo_cfg, and either
     * the CAN IMU case or a uDrv board with model id 8 or 1. Since && binds tighter than ||, a
     * uDrv board with model 8 qualifies without a CAN IMU. The event is unused, so null is
     * accepted.
     */
    private void jComboBoxIMUModelMainItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxIMUModelMainItemStateChanged
        int model = ((SpravComboBoxModel) jComboBoxIMUModelMain.getModel()).getCurrentId();
        BoardParams params = BoardParams.getCurParams();
        boolean can_imu_enabled = GroupView.canShowGroup(groupCAN_IMU, this, true) && BoardParams.is_imu_model_CAN_IMU(model);
        setEnabledTree(groupCAN_IMU, can_imu_enabled);
        setEnabledTree(panelCanImuExtSens, can_imu_enabled && BoardInfo.hasExtSensor());
        setEnabledTree(groupThermostat,
                GroupView.canShowGroup(groupThermostat, this, true)
                && (can_imu_enabled || BoardInfo.has_uDrv() && (model == 8 || model == 1))
                && (params.thermo_cfg != null));
    }//GEN-LAST:event_jComboBoxIMUModelMainItemStateChanged

    /**
     * Returns early while the enclosing panel is disabled, leaving its children as the panel-level
     * disable left them. Otherwise it asks ParamsUIFactory how many calibration values the
     * selected type uses and enables that many fields. There is one field, so a count of 0
     * disables it and any count of 1 or more enables it.
     */
    private void jComboBoxExtSensTypeItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxExtSensTypeItemStateChanged
        if (!jComboBoxExtSensType.getParent().isEnabled()) return;

        int ext_sens_type = ((SpravComboBoxModel) jComboBoxExtSensType.getModel()).getCurrentId();
        int calib_val_num = ParamsUIFactory.getExtSensCalibValNum(ext_sens_type);

        Component[] extSensCalibFlds = {
            jFTFExtSensCalibVal
        };
        for (int i = 0; i < extSensCalibFlds.length; i++)
            extSensCalibFlds[i].setEnabled(i < calib_val_num);
        jLabelExtSensCalibValues.setEnabled(calib_val_num > 0);
    }//GEN-LAST:event_jComboBoxExtSensTypeItemStateChanged

    /**
     * Derives three flags from board features and the checkbox. hasExtPowerSwitch comes from
     * feature 274877906944L. hasPowerSwitch is true when feature 524288L is reported, or when the
     * external switch is supported and ticked. useIntPowerSwitch needs feature 524288L with the
     * checkbox clear. The event is unused, so updateBoardVerUI passes null.
     */
    private void jCBExtSwitchItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCBExtSwitchItemStateChanged
        boolean hasExtPowerSwitch = BoardInfo.hasBoardFeature(274877906944L);
        boolean hasPowerSwitch = BoardInfo.hasBoardFeature(524288L) || (hasExtPowerSwitch && jCBExtSwitch.isSelected());
        boolean useIntPowerSwitch = BoardInfo.hasBoardFeature(524288L) && !jCBExtSwitch.isSelected();

        // Every component of the power group except the checkbox follows hasPowerSwitch. The
        // overcurrent label, overcurrent spinner and manager-disable box also need
        // useIntPowerSwitch, while the checkbox follows hasExtPowerSwitch. Each result is combined
        // with GroupView.isComponentEnabled, so a component that GroupView disables stays
        // disabled. Example: with both features present and the box ticked, only those three
        // overcurrent widgets are disabled.
        for (Component c : groupPowerManagement.getComponents()) {
            boolean enabled;
            if (c != jCBExtSwitch) {
                if (Arrays.asList(new Component[]{
                    jLabelOvercurrentProtection, jSpinnerOvercurrentProtection, jCheckBoxPowerManagerDisable
                }).contains(c))
                    // Overcurrent protection and power switch management only availables for internal switch
                    enabled = hasPowerSwitch && useIntPowerSwitch;
                else
                    enabled = hasPowerSwitch;
            } else
                enabled = hasExtPowerSwitch;
            c.setEnabled(GroupView.isComponentEnabled(c) && enabled);
        }

        // Runs after the loop above because it combines each shunt widget's freshly computed
        // enabled state with the checkbox. The shunt resistance is therefore editable only while
        // the external switch is ticked.
        for (Component c : new Component[]{jLabelExtSwitchShuntR, jSpinnerExtSwitchShuntR}) {
            c.setEnabled(c.isEnabled() && jCBExtSwitch.isSelected());
        }

    }//GEN-LAST:event_jCBExtSwitchItemStateChanged

    /**
     * Fills the fields from the board parameters.
     * @param params
     * @throws Exception
     */
    @Override
    public void updateBoardParams(BoardParams params) throws Exception {
        // Reads from two places: board-wide fields of params and the active profile
        // params.profiles[params.curProfile]. applyBoardParams writes back to the same two places.
        // Most integers are scaled for display by dividing or multiplying by 10, 100, 0.5 or
        // 16.384. Most check boxes mirror one bit of a flags word.
        BoardProfile p = params.profiles[params.curProfile];

        // Axis map & inversion
        jComboBoxAxisTop.setSelectedIndex(BoardParams.axisMapToIndex(params.axisTop));
        // Each stored axis value becomes an index 0..5 into the X, Y, Z, -X, -Y, -Z item lists.
        jComboBoxAxisRight.setSelectedIndex(BoardParams.axisMapToIndex(params.axisRight));
        jComboBoxAxisTopFrame.setSelectedIndex(BoardParams.axisMapToIndex(params.frameAxisTop));
        jComboBoxAxisRightFrame.setSelectedIndex(BoardParams.axisMapToIndex(params.frameAxisRight));

        for (int axis = 0; axis < 3; ++axis) {
            // All per-axis parameter arrays are indexed 0, 1, 2 in the same order as the widget
            // arrays built in the constructor.
            spinnerPower[axis].setValue(p.power[axis]);
            spinnerBooster[axis].setValue(p.boosterPower[axis]);
            checkBoxInvert[axis].getModel().setSelected(params.invert[axis]);
            spinnerPoles[axis].setValue(params.poles[axis]);
            // Float division keeps the fraction, so a stored 1250 shows as 12.5.
            spinnerEncoderMagLink[axis].setValue(params.motor_mag_link[axis] / 100f);
            spinnerOrientCorr[axis].setValue(params.orientation_corr[axis] / 100f);
            // Divided by 10, so a stored 45 shows as 4.5.
            spinnerMotorRes[axis].setValue(params.motor_res[axis] / 10f);
            checkBoxDisable[axis].setSelected((p.profile_flags2 & (0x20 << axis)) > 0); // 20,40,80 - Disable Roll/Pitch/Yaw
        }
        // Divided by 10, so a stored 13 shows as 1.3.
        jSpinnerGyroDeadband.setValue(params.gyroDeadband / 10f);
        // Any positive i2c_fast value ticks the box, and applyBoardParams writes it back as
        // exactly 1 or 0.
        jCheckBox_i2c_fast.setSelected(params.i2c_fast > 0);
        // Clamped to 2, the index of the last of the three calibration modes, so a larger stored
        // value still selects an existing item.
        jComboBoxGyroCalib.setSelectedIndex(Math.min(params.gyro_calib, 2));
        // A negative or too-large position leaves the current selection unchanged, since
        // setSelectedIndex would throw for an index outside the list.
        if (params.frame_imu_pos >= 0 && params.frame_imu_pos < jComboBoxFrameIMU.getItemCount())
            jComboBoxFrameIMU.setSelectedIndex(params.frame_imu_pos);

        // The casts require the SpravComboBoxModel that updateBoardVerUI installs, so that method
        // has to have run on these combos before this one.
        for (int i = 0; i < comboBoxOutput.length; ++i)
            ((SpravComboBoxModel) comboBoxOutput[i].getModel()).setCurrentOrAdd(p.outputMap[i]);
        // Only a value of exactly 1 ticks the box, and applyBoardParams writes back 1 or 0.
        jCheckBoxUseModel.setSelected(p.accCompModel == 1);
        jSpinnerGyroTrust.setValue(p.gyroTrust);
        // Divided by 100 as a double, so a stored 250 shows as 2.5.
        jSpinnerAccLPFFreq.setValue(p.accLPFFreq / 100.);
        jCheckBoxDisableACC.setSelected((params.general_flags2 & 0x2000) > 0);

        // The listener is detached while the profile's speed is selected, so that loading
        // parameters never asks the user to confirm a speed change. It is attached again right
        // after.
        jComboBoxSerialSpeed.removeItemListener(serialSpeedItemListener);
        ((SpravComboBoxModel) jComboBoxSerialSpeed.getModel()).setCurrentOrAdd(p.serialSpeed);
        jComboBoxSerialSpeed.addItemListener(serialSpeedItemListener);
        ((SpravComboBoxModel) jComboBoxRcSerialSpeed.getModel()).setCurrentOrAdd(params.rc_serial_speed);
        ((SpravComboBoxModel) jComboBoxUart2Speed.getModel()).setCurrentOrAdd(params.uart2_speed);

        // getItemCount() - 1 is 2 with the three items created in initComponents.
        jComboBoxPWMFreq.setSelectedIndex(Math.min(p.pwmFreq, jComboBoxPWMFreq.getItemCount() - 1));
        
        // The frame IMU swap and feed-forward boxes mirror bits 0x4 and 0x40 of general_flags1.
        jCheckBoxSwapIMU.setSelected((params.general_flags1 & 0x4) > 0);
        jCheckBox_F_IMU_FF.setSelected((params.general_flags1 & 0x40) > 0);
        jSpinner_F_IMU_LPF_freq.setValue(params.frame_imu_lpf_freq);
        jCheckBoxFrameAngleFromMotors.setSelected((p.flags4 & 0x1) != 0);
        // Bit 0x20 of general_flags1 selects index 1 (Frame IMU); a clear bit selects index 0.
        jComboBoxMagPos.setSelectedIndex((params.general_flags1 & 0x20) > 0 ? 1 : 0);
        jComboBoxMagAxisTop.setSelectedIndex(BoardParams.axisMapToIndex(params.magAxisTop));
        jComboBoxMagAxisRight.setSelectedIndex(BoardParams.axisMapToIndex(params.magAxisRight));
        jSpinnerMagTrust.setValue(p.magTrust);
        jSpinnerMagInclination.setValue(params.magDeclination);

        // If the stored order-of-axes id is not in the list, setCurrent returns false and the
        // first item is selected instead.
        if (!((SpravComboBoxModel) jComboBoxOrderOfAxes.getModel()).setCurrent(params.orderOfAxes))
            jComboBoxOrderOfAxes.setSelectedIndex(0);

        jSpinnerOuterMotorTilt.setValue(params.outer_motor_tilt);
        jSpinnerMiddleMotorTilt.setValue(params.middle_motor_tilt);
        // The UART boxes mirror bits 0x400, 0x200 and 0x4000 of general_flags1. Adaptive gyro
        // trust uses 0x1000 of the same word.
        jCheckBoxEnableUartB.setSelected((params.general_flags1 & 0x400) > 0);
        jCheckBoxSwapRcSerialUartB.setSelected((params.general_flags1 & 0x200) > 0);
        jCheckBoxEnableUart3.setSelected((params.general_flags1 & 0x4000) > 0);
        jCheckBoxAdaptiveGyroTrust.setSelected((params.general_flags1 & 0x1000) > 0);
        // Motors-off-at-startup is bit 0x20 of general_flags2, a different word from the 0x20 bit
        // tested for the magnetometer position.
        jCheckBoxMotorsOffAtStartup.setSelected((params.general_flags2 & 0x20) > 0);
        
        // Current limit
        jSpinnerCurrentLimit.setValue(params.current_limit * 10);
        // Bit 0x4000 of general_flags2 ticks the manager-disable box. Whether that box is editable
        // is decided by jCBExtSwitchItemStateChanged.
        jCheckBoxPowerManagerDisable.setSelected((params.general_flags2 & 0x4000) > 0);
        // Multiplied by 0.5, so a stored 20 shows as 10.0.
        jSpinnerOvercurrentProtection.setValue(params.overcurrent_protection * 0.5f);
        // Multiplied by 100, so a stored 5 shows as 500.
        jSpinnerPowerOnDelay.setValue(params.power_on_delay * 100);
        jSpinnerPowerOffDelay.setValue(params.power_off_delay * 100);
        jSpinnerPowerOnLimiter.setValue(params.power_on_limiter);

        // With a thermostat config of format version 2 or later, the sensor type comes from
        // thermo_cfg, otherwise from params. applyBoardParams writes the chosen type to params
        // and, when a config exists, to thermo_cfg as well.
        int ext_sens_type = (params.thermo_cfg != null && params.thermo_cfg.format_ver >= 2) ?
            params.thermo_cfg.ext_sens_type : params.ext_sens_type;
        ((SpravComboBoxModel) jComboBoxExtSensType.getModel()).setCurrent(ext_sens_type);

        // Bits 0x10, 0x20, 0x40, 0x80, 0x4000, 0x8000 and 0x10000000 of general_flags3 are each
        // mirrored by a separate checkbox in this method.
        jCBExtSensAsReference.setSelected((params.general_flags3 & 0x10) > 0);
        jCB_F_IMU_asMain.setSelected((params.general_flags2 & 0x8000) > 0);
        jCBMainIMUAllowRecovery.setSelected((params.general_flags3 & 0x40) > 0);
        // Bit 0x10 of profile_flags2 is separate from the per-axis disable bits 0x20, 0x40 and
        // 0x80 of the same word.
        jCBHeadingTripodMode.setSelected((p.profile_flags2 & 0x10) > 0);

        jSpinnerMotorStartupDelay.setValue(params.motor_startup_delay_ms);
        jCheckBoxDisableBT.setSelected((params.general_flags3 & 0x20) > 0);
        // imu_model[0] goes to the main combo and [1] to the frame combo. The extra "model"
        // argument is passed to setCurrentOrAdd as given.
        for (int i = 0; i < 2; ++i)
            ((SpravComboBoxModel) comboBoxIMUModel[i].getModel()).setCurrentOrAdd(params.imu_model[i], "model");
        jCheckBoxUart2Alt.setSelected((params.general_flags3 & 0x80) > 0);
        jCBTripodModeAuto.setSelected((params.general_flags3 & 0x4000) > 0);
        jCBTripodModeGyroOnlineCalib.setSelected((params.general_flags3 & 0x8000) > 0);
        // Divided by 16.384, so a stored 100 shows as about 6.10.
        jSpinnerTripodModeThreshold.setValue(params.tripod_mode_auto_threshold / 16.384f);
        // Thermostat fields are loaded only when the board sent a thermostat config, and otherwise
        // keep their previous values. The handler call below then disables the group because it
        // requires thermo_cfg.
        if (params.thermo_cfg != null) {
            jSpinnerThermoTemp.setValue(params.thermo_cfg.temp);
            ((LogSpinnerModel) jSpinnerThermoGain.getModel()).setValueInt(params.thermo_cfg.pid_gain);
            ((LogSpinnerModel) jSpinnerThermoKiKp.getModel()).setValueInt(params.thermo_cfg.ki_kp);
            ((LogSpinnerModel) jSpinnerThermoKdKp.getModel()).setValueInt(params.thermo_cfg.kd_kp);
            jSpinnerThermoPower.setValue(params.thermo_cfg.power);
            // The thermostat enable box mirrors bit 0x1 of thermo_cfg.flags.
            jCheckBoxThermostat.setSelected((params.thermo_cfg.flags & 0x1) != 0);
        }

        // Called after the IMU models and thermostat config are loaded, because it reads the main
        // IMU combo and the current thermo_cfg. It must also run before the external-sensor
        // handler below, which returns early while the sensor panel is disabled.
        jComboBoxIMUModelMainItemStateChanged(null);

        // Group panels load their own fields from the same params.
        for (IGroupPanel gp : groupPanels)
            gp.updateBoardParams(params);

        // The calibration value is set before the handler below decides whether its field is
        // enabled.
        jFTFExtSensCalibVal.setValue(params.ext_sens_calib_val);
        // Enables the calibration field for the sensor type selected above. Nothing changes if the
        // call above left the sensor panel disabled.
        jComboBoxExtSensTypeItemStateChanged(null);

        // Index 0 feeds the R spinner and index 1 the P spinner, each scaled by 0.01, so 150 shows
        // as 1.5.
        jSpinnerIMUAngleCorrR.setValue(0.01f * params.imu_angle_corr[0]);
        jSpinnerIMUAngleCorrP.setValue(0.01f * params.imu_angle_corr[1]);

        // If this changes the checkbox state, Swing fires its item listener and
        // jCBExtSwitchItemStateChanged re-evaluates the power group. If the state is unchanged, no
        // event fires and the enabled state from updateBoardVerUI stands.
        jCBExtSwitch.setSelected((params.general_flags3 & 0x10000000) != 0);
        // Scaled by 0.01, so a stored 5 shows as 0.05.
        jSpinnerExtSwitchShuntR.setValue(0.01f * params.ext_switch_shunt_r);
    }

    /**
     * Update some of default fields by controller's REV
     */
    @Override
    public void updateBoardVerUI() {
        // Only adjusts enabled state, visibility and choice lists; values are left to
        // updateBoardParams. It must run before updateBoardParams, because that method casts
        // several combo models to the SpravComboBoxModel installed here.
        BoardInfo info = BoardInfo.getBoardInfo();

        // When the board reports feature 4L, the frame angle, frame feed-forward and filter
        // controls and the three booster spinners are disabled.
        boolean nonEncoderFrw = !BoardInfo.hasBoardFeature(4L);

        jCheckBoxFrameAngleFromMotors.setEnabled(nonEncoderFrw);
        jCheckBox_F_IMU_FF.setEnabled(nonEncoderFrw);
        jSpinner_F_IMU_LPF_freq.setEnabled(nonEncoderFrw);

        for (JSpinner s : spinnerBooster) {
            // The booster spinners also respect GroupView.isComponentEnabled, while the three
            // frame controls above are set from the feature alone.
            s.setEnabled(nonEncoderFrw && GroupView.isComponentEnabled(s));
        }

        for (int i = 0; i < comboBoxOutput.length; i++) {
            // Rebuilds each output combo model from ParamsUIFactory.getOutputList() together with
            // its previous model. The constructor's listener stays attached because it belongs to
            // the combo, not to the model.
            comboBoxOutput[i].setModel(new SpravComboBoxModel(ParamsUIFactory.getOutputList(),
                    comboBoxOutput[i].getModel()));
        }

        // The order-of-axes list depends on BoardInfo, which may be null when no board info is
        // available.
        jComboBoxOrderOfAxes.setModel(
                new SpravComboBoxModel(ParamsUIFactory.getOOAList(info),
                jComboBoxOrderOfAxes.getModel())
        );

        // The current limit is usable only on boards that report encoders and where GroupView
        // allows the spinner. Its label follows the same flag.
        boolean currentLimitEnabled = BoardInfo.hasEncoders() && GroupView.isComponentEnabled(jSpinnerCurrentLimit);
        jSpinnerCurrentLimit.setEnabled(currentLimitEnabled);
        jLabelCurrentLimit.setEnabled(currentLimitEnabled);

        // The sensor type list is rebuilt the same way as the output lists, keeping ids for
        // updateBoardParams and applyBoardParams.
        jComboBoxExtSensType.setModel(
            new SpravComboBoxModel(ParamsUIFactory.getExtSensTypeList(),
                jComboBoxExtSensType.getModel())
        );

        // The serial speed listener is detached while all three models are replaced, so swapping
        // models does not open the confirmation dialog.
        jComboBoxSerialSpeed.removeItemListener(serialSpeedItemListener);
        // Firmware at or above 2691 gets the extended rate table. Each entry has the table index
        // as id and the rate as text, so stored serial speeds are indexes into that table; for
        // example, id 0 is labelled with baudRates[0].
        int[] baudRates = BoardInfo.checkMinFirmwareVer(2691) ?
                SerialPortService.SERIAL_BAUD_RATES_EXTENDED : SerialPortService.SERIAL_BAUD_RATES;
        ArrayList<Sprav> br_list = new ArrayList<>();
        for (int i = 0; i < baudRates.length; i++)
            br_list.add(new Sprav(i, Integer.toString(baudRates[i])));
        for (JComboBox cb : comboBoxSerialSpeed)
            cb.setModel(new SpravComboBoxModel(br_list, cb.getModel()));
        jComboBoxSerialSpeed.addItemListener(serialSpeedItemListener);

        // IMU type labels and status buttons appear only with board feature 16777216L and an open
        // connection.
        boolean extIMUTypeStatus = BoardInfo.hasBoardFeature(16777216L) && mainView.isConnected();
        JLabel[] labels = {jLabelMainIMUType, jLabelFrameIMUType};
        JButton[] buttons = {jButtonMainIMUStatus, jButtonFrameIMUStatus};
        for (int i = 0; i < 2; i++) {
            labels[i].setVisible(extIMUTypeStatus);
            // A status button is shown for IMU 0 (main) or 1 (frame) only when BoardInfo reports
            // extended status for it. buttonIMUStatus checks the same condition again before
            // opening the dialog.
            buttons[i].setVisible(extIMUTypeStatus && info != null && info.isExtIMUStatusSupported(i));
            // Both labels are filled from one text key with each IMU's model description, or with
            // "not connected" when no BoardInfo is available.
            labels[i].setText(resourceMap.getString("jLabelMainIMUType.text",
                    (info != null ? info.getMainIMUModelInfo(i) : "not connected")
            ));
        }

        // IMU model selection and the recovery option need firmware 2716 or later in addition to
        // GroupView permission.
        for (Component c : new Component[]{
            jLabelIMUModelMain, jLabelIMUModelFrame, jComboBoxIMUModelMain, jComboBoxIMUModelFrame, jCBMainIMUAllowRecovery
        }) {
            c.setEnabled(GroupView.isComponentEnabled(c) && BoardInfo.checkMinFirmwareVer(2716));
        }
        for (JComboBox c : comboBoxIMUModel)
            c.setModel(new SpravComboBoxModel(ParamsUIFactory.getIMUModelList(c == jComboBoxIMUModelFrame), c.getModel()));

        // The alternate UART2 option needs firmware 2707 or later.
        jCheckBoxUart2Alt.setEnabled(
            BoardInfo.checkMinFirmwareVer(2707) && GroupView.isComponentEnabled(jCheckBoxUart2Alt));

        for (Component c : new Component[]{
            jCBTripodModeAuto, jLabelTripodModeThreshold, jSpinnerTripodModeThreshold, jCBTripodModeGyroOnlineCalib
        }) {
            // The tripod auto-mode controls need board feature 1l << 32, that is bit 32, in
            // addition to GroupView permission.
            c.setEnabled(GroupView.isComponentEnabled(c) && BoardInfo.hasBoardFeature(1l << 32));
        }

        // Group panels adjust their own controls for the same board.
        for (IGroupPanel gp : groupPanels)
            gp.updateBoardVerUI();

        // -1 shows "?" in grey until a real status arrives through setTripodModeStatus.
        setTripodModeStatus(-1);
        // Called explicitly because jCBExtSwitch fires its listener only when its state changes,
        // while the board features that the handler reads can change with a new board.
        jCBExtSwitchItemStateChanged(null);
    }

    /**
     * Reverses updateBoardParams by copying every visible control into params and its current
     * profile. It undoes the display scaling with Math.round or integer division, and writes check
     * boxes into flag words through BoardParams.updateBit, which returns the word with one bit set
     * or cleared. Nothing is sent to the board here; the caller owns params.
     */
    @Override
    public void applyBoardParams(BoardParams params) throws Exception {
        BoardProfile p = params.profiles[params.curProfile];

        for (int axis = 0; axis < 3; ++axis) {
            // Casting to Number accepts whatever numeric type the spinner model returns.
            p.power[axis] = ((Number) spinnerPower[axis].getValue()).intValue();
            p.boosterPower[axis] = ((Number) spinnerBooster[axis].getValue()).intValue();
            params.invert[axis] = checkBoxInvert[axis].getModel().isSelected();
            params.poles[axis] = ((Number) spinnerPoles[axis].getValue()).intValue();
            // Multiplied by 100 and rounded, so 12.5 becomes 1250. encoder_mag_link is that value
            // divided by 100 with integer division and capped at 255, so 1250 gives 12 and 30000
            // gives 255.
            params.motor_mag_link[axis] = Math.round(((Number) spinnerEncoderMagLink[axis].getValue()).floatValue() * 100);
            params.encoder_mag_link[axis] = Math.min(params.motor_mag_link[axis] / 100, 255);
            // Multiplied by 100 and rounded, so -0.35 becomes -35.
            params.orientation_corr[axis] = Math.round(((Number) spinnerOrientCorr[axis].getValue()).floatValue() * 100);
            // The output id is stored before getOutputCANDrvIdx is queried, so the driver index
            // reflects the new selection. When an index of 0 or more is found, that driver's soft
            // parameters are labelled with this axis's name.
            p.outputMap[axis] = ((SpravComboBoxModel) comboBoxOutput[axis].getModel()).getCurrentId();
            int drv_idx = p.getOutputCANDrvIdx(axis);
            if (drv_idx >= 0)
                params.CAN_Drv_soft_params[drv_idx].assignToFunction(
                    "Main stabilization axis " + BoardParams.getAxisName(axis));
            // Multiplied by 10 and rounded, so 4.5 becomes 45.
            params.motor_res[axis] = Math.round(((Number) spinnerMotorRes[axis].getValue()).floatValue() * 10);
            // Each axis writes its own bit, 0x20 << axis, leaving the other bits of profile_flags2
            // untouched.
            p.profile_flags2 = BoardParams.updateBit(p.profile_flags2, 0x20 << axis, checkBoxDisable[axis].isSelected());
        }
        // Axis map & inversion
        params.axisTop = BoardParams.axisIndexToMap(jComboBoxAxisTop.getSelectedIndex());
        // Combo indexes 0..5 are converted back to stored axis values.
        params.axisRight = BoardParams.axisIndexToMap(jComboBoxAxisRight.getSelectedIndex());
        params.frameAxisTop = BoardParams.axisIndexToMap(jComboBoxAxisTopFrame.getSelectedIndex());
        params.frameAxisRight = BoardParams.axisIndexToMap(jComboBoxAxisRightFrame.getSelectedIndex());
        // Multiplied by 10 and rounded, so 1.3 becomes 13.
        params.gyroDeadband = Math.round(((Number) jSpinnerGyroDeadband.getValue()).floatValue() * 10);
        params.i2c_fast = jCheckBox_i2c_fast.isSelected() ? 1 : 0;
        // The gyro calibration mode and frame IMU position are stored as plain combo indexes.
        params.gyro_calib = jComboBoxGyroCalib.getSelectedIndex();
        params.frame_imu_pos = jComboBoxFrameIMU.getSelectedIndex();
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 0x40, jCheckBox_F_IMU_FF.isSelected());
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 0x4, jCheckBoxSwapIMU.isSelected());
        // Copied without scaling.
        params.frame_imu_lpf_freq = ((Number) jSpinner_F_IMU_LPF_freq.getValue()).intValue();

        p.accCompModel = jCheckBoxUseModel.isSelected() ? 1 : 0;
        p.gyroTrust = ((Number) jSpinnerGyroTrust.getValue()).intValue();
        params.general_flags1 = BoardParams.updateBit(params.general_flags1,
                0x1000, jCheckBoxAdaptiveGyroTrust.isSelected());
        params.general_flags2 = BoardParams.updateBit(params.general_flags2,
                0x2000, jCheckBoxDisableACC.isSelected());
        // Multiplied by 100 as a double, so 2.5 becomes 250.
        p.accLPFFreq = (int) Math.round(((Number) jSpinnerAccLPFFreq.getValue()).doubleValue() * 100);
        // Speed ids are indexes into the baud-rate table chosen in updateBoardVerUI.
        p.serialSpeed = ((SpravComboBoxModel) jComboBoxSerialSpeed.getModel()).getCurrentId();
        params.rc_serial_speed = ((SpravComboBoxModel) jComboBoxRcSerialSpeed.getModel()).getCurrentId();
        params.uart2_speed = ((SpravComboBoxModel) jComboBoxUart2Speed.getModel()).getCurrentId();
        // The PWM frequency is stored as the combo index 0..2.
        p.pwmFreq = jComboBoxPWMFreq.getSelectedIndex();

        p.flags4 = BoardParams.updateBit(p.flags4, 0x1,
                jCheckBoxFrameAngleFromMotors.isSelected());
        p.magTrust = ((Number) jSpinnerMagTrust.getValue()).intValue();
        params.magDeclination = ((Number) jSpinnerMagInclination.getValue()).intValue();
        params.magAxisTop = BoardParams.axisIndexToMap(jComboBoxMagAxisTop.getSelectedIndex());
        params.magAxisRight = BoardParams.axisIndexToMap(jComboBoxMagAxisRight.getSelectedIndex());
        // True only for index 1 (Frame IMU).
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 0x20,
                 jComboBoxMagPos.getSelectedIndex() == 1);

        // Uses the list id, not the combo index, because the list comes from getOOAList.
        params.orderOfAxes = ((SpravComboBoxModel) jComboBoxOrderOfAxes.getModel()).getCurrentId();

        params.outer_motor_tilt = ((Number) jSpinnerOuterMotorTilt.getValue()).intValue();
        params.middle_motor_tilt = ((Number) jSpinnerMiddleMotorTilt.getValue()).intValue();

        // The same general_flags1 bits that updateBoardParams reads are written back here.
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 0x400,
                jCheckBoxEnableUartB.isSelected());
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 0x200,
                jCheckBoxSwapRcSerialUartB.isSelected());
        params.general_flags1 = BoardParams.updateBit(params.general_flags1, 0x4000,
                jCheckBoxEnableUart3.isSelected());
        params.general_flags2 = BoardParams.updateBit(params.general_flags2, 0x20,
                jCheckBoxMotorsOffAtStartup.isSelected());
        
        // Integer division by 10 happens before Math.round, so 1500 becomes 150 and a typed 1505
        // also becomes 150.
        params.current_limit = Math.round(((Number) jSpinnerCurrentLimit.getValue()).intValue() / 10);
        params.general_flags2 = BoardParams.updateBit(params.general_flags2, 0x4000, jCheckBoxPowerManagerDisable.isSelected());
        // Multiplied by 2 and rounded, so 10.0 becomes 20.
        params.overcurrent_protection = Math.round(((Number) jSpinnerOvercurrentProtection.getValue()).floatValue() * 2);
        // Integer division by 100, so 550 becomes 5.
        params.power_on_delay = ((Number) jSpinnerPowerOnDelay.getValue()).intValue() / 100;
        params.power_off_delay = ((Number) jSpinnerPowerOffDelay.getValue()).intValue() / 100;
        params.power_on_limiter = ((Number) jSpinnerPowerOnLimiter.getValue()).intValue();

        // Written to params, and below also to thermo_cfg when it exists.
        params.ext_sens_type = ((SpravComboBoxModel) jComboBoxExtSensType.getModel()).getCurrentId();
        params.general_flags3 = BoardParams.updateBit(params.general_flags3, 0x10,
                jCBExtSensAsReference.isSelected());
        params.general_flags2 = BoardParams.updateBit(params.general_flags2,
                0x8000, jCB_F_IMU_asMain.isSelected());
        params.general_flags3 = BoardParams.updateBit(params.general_flags3,
                0x40, jCBMainIMUAllowRecovery.isSelected());

        p.profile_flags2 = BoardParams.updateBit(p.profile_flags2, 0x10,
                jCBHeadingTripodMode.isSelected());

        params.motor_startup_delay_ms = ((Number) jSpinnerMotorStartupDelay.getValue()).intValue();
        params.general_flags3 = BoardParams.updateBit(params.general_flags3,
                0x20, jCheckBoxDisableBT.isSelected());
        // imu_model[0] comes from the main combo and [1] from the frame combo, by id.
        for (int i = 0; i < 2; ++i)
            params.imu_model[i] = ((SpravComboBoxModel) comboBoxIMUModel[i].getModel()).getCurrentId();
        params.general_flags3 = BoardParams.updateBit(params.general_flags3,
                0x80, jCheckBoxUart2Alt.isSelected());

        params.general_flags3 = BoardParams.updateBit(params.general_flags3,
                0x4000, jCBTripodModeAuto.isSelected());
        params.general_flags3 = BoardParams.updateBit(params.general_flags3,
                0x8000, jCBTripodModeGyroOnlineCalib.isSelected());
        // Multiplied by 16.384, rounded and capped at 255. For example, 6.1 gives 100 and the
        // spinner maximum 15.0 gives 246.
        params.tripod_mode_auto_threshold = Math.min(255,
                Math.round(((Number) jSpinnerTripodModeThreshold.getValue()).floatValue() * 16.384f));

        // Thermostat settings are written only when a thermostat config exists. Its sensor type is
        // copied from params regardless of the config's format version.
        if (params.thermo_cfg != null) {
            params.thermo_cfg.temp = ((Number) jSpinnerThermoTemp.getValue()).intValue();
            params.thermo_cfg.pid_gain = ((LogSpinnerModel) jSpinnerThermoGain.getModel()).getValueInt();
            params.thermo_cfg.ki_kp = ((LogSpinnerModel) jSpinnerThermoKiKp.getModel()).getValueInt();
            params.thermo_cfg.kd_kp = ((LogSpinnerModel) jSpinnerThermoKdKp.getModel()).getValueInt();
            params.thermo_cfg.power = ((Number) jSpinnerThermoPower.getValue()).intValue();
            params.thermo_cfg.flags = BoardParams.updateBit(params.thermo_cfg.flags,
                    0x1, jCheckBoxThermostat.isSelected());
            params.thermo_cfg.ext_sens_type = params.ext_sens_type;
        }

        // Group panels write their fields into the same params.
        for (IGroupPanel gp : groupPanels)
            gp.applyBoardParams(params);

        // Reads the formatted field's current value as a Number and stores it as a float.
        params.ext_sens_calib_val = ((Number) jFTFExtSensCalibVal.getValue()).floatValue();

        // Multiplied by 100 and rounded, so 1.5 becomes 150.
        params.imu_angle_corr[0] = Math.round(((Number) jSpinnerIMUAngleCorrR.getValue()).floatValue() * 100);
        params.imu_angle_corr[1] = Math.round(((Number) jSpinnerIMUAngleCorrP.getValue()).floatValue() * 100);

        params.general_flags3 = BoardParams.updateBit(params.general_flags3, 0x10000000, jCBExtSwitch.isSelected());
        // Multiplied by 100 and rounded, so 0.05 becomes 5.
        params.ext_switch_shunt_r = Math.round(((Number) jSpinnerExtSwitchShuntR.getValue()).floatValue() * 100);
    }


    /**
     * Asks the user to confirm a change of the main serial speed, only while connected and only
     * for SELECTED events. The dialog is deferred with invokeLater so it appears after the combo
     * finishes handling its event. If the user answers No, the combo returns to the current
     * profile's speed with this listener detached, so the revert does not ask again. With no
     * current profile, no dialog is shown.
     */
    final ItemListener serialSpeedItemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            if (!mainView.isConnected())
                return;
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                // Keeps a reference to this listener so the Runnable can detach and reattach it.
                final ItemListener itemListener = this;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        BoardProfile p;
                        p = BoardParams.getCurProfile();
                        // Declined: restore the speed stored in the profile
                        if (p != null && JOptionPane.showConfirmDialog(mainView.getFrame(),
                                appResourceMap.getString("confirm.change_serial_speed"),
                                appResourceMap.getString("messageDialog.confirm.title"),
                                JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION
                                ) {
                            jComboBoxSerialSpeed.removeItemListener(itemListener);
                            ((SpravComboBoxModel) jComboBoxSerialSpeed.getModel()).setCurrent(p.serialSpeed);
                            jComboBoxSerialSpeed.addItemListener(itemListener);
                        }
                    }
                });
            }
        }
    };

    /**
     * Opens the magnetometer calibration dialog through its showDialogNewThread method.
     */
    @Action(enabledProperty = "connected")
    public void buttonCalibMag() {
        DialogMagSensorCalibration d = new DialogMagSensorCalibration(mainView.getFrame());
        d.showDialogNewThread();
    }

    /**
     * Ignores the click while another operation is in progress. Otherwise it runs pole detection
     * on a new thread, so the wait of up to 40 seconds does not block the Swing event thread.
     */
    @Action(enabledProperty = "connected")
    public void actionAutoPoles() {
        if (mainView.isInProgress())
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This progress start is paired with onProgressFinish in the finally block,
                    // which runs after success, an error reply or an exception.
                    mainView.onProgressStart("Calibrating motor poles and direction..", true);
                    // Keeps the parameters from before detection so their poles can be compared
                    // with those read afterwards.
                    BoardParams paramsPrev = BoardParams.getCurParams();
                    // Sends command 80 and waits up to 40000 ms. A reply with id 67 is handled as
                    // success, id 255 as an error reply, and anything else, including no reply, as
                    // no response.
                    SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(
                            new SerialCommand(80), 40000, mainView);
                    if (resp != null && resp.id == 67) {
                        // Waits 500 ms before reading the current parameters again for the
                        // comparison.
                        Thread.sleep(500);
                        BoardParams paramsNew = BoardParams.getCurParams();
                        boolean diff = false;
                        // A difference on any one axis is enough; when all three pole counts
                        // match, no question is asked.
                        for (int axis = 0; axis < 3; ++axis) {
                            if (paramsPrev.poles[axis] != paramsNew.poles[axis]) {
                                diff = true;
                                break;
                            }
                        }
                        // If the user declines the detected values, the previous pole counts are
                        // copied into the new parameters and all parameters are written back for
                        // the current profile. The view is then refreshed on the Swing thread
                        // through invokeLater, since this code runs on a worker thread.
                        if (diff && !mainView.showConfirmDialog(
                                resourceMap.getString("confirm.use_auto_detected_poles",
                                    Arrays.toString(paramsNew.poles),
                                    Arrays.toString(paramsPrev.poles)
                                ))) {
                            // Revert previous poles
                            paramsNew.poles = Arrays.copyOf(paramsPrev.poles, paramsPrev.poles.length);
                            SerialCommandProcessor.writeAllParams(paramsNew, paramsNew.curProfile, CallaLinApp.mainView);
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    CallaLinApp.mainView.updateBoardParams();
                                }
                            });
                        }
                    } else if (resp != null && resp.id == 255)
                        mainView.showErrorMessage(resp);
                    else
                        mainView.showErrorMessage(CallaLinApp.getResourceMap().getString("error.no_response"));
                } catch (Exception e) {
                    // Any exception, including an interrupted sleep, is reported by its message.
                    mainView.showErrorMessage(e.getMessage());
                } finally {
                    mainView.onProgressFinish(true);
                }
            }
        }).start();
    }

    @Action(enabledProperty = "connected")
    public void buttonCalibMagLink() {
        // The dialog is created before command 74 is sent, and shown afterwards on its own thread.
        DialogMagLinkCalibration d = new DialogMagLinkCalibration(mainView.getFrame(), true);
        SerialCommandProcessor.sendCommand(new SerialCommand(74));
        d.showDialogNewThread();
    }

    @Action(enabledProperty = "connected")
    public void buttonSensorOrientHelper() {
        // Passes 1 here and 2 in the frame variant below to the same position dialog.
        DialogSensorPosition dialogSensorPosition =
                new DialogSensorPosition(mainView.getFrame(), 1);
        dialogSensorPosition.showDialogNewThread();
    }

    @Action(enabledProperty = "connected")
    public void buttonSensorOrientHelperFrame() {
        DialogSensorPosition dialogSensorPosition =
                new DialogSensorPosition(mainView.getFrame(), 2);
        dialogSensorPosition.showDialogNewThread();
    }

    @Action(enabledProperty = "connected")
    public void buttonCalibHelper() {
        // Passes the IMU set that is currently selected in the monitoring panel.
        DialogSensorCalibration dialogSensorCalibration =
                new DialogSensorCalibration(mainView.getFrame(), mainView.panelMonitoring.curIMUset);
        dialogSensorCalibration.showDialogNewThread();
    }

    @Action
    public void buttonCalibOrientCorrHelp() {
        // Needs no connection, since this action has no enabledProperty.
        mainView.showInfoMessage(resourceMap.getString("help.imu_calib_orient_corr"));
    }

    @Action(enabledProperty = "connected")
    public void buttonCalibOrientCorr() {
        // Returns at once if another operation is already in progress.
        if (mainView.isInProgress())
            return;

        new Thread(new Runnable() {
            public void run() {
                mainView.onProgressStart("Calibrating IMU alignment...", true);
                RealtimeDataThread.pause(false);

                try {
                    // Starts calibration for the axis chosen in jComboBoxOrientCorrCalib (index 0
                    // or 1) and waits up to 3000 ms for the first reply. No reply becomes an
                    // exception whose message is shown.
                    SerialCommand cmd = SerialCommandProcessor.getCmdCalibOrientCorr(jComboBoxOrientCorrCalib.getSelectedIndex());
                    SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000);
                    if (resp == null) {
                        throw new Exception("No confirmation on start command");
                    }
                    // A reply with id 255 means the start was refused, and its error details are
                    // shown. A reply with id 67 starts the polling loop. Any other id ends without
                    // a message.
                    if (resp.getId() == 255) {
                        mainView.showErrorMessage("Calibration can't be started: " + ErrorInfo.formatCmdErrorInfo(resp));
                    } else if (resp.getId() == 67) {
                        // Calibration started, start wait confirm
                        long endTime = System.currentTimeMillis() + 15000;
                        // Polls for replies to the same command id every 500 ms for up to 15000
                        // ms, about 30 polls. Id 255 ends with an error, and id 67 reports success
                        // and returns, which still runs the finally block.
                        do {
                            resp = CommandResponseListener.waitFor(cmd.id, 500);
                            if (resp != null) {
                                if (resp.getId() == 255) {
                                    throw new Exception("Calibration was finished with error");
                                } else if (resp.getId() == 67) {
                                    mainView.updateStatus("Calibration is finished successfully.");
                                    return;
                                }
                            }
                            // Report progress; a cancel by the user interrupts the calibration
                            if (!mainView.onProgressChange(RealtimeData.getRealtimeData().progress))
                                throw new InterruptedException();
                        } while (System.currentTimeMillis() <= endTime);
                        // Reached only when no final reply arrived before the deadline.
                        throw new Exception("Timeout!");
                    }
                } catch (InterruptedException e) {
                    // A user cancel sends the same calibration command with argument 0xFF to stop
                    // it.
                    logger.info("Calibration is interrupted by user. Sending stop command...");
                    SerialCommand cmd = SerialCommandProcessor.getCmdCalibOrientCorr(0xFF);
                    SerialCommandProcessor.sendCommand(cmd);
                } catch (Exception e) {
                    mainView.showErrorMessage(e.getMessage());
                } finally {
                    mainView.onProgressFinish(true);
                }
            }
        }).start();
    }

    @Action
    public void buttonMainIMUStatus() {
        // Index 0 selects the main IMU.
        buttonIMUStatus(0);
    }

    @Action
    public void buttonFrameIMUStatus() {
        // Index 1 selects the frame IMU.
        buttonIMUStatus(1);
    }

    /**
     * Opens the external IMU info dialog only when BoardInfo exists and reports status support for
     * that IMU index; otherwise the click does nothing. The dialog's thread is started before it
     * is shown.
     */
    private void buttonIMUStatus(int main) {
        BoardInfo info = BoardInfo.getBoardInfo();
        if (info != null && info.isExtIMUStatusSupported(main)) {
            DialogExtIMUInfo d = new DialogExtIMUInfo(mainView, info.imu_ext_model[main], main);
            d.startThread();
            d.showDialog();
        }
    }

    @Action(enabledProperty = "connected")
    public void buttonSyncMot() {
        // Saves the power and time first, so they persist and are reloaded by the constructor even
        // if sending fails.
        try {
            int power = ((Number) jSpinnerSyncMotPower.getValue()).intValue();
            int time = ((Number) jSpinnerSyncMotTime.getValue()).intValue();
            Settings.set("hardware.sync_motors.power", power);
            Settings.set("hardware.sync_motors.time", time);
            Settings.save();

            // The payload for command 123 is the axis index byte, the power byte, the time as a
            // 16-bit word, and a flags word of 16384 (1 << 14) when rotation is ticked or 0
            // otherwise. Example: PITCH, 127, 5000 with rotation gives bytes 1 and 127, then words
            // 5000 and 16384.
            SerialCommand cmd = new SerialCommand(123);
            cmd.writeByte(jComboBoxSyncMotAxis.getSelectedIndex());
            cmd.writeByte(power);
            cmd.writeWord(time);
            cmd.writeWord(jCheckBoxSyncMotRotate.isSelected() ? 1<<14 : 0);

            // Waits up to 5000 ms for confirmation, and shows an error if none arrives.
            if (!CommandResponseListener.sendCommandAndWaitConfirm(cmd, 5000)) {
                mainView.showErrorMessage("No confirmation on command CMD_SYNC_MOTORS");
            }
        } catch (Exception e) {
            mainView.showErrorMessage(e.getMessage());
        }
    }



    /**
     * Replaces the whole IMU state text in a label sized 670 by 150 pixels.
     */
    public void setExtImuDebugInfo(String info) {
        jLabelIMUState.setText(info);
    }

    /**
     * 0 shows DISABLED, a negative value shows ?, and any positive value shows ENABLED. Only
     * positive values are drawn green; the rest are light grey.
     */
    public void setTripodModeStatus(int status) {
        jLabelTripodModeStatus.setText(status == 0 ? "DISABLED" : (status < 0 ? "?" : "ENABLED"));
        jLabelTripodModeStatus.setForeground(status > 0 ? Color.GREEN : Color.LIGHT_GRAY);
    }

    @Action
    public void buttonIMUModelHelp() {
        // Shows the IMU model help text from the resource map; no connection is needed.
        mainView.showInfoMessage(resourceMap.getString("help.imu_model"));
    }

    @Action(enabledProperty = "connected")
    public void buttonAssignOutputIds() {
        // The button for this action is visible only when the constructor's output listener finds
        // an output id in 4..7 on a uDrv board.
        DialogAssignOutputIds d = new DialogAssignOutputIds(mainView.getFrame());
        d.showDialog();
    }

    // <editor-fold defaultstate="collapsed" desc="Variables declaration">//GEN-BEGIN:variables
    private javax.swing.JPanel groupCAN_IMU;
    private javax.swing.JPanel groupHardwareMiscDev;
    private javax.swing.JPanel groupIMUState;
    private javax.swing.JPanel groupMagnetometerCfg;
    private javax.swing.JPanel groupMagnetometerSettings;
    private javax.swing.JPanel groupMotorConfig;
    private javax.swing.JPanel groupMotorPower;
    /**
     * jCBExtSwitchItemStateChanged iterates this panel's direct children. A widget added here
     * follows the hasPowerSwitch rule unless it is listed as an exception in that handler.
     */
    private javax.swing.JPanel groupPowerManagement;
    private javax.swing.JPanel groupSensorCalibrate;
    private javax.swing.JPanel groupSensorCfgFrame;
    private javax.swing.JPanel groupSensorCfgMain;
    private javax.swing.JPanel groupSensorSettings;
    private javax.swing.JPanel groupSerialConnection;
    private javax.swing.JPanel groupSyncMotors;
    /**
     * Enabled as a whole subtree by jComboBoxIMUModelMainItemStateChanged.
     */
    private javax.swing.JPanel groupThermostat;
    private javax.swing.JPanel groupTripodMode;
    private javax.swing.JButton jButtonAssignOutputIds;
    private javax.swing.JButton jButtonAutoPoles;
    private javax.swing.JButton jButtonCalibHelper;
    private javax.swing.JButton jButtonCalibMag;
    private javax.swing.JButton jButtonCalibOrientCorr;
    private javax.swing.JButton jButtonFrameIMUStatus;
    private javax.swing.JButton jButtonHelp;
    private javax.swing.JButton jButtonIMUModelHelp;
    private javax.swing.JButton jButtonMagLinkAuto;
    private javax.swing.JButton jButtonMainIMUStatus;
    private javax.swing.JButton jButtonSensorOrientHelp;
    private javax.swing.JButton jButtonSensorOrientHelpFrame;
    private javax.swing.JButton jButtonSyncMot;
    private javax.swing.JCheckBox jCBExtSensAsReference;
    private javax.swing.JCheckBox jCBExtSwitch;
    private javax.swing.JCheckBox jCBHeadingTripodMode;
    private javax.swing.JCheckBox jCBMainIMUAllowRecovery;
    private javax.swing.JCheckBox jCBTripodModeAuto;
    private javax.swing.JCheckBox jCBTripodModeGyroOnlineCalib;
    private javax.swing.JCheckBox jCB_F_IMU_asMain;
    private javax.swing.JCheckBox jCheckBoxAdaptiveGyroTrust;
    private javax.swing.JCheckBox jCheckBoxDisableACC;
    private javax.swing.JCheckBox jCheckBoxDisableBT;
    private javax.swing.JCheckBox jCheckBoxEnableUart3;
    private javax.swing.JCheckBox jCheckBoxEnableUartB;
    private javax.swing.JCheckBox jCheckBoxFrameAngleFromMotors;
    private javax.swing.JCheckBox jCheckBoxMotorsOffAtStartup;
    private javax.swing.JCheckBox jCheckBoxPitchDisable;
    private javax.swing.JCheckBox jCheckBoxPitchInvert;
    private javax.swing.JCheckBox jCheckBoxPowerManagerDisable;
    private javax.swing.JCheckBox jCheckBoxRollDisable;
    private javax.swing.JCheckBox jCheckBoxRollInvert;
    private javax.swing.JCheckBox jCheckBoxSwapIMU;
    private javax.swing.JCheckBox jCheckBoxSwapRcSerialUartB;
    private javax.swing.JCheckBox jCheckBoxSyncMotRotate;
    private javax.swing.JCheckBox jCheckBoxThermostat;
    private javax.swing.JCheckBox jCheckBoxUart2Alt;
    private javax.swing.JCheckBox jCheckBoxUseModel;
    private javax.swing.JCheckBox jCheckBoxYawDisable;
    private javax.swing.JCheckBox jCheckBoxYawInvert;
    private javax.swing.JCheckBox jCheckBox_F_IMU_FF;
    private javax.swing.JCheckBox jCheckBox_i2c_fast;
    private javax.swing.JComboBox jComboBoxAxisRight;
    private javax.swing.JComboBox jComboBoxAxisRightFrame;
    private javax.swing.JComboBox jComboBoxAxisTop;
    private javax.swing.JComboBox jComboBoxAxisTopFrame;
    private javax.swing.JComboBox jComboBoxExtSensType;
    private javax.swing.JComboBox jComboBoxFrameIMU;
    private javax.swing.JComboBox jComboBoxGyroCalib;
    private javax.swing.JComboBox jComboBoxIMUModelFrame;
    private javax.swing.JComboBox jComboBoxIMUModelMain;
    private javax.swing.JComboBox jComboBoxMagAxisRight;
    private javax.swing.JComboBox jComboBoxMagAxisTop;
    private javax.swing.JComboBox jComboBoxMagPos;
    private javax.swing.JComboBox jComboBoxOrderOfAxes;
    private javax.swing.JComboBox jComboBoxOrientCorrCalib;
    private javax.swing.JComboBox jComboBoxOutputPitch;
    private javax.swing.JComboBox jComboBoxOutputRoll;
    private javax.swing.JComboBox jComboBoxOutputYaw;
    private javax.swing.JComboBox jComboBoxPWMFreq;
    private javax.swing.JComboBox jComboBoxRcSerialSpeed;
    private javax.swing.JComboBox jComboBoxSerialSpeed;
    private javax.swing.JComboBox jComboBoxSyncMotAxis;
    private javax.swing.JComboBox jComboBoxUart2Speed;
    private javax.swing.JFormattedTextField jFTFExtSensCalibVal;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel36;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel45;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabelAccLPFFreq1;
    private javax.swing.JLabel jLabelCurrentLimit;
    private javax.swing.JLabel jLabelExtSensCalibValues;
    private javax.swing.JLabel jLabelExtSwitchShuntR;
    private javax.swing.JLabel jLabelFrameIMUType;
    private javax.swing.JLabel jLabelGyroCalib;
    private javax.swing.JLabel jLabelGyroDeadband;
    private javax.swing.JLabel jLabelGyroDeadband1;
    private javax.swing.JLabel jLabelIMUAngleCorr;
    private javax.swing.JLabel jLabelIMUExtSensType;
    private javax.swing.JLabel jLabelIMUModelFrame;
    private javax.swing.JLabel jLabelIMUModelMain;
    private javax.swing.JLabel jLabelIMUOrientationCorrection1;
    /**
     * Written only by setExtImuDebugInfo after construction.
     */
    private javax.swing.JLabel jLabelIMUState;
    private javax.swing.JLabel jLabelL;
    private javax.swing.JLabel jLabelMagInclination;
    private javax.swing.JLabel jLabelMagOrientation;
    private javax.swing.JLabel jLabelMagSensRight;
    private javax.swing.JLabel jLabelMagSensTop;
    private javax.swing.JLabel jLabelMagTrust;
    private javax.swing.JLabel jLabelMagneticLinkage;
    private javax.swing.JLabel jLabelMainIMUType;
    private javax.swing.JLabel jLabelMiddleMotorTilt;
    private javax.swing.JLabel jLabelMotDisable;
    private javax.swing.JLabel jLabelMotorOutputs;
    private javax.swing.JLabel jLabelMotorResistance;
    private javax.swing.JLabel jLabelMotorStartupDelay;
    private javax.swing.JLabel jLabelOrderOfAxes;
    private javax.swing.JLabel jLabelOuterMotorTilt;
    private javax.swing.JLabel jLabelOvercurrentProtection;
    private javax.swing.JLabel jLabelPowerOffDelay;
    private javax.swing.JLabel jLabelPowerOnDelay;
    private javax.swing.JLabel jLabelPowerOnLimiter;
    private javax.swing.JLabel jLabelRcSerialSpeed;
    private javax.swing.JLabel jLabelSerialPortSpeed;
    private javax.swing.JLabel jLabelThermoGain;
    private javax.swing.JLabel jLabelThermoPower;
    private javax.swing.JLabel jLabelThermoTemp;
    /**
     * Text and colour are set only by setTripodModeStatus.
     */
    private javax.swing.JLabel jLabelTripodModeStatus;
    private javax.swing.JLabel jLabelTripodModeStatusName;
    private javax.swing.JLabel jLabelTripodModeThreshold;
    private javax.swing.JLabel jLabelUart2Speed;
    private javax.swing.JLabel jLabelX;
    private javax.swing.JLabel jLabelY;
    private javax.swing.JLabel jLabelZ;
    private javax.swing.JLabel jLabel_F_IMU_LPF;
    private javax.swing.JLabel jLabel_F_IMU_Pos;
    private javax.swing.JSpinner jSpinnerAccLPFFreq;
    private javax.swing.JSpinner jSpinnerCurrentLimit;
    private javax.swing.JSpinner jSpinnerEncoderMagLinkPitch;
    private javax.swing.JSpinner jSpinnerEncoderMagLinkRoll;
    private javax.swing.JSpinner jSpinnerEncoderMagLinkYaw;
    private javax.swing.JSpinner jSpinnerExtSwitchShuntR;
    private javax.swing.JSpinner jSpinnerGyroDeadband;
    private javax.swing.JSpinner jSpinnerGyroTrust;
    private javax.swing.JSpinner jSpinnerIMUAngleCorrP;
    private javax.swing.JSpinner jSpinnerIMUAngleCorrR;
    private javax.swing.JSpinner jSpinnerIMUOrientCorrX;
    private javax.swing.JSpinner jSpinnerIMUOrientCorrY;
    private javax.swing.JSpinner jSpinnerIMUOrientCorrZ;
    private javax.swing.JSpinner jSpinnerMagInclination;
    private javax.swing.JSpinner jSpinnerMagTrust;
    private javax.swing.JSpinner jSpinnerMiddleMotorTilt;
    private javax.swing.JSpinner jSpinnerMotorLPitch;
    private javax.swing.JSpinner jSpinnerMotorLRoll;
    private javax.swing.JSpinner jSpinnerMotorLYaw;
    private javax.swing.JSpinner jSpinnerMotorResPitch;
    private javax.swing.JSpinner jSpinnerMotorResRoll;
    private javax.swing.JSpinner jSpinnerMotorResYaw;
    private javax.swing.JSpinner jSpinnerMotorStartupDelay;
    private javax.swing.JSpinner jSpinnerOuterMotorTilt;
    private javax.swing.JSpinner jSpinnerOvercurrentProtection;
    private javax.swing.JSpinner jSpinnerPitchBooster;
    private javax.swing.JSpinner jSpinnerPitchPoles;
    private javax.swing.JSpinner jSpinnerPitchPower;
    private javax.swing.JSpinner jSpinnerPowerOffDelay;
    private javax.swing.JSpinner jSpinnerPowerOnDelay;
    private javax.swing.JSpinner jSpinnerPowerOnLimiter;
    private javax.swing.JSpinner jSpinnerRollBooster;
    private javax.swing.JSpinner jSpinnerRollPoles;
    private javax.swing.JSpinner jSpinnerRollPower;
    private javax.swing.JSpinner jSpinnerSyncMotPower;
    private javax.swing.JSpinner jSpinnerSyncMotTime;
    private javax.swing.JSpinner jSpinnerThermoGain;
    private javax.swing.JSpinner jSpinnerThermoKdKp;
    private javax.swing.JSpinner jSpinnerThermoKiKp;
    private javax.swing.JSpinner jSpinnerThermoPower;
    private javax.swing.JSpinner jSpinnerThermoTemp;
    private javax.swing.JSpinner jSpinnerTripodModeThreshold;
    private javax.swing.JSpinner jSpinnerYawBooster;
    private javax.swing.JSpinner jSpinnerYawPoles;
    private javax.swing.JSpinner jSpinnerYawPower;
    private javax.swing.JSpinner jSpinner_F_IMU_LPF_freq;
    /**
     * Its enabled flag gates jComboBoxExtSensTypeItemStateChanged.
     */
    private javax.swing.JPanel panelCanImuExtSens;
    // End of variables declaration//GEN-END:variables

    private JComboBox comboBoxOutput[];
    /**
     * Holds the main and frame IMU model combos, in that order.
     */
    private JComboBox comboBoxIMUModel[];
    /**
     * Indexed by axis; these are per-profile values in p.power.
     */
    private JSpinner spinnerPower[];
    /**
     * Indexed by axis; updateBoardVerUI may disable all three by board feature.
     */
    private JSpinner spinnerBooster[];
    private JSpinner spinnerPoles[];
    /**
     * Indexed by axis; displayed as motor_mag_link divided by 100.
     */
    private JSpinner spinnerEncoderMagLink[];
    /**
     * Elements 0, 1 and 2 are the X, Y and Z correction spinners, matching
     * params.orientation_corr.
     */
    private JSpinner spinnerOrientCorr[];
    private JSpinner spinnerMotorRes[];
    /**
     * Used only to hide the L spinners in the constructor.
     */
    private JSpinner spinnerMotorL[];
    private JCheckBox checkBoxInvert[];
    /**
     * Indexed by axis; each box maps to bit 0x20 << axis of the profile's profile_flags2.
     */
    private JCheckBox checkBoxDisable[];
    /**
     * Holds the main, RC serial and UART2 speed combos, in that order.
     */
    private JComboBox comboBoxSerialSpeed[];
    /**
     * Each entry receives this panel's update, refresh and apply calls, in the array order.
     */
    private IGroupPanel groupPanels[];

}
