/*
 * Holds one board profile as public fields, mostly three-element per-axis arrays, which XStream
 * maps to an XML element named profile. Some settings exist in two forms: PID terms as ints P/I/D
 * and floats P_f/I_f/D_f, and the PID gain as a byte-range code in pid_gain plus a float in
 * pid_gain_f. The gain setters write both forms, and onBeforeSaveFile rounds the float terms back
 * into the ints before a save. The notch accessors choose one of three parallel array sets by
 * filter number. The version listeners rewrite fields when an older profile is upgraded, and clone
 * and equals cover the arrays so a copy can be edited and compared on its own.
 */
package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Arrays;

import sbgc.utils.LogScale;
import sbgc.utils.MathUtils;

/**
 * The alias sets the XML element name; fields without an alias keep their Java names as element
 * names.
 */
@XStreamAlias("profile")
public class BoardProfile implements Cloneable {

    /**
     * The low three bits of an rcMode entry hold one of the RC_MODE_* values, and the higher bits
     * are the flags below. For example, 0x21 & RC_MODE_MASK gives 1 (RC_MODE_SPEED), and bit 32
     * (RC_MODE_ANGLE_OFFSET_FLAG) is also set.
     */
    public final static int RC_MODE_MASK = 7;         // rc_mode
    public final static int RC_INVERSE_MASK = 8;      // rc_mode
    public final static int RC_PROTECT_INIT_ANGLE_FLAG = 16; // rc_mode
    public final static int RC_MODE_ANGLE_OFFSET_FLAG = 32; // rc_mode

    public final static int RC_MODE_ANGLE = 0;
    public final static int RC_MODE_SPEED = 1;
    public final static int RC_MODE_ANGLE_AUTO_SPEED = 2;

    public final static int PWM_FREQ_LOW = 0;
    public final static int PWM_FREQ_HIGH = 1;

    public final static int FOLLOW_MODE_DISABLED = 0;
    public final static int FOLLOW_MODE_FC = 1;
    public final static int FOLLOW_MODE_PITCH = 2;


    public final static int FLAG1_ADC1_AUTO_DETECTION = 1;
    public final static int FLAG1_ADC2_AUTO_DETECTION = 2;
    public final static int FLAG1_ADC3_AUTO_DETECTION = 4;
    public final static int FLAG1_MENU_BUTTON_FORCE_FOLLOW = 8;
    public final static int FLAG1_FOLLOW_FRAME_IMU = 16;
    public final static int FLAG1_BRIEFCASE_AUTO = 32;
    public final static int FLAG1_UPSIDE_DOWN_AUTO_ROTATE = 64;
    public final static int FLAG1_FOLLOW_LOCK_OFFSET = 128;
    public final static int FLAG1_START_NEUTRAL_POSITION = 256;
    public final static int FLAG1_MENU_BUTTON_DISABLE_FOLLOW = 512;
    public final static int FLAG1_TIMELAPSE_FRAME_FIXED = 1024;
    public final static int FLAG1_RC_KEEP_MIX_RATE = 2048;
    public final static int FLAG1_RC_KEEP_CUR_POS_ON_INIT = 4096;
    public final static int FLAG1_OUTER_MOTOR_LIMIT_FREE_ROTATION = 8192;
    public final static int FLAG1_EULER_LOCK_FREEZE = 16384;
    public final static int FLAG1_CAM_UPSIDE_DOWN_WORKING = 32768;

    public final static int FLAG2_FOLLOW_PITCH_DISABLED = 1;
    public final static int FLAG2_LOW_ANGLE_PRIOR_ROLL = 2;
    public final static int FLAG2_LOW_ANGLE_PRIOR_PITCH = 4;
    public final static int FLAG2_LOW_ANGLE_PRIOR_YAW = 8;
    public final static int FLAG2_HEADING_CORR_TRIPOD_MODE = 16;
    public final static int FLAG2_MOT_ROLL_DISABLE = 32;
    public final static int FLAG2_MOT_PITCH_DISABLE = 64;
    public final static int FLAG2_MOT_YAW_DISABLE = 128;
    public final static int FLAG2_RC_OUT_DUTY1 = 256;
    public final static int FLAG2_RC_OUT_DUTY2 = 512;
    public final static int FLAG2_RC_OUT_DUTY3 = 1024;
    public final static int FLAG2_RC_OUT_DUTY4 = 2048;
    public final static int FLAG2_DISABLE_FOLLOW_STATUP = 4096;
    public final static int FLAG2_SERVO_MODE = 8192;
    public final static int FLAG2_RC_EXPO_DEADBAND_SPLIT = 16384;
    public final static int FLAG2_SERVO_MODE_ENCODERS = 32768;

