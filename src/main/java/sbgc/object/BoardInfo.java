/*
 * Holds what the GUI knows about the connected gimbal controller and turns several diagnostic
 * replies into readable text. parse builds one instance from the basic board info reply and makes
 * it the class-wide current board. A second reply then adds serial numbers, memory sizes, script
 * slots and the upper feature bits to that same instance, so the two replies must arrive in that
 * order. The static has… helpers read the shared instance to gate GUI features by feature bits and
 * firmware version, and most return false when no board is set. The remaining static methods read
 * other replies field by field in wire order and send the resulting text to the main view's debug
 * output.
 */
package sbgc.object;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

import sbgc.service.SerialCommand;
import sbgc.service.upgrade.VersionFactory;
import sbgc.service.upgrade.VersionImpl;
import sbgc.ui.ParamsUIFactory;
import sbgc.ui.utils.Colored;
import sbgc.ui.utils.StatusBit;
import sbgc.utils.HexUtil;
import sbgc.utils.Log;
import sbgc.utils.MathUtils;
import sbgc.utils.Settings;

import callalin.CallaLinApp;

/**
 * Represents information about a SimpleBGC board. The class contains the
 * board and firmware version and definitions for available features.
 */
public class BoardInfo {
    static final Logger logger = Logger.getLogger(BoardParams.class.getName());

    /**
     * Not a real bit. _hasBoardFeature checks for this value first and answers from the debug flag
     * in state_flags1, because as a mask -1 would require every feature bit.
     */
    public static final long BOARD_FEATURE_DEBUG_MODE = -1;
    /**
     * Bits 0–15 come from the first feature word of CMD_BOARD_INFO, bits 16–31 from its second
     * word, and bits 32 and up from the double word in CMD_BOARD_INFO_3; see parse.
     */
    public static final long BOARD_FEATURE_3AXIS = 1;
    public static final long BOARD_FEATURE_BAT_MONITORING = 2;
    public static final long BOARD_FEATURE_ENCODERS = 4;
    public static final long BOARD_FEATURE_BODE_TEST = 8;
    public static final long BOARD_FEATURE_SCRIPTING = 16;
    public static final long BOARD_FEATURE_CURRENT_SENSOR = 32;
    public static final long BOARD_FEATURE_MAG_SENSOR = 64;
    public static final long BOARD_FEATURE_ORDER_OF_AXES_LETUS = 128;
    public static final long BOARD_FEATURE_IMU_EEPROM = 256;
    public static final long BOARD_FEATURE_FRAME_IMU_EEPROM = 512;
    public static final long BOARD_FEATURE_CAN_PORT = 1024;
    public static final long BOARD_FEATURE_MOMENTUM = 2048;
    public static final long BOARD_FEATURE_COGGING_CORRECTION = 4096;
    public static final long BOARD_FEATURE_MOTOR4_CONTROL = 8192;
    public static final long BOARD_FEATURE_ACC_AUTO_CALIB = 16384;
    public static final long BOARD_FEATURE_EXTENDED_FAMILY = 32768;  // one of "Extended" family boards
    public static final long BOARD_FEATURE_EXT_IMU = 65536;
    /**
     * Each value is 1 shifted left by the number in its trailing comment, e.g. 1 << 18 = 262144.
     */
    public static final long BOARD_FEATURE_STATE_VARS = 262144;           // 18
    public static final long BOARD_FEATURE_POWER_MANAGEMENT = 524288;     // 19
    public static final long BOARD_FEATURE_GYRO_ADVANCED_CALIB = 1048576; // 20
    public static final long BOARD_FEATURE_LIMITED_VERSION = 1L << 21;    // 21
    public static final long BOARD_FEATURE_REACTION = 1L << 22;           // 22
    public static final long BOARD_FEATURE_ENCODER_LUT = 1L << 23;        // 23
    public static final long BOARD_FEATURE_M_IMU_EXT_SENS = 1L << 24;     // 24 external sensors for main IMU
    public static final long BOARD_FEATURE_MAVLINK_V2 = 1L << 25;         // 25
    public static final long BOARD_FEATURE_SERIAL_LINK = 1L << 26;        // 26
    public static final long BOARD_FEATURE_UART3 = 1L << 27;              // 27
    public static final long BOARD_FEATURE_EXT_LICENSES = 1L << 28;       // 28
    public static final long BOARD_FEATURE_SERVO_MODE = 1L << 29;         // 29
    public static final long BOARD_FEATURE_RETRACTED_POSITION = 1L << 30; // 30
    public static final long BOARD_FEATURE_GPS_IMU_SPLIT = 1L << 31;      // 31
    /**
     * Declared as a long so the shifts below produce bits 32 to 41. An int 1 << 32 would wrap back
     * to 1, because Java masks int shift counts to five bits.
     */
    public static final long L32 = 1L << 32;
    public static final long BOARD_FEATURE_PLUS_VER = L32;                // 32
    public static final long BOARD_FEATURE_SHAKE_GENERATOR = L32 << 1;    // 33
    public static final long BOARD_FEATURE_EXT_MOTORS = L32 << 2;         // 34
    public static final long BOARD_FEATURE_QUAT_CONTROL = L32 << 3;       // 35
    public static final long BOARD_FEATURE_ADC4 = L32 << 4;               // 36
    public static final long BOARD_FEATURE_AUTO_PID = L32 << 5;           // 37
    public static final long BOARD_FEATURE_EXT_POWER_SWITCH = L32 << 6;   // 38
    public static final long BOARD_FEATURE_PID_ENCODERS = L32 << 7;       // 39
    public static final long BOARD_FEATURE_IMU_ENCODER = L32 << 8;        // 40
    public static final long BOARD_FEATURE_U_DRV = L32 << 9;              // 41 uDrv boards

    public static final int CONNECTION_FLAG_USB = 1; // the connection was initiated using USB

    /**
     * Each profile name travels as a fixed 48-byte field, so five profiles take 240 bytes in both
     * parseProfileNames and formatProfileNamesCmd.
     */
    public static final int PROFILE_NAME_SIZE = 48;
    public static final int EEPROM_PAGE_SIZE = 64;
    public static final int CMD_DATA_SIZE = 255;
    public static final int PROFILE_SET_SLOT_NUM = 5;
    public static final int PROFILE_SET_SLOT_BACKUP = 6;

    /**
     * Indexed by module id in getConnectedModuleName. Entry 0 is also the prefix for ids outside
     * the table.
     */
    public static final String[] MODULE_NAMES = {"Unknown module", "IMU sensor - main", "IMU sensor - frame", "CAN_Drv#1", "CAN_Drv#2", "CAN_Drv#3", "CAN_Drv#4", "CAN_Drv#5", "CAN_Drv#6", "CAN_Drv#7", "GPS_IMU", "CAN_HUB_GNSS", "CAN_HUB1", "CAN_HUB2", "uDrv#1", "uDrv#2", "uDrv#3", "uDrv#4"};

    public static final int IMU_MODEL_CAN_IMU = 1;
    public static final int IMU_MODEL_CAN_IMU_via_i2c = 2;
    public static final int IMU_MODEL_icm_20608 = 3;
    public static final int IMU_MODEL_mpu_6050 = 4;
    public static final int IMU_MODEL_GPS_IMU_via_CAN = 5;
    public static final int IMU_MODEL_icm_42688 = 5;
    /**
     * Indexed by the model number from imu_ext_model through getMainIMUModelName; indices outside
     * the table get an "unknown model" text.
     */
    public static final String[] IMU_MODEL_NAMES = {"undefined", "CAN_IMU (CAN)", "CAN_IMU (I2C)",
        "ICM-2060x", "MPU-6050", "GPS_IMU (CAN)", "ICM-42688-P"};
    /**
     * Bytes per driver block in the CAN driver state reply. parseCmdCanDrvState uses multiples of
     * it to find where each of the seven blocks ends.
     */
    public static final int CMD_CAN_DRV_STATE_DATA_SIZE = 36;

    /**
     * Bits of state_flags1; isDebugMode tests bit 0.
     */
    public static final int FLAG1_DEBUG_MODE = 0x01; // debug mode enabled
    public static final int FLAG1_UPSIDE_DOWN_MODE = 0x02;

    public static final int M_IMU_EXT_TYPE_GPS_IMU = 1;

    // performance info
    public static final int CYCLE_TIME_US = 800; // main loop time, microseconds
    /**
     * Consistent with the cycle time: 1,000,000 µs / 800 µs = 1250 cycles per second.
     */
    public static final int SAMPLING_FREQ_HZ = 1250; // control and sensors sampling rate, Hz

