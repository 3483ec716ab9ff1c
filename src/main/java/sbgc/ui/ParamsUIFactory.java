/*
 * Builds the id-and-label option lists that fill the parameter editor's drop-down choices, each
 * entry pairing the numeric value stored on the board with the text shown to the user. Every
 * method builds its list fresh on each call, so entries that depend on board feature flags, a
 * minimum firmware version or detected hardware reflect BoardInfo's state at that moment. Lists
 * should therefore be rebuilt after board info changes. Labels come from the application's
 * resource map or from fixed strings and tables in BoardParams, SerialLinkCfg and BoardInfo. Entry
 * order is the display order and is independent of id order, so code that matches a stored value
 * must search by id, not by position.
 */
package sbgc.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdesktop.application.ResourceMap;

import sbgc.object.AdjVarInfo;
import sbgc.object.BatInfo;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.ListOption;
import sbgc.object.SerialLinkCfg;
import sbgc.object.Sprav;
import sbgc.service.SerialPortService;
import sbgc.utils.Log;

import callalin.CallaLinApp;
import callalin.CallaLinView;

public class ParamsUIFactory {
  
  public static final int BOARD_VER_3 = 30;
  
  protected static final Log logger = new Log(Logger.getLogger(ParamsUIFactory.class.getName()));
  
  public static final String MENU_CMD_ITEM_NAME = "<unknown action>";
  
