/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * The devices on the board's buses, and the board's answers about them:
 * - a GPS_IMU on the CAN bus as the main IMU's external sensor (EXT_SENS_CMD 150, main IMU
 *   external sensors feature), and the external IMU on a UART (EXT_IMU_CMD 110) of the type the
 *   parameters set: a GPS_IMU (type 5) or an InertialSense uAHRS (type 4, magnetometer calibration);
 * - two uDrv (uDrv feature): UDRV_DEVICE_SCAN (144, answered with the 96 list), DEVICE_BLINK_LED (145);
 * - I2C encoders whose address SET_DEVICE_ADDR (107) programs;
 * - the CAN_Drv (CAN feature): CAN_DRV_STATE (98) and REALTIME_DATA_CAN_DRV (101).
 */
package standin.board;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;

class BusDevices {

	static final long FEATURE_M_IMU_EXT_SENS = 1L << 24, FEATURE_U_DRV = 1L << 41;
	/** In block 104: the external IMU type (general) */
	static final int B104_EXT_IMU_TYPE = 21;
	static final int EXT_IMU_INERTIALSENSE = 4, EXT_IMU_GPS_IMU = 5;
	static final int UDRV_TYPE = 3;

	final BoardState board;
	/** The GPS_IMU on the CAN bus (the main IMU's) and the one on a UART (external IMU) */
	final GpsImu sensImu, extGpsImu;
	/** InertialSense magnetometer calibration: mode (1 all axes, 2 single), state, start */
	int magCalMode, magCalState;
	long magCalStart;
	/** The uDrv on the bus: their ids (uDrv#n) */
	final int[] uDrvIds = { 1, 2 };
	/** I2C encoders that SET_DEVICE_ADDR programs: model -> {address, flags} (model 1 is the AM4096) */
	final TreeMap<Integer, int[]> i2cEncoders = new TreeMap<>();
	/** Motor angle and time of the last CAN_Drv realtime data, per driver; the driver asked last */
	final float[] drvAngle = new float[7];
	int drvPolled = -1;
	final long[] drvTime = new long[7];

	BusDevices(BoardState board) {
		this.board = board;
		sensImu = new GpsImu(150, false);
		extGpsImu = new GpsImu(110, true);
		i2cEncoders.put(1, new int[] { 0x30, 0 });
		i2cEncoders.put(13, new int[] { 0x36, 1 });
		i2cEncoders.put(47, new int[] { 0x43, 1 });
	}