    /**
     * Raw board version byte from CMD_BOARD_INFO, also used as the key into BOARD_VER_NAMES.
     */
    public int boardVer = 0;
    /**
     * Every checkMinFirmwareVer gate compares against frwVer. setFrwVer adds the
     * firmware_version.shift setting to it, while frwVerOrig keeps the number the board sent.
     */
    private int frwVer = 0; // after correction
    private int buildNumber = 0;
    private int frwVerOrig = 0; // original version received from FW
    /**
     * getGuiVerCompat returns this only when the board's own version is 2750 or higher.
     */
    public int frwGuiVerCompat = 0; // major and minor byte of firmware version supported by the GUI
    public int state_flags1 = 0;
    /**
     * Holds up to 64 feature bits assembled across both board info replies; test it with the
     * BOARD_FEATURE_ masks.
     */
    public long boardFeatures = 0;
    /**
     * Both stay null until CMD_BOARD_INFO_3 is parsed; until then getDeviceId and getMcuId print
     * "unknown".
     */
    public byte[] deviceId = null;
    public byte[] mcuId = null;
    public int connectionFlags = 0;
    public int eeprom_size = 0;
    public int flash_size = 0;
    /**
     * Sized 5 or 10 by getScriptSlotsNum when CMD_BOARD_INFO_3 is parsed.
     */
    public int[] scriptSize = null;
    public int profile_set_slots = 0;
    public int profile_set_active_slot = 0;
    /**
     * Index 0 and 1 hold the two IMU bytes of CMD_BOARD_INFO. The model is the low nibble, and the
     * info field keeps the high nibble without shifting it down.
     */
    public int[] imu_ext_model = {0, 0};
    public int[] imu_ext_info = {0, 0};
    public int hw_flags = 0;
    /**
     * Null means the board never sent names; canSaveProfileNames and formatProfileNamesCmd depend
     * on that.
     */
    public String[] profileNames = null;
    public static final int FRW_VER_AUTO_PID2 = 2731;
    public static final int FRW_VER_EXT_PID_RANGE = 2731;

    public static final int PID_V1 = 1;
    public static final int PID_V1_EXT = 2;
    public static final int PID_V1_EXT_NEW = 3;
    public static final int PID_V3 = 4;

    /**
     * Ids 1–4 are the port numbers used by getSerialPortName. Id 4 is listed only when the board
     * reports BOARD_FEATURE_UART3.
     */
    public static final Sprav[] SERIAL_PORTS = new Sprav[]{
        new Sprav(1, "UART1"),
        new Sprav(2, "RC_serial"),
        new Sprav(3, "UART2"),
        new Sprav(4, "USB VCP / UART3")};

    /**
     * Keyed by the raw board version byte; getBoardVerName appends the quoted name when a key
     * matches.
     */
    public static final HashMap<Integer, String> BOARD_VER_NAMES = new HashMap<Integer, String>();

    static {
        BOARD_VER_NAMES.put(0x1E, "Regular");
        BOARD_VER_NAMES.put(0x1F, "Tiny");
        BOARD_VER_NAMES.put(0x22, "OEM");
        BOARD_VER_NAMES.put(0x24, "Extended");
        BOARD_VER_NAMES.put(0x28, "BeSteady Four");
        BOARD_VER_NAMES.put(0x29, "Basecam Pro");
        BOARD_VER_NAMES.put(0x2a, "Basecam Pro (2017)");
        BOARD_VER_NAMES.put(0x32, "CAN MCU");

        BOARD_VER_NAMES.put(0x20, "Regular+");
        BOARD_VER_NAMES.put(0x21, "Tiny+");

        BOARD_VER_NAMES.put(0x1b, "GD32 Extended");
        BOARD_VER_NAMES.put(0x19, "GD32 Tiny+");

        BOARD_VER_NAMES.put(0x6e, "GPS IMU 1.0");
        BOARD_VER_NAMES.put(0x78, "GPS IMU 1.2");
    }

    /**
     * Indexed by license type in getExtLicName; types past the end read as "unknown".
     */
    public static final String[] EXT_LIC_TYPE_LIST = {"undefined", "CAN Drv license",};

    public static final int HW_FLAG_ONE_WIRE_CRYPTO = 0x01;
    /**
     * Names for the hw_flags bits, bit 0 first, as formatted by formatBitSet in showBoardInfo.
     */
    public static final String[] HW_FLAGS_NAMES = {"one-wire crypto IC"};

    public int[] imu_calib_info = {0, 0};
    /**
     * Switches wrapBold between HTML bold tags and plain text. parseCmdSytemState resets it to
     * false before building its report.
     */
    public static boolean html_enabled = false;

    /**
     * Bit names for a motor's flags word in formatEmergencyStopErrorInfo, bit 0 first.
     */
    public static final String[] POWER_STATE_MOT_FLAGS_NAMES = {
        "software limit is violated",
        "current exceeds the limit",
        "motor energized",};

    /**
     * Bit names for the system flags word in the same emergency stop report.
     */
    public static final String[] POWER_STATE_SYS_FLAGS_NAMES = {
        "software limit is violated",
        "overheat warning (mot. temp. > 80°C)",
        "internal drivers OTW (over-temp.warning) signal",
        "internal drivers FAULT signal",};

    /**
     * Keyed by the power state byte; getHashValById prints "unknown (n)" for any other value.
     */
    public static final HashMap<Integer, String> SYSTEM_POWER_STATE = new HashMap<Integer, String>();

    static {
        SYSTEM_POWER_STATE.put(-2, "POWER_STATE_ON_FROM_BACKUP");
        SYSTEM_POWER_STATE.put(-1, "POWER_STATE_STARTUP");
        SYSTEM_POWER_STATE.put(0, "POWER_STATE_OFF");
        SYSTEM_POWER_STATE.put(1, "POWER_STATE_ON");
        SYSTEM_POWER_STATE.put(2, "POWER_STATE_OFF_TEMPORARY");
        SYSTEM_POWER_STATE.put(3, "POWER_STATE_OFF_PARKING");
        SYSTEM_POWER_STATE.put(4, "POWER_STATE_ON_SAFE_STOP");
    }
    
    /**
     * Bit names for the CAN error flags byte, shared by the system state and emergency stop
     * reports.
     */
    public static final String[] CAN_BUS_ERROR_FLAGS_NAMES = {"err warn irq", "err passive irq", "bus off irq"};

    /**
     * Process-wide current board. parse replaces it directly on CMD_BOARD_INFO, and setBoardInfo
     * can replace or clear it.
     */
    private static BoardInfo curBoardInfo = null;

    public static final float DEG_SEC_GYRO_SCALE = 16.384f;

    public static final int CALIB_MODE_EXT_GAIN = 1;
    public static final int CALIB_MODE_SET_ANGLE_AND_SAVE = 2;
    public static final int CALIB_MODE_POLES = 3;
    public static final int CALIB_MODE_ACC = 4;
    public static final int CALIB_MODE_GYRO = 5;
    public static final int CALIB_MODE_ENCODER_OFFSET = 6;
    public static final int CALIB_MODE_ENCODER_FLD_OFFSET = 7;
    public static final int CALIB_MODE_AUTO_PID = 8;
    public static final int CALIB_MODE_BODE_TEST = 9;
    public static final int CALIB_MODE_GYRO_TEMP = 10;
    public static final int CALIB_MODE_ACC_TEMP = 11;
    public static final int CALIB_MODE_MAG = 12;
    public static final int CALIB_MODE_SET_ANGLE = 13;
    public static final int CALIB_MODE_MOTOR_MAG_LINK = 15;
    public static final int CALIB_MODE_SEARCH_LIMITS = 16;
    public static final int CALIB_MODE_SET_OPERATION_POS = 17;
    public static final int CALIB_MODE_IMU_ORIENTATION_CORR = 18;
    public static final int CALIB_MODE_TIMELAPSE = 19;
    public static final int CALIB_MODE_MOMENTUM = 20;
    public static final int CALIB_MODE_MOMENTUM_AUTO = 21;
    public static final int CALIB_MODE_COGGING = 22;
    public static final int CALIB_MODE_ACC_EXT_REF = 23;
    public static final int CALIB_MODE_SAFE_STOP = 24;
    public static final int CALIB_MODE_ACC_SPHERE = 25;
    public static final int CALIB_MODE_EXT_IMU_GYRO = 27;
    public static final int CALIB_MODE_EXT_IMU_ALIGN = 28;
    public static final int CALIB_MODE_ACC_GYRO_MULTIPOINT = 34;
    public static final int CALIB_MODE_ENCODER_LUT = 35;
    public static final int CALIB_MODE_WRITE_PARAMS = 36;
    public static final int CALIB_MODE_CUR_SENS = 37;
    public static final int CALIB_MODE_MOVE_HOME_MOTORS = 38;
    public static final int CALIB_MODE_ENCODER_INT = 39;
    public static final int CALIB_MODE_VIBRATION_TEST = 40;
    public static final int CALIB_MODE_RETRACTED_POSITION = 41;
    public static final int CALIB_MODE_RETRACTED_POSITION_RC_CONTROL = 42;

    /**
     * Decodes bit 0 and bit 1 of the internal driver pins byte in the system state report.
     */
    static StatusBit[] INT_DRV_STATUS_BITS = {
        new StatusBit("OVR_TEMP_WARN", Colored.NOT_SET_IS_BAD),
        new StatusBit("DRV_FAULT", Colored.NOT_SET_IS_BAD)};

    /**
     * @return a global structure with board and firmware information
     */
    public static synchronized BoardInfo getBoardInfo() {
        return curBoardInfo;
    }

    /**
     * Set a global structure with board and firmware information. The structure
     * is used to reflect main board and firmware features on GUI elements.
     *
     * @param info
     */
    public static synchronized void setBoardInfo(BoardInfo info) {
        logger.debug("BoardInfo is set to null");
        // Passing null clears the board. After that, every check built on checkMinFirmwareVer or
        // hasBoardFeature behaves as if no board were connected.
        BoardInfo.curBoardInfo = info;
    }

    public int getBoardVersion() {
        return this.boardVer;
    }

    public String getDeviceId() {
        // Hex text of the serial number, or "unknown" before CMD_BOARD_INFO_3 has set it.
        return this.deviceId != null ? HexUtil.toHex(this.deviceId) : "unknown";
    }

    public String getMcuId() {
        return mcuId != null ? HexUtil.toHex(mcuId) : "unknown";
    }

    public AdjVarInfo[] adjVarsInfo = null;
    public int can_drv_limit1;
    public int can_drv_limit2;
    public int adjVarsNum;

