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
package sbgc.ui;
import java.awt.event.ItemEvent;

import sbgc.object.BatInfo;
import sbgc.object.BoardInfo;

/**
 * The handlers cast component models to BatComboBoxModel or SpravComboBoxModel with no check. Each
 * of those combo boxes must therefore carry a model of that class, or a ClassCastException is
 * thrown the first time its item changes.
 */
public class TabbedPanelService extends TabbedPanelBase implements ITabbedPanel {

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
     * Index of the serial-link slot that the controls currently refer to, starting at the first
     * slot. The slot handler moves it only after applySerialLinkCfg has run for the old index.
     */
    int     serial_link_cur_idx = 0;

    /**
     * While true, the slot handler does nothing, so a selection change made in that state leaves
     * serial_link_cur_idx and the shown settings untouched.
     */
    boolean updateControlsMode = false;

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
    private javax.swing.JPanel        groupAutoMotion;
    /**
     * The handlers above use these components without null checks, so each must be assigned before
     * any listener that reads it can fire.
     */
    private javax.swing.JPanel        groupBatteryMonitoring;
    private javax.swing.JPanel        groupBuzzer;
    private javax.swing.JPanel        groupCurrentSensor;
    private javax.swing.JPanel        groupCustomMelodies;
    private javax.swing.JPanel        groupExtraButtons;
    private javax.swing.JPanel        groupFiles;
    private javax.swing.JPanel        groupForce;
    private javax.swing.JPanel        groupMenuButton;
    private javax.swing.JPanel        groupPasswordProtection;
    /**
     * Panel around the profile-set slot combo box and its load, save and clear buttons, whose
     * enabled states the slot handler sets.
     */
    private javax.swing.JPanel        groupProfileSets;
    private javax.swing.JPanel        groupRetractedPosition;
    private javax.swing.JPanel        groupSerialLink;
    private javax.swing.JPanel        groupServiceMisc;
    private javax.swing.JPanel        groupServiceStartup;
    private javax.swing.JPanel        groupShakeGenerator;
    private javax.swing.JPanel        groupStartupAction;
    private javax.swing.JPanel        groupSystemStat;
    private javax.swing.JPanel        groupTimelapse;
    private javax.swing.JPanel        groupWorkingPositions;
    private javax.swing.JButton       jButtonBatCalibrate;
    private javax.swing.JButton       jButtonClearFS;
    private javax.swing.JButton       jButtonCurSensCalibrate;
    private javax.swing.JButton       jButtonFilesGet;
    private javax.swing.JButton       jButtonFilesHide;
    private javax.swing.JButton       jButtonFilesShow;
    private javax.swing.JButton       jButtonPPRead;
    private javax.swing.JButton       jButtonPPWrite;
    /**
     * Enabled only when a real slot whose bit is set in profile_set_slots is selected; disabled
     * for index 0, for an empty slot and when no board info is available.
     */
    private javax.swing.JButton       jButtonProfileSetClear;
    /**
     * Enabled under the same condition as clear, since both need a stored set in the chosen slot.
     */
    private javax.swing.JButton       jButtonProfileSetLoad;
    /**
     * Enabled for every slot index above 0, regardless of whether the slot already holds a set.
     */
    private javax.swing.JButton       jButtonProfileSetSave;
    private javax.swing.JButton       jButtonSLCheck;
    private javax.swing.JButton       jButtonStatRead;
    private javax.swing.JButton       jButtonStatReset;
    private javax.swing.JButton       jButtonTuneCalibrate;
    private javax.swing.JButton       jButtonTuneComplete;
    private javax.swing.JButton       jButtonTuneConfirm;
    private javax.swing.JButton       jButtonTuneIntro;
    private javax.swing.JCheckBox     jCBFrameInvRCInv;
    private javax.swing.JCheckBox     jCBFrameInvSoftLimitMiddle;
    private javax.swing.JCheckBox     jCBFrameInvSoftLimitOuter;
    private javax.swing.JCheckBox     jCBPPAllowPort1;
    private javax.swing.JCheckBox     jCBPPAllowPort2;
    private javax.swing.JCheckBox     jCBPPAllowPort3;
    private javax.swing.JCheckBox     jCBPPAllowPort4;
    private javax.swing.JCheckBox     jCBPPAllowPort5;
    private javax.swing.JCheckBox     jCBPPAllowPortOther;
    private javax.swing.JCheckBox     jCBPPEncryptParams;
    private javax.swing.JCheckBox     jCBPPPort1;
    private javax.swing.JCheckBox     jCBPPPort2;
    private javax.swing.JCheckBox     jCBPPPort3;
    private javax.swing.JCheckBox     jCBPPPort4;
    private javax.swing.JCheckBox     jCBPPPort5;
    private javax.swing.JCheckBox     jCBPPPortOther;
    private javax.swing.JCheckBox     jCBPPSilent;
    private javax.swing.JCheckBox     jCBPassLimitPitch;
    private javax.swing.JCheckBox     jCBPassLimitRoll;
    private javax.swing.JCheckBox     jCBPassLimitYaw;
    private javax.swing.JCheckBox     jCBRetPosAllowControl;
    private javax.swing.JCheckBox     jCBRetPosMotorsOff;
    private javax.swing.JCheckBox     jCBRetPosShortest;
    private javax.swing.JComboBox     jCBSLBaud;
    /**
     * Its model must be a SpravComboBoxModel, because the function handler casts it to read the
     * selected function's id.
     */
    private javax.swing.JComboBox     jCBSLFunction;
    private javax.swing.JComboBox     jCBSLParity;
    /**
     * This box's model is passed into every new target-port model the function handler builds.
     */
    private javax.swing.JComboBox     jCBSLPort;
    /**
     * Enabled only for function ids 3 and 8, and its model is replaced each time the function
     * changes.
     */
    private javax.swing.JComboBox     jCBSLTargetPort;
    private javax.swing.JCheckBox     jCBStatCurrent;
    private javax.swing.JCheckBox     jCBStatEnergy;
    private javax.swing.JCheckBox     jCBStatIMUTemp;
    private javax.swing.JCheckBox     jCBStatMCUTemp;
    private javax.swing.JCheckBox     jCBStatShock;
    private javax.swing.JCheckBox     jCBStatStartupCnt;
    private javax.swing.JCheckBox     jCBStatSubError;
    private javax.swing.JCheckBox     jCBStatWorkTime;
    private javax.swing.JCheckBox     jCBStatWorkTimeTempCorr;
    private javax.swing.JCheckBox     jCheckBoxAutoSaveBackupSlot;
    private javax.swing.JCheckBox     jCheckBoxBatAlarm;
    private javax.swing.JCheckBox     jCheckBoxBatComp;
    private javax.swing.JCheckBox     jCheckBoxBatMotors;
    private javax.swing.JCheckBox     jCheckBoxBeepMotors;
    private javax.swing.JCheckBox     jCheckBoxBeeperAlarm;
    private javax.swing.JCheckBox     jCheckBoxBeeperCalibration;
    private javax.swing.JCheckBox     jCheckBoxBeeperConfirm;
    private javax.swing.JCheckBox     jCheckBoxBeeperError;
    private javax.swing.JCheckBox     jCheckBoxBriefcaseAuto;
    private javax.swing.JCheckBox     jCheckBoxCamUpsideDownWorking;
    private javax.swing.JCheckBox     jCheckBoxCenterYawAtStartup;
    private javax.swing.JCheckBox     jCheckBoxEBInverted1;
    private javax.swing.JCheckBox     jCheckBoxEBInverted2;
    private javax.swing.JCheckBox     jCheckBoxEBInverted3;
    private javax.swing.JCheckBox     jCheckBoxEBInverted4;
    private javax.swing.JCheckBox     jCheckBoxEBInverted5;
    private javax.swing.JCheckBox     jCheckBoxEBLatching1;
    private javax.swing.JCheckBox     jCheckBoxEBLatching2;
    private javax.swing.JCheckBox     jCheckBoxEBLatching3;
    private javax.swing.JCheckBox     jCheckBoxEBLatching4;
    private javax.swing.JCheckBox     jCheckBoxEBLatching5;
    private javax.swing.JCheckBox     jCheckBoxEmergencyStop;
    private javax.swing.JCheckBox     jCheckBoxForceAtStartupPitch;
    private javax.swing.JCheckBox     jCheckBoxForceAtStartupRoll;
    private javax.swing.JCheckBox     jCheckBoxForceAtStartupYaw;
    private javax.swing.JCheckBox     jCheckBoxForceButtonPitch;
    private javax.swing.JCheckBox     jCheckBoxForceButtonRoll;
    private javax.swing.JCheckBox     jCheckBoxForceButtonYaw;
    private javax.swing.JCheckBox     jCheckBoxForceFineAdjustPitch;
    private javax.swing.JCheckBox     jCheckBoxForceFineAdjustRoll;
    private javax.swing.JCheckBox     jCheckBoxForceFineAdjustYaw;
    private javax.swing.JCheckBox     jCheckBoxForceIgnoreLimitsPitch;
    private javax.swing.JCheckBox     jCheckBoxForceIgnoreLimitsRoll;
    private javax.swing.JCheckBox     jCheckBoxForceIgnoreLimitsYaw;
    private javax.swing.JCheckBox     jCheckBoxInterruptEmergency;
    private javax.swing.JCheckBox     jCheckBoxInterruptParking;
    private javax.swing.JCheckBox     jCheckBoxInterruptRetracted;
    /**
     * Disabled whenever jCheckBoxUpsideDownAuto is checked, so its value can only be edited while
     * automatic detection is off.
     */
    private javax.swing.JCheckBox     jCheckBoxIsUpsideDown;
    private javax.swing.JCheckBox     jCheckBoxKeepFollowPos;
    private javax.swing.JCheckBox     jCheckBoxRememberLastUsedProfile;
    private javax.swing.JCheckBox     jCheckBoxSearchLimitPitch;
    private javax.swing.JCheckBox     jCheckBoxSearchLimitRoll;
    private javax.swing.JCheckBox     jCheckBoxSearchLimitYaw;
    private javax.swing.JCheckBox     jCheckBoxShakeEnable;
    private javax.swing.JCheckBox     jCheckBoxStartNeutralPosition;
    private javax.swing.JCheckBox     jCheckBoxStartupActionBtn_1;
    private javax.swing.JCheckBox     jCheckBoxStartupActionBtn_2;
    private javax.swing.JCheckBox     jCheckBoxStartupActionBtn_3;
    private javax.swing.JCheckBox     jCheckBoxStartupActionBtn_4;
    private javax.swing.JCheckBox     jCheckBoxStatEnable;
    private javax.swing.JCheckBox     jCheckBoxTimelapseFrameFixed;
    /**
     * Drives the enabled state of jCheckBoxIsUpsideDown through its item handler.
     */
    private javax.swing.JCheckBox     jCheckBoxUpsideDownAuto;
    private javax.swing.JCheckBox     jCheckBoxUpsideDownAutoRotate;
    /**
     * Its model must be a BatComboBoxModel, because the handler casts it to read the current
     * battery and fill the three threshold spinners.
     */
    private javax.swing.JComboBox     jComboBoxBatDefault;
    private javax.swing.JComboBox     jComboBoxEBPin1;
    private javax.swing.JComboBox     jComboBoxEBPin2;
    private javax.swing.JComboBox     jComboBoxEBPin3;
    private javax.swing.JComboBox     jComboBoxEBPin4;
    private javax.swing.JComboBox     jComboBoxEBPin5;
    private javax.swing.JComboBox     jComboBoxEulerInverseInit;
    private javax.swing.JComboBox     jComboBoxExtBuzzer;
    private javax.swing.JComboBox     jComboBoxExtLED;
    private javax.swing.JComboBox     jComboBoxForceSnapPitch;
    private javax.swing.JComboBox     jComboBoxForceSnapRoll;
    private javax.swing.JComboBox     jComboBoxForceSnapYaw;
    private javax.swing.JComboBox     jComboBoxInterruptPin;
    private javax.swing.JComboBox     jComboBoxLEDMode;
    private javax.swing.JComboBox     jComboBoxMenu1;
    private javax.swing.JComboBox     jComboBoxMenu2;
    private javax.swing.JComboBox     jComboBoxMenu3;
    private javax.swing.JComboBox     jComboBoxMenu4;
    private javax.swing.JComboBox     jComboBoxMenu5;
    private javax.swing.JComboBox     jComboBoxMenuLong;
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
    private javax.swing.JComboBox     jComboBoxStartupAction_1;
    private javax.swing.JComboBox     jComboBoxStartupAction_2;
    private javax.swing.JComboBox     jComboBoxStartupAction_3;
    private javax.swing.JComboBox     jComboBoxStartupAction_4;
    private javax.swing.JComboBox     jComboBoxStarupActionSrc_1_1;
    private javax.swing.JComboBox     jComboBoxStarupActionSrc_1_2;
    private javax.swing.JComboBox     jComboBoxStarupActionSrc_2_1;
    private javax.swing.JComboBox     jComboBoxStarupActionSrc_2_2;
    private javax.swing.JComboBox     jComboBoxStarupActionSrc_3_1;
    private javax.swing.JComboBox     jComboBoxStarupActionSrc_3_2;
    private javax.swing.JComboBox     jComboBoxStarupActionSrc_4_1;
    private javax.swing.JComboBox     jComboBoxStarupActionSrc_4_2;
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
    private javax.swing.JSpinner      jSpinRetPosAngleP;
    private javax.swing.JSpinner      jSpinRetPosAngleR;
    private javax.swing.JSpinner      jSpinRetPosAngleY;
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
    private javax.swing.JSpinner      jSpinnerManualSetTimePitch;
    private javax.swing.JSpinner      jSpinnerManualSetTimeRoll;
    private javax.swing.JSpinner      jSpinnerManualSetTimeYaw;
    private javax.swing.JSpinner      jSpinnerOverloadTime;
    private javax.swing.JSpinner      jSpinnerPuchCtrlSensP;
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
}
