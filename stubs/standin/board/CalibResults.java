/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * The results the board stand-in's calibrations leave in the parameters and calibration files when
 * they end: the second auto-PID (108, with its progress frames 35), momentum (menu 45), follow /
 * home offset (79), external FC gain (71), encoder offsets (26, 27), CAN_Drv calibrations (99) and
 * the magnetometer (59, and the heading error CALIB_INFO reports).
 */
package standin.board;

import java.io.IOException;

import sbgc.object.CanDrvSoftParams;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;
import sbgc.utils.LogScale;

class CalibResults {

	/** Places in the parameter blocks: block 21 (0), 33 (1), 62 (2), 104 (3) */
	static final int B21_EXT_FC_GAIN = 19, B21_FOLLOW_OFFSET = 66, B33_ENC_OFFSET = 27, B33_ENC_FLD_OFFSET = 33,
			B33_D_LPF = 100, B62_MOMENTUM = 58, B62_MOMENTUM_ELLIPTICITY = 67, B104_FOLLOW_OFFSET = 72;
	/** The mode of CALIB_OFFSET (79): set the angle and save */
	static final int MODE_SET_ANGLE_SAVE = 2;
	/** Where each axis' encoder sits on its motor, deg */
	static final float[] ENC_MOUNT = { 12.5f, -40f, 95f };
	/** The camera's inertia about each axis (yaw: with the camera level) and how it grows on yaw when the camera tilts */
	static final int[] INERTIA = { 310, 460, 780 };
	static final float YAW_ELLIPTICITY = 1.6f;
	/** Magnetometer: the field (horizontal, total), each IMU's sensor bias, the error a calibration keeps */
	static final float MAG_H = 400, MAG_RADIUS = 500;
	static final int[][] MAG_BIAS = { {}, { 120, -90, 60 }, { -70, 110, -40 } };
	static final int[] MAG_CALIB_ERR = { 12, -9, 6 };
	static final int FILE_MAG_LIMITS = 19;

	final BoardState board;
	/** Auto-PID v2: axes, profile, all profiles, and per axis the start and tuned {P, I, D, LPF Hz, D-LPF} */
	int pidAxes, pidProfile;
	boolean pidAllProfiles;
	final int[][] pidFrom = new int[3][5], pidTo = new int[3][5];

	CalibResults(BoardState board) {
		this.board = board;
	}

	int poles(int axis) {
		int poles = board.eeprom[board.paramAddr(0, 0, axis * BoardState.B21_AXIS_STRIDE + BoardState.B21_POLES)] & 0xFF;
		return poles > 0 ? poles : 14;
	}

	float[] motorAngles() {
		float[] cam = board.cameraAngles(), frame = board.frameAngles();
		return new float[] { BoardState.norm(cam[0] - frame[0]), BoardState.norm(cam[1] - frame[1]), BoardState.norm(cam[2] - frame[2]) };
	}

	void putWord(int b, int profile, int i, int v) {
		board.putWord(board.paramAddr(b, profile, i), v);
	}

	// ---- auto-PID v2 (108) ----

	/** A P, I or D of an axis in a profile: its byte, log-scaled from firmware 2731 on (as the program reads it) */
	float gain(int profile, int axis, int k) {
		int b = board.eeprom[board.paramAddr(0, profile, axis * BoardState.B21_AXIS_STRIDE + k)] & 0xFF;
		return board.frwVer >= 2731 ? LogScale.param_log_to_linear(b, 255, 0, 255, 5) : b;
	}

	void setGain(int profile, int axis, int k, float g) {
		int b = board.frwVer >= 2731 ? LogScale.param_linear_to_log(g, 255, 0, 255, 5) : Math.round(g);
		board.eeprom[board.paramAddr(0, profile, axis * BoardState.B21_AXIS_STRIDE + k)] = (byte)b;
	}

	/** The {P, I, D, LPF Hz, D-LPF byte} of an axis in a profile */
	int[] pid(int profile, int axis) {
		int[] r = new int[5];
		for (int k = 0; k < 3; k++) r[k] = Math.round(gain(profile, axis, k));
		r[3] = board.getWord(board.paramAddr(1, profile, BoardState.B33_LPF_FREQ + axis * 2));
		r[4] = board.eeprom[board.paramAddr(1, profile, B33_D_LPF + axis)] & 0xFF;
		return r;
	}

