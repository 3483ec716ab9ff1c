package sbgc.object;

import sbgc.utils.Settings;

/** Handler of configuration parameters related to auto PID tuning algorithm
  *
  */
public class AutoPIDCfg {
	public static final int FLAG_ROLL = 0x01;
	public static final int FLAG_PITCH = 0x02;
	public static final int FLAG_YAW = 0x04;
	public static final int FLAG_SEND_GUI = 0x08;
	public static final int FLAG_KEEP_CURRENT = 0x10;
	public static final int FLAG_TUNE_LPF = 0x20;
	public static final int FLAG_ALL_PROFILES = 0x40;

	public int flags = 0;
	public int gain = 127;
	public int stimulus_gain = 127;

	/** Default configuration flags
	 * R, P, Y, SEND_GUI, use current PID config as starting point, configure filters - on; all profiles - off */
	public static final int CFG_FLAGS_DEFAULT = 0x3F;

	/** Load auto PID configuration related to the current profile from the board parameters */
	public void fromParams(BoardParams params) {
		flags = params.auto_pid_cfg;
		gain = params.auto_pid_precision;
		stimulus_gain = params.auto_pid_momentum;
	}

	/** Copy auto PID configuration related to the current profile to the board parameters */
	public void toParams(BoardParams params) {
		params.auto_pid_cfg = flags;
		params.auto_pid_precision = gain;
		params.auto_pid_momentum = stimulus_gain;
	}

	/** Load auto PID configuration from the application settings storage. The values related to a specific board are not loaded */
	public void loadFromSettings(){
		flags = Integer.parseInt(Settings.get("auto_pid.flags", Integer.toString(CFG_FLAGS_DEFAULT)));
		gain = Integer.parseInt(Settings.get("auto_pid.gain", "127"));
		stimulus_gain = Integer.parseInt(Settings.get("auto_pid.stimulus_gain", "127"));
	}

	/** Save the configuration to the application settings storage */
	public void saveToSettings(){
		Settings.set("auto_pid.flags", Integer.toString(flags));
		Settings.set("auto_pid.gain", Integer.toString(gain));
		Settings.set("auto_pid.stimulus_gain", Integer.toString(stimulus_gain));
		Settings.save();
	}

	public boolean isRollSelected(){ return (flags & FLAG_ROLL) > 0; }
	public boolean isPitchSelected(){ return (flags & FLAG_PITCH) > 0; }
	public boolean isYawSelected(){ return (flags & FLAG_YAW) > 0; }

	public boolean isAxisSelected(int a){ return (flags & (1 << a)) > 0; }

	public void setAxis(int a){
		flags = (flags & (~7)) | (1 << a);
	}

	public boolean isSendGUI(){ return (flags & FLAG_SEND_GUI) > 0; }
	public boolean isStartFromCurrent(){ return (flags & FLAG_KEEP_CURRENT) > 0; }
	public boolean isTuneLPF(){ return (flags & FLAG_TUNE_LPF) > 0; }
	public boolean isAllProfiles(){ return (flags & FLAG_ALL_PROFILES) > 0; }
}
