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
package sbgc.ui;
import java.awt.Component;
import java.util.ArrayList;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.SerialLinkCfg;
import sbgc.object.Sprav;
import sbgc.utils.MathUtils;

public class TabbedPanelService extends TabbedPanelBase implements ITabbedPanel {

  private JComboBox jCBSLPort;
  private JComboBox jCBSLFunction;
  private JLabel jLabelDefaultProfile;
  private JCheckBox jCBFrameInvRCInv;
  private JCheckBox jCBFrameInvSoftLimitMiddle;
  private JCheckBox jCBFrameInvSoftLimitOuter;
  private JCheckBox jCBRetPosMotorsOff;
  private JCheckBox jCBRetPosShortest;

  private JCheckBox jCBRetPosAllowControl;
  private JComboBox[] comboBoxMenu;
  private JComboBox[] comboBoxStartupActionSrc;
  private JComboBox[] comboBoxStartupAction;
  private JComboBox[] comboBoxForceSnap;

  private JSpinner[] spinnerManualSetTime;
  private JSpinner[] spinnerStartupActionThr;

  private JCheckBox[] checkBoxStartupActionBtn;
  private JCheckBox jCheckBoxIsUpsideDown;
  private JCheckBox jCheckBoxBeepMotors;
  private JCheckBox jCheckBoxBatAlarm;
  private JCheckBox jCheckBoxBatMotors;
  private JCheckBox jCheckBoxBatComp;
  private JCheckBox jCheckBoxBeeperConfirm;
  private JCheckBox jCheckBoxBeeperCalibration;
  private JCheckBox jCheckBoxBeeperError;
  private JCheckBox jCheckBoxBeeperAlarm;
  private JCheckBox jCheckBoxBriefcaseAuto;
  private JCheckBox jCheckBoxUpsideDownAuto;
  private JCheckBox jCheckBoxUpsideDownAutoRotate;
  private JCheckBox jCheckBoxEmergencyStop;
  private JCheckBox jCheckBoxCamUpsideDownWorking;
  private JCheckBox jCheckBoxCenterYawAtStartup;
  private JCheckBox jCheckBoxStartNeutralPosition;
  private JCheckBox jCheckBoxTimelapseFrameFixed;

  private JCheckBox[] checkBoxForceFineAdjust;
  private JCheckBox[] checkBoxForceIgnoreLimits;
  private JCheckBox[] checkBoxForceAtStartup;
  private JCheckBox[] checkBoxForceButton;

  private JComboBox jComboBoxLEDMode;
  private JCheckBox[] checkBoxSearchLimits;
  private JCheckBox jCheckBoxForceButtonRoll;
  private JCheckBox jCheckBoxForceButtonPitch;
  private JCheckBox jCheckBoxForceButtonYaw;

  private JComboBox jComboBoxExtLED;
  private JComboBox jComboBoxExtBuzzer;

  private JSpinner jSpinnerTimelapseTime;
  private JSpinner jSpinnerTimelapseAccPart;

  private JComboBox jComboBoxInterruptPin;
  private JCheckBox[] checkBoxInterruptEvent;
  private JSpinner jSpinnerOverloadTime;
  private JCheckBox jCheckBoxAutoSaveBackupSlot;
  private JCheckBox jCheckBoxKeepFollowPos;

  private JComboBox jComboBoxStartProfile;
  private JTextField[] textFieldTunes;

  private JComboBox[] comboBoxEBPin;
  private JCheckBox[] checkBoxEBInverted;
  private JCheckBox[] checkBoxEBLatching;
  private JCheckBox jCheckBoxStatEnable;

  private JSpinner[] spinnerRetPosAngle;
  private JCheckBox[] checkBoxPassLimits;

  private JSpinner[] spinnerShakeAmp;
  private JSpinner[] spinnerShakeResGain;
  private JSpinner[] spinnerShakeFreqShift;
  private JSpinner[] spinnerPushCtrlSens;
  private JCheckBox jCheckBoxRememberLastUsedProfile;
  private JSpinner jSpinnerEmergencyStopRestartDelay;
  private JCheckBox jCheckBoxForceFineAdjustPitch;
  private JCheckBox jCheckBoxForceFineAdjustRoll;
  private JSpinner jSpinnerAutoSpeed;
  private JSpinner jSpinnerAutoAccLimit;
  private JSpinner jSpinnerAutoTimeout;
  private JSpinner jSpinnerBatThresholdAlarm;
  private JSpinner jSpinnerBatThresholdMotors;
  private JSpinner jSpinnerBatCompRef;
  private JCheckBox jCheckBoxShakeEnable;
  private JSpinner jSpinnerSGFreq;
  private JSpinner jSpinnerSGFreqRange;
  private JSpinner jSpinnerSGPausePeriod;
  private JSpinner jSpinnerSGPauseBalance;
  private JSpinner jSpinnerSGPauseAfection;
  private JSpinner jSpinnerSGPauseRandomness;
  private JSpinner jSpinnerSGPausePhaseVar;
  private JSpinner jSpinnerSGResFreq;
  private JSpinner jSpinnerSGMasterGain;
  private JSlider jSliderBeeperVolume;
  private JComboBox jComboBoxEulerInverseInit;

  /**
   * Holds the serial link settings being edited. It is refilled on each updateBoardParams and is
   * null when the board reports no serial link config.
   */
  SerialLinkCfg serial_link_cfg_tmp = null;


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
}
