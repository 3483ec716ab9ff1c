/*
 * Shows and edits the encoder part of a board parameter set in a Swing tab, with one column of
 * controls per axis (roll, pitch, yaw) and a smaller yaw-only group for boards without the full
 * per-axis feature. updateBoardParams copies a BoardParams object into the controls, scaling
 * fixed-point fields back to display units and unpacking flag bits. applyBoardParams does the
 * exact reverse, so a field added to one method must be mirrored in the other with the same scale
 * and bit position. Changing an encoder type runs onEncoderTypeChanged, which checks the type,
 * rebuilds that axis's configuration list and then refreshes the tools group through
 * updateEncoderToolsView. Buttons bound through the application action map send serial commands,
 * program I2C encoder addresses on a worker thread, or open calibration dialogs.
 */
package sbgc.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.application.Action;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.CanDrvSoftParams;
import sbgc.object.Sprav;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.utils.Settings;

import callalin.DialogEncoderICMUCalib;
import callalin.DialogEncoderLUTCalib;
import callalin.CallaLinApp;
import callalin.CallaLinView;

/**
 * Per-axis controls are also held in parallel arrays indexed 0 = roll, 1 = pitch, 2 = yaw, so the
 * load and apply loops can reach every axis by index. The constructor fills these arrays right
 * after initComponents, so they exist before updateBoardParams, applyBoardParams or
 * updateEncoderToolsView can run. Any new per-axis control needs both a field and a slot in the
 * matching array.
 */
public class TabbedPanelEncoders extends TabbedPanelBase implements ITabbedPanel {

