/*
 * Holds every board setting shared by all profiles, plus an array of per-profile BoardProfile
 * objects, and converts them to and from binary serial commands. parse reads a received command
 * into fields chosen by its id, and formatWriteCommand writes a command whose id selects a layout.
 * The read branches for ids 33, 62 and 104 use the same field order as the write branches for ids
 * 34, 63 and 105, and both profile-block branches share one order, so each read branch and its
 * write branch must change together. One static current instance is the shared state that the
 * static helpers such as getCurProfile, isOutputCANDrv and isLoaded consult. clone detaches arrays
 * and nested objects, compare checks one profile plus the global fields, and the version-change
 * hooks migrate values loaded from older files.
 */
package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import sbgc.service.SerialCommand;
import sbgc.ui.Utils;
import sbgc.utils.LogScale;
import sbgc.utils.MathUtils;

/**
 * XStream saves instances under the element name board-params. Fields marked XStreamOmitField stay
 * out of the saved file and exist only while the program runs, and a field-level XStreamAlias
 * gives the element a different name from the Java field.
 */
@XStreamAlias("board-params")
public class BoardParams implements Cloneable {

	final static Logger logger = Logger.getLogger(BoardParams.class.getName());
	
	/**
	 * Records where the current values came from; isLoaded treats every value except NO as loaded.
	 */
	public enum LoadedFrom {
		NO, 
		BOARD,
		BOARD_INCOMPLETE,
		FILE
	}
	
	/**
	 * Starts as NO and is never written to a file, so a freshly deserialized or constructed object
	 * reports NO until other code sets it.
	 */
	@XStreamOmitField
	public LoadedFrom loadedFrom = LoadedFrom.NO;
	
	/**
	 * Filled by the constructor with NUM_PROFILES_MAX fresh profiles. parse and formatWriteCommand
	 * index it directly with their profile argument, and curProfile indexes it for the static
	 * helpers.
	 */
	@XStreamOmitField
	public BoardProfile profiles[];
	
	/**
	 * Signed one-byte values in the profile-block command. The frame pair below them is skipped
	 * when the command id is 82 on read or 87 on write.
	 */
	public int axisTop = 0;
	public int axisRight = 0;
	public int frameAxisTop = 0;
	public int frameAxisRight = 0;
	/**
	 * Signed bytes carried in the id 33 / id 34 layout, next to the profile's magnetometer trust
	 * value.
	 */
	public int magAxisTop = 0;
	public int magAxisRight = 0;
	
	public int gyroDeadband = 0;
	public int gyroSens = 0;
	public int frame_imu_pos = 0;
	
	// global
	public int i2c_fast = 0;
	/**
	 * Both the value above and this one are single bytes in the profile block, after the gyro
	 * deadband and sensitivity bytes.
	 */
	public int gyro_calib = 0;
	/**
	 * Filled in place by readByteArr, so its length of three decides how many bytes the profile
	 * block consumes here; menuCmd below works the same way with six.
	 */
	public int[] rcCmd = { 0, 0, 0 };
	public int[] menuCmd = { 0, 0, 0, 0, 0, 0 };
	@XStreamAlias("outputMap")
	public int[] outputMap_general = { 0, 0, 0 }; // note: this param has name outputMap too (present also in profile)
	/**
	 * Whole-degree follow offsets, one signed byte per axis in the profile block. onBeforeSaveFile
	 * rebuilds them from followOffset_f by rounding and clamping to -127..127, and
	 * onAppVersionChange copies them into followOffset_f for files older than 2700.
	 */
	public int[] followOffset = { 0, 0, 0 };
	/**
	 * Fractional follow offsets in degrees. The id 104 read converts 14-bit angles through
	 * MathUtils.angle14_to_deg, and both write layouts use this array and not the integer one: id
	 * 105 converts back to 14-bit angles and the profile block writes a rounded, clamped byte.
	 */
	public float[] followOffset_f = { 0, 0, 0 };
	/**
	 * The three battery values are signed words in the profile block, written back with writeWord
	 * in the same order.
	 */
	public int bat_threshold_alarm = 0;
	public int bat_threshold_motors = 0;
	public int bat_comp_ref = 0;
	public int beeper_modes;
	/**
	 * Defaults to 50 until the id 33 command supplies one byte.
	 */
	public int beeper_volume = 50;
	@XStreamAlias("rcMemory")
	public int rcMemory_deprecated[] = { 0, 0, 0 }; // note: this param has name rcMemory too (present also in profile)
	/**
	 * A 16-bit word of FLAG1_* bits, read only when the profile-block id is not 82.
	 * getPortFunction tests FLAG1_UART_B_SERIAL_API and FLAG1_UART_3_SERIAL_API here to decide the
	 * function of ports 3 and 4.
	 */
	public int general_flags1 = 0;
	
	/**
	 * One boolean per axis in the profile block. For GUI files older than 2602, onAppVersionChange
	 * copies this from the current profile's invert_deprecated array.
	 */
	public boolean[] invert = { false, false, false }; // note: older profiles kept this param in profile settings
	/**
	 * One byte per axis, read right after invert for the same axis; migrated from poles_deprecated
	 * under the same version rule.
	 */
	public int[] poles = { 0, 0, 0 }; // note: older profiles kept this param in profile settings
	/**
	 * A 16-bit word of FLAG2_* bits from the id 62 command. onFirmwareVersionChange reads its
	 * FC_BELOW_OUTER and FC_BELOW_MIDDLE bits to choose the external IMU position.
	 */
	public int general_flags2 = 0;
	/**
	 * Holds FLAG3_* bits, some as high as 0x800000, so it is exchanged as a 32-bit double word in
	 * the id 104 / id 105 layout and not as a 16-bit word.
	 */
	public int general_flags3 = 0;
	/**
	 * Bit 0x10 selects the PID v3 controller in getPIDControllerVer when the board supports it.
	 * compare checks this field together with control_ff_lpf_freq and auto_timeout.
	 */
	public int general_flags4 = 0;
	public int control_ff_lpf_freq;
	public int auto_timeout;
	/**
	 * Two-element arrays; clone gives each a fresh copy, and compare checks them with
	 * ext_switch_shunt_r and can_imu_servo_rate.
	 */
	public int[] imu_angle_corr = { 0, 0 };
	public int ext_switch_shunt_r;
	public int[] can_imu_servo_out = { 0, 0 };
	public int can_imu_servo_rate;

	/**
	 * One byte per axis in the id 33 layout; compare and clone treat it as a plain per-axis array.
	 */
	public int[] encoder_types = { 0, 0, 0 };
	/**
	 * Signed 16-bit offsets per axis, read and written as words in the id 33 / id 34 layout.
	 */
	public int[] encoder_offset = { 0, 0, 0 };
	
	/**
	 * Two single bytes in the id 33 layout, placed between the motor cooling factors and the
	 * profile's followInsideDeadband.
	 */
	public int reserved_encoder_type;
	public int reserved_encoder_cfg;
	public int[] encoder_fld_offset = { 0, 0, 0 };
	
	
	/**
	 * The three arrays here are one byte per axis, read back to back in the id 33 layout.
	 */
	public int[] manual_set_time = { 0, 0, 0 };
	
	public int[] motor_heating_factor = { 0, 0, 0 };
	public int[] motor_cooling_factor = { 0, 0, 0 };
	/**
	 * One byte per axis in id 33. The extended array below holds three unsigned words, filled in
	 * place near the end of the id 104 command.
	 */
	public int[] encoder_cfgs = { 0, 0, 0 };
	public int[] encoder_cfg_ext = { 0, 0, 0 };
	
	/**
	 * Read from the id 33 command. That branch also sets motor_mag_link to this value times 100,
	 * for example 3 becomes 300.
	 */
	public int[] encoder_mag_link = { 0, 0, 0 };
	/**
	 * Set twice: the id 33 parse derives it from encoder_mag_link, and the id 62 parse then
	 * overwrites it with its own three unsigned words. The final value therefore depends on which
	 * command was parsed last.
	 */
	public int[] motor_mag_link = { 0, 0, 0 };
	/**
	 * Three unsigned words per axis in id 33, written back with writeWordArr.
	 */
	public int[] motor_gear = { 0, 0, 0 };
	/**
	 * Signed bytes per axis. For old firmware and GUI versions, the migrations scale them by 3
	 * into frame_cam_angle_min and max, so -40 becomes -120.
	 */
	public int[] encoder_limit_min = { 0, 0, 0 };
	public int[] encoder_limit_max = { 0, 0, 0 };
	/**
	 * Signed words per axis in the id 62 / id 63 layout, also filled from the encoder limits
	 * during migration.
	 */
	public int[] frame_cam_angle_min = { 0, 0, 0 };
	public int[] frame_cam_angle_max = { 0, 0, 0 };
	/**
	 * One unsigned word per axis, read in the same loop that derives motor_mag_link.
	 */
	public int[] encoder_gear_ratio = { 0, 0, 0 }; 
	
	/**
	 * A signed byte in id 33, written back with writeByteSigned.
	 */
	public int magDeclination = 0;
	/**
	 * Ten trigger entries, filled with instances by the constructor. parseAdjVarsReadCmd and
	 * formatAdjVarsWriteCmd process all of them before the analog entries.
	 */
	public AdjVarTriggerCfg[] adj_vars_trigger = new AdjVarTriggerCfg[10];
	/**
	 * Fifteen analog entries, processed after the trigger entries in both directions.
	 */
	public AdjVarAnalogCfg[] adj_vars_analog = new AdjVarAnalogCfg[15];
	public String adj_vars_LUT = null;
	
	public int orderOfAxes = 0;
	/**
	 * Two channels per array. Each channel's record in id 62 is a source byte, a system id byte, a
	 * component id byte, a flags word and three reserved bytes, so 7 bytes per channel and 14 in
	 * all. A nonzero source also drives migration in onFirmwareVersionChange and port
	 * classification in getPortFunction.
	 */
	public int[] mavlink_src = { 0, 0 };
	public int[] mavlink_sys_id = { 0, 0 };
	public int[] mavlink_comp_id = { 0, 0 };
	public int[] mavlink_flags = { 0, 0 };
	/**
	 * Three reserved bytes per channel. parse replaces each inner array with the result of
	 * readByteArr(3).
	 */
	public int[][] mavlink_reserved = { new int[3], new int[3] };
	/**
	 * Defaults to 10; firmware migration below 2591 resets it to 10 as well.
	 */
	public int frame_imu_lpf_freq = 10;
	
	/**
	 * These three bytes follow frame_imu_lpf_freq in the id 62 command; auto_pid_momentum comes
	 * much later in the same command.
	 */
	public int auto_pid_cfg;
	public int auto_pid_precision;
	public int auto_pid_momentum;
	
	/**
	 * Index of the profile the UI is working on, never saved to file. The profile-block parse sets
	 * it from the board's reported profile, the profile-block write sends it as its last byte, and
	 * getCurProfile and getPortFunction index profiles with it without checking its range.
	 */
	@XStreamOmitField
	public int curProfile = 0;
	
	/** Profile that was loaded from board */
	@XStreamOmitField
	public int curProfileBoard = -1;
	
	/**
	 * Defaults to 1, the same value as IMU_TYPE_MAIN. It is exchanged only in the profile-block
	 * tail that ids 82 and 87 leave out.
	 */
	@XStreamOmitField
	public int curIMU = 1;
	
	/**
	 * Single bytes in the id 62 command with defaults of 120 and 60, which stay in place until the
	 * board supplies values.
	 */
	public int auto_speed = 120;
	public int auto_acc_limit = 60;
	
	// int16[3 axes]
	public int[] orientation_corr = { 0, 0, 0 }; 

	/**
	 * An unsigned word in the id 62 command, read after the profile's timelapse time.
	 */
	public int emergencyStopRestartDelay = 0;

	/**
	 * Unsigned words per axis; the stimulus and ellipticity arrays below are bytes per axis, all
	 * three read back to back in id 62.
	 */
	public int[] momentum = { 0, 0, 0 };
	
	public int[] momentum_stimulus = { 0, 0, 0 };
	
	public int[] momentum_ellipticity = { 0, 0, 0 };
	
	/** Outer motor tilt calibration */
	public int outer_motor_tilt = 0;
	
	/** Middle motor tilt calibration */
	public int middle_motor_tilt = 0;

	/**
	 * Actions that are activated at startup conditions (up to STARTUP_ACTION_NUM),
	 * with their source inputs and thresholds
	 */
	public int startup_action_src[] = new int[8]; 
	/**
	 * Eight signed thresholds matching the eight source bytes above. parse replaces all three
	 * startup arrays with newly read ones: 4 actions, then 8 sources, then 8 thresholds.
	 */
	public int startup_action_thr[] = new int[8];
	/**
	 * Four entries, equal to STARTUP_ACTION_NUM.
	 */
	public int startup_action[] = new int[4];
	/**
	 * Null until set. For GUI versions older than 2732, onAppVersionChange rebuilds it so that
	 * plain Integer values become CANDeviceScanInfo. clone gives a new map with the same value
	 * objects, and compare counts two nulls as equal.
	 */
	public LinkedHashMap<String, CANDeviceScanInfo> CAN_device_id_map = null;
	
	/** CAN_Drv driver soft params */
	public CanDrvSoftParams[] CAN_Drv_soft_params = null;
	
	/**
	 * One byte per axis in the id 104 / id 105 layout; clone copies it only when non-null.
	 */
	public int reaction_drv_id[] = { 0, 0, 0 };
	
	/**
	 * [3 axes]: see FORCE_POSITION_FLAG_* and FORCE_POSITION_SNAP_MASK
	 */
	public int force_position[] = { 0, 0, 0 };
	
	// steps signal settings
	public StepSignalCfg[] step_signal_cfg = null;
	
	/**
	 * The constructor sizes this to RC_INPUT_CALIB_NUM. parse and formatWriteCommand loop to that
	 * constant rather than to the array length, so a shorter array would throw during a read or
	 * write.
	 */
	public RCInputCalib[] rc_input_calib = null;
 
	/**
	 * The single bytes here and below come near the end of the id 62 command. Only interrupt_cfg
	 * is a word, and the buzzer pin byte belongs to id 104.
	 */
	public int parking_cfg;
	
