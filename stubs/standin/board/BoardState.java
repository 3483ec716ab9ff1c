/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * The state of the stand-in board and its answers to the program's commands. Every reply is built
 * with the project's SerialCommand from this state: board info, the five profiles' parameter
 * blocks and names, adjustable variables, files, an EEPROM image, motors, calibrations, state
 * variables, password protection, the modules on its UARTs, CAN drivers and the bootloader. Parameters, names,
 * adj-vars, the auto-PID config and the state variables live in the EEPROM image, so an EEPROM
 * backup/restore or erase acts on them too.
 */
package standin.board;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;
import sbgc.utils.FileUtil;

public class BoardState {

	// ---- identity ----
	static final int BOARD_VER = 0x1E;
	/** 2.75.2: the version this program was made for (its GUI version) */
	static final int FRW_VER = 2752, GUI_COMPAT = 2752, BUILD = 1;
	/** Feature bits 0..63: 3-axis, battery, scripting, current sensor, magnetometer, IMU EEPROMs,
	 * ACC auto calibration, state vars, extended licences, shake generator, auto-PID v2 */
	static final long FEATURES = 1 | 2 | 16 | 32 | 64 | 256 | 512 | 16384 | (1L << 18) | (1L << 28) | (1L << 33) | (1L << 37);
	/** Feature bits an option may add: encoders, CAN port, encoder LUT */
	static final long FEATURE_ENCODERS = 4, FEATURE_CAN = 1024, FEATURE_ENCODER_LUT = 1L << 23;
	static final int EEPROM_SIZE = 8192;
	static final int FLASH_KB = 1024;
	static final int NUM_PROFILES = 5, NAME_SIZE = 48;
	static final int FS_CAPACITY = 32768;

	// ---- error codes (the program's file error texts; 12/13 = password, as ConnectThread reads them) ----
	static final int ERR_EEPROM = 1, ERR_NOT_FOUND = 2, ERR_NO_SPACE = 4, ERR_FILE_SIZE = 6, ERR_WRONG_PARAMS = 10,
			ERR_PASSWORD_REQUIRED = 12, ERR_WRONG_PASSWORD = 13;

	// ---- parameter blocks: read id -> write id, size, and the bytes that belong to the profile
	// (the others are general parameters, the same in every profile's block) ----
	static final int[] READ_IDS = { 21, 33, 62, 104 }, WRITE_IDS = { 22, 34, 63, 105 };
	static final int[] BLOCK_SIZE = { 133, 103, 150, 200 };
	static final int[][] PROFILE_BYTES = {
		{ 0, 3, 6, 9, 12, 15, 18, 65, 87, 89, 97, 123, 126, 128, 130, 130 },
		{ 0, 26, 50, 50, 66, 74, 88, 90, 96, 96, 98, 102 },
		{ 22, 27, 53, 54, 57, 57, 70, 75, 138, 141 },
		{ 42, 44, 59, 61, 63, 64, 82, 84, 90, 97, 105, 126, 156, 199 },
	};
	/** In block 21: current IMU and current profile, filled from the state */
	static final int B21_CUR_IMU = 131, B21_CUR_PROFILE = 132;
	/** In block 21: motor power of each axis (profile) and the pole count (general) */
	static final int B21_AXIS_STRIDE = 6, B21_POWER = 3, B21_INVERT = 4, B21_POLES = 5;
	/** In block 21: the RC input assigned to each of the 6 RC functions (profile) */
	static final int B21_RC_MAP = 55;
	/** Motor-magnet link: u8[3] in block 33, u16[3] (x100) in block 62; LPF frequency u16[3] in block 33 */
	static final int B33_ENC_MAG_LINK = 51, B62_MOTOR_MAG_LINK = 16, B33_LPF_FREQ = 18;

	// ---- EEPROM layout ----
	static final int BLOCKS_SIZE = 133 + 103 + 150 + 200;
	static final int PROFILES_ADDR = 0; // 5 x BLOCKS_SIZE
	static final int GENERAL_ADDR = 4608; // BLOCKS_SIZE
	static final int NAMES_ADDR = 5200; // 5 x 48
	static final int ADJ_VARS_ADDR = 5440, ADJ_VARS_SIZE = 120;
	static final int ACTIVE_PROFILE_ADDR = 5560, CUR_IMU_ADDR = 5561;
	static final int AUTO_PID_ADDR = 5562, AUTO_PID_SIZE = 70; // u8 length + config
	static final int STATE_VARS_ADDR = 5632, STATE_VARS_SIZE = 192;
	static final int BAT_CALIB_ADDR = 5824, CUR_CALIB_ADDR = 5826; // u16 scale x 1000
	/** What a profile set (file 0x600+slot) holds */
	static final int[][] PROFILE_SET_AREAS = {
		{ PROFILES_ADDR, NUM_PROFILES * BLOCKS_SIZE }, { GENERAL_ADDR, BLOCKS_SIZE },
		{ NAMES_ADDR, NUM_PROFILES * NAME_SIZE }, { ADJ_VARS_ADDR, ADJ_VARS_SIZE }, { ACTIVE_PROFILE_ADDR, 1 } };

	// ---- files ----
	static final int FILE_SCRIPT = 0x100, FILE_IMU_CALIB = 0x300, FILE_PROFILE_SET = 0x600, FILE_LICENSE = 0xC00;
	/** The CAN device id map: {12-byte UID, id} records */
	static final int FILE_CAN_ID_MAP = 0x701;
	static final int IMU_CALIB_SIZE = 128, IMU_TEMP_CALIB_SIZE = 64;

	// ---- CAN bus (with the CAN feature): two CAN_Drv, their own ids 17 and 18 (CAN_Drv#1, #2) ----
	static final int CAN_DRV_NUM = 2, CAN_DRV_FIRST_ID = 17, CAN_TYPE_DRV = 1, CAN_HARD_PARAMS_SIZE = 64;

	// ---- calibration modes reported in realtime data (BoardInfo.CALIB_MODE_*) ----
	static final int MODE_EXT_GAIN = 1, MODE_POLES = 3, MODE_ACC = 4, MODE_GYRO = 5, MODE_ENC_OFFSET = 6, MODE_ENC_FLD_OFFSET = 7,
			MODE_AUTO_PID = 8, MODE_GYRO_TEMP = 10, MODE_ACC_TEMP = 11, MODE_MAG = 12, MODE_ORIENT_CORR = 18,
			MODE_MOTOR_MAG_LINK = 15, MODE_TIMELAPSE = 19, MODE_MOMENTUM = 20, MODE_COGGING = 22, MODE_ENCODER_LUT = 35,
			MODE_WRITE_PARAMS = 36;

	static final float G = 512f; // ACC units per g
	static final int A14 = 16384;