    /**
     * Order matters here: initComponents creates the individual controls, and only after that can
     * the arrays below be filled with them, since an earlier fill would store nulls in every slot.
     * Listeners that need the arrays, such as the popup listener calling updateEncoderTypeModel,
     * are added last.
     */
    public TabbedPanelEncoders(CallaLinView mainView) {
        super(mainView);
        initComponents();
        prepareLayout();

        // Heating and cooling spinners come from the heating-model group and map one to one onto
        // motor_heating_factor and motor_cooling_factor, without scaling.
        spinnerHeating = new JSpinner[] {
            jSpinnerHeatingRoll, jSpinnerHeatingPitch, jSpinnerHeatingYaw
        };
        spinnerCooling = new JSpinner[] {
            jSpinnerCoolingRoll, jSpinnerCoolingPitch, jSpinnerCoolingYaw
        };
        spinnerEncoderOffset = new JSpinner[] {
            jSpinnerEncoderOffsetRoll, jSpinnerEncoderOffsetPitch, jSpinnerEncoderOffsetYaw
        };
        spinnerEncoderFldOffset = new JSpinner[] {
            jSpinnerEncoderFldOffsetRoll, jSpinnerEncoderFldOffsetPitch, jSpinnerEncoderFldOffsetYaw
        };
        spinnerMotorGear = new JSpinner[] {
            jSpinnerMotorGearRoll, jSpinnerMotorGearPitch, jSpinnerMotorGearYaw
        };
        // Replaces the motor-gear models with a double model stepped in units of 1/256. The
        // maximum 255.99609375 equals 65535/256, so the value times 256 always fits an unsigned
        // 16-bit word, which is how applyBoardParams stores it. For example, 1.5 is stored as 384,
        // and a stored 384 shows again as 1.5.
        for (JSpinner s : spinnerMotorGear) {
            s.setModel(new SpinnerNumberModel(
                0.0, 0.0, 255.99609375, 0.00390625   // 1/256
            ));
            // The custom editor is set after setModel, so it is built against the 1/256 model
            // rather than the model initComponents left on the spinner.
            s.setEditor(new SpinnerNumberEditor(s));
        }
        spinnerEncMin = new JSpinner[] {
            jSpinnerEncRollMin, jSpinnerEncPitchMin, jSpinnerEncYawMin
        };
        spinnerEncMax = new JSpinner[] {
            jSpinnerEncRollMax, jSpinnerEncPitchMax, jSpinnerEncYawMax
        };
        spinnerLimitWidth = new JSpinner[] {
            jSpinnerLimitWidthRoll, jSpinnerLimitWidthPitch, jSpinnerLimitWidthYaw
        };
        spinnerEncGear = new JSpinner[] {
            jSpinnerEncoderGearRoll, jSpinnerEncoderGearPitch, jSpinnerEncoderGearYaw
        };
        checkBoxEncGear = new JCheckBox[] {
            jCheckBoxEncoderGearRoll, jCheckBoxEncoderGearPitch, jCheckBoxEncoderGearYaw
        };
        // This array has a fourth slot, the yaw type combo from the yaw-only group. That lets
        // updateBoardVerUI rebuild all four type lists in one loop over indices 0 to 3. Every loop
        // in this class that works per axis stops at 2 and never reaches that slot, and
        // updateEncoderTypeModel checks axis_idx < 3 before it touches profile or label data for
        // it.
        comboBoxEncoderType = new JComboBox[] {
            jComboBoxEncoderTypeRoll, jComboBoxEncoderTypePitch, jComboBoxEncoderTypeYaw, jComboBoxEncoderYawTypeRegular
        };
        comboBoxEncoderCfg = new JComboBox[] {
            jComboBoxEncoderCfgRoll, jComboBoxEncoderCfgPitch, jComboBoxEncoderCfgYaw
        };
        // Heading labels above the three hardware columns; updateEncoderTypeModel rewrites their
        // text to show whether an axis is driven through CAN_DRV.
        labelEncoderAxes = new JLabel[] {
            jLabelEncRoll, jLabelEncPitch, jLabelEncYaw
        };
        checkBoxEncoderForce = new JCheckBox[] {
            jCheckBoxEncoderForceRoll, jCheckBoxEncoderForcePitch, jCheckBoxEncoderForceYaw
        };
        // Two boxes per axis in negative/positive order, so axis a uses indices 2a and 2a+1, which
        // match bits 2a and 2a+1 of parking_cfg. For pitch (a = 1) those are indices 2 and 3 and
        // bit values 4 and 8. Reordering these entries would move the bits between axes on both
        // load and apply.
        checkBoxParking = new JCheckBox[] {
            jCheckBoxParkingNegRoll, jCheckBoxParkingPosRoll,
            jCheckBoxParkingNegPitch, jCheckBoxParkingPosPitch,
            jCheckBoxParkingNegYaw, jCheckBoxParkingPosYaw
        };
        checkBoxDontPush = new JCheckBox[] {
            jCBDontPushRoll, jCBDontPushPitch, jCBDontPushYaw
        };
        checkBoxLUT = new JCheckBox[] {
            jCheckBoxLUTRoll, jCheckBoxLUTPitch, jCheckBoxLUTYaw
        };
        spinnerCalibFldAngle = new JSpinner[] {
            jSpinnerEncCalibFldAngleRoll, jSpinnerEncCalibFldAnglePitch, jSpinnerEncCalibFldAngleYaw
        };
        spinnerCalibFldSpeed = new JSpinner[] {
            jSpinnerEncCalibFldSpeedRoll, jSpinnerEncCalibFldSpeedPitch, jSpinnerEncCalibFldSpeedYaw
        };
        spinnerRetSpeed = new JSpinner[] {
            jSpinnerRetSpeedR, jSpinnerRetSpeedP, jSpinnerRetSpeedY
        };
        // The pitch bit-count spinner has a differently shaped field name from roll and yaw, but
        // it still sits at index 1 like every other pitch control.
        spinnerBissC_bits = new JSpinner[] {
            jSpinnerBissC_bitsR, jSpinner_BissC_bitsP, jSpinnerBissC_bitsY
        };
        comboBoxBissC_multiturn = new JComboBox[] {
            jCB_BissC_MultiturnR, jCB_BissC_MultiturnP, jCB_BissC_MultiturnY
        };
        checkBoxShortPath = new JCheckBox[] {
            jCheckBoxShortPathR, jCheckBoxShortPathP, jCheckBoxShortPathY
        };
        checkBoxWrapLimits = new JCheckBox[] {
            jCBWrapLimitsR, jCBWrapLimitsP, jCBWrapLimitsY
        };
        spinnerFollowOffset = new JSpinner[] {
            jSpinnerOffsetRoll, jSpinnerOffsetPitch, jSpinnerOffsetYaw
        };
        checkBoxResetSetpointByLimits = new JCheckBox[] {
            jCBResetSetpointByLimitsR, jCBResetSetpointByLimitsP, jCBResetSetpointByLimitsY
        };

        // A choice's position in this list is the 3-bit multiturn field stored in bits 5 to 7 of
        // encoder_cfg_ext, so the items must keep this order. Index 0 means no multiturn and 4 is
        // the highest index the UI can produce, although the field can hold values up to 7;
        // updateBoardParams clamps larger stored values to the last item.
        String[] _multiturnItems = { "no multiturn", "12 bit", "16 bit", "20 bit", "24 bit" };
        // Restores the calibration angle and speed that buttonEncodersCalibFldOffset last saved,
        // under keys ending in the axis index (0, 1, 2). The fallbacks 40 and 100 are the same
        // values the spinner models start with, so a first run looks the same whether or not
        // anything was saved.
        for (int axis = 0; axis < 3; ++axis) {
            spinnerCalibFldAngle[axis].setValue(Integer.parseInt(
                Settings.get("encoders.calib_fld_angle."+axis, "40")));
            spinnerCalibFldSpeed[axis].setValue(Integer.parseInt(
                Settings.get("encoders.calib_fld_speed."+axis, "100")));
            // The loop index is copied into a final local because the anonymous listener below can
            // only capture an effectively final variable, not the loop counter.
            final int _axis = axis;
            // Rebuilds the axis's type list each time its popup is about to open. The choices
            // therefore reflect whether the current profile sends this axis to a CAN_DRV at that
            // moment, even if the profile changed after the last parameter load.
            comboBoxEncoderType[_axis].addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
                public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {}
                public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {}
                public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                    TabbedPanelEncoders.this.updateEncoderTypeModel(_axis);
                }
            });
            // Each axis gets its own DefaultComboBoxModel over the shared items array, so picking
            // an entry on one axis does not change the selection on the others.
            comboBoxBissC_multiturn[axis].setModel(new javax.swing.DefaultComboBoxModel(_multiturnItems));
        }

        // Offers every model id that is a key of ENCODER_I2C_ADDRESS_RANGE, labelled through
        // getEncoderName. updateEncoderToolsView checks the same map to decide whether the
        // set-address tool is enabled, so the two stay in step as long as this map is the single
        // source.
        ArrayList<Sprav> list = new ArrayList<Sprav>();
        for (Integer id: BoardParams.ENCODER_I2C_ADDRESS_RANGE.keySet())
            list.add(new Sprav(id, BoardParams.getEncoderName(id)));
        jComboBoxSetI2CAddrModel.setModel(new SpravComboBoxModel(list));
        // Does not look at the event's state change, so it runs on both the deselect and the
        // select event of one change. Each pass reads the current id from the model rather than
        // from the event item, then rebuilds the address list and the PWM box for that id.
        jComboBoxSetI2CAddrModel.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                Integer id = ((SpravComboBoxModel) jComboBoxSetI2CAddrModel.getModel()).getCurrentId();
                Integer[] range = BoardParams.ENCODER_I2C_ADDRESS_RANGE.get(id);
                // When the selected id has no range entry, the address list and the PWM box keep
                // whatever state they had.
                if (range != null) {
                    ArrayList<Sprav> list = new ArrayList(range.length);
                    for (Integer addr: range)
                        list.add(new Sprav(addr, new String("0x"+Integer.toHexString(addr)) ));
                    jComboBoxI2CSetAddress.setModel(
                        new SpravComboBoxModel(list)
                    );
                    // The first address of the range is always preselected, so switching models
                    // never leaves an address from the previous model's range selected.
                    jComboBoxI2CSetAddress.setSelectedIndex(0);
                    // With only one possible address there is nothing to choose, so the list is
                    // disabled; with two or more it can be changed.
                    jComboBoxI2CSetAddress.setEnabled(list.size() > 1);

                    // The PWM option is shown and pre-checked only for model ids 0x0D and 0x2F.
                    // For every other model it is hidden and cleared, so buttonSetI2CAddress then
                    // sends flags 0. These are the same two ids that buttonSetI2CAddress asks the
                    // user to confirm before programming.
                    boolean setPwmMode = (id == 0x0D || id == 0x2F);
                    jCheckBoxSetPwmMode.setVisible(setPwmMode);
                    jCheckBoxSetPwmMode.setSelected(setPwmMode);
                }
            }
        });
    }

    /**
     * Creates every control, gives it its resource text and an absolute position, and adds each
     * titled group to this panel with fixed bounds. Pitch and yaw controls often reuse the roll
     * control's resource keys for text and tool tips, so editing one key changes what all three
     * axes show.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroupHeatModelStopMotors = new javax.swing.ButtonGroup();
        groupEncodersHardware = new javax.swing.JPanel();
        jLabelEncRoll = new javax.swing.JLabel();
        jLabelEncPitch = new javax.swing.JLabel();
        jLabelEncYaw = new javax.swing.JLabel();
        jLabelEncType = new javax.swing.JLabel();
        jComboBoxEncoderTypeRoll = new javax.swing.JComboBox();
        jComboBoxEncoderCfgRoll = new javax.swing.JComboBox();
        jComboBoxEncoderCfgPitch = new javax.swing.JComboBox();
        jComboBoxEncoderTypePitch = new javax.swing.JComboBox();
        jComboBoxEncoderTypeYaw = new javax.swing.JComboBox();
        jComboBoxEncoderCfgYaw = new javax.swing.JComboBox();
        jLabel_BissC_bits = new javax.swing.JLabel();
        jSpinnerBissC_bitsR = new javax.swing.JSpinner();
        jCB_BissC_MultiturnR = new javax.swing.JComboBox();
        jSpinner_BissC_bitsP = new javax.swing.JSpinner();
        jCB_BissC_MultiturnP = new javax.swing.JComboBox();
        jSpinnerBissC_bitsY = new javax.swing.JSpinner();
        jCB_BissC_MultiturnY = new javax.swing.JComboBox();
        jCheckBoxEncoderForceRoll = new javax.swing.JCheckBox();
        jCheckBoxEncoderForcePitch = new javax.swing.JCheckBox();
        jCheckBoxEncoderForceYaw = new javax.swing.JCheckBox();
        jLabelEncoderGear = new javax.swing.JLabel();
        jLabelEncoderInnerGear = new javax.swing.JLabel();
        jSpinnerMotorGearRoll = new javax.swing.JSpinner();
        jCheckBoxEncoderGearRoll = new javax.swing.JCheckBox();
        jSpinnerEncoderGearRoll = new javax.swing.JSpinner();
        jCheckBoxEncoderGearPitch = new javax.swing.JCheckBox();
        jSpinnerMotorGearPitch = new javax.swing.JSpinner();
        jSpinnerEncoderGearPitch = new javax.swing.JSpinner();
        jCheckBoxEncoderGearYaw = new javax.swing.JCheckBox();
        jSpinnerMotorGearYaw = new javax.swing.JSpinner();
        jSpinnerEncoderGearYaw = new javax.swing.JSpinner();
        groupEncoderTools = new javax.swing.JPanel();
        jLabelI2CSetAddress = new javax.swing.JLabel();
        jComboBoxI2CSetAddress = new javax.swing.JComboBox();
        jButtonI2CSetAddress = new javax.swing.JButton();
        jButtonInternalCalibRun = new javax.swing.JButton();
        jLabelInternalEncoderCalib = new javax.swing.JLabel();
        jLabelInternalEncoderCalibArc = new javax.swing.JLabel();
        jSpinnerInternalEncoderCalibArc = new javax.swing.JSpinner();
        jCBInternalEncoderCalibId = new javax.swing.JComboBox();
        jComboBoxSetI2CAddrModel = new javax.swing.JComboBox();
        jLabelSetI2cAddr = new javax.swing.JLabel();
        jCheckBoxSetPwmMode = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();
        groupEncodersCalibration = new javax.swing.JPanel();
        jLabelEncoderOffset1 = new javax.swing.JLabel();
        jLabelEncoderOffset = new javax.swing.JLabel();
        jSpinnerEncoderFldOffsetRoll = new javax.swing.JSpinner();
        jSpinnerEncoderOffsetRoll = new javax.swing.JSpinner();
        jSpinnerEncoderFldOffsetPitch = new javax.swing.JSpinner();
        jSpinnerEncoderOffsetPitch = new javax.swing.JSpinner();
        jSpinnerEncoderFldOffsetYaw = new javax.swing.JSpinner();
        jSpinnerEncoderOffsetYaw = new javax.swing.JSpinner();
        jButtonCalibFldOffset = new javax.swing.JButton();
        jButtonEncodersCalibOffset = new javax.swing.JButton();
        jLabel83 = new javax.swing.JLabel();
        jLabel87 = new javax.swing.JLabel();
        jLabel64 = new javax.swing.JLabel();
        jSpinnerEncCalibFldAngleYaw = new javax.swing.JSpinner();
        jSpinnerEncCalibFldAngleRoll = new javax.swing.JSpinner();
        jSpinnerEncCalibFldAnglePitch = new javax.swing.JSpinner();
        jLabelCalibFldAngle = new javax.swing.JLabel();
        jLabelCalibFldSpeed = new javax.swing.JLabel();
        jSpinnerEncCalibFldSpeedRoll = new javax.swing.JSpinner();
        jSpinnerEncCalibFldSpeedPitch = new javax.swing.JSpinner();
        jSpinnerEncCalibFldSpeedYaw = new javax.swing.JSpinner();
        jCBElFldCalibIgnoreIMUCheck = new javax.swing.JCheckBox();
        jCBElFldCalibIgnoreEncoderCheck = new javax.swing.JCheckBox();
        groupEncodersAdvancedCalib = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jCheckBoxLUTRoll = new javax.swing.JCheckBox();
        jCheckBoxLUTPitch = new javax.swing.JCheckBox();
        jCheckBoxLUTYaw = new javax.swing.JCheckBox();
        jButtonLUTCalib = new javax.swing.JButton();
        groupEncodersSettings = new javax.swing.JPanel();
        jLabel85 = new javax.swing.JLabel();
        jLabel89 = new javax.swing.JLabel();
        jLabel66 = new javax.swing.JLabel();
        jLabelEncLimits = new javax.swing.JLabel();
        jSpinnerEncRollMin = new javax.swing.JSpinner();
        jSpinnerEncRollMax = new javax.swing.JSpinner();
        jSpinnerEncPitchMin = new javax.swing.JSpinner();
        jSpinnerEncPitchMax = new javax.swing.JSpinner();
        jSpinnerEncYawMin = new javax.swing.JSpinner();
        jSpinnerEncYawMax = new javax.swing.JSpinner();
        jLabelLimitWidth = new javax.swing.JLabel();
        jSpinnerLimitWidthRoll = new javax.swing.JSpinner();
        jSpinnerLimitWidthPitch = new javax.swing.JSpinner();
        jSpinnerLimitWidthYaw = new javax.swing.JSpinner();
        jLabelReturnSpeed = new javax.swing.JLabel();
        jSpinnerRetSpeedR = new javax.swing.JSpinner();
        jSpinnerRetSpeedP = new javax.swing.JSpinner();
        jSpinnerRetSpeedY = new javax.swing.JSpinner();
        jCheckBoxDoNotCheckLimits = new javax.swing.JCheckBox();
        jLabelDontPush = new javax.swing.JLabel();
        jCBDontPushRoll = new javax.swing.JCheckBox();
        jCBDontPushYaw = new javax.swing.JCheckBox();
        jCBDontPushPitch = new javax.swing.JCheckBox();
        jLabelShortestPath = new javax.swing.JLabel();
        jCheckBoxShortPathR = new javax.swing.JCheckBox();
        jCheckBoxShortPathP = new javax.swing.JCheckBox();
        jCheckBoxShortPathY = new javax.swing.JCheckBox();
        jLabelWrapLimits = new javax.swing.JLabel();
        jCBWrapLimitsY = new javax.swing.JCheckBox();
        jCBWrapLimitsR = new javax.swing.JCheckBox();
        jCBWrapLimitsP = new javax.swing.JCheckBox();
        jSpinnerOffsetRoll = new javax.swing.JSpinner();
        jSpinnerOffsetPitch = new javax.swing.JSpinner();
        jSpinnerOffsetYaw = new javax.swing.JSpinner();
        jLabelHomePosition = new javax.swing.JLabel();
        jButtonOffsetAuto = new javax.swing.JButton();
        jLabelParkingPosition = new javax.swing.JLabel();
        jCheckBoxParkingNegRoll = new javax.swing.JCheckBox();
        jCheckBoxParkingPosRoll = new javax.swing.JCheckBox();
        jCheckBoxParkingNegPitch = new javax.swing.JCheckBox();
        jCheckBoxParkingPosPitch = new javax.swing.JCheckBox();
        jCheckBoxParkingNegYaw = new javax.swing.JCheckBox();
        jCheckBoxParkingPosYaw = new javax.swing.JCheckBox();
        jLabelResetSetpointByLimits = new javax.swing.JLabel();
        jCBResetSetpointByLimitsP = new javax.swing.JCheckBox();
        jCBResetSetpointByLimitsY = new javax.swing.JCheckBox();
        jCBResetSetpointByLimitsR = new javax.swing.JCheckBox();
        groupEncodersHeatingModel = new javax.swing.JPanel();
        jLabelHeatModelHeating = new javax.swing.JLabel();
        jSpinnerHeatingRoll = new javax.swing.JSpinner();
        jSpinnerHeatingPitch = new javax.swing.JSpinner();
        jSpinnerHeatingYaw = new javax.swing.JSpinner();
        jLabelHeatModelCooling = new javax.swing.JLabel();
        jSpinnerCoolingRoll = new javax.swing.JSpinner();
        jSpinnerCoolingPitch = new javax.swing.JSpinner();
        jSpinnerCoolingYaw = new javax.swing.JSpinner();
        jRadioButtonHeatModel0 = new javax.swing.JRadioButton();
        jRadioButtonHeatModel1 = new javax.swing.JRadioButton();
        jLabelHeatModelStrategy = new javax.swing.JLabel();
        jLabel88 = new javax.swing.JLabel();
        jLabel90 = new javax.swing.JLabel();
        jLabel67 = new javax.swing.JLabel();
        jCheckBoxEnvTempUnknown = new javax.swing.JCheckBox();
        groupEncodersYAW = new javax.swing.JPanel();
        jSpinnerEncYawOffset = new javax.swing.JSpinner();
        jLabelEncYawOffset = new javax.swing.JLabel();
        jSpinnerEncYawGear = new javax.swing.JSpinner();
        jLabelEncYawGear = new javax.swing.JLabel();
        jLabelEncYawInput = new javax.swing.JLabel();
        jComboBoxEncYawInput = new javax.swing.JComboBox();
        jButtonEncYawCalibrateOffset = new javax.swing.JButton();
        jCheckBoxEncYawInvert = new javax.swing.JCheckBox();
        jCheckBoxEncYawGear = new javax.swing.JCheckBox();
        jComboBoxEncoderYawTypeRegular = new javax.swing.JComboBox();
        jLabelEncYawType = new javax.swing.JLabel();

        // With a null layout, each group panel is placed only by the setBounds call after it is
        // added, which stacks the groups from top to bottom by their y coordinates. Moving or
        // resizing a group means changing those bounds by hand.
        setName("Encoders"); // NOI18N
        setLayout(null);

        // Texts and tool tips are looked up by key in this class's resource map, so what users
        // read is edited in the resource file, not here.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(TabbedPanelEncoders.class);
        groupEncodersHardware.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupEncodersHardware.border.title"))); // NOI18N
        groupEncodersHardware.setName("groupEncodersHardware"); // NOI18N
        groupEncodersHardware.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelEncRoll.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelEncRoll.setText(resourceMap.getString("jLabelEncRoll.text")); // NOI18N
        jLabelEncRoll.setName("jLabelEncRoll"); // NOI18N
        groupEncodersHardware.add(jLabelEncRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 20, 180, -1));

        jLabelEncPitch.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelEncPitch.setText(resourceMap.getString("jLabelEncPitch.text")); // NOI18N
        jLabelEncPitch.setName("jLabelEncPitch"); // NOI18N
        groupEncodersHardware.add(jLabelEncPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 20, 180, -1));

        jLabelEncYaw.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelEncYaw.setText(resourceMap.getString("jLabelEncYaw.text")); // NOI18N
        jLabelEncYaw.setName("jLabelEncYaw"); // NOI18N
        groupEncodersHardware.add(jLabelEncYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 20, 160, -1));

        jLabelEncType.setText(resourceMap.getString("jLabelEncType.text")); // NOI18N
        jLabelEncType.setName("jLabelEncType"); // NOI18N
        groupEncodersHardware.add(jLabelEncType, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        jComboBoxEncoderTypeRoll.setName("jComboBoxEncoderTypeRoll"); // NOI18N
        // Each type combo passes its item events to a handler that calls onEncoderTypeChanged with
        // the axis index the combo stands for.
        jComboBoxEncoderTypeRoll.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxEncoderTypeRollItemStateChanged(evt);
            }
        });
        groupEncodersHardware.add(jComboBoxEncoderTypeRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 40, 180, -1));
        jComboBoxEncoderTypeRoll.getAccessibleContext().setAccessibleName(resourceMap.getString("jComboBoxEncoderTypeRoll.AccessibleContext.accessibleName")); // NOI18N

        jComboBoxEncoderCfgRoll.setName("jComboBoxEncoderCfgRoll"); // NOI18N
        groupEncodersHardware.add(jComboBoxEncoderCfgRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 70, 180, -1));

        jComboBoxEncoderCfgPitch.setName("jComboBoxEncoderCfgPitch"); // NOI18N
        groupEncodersHardware.add(jComboBoxEncoderCfgPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 70, 180, -1));

        jComboBoxEncoderTypePitch.setName("jComboBoxEncoderTypePitch"); // NOI18N
        jComboBoxEncoderTypePitch.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxEncoderTypePitchItemStateChanged(evt);
            }
        });
        groupEncodersHardware.add(jComboBoxEncoderTypePitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 40, 180, -1));
        jComboBoxEncoderTypePitch.getAccessibleContext().setAccessibleName(resourceMap.getString("jComboBoxEncoderTypePitch.AccessibleContext.accessibleName")); // NOI18N

        jComboBoxEncoderTypeYaw.setName("jComboBoxEncoderTypeYaw"); // NOI18N
        jComboBoxEncoderTypeYaw.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxEncoderTypeYawItemStateChanged(evt);
            }
        });
        groupEncodersHardware.add(jComboBoxEncoderTypeYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 40, 180, -1));
        jComboBoxEncoderTypeYaw.getAccessibleContext().setAccessibleName(resourceMap.getString("jComboBoxEncoderTypeYaw.AccessibleContext.accessibleName")); // NOI18N

        jComboBoxEncoderCfgYaw.setName("jComboBoxEncoderCfgYaw"); // NOI18N
        groupEncodersHardware.add(jComboBoxEncoderCfgYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 70, 180, -1));

        jLabel_BissC_bits.setText(resourceMap.getString("jLabel_BissC_bits.text")); // NOI18N
        jLabel_BissC_bits.setName("jLabel_BissC_bits"); // NOI18N
        groupEncodersHardware.add(jLabel_BissC_bits, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, -1, -1));

        // Bit counts run from 12 to 32 and are stored as the value minus 12 in the low 5 bits of
        // encoder_cfg_ext, so 12 is stored as 0 and 32 as 20. A 5-bit field could describe up to
        // 43, but the spinner never goes past 32.
        jSpinnerBissC_bitsR.setModel(new javax.swing.SpinnerNumberModel(12, 12, 32, 1));
        jSpinnerBissC_bitsR.setToolTipText(resourceMap.getString("jSpinnerBissC_bitsR.toolTipText")); // NOI18N
        jSpinnerBissC_bitsR.setName("jSpinnerBissC_bitsR"); // NOI18N
        groupEncodersHardware.add(jSpinnerBissC_bitsR, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 120, 60, -1));

        jCB_BissC_MultiturnR.setToolTipText(resourceMap.getString("jCB_BissC_MultiturnR.toolTipText")); // NOI18N
        jCB_BissC_MultiturnR.setName("jCB_BissC_MultiturnR"); // NOI18N
        groupEncodersHardware.add(jCB_BissC_MultiturnR, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 120, 110, -1));

        jSpinner_BissC_bitsP.setModel(new javax.swing.SpinnerNumberModel(12, 12, 32, 1));
        jSpinner_BissC_bitsP.setToolTipText(resourceMap.getString("jSpinnerBissC_bitsR.toolTipText")); // NOI18N
        jSpinner_BissC_bitsP.setName("jSpinner_BissC_bitsP"); // NOI18N
        groupEncodersHardware.add(jSpinner_BissC_bitsP, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 120, 60, -1));

        jCB_BissC_MultiturnP.setToolTipText(resourceMap.getString("jCB_BissC_MultiturnR.toolTipText")); // NOI18N
        jCB_BissC_MultiturnP.setName("jCB_BissC_MultiturnP"); // NOI18N
        groupEncodersHardware.add(jCB_BissC_MultiturnP, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 120, 110, -1));

        jSpinnerBissC_bitsY.setModel(new javax.swing.SpinnerNumberModel(12, 12, 32, 1));
        jSpinnerBissC_bitsY.setToolTipText(resourceMap.getString("jSpinnerBissC_bitsR.toolTipText")); // NOI18N
        jSpinnerBissC_bitsY.setName("jSpinnerBissC_bitsY"); // NOI18N
        groupEncodersHardware.add(jSpinnerBissC_bitsY, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 120, 60, -1));

        jCB_BissC_MultiturnY.setToolTipText(resourceMap.getString("jCB_BissC_MultiturnR.toolTipText")); // NOI18N
        jCB_BissC_MultiturnY.setName("jCB_BissC_MultiturnY"); // NOI18N
        groupEncodersHardware.add(jCB_BissC_MultiturnY, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 120, 110, -1));

        jCheckBoxEncoderForceRoll.setText(resourceMap.getString("jCheckBoxEncoderForceRoll.text")); // NOI18N
        jCheckBoxEncoderForceRoll.setToolTipText(resourceMap.getString("jCheckBoxEncoderForceRoll.toolTipText")); // NOI18N
        jCheckBoxEncoderForceRoll.setName("jCheckBoxEncoderForceRoll"); // NOI18N
        groupEncodersHardware.add(jCheckBoxEncoderForceRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 160, -1, -1));

        jCheckBoxEncoderForcePitch.setText(resourceMap.getString("jCheckBoxEncoderForceRoll.text")); // NOI18N
        jCheckBoxEncoderForcePitch.setToolTipText(resourceMap.getString("jCheckBoxEncoderForceRoll.toolTipText")); // NOI18N
        jCheckBoxEncoderForcePitch.setName("jCheckBoxEncoderForcePitch"); // NOI18N
        groupEncodersHardware.add(jCheckBoxEncoderForcePitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 160, -1, -1));

        jCheckBoxEncoderForceYaw.setText(resourceMap.getString("jCheckBoxEncoderForceRoll.text")); // NOI18N
        jCheckBoxEncoderForceYaw.setToolTipText(resourceMap.getString("jCheckBoxEncoderForceRoll.toolTipText")); // NOI18N
        jCheckBoxEncoderForceYaw.setName("jCheckBoxEncoderForceYaw"); // NOI18N
        groupEncodersHardware.add(jCheckBoxEncoderForceYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 160, -1, -1));

        jLabelEncoderGear.setText(resourceMap.getString("jLabelEncoderGear.text")); // NOI18N
        jLabelEncoderGear.setName("jLabelEncoderGear"); // NOI18N
        groupEncodersHardware.add(jLabelEncoderGear, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 200, -1, -1));

        jLabelEncoderInnerGear.setText(resourceMap.getString("jLabelEncoderInnerGear.text")); // NOI18N
        jLabelEncoderInnerGear.setName("jLabelEncoderInnerGear"); // NOI18N
        groupEncodersHardware.add(jLabelEncoderInnerGear, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 230, -1, -1));

        jSpinnerMotorGearRoll.setName("jSpinnerMotorGearRoll"); // NOI18N
        groupEncodersHardware.add(jSpinnerMotorGearRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 200, 70, -1));

        jCheckBoxEncoderGearRoll.setToolTipText(resourceMap.getString("jSpinnerEncoderGearRoll.toolTipText")); // NOI18N
        jCheckBoxEncoderGearRoll.setName("jCheckBoxEncoderGearRoll"); // NOI18N
        groupEncodersHardware.add(jCheckBoxEncoderGearRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 230, -1, -1));

        // Gear-ratio spinners allow 0 to 65.535 in steps of 0.001 because applyBoardParams stores
        // the value times 1000 in a word capped at 0xFFFF. 65.535 maps exactly to 65535, and 1.5
        // maps to 1500.
        jSpinnerEncoderGearRoll.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(65.535f), Float.valueOf(0.001f)));
        jSpinnerEncoderGearRoll.setToolTipText(resourceMap.getString("jSpinnerEncoderGearRoll.toolTipText")); // NOI18N
        jSpinnerEncoderGearRoll.setName("jSpinnerEncoderGearRoll"); // NOI18N
        groupEncodersHardware.add(jSpinnerEncoderGearRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 230, 70, -1));

        jCheckBoxEncoderGearPitch.setToolTipText(resourceMap.getString("jSpinnerEncoderGearRoll.toolTipText")); // NOI18N
        jCheckBoxEncoderGearPitch.setName("jCheckBoxEncoderGearPitch"); // NOI18N
        groupEncodersHardware.add(jCheckBoxEncoderGearPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 230, -1, -1));

        jSpinnerMotorGearPitch.setName("jSpinnerMotorGearPitch"); // NOI18N
        groupEncodersHardware.add(jSpinnerMotorGearPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 200, 70, -1));

        jSpinnerEncoderGearPitch.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(65.535f), Float.valueOf(0.001f)));
        jSpinnerEncoderGearPitch.setToolTipText(resourceMap.getString("jSpinnerEncoderGearRoll.toolTipText")); // NOI18N
        jSpinnerEncoderGearPitch.setName("jSpinnerEncoderGearPitch"); // NOI18N
        groupEncodersHardware.add(jSpinnerEncoderGearPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 230, 70, -1));

        jCheckBoxEncoderGearYaw.setToolTipText(resourceMap.getString("jSpinnerEncoderGearRoll.toolTipText")); // NOI18N
        jCheckBoxEncoderGearYaw.setName("jCheckBoxEncoderGearYaw"); // NOI18N
        groupEncodersHardware.add(jCheckBoxEncoderGearYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 230, -1, -1));

        jSpinnerMotorGearYaw.setName("jSpinnerMotorGearYaw"); // NOI18N
        groupEncodersHardware.add(jSpinnerMotorGearYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(570, 200, 70, -1));

        jSpinnerEncoderGearYaw.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(65.535f), Float.valueOf(0.001f)));
        jSpinnerEncoderGearYaw.setToolTipText(resourceMap.getString("jSpinnerEncoderGearRoll.toolTipText")); // NOI18N
        jSpinnerEncoderGearYaw.setName("jSpinnerEncoderGearYaw"); // NOI18N
        groupEncodersHardware.add(jSpinnerEncoderGearYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(570, 230, 70, -1));

        add(groupEncodersHardware);
        groupEncodersHardware.setBounds(0, 0, 705, 270);

        groupEncoderTools.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupEncoderTools.border.title"))); // NOI18N
        groupEncoderTools.setName("groupEncoderTools"); // NOI18N
        groupEncoderTools.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelI2CSetAddress.setText(resourceMap.getString("jLabelI2CSetAddress.text")); // NOI18N
        jLabelI2CSetAddress.setName("jLabelI2CSetAddress"); // NOI18N
        groupEncoderTools.add(jLabelI2CSetAddress, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 250, -1));

        jComboBoxI2CSetAddress.setName("jComboBoxI2CSetAddress"); // NOI18N
        groupEncoderTools.add(jComboBoxI2CSetAddress, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 60, 80, -1));

        // The action map links each button to the @Action method of the same name further down,
        // including that method's enabledProperty. A method and the string used here must
        // therefore be renamed together.
        org.jdesktop.application.ApplicationActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(TabbedPanelEncoders.class, this);
        jButtonI2CSetAddress.setAction(actionMap.get("buttonSetI2CAddress")); // NOI18N
        jButtonI2CSetAddress.setText(resourceMap.getString("jButtonI2CSetAddress.text")); // NOI18N
        jButtonI2CSetAddress.setToolTipText(resourceMap.getString("jButtonI2CSetAddress.toolTipText")); // NOI18N
        jButtonI2CSetAddress.setName("jButtonI2CSetAddress"); // NOI18N
        groupEncoderTools.add(jButtonI2CSetAddress, new org.netbeans.lib.awtextra.AbsoluteConstraints(580, 60, 100, -1));

        jButtonInternalCalibRun.setAction(actionMap.get("buttonIntCalib")); // NOI18N
        jButtonInternalCalibRun.setText(resourceMap.getString("jButtonInternalCalibRun.text")); // NOI18N
        jButtonInternalCalibRun.setToolTipText(resourceMap.getString("jButtonInternalCalibRun.toolTipText")); // NOI18N
        jButtonInternalCalibRun.setName("jButtonInternalCalibRun"); // NOI18N
        groupEncoderTools.add(jButtonInternalCalibRun, new org.netbeans.lib.awtextra.AbsoluteConstraints(580, 130, 100, -1));

        jLabelInternalEncoderCalib.setText(resourceMap.getString("jLabelInternalEncoderCalib.text")); // NOI18N
        jLabelInternalEncoderCalib.setName("jLabelInternalEncoderCalib"); // NOI18N
        groupEncoderTools.add(jLabelInternalEncoderCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        // Alignment 4 is SwingConstants.RIGHT, which puts the label text against the arc spinner
        // to its right.
        jLabelInternalEncoderCalibArc.setHorizontalAlignment(4);
        jLabelInternalEncoderCalibArc.setText(resourceMap.getString("jLabelInternalEncoderCalibArc.text")); // NOI18N
        jLabelInternalEncoderCalibArc.setToolTipText(resourceMap.getString("jSpinnerInternalEncoderCalibArc.toolTipText")); // NOI18N
        jLabelInternalEncoderCalibArc.setName("jLabelInternalEncoderCalibArc"); // NOI18N
        groupEncoderTools.add(jLabelInternalEncoderCalibArc, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 130, 160, -1));

        // The calibration arc is limited to 180 to 360. buttonIntCalib reads it and writes it as a
        // word into the command.
        jSpinnerInternalEncoderCalibArc.setModel(new javax.swing.SpinnerNumberModel(180, 180, 360, 1));
        jSpinnerInternalEncoderCalibArc.setToolTipText(resourceMap.getString("jSpinnerInternalEncoderCalibArc.toolTipText")); // NOI18N
        jSpinnerInternalEncoderCalibArc.setName("jSpinnerInternalEncoderCalibArc"); // NOI18N
        groupEncoderTools.add(jSpinnerInternalEncoderCalibArc, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 130, 60, -1));

        jCBInternalEncoderCalibId.setToolTipText(resourceMap.getString("jCBInternalEncoderCalibId.toolTipText")); // NOI18N
        jCBInternalEncoderCalibId.setName("jCBInternalEncoderCalibId"); // NOI18N
        groupEncoderTools.add(jCBInternalEncoderCalibId, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 260, -1));

        jComboBoxSetI2CAddrModel.setName("jComboBoxSetI2CAddrModel"); // NOI18N
        groupEncoderTools.add(jComboBoxSetI2CAddrModel, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 30, 180, -1));

        jLabelSetI2cAddr.setText(resourceMap.getString("jLabelSetI2cAddr.text")); // NOI18N
        jLabelSetI2cAddr.setName("jLabelSetI2cAddr"); // NOI18N
        groupEncoderTools.add(jLabelSetI2cAddr, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 60, 130, -1));

        jCheckBoxSetPwmMode.setText(resourceMap.getString("jCheckBoxSetPwmMode.text")); // NOI18N
        jCheckBoxSetPwmMode.setName("jCheckBoxSetPwmMode"); // NOI18N
        groupEncoderTools.add(jCheckBoxSetPwmMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 60, -1, -1));

        jSeparator1.setName("jSeparator1"); // NOI18N
        groupEncoderTools.add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 690, 10));

        add(groupEncoderTools);
        groupEncoderTools.setBounds(0, 310, 705, 170);

        groupEncodersCalibration.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupEncodersCalibration.border.title"))); // NOI18N
        groupEncodersCalibration.setName("groupEncodersCalibration"); // NOI18N
        groupEncodersCalibration.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelEncoderOffset1.setText(resourceMap.getString("jLabelEncoderOffset1.text")); // NOI18N
        jLabelEncoderOffset1.setName("jLabelEncoderOffset1"); // NOI18N
        groupEncodersCalibration.add(jLabelEncoderOffset1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        jLabelEncoderOffset.setText(resourceMap.getString("jLabelEncoderOffset.text")); // NOI18N
        jLabelEncoderOffset.setName("jLabelEncoderOffset"); // NOI18N
        groupEncodersCalibration.add(jLabelEncoderOffset, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, -1, -1));

        // Both offset rows and the yaw-only offset use the same word model from the base class,
        // and the values are copied unscaled to encoder_fld_offset and encoder_offset.
        jSpinnerEncoderFldOffsetRoll.setModel(spinnerModel_word());
        jSpinnerEncoderFldOffsetRoll.setToolTipText(resourceMap.getString("jSpinnerEncoderFldOffsetRoll.toolTipText")); // NOI18N
        jSpinnerEncoderFldOffsetRoll.setName("jSpinnerEncoderFldOffsetRoll"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncoderFldOffsetRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 40, 70, -1));

        jSpinnerEncoderOffsetRoll.setModel(spinnerModel_word());
        jSpinnerEncoderOffsetRoll.setToolTipText(resourceMap.getString("jSpinnerEncoderOffsetRoll.toolTipText")); // NOI18N
        jSpinnerEncoderOffsetRoll.setName("jSpinnerEncoderOffsetRoll"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncoderOffsetRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 140, 70, -1));

        jSpinnerEncoderFldOffsetPitch.setModel(spinnerModel_word());
        jSpinnerEncoderFldOffsetPitch.setToolTipText(resourceMap.getString("jSpinnerEncoderFldOffsetRoll.toolTipText")); // NOI18N
        jSpinnerEncoderFldOffsetPitch.setName("jSpinnerEncoderFldOffsetPitch"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncoderFldOffsetPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 40, 70, 20));

        jSpinnerEncoderOffsetPitch.setModel(spinnerModel_word());
        jSpinnerEncoderOffsetPitch.setToolTipText(resourceMap.getString("jSpinnerEncoderOffsetRoll.toolTipText")); // NOI18N
        jSpinnerEncoderOffsetPitch.setName("jSpinnerEncoderOffsetPitch"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncoderOffsetPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 140, 70, -1));

        jSpinnerEncoderFldOffsetYaw.setModel(spinnerModel_word());
        jSpinnerEncoderFldOffsetYaw.setToolTipText(resourceMap.getString("jSpinnerEncoderFldOffsetRoll.toolTipText")); // NOI18N
        jSpinnerEncoderFldOffsetYaw.setName("jSpinnerEncoderFldOffsetYaw"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncoderFldOffsetYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 40, 70, -1));

        jSpinnerEncoderOffsetYaw.setModel(spinnerModel_word());
        jSpinnerEncoderOffsetYaw.setToolTipText(resourceMap.getString("jSpinnerEncoderOffsetRoll.toolTipText")); // NOI18N
        jSpinnerEncoderOffsetYaw.setName("jSpinnerEncoderOffsetYaw"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncoderOffsetYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 140, 70, -1));

        jButtonCalibFldOffset.setAction(actionMap.get("buttonEncodersCalibFldOffset")); // NOI18N
        jButtonCalibFldOffset.setText(resourceMap.getString("jButtonCalibFldOffset.text")); // NOI18N
        jButtonCalibFldOffset.setToolTipText(resourceMap.getString("jButtonCalibFldOffset.toolTipText")); // NOI18N
        jButtonCalibFldOffset.setName("jButtonCalibFldOffset"); // NOI18N
        groupEncodersCalibration.add(jButtonCalibFldOffset, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 90, 160, -1));

        jButtonEncodersCalibOffset.setAction(actionMap.get("buttonEncodersCalibOffset")); // NOI18N
        jButtonEncodersCalibOffset.setText(resourceMap.getString("jButtonEncodersCalibOffset.text")); // NOI18N
        jButtonEncodersCalibOffset.setToolTipText(resourceMap.getString("jButtonEncodersCalibOffset.toolTipText")); // NOI18N
        jButtonEncodersCalibOffset.setName("jButtonEncodersCalibOffset"); // NOI18N
        groupEncodersCalibration.add(jButtonEncodersCalibOffset, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 140, 160, -1));

        jLabel83.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel83.setText(resourceMap.getString("jLabel83.text")); // NOI18N
        jLabel83.setName("jLabel83"); // NOI18N
        groupEncodersCalibration.add(jLabel83, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 20, 80, -1));

        jLabel87.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel87.setText(resourceMap.getString("jLabel87.text")); // NOI18N
        jLabel87.setName("jLabel87"); // NOI18N
        groupEncodersCalibration.add(jLabel87, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 20, 90, -1));

        jLabel64.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel64.setText(resourceMap.getString("jLabel64.text")); // NOI18N
        jLabel64.setName("jLabel64"); // NOI18N
        groupEncodersCalibration.add(jLabel64, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 20, 80, -1));

        // The calibration angle (1 to 90, default 40) and the speed below (1 to 1000, default 100)
        // match the constructor's Settings fallbacks. Their lower bound of 1 matches the
        // greater-than-zero rule in buttonEncodersCalibFldOffset.
        jSpinnerEncCalibFldAngleYaw.setModel(new javax.swing.SpinnerNumberModel(40, 1, 90, 1));
        jSpinnerEncCalibFldAngleYaw.setToolTipText(resourceMap.getString("jSpinnerEncCalibFldAngleRoll.toolTipText")); // NOI18N
        jSpinnerEncCalibFldAngleYaw.setName("jSpinnerEncCalibFldAngleYaw"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncCalibFldAngleYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 70, 50, -1));

        jSpinnerEncCalibFldAngleRoll.setModel(new javax.swing.SpinnerNumberModel(40, 1, 90, 1));
        jSpinnerEncCalibFldAngleRoll.setToolTipText(resourceMap.getString("jSpinnerEncCalibFldAngleRoll.toolTipText")); // NOI18N
        jSpinnerEncCalibFldAngleRoll.setName("jSpinnerEncCalibFldAngleRoll"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncCalibFldAngleRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(219, 70, 50, -1));

        jSpinnerEncCalibFldAnglePitch.setModel(new javax.swing.SpinnerNumberModel(40, 1, 90, 1));
        jSpinnerEncCalibFldAnglePitch.setToolTipText(resourceMap.getString("jSpinnerEncCalibFldAngleRoll.toolTipText")); // NOI18N
        jSpinnerEncCalibFldAnglePitch.setName("jSpinnerEncCalibFldAnglePitch"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncCalibFldAnglePitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 70, 50, -1));

        jLabelCalibFldAngle.setText(resourceMap.getString("jLabelCalibFldAngle.text")); // NOI18N
        jLabelCalibFldAngle.setName("jLabelCalibFldAngle"); // NOI18N
        groupEncodersCalibration.add(jLabelCalibFldAngle, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 70, -1, -1));

        jLabelCalibFldSpeed.setText(resourceMap.getString("jLabelCalibFldSpeed.text")); // NOI18N
        jLabelCalibFldSpeed.setName("jLabelCalibFldSpeed"); // NOI18N
        groupEncodersCalibration.add(jLabelCalibFldSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 100, -1, -1));

        jSpinnerEncCalibFldSpeedRoll.setModel(new javax.swing.SpinnerNumberModel(100, 1, 1000, 1));
        jSpinnerEncCalibFldSpeedRoll.setToolTipText(resourceMap.getString("jSpinnerEncCalibFldSpeedRoll.toolTipText")); // NOI18N
        jSpinnerEncCalibFldSpeedRoll.setName("jSpinnerEncCalibFldSpeedRoll"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncCalibFldSpeedRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 100, 50, -1));

        jSpinnerEncCalibFldSpeedPitch.setModel(new javax.swing.SpinnerNumberModel(100, 1, 1000, 1));
        jSpinnerEncCalibFldSpeedPitch.setToolTipText(resourceMap.getString("jSpinnerEncCalibFldSpeedPitch.toolTipText")); // NOI18N
        jSpinnerEncCalibFldSpeedPitch.setName("jSpinnerEncCalibFldSpeedPitch"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncCalibFldSpeedPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 100, 50, -1));

        jSpinnerEncCalibFldSpeedYaw.setModel(new javax.swing.SpinnerNumberModel(100, 1, 1000, 1));
        jSpinnerEncCalibFldSpeedYaw.setToolTipText(resourceMap.getString("jSpinnerEncCalibFldSpeedYaw.toolTipText")); // NOI18N
        jSpinnerEncCalibFldSpeedYaw.setName("jSpinnerEncCalibFldSpeedYaw"); // NOI18N
        groupEncodersCalibration.add(jSpinnerEncCalibFldSpeedYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 100, 50, -1));

        // These two boxes become bits 0 and 1 of the flags word that buttonEncodersCalibFldOffset
        // appends to its command.
        jCBElFldCalibIgnoreIMUCheck.setText(resourceMap.getString("jCBElFldCalibIgnoreIMUCheck.text")); // NOI18N
        jCBElFldCalibIgnoreIMUCheck.setName("jCBElFldCalibIgnoreIMUCheck"); // NOI18N
        groupEncodersCalibration.add(jCBElFldCalibIgnoreIMUCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 30, 190, -1));

        jCBElFldCalibIgnoreEncoderCheck.setText(resourceMap.getString("jCBElFldCalibIgnoreEncoderCheck.text")); // NOI18N
        jCBElFldCalibIgnoreEncoderCheck.setName("jCBElFldCalibIgnoreEncoderCheck"); // NOI18N
        groupEncodersCalibration.add(jCBElFldCalibIgnoreEncoderCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 50, 190, -1));

        add(groupEncodersCalibration);
        groupEncodersCalibration.setBounds(0, 480, 705, 180);

        groupEncodersAdvancedCalib.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupEncodersAdvancedCalib.border.title"))); // NOI18N
        groupEncodersAdvancedCalib.setName("groupEncodersAdvancedCalib"); // NOI18N
        groupEncodersAdvancedCalib.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        groupEncodersAdvancedCalib.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, -1, -1));

        // The three LUT boxes are bits 0, 1 and 2 of general_flags3.
        jCheckBoxLUTRoll.setText(resourceMap.getString("jCheckBoxLUTRoll.text")); // NOI18N
        jCheckBoxLUTRoll.setName("jCheckBoxLUTRoll"); // NOI18N
        groupEncodersAdvancedCalib.add(jCheckBoxLUTRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 30, -1, -1));

        jCheckBoxLUTPitch.setText(resourceMap.getString("jCheckBoxLUTPitch.text")); // NOI18N
        jCheckBoxLUTPitch.setName("jCheckBoxLUTPitch"); // NOI18N
        groupEncodersAdvancedCalib.add(jCheckBoxLUTPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 30, -1, -1));

        jCheckBoxLUTYaw.setText(resourceMap.getString("jCheckBoxLUTYaw.text")); // NOI18N
        jCheckBoxLUTYaw.setName("jCheckBoxLUTYaw"); // NOI18N
        groupEncodersAdvancedCalib.add(jCheckBoxLUTYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 30, -1, -1));

        // The LUT button opens a dialog that stays alive across uses; see buttonLUTCalib and
        // updateBoardVerUI.
        jButtonLUTCalib.setAction(actionMap.get("buttonLUTCalib")); // NOI18N
        jButtonLUTCalib.setText(resourceMap.getString("jButtonLUTCalib.text")); // NOI18N
        jButtonLUTCalib.setName("jButtonLUTCalib"); // NOI18N
        groupEncodersAdvancedCalib.add(jButtonLUTCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 30, 160, -1));

        add(groupEncodersAdvancedCalib);
        groupEncodersAdvancedCalib.setBounds(0, 670, 700, 70);

        groupEncodersSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupEncodersSettings.border.title"))); // NOI18N
        groupEncodersSettings.setName("groupEncodersSettings"); // NOI18N
        groupEncodersSettings.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel85.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel85.setText(resourceMap.getString("jLabel85.text")); // NOI18N
        jLabel85.setName("jLabel85"); // NOI18N
        groupEncodersSettings.add(jLabel85, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 20, 80, -1));

        jLabel89.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel89.setText(resourceMap.getString("jLabel89.text")); // NOI18N
        jLabel89.setName("jLabel89"); // NOI18N
        groupEncodersSettings.add(jLabel89, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 20, 90, -1));

        jLabel66.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel66.setText(resourceMap.getString("jLabel66.text")); // NOI18N
        jLabel66.setName("jLabel66"); // NOI18N
        groupEncodersSettings.add(jLabel66, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 20, 80, -1));

        jLabelEncLimits.setText(resourceMap.getString("jLabelEncLimits.text")); // NOI18N
        jLabelEncLimits.setName("jLabelEncLimits"); // NOI18N
        groupEncodersSettings.add(jLabelEncLimits, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 210, -1));

        // Limits span -3600 to 3600 in whole units. applyBoardParams writes them unchanged to
        // frame_cam_angle_min/max, and divided by three to encoder_limit_min/max.
        jSpinnerEncRollMin.setModel(new javax.swing.SpinnerNumberModel(0, -3600, 3600, 1));
        jSpinnerEncRollMin.setName("jSpinnerEncRollMin"); // NOI18N
        groupEncodersSettings.add(jSpinnerEncRollMin, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 70, 50, -1));

        jSpinnerEncRollMax.setModel(new javax.swing.SpinnerNumberModel(0, -3600, 3600, 1));
        jSpinnerEncRollMax.setName("jSpinnerEncRollMax"); // NOI18N
        groupEncodersSettings.add(jSpinnerEncRollMax, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 70, 50, -1));

        jSpinnerEncPitchMin.setModel(new javax.swing.SpinnerNumberModel(0, -3600, 3600, 1));
        jSpinnerEncPitchMin.setName("jSpinnerEncPitchMin"); // NOI18N
        groupEncodersSettings.add(jSpinnerEncPitchMin, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 70, 50, -1));

        jSpinnerEncPitchMax.setModel(new javax.swing.SpinnerNumberModel(0, -3600, 3600, 1));
        jSpinnerEncPitchMax.setName("jSpinnerEncPitchMax"); // NOI18N
        groupEncodersSettings.add(jSpinnerEncPitchMax, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 70, 50, -1));

        jSpinnerEncYawMin.setModel(new javax.swing.SpinnerNumberModel(0, -3600, 3600, 1));
        jSpinnerEncYawMin.setName("jSpinnerEncYawMin"); // NOI18N
        groupEncodersSettings.add(jSpinnerEncYawMin, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 70, 50, -1));

        jSpinnerEncYawMax.setModel(new javax.swing.SpinnerNumberModel(0, -3600, 3600, 1));
        jSpinnerEncYawMax.setName("jSpinnerEncYawMax"); // NOI18N
        groupEncodersSettings.add(jSpinnerEncYawMax, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 70, 50, -1));

        jLabelLimitWidth.setText(resourceMap.getString("jLabelLimitWidth.text")); // NOI18N
        jLabelLimitWidth.setName("jLabelLimitWidth"); // NOI18N
        groupEncodersSettings.add(jLabelLimitWidth, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 210, -1));

        // Limit-width spinners allow 0.1 to 25.5 in steps of 0.1 because the stored value is the
        // display value times 10, which gives 1 to 255.
        jSpinnerLimitWidthRoll.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.1f), Float.valueOf(0.1f), Float.valueOf(25.5f), Float.valueOf(0.1f)));
        jSpinnerLimitWidthRoll.setName("jSpinnerLimitWidthRoll"); // NOI18N
        groupEncodersSettings.add(jSpinnerLimitWidthRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 100, 70, -1));

        jSpinnerLimitWidthPitch.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.1f), Float.valueOf(0.1f), Float.valueOf(25.5f), Float.valueOf(0.1f)));
        jSpinnerLimitWidthPitch.setName("jSpinnerLimitWidthPitch"); // NOI18N
        groupEncodersSettings.add(jSpinnerLimitWidthPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 100, 70, -1));

        jSpinnerLimitWidthYaw.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.1f), Float.valueOf(0.1f), Float.valueOf(25.5f), Float.valueOf(0.1f)));
        jSpinnerLimitWidthYaw.setName("jSpinnerLimitWidthYaw"); // NOI18N
        groupEncodersSettings.add(jSpinnerLimitWidthYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 100, 70, -1));

        jLabelReturnSpeed.setText(resourceMap.getString("jLabelReturnSpeed.text")); // NOI18N
        jLabelReturnSpeed.setName("jLabelReturnSpeed"); // NOI18N
        groupEncodersSettings.add(jLabelReturnSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 210, -1));

        // Return speed is shown as 0 to 255 but stored signed as the value minus 128. The default
        // 127 is stored as -1, and a stored 0 displays as 128.
        jSpinnerRetSpeedR.setModel(new javax.swing.SpinnerNumberModel(127, 0, 255, 1));
        jSpinnerRetSpeedR.setToolTipText(resourceMap.getString("jSpinnerRetSpeedR.toolTipText")); // NOI18N
        jSpinnerRetSpeedR.setName("jSpinnerRetSpeedR"); // NOI18N
        groupEncodersSettings.add(jSpinnerRetSpeedR, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 130, 60, -1));

        jSpinnerRetSpeedP.setModel(new javax.swing.SpinnerNumberModel(127, 0, 255, 1));
        jSpinnerRetSpeedP.setToolTipText(resourceMap.getString("jSpinnerRetSpeedR.toolTipText")); // NOI18N
        jSpinnerRetSpeedP.setName("jSpinnerRetSpeedP"); // NOI18N
        groupEncodersSettings.add(jSpinnerRetSpeedP, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 130, 60, -1));

        jSpinnerRetSpeedY.setModel(new javax.swing.SpinnerNumberModel(127, 0, 255, 1));
        jSpinnerRetSpeedY.setToolTipText(resourceMap.getString("jSpinnerRetSpeedR.toolTipText")); // NOI18N
        jSpinnerRetSpeedY.setName("jSpinnerRetSpeedY"); // NOI18N
        groupEncodersSettings.add(jSpinnerRetSpeedY, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 130, 60, -1));

        // The do-not-check-limits box is bit 0x80 of general_flags2. That is a different word from
        // the heat-model bit 0x80, which lives in general_flags1.
        jCheckBoxDoNotCheckLimits.setText(resourceMap.getString("jCheckBoxDoNotCheckLimits.text")); // NOI18N
        jCheckBoxDoNotCheckLimits.setToolTipText(resourceMap.getString("jCheckBoxDoNotCheckLimits.toolTipText")); // NOI18N
        jCheckBoxDoNotCheckLimits.setName("jCheckBoxDoNotCheckLimits"); // NOI18N
        groupEncodersSettings.add(jCheckBoxDoNotCheckLimits, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 160, -1, -1));

        jLabelDontPush.setText(resourceMap.getString("jLabelDontPush.text")); // NOI18N
        jLabelDontPush.setName("jLabelDontPush"); // NOI18N
        groupEncodersSettings.add(jLabelDontPush, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, 210, 40));

        // Don't-push boxes are created roll, yaw, pitch, but the array in the constructor orders
        // them roll, pitch, yaw, which is the order that fixes their flag bits.
        jCBDontPushRoll.setToolTipText(resourceMap.getString("jCBDontPushRoll.toolTipText")); // NOI18N
        jCBDontPushRoll.setName("jCBDontPushRoll"); // NOI18N
        groupEncodersSettings.add(jCBDontPushRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 190, -1, -1));

        jCBDontPushYaw.setToolTipText(resourceMap.getString("jCBDontPushRoll.toolTipText")); // NOI18N
        jCBDontPushYaw.setName("jCBDontPushYaw"); // NOI18N
        groupEncodersSettings.add(jCBDontPushYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 190, -1, -1));

        jCBDontPushPitch.setToolTipText(resourceMap.getString("jCBDontPushRoll.toolTipText")); // NOI18N
        jCBDontPushPitch.setName("jCBDontPushPitch"); // NOI18N
        groupEncodersSettings.add(jCBDontPushPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 190, -1, -1));

        jLabelShortestPath.setText(resourceMap.getString("jLabelShortestPath.text")); // NOI18N
        jLabelShortestPath.setToolTipText(resourceMap.getString("jLabelShortestPath.toolTipText")); // NOI18N
        jLabelShortestPath.setName("jLabelShortestPath"); // NOI18N
        groupEncodersSettings.add(jLabelShortestPath, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, 210, -1));

        jCheckBoxShortPathR.setText(resourceMap.getString("jCheckBoxShortPathR.text")); // NOI18N
        jCheckBoxShortPathR.setToolTipText(resourceMap.getString("jLabelShortestPath.toolTipText")); // NOI18N
        jCheckBoxShortPathR.setName("jCheckBoxShortPathR"); // NOI18N
        groupEncodersSettings.add(jCheckBoxShortPathR, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 220, -1, -1));

        jCheckBoxShortPathP.setText(resourceMap.getString("jCheckBoxShortPathP.text")); // NOI18N
        jCheckBoxShortPathP.setToolTipText(resourceMap.getString("jLabelShortestPath.toolTipText")); // NOI18N
        jCheckBoxShortPathP.setName("jCheckBoxShortPathP"); // NOI18N
        groupEncodersSettings.add(jCheckBoxShortPathP, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 220, -1, -1));

        jCheckBoxShortPathY.setText(resourceMap.getString("jCheckBoxShortPathY.text")); // NOI18N
        jCheckBoxShortPathY.setToolTipText(resourceMap.getString("jLabelShortestPath.toolTipText")); // NOI18N
        jCheckBoxShortPathY.setName("jCheckBoxShortPathY"); // NOI18N
        groupEncodersSettings.add(jCheckBoxShortPathY, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 220, -1, -1));

        jLabelWrapLimits.setText(resourceMap.getString("jLabelWrapLimits.text")); // NOI18N
        jLabelWrapLimits.setToolTipText(resourceMap.getString("jLabelWrapLimits.toolTipText")); // NOI18N
        jLabelWrapLimits.setName("jLabelWrapLimits"); // NOI18N
        groupEncodersSettings.add(jLabelWrapLimits, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 240, 210, 40));

        jCBWrapLimitsY.setToolTipText(resourceMap.getString("jLabelWrapLimits.toolTipText")); // NOI18N
        jCBWrapLimitsY.setName("jCBWrapLimitsY"); // NOI18N
        groupEncodersSettings.add(jCBWrapLimitsY, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 250, -1, -1));

        jCBWrapLimitsR.setToolTipText(resourceMap.getString("jLabelWrapLimits.toolTipText")); // NOI18N
        jCBWrapLimitsR.setName("jCBWrapLimitsR"); // NOI18N
        groupEncodersSettings.add(jCBWrapLimitsR, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 250, -1, -1));

        jCBWrapLimitsP.setToolTipText(resourceMap.getString("jLabelWrapLimits.toolTipText")); // NOI18N
        jCBWrapLimitsP.setName("jCBWrapLimitsP"); // NOI18N
        groupEncodersSettings.add(jCBWrapLimitsP, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 250, -1, -1));

        // Home-position offset spinners, one per axis, are loaded from and written to
        // followOffset_f as floats.
        jSpinnerOffsetRoll.setToolTipText(resourceMap.getString("jSpinnerOffsetRoll.toolTipText")); // NOI18N
        jSpinnerOffsetRoll.setName("jSpinnerOffsetRoll"); // NOI18N
        groupEncodersSettings.add(jSpinnerOffsetRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 40, 70, -1));

        jSpinnerOffsetPitch.setToolTipText(resourceMap.getString("jSpinnerOffsetRoll.toolTipText")); // NOI18N
        jSpinnerOffsetPitch.setName("jSpinnerOffsetPitch"); // NOI18N
        groupEncodersSettings.add(jSpinnerOffsetPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 40, 70, -1));

        jSpinnerOffsetYaw.setToolTipText(resourceMap.getString("jSpinnerOffsetRoll.toolTipText")); // NOI18N
        jSpinnerOffsetYaw.setName("jSpinnerOffsetYaw"); // NOI18N
        groupEncodersSettings.add(jSpinnerOffsetYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 40, 70, -1));

        jLabelHomePosition.setText(resourceMap.getString("jLabelHomePosition.text")); // NOI18N
        jLabelHomePosition.setName("jLabelHomePosition"); // NOI18N
        groupEncodersSettings.add(jLabelHomePosition, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        // The auto button runs buttonHomePositionOffsetAuto, which does not change these spinners
        // itself.
        jButtonOffsetAuto.setAction(actionMap.get("buttonHomePositionOffsetAuto")); // NOI18N
        jButtonOffsetAuto.setText(resourceMap.getString("jButtonOffsetAuto.text")); // NOI18N
        jButtonOffsetAuto.setToolTipText(resourceMap.getString("jButtonOffsetAuto.toolTipText")); // NOI18N
        jButtonOffsetAuto.setName("jButtonOffsetAuto"); // NOI18N
        groupEncodersSettings.add(jButtonOffsetAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 40, 90, -1));

        jLabelParkingPosition.setText(resourceMap.getString("jLabelParkingPosition.text")); // NOI18N
        jLabelParkingPosition.setToolTipText(resourceMap.getString("jLabelParkingPosition.toolTipText")); // NOI18N
        jLabelParkingPosition.setName("jLabelParkingPosition"); // NOI18N
        groupEncodersSettings.add(jLabelParkingPosition, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 310, 210, -1));

        jCheckBoxParkingNegRoll.setText(resourceMap.getString("jCheckBoxParkingNegRoll.text")); // NOI18N
        jCheckBoxParkingNegRoll.setToolTipText(resourceMap.getString("jLabelParkingPosition.toolTipText")); // NOI18N
        jCheckBoxParkingNegRoll.setName("jCheckBoxParkingNegRoll"); // NOI18N
        groupEncodersSettings.add(jCheckBoxParkingNegRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 310, -1, -1));

        jCheckBoxParkingPosRoll.setText(resourceMap.getString("jCheckBoxParkingPosRoll.text")); // NOI18N
        jCheckBoxParkingPosRoll.setToolTipText(resourceMap.getString("jLabelParkingPosition.toolTipText")); // NOI18N
        jCheckBoxParkingPosRoll.setName("jCheckBoxParkingPosRoll"); // NOI18N
        groupEncodersSettings.add(jCheckBoxParkingPosRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 310, -1, -1));

        jCheckBoxParkingNegPitch.setText(resourceMap.getString("jCheckBoxParkingNegRoll.text")); // NOI18N
        jCheckBoxParkingNegPitch.setToolTipText(resourceMap.getString("jLabelParkingPosition.toolTipText")); // NOI18N
        jCheckBoxParkingNegPitch.setName("jCheckBoxParkingNegPitch"); // NOI18N
        groupEncodersSettings.add(jCheckBoxParkingNegPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 310, -1, -1));

        jCheckBoxParkingPosPitch.setText(resourceMap.getString("jCheckBoxParkingPosRoll.text")); // NOI18N
        jCheckBoxParkingPosPitch.setToolTipText(resourceMap.getString("jLabelParkingPosition.toolTipText")); // NOI18N
        jCheckBoxParkingPosPitch.setName("jCheckBoxParkingPosPitch"); // NOI18N
        groupEncodersSettings.add(jCheckBoxParkingPosPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 310, -1, -1));

        jCheckBoxParkingNegYaw.setText(resourceMap.getString("jCheckBoxParkingNegRoll.text")); // NOI18N
        jCheckBoxParkingNegYaw.setToolTipText(resourceMap.getString("jLabelParkingPosition.toolTipText")); // NOI18N
        jCheckBoxParkingNegYaw.setName("jCheckBoxParkingNegYaw"); // NOI18N
        groupEncodersSettings.add(jCheckBoxParkingNegYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 310, -1, -1));

        jCheckBoxParkingPosYaw.setText(resourceMap.getString("jCheckBoxParkingPosRoll.text")); // NOI18N
        jCheckBoxParkingPosYaw.setToolTipText(resourceMap.getString("jLabelParkingPosition.toolTipText")); // NOI18N
        jCheckBoxParkingPosYaw.setName("jCheckBoxParkingPosYaw"); // NOI18N
        groupEncodersSettings.add(jCheckBoxParkingPosYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 310, -1, -1));

        jLabelResetSetpointByLimits.setText(resourceMap.getString("jLabelResetSetpointByLimits.text")); // NOI18N
        jLabelResetSetpointByLimits.setName("jLabelResetSetpointByLimits"); // NOI18N
        groupEncodersSettings.add(jLabelResetSetpointByLimits, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 280, 210, -1));

        jCBResetSetpointByLimitsP.setText(resourceMap.getString("jCBResetSetpointByLimitsP.text")); // NOI18N
        jCBResetSetpointByLimitsP.setToolTipText(resourceMap.getString("jCBResetSetpointByLimitsR.toolTipText")); // NOI18N
        jCBResetSetpointByLimitsP.setName("jCBResetSetpointByLimitsP"); // NOI18N
        groupEncodersSettings.add(jCBResetSetpointByLimitsP, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 280, -1, -1));

        jCBResetSetpointByLimitsY.setToolTipText(resourceMap.getString("jCBResetSetpointByLimitsR.toolTipText")); // NOI18N
        jCBResetSetpointByLimitsY.setName("jCBResetSetpointByLimitsY"); // NOI18N
        groupEncodersSettings.add(jCBResetSetpointByLimitsY, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 280, -1, -1));

        jCBResetSetpointByLimitsR.setToolTipText(resourceMap.getString("jCBResetSetpointByLimitsR.toolTipText")); // NOI18N
        jCBResetSetpointByLimitsR.setName("jCBResetSetpointByLimitsR"); // NOI18N
        groupEncodersSettings.add(jCBResetSetpointByLimitsR, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 280, -1, -1));

        add(groupEncodersSettings);
        groupEncodersSettings.setBounds(0, 740, 705, 350);

        groupEncodersHeatingModel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupEncodersHeatingModel.border.title"))); // NOI18N
        groupEncodersHeatingModel.setToolTipText(resourceMap.getString("groupEncodersHeatingModel.toolTipText")); // NOI18N
        groupEncodersHeatingModel.setName("groupEncodersHeatingModel"); // NOI18N
        groupEncodersHeatingModel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelHeatModelHeating.setText(resourceMap.getString("jLabelHeatModelHeating.text")); // NOI18N
        jLabelHeatModelHeating.setName("jLabelHeatModelHeating"); // NOI18N
        groupEncodersHeatingModel.add(jLabelHeatModelHeating, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        jSpinnerHeatingRoll.setModel(spinnerModel_255u());
        jSpinnerHeatingRoll.setName("jSpinnerHeatingRoll"); // NOI18N
        groupEncodersHeatingModel.add(jSpinnerHeatingRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 50, 70, -1));

        jSpinnerHeatingPitch.setModel(spinnerModel_255u());
        jSpinnerHeatingPitch.setName("jSpinnerHeatingPitch"); // NOI18N
        groupEncodersHeatingModel.add(jSpinnerHeatingPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 50, 70, -1));

        jSpinnerHeatingYaw.setModel(spinnerModel_255u());
        jSpinnerHeatingYaw.setName("jSpinnerHeatingYaw"); // NOI18N
        groupEncodersHeatingModel.add(jSpinnerHeatingYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 50, 70, -1));

        jLabelHeatModelCooling.setText(resourceMap.getString("jLabelHeatModelCooling.text")); // NOI18N
        jLabelHeatModelCooling.setName("jLabelHeatModelCooling"); // NOI18N
        groupEncodersHeatingModel.add(jLabelHeatModelCooling, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        jSpinnerCoolingRoll.setModel(spinnerModel_255u());
        jSpinnerCoolingRoll.setName("jSpinnerCoolingRoll"); // NOI18N
        groupEncodersHeatingModel.add(jSpinnerCoolingRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 80, 70, -1));

        jSpinnerCoolingPitch.setModel(spinnerModel_255u());
        jSpinnerCoolingPitch.setName("jSpinnerCoolingPitch"); // NOI18N
        groupEncodersHeatingModel.add(jSpinnerCoolingPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 80, 70, -1));

        jSpinnerCoolingYaw.setModel(spinnerModel_255u());
        jSpinnerCoolingYaw.setName("jSpinnerCoolingYaw"); // NOI18N
        groupEncodersHeatingModel.add(jSpinnerCoolingYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 80, 70, -1));

        // Both radio buttons belong to one group, so exactly one is selected. Only HeatModel1 is
        // read back, as bit 0x80 of general_flags1; HeatModel0 stands for that bit being clear.
        buttonGroupHeatModelStopMotors.add(jRadioButtonHeatModel0);
        jRadioButtonHeatModel0.setSelected(true);
        jRadioButtonHeatModel0.setText(resourceMap.getString("jRadioButtonHeatModel0.text")); // NOI18N
        jRadioButtonHeatModel0.setName("jRadioButtonHeatModel0"); // NOI18N
        groupEncodersHeatingModel.add(jRadioButtonHeatModel0, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 110, -1, -1));

        buttonGroupHeatModelStopMotors.add(jRadioButtonHeatModel1);
        jRadioButtonHeatModel1.setText(resourceMap.getString("jRadioButtonHeatModel1.text")); // NOI18N
        jRadioButtonHeatModel1.setName("jRadioButtonHeatModel1"); // NOI18N
        groupEncodersHeatingModel.add(jRadioButtonHeatModel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 130, -1, -1));

        jLabelHeatModelStrategy.setText(resourceMap.getString("jLabelHeatModelStrategy.text")); // NOI18N
        jLabelHeatModelStrategy.setName("jLabelHeatModelStrategy"); // NOI18N
        groupEncodersHeatingModel.add(jLabelHeatModelStrategy, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

        jLabel88.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel88.setText(resourceMap.getString("jLabel88.text")); // NOI18N
        jLabel88.setName("jLabel88"); // NOI18N
        groupEncodersHeatingModel.add(jLabel88, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 20, 80, -1));

        jLabel90.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel90.setText(resourceMap.getString("jLabel90.text")); // NOI18N
        jLabel90.setName("jLabel90"); // NOI18N
        groupEncodersHeatingModel.add(jLabel90, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 20, 90, -1));

        jLabel67.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel67.setText(resourceMap.getString("jLabel67.text")); // NOI18N
        jLabel67.setName("jLabel67"); // NOI18N
        groupEncodersHeatingModel.add(jLabel67, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 20, 80, -1));

        // The environment-temperature box maps to bit 0x400 of general_flags2. It is loaded and
        // applied on every board, outside both feature branches.
        jCheckBoxEnvTempUnknown.setText(resourceMap.getString("jCheckBoxEnvTempUnknown.text")); // NOI18N
        jCheckBoxEnvTempUnknown.setToolTipText(resourceMap.getString("jCheckBoxEnvTempUnknown.toolTipText")); // NOI18N
        jCheckBoxEnvTempUnknown.setName("jCheckBoxEnvTempUnknown"); // NOI18N
        groupEncodersHeatingModel.add(jCheckBoxEnvTempUnknown, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 150, -1, -1));

        add(groupEncodersHeatingModel);
        groupEncodersHeatingModel.setBounds(0, 1120, 705, 190);

        // The yaw-only group is used when the board lacks feature 4L but reports a yaw encoder. In
        // that mode load and apply touch only index 2 of the encoder arrays.
        groupEncodersYAW.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupEncodersYAW.border.title"))); // NOI18N
        groupEncodersYAW.setName("groupEncodersYAW"); // NOI18N
        groupEncodersYAW.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jSpinnerEncYawOffset.setModel(spinnerModel_word());
        jSpinnerEncYawOffset.setToolTipText(resourceMap.getString("jSpinnerEncYawOffset.toolTipText")); // NOI18N
        jSpinnerEncYawOffset.setName("jSpinnerEncYawOffset"); // NOI18N
        groupEncodersYAW.add(jSpinnerEncYawOffset, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 80, 70, -1));

        jLabelEncYawOffset.setText(resourceMap.getString("jLabelEncYawOffset.text")); // NOI18N
        jLabelEncYawOffset.setName("jLabelEncYawOffset"); // NOI18N
        groupEncodersYAW.add(jLabelEncYawOffset, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        jSpinnerEncYawGear.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(65.535f), Float.valueOf(0.001f)));
        jSpinnerEncYawGear.setToolTipText(resourceMap.getString("jSpinnerEncYawGear.toolTipText")); // NOI18N
        jSpinnerEncYawGear.setName("jSpinnerEncYawGear"); // NOI18N
        groupEncodersYAW.add(jSpinnerEncYawGear, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, 70, -1));

        jLabelEncYawGear.setText(resourceMap.getString("jLabelEncYawGear.text")); // NOI18N
        jLabelEncYawGear.setName("jLabelEncYawGear"); // NOI18N
        groupEncodersYAW.add(jLabelEncYawGear, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        jLabelEncYawInput.setText(resourceMap.getString("jLabelEncYawInput.text")); // NOI18N
        jLabelEncYawInput.setName("jLabelEncYawInput"); // NOI18N
        groupEncodersYAW.add(jLabelEncYawInput, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        jComboBoxEncYawInput.setToolTipText(resourceMap.getString("jComboBoxEncYawInput.toolTipText")); // NOI18N
        jComboBoxEncYawInput.setName("jComboBoxEncYawInput"); // NOI18N
        groupEncodersYAW.add(jComboBoxEncYawInput, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 50, 160, -1));

        // Uses the same action as the main calibrate-offset button, so both buttons send the same
        // command.
        jButtonEncYawCalibrateOffset.setAction(actionMap.get("buttonEncodersCalibOffset")); // NOI18N
        jButtonEncYawCalibrateOffset.setText(resourceMap.getString("jButtonEncYawCalibrateOffset.text")); // NOI18N
        jButtonEncYawCalibrateOffset.setName("jButtonEncYawCalibrateOffset"); // NOI18N
        groupEncodersYAW.add(jButtonEncYawCalibrateOffset, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 80, -1, -1));

        jCheckBoxEncYawInvert.setText(resourceMap.getString("jCheckBoxEncYawInvert.text")); // NOI18N
        jCheckBoxEncYawInvert.setName("jCheckBoxEncYawInvert"); // NOI18N
        groupEncodersYAW.add(jCheckBoxEncYawInvert, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 110, -1, -1));

        jCheckBoxEncYawGear.setName("jCheckBoxEncYawGear"); // NOI18N
        groupEncodersYAW.add(jCheckBoxEncYawGear, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 110, -1, -1));

        jComboBoxEncoderYawTypeRegular.setName("jComboBoxEncoderYawTypeRegular"); // NOI18N
        // In yaw-only mode this combo is the type source for axis 2. Its changes therefore go to
        // onEncoderTypeChanged(2), which picks the yaw-only controls when feature 4L is absent.
        jComboBoxEncoderYawTypeRegular.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxEncoderYawTypeRegularItemStateChanged(evt);
            }
        });
        groupEncodersYAW.add(jComboBoxEncoderYawTypeRegular, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 20, 160, -1));

        jLabelEncYawType.setText(resourceMap.getString("jLabelEncYawType.text")); // NOI18N
        jLabelEncYawType.setName("jLabelEncYawType"); // NOI18N
        groupEncodersYAW.add(jLabelEncYawType, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        add(groupEncodersYAW);
        groupEncodersYAW.setBounds(0, 1310, 705, 150);
    }//GEN-END:initComponents

    /**
     * The event itself is ignored, so any item event, selected or deselected, causes a full
     * refresh of this axis. The pitch and yaw handlers pass 1 and 2, and the yaw-only combo also
     * passes 2.
     */
    private void jComboBoxEncoderTypeRollItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jComboBoxEncoderTypeRollItemStateChanged
    {//GEN-HEADEREND:event_jComboBoxEncoderTypeRollItemStateChanged
        onEncoderTypeChanged(0);
    }//GEN-LAST:event_jComboBoxEncoderTypeRollItemStateChanged

    private void jComboBoxEncoderTypePitchItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jComboBoxEncoderTypePitchItemStateChanged
    {//GEN-HEADEREND:event_jComboBoxEncoderTypePitchItemStateChanged
        onEncoderTypeChanged(1);
    }//GEN-LAST:event_jComboBoxEncoderTypePitchItemStateChanged

    private void jComboBoxEncoderTypeYawItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jComboBoxEncoderTypeYawItemStateChanged
    {//GEN-HEADEREND:event_jComboBoxEncoderTypeYawItemStateChanged
        onEncoderTypeChanged(2);
    }//GEN-LAST:event_jComboBoxEncoderTypeYawItemStateChanged

    private void jComboBoxEncoderYawTypeRegularItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jComboBoxEncoderYawTypeRegularItemStateChanged
    {//GEN-HEADEREND:event_jComboBoxEncoderYawTypeRegularItemStateChanged
        onEncoderTypeChanged(2);
    }//GEN-LAST:event_jComboBoxEncoderYawTypeRegularItemStateChanged

    /**
     * Checks the selected type for one axis and rebuilds its configuration list. With feature 4L
     * it works on the per-axis type and cfg combos for the given index. Without it, it always uses
     * the yaw-only combos whatever index was passed, while the BiSS-C arrays further down are
     * still indexed by that index.
     */
    private void onEncoderTypeChanged(int axis) {
        JComboBox type_fld, cfg_fld;
        if (BoardInfo.hasBoardFeature(4L)) {
            type_fld = comboBoxEncoderType[axis];
            cfg_fld = comboBoxEncoderCfg[axis];
        } else {
            type_fld = jComboBoxEncoderYawTypeRegular;
            cfg_fld = jComboBoxEncYawInput;
        }
        int type = ((SpravComboBoxModel) type_fld.getModel()).getCurrentId();
        // A type the main controller cannot read is reset to the first list entry, unless the axis
        // output goes to a CAN_DRV, in which case any listed type is kept. After a reset the
        // method continues with type 0, so the cfg list is built for the entry that is now shown.
        if (!BoardParams.isOutputCANDrv(axis) && !BoardParams.is_encoder_supported_by_main_ctrl(type)) {
            type_fld.setSelectedIndex(0);
            type = 0;
        }
        // The cfg list depends on both the type and the CAN_DRV routing, so the same type can
        // offer different configurations on different axes.
        ArrayList<Sprav> cfgList = ParamsUIFactory.getEncoderCfgList(type, BoardParams.isOutputCANDrv(axis));
        cfg_fld.setModel(new SpravComboBoxModel(cfgList));
        // An empty list disables the cfg combo and clears its selection with index -1.
        // applyBoardParams then writes cfg 0 because it checks isEnabled, and updateBoardParams
        // skips restoring a stored cfg for that axis.
        cfg_fld.setEnabled(cfgList.size() > 0);
        cfg_fld.setSelectedIndex(cfgList.size() > 0 ? 0 : -1);
        // Only type id 64 enables the BiSS-C bit-count and multiturn controls. For other types
        // these controls keep their values and are still stored and reloaded; they just cannot be
        // edited.
        boolean bissC_cfg_enabled = (type == 64);
        spinnerBissC_bits[axis].setEnabled(bissC_cfg_enabled);
        comboBoxBissC_multiturn[axis].setEnabled(bissC_cfg_enabled);

        // The tools group depends on the types of all axes together, so it is refreshed after
        // every single-axis change.
        updateEncoderToolsView();
    }
    /**
     * Gives one type combo the CAN_DRV encoder list when the current profile routes that axis to a
     * CAN_DRV, and the regular list otherwise. The old model is handed to the new one. Index 3,
     * the yaw-only combo, always gets the regular list and no heading change.
     */
    void updateEncoderTypeModel(int axis_idx) {
        BoardProfile profile = BoardParams.getCurProfile();
        JComboBox cb = comboBoxEncoderType[axis_idx];
        // A null profile counts as no CAN_DRV, so the regular list is used before any parameters
        // have been loaded.
        boolean isCanDrv = axis_idx < 3 && profile != null && profile.isOutputCANDrv(axis_idx);
        cb.setModel(new SpravComboBoxModel(
            isCanDrv ? ParamsUIFactory.getCANDrvEncoderList() : ParamsUIFactory.getEncoderList(),
            cb.getModel()
        ));
        // The axis heading gets the suffix " (#CAN_DRV)" for a CAN_DRV axis, so pitch would show
        // as its AXIS_NAME followed by that suffix.
        if (axis_idx < 3)
            labelEncoderAxes[axis_idx].setText(isCanDrv ? BoardParams.AXIS_NAME[axis_idx] + " (#CAN_DRV)" : BoardParams.AXIS_NAME[axis_idx]);
    }

    /**
     * Copies one parameter set into the controls. With feature 4L every axis is filled from the
     * full set of fields. Without it, if the board has a yaw encoder, only the yaw-only group is
     * filled from index 2. The environment-temperature box is filled in every case, and the tools
     * view is refreshed last so it sees the final types.
     */
    @Override
    public void updateBoardParams(BoardParams params) {
        if (BoardInfo.hasBoardFeature(4L)) {
            for (int i=0; i<3; i++) {
                // Fixed-point fields are scaled to display units here and scaled back in
                // applyBoardParams: motor_gear 384 shows as 1.5, limit_width 25 as 2.5, and
                // encoder_gear_ratio 1500 as 1.5. Angle limits are read from
                // frame_cam_angle_min/max, not from the divided encoder_limit fields.
                spinnerHeating[i].setValue(params.motor_heating_factor[i]);
                spinnerCooling[i].setValue(params.motor_cooling_factor[i]);
                spinnerEncoderOffset[i].setValue(params.encoder_offset[i]);
                spinnerEncoderFldOffset[i].setValue(params.encoder_fld_offset[i]);
                spinnerMotorGear[i].setValue(params.motor_gear[i] / 256.0);
                spinnerEncMin[i].setValue(params.frame_cam_angle_min[i]);
                spinnerEncMax[i].setValue(params.frame_cam_angle_max[i]);
                spinnerLimitWidth[i].setValue(params.limit_width[i] / 10.0f);
                spinnerEncGear[i].setValue(params.encoder_gear_ratio[i] / 1000.0f);
                // Bit 0x80 of encoder_types is the gear flag and bit 0x10 is the force flag. Both
                // are removed from the type id by the 0xFF6F mask below.
                checkBoxEncGear[i].setSelected((params.encoder_types[i] & 0x80) != 0);

                // The order is needed: the type list is rebuilt for CAN_DRV first, then the type
                // is selected, then onEncoderTypeChanged replaces the cfg model, and only after
                // that is the stored cfg selected. A cfg selected earlier would be lost when the
                // cfg model is replaced.
                updateEncoderTypeModel(i);
                // The mask 0xFF6F clears bits 0x10 and 0x80 and everything above bit 15, so a
                // stored 0x93 gives type 0x03 with both flags set. setCurrentOrAdd is also given
                // the label "model" plus the number, for example "model99", for a type the list
                // may not contain.
                int type = params.encoder_types[i] & 0xFF6F;
                ((SpravComboBoxModel) comboBoxEncoderType[i].getModel()).setCurrentOrAdd(type, "model"+type);
                onEncoderTypeChanged(i);
                checkBoxEncoderForce[i].setSelected((params.encoder_types[i] & 0x10) != 0);
                // If the stored cfg is negative or the cfg combo is disabled, the combo keeps the
                // state onEncoderTypeChanged left: its first entry, or no selection.
                if (comboBoxEncoderCfg[i].isEnabled() && params.encoder_cfgs[i] >= 0)
                    ((SpravComboBoxModel) comboBoxEncoderCfg[i].getModel()).setCurrentOrAdd(params.encoder_cfgs[i]);

                // encoder_cfg_ext packs the bit count minus 12 into bits 0 to 4 and the multiturn
                // index into bits 5 to 7. For 0xA4 the low field is 4, shown as 16 bits, and the
                // high field is 5, clamped to index 4 because only five choices exist. For 0x2C
                // the result is 24 bits and index 1.
                spinnerBissC_bits[i].setValue((params.encoder_cfg_ext[i] & 0x1F) + 12);
                comboBoxBissC_multiturn[i].setSelectedIndex(Math.min(comboBoxBissC_multiturn[i].getItemCount() - 1, (params.encoder_cfg_ext[i] >> 5) & 0x07));

                // Parking bits pair up per axis: for yaw (i = 2) the negative box reads bit 4
                // (value 16) and the positive box reads bit 5 (value 32).
                checkBoxParking[i*2    ].setSelected((params.parking_cfg & (1 << (i*2    ))) != 0);
                checkBoxParking[i*2 + 1].setSelected((params.parking_cfg & (1 << (i*2 + 1))) != 0);
                // general_flags3 holds several per-axis triples, each shifted by the axis index:
                // LUT in bits 0 to 2, don't-push from 0x800 (bits 11 to 13), shortest path from
                // 0x00200000 (bits 21 to 23) and wrap limits from 0x20000000 (bits 29 to 31).
                // Yaw's wrap bit is the int sign bit, which the != 0 test still reads correctly.
                checkBoxLUT[i].setSelected((params.general_flags3 & (1 << i)) != 0);
                checkBoxDontPush[i].setSelected((params.general_flags3 & (0x800 << i)) != 0);

                // Adds 128 back to the signed stored speed, so a stored -1 shows as 127 and a
                // stored -128 shows as 0.
                spinnerRetSpeed[i].setValue(params.limit_ret_speed[i] + 128);
                checkBoxShortPath[i].setSelected((params.general_flags3 & (0x00200000 << i)) != 0);
                checkBoxWrapLimits[i].setSelected((params.general_flags3 & (0x20000000 << i)) != 0);

                spinnerFollowOffset[i].setValue(params.followOffset_f[i]);
                // Reset-setpoint flags use bits 6 to 8 of general_flags4 (0x40 shifted by the axis
                // index), so roll is 0x40, pitch 0x80 and yaw 0x100.
                checkBoxResetSetpointByLimits[i].setSelected((params.general_flags4 & (0x40 << i)) != 0);
            }
            // Selecting one radio button clears the other through their shared group, so both
            // branches are needed to reflect a cleared bit.
            if ((params.general_flags1 & 0x80) != 0)
                jRadioButtonHeatModel1.setSelected(true);
            else
                jRadioButtonHeatModel0.setSelected(true);

            jCheckBoxDoNotCheckLimits.setSelected((params.general_flags2 & 0x80) > 0);
        } else if (BoardInfo.hasYawEncoder()) {
            // The yaw-only path masks the type the same way, but it selects with setCurrent rather
            // than the setCurrentOrAdd the per-axis path uses. It then lets onEncoderTypeChanged
            // rebuild the yaw-only cfg list before restoring the cfg.
            int type = params.encoder_types[2] & 0xFF6F;
            ((SpravComboBoxModel) jComboBoxEncoderYawTypeRegular.getModel()).setCurrent(type);
            onEncoderTypeChanged(2);
            if (jComboBoxEncYawInput.isEnabled() && params.encoder_cfgs[2] >= 0)
                ((SpravComboBoxModel) jComboBoxEncYawInput.getModel()).setCurrentOrAdd(params.encoder_cfgs[2]);

            jSpinnerEncYawOffset.setValue(params.encoder_offset[2]);
            jSpinnerEncYawGear.setValue(params.encoder_gear_ratio[2] / 1000.0f);
            // In yaw-only mode, invert is stored as the sign of encoder_fld_offset[2]: any
            // negative value checks the box. applyBoardParams writes back exactly -1 or 1, so a
            // larger magnitude loaded here does not reach the next save.
            jCheckBoxEncYawInvert.setSelected(params.encoder_fld_offset[2] < 0);
            jCheckBoxEncYawGear.setSelected((params.encoder_types[2] & 0x80) > 0);
        }
        // This runs on every board, outside the feature branches, to match applyBoardParams, which
        // always writes bit 0x400.
        jCheckBoxEnvTempUnknown.setSelected((params.general_flags2 & 0x400) != 0);

        updateEncoderToolsView();
    }

    /**
     * Decides whether the tools group is shown and which tools are enabled. Programming an I2C
     * address is enabled when any axis uses a type found in ENCODER_I2C_ADDRESS_RANGE, or type 12.
     * Internal calibration is enabled when at least one main axis or CAN_DRV has a type that
     * canRunIntCalibEncoder accepts. If neither hardware group can be shown, both flags stay false
     * and the group is hidden.
     */
    void updateEncoderToolsView() {
        boolean set_addr = false, intCalib = false;
        if ((GroupView.canShowGroup(TabbedPanelEncoders.this.groupEncodersHardware, this, true)
        ||   GroupView.canShowGroup(TabbedPanelEncoders.this.groupEncodersYAW, this, true)))
        {
            ArrayList<Sprav> enc_port_list = new ArrayList<Sprav>();
            for (int axis=0; axis<3; ++axis) {
                // Reads the three per-axis type combos by index, whichever of the two hardware
                // groups allowed this block to run.
                int type = ((SpravComboBoxModel) comboBoxEncoderType[axis].getModel()).getCurrentId();
                // Type 12 counts as an I2C type even without a range entry. The model combo is set
                // to that type only when nothing is current, so a choice the user already made
                // survives later refreshes.
                if (BoardParams.ENCODER_I2C_ADDRESS_RANGE.containsKey(type) || type == 12) {
                    set_addr = true;
                    if (((SpravComboBoxModel) jComboBoxSetI2CAddrModel.getModel()).getCurrent() == null)
                        ((SpravComboBoxModel) jComboBoxSetI2CAddrModel.getModel()).setCurrent(type);
                } else if (BoardInfo.canRunIntCalibEncoder(type, false))
                    enc_port_list.add(new Sprav(axis + 0x10, "Main axis " + BoardParams.AXIS_NAME[axis] + " - " + BoardParams.getEncoderName(type), new HashMap<String, Object>() {{
                        // The double-brace HashMap captures the loop's type value; one map is
                        // built per entry, so each entry keeps its own type.
                        put("type", new Integer(type));
                    }}));
            }
            // CAN_DRV entries come from the current parameter set's soft params, and
            // canRunIntCalibEncoder is asked with its second argument true. Null slots are
            // skipped, and a null parameter set or soft-params array yields no CAN_DRV entries.
            // The label numbers drivers from 1, so id 0 shows as "CAN_DRV #1".
            BoardParams cp = BoardParams.getCurParams();
            if (cp != null && cp.CAN_Drv_soft_params != null)
                for (int id=0; id<cp.CAN_Drv_soft_params.length; ++id) {
                    CanDrvSoftParams sp = cp.CAN_Drv_soft_params[id];
                    if (sp != null && BoardInfo.canRunIntCalibEncoder(sp.encoder_type, true))
                        enc_port_list.add(new Sprav(id, "CAN_DRV #" + (id + 1) + " - " + BoardParams.getEncoderName(sp.encoder_type), new HashMap<String, Object>() {{
                            put("type", new Integer(sp.encoder_type));
                        }}));
                }
            if (enc_port_list.size() > 0)
                intCalib = true;

            // The port list is rebuilt on every refresh, and the previous model is passed to the
            // new one.
            jCBInternalEncoderCalibId.setModel(new SpravComboBoxModel(enc_port_list, jCBInternalEncoderCalibId.getModel()));
        }
        // Button states and group visibility are set even when the group checks failed, which
        // turns both buttons off and hides the whole tools group.
        jButtonI2CSetAddress.setEnabled(set_addr);
        jButtonInternalCalibRun.setEnabled(intCalib);
        groupEncoderTools.setVisible(intCalib || set_addr);
    }

    /**
     * Runs when the board description changes. It rebuilds all four type lists, including the
     * yaw-only combo at index 3, and refreshes the tools. If the board is no longer connected, it
     * closes the LUT dialog and drops the reference so buttonLUTCalib creates a new dialog next
     * time.
     */
    @Override
    public void updateBoardVerUI() {
        BoardInfo.getBoardInfo();
        for (int axis = 0; axis < 4; ++axis)
            updateEncoderTypeModel(axis);
        updateEncoderToolsView();

        if (!isConnected() && dialogEncoderLUTCalib != null) {
            dialogEncoderLUTCalib.closeDialog(-1);
            dialogEncoderLUTCalib = null;
        }
    }

    /**
     * Writes the control values back into params, mirroring updateBoardParams field by field and
     * using the same feature branches. Flag words are changed one mask at a time through
     * BoardParams.updateBit. parking_cfg is instead rebuilt from zero, so every bit in it outside
     * the six parking boxes ends up cleared.
     */
    @Override
    public void applyBoardParams(BoardParams params) {
        BoardProfile profile = params.profiles[params.curProfile];
        if (BoardInfo.hasBoardFeature(4L)) {
            params.parking_cfg = 0;
            for (int axis=0; axis<3; axis++) {
                params.motor_heating_factor[axis] = ((Number) spinnerHeating[axis].getValue()).intValue();
                params.motor_cooling_factor[axis] = ((Number) spinnerCooling[axis].getValue()).intValue();
                params.encoder_offset[axis] = ((Number) spinnerEncoderOffset[axis].getValue()).intValue();
                params.encoder_fld_offset[axis] = ((Number) spinnerEncoderFldOffset[axis].getValue()).intValue();
                // Rounds to the nearest 1/256 step, so 1.5 becomes 384. Rounding instead of
                // truncating keeps a value shown by updateBoardParams stable across repeated
                // applies.
                params.motor_gear[axis] = (int) Math.round(((Number) spinnerMotorGear[axis].getValue()).doubleValue() * 256);
                // Integer division truncates toward zero: 100 gives 33 and -100 gives -33. The
                // frame_cam_angle fields below keep the full value of 100.
                params.encoder_limit_min[axis] = ((Number) spinnerEncMin[axis].getValue()).intValue() / 3;
                params.encoder_limit_max[axis] = ((Number) spinnerEncMax[axis].getValue()).intValue() / 3;
                params.frame_cam_angle_min[axis] = ((Number) spinnerEncMin[axis].getValue()).intValue();
                params.frame_cam_angle_max[axis] = ((Number) spinnerEncMax[axis].getValue()).intValue();
                // Multiplies by 10 and rounds, so 2.5 is stored as 25, and a float like 2.4999
                // still becomes 25.
                params.limit_width[axis] = Math.round(((Number) spinnerLimitWidth[axis].getValue()).floatValue() * 10);
                // The cap keeps the value within 16 bits; the spinner's maximum 65.535 gives
                // exactly 65535.
                params.encoder_gear_ratio[axis] = Math.min(Math.round(((Number) spinnerEncGear[axis].getValue()).floatValue() * 1000), 0xFFFF);
                int type = ((SpravComboBoxModel) comboBoxEncoderType[axis].getModel()).getCurrentId();
                // Rebuilds the type word as the inverse of the load-time split: type 3 with force
                // and gear checked gives 3 | 0x10 | 0x80 = 0x93.
                params.encoder_types[axis] = (type & 0xFF6F) | (checkBoxEncoderForce[axis].isSelected() ? 0x10 : 0) | (checkBoxEncGear[axis].isSelected() ? 0x80 : 0);
                // A disabled cfg combo means the type offers no configurations, and cfg 0 is
                // written in that case.
                if (comboBoxEncoderCfg[axis].isEnabled())
                    params.encoder_cfgs[axis] = ((SpravComboBoxModel) comboBoxEncoderCfg[axis].getModel()).getCurrentId();
                else
                    params.encoder_cfgs[axis] = 0;

                // With 16 bits and the "12 bit" choice (index 1), (16 - 12) & 0x1F = 4 plus 1 << 5
                // = 32 gives 36. The masks keep each part inside its own field.
                params.encoder_cfg_ext[axis] = ((((Number) spinnerBissC_bits[axis].getValue()).intValue() - 12) & 0x1F)
                        + ((comboBoxBissC_multiturn[axis].getSelectedIndex() & 0x07) << 5);

                // Parking bits only ever get set here, which is correct only because parking_cfg
                // was zeroed before the loop.
                if (checkBoxParking[axis*2].isSelected())
                    params.parking_cfg |= (1 << (axis*2));
                if (checkBoxParking[axis*2 + 1].isSelected())
                    params.parking_cfg |= (1 << (axis*2 + 1));
                params.general_flags3 = BoardParams.updateBit(params.general_flags3, 1 << axis, checkBoxLUT[axis].isSelected());
                params.general_flags3 = BoardParams.updateBit(params.general_flags3, (0x800 << axis), checkBoxDontPush[axis].isSelected());

                // Subtracts 128 to get the signed stored form, so the displayed 127 is stored as
                // -1 and 255 is stored as 127.
                params.limit_ret_speed[axis] = ((Number) spinnerRetSpeed[axis].getValue()).intValue() - 128;
                params.general_flags3 = BoardParams.updateBit(params.general_flags3, (0x00200000 << axis), checkBoxShortPath[axis].isSelected());
                params.general_flags3 = BoardParams.updateBit(params.general_flags3, (0x20000000 << axis), checkBoxWrapLimits[axis].isSelected());

                params.general_flags4 = BoardParams.updateBit(params.general_flags4, (0x40 << axis), checkBoxResetSetpointByLimits[axis].isSelected());

                params.followOffset_f[axis] = ((Number) spinnerFollowOffset[axis].getValue()).floatValue();
            }
            // The heat-model radio and the do-not-check-limits box both use mask 0x80, but in
            // different words.
            params.general_flags1 = BoardParams.updateBit(params.general_flags1, 0x80, jRadioButtonHeatModel1.isSelected());
            params.general_flags2 = BoardParams.updateBit(params.general_flags2, 0x80, jCheckBoxDoNotCheckLimits.isSelected());
        } else if (BoardInfo.hasYawEncoder()) {
            params.encoder_offset[2] = ((Number) jSpinnerEncYawOffset.getValue()).intValue();
            // The yaw-only group has no field-offset spinner, so encoder_fld_offset[2] only
            // carries the invert sign, -1 or 1.
            params.encoder_fld_offset[2]  = jCheckBoxEncYawInvert.isSelected() ? -1 : 1;
            params.encoder_gear_ratio[2] = Math.min(Math.round(((Number) jSpinnerEncYawGear.getValue()).floatValue() * 1000), 0xFFFF);
            int type = ((SpravComboBoxModel) jComboBoxEncoderYawTypeRegular.getModel()).getCurrentId();
            // The yaw-only group has no force box, so bit 0x10 always ends up cleared here. The
            // gear flag is kept through jCheckBoxEncYawGear.
            params.encoder_types[2] = (type & 0xFF6F) | (jCheckBoxEncYawGear.isSelected() ? 0x80 : 0);
            if (jComboBoxEncYawInput.isEnabled())
                params.encoder_cfgs[2] = ((SpravComboBoxModel) jComboBoxEncYawInput.getModel()).getCurrentId();
            else
                params.encoder_cfgs[2] = 0;
        }
        // Written for every board, matching updateBoardParams, which always loads this bit.
        params.general_flags2 = BoardParams.updateBit(params.general_flags2, 0x400, jCheckBoxEnvTempUnknown.isSelected());
    }

    /**
     * Sends command 26 with no payload. The yaw-only calibrate button triggers this same method.
     */
    @Action(enabledProperty="connected")
    public void buttonEncodersCalibOffset() {
        SerialCommandProcessor.sendCommand(new SerialCommand(26));
    }
    /**
     * Sends command 27. If checkMinFirmwareVer(0xA42) passes, the command carries three angle
     * words, three speed words and one flags word; otherwise it goes out empty. The angles and
     * speeds are saved to Settings so the constructor restores them next time.
     */
    @Action(enabledProperty="connected")
    public void buttonEncodersCalibFldOffset() {
        SerialCommand cmd = new SerialCommand(27);
        try {
            if (BoardInfo.checkMinFirmwareVer(0xA42)) {
                int[] angle = new int[3];
                int[] speed = new int[3];
                for (int axis = 0; axis < 3; ++axis) {
                    angle[axis] = ((Number) spinnerCalibFldAngle[axis].getValue()).intValue();
                    speed[axis] = ((Number) spinnerCalibFldSpeed[axis].getValue()).intValue();
                    // A value of zero or less throws before anything is sent, and the catch below
                    // shows the message. Settings.set calls already made for earlier axes are then
                    // not followed by Settings.save.
                    if (angle[axis] <= 0)
                        throw new Exception("The parameter \"Angle to move at calibration\" should be greater than zero!");
                    if (speed[axis] <= 0)
                        throw new Exception("The parameter \"Speed of movement\" should be greateer than zero!");

                    Settings.set("encoders.calib_fld_angle."+axis, Integer.toString(angle[axis]));
                    Settings.set("encoders.calib_fld_speed."+axis, Integer.toString(speed[axis]));
                }
                // Ignore-IMU is bit 0 and ignore-encoder is bit 1, so both checked gives 3 and
                // only the encoder box gives 2.
                int flags = (jCBElFldCalibIgnoreIMUCheck.isSelected() ? 1 : 0) | (jCBElFldCalibIgnoreEncoderCheck.isSelected() ? 2 : 0);
                cmd.writeWordArr(angle);
                cmd.writeWordArr(speed);
                cmd.writeWord(flags);
            }
            // Settings.save runs only after sendCommand returns without an exception.
            SerialCommandProcessor.sendCommand(cmd);
            Settings.save();
        } catch (Exception e) {
            mainView.showErrorMessage(e.getMessage());
        }
    }
    /**
     * Programs an I2C encoder with the chosen model id, address and PWM flag. Models 0x0D and 0x2F
     * need the user's confirmation first. The exchange then runs on a new thread, so the event
     * thread is not held while sendCmdSetSetDeviceAddr runs. The finally block closes the progress
     * indicator on every path, including after an exception.
     */
    @Action(enabledProperty = "connected")
    public void buttonSetI2CAddress() {
        final Integer model = ((SpravComboBoxModel) jComboBoxSetI2CAddrModel.getModel()).getCurrentId();
        final Integer addr = ((SpravComboBoxModel) jComboBoxI2CSetAddress.getModel()).getCurrentId();
        final int flags = jCheckBoxSetPwmMode.isSelected() ? 1 : 0;
        // Either combo may have nothing current, and in that case nothing is sent.
        if (model == null || addr == null)
            return;

        // programming these models has to be confirmed by the user
        if ((model == 0x0D || model == 0x2F)
                && !mainView.showConfirmDialog(resourceMap.getString("confirm.encoder_burn"))
                )
            return;

        new Thread(new Runnable() {
        public void run() {
            mainView.onProgressStart(resourceMap.getString("progress.executing_command", "CMD_SET_DEVICE_ADDR"), true);
            try {
            // addr is sent as a long built from the integer id, which is the plain number behind
            // the 0x label.
            int errCode = SerialCommandProcessor.sendCmdSetSetDeviceAddr(model, addr.longValue(), flags, mainView);
            // A result of 0 means success, a negative result is reported as no response, and a
            // positive result is shown together with its code.
            if (errCode == 0) {
                mainView.showStatusMessage(resourceMap.getString("info.encoder_params_programmed"));
            } else {
                mainView.showErrorMessage( (errCode < 0) ? resourceMap.getString("error.no_response")
                                                         : resourceMap.getString("error.operation_failed_with_code", errCode) );
            }
            } catch (Exception e) {
                mainView.showErrorMessage(e.getLocalizedMessage());
                return;
            } finally {
                mainView.onProgressFinish(true);
            }
        }
        }).start();
    }
    /**
     * The dialog is created once and kept, so reopening it shows the same instance with its
     * tool-tip listener already attached. showDialog runs only if the dialog is not already
     * visible. updateBoardVerUI discards the instance on disconnect.
     */
    @Action(enabledProperty = "connected")
    public void buttonLUTCalib() {
        try {
            if (dialogEncoderLUTCalib == null) {
                dialogEncoderLUTCalib = new DialogEncoderLUTCalib(mainView.getFrame(), false);
                mainView.setToolTipListener(dialogEncoderLUTCalib);
            }
            if (!dialogEncoderLUTCalib.isVisible())
                dialogEncoderLUTCalib.showDialog();
        } catch (Exception e) {
            mainView.showErrorMessage(e.toString());
        }
    }
    /**
     * Unlike the other actions, this one has no enabledProperty; its button is enabled by
     * updateEncoderToolsView. Type 42 opens a dialog with the port id and the type. Every other
     * type builds command 99 from the port id, the byte 30, the arc length and writeEmptyArr(16),
     * and hands it to panelCAN.calibrateCanDrv together with the same 30, a title and 15000.
     */
    @Action
    public void buttonIntCalib() {
        Sprav enc_port = ((SpravComboBoxModel) jCBInternalEncoderCalibId.getModel()).getCurrent();
        if (enc_port != null) {
            // Every entry built in updateEncoderToolsView carries a "type" property, so for those
            // entries this cast and unboxing never receive null.
            int type = (Integer) enc_port.getProp("type");
            if (type == 42) {
                try {
                    // A new ICMU dialog is created on each run and replaces the previous
                    // reference, unlike the LUT dialog, which is reused.
                    dialogEncoderICMUCalib = new DialogEncoderICMUCalib(mainView, false, enc_port.getId(), type);
                    mainView.setToolTipListener(dialogEncoderICMUCalib);
                    dialogEncoderICMUCalib.showDialog();
                } catch(Throwable e) {
                    mainView.showErrorMessage(e.getMessage());
                }
                // The return keeps the command path below from also running after the dialog
                // opens.
                return;
            } else {
                int arc_length = ((Number) jSpinnerInternalEncoderCalibArc.getValue()).intValue();
                SerialCommand cmd = new SerialCommand(99);
                try {
                    // The first byte is the port id: 16 to 18 for a main axis, or the CAN_DRV
                    // index starting at 0.
                    cmd.writeByte(enc_port.getId());
                    cmd.writeByte(30);
                    cmd.writeWord(arc_length);
                    cmd.writeEmptyArr(16);
                } catch (Exception e) {
                }
                String title = CallaLinApp.getResourceMap().getString("title.internal_encoder_calib");
                mainView.updateStatus(title);
                mainView.panelCAN.calibrateCanDrv(enc_port.getId(), 30, title, 15000, cmd);
            }
        } else
            mainView.showErrorMessage("Please select port where encoder is connected!");
    }
    /**
     * Shows the information message first, then sends command 79 with no payload.
     */
    @Action(enabledProperty = "connected")
    public void buttonHomePositionOffsetAuto() {
        mainView.showInfoMessage(resourceMap.getString("info.offset_auto"));
        SerialCommandProcessor.sendCommand(new SerialCommand(79));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupHeatModelStopMotors;
    /**
     * The tools group is shown or hidden only by updateEncoderToolsView.
     */
    private javax.swing.JPanel groupEncoderTools;
    private javax.swing.JPanel groupEncodersAdvancedCalib;
    private javax.swing.JPanel groupEncodersCalibration;
    private javax.swing.JPanel groupEncodersHardware;
    private javax.swing.JPanel groupEncodersHeatingModel;
    private javax.swing.JPanel groupEncodersSettings;
    private javax.swing.JPanel groupEncodersYAW;
    private javax.swing.JButton jButtonCalibFldOffset;
    private javax.swing.JButton jButtonEncYawCalibrateOffset;
    private javax.swing.JButton jButtonEncodersCalibOffset;
    private javax.swing.JButton jButtonI2CSetAddress;
    private javax.swing.JButton jButtonInternalCalibRun;
    private javax.swing.JButton jButtonLUTCalib;
    private javax.swing.JButton jButtonOffsetAuto;
    private javax.swing.JCheckBox jCBDontPushPitch;
    private javax.swing.JCheckBox jCBDontPushRoll;
    private javax.swing.JCheckBox jCBDontPushYaw;
    private javax.swing.JCheckBox jCBElFldCalibIgnoreEncoderCheck;
    private javax.swing.JCheckBox jCBElFldCalibIgnoreIMUCheck;
    /**
     * Its model is rebuilt in updateEncoderToolsView, and each entry carries an id and a "type"
     * property for buttonIntCalib.
     */
    private javax.swing.JComboBox jCBInternalEncoderCalibId;
    private javax.swing.JCheckBox jCBResetSetpointByLimitsP;
    private javax.swing.JCheckBox jCBResetSetpointByLimitsR;
    private javax.swing.JCheckBox jCBResetSetpointByLimitsY;
    private javax.swing.JCheckBox jCBWrapLimitsP;
    private javax.swing.JCheckBox jCBWrapLimitsR;
    private javax.swing.JCheckBox jCBWrapLimitsY;
    private javax.swing.JComboBox jCB_BissC_MultiturnP;
    private javax.swing.JComboBox jCB_BissC_MultiturnR;
    private javax.swing.JComboBox jCB_BissC_MultiturnY;
    private javax.swing.JCheckBox jCheckBoxDoNotCheckLimits;
    private javax.swing.JCheckBox jCheckBoxEncYawGear;
    private javax.swing.JCheckBox jCheckBoxEncYawInvert;
    private javax.swing.JCheckBox jCheckBoxEncoderForcePitch;
    private javax.swing.JCheckBox jCheckBoxEncoderForceRoll;
    private javax.swing.JCheckBox jCheckBoxEncoderForceYaw;
    private javax.swing.JCheckBox jCheckBoxEncoderGearPitch;
    private javax.swing.JCheckBox jCheckBoxEncoderGearRoll;
    private javax.swing.JCheckBox jCheckBoxEncoderGearYaw;
    private javax.swing.JCheckBox jCheckBoxEnvTempUnknown;
    private javax.swing.JCheckBox jCheckBoxLUTPitch;
    private javax.swing.JCheckBox jCheckBoxLUTRoll;
    private javax.swing.JCheckBox jCheckBoxLUTYaw;
    private javax.swing.JCheckBox jCheckBoxParkingNegPitch;
    private javax.swing.JCheckBox jCheckBoxParkingNegRoll;
    private javax.swing.JCheckBox jCheckBoxParkingNegYaw;
    private javax.swing.JCheckBox jCheckBoxParkingPosPitch;
    private javax.swing.JCheckBox jCheckBoxParkingPosRoll;
    private javax.swing.JCheckBox jCheckBoxParkingPosYaw;
    private javax.swing.JCheckBox jCheckBoxSetPwmMode;
    private javax.swing.JCheckBox jCheckBoxShortPathP;
    private javax.swing.JCheckBox jCheckBoxShortPathR;
    private javax.swing.JCheckBox jCheckBoxShortPathY;
    private javax.swing.JComboBox jComboBoxEncYawInput;
    private javax.swing.JComboBox jComboBoxEncoderCfgPitch;
    private javax.swing.JComboBox jComboBoxEncoderCfgRoll;
    private javax.swing.JComboBox jComboBoxEncoderCfgYaw;
    private javax.swing.JComboBox jComboBoxEncoderTypePitch;
    private javax.swing.JComboBox jComboBoxEncoderTypeRoll;
    private javax.swing.JComboBox jComboBoxEncoderTypeYaw;
    private javax.swing.JComboBox jComboBoxEncoderYawTypeRegular;
    private javax.swing.JComboBox jComboBoxI2CSetAddress;
    private javax.swing.JComboBox jComboBoxSetI2CAddrModel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel64;
    private javax.swing.JLabel jLabel66;
    private javax.swing.JLabel jLabel67;
    private javax.swing.JLabel jLabel83;
    private javax.swing.JLabel jLabel85;
    private javax.swing.JLabel jLabel87;
    private javax.swing.JLabel jLabel88;
    private javax.swing.JLabel jLabel89;
    private javax.swing.JLabel jLabel90;
    private javax.swing.JLabel jLabelCalibFldAngle;
    private javax.swing.JLabel jLabelCalibFldSpeed;
    private javax.swing.JLabel jLabelDontPush;
    private javax.swing.JLabel jLabelEncLimits;
    private javax.swing.JLabel jLabelEncPitch;
    private javax.swing.JLabel jLabelEncRoll;
    private javax.swing.JLabel jLabelEncType;
    private javax.swing.JLabel jLabelEncYaw;
    private javax.swing.JLabel jLabelEncYawGear;
    private javax.swing.JLabel jLabelEncYawInput;
    private javax.swing.JLabel jLabelEncYawOffset;
    private javax.swing.JLabel jLabelEncYawType;
    private javax.swing.JLabel jLabelEncoderGear;
    private javax.swing.JLabel jLabelEncoderInnerGear;
    private javax.swing.JLabel jLabelEncoderOffset;
    private javax.swing.JLabel jLabelEncoderOffset1;
    private javax.swing.JLabel jLabelHeatModelCooling;
    private javax.swing.JLabel jLabelHeatModelHeating;
    private javax.swing.JLabel jLabelHeatModelStrategy;
    private javax.swing.JLabel jLabelHomePosition;
    private javax.swing.JLabel jLabelI2CSetAddress;
    private javax.swing.JLabel jLabelInternalEncoderCalib;
    private javax.swing.JLabel jLabelInternalEncoderCalibArc;
    private javax.swing.JLabel jLabelLimitWidth;
    private javax.swing.JLabel jLabelParkingPosition;
    private javax.swing.JLabel jLabelResetSetpointByLimits;
    private javax.swing.JLabel jLabelReturnSpeed;
    private javax.swing.JLabel jLabelSetI2cAddr;
    private javax.swing.JLabel jLabelShortestPath;
    private javax.swing.JLabel jLabelWrapLimits;
    private javax.swing.JLabel jLabel_BissC_bits;
    private javax.swing.JRadioButton jRadioButtonHeatModel0;
    private javax.swing.JRadioButton jRadioButtonHeatModel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSpinner jSpinnerBissC_bitsR;
    private javax.swing.JSpinner jSpinnerBissC_bitsY;
    private javax.swing.JSpinner jSpinnerCoolingPitch;
    private javax.swing.JSpinner jSpinnerCoolingRoll;
    private javax.swing.JSpinner jSpinnerCoolingYaw;
    private javax.swing.JSpinner jSpinnerEncCalibFldAnglePitch;
    private javax.swing.JSpinner jSpinnerEncCalibFldAngleRoll;
    private javax.swing.JSpinner jSpinnerEncCalibFldAngleYaw;
    private javax.swing.JSpinner jSpinnerEncCalibFldSpeedPitch;
    private javax.swing.JSpinner jSpinnerEncCalibFldSpeedRoll;
    private javax.swing.JSpinner jSpinnerEncCalibFldSpeedYaw;
    private javax.swing.JSpinner jSpinnerEncPitchMax;
    private javax.swing.JSpinner jSpinnerEncPitchMin;
    private javax.swing.JSpinner jSpinnerEncRollMax;
    private javax.swing.JSpinner jSpinnerEncRollMin;
    private javax.swing.JSpinner jSpinnerEncYawGear;
    private javax.swing.JSpinner jSpinnerEncYawMax;
    private javax.swing.JSpinner jSpinnerEncYawMin;
    private javax.swing.JSpinner jSpinnerEncYawOffset;
    private javax.swing.JSpinner jSpinnerEncoderFldOffsetPitch;
    private javax.swing.JSpinner jSpinnerEncoderFldOffsetRoll;
    private javax.swing.JSpinner jSpinnerEncoderFldOffsetYaw;
    private javax.swing.JSpinner jSpinnerEncoderGearPitch;
    private javax.swing.JSpinner jSpinnerEncoderGearRoll;
    private javax.swing.JSpinner jSpinnerEncoderGearYaw;
    private javax.swing.JSpinner jSpinnerEncoderOffsetPitch;
    private javax.swing.JSpinner jSpinnerEncoderOffsetRoll;
    private javax.swing.JSpinner jSpinnerEncoderOffsetYaw;
    private javax.swing.JSpinner jSpinnerHeatingPitch;
    private javax.swing.JSpinner jSpinnerHeatingRoll;
    private javax.swing.JSpinner jSpinnerHeatingYaw;
    private javax.swing.JSpinner jSpinnerInternalEncoderCalibArc;
    private javax.swing.JSpinner jSpinnerLimitWidthPitch;
    private javax.swing.JSpinner jSpinnerLimitWidthRoll;
    private javax.swing.JSpinner jSpinnerLimitWidthYaw;
    private javax.swing.JSpinner jSpinnerMotorGearPitch;
    private javax.swing.JSpinner jSpinnerMotorGearRoll;
    private javax.swing.JSpinner jSpinnerMotorGearYaw;
    private javax.swing.JSpinner jSpinnerOffsetPitch;
    private javax.swing.JSpinner jSpinnerOffsetRoll;
    private javax.swing.JSpinner jSpinnerOffsetYaw;
    private javax.swing.JSpinner jSpinnerRetSpeedP;
    private javax.swing.JSpinner jSpinnerRetSpeedR;
    private javax.swing.JSpinner jSpinnerRetSpeedY;
    private javax.swing.JSpinner jSpinner_BissC_bitsP;
    // End of variables declaration//GEN-END:variables
    private JSpinner[] spinnerHeating;
    /**
     * These per-axis arrays hold references to the controls declared above. They are filled once
     * in the constructor and never reassigned, so replacing a control means updating its array as
     * well.
     */
    private JSpinner[] spinnerCooling;
    private JSpinner[] spinnerEncoderOffset;
    private JSpinner[] spinnerEncoderFldOffset;
    private JSpinner[] spinnerMotorGear;
    private JSpinner[] spinnerEncMin;
    private JSpinner[] spinnerEncMax;
    private JSpinner[] spinnerEncGear;
    private JSpinner[] spinnerCalibFldAngle;
    private JSpinner[] spinnerLimitWidth;
    private JSpinner[] spinnerCalibFldSpeed;
    private JSpinner[] spinnerRetSpeed;
    private JSpinner[] spinnerBissC_bits;
    private JSpinner[] spinnerFollowOffset;
    private JCheckBox[] checkBoxEncGear;
    private JCheckBox[] checkBoxEncoderForce;
    private JComboBox[] comboBoxEncoderType;
    private JComboBox[] comboBoxEncoderCfg;
    private JComboBox[] comboBoxBissC_multiturn;
    /**
     * Six entries, two per axis in negative/positive order, matching parking_cfg bits 0 to 5.
     */
    private JCheckBox[] checkBoxParking;
    private JCheckBox[] checkBoxDontPush;
    private JCheckBox[] checkBoxLUT;
    private JCheckBox[] checkBoxShortPath;
    private JCheckBox[] checkBoxWrapLimits;
    private JCheckBox[] checkBoxResetSetpointByLimits;
    /**
     * Package-visible, so other code in the package can reach the axis headings that
     * updateEncoderTypeModel relabels.
     */
    JLabel[] labelEncoderAxes;

    /**
     * Null until buttonLUTCalib first creates it, and set back to null by updateBoardVerUI on
     * disconnect.
     */
    DialogEncoderLUTCalib dialogEncoderLUTCalib = null;
    /**
     * Replaced on every run of buttonIntCalib for type 42 and never cleared in this class.
     */
    DialogEncoderICMUCalib dialogEncoderICMUCalib = null;
}