	public int ext_led_pin;
	
	public int ext_buzzer_pin;
	
	public int interrupt_cfg;
	
	public int overload_time;
	
	public int rc_serial_speed;
	
	public int uart2_speed;
	
	/**
	 * One byte per axis, followed by the current limit as an unsigned word and the middle motor
	 * tilt as the last field of id 62.
	 */
	public int motor_res[] = {0, 0, 0};
	
	public int current_limit = 0;
	
	/**
	 * Reads and writes its own bytes at the very start of the id 104 / id 105 payload, before
	 * extIMU, so its byte count fixes where every later field in that command begins.
	 */
	public Motor4 motor4 = new Motor4();
	
	/**
	 * Consumes its bytes right after motor4. onFirmwareVersionChange fills its type, orientation
	 * and position, and getPortFunction checks its port and treats type 3 or higher as an external
	 * IMU.
	 */
	public ExtIMU extIMU = new ExtIMU();

	/**
	 * Defaults to 100 per axis. The return speeds below are signed bytes read later in the id 104
	 * command.
	 */
	public int limit_width[] = {100, 100, 100};
	
	public int limit_ret_speed[] = {0, 0, 0};

    /**
     * Four strings. clone copies the array, which is enough because strings are immutable; compare
     * checks them with Arrays.equals.
     */
    public String custom_tunes[] = { "", "", "", "" };

	public int improve_mid_mot_pos;

	/**
	 * Five bytes, one per extra button, matching EXTRA_BTN_NUM.
	 */
	public int extra_btn_cfg[] = new int[5];
	
	/**
	 * Null by default; clone clones it only when it is present.
	 */
	public AutoPIDCfg2 auto_pid_cfg2 = null;
	
	public int overcurrent_protection;
	public int power_on_delay;
	public int power_off_delay;
	public int power_on_limiter;
	/**
	 * Read and written raw with cmd.read and cmd.write, so its length of 4 sets how many bytes it
	 * consumes.
	 */
	public byte[] power_control_reserved = new byte[4];
	public int ext_sens_type;
	
	/** Extended float value for external sensor calibration */
	public float ext_sens_calib_val;
	/** Reserved bytes for new external sensor parameters */
	public byte[] ext_sens_params_reserved = new byte[12];
	
	/** Motor startup delay, ms */
	public int motor_startup_delay_ms;
	
	/**
	 * May be null; compare counts two nulls as equal and clone clones only a non-null value.
	 * getLocalSerialPortInfo takes its own SerialLinkCfg argument and does not read this field.
	 */
	public SerialLinkCfg serial_link_cfg = null;

	/**
	 * Two bytes in id 104; is_imu_model_CAN_IMU classifies each value.
	 */
	public int imu_model[] = new int[2];

	/**
	 * Defaults to 20, and firmware migration below 2720 sets 20 again.
	 */
	public int tripod_mode_auto_threshold = 20;

	/**
	 * A signed byte in id 104; the retracted angles follow it as three words.
	 */
	public int defaultProfile;
	
	/** Angles of automatically moving the gimbal into parked position */
	public int retracted_angle[] = new int[3];
	
	/**
	 * Not saved to file, and clone and compare leave it out.
	 */
	@XStreamOmitField
	public ThermostatCfg thermo_cfg = null;

	/**
	 * Created by the constructor. clone and compare call methods on it without a null check, so it
	 * must stay non-null.
	 */
	public GeometryCfg geometry_cfg = null;

	
	/**
	 * Seven bytes, equal to CAN_DRV_NUM_MAX, filled in place by readByteArr in the id 104 command.
	 */
	public int[] ext_motor_drv_id = new int[7];
	
	/**
	 * Axis indices used by every three-element per-axis array and by the name tables below.
	 */
	public static final int ROLL = 0;
	public static final int PITCH = 1;
	public static final int YAW = 2;

	public static final String AXIS_NAME[] = { "ROLL", "PITCH", "YAW"};
	public static final String AXIS_ABBR[] = { "R", "P", "Y" };
	public static final String XYZ_NAME[] = { "X", "Y", "Z" };
	
	/** Number of profiles including default one */
	public static final int NUM_PROFILES_MAX = 5;
	
	/**
	 * No bounds check, so an axis outside 0..2 throws ArrayIndexOutOfBoundsException; the two
	 * helpers below behave the same way.
	 */
	public static final String getAxisName(int axis) {
		return AXIS_NAME [ axis ];
	}
	
	public static final String getAxisAbbr(int axis) {
		return AXIS_ABBR [ axis ];
	}
	
	public static final String getXYZName(int axis) {
		return XYZ_NAME [ axis ];
	}
	
	/**
	 * Clamps a value into [min, max]; for example constrain(7, 0, 4) gives 4 and constrain(-2, 0,
	 * 4) gives 0.
	 */
	public static int constrain(int val, int min, int max) {
		return val < min ? min : (val > max ? max : val);
	}
	
	/**
	 * Numeric command codes. Only the first and last script codes are named, 23 and 32, so the
	 * eight values between them have no constants here.
	 */
	public final static int CMD_NO = 0;
	public final static int CMD_PROFILE1 = 1;
	public final static int CMD_PROFILE2 = 2;
	public final static int CMD_PROFILE3 = 3;
	public final static int CMD_SWAP_PITCH_ROLL = 4;
	public final static int CMD_SWAP_YAW_ROLL = 5;
	public final static int CMD_CALIB_ACC = 6; // calibrate accelerometers
	public final static int CMD_RESET = 7;
	public final static int CMD_SET_ANGLE = 8;
	public final static int CMD_CALIB_GYRO = 9; // calibrate gyroscope
	public final static int CMD_MOTOR_TOGGLE = 10; // toggle current state of motors
	public final static int CMD_MOTOR_ON = 11; // turn motors on
	public final static int CMD_MOTOR_OFF = 12; // turn motors off
	public final static int CMD_FRAME_UPSIDE_DOWN = 13;
	public final static int CMD_PROFILE4 = 14;
	public final static int CMD_PROFILE5 = 15;
	public final static int CMD_AUTO_PID = 16;
	public final static int CMD_LOOK_DOWN = 17;
	public final static int CMD_HOME_POSITION = 18;
	public final static int CMD_RC_BIND = 19;
	public final static int CMD_CALIB_GYRO_TEMP = 20;
	public final static int CMD_CALIB_ACC_TEMP = 21;
	public final static int CMD_BUTTON_PRESS = 22;
	public final static int CMD_RUN_SCRIPT1 = 23;
	public final static int CMD_RUN_SCRIPT10 = 32;
	public final static int CMD_CALIB_MAG = 33;
	public final static int CMD_LEVEL_ROLL_PITCH = 34;
	public final static int CMD_CENTER_YAW = 35;
	public final static int CMD_UNTWIST_CABLES = 36;
	public final static int CMD_SET_ANGLE_NO_SAVE = 37;
	public final static int CMD_HOME_POSITION_SHORTEST = 38;
	public final static int CMD_CENTER_YAW_SHORTEST = 39;
	public final static int CMD_ROTATE_YAW_180 = 40;
	public final static int CMD_ROTATE_YAW_180_FRAME_REL = 41;
	public final static int CMD_SWITCH_YAW_180_FRAME_REL = 42;
	public final static int CMD_SWITCH_POS_ROLL_90 = 43;
	public final static int CMD_TIMELAPSE_START = 44;
	public final static int CMD_CALIB_MOMENTUM = 45;
	public final static int CMD_LEVEL_ROLL = 46; // equivalent of CMD_LEVEL_ROLL_PITCH but only for roll
	public final static int CMD_TIMELAPSE_REPEAT = 47;
	public final static int CMD_LOAD_PROFILE_SET1 = 48;
	public final static int CMD_LOAD_PROFILE_SET2 = 49;
	public final static int CMD_LOAD_PROFILE_SET3 = 50;
	public final static int CMD_LOAD_PROFILE_SET4 = 51;
	public final static int CMD_LOAD_PROFILE_SET5 = 52;
	public final static int CMD_LOAD_PROFILE_SET_BACKUP = 53;
	public final static int CMD_INVERT_RC_ROLL = 54;
	public final static int CMD_INVERT_RC_PITCH = 55;
	public final static int CMD_INVERT_RC_YAW = 56;
	public final static int CMD_SNAP_FIXED_ANGLE = 57;
	public final static int CMD_CAMERA_REC_PHOTO_EVENT = 58;
	public final static int CMD_CAMERA_PHOTO_EVENT = 59;
	public final static int CMD_MOTORS_SAFE_STOP = 60;
	public final static int CMD_CALIB_ACC_AUTO = 61;
	public final static int CMD_RESET_IMU = 62;
	public final static int CMD_FORCED_FOLLOW_TOGGLE = 63;
	public final static int CMD_AUTO_PID_GAIN_ONLY = 64;
	public final static int CMD_LEVEL_PITCH = 65;
	public final static int CMD_MOTORS_SAFE_TOGGLE = 66;
	public final static int CMD_TIMELAPSE_STEP1 = 67;
	public final static int CMD_EXT_GYRO_ONLINE_CALIB = 68;
	public final static int CMD_DISABLE_FOLLOW_TOGGLE = 69;
	public final static int CMD_SET_CUR_POS_AS_HOME = 70;
	public final static int CMD_STOP_SCRIPT = 71;
	public final static int CMD_TRIPOD_MODE_OFF = 72;
	public final static int CMD_TRIPOD_MODE_ON = 73;
	public final static int CMD_SET_RC_TRIM = 74;
	public final static int CMD_HOME_POSITION_MOTORS = 75;
	public final static int CMD_RETRACTED_POSITION = 76;
	public final static int CMD_SHAKE_GENERATOR_OFF = 77;
	public final static int CMD_SHAKE_GENERATOR_ON = 78;
	
	
	/**
	 * Values of a profile's rcVirtMode. getPortFunction maps API, SBUS, SPEKTRUM and EX_BUS to
	 * port-2 functions and every other value to disabled.
	 */
	public static final int RC_VIRT_MODE_NORMAL = 0;
	public static final int RC_VIRT_MODE_CPPM = 1;
	public static final int RC_VIRT_MODE_SBUS = 2;
	public static final int RC_VIRT_MODE_SPEKTRUM = 3;
	public static final int RC_VIRT_MODE_EX_BUS = 4;
	public static final int RC_VIRT_MODE_API = 10;
	
	/**
	 * Steps of 32 (32, 64, 96, 128, 160), so they sit above the low five bits. The ADC inputs
	 * below are RC_INPUT_MODE_ANALOG plus 1..4, that is 33..36.
	 */
	public static final int RC_INPUT_MODE_ANALOG = 32;
	public static final int RC_INPUT_MODE_VIRT  = 64;
	public static final int RC_INPUT_MODE_VIRT2 = 96;
	public static final int RC_INPUT_MODE_API_VIRT = 128;
	public static final int RC_INPUT_MODE_STEP_SIGNAL = 160;
	
	public static final int INPUT_NO = 0;
	public static final int RC_INPUT_ROLL = 1;
	public static final int RC_INPUT_PITCH = 2;
	public static final int EXT_FC_INPUT_ROLL = 3;
	public static final int EXT_FC_INPUT_PITCH = 4;
	public static final int RC_INPUT_YAW = 5;
	public static final int RC_INPUT_ADC1 = 33;
	public static final int RC_INPUT_ADC2 = 34;
	public static final int RC_INPUT_ADC3 = 35;
	public static final int RC_INPUT_ADC4 = 36;
	public static final int RC_INPUT_EXTRA_BTN_0 = 6;
	public static final int EXTRA_BTN_NUM = 5;
	/**
	 * The pin number uses the low five bits (0x1F), and the invert and latching flags use bits
	 * 0x80 and 0x40 of the same byte.
	 */
	public static final int EXTRA_BTN_PIN_MASK = 0x1F;
	public static final int EXTRA_BTN_FLAG_INVERT = 0x80;
	public static final int EXTRA_BTN_FLAG_LATCHING = 0x40;
	
	/**
	 * Single-bit masks, so several modes can be combined in one value.
	 */
	public static final int BEEPER_MODE_CALIBRATE = 0x1;
	public static final int BEEPER_MODE_CONFIRM   = 0x2;
	public static final int BEEPER_MODE_ERROR     = 0x4;
    public static final int BEEPER_MODE_ALARM     = 0x8;
	public static final int BEEPER_MODE_MOTORS    = 0x80;
	
	public static final int IMU_TYPE_MAIN = 1;
	public static final int IMU_TYPE_FRAME = 2;
	
	/**
	 * 0xFF6F clears exactly the two bits 0x10 and 0x80, the force and geared bits below: 0xFFFF &
	 * ~0x90 = 0xFF6F.
	 */
	public static final int ENCODER_TYPE_MASK = 0xFF6F;
	public static final int ENCODER_FORCE_BIT = 0x10;
	public static final int ENCODER_GEARED_BIT = 0x80;
	