    /**
     * Create a new BoardInfo structure instance from a serial command with
     * data.
     *
     * @param cmd
     * @return parsed BoardInfo
     */
    public static synchronized BoardInfo parse(SerialCommand cmd) throws IOException {

        // Command 86 always starts a new instance, so fields filled by an earlier CMD_BOARD_INFO_3
        // are lost until that reply arrives again.
        if (cmd.id == 86) { // CMD_BOARD_INFO
            BoardInfo info = new BoardInfo();
            info.boardVer = cmd.readByte();
            // setFrwVer stores both the raw version and the shifted one.
            info.setFrwVer(cmd.readWordUnsigned());
            info.state_flags1 = cmd.readByte();
            // The first feature word fills bits 0–15.
            info.boardFeatures = cmd.readWordUnsigned();

            info.connectionFlags = cmd.readByte();
            // Four bytes are passed over unread to reach the second feature word.
            cmd.skipBytes(4);
            // The second feature word is shifted into bits 16–31. The cast to long comes before
            // the shift, so a value with its top bit set cannot turn into a negative int and
            // spread into the upper bits.
            info.boardFeatures |= ((long) cmd.readWordUnsigned() << 16);
            int tmp = cmd.readByte();
            // Example: a byte of 0x35 gives model 5 and info 0x30.
            info.imu_ext_model[0] = tmp & 0xF;
            info.imu_ext_info[0] = tmp & 0xF0;
            tmp = cmd.readByte();
            info.imu_ext_model[1] = tmp & 0xF;
            info.imu_ext_info[1] = tmp & 0xF0;

            info.buildNumber = cmd.readByte();
            info.frwGuiVerCompat = cmd.readWordUnsigned();
            // The global is replaced only after checkFinished, so if that call throws, the
            // previous board stays current.
            cmd.checkFinished();
            curBoardInfo = info;
        } else if (cmd.id == 20) { // CMD_BOARD_INFO_3
            // This reply only extends the current board, so a prior CMD_BOARD_INFO is required.
            if (curBoardInfo == null) {
                throw new IOException("Command CMD_BOARD_INFO_3 can't be parsed before CMD_BOARD_INFO!");
            }
            curBoardInfo.deviceId = cmd.readBytes(9);
            curBoardInfo.mcuId = cmd.readBytes(12);
            curBoardInfo.eeprom_size = (int) cmd.readDWordUnsigned();
            // getScriptSlotsNum already sees this board's firmware version and low feature bits.
            // It picks 10 slots for extended-family boards from 2708 on and 5 otherwise; the first
            // five sizes are read here.
            curBoardInfo.scriptSize = new int[getScriptSlotsNum()];
            cmd.readWordArr(curBoardInfo.scriptSize, 0, 5);

            curBoardInfo.profile_set_slots = cmd.readByte();
            curBoardInfo.profile_set_active_slot = cmd.readByte();
            // Reported in units of 16: a byte of 32 becomes 512, which showBoardInfo prints as Kb.
            curBoardInfo.flash_size = cmd.readByte() * 16;
            curBoardInfo.imu_calib_info = cmd.readByteArr(2);
            // The second five script sizes sit at this point in the reply. With only five slots,
            // the same 10 bytes are skipped so that later fields stay aligned.
            if (curBoardInfo.scriptSize.length == 10) {
                cmd.readWordArr(curBoardInfo.scriptSize, 5, 5);
            } else {
                cmd.skipBytes(10);
            }

            curBoardInfo.hw_flags = cmd.readWordUnsigned();
            // This double word fills feature bits 32 and up, such as BOARD_FEATURE_PLUS_VER.
            curBoardInfo.boardFeatures |= cmd.readDWordUnsigned() << 32;
            curBoardInfo.can_drv_limit1 = cmd.readByte();
            curBoardInfo.can_drv_limit2 = cmd.readByte();
            curBoardInfo.adjVarsNum = cmd.readByte();
            cmd.skipBytes(10);

            cmd.checkFinished();
        }

        // For any other command id nothing is read, and the current board, possibly null, is
        // returned unchanged.
        return curBoardInfo;
    }

    @Override
    public String toString() {
        return "boardVer: " + boardVer
                + ", frwVer: " + frwVer
                + ", deviceId: " + HexUtil.toHex(deviceId)
                + ", GUI compatible: " + getGuiVerCompat();
    }

    /**
     * @return true if main board has interface expansion board (power and IMU
     * sensors) connected
     */
    public boolean hasExpansionBoard() {
        return (boardFeatures & BOARD_FEATURE_3AXIS) > 0;
    }

    /**
     * @return true if main board is able to service batteries
     */
    public static boolean hasBatterryMonitoring() {
        return curBoardInfo != null && (curBoardInfo.boardFeatures & BOARD_FEATURE_BAT_MONITORING) > 0;
    }

    public static int getNumProfiles() {
        // Fixed at five. This sizes the profileNames array and therefore the number of 48-byte
        // fields read and written.
        return 5;
    }

    /**
     * Reads five 48-byte UTF-8 fields in order. NUL padding becomes spaces and is trimmed, an
     * empty result is stored as null, and non-empty names are also copied into the current
     * BoardParams if one exists. If a field fails to read, the error is recorded and the loop
     * moves on to the next field. All failures are thrown together at the end, joined by "; ",
     * after the other names have been stored.
     */
    public void parseProfileNames(SerialCommand cmd) throws Exception {
        BoardParams params = BoardParams.getCurParams();
        profileNames = new String[getNumProfiles()];
        ArrayList<String> errors = new ArrayList<>();
        for (int i = 0; i < profileNames.length; i++) {
            try {
                profileNames[i] = new String(cmd.readBytes(PROFILE_NAME_SIZE), "UTF-8").replace('\0', ' ').trim();
                logger.debug("Profile name" + i + ": '" + profileNames[i] + "' [" + HexUtil.toHex(profileNames[i].getBytes()) + "]");
            } catch (Exception e) {
                errors.add(e.toString());
            }

            // Covers both an empty field and a field whose read threw, which leaves the entry
            // null.
            if (profileNames[i] == null || profileNames[i].equals("")) {
                profileNames[i] = null;
            } else {
                if (params != null) {
                    params.setProfileName(i, profileNames[i]);
                }
            }
        }
        if (errors.size() > 0) {
            throw new Exception(Log.join(errors, "; "));
        }
    }

    /**
     * Builds command 29 with one fixed 48-byte field per profile: the UTF-8 bytes followed by zero
     * padding, so "Outdoor" is 7 bytes plus 41 zeros. Null names are sent as all zeros. Length is
     * checked in bytes, so a name with multi-byte characters can be rejected below 48 characters.
     * The error message numbers profiles from 1.
     */
    public SerialCommand formatProfileNamesCmd() throws Exception {
        if (profileNames != null) {
            SerialCommand cmd = new SerialCommand(29);
            for (int i = 0; i < profileNames.length; i++) {
                String name = profileNames[i];
                if (name == null) {
                    name = "";
                }
                byte[] buf = name.getBytes("UTF-8");
                if (buf.length > PROFILE_NAME_SIZE) {
                    throw new Exception("Profile " + (i + 1) + " name is too long!");
                }
                cmd.write(buf);
                for (int j = buf.length; j < PROFILE_NAME_SIZE; j++) {
                    cmd.writeByte(0);
                }
            }
            return cmd;
        } else {
            throw new Exception("Saving profile names to board is not supported!");
        }
    }

    /**
     * Both checks return false when no board is set. The firmware check uses the shifted frwVer,
     * so a firmware_version.shift of 30 lets a board reporting 2700 pass a 2720 gate.
     */
    public static boolean checkMinBoardVer(int ver) {
        return curBoardInfo != null && curBoardInfo.boardVer >= ver;
    }

    public static boolean checkMinFirmwareVer(int ver) {
        return curBoardInfo != null && curBoardInfo.getFrwVer() >= ver;
    }

    /** Like checkMinFirmwareVer, but on the version the board sent, without the firmware_version.shift setting. */
    public static boolean checkMinBaseFirmwareVer(int ver) {
        return curBoardInfo != null && curBoardInfo.frwVerOrig >= ver;
    }

    /** This board info keeps no separate partner version: same gate as checkMinFirmwareVer. */
    public static boolean checkMinPartnerFirmwareVer(int ver) {
        return checkMinFirmwareVer(ver);
    }

    /**
     * Detects the features of SimpleBGC board using a bit mask.
     *
     * @param features bit mask to test the features
     * @return true if the board has features
     */
    public boolean _hasBoardFeature(long features) {
        // Debug mode is read from the global board's state_flags1, not from this instance.
        if (features == BOARD_FEATURE_DEBUG_MODE) {
            return isDebugMode();
        }
        // Every bit of the mask must be set. BOARD_FEATURE_ENCODERS | BOARD_FEATURE_BODE_TEST (12)
        // needs both bits, while hasAnyBoardFeature would accept either one.
        return (boardFeatures & features) == features;
    }

    public static boolean hasBoardFeature(long features) {
        return curBoardInfo != null && curBoardInfo._hasBoardFeature(features);
    }

    public static boolean hasAnyBoardFeature(long features) {
        // Unlike hasBoardFeature, one matching bit is enough here, and -1 is not treated as debug
        // mode.
        return curBoardInfo != null && ((curBoardInfo.boardFeatures & features) != 0);
    }

    /**
     * The checks below that use only a version number all compare against the shifted frwVer, so
     * they all move together when the firmware_version.shift setting changes.
     */
    public static boolean hasExtendedParams() {
        return checkMinFirmwareVer(2420);
    }

