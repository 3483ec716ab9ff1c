/*
 * Keeps the auto PID tuning settings, both per axis and general, and moves them between three
 * places: built-in defaults, the application settings storage under keys that start with
 * "auto_pid2.", and a versioned binary block in a SerialCommand. write and read must use the same
 * field order and scaling, because read parses positionally. The flag helpers read and change bit
 * fields packed into axis_flags and general_flags. The three @XStreamOmitField fields are kept
 * only in the settings storage and are never written to the board block.
 */
package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Arrays;

import sbgc.service.SerialCommand;
import sbgc.utils.MathUtils;
import sbgc.utils.Settings;

/** Handler of configuration parameters related to auto PID tuning algorithm
 *
 */
public class AutoPIDCfg2 implements Cloneable {
	/**
	 * Written as the first byte of the block; read parses the same layout for any version above
	 * zero and falls back to defaults otherwise.
	 */
	public static final int CUR_VERSION = 1;

	public static final int STARTUP_GAIN_ONLY = 1;		///< flag of acAuxStartup field
	public static final int STARTUP_ALL_PARAMS = 2;		///< flag of acAuxStartupFlags field

	public static final int CMD_ACTION_START = 1;       ///< Start auto PID with saving results
	public static final int CMD_ACTION_START_SAVE = 2;	///< Start auto PID and save to EEPROM
	public static final int CMD_ACTION_SAVE = 3;		///< Save results
	public static final int CMD_ACTION_STOP = 5;		///< Stop auto PID
	public static final int CMD_ACTION_READ = 6;		///< Read info about config (for board auto startup)

	public static final int CMD_FLAG_SEND_CONFIG = 1;	///< Save library config before start

	public static final int G_FLAG_KEEP_CURRENT = 1;
	public static final int G_FLAG_ALL_PROFILES = 2;
	public static final int G_FLAG_TUNE_GAIN_ONLY = 4;
	public static final int G_FLAG_USE_STORED_RESP = 8;
	public static final int G_FLAG_AUTO_SAVE = 0x10;
	public static final int G_FLAG_STARTUP_ALL = 0x4000;
	public static final int G_FLAG_STARTUP_GAIN = 0x8000;
	/**
	 * Equals 0xC000, the two top bits of the 16-bit general_flags word; isRunAtStartup is true if
	 * either bit is set.
	 */
	public static final int G_FLAG_STARTUP_MASK = (G_FLAG_STARTUP_ALL | G_FLAG_STARTUP_GAIN);

	public static final int A_FLAG_ENABLED = 1;
	public static final int A_FLAG_TUNE_LPF = 2;
	/**
	 * A two-bit field in bits 2 and 3 that holds the number of tuned notch filters (0 to 3), not a
	 * single flag.
	 */
	public static final int A_FLAG_TUNE_NOTCH = 12;

	public static final float FREQ_RANGE_START_DEF = 1.0f;
	public static final float FREQ_RANGE_END_DEF = 300.0f;

	public int[] axis_flags = {0, 0, 0}; ///< configuration flags for each axis
	public int[] gain = new int[3]; ///< precision level
	public int[] stimulus_gain = new int[3]; ///< stimulus level
	public int[] effective_freq = new int[3]; ///< desired effective response
	public int[] problem_freq = new int[3]; ///< low frequency limit of the problem
	public float[] problem_margin = new float[3]; ///< problem margin
	public int   rnd_seed_num = 0; ///< PRBS parameter

	public float freqFrom ;
	public float freqTo ;

	public int mult_pos_enabled = 0;
	public int mult_pos_angles[] = new int[4];

	public int[] axis_reserved = new int[6]; ///< reserved

	public int general_flags;
	public int[] general_reserved = new int[12]; ///< reserved

	/**
	 * Bits that are OR-ed into show_response; the default is RESPONSE_GC_NEW | RESPONSE_GC_OLD =
	 * 3.
	 */
	public static final int RESPONSE_GC_NEW = 1;
	public static final int RESPONSE_GC_OLD = 2;
	public static final int RESPONSE_C_NEW = 4;
	public static final int RESPONSE_C_OLD = 8;

	// local non-saved config
	@XStreamOmitField
	public boolean multiple_systems;
	@XStreamOmitField
	public int show_response;
	@XStreamOmitField
	public boolean allow_gain_variation;

	public AutoPIDCfg2(boolean isGUIMode) {
		setDefaultValues(isGUIMode);
	}

	/**
	 * Resets the tuning fields but leaves mult_pos_enabled, mult_pos_angles and the reserved
	 * arrays untouched. GUI mode starts the frequency range at 1 with rnd_seed_num 50; otherwise
	 * it starts at 5 with 0.
	 */
	public void setDefaultValues(boolean isGUIMode) {
		for(int axis = 0; axis < 3; axis++)	{
			axis_flags[axis] = A_FLAG_TUNE_LPF;
			gain[axis] = 127;
			stimulus_gain[axis] = 1000;
			effective_freq[axis] = 20;
			problem_freq[axis] = 50;
			problem_margin[axis] = 5.0f;
		}

		general_flags = G_FLAG_KEEP_CURRENT | G_FLAG_ALL_PROFILES;

		multiple_systems = true;
		allow_gain_variation = false;
		show_response = RESPONSE_GC_NEW | RESPONSE_GC_OLD;
		freqFrom = isGUIMode ? 1 : 5;
		freqTo = 300;
		rnd_seed_num = isGUIMode ? 50 : 0;
	}