	final byte[] deviceId = new byte[9], mcuId = new byte[12];
	/** UID and hard params (with their CRC16) of each CAN_Drv */
	final byte[][] canUid = new byte[CAN_DRV_NUM][], canHardParams = new byte[CAN_DRV_NUM][];
	final byte[] eeprom = new byte[EEPROM_SIZE];
	final TreeMap<Integer, byte[]> files = new TreeMap<>();
	/** Factory copies of the IMU calibration files */
	final TreeMap<Integer, byte[]> factoryCalib = new TreeMap<>();
	public final Stm32Bootloader boot;
	final UartModule[] uart = new UartModule[3];
	final long startTime = System.currentTimeMillis();
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "board-timer");
		t.setDaemon(true);
		return t;
	});

	/** Reports a USB connection: the program then reconnects after RESET, and the link drops */
	boolean usb;
	/** Feature bits and firmware version reported in the board info (options may change them) */
	long features = FEATURES;
	int frwVer = FRW_VER;
	/** Reports debug mode (state flags bit 0); servo mode set by menu commands 79/81 */
	boolean debugMode, servoMode;
	final BoardDebug debug = new BoardDebug(this);
	final Modules modules = new Modules(this);
	final BusDevices bus = new BusDevices(this);
	String password;
	long protectFlags;
	boolean motorsOn;
	long motorsOnSince, motorsOnMs;
	float[] target = new float[3];
	boolean writingParams;
	boolean shakeGenerator;
	int droppedFrames;
	/** MavLink messages received and those that were not for this board */
	int mavlinkPackets, mavlinkIgnored;
	int profileSetActive;
	int scriptRunning = -1;
	boolean[] accTempOn = new boolean[3], gyroTempOn = new boolean[3];
	/** The calibration running now: mode, its command, the IMU, action, start and length */
	int calibMode, calibCmd, calibImu, calibAction;
	long calibStart, calibLength;
	int calibToken, scriptToken, canCalibToken;
	/** Axes of the encoder LUT calibration; profile, gain, stimulus and start gains of the auto-PID v1 */
	int calibAxes, pidProfile, pidGain, pidStimulus;
	final int[][] pidStart = new int[3][3];
	BoardLink lastLink;
	/** Cogging correction, Bode and vibration tests, advanced IMU calibrations, calibration results */
	final CoggingCalib cogging = new CoggingCalib(this);
	final SystemTest systemTest = new SystemTest(this);
	final AdvancedImuCalib advancedCalib = new AdvancedImuCalib(this);
	final CalibResults results = new CalibResults(this);
	/** The internal calibration of iC-MU encoders (122) */
	final IcmuCalib icmu = new IcmuCalib(this);

	public BoardState(String password, UartModule bt, java.io.File flashOut) {
		this.password = password;
		protectFlags = password != null ? 0x80000000L | 0x10 : 0;
		boot = new Stm32Bootloader(flashOut);
		uart[0] = bt;
		uart[2] = new UartModule.Multilink();
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest("board stand-in".getBytes(StandardCharsets.US_ASCII));
			System.arraycopy(h, 0, deviceId, 0, 9);
			System.arraycopy(h, 9, mcuId, 0, 12);
			for (int n = 0; n < CAN_DRV_NUM; n++) {
				canUid[n] = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(("CAN_Drv " + n).getBytes(StandardCharsets.US_ASCII)), 12);
				canHardParams[n] = canHardParamsDefault(n);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		eepromDefaults();
		seedCalibFiles();
	}

	/** The IMU calibration files: the factory copies if saved, else not yet calibrated ones */
	void seedCalibFiles() {
		for (int imu = 1; imu <= 2; imu++) {
			for (int type = 1; type <= 3; type++) {
				int id = calibFileId(type, imu);
				byte[] f = factoryCalib.get(id);
				files.put(id, f != null ? f.clone() : type == 1 ? imuCalib(imu, false, false) : tempCalib(imu, type));
			}
		}
	}

	// =====================================================================================
	// Dispatch
	// =====================================================================================

	synchronized void handle(SerialCommand cmd, ProtocolVersion v, BoardLink link) {
		lastLink = link;
		try {
			if (!link.authorized && isProtected() && cmd.id != 86) {
				if (cmd.id != 1 && cmd.id != 67) error(link, v, cmd.id, ERR_PASSWORD_REQUIRED);
				return;
			}
			boolean known = dispatch(cmd, v, link);
			if (!known) {
				BoardStandIn.log("unknown command " + cmd.id + " [" + cmd.len + " B]: error reply");
				error(link, v, cmd.id, ERR_WRONG_PARAMS);
			}
			debug.afterCommand(cmd, known, link);
		} catch (IOException e) {
			BoardStandIn.log("command " + cmd.id + ": wrong format (" + e.getMessage() + ")");
			error(link, v, cmd.id, ERR_WRONG_PARAMS);
		}
	}

	/** @return false for a command this board doesn't know */
	boolean dispatch(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		switch (cmd.id) {
			case 1: // EMPTY
			case 67: // CONTROL
			case 45: // API_VIRT_CH_CONTROL
			case 116: // API_VIRT_CH_HIGH_RES
			case 140: // CONTROL_QUAT
				return true;
			case 86: boardInfo(cmd, v, link); return true;
			case 20: send(link, v, boardInfo3()); return true;
			case 28: send(link, v, new SerialCommand(28, readEeprom(NAMES_ADDR, NUM_PROFILES * NAME_SIZE))); return true;
			case 29:
				if (cmd.len != NUM_PROFILES * NAME_SIZE) throw new IOException("names size " + cmd.len);
				writeEeprom(NAMES_ADDR, cmd.getPayload());
				confirm(link, v, 29);
				return true;
			case 21: case 33: case 62: case 104: readParams(cmd, v, link); return true;
			case 22: case 34: case 63: case 105: writeParams(cmd, v, link); return true;
			case 119: // WRITE_PARAMS_SET start/finish
				writingParams = cmd.readByte() == 1;
				confirm(link, v, 119);
				return true;
			case 43: send(link, v, new SerialCommand(43, readEeprom(ADJ_VARS_ADDR, ADJ_VARS_SIZE))); return true;
			case 44:
				if (cmd.len < ADJ_VARS_SIZE) throw new IOException("adj.vars size " + cmd.len);
				writeEeprom(ADJ_VARS_ADDR, Arrays.copyOf(cmd.data, ADJ_VARS_SIZE));
				confirm(link, v, 44);
				return true;
			case 132: adjVarsInfo(cmd, v, link); return true;
			case 46: adjVarsState(cmd, v, link); return true;
			case 31: setAdjVars(cmd, v, link); return true;
			case 23: case 25: send(link, v, realtime(cmd.id)); return true;
			case 24: // SELECT_IMU_3
				int imu = cmd.readByte();
				if (imu < 1 || imu > 2) throw new IOException("IMU " + imu);
				eeprom[CUR_IMU_ADDR] = (byte)imu;
				confirm(link, v, 24);
				return true;
			case 69: menu(cmd.readByte(), v, link); return true;
			case 77: setMotors(true); confirm(link, v, 77); return true;
			case 109: setMotors(false); confirm(link, v, 109); return true;
			case 114: reset(link, v); return true;
			case 70: useDefaults(cmd.readByte(), v, link); return true;
			case 95: profileSet(cmd, v, link); return true;
			case 53: readFile(cmd, v, link); return true;
			case 54: writeFile(cmd, v, link); return true;
			case 55: // FS_CLEAR_ALL
				files.clear();
				confirm(link, v, 55);
				return true;
			case 48: readEepromCmd(cmd, v, link); return true;
			case 47: writeEepromCmd(cmd, v, link); return true;
			case 65: case 103: calibImu(cmd, v, link); return true;
			case 59: calibMag(cmd, v, link); return true;
			case 49: send(link, v, calibInfo(cmd.readByte())); return true;
			case 66: calibBat(cmd, v, link, BAT_CALIB_ADDR, batteryRaw()); return true;
			case 120: calibBat(cmd, v, link, CUR_CALIB_ADDR, currentRaw()); return true;
			case 80: // CALIB_POLES: answered when done
				startCalib(MODE_POLES, 80, 0, 1, 3000, link, v, false);
				return true;
			case 91: // CALIB_ORIENT_CORR: confirmed at start and when done
				if (cmd.readByte() == 0xFF) {
					stopCalib();
				} else {
					startCalib(MODE_ORIENT_CORR, 91, 0, 1, 2000, link, v, true);
				}
				return true;
			case 79: startCalib(CalibResults.MODE_SET_ANGLE_SAVE, 79, 0, 1, 1000, link, v, true); return true;
			case 71: startCalib(MODE_EXT_GAIN, 71, 0, 1, 1500, link, v, true); return true;
			case 26: startCalib(MODE_ENC_OFFSET, 26, 0, 1, 1000, link, v, true); return true;
			case 27: startCalib(MODE_ENC_FLD_OFFSET, 27, 0, 1, CalibResults.encFldOffsetMs(cmd), link, v, true); return true;
			case 93: cogging.command(cmd, v, link); return true; // CALIB_COGGING action 1 calibrate, 2 reset
			case 92: send(link, v, cogging.info()); return true; // COGGING_CALIB_INFO
			case 37: systemTest.bode(cmd, v, link); return true; // BODE_TEST_START_STOP
			case 125: systemTest.vibration(cmd, v, link); return true; // VIBRATION_TEST
			case 115: advancedCalib.command(cmd, v, link); return true; // IMU_ADVANCED_CALIB
			case 108: autoPid(cmd, v, link); return true;
			case 35: autoPidV1(cmd, v, link); return true;
			case 74: startCalib(MODE_MOTOR_MAG_LINK, 74, 0, 1, 3000, link, v, true); return true; // CALIB_MOTOR_MAG_LINK
			case 117: // CALIB_ENCODER_LUT
				if ((features & FEATURE_ENCODER_LUT) == 0) return false;
				calibEncoderLut(cmd, v, link);
				return true;
			case 122: // ENC_INT_CALIB
				if ((features & FEATURE_ENCODERS) == 0) return false;
				icmu.handle(cmd, v, link);
				return true;
			case 96: case 97: case 99: // CAN_DEVICE_SCAN, CAN_DRV_HARD_PARAMS, CAN_DRV_CALIBRATE
				if ((features & FEATURE_CAN) == 0) return false;
				can(cmd, v, link);
				return true;
			case 123: confirm(link, v, 123); return true; // SYNC_MOTORS
			case 89: confirm(link, v, 89); return true; // BEEP_SOUND
			case 90: case 142: confirm(link, v, cmd.id); return true; // CONTROL_CONFIG, CONTROL_QUAT_CONFIG
			case 111: send(link, v, new SerialCommand(111, stateVars())); return true;
			case 112:
				if (cmd.len != STATE_VARS_SIZE) throw new IOException("state vars size " + cmd.len);
				writeEeprom(STATE_VARS_ADDR, cmd.getPayload());
				confirm(link, v, 112);
				return true;
			case 76: send(link, v, modules.list()); return true;
			case 136: // PASS_PROTECT_READ
				SerialCommand r = new SerialCommand(136);
				r.writeDWord(protectFlags);
				r.writeEmptyArr(4);
				send(link, v, r);
				return true;
			case 137: passProtectWrite(cmd, v, link); return true;
			case 124: // EXT_LICENSE_INFO: one licence type, never valid for this device
				SerialCommand lic = new SerialCommand(124);
				lic.writeByte(1);
				lic.writeByte(255);
				lic.writeEmptyArr(10);
				send(link, v, lic);
				return true;
			case 50: signMessage(cmd, v, link); return true;
			case 51: // BOOT_MODE: the MCU restarts into its serial bootloader
				setMotors(false);
				boot.enter();
				return true;
			case 60: uartBypass(cmd, v, link); return true;
			case 106: send(link, v, imuDebugInfo()); return true;
			case 250: send(link, v, mavlinkInfo()); return true;
			case 52: send(link, v, debug.systemState()); return true; // SYSTEM_STATE
			case 249: debug.setPort(cmd, v, link); return true; // SET_DEBUG_PORT
			case 78: case 81: case 83: modules.flash(cmd, v, link); return true; // MODULE_FLASH_START/WRITE/FINISH
			case 98: case 101: case 107: case 110: case 144: case 145: case 150: return bus.handle(cmd, v, link);
			default:
				return false;
		}
	}

	// =====================================================================================
	// Replies
	// =====================================================================================

	void send(BoardLink link, ProtocolVersion v, SerialCommand cmd) {
		link.send(cmd, v);
	}

	void confirm(BoardLink link, ProtocolVersion v, int id) {
		send(link, v, new SerialCommand(67, new int[] { id }));
	}

	void error(BoardLink link, ProtocolVersion v, int id, int code) {
		send(link, v, new SerialCommand(255, new int[] { id, code }));
	}

	/** Sends an unasked frame on the last connection, in its last version */
	void sendUnasked(SerialCommand cmd) {
		BoardLink l = lastLink;
		if (l != null) l.send(cmd, l.ver);
	}

	// =====================================================================================
	// Connection, board info
	// =====================================================================================

	/** The stand-in's connections count as port 1 (protection flag 0x10) */
	boolean isProtected() {
		return password != null && (protectFlags & 0x10) != 0;
	}

	void boardInfo(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		cmd.readWordUnsigned(); // cfg
		String given = cmd.getBytesAvailable() > 0 ? new String(cmd.readBytes(cmd.readByte()), StandardCharsets.ISO_8859_1) : null;
		if (isProtected() && !link.authorized) {
			if (given == null || given.isEmpty()) {
				BoardStandIn.log(link.name + ": password required");
				error(link, v, 86, ERR_PASSWORD_REQUIRED);
				return;
			}
			if (!given.equals(password)) {
				BoardStandIn.log(link.name + ": wrong password");
				error(link, v, 86, ERR_WRONG_PASSWORD);
				return;
			}
			BoardStandIn.log(link.name + ": password accepted");
		}
		link.authorized = true;
		SerialCommand r = new SerialCommand(86, 18);
		r.writeByte(BOARD_VER);
		r.writeWord(frwVer);
		r.writeByte(debugMode ? 1 : 0); // state flags: bit0 debug mode
		r.writeWord((int)(features & 0xFFFF));
		r.writeByte(usb ? 1 : 0); // connection flags: bit0 USB
		r.writeEmptyArr(4);
		r.writeWord((int)((features >> 16) & 0xFFFF));
		int imuModel = (features & BusDevices.FEATURE_M_IMU_EXT_SENS) != 0 ? 5 : 3; // GPS_IMU via CAN, or ICM-20608
		r.writeByte(imuModel); // main IMU model
		r.writeByte(imuModel); // frame IMU
		r.writeByte(BUILD);
		r.writeWord(GUI_COMPAT);
		send(link, v, r);
	}

	SerialCommand boardInfo3() throws IOException {
		SerialCommand r = new SerialCommand(20, 69);
		r.write(deviceId);
		r.write(mcuId);
		r.writeDWord(EEPROM_SIZE);
		for (int slot = 0; slot < 5; slot++) {
			byte[] script = files.get(FILE_SCRIPT + slot);
			r.writeWord(script != null ? script.length : 0);
		}
		int slots = 0;
		for (int slot = 1; slot <= 6; slot++) {
			if (files.containsKey(FILE_PROFILE_SET + slot)) slots |= 1 << (slot - 1);
		}
		r.writeByte(slots);
		r.writeByte(profileSetActive);
		r.writeByte(FLASH_KB / 16);
		for (int imu = 1; imu <= 2; imu++) { // factory calibrations stored: bit0 acc, bit2 gyro, bit6/7 temperature
			int info = 0;
			byte[] f = factoryCalib.get(calibFileId(1, imu));
			if (f != null && (getLe(f, 1, 2) | getLe(f, 3, 2) | getLe(f, 5, 2)) != 0) info |= 1;
			if (f != null && (getLe(f, 13, 2) | getLe(f, 15, 2) | getLe(f, 17, 2)) != 0) info |= 4;
			if (factoryCalib.containsKey(calibFileId(3, imu))) info |= 0x40;
			if (factoryCalib.containsKey(calibFileId(2, imu))) info |= 0x80;
			r.writeByte(info);
		}
		for (int slot = 5; slot < 10; slot++) { // script sizes 6-10: slots of an extended-family board
			byte[] script = files.get(FILE_SCRIPT + slot);
			r.writeWord(script != null ? script.length : 0);
		}
		r.writeWord(0); // hw flags
		r.writeDWord(features >>> 32);
		r.writeByte(0); // CAN drv limits: no licences
		r.writeByte(0);
		r.writeByte(ADJ_VARS.length);
		r.writeEmptyArr(10);
		return r;
	}

	// =====================================================================================
	// Parameters
	// =====================================================================================

	static int blockIdx(int id) {
		for (int i = 0; i < 4; i++) {
			if (READ_IDS[i] == id || WRITE_IDS[i] == id) return i;
		}
		return -1;
	}

	static int blockOffset(int b) {
		int off = 0;
		for (int i = 0; i < b; i++) off += BLOCK_SIZE[i];
		return off;
	}

	static boolean isProfileByte(int b, int i) {
		int[] r = PROFILE_BYTES[b];
		for (int k = 0; k < r.length; k += 2) {
			if (i >= r[k] && i <= r[k + 1]) return true;
		}
		return false;
	}

	int paramAddr(int b, int profile, int i) {
		int off = blockOffset(b) + i;
		return isProfileByte(b, i) ? PROFILES_ADDR + profile * BLOCKS_SIZE + off : GENERAL_ADDR + off;
	}

	byte[] paramBlock(int b, int profile) {
		byte[] body = new byte[BLOCK_SIZE[b]];
		for (int i = 0; i < body.length; i++) body[i] = eeprom[paramAddr(b, profile, i)];
		if (b == 0) {
			body[B21_CUR_IMU] = (byte)curImu();
			body[B21_CUR_PROFILE] = (byte)activeProfile();
		}
		return body;
	}

	void readParams(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int p = cmd.readByte();
		SerialCommand r = new SerialCommand(cmd.id);
		r.writeByte(p);
		if (p >= NUM_PROFILES) {
			r.writeByte(ERR_WRONG_PARAMS);
		} else {
			r.write(paramBlock(blockIdx(cmd.id), p));
		}
		send(link, v, r);
	}

	void writeParams(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int b = blockIdx(cmd.id);
		int p = cmd.readByte();
		if (p >= NUM_PROFILES || cmd.getBytesAvailable() != BLOCK_SIZE[b]) {
			throw new IOException("profile " + p + ", " + cmd.getBytesAvailable() + " B");
		}
		byte[] body = cmd.readBytes(BLOCK_SIZE[b]);
		for (int i = 0; i < body.length; i++) eeprom[paramAddr(b, p, i)] = body[i];
		if (b == 0) {
			if ((body[B21_CUR_IMU] & 0xFF) == 1 || (body[B21_CUR_IMU] & 0xFF) == 2) eeprom[CUR_IMU_ADDR] = body[B21_CUR_IMU];
			if ((body[B21_CUR_PROFILE] & 0xFF) < NUM_PROFILES) eeprom[ACTIVE_PROFILE_ADDR] = body[B21_CUR_PROFILE];
		}
		confirm(link, v, cmd.id);
	}

	int activeProfile() {
		return Math.min(eeprom[ACTIVE_PROFILE_ADDR] & 0xFF, NUM_PROFILES - 1);
	}

	int curImu() {
		int imu = eeprom[CUR_IMU_ADDR] & 0xFF;
		return imu == 2 ? 2 : 1;
	}

	int motorPower(int axis) {
		return eeprom[paramAddr(0, activeProfile(), axis * B21_AXIS_STRIDE + B21_POWER)] & 0xFF;
	}

	// =====================================================================================
	// Adjustable variables: the board's own table (id, name, range), values kept here
	// =====================================================================================

	static final Object[][] ADJ_VARS = {
		{ 0, "P.r", 0, 255 }, { 1, "P.p", 0, 255 }, { 2, "P.y", 0, 255 }, { 3, "I.r", 0, 255 }, { 4, "I.p", 0, 255 },
		{ 5, "I.y", 0, 255 }, { 6, "D.r", 0, 255 }, { 7, "D.p", 0, 255 }, { 8, "D.y", 0, 255 }, { 9, "POWER.r", 0, 255 },
		{ 10, "POWER.p", 0, 255 }, { 11, "POWER.y", 0, 255 }, { 12, "ACC_LIMITER_ALL", 0, 200 },
		{ 13, "FOLLOW_SPEED.r", 0, 255 }, { 14, "FOLLOW_SPEED.p", 0, 255 }, { 15, "FOLLOW_SPEED.y", 0, 255 },
		{ 19, "RC_SPEED.r", 0, 255 }, { 20, "RC_SPEED.p", 0, 255 }, { 21, "RC_SPEED.y", 0, 255 },
		{ 28, "RC_DEADBAND", 0, 255 }, { 29, "RC_EXPO_RATE", 0, 100 }, { 36, "GYRO_TRUST", 0, 255 },
		{ 48, "TIMELAPSE_TIME", 0, 255 }, { 64, "EULER_ORDER", 0, 6 }, { 79, "SHAKE_FREQ", 0, 255 },
		{ 90, "SHAKE_MASTER_GAIN", 0, 255 }, { 97, "IMU_A_CORR.r", -1000, 1000 }, { 98, "IMU_A_CORR.p", -1000, 1000 },
	};
	final int[] adjValues = new int[ADJ_VARS.length];

	void adjVarsInfo(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int from = cmd.readByte();
		SerialCommand r = new SerialCommand(132);
		r.writeByte(ADJ_VARS.length);
		for (int i = 0; i < ADJ_VARS.length; i++) {
			int id = (Integer)ADJ_VARS[i][0];
			if (id < from) continue;
			String name = (String)ADJ_VARS[i][1];
			if (r.getBytesFree() < 10 + name.length()) break; // the rest in the next request
			r.writeByte(id);
			r.writeString(name);
			r.writeWord((Integer)ADJ_VARS[i][2]);
			r.writeWord((Integer)ADJ_VARS[i][3]);
			r.writeDWord(adjValues[i]);
		}
		if (r.len == 1) r.reset(); // nothing from this id on: an empty answer ends the list
		send(link, v, r);
	}

	void setAdjVars(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int n = cmd.readByte();
		for (int k = 0; k < n; k++) {
			int id = cmd.readByte();
			int val = (int)cmd.readDWord();
			for (int i = 0; i < ADJ_VARS.length; i++) {
				if ((Integer)ADJ_VARS[i][0] == id) {
					adjValues[i] = Math.max((Integer)ADJ_VARS[i][2], Math.min((Integer)ADJ_VARS[i][3], val));
				}
			}
		}
		confirm(link, v, 31);
	}

	/** The state of the trigger slot's source, the analog variable and the LUT variable asked for */
	void adjVarsState(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		cmd.readByte(); // trigger slot
		cmd.readWord(); // analog source
		int varId = cmd.readByte();
		cmd.readWord(); // LUT signal
		int lutVarId = cmd.readByte();
		SerialCommand r = new SerialCommand(46);
		r.writeWord(0); // no RC signal on the trigger source
		r.writeByte(0);
		r.writeWord(0);
		r.writeFloat(adjValue(varId));
		r.writeWord(0);
		r.writeFloat(adjValue(lutVarId));
		send(link, v, r);
	}

	float adjValue(int id) {
		for (int i = 0; i < ADJ_VARS.length; i++) {
			if ((Integer)ADJ_VARS[i][0] == id) return adjValues[i];
		}
		return 0;
	}

	// =====================================================================================
	// Motors, menu, reset, defaults, profile sets
	// =====================================================================================

	void setMotors(boolean on) {
		if (on == motorsOn) return;
		long now = System.currentTimeMillis();
		if (on) {
			motorsOnSince = now;
		} else {
			motorsOnMs += now - motorsOnSince;
		}
		motorsOn = on;
		BoardStandIn.log("motors " + (on ? "on" : "off"));
	}

	void menu(int m, ProtocolVersion v, BoardLink link) throws IOException {
		BoardStandIn.log("menu command " + m);
		switch (m) {
			case 1: case 2: case 3: eeprom[ACTIVE_PROFILE_ADDR] = (byte)(m - 1); break;
			case 14: case 15: eeprom[ACTIVE_PROFILE_ADDR] = (byte)(m - 11); break;
			case 6: case 61: startImuCalib(65, curImu(), 1, link, v); break; // ACC, ACC auto
			case 9: startImuCalib(103, curImu(), 1, link, v); break;
			case 20: startImuCalib(103, curImu(), 3, link, v); break;
			case 21: startImuCalib(65, curImu(), 3, link, v); break;
			case 33: startCalib(MODE_MAG, 59, curImu(), 1, 3000, link, v, true); break;
			case 7: confirm(link, v, 69); reset(link, v); return;
			case 10: case 66: setMotors(!motorsOn); break;
			case 11: setMotors(true); break;
			case 12: case 60: setMotors(false); break;
			case 16: case 64: startCalib(MODE_AUTO_PID, 69, 0, 1, 5000, link, v, false); break;
			case 17: target = new float[] { 0, -90, target[2] }; break; // look down
			case 18: case 38: case 75: target = new float[3]; break; // home position
			case 34: target[0] = 0; target[1] = 0; break; // level roll, pitch
			case 35: case 39: target[2] = 0; break; // center yaw
			case 40: target[2] = norm(target[2] + 180); break;
			case 44: case 47: startCalib(MODE_TIMELAPSE, 69, 0, 1, 3000, link, v, false); break;
			case 45: startCalib(MODE_MOMENTUM, 69, 0, 1, 3000, link, v, false); break;
			case 48: case 49: case 50: case 51: case 52: case 53:
				confirm(link, v, 69);
				loadProfileSet(m - 47, link, v);
				return;
			case 71: stopScript(); break;
			case 77: case 78:
				shakeGenerator = m == 78;
				BoardStandIn.log("shake generator " + (shakeGenerator ? "on" : "off"));
				break;
			case 79: case 80: case 81:
				servoMode = m == 79 || m == 81 && !servoMode;
				BoardStandIn.log("servo mode " + (servoMode ? "on" : "off"));
				break;
			default:
				if (m >= 23 && m <= 32) { // run script slot 1..10
					int slot = m - 23;
					if (!files.containsKey(FILE_SCRIPT + slot)) {
						error(link, v, 69, ERR_NOT_FOUND);
						return;
					}
					runScript(slot);
				} else if (m > 81) {
					error(link, v, 69, ERR_WRONG_PARAMS);
					return;
				}
		}
		confirm(link, v, 69);
	}

	static float norm(float a) {
		while (a > 180) a -= 360;
		while (a <= -180) a += 360;
		return a;
	}

	/** A script runs for a moment (1 s per 100 bytes, 2..10 s) and ends */
	void runScript(int slot) {
		scriptRunning = slot;
		final int token = ++scriptToken;
		long ms = Math.max(2000, Math.min(10000, files.get(FILE_SCRIPT + slot).length * 10L));
		BoardStandIn.log("script " + (slot + 1) + " runs for " + ms + " ms");
		timer.schedule(() -> {
			synchronized (BoardState.this) {
				if (scriptRunning == slot && token == scriptToken) stopScript();
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	void stopScript() {
		if (scriptRunning >= 0) BoardStandIn.log("script " + (scriptRunning + 1) + " stopped");
		scriptRunning = -1;
	}

	/** RESET: answered, then the board restarts (motors off, calibration and script stopped) */
	void reset(BoardLink link, ProtocolVersion v) {
		send(link, v, new SerialCommand(114, 0));
		setMotors(false);
		stopCalib();
		stopScript();
		target = new float[3];
		BoardStandIn.log("board reset");
		if (usb) link.close(); // a USB port goes away while the board restarts
	}

	void useDefaults(int profile, ProtocolVersion v, BoardLink link) {
		if (profile == 253) { // erase all: the EEPROM returns to defaults, files to the factory calibrations
			eepromDefaults();
			files.clear();
			seedCalibFiles();
			profileSetActive = 0;
			BoardStandIn.log("EEPROM erased");
		} else if (profile < NUM_PROFILES) {
			for (int b = 0; b < 4; b++) {
				for (int i = 0; i < BLOCK_SIZE[b]; i++) {
					if (isProfileByte(b, i)) eeprom[paramAddr(b, profile, i)] = 0;
				}
			}
			Arrays.fill(eeprom, NAMES_ADDR + profile * NAME_SIZE, NAMES_ADDR + (profile + 1) * NAME_SIZE, (byte)0);
			BoardStandIn.log("profile " + (profile + 1) + " set to defaults");
		} else {
			error(link, v, 70, ERR_WRONG_PARAMS);
			return;
		}
		confirm(link, v, 70);
	}

	void eepromDefaults() {
		Arrays.fill(eeprom, (byte)0);
		eeprom[CUR_IMU_ADDR] = 1;
		putWord(BAT_CALIB_ADDR, 1000);
		putWord(CUR_CALIB_ADDR, 1000);
		// What a fresh board holds where 0 is no value the tabs can show: sensors' top axis Z and right axis X
		// (block 21 at 69..72, 33 at 94/95), each axis stabilized by its own (62 at 73..75), yaw encoder not inverted
		for (int i : new int[] { paramAddr(0, 0, 69), paramAddr(0, 0, 71), paramAddr(1, 0, 94) }) {
			eeprom[i] = 3;
			eeprom[i + 1] = 1;
		}
		putWord(paramAddr(1, 0, 37), 1);
		for (int p = 0; p < NUM_PROFILES; p++) {
			for (int axis = 0; axis < 3; axis++) eeprom[paramAddr(2, p, 73 + axis)] = (byte)(4 << axis);
		}
	}

	void profileSet(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int slot = cmd.readByte(), action = cmd.readByte();
		if (slot < 1 || slot > 6) throw new IOException("slot " + slot);
		int res = 0;
		if (action == 1) { // save
			int size = 0;
			for (int[] a : PROFILE_SET_AREAS) size += a[1];
			byte[] data = new byte[size];
			int pos = 0;
			for (int[] a : PROFILE_SET_AREAS) {
				System.arraycopy(eeprom, a[0], data, pos, a[1]);
				pos += a[1];
			}
			res = storeFile(FILE_PROFILE_SET + slot, data);
			if (res == 0) profileSetActive = slot;
		} else if (action == 2) { // clear
			res = files.remove(FILE_PROFILE_SET + slot) != null ? 0 : ERR_NOT_FOUND;
		} else if (action == 3) { // load
			res = files.containsKey(FILE_PROFILE_SET + slot) ? 0 : ERR_NOT_FOUND;
		} else {
			throw new IOException("action " + action);
		}
		send(link, v, new SerialCommand(67, new int[] { 95, res }));
		if (action == 3 && res == 0) loadProfileSet(slot, link, v);
	}

	void loadProfileSet(int slot, BoardLink link, ProtocolVersion v) {
		byte[] data = files.get(FILE_PROFILE_SET + slot);
		if (data == null) return;
		int pos = 0;
		for (int[] a : PROFILE_SET_AREAS) {
			System.arraycopy(data, pos, eeprom, a[0], a[1]);
			pos += a[1];
		}
		profileSetActive = slot;
		BoardStandIn.log("profile set " + slot + " loaded");
		reset(link, v);
	}

	// =====================================================================================
	// Files and EEPROM
	// =====================================================================================

	void readFile(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int id = cmd.readWordUnsigned(), page = cmd.readWordUnsigned(), max = cmd.readWordUnsigned();
		byte[] data = files.get(id);
		if (data == null) {
			send(link, v, new SerialCommand(53, new int[] { ERR_NOT_FOUND }));
			return;
		}
		int from = page * 64;
		if (from > data.length) {
			send(link, v, new SerialCommand(53, new int[] { ERR_WRONG_PARAMS }));
			return;
		}
		int n = Math.min(Math.min(max, 192), data.length - from);
		SerialCommand r = new SerialCommand(53, 4 + n);
		r.writeWord(data.length);
		r.writeWord(page);
		r.write(data, from, n);
		send(link, v, r);
	}

	/** Pieces of the file being written: id -> received bytes */
	final TreeMap<Integer, byte[]> pending = new TreeMap<>();

	void writeFile(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int id = cmd.readWordUnsigned(), total = cmd.readWordUnsigned(), page = cmd.readWordUnsigned();
		byte[] part = cmd.readBytes(cmd.getBytesAvailable());
		int res;
		if (id >= FILE_LICENSE && id < FILE_LICENSE + 0x100 && total > 0) {
			res = ERR_WRONG_PARAMS; // licences: never accepted from here
			BoardStandIn.log("licence file " + id + " refused");
		} else if (total == 0) { // delete
			res = files.remove(id) != null ? 0 : ERR_NOT_FOUND;
			pending.remove(id);
			if (res == 0) BoardStandIn.log("file " + id + " deleted");
		} else if (page * 64 + part.length > total) {
			res = ERR_FILE_SIZE;
		} else {
			byte[] buf = pending.get(id);
			if (page == 0 || buf == null || buf.length != total) buf = new byte[total];
			System.arraycopy(part, 0, buf, page * 64, part.length);
			res = 0;
			if (page * 64 + part.length == total) { // last piece
				pending.remove(id);
				res = storeFile(id, buf);
				if (res == 0) BoardStandIn.log("file " + id + " written, " + total + " B");
			} else {
				pending.put(id, buf);
			}
		}
		send(link, v, new SerialCommand(67, new int[] { 54, res }));
	}

	int storeFile(int id, byte[] data) {
		int used = 0;
		for (Map.Entry<Integer, byte[]> e : files.entrySet()) {
			if (e.getKey() != id) used += e.getValue().length;
		}
		if (used + data.length > FS_CAPACITY) return ERR_NO_SPACE;
		files.put(id, data);
		return 0;
	}

	void readEepromCmd(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		long addr = cmd.readDWordUnsigned();
		int n = Math.min(cmd.readWordUnsigned(), 192);
		if (addr + n > EEPROM_SIZE) {
			error(link, v, 48, ERR_EEPROM);
			return;
		}
		SerialCommand r = new SerialCommand(48, 4 + n);
		r.writeDWord(addr);
		r.write(eeprom, (int)addr, n);
		send(link, v, r);
	}

	void writeEepromCmd(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		long addr = cmd.readDWordUnsigned();
		byte[] data = cmd.readBytes(cmd.getBytesAvailable());
		if (addr + data.length > EEPROM_SIZE) {
			error(link, v, 47, ERR_EEPROM);
			return;
		}
		writeEeprom((int)addr, data);
		SerialCommand r = new SerialCommand(67, 5);
		r.writeByte(47);
		r.writeDWord(addr);
		send(link, v, r);
	}

	byte[] readEeprom(int addr, int n) {
		return Arrays.copyOfRange(eeprom, addr, addr + n);
	}

	void writeEeprom(int addr, byte[] data) {
		System.arraycopy(data, 0, eeprom, addr, data.length);
	}

	int getWord(int addr) {
		return (eeprom[addr] & 0xFF) | ((eeprom[addr + 1] & 0xFF) << 8);
	}

	void putWord(int addr, int v) {
		eeprom[addr] = (byte)v;
		eeprom[addr + 1] = (byte)(v >> 8);
	}

	/** State variables: stored, with the working time and the motor energy counted from the state */
	byte[] stateVars() {
		byte[] s = readEeprom(STATE_VARS_ADDR, STATE_VARS_SIZE);
		long now = System.currentTimeMillis();
		long onMs = motorsOnMs + (motorsOn ? now - motorsOnSince : 0);
		SerialCommand c = new SerialCommand(0, s);
		c.len = 8; // work_time_s at 8, startup_cnt at 12
		try {
			long work = (c.data[8] & 0xFFL) | (c.data[9] & 0xFFL) << 8 | (c.data[10] & 0xFFL) << 16 | (c.data[11] & 0xFFL) << 24;
			c.writeDWord(work + (now - startTime) / 1000);
			c.writeWord(Math.max(1, getLe(s, 12, 2)));
			c.len = 16;
			c.writeByte(25); // IMU temperature min/max, MCU min/max
			c.writeByte(Math.round(imuTemp()));
			c.writeByte(25);
			c.writeByte(Math.round(imuTemp()) + 7);
			c.len = 24;
			c.writeDWord(onMs / 1000); // energy time, s
			c.writeFloat(onMs / 3600000f * batteryVolts() * 0.8f); // energy, Wh
		} catch (IOException ignore) {
		}
		return c.data;
	}

	static int getLe(byte[] b, int pos, int n) {
		int v = 0;
		for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[pos + i] & 0xFF);
		return v;
	}

	// =====================================================================================
	// Sensors and realtime data
	// =====================================================================================

	static final int[][] ACC_BIAS = { {}, { 21, -14, 9 }, { -12, 17, -6 } };
	static final int[][] GYRO_BIAS = { {}, { 35, -22, 12 }, { -18, 27, 9 } };

	double t() {
		return (System.currentTimeMillis() - startTime) / 1000.0;
	}

	float[] frameAngles() {
		double t = t();
		return new float[] { (float)(3 * Math.sin(t / 7)), (float)(2 * Math.sin(t / 5)), (float)(20 * Math.sin(t / 30)) };
	}

	/** Camera angles: held at the target while the motors run, hanging with the frame when off */
	float[] cameraAngles() {
		float[] f = frameAngles();
		if (motorsOn) {
			double t = t();
			return new float[] { target[0] + (float)(0.05 * Math.sin(t * 3)), target[1] + (float)(0.05 * Math.cos(t * 3)), target[2] + f[2] * 0.02f };
		}
		return new float[] { f[0], f[1] - 35, f[2] };
	}

	float imuTemp() {
		double on = (motorsOnMs + (motorsOn ? System.currentTimeMillis() - motorsOnSince : 0)) / 1000.0;
		return 30 + (float)(8 * (1 - Math.exp(-on / 120)));
	}

	/** Raw ACC of an IMU: gravity in its frame, plus the sensor bias, minus the calibrated zero */
	int[] acc(int imu) {
		float[] a = imu == 2 ? frameAngles() : cameraAngles();
		double r = Math.toRadians(a[0]), p = Math.toRadians(a[1]);
		double[] g = { -Math.sin(p) * G, Math.sin(r) * Math.cos(p) * G, Math.cos(r) * Math.cos(p) * G };
		int[] zero = calibWords(imu, 1);
		int[] res = new int[3];
		for (int i = 0; i < 3; i++) res[i] = (int)Math.round(g[i]) + ACC_BIAS[imu][i] - zero[i];
		return res;
	}

	int[] gyro(int imu) {
		int[] zero = calibWords(imu, 13);
		int[] res = new int[3];
		for (int i = 0; i < 3; i++) res[i] = GYRO_BIAS[imu][i] - zero[i];
		return res;
	}

	/** Three words of the simple calibration file of an IMU at an offset */
	int[] calibWords(int imu, int offset) {
		byte[] c = files.get(calibFileId(1, imu));
		int[] r = new int[3];
		if (c != null && c.length >= offset + 6) {
			for (int i = 0; i < 3; i++) r[i] = (short)getLe(c, offset + i * 2, 2);
		}
		return r;
	}

	boolean isCalibrated(int imu, boolean acc) {
		int[] w = calibWords(imu, acc ? 1 : 13);
		return w[0] != 0 || w[1] != 0 || w[2] != 0;
	}

	/** Battery: 16.8 V, falling with the time the motors ran, times the calibration scale */
	float batteryRaw() {
		double on = (motorsOnMs + (motorsOn ? System.currentTimeMillis() - motorsOnSince : 0)) / 1000.0;
		return (float)Math.max(13.0, 16.8 - on / 600.0 * 0.1);
	}

	float batteryVolts() {
		return batteryRaw() * getWord(BAT_CALIB_ADDR) / 1000f;
	}

	float currentRaw() {
		return motorsOn ? 0.85f : 0.12f;
	}

	int calibProgress() {
		if (calibMode == 0) return 0;
		return (int)Math.max(1, Math.min(99, (System.currentTimeMillis() - calibStart) * 100 / calibLength));
	}

	/**
	 * The RC value of an RC function, if an input is assigned to it in the profile (else none): every
	 * 12 s the stick rests at its centre (1500 + 4 x input) for 4 s, then goes to both ends (+-450).
	 */
	int rcValue(int fn) {
		int src = eeprom[paramAddr(0, activeProfile(), B21_RC_MAP + fn)] & 0xFF;
		if (src == 0) return SerialCommand.RC_UNDEF;
		double phase = (t() / 12 + src * 0.1) % 1;
		return 1500 + 4 * src + (phase < 1 / 3.0 ? 0 : (int)Math.round(450 * Math.sin(2 * Math.PI * (phase - 1 / 3.0) * 1.5)));
	}

	static int a14(float deg) {
		return Math.round(deg * A14 / 360f);
	}

	SerialCommand realtime(int id) throws IOException {
		SerialCommand r = new SerialCommand(id, id == 25 ? 124 : 63);
		int imu = curImu();
		int[] acc = acc(imu), gyro = gyro(imu);
		for (int i = 0; i < 3; i++) {
			r.writeWord(acc[i]);
			r.writeWord(gyro[i]);
		}
		r.writeWord(droppedFrames); // serial errors seen by the board
		r.writeWord(0); // error code
		r.writeByte(0); // sub error
		r.writeEmptyArr(3);
		for (int i = 0; i < 6; i++) r.writeWord(rcValue(i));
		float[] cam = cameraAngles(), frame = frameAngles();
		for (int i = 0; i < 3; i++) r.writeWord(a14(cam[i]));
		for (int i = 0; i < 3; i++) r.writeWord(a14(norm(cam[i] - frame[i])));
		for (int i = 0; i < 3; i++) r.writeWord(a14(target[i]));
		r.writeWord(800); // cycle time, us
		r.writeWord(0); // I2C errors
		r.writeByte(0);
		r.writeWord(Math.round(batteryVolts() * 100));
		r.writeByte((motorsOn ? 1 : 0) | (debug.on ? 2 : 0)); // motors on, debug port
		r.writeByte(imu);
		r.writeByte(activeProfile());
		for (int i = 0; i < 3; i++) r.writeByte(motorsOn ? motorPower(i) : 0);
		if (id == 23) return r;
		for (int i = 0; i < 3; i++) r.writeWord(a14(norm(cam[i] - frame[i])));
		r.writeByte(calibProgress());
		for (int i = 0; i < 3; i++) r.writeWord(motorsOn ? Math.round(cam[i] - target[i]) : 0); // balance
		r.writeWord(Math.round(currentRaw() * getWord(CUR_CALIB_ADDR))); // mA
		double yaw = Math.toRadians(cam[2]);
		r.writeWord((int)(400 * Math.cos(yaw)));
		r.writeWord((int)(-400 * Math.sin(yaw)));
		r.writeWord(-300);
		r.writeByte(Math.round(imuTemp()));
		r.writeByte(Math.round(imuTemp()) - 3);
		r.writeByte(0);
		r.writeByte(0);
		for (int i = 0; i < 3; i++) r.writeWord(motorsOn ? motorPower(i) * 50 : 0);
		r.writeByte(writingParams && calibMode == 0 ? MODE_WRITE_PARAMS : calibMode);
		r.writeByte(0);
		for (int i = 0; i < 3; i++) r.writeWord(a14(cam[i]));
		r.writeDWord((scriptRunning >= 0 ? 1 : 0) | (shakeGenerator ? 0x100 : 0)); // system state: shake generator 0x100
		for (int i = 0; i < 3; i++) r.writeWord(motorsOn ? 50 : 0); // max error, 0.001 deg
		r.writeEmptyArr(12);
		return r;
	}

	// =====================================================================================
	// Calibrations
	// =====================================================================================

	static int calibFileId(int type, int imu) {
		return FILE_IMU_CALIB + type + (imu == 2 ? 128 : 0);
	}

	/** A simple calibration file: version, ACC zero and scale, gyro zero, ..., CRC16 */
	byte[] imuCalib(int imu, boolean acc, boolean gyro) {
		byte[] old = files.get(calibFileId(1, imu));
		SerialCommand c = new SerialCommand(0, IMU_CALIB_SIZE);
		if (old != null) {
			System.arraycopy(old, 0, c.data, 0, IMU_CALIB_SIZE);
		} else {
			c.data[0] = 1;
			for (int i = 0; i < 3; i++) {
				c.data[7 + i * 2] = (byte)(1000 & 0xFF);
				c.data[8 + i * 2] = (byte)(1000 >> 8);
			}
		}
		try {
			if (acc) {
				c.len = 1;
				c.writeWordArr(ACC_BIAS[imu]);
			}
			if (gyro) {
				c.len = 13;
				c.writeWordArr(GYRO_BIAS[imu]);
			}
			c.len = IMU_CALIB_SIZE - 2;
			c.writeWord(FileUtil.crc16_sbgc32(c.data, 0, IMU_CALIB_SIZE - 2));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return c.data;
	}

	/** Temperature calibration: version, point count, {temperature, 3 x bias} per point, CRC16 */
	byte[] tempCalib(int imu, int type) {
		SerialCommand c = new SerialCommand(0, IMU_TEMP_CALIB_SIZE);
		try {
			c.writeByte(1);
			c.writeByte(8);
			int[] bias = type == 2 ? GYRO_BIAS[imu] : ACC_BIAS[imu];
			for (int k = 0; k < 8; k++) {
				int temp = 10 + k * 5;
				c.writeByteSigned(temp);
				for (int i = 0; i < 3; i++) c.writeWord(bias[i] * (temp - 30) / 20);
			}
			c.len = IMU_TEMP_CALIB_SIZE - 2;
			c.writeWord(FileUtil.crc16_sbgc32(c.data, 0, IMU_TEMP_CALIB_SIZE - 2));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return c.data;
	}

	/** CALIB_ACC (65) / CALIB_GYRO (103): [] or [imu, action, time_ms, stop temp, ...] */
	void calibImu(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int imu = curImu(), action = 1;
		if (cmd.len >= 2) {
			imu = cmd.readByte();
			action = cmd.readByte();
		}
		if (imu < 1 || imu > 2) imu = curImu();
		boolean acc = cmd.id == 65;
		int fileId = calibFileId(1, imu), tempId = calibFileId(acc ? 3 : 2, imu);
		switch (action) {
			case 1: case 3:
				startImuCalib(cmd.id, imu, action, link, v);
				return;
			case 2: // reset
				byte[] c = files.get(fileId);
				if (c != null) {
					Arrays.fill(c, acc ? 1 : 13, acc ? 13 : 19, (byte)0);
					if (acc) for (int i = 0; i < 3; i++) { c[7 + i * 2] = (byte)(1000 & 0xFF); c[8 + i * 2] = (byte)(1000 >> 8); }
					putCrc(c);
				}
				break;
			case 4: case 5: (acc ? accTempOn : gyroTempOn)[imu] = action == 4; break;
			case 6: // restore factory
				if (!factoryCalib.containsKey(fileId)) {
					error(link, v, cmd.id, ERR_NOT_FOUND);
					return;
				}
				files.put(fileId, factoryCalib.get(fileId).clone());
				if (factoryCalib.containsKey(tempId)) files.put(tempId, factoryCalib.get(tempId).clone());
				break;
			case 7: // save as factory
				if (files.containsKey(fileId)) factoryCalib.put(fileId, files.get(fileId).clone());
				if (files.containsKey(tempId)) factoryCalib.put(tempId, files.get(tempId).clone());
				break;
			case 8: stopCalib(); break;
			default:
				error(link, v, cmd.id, ERR_WRONG_PARAMS);
				return;
		}
		send(link, v, new SerialCommand(67, new int[] { cmd.id, action }));
	}

	void putCrc(byte[] c) {
		int crc = FileUtil.crc16_sbgc32(c, 0, c.length - 2);
		c[c.length - 2] = (byte)crc;
		c[c.length - 1] = (byte)(crc >> 8);
	}

	void startImuCalib(int id, int imu, int action, BoardLink link, ProtocolVersion v) {
		boolean temp = action == 3;
		int mode = id == 65 ? (temp ? MODE_ACC_TEMP : MODE_ACC) : (temp ? MODE_GYRO_TEMP : MODE_GYRO);
		startCalib(mode, id, imu, action, temp ? 6000 : 2000, link, v, true);
	}

	void calibMag(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int imu = cmd.len >= 2 ? cmd.readByte() : curImu();
		int action = cmd.len >= 2 ? cmd.readByte() : 1;
		if (action == 1) {
			startCalib(MODE_MAG, 59, imu, 1, 3000, link, v, true);
		} else {
			if (action == 8) stopCalib();
			if (action == 2) results.magLimits(imu, true);
			send(link, v, new SerialCommand(67, new int[] { 59, action }));
		}
	}

	/**
	 * Starts a calibration that runs for lengthMs and then finishes: confirmed at start
	 * (confirmNow) and again when done (CONFIRM [id, 255] for the calibrations with actions,
	 * CONFIRM [id] for the others).
	 */
	void startCalib(int mode, int id, int imu, int action, long lengthMs, BoardLink link, ProtocolVersion v, boolean confirmNow) {
		calibMode = mode;
		calibCmd = id;
		calibImu = imu;
		calibAction = action;
		calibStart = System.currentTimeMillis();
		calibLength = lengthMs;
		final int token = ++calibToken;
		BoardStandIn.log("calibration mode " + mode + " started (cmd " + id + ")");
		if (confirmNow) {
			boolean withAction = id == 65 || id == 103 || id == 59 || id == 93 || id == 117;
			send(link, v, withAction ? new SerialCommand(67, new int[] { id, action }) : new SerialCommand(67, new int[] { id }));
		}
		timer.schedule(() -> finishCalib(token), lengthMs, TimeUnit.MILLISECONDS);
	}

	synchronized void finishCalib(int token) {
		if (token != calibToken || calibMode == 0) return;
		int id = calibCmd;
		switch (calibMode) {
			case MODE_ACC: files.put(calibFileId(1, calibImu), imuCalib(calibImu, true, false)); break;
			case MODE_GYRO: files.put(calibFileId(1, calibImu), imuCalib(calibImu, false, true)); break;
			case MODE_ACC_TEMP: files.put(calibFileId(3, calibImu), tempCalib(calibImu, 3)); accTempOn[calibImu] = true; break;
			case MODE_GYRO_TEMP: files.put(calibFileId(2, calibImu), tempCalib(calibImu, 2)); gyroTempOn[calibImu] = true; break;
			case MODE_POLES: // the motors' pole count, the same on all axes; direction normal
				for (int axis = 0; axis < 3; axis++) {
					eeprom[paramAddr(0, 0, axis * B21_AXIS_STRIDE + B21_POLES)] = 14;
					eeprom[paramAddr(0, 0, axis * B21_AXIS_STRIDE + B21_INVERT)] = 0;
				}
				// the current profile's parameters, sent unasked as READ_PARAMS gets them: the program takes the poles from them
				byte[] block = paramBlock(0, activeProfile()), frame = new byte[block.length + 1];
				frame[0] = (byte)activeProfile();
				System.arraycopy(block, 0, frame, 1, block.length);
				sendUnasked(new SerialCommand(READ_IDS[0], frame));
				break;
			case MODE_MOTOR_MAG_LINK: // the motors' pole pairs x 100 (14 poles where the count is not set)
				for (int axis = 0; axis < 3; axis++) {
					int poles = eeprom[paramAddr(0, 0, axis * B21_AXIS_STRIDE + B21_POLES)] & 0xFF;
					int link = (poles > 0 ? poles : 14) * 50;
					putWord(paramAddr(2, 0, B62_MOTOR_MAG_LINK + axis * 2), link);
					eeprom[paramAddr(1, 0, B33_ENC_MAG_LINK + axis)] = (byte)Math.min(link / 100, 255);
				}
				break;
			case MODE_AUTO_PID:
				if (id == 35) finishAutoPidV1();
				if (id == 108) results.finishAutoPid2();
				break;
			case MODE_COGGING: cogging.finish(); break;
			case MODE_MOMENTUM: results.momentum(); break;
			case CalibResults.MODE_SET_ANGLE_SAVE: results.followOffset(); break;
			case MODE_EXT_GAIN: results.extGain(); break;
			case MODE_ENC_OFFSET: results.encoderOffset(false); break;
			case MODE_ENC_FLD_OFFSET: results.encoderOffset(true); break;
			case MODE_MAG: results.magLimits(calibImu, false); break;
		}
		BoardStandIn.log("calibration mode " + calibMode + " finished");
		calibMode = 0;
		if (id == 65 || id == 103 || id == 59 || id == 93 || id == 117) {
			sendUnasked(new SerialCommand(67, new int[] { id, 255 }));
		} else if (id != 69) {
			sendUnasked(new SerialCommand(67, new int[] { id }));
		}
	}

	void stopCalib() {
		if (calibMode != 0) BoardStandIn.log("calibration mode " + calibMode + " stopped");
		calibMode = 0;
		calibToken++;
	}

	/** CALIB_INFO (49) for an IMU: progress, sensor data, temperature calibration state, mode */
	SerialCommand calibInfo(int imu) throws IOException {
		if (imu < 1 || imu > 2) imu = curImu();
		SerialCommand r = new SerialCommand(49, 27);
		boolean mine = calibMode != 0 && calibImu == imu;
		r.writeByte(mine ? calibProgress() : 0);
		r.writeByte(imu);
		int[] acc = acc(imu), gyro = gyro(imu);
		r.writeWordArr(acc);
		r.writeWord(Math.abs(gyro[0]) + Math.abs(gyro[1]) + Math.abs(gyro[2]));
		int axis = 0; // the axis closest to vertical
		for (int i = 1; i < 3; i++) if (Math.abs(acc[i]) > Math.abs(acc[axis])) axis = i;
		r.writeByte(axis);
		r.writeByte(isCalibrated(imu, true) ? 1 << (axis * 2 + (acc[axis] < 0 ? 1 : 0)) : 0);
		r.writeByteSigned(Math.round(imuTemp()));
		r.writeByte(gyroTempOn[imu] ? 1 : 0);
		r.writeByteSigned(10);
		r.writeByteSigned(45);
		r.writeByte(accTempOn[imu] ? 1 : 0);
		for (int i = 0; i < 6; i++) r.writeByte(accTempOn[imu] ? 3 : 0);
		r.writeByteSigned(10);
		r.writeByteSigned(45);
		r.writeByte(results.magError(imu));
		r.writeByte(mine ? calibMode : 0);
		return r;
	}

	/** CALIB_BAT (66) / CALIB_CUR_SENS (120): the scale that makes the reading the value given */
	void calibBat(SerialCommand cmd, ProtocolVersion v, BoardLink link, int addr, float raw) throws IOException {
		float given = cmd.readWord() / (addr == BAT_CALIB_ADDR ? 100f : 1000f);
		if (given <= 0 || raw <= 0) throw new IOException("value " + given);
		putWord(addr, Math.round(given / raw * 1000));
		confirm(link, v, cmd.id);
	}

	void autoPid(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int action = cmd.readByte();
		cmd.skipBytes(Math.min(10, cmd.getBytesAvailable()));
		switch (action) {
			case 6: { // read the config: [length-prefixed stored config] or [0] = defaults
				int n = eeprom[AUTO_PID_ADDR] & 0xFF;
				SerialCommand r = new SerialCommand(108);
				if (n == 0) r.writeByte(0);
				else r.write(eeprom, AUTO_PID_ADDR + 1, n);
				send(link, v, r);
				return;
			}
			case 3: { // save the config
				int n = cmd.getBytesAvailable();
				if (n < 1 || n > AUTO_PID_SIZE - 1) throw new IOException("auto-PID config " + n + " B");
				eeprom[AUTO_PID_ADDR] = (byte)n;
				cmd.read(eeprom, AUTO_PID_ADDR + 1, n);
				break;
			}
			case 1: case 2: results.autoPid2(cmd, action, link, v); break;
			case 5: stopCalib(); break;
			default: throw new IOException("action " + action);
		}
		confirm(link, v, 108);
	}

	/** Sends frames every periodMs while the calibration of this token runs */
	void repeatWhileRunning(final int token, long periodMs, final Frames frames) {
		final java.util.concurrent.ScheduledFuture<?>[] task = new java.util.concurrent.ScheduledFuture<?>[1];
		task[0] = timer.scheduleAtFixedRate(() -> {
			synchronized (BoardState.this) {
				if (token != calibToken || calibMode == 0) {
					task[0].cancel(false);
					return;
				}
				try {
					frames.send();
				} catch (IOException e) {
					BoardStandIn.log("frame failed: " + e);
				}
			}
		}, periodMs, periodMs, TimeUnit.MILLISECONDS);
	}

	interface Frames {
		void send() throws IOException;
	}

	/** CALIB_ENCODER_LUT (117): [action 1 start / 0 stop, axis mask, 10 x 0]; results (118) while it runs */
	void calibEncoderLut(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int action = cmd.readByte(), mask = cmd.readByte() & 7;
		if (action == 0) {
			if (calibMode == MODE_ENCODER_LUT) stopCalib();
			send(link, v, new SerialCommand(67, new int[] { 117, 0 }));
			return;
		}
		if (action != 1 || mask == 0) throw new IOException("action " + action + ", axes " + mask);
		startCalib(MODE_ENCODER_LUT, 117, 0, 1, 6000, link, v, true);
		calibAxes = mask;
		repeatWhileRunning(calibToken, 100, () -> {
			float angle = 360f * Math.min(1f, (System.currentTimeMillis() - calibStart) / (float)calibLength);
			for (int axis = 0; axis < 3; axis++) { // a result of each axis calibrated
				if ((calibAxes & (1 << axis)) == 0) continue;
				SerialCommand r = new SerialCommand(118, 6);
				r.writeByte(axis);
				r.writeByte(calibProgress());
				r.writeWord(a14(angle));
				r.writeWord(a14(encoderError(axis, angle)));
				sendUnasked(r);
			}
		});
	}

	/** The error of an axis' encoder at an angle, deg: what its LUT corrects */
	static float encoderError(int axis, float angle) {
		double a = Math.toRadians(angle);
		return (float)(0.3 * Math.sin(a + axis) + 0.1 * Math.sin(2 * a) + 0.05 * Math.sin(7 * a));
	}

	/**
	 * AUTO_PID (35), the first auto-tuning: [profile, flags, gain, stimulus, 10 x 0]; flags bits
	 * 0..2 axes, 3 send progress, 4 start from the current gains, 6 all profiles. No axis stops it.
	 */
	void autoPidV1(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int profile = cmd.readByte(), flags = cmd.readByte(), gain = cmd.readByte(), stimulus = cmd.readByte();
		if (profile >= NUM_PROFILES) throw new IOException("profile " + profile);
		if ((flags & 7) == 0) {
			if (calibMode == MODE_AUTO_PID) stopCalib();
			confirm(link, v, 35);
			return;
		}
		pidProfile = profile;
		pidGain = gain;
		pidStimulus = stimulus;
		for (int axis = 0; axis < 3; axis++) {
			int[] tuned = tunedPid(axis);
			for (int k = 0; k < 3; k++) {
				pidStart[axis][k] = (flags & 0x10) != 0 ? eeprom[paramAddr(0, profile, axis * B21_AXIS_STRIDE + k)] & 0xFF : tuned[k] / 4;
			}
		}
		startCalib(MODE_AUTO_PID, 35, 0, flags, 5000, link, v, true);
		if ((flags & 8) != 0) repeatWhileRunning(calibToken, 250, () -> sendUnasked(autoPidInfo()));
	}

	/** The P, I, D the tuning ends with on an axis: higher with the gain asked and the motor power */
	int[] tunedPid(int axis) {
		int power = eeprom[paramAddr(0, pidProfile, axis * B21_AXIS_STRIDE + B21_POWER)] & 0xFF;
		int p = Math.min(255, 10 + pidGain * 40 / 255 + power / 8);
		return new int[] { p, Math.min(255, 5 + pidGain * 30 / 255), Math.min(255, p / 2 + pidStimulus / 16) };
	}

	/** The gains of an axis at a part (0..1) of the run: from the start towards the tuned ones on the axes tuned */
	int[] pidAt(int axis, float part) {
		int[] res = new int[3], tuned = tunedPid(axis);
		for (int k = 0; k < 3; k++) {
			res[k] = (calibAction & (1 << axis)) != 0 ? Math.round(pidStart[axis][k] + (tuned[k] - pidStart[axis][k]) * part)
					: eeprom[paramAddr(0, pidProfile, axis * B21_AXIS_STRIDE + k)] & 0xFF;
		}
		return res;
	}

	/** Progress of the auto-PID v1: P[3], I[3], D[3], LPF u16[3], iteration, per axis {error, gain, 5 B}, stimulus, 9 B */
	SerialCommand autoPidInfo() throws IOException {
		float part = Math.min(1f, (System.currentTimeMillis() - calibStart) / (float)calibLength);
		int[][] pid = { pidAt(0, part), pidAt(1, part), pidAt(2, part) };
		SerialCommand r = new SerialCommand(35, 57);
		for (int k = 0; k < 3; k++) {
			for (int axis = 0; axis < 3; axis++) r.writeByte(pid[axis][k]);
		}
		for (int axis = 0; axis < 3; axis++) r.writeWord(getWord(paramAddr(1, pidProfile, B33_LPF_FREQ + axis * 2)));
		r.writeWord(Math.round(part * 20)); // iteration
		for (int axis = 0; axis < 3; axis++) {
			r.writeFloat((calibAction & (1 << axis)) != 0 ? (float)(0.5 * Math.exp(-4 * part)) : 0);
			r.writeByte(0); // the gain stays
			r.writeEmptyArr(5);
		}
		r.writeByte(pidStimulus);
		r.writeEmptyArr(9);
		return r;
	}

	/** The end of the auto-PID v1: the last progress, the tuned gains stored in the profile (or all) */
	void finishAutoPidV1() {
		try {
			if ((calibAction & 8) != 0) sendUnasked(autoPidInfo());
		} catch (IOException e) {
			BoardStandIn.log("frame failed: " + e);
		}
		for (int p = 0; p < NUM_PROFILES; p++) {
			if (p != pidProfile && (calibAction & 0x40) == 0) continue;
			for (int axis = 0; axis < 3; axis++) {
				if ((calibAction & (1 << axis)) == 0) continue;
				int[] tuned = tunedPid(axis);
				for (int k = 0; k < 3; k++) eeprom[paramAddr(0, p, axis * B21_AXIS_STRIDE + k)] = (byte)tuned[k];
			}
		}
	}

	// =====================================================================================
	// Other commands
	// =====================================================================================

	/** Factory hard params of a CAN_Drv: board 1.0, format 1, its shunt, timings and limits, CRC16 */
	static byte[] canHardParamsDefault(int n) throws IOException {
		SerialCommand c = new SerialCommand(0, CAN_HARD_PARAMS_SIZE);
		c.writeByteArr(new int[] { 10, 1, 0, 1 }); // board ver, format ver, out type, op-amp type
		c.writeWordArr(new int[] { 20, 5 + n, 0, 500, 100 }); // op-amp gain, R shunt, R offset, dead time, ADC rise delay
		c.writeByte(3); // ADC sampling time
		c.writeWord(1100); // battery voltage ADC ratio
		c.writeByte(95); // max PWM duty
		c.writeWord(3000); // peak current
		c.writeEmptyArr(CAN_HARD_PARAMS_SIZE - 2 - c.len); // reserved
		c.writeWord(FileUtil.crc16_sbgc32(c.data, 0, c.len));
		return c.data;
	}

	/** The id a CAN device has now: the one the id map file gives its UID, else its own */
	int canId(int n) {
		byte[] map = files.get(FILE_CAN_ID_MAP);
		for (int pos = 0; map != null && pos + 13 <= map.length; pos += 13) {
			if (Arrays.equals(Arrays.copyOfRange(map, pos, pos + 12), canUid[n])) return map[pos + 12] & 0xFF;
		}
		return CAN_DRV_FIRST_ID + n;
	}

	/** @return the CAN_Drv that has the id of CAN_Drv#(drv+1), or -1 */
	int canDrv(int drv) {
		for (int n = 0; n < CAN_DRV_NUM; n++) {
			if (canId(n) == CAN_DRV_FIRST_ID + drv) return n;
		}
		return -1;
	}

	/**
	 * CAN_DEVICE_SCAN (96): {UID, id, type} of each device. CAN_DRV_HARD_PARAMS (97): [drv, 0|255]
	 * reads, [drv, 0x0F, params] writes. CAN_DRV_CALIBRATE (99): [drv or port 16..18, action, ...]
	 * is confirmed when done, action 0 stops it.
	 */
	void can(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		if (cmd.id == 96) {
			SerialCommand r = new SerialCommand(96);
			for (int n = 0; n < CAN_DRV_NUM; n++) {
				r.write(canUid[n]);
				r.writeByte(canId(n));
				r.writeByte(CAN_TYPE_DRV);
			}
			send(link, v, r);
			return;
		}
		int drv = cmd.readByte(), action = cmd.readByte(), n = canDrv(drv);
		if (cmd.id == 99) {
			final int arc = action == 30 ? cmd.readWordUnsigned() : 0;
			if (action == 0) { // stop: the calibration running ends unconfirmed
				canCalibToken++;
				BoardStandIn.log("CAN_Drv calibration stopped");
				return;
			}
			if ((drv < 16 || drv > 18) && n < 0) {
				error(link, v, 99, ERR_NOT_FOUND);
				return;
			}
			final int token = ++canCalibToken;
			BoardStandIn.log("CAN_Drv calibration " + action + " of " + drv + " started");
			timer.schedule(() -> {
				synchronized (BoardState.this) {
					if (token != canCalibToken) return;
					BoardStandIn.log("CAN_Drv calibration finished");
					results.canCalib(drv, action, arc);
					sendUnasked(new SerialCommand(67, new int[] { 99 }));
				}
			}, 2000, TimeUnit.MILLISECONDS);
			return;
		}
		if (n < 0) {
			error(link, v, 97, ERR_NOT_FOUND);
			return;
		}
		if (action == 0x0F) { // write
			byte[] p = cmd.readBytes(cmd.getBytesAvailable());
			if (p.length != CAN_HARD_PARAMS_SIZE || getLe(p, p.length - 2, 2) != FileUtil.crc16_sbgc32(p, 0, p.length - 2)) {
				throw new IOException("hard params " + p.length + " B or CRC");
			}
			canHardParams[n] = p;
			BoardStandIn.log("CAN_Drv#" + (drv + 1) + " hard params written");
			send(link, v, new SerialCommand(67, new int[] { 97, drv }));
			return;
		}
		SerialCommand r = new SerialCommand(97, 1 + CAN_HARD_PARAMS_SIZE);
		r.writeByte(drv);
		r.write(canHardParams[n]);
		send(link, v, r);
	}

	void passProtectWrite(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		long flags = cmd.readDWordUnsigned();
		cmd.skipBytes(4);
		if (cmd.getBytesAvailable() > 0) password = cmd.readString();
		if (password != null && password.isEmpty()) password = null;
		protectFlags = (flags & ~0x80000000L) | (password != null ? 0x80000000L : 0);
		link.authorized = true; // the connection that set it stays in
		BoardStandIn.log("password protection: flags 0x" + Long.toHexString(protectFlags));
		confirm(link, v, 137);
	}

	/** SIGN_MESSAGE (50): SHA-256 over type, the 32-byte message, device id and MCU id */
	void signMessage(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		if (cmd.len != 33) throw new IOException("message size " + cmd.len);
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(cmd.data, 0, 33);
			md.update(deviceId);
			md.update(mcuId);
			send(link, v, new SerialCommand(50, md.digest()));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** UART_BYPASS (60): [port, speed index, parity, need answer, delimiter, u16 timeout, 12 B, data] */
	void uartBypass(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int port = cmd.readByte(), speed = cmd.readByte(), parity = cmd.readByte();
		int needAnswer = cmd.readByte(), delimiter = cmd.readByte();
		cmd.readWordUnsigned();
		cmd.skipBytes(12);
		String data = new String(cmd.readBytes(cmd.getBytesAvailable()), StandardCharsets.ISO_8859_1);
		UartModule m = port < uart.length ? uart[port] : null;
		String answer = m != null ? m.receive(speed, parity, data) : null;
		BoardStandIn.log("UART" + port + " > " + data.trim() + (answer == null ? "  (no answer)" : "  < " + answer.trim()));
		if (needAnswer == 0 || answer == null || answer.isEmpty()) return;
		if (delimiter != 0 && answer.indexOf(delimiter) >= 0) answer = answer.substring(0, answer.indexOf(delimiter) + 1);
		byte[] bytes = answer.getBytes(StandardCharsets.ISO_8859_1);
		for (int pos = 0; pos < bytes.length; pos += 200) { // long answers come in pieces
			send(link, v, new SerialCommand(60, Arrays.copyOfRange(bytes, pos, Math.min(bytes.length, pos + 200))));
		}
	}

	/** EXT_IMU_DEBUG_INFO (106): IMU correction sources, no external IMU, the camera DCM and ACC */
	SerialCommand imuDebugInfo() throws IOException {
		SerialCommand r = new SerialCommand(106, 74);
		r.writeByte(0x49); // main IMU: enabled, Z and H corrected internally
		r.writeByte(0x49); // frame IMU
		r.writeByteArr(new int[] { 1, motorsOn ? 2 : 4, 1, 4 }); // Z1/H1 errors
		r.writeByte(0); // external IMU: disabled
		r.writeEmptyArr(11);
		r.writeWord(0); // flags: tripod mode off
		r.writeEmptyArr(6);
		float[] a = cameraAngles();
		double cr = Math.cos(Math.toRadians(a[0])), sr = Math.sin(Math.toRadians(a[0]));
		double cp = Math.cos(Math.toRadians(a[1])), sp = Math.sin(Math.toRadians(a[1]));
		double cy = Math.cos(Math.toRadians(a[2])), sy = Math.sin(Math.toRadians(a[2]));
		double[][] dcm = {
			{ cp * cy, sr * sp * cy - cr * sy, cr * sp * cy + sr * sy },
			{ cp * sy, sr * sp * sy + cr * cy, cr * sp * sy - sr * cy },
			{ -sp, sr * cp, cr * cp } };
		for (double[] row : dcm) for (double x : row) r.writeFloat((float)x);
		for (int x : acc(1)) r.writeFloat(x / G);
		return r;
	}

	/** MAVLINK_INFO (250): no AHRS/GPS/RC data from a flight controller; channel 1 counts the tunnel */
	SerialCommand mavlinkInfo() throws IOException {
		SerialCommand r = new SerialCommand(250, 31);
		r.writeByte(0);
		r.writeByte(255);
		r.writeByte(255);
		r.writeEmptyArr(4);
		r.writeDWord(mavlinkPackets);
		r.writeWord(0);
		r.writeWord(mavlinkIgnored);
		r.writeWord(0);
		r.writeWord(0);
		r.writeEmptyArr(12); // channel 2: nothing
		return r;
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x & 0xFF));
		return s.toString();
	}
}