	/**
	 * AUTO_PID2 (108) action 1 start, 2 start and store the config: [action, u16, 8 B, config 62 B].
	 * Per axis enabled (3 s each): P = effective Hz x (1 + precision/255) x 1.5 + power/8, I = 0.3 P
	 * + stimulus/200, D = P x effective Hz / 40; with LPF tuning, LPF = 8 x and D-LPF = 4 x the
	 * effective Hz. It starts from the current gains (flag 1), else from a quarter of the tuned ones.
	 */
	void autoPid2(SerialCommand cmd, int action, BoardLink link, ProtocolVersion v) throws IOException {
		byte[] c = cmd.readBytes(cmd.getBytesAvailable());
		if (c.length < 42 || c.length > BoardState.AUTO_PID_SIZE - 1) throw new IOException("auto-PID config " + c.length + " B");
		if (action == 2) {
			board.eeprom[BoardState.AUTO_PID_ADDR] = (byte)c.length;
			System.arraycopy(c, 0, board.eeprom, BoardState.AUTO_PID_ADDR + 1, c.length);
		}
		int flags = BoardState.getLe(c, 40, 2);
		pidProfile = board.activeProfile();
		pidAllProfiles = (flags & 2) != 0;
		pidAxes = 0;
		for (int axis = 0; axis < 3; axis++) {
			int a = 1 + axis * 13, axisFlags = c[a] & 0xFF, gain = c[a + 1] & 0xFF, stim = BoardState.getLe(c, a + 2, 2), eff = c[a + 4] & 0xFF;
			if ((axisFlags & 1) == 0) continue;
			pidAxes |= 1 << axis;
			int[] cur = pid(pidProfile, axis), to = pidTo[axis];
			to[0] = Math.min(255, Math.round(eff * (1 + gain / 255f) * 1.5f + board.motorPower(axis) / 8f));
			to[1] = Math.min(255, Math.round(to[0] * 0.3f + stim / 200f));
			to[2] = Math.min(255, Math.round(to[0] * eff / 40f));
			boolean lpf = (axisFlags & 2) != 0 && (flags & 4) == 0;
			to[3] = lpf ? eff * 8 : cur[3];
			to[4] = lpf ? Math.min(255, eff * 2) : cur[4];
			for (int k = 0; k < 5; k++) pidFrom[axis][k] = (flags & 5) != 0 || k > 2 ? cur[k] : to[k] / 4;
		}
		if (pidAxes == 0) throw new IOException("no axis to tune");
		board.startCalib(BoardState.MODE_AUTO_PID, 108, 0, action, 3000L * Integer.bitCount(pidAxes), link, v, false);
		board.repeatWhileRunning(board.calibToken, 250, () -> board.sendUnasked(autoPid2Info()));
	}

	/** Progress (35), gains linear: P[3], I[3], D[3], LPF u16[3], iteration, per axis {f32 error, u8 gain 0 = kept, 5 B}, u8, D-LPF[3], 6 B */
	SerialCommand autoPid2Info() throws IOException {
		float part = Math.min(1f, (System.currentTimeMillis() - board.calibStart) / (float)board.calibLength);
		int[][] now = new int[3][];
		for (int axis = 0; axis < 3; axis++) {
			now[axis] = (pidAxes & (1 << axis)) != 0 ? new int[5] : pid(pidProfile, axis);
			for (int k = 0; (pidAxes & (1 << axis)) != 0 && k < 5; k++) {
				now[axis][k] = Math.round(pidFrom[axis][k] + (pidTo[axis][k] - pidFrom[axis][k]) * part);
			}
		}
		SerialCommand r = new SerialCommand(35, 57);
		for (int k = 0; k < 3; k++) {
			for (int axis = 0; axis < 3; axis++) r.writeByte(now[axis][k]);
		}
		for (int axis = 0; axis < 3; axis++) r.writeWord(now[axis][3]);
		r.writeWord(Math.round(part * 40)); // iteration
		for (int axis = 0; axis < 3; axis++) {
			r.writeFloat((pidAxes & (1 << axis)) != 0 ? (float)(0.5 * Math.exp(-4 * part)) : 0);
			r.writeByte(0);
			r.writeEmptyArr(5);
		}
		r.writeByte(0);
		for (int axis = 0; axis < 3; axis++) r.writeByte(now[axis][4]);
		r.writeEmptyArr(6);
		return r;
	}