	/**
	 * Encoder type ids. is_encoder_supported_by_main_ctrl compares ids with <=, so an id's
	 * position in this numbering decides which firmware thresholds admit it. Ids 8..11 form the
	 * range that is_encoder_i2c_drv tests.
	 */
	public static final int ENC_TYPE_AS5048A  = 1;
	public static final int ENC_TYPE_AS5048B  = 2;
	public static final int ENC_TYPE_AS5048_PWM  = 3;
	public static final int ENC_TYPE_AMT203  = 4;
	public static final int ENC_TYPE_MA3_10BIT = 5;
	public static final int ENC_TYPE_MA3_12BIT = 6;
	public static final int ENC_TYPE_ANALOG = 7;
	public static final int ENC_TYPE_I2C_DRV1 = 8;
	public static final int ENC_TYPE_I2C_DRV2 = 9;
	public static final int ENC_TYPE_I2C_DRV3 = 10;
	public static final int ENC_TYPE_I2C_DRV4 = 11;
	public static final int ENC_TYPE_AS5600_PWM = 12;
	public static final int ENC_TYPE_AS5600_I2C = 13;
	public static final int ENC_TYPE_RLS_ORBIS_SPI = 14;
	public static final int ENC_TYPE_RLS_ORBIS_PWM_549 = 15;
	public static final int ENC_TYPE_INCODER_SPI = 32;
	public static final int ENC_TYPE_CAN_DRV = 33;
	public static final int ENC_TYPE_AM4096_I2C = 34;
	public static final int ENC_TYPE_TLE5012B_SPI = 35;
	public static final int ENC_TYPE_TLE5012B_PWM = 36;
	public static final int ENC_TYPE_A1335_SPI = 37;
	public static final int ENC_TYPE_A1335_I2C = 38;
	public static final int ENC_TYPE_MA730_SPI = 39;
	public static final int ENC_TYPE_MA730_PWM = 40;
	public static final int ENC_TYPE_AEAT_8800 = 41;
	public static final int ENC_TYPE_ICMU = 42;
	public static final int ENC_TYPE_AKSIM2 = 43;
	public static final int ENC_TYPE_AMT222 = 44;
	public static final int ENC_TYPE_INCODER_SSI6 = 45; 
	public static final int ENC_TYPE_NETZER_VLX60 = 46;  
	public static final int ENC_TYPE_AS5600L_I2C = 47;
	public static final int ENC_TYPE_BISS_C_GENERAL = 64;
	 
	/**
	 * encoder_has_cfg looks types up in this list with Arrays.binarySearch, so it must stay in
	 * ascending order, as it is now (1, 4, 14, 32 ... 64).
	 */
	public static final int[] ENC_EXTRA_CFG = { ENC_TYPE_AS5048A, ENC_TYPE_AMT203, ENC_TYPE_RLS_ORBIS_SPI, ENC_TYPE_INCODER_SPI,
		ENC_TYPE_TLE5012B_SPI, ENC_TYPE_A1335_SPI, ENC_TYPE_MA730_SPI, ENC_TYPE_ICMU, ENC_TYPE_AKSIM2, ENC_TYPE_AMT222, ENC_TYPE_INCODER_SSI6, ENC_TYPE_NETZER_VLX60, ENC_TYPE_BISS_C_GENERAL };
	//Note: important to keep this list in increased order because of binarySearch() function
	public static final int[] ENC_EXTENDED_FAMILY = { ENC_TYPE_INCODER_SPI, ENC_TYPE_ICMU, ENC_TYPE_AKSIM2, ENC_TYPE_NETZER_VLX60, ENC_TYPE_BISS_C_GENERAL };
	 
	/**
	 * Key 0 means disabled. A LinkedHashMap keeps insertion order, so iterating lists types in the
	 * order of the put calls and not by id; id 47 comes right after id 13. getEncoderName looks
	 * here first.
	 */
	public static final LinkedHashMap<Integer, String> ENC_TYPE_NAMES = new LinkedHashMap<>();
	static {
		ENC_TYPE_NAMES.put(0, "DISABLED");
		ENC_TYPE_NAMES.put(ENC_TYPE_AS5048A, "AS5048A (SPI)");
		ENC_TYPE_NAMES.put(ENC_TYPE_AS5048B, "AS5048B (I2C)");
		ENC_TYPE_NAMES.put(ENC_TYPE_AS5048_PWM, "AS5048A,B (PWM)");
		ENC_TYPE_NAMES.put(ENC_TYPE_AMT203, "AMT203 (SPI)");
		ENC_TYPE_NAMES.put(ENC_TYPE_MA3_10BIT, "MA3 (10bit PWM 1kHz)");
		ENC_TYPE_NAMES.put(ENC_TYPE_MA3_12BIT, "MA3 (12bit PWM 244Hz)");
		ENC_TYPE_NAMES.put(ENC_TYPE_ANALOG, "Analog");
		ENC_TYPE_NAMES.put(ENC_TYPE_I2C_DRV1, "SBGC32_I2C_drv#1");
		ENC_TYPE_NAMES.put(ENC_TYPE_I2C_DRV2, "SBGC32_I2C_drv#2");
		ENC_TYPE_NAMES.put(ENC_TYPE_I2C_DRV3, "SBGC32_I2C_drv#3");
		ENC_TYPE_NAMES.put(ENC_TYPE_I2C_DRV4, "SBGC32_I2C_drv#4");
		ENC_TYPE_NAMES.put(ENC_TYPE_AS5600_PWM, "AS5600 (PWM 460Hz)");
		ENC_TYPE_NAMES.put(ENC_TYPE_AS5600_I2C, "AS5600 (I2C)");
		ENC_TYPE_NAMES.put(ENC_TYPE_AS5600L_I2C, "AS5600L (I2C)");
		ENC_TYPE_NAMES.put(ENC_TYPE_RLS_ORBIS_SPI, "RLS Orbis (SPI)");
		ENC_TYPE_NAMES.put(ENC_TYPE_RLS_ORBIS_PWM_549, "RLS Orbis (PWM D 549Hz)");
		ENC_TYPE_NAMES.put(ENC_TYPE_INCODER_SPI, "Zettlex IncOder (SPI)");
		ENC_TYPE_NAMES.put(ENC_TYPE_AM4096_I2C, "RLS AM4096 (I2C)");
		ENC_TYPE_NAMES.put(ENC_TYPE_TLE5012B_SPI, "TLE5012B (SPI)");
		ENC_TYPE_NAMES.put(ENC_TYPE_TLE5012B_PWM, "TLE5012B (PWM E5000)");
		ENC_TYPE_NAMES.put(ENC_TYPE_A1335_SPI, "A1335 (SPI)");
		ENC_TYPE_NAMES.put(ENC_TYPE_A1335_I2C, "A1335 (I2C)");
		ENC_TYPE_NAMES.put(ENC_TYPE_MA730_SPI, "MA730 (SPI)");
		ENC_TYPE_NAMES.put(ENC_TYPE_MA730_PWM, "MA730 (PWM)");
		ENC_TYPE_NAMES.put(ENC_TYPE_ICMU, "iC-MU (SPI)");
		ENC_TYPE_NAMES.put(ENC_TYPE_AKSIM2, "RLS Aksim-2");
		ENC_TYPE_NAMES.put(ENC_TYPE_AMT222, "AMT222/223");
		ENC_TYPE_NAMES.put(ENC_TYPE_NETZER_VLX60, "Netzer (Biss-C)");
		ENC_TYPE_NAMES.put(ENC_TYPE_BISS_C_GENERAL, "Biss-C general");
	}