	static byte[] uid(String name, int n) {
		try {
			return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.US_ASCII)), n);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	boolean has(long feature) {
		return (board.features & feature) != 0;
	}

	/** @return false for a command the board doesn't take without its feature */
	boolean handle(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		switch (cmd.id) {
			case 150:
				if (!has(FEATURE_M_IMU_EXT_SENS)) return false;
				sensImu.command(cmd, v, link);
				return true;
			case 110: extImu(cmd, v, link); return true;
			case 144: // UDRV_DEVICE_SCAN
				if (!has(FEATURE_U_DRV)) return false;
				SerialCommand r = new SerialCommand(96);
				for (int id : uDrvIds) {
					r.write(uid("uDrv " + id, 12));
					r.writeByte(id);
					r.writeByte(UDRV_TYPE);
				}
				BoardStandIn.log("uDrv scan: " + uDrvIds.length + " found");
				board.send(link, v, r);
				return true;
			case 145: // DEVICE_BLINK_LED [u8 id]
				if (!has(FEATURE_U_DRV)) return false;
				int id = cmd.readByte();
				if (Arrays.stream(uDrvIds).noneMatch(x -> x == id)) {
					BoardStandIn.log("blink LED: no uDrv#" + id);
					board.error(link, v, 145, BoardState.ERR_NOT_FOUND);
				} else {
					BoardStandIn.log("uDrv#" + id + " blinks its LED");
					board.confirm(link, v, 145);
				}
				return true;
			case 107: setDeviceAddr(cmd, v, link); return true;
			case 98: // CAN_DRV_STATE
				if (!has(BoardState.FEATURE_CAN)) return false;
				board.send(link, v, canDrvState());
				return true;
			case 101: // REALTIME_DATA_CAN_DRV [u8 driver mask]
				if (!has(BoardState.FEATURE_CAN)) return false;
				int drv = Long.numberOfTrailingZeros(cmd.readByte() | 0x80);
				if (drv != drvPolled) BoardStandIn.log("realtime data of CAN_Drv#" + (drv + 1) + " requested");
				drvPolled = drv;
				if (drv > 6 || board.canDrv(drv) < 0) {
					board.error(link, v, 101, BoardState.ERR_NOT_FOUND);
				} else {
					board.send(link, v, canDrvRealtime(drv));
				}
				return true;
			default:
				return false;
		}
	}

	// ---- external IMU (110) ----

	int extImuType() {
		return board.eeprom[board.paramAddr(3, 0, B104_EXT_IMU_TYPE)] & 0xFF;
	}

	void extImu(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int type = extImuType();
		if (type == EXT_IMU_GPS_IMU) {
			extGpsImu.command(cmd, v, link);
		} else if (type == EXT_IMU_INERTIALSENSE) {
			inertialSense(cmd.readByte(), v, link);
		} else {
			BoardStandIn.log("external IMU command: no external IMU of a type that takes it (type " + type + ")");
			board.error(link, v, 110, BoardState.ERR_WRONG_PARAMS);
		}
	}

	/**
	 * InertialSense uAHRS magnetometer calibration: 1 all axes / 2 single axis start, 3 aborts
	 * (confirmed [110, action]); 4 asks the status [0x84, mode, state, progress], state 0 idle,
	 * 1 running (8 s), 2 done, 3 aborted.
	 */
	void inertialSense(int action, ProtocolVersion v, BoardLink link) throws IOException {
		if (magCalState == 1 && System.currentTimeMillis() - magCalStart >= 8000) {
			magCalState = 2;
			BoardStandIn.log("external IMU: magnetometer calibration done");
		}
		switch (action) {
			case 1: case 2:
				magCalMode = action;
				magCalState = 1;
				magCalStart = System.currentTimeMillis();
				BoardStandIn.log("external IMU: magnetometer calibration started (" + (action == 1 ? "all axes" : "single axis") + ")");
				board.send(link, v, new SerialCommand(67, new int[] { 110, action }));
				return;
			case 3:
				if (magCalState == 1) magCalState = 3;
				BoardStandIn.log("external IMU: magnetometer calibration aborted");
				board.send(link, v, new SerialCommand(67, new int[] { 110, action }));
				return;
			case 4:
				int progress = magCalState == 1 ? (int)((System.currentTimeMillis() - magCalStart) / 80) : magCalState == 2 ? 100 : 0;
				board.send(link, v, new SerialCommand(110, new int[] { 0x84, magCalMode, magCalState, progress }));
				return;
			default:
				board.error(link, v, 110, BoardState.ERR_WRONG_PARAMS);
		}
	}

	// ---- I2C encoders ----

	/** SET_DEVICE_ADDR (107): [u8 model, u32 address, u16 flags (1 PWM output), 28 B] */
	void setDeviceAddr(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int model = cmd.readByte();
		long addr = cmd.readDWordUnsigned();
		int flags = cmd.readWordUnsigned();
		int[] enc = i2cEncoders.get(model);
		if (enc == null) {
			BoardStandIn.log("set device address: no I2C encoder of model " + model);
			board.error(link, v, 107, BoardState.ERR_NOT_FOUND);
		} else if (addr < 0x08 || addr > 0x77) {
			BoardStandIn.log("set device address: address 0x" + Long.toHexString(addr) + " out of range");
			board.error(link, v, 107, BoardState.ERR_WRONG_PARAMS);
		} else {
			BoardStandIn.log("I2C encoder model " + model + ": address 0x" + Integer.toHexString(enc[0]) + " -> 0x"
					+ Long.toHexString(addr) + ", PWM output " + ((flags & 1) != 0 ? "on" : "off"));
			enc[0] = (int)addr;
			enc[1] = flags;
			board.confirm(link, v, 107);
		}
	}

	// ---- CAN_Drv ----

	/** The axis a CAN_Drv# (0-based) drives, and its motor angle (camera relative to the frame), deg */
	float motorAngle(int drv) {
		int axis = drv % 3;
		return BoardState.norm(board.cameraAngles()[axis] - board.frameAngles()[axis]);
	}

	/**
	 * CAN_DRV_STATE (98): 7 blocks of 36 B, one per CAN_Drv#: flags (8 connected), u16 CAN errors,
	 * i8 MCU and sensor temperature, u16 current and voltage (0.01), u8 I/O ports, 3 x i16 shunt
	 * currents (0.01 A), u8 encoder type, 4 B encoder info, u16 encoder read errors.
	 */
	SerialCommand canDrvState() throws IOException {
		BoardStandIn.log("CAN drivers' state");
		SerialCommand r = new SerialCommand(98, 7 * 36);
		for (int drv = 0; drv < 7; drv++) {
			int start = r.len, axis = drv % 3;
			if (board.canDrv(drv) >= 0) {
				int amps = board.motorsOn ? board.motorPower(axis) * 2 : 0; // 0.01 A
				r.writeByte(8);
				r.writeWord(0);
				r.writeByteSigned(Math.round(board.imuTemp()) + 4 + drv);
				r.writeByteSigned(Math.round(board.imuTemp()) + (board.motorsOn ? 9 : 1));
				r.writeWord(amps);
				r.writeWord(Math.round(board.batteryVolts() * 100));
				r.writeByte(board.motorsOn ? 0x40 : 0); // DRV_ENABLE
				double phase = Math.toRadians(motorAngle(drv) * 7); // 14 poles
				for (int k = 0; k < 3; k++) r.writeWord((int)Math.round(amps * 3 * Math.sin(phase + k * 2 * Math.PI / 3)));
				r.writeByte(board.eeprom[board.paramAddr(1, 0, BoardDebug.B33_ENC_TYPES + axis)] & 0xFF);
				r.writeEmptyArr(4);
				r.writeWord(0);
			} else {
				r.writeByte(0);
			}
			r.writeEmptyArr(start + 36 - r.len);
		}
		return r;
	}

	/**
	 * REALTIME_DATA_CAN_DRV (101): the driver's variables as i16 (CanDrvRealtimeData): phase and q
	 * current (mA), speed (0.1 deg/s), position and speed error, motor angle (A14), and from 2695
	 * torque reference and current loop error.
	 */
	SerialCommand canDrvRealtime(int drv) throws IOException {
		int axis = drv % 3;
		boolean on = board.motorsOn;
		long now = System.currentTimeMillis();
		float angle = motorAngle(drv);
		float rate = drvTime[drv] == 0 ? 0 : BoardState.norm(angle - drvAngle[drv]) * 1000f / Math.max(1, now - drvTime[drv]);
		drvAngle[drv] = angle;
		drvTime[drv] = now;
		int iq = on ? board.motorPower(axis) * 4 : 0;
		float err = on ? board.cameraAngles()[axis] - board.target[axis] : 0;
		SerialCommand r = new SerialCommand(101);
		r.writeWord((int)Math.round(iq * 1.2 * Math.sin(Math.toRadians(angle * 7))));
		r.writeWord(iq);
		r.writeWord(Math.round(rate * 10));
		r.writeWord(BoardState.a14(err));
		r.writeWord(on ? Math.round(err * 50) : 0);
		r.writeWord(BoardState.a14(angle));
		if (board.frwVer >= 2695) {
			r.writeWord(on ? iq + Math.round(err * 20) : 0);
			r.writeWord(on ? Math.round(err * 20) : 0);
		}
		return r;
	}

	/**
	 * A GPS_IMU: GET_DEVICE_INFO (4), GET_DATA (6), CALIBRATE (9), RESET (2), PARAM_GET/SET (16/17)
	 * inside the board's command [wrap id] (150 with a flags byte first); answers in [wrap id] too.
	 */
	class GpsImu {
		static final int CONFIRM = 1, RESET = 2, RESET_NOTIFY = 3, GET_DEVICE_INFO = 4, DEVICE_INFO = 5, GET_DATA = 6,
				DATA = 8, CALIBRATE = 9, ERROR = 14, PARAM_GET = 16, PARAM_SET = 17, MIX_DATA = 50;
		/** Data bits it sends: timestamp, AHRS/HW status, fusion quality, quaternion, Euler, mag, gyro, acc,
		 * GNSS state, temperatures, calibration status, port statistics, UTC date and time, Euler uncertainty */
		static final long DATA_BITS = 1 | 2 | 4 | 8 | 32 | 64 | (1L << 15) | (1L << 17) | (1L << 19) | (1L << 21) | (1L << 28)
				| (1L << 30) | (1L << 32) | (1L << 33) | (1L << 34) | (1L << 35) | (1L << 39);

		final int wrapId;
		/** Measures the frame (the external IMU) rather than the camera */
		final boolean onFrame;
		final byte[] mcuSn, deviceId;
		long started = System.currentTimeMillis();
		int rx, tx, rxAll, txAll;
		/** The last command was a data request: repeated ones are not logged */
		boolean polled;
		int calibSens, calibToken;
		long calibStart;
		/** Parameters: 1 filter mode flags (u32), 2 mag auto calibration (u8), 3..5 ext. gyro scale, 6..8
		 * acc/GNSS/mag weight, 11 motion detection threshold (floats), 10 dynamic model (u8) */
		final TreeMap<Integer, Number> params = new TreeMap<>();

		GpsImu(int wrapId, boolean onFrame) {
			this.wrapId = wrapId;
			this.onFrame = onFrame;
			mcuSn = uid("GPS_IMU MCU " + wrapId, 12);
			deviceId = uid("GPS_IMU " + wrapId, 9);
			params.put(1, 0L);
			params.put(2, 1);
			for (int i = 3; i <= 8; i++) params.put(i, 1f);
			params.put(10, 0);
			params.put(11, 0.05f);
		}

		String name() {
			return "GPS_IMU (" + wrapId + ")";
		}

		void command(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
			if (wrapId == 150) cmd.readByte(); // flags: high priority
			int sub = cmd.readByte();
			rx++;
			rxAll++;
			String what = switch (sub) {
				case GET_DEVICE_INFO -> "device info";
				case GET_DATA -> "data (asked repeatedly)";
				case CALIBRATE -> "calibrate";
				case RESET -> "reset";
				case PARAM_GET -> "read parameters";
				case PARAM_SET -> "write parameters";
				default -> "command " + sub;
			};
			if (sub != GET_DATA || !polled) BoardStandIn.log(name() + ": " + what);
			polled = sub == GET_DATA;
			switch (sub) {
				case GET_DEVICE_INFO: reply(link, v, deviceInfo()); return;
				case GET_DATA: reply(link, v, data(cmd)); return;
				case CALIBRATE: calibrate(cmd, v, link); return;
				case RESET:
					reply(link, v, new SerialCommand(0, new int[] { RESET_NOTIFY, RESET }));
					calibToken++;
					calibSens = 0;
					started = System.currentTimeMillis();
					rx = tx = 0;
					BoardStandIn.log(name() + ": restarted");
					return;
				case PARAM_GET: paramGet(cmd, v, link); return;
				case PARAM_SET: paramSet(cmd, v, link); return;
				case MIX_DATA: return; // test data mixed in: nothing to answer
				default: reply(link, v, new SerialCommand(0, new int[] { ERROR, sub, BoardState.ERR_WRONG_PARAMS }));
			}
		}

		/** Sends the payload in the wrap command: to the link asked, or unasked when link is null */
		void reply(BoardLink link, ProtocolVersion v, SerialCommand payload) {
			tx++;
			txAll++;
			SerialCommand r = new SerialCommand(wrapId, payload.getPayload());
			if (link != null) board.send(link, v, r);
			else board.sendUnasked(r);
		}

		/** DEVICE_INFO: u32 hardware 1.20, u32 compatible hardware, u16 firmware 1.30, u32 build, MCU s/n, device id */
		SerialCommand deviceInfo() throws IOException {
			SerialCommand r = new SerialCommand(0);
			r.writeByte(DEVICE_INFO);
			r.writeDWord(0x100 | 20);
			r.writeDWord(0xFF00);
			r.writeWord(130);
			r.writeDWord(BoardState.BUILD);
			r.write(mcuSn);
			r.write(deviceId);
			return r;
		}

		int calibProgress() {
			return calibSens == 0 ? 0 : (int)Math.min(99, (System.currentTimeMillis() - calibStart) / 50);
		}

		/** DATA: [8, u32 flags (bit 31: a second word follows), u32 flags 2, the fields of the bits sent in bit order] */
		SerialCommand data(SerialCommand cmd) throws IOException {
			long flags = cmd.readDWordUnsigned();
			long flags2 = (flags & 0x80000000L) != 0 ? cmd.readDWordUnsigned() : 0;
			long sent = ((flags & 0x7FFFFFFFL) | (flags2 << 32)) & DATA_BITS;
			SerialCommand r = new SerialCommand(0);
			r.writeByte(DATA);
			r.writeDWord((sent & 0x7FFFFFFFL) | (sent >>> 32 != 0 ? 0x80000000L : 0));
			if (sent >>> 32 != 0) r.writeDWord(sent >>> 32);
			float[] a = onFrame ? board.frameAngles() : board.cameraAngles(); // roll, pitch, yaw
			long up = System.currentTimeMillis() - started;
			int quality = up < 2000 ? 0 : calibSens != 0 ? 1 : 3;
			float temp = board.imuTemp();
			for (int bit = 0; bit < 64; bit++) {
				if ((sent >>> bit & 1) == 0) continue;
				switch (bit) {
					case 0: r.writeDWord(up); break;
					case 1: r.writeWord((quality > 0 ? 3 : 0) | quality << 4); break; // attitude and heading initialized
					case 2: r.writeWord((temp > 35 ? 1 : 0) | 2 | 4 | 0x40); break; // thermostat, RTC battery, SD card, calibration valid
					case 3: { // attitude, mag (none when disabled by the filter mode flags), GNSS, baro, heading
						int mag = (params.get(1).longValue() & 4) != 0 ? 0 : 200;
						r.writeByteArr(new int[] { quality * 85, mag, 0, 230, quality * mag / 3 });
						break;
					}
					case 5: for (double q : quaternion(a)) r.writeFloat((float)q); break;
					case 6: r.writeFloat(a[2]); r.writeFloat(a[1]); r.writeFloat(a[0]); break;
					case 15: { // the earth field (0.2 north, 0.4 down, G) in the sensor frame
						double yaw = Math.toRadians(a[2]);
						r.writeFloat((float)(0.2 * Math.cos(yaw)));
						r.writeFloat((float)(-0.2 * Math.sin(yaw)));
						r.writeFloat(0.4f);
						break;
					}
					case 17: for (int g : board.gyro(onFrame ? 2 : 1)) r.writeFloat(g * 2000f / 32768); break; // deg/s
					case 19: for (int x : board.acc(onFrame ? 2 : 1)) r.writeFloat(x / BoardState.G * 9.80665f); break; // m/s2
					case 21: r.writeByte(0); r.writeByte(0); break; // no GNSS antenna: no fix, no satellites
					case 28: r.writeFloat(temp); r.writeFloat(temp - 1); r.writeFloat(temp + 4); break; // IMU, baro, MCU
					case 30: r.writeByte(calibSens); r.writeByte(calibProgress()); r.writeByte(0); break;
					case 32: r.writeDWord(tx); r.writeWord(0); r.writeDWord(rx); r.writeWord(0); break;
					case 33: r.writeDWord(txAll); r.writeWord(0); r.writeDWord(rxAll); r.writeWord(0); break;
					case 34: case 35: {
						ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC);
						r.writeByteArr(bit == 34 ? new int[] { t.getYear() - 2000, t.getMonthValue(), t.getDayOfMonth() }
								: new int[] { t.getHour(), t.getMinute(), t.getSecond() });
						break;
					}
					case 39: for (int i = 0; i < 3; i++) r.writeWord(quality == 3 ? 36 : 364); break; // 0.1 or 1 deg
				}
			}
			return r;
		}

		/** w, x, y, z of roll, pitch, yaw (deg), yaw-pitch-roll order */
		double[] quaternion(float[] a) {
			double r = Math.toRadians(a[0]) / 2, p = Math.toRadians(a[1]) / 2, y = Math.toRadians(a[2]) / 2;
			double cr = Math.cos(r), sr = Math.sin(r), cp = Math.cos(p), sp = Math.sin(p), cy = Math.cos(y), sy = Math.sin(y);
			return new double[] { cr * cp * cy + sr * sp * sy, sr * cp * cy - cr * sp * sy, cr * sp * cy + sr * cp * sy, cr * cp * sy - sr * sp * cy };
		}

		/** CALIBRATE [9, sensor, mode (2 aborts), u16 value, 7 B]: [1, 9, sensor, 0 started]; 5 s later [.., 1 done]; aborted 3 */
		void calibrate(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
			int sens = cmd.readByte(), mode = cmd.readByte();
			if (mode == 2) {
				BoardStandIn.log(name() + ": calibration of sensor " + calibSens + " aborted");
				reply(link, v, new SerialCommand(0, new int[] { CONFIRM, CALIBRATE, calibSens != 0 ? calibSens : sens, 3 }));
				calibSens = 0;
				calibToken++;
				return;
			}
			calibSens = sens;
			calibStart = System.currentTimeMillis();
			final int token = ++calibToken;
			BoardStandIn.log(name() + ": calibration of sensor " + sens + " (mode " + mode + ") started");
			reply(link, v, new SerialCommand(0, new int[] { CONFIRM, CALIBRATE, sens, 0 }));
			board.timer.schedule(() -> {
				synchronized (board) {
					if (token != calibToken) return;
					BoardStandIn.log(name() + ": calibration of sensor " + calibSens + " finished");
					reply(null, null, new SerialCommand(0, new int[] { CONFIRM, CALIBRATE, calibSens, 1 }));
					calibSens = 0;
				}
			}, 5000, TimeUnit.MILLISECONDS);
		}

		/** PARAM_GET [16, ids]: [16, n, {id, value}] */
		void paramGet(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
			SerialCommand r = new SerialCommand(0);
			r.writeByte(PARAM_GET);
			r.writeByte(cmd.getBytesAvailable());
			while (cmd.getBytesAvailable() > 0) {
				int id = cmd.readByte();
				Number val = params.get(id);
				if (val == null) {
					reply(link, v, new SerialCommand(0, new int[] { ERROR, PARAM_GET, BoardState.ERR_WRONG_PARAMS }));
					return;
				}
				r.writeByte(id);
				if (val instanceof Long) r.writeDWord(val.longValue());
				else if (val instanceof Integer) r.writeByte(val.intValue());
				else r.writeFloat(val.floatValue());
			}
			reply(link, v, r);
		}

		/** PARAM_SET [17, n, flags (1 save), {id, value}]: [1, 17] */
		void paramSet(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
			int n = cmd.readByte();
			cmd.readByte(); // flags: save to its SD card
			TreeMap<Integer, Number> set = new TreeMap<>();
			for (int k = 0; k < n; k++) {
				int id = cmd.readByte();
				Number old = params.get(id);
				if (old == null) {
					reply(link, v, new SerialCommand(0, new int[] { ERROR, PARAM_SET, BoardState.ERR_WRONG_PARAMS }));
					return;
				}
				set.put(id, old instanceof Long ? (Number)cmd.readDWordUnsigned() : old instanceof Integer ? (Number)cmd.readByte() : (Number)cmd.readFloat());
			}
			params.putAll(set);
			BoardStandIn.log(name() + ": parameters written " + set);
			reply(link, v, new SerialCommand(0, new int[] { CONFIRM, PARAM_SET }));
		}
	}
}