    /**
     * These are long because profile_flags3 is a long, while flags1 and flags2 use only the low 16
     * bits of an int.
     */
    public final static long FLAG3_ACC_LIMIT_AUTO_R = 1;
    public final static long FLAG3_ACC_LIMIT_AUTO_P = 1<<1;
    public final static long FLAG3_ACC_LIMIT_AUTO_Y = 1<<2;
    public final static long FLAG3_SHAKE_GENERATOR_ENABLE = 1<<3;   // enables the shake generator
    public final static long FLAG3_ERR_CORR_LONG_R = 1<<4;
    public final static long FLAG3_ERR_CORR_LONG_Y = 1<<6; 

    public final static int FLAG4_MOT_ANGLE_FROM_EL_FLD  = 1 << 0;

    /**
     * The low two bits of a stabAxis entry form a value, and bits 4 to 0x40 are independent flags
     * above it.
     */
    public final static int STAB_AXIS_MASK = 3;
    public final static int STAB_AXIS_ROLL_BIT = 4;
    public final static int STAB_AXIS_PITCH_BIT = 8;
    public final static int STAB_AXIS_YAW_BIT = 16;
    public final static int STAB_AXIS_SWITCH_RUNTIME = 32;
    public final static int STAB_AXIS_RESET_TARGET_ON_CHANGE = 0x40;

    public final static int    MAV_CTRL_MODE_DISABLED = 0x00;
    public final static int    MAV_CTRL_MODE_ROLL_PITCH = 0x01;
    public final static int    MAV_CTRL_MODE_ALL = 0x02;

    /**
     * PID_GAIN_MIN is the smallest gain a nonzero code can give: 1 * 0.02 + 0.1 = 0.12.
     * PID_GAIN_MAX is the largest: 255 * 0.02 + 0.1 = 5.2. See PIDGainUncompressed.
     */
    public final static float PID_GAIN_MIN     = 0.12f;
    public final static float PID_GAIN_STEP    = 0.02f;
    public final static float PID_GAIN_MAX     = 5.2f;

    /**
     * The stored Q_inv byte spans a width of 5.1 starting at LPF_Q_INV_MIN. Code 255 therefore
     * decodes to 5.1 + 0.2, which in float arithmetic is the LPF_Q_INV_MAX value.
     */
    public final static float LPF_Q_INV_MIN    = 0.2f;
    public final static float LPF_Q_INV_MAX    = 5.2999997f;
    public final static float LPF_Q_INV_DEFAULT = 1.4142f;

    public final static float EXT_PID_RANGE_MAX = 255f;
    public final static float EXT_PID_RANGE_OFFSET = 5f;

    public final static float EXT_PID_GAIN_MIN = 0.02f;
    public final static float EXT_PID_GAIN_MAX = 50f;

    public final static float SERVO_OUTER_P_GAIN_MIN = 0.1f;
    public final static float SERVO_OUTER_P_GAIN_MAX = 50.0f;

    /**
     * Excluded from XStream output and input, so the name is not restored from a file.
     */
    @XStreamOmitField
    public String profileName;

    /**
     * The integer PID terms are kept alongside P_f/I_f/D_f. onBeforeSaveFile derives them from the
     * floats, and onAppVersionChange derives the floats from them for old files.
     */
    public int[] P = {0, 0, 0};
    public int[] I = {0, 0, 0};
    public int[] D = {0, 0, 0};

    public float[] P_f = {0.f, 0.f, 0.f};
    public float[] I_f = {0.f, 0.f, 0.f};
    public float[] D_f = {0.f, 0.f, 0.f};

    /**
     * Each pid_gain entry is a 0..255 code and each pid_gain_f entry the matching float. Use
     * setPIDGain or setPIDGainCompressed so the two stay paired.
     */
    public int[] pid_gain = {0, 0, 0};
    public float[] pid_gain_f = {0.f, 0.f, 0.f};

    /**
     * EULER_ORDER_MASK covers bits 0..2 and includes EULER_ORDER_LOCAL_BIT.
     * EULER_ORDER_STAB_AXES_MASK (3 << 3 = 24) covers bits 3 and 4.
     */
    public final static int EULER_ORDER_LOCAL_BIT = 2;
    public final static int EULER_ORDER_MASK      = 7;
    public final static int EULER_ORDER_STAB_AXES_MASK = 3 << 3;     // Stabilized axes