	/** The end: the last progress, the tuned gains stored in the profile (or all profiles) */
	void finishAutoPid2() {
		try {
			board.sendUnasked(autoPid2Info());
		} catch (IOException e) {
			BoardStandIn.log("frame failed: " + e);
		}
		for (int p = 0; p < BoardState.NUM_PROFILES; p++) {
			if (p != pidProfile && !pidAllProfiles) continue;
			for (int axis = 0; axis < 3; axis++) {
				if ((pidAxes & (1 << axis)) == 0) continue;
				int[] to = pidTo[axis];
				for (int k = 0; k < 3; k++) setGain(p, axis, k, to[k]);
				putWord(1, p, BoardState.B33_LPF_FREQ + axis * 2, to[3]);
				board.eeprom[board.paramAddr(1, p, B33_D_LPF + axis)] = (byte)to[4];
			}
		}
		BoardStandIn.log("auto-PID: tuned gains stored" + (pidAllProfiles ? " in all profiles" : " in profile " + (pidProfile + 1)));
	}

	// ---- results of the timed calibrations ----

	/** Momentum (menu 45): the camera's inertia per axis, yaw's at the camera's tilt now, and the ellipticity (x 0.05) */
	void momentum() {
		double pitch = Math.toRadians(board.cameraAngles()[1]);
		for (int axis = 0; axis < 3; axis++) {
			double tilt = axis == 2 ? Math.pow(Math.cos(pitch), 2) + YAW_ELLIPTICITY * Math.pow(Math.sin(pitch), 2) : 1;
			putWord(2, 0, B62_MOMENTUM + axis * 2, (int)Math.round(INERTIA[axis] * tilt));
			board.eeprom[board.paramAddr(2, 0, B62_MOMENTUM_ELLIPTICITY + axis)] = (byte)Math.round((axis == 2 ? YAW_ELLIPTICITY : 1) / 0.05f);
		}
		BoardStandIn.log("momentum stored");
	}

	/** CALIB_OFFSET (79): the motor angles now become the follow offset (deg in block 21, A14 in block 104) */
	void followOffset() {
		float[] m = motorAngles();
		for (int axis = 0; axis < 3; axis++) {
			board.eeprom[board.paramAddr(0, 0, B21_FOLLOW_OFFSET + axis)] = (byte)Math.max(-127, Math.min(127, Math.round(m[axis])));
			putWord(3, 0, B104_FOLLOW_OFFSET + axis * 2, BoardState.a14(m[axis]));
		}
		BoardStandIn.log(String.format("follow offset %.1f, %.1f, %.1f", m[0], m[1], m[2]));
	}

	/** CALIB_EXT_GAIN (71): roll and pitch gain 10 + motor power / 8, negative for an inverted motor */
	void extGain() {
		int p = board.activeProfile();
		for (int axis = 0; axis < 2; axis++) {
			boolean inv = board.eeprom[board.paramAddr(0, p, axis * BoardState.B21_AXIS_STRIDE + BoardState.B21_INVERT)] != 0;
			int gain = Math.min(127, 10 + board.motorPower(axis) / 8);
			board.eeprom[board.paramAddr(0, p, B21_EXT_FC_GAIN + axis)] = (byte)(inv ? -gain : gain);
		}
		BoardStandIn.log("external FC gain stored");
	}

	/** CALIB_ENC_FLD_OFFSET (27) [u16 angle[3], u16 speed[3] (deg/s), u16 flags]: there and back on the slowest axis, 1..10 s */
	static long encFldOffsetMs(SerialCommand cmd) throws IOException {
		long ms = 1000;
		if (cmd.len >= 12) {
			int[] angle = cmd.readWordArr(3), speed = cmd.readWordArr(3);
			for (int axis = 0; axis < 3; axis++) ms = Math.max(ms, 2000L * (angle[axis] & 0xFFFF) / Math.max(1, speed[axis] & 0xFFFF));
		}
		return Math.min(ms, 10000);
	}

	/** 26: each encoder's reading where the motor is now (A14); 27: the encoder's electrical offset to the field */
	void encoderOffset(boolean field) {
		float[] m = motorAngles();
		for (int axis = 0; axis < 3; axis++) encoderOffset(axis, field, m[axis]);
		BoardStandIn.log("encoder " + (field ? "field " : "") + "offsets stored");
	}

	void encoderOffset(int axis, boolean field, float motor) {
		float deg = field ? ENC_MOUNT[axis] * poles(axis) / 2 : ENC_MOUNT[axis] + motor;
		putWord(1, 0, (field ? B33_ENC_FLD_OFFSET : B33_ENC_OFFSET) + axis * 2, BoardState.a14(BoardState.norm(deg)));
	}