    public static boolean hasExtendedParams2() {
        return checkMinFirmwareVer(2560);
    }

    public static boolean hasExtendedParams3() {
        return checkMinFirmwareVer(2664);
    }

    public static boolean hasAdjVars() {
        return checkMinFirmwareVer(2430);
    }

    public static boolean hasAdjVarsLUT() {
        return checkMinFirmwareVer(2625);
    }

    public static boolean hasCustomTune() {
        return checkMinFirmwareVer(2668);
    }

    public static boolean hasFilters() {
        return checkMinFirmwareVer(2420);
    }

    public static boolean hasScripting() {
        return hasBoardFeature(BOARD_FEATURE_SCRIPTING);
    }

    public static boolean hasYawEncoder() {
        return checkMinFirmwareVer(2550);
    }

    public static boolean hasEncoders() {
        return hasBoardFeature(BOARD_FEATURE_ENCODERS);
    }

    public static boolean hasExtSensor() {
        // Needs both the CAN port feature bit and firmware 2691 or later; either one alone gives
        // false.
        return hasBoardFeature(BOARD_FEATURE_CAN_PORT) && checkMinFirmwareVer(2691);
    }

    public static boolean hasCanImuCfg() {
        return hasBoardFeature(BOARD_FEATURE_CAN_PORT) && checkMinFirmwareVer(2720);
    }

    public boolean canSaveProfileNames() {
        return profileNames != null;
    }

    public static boolean isDebugMode() {
        return curBoardInfo != null && (curBoardInfo.state_flags1 & FLAG1_DEBUG_MODE) > 0;
    }

    public void setProfileName(int profileId, String name) {
        // Indexes outside 0..length-1 are ignored, and so is any call made before names were
        // parsed.
        if (profileNames != null && profileId >= 0 && profileId < profileNames.length) {
            profileNames[profileId] = name;
        }
    }

    public static boolean canBodeTest() {
        return hasBoardFeature(BOARD_FEATURE_BODE_TEST);
    }

    public static boolean has_i2c_drv() {
        return checkMinFirmwareVer(2500);
    }

    public static boolean has_uDrv() {
        return hasBoardFeature(BOARD_FEATURE_U_DRV);
    }

    public static boolean hasMagSensor() {
        return hasBoardFeature(BOARD_FEATURE_MAG_SENSOR);
    }
    
    public static boolean hasOrderOfAxes() {
        return checkMinFirmwareVer(2555);
    }

    public static boolean hasMavlink() {
        return checkMinFirmwareVer(2593);
    }

    public static boolean hasConnectedModules() {
        // True when either the CAN port bit or the uDrv bit is set.
        return hasBoardFeature(BOARD_FEATURE_CAN_PORT) || hasBoardFeature(BOARD_FEATURE_U_DRV);
    }

    public static boolean hasExtLicenses() {
        return hasBoardFeature(BOARD_FEATURE_EXT_LICENSES);
    }

    public static boolean hasCANIdMap() {
        return hasBoardFeature(BOARD_FEATURE_CAN_PORT) && checkMinFirmwareVer(2650);
    }

    public static boolean hasCANDrvParams() {
        return hasBoardFeature(BOARD_FEATURE_CAN_PORT) && checkMinFirmwareVer(2650);
    }

    public static boolean hasSerialLinkParams() {
        return hasBoardFeature(BOARD_FEATURE_SERIAL_LINK);
    }

    public static boolean hasReactionParams() {
        return hasBoardFeature(BOARD_FEATURE_REACTION);
    }

    public static boolean hasExtraButtons() {
        return checkMinFirmwareVer(2684);
    }

    public static boolean hasSystemStat() {
        return hasBoardFeature(BOARD_FEATURE_CAN_PORT) && checkMinFirmwareVer(2687);
    }

    public static boolean hasAutoPID() {
        // Returns true for any firmware below FRW_VER_AUTO_PID2, whatever the feature bit says.
        // Because checkMinFirmwareVer is false with no board set, it also returns true when no
        // board is known. From 2731 on, only the feature bit decides.
        return hasBoardFeature(BOARD_FEATURE_AUTO_PID) || !checkMinFirmwareVer(FRW_VER_AUTO_PID2);
    }

    public static boolean autoPID2() {
        return checkMinFirmwareVer(FRW_VER_AUTO_PID2);
    }
    
    public static boolean hasAutoPID2() {
        // True only with firmware 2731 or later plus the AUTO_PID feature bit, because autoPID2
        // rules out the low-version branch of hasAutoPID.
        return hasAutoPID() && autoPID2();
    }
    
    public static boolean hasPID_V3_support() {
        return checkMinFirmwareVer(2741);
    }

    public static boolean hasExtPIDRange() {
        return checkMinFirmwareVer(FRW_VER_EXT_PID_RANGE);
    }

    public static boolean hasLPF1() {
        return checkMinFirmwareVer(2741);
    }

    public static boolean hasAdvancedDebugVars() {
        return checkMinFirmwareVer(2720);
    }

    public static boolean hasPIDEncoders() {
        return hasBoardFeature(BOARD_FEATURE_PID_ENCODERS);
    }
    
    /**
     * Collects serial numbers, firmware and board versions, memory sizes, hardware flags and
     * CAN_DRV license counts into one message. With no board set, an empty message is still sent
     * to the debug view.
     */
    public static void showBoardInfo() {
        StringBuilder buf = new StringBuilder(500);
        BoardInfo boardInfo = BoardInfo.getBoardInfo();
        if (boardInfo != null) {
            buf.append("Device s/n: " + boardInfo.getDeviceId() + ", MCU s/n: " + boardInfo.getMcuId() + "\n");
            // VersionImpl combines the firmware version with the build number; the version shown
            // is the shifted frwVer.
            buf.append("Firmware ver.: " + new VersionImpl(boardInfo.getFrwVer(), boardInfo.getBuildNumber()).toString()
                    + ", board ver.:" + BoardInfo.getBoardVerName(boardInfo.getBoardVersion())
                    + ", FLASH size: " + (boardInfo.flash_size > 0 ? (boardInfo.flash_size + " Kb") : "unknown (need firmware upgrade to detect)")
                    + ", EEPROM size: " + (boardInfo.eeprom_size > 0 ? (boardInfo.eeprom_size + " byte") : "unknown") + "\n");
            // The hardware line appears only when some hw_flags bit is set.
            if (boardInfo.hw_flags != 0) {
                buf.append("Hardware properties: " + BoardInfo.formatBitSet(boardInfo.hw_flags, BoardInfo.HW_FLAGS_NAMES, "none") + "\n");
            }
            // Without the license feature, the count is shown as unlimited. With it, the two
            // limits from CMD_BOARD_INFO_3 are shown only for firmware 2723 and later.
            if (boardInfo._hasBoardFeature(BoardInfo.BOARD_FEATURE_EXT_LICENSES)) {
                if (BoardInfo.checkMinFirmwareVer(2723)) {
                    buf.append("CAN_DRV available licenses for stabilization: " + boardInfo.can_drv_limit1
                            + ", for auxiliary motors: " + boardInfo.can_drv_limit2 + "\n");
                } else {
                    buf.append("CAN_DRV available licenses: unknown (upgrade to 2.72.3 or later to get this information)\n");
                }
            } else {
                buf.append("CAN_DRV available licenses: unlimited\n");
            }
            buf.append("GUI ver.: " + CallaLinApp.version.toString() + "\n");
        }
        CallaLinApp.mainView.debugMessageSynced(buf.toString());
    }

    /**
     * Entry n describes bit n of the 15-bit error field decoded by format_Aksim2_diagInfo.
     */
    static final String[] RLS_Aksim2_Errors = {
        "Error - Acceleration error. The position data changed too fast. A stray magnetic field is present or metal particles are present between the readhead and the ring",
        "Error - Magnetic pattern error. A stray magnetic field is present or metal particles are present between the readhead and the ring or radial positioning between the readhead and the ring is out of tolerance",
        "Error - System error. Malfunction inside the circuitry or inconsistent calibration data is detected. To reset the System error bit try to cycle the power supply while the rise time is shorter than 20 ms",
        "Error - Power supply error. The readhead power supply voltage is out of specified rang",
        "Warning - Temperature.  The readhead temperature is out of specified range",
        "Error - Signal lost. The readhead is out of alignment with the ring or the ring is damage",
        "Warning - Signal amplitude low. The distance between the readhead and the ring is too large",
        "Warning - Signal amplitude too high. The readhead is too close to the ring or an external magnetic field is present",
        "Warning. If bit is set, encoder is near operational limits. Position is valid. Resolution and / or accuracy might be lower than specified.",
        "Error. If bit is set, position is not valid",
        "Error - Encoder not configured properly",
        "Error - Sensor reading error, probably caused by electrical interference, ground loop or RFI",
        "Error - Magnetic sensor. Cycle power to the encoder",
        "Warning - Signal amplitude too high. The readhead is too close to the ring or an external magnetic field is present",
        "Error - Signal amplitude too high. The readhead is too close to the ring or an external magnetic field is present."};

    /**
     * Indexed by calibration status bits 2–6. Entries 0 and 1 are never read, because those two
     * bits hold a counter.
     */
    static final String[] RLS_Aksim2_CalibStatus = {
        null,
        null,
        "Timeout. Encoder ring did not make a complete turn during 10 seconds",
        "Calculated parameters out of range. Mechanical installation is not inside tolerances",
        "Arc length parameter (0x19) out of range",
        "No correction needed (mechanical installation is perfect)",
        "Calibration was successfully performed, error map is in use."};