    /**
     * When a profile older than firmware 2580 is upgraded, onFirmwareVersionChange copies this
     * single value into all three angleAccLimit3 entries.
     */
    public int angleAccLimit; // deprecated, use angleAccLimit3
    public int[] angleAccLimit3 = {0, 0, 0}; // firmware ver >= 2580
    public int[] power = {0, 0, 0};
    public int[] boosterPower = {0, 0, 0};

    /**
     * The aliases keep the older XML element names invert and poles, so files that use them still
     * load into these fields.
     */
    @XStreamAlias("invert")
    public boolean[] invert_deprecated = {false, false, false};
    @XStreamAlias("poles")
    public int[] poles_deprecated = {0, 0, 0};

    public int[] extFCGain = {0, 0};
    public int[] rcMinAngle = {0, 0, 0};
    public int[] rcMaxAngle = {0, 0, 0};
    public int[] rcMode = {0, 0, 0};

    public int[] rcLPF = {0, 0, 0};
    public int[] rcSpeed = {0, 0, 0};
    public int[] rcFollow = {0, 0, 0};
    public boolean[] rcInverse = {false, false, false};
    public int gyroTrust;
    public int accLPFFreq;
    public int accCompModel;
    public int pwmFreq;
    public int serialSpeed;
    public int[] rcTrim = {0, 0, 0};
    public int rcDeadband = 10;
    public int[] rcDeadbandSplit = {0, 0};
    public int rcExpoRate;
    public int[] rcExpoRateSplit = {0, 0};
    public int spektrumMode;
    public int rcVirtMode;
    public int[] rcMap = {0, 0, 0, 0, 0, 0};
    public int[] rcMix = {0, 0};
    public int followMode;
    public int followDeadband = 50;
    public int followExpoRate;
    public int follow_roll_mix_start = 0;
    public int follow_roll_mix_range = 0;
    public int[] followSpeed = {0, 0, 0};
    public int[] followLPF = {0, 0, 0};
    public int followInsideDeadband = 0;
    public int flags4 = 0;

    public int[] notchFreq1 = {0, 0, 0}; // 1st filter frequencies
    public int[] notchFreq2 = {0, 0, 0}; // 2nd filter frequencies
    public int[] notchFreq3 = {0, 0, 0}; // 3rd filter frequencies
    public int[] notchWidth1 = {0, 0, 0}; // 1st filter width
    public int[] notchWidth2 = {0, 0, 0}; // 2nd filter width
    public int[] notchWidth3 = {0, 0, 0}; // 3rd filter width
    public int[] notchGain1 = {100, 100, 100}; // 1st filter gain
    public int[] notchGain2 = {100, 100, 100}; // 2nd filter gain
    public int[] notchGain3 = {100, 100, 100}; // 3rd filter gain
    public boolean[] notchEnabled1 = {false, false, false}; // 1st filter enabled
    public boolean[] notchEnabled2 = {false, false, false}; // 2nd filter enabled
    public boolean[] notchEnabled3 = {false, false, false}; // 3rd filter enabled
    /**
     * Each lpf_Q_inv entry is a byte code. Read and write it through get_LPF_Q_inv and
     * set_LPF_Q_inv, which convert it to and from the float value.
     */
    public int[] lpfFreq = {0, 0, 0};
    public int[] lpf_Q_inv = {0, 0, 0}; // firmware ver >= 2731
    public boolean[] lpfEnabled = {false, false, false};
    public boolean[] lpf1 = {false, false, false};
    public int[] d_lpfFreq = {0, 0, 0};

    public int adaptivePIDEnabled;
    public int adaptivePIDThreshold;
    public int adaptivePIDRate;
    public int adaptivePIDRecoveryFactor;
    public int[] servoOut = {0, 0, 0, 0};
    public int servoRate = 0;
    public int profile_flags1 = 0;
    public int profile_flags2 = 0;
    public long profile_flags3 = 0;
    public int[] outerP = {100, 100, 100};
    public int[] outputMap = {0, 0, 0};
    public int magTrust = 0;

    /**
     * This array has 44 elements, unlike the three-element axis arrays, and clone copies it at its
     * full length.
     */
    public int[] reserved_ext3 = new int[44];

