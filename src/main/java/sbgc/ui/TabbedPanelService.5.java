/*
 * Copies the service tab's Swing controls into a BoardParams object and its current BoardProfile.
 * It also runs the battery and current sensor calibration dialogs and the profile-set slot
 * actions. applyBoardParams packs checkboxes, combo ids and scaled spinner values into bit masks
 * and fixed-point integers. Board-wide settings go into params, and per-profile settings go into
 * params.profiles[params.curProfile]. Calibration sends one command and blocks until it gets an
 * answer or times out. Slot actions run on a new thread and then update the shared BoardInfo slot
 * bits.
 */
package sbgc.ui;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.jdesktop.application.Action;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.ErrorInfo;
import sbgc.object.SerialLinkCfg;
import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.utils.MathUtils;

/**
 * The array fields hold one control per axis (three), per startup action or source, per extra
 * button, or per tune text field. applyBoardParams indexes them with fixed counts, so they must be
 * built at least that long before it is called.
 */
public class TabbedPanelService extends TabbedPanelBase implements ITabbedPanel {

    private JComboBox[] comboBoxMenu;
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
    private JSpinner[] spinnerStartupActionThr;
    private JSpinner[] spinnerManualSetTime;
    private JSpinner[] spinnerRetPosAngle;
    private JSpinner[] spinnerShakeAmp;
    private JSpinner[] spinnerShakeResGain;
    private JSpinner[] spinnerShakeFreqShift;
    private JSpinner[] spinnerPushCtrlSens;
    private JTextField[] textFieldTunes;

    /**
     * Serial link settings that have not yet been applied. While this is null, applyBoardParams
     * leaves params.serial_link_cfg untouched.
     */
    SerialLinkCfg serial_link_cfg_tmp = null;

    private JCheckBox jCBFrameInvRCInv;
    private JCheckBox jCBFrameInvSoftLimitMiddle;
    private JCheckBox jCBFrameInvSoftLimitOuter;
    private JCheckBox jCBRetPosAllowControl;
    private JCheckBox jCBRetPosMotorsOff;
    private JCheckBox jCBRetPosShortest;
    private JCheckBox jCheckBoxAutoSaveBackupSlot;
    private JCheckBox jCheckBoxBatAlarm;
    private JCheckBox jCheckBoxBatComp;
    private JCheckBox jCheckBoxBatMotors;
    private JCheckBox jCheckBoxBeepMotors;
    private JCheckBox jCheckBoxBeeperAlarm;
    private JCheckBox jCheckBoxBeeperCalibration;
    private JCheckBox jCheckBoxBeeperConfirm;
    private JCheckBox jCheckBoxBeeperError;
    private JCheckBox jCheckBoxBriefcaseAuto;
    private JCheckBox jCheckBoxCamUpsideDownWorking;
    private JCheckBox jCheckBoxCenterYawAtStartup;
    private JCheckBox jCheckBoxEmergencyStop;
    private JCheckBox jCheckBoxIsUpsideDown;
    private JCheckBox jCheckBoxKeepFollowPos;
    private JCheckBox jCheckBoxRememberLastUsedProfile;
    private JCheckBox jCheckBoxShakeEnable;
    private JCheckBox jCheckBoxStartNeutralPosition;
    private JCheckBox jCheckBoxStatEnable;
    private JCheckBox jCheckBoxTimelapseFrameFixed;
    private JCheckBox jCheckBoxUpsideDownAuto;
    private JCheckBox jCheckBoxUpsideDownAutoRotate;
    private JComboBox jComboBoxEulerInverseInit;
    private JComboBox jComboBoxExtBuzzer;
    private JComboBox jComboBoxExtLED;
    private JComboBox jComboBoxInterruptPin;
    private JComboBox jComboBoxLEDMode;
    private JComboBox jComboBoxProfileSetSlot;
    private JComboBox jComboBoxStartProfile;
    private JLabel jLabelBatVal;
    private JLabel jLabelCurrentVal;
    private JSlider jSliderBeeperVolume;
    private JSpinner jSpinnerAutoAccLimit;
    private JSpinner jSpinnerAutoSpeed;
    private JSpinner jSpinnerAutoTimeout;
    private JSpinner jSpinnerBatCompRef;
    private JSpinner jSpinnerBatThresholdAlarm;
    private JSpinner jSpinnerBatThresholdMotors;
    private JSpinner jSpinnerEmergencyStopRestartDelay;
    private JSpinner jSpinnerOverloadTime;
    private JSpinner jSpinnerSGFreq;
    private JSpinner jSpinnerSGFreqRange;
    private JSpinner jSpinnerSGMasterGain;
    private JSpinner jSpinnerSGPauseAfection;
    private JSpinner jSpinnerSGPauseBalance;
    private JSpinner jSpinnerSGPausePeriod;
    private JSpinner jSpinnerSGPausePhaseVar;
    private JSpinner jSpinnerSGPauseRandomness;
    private JSpinner jSpinnerSGResFreq;
    private JSpinner jSpinnerTimelapseAccPart;
    private JSpinner jSpinnerTimelapseTime;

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
}