	/**
	 * CAN_DRV_CALIBRATE (99) done: on a main axis (port 16..18) the encoder's field offset; on a
	 * CAN_Drv its soft params (EEPROM 3200 + 128 x index): 1 R and L of the stator from its shunt,
	 * 2 field offset and 3 zero offset from where its magnet sits (its UID), 4 speed/angle gains
	 * from its power and poles, 30 field offset and the zero offset in the middle of the arc.
	 */
	void canCalib(int drv, int action, int arc) {
		if (drv >= 16 && drv <= 18) {
			encoderOffset(drv - 16, true, 0);
			BoardStandIn.log("encoder field offset of axis " + (drv - 16) + " stored");
			return;
		}
		int n = board.canDrv(drv), addr = 3200 + drv * CanDrvSoftParams.CAN_DRV_PARAMS_SIZE;
		if (n < 0 || drv > 6) return;
		CanDrvSoftParams p = new CanDrvSoftParams(drv + 1);
		try {
			byte[] block = board.readEeprom(addr, CanDrvSoftParams.CAN_DRV_PARAMS_SIZE);
			for (byte b : block) {
				if (b != 0) {
					p.parseSerialCommand(new SerialCommand(0, block));
					break;
				}
			}
		} catch (Exception e) {
			p = new CanDrvSoftParams(drv + 1); // not readable: from the defaults
		}
		byte[] uid = board.canUid[n];
		int shunt = BoardState.getLe(board.canHardParams[n], 6, 2);
		int field = BoardState.getLe(uid, 0, 2) % 16384 - 8192, zero = BoardState.getLe(uid, 2, 2) % 16384 - 8192;
		switch (action) {
			case 1: p.R_stator = 800 * shunt; p.Ld_stator = 0.5f + 0.1f * shunt; break;
			case 2: p.el_field_offset = field; break;
			case 3: p.zero_angle_offset = zero; break;
			case 4: p.speed_P = p.max_power * 4; p.speed_I = p.max_power; p.angle_P = p.num_poles * 50; break;
			case 30: p.el_field_offset = field; p.zero_angle_offset = (short)(zero + BoardState.a14(arc / 2f)); break;
			default: return;
		}
		try {
			SerialCommand c = new SerialCommand(0, CanDrvSoftParams.CAN_DRV_PARAMS_SIZE);
			p.formatSerialCommand(c);
			board.writeEeprom(addr, c.data);
			BoardStandIn.log("CAN_Drv#" + (drv + 1) + " soft params: calibration " + action + " stored");
		} catch (Exception e) {
			BoardStandIn.log("CAN_Drv#" + (drv + 1) + " soft params not stored: " + e);
		}
	}

	// ---- magnetometer (59) ----

	/**
	 * The magnetometer limits in the IMU's calibration file (i16 min x, y, z, max x, y, z at 19): the
	 * sensor's bias +- the field, off by the error a calibration keeps. Reset: zeros.
	 */
	void magLimits(int imu, boolean reset) {
		byte[] f = board.files.get(BoardState.calibFileId(1, imu));
		if (f == null) return;
		for (int i = 0; i < 3; i++) {
			int centre = MAG_BIAS[imu][i] + MAG_CALIB_ERR[i];
			putLe(f, FILE_MAG_LIMITS + i * 2, reset ? 0 : Math.round(centre - MAG_RADIUS));
			putLe(f, FILE_MAG_LIMITS + 6 + i * 2, reset ? 0 : Math.round(centre + MAG_RADIUS));
		}
		board.putCrc(f);
		BoardStandIn.log("magnetometer calibration of IMU " + imu + (reset ? " deleted" : " stored"));
	}

	static void putLe(byte[] b, int pos, int v) {
		b[pos] = (byte)v;
		b[pos + 1] = (byte)(v >> 8);
	}

	/**
	 * The heading error of an IMU's magnetometer, 0.01 rad: the field it reads (the true field plus
	 * the bias the limits' centre leaves) against the true field, at the IMU's heading now.
	 */
	int magError(int imu) {
		byte[] f = board.files.get(BoardState.calibFileId(1, imu));
		double yaw = Math.toRadians((imu == 2 ? board.frameAngles() : board.cameraAngles())[2]);
		double[] res = new double[2];
		for (int i = 0; i < 2; i++) {
			int min = f != null ? (short)BoardState.getLe(f, FILE_MAG_LIMITS + i * 2, 2) : 0;
			int max = f != null ? (short)BoardState.getLe(f, FILE_MAG_LIMITS + 6 + i * 2, 2) : 0;
			res[i] = MAG_BIAS[imu][i] - (min + max) / 2.0;
		}
		double fx = MAG_H * Math.cos(yaw), fy = -MAG_H * Math.sin(yaw), mx = fx + res[0], my = fy + res[1];
		double err = Math.abs(Math.atan2(fx * my - fy * mx, fx * mx + fy * my));
		return (int)Math.min(255, Math.round(err * 100));
	}
}