    public int eulerOrder;
    public int[] rcMemory = {0, 0, 0}; // firmware ver >= 2592
    public int timelapseTime = 0;
    public int timelapseAccPart = 0;
    public int[] follow_range = {0, 0, 0};
    public int[] stabAxis = {0, 0, 0};
    public int[] jerk_slope_ms = {0, 0, 0};
    public int mav_ctrl_mode;          // firmware ver >= 2662 
    public int[] adc_replace = {0, 0, 0};
    public int[] stabThreshold = {0, 0, 0};
    public ShakeGeneratorCfg shakeGenerator = new ShakeGeneratorCfg();
    public float servo_outerP_gain = 5.058894f; // firmware ver >= 2736, set to 5 initially; the step of its log scale nearest 5
    public float servo_outerI;      // firmware ver >= 2736, set to 50 initially

    public int[] push_ctrl_sens = {0, 0, 0};
    public int[] manual_set_time = {0, 0, 0};

    public int[] force_position = {0, 0, 0};

    /**
     * A code of 0 decodes to a gain of 1.0. Any positive code decodes linearly, so 95 gives 95 *
     * 0.02 + 0.1 = 2.0. setPIDGain clamps gains at or below 0.11 to code 0, and those codes read
     * back as 1.0.
     */
    public static float PIDGainUncompressed(int gain) {
        return gain > 0 ? (float) gain * PID_GAIN_STEP + 0.1f : 1.0f;
    }

    /**
     * The float is derived from the code here, so the two forms always agree after this call.
     */
    public void setPIDGainCompressed(int axis, int gain) {
        pid_gain[axis] = gain;
        pid_gain_f[axis] = PIDGainUncompressed(gain);
    }

    public int getPIDGainCompressed(int axis) {
	return pid_gain[axis];
}

    /**
     * The float is stored exactly, and the code is its nearest step, clamped to 0..255. For
     * example, 2.0 gives round(1.9 / 0.02) = 95, and 6.0 gives 295, which is clamped to 255.
     */
    public void setPIDGain(int axis, float gain) {
        pid_gain_f[axis] = gain;
        pid_gain[axis] = Math.min(255, Math.max(0, Math.round((gain - 0.1f) / PID_GAIN_STEP)));
    }

    /**
     * Input codes 1..255 become positions 0..254 on LogScale's 254-step scale between
     * EXT_PID_GAIN_MIN and EXT_PID_GAIN_MAX. An input of 0 or less stores the neutral gain 1.0.
     */
    public void setPIDGainLog(int axis, int gain) {
        if(gain > 0) {
            setPIDGain(axis, LogScale.param_log_to_linear(gain - 1, 254, EXT_PID_GAIN_MIN, EXT_PID_GAIN_MAX, 0.0f));
        } else {
            setPIDGain(axis, 1.0f);
        }
    }

    /**
     * This is the reverse of setPIDGainLog. The +1 undoes the -1 applied there, so a gain is
     * returned on the same 1-based scale.
     */
    public int getPIDGainLog(int axis) {
        return LogScale.param_linear_to_log(getPIDGain(axis), 254, EXT_PID_GAIN_MIN, EXT_PID_GAIN_MAX, 0.0f) + 1;
    }

    /**
     * A float of exactly 0.0 counts as unset, for example in an old file without pid_gain_f. In
     * that case the gain is decoded from the byte code.
     */
    public float getPIDGain(int axis) {
        // prefer floating point value
        if(pid_gain_f[axis] != 0.0f) return pid_gain_f[axis];

        // fall back to the compressed value
        return PIDGainUncompressed(pid_gain[axis]);
    }

    /**
     * Maps the float onto 0..255 across a width of 5.1 above LPF_Q_INV_MIN. LPF_Q_INV_DEFAULT
     * 1.4142 gives round(1.2142 * 255 / 5.1) = round(60.71) = 61.
     */
    public void set_LPF_Q_inv(int axis, float Q_inv) {
        lpf_Q_inv[axis] = Math.min(255, Math.max(0, Math.round((Q_inv - LPF_Q_INV_MIN) * 255 / 5.1f)));
    }

    /**
     * Each code step is 5.1 / 255 = 0.02. Code 61 reads back as 61 * 0.02 + 0.2 = 1.42, so a round
     * trip is quantized to 0.02.
     */
    public float get_LPF_Q_inv(int axis) {
        return lpf_Q_inv[axis] * 5.1f / 255f + LPF_Q_INV_MIN;
    }