  /**
   * Builds the list of assignable actions, in display order, with each id being the command code
   * that gets stored. Conditional entries are left out entirely when the board lacks the feature
   * or firmware, so a stored id may have no matching entry in the returned list.
   */
  public static ArrayList<Sprav> getCmdList() {
    ResourceMap r = CallaLinApp.getResourceMap();
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, r.getString("cmd.no_action")));
    // Profile names are substituted into the shared "cmd.use_profile" template. The first three
    // profiles take ids 1..3, while the fourth and fifth take 14 and 15, so a profile's id cannot
    // be computed from its slot index.
    list.add(new Sprav(1, r.getString("cmd.use_profile", 
        CallaLinView.getProfileName(0))));
    list.add(new Sprav(2, r.getString("cmd.use_profile", 
        CallaLinView.getProfileName(1))));
    list.add(new Sprav(3, r.getString("cmd.use_profile", 
        CallaLinView.getProfileName(2))));
    list.add(new Sprav(14, r.getString("cmd.use_profile", 
        CallaLinView.getProfileName(3))));
    list.add(new Sprav(15, r.getString("cmd.use_profile", 
        CallaLinView.getProfileName(4))));
    list.add(new Sprav(6, r.getString("cmd.calibrate_acc")));
    // Feature and firmware checks read BoardInfo's static state, so the result depends on which
    // board was last read.
    if (BoardInfo.hasBoardFeature(16384L)) {
      list.add(new Sprav(61, r.getString("cmd.calibrate_acc_auto")));
    }
    list.add(new Sprav(9, 
        r.getString("cmd.calibrate_gyro")));
    list.add(new Sprav(4, 
        r.getString("cmd.swap_roll_pitch")));
    list.add(new Sprav(5, 
        r.getString("cmd.swap_yaw_roll")));
    list.add(new Sprav(8, 
        r.getString("cmd.set_tilt_by_hands")));
    list.add(new Sprav(7, r.getString("cmd.reset")));
    list.add(new Sprav(62, r.getString("cmd.reset_imu")));
    list.add(new Sprav(10, r.getString("cmd.motor_toggle")));
    list.add(new Sprav(11, r.getString("cmd.motor_on")));
    list.add(new Sprav(12, r.getString("cmd.motor_off")));
    if (BoardInfo.checkMinFirmwareVer(2690)) {
      list.add(new Sprav(66, r.getString("cmd.motors_safe_toggle")));      
    }
    list.add(new Sprav(60, r.getString("cmd.motors_safe_stop")));      
    list.add(new Sprav(13, r.getString("cmd.frame_upside_down")));
    list.add(new Sprav(16, r.getString("cmd.auto_pid")));
    if (BoardInfo.autoPID2()) {
      list.add(new Sprav(64, r.getString("cmd.auto_pid_gain_only")));
    }
    list.add(new Sprav(17, r.getString("cmd.look_down")));
    list.add(new Sprav(18, r.getString("cmd.home_position")));
    list.add(new Sprav(38, r.getString("cmd.home_position_shortest")));
    list.add(new Sprav(75, r.getString("cmd.home_positin_motors")));
    if (BoardInfo.hasBoardFeature(1073741824L)) {
      list.add(new Sprav(76, r.getString("cmd.retracted_position")));
    }
    if (BoardInfo.checkMinFirmwareVer(2696)) {
      list.add(new Sprav(70, r.getString("cmd.set_cur_pos_as_home")));
    }
    if (BoardInfo.checkMinFirmwareVer(2627)) {
      list.add(new Sprav(46, r.getString("cmd.level_roll")));
    }
    if (BoardInfo.checkMinFirmwareVer(2687)) {
      list.add(new Sprav(65, r.getString("cmd.level_pitch")));
    }
    list.add(new Sprav(34, r.getString("cmd.level_roll_pitch")));
    list.add(new Sprav(35, r.getString("cmd.center_yaw")));
    list.add(new Sprav(39, r.getString("cmd.center_yaw_shortest")));
    list.add(new Sprav(19, r.getString("cmd.rc_bind")));
    list.add(new Sprav(20, r.getString("cmd.calibrate_gyro_temperature")));
    list.add(new Sprav(21, r.getString("cmd.calibrate_acc_temperature")));
    list.add(new Sprav(22, r.getString("cmd.menu_button_press")));
    // Script slots take consecutive ids starting at 23, with 1-based labels. For example, four
    // slots give ids 23..26 labelled slot 1..4, and zero slots add nothing.
    for (int i = 0; i < BoardInfo.getScriptSlotsNum(); i++) {
      list.add(new Sprav(23 + i, 
          r.getString("cmd.run_script_slot", i+1)));
    }
    list.add(new Sprav(71, r.getString("cmd.stop_script")));
    list.add(new Sprav(33, r.getString("cmd.menu_calibrate_mag")));
    list.add(new Sprav(36, r.getString("cmd.untwist_cables")));
    list.add(new Sprav(40, r.getString("cmd.rotate_yaw_180")));
    list.add(new Sprav(41, r.getString("cmd.rotate_yaw_180_frame_rel")));
    list.add(new Sprav(42, r.getString("cmd.switch_yaw_180_frame_rel")));
    list.add(new Sprav(43, r.getString("cmd.switch_pos_roll_90")));
    list.add(new Sprav(44, r.getString("cmd.timelapse_start")));
    list.add(new Sprav(47, r.getString("cmd.timelapse_repeat")));
    list.add(new Sprav(67, r.getString("cmd.timelapse_step1")));
    if (BoardInfo.hasBoardFeature(2048L)) {
      list.add(new Sprav(45, r.getString("cmd.calib_momentum")));
    }
    // Five profile-set slots take ids 48..52 with labels 1..5; the backup entry that follows takes
    // 53.
    for (int i = 0; i < 5; i++) {
      list.add(new Sprav(48 + i, 
          r.getString("cmd.load_profile_set_slot", (i+1))));
    }
    list.add(new Sprav(53, r.getString("cmd.load_profile_set_backup")));
    // One RC-invert entry per axis, ids 54, 55 and 56, named by BoardParams.getAxisName(0..2).
    for (int i = 0; i < 3; i++) {
      list.add(new Sprav(54 + i, 
          r.getString("cmd.invert_rc", BoardParams.getAxisName(i))));
    }
    list.add(new Sprav(57, r.getString("cmd.snap_fixed_angle")));
    list.add(new Sprav(58, r.getString("cmd.camera_rec_photo_event")));
    list.add(new Sprav(59, r.getString("cmd.camera_photo_event")));
    list.add(new Sprav(63, r.getString("cmd.forced_follow_toggle")));
    list.add(new Sprav(69, r.getString("cmd.disable_follow_toggle")));
    list.add(new Sprav(72, r.getString("cmd.tripod_mode_off")));
    list.add(new Sprav(73, r.getString("cmd.tripod_mode_on")));
    list.add(new Sprav(74, r.getString("cmd.set_rc_trim")));
    list.add(new Sprav(77, r.getString("cmd.shake_generator_off")));
    list.add(new Sprav(78, r.getString("cmd.shake_generator_on")));
    list.add(new Sprav(79, r.getString("cmd.servo_mode_on")));
    list.add(new Sprav(80, r.getString("cmd.servo_mode_off")));
    list.add(new Sprav(81, r.getString("cmd.servo_mode_toggle")));
    
    return list;
  }


  /**
   * Selects which source groups getRCMapList leaves out. SERVO_OUT drops the five PWM input pins,
   * STEP_SIGNAL drops the step-signal group, and COMMON keeps everything.
   */
  enum RCMapFieldType {
    COMMON,
    STEP_SIGNAL,
    SERVO_OUT
  }
  
  /**
   * Same list as the two-argument form with no group excluded.
   */
  public static ArrayList<Sprav> getRCMapList(BoardInfo boardInfo) {
    return getRCMapList(boardInfo, RCMapFieldType.COMMON);
  }
  
  /**
   * The id encodes the source group: 1..5 are PWM pins, 33..36 ADC inputs, 65..95 virtual
   * channels, 96 upward the second virtual set, 0x81..0x9F API channels, 0xA1..0xA6 step signals
   * and 6..10 extra buttons. The group order here is the display order.
   */
  public static ArrayList<Sprav> getRCMapList(BoardInfo boardInfo, RCMapFieldType fieldType) {
    // A null boardInfo counts as firmware 0, so every firmware-gated group and ADC4 are omitted.
    // Extra buttons are still decided by BoardInfo's static state rather than by this argument.
    int firmwareVer = (boardInfo != null ? boardInfo.getFrwVer() : 0);
    ResourceMap r = CallaLinApp.getResourceMap();
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, r.getString("option.noInput")));
    if (fieldType != RCMapFieldType.SERVO_OUT) {
      list.add(new Sprav(1, "RC_ROLL - PWM"));
      list.add(new Sprav(2, "RC_PITCH - PWM"));
      list.add(new Sprav(5, "RC_YAW - PWM"));
      list.add(new Sprav(3, "FC_ROLL - PWM"));
      list.add(new Sprav(4, "FC_PITCH - PWM"));
    }
    list.add(new Sprav(33, "ADC1 - analog"));
    list.add(new Sprav(34, "ADC2 - analog"));
    list.add(new Sprav(35, "ADC3 - analog"));
    // ADC4 is checked with the instance method on the passed board, unlike the static
    // hasBoardFeature calls used in the other lists.
    if (boardInfo != null && boardInfo._hasBoardFeature(68719476736L)) {
      list.add(new Sprav(36, "ADC4 - analog"));
    }

    for (int i = 1; i <= 31; i++) { // virtual channels, ids 0x41..0x5F
      String name = "RC_VIRT_CH_" + i;
      // From firmware 2595, channels 20 and up take names from RC_VIRT_CH_MOTOR_ANGLE_NAMES, and
      // the upper bound keeps the index inside that array. With three names, channels 20..22 are
      // renamed and 23..31 keep the generic name; their ids stay 84..95 either way.
      if (firmwareVer >= 2595 && i >= 20 && i < (BoardParams.RC_VIRT_CH_MOTOR_ANGLE_NAMES.length + 20)) {
        name = BoardParams.RC_VIRT_CH_MOTOR_ANGLE_NAMES[i - 20];
      }
      list.add(new Sprav(64 + i, name));
    }
    // The second virtual set starts at id 96, one entry per name in RC_VIRT2_CH_NAMES, directly
    // after the last plain virtual channel id 95.
    if (firmwareVer >= 2732) {
      for (int i = 0; i < BoardParams.RC_VIRT2_CH_NAMES.length; i++)
      list.add(new Sprav(96 + i, BoardParams.RC_VIRT2_CH_NAMES[i]));
      
    }
    if (firmwareVer >= 2430) {
      for (int i = 1; i <= 31; i++) { // API virtual channels, ids 0x81..0x9F
        list.add(new Sprav(0x80 | i, "API_VIRT_CH_" + i));
      }
    }
    // Step signals use ids 0xA1..0xA6, that is 161..166. They are skipped for STEP_SIGNAL fields
    // and for firmware below 2653.
    if (firmwareVer >= 2653 && fieldType != RCMapFieldType.STEP_SIGNAL) {
      for (int i = 1; i <= 6; i++) { 
        list.add(new Sprav(0xa0 | i, "STEP_SIGNAL_" + i));
      }
    }
    // Extra buttons take the low ids 6..10 but are appended last, so they appear at the end of the
    // list regardless of id.
    if (BoardInfo.hasExtraButtons()) {
      for (int i = 0; i < 5; i++) { // 5 extra buttons
        list.add(new Sprav(6 + i, "EXTRA_BUTTON_" + (i + 1)));
      }      
    }
    
    return list;
  }
  
  /**
   * The input modes form a fixed list. Ids 5..9 are not offered, and the serial source uses 10.
   */
  public static ArrayList<Sprav> getRCVirtModeList() {
    ResourceMap r = CallaLinApp.getResourceMap();
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    list.add(new Sprav(0, "Normal (PWM)"));
    list.add(new Sprav(1, "Sum-PPM"));
    list.add(new Sprav(2, "Futaba s-bus"));
    list.add(new Sprav(3, "Spektrum DSM2/DSMX"));
    list.add(new Sprav(4, "Jeti EX Bus"));
    list.add(new Sprav(10, "Serial port (Serial API, etc.)"));
    return list;
  }
  
  /**
   * Ids 0 to 3 are disabled and the three axis outputs. Ids 4..7 are extra motor drivers, and ids
   * 8..14 are CAN drivers when the board reports CAN driver parameters.
   */
  public static ArrayList<Sprav> getOutputList() {
    ResourceMap r = CallaLinApp.getResourceMap();
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    int i;
    
    list.add(new Sprav(0, r.getString("option.disabled")));
    String out_str = r.getString("option.out"); 
    for (i = 0; i < 3; i++) { // 0=ROLL,..
      list.add(new Sprav(i + 1, BoardParams.getAxisName(i) + " " + out_str));
    }
    
    for (i = 0; i < 4; i++) { // 4..7 motors
      // has_uDrv() takes precedence over has_i2c_drv(). When the board reports neither, the loop
      // still runs but adds nothing, so ids 4..7 are absent.
      if (BoardInfo.has_uDrv()) {
        list.add(new Sprav(i + 4, "SBGC32_uDrv#" + (i + 1)));
      } else if (BoardInfo.has_i2c_drv()) {
        list.add(new Sprav(i + 4, "SBGC32_I2C_drv#" + (i + 1)));
      }
    }
    if (BoardInfo.hasCANDrvParams()) {
      for (i = 0; i < 7; i++) { // 8..14 CAN drivers
        list.add(new Sprav(i + 8, "CAN_drv#" + (i + 1)));
      }
    }
    return list;    
  }
  
  
  /**
   * A fixed set of eleven BatInfo pairs: first argument 1 with second 1..6, then first argument 2
   * with second 2..6. The list does not depend on the board.
   */
  public static ArrayList<BatInfo> getBatInfoList() {
    ArrayList<BatInfo> list = new ArrayList<BatInfo>();
    
    list.add(new BatInfo(1, 1));
    list.add(new BatInfo(1, 2));
    list.add(new BatInfo(1, 3));
    list.add(new BatInfo(1, 4));
    list.add(new BatInfo(1, 5));
    list.add(new BatInfo(1, 6));
    list.add(new BatInfo(2, 2));
    list.add(new BatInfo(2, 3));
    list.add(new BatInfo(2, 4));
    list.add(new BatInfo(2, 5));
    list.add(new BatInfo(2, 6));
    
    return list;
  }
  
  /**
   * Virtual channels here use ids 1..31 directly, without the 64 offset that getRCMapList applies.
   * A value from one list therefore cannot be looked up in the other.
   */
  public static ArrayList<Sprav> getRCOutList() {
    ResourceMap r = CallaLinApp.getResourceMap();
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, r.getString("option.disabled")));
    for (int i = 1; i <= 31; i++) {
      list.add(new Sprav(i, "RC_VIRT_CH_" + i));
    }
    // From firmware 2602, the ADC entries take ids 0x21..0x23 (33..35) and the API channels
    // 0x81..0x9F. Both groups share their encoding with getRCMapList.
    if (BoardInfo.checkMinFirmwareVer(2602)) {
      for (int i = 1; i <= 3; i++) { // 0x21-0x23 is ADC1-3
        list.add(new Sprav(0x20 | i, "ADC " + i));
      }
      for (int i = 1; i <= 31; i++) { // 0x81-0x9F is API virt.channels
        list.add(new Sprav(0x80 | i, "API_VIRT_CH_" + i));
      }
    }
    
    return list;
  }
  
  
  /**
   * Ids are variable codes, not positions. For example, the OUTER_P entries 91..93 follow the D
   * entries 6..8, and the deadband and expo PITCH/YAW entries 72..75 sit next to their ROLL
   * entries 28 and 29.
   */
  public static ArrayList<Sprav> getAdjVarsList() {
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, "P_ROLL"));
    list.add(new Sprav(1, "P_PITCH"));
    list.add(new Sprav(2, "P_YAW"));
    list.add(new Sprav(3, "I_ROLL"));
    list.add(new Sprav(4, "I_PITCH"));
    list.add(new Sprav(5, "I_YAW"));
    list.add(new Sprav(6, "D_ROLL"));
    list.add(new Sprav(7, "D_PITCH"));
    list.add(new Sprav(8, "D_YAW"));
    list.add(new Sprav(91, "OUTER_P_ROLL"));
    list.add(new Sprav(92, "OUTER_P_PITCH"));
    list.add(new Sprav(93, "OUTER_P_YAW"));
    list.add(new Sprav(9, "POWER_ROLL"));
    list.add(new Sprav(10, "POWER_PITCH"));
    list.add(new Sprav(11, "POWER_YAW"));
    list.add(new Sprav(12, "ACC_LIMITER_ALL"));
    list.add(new Sprav(13, "FOLLOW_SPEED_ROLL"));
    list.add(new Sprav(14, "FOLLOW_SPEED_PITCH"));
    list.add(new Sprav(15, "FOLLOW_SPEED_YAW"));
    list.add(new Sprav(16, "FOLLOW_LPF_ROLL"));
    list.add(new Sprav(17, "FOLLOW_LPF_PITCH"));
    list.add(new Sprav(18, "FOLLOW_LPF_YAW"));
    list.add(new Sprav(19, "RC_SPEED_ROLL"));
    list.add(new Sprav(20, "RC_SPEED_PITCH"));
    list.add(new Sprav(21, "RC_SPEED_YAW"));
    list.add(new Sprav(22, "RC_LPF_ROLL"));
    list.add(new Sprav(23, "RC_LPF_PITCH"));
    list.add(new Sprav(24, "RC_LPF_YAW"));
    list.add(new Sprav(25, "RC_TRIM_ROLL"));
    list.add(new Sprav(26, "RC_TRIM_PITCH"));
    list.add(new Sprav(27, "RC_TRIM_YAW"));
    list.add(new Sprav(28, "RC_DEADBAND"));
    list.add(new Sprav(72, "RC_DEADBAND.PITCH"));
    list.add(new Sprav(73, "RC_DEADBAND.YAW"));
    list.add(new Sprav(29, "RC_EXPO_RATE"));
    list.add(new Sprav(74, "RC_EXPO_RATE.PITCH"));
    list.add(new Sprav(75, "RC_EXPO_RATE.YAW"));
    list.add(new Sprav(30, "FOLLOW_PITCH"));
    list.add(new Sprav(31, "FOLLOW_YAW_PITCH"));
    list.add(new Sprav(32, "FOLLOW_DEADBAND"));
    list.add(new Sprav(33, "FOLLOW_EXPO_RATE"));
    list.add(new Sprav(34, "FOLLOW_ROLL_MIX_START"));
    list.add(new Sprav(35, "FOLLOW_ROLL_MIX_RANGE"));
    list.add(new Sprav(36, "GYRO_TRUST"));
    list.add(new Sprav(37, "FRAME_HEADING_ANGLE"));
    list.add(new Sprav(38, "GYRO_HEADING_CORRECTION"));
    list.add(new Sprav(39, "ACC_LIMITER_ROLL"));
    list.add(new Sprav(40, "ACC_LIMITER_PITCH"));
    list.add(new Sprav(41, "ACC_LIMITER_YAW"));
    list.add(new Sprav(42, "PID_GAIN_ROLL"));
    list.add(new Sprav(43, "PID_GAIN_PITCH"));
    list.add(new Sprav(44, "PID_GAIN_YAW"));
    list.add(new Sprav(45, "LPF_FREQ_ROLL"));
    list.add(new Sprav(46, "LPF_FREQ_PITCH"));
    list.add(new Sprav(47, "LPF_FREQ_YAW"));
    list.add(new Sprav(94, "D-LPF_FREQ_ROLL"));
    list.add(new Sprav(95, "D-LPF_FREQ_PITCH"));
    list.add(new Sprav(96, "D-LPF_FREQ_YAW"));
    list.add(new Sprav(48, "TIMELAPSE_TIME"));
    list.add(new Sprav(49, "MAV_CTRL_MODE"));
    list.add(new Sprav(50, "H_CORR_FACTOR"));
    list.add(new Sprav(51, "SW_LIM_MIN.ROLL"));
    list.add(new Sprav(52, "SW_LIM_MAX.ROLL"));
    list.add(new Sprav(53, "SW_LIM_MIN.PITCH"));
    list.add(new Sprav(54, "SW_LIM_MAX.PITCH"));
    list.add(new Sprav(55, "SW_LIM_MIN.YAW"));
    list.add(new Sprav(56, "SW_LIM_MAX.YAW"));
    list.add(new Sprav(99, "SW_LIM_WIDTH.ROLL"));
    list.add(new Sprav(100, "SW_LIM_WIDTH.PITCH"));
    list.add(new Sprav(101, "SW_LIM_WIDTH.YAW"));
    list.add(new Sprav(57, "FOLLOW_RANGE.ROLL"));
    list.add(new Sprav(58, "FOLLOW_RANGE.PITCH"));
    list.add(new Sprav(59, "FOLLOW_RANGE.YAW"));
    list.add(new Sprav(60, "AUTO_PID_TARGET"));
    list.add(new Sprav(61, "RC_MODE.ROLL"));
    list.add(new Sprav(62, "RC_MODE.PITCH"));
    list.add(new Sprav(63, "RC_MODE.YAW"));
    list.add(new Sprav(64, "EULER_ORDER"));
    list.add(new Sprav(65, "FOLLOW_IN_DBAND"));
    list.add(new Sprav(66, "RC_LIMIT_MIN.ROLL"));
    list.add(new Sprav(67, "RC_LIMIT_MAX.ROLL"));
    list.add(new Sprav(68, "RC_LIMIT_MIN.PITCH"));
    list.add(new Sprav(69, "RC_LIMIT_MAX.PITCH"));
    list.add(new Sprav(70, "RC_LIMIT_MIN.YAW"));
    list.add(new Sprav(71, "RC_LIMIT_MAX.YAW"));
    list.add(new Sprav(76, "SHAKE_AMP.ROLL"));
    list.add(new Sprav(77, "SHAKE_AMP.TILT"));
    list.add(new Sprav(78, "SHAKE_AMP.PAN"));
    list.add(new Sprav(79, "SHAKE_FREQ"));
    list.add(new Sprav(80, "SHAKE_FREQ_RANGE"));
    list.add(new Sprav(81, "SHAKE_PAUSE_PERIOD"));
    list.add(new Sprav(82, "SHAKE_PAUSE_BALANCE"));
    list.add(new Sprav(83, "SHAKE_PAUSE_RANDOMNESS"));
    list.add(new Sprav(84, "SHAKE_RESONANCE_GAIN.ROLL"));
    list.add(new Sprav(85, "SHAKE_RESONANCE_GAIN.TILT"));
    list.add(new Sprav(86, "SHAKE_RESONANCE_GAIN.PAN"));
    list.add(new Sprav(87, "SHAKE_FREQ_SHIFT.ROLL"));
    list.add(new Sprav(88, "SHAKE_FREQ_SHIFT.TILT"));
    list.add(new Sprav(89, "SHAKE_FREQ_SHIFT.PAN"));
    list.add(new Sprav(90, "SHAKE_MASTER_GAIN"));
    list.add(new Sprav(97, "IMU_A_CORR.ROLL"));
    list.add(new Sprav(98, "IMU_A_CORR.PITCH"));

    // The board's own variable table, when present, is used to reconcile the fixed table below.
    // With no board info, or no variable table, the fixed list is returned unchanged.
    BoardInfo boardInfo = BoardInfo.getBoardInfo();
    
    // mark variables unknown to the board and append those known only to the board
    if (boardInfo != null && boardInfo.adjVarsInfo != null) {
      // First pass: every fixed entry whose id is absent from the board's table gets its name
      // prefixed with "x ". For example, a board listing only ids 0..8 would leave "P_ROLL"
      // unchanged and turn "OUTER_P_ROLL" into "x OUTER_P_ROLL". The Sprav objects were created in
      // this call, so renaming them touches no shared state.
      for (Sprav item : list) {
        boolean found = false;
        for (AdjVarInfo var: boardInfo.adjVarsInfo) {
          if (item.getId() == var.id) {
            found = true;
            break;
          }
        }
        if (!found) {
          item.setName("x " + item.getName());
        }
      }
      
      // Second pass: board variables with no fixed entry are gathered in a separate list. Adding
      // them to the list while iterating over it in the inner loop would throw
      // ConcurrentModificationException.
      ArrayList<Sprav> append = new ArrayList<Sprav>();
      for (AdjVarInfo var : boardInfo.adjVarsInfo) {
        boolean found = false;
        for (Sprav item : list) {
          if (item.getId() == var.id) {
            found = true;
            break;
          }
        }
        if (!found) {
          append.add(new Sprav(var.id, var.name));
        }
      }
      // Board-only variables go after all fixed entries, in the board's order and under the
      // board's names. Only the fixed list is searched, so an unknown id that appears twice in
      // adjVarsInfo is appended twice.
      list.addAll(append);
    }
        
    return list;
  }
  
  
  /**
   * Iterates ENC_TYPE_NAMES in that map's own iteration order. Type 0 is skipped because the
   * localized "disabled" entry already holds id 0. Only types that BoardParams reports as
   * supported by the main controller are offered.
   */
  public static ArrayList<Sprav> getEncoderList() {
    ResourceMap r = CallaLinApp.getResourceMap();
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, r.getString("option.disabled")));
    for (Map.Entry<Integer, String> entry : BoardParams.ENC_TYPE_NAMES.entrySet()) {
      int type = entry.getKey().intValue();
      if (type > 0) {
        if (BoardParams.is_encoder_supported_by_main_ctrl(type)) {
          String name = entry.getValue();
          // When has_uDrv() is true, types 8..11 are relabelled as driver numbers 1..4; type 8
          // becomes #1 and type 11 becomes #4. Their ids stay the encoder type.
          if (type >= 8 && type <= 11) {
            if (BoardInfo.has_uDrv()) {
              name = "SBGC32_uDrv#" + (type - 7);
            }
          }
          list.add(new Sprav(type, name));
        }
      }
    }
    
    return list;
  }
  
  
  /**
   * Same construction as getEncoderList, but from CAN_DRV_ENC_TYPE_NAMES and with no
   * main-controller support filter.
   */
  public static ArrayList<Sprav> getCANDrvEncoderList() {
    ResourceMap r = CallaLinApp.getResourceMap();
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, r.getString("option.disabled")));
    for (Map.Entry<Integer, String> entry : BoardParams.CAN_DRV_ENC_TYPE_NAMES.entrySet()) {
      int type = entry.getKey().intValue();
      if (type > 0) {
        list.add(new Sprav(type, entry.getValue()));
      }
    }
    
    return list;
  }
  
  /**
   * Returns the configuration choices for one encoder type. For most types the id is the position
   * in arrList, added at the end. Types 43 and 46 pack bit fields into the id instead, add their
   * entries directly and return early. A type that matches no branch, or any non-configurable type
   * on a CAN driver, yields an empty list.
   */
  public static ArrayList<Sprav> getEncoderCfgList(int enc_type, boolean is_CAN_drv) {
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    String[] arrList = null;
    if (BoardParams.encoder_has_cfg(enc_type)) {
      // The speed order is fixed, so speed index 0..3 means 1MHz, 2MHz, 4MHz, 500kHz. Every branch
      // below that reuses list_spi depends on this order.
      String[] list_spi = {"1MHz", "2MHz", "4MHz", "500kHz"};
      int SPEED_NUM = 4;
      if (enc_type == 64) {
        arrList = new String[SPEED_NUM];
        for (int i = 0; i < SPEED_NUM; i++) {
          arrList[i] = list_spi[i];
        }
      } else if (enc_type == 32) {
        int RESOLUTION_NUM = 8;
        arrList = new String[SPEED_NUM * RESOLUTION_NUM];
        for (int j = 0; j < RESOLUTION_NUM; j++) {
          for (int i = 0; i < SPEED_NUM; i++) {
            // Id = resolutionIndex*4 + speedIndex, with resolution starting at 14 bits. For
            // example, 4MHz at 16 bits has j=2 and i=2, giving id 10; the 32 entries cover 14..21
            // bits.
            arrList[j * SPEED_NUM + i] = list_spi[i] + ", " + (j + 14) + "bits";
          }
        }
      } else if (enc_type == 45) {
        String[] list_ssi = {"500kHz", "1MHz", "2MHz"};
        int RESOLUTION_NUM = 9;
        int SPEED_NUM_SSI = 3;
        arrList = new String[RESOLUTION_NUM * SPEED_NUM_SSI];
        for (int j = 0; j < RESOLUTION_NUM; j++) {
          for (int i = 0; i < SPEED_NUM_SSI; i++) {
            // Uses its own three-speed order starting at 500kHz, so id = resolutionIndex*3 +
            // speedIndex. For example, 1MHz at 15 bits gives 1*3+1 = 4, and the 27 entries cover
            // 14..22 bits.
            arrList[j * SPEED_NUM_SSI + i] = list_ssi[i] + ", " + (j + 14) + "bits";
          }
        }
      } else if (enc_type == 43) {
        int RESOLUTION_NUM = 4;
        for (int j = 0; j < BoardParams.ENC_TYPE_AKSIM2_TYPES.length; j++) {
          for (int m = 0; m < 2; m++) {
            String prefix = BoardParams.ENC_TYPE_AKSIM2_TYPES[j] + ", ";
            if (m == 1) {
              prefix += "multiturn, ";
            }
            for (int k = 0; k < RESOLUTION_NUM; k++) {
              String label = prefix;
              // only the second type has selectable resolution
              if (j == 1) {
                label += (k + 17) + "bits, ";
              }
              for (int i = 0; i < SPEED_NUM; i++) {
                // Id bit fields: subtype j from bit 5, multiturn m at bit 4, resolution k at bits
                // 2-3, speed i at bits 0-1. For example, j=1, m=1, k=2, i=3 gives 32+16+8+3 = 59,
                // labelled with 19 bits and 500kHz.
                int idx = j * (1 << 5) + m * (1 << 4) + k * (1 << 2) + i;
                String name = label + list_spi[i];
                list.add(new Sprav(idx, name));
              }
              // For every subtype except the second, the loop stops after k=0. Each such subtype
              // and multiturn setting therefore gives only four speed entries, all with resolution
              // bits 0.
              if (j != 1) {
                break;
              }
            }
          }
        }
        return list;
      } else if (enc_type == 46) {
        int RESOLUTION_NUM = 3;
        for (int k = 0; k < RESOLUTION_NUM; k++) {
          for (int i = 0; i < SPEED_NUM; i++) {
            // The resolution field is stored as k+1, so ids run from 4 to 15 and 0..3 are never
            // produced. For example, k=0 and i=0 gives id 4, labelled "1MHz, 18bits".
            int idx = (k + 1) * (1 << 2) + i;
            list.add(new Sprav(idx, list_spi[i] + ", " + (k + 18) + "bits"));
          }
        }
        return list;
      } else {
        // Any other configurable type offers only the four speeds, as ids 0..3.
        arrList = list_spi;
      }
    } else {
      if (!is_CAN_drv) {
        if (enc_type == 2) {
          arrList = new String[] {
              "default address (0x40+axis)", 
              "I2C address 0x40",
              "I2C address 0x41",
              "I2C address 0x42"
          };
        } else if (BoardParams.ENCODER_I2C_ADDRESS_RANGE.containsKey(enc_type)) {
          Integer[] address_list = BoardParams.ENCODER_I2C_ADDRESS_RANGE.get(enc_type);
          // A range with only one address leaves arrList null, so that type gets an empty list.
          if (address_list.length > 1) {
            arrList = new String[address_list.length + 1];
            // Entry 0 is the default, built from the first address plus "+axis", except for type
            // 47, which shows a fixed 40. For example, a range {0x50, 0x51} gives "default address
            // (0x50+axis)", "I2C address 0x50" and "I2C address 0x51" as ids 0..2. toHexString
            // gives lowercase hex with no padding.
            arrList[0] = "default address (0x" + ((enc_type == 47) ? "40" : Integer.toHexString(address_list[0]) + "+axis") + ")";
            for (int i = 0; i < address_list.length; i++) {
              arrList[i+1] = new String("I2C address 0x" + Integer.toHexString(address_list[i]));
            }
          }
        } else if (enc_type == 7) {
          arrList = new String[] {"default", "ADC1", "ADC2", "ADC3"};
        } else if (BoardParams.is_encoder_i2c_drv(enc_type)) {
          ResourceMap r = CallaLinApp.getResourceMap();
          arrList = new String[BoardParams.ENC_SUB_TYPE_NAMES.length];
          // Index 0 of ENC_SUB_TYPE_NAMES is replaced by the localized "disabled" label; the other
          // indices keep their table names and positions.
          arrList[0] = r.getString("option.disabled");
          for (int sub_type = 1; sub_type < BoardParams.ENC_SUB_TYPE_NAMES.length; sub_type++) {
            arrList[sub_type] = BoardParams.ENC_SUB_TYPE_NAMES[sub_type];
          }
        } else if (enc_type == 38) {
          arrList = new String[] {"I2C address 0x0C", "I2C address 0x0D", "I2C address 0x0E", "I2C address 0x0F"};
        }
      }
    }
    // Positional ids: entry i of arrList becomes id i, so the array order is the stored value.
    if (arrList != null) {
      for (int i = 0; i < arrList.length; i++) {
        list.add(new Sprav(i, arrList[i]));
      }
    }
    
    return list;
  }
  
  
  /**
   * Id 2 appears only when the board reports feature 128. Id 3 is still 3 when it is missing, so
   * ids are not positions here.
   */
  public static ArrayList<Sprav> getOOAList(BoardInfo boardInfo) {
    ResourceMap r = CallaLinApp.getResourceMap();
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, r.getString("ooa.pitch_roll_yaw")));
    list.add(new Sprav(1, r.getString("ooa.yaw_roll_pitch")));
    if (BoardInfo.hasBoardFeature(128L)) {
      list.add(new Sprav(2, r.getString("ooa.roll_yaw_pitch")));
    }
    list.add(new Sprav(3, r.getString("ooa.roll_pitch_yaw")));
    
    return list;
  }

  
  /**
   * BoardInfo's port entries are copied into a new list behind the "disabled" entry. Callers that
   * append, such as getExtIMUPortList, therefore do not change BoardInfo's own list.
   */
  public static ArrayList<Sprav> getSerialPortList() {
    ResourceMap r = CallaLinApp.getResourceMap();
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, r.getString("option.disabled")));
    list.addAll(BoardInfo.getSerialPortList());
    
    return list;
  }
  

  
    
  /**
   * Offers the same choices as the general serial port list.
   */
  public static ArrayList<Sprav> getMavlinkSrcList() {
    return ParamsUIFactory.getSerialPortList();
  }
  
  /**
   * Id = baud index | parity<<3. For example, baud index 2 with even parity gives 2|8 = 10. The
   * two fields stay separate only while SERIAL_BAUD_RATES has at most eight entries.
   */
  public static ArrayList<Sprav> getMavlinkCfgList() {
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    for (int i = 0; i < SerialPortService.SERIAL_BAUD_RATES.length; i++) {
      for (int parity=0; parity < 2; parity++) {
        list.add(new Sprav(
            i | (parity << 3), 
            SerialPortService.SERIAL_BAUD_RATES[i] + ", " + (parity == 0 ? "none" : "even") + " parity"));
      }
    }
    
    return list;    
  }  

  
  /**
   * Ids 2 and 1 are shown first in that order. Ids 8 and 9 are added from firmware 2660.
   */
  public static ArrayList<Sprav> getFrameIMUPosList() {
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(2, "On the frame, above the outer motor"));
    list.add(new Sprav(1, "Below the outer motor"));
    if (BoardInfo.checkMinFirmwareVer(2660)) {
      list.add(new Sprav(8, "Below the middle motor"));
      list.add(new Sprav(9, "On the camera platform"));
    }
    
    return list;
  }
  
  
  /**
   * The AUX pin ids come from BoardParams.AUX_PIN_ID. The RC and FC pins reuse ids 1..5, the same
   * values as the PWM inputs in getRCMapList.
   */
  public static ArrayList<Sprav> getDigitalOutputList() {
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, "disabled"));
    for (int i = 0; i < 3; i++) {
      list.add(new Sprav(BoardParams.AUX_PIN_ID[i], "AUX " + (i+1)));
    }
    list.add(new Sprav(1, "RC_ROLL"));
    list.add(new Sprav(2, "RC_PITCH"));
    list.add(new Sprav(5, "RC_YAW"));
    list.add(new Sprav(3, "FC_ROLL"));
    list.add(new Sprav(4, "FC_PITCH"));
    
    return list;
  }
  
  /**
   * Extra button pins are chosen from the same set of pins as digital outputs.
   */
  public static ArrayList<Sprav> getExtraBtnPinList() {
    return getDigitalOutputList(); 
  }
  
  /**
   * A fixed three-choice list whose ids are the stored mode values.
   */
  public static ArrayList<Sprav> getMavCtrlModeList() {
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, "Disabled - use normal RC/Follow settings"));
    list.add(new Sprav(1, "Controls ROLL and PITCH axes only"));
    list.add(new Sprav(2, "Controls all axes"));
    
    return list;
  }
  
  /**
   * Id groups: 0 is the serial API, 32..35 are servo outputs and 64..70 are CAN drivers 1..7. The
   * list is the same for every board.
   */
  public static ArrayList<Sprav> getMotor4OutputList(BoardInfo boardInfo) {
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, "SBGC32 Serial API"));
    list.add(new Sprav(32, "PWM Servo #1"));
    list.add(new Sprav(33, "PWM Servo #2"));
    list.add(new Sprav(34, "PWM Servo #3"));
    list.add(new Sprav(35, "PWM Servo #4"));
    for (int i = 0; i < 7; i++) {
      list.add(new Sprav(64 + i, "CAN_Drv #" + (i + 1)));
    }
    
    return list;
  }

  /**
   * Holds the same entries as getMotor4OutputList, built as a separate list on each call.
   */
  public static ArrayList<Sprav> getCANDrvList(BoardInfo boardInfo) {
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, "SBGC32 Serial API"));
    list.add(new Sprav(32, "PWM Servo #1"));
    list.add(new Sprav(33, "PWM Servo #2"));
    list.add(new Sprav(34, "PWM Servo #3"));
    list.add(new Sprav(35, "PWM Servo #4"));
    for (int i = 0; i < 7; i++) {
      list.add(new Sprav(64 + i, "CAN_Drv #" + (i + 1)));
    }
    
    return list;
  }  
  
  
  /*
   *  External Orientation Sensors
   */
  public static final String[] EXT_IMU_MODEL_NAMES = new String[] {
    "disabled", 
    "MavLink FC channel 1", 
    "MavLink FC channel 2",
    "Vectornav VN-100, VN-200",
    "Inertialsense uAHRS, IMX series",
    "Basecam GPS_IMU",
    "Vectornav VN-300",
  };
  /**
   * Index into EXT_IMU_MODEL_NAMES; the same value is the model's id in getExtIMUTypeList.
   */
  public static final int EXT_IMU_MODEL_INERTIALSENSE = 4;
  public static final int EXT_IMU_MODEL_GPS_IMU_UART = 5;
  
  /**
   * Only indices 1 up to the array length resolve to a name. Id 0 returns "unknown model 0" rather
   * than the "disabled" label, and id 7 returns "unknown model 7".
   */
  public static String getExtIMUModelName(int id) {
    return (id >= 1 && id < EXT_IMU_MODEL_NAMES.length ? EXT_IMU_MODEL_NAMES[id] : "unknown model " + id);
  }
  
  
  /**
   * Entry 0 uses the localized "disabled" string rather than index 0 of the name table. Debug mode
   * shows the feature-gated models even on boards without feature 32768.
   */
  public static ArrayList<Sprav> getExtIMUTypeList() {
    ResourceMap r = CallaLinApp.getResourceMap();
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, r.getString("option.disabled")));
    list.add(new Sprav(1, EXT_IMU_MODEL_NAMES[1]));
    list.add(new Sprav(2, EXT_IMU_MODEL_NAMES[2]));
    if (BoardInfo.hasBoardFeature(32768L) || BoardInfo.isDebugMode()) {
      list.add(new Sprav(3, EXT_IMU_MODEL_NAMES[3]));
      if (BoardInfo.checkMinFirmwareVer(2704)) {
        list.add(new Sprav(6, EXT_IMU_MODEL_NAMES[6]));
      }
      list.add(new Sprav(4, EXT_IMU_MODEL_NAMES[EXT_IMU_MODEL_INERTIALSENSE]));
    }
    if (BoardInfo.checkMinFirmwareVer(2687)) {
      list.add(new Sprav(5, EXT_IMU_MODEL_NAMES[EXT_IMU_MODEL_GPS_IMU_UART]));      
    }
    return list;
  }
  
  
  /**
   * Builds on a fresh serial port list, so adding the CAN entry with id 10 affects only this
   * result.
   */
  public static ArrayList<Sprav> getExtIMUPortList() {
    ArrayList<Sprav> list = ParamsUIFactory.getSerialPortList();
    list.add(new Sprav(10, "CAN"));
    
    return list;
  }
  
  
  /*
   *  External Sensors
   */
  public static ArrayList<Sprav> getExtSensTypeList() 
  {
    // Only "no" is offered unless BoardInfo.hasExtSensor() is true. The sensor ids are not in
    // display order; for example, 64 and 65 come before 12.
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, "no"));
    if (BoardInfo.hasExtSensor()) {
      list.add(new Sprav(1, "KVH 1725"));
      list.add(new Sprav(2, "KVH 1750 (ACC 2G)"));
      list.add(new Sprav(3, "KVH 1750 (ACC 10G)"));
      list.add(new Sprav(4, "KVH 1750 (ACC 30G)"));
      list.add(new Sprav(5, "KVH 1775 (ACC 10G)"));
      list.add(new Sprav(6, "KVH 1775 (ACC 25G)"));
      list.add(new Sprav(7, "KVH 1760"));
      list.add(new Sprav(8, "ADXRS453"));
      list.add(new Sprav(9, "ADIS16460"));
      list.add(new Sprav(10, "STIM210"));
      list.add(new Sprav(11, "STIM300"));
      list.add(new Sprav(64, "Vectornav VN100/200 (UART)"));
      list.add(new Sprav(65, "Vectornav VN100/200 (SPI)"));
      list.add(new Sprav(12, "Murata SCHA63X"));
      list.add(new Sprav(13, "FG-50 (Z-axis)"));
      
      list.add(new Sprav(33, "EPSON_G354"));
      list.add(new Sprav(34, "EPSON_G364PDC0"));
      list.add(new Sprav(35, "EPSON_G364PDCA"));
      list.add(new Sprav(37, "EPSON_G365PDF0"));
      list.add(new Sprav(38, "EPSON_G365PDC0"));
      list.add(new Sprav(39, "EPSON_G365PDF1"));
      list.add(new Sprav(40, "EPSON_G365PDC1"));
      list.add(new Sprav(43, "EPSON_G366PDG0"));
      list.add(new Sprav(41, "EPSON_G370PDF0"));
      list.add(new Sprav(42, "EPSON_G370PDF1"));
      
      list.add(new Sprav(66, "KEBNI_AHRS (SPI)"));
      
    }
    
    return list;
  }

  
  /**
   * Only sensor 13 needs a calibration value, exactly one; every other id, including 0, needs
   * none.
   */
  public static int getExtSensCalibValNum(int sens_id) {
    if (sens_id == 13) {
      return 1;
    } else {
      return 0;
    }
  } 
  
  
  /*
   *  Serial Port Settings
   */

  
  public static ArrayList<Sprav> geSerialLinkPortList(int dev_id) {
    // Id = device index << 2 | port index, with the port kept to two bits. For example, device 2
    // port 1 gives 9. A device with more than four ports would reuse ids, and unavailable devices
    // are skipped. Device index 0 is replaced by the "disabled" entry with id 0.
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, "disabled"));
    for (int i = 1; i < SerialLinkCfg.DEVICE_NAMES.length; i++) {
      ListOption opt = SerialLinkCfg.DEVICE_NAMES[i];
      if (opt.available()) {
        for (int p = 0; p < SerialLinkCfg.PORT_NAMES[i].length; p++) {
          list.add(new Sprav((i << 2) | (p & 0x03), opt.name + " " + SerialLinkCfg.PORT_NAMES[i][p]));
        }
      }
    }
    
    return list;    
  }
  
  /**
   * Function ids are indices into FUNCTION_NAMES, with index 0 shown as "disabled" instead of its
   * table entry.
   */
  public static ArrayList<Sprav> geSerialLinkFunctionList() {
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, "disabled"));
    for (int i = 1; i < SerialLinkCfg.FUNCTION_NAMES.length; i++) {
      list.add(new Sprav(i, SerialLinkCfg.FUNCTION_NAMES[i]));
    }
    
    return list;    
  }
  
  
  /*
   *  IMU Settings
   */
  
  
  public static ArrayList<Sprav> getIMUModelList(boolean frame_imu) 
  {
    // A frame IMU is not offered ids 7, 16 or 8. For the main IMU, when has_uDrv() is true the id
    // 8 entry is inserted at position 1, right after auto-detect, and the later entries shift
    // down. Otherwise it is appended. Id 255 is always last.
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    list.add(new Sprav(0, "auto-detect"));
    list.add(new Sprav(1, "I2C_IMU (main 0x68)"));
    list.add(new Sprav(2, "I2C_IMU (frame 0x69)"));
    list.add(new Sprav(3, "CAN_IMU via CAN (main)"));
    list.add(new Sprav(4, "CAN_IMU via CAN (frame)"));
    list.add(new Sprav(5, "CAN_IMU via I2C (main)"));
    list.add(new Sprav(6, "CAN_IMU via I2C (frame)"));
    if (!frame_imu) {
      list.add(new Sprav(7, "GPS_IMU via CAN"));
      list.add(new Sprav(16, "ADIS16460/16465 (SPI)"));
      Sprav uDrv = new Sprav(8, "I2C_IMU via \u03bcDrv");
      if (BoardInfo.has_uDrv()) {
        list.add(1, uDrv);
      } else {
        list.add(uDrv);
      }
    }
    list.add(new Sprav(255, "On-board I2C sensor"));
    
    return list;
  }
  
  
  /*
   *  Extended Licenses
   */
  
  public static ArrayList<Sprav> getExtLicensesTypes()
  {
    // Licence type ids start at 1, so index 0 of EXT_LIC_TYPE_LIST is never offered.
    ArrayList<Sprav> list = new ArrayList<Sprav>();
    
    for (int i = 1; i < BoardInfo.EXT_LIC_TYPE_LIST.length; i++) {
      list.add(new Sprav(i, BoardInfo.getExtLicName(i)));
    }
    
    return list;
  }
  
  
  /*
   * Sensor test
   */
  public static List<Sprav> getVibrationTestSensors() {
    // Arrays.asList returns a fixed-size list backed by an array, so add or remove on the result
    // throws UnsupportedOperationException; only set works.
    List<Sprav> s_list = Arrays.asList(
        new Sprav(0, "Main IMU - gyroscope"),
        new Sprav(1, "Main IMU - accelerometer"),
        new Sprav(8, "Frame IMU - gyroscope"),
        new Sprav(9, "Frame IMU - accelerometer")
    );
    
    return s_list;
  }

  /*
   * Sensor "Data Transfer" test
   */
  public static List<Sprav> getTransferTestSensors() {
    // Also fixed-size through Arrays.asList, unlike the ArrayList results elsewhere.
    List<Sprav> s_list = Arrays.asList(
        new Sprav(16, "Gyroscope X"),
        new Sprav(17, "Gyroscope Y"),
        new Sprav(18, "Gyroscope Z"),
        new Sprav(19, "Gyroscope ROLL motor"),
        new Sprav(20, "Gyroscope PITCH motor"),
        new Sprav(21, "Gyroscope YAW motor"),
        new Sprav(22, "Accelerometer X"),
        new Sprav(23, "Accelerometer Y"),
        new Sprav(24, "Accelerometer Z")
    );
    
    return s_list;
  }
  
  /*
   * Euler orders
   */
  public static List<Sprav> getEulerOrderList() {
    // Copied into an ArrayList so callers can add or remove entries, which the plain Arrays.asList
    // form would not allow.
    List<Sprav> list = new ArrayList<Sprav>(Arrays.asList(
        new Sprav(0, "Cam - PITCH - ROLL - YAW"),
        new Sprav(1, "Cam - ROLL - PITCH - YAW"),
        new Sprav(2, "Cam - PITCH(M) - ROLL - YAW(M)"),
        new Sprav(3, "Cam - ROLL - PITCH(M) - YAW(M)"),
        new Sprav(4, "Cam - YAW - ROLL - PITCH")));
    return list;
  }
  
  /*
   * Stabilize axes
   */
  public static List<Sprav> getStabAxesList() {
    // Must be a growable ArrayList because the firmware check below appends to it; an
    // Arrays.asList result would throw there.
    List<Sprav> list = new ArrayList<Sprav>(Arrays.asList(
        new Sprav(0, "In Euler axes (default)"),
        new Sprav(8, "Stabilize Euler axes, control in XYZ axes")));
    // Id 24 is added only from firmware 2740; older boards get only ids 0 and 8.
    if (BoardInfo.checkMinFirmwareVer(2740)) {
      list.add(new Sprav(24, "Stabilize & control in XYZ axes"));      
    }    
    return list;
  }
  
}