    /**
     * Reads the system state reply strictly in wire order and builds a text report for the debug
     * view. Any read failure is logged as a warning, and the text built so far is still shown, so
     * a short reply gives a truncated report instead of an error. The trailing sections are read
     * only when enough bytes remain.
     */
    public static void parseCmdSytemState(SerialCommand cmd) throws Exception {
        StringBuilder buf = new StringBuilder(500);
        html_enabled = false;
        BoardInfo boardInfo = BoardInfo.getBoardInfo();
        BoardParams boardParams = BoardParams.getCurParams();
        try {
            int error = cmd.readWordUnsigned();
            int assertLine = cmd.readWordUnsigned();
            // A 32-byte ASCII field; NUL padding is turned into spaces and trimmed.
            String assertFile = (new String(cmd.readBytes(32), "US-ASCII")).replace('\0', ' ').trim();

            int comErrors = cmd.readWordUnsigned();

            for (int axis = 0; axis < 3; axis++) {
                buf.append("Encoder[" + BoardParams.AXIS_NAME[axis] + "]\n");
                int type = cmd.readByte();
                // The encoder configuration comes from the current BoardParams and only matters
                // for types 8–11 in formatEncoderInfo.
                int cfg = BoardParams.getCurParams().encoder_cfgs[axis];
                int[] enc_info;
                // Uses the unshifted version. From 2680 on, each axis carries 6 info bytes, the
                // last two holding a sensor firmware version; before that it carries 4.
                if (boardInfo.frwVerOrig >= 2680) {
                    enc_info = cmd.readByteArr(6);
                } else {
                    enc_info = cmd.readByteArr(4);
                }
                formatEncoderInfo(buf, type, cfg, enc_info);

                // Each axis block ends with a read error counter.
                buf.append("\t read errors: " + cmd.readWordUnsigned() + "\n");
            }
            int pins = cmd.readByte();
            buf.append("INT. DRIVERS STATE: ");
            StatusBit.format_plain(buf, INT_DRV_STATUS_BITS, pins);
            buf.append("\n");

            buf.append("TIME SLOTS FREE (us): ");
            // The count byte says how many signed words follow, one per time slot.
            int time_slots = cmd.readByte();

            for (int i = 0; i < time_slots; i++) {
                buf.append((i + 1) + ":" + cmd.readWord() + ", ");
            }
            buf.append("\n");

            int subError = cmd.readByte();
            int stack_size = cmd.readWordUnsigned();
            int stack_free_space = cmd.readWordUnsigned();
            // Example: a size of 1024 with 300 bytes free prints MAX.OCCUPIED=724. A zero size
            // hides the line, but both words have already been read.
            if (stack_size > 0) {
                buf.append("STACK SIZE=" + stack_size + ", MAX.OCCUPIED=" + (stack_size - stack_free_space) + ", MIN.FREE SPACE=" + stack_free_space + "\n");
            }

            int stack_flags = cmd.readByte();
            if ((stack_flags & 1) > 0) {
                buf.append("SYSTEM ERROR: STACK OVERFLOW!\n");
            }
            if ((stack_flags & 2) > 0) {
                buf.append("WARNING: STACK CRITICALLY LOW!\n");
            }

            buf.append("TEMPERATURE (C°): ");
            // Seven signed bytes, read in the order of these names.
            final String[] TEMP_SENS_NAMES = {"MCU", "IMU", "F.IMU", "DRIVERS", "ROLL_M", "PITCH_M", "YAW_M"};
            for (int i = 0; i < 7; i++) {
                int temp = cmd.readByteSigned();
                buf.append(TEMP_SENS_NAMES[i] + "=" + temp + ", ");
            }
            buf.append("\n");

            // The board error is stored in ErrorInfo first, so the getters on the next line report
            // this reply.
            ErrorInfo.setBoardError(error, subError);
            buf.append("Errors: [" + ErrorInfo.getCurError()
                    + "-" + ErrorInfo.getCurSubError() + "] "
                    + ErrorInfo.getCurErrors() + "\n");

            buf.append("assert_line: " + assertLine + "\n");
            buf.append("assert_file: " + assertFile + "\n");
            buf.append("COM errors: " + comErrors + "\n");

            // When the total is non-zero, five records of an address byte plus a counter word
            // follow. Records with address 0 are read but not printed.
            int i2c_err_cnt = cmd.readWordUnsigned();
            if (i2c_err_cnt > 0) {
                buf.append("I2C errors: " + i2c_err_cnt + "; by device: ");
                for (int i = 0; i < 5; i++) {
                    int addr = cmd.readByte();
                    int err_cnt = cmd.readWordUnsigned();
                    if (addr != 0) {
                        buf.append("0x" + Integer.toHexString(addr) + "=" + err_cnt + "; ");
                    }
                }
                buf.append("\n");
            } else {
                buf.append("I2C errors: none\n");

                // Skips the same 15 bytes (5 × 3) so the fields after the I2C block stay aligned.
                cmd.skipBytes(15);
            }

            // The CAN error counter word plus the flags byte take 3 bytes together.
            if (cmd.getBytesAvailable() >= 3) {
                buf.append("CAN bus errors: " + cmd.readWordUnsigned() + "\n");
                int flags = cmd.readByte();
                buf.append("CAN bus error flags: " + BoardInfo.formatBitSet(flags, BoardInfo.CAN_BUS_ERROR_FLAGS_NAMES, "no") + "\n");
                // 26 or more remaining bytes mean an IMU debug block, which IMUDebugInfo reads and
                // formats.
                if (cmd.getBytesAvailable() >= 26) {
                    IMUDebugInfo d = new IMUDebugInfo();
                    d.parseIMUDebugInfo(cmd);
                    d.formatIMUDebugInfo(buf);
                    buf.append("\n");
                }
                // Four ports × two double words = 32 bytes. Port 4 is always read so the next
                // block stays aligned, but it is printed only when the board has UART3.
                if (cmd.getBytesAvailable() >= 32) {
                    for (int i = 0; i < 4; i++) {
                        long rx_overflow = cmd.readDWordUnsigned();
                        long tx_overflow = cmd.readDWordUnsigned();
                        if (i < 3 || BoardInfo.hasUART3()) {
                            String portName = BoardInfo.getSerialPortName(i + 1);
                            buf.append(String.format("%s RX buffer overflow: %d bytes\n", portName, rx_overflow));
                            buf.append(String.format("%s TX buffer overflow: %d bytes\n", portName, tx_overflow));
                        }
                    }
                }
                // The last 12-byte block holds two state bytes, then ten bytes whose meaning
                // depends on the main IMU's external sensor type. Without the CAN port feature the
                // whole block is skipped. With no sensor type set, the ten bytes after the state
                // bytes are skipped.
                if (cmd.getBytesAvailable() >= 12) {
                    if (hasBoardFeature(BoardInfo.BOARD_FEATURE_CAN_PORT)) {
                        int init_state = cmd.readByte();
                        int state = cmd.readByte();
                        if (boardParams.ext_sens_type > 0) {
                            String bit0 = "OK";
                            String bit1 = "FAIL";
                            String[] stateBits;
                            // Types up to 7 use IMU health bits printed as OK/FAIL. Type 66 uses
                            // availability bits printed as NO/AVAIL. Other types label only bits
                            // 5–7.
                            if (boardParams.ext_sens_type <= 7) {
                                stateBits = new String[]{"GYRO", "ACC", "TEMP", "VOLTAGE", "OTHER", "DATA_VALID", "INT_GYRO_SYNC", "INT_ACC_SYNC"};
                            } else if (boardParams.ext_sens_type == 66) {
                                stateBits = new String[]{"IMU", "MAG", "BARO", "ODOMETER", "GNSS1", "GNSS2", "POS_MOVE", "POS_STATIC"};
                                bit0 = "NO";
                                bit1 = "AVAIL";
                            } else {
                                stateBits = new String[]{null, null, null, null, null, "DATA_VALID", "INT_GYRO_SYNC", "INT_ACC_SYNC"};
                            }
                            buf.append("MAIN IMU EXTERNAL SENSOR: " + Sprav.findInArray(ParamsUIFactory.getExtSensTypeList(), boardParams.ext_sens_type) + "\n");
                            buf.append("\tInit state: " + init_state + "\n");
                            buf.append("\tHardware state: " + formatStatusBits(state, stateBits, bit0, bit1) + "\n");
                            // Types up to 7 and types 33–42 use the ten bytes as five counters.
                            if (boardParams.ext_sens_type <= 7 || (boardParams.ext_sens_type >= 33 && boardParams.ext_sens_type <= 42)) {
                                int avg_err_gyro = cmd.readWordUnsigned();
                                int avg_err_acc = cmd.readWordUnsigned();
                                int crc_err_cnt = cmd.readWordUnsigned();
                                int gyro_err_cnt = cmd.readWordUnsigned();
                                int acc_err_cnt = cmd.readWordUnsigned();
                                buf.append("\tInternal sensors sync. error GYRO=" + avg_err_gyro + ", ACC=" + avg_err_acc + "\n");
                                buf.append("\tError counters: CRC=" + crc_err_cnt + ", GYRO=" + gyro_err_cnt + ", ACC=" + acc_err_cnt + "\n");
                            } else if (boardParams.ext_sens_type == 66) {
                                int nav_state = cmd.readByte();
                                int ahrs_state = cmd.readByte();
                                // Type 66 uses its ten bytes as two state bytes, three quality
                                // words and two ignored bytes. Each quality word is multiplied by
                                // 0.065535, so 1000 prints as 65.535°.
                                int[] qual = cmd.readWordArrUnsigned(3);
                                cmd.skipBytes(2);
                                buf.append("\tNavigation solution available: " + (nav_state == 0 ? "NO" : "YES") + "\n");
                                buf.append("\tAHRS status: " + (ahrs_state == 0 ? "Invalid" : "Valid") + "\n");
                                buf.append(String.format("\tQuality: Roll=%.3f°, Pitch=%.3f°, Heading=%.3f°\n", qual[0] * 0.065535f, qual[1] * 0.065535f, qual[2] * 0.065535f));
                            }
                        } else {
                            cmd.skipBytes(10);
                        }
                    } else {
                        cmd.skipBytes(12);
                    }
                }
            }
        } catch (Exception e) {
            logger.warn(e.toString());
        }
        CallaLinApp.mainView.debugMessageSynced(buf.toString());
    }