    /**
     * filter_no 2 selects the third array set and 1 the second. Any other value, including 0,
     * negative numbers and 3 or more, falls through to the first. The same selection is used by
     * every notch getter and setter below.
     */
    public int getNotchFreq(int axis, int filter_no) {
        return filter_no == 2 ? notchFreq3[axis] : (filter_no == 1 ? notchFreq2[axis] : notchFreq1[axis]);
    }

    /**
     * Uses the same filter_no mapping as getNotchFreq, so a value written here is read back by it.
     */
    public void setNotchFreq(int axis, int filter_no, int value) {
        if (filter_no == 2) {
            notchFreq3[axis] = value;
        } else if (filter_no == 1) {
            notchFreq2[axis] = value;
        } else {
            notchFreq1[axis] = value;
        }
    }

    public int getNotchWidth(int axis, int filter_no) {
        return filter_no == 2 ? notchWidth3[axis] : (filter_no == 1 ? notchWidth2[axis] : notchWidth1[axis]);
    }

    public void setNotchWidth(int axis, int filter_no, int value) {
        if (filter_no == 2) {
            notchWidth3[axis] = value;
        } else if (filter_no == 1) {
            notchWidth2[axis] = value;
        } else {
            notchWidth1[axis] = value;
        }
    }

    public int getNotchGain(int axis, int filter_no) {
        return filter_no == 2 ? notchGain3[axis] : (filter_no == 1 ? notchGain2[axis] : notchGain1[axis]);
    }

    public void setNotchGain(int axis, int filter_no, int value) {
        if (filter_no == 2) {
            notchGain3[axis] = value;
        } else if (filter_no == 1) {
            notchGain2[axis] = value;
        } else {
            notchGain1[axis] = value;
        }
    }

    public boolean isNotchEnabled(int axis, int filter_no) {
        return filter_no == 2 ? notchEnabled3[axis] : (filter_no == 1 ? notchEnabled2[axis] : notchEnabled1[axis]);
    }

    public void setNotchEnabled(int axis, int filter_no, boolean value) {
        if (filter_no == 2) {
            notchEnabled3[axis] = value;
        } else if (filter_no == 1) {
            notchEnabled2[axis] = value;
        } else {
            notchEnabled1[axis] = value;
        }
    }