	/** Load auto PID configuration from the application settings storage. The values related to a specific board are not loaded */
	public void loadFromSettings(){
		// Each key falls back to the field's current value, so call this after setDefaultValues
		// (the constructor does this). multiple_systems and allow_gain_variation instead fall back
		// to fixed values.
		show_response = Settings.getInt("auto_pid2.show_response", show_response);
		multiple_systems = Settings.is("auto_pid2.multiple_systems", true);
		allow_gain_variation = Settings.is("auto_pid2.allow_gain_variation", false);
		general_flags = Settings.getInt("auto_pid2.flags", general_flags);

		freqFrom = Settings.getFloat("auto_pid2.freq_from", freqFrom);
		freqTo = Settings.getFloat("auto_pid2.freq_to", freqTo);
		rnd_seed_num = Settings.getInt("auto_pid2.rnd_seed_num", rnd_seed_num);

		for(int axis = 0; axis < 3; axis++)	{
			String a_name = "auto_pid2." + BoardParams.getAxisName(axis) + ".";
			axis_flags[axis] = Settings.getInt(a_name + "flags", axis_flags[axis]);
			gain[axis] = Settings.getInt(a_name + "gain", gain[axis]);
			stimulus_gain[axis] = Settings.getInt(a_name + "stimulus_gain", stimulus_gain[axis]);
			effective_freq[axis] = Settings.getInt(a_name +"effective_freq", effective_freq[axis]);
			problem_freq[axis] = Settings.getInt(a_name +"problem_freq", problem_freq[axis]);
			problem_margin[axis] = Settings.getFloat(a_name +"problem_margin", problem_margin[axis]);
		}
	}

	/** Save the configuration to the application settings storage */
	public void saveToSettings(){
		Settings.set("auto_pid2.show_response", show_response);
		Settings.set("auto_pid2.multiple_systems", multiple_systems);
		Settings.set("auto_pid2.allow_gain_variation", allow_gain_variation);
		Settings.set("auto_pid2.flags", Integer.toString(general_flags));

		Settings.set("auto_pid2.freq_from", Float.toString(freqFrom));
		Settings.set("auto_pid2.freq_to", Float.toString(freqTo));
		Settings.set("auto_pid2.rnd_seed_num", rnd_seed_num);

		for(int axis = 0; axis < 3; axis++)	{
			String a_name = "auto_pid2." + BoardParams.getAxisName(axis) + ".";
			Settings.set(a_name + "flags", axis_flags[axis]);
			Settings.set(a_name + "gain", gain[axis]);
			Settings.set(a_name + "stimulus_gain", stimulus_gain[axis]);
			Settings.set(a_name + "effective_freq", effective_freq[axis]);
			Settings.set(a_name + "problem_freq", problem_freq[axis]);
			Settings.set(a_name + "problem_margin", problem_margin[axis]);
		}
		Settings.save();
	}

	/**
	 * Sets the enabled bit on one axis and clears it on the others. An index outside 0..2 leaves
	 * all three axes disabled.
	 */
	public void enableAxis(int axis){
		for(int i = 0; i < 3; i++)
			if(i == axis)
				axis_flags[i] |= A_FLAG_ENABLED;
			else
				axis_flags[i] &= ~A_FLAG_ENABLED;
	}

	public boolean isAxisSelected(int axis){ return (axis_flags[axis] & A_FLAG_ENABLED) > 0; }
	/**
	 * Gain-only tuning counts as starting from the current PIDs even when G_FLAG_KEEP_CURRENT is
	 * clear. For the same reason, isTuneLPF returns false in that mode.
	 */
	public boolean isStartFromCurrent(){ return (general_flags & G_FLAG_KEEP_CURRENT) > 0 || isGainOnly(); }
	public boolean isTuneLPF(int axis){
		return (axis_flags[axis] & A_FLAG_TUNE_LPF) > 0 && !isGainOnly();
	}
	public int getNotchTunedNum(int axis){
		return (axis_flags[axis] & A_FLAG_TUNE_NOTCH) >> 2;
	}

	/**
	 * Clears the old count first. For example, num 2 stores 2<<2 = 8, and getNotchTunedNum gives
	 * (8 & 12) >> 2 = 2. A num outside 1..3 leaves the count at zero.
	 */
	public void setNotchNum(int axis, int num){
		axis_flags[axis] &= ~A_FLAG_TUNE_NOTCH;
		if(num > 0 && num <= 3)
			axis_flags[axis] |= (num << 2);
	}