	/**
	 * The fallback table in getEncoderName. It contains id 41, which the main table lacks, and
	 * leaves out the analog and I2C driver ids.
	 */
	public static final LinkedHashMap<Integer, String> CAN_DRV_ENC_TYPE_NAMES = new LinkedHashMap<>();
	static {
		CAN_DRV_ENC_TYPE_NAMES.put(0, "DISABLED");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_AS5048A, "AS5048A (SPI)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_AS5048B, "AS5048B (I2C, 0x40)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_AS5048_PWM, "AS5048A,B (PWM)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_AMT203, "AMT203 (SPI)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_MA3_10BIT, "MA3 (10bit PWM 1kHz)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_MA3_12BIT, "MA3 (12bit PWM 244Hz)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_AS5600_PWM, "AS5600 (PWM 460Hz)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_AS5600_I2C, "AS5600 (I2C)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_RLS_ORBIS_SPI, "RLS Orbis (SPI)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_RLS_ORBIS_PWM_549, "RLS Orbis (PWM D 549Hz)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_INCODER_SPI, "Zettlex IncOder (SPI)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_AM4096_I2C, "RLS AM4096 (I2C)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_TLE5012B_SPI, "TLE5012B (SPI)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_TLE5012B_PWM, "TLE5012B (PWM E5000)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_A1335_SPI, "A1335 (SPI)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_A1335_I2C, "A1335 (I2C)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_MA730_SPI, "MA730 (SPI)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_MA730_PWM, "MA730 (PWM)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_AEAT_8800, "AEAT-8800-Q24 (SPI)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_ICMU, "iC-MU (SPI)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_AKSIM2, "RLS Aksim-2");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_AMT222, "AMT222/223");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_NETZER_VLX60, "Netzer (Biss-C)");
		CAN_DRV_ENC_TYPE_NAMES.put(ENC_TYPE_BISS_C_GENERAL, "Biss-C general");
	}
	
	/**
	 * Allowed bus addresses per I2C encoder type: seven choices for two of the types and a single
	 * fixed address for ENC_TYPE_AS5600_I2C. Types without an entry return null from get.
	 */
	public static final LinkedHashMap<Integer,Integer[]> ENCODER_I2C_ADDRESS_RANGE = new LinkedHashMap<Integer, Integer[]>();
	static {
		ENCODER_I2C_ADDRESS_RANGE.put(ENC_TYPE_AM4096_I2C, new Integer[] {0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36});
		ENCODER_I2C_ADDRESS_RANGE.put(ENC_TYPE_AS5600_I2C, new Integer[] {0x36});
		ENCODER_I2C_ADDRESS_RANGE.put(ENC_TYPE_AS5600L_I2C, new Integer[] {0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49});
	}
	
	public static final String ENC_TYPE_AKSIM2_TYPES[] = { 
		"SPI", 
		"Biss-C" 
	};
	
	/**
	 * Each sub-type value is an index into ENC_SUB_TYPE_NAMES: 7 selects the eighth entry and 12
	 * the last of its thirteen entries.
	 */
	public static final int ENC_SUB_TYPE_AS5048A = 1;
	public static final int ENC_SUB_TYPE_AS5048B = 2;
	public static final int ENC_SUB_TYPE_AS5600 = 7;
	public static final int ENC_SUB_TYPE_RLS_ORBIS = 10;
	public static final int ENC_SUB_TYPE_MA730 = 11;  //ENC_TYPE_MA730_SPI
	public static final int ENC_SUB_TYPE_AM4096 = 12; //ENC_TYPE_AM4096_I2C
	
	public static final String ENC_SUB_TYPE_NAMES[] = {
		"DISABLED",
		"AS5048A",
		"AS5048B",
		"AMT203",
		"MA3 (10bit 1kHz)",
		"MA3 (12bit 244Hz)",
		"Analog",
		"AS5600 (I2C)",
		"AS5050A (SPI)",
		"AS5055A (SPI)",
		"RLS Orbis (SPI)",
		"MA730 (SPI)",
		"AM4096 (I2C)",
	};

	/**
	 * Bits of general_flags1. The highest is 0x8000, so all of them fit the 16-bit word exchanged
	 * in the profile block.
	 */
	public static final int FLAG1_REMEBER_LAST_USED_PROFILE = 0x01;
	public static final int FLAG1_UPSIDE_DOWN_AUTO = 0x02;
	public static final int FLAG1_SWAP_FRAME_MAIN_IMU = 0x04;
	public static final int FLAG1_BLINK_PROFILE = 0x08;
	public static final int FLAG1_EMERGENCY_STOP = 0x10;
	public static final int FLAG1_MAG_POS_FRAME = 0x20;
	public static final int FLAG1_FRAME_IMU_FF = 0x40;
	public static final int FLAG1_OVERHEAT_STOP_MOTORS = 0x80;
	public static final int FLAG1_CENTER_YAW_AT_STARTUP = 0x100;
	public static final int FLAG1_SWAP_RC_SERIAL_UART_B = 0x200;
	public static final int FLAG1_UART_B_SERIAL_API = 0x400;
	public static final int FLAG1_BLINK_BAT_LEVEL = 0x800;
	public static final int FLAG1_ADAPTIVE_GYRO_TRUST = 0x1000;
	public static final int FLAG1_IS_UPSIDE_DOWN = 0x2000;
	public static final int FLAG1_UART_3_SERIAL_API = 0x4000;
	public static final int FLAG1_FRAME_INV_RC_INV = 0x8000;
	
	/**
	 * Bits of general_flags2, also limited to 16 bits to match its unsigned word in id 62.
	 */
	public static final int FLAG2_SEARCH_LIMIT_ROLL = 0x01;
	public static final int FLAG2_SEARCH_LIMIT_PITCH = 0x02;
	public static final int FLAG2_SEARCH_LIMIT_YAW = 0x04;
	public static final int FLAG2_AUTO_CALIBRATE_MOMENTUM = 0x08;
	public static final int FLAG2_USE_MOMENTUM_FEED_FORWARD = 0x10;
	public static final int FLAG2_MOTORS_OFF_AT_STARTUP = 0x20;
	public static final int FLAG2_FC_BELOW_OUTER = 0x40;
	public static final int FLAG2_DO_NOT_CHECK_ENCODER_LIMITS = 0x80;
	public static final int FLAG2_AUTO_SAVE_BACKUP_SLOT = 0x100;
	public static final int FLAG2_FC_BELOW_MIDDLE = 0x200;
	public static final int FLAG2_ENVIRONMENT_TEMP_UNKNOWN = 0x400;
	public static final int FLAG2_LPF_EXTENDED_RANGE = 0x800;
	public static final int FLAG2_SAVE_SYSTEM_STAT = 0x1000;
	public static final int FLAG2_DISABLE_ACC = 0x2000;
	public static final int FLAG2_DISABLE_POWER_MANAGER = 0x4000;
	public static final int FLAG2_ALLOW_FRAME_IMU_AS_MAIN = 0x8000;
	
	/**
	 * Bits of general_flags3. Values from 0x10000 up need more than 16 bits, which the 32-bit
	 * field carries.
	 */
	public static final int FLAG3_ENC_LUT_ROLL = 0x01; //enables LUT roll angle correction
	public static final int FLAG3_MAVLINK_YAW_ABS = 0x08;
	public static final int FLAG3_EXT_SENS_AS_REFERENCE = 0x10;
	public static final int FLAG3_DISABLE_BT = 0x20; //Disables Bluetooth module
	public static final int FLAG3_ALLOW_SENSOR_RECOVERY = 0x40;
	public static final int FLAG3_UART2_ALT = 0x80;
	public static final int FLAG3_PASS_LIMIT_ROLL = 0x100;
	public static final int FLAG3_PASS_LIMIT_YAW = 0x400;
	public static final int FLAG3_DONT_PUSH_LIMITS_ROLL = 0x800;
	public static final int FLAG3_DONT_PUSH_LIMITS_PITCH = 0x1000;
	public static final int FLAG3_DONT_PUSH_LIMITS_YAW = 0x2000;
	public static final int FLAG3_TRIPOD_MODE_AUTO = 0x4000;
	public static final int FLAG3_TRIPOD_MODE_GYRO_ONLINE_CALIB = 0x8000;
	public static final int FLAG3_RETRACTED_POSITON_MOTORS_OFF = 0x10000;
	public static final int FLAG3_CAN_IMU_THERMOSTAT_ENABLE = 0x20000;
	public static final int FLAG3_RETRACTED_POSITON_SHORTEST = 0x40000;
	public static final int FLAG3_RETRACTED_POSITON_ALLOW_CONTROL = 0x80000;
	public static final int FLAG3_ACC_LIMIT_EXT_RANGE = 0x100000;
	public static final int FLAG3_MOVE_SHORT_PATH_ROLL = 0x200000;
	public static final int FLAG3_MOVE_SHORT_PATH_PITCH = 0x400000;
	public static final int FLAG3_MOVE_SHORT_PATH_YAW = 0x800000;
	
	/**
	 * Twelve names in groups of four per motor (inner, middle, outer), each group ordered cos, abs
	 * cos, sin, abs sin, so index = motor * 4 + variant.
	 */
	public static final String RC_VIRT_CH_MOTOR_ANGLE_NAMES[] = { 
		"COS_INNER_MOTOR",
		"ABS_COS_INNER_MOTOR",
		"SIN_INNER_MOTOR",
		"ABS_SIN_INNER_MOTOR",
		"COS_MIDDLE_MOTOR",
		"ABS_COS_MIDDLE_MOTOR",
		"SIN_MIDDLE_MOTOR",
		"ABS_SIN_MIDDLE_MOTOR",
		"COS_OUTER_MOTOR",
		"ABS_COS_OUTER_MOTOR",
		"SIN_OUTER_MOTOR",
		"ABS_SIN_OUTER_MOTOR"
	};
	public static final String RC_VIRT2_CH_NAMES[] = { 
		"INNER_MOTOR_ANGLE",
		"MIDDLE_MOTOR_ANGLE",
		"OUTER_MOTOR_ANGLE"
	};
	//src field for startup action, possible starting conditions
	public static final int STARTUP_ACTION_NUM = 4;
	/**
	 * Equals the length of ext_motor_drv_id and the seven output-map values 8..14 that
	 * isOutputCANDrv accepts.
	 */
	public static final int CAN_DRV_NUM_MAX = 7;
	/**
	 * The CAN driver block runs from 3200 to 3200 + 896 = 4096.
	 */
	public static final int EEPROM_CAN_DRV_PARAMS_ADDR = 3200;
	public static final int EEPROM_CAN_DRV_PARAMS_SIZE = 896;
	
	/**
	 * 0x1100 plus 64 bytes ends at 0x1140, exactly where the next block begins, so the two regions
	 * are adjacent.
	 */
	public static final int EEPROM_SERIAL_LINK_CFG_ADDR = 0x1100;
	public static final int EEPROM_SERIAL_LINK_CFG_SIZE = 64;

	public static final int EEPROM_EMG_STOP_ERR_INFO_ADDR = 0x1140;
	public static final int EEPROM_EMG_STOP_ERR_INFO_SIZE = 128;
	/**
	 * The 96 data bytes fit inside the 128-byte block that starts at 0x1140.
	 */
	public static final int EEPROM_EMG_STOP_ERR_DATA_SIZE = 96;

	public static final int FORCE_POSITION_FLAG_FINE_ADJUST = 0x80;
	public static final int FORCE_POSITION_FLAG_IGNORE_LIMITS = 0x40;
	public static final int FORCE_POSITION_FLAG_STARTUP = 0x20;
	public static final int FORCE_POSITION_FLAG_BUTTON_PRESS = 0x10;
	/**
	 * The snap selector takes the low two bits, below the four flag bits 0x10..0x80.
	 */
	public static final int FORCE_POSITION_SNAP_MASK = 0x03;
	/**
	 * Sizes step_signal_cfg in the constructor. The parse and write loops use that array's length,
	 * so each entry adds its own bytes to the id 62 / id 63 layout.
	 */
	public static final int STEP_SIGNAL_CFG_NUM = 6;
	
	public static final int RC_INPUT_CALIB_NUM = 5;
	
	public static final int AUX_PIN_ID[] = { 16, 17, 18 };
	
	/**
	 * Pin number in the low five bits, with two flag bits 0x20 and 0x40 above it.
	 */
	public static final int INTERRUPT_CFG_PIN_MASK = 0x1F;
	public static final int INTERRUPT_CFG_FLAG_EMERGENCY = 0x20;
	public static final int INTERRUPT_CFG_FLAG_PARKING = 0x40;

	/**
	 * Values that onFirmwareVersionChange assigns to extIMU.position.
	 */
	public static final int FC_POS_BELOW_OUTER = 1;
	public static final int FC_POS_ABOVE_OUTER = 2;
	public static final int FC_POS_BELOW_MIDDLE = 8;
	public static final int FC_POS_MAIN_IMU = 9;
	
	/**
	 * The one shared instance that every static helper reads. setCurParams replaces it with no
	 * synchronization, and any code that holds the old reference keeps seeing the old object.
	 */
	private static BoardParams curParams = new BoardParams();

	/**
	 * Fills every nested array and config object so that parse, formatWriteCommand, clone and
	 * compare can dereference elements without null checks. CAN driver params start from
	 * CanDrvSoftParams.getDefaultValues().
	 */
	public BoardParams() {
		profiles = new BoardProfile[NUM_PROFILES_MAX];
		for(int i = 0; i < NUM_PROFILES_MAX; i++) {
			profiles[i] = new BoardProfile();
		}
		for(int i = 0; i < adj_vars_trigger.length; i++) {
			adj_vars_trigger[i] = new AdjVarTriggerCfg();
		}
		for(int i = 0; i < adj_vars_analog.length; i++) {
			adj_vars_analog[i] = new AdjVarAnalogCfg();
		}
		CAN_Drv_soft_params = CanDrvSoftParams.getDefaultValues();
		
		step_signal_cfg = new StepSignalCfg[STEP_SIGNAL_CFG_NUM];
		for(int i = 0; i < STEP_SIGNAL_CFG_NUM; i++) {
			step_signal_cfg[i] = new StepSignalCfg();
		}

		rc_input_calib = new RCInputCalib[RC_INPUT_CALIB_NUM];
		for(int i = 0; i < rc_input_calib.length; i++) {
			rc_input_calib[i] = new RCInputCalib();
		}
		
		geometry_cfg = new GeometryCfg();
	}

	public static BoardParams getCurParams() {
		return curParams;
	}

	/**
	 * Accepts null. After that getCurProfileIdx returns -1, getCurProfile and isOutputCANDrv give
	 * null and false, and isLoaded returns false.
	 */
	public static void setCurParams(BoardParams curParams) {
		BoardParams.curParams = curParams;
	}
	
	public static int getCurProfileIdx() {
		return curParams != null ? curParams.curProfile : -1;
	}
	
	/**
	 * Does not range-check curProfile; values set by parse are already clamped to a valid index.
	 */
	public static BoardProfile getCurProfile() {
		BoardProfile res = null;
		if (curParams != null) {
			res = curParams.profiles[curParams.curProfile];
		}
		return res;
	}

	/** Controller version for ControllerParams: PID v3 when its flag is set and supported, else v1 (ext. range from 2.73) */
	public int getPIDControllerVer() {
		// For example, with general_flags4 = 0x10 on a board without v3 support, the first test
		// fails and the result depends only on hasExtPIDRange.
		return ((general_flags4 & 0x10) != 0 && BoardInfo.hasPID_V3_support()) ? BoardInfo.PID_V3
				: BoardInfo.hasExtPIDRange() ? BoardInfo.PID_V1_EXT_NEW : BoardInfo.PID_V1;
	}

	/**
	 * Fills this object and the chosen profile from one received command. Ids 33, 62 and 104 have
	 * their own layouts, and every other id is read as the profile block, with shorter variants
	 * for id 82. Each branch then reaches cmd.checkFinished(), so a field added to a branch must
	 * also be added at the same position in formatWriteCommand.
	 */
	public void parse(SerialCommand cmd, int profile, BoardInfo boardInfo) throws IOException {
		logger.info("Parsing cmd " + cmd.id + " for profile " + profile + "..");
		// Validated before anything is read, so a bad index such as 5 leaves the object unchanged
		// and throws IOException.
		if (profile < 0 || profile >= NUM_PROFILES_MAX) {
			throw new IOException("Wrong profile " + profile);
		}
		
		BoardProfile p = profiles[profile];
		
		// The three notch frequencies arrive as bytes and are doubled in the loop below: a byte of
		// 60 becomes 120. The write path halves them again, so an odd value such as 121 is sent
		// back as 60.
		if (cmd.id == 33) {
			p.notchFreq1 = cmd.readByte3();
			p.notchWidth1 =  cmd.readByte3();
			p.notchFreq2 =  cmd.readByte3();
			p.notchWidth2 =  cmd.readByte3();
			p.notchFreq3 =  cmd.readByte3();
			p.notchWidth3 =  cmd.readByte3();
			p.lpfFreq =  cmd.readWord3();
			for (int i = 0; i < 3; i++) {
		    	// Each axis has one flag byte: bit 1 is notch 1, bit 2 notch 2, bit 4 notch 3 and
		    	// bit 8 the low-pass filter. For example f = 5 enables notches 1 and 3 only.
		    	int f = cmd.readByte();
				p.notchEnabled1[i] = (f & 1) > 0;
				p.notchEnabled2[i] = (f & 2) > 0;
				p.notchEnabled3[i] = (f & 4) > 0;
				p.lpfEnabled[i] = (f & 8) > 0;
				p.notchFreq1[i] *= 2;
				p.notchFreq2[i] *= 2;
				p.notchFreq3[i] *= 2;
			}

			encoder_offset = cmd.readWord3();
			encoder_fld_offset = cmd.readWord3();
			manual_set_time = cmd.readByte3();
			motor_heating_factor = cmd.readByte3();
			motor_cooling_factor = cmd.readByte3();
			reserved_encoder_type = cmd.readByte();
			reserved_encoder_cfg = cmd.readByte();
			// A per-profile byte placed among the global fields of this command.
			p.followInsideDeadband = cmd.readByte();
			encoder_mag_link = cmd.readByte3();
			motor_gear = cmd.readWordUnsigned3();
			// Signed bytes, so values above 127 come back negative; the write side sends them with
			// writeByteArr.
			encoder_limit_min = cmd.readByteSignedArr(3);
			encoder_limit_max = cmd.readByteSignedArr(3);
			p.notchGain1 = cmd.readByteSignedArr(3);
			p.notchGain2 = cmd.readByteSignedArr(3);
			p.notchGain3 = cmd.readByteSignedArr(3);
			beeper_volume = cmd.readByte();
			
			// motor_mag_link is derived here (2 becomes 200) because this command does not carry
			// it directly. The id 62 parse replaces it later if that command is parsed too.
			for(int i = 0; i < 3; i++) {
				encoder_gear_ratio[i] = cmd.readWordUnsigned();
				motor_mag_link[i] = encoder_mag_link[i] * 100;
			}
			encoder_types = cmd.readByte3();
			encoder_cfgs = cmd.readByte3();	
			p.outerP = cmd.readByte3();
			// Three reserved bytes that must still be consumed to keep the offsets of later fields
			// correct.
			cmd.skipBytes(3); // reserved angle thresholds
			
			magAxisTop = cmd.readByteSigned();
			magAxisRight = cmd.readByteSigned();
			p.magTrust = cmd.readByte();
			magDeclination = cmd.readByteSigned();
			p.accLPFFreq = cmd.readWordUnsigned();
			for (int i = 0; i < 3; i++) {
				// The byte is scaled by 2 on boards with the extended PID range and by 10
				// otherwise, so 50 becomes 100 or 500. The write side divides by the same factor
				// and clamps the result to 0..255.
				p.d_lpfFreq[i] = cmd.readByte() * (BoardInfo.hasExtPIDRange() ? 2 : 10);  
			}
			
			
		} else if(cmd.id == 62) {
			
			// Seven bytes per channel in this order; the write branch for id 63 mirrors it
			// exactly.
			for(int i=0; i<2; i++) {
				mavlink_src[i] = cmd.readByte();
				mavlink_sys_id[i] = cmd.readByte();
				mavlink_comp_id[i] = cmd.readByte();
				mavlink_flags[i] = cmd.readWordUnsigned();
				mavlink_reserved[i] = cmd.readByteArr(3);	
			}
			// Overwrites the value derived from encoder_mag_link in the id 33 parse.
			motor_mag_link = cmd.readWordUnsigned3();
			p.angleAccLimit3 = cmd.readByte3();
			
			// One gain byte per axis, decoded with the log scale when the board has the extended
			// PID range and with the compressed scale otherwise; the write side picks the matching
			// encoder.
			for (int axis = 0; axis < 3; axis++) {
				int gain = cmd.readByte();
				if(BoardInfo.hasExtPIDRange())
					p.setPIDGainLog(axis, gain);
				else
					p.setPIDGainCompressed(axis, gain);
			}
			frame_imu_lpf_freq = cmd.readByte();
			auto_pid_cfg = cmd.readByte();
			auto_pid_precision = cmd.readByte();
			
			frame_cam_angle_min = cmd.readWord3();
			frame_cam_angle_max = cmd.readWord3();
			
			general_flags2 = cmd.readWordUnsigned();
			
			auto_speed = cmd.readByte();
			auto_acc_limit = cmd.readByte();
			
			orientation_corr = cmd.readWord3();
			p.timelapseTime = cmd.readWordUnsigned();
			
			emergencyStopRestartDelay = cmd.readWordUnsigned();
				
			p.timelapseAccPart = cmd.readByte();
			
			//momentum params
			momentum = cmd.readWordUnsigned3();
			momentum_stimulus = cmd.readByte3();
			momentum_ellipticity = cmd.readByte3();
			
			p.follow_range = cmd.readByte3();
			p.stabAxis = cmd.readByte3();
			outer_motor_tilt = cmd.readByteSigned();
			startup_action = cmd.readByteArr(4);
			startup_action_src = cmd.readByteArr(8);
			startup_action_thr = cmd.readByteSignedArr(8);
			force_position = cmd.readByte3();
			
			// The step-signal entries come first, then exactly RC_INPUT_CALIB_NUM calibration
			// entries. Each nested object consumes its own bytes, so their sizes fix the offsets
			// of parking_cfg and everything after it.
			for(int i = 0; i < step_signal_cfg.length; i++) {
				step_signal_cfg[i].readConfig(cmd);
			}
	
			for(int i = 0; i < RC_INPUT_CALIB_NUM; i++) {
				rc_input_calib[i].readConfig(cmd);
			}
	
			parking_cfg = cmd.readByte();
			ext_led_pin = cmd.readByte();

			interrupt_cfg = cmd.readWordUnsigned();

			overload_time = cmd.readByte();
			
			auto_pid_momentum = cmd.readByte();

			p.jerk_slope_ms = cmd.readByte3();

			p.mav_ctrl_mode = cmd.readByte();
			
			rc_serial_speed = cmd.readByte();
			uart2_speed = cmd.readByte();
			
			motor_res = cmd.readByte3();
			current_limit = cmd.readWordUnsigned();
			middle_motor_tilt = cmd.readByteSigned();
			
		} else if (cmd.id == 104) {
			// The two nested objects read their own bytes before any scalar field of this command.
			motor4.readConfig(cmd);
			extIMU.readConfig(cmd);
			limit_width = cmd.readByte3();
			p.adc_replace = cmd.readByte3();
			improve_mid_mot_pos = cmd.readByte();
			extra_btn_cfg = cmd.readByteArr(5);
			overcurrent_protection = cmd.readByte();
			power_on_delay = cmd.readByte();
			power_off_delay = cmd.readByte();
			power_on_limiter = cmd.readByte();
			// Fills the existing 4-byte array in place.
			cmd.read(power_control_reserved);
			p.lpf_Q_inv = cmd.readByte3();
			ext_sens_type = cmd.readByte();
			p.profile_flags2 = cmd.readWordUnsigned();
			reaction_drv_id = cmd.readByte3();
			// The double word is cast to int, which keeps every FLAG3_* bit.
			general_flags3 = (int) cmd.readDWord();
			for(int i = 0; i < 3; i++) {
				// The fallback reads followOffset, which only the profile-block parse fills. The
				// result therefore depends on whether that command was parsed before this one.
				followOffset_f[i] = MathUtils.angle14_to_deg( cmd.readWord() );
				if(followOffset_f[i] == 0) followOffset_f[i] = followOffset[i]; // fall back to the integer offset
			}
			motor_startup_delay_ms = cmd.readWordUnsigned();
			this.imu_model = cmd.readByteArr(2);
			p.stabThreshold = cmd.readByte3();
			ext_buzzer_pin = cmd.readByte();
			limit_ret_speed = cmd.readByteSignedArr(3);
			tripod_mode_auto_threshold = cmd.readByte();
			p.rcDeadbandSplit = cmd.readByteArr(2);
			p.rcExpoRateSplit = cmd.readByteArr(2);
			p.profile_flags3 = cmd.readDWordUnsigned();
			defaultProfile = cmd.readByteSigned();
			retracted_angle = cmd.readWord3();
			p.shakeGenerator.readCmd(cmd);
			// These two calls fill existing arrays in place (7 bytes and 3 unsigned words) and do
			// not replace them.
			cmd.readByteArr(ext_motor_drv_id);
			cmd.readWordArrUnsigned(encoder_cfg_ext);
			ext_sens_calib_val = cmd.readFloat();
			cmd.read(ext_sens_params_reserved);
			cmd.readByteArr(p.reserved_ext3);
			
		} else {
			// Six bytes per axis: P, I, D, power, invert and poles. With the extended range, the
			// PID bytes go through LogScale.param_log_to_linear over 0..255 with factor 5;
			// otherwise the raw byte is stored as the float value.
			for (int i = 0; i < 3; i++) {
				int P, I, D;
				P = cmd.readByte();
				I = cmd.readByte();
				D = cmd.readByte();
				if(BoardInfo.hasExtPIDRange()) {
					p.P_f[i] = LogScale.param_log_to_linear(P, 255, 0.0F, 255.0F, 5.0F);
					p.I_f[i] = LogScale.param_log_to_linear(I, 255, 0.0F, 255.0F, 5.0F);
					p.D_f[i] = LogScale.param_log_to_linear(D, 255, 0.0F, 255.0F, 5.0F);
				} else {
					p.P_f[i] = P; p.I_f[i] = I; p.D_f[i] = D;
				}
				p.power[i] = cmd.readByte();
				invert[i] = cmd.readBoolean();
				poles[i] = cmd.readByte();
			}
			// Only the first axis value is in this layout; the id 62 command carries all three.
			p.angleAccLimit3[0] = cmd.readByte();
			for (int i = 0; i < 2; i++)
				p.extFCGain[i] = cmd.readByteSigned();
			// Eight bytes per axis: minimum and maximum angle words, then mode, LPF, speed and a
			// signed follow byte.
			for (int i = 0; i < 3; i++) {
				p.rcMinAngle[i] = cmd.readWord();
				p.rcMaxAngle[i] = cmd.readWord();
				p.rcMode[i] = cmd.readByte();
				p.rcLPF[i] = cmd.readByte();
				p.rcSpeed[i] = cmd.readByte();
				p.rcFollow[i] = cmd.readByteSigned();
			}
			p.gyroTrust = cmd.readByte();
			p.accCompModel = cmd.readByte();
			p.pwmFreq = cmd.readByte();
			p.serialSpeed = cmd.readByte();
			for (int i = 0; i < p.rcTrim.length; i++)
				p.rcTrim[i] = cmd.readByteSigned();
			p.rcDeadband = cmd.readByte();
			p.rcExpoRate = cmd.readByte();
			p.rcVirtMode = cmd.readByte();
			cmd.readByteArr(p.rcMap);
			cmd.readByteArr(p.rcMix);
			p.followMode = cmd.readByte();
			p.followDeadband = cmd.readByte();
			p.followExpoRate = cmd.readByte();
			// Whole-degree offsets; the fractional offsets come only from id 104.
			for (int i = 0; i < 3; i++)
				followOffset[i] = cmd.readByteSigned();
			axisTop = cmd.readByteSigned();
			axisRight = cmd.readByteSigned();
			// Id 82 has no frame axis or frame IMU position bytes, so those three fields keep
			// their previous values.
			if (cmd.id != 82) {
				frameAxisTop = cmd.readByteSigned();
				frameAxisRight = cmd.readByteSigned();
				frame_imu_pos = cmd.readByte();
			}
			gyroDeadband = cmd.readByte();
			gyroSens = cmd.readByte();
			i2c_fast = cmd.readByte();
			gyro_calib = cmd.readByte();
			cmd.readByteArr(rcCmd);
			cmd.readByteArr(menuCmd);
			cmd.readByteArr(p.outputMap);
			bat_threshold_alarm = cmd.readWord();
			bat_threshold_motors = cmd.readWord();
			bat_comp_ref = cmd.readWord();
			beeper_modes = cmd.readByte();
			p.follow_roll_mix_start = cmd.readByte();
			p.follow_roll_mix_range = cmd.readByte();
			cmd.readByteArr(p.boosterPower);
			cmd.readByteArr(p.followSpeed);
			p.flags4 = cmd.readByte();

			// Id 82 also leaves out this whole tail, from rcMemory to curIMU.
			if (cmd.id != 82) {
				cmd.readWordArr(p.rcMemory);
				cmd.readByteArr(p.servoOut);
				p.servoRate = cmd.readByte() * 10;
				p.adaptivePIDEnabled = cmd.readByte();
				p.adaptivePIDThreshold = cmd.readByte();
				p.adaptivePIDRate = cmd.readByte();
				p.adaptivePIDRecoveryFactor = cmd.readByte();
				cmd.readByteArr(p.followLPF);
				general_flags1 = cmd.readWordUnsigned();
				p.profile_flags1 = cmd.readWordUnsigned();
				p.spektrumMode = cmd.readByte();
				orderOfAxes = cmd.readByte();
				p.eulerOrder = cmd.readByte();
				curIMU = cmd.readByte();
			}
			
			// The last byte is the board's active profile, clamped so that 9 becomes 4. It is
			// copied into curProfile so that the UI follows the board.
			curProfileBoard = constrain( cmd.readByte(), 0, NUM_PROFILES_MAX-1);
			curProfile = curProfileBoard;
		}
		
		cmd.checkFinished();
	}
	
	/**
	 * Reads all ten trigger entries and then all fifteen analog entries; each entry consumes its
	 * own bytes. Unlike parse, it does not call checkFinished.
	 */
	public void parseAdjVarsReadCmd(SerialCommand cmd) throws IOException {
		logger.info("Parsing adj.vars configuration..");
		for(int i = 0; i < adj_vars_trigger.length; i++) {
			adj_vars_trigger[i].readCfgCmd(cmd);
		}
		
		for(int i = 0; i < adj_vars_analog.length; i++) {
			adj_vars_analog[i].readCfgCmd(cmd);
		}
	}
	
	/**
	 * The payload starts with the profile byte. The profile index is not range-checked here, so a
	 * bad index fails at profiles[profile], and the catch below turns that into an IOException.
	 */
	public SerialCommand formatWriteCommand(int profile, int cmd_id, BoardInfo boardInfo) throws IOException {
		try {
			SerialCommand cmd = new SerialCommand(cmd_id);
			cmd.writeByte(profile);
	
			BoardProfile p = profiles[profile];
			
			// Same field order and widths as the id 33 read branch.
			if (cmd.id == 34) {
				
				// Halves the doubled frequencies into temporary arrays so the profile keeps its
				// doubled values; 120 goes out as 60.
				int freq1[] = new int[3],  freq2[] = new int[3],  freq3[] = new int[3];
				for (int i = 0; i < 3; i++) {
					freq1[i] = p.notchFreq1[i] / 2;
					freq2[i] = p.notchFreq2[i] / 2;
					freq3[i] = p.notchFreq3[i] / 2;
				}
				cmd.writeByteArr(freq1);
				cmd.writeByteArr(p.notchWidth1);
				cmd.writeByteArr(freq2);
				cmd.writeByteArr(p.notchWidth2);
				cmd.writeByteArr(freq3);
				cmd.writeByteArr(p.notchWidth3);
				cmd.writeWordArr(p.lpfFreq);
				for (int i = 0; i < 3; i++) {
					// Packs the per-axis enable bits in the same layout that the parse loop
					// unpacks: 1, 2, 4, 8.
					int f = 0;
					if (p.notchEnabled1[i]) f |= 1;
					if (p.notchEnabled2[i]) f |= 2;
					if (p.notchEnabled3[i]) f |= 4;
					if (p.lpfEnabled[i]) f |= 8;
					cmd.writeByte(f);
				}

				cmd.writeWordArr(encoder_offset);
				cmd.writeWordArr(encoder_fld_offset);
				cmd.writeByteArr(manual_set_time);
				cmd.writeByteArr(motor_heating_factor);
				cmd.writeByteArr(motor_cooling_factor);
				cmd.writeByte(reserved_encoder_type);
				cmd.writeByte(reserved_encoder_cfg);
				cmd.writeByte(p.followInsideDeadband);
				cmd.writeByteArr(encoder_mag_link);
				cmd.writeWordArr(motor_gear); 
				cmd.writeByteArr(encoder_limit_min); 
				cmd.writeByteArr(encoder_limit_max); 
				cmd.writeByteSignedArr(p.notchGain1);
				cmd.writeByteSignedArr(p.notchGain2);
				cmd.writeByteSignedArr(p.notchGain3);
				cmd.writeByte(beeper_volume); 
				
				for(int i = 0; i < 3; i++) {
					cmd.writeWord(encoder_gear_ratio[i]);
				}
				cmd.writeByteArr(encoder_types);
				cmd.writeByteArr(encoder_cfgs);
				cmd.writeByteArr(p.outerP);
				// Three zero bytes stand in for the reserved thresholds that parse skips.
				cmd.writeEmptyArr(3); //3 reserved bytes for angle thresholds
				
				cmd.writeByteSigned(magAxisTop);
				cmd.writeByteSigned(magAxisRight);
				cmd.writeByte(p.magTrust);
				cmd.writeByteSigned(magDeclination);
				cmd.writeWord(p.accLPFFreq);
				for (int i = 0; i < 3; i++) {
					// For example, d_lpfFreq 600 with the extended range gives 300, which is sent
					// as 255; without it, 600 / 10 gives 60.
					cmd.writeByte(MathUtils.constrain(p.d_lpfFreq[i] / (BoardInfo.hasExtPIDRange() ? 2 : 10),0, 255));  
				}
				
			} else if (cmd.id == 63) {
				// Same field order and widths as the id 62 read branch.
				for(int i=0; i<2; i++) {
					cmd.writeByte(mavlink_src[i]);
					cmd.writeByte(mavlink_sys_id[i]);
					cmd.writeByte(mavlink_comp_id[i]);
					cmd.writeWord(mavlink_flags[i]);
					cmd.writeByteArr(mavlink_reserved[i]);
				}
				cmd.writeWordArr(motor_mag_link);
				cmd.writeByteArr(p.angleAccLimit3);
				
				// Encodes each axis gain with the scale that matches the parse side for the same
				// board capability.
				for (int axis = 0; axis < 3; axis++) {
					int gain;
					if(BoardInfo.hasExtPIDRange())
						gain = p.getPIDGainLog(axis);
					else
						gain = p.getPIDGainCompressed(axis);
					cmd.writeByte(gain);
				}

				cmd.writeByte(frame_imu_lpf_freq);
				cmd.writeByte(auto_pid_cfg);
				cmd.writeByte(auto_pid_precision);
				cmd.writeWordArr(frame_cam_angle_min);
				cmd.writeWordArr(frame_cam_angle_max);
				
				cmd.writeWord(general_flags2);
				cmd.writeByte(auto_speed);
				cmd.writeByte(auto_acc_limit);
				cmd.writeWordArr(orientation_corr);
				cmd.writeWord(p.timelapseTime);

				cmd.writeWord(emergencyStopRestartDelay);
				
				cmd.writeByte(p.timelapseAccPart);

				cmd.writeWordArr(momentum);
				cmd.writeByteArr(momentum_stimulus);
				cmd.writeByteArr(momentum_ellipticity);

				cmd.writeByteArr(p.follow_range);
				cmd.writeByteArr(p.stabAxis);
				cmd.writeByteSigned(outer_motor_tilt);
				
				cmd.writeByteArr(startup_action);
				cmd.writeByteArr(startup_action_src);
				cmd.writeByteSignedArr(startup_action_thr);
				cmd.writeByteArr(force_position);
				
				// The step-signal and calibration loops use the same counts as parse, so both
				// sides stay aligned.
				for (int i=0; i<step_signal_cfg.length; i++) {
					step_signal_cfg[i].writeConfig(cmd);
				}
				
				for (int i=0; i<RC_INPUT_CALIB_NUM; i++) {
					rc_input_calib[i].writeConfig(cmd);
				}
				
				cmd.writeByte(parking_cfg);
				cmd.writeByte(ext_led_pin);
				cmd.writeWord(interrupt_cfg);
				cmd.writeByte(overload_time);
				cmd.writeByte(auto_pid_momentum);
				cmd.writeByteArr(p.jerk_slope_ms);
	
				cmd.writeByte(p.mav_ctrl_mode);
				
				cmd.writeByte(rc_serial_speed);
				cmd.writeByte(uart2_speed);
	
				cmd.writeByteArr(motor_res);
				
				cmd.writeWord(current_limit);
				
				cmd.writeByteSigned(middle_motor_tilt);

				
			} else if (cmd.id == 105) {
			// Same field order and widths as the id 104 read branch, again starting with motor4
			// and extIMU.
			motor4.writeConfig(cmd);
				extIMU.writeConfig(cmd);
				cmd.writeByteArr(limit_width);
				cmd.writeByteArr(p.adc_replace);
				cmd.writeByte(improve_mid_mot_pos);
				cmd.writeByteArr(extra_btn_cfg);
				cmd.writeByte(overcurrent_protection);
				cmd.writeByte(power_on_delay);
				cmd.writeByte(power_off_delay);
				cmd.writeByte(power_on_limiter);
				cmd.write(power_control_reserved);
				cmd.writeByteArr(p.lpf_Q_inv);
				cmd.writeByte(ext_sens_type);
				cmd.writeWord(p.profile_flags2);
				cmd.writeByteArr(reaction_drv_id);
				cmd.writeDWord(general_flags3);
				for(int i = 0; i < 3; i++) {
					// Converts the fractional offsets back to 14-bit angle words; the integer
					// offsets are not sent in this command.
					cmd.writeWord(MathUtils.deg_to_angle14( followOffset_f[i]));
				}
				cmd.writeWord(motor_startup_delay_ms);
				cmd.writeByteArr(this.imu_model);
				cmd.writeByteArr(p.stabThreshold);
				cmd.writeByte(ext_buzzer_pin);
				cmd.writeByteSignedArr(limit_ret_speed);
				cmd.writeByte(tripod_mode_auto_threshold);
				cmd.writeByteArr(p.rcDeadbandSplit);
				cmd.writeByteArr(p.rcExpoRateSplit);
				cmd.writeDWord(p.profile_flags3);
				cmd.writeByteSigned(defaultProfile);
				cmd.writeWordArr(retracted_angle);
				p.shakeGenerator.writeCmd(cmd);
				cmd.writeByteArr(ext_motor_drv_id);
				cmd.writeWordArr(encoder_cfg_ext);
				cmd.writeFloat(ext_sens_calib_val);
				cmd.write(ext_sens_params_reserved);
				cmd.writeByteArr(p.reserved_ext3);
			} else {
				// The profile-block write. With the extended range the floats are encoded with
				// param_linear_to_log; otherwise they are rounded, so 12.6 is sent as 13.
				for (int i = 0; i < 3; i++) {
					int P, I, D;
					if(BoardInfo.hasExtPIDRange()) {
						P = LogScale.param_linear_to_log(p.P_f[i], 255, 0.0F, 255.0F, 5.0F);
						I = LogScale.param_linear_to_log(p.I_f[i], 255, 0.0F, 255.0F, 5.0F);
						D = LogScale.param_linear_to_log(p.D_f[i], 255, 0.0F, 255.0F, 5.0F);
					} else {
						P = Math.round(p.P_f[i]); I = Math.round(p.I_f[i]); D = Math.round(p.D_f[i]);
					}
					cmd.writeByte(P);
					cmd.writeByte(I);
					cmd.writeByte(D);
					cmd.writeByte(p.power[i]);
					cmd.writeBoolean(invert[i]);
					cmd.writeByte(poles[i]);
				}
				// Only the first axis value, matching the profile-block parse.
				cmd.writeByte(p.angleAccLimit3[0]);
				for (int i = 0; i < 2; i++)
					cmd.writeByteSigned(p.extFCGain[i]);
				for (int i = 0; i < 3; i++) {
					cmd.writeWord(p.rcMinAngle[i]);
					cmd.writeWord(p.rcMaxAngle[i]);
					cmd.writeByte(p.rcMode[i]);
					cmd.writeByte(p.rcLPF[i]);
					cmd.writeByte(p.rcSpeed[i]);
					cmd.writeByteSigned(p.rcFollow[i]);
				}
				cmd.writeByte(p.gyroTrust);
				cmd.writeByte(p.accCompModel);
				cmd.writeByte(p.pwmFreq);
				cmd.writeByte(p.serialSpeed);
				for (int i = 0; i < p.rcTrim.length; i++)
					cmd.writeByteSigned(p.rcTrim[i]);
				cmd.writeByte(p.rcDeadband);
				cmd.writeByte(p.rcExpoRate);
				cmd.writeByte(p.rcVirtMode);
				// rcMap and rcMix are written element by element, one byte each, mirroring the
				// in-place reads in parse.
				for (int i = 0; i < p.rcMap.length; i++)
					cmd.writeByte(p.rcMap[i]);
				for (int i = 0; i < p.rcMix.length; i++)
					cmd.writeByte(p.rcMix[i]);
				cmd.writeByte(p.followMode);
				cmd.writeByte(p.followDeadband);
				cmd.writeByte(p.followExpoRate);
				// Sends the fractional offsets rounded and clamped rather than followOffset: 150.4
				// goes out as 127 and -3.6 as -4.
				for (int i = 0; i < 3; i++)
					cmd.writeByteSigned( MathUtils.constrain(Math.round(followOffset_f[i]),-127,127));
				cmd.writeByteSigned(axisTop);
				cmd.writeByteSigned(axisRight);
				// Id 87 leaves out these three bytes, mirroring the id 82 parse.
				if (cmd.id != 87) {
					cmd.writeByteSigned(frameAxisTop);
					cmd.writeByteSigned(frameAxisRight);
					cmd.writeByte(frame_imu_pos);
				}
				cmd.writeByte(gyroDeadband);
				cmd.writeByte(gyroSens);
				cmd.writeByte(i2c_fast);
				cmd.writeByte(gyro_calib);
				cmd.writeByteArr(rcCmd);
				cmd.writeByteArr(menuCmd);
				cmd.writeByteArr(p.outputMap);
				cmd.writeWord(bat_threshold_alarm);
				cmd.writeWord(bat_threshold_motors);
				cmd.writeWord(bat_comp_ref);
				cmd.writeByte(beeper_modes);
				cmd.writeByte(p.follow_roll_mix_start);
				cmd.writeByte(p.follow_roll_mix_range);
				cmd.writeByteArr(p.boosterPower);
				cmd.writeByteArr(p.followSpeed);
				cmd.writeByte(p.flags4);

				// Id 87 also leaves out this tail. servoRate is divided by 10 here and multiplied
				// back in parse, so 45 is sent as 4 and reads back as 40.
				if (cmd.id != 87) {
					cmd.writeWordArr(p.rcMemory);
					cmd.writeByteArr(p.servoOut);
					cmd.writeByte(p.servoRate / 10);
					cmd.writeByte(p.adaptivePIDEnabled);
					cmd.writeByte(p.adaptivePIDThreshold);
					cmd.writeByte(p.adaptivePIDRate);
					cmd.writeByte(p.adaptivePIDRecoveryFactor);
					cmd.writeByteArr(p.followLPF);
					cmd.writeWord(general_flags1);
					cmd.writeWord(p.profile_flags1);
					cmd.writeByte(p.spektrumMode);
					cmd.writeByte(orderOfAxes);
					cmd.writeByte(p.eulerOrder);
					cmd.writeByte(curIMU);
				}
				// The last byte selects the profile that the board will use.
				cmd.writeByte(curProfile);
			}
			
			return cmd;
			
		} catch (Exception e) {
			// Any failure, including a bad index or a null nested object, is logged and rethrown
			// as IOException with the original cause attached.
			logger.error("Failed to format command from params: " + e.toString());
			throw new IOException("Failed to format command from params", e);
		}
	}
	
	/**
	 * Builds command 44 from the ten trigger entries and then the fifteen analog entries, in the
	 * same order that parseAdjVarsReadCmd reads them, and then pads the payload with zero bytes up
	 * to 128.
	 */
	public SerialCommand formatAdjVarsWriteCmd() throws IOException {
		logger.info("Formatting adj.vars configuration..");
		
		SerialCommand cmd = new SerialCommand(44);
		
		for(int i = 0; i < adj_vars_trigger.length; i++) {
			adj_vars_trigger[i].writeCfgCmd(cmd);
		}
		for(int i = 0; i < adj_vars_analog.length; i++) {
			adj_vars_analog[i].writeCfgCmd(cmd);
		}
		
		// pad the command to a fixed size of 128 bytes
		cmd.writeEmptyArr( 128 - cmd.len );
		return cmd;
	}
	
	/**
	 * super.clone copies every field by reference. Each array or object field reassigned below is
	 * detached from the original, and any field not listed stays shared with it, so a new mutable
	 * field must be added here.
	 */
	@Override
	public BoardParams clone() throws CloneNotSupportedException {
		BoardParams copy = (BoardParams)super.clone();
		
		// Each profile is cloned, so editing a copy's profile leaves the original untouched.
		copy.profiles = new BoardProfile[profiles.length]; // different objects
		copy.followOffset_f = Arrays.copyOf(this.followOffset_f, this.followOffset_f.length);
		copy.followOffset = Arrays.copyOf(this.followOffset, this.followOffset.length);
		
		for(int i = 0; i<profiles.length; i++)
			copy.profiles[i] = this.profiles[i].clone();
		
		copy.rcCmd = Arrays.copyOf(this.rcCmd, this.rcCmd.length); // arrays
		copy.menuCmd = Arrays.copyOf(this.menuCmd, this.menuCmd.length);

		copy.manual_set_time = Arrays.copyOf(this.manual_set_time, this.manual_set_time.length);
		copy.motor_heating_factor = Arrays.copyOf(this.motor_heating_factor, this.motor_heating_factor.length);
		copy.motor_cooling_factor = Arrays.copyOf(this.motor_cooling_factor, this.motor_cooling_factor.length);
		copy.encoder_offset = Arrays.copyOf(this.encoder_offset, this.encoder_offset.length);
		copy.encoder_fld_offset = Arrays.copyOf(this.encoder_fld_offset, this.encoder_fld_offset.length);
		copy.encoder_mag_link = Arrays.copyOf(this.encoder_mag_link, this.encoder_mag_link.length);
		copy.motor_mag_link = Arrays.copyOf(this.motor_mag_link, this.motor_mag_link.length);
		copy.motor_gear = Arrays.copyOf(this.motor_gear, this.motor_gear.length);
		copy.encoder_limit_min = Arrays.copyOf(this.encoder_limit_min, this.encoder_limit_min.length);
		copy.encoder_limit_max = Arrays.copyOf(this.encoder_limit_max, this.encoder_limit_max.length);
		copy.frame_cam_angle_min = Arrays.copyOf(this.frame_cam_angle_min, this.frame_cam_angle_min.length);
		copy.frame_cam_angle_max = Arrays.copyOf(this.frame_cam_angle_max, this.frame_cam_angle_max.length);
		copy.encoder_types = Arrays.copyOf(this.encoder_types, this.encoder_types.length);
		copy.encoder_cfgs = Arrays.copyOf(this.encoder_cfgs, this.encoder_cfgs.length);
		copy.encoder_cfg_ext = Arrays.copyOf(this.encoder_cfg_ext, this.encoder_cfg_ext.length);
		
		copy.mavlink_src = Arrays.copyOf(this.mavlink_src, this.mavlink_src.length);
		copy.mavlink_sys_id = Arrays.copyOf(this.mavlink_sys_id, this.mavlink_sys_id.length);
		copy.mavlink_comp_id = Arrays.copyOf(this.mavlink_comp_id, this.mavlink_comp_id.length);
		copy.mavlink_flags = Arrays.copyOf(this.mavlink_flags, this.mavlink_flags.length);
		copy.invert = Arrays.copyOf(this.invert, this.invert.length);
		copy.poles = Arrays.copyOf(this.poles, this.poles.length);
		copy.orientation_corr = Arrays.copyOf(this.orientation_corr, 3);
		copy.momentum = Arrays.copyOf(this.momentum, 3);
		copy.momentum_stimulus = Arrays.copyOf(this.momentum_stimulus, 3);
		copy.momentum_ellipticity = Arrays.copyOf(this.momentum_ellipticity, 3);
		copy.startup_action = Arrays.copyOf(this.startup_action, this.startup_action.length);
		copy.startup_action_src = Arrays.copyOf(this.startup_action_src, this.startup_action_src.length);
		copy.startup_action_thr = Arrays.copyOf(this.startup_action_thr, this.startup_action_thr.length);
		copy.force_position = Arrays.copyOf(this.force_position, 3);
		
		// copyOf copies only the arrays; the StepSignalCfg, RCInputCalib and adj-var element
		// objects are the same instances in both copies, and so are the CAN driver param elements
		// below.
		copy.step_signal_cfg = copyOf(step_signal_cfg);
		copy.rc_input_calib = copyOf(rc_input_calib);
		copy.adj_vars_trigger = copyOf(adj_vars_trigger);
		copy.adj_vars_analog = copyOf(adj_vars_analog);
		// The new map has its own entries, but its CANDeviceScanInfo values are the same objects
		// as in the original.
		if(CAN_device_id_map != null)
			copy.CAN_device_id_map = new LinkedHashMap<String, CANDeviceScanInfo>(CAN_device_id_map);
		if(CAN_Drv_soft_params != null)
			copy.CAN_Drv_soft_params = Arrays.copyOf(CAN_Drv_soft_params, CAN_Drv_soft_params.length);
		
		copy.motor_res = Arrays.copyOf(this.motor_res, 3);
		copy.limit_width = Arrays.copyOf(this.limit_width, 3);
		
		copy.custom_tunes = copyOf(custom_tunes);
		
		copy.extra_btn_cfg = Arrays.copyOf(this.extra_btn_cfg, extra_btn_cfg.length);

		if(this.reaction_drv_id != null)
			copy.reaction_drv_id = Arrays.copyOf(this.reaction_drv_id, reaction_drv_id.length);
		
		if(this.auto_pid_cfg2 != null)
			copy.auto_pid_cfg2 = this.auto_pid_cfg2.clone();
		
		if(this.motor4 != null)
			copy.motor4 = this.motor4.clone();
		
		if(this.extIMU != null)
			copy.extIMU = this.extIMU.clone();
		
		copy.power_control_reserved = Arrays.copyOf(this.power_control_reserved, this.power_control_reserved.length);
		
		if(this.serial_link_cfg != null)
			copy.serial_link_cfg = this.serial_link_cfg.clone();
		
		copy.imu_model = Arrays.copyOf(this.imu_model, this.imu_model.length);

		copy.retracted_angle = Arrays.copyOf(this.retracted_angle, this.retracted_angle.length);
		// Called without a null check, so geometry_cfg must not be null.
		copy.geometry_cfg = this.geometry_cfg.clone();
		copy.ext_motor_drv_id = Utils.copyArray(this.ext_motor_drv_id);
		copy.imu_angle_corr = Arrays.copyOf(this.imu_angle_corr, this.imu_angle_corr.length);
		copy.can_imu_servo_out = Arrays.copyOf(this.can_imu_servo_out, this.can_imu_servo_out.length);
		return copy;
	}
	
	/**
	 * Compares a single profile plus the global fields listed here; fields not listed, such as
	 * curProfile, have no effect on the result. Each test is folded in with &= and none is
	 * skipped, so a null motor4, extIMU or geometry_cfg throws instead of returning false.
	 */
	public boolean compare(BoardParams p, int profile) {
		boolean res = profiles[ profile ].equals( p.profiles[ profile ] );
		
		res &= this.axisTop == p.axisTop;
		res &= this.axisRight == p.axisRight;
		res &= this.frameAxisTop == p.frameAxisTop;
		res &= this.frameAxisRight == p.frameAxisRight;
		res &= this.magAxisTop == p.magAxisTop;
		res &= this.magAxisRight == p.magAxisRight;
		
		res &= this.gyroDeadband == p.gyroDeadband;
		res &= this.gyroSens == p.gyroSens;

		res &= this.i2c_fast == p.i2c_fast;
		res &= this.gyro_calib == p.gyro_calib;
		res &= this.frame_imu_pos == p.frame_imu_pos;
		res &= Arrays.equals(this.rcCmd, p.rcCmd);
		res &= Arrays.equals(this.menuCmd, p.menuCmd);
		
		// Only the fractional offsets are compared; the integer copies are derived from them
		// before saving.
		res &= Arrays.equals(this.followOffset_f, p.followOffset_f);

		res &= this.bat_threshold_alarm == p.bat_threshold_alarm;
		res &= this.bat_threshold_motors == p.bat_threshold_motors;
		res &= this.bat_comp_ref == p.bat_comp_ref;
		res &= this.beeper_modes == p.beeper_modes;
		
		res &= Arrays.equals(this.manual_set_time, p.manual_set_time);
		res &= Arrays.equals(this.motor_heating_factor, p.motor_heating_factor);
		res &= Arrays.equals(this.motor_cooling_factor, p.motor_cooling_factor);
		res &= Arrays.equals(this.encoder_offset, p.encoder_offset);
		res &= Arrays.equals(this.encoder_fld_offset, p.encoder_fld_offset);
		res &= Arrays.equals(this.encoder_types, p.encoder_types);
		res &= Arrays.equals(this.encoder_cfgs, p.encoder_cfgs);
		res &= Arrays.equals(this.encoder_cfg_ext, p.encoder_cfg_ext);
		res &= Arrays.equals(this.encoder_mag_link, p.encoder_mag_link);
		res &= Arrays.equals(this.motor_mag_link, p.motor_mag_link);
		// Arrays.equals on object arrays calls each element's equals, so these results depend on
		// how the element classes define equality.
		res &= Arrays.equals(this.adj_vars_trigger, p.adj_vars_trigger);
		res &= Arrays.equals(this.adj_vars_analog, p.adj_vars_analog);
		
		res &= Arrays.equals(this.motor_gear, p.motor_gear);
		res &= Arrays.equals(this.frame_cam_angle_min, p.frame_cam_angle_min);
		res &= Arrays.equals(this.frame_cam_angle_max, p.frame_cam_angle_max);
		res &= this.beeper_volume == p.beeper_volume;
		res &= this.magDeclination == p.magDeclination;
		
		res &= this.orderOfAxes == p.orderOfAxes;
		res &= Arrays.equals(this.mavlink_src, p.mavlink_src);
		res &= Arrays.equals(this.mavlink_sys_id, p.mavlink_sys_id);
		res &= Arrays.equals(this.mavlink_comp_id, p.mavlink_comp_id);
		res &= Arrays.equals(this.mavlink_flags, p.mavlink_flags);

		res &= this.frame_imu_lpf_freq == p.frame_imu_lpf_freq;
		res &= this.auto_pid_cfg == p.auto_pid_cfg;
		res &= this.auto_pid_precision == p.auto_pid_precision;
		res &= this.auto_pid_momentum == p.auto_pid_momentum;
		
		res &= Arrays.equals(this.invert, p.invert);
		res &= Arrays.equals(this.poles, p.poles);

		res &= this.general_flags1 == p.general_flags1;
		res &= this.general_flags2 == p.general_flags2;
		res &= this.auto_speed == p.auto_speed;
		res &= this.auto_acc_limit == p.auto_acc_limit;
		res &= this.emergencyStopRestartDelay == p.emergencyStopRestartDelay;
		res &= Arrays.equals(this.orientation_corr, p.orientation_corr);
		res &= Arrays.equals(this.momentum, p.momentum);
		res &= Arrays.equals(this.momentum_stimulus, p.momentum_stimulus);
		res &= Arrays.equals(this.momentum_ellipticity, p.momentum_ellipticity);
		res &= this.outer_motor_tilt == p.outer_motor_tilt;
		res &= this.middle_motor_tilt == p.middle_motor_tilt;
		res &= Arrays.equals(this.startup_action_src, p.startup_action_src);
		res &= Arrays.equals(this.startup_action_thr, p.startup_action_thr);
		res &= Arrays.equals(this.startup_action, p.startup_action);
		// Two null maps count as equal, while a null map against a non-null one does not.
		res &= (CAN_device_id_map == null && p.CAN_device_id_map == null) || (CAN_device_id_map != null && CAN_device_id_map.equals(p.CAN_device_id_map));
		res &= Arrays.equals(this.CAN_Drv_soft_params, p.CAN_Drv_soft_params);
		res &= Arrays.equals(this.force_position, p.force_position);
		res &= Arrays.equals(this.step_signal_cfg, p.step_signal_cfg);
		res &= Arrays.equals(this.rc_input_calib, p.rc_input_calib);
		res &= this.parking_cfg == p.parking_cfg;
		res &= this.ext_led_pin == p.ext_led_pin;
		res &= this.ext_buzzer_pin == p.ext_buzzer_pin;
		res &= this.interrupt_cfg == p.interrupt_cfg;
		res &= this.overload_time == p.overload_time;
		
		res &= this.rc_serial_speed == p.rc_serial_speed;
		res &= this.uart2_speed == p.uart2_speed;
		res &= Arrays.equals(this.motor_res, p.motor_res);
		res &= this.current_limit == p.current_limit;
		
		res &= motor4.equals(p.motor4);
		res &= extIMU.equals(p.extIMU);
		
		res &= Arrays.equals(limit_width, p.limit_width);
		res &= Arrays.equals(custom_tunes, p.custom_tunes);
		res &= this.improve_mid_mot_pos == p.improve_mid_mot_pos;
		res &= Arrays.equals(extra_btn_cfg, p.extra_btn_cfg);
		res &= Arrays.equals(reaction_drv_id, p.reaction_drv_id);
		
		res &= this.overcurrent_protection == p.overcurrent_protection;
		res &= this.power_on_delay == p.power_on_delay;
		res &= this.power_off_delay == p.power_off_delay;
		res &= this.power_on_limiter == p.power_on_limiter;
		res &= Arrays.equals(power_control_reserved, p.power_control_reserved);
		res &= this.ext_sens_type == p.ext_sens_type;
		
		res &= this.general_flags3 == p.general_flags3;
		res &= this.general_flags4 == p.general_flags4 && this.control_ff_lpf_freq == p.control_ff_lpf_freq && this.auto_timeout == p.auto_timeout;
		res &= Arrays.equals(imu_angle_corr, p.imu_angle_corr) && this.ext_switch_shunt_r == p.ext_switch_shunt_r;
		res &= Arrays.equals(can_imu_servo_out, p.can_imu_servo_out) && this.can_imu_servo_rate == p.can_imu_servo_rate;

		// Equal when both sides are null, or when this side is non-null and equals the other.
		res &= (serial_link_cfg != null && serial_link_cfg.equals(p.serial_link_cfg)) || 
				(serial_link_cfg == null && p.serial_link_cfg == null);
		res &= Arrays.equals(imu_model, p.imu_model);
		
		res &= Arrays.equals(retracted_angle, p.retracted_angle);
		res &= geometry_cfg.equals( p.geometry_cfg );
		res &= Arrays.equals(ext_motor_drv_id, p.ext_motor_drv_id);
		
		return res;
	}
	
	/**
	 * Indices 0..2 are the positive axes and 3..5 the negated ones, as produced by axisMapToIndex.
	 */
	public static final String axisMapNames[] = { "X", "Y", "Z", "-X", "-Y", "-Z" }; 
	
	/**
	 * Positive values 1..3 map to 0..2, and larger ones clamp to 2 (5 gives 2). Negative values
	 * map through 2 - val: -1 gives 3, -3 gives 5, and anything lower clamps to 5. Zero gives 2,
	 * which is why axisMapToString checks for 0 first.
	 */
	public static int axisMapToIndex(int val) {
		return val > 0 ? Math.min(val-1, 2) : Math.min(2-val, 5);
	}
	
	/**
	 * The inverse mapping: indices 0..2 give 1..3 and indices 3..5 give -1..-3, for example 4
	 * gives -2.
	 */
	public static int axisIndexToMap(int index) {
		return index > 2 ? 2-index : index+1;
	}
	
	public static String axisMapToString(int val) {
		return val != 0 ? axisMapNames[axisMapToIndex(val)] : "?";
	}
	
	/**
	 * Returns a new array that holds the same element references, and returns null for a null
	 * input.
	 */
	public static <T> T[] copyOf(T[] list) {
		if(list != null)
			return Arrays.copyOf(list, list.length);
		else
			return null;
	}
	
	/**
	 * Binary search, so it relies on ENC_EXTRA_CFG being in ascending order.
	 */
	public static boolean encoder_has_cfg(int type) {
		return Arrays.binarySearch(ENC_EXTRA_CFG, type) >= 0;
	}
	
	/**
	 * True only for ids 8 through 11.
	 */
	public static boolean is_encoder_i2c_drv(int type) {
		return type >= ENC_TYPE_I2C_DRV1 && type <= ENC_TYPE_I2C_DRV4;
	}
	
	/**
	 * Ids -1 and 0 are always accepted. With board feature 4, a type passes when its id is at or
	 * below the highest id unlocked by the board's firmware; at firmware 2685, for example, any id
	 * up to 40 passes. Without feature 32768, members of ENC_EXTENDED_FAMILY are then rejected.
	 * Boards with a yaw encoder instead get an explicit list from firmware 2588, or only the
	 * analog type before that, and all other boards reject every nonzero type.
	 */
	public static boolean is_encoder_supported_by_main_ctrl(int type) {
		boolean res = false;
		if(type == -1 || type == 0) res = true;
		else {
			if(BoardInfo.hasBoardFeature(4L)) {
				res =    (BoardInfo.checkMinBaseFirmwareVer( 2672 ) && type <= ENC_TYPE_AM4096_I2C)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2612 ) && type <= ENC_TYPE_AS5600_I2C)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2616 ) && type <= ENC_TYPE_RLS_ORBIS_PWM_549)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2672 ) && type <= ENC_TYPE_AM4096_I2C)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2680 ) && type <= ENC_TYPE_TLE5012B_SPI)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2681 ) && type <= ENC_TYPE_TLE5012B_PWM)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2682 ) && type <= ENC_TYPE_A1335_I2C)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2685 ) && type <= ENC_TYPE_MA730_PWM)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2692 ) && type <= ENC_TYPE_ICMU)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2701 ) && type <= ENC_TYPE_AMT222)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2703 ) && type <= ENC_TYPE_NETZER_VLX60)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2707 ) && type <= ENC_TYPE_AS5600L_I2C)
						|| (BoardInfo.checkMinBaseFirmwareVer( 2730 ) && type <= ENC_TYPE_BISS_C_GENERAL);
				if(!BoardInfo.hasBoardFeature(32768L)) {
					if(Arrays.binarySearch(ENC_EXTENDED_FAMILY, type) >= 0) res = false;
				}
			} else if(BoardInfo.hasYawEncoder()) {
				if(BoardInfo.checkMinBaseFirmwareVer( 2588 )) {
					res =    type == ENC_TYPE_ANALOG
							|| type == ENC_TYPE_AS5048B
							|| type == ENC_TYPE_AS5048_PWM
							|| type == ENC_TYPE_MA3_10BIT
							|| type == ENC_TYPE_MA3_12BIT
							|| type == ENC_TYPE_AS5600_PWM
							|| type == ENC_TYPE_AS5600_I2C
							|| (BoardInfo.checkMinBaseFirmwareVer( 2612 ) && type == ENC_TYPE_RLS_ORBIS_PWM_549)
							|| (BoardInfo.checkMinBaseFirmwareVer( 2672 ) && type == ENC_TYPE_AM4096_I2C)
							|| (BoardInfo.checkMinBaseFirmwareVer( 2681 ) && type == ENC_TYPE_TLE5012B_PWM)
							|| (BoardInfo.checkMinBaseFirmwareVer( 2682 ) && type == ENC_TYPE_A1335_I2C)
							|| (BoardInfo.checkMinBaseFirmwareVer( 2685 ) && type == ENC_TYPE_MA730_PWM)
							|| (BoardInfo.checkMinBaseFirmwareVer( 2707 ) && type == ENC_TYPE_AS5600L_I2C);
				} else
					res = type == ENC_TYPE_ANALOG;
			} 
		}
		return res;
	}
	
	/**
	 * An out-of-range id is ignored and no error is raised.
	 */
	public void setProfileName(int profileId, String name) {
		if(profileId>=0 && profileId < profiles.length)
			profiles[profileId].profileName = name;
	}
	
	/**
	 * Sets or clears the mask bits: updateBit(0x05, 0x04, false) gives 0x01, and updateBit(0x05,
	 * 0x02, true) gives 0x07.
	 */
	public static int updateBit(int value, int bitMask, boolean state) {
	    return state ? (value | bitMask) : (value & ~bitMask);
	}
	
	public static long updateBitL(long value, long bitMask, boolean state) {
	    return state ? (value | bitMask) : (value & ~bitMask);
	}

	/**
	 * Migrations are cumulative: a file from firmware 2580 goes through every step whose threshold
	 * is above 2580, in the order written. The steps inside the axis loop that set global values
	 * are idempotent, so repeating them for each axis changes nothing.
	 */
	public void onFirmwareVersionChange(int old_ver, int cur_ver) {
		logger.info("Loaded profile is for old firmware ver="+old_ver);
		// Process firmware version change
		for(int axis = 0; axis < 3; axis++) {
	 		if( old_ver < 2587 ) {
				motor_mag_link[axis] = encoder_mag_link[axis] * 100;
			}
			if( old_ver < 2591 ) {
				general_flags1 |= FLAG1_FRAME_IMU_FF;
				frame_imu_lpf_freq = 10; 
			}
			if(old_ver < 2610) {
				// For example, an encoder limit of -40 becomes a camera angle limit of -120.
				frame_cam_angle_min[axis] = encoder_limit_min[axis] * 3;
				frame_cam_angle_max[axis] = encoder_limit_max[axis] * 3;
			}
		}
		// For each channel with a nonzero source, extIMU gets type 1 + channel, so channel 1 wins
		// if both are set. Position: both FLAG2 bits set gives FC_POS_MAIN_IMU, only the outer bit
		// gives BELOW_OUTER, only the middle bit gives BELOW_MIDDLE, and neither gives
		// ABOVE_OUTER.
		if( old_ver < 2664 ) {
			for(int i = 0; i < 2; i++) {
				if(mavlink_src[i] != 0) { // find mavlink_src != 0
					extIMU.type = 1 + i;
					extIMU.orientation = 5;
					if( (general_flags2 & FLAG2_FC_BELOW_OUTER) > 0 ) {
						if( (general_flags2 & FLAG2_FC_BELOW_MIDDLE) > 0 )
							extIMU.position = FC_POS_MAIN_IMU;
						else
							extIMU.position = FC_POS_BELOW_OUTER;
					} else {
						if( (general_flags2 & FLAG2_FC_BELOW_MIDDLE) > 0 )
							extIMU.position = FC_POS_BELOW_MIDDLE;
						else
							extIMU.position = FC_POS_ABOVE_OUTER;
					}
				}
			}
		}
		if( old_ver < 2720 ) {
			general_flags3 |= FLAG3_TRIPOD_MODE_GYRO_ONLINE_CALIB;
			tripod_mode_auto_threshold = 20;
		}
	}
	
	/**
	 * Applies GUI-version migrations in order. Profile-dependent steps use the current profile,
	 * and only when curProfile is a valid index.
	 */
	public void onAppVersionChange(int old_ver) { 
		logger.info("Loaded profile is for old GUI ver="+old_ver);
		BoardInfo boardInfo = BoardInfo.getBoardInfo();
		BoardProfile cur_p = null;
		if(profiles != null && curProfile >= 0 && curProfile < profiles.length)
			cur_p = profiles[ curProfile ];
		
		
		if( old_ver < 2598 ) {
			if( boardInfo != null && (boardInfo.boardVer == 30 || boardInfo.boardVer == 31) && boardInfo._hasBoardFeature(4L)) {
				general_flags1 |= FLAG1_SWAP_RC_SERIAL_UART_B;
			}
		}
		if( old_ver < 2602 ) { // invert and poles were in old profile settings
			if(cur_p != null) {
				poles = Arrays.copyOf(cur_p.poles_deprecated, cur_p.poles_deprecated.length);
				invert = Arrays.copyOf(cur_p.invert_deprecated, cur_p.invert_deprecated.length);
			}
			
		}
		if(old_ver < 2610) { // Apply cam angle min max values
			for(int axis = 0; axis < 3; axis++) {
				frame_cam_angle_min[axis] = encoder_limit_min[axis] * 3;
				frame_cam_angle_max[axis] = encoder_limit_max[axis] * 3;
			}
		}
		// Files from before 2700 have only the integer offsets, so the float offsets start from
		// those whole degrees.
		if( old_ver < 2700 ) {
			for(int i = 0; i < 3; i++)
				followOffset_f[i] = followOffset[i]; // convert to float
		}
		// Older files may hold plain Integer values in this map. The map is rebuilt in the same
		// key order, with each Integer wrapped in CANDeviceScanInfo; values of any other class are
		// logged and dropped.
		if( old_ver < 2732 ) {
			if(CAN_device_id_map != null) {
				LinkedHashMap<String, CANDeviceScanInfo> tmp = new LinkedHashMap<String, CANDeviceScanInfo>(CAN_device_id_map.size());
				for (Map.Entry<String, CANDeviceScanInfo> entry : CAN_device_id_map.entrySet()) {
					Object val = entry.getValue();
					if( val.getClass() == Integer.class) {
						tmp.put(entry.getKey(), new CANDeviceScanInfo((Integer)val));
					} else if( val.getClass() == CANDeviceScanInfo.class) {
						tmp.put(entry.getKey(), entry.getValue());
					} else {
						logger.error("Unknown class for CAN_device_id_map entry: " + val.getClass().getName() + ", should be CANDeviceScanInfo");
					}
				}
				CAN_device_id_map = tmp;
			}
		}
	}
	
	public void onProfileFileLoaded(int firmwareVer, int appVer) {
	}
	
	/**
	 * Multiplies in place, and int overflow wraps around without any error.
	 */
	public static void mult_arr(int[] arr, int mult) {
		for(int i = 0; i < arr.length; i++)
			arr[i] *= mult;
	}
	
	/**
	 * True when the axis maps to any CAN driver output.
	 */
	public static boolean isOutputCANDrv(int axis) {
		return isOutputCANDrv(axis, -1);
	}
	
	public static boolean isOutputCANDrv(int axis, int drvId) {
		BoardProfile p = BoardParams.getCurProfile();
		// Output-map values 8..14 are CAN driver outputs, and value - 8 is the driver id: a value
		// of 10 matches drvId 2. A negative drvId matches any of them, and a missing current
		// profile gives false.
		return p != null && ((p.outputMap[axis] >= 8) && (p.outputMap[axis] <= 14) && (drvId < 0 || drvId == p.outputMap[axis]-8));
	}
	
	/**
	 * Brings the integer offsets in line with the float ones before saving, so 200.0 is stored as
	 * 127, and then lets every profile run its own pre-save step.
	 */
	public void onBeforeSaveFile() throws Exception {
		// update int following offsets
		for(int i = 0; i < 3; i++) {
			followOffset[i] = MathUtils.constrain(Math.round(followOffset_f[i]), -127, 127);
		}
		// update profiles
		if(profiles != null) {
			for(BoardProfile p: profiles)
				p.onBeforeSaveFile();
		}
	}
	
	public static boolean isLoaded() {
		return curParams != null && curParams.loadedFrom != LoadedFrom.NO;
	}
	
	/**
	 * getPortFunction returns these exact instances, and both it and getLocalSerialPortInfo
	 * compare results with ==, so the function must keep returning the constants themselves.
	 */
	public static final String PORT_FUNC_DISABLED = "disabled"; 
	public static final String PORT_FUNC_SERIAL_API = "Serial API"; 
	public static final String PORT_FUNC_MAVLINK = "MavLink"; 
	public static final String PORT_FUNC_SPEKTRUM = "Spektrum"; 
	public static final String PORT_FUNC_SBUS = "Futaba s-bus"; 
	public static final String PORT_FUNC_EX_BUS = "Jeti EX Bus"; 
	public static final String PORT_FUNC_EXT_IMU = "External IMU";
	
	/**
	 * 2056 = 2048 + 8, so the mask covers both mode bits and the serial-connection mode has both
	 * of them set.
	 */
	public static final int LED_MODE_MASK = 2056;
	public static final int LED_MODE_CUR_PROFILE = 8;
	public static final int LED_MODE_BAT_LEVEL = 2048;
	public static final int LED_MODE_SERIAL_CONN = 2056;
	
	/**
	 * Returns null for ports outside 1..4. Port 1 is always serial API, port 2 follows the current
	 * profile's rcVirtMode, and ports 3 and 4 follow their FLAG1 bits. A serial API result then
	 * becomes MAVLINK if either mavlink channel uses the port, or EXT_IMU if extIMU uses it with
	 * type 3 or higher. For example, port 3 with FLAG1_UART_B_SERIAL_API set and mavlink_src[1] =
	 * 3 gives MAVLINK.
	 */
	public String getPortFunction(int port) {
		if(port < 1 || port > 4) return null;
		
		BoardProfile p = profiles[curProfile];
		
		String func;
		if(port == 2) {
			if     (p.rcVirtMode == RC_VIRT_MODE_API)  func = PORT_FUNC_SERIAL_API;
			else if(p.rcVirtMode == RC_VIRT_MODE_SBUS) func = PORT_FUNC_SBUS;
			else if(p.rcVirtMode == RC_VIRT_MODE_SPEKTRUM) func = PORT_FUNC_SPEKTRUM;
			else if(p.rcVirtMode == RC_VIRT_MODE_EX_BUS) func = PORT_FUNC_EX_BUS;
			else func = PORT_FUNC_DISABLED; 
		} else if(port == 3) {
			if( (general_flags1 & BoardParams.FLAG1_UART_B_SERIAL_API) == 0 )
		 			func = PORT_FUNC_DISABLED;
		 		else 
		 			func = PORT_FUNC_SERIAL_API;
		} else if(port == 4) {
		 	if( (general_flags1 & BoardParams.FLAG1_UART_3_SERIAL_API) == 0 )
		 			func = PORT_FUNC_DISABLED;
		 		else 
		 			func = PORT_FUNC_SERIAL_API;
		} else {
			func = PORT_FUNC_SERIAL_API;
		}
		
		// An identity check is enough because func is only ever assigned the constants above.
		if(func == PORT_FUNC_SERIAL_API) {
			if(mavlink_src[0] == port || mavlink_src[1] == port)
				func = PORT_FUNC_MAVLINK;
			else if(extIMU != null && extIMU.port == port && extIMU.type >= 3)
				func = PORT_FUNC_EXT_IMU;
		}
		return func;
	}
	
	/**
	 * Builds one line per port from BoardInfo.getSerialPortList(). A serial-API port whose route
	 * info in the given config is non-empty is described by those route lines; every other port
	 * gets the line "name - function".
	 */
	public ArrayList<String> getLocalSerialPortInfo(SerialLinkCfg serial_link_cfg) {
		ArrayList<String> info = new ArrayList<String>();
		for(Sprav s : BoardInfo.getSerialPortList()) {
			int port = s.getId();
			String func = getPortFunction( port );
			
			if(func == PORT_FUNC_SERIAL_API && serial_link_cfg != null) {
				ArrayList<String> portInfo = serial_link_cfg.getRouteInfo(1, SerialLinkCfg.sbgc32PortToPortNum(port));
				if(portInfo.size() > 0) {
					info.addAll( portInfo );
					continue;
				}
			}
			info.add( BoardInfo.getSerialPortName(port) + " - " + func);
		}
		
		return info;
	}
	
	/**
	 * Tries the main table, then the CAN-driver table, then returns a placeholder, so id 41 is
	 * found only in the second table and 99 gives "<unknown id=99>".
	 */
	public static String getEncoderName(Integer id) {
		String name = ENC_TYPE_NAMES.get(id);
		if(name == null)
			name = CAN_DRV_ENC_TYPE_NAMES.get(id);
		if(name == null)
			name = "<unknown id=" + id + ">";
		return name;
	}

	public static boolean is_imu_model_CAN_IMU(int model) {
		// True for 0 and for 3 through 6; 1, 2 and anything above 6 give false.
		return model == 0 || ( model >= 3 && model <= 6 );
	}

	/**
	 * Calls clearAssignment on every CAN driver param entry; nothing happens when the array is
	 * null.
	 */
	public void beforeApply() {
		if(CAN_Drv_soft_params != null) {
			for(int i = 0; i < CAN_Drv_soft_params.length; i++) {
				CAN_Drv_soft_params[i].clearAssignment();
			}
		}
	}
	
}