    /**
     * super.clone copies primitive fields and references as they are. Each array and
     * shakeGenerator is replaced with its own copy here, so editing the clone's arrays does not
     * change this profile. Copies taken with length 3 take three entries.
     */
    @Override
    public BoardProfile clone() throws CloneNotSupportedException {
        final BoardProfile target = (BoardProfile) super.clone();
        target.P = Arrays.copyOf(P, 3);
        target.I = Arrays.copyOf(I, 3);
        target.D = Arrays.copyOf(D, 3);
        target.P_f = Arrays.copyOf(P_f, 3); 
        target.I_f = Arrays.copyOf(I_f, 3);
        target.D_f = Arrays.copyOf(D_f, 3);
        target.pid_gain = Arrays.copyOf(pid_gain, pid_gain.length);
        target.pid_gain_f = Arrays.copyOf(pid_gain_f, pid_gain_f.length);
        target.power = Arrays.copyOf(power, power.length);
        target.boosterPower = Arrays.copyOf(boosterPower, boosterPower.length);
        target.extFCGain = Arrays.copyOf(extFCGain, extFCGain.length);
        target.rcMinAngle = Arrays.copyOf(rcMinAngle, rcMinAngle.length);
        target.rcMaxAngle = Arrays.copyOf(rcMaxAngle, rcMaxAngle.length);
        target.rcMode = Arrays.copyOf(rcMode, rcMode.length);
        target.rcLPF = Arrays.copyOf(rcLPF, rcLPF.length);
        target.rcSpeed = Arrays.copyOf(rcSpeed, rcSpeed.length);
        target.rcFollow = Arrays.copyOf(rcFollow, rcFollow.length);
        target.rcTrim = Arrays.copyOf(rcTrim, rcTrim.length);
        target.rcMap = Arrays.copyOf(rcMap, rcMap.length);
        target.rcMix = Arrays.copyOf(rcMix, rcMix.length);
        target.followSpeed = Arrays.copyOf(followSpeed, followSpeed.length);
        target.notchFreq1 = Arrays.copyOf(notchFreq1, notchFreq1.length);
        target.notchFreq2 = Arrays.copyOf(notchFreq2, notchFreq2.length);
        target.notchFreq3 = Arrays.copyOf(notchFreq3, notchFreq3.length);
        target.notchWidth1 = Arrays.copyOf(notchWidth1, notchWidth1.length);
        target.notchWidth2 = Arrays.copyOf(notchWidth2, notchWidth2.length);
        target.notchWidth3 = Arrays.copyOf(notchWidth3, notchWidth3.length);
        target.notchGain1 = Arrays.copyOf(notchGain1, notchGain1.length);
        target.notchGain2 = Arrays.copyOf(notchGain2, notchGain2.length);
        target.notchGain3 = Arrays.copyOf(notchGain3, notchGain3.length);
        target.notchEnabled1 = Arrays.copyOf(notchEnabled1, notchEnabled1.length);
        target.notchEnabled2 = Arrays.copyOf(notchEnabled2, notchEnabled2.length);
        target.notchEnabled3 = Arrays.copyOf(notchEnabled3, notchEnabled3.length);
        target.lpfFreq = Arrays.copyOf(lpfFreq, lpfFreq.length);
        target.lpf_Q_inv = Arrays.copyOf(lpf_Q_inv, lpf_Q_inv.length);
        target.lpfEnabled = Arrays.copyOf(lpfEnabled, lpfEnabled.length);
        target.lpf1 = Arrays.copyOf(lpf1, lpf1.length);
        target.d_lpfFreq = Arrays.copyOf(d_lpfFreq, d_lpfFreq.length);
        target.servoOut = Arrays.copyOf(servoOut, servoOut.length);
        target.rcInverse = Arrays.copyOf(rcInverse, rcInverse.length);
        target.followLPF = Arrays.copyOf(followLPF, followLPF.length);
        target.outerP = Arrays.copyOf(outerP, outerP.length);
        target.outputMap = Arrays.copyOf(outputMap, outputMap.length);
        target.angleAccLimit3 = Arrays.copyOf(angleAccLimit3, 3);
        target.rcMemory = Arrays.copyOf(rcMemory, rcMemory.length);
        target.follow_range = Arrays.copyOf(follow_range, follow_range.length);
        target.stabAxis =  Arrays.copyOf(stabAxis, stabAxis.length);
        target.jerk_slope_ms = Arrays.copyOf(jerk_slope_ms, 3);
        target.reserved_ext3 = Arrays.copyOf(reserved_ext3, reserved_ext3.length);
        target.adc_replace = Arrays.copyOf(adc_replace, adc_replace.length);
        target.stabThreshold = Arrays.copyOf(stabThreshold, stabThreshold.length);
        target.rcDeadbandSplit = Arrays.copyOf(rcDeadbandSplit, rcDeadbandSplit.length);
        target.rcExpoRateSplit = Arrays.copyOf(rcExpoRateSplit, rcExpoRateSplit.length);
        target.shakeGenerator = shakeGenerator.clone();
        target.push_ctrl_sens =  Arrays.copyOf(push_ctrl_sens, 3);
        target.force_position = Arrays.copyOf(force_position, 3);
        target.manual_set_time = Arrays.copyOf(manual_set_time, 3);
        return target;
    }