	/**
	 * Notch indices below the stored count are tuned. With a count of 2, idx 0 and 1 return true
	 * and idx 2 returns false.
	 */
	public boolean isTuneNotch(int axis, int idx){
		return idx < getNotchTunedNum(axis);
	}

	public boolean isAllProfiles(){ return (general_flags & G_FLAG_ALL_PROFILES) > 0; }
	public boolean isUseStoredResp(){ return (general_flags & G_FLAG_USE_STORED_RESP) > 0; }
	public boolean isGainOnly(){ return (general_flags & G_FLAG_TUNE_GAIN_ONLY) > 0; }
	public boolean isAutoSave() { return (general_flags & G_FLAG_AUTO_SAVE) > 0; }
	boolean isRunAtStartup(){ return (general_flags & G_FLAG_STARTUP_MASK) > 0; }

	public void write(SerialCommand cmd) throws Exception {
		cmd.writeByte(CUR_VERSION);
		for(int axis = 0; axis < 3; axis++){
			cmd.writeByte(axis_flags[axis]);
			cmd.writeByte(gain[axis]);
			cmd.writeWord(stimulus_gain[axis]);
			cmd.writeByte(effective_freq[axis]);
			cmd.writeByte(problem_freq[axis]);
			// Stored in tenths as one byte, so 5.0 is sent as 50, and read multiplies it back by
			// 0.1.
			cmd.writeByte(Math.round(problem_margin[axis] * 10));
			cmd.writeByteArr(axis_reserved); // reserved bytes
		}
		cmd.writeWord(general_flags);
		// Sent in units of 5. For example, 50 goes out as 10 and reads back as 50, while 52 also
		// reads back as 50.
		cmd.writeByte(rnd_seed_num / 5);

		// Tenths, limited to 0..255, so 1.0 is sent as 10 and anything above 25.5 is capped.
		cmd.writeByte(MathUtils.constrain(Math.round(freqFrom * 10), 0, 255));
		// Halved to fit one byte: 300 is sent as 150 and read back as 300, and the cap of 255
		// limits the value to 510.
		cmd.writeByte(MathUtils.constrain(Math.round(freqTo) / 2, 0, 255));

		cmd.writeByte(mult_pos_enabled);
		cmd.writeByteSignedArr(mult_pos_angles);

		cmd.writeByteArr(general_reserved); // reserved bytes
	}

	/**
	 * For version 0 or lower, no further bytes are read and the non-GUI defaults are applied.
	 */
	public void read(SerialCommand cmd) throws Exception {
		int version = cmd.readByte();
		if(version > 0){
			for(int axis = 0; axis < 3; axis++){
				axis_flags[axis] = cmd.readByte();
				gain[axis] = cmd.readByte();
				stimulus_gain[axis] = cmd.readWord();
				effective_freq[axis] = cmd.readByte();
				problem_freq[axis] = cmd.readByte();
				problem_margin[axis] = cmd.readByte() * 0.1f;
				cmd.readByteArr(axis_reserved); // reserved
			}
			// The unsigned read keeps the startup bit 0x8000 positive, so it passes the > 0 tests
			// in the flag helpers.
			general_flags = cmd.readWordUnsigned();
			rnd_seed_num = cmd.readByte() * 5;

			freqFrom = cmd.readByte() * 0.1f;
			freqTo = cmd.readByte() * 2;

			// were not set
			if(freqFrom == 0 || freqTo == 0 || freqFrom > freqTo){
				// A zero or inverted range is treated as unset and replaced by 1 to 300. For
				// example, from 30.0 and to 20 becomes 1.0 to 300.
				freqFrom = FREQ_RANGE_START_DEF;
				freqTo = FREQ_RANGE_END_DEF;
			}

			mult_pos_enabled = cmd.readByte();
			cmd.readByteSignedArr(mult_pos_angles);

			cmd.readByteArr(general_reserved); // reserved
		}
		else
			setDefaultValues(false);
	}

	/**
	 * The per-axis tuning arrays and mult_pos_angles get fresh copies, so editing the copy does
	 * not change the original. The reserved arrays still refer to the same arrays as the original.
	 */
	public AutoPIDCfg2 clone() {
		AutoPIDCfg2 copy = null;

		try {
			copy = (AutoPIDCfg2) super.clone();
			copy.gain = Arrays.copyOf(gain, 3);
			copy.axis_flags = Arrays.copyOf(axis_flags, 3);
			copy.stimulus_gain = Arrays.copyOf(stimulus_gain, 3);
			copy.effective_freq = Arrays.copyOf(effective_freq, 3);
			copy.problem_freq = Arrays.copyOf(problem_freq, 3);
			copy.problem_margin = Arrays.copyOf(problem_margin, 3);
			copy.mult_pos_angles = Arrays.copyOf(mult_pos_angles, mult_pos_angles.length);
		} catch (Exception e) {
		}

		return copy;
	}
}