    /**
     * Prints the encoder type name, taken from ENC_TYPE_NAMES or else CAN_DRV_ENC_TYPE_NAMES, then
     * decodes the info bytes in a layout chosen by type. For types 8–11, the first two bytes are
     * error counters and cfg selects how bytes 2 and 3 are decoded; a caller passing cfg 0 gets
     * only the counters. Unknown types get a hex dump with no trailing newline.
     */
    public static void formatEncoderInfo(StringBuilder buf, int type, int cfg, int[] data) {
        buf.append("\t Encoder type: ");
        String enc_name = BoardParams.ENC_TYPE_NAMES.get(type);
        if (enc_name == null) {
            enc_name = BoardParams.CAN_DRV_ENC_TYPE_NAMES.get(type);
        }
        if (enc_name != null) {
            buf.append(enc_name);
        } else {
            buf.append("UNKNOWN (" + type + ")");
        }
        if (data.length >= 6) {
            // Only 6-byte info carries this value, computed as data[4] + data[5] × 256. For
            // example, 10 and 1 give 266, and 0 hides the field.
            int frw_ver = data[4] + data[5] * 256;
            if (frw_ver > 0) {
                buf.append(", frw. ver.: " + frw_ver);
            }
        }
        buf.append("\n");

        if (type == 2 || type == 1) {
            buf.append("\t magnitude: " + data[0] + ", auto-gain: " + data[2] + "\n");
            format_AS5048_diagInfo(buf, data[1]);
        } else if (type == 13) {
            buf.append("\t magnitude: " + data[0] + "\n");
            format_AS5600_diagInfo(buf, data[1]);
        } else if (type == 4) {
            // The offset is big-endian across the first two bytes: 3 and 4 give 3 × 256 + 4 = 772.
            buf.append("\t zero offset: " + (data[0] * 256 + data[1]) + "\n");
        } else if (type >= 8 && type <= 11) {
            buf.append("\t internal errors: " + data[0] + "\n");
            buf.append("\t I2C slave errors: " + data[1] + "\n");

            if (cfg == 1) {
                buf.append("\t magnitude: " + data[2] + "\n");
                format_AS5048_diagInfo(buf, data[3]);
            } else if (cfg == 12) {
                format_AM4096_diagInfo(buf, data[2], data[3]);
            } else if (cfg == 7) {
                buf.append("\t magnitude: " + data[2] + "\n");
                format_AS5600_diagInfo(buf, data[3]);
            } else if (cfg == 10) {
                buf.append("\t temperature: ");
                buf.append(Integer.toString(data[2]));
                format_RLS_Orbis_sub_diagInfo(buf, data[3]);
            } else if (cfg == 11) {
                format_MA730_diagInfo(buf, data[2]);
            }
        } else if (type == 14) {
            format_RLS_Orbis_diagInfo(buf, data);
        } else if (type == 34) {
            format_AM4096_diagInfo(buf, data[0], data[1]);
        } else if (type == 38 || type == 37) {
            format_A1335_diagInfo(buf, data);
        } else if (type == 39) {
            format_MA730_diagInfo(buf, data[0]);
        } else if (type == 42) {
            format_ICMU_diagInfo(buf, data);
        } else if (type == 43) {
            format_Aksim2_diagInfo(buf, data);
        } else {
            buf.append("\t diagnostic data: " + HexUtil.toHex(data));
        }
    }

    /**
     * Checks bits 1, 2 and 3; 14 is the mask of all three, so "no problems" appears only when none
     * of them is set. Example: 4 prints only the too-high message.
     */
    public static void format_AS5048_diagInfo(StringBuilder buf, int data) {
        buf.append("\t diagnostic: ");
        if ((data & 2) > 0) {
            buf.append("CORDIC oferflow! ");
        }
        if ((data & 4) > 0) {
            buf.append("Magnetic field is too high! ");
        }
        if ((data & 8) > 0) {
            buf.append("Magnetic field is too low! ");
        }
        if ((data & 14) == 0) {
            buf.append("no problems");
        }
        buf.append("\n");
    }

    /**
     * Both bytes are accepted, but only a fixed notice is printed.
     */
    public static void format_AM4096_diagInfo(StringBuilder buf, int byte1, int byte2) {
        buf.append("\t diagnostic info is not available for this type\n");
    }

    /**
     * Bit 3 means the field is too high and bit 2 too low; the "no problems" test uses mask 14,
     * which covers bits 1–3.
     */
    public static void format_AS5600_diagInfo(StringBuilder buf, int data) {
        buf.append("\t diagnostic: ");
        if ((data & 8) > 0) {
            buf.append("Magnetic field is too high! ");
        }
        if ((data & 4) > 0) {
            buf.append("Magnetic field is too low! ");
        }
        if ((data & 14) == 0) {
            buf.append("no problems");
        }
        buf.append("\n");
    }

    /**
     * Temperature is a big-endian word from bytes 0 and 1, divided by 10 with integer division: 1
     * and 44 give 300 / 10 = 30. Bit 3 of byte 2 (too high) takes precedence over bit 2 (too low).
     * Bits 0 and 1 of byte 3 signal a warning when clear, not when set.
     */
    public static void format_RLS_Orbis_diagInfo(StringBuilder buf, int[] data) {
        buf.append("\t temperature: ");
        buf.append(Integer.toString(((data[1] & 0xFF) + (data[0] << 8)) / 10));
        buf.append(" C°\n\t diagnostic: ");
        if ((data[2] & 8) != 0) {
            buf.append("Magnetic field is too high! Move magnet away. ");
        } else if ((data[2] & 4) != 0) {
            buf.append("Magnetic field is too low! Move magnet closer. ");
        } else {
            buf.append("magnetic field is normal. ");
        }
        if ((data[3] & 2) == 0) {
            buf.append("Position data is not valid. ");
        }
        if ((data[3] & 1) == 0) {
            buf.append("Some operating conditions are close to limits. ");
        }
        buf.append("\n");
    }

    /**
     * Temperature and field strength are 12-bit values from little-endian byte pairs. They are
     * masked with 0xFFF because the upper bits of bytes 1 and 3 carry flags. Example: 0x00 and
     * 0x09 give 0x900 = 2304, and 2304 / 8 − 273.15 = 14.85, rounded to 15.
     */
    public static void format_A1335_diagInfo(StringBuilder buf, int[] data) {
        buf.append("\t temperature: ");
        buf.append(Integer.toString(Math.round(((((data[0] & 0xFF) | (data[1] << 8)) & 0xFFF) / 8f) - 273.15f)));
        buf.append(" C°");
        buf.append("\n\t magnetic field: ");
        buf.append(Integer.toString(((data[2] & 0xFF) | (data[3] << 8)) & 0xFFF));
        buf.append(" Gauss");

        buf.append("\n\t diagnostic: ");
        // The buffer length is saved so "no problems" can be added when no flag text was appended
        // after it.
        int strLen = buf.length();
        if ((data[3] & 0x80) != 0) {
            buf.append("Extended error; ");
        }
        if ((data[3] & 0x40) != 0) {
            buf.append("Angle processing error; ");
        }
        if ((data[1] & 0x80) != 0) {
            buf.append("Over-voltage fault; ");
        }
        if ((data[1] & 0x40) != 0) {
            buf.append("Under-voltage fault; ");
        }
        if ((data[1] & 0x20) != 0) {
            buf.append("Magnetic field too high; ");
        }
        if ((data[1] & 0x10) != 0) {
            buf.append("Magnetic field too low; ");
        }

        if (strLen == buf.length()) {
            buf.append(" no problems");
        }
        buf.append("\n");
    }

    /**
     * Bit 7 (too high) takes precedence over bit 6 (too low).
     */
    public static void format_MA730_diagInfo(StringBuilder buf, int data) {
        buf.append("\t diagnostic: ");
        if ((data & 0x80) != 0) {
            buf.append("Magnetic field too high; ");
        } else if ((data & 0x40) != 0) {
            buf.append("Magnetic field too low; ");
        } else {
            buf.append(" no problems");
        }
        buf.append("\n");
    }

    /**
     * The single-byte form of the Orbis status: bit 1 (too high) takes precedence over bit 0 (too
     * low), and bits 3 and 2 signal a warning when clear.
     */
    public static void format_RLS_Orbis_sub_diagInfo(StringBuilder buf, int data) {
        buf.append("\t diagnostic: ");
        if ((data & 2) != 0) {
            buf.append("Magnetic field is too high! Move magnet away. ");
        } else if ((data & 1) != 0) {
            buf.append("Magnetic field is too low! Move magnet closer. ");
        } else {
            buf.append("magnetic field is normal. ");
        }
        if ((data & 8) == 0) {
            buf.append("Position data is not valid. ");
        }
        if ((data & 4) == 0) {
            buf.append("Some operating conditions are close to limits. ");
        }
        buf.append("\n");
    }