    @Override
    public boolean equals(Object obj) {
        // This is the identity check from Object, which is a quick path for the same instance.
        if (super.equals(obj)) {
            return true;
        }
        if (obj != null && obj instanceof BoardProfile) {
            BoardProfile bp = (BoardProfile) obj;
            // Arrays are compared element by element and float fields with ==, so two profiles are
            // equal only when every listed value matches exactly.
            return Arrays.equals(P, bp.P) && Arrays.equals(I, bp.I) && Arrays.equals(D, bp.D)
                    && Arrays.equals(P_f, bp.P_f) && Arrays.equals(I_f, bp.I_f) && Arrays.equals(D_f, bp.D_f)
                    && Arrays.equals(pid_gain, bp.pid_gain) && Arrays.equals(pid_gain_f, bp.pid_gain_f)
                    && Arrays.equals(angleAccLimit3, bp.angleAccLimit3)
                    && Arrays.equals(power, bp.power) && Arrays.equals(boosterPower, bp.boosterPower)
                    && Arrays.equals(extFCGain, bp.extFCGain) && Arrays.equals(rcMinAngle, bp.rcMinAngle)
                    && Arrays.equals(rcMaxAngle, bp.rcMaxAngle) && Arrays.equals(rcMode, bp.rcMode)
                    && Arrays.equals(rcLPF, bp.rcLPF) && Arrays.equals(rcSpeed, bp.rcSpeed)
                    && Arrays.equals(rcFollow, bp.rcFollow) && Arrays.equals(rcTrim, bp.rcTrim)
                    && rcDeadband == bp.rcDeadband && Arrays.equals(rcDeadbandSplit, bp.rcDeadbandSplit)
                    && gyroTrust == bp.gyroTrust && accLPFFreq == bp.accLPFFreq
                    && accCompModel == bp.accCompModel && pwmFreq == bp.pwmFreq
                    && serialSpeed == bp.serialSpeed && rcExpoRate == bp.rcExpoRate
                    && Arrays.equals(rcExpoRateSplit, bp.rcExpoRateSplit)
                    && rcVirtMode == bp.rcVirtMode && Arrays.equals(rcMap, bp.rcMap)
                    && Arrays.equals(rcMix, bp.rcMix) && followMode == bp.followMode
                    && followExpoRate == bp.followExpoRate
                    && followDeadband == bp.followDeadband && followInsideDeadband == bp.followInsideDeadband
                    && follow_roll_mix_start == bp.follow_roll_mix_start
                    && follow_roll_mix_range == bp.follow_roll_mix_range
                    && Arrays.equals(followSpeed, bp.followSpeed)
                    && flags4 == bp.flags4
                    && Arrays.equals(notchFreq1, bp.notchFreq1) && Arrays.equals(notchFreq2, bp.notchFreq2) && Arrays.equals(notchFreq3, bp.notchFreq3)
                    && Arrays.equals(notchWidth1, bp.notchWidth1) && Arrays.equals(notchWidth2, bp.notchWidth2) && Arrays.equals(notchWidth3, bp.notchWidth3)
                    && Arrays.equals(notchGain1, bp.notchGain1) && Arrays.equals(notchGain2, bp.notchGain2) && Arrays.equals(notchGain3, bp.notchGain3)
                    && Arrays.equals(notchEnabled1, bp.notchEnabled1) && Arrays.equals(notchEnabled2, bp.notchEnabled2) && Arrays.equals(notchEnabled3, bp.notchEnabled3)
                    && Arrays.equals(lpfFreq, bp.lpfFreq) && Arrays.equals(lpf_Q_inv, bp.lpf_Q_inv) && Arrays.equals(lpfEnabled, bp.lpfEnabled) && Arrays.equals(lpf1, bp.lpf1)
                    && Arrays.equals(d_lpfFreq, bp.d_lpfFreq)
                    && adaptivePIDEnabled == bp.adaptivePIDEnabled && adaptivePIDThreshold == bp.adaptivePIDThreshold
                    && adaptivePIDRate == bp.adaptivePIDRate && adaptivePIDRecoveryFactor == bp.adaptivePIDRecoveryFactor
                    && Arrays.equals(servoOut, bp.servoOut) && servoRate == bp.servoRate
                    && Arrays.equals(rcInverse, bp.rcInverse) && Arrays.equals(followLPF, bp.followLPF)
                    && Arrays.equals(outerP, bp.outerP) && Arrays.equals(outputMap, bp.outputMap)
                    && profile_flags1 == bp.profile_flags1
                    && profile_flags2 == bp.profile_flags2 && spektrumMode == bp.spektrumMode && magTrust == bp.magTrust
                    && eulerOrder == bp.eulerOrder && Arrays.equals(rcMemory, bp.rcMemory)
                    && timelapseTime == bp.timelapseTime && timelapseAccPart == bp.timelapseAccPart
                    && Arrays.equals(follow_range, bp.follow_range) && Arrays.equals(stabAxis, bp.stabAxis)
                    && Arrays.equals(jerk_slope_ms, bp.jerk_slope_ms)
                    && mav_ctrl_mode == bp.mav_ctrl_mode && Arrays.equals(adc_replace, bp.adc_replace)
                    && Arrays.equals(stabThreshold, bp.stabThreshold)
                    && profile_flags3 == bp.profile_flags3 && shakeGenerator.equals(bp.shakeGenerator)
                    && servo_outerP_gain == bp.servo_outerP_gain && servo_outerI == bp.servo_outerI   
                    && Arrays.equals(force_position, bp.force_position)
                    && Arrays.equals(push_ctrl_sens, bp.push_ctrl_sens)
                    && Arrays.equals(manual_set_time, bp.manual_set_time);
        }
        // Covers null and objects of any other type.
        return false;
    }

    ////////////////////// Listener methods
    public void onFirmwareVersionChange(final BoardParams boardParams, int oldVersion, int currentVersion) {
        // The loop runs once per axis. Blocks that set single fields or flags run on each pass but
        // write the same values, so repeating them has no further effect. Each block applies when
        // oldVersion is below its threshold, so a profile from 2550 receives every upgrade in this
        // order.
        for (int i = 0; i < 3; i++) {
            if (oldVersion < 2560) {
                // The flag is ORed in, so other bits in profile_flags1 are kept.
                profile_flags1 |= FLAG1_FOLLOW_LOCK_OFFSET;
                accLPFFreq = 20;
            }
            if (oldVersion < 2580) {
                // Must run before angleAccLimit3 is used, because older profiles carry only the
                // single deprecated value.
                angleAccLimit3[i] = angleAccLimit;
                d_lpfFreq[i] = 20;
            }
            if (oldVersion < 2589) {
                // The starting gain depends on boardParams.gyroSens: 2.0 when it is positive,
                // otherwise 1.0. Both the float and the byte code are set through setPIDGain.
                this.setPIDGain(i, boardParams.gyroSens > 0 ? 2.0f : 1.0f);
            }
            if (oldVersion < 2592) {
                // boardParams must already hold rcMemory_deprecated for all three axes when this
                // runs.
                rcMemory[i] = boardParams.rcMemory_deprecated[i];
            }
            if (oldVersion < 2616) {
                timelapseTime = 600;
                timelapseAccPart = 50;
            }
            if (oldVersion < 2662) {
                mav_ctrl_mode = MAV_CTRL_MODE_ALL;
            }
            if (oldVersion < 2694) {
                profile_flags1 |= FLAG1_EULER_LOCK_FREEZE;
            }
            // Unlike the other blocks, this one also requires the new firmware to be at least
            // 2731, so a move to an earlier firmware leaves lpf_Q_inv untouched.
            if (oldVersion < 2731 && currentVersion >= 2731) {
                set_LPF_Q_inv(i, LPF_Q_INV_DEFAULT);
            }
            if (oldVersion < 2736) {
                // These are the same initial values as the field declarations; 5.058894 is the
                // log-scale step nearest 5.
                servo_outerP_gain = 5.058894f;
                servo_outerI = 50.0f;
            }
        }
    }

    /**
     * Upgrades fields saved by an older application. Each block scales or copies data once, so
     * calling this twice for the same oldVersion would scale d_lpfFreq twice.
     */
    public void onAppVersionChange(final BoardParams boardParams, int oldVersion) {
        if (oldVersion < 2449) {
            // A copy is taken, so later edits to the profile's outputMap do not reach
            // boardParams.outputMap_general.
            outputMap = Arrays.copyOf(boardParams.outputMap_general, boardParams.outputMap_general.length);
        }

        for (int i = 0; i < 3; i++) {
            if (oldVersion < 2686) {
                // Old files stored this value in units ten times larger; for example, 20 becomes
                // 200.
                d_lpfFreq[i] = d_lpfFreq[i] * 10;
            }
            if (oldVersion < 2701) {
                // Files older than 2701 have only the integer terms, so the floats start as exact
                // copies of them.
                P_f[i] = P[i];
                I_f[i] = I[i];
                D_f[i] = D[i];
            }
        }
    }

    /** Called when a profile data file is loaded */
    public void onProfileFileLoaded(int firmwareVer, int appVer) { }

    /**
     * Output codes 8 through 14 inclusive, seven values, are treated as CAN driver outputs.
     */
    public boolean isOutputCANDrv(int axis) {
        return outputMap[axis] >= 8 && outputMap[axis] <= 14;
    }

    /**
     * Turns codes 8..14 into indexes 0..6, so 10 gives 2. Every other code gives -1, so callers
     * must check for -1 before using the result as an index.
     */
    public int getOutputCANDrvIdx(int axis) {
        return isOutputCANDrv(axis) ? outputMap[axis] - 8 : -1;
    }

    /** This method called before every profile file saving */
    public void onBeforeSaveFile() throws Exception {
        // Keep the integer PID values in sync with the float ones
        for (int i = 0; i < 3; i++) {
            // Rounds each float term and passes the bounds 0 and 255 to MathUtils.constrain. For
            // example, 12.6 becomes 13, 300.2 becomes 255, and -3 becomes 0, so the saved ints fit
            // one byte even when the floats do not.
            P[i] = MathUtils.constrain(Math.round(P_f[i]), 0, 255);
            I[i] = MathUtils.constrain(Math.round(I_f[i]), 0, 255);
            D[i] = MathUtils.constrain(Math.round(D_f[i]), 0, 255);
        }
    }
}