    /**
     * Error bits come from the low four bits of byte 0 and bits 1–7 of byte 1. Bit 4 of byte 0 and
     * bit 0 of byte 1 are status bits, printed on their own line only when set.
     */
    public static void format_ICMU_diagInfo(StringBuilder buf, int[] data) {
        StringBuilder err = new StringBuilder();
        if ((data[0] & 0x01) != 0) {
            err.append("poor level (master track); ");
        }
        if ((data[0] & 0x02) != 0) {
            err.append("clipping (master track); ");
        }
        if ((data[0] & 0x04) != 0) {
            err.append("poor level (nonius track); ");
        }
        if ((data[0] & 0x08) != 0) {
            err.append("clipping (nonius track); ");
        }
        if ((data[1] & 0x02) != 0) {
            err.append("Excessive signal frequency for internal 12 Bitconverter; ");
        }
        if ((data[1] & 0x04) != 0) {
            err.append("Excessive signal frequency for ABZ-converte; ");
        }
        if ((data[1] & 0x08) != 0) {
            err.append("Period counter consistency error:counted period↔calculated Nonius position; ");
        }
        if ((data[1] & 0x10) != 0) {
            err.append("Multiturn data consistency error:counted multiturn↔external MT data; ");
        }
        if ((data[1] & 0x20) != 0) {
            err.append("Multiturn communication error; ");
        }
        if ((data[1] & 0x40) != 0) {
            err.append("I2C communication error or no EEPROM; ");
        }
        if ((data[1] & 0x80) != 0) {
            err.append("Invalid check sum internal RAM; ");
        }
        
        buf.append("\t errors: ").append(err.length() > 0 ? err : "no").append("\n");
        
        StringBuilder status = new StringBuilder();
        if ((data[0] & 0x10) != 0) {
            status.append("startup mode; ");
        }
        if ((data[1] & 0x01) != 0) {
            status.append("command execution in progress; ");
        }
        if (status.length() > 0) {
            buf.append("\t status: ").append(status).append("\n");
        }
    }

    /**
     * Error bits 0–7 come from data[1] and bits 8–14 from data[0], and each set bit indexes
     * RLS_Aksim2_Errors. For example, data[0] = 0x02 sets bit 9, the "position is not valid"
     * entry. Byte 2 holds a two-bit counter in bits 0–1 plus status bits 2–6, and byte 3 is a
     * signed temperature.
     */
    public static void format_Aksim2_diagInfo(StringBuilder buf, int[] data) {
        StringBuilder err = new StringBuilder();
        for (int bit = 0; bit <= 14; bit++) {
            if ((bit < 8 && (data[1] & (1 << bit)) != 0) || (bit >= 8 && (data[0] & (1 << (bit - 8))) != 0)) {
                err.append(RLS_Aksim2_Errors[bit]).append("; ");
            }
        }
        buf.append("\t errors: ").append(err.length() > 0 ? err : "no").append("\n");
        
        StringBuilder calib_status = new StringBuilder();
        calib_status.append("counter: " + (data[2] & 3) + "; ");
        for (int bit = 2; bit <= 6; bit++) {
            if ((data[2] & (1 << bit)) != 0) {
                calib_status.append(RLS_Aksim2_CalibStatus[bit]).append("; ");
            }
        }
        buf.append("\t calibration status: ").append(calib_status).append("\n");
        // The byte cast makes values above 127 negative, so 246 prints as -10.
        buf.append("\t temperature: ").append((byte) data[3]).append("\n");
    }


    /**
     * Format a string with formatted <code>bits</code>
     *
     * @param bits mask of bits
     * @param names names for bits, from first (0) to the last
     * @return a string with bit names
     */
    public static String formatBitSetFlags(int bits, String[] names) {
        // Every name is printed with its bit's value, e.g. "LIMIT PORT(1), INDEX PORT(0)". An
        // empty names array makes the final substring fail.
        StringBuffer buf = new StringBuffer();
        int i = 0;
        for (String name : names) {
            buf.append(name);
            buf.append("(");
            buf.append((bits >> i) & 1);
            buf.append("), ");
            i++;
        }
        // Drops the trailing ", ".
        return buf.substring(0, buf.length() - 2);
    }

    /**
     * Format a string with formatted <code>bits</code>
     *
     * @param bits mask of bits
     * @param names names for bits, from first (0) to the last, null value is
     * ignored
     * @param s0
     * @param s1
     * @return a string with bit names
     */
    public static String formatStatusBits(int bits, String[] names, String s0, String s1) {
        StringBuffer buf = new StringBuffer();
        int i = 0;
        for (String name : names) {
            // A null name produces no output but still advances the bit index, so each position
            // stays tied to its bit number.
            if (name != null) {
                buf.append(name);
                buf.append(":");
                buf.append((((bits >> i) & 1) == 1) ? s1 : s0);
                buf.append(", ");
            }
            i++;
        }
        // At least one non-null name is needed; otherwise the substring end index is negative.
        return buf.substring(0, buf.length() - 2);
    }

    /**
     * Format a string with names for set bits in the <b>bits</b>
     *
     * @param bits mask of bits
     * @param names names for bits, from first (0) to the last
     * @return a string with names of the set bits
     */
    public static String formatBitSet(int bits, String[] names, String emptySet) {
        StringBuffer buf = new StringBuffer();
        int i = 0;
        for (String name : names) {
            // Only bits that have a name are examined, so higher set bits are ignored. Example: 5
            // with CAN_BUS_ERROR_FLAGS_NAMES gives "err warn irq, bus off irq".
            if ((bits & (1 << i)) != 0) {
                buf.append(name);
                buf.append(", ");
            }
            i++;
        }
        if (buf.length() == 0) {
            return emptySet;
        } else {
            return buf.substring(0, buf.length() - 2);
        }
    }

    /**
     * Format a string with values for vector with formatted columns, e.g.
     * [-12.00,  12.80,   2.00]
     *
     * @param v array with values, size == 3
     * @return a string with formatted vector
     */
    public static String formatVector(float[] v) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < 3; i++) {
            // The space flag reserves a column for the sign, so positive and negative values line
            // up at width 6.
            s.append(String.format("% 6.2f", v[i]));
            s.append(i < 2 ? "," : "]");
        }
        return s.toString();
    }

    /**
     * Parses seven fixed 36-byte driver blocks. Each block starts with a flags byte: bit 3 marks a
     * connected driver, and the low bits also serve as the CAN error flags. A connected block is
     * decoded, then the reader skips to the block end at 36 × drvId bytes from the start of the
     * payload, so the amount the fields consumed never shifts the next block. Read failures are
     * logged, and the partial text is still shown.
     */
    public static void parseCmdCanDrvState(SerialCommand cmd) {
        StringBuilder buf = new StringBuilder(500);
        buf.append("CAN drivers diagnostics:\n");
        try {
            int connectedCnt = 0;
            for (int drvId = 1; drvId <= 7; drvId++) {
                int flags = cmd.readByte();
                if ((flags & 8) != 0) {
                    connectedCnt++;
                    buf.append("CAN_DRV# " + drvId + "\n");
                    buf.append("\tCAN bus errors: " + cmd.readWordUnsigned() + "\n");
                    buf.append("\tCAN bus error flags: " + formatBitSet(flags,
                            new String[]{"err warn irq", "err passive irq", "bus off irq"}, "none") + "\n");
                    buf.append("\tMCU temperature: " + cmd.readByteSigned() + " C°\n");
                    buf.append("\tExt. sensor temperature: " + cmd.readByteSigned() + " C°\n");
                    // Current and voltage are in hundredths: 1234 prints as 12.34.
                    buf.append("\tInstant current: " + new DecimalFormat("#.##").format(cmd.readWordUnsigned() * 0.01f) + " A\n");
                    buf.append("\tInstant voltage: " + new DecimalFormat("#.##").format(cmd.readWordUnsigned() * 0.01f) + " V\n");
                    buf.append("\tI/O port state: " + formatBitSetFlags(cmd.readByte(), new String[]{"LIMIT PORT", "INDEX PORT", "EMERGENCY PORT", "AUX PORT", "RS422_RE", "RS422_DE", "DRV_ENABLE", "SPI_CS"}) + "\n");
                    buf.append("\tShunt currents, A: "
                            + new DecimalFormat("#.##").format(cmd.readWord() * 0.01f) + ", "
                            + new DecimalFormat("#.##").format(cmd.readWord() * 0.01f) + ", "
                            + new DecimalFormat("#.##").format(cmd.readWord() * 0.01f) + "\n");
                    int encType = cmd.readByte();
                    // cfg 0 is passed, so driver encoders of types 8–11 show only their error
                    // counters.
                    formatEncoderInfo(buf, encType, 0, cmd.readByteArr(4));
                    buf.append("\t Encoder read errors: " + cmd.readWordUnsigned() + "\n");

                    buf.append("\n");
                    // Example: for driver 2 the block ends at byte 72, so whatever part of it is
                    // still unread gets skipped.
                    cmd.skipBytes(CMD_CAN_DRV_STATE_DATA_SIZE * drvId - cmd.getBytesRead());
                } else {
                    // The flags byte has already been read, which leaves 35 bytes of the block.
                    cmd.skipBytes(CMD_CAN_DRV_STATE_DATA_SIZE - 1);
                }
            }
            if (connectedCnt == 0) {
                buf.append("\tnot found\n");
            }
        } catch (Exception e) {
            logger.warn(e.toString());
        }
        CallaLinApp.mainView.debugMessageSynced(buf.toString());
    }

    public static String getConnectedModuleName(int id) {
        // Id 0 and ids past the end of the table both produce "Unknown module id=N".
        if (id > 0 && id < MODULE_NAMES.length) {
            return MODULE_NAMES[id];
        } else {
            return MODULE_NAMES[0] + " id=" + id;
        }

    }

    /**
     * @return the frwVer
     */
    public int getFrwVer() {
        return frwVer;
    }

    /**
     * @param frwVer the firmware version
     */
    public void setFrwVer(int frwVer) {
        // frwVerOrig keeps the value from the board. Only a positive version gets the
        // firmware_version.shift setting added, and a setting that fails to parse leaves it
        // unshifted. Example: 2700 with a shift of 30 gives frwVer 2730 and frwVerOrig 2700.
        this.frwVer = frwVer;
        this.frwVerOrig = frwVer;
        if (frwVer > 0) {
            try {
                this.frwVer += Integer.parseInt(Settings.get("firmware_version.shift", "0"));
            } catch (Exception e) {
            }
        }
    }

    public int getFrwVerShow() {
        // The version exactly as the board sent it, without the shift.
        return frwVerOrig;
    }

    public int getGuiVerCompat() {
        // From board version 2750 on, the board reports its own GUI compatibility; before that,
        // the shifted firmware version is returned.
        return frwVerOrig >= 2750 ? frwGuiVerCompat : frwVer;
    }

    public void setBuildNumber(int val) {
        this.buildNumber = val;
    }

    public static String wrapBold(String s) {
        return html_enabled ? ("<b>" + s + "</b>") : s;
    }

    public static final String getMainIMUModelName(int model) {
        if (model >= 0 && model < IMU_MODEL_NAMES.length) {
            return IMU_MODEL_NAMES[model];
        } else {
            return "unknown model " + model;
        }
    }

    public String getMainIMUModelInfo(int main) {
        int model = imu_ext_model[main];
        int info = imu_ext_info[main];
        String res = getMainIMUModelName(model);
        return res;
    }

    public boolean isExtIMUStatusSupported(int main) {
        // Needs the external-sensor feature bit and the GPS_IMU via CAN model at the given IMU
        // index (0 or 1).
        return _hasBoardFeature(BOARD_FEATURE_M_IMU_EXT_SENS) && imu_ext_model[main] == IMU_MODEL_GPS_IMU_via_CAN;
    }

    public static boolean hasUART3() {
        return hasBoardFeature(BOARD_FEATURE_UART3);
    }

    public static ArrayList<Sprav> getSerialPortList() {
        ArrayList<Sprav> list = new ArrayList<Sprav>();
        for (Sprav s : BoardInfo.SERIAL_PORTS) {
            // Ports 1–3 are always listed; port 4 only with UART3.
            if (s.getId() < 4 || (s.getId() == 4 && BoardInfo.hasUART3())) {
                list.add(s);
            }
        }
        return list;
    }

    public static String getSerialPortName(int port) {
        for (Sprav s : BoardInfo.SERIAL_PORTS) {
            if (s.getId() == port) {
                return s.getName();
            }
        }
        return "unknown port <" + port + ">";
    }

    public static String getBoardVerName(int boardVer) {
        String name = BOARD_VER_NAMES.get(boardVer);
        // Example: 0x24 gives the formatted version followed by "Extended" in quotes; unknown
        // versions get the version alone.
        return VersionFactory.formatBoardVersion(boardVer) + (name != null ? (" \"" + name + "\"") : "");
    }

    public static boolean canRunIntCalibEncoder(int encType, boolean connectedToCanDrv) {
        // && binds tighter than ||, so type 43 always qualifies, type 14 from firmware 2707 on,
        // and type 42 from 2709 on.
        return (encType == 43
                || encType == 14 && checkMinFirmwareVer(2707)
                || encType == 42 && checkMinFirmwareVer(2709));
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    public static int getScriptSlotsNum() {
        // Ten slots only for extended-family boards at firmware 2708 or later; parse relies on
        // this to size scriptSize.
        return checkMinFirmwareVer(2708) && hasBoardFeature(BoardInfo.BOARD_FEATURE_EXTENDED_FAMILY) ? 10 : 5;
    }

    public static String getExtLicName(int type) {
        return type < EXT_LIC_TYPE_LIST.length ? EXT_LIC_TYPE_LIST[type] : "unknown";
    }

    public static String getExtLicParseStatus(int status) {
        // Codes 0 and 255 have fixed texts; other codes are printed in hex, e.g. 17 as 0x11.
        if (status == 0) {
            return "valid for this device";
        } else if (status == 255) {
            return "not applicable for this device";
        } else {
            return "parse error code 0x" + Integer.toHexString(status);
        }
    }

    public static boolean hasVibrationTest() {
        return checkMinFirmwareVer(2720);
    }
    
    public static boolean hasTransferTest() {
        return checkMinFirmwareVer(2741);
    }
    
    /**
     * Returns null when the first byte, the error code, is 0. Otherwise it reads a fixed-layout
     * record in wire order: time, IMU and motor angles, three motor records, then power and
     * communication counters. It then jumps to offset 96, where the rest of the data is a text
     * description. Throws if the fixed part has already read past offset 96.
     */
    public static String formatEmergencyStopErrorInfo(byte[] data) throws Exception {
        SerialCommand cmd = new SerialCommand(0, data);
        String info = null;
        int code = cmd.readByte();
        if (code != 0) {
            long time_ms = cmd.readDWordUnsigned();
            int[] imu_angle = cmd.readWord3();
            int[] motor_angle = cmd.readWord3();
            StringBuilder mot_info = new StringBuilder("\n\tMotors state:");
            for (int i = 0; i < 3; i++) {
                // The power word is taken as an absolute value and divided by 100, so -5000 prints
                // as 50%.
                int power = Math.abs(cmd.readWord()) / 100;
                int current = cmd.readWordUnsigned();
                int temp = cmd.readByteSigned();
                int flags = cmd.readWordUnsigned();
                cmd.skipBytes(6);
                mot_info.append(String.format("\n\t\t%s angle %.1f°, power: %d%%, current: %dmA, temperature: %d°C, flags: %s",
                        BoardParams.AXIS_NAME[i],
                        MathUtils.angle14_to_deg(motor_angle[i]),
                        power,
                        current,
                        temp,
                        BoardInfo.formatBitSet(flags, POWER_STATE_MOT_FLAGS_NAMES, "no")
                ));
            }
            int power_state = cmd.readByte();
            int voltage = cmd.readWordUnsigned();
            int current = cmd.readWordUnsigned();
            int flags = cmd.readWordUnsigned();
            int i2c_errors = cmd.readWordUnsigned();
            int serial_errors = cmd.readWordUnsigned();
            int CAN_errors = cmd.readWordUnsigned();
            int CAN_flags = cmd.readByte();
            if (cmd.getBytesRead() > 96) {
                throw new Exception("64-byte limit exceeded (" + cmd.getBytesRead() + ")");
            }
            // Moves to offset 96 so the description always starts at the same place, however much
            // the fixed part consumed.
            cmd.skipBytes(96 - cmd.getBytesRead());
            byte[] descr = cmd.readBytes(cmd.getBytesAvailable());

            // Time arrives in milliseconds: 12345 prints as 12.345s.
            info = String.format("code %d (%s) at time %.3fs",
                    code, ErrorInfo.getSubErrorTitle(code), time_ms / 1000.0f);
            // A description whose first byte is 0 is left out. Otherwise its bytes are decoded as
            // ISO-8859-1, one character per byte.
            if (descr[0] != 0) {
                String s = new String(descr, StandardCharsets.ISO_8859_1);
                if (s.length() > 0) {
                    info += ", details: " + s;
                }
            }
            info += String.format("\nSystem state at error:\n\tangle ROLL: %.1f°, PITCH: %.1f°, YAW: %.1f°",
                    MathUtils.angle14_to_deg(imu_angle[0]),
                    MathUtils.angle14_to_deg(imu_angle[1]),
                    MathUtils.angle14_to_deg(imu_angle[2]));
            // Voltage is in hundredths of a volt and current in milliamps, so 1260 and 1500 print
            // as 12.60 V and 1.500 A.
            info += String.format("\n\tpower state: %s, bat.voltage: %.2f V, current: %.3f A, flags: %s",
                    getHashValById(SYSTEM_POWER_STATE, power_state),
                    voltage/100.0f,
                    current/1000.0f,
                    BoardInfo.formatBitSet(flags, POWER_STATE_SYS_FLAGS_NAMES, "no")
            );
            info += mot_info;
            info += String.format("\n\tCommunication errors: I2C: %d, serial: %d, CAN: %d, CAN flags: %s",
                    i2c_errors, serial_errors, CAN_errors,
                    BoardInfo.formatBitSet(CAN_flags, CAN_BUS_ERROR_FLAGS_NAMES, "no")
            );
        }
        return info;
    }
    
    public static String getHashValById(HashMap<Integer, String> hm, Integer id) {
        String val = hm.get(id);
        // Keys missing from the map fall back to "unknown (id)".
        return val != null ? val : "unknown (" + id + ")";
    }

    public static boolean hasMaxErrorData() {
        return checkMinFirmwareVer(2741);
    }

    public static boolean hasRealtimeDataCustom2() {
        // Requires firmware 2742 or later and the realtime-data-old setting to be off.
        return checkMinFirmwareVer(2742) && !Settings.is("realtime-data-old");
    }
}
