/*
 * Builds and parses single SBGC32 serial command messages: a command id plus a payload held in a
 * fixed-capacity byte array. Write methods append little-endian values at len, and read methods
 * consume them from pos up to len. One object therefore serves either as an outgoing command being
 * filled or as an incoming one being parsed. Outgoing commands are framed by getBytes, which adds
 * a start byte, a header checksum, and either a V1 checksum or a V2 CRC16 around the payload. A
 * parser reads fields in the order they were written and can then call checkFinished to confirm
 * nothing was left over; startReading rewinds the cursor and reset empties the command for reuse.
 */
package sbgc.service;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import sbgc.object.Sprav;
import sbgc.utils.FileUtil;
import sbgc.utils.HexUtil;

/**
 * The buffer fields are public, so callers can change them directly; every read and write method
 * relies on 0 <= pos <= len <= data.length holding between calls.
 */
public class SerialCommand {

    public static final int SIGN_TYPE_FULL = 1;
    public static final int SIGN_TYPE_FIRMWARE_UPDATE = 2;
    public static final int SIGN_TYPE_AUTH_GUI = 3;
    public static final int SIGN_TYPE_CHECK_FIRMWARE = 4;
    public static final int SIGN_TYPE_ACTIVATE = 5;
    
    /**
     * Command code; getBytes writes it as one byte, so only its low eight bits go into the frame.
     */
    public final int id;
    /**
     * Default payload capacity, and also the largest len that the one-byte length field in
     * getBytes can carry.
     */
    public static final int MAX_SIZE = 255;
    /**
     * Payload storage whose length is the capacity chosen at construction; no write method grows
     * it, they throw IOException instead.
     */
    public byte[] data = null;
    /**
     * Count of payload bytes written so far: both the index of the next write and the limit for
     * every read.
     */
    public int len;
    /**
     * Read cursor, advanced by each read method and set back to 0 by startReading and reset.
     */
    public int pos = 0;
    /**
     * Creation time in milliseconds from System.currentTimeMillis unless a constructor is given
     * one; the copy constructor keeps the source's value.
     */
    public final long timestamp;

    /**
     * getBytes puts START_BYTE1 at the front of V1 frames and START_BYTE2 at the front of V2
     * frames.
     */
    public static final byte START_BYTE1 = (byte)'>';
    public static final byte START_BYTE2 = (byte)'$';

    // commands supported by SBGC32
    //----------------------------------------------------------------
    public static final int CMD_EMPTY                 = 1;
    public static final int CMD_READ_PARAMS           = 82;
    public static final int CMD_WRITE_PARAMS          = 87;
    public static final int CMD_REALTIME_DATA         = 68;
    public static final int CMD_BOARD_INFO            = 86;
    public static final int CMD_CALIB_ACC             = 65;
    public static final int CMD_CALIB_GYRO            = 103;
    public static final int CMD_CALIB_EXT_GAIN        = 71;
    public static final int CMD_USE_DEFAULTS          = 70;
    public static final int CMD_CALIB_POLES           = 80;    
    public static final int CMD_RESET                 = 114;
    public static final int CMD_HELPER_DATA           = 72;
    public static final int CMD_CALIB_OFFSET          = 79; 
    public static final int CMD_CALIB_BAT             = 66;
    public static final int CMD_MOTORS_ON             = 77;
    public static final int CMD_MOTORS_OFF            = 109;
    public static final int CMD_EXECUTE_MENU          = 69;
    public static final int CMD_CONFIRM               = 67;
    /**
     * Shares the value 67 with CMD_CONFIRM, so a received command with id 67 cannot be classified
     * by its id alone; the instance isHeavyDutyCommand inspects the payload for that case.
     */
    public static final int CMD_CONTROL               = 67;
    
    public static final int CMD_CONTROL_CONFIG        = 90;
    public static final int CMD_BOARD_INFO_3            = 20;
    public static final int CMD_READ_PARAMS_3           = 21;
    public static final int CMD_WRITE_PARAMS_3          = 22;
    public static final int CMD_REALTIME_DATA_3         = 23;
    public static final int CMD_SELECT_IMU_3            = 24;
    public static final int CMD_REALTIME_DATA_4         = 25;

    public static final int CMD_ENCODERS_CALIB_OFFSET_4 = 26;
    public static final int CMD_ENCODERS_CALIB_FLD_OFFSET_4 = 27;
    public static final int CMD_READ_PROFILE_NAMES        = 28;
    public static final int CMD_WRITE_PROFILE_NAMES       = 29;
    public static final int CMD_QUEUE_PARAMS_INFO_3       = 30;
    public static final int CMD_SET_ADJ_VARS_VAL          = 31;
    public static final int CMD_SAVE_PARAMS_3             = 32;
    public static final int CMD_READ_PARAMS_EXT           = 33;
    public static final int CMD_WRITE_PARAMS_EXT          = 34;
    public static final int CMD_AUTO_PID                  = 35;
    public static final int CMD_BODE_TEST_START_STOP      = 37;
    public static final int CMD_BODE_TEST_DATA            = 38;

    public static final int CMD_I2C_WRITE_REG_BUF     = 39;
    public static final int CMD_I2C_READ_REG_BUF      = 40;
    public static final int CMD_WRITE_EXTERNAL_DATA   = 41;
    public static final int CMD_READ_EXTERNAL_DATA    = 42;
    public static final int CMD_READ_ADJ_VARS_CFG     = 43;
    public static final int CMD_WRITE_ADJ_VARS_CFG    = 44;
    public static final int CMD_API_VIRT_CH_CONTROL   = 45;

    public static final int CMD_ADJ_VARS_STATE        = 46;
    public static final int CMD_EEPROM_WRITE          = 47;
    public static final int CMD_EEPROM_READ           = 48;

    public static final int CMD_CALIB_INFO          = 49;
    public static final int CMD_SIGN_MESSAGE        = 50;
    
    public static final int CMD_BOOT_MODE           = 51;
    public static final int CMD_SYSTEM_STATE        = 52;
    public static final int CMD_READ_FILE           = 53;
    public static final int CMD_WRITE_FILE          = 54;
    public static final int CMD_FS_CLEAR_ALL        = 55;
    public static final int CMD_AHRS_HELPER         = 56;
    public static final int CMD_RUN_SCRIPT          = 57;
    public static final int CMD_SCRIPT_DEBUG        = 58;
    public static final int CMD_CALIB_MAG           = 59;

    public static final int CMD_UART_BYPASS         = 60;
    
    public static final int CMD_GET_ANGLES_EXT      = 61;
    public static final int CMD_READ_PARAMS_EXT2    = 62;
    public static final int CMD_WRITE_PARAMS_EXT2   = 63;

    public static final int CMD_GET_ANGLES                = 73;    
    public static final int CMD_CALIB_MOTOR_MAG_LINK      = 74;
    public static final int CMD_GYRO_CORRECTION           = 75;
    public static final int CMD_MODULE_LIST               = 76;
    public static final int CMD_MODULE_FLASH_START        = 78;
    public static final int CMD_MODULE_FLASH_WRITE        = 81;
    public static final int CMD_MODULE_FLASH_FINISH       = 83;
    public static final int CMD_REALTIME_DATA_CUSTOM      = 88;
    public static final int CMD_BEEP_SOUND                = 89;
    public static final int CMD_CALIB_ORIENT_CORR         = 91;
    public static final int CMD_COGGING_CALIB_INFO        = 92;
    public static final int CMD_CALIB_COGGING             = 93;
    public static final int CMD_CALIB_ACC_EXT_REF         = 94;
    
    public static final int CMD_PROFILE_SET               = 95;
    public static final int CMD_CAN_DEVICE_SCAN           = 96;
    public static final int CMD_CAN_DRV_HARD_PARAMS       = 97;
    public static final int CMD_CAN_DRV_STATE             = 98;
    public static final int CMD_CAN_DRV_CALIBRATE         = 99;
    public static final int CMD_READ_RC_INPUTS            = 100;
    public static final int CMD_REALTIME_DATA_CAN_DRV     = 101;

    public static final int CMD_EVENT                   = 102;
    public static final int CMD_READ_PARAMS_EXT3        = 104;
    public static final int CMD_WRITE_PARAMS_EXT3       = 105;
    public static final int CMD_EXT_IMU_DEBUG_INFO      = 106;
    public static final int CMD_SET_DEVICE_ADDR         = 107;
    public static final int CMD_AUTO_PID2               = 108;
    
    public static final int CMD_EXT_IMU_CMD             = 110;

    public static final int CMD_READ_STATE_VARS         = 111;
    public static final int CMD_WRITE_STATE_VARS        = 112;
    public static final int CMD_SERIAL_PROXY            = 113;

    public static final int CMD_IMU_ADVANCED_CALIB      = 115;
    public static final int CMD_API_VIRT_CH_HIGH_RES    = 116;
    public static final int CMD_CALIB_ENCODER_LUT       = 117;
    public static final int CMD_CALIB_ENCODER_LUT_RES   = 118;
    public static final int CMD_WRITE_PARAMS_SET        = 119;
    public static final int CMD_CALIB_CUR_SENS          = 120;
    public static final int CMD_CONTROL_EXT             = 121;
    public static final int CMD_ENC_INT_CALIB           = 122;
    public static final int CMD_SYNC_MOTORS             = 123;
    public static final int CMD_EXT_LICENSE_INFO        = 124;
    public static final int CMD_VIBRATION_TEST_START_STOP = 125;
    public static final int CMD_VIBRATION_TEST_DATA       = 126;
    public static final int CMD_CAN_DRV_TELEMETRY         = 127;
    public static final int CMD_ADJ_VARS_INFO           = 132;

    public static final int CMD_PASS_PROTECT_READ      = 136;
    public static final int CMD_PASS_PROTECT_WRITE     = 137;
    
    public static final int CMD_CAN_DRV_SET_PARAMS        = 138;
    public static final int CMD_REALTIME_DATA_CUSTOM2     = 139;
    public static final int CMD_CONTROL_QUAT              = 140;
    public static final int CMD_CONTROL_QUAT_STATUS       = 141;
    public static final int CMD_CONTROL_QUAT_CONFIG       = 142;

    public static final int CMD_UDRV_DEVICE_SCAN          = 144;
    public static final int CMD_DEVICE_BLINK_LED          = 145;
    
    public static final int CMD_EXT_SENS_CMD              = 150;
    public static final int CMD_TRANSPARENT_SAPI          = 151;

    //service commands
    public final static int CMD_DEBUG_STR           = 248;
    /**
     * isHeavyDutyCommand counts this id only when the command is incoming.
     */
    public final static int CMD_SET_DEBUG_PORT      = 249;
    public final static int CMD_MAVLINK_INFO        = 250;
    public static final int CMD_MAVLINK_DEBUG       = 251;
    public static final int CMD_DEBUG_VARS_INFO_3   = 253;
    public static final int CMD_DEBUG_VARS_3        = 254;
    public final static int CMD_ERROR               = 255;

    //==============================================================
    //
    // ENUMS
    //
    //==============================================================
    public static final int CALIB_ACTION_CALIBRATE  = 1;
    public static final int CALIB_ACTION_RESET      = 2;
    
    public static final int CALIB_ACTION_TEMP_CALIBRATE    = 3;
    public static final int CALIB_ACTION_TEMP_ENABLE       = 4;
    public static final int CALIB_ACTION_TEMP_DISABLE      = 5;
    
    public static final int CALIB_ACTION_RESTORE_FACTORY      = 6;
    public static final int CALIB_ACTION_SAVE_FACTORY         = 7;

    public static final int CALIB_ACTION_STOP       = 8;
    public static final int CALIB_ACTION_MULTIPOINT = 9; 
    
    public static final int CALIB_ACTION_ERROR     = 254;
    public static final int CALIB_ACTION_FINISHED  = 255;

    //
    // Files
    //    
    public static final int FILE_TYPE_SCRIPT           = 1;
    public static final int FILE_TYPE_IMU_CALIB        = 3;
    public static final int FILE_TYPE_COGGING_CORRECTION  = 4;
    public static final int FILE_TYPE_ADJ_VAR_LUT         = 5;
    public static final int FILE_TYPE_PROFILE_SET         = 6;
    public static final int FILE_TYPE_PARAMS              = 7;
    public static final int FILE_TYPE_TUNE                = 8;
    public static final int FILE_TYPE_ENCODER_LUT         = 11;    
    public static final int FILE_TYPE_EXT_LICENSES        = 12;    
    public static final int FILE_TYPE_CAN_IMU_CFG         = 13;
    public static final int FILE_TYPE_AUTO_PID_DEBUG      = 14;
    public static final int FILE_TYPE_BODE_TEST_RESP      = 15;
    public static final int FILE_TYPE_BODE_TEST_CAPTURE      = 16;

    public static final int FILE_ID_ADJ_VAR_LUT           = 0x500;
    public static final int FILE_ID_CAN_ID_MAP            = 0x701;
    
    public static final int CMD_PROFILE_SET_ACTION_SAVE  = 1;
    public static final int CMD_PROFILE_SET_ACTION_CLEAR = 2;
    public static final int CMD_PROFILE_SET_ACTION_LOAD  = 3;

    //
    // Enums
    //
    public static final int CAN_DRV_CALIB_STOP             = 0;
    public static final int CAN_DRV_CALIB_RL               = 1;
    public static final int CAN_DRV_CALIB_EL_FIELD         = 2;
    public static final int CAN_DRV_CALIB_ZERO_OFFSET      = 3;
    public static final int CAN_DRV_CALIB_AUTO_PID         = 4;
    public static final int CAN_DRV_CALIB_CONTINUE         = 5;
    public static final int CAN_DRV_CALIB_INTERNAL_ENCODER = 30;

    public static final int CMD_CAN_DRV_HARD_PARAMS_ACTION_READ  = 0x00;
    public static final int CMD_CAN_DRV_HARD_PARAMS_ACTION_WRITE = 0x0F;
    public static final int CMD_CAN_DRV_HARD_PARAMS_ACTION_RESET = 0xFF;

    public static final int DEVICE_TYPE_AM4096  = 1;
    public static final int DEVICE_TYPE_AS5600L = 2;

    /**
     * Sentinels inside the signed 16-bit range; RC_UNDEF is -32768, the smallest value readWord
     * can return (bytes 00 80 give 0 + (-128 << 8)).
     */
    public static final int RC_UNDEF_API = -10000;
    public static final int RC_UNDEF = -32768;
    
    /**
     * Pairs each command id with its constant name through Sprav; the CMD_CONTROL entry also
     * matches CMD_CONFIRM, since both are 67.
     */
    public static final Sprav[] DEBUG_PORT_CMD_FILTER = new Sprav[]{
        new Sprav(CMD_REALTIME_DATA_3, "CMD_REALTIME_DATA_3"),
        new Sprav(CMD_REALTIME_DATA_4, "CMD_REALTIME_DATA_4"),
        new Sprav(CMD_REALTIME_DATA_CUSTOM, "CMD_REALTIME_DATA_CUSTOM"),
        new Sprav(CMD_CAN_DRV_TELEMETRY, "CMD_CAN_DRV_TELEMETRY"),
        new Sprav(CMD_DEBUG_VARS_3, "CMD_DEBUG_VARS_3"),
        new Sprav(CMD_MAVLINK_DEBUG, "CMD_MAVLINK_DEBUG"),
        new Sprav(CMD_GET_ANGLES, "CMD_GET_ANGLES"),
        new Sprav(CMD_GET_ANGLES_EXT, "CMD_GET_ANGLES_EXT"),
        new Sprav(CMD_BODE_TEST_DATA, "CMD_BODE_TEST_DATA"),
        new Sprav(CMD_HELPER_DATA, "CMD_HELPER_DATA"),
        new Sprav(CMD_AHRS_HELPER, "CMD_AHRS_HELPER"),
        new Sprav(CMD_GYRO_CORRECTION, "CMD_GYRO_CORRECTION"),
        new Sprav(CMD_CONTROL, "CMD_CONTROL"),
        new Sprav(CMD_CONTROL_EXT, "CMD_CONTROL_EXT"),
        new Sprav(CMD_CONTROL_QUAT, "CMD_CONTROL_QUAT"),
        new Sprav(CMD_CONTROL_QUAT_STATUS, "CMD_CONTROL_QUAT_STATUS"),
        new Sprav(CMD_SET_ADJ_VARS_VAL, "CMD_SET_ADJ_VARS_VAL"),
        new Sprav(CMD_API_VIRT_CH_CONTROL, "CMD_API_VIRT_CH_CONTROL"),
        new Sprav(CMD_API_VIRT_CH_HIGH_RES, "CMD_API_VIRT_CH_HIGH_RES"),
        new Sprav(CMD_VIBRATION_TEST_DATA, "CMD_VIBRATION_TEST_DATA"),
        new Sprav(CMD_TRANSPARENT_SAPI, "CMD_TRANSPARENT_SAPI"),
        new Sprav(CMD_EXT_SENS_CMD, "CMD_EXT_SENS_CMD")
        };
        
    public int getId() {
        return id;
    }

    /**
     * Starts an empty command with the default capacity of MAX_SIZE bytes, ready to be filled by
     * the write methods.
     */
    public SerialCommand(int id) {
        this(id, MAX_SIZE);
    }

    /**
     * Empty command with a caller-chosen capacity; size 0 gives a command that can only carry an
     * empty payload.
     */
    public SerialCommand(int id, int size) {
        this(id, size, System.currentTimeMillis());
    }

    /**
     * Common target of the other constructors: it allocates the buffer and leaves len and pos at
     * 0.
     */
    public SerialCommand(int id, int size, long timestamp) {
        this.id = id;
        this.data = new byte[size];
        this.len = 0;
        this.timestamp = timestamp;
    }

    /**
     * Wraps a received payload in its own copy sized exactly to the array, so len equals capacity,
     * checkFull passes, and any further write throws.
     */
    public SerialCommand(int id, byte[] data) {
        this(id, data.length);
        System.arraycopy(data, 0, this.data, 0, data.length);
        this.len = data.length;
    }

    /**
     * Each int keeps only its low eight bits, so 300 is stored as 44 and -1 as 0xFF; like the
     * byte[] form, the command is full after construction.
     */
    public SerialCommand(int id, int[] data) {
        this(id, data.length);
        this.len = data.length;
        for (int i = 0; i < data.length; i++)
            this.data[i] = (byte)(data[i] & 0xFF);
    }

    /**
     * Copies id, timestamp and the first src.len payload bytes into a fresh MAX_SIZE buffer,
     * leaving room for more writes. The read cursor starts at 0 whatever src.pos was, and a source
     * longer than 255 bytes makes write throw.
     */
    public SerialCommand(SerialCommand src) throws Exception {
        this(src.id, MAX_SIZE, src.timestamp);
        write(src.data, 0, src.len);
    }

    /**
     * Empties the payload for reuse; the old bytes stay in data but lie beyond len, so no read can
     * reach them.
     */
    public void reset() {
        len = 0;
        pos = 0;
    }

    /**
     * Rewinds the read cursor so the payload can be parsed again from its first byte; len is
     * untouched.
     */
    public void startReading() {
        pos = 0;
    }

    /**
     * Frames the payload for sending. The layout is start byte, id, len, header checksum, payload
     * from index 4, then one checksum byte for V1 or a two-byte CRC16 for V2. For len 3 the frame
     * is 8 bytes in V1 and 9 in V2, with the trailing check starting at index 7.
     */
    public byte[] getBytes(SerialCommandProcessor.ProtocolVersion protocolVer) {
        // Five bytes of framing in V1; V2 needs one more because its CRC takes two bytes.
        int total_len = len + 5;
        if (protocolVer == SerialCommandProcessor.ProtocolVersion.V2) {
            total_len++;
        }
        byte[] buf = new byte[total_len];
        // id and len each occupy one byte of the frame.
        buf[1] = (byte)id;
        buf[2] = (byte)len;
        // header checksum
        Checksum cs = new Checksum();
        cs.update(id);
        cs.update(len);
        // Header checksum over id and len only; the payload check is added after the copy.
        buf[3] = (byte)cs.get();
        //copy payload
        System.arraycopy(data, 0, buf, 4, len);
        //complete message with checksum
        int cs_pos = len + 4;
        if (protocolVer == SerialCommandProcessor.ProtocolVersion.V2) {
            buf[0] = START_BYTE2;
            // The CRC covers len + 3 bytes from index 1: id, len, header checksum and payload, but
            // not the start byte.
            int crc16 = FileUtil.crc16_sbgc32(buf, 1, len + 3);
            // The CRC is stored low byte first.
            buf[cs_pos++] = (byte)(crc16 & 0xFF);
            buf[cs_pos] = (byte)((crc16 >> 8) & 0xFF);
        } else {
            buf[0] = START_BYTE1;
            // V1 checks the payload bytes alone, taken from data rather than from the frame.
            cs = new Checksum(this.data, len);
            buf[cs_pos] = (byte)cs.get();
        }
        return buf;
    }

    /**
     * Renders the first size bytes as two-digit lowercase hex, each followed by a space, so {0x0A,
     * (byte)0xFF} with size 2 gives "0a ff "; a size above data.length throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String dumpBytes(byte[] data, int size) {
        final StringBuffer str = new StringBuffer();
        for (int i = 0; i < size; i++) {
            str.append(String.format("%02x ", data[i] & 0xFF));
        }
        return str.toString();
    }

    @Override
    public String toString() {
        // Prints as [id,len] [payload hex], followed by the check value for the protocol version
        // currently in use.
        StringBuffer str = new StringBuffer("[" + id + "," + len + "] [");
        str.append(dumpBytes(data, len));
        str.append("] ");

        // The choice depends on the static current version, not on how this command was received
        // or built.
        if (SerialCommandProcessor.getCurProtocolVer() == SerialCommandProcessor.ProtocolVersion.V1) {
            // V1 shows the payload checksum unpadded, so 0x0A appears as a.
            str.append(Integer.toHexString(new Checksum(this.data, len).get()));
        }
        else {
            // For V2 the whole frame is built only to take its last two bytes, the CRC low byte
            // then high byte.
            byte[] res = getBytes(SerialCommandProcessor.ProtocolVersion.V2);
            str.append(HexUtil.toHex(res, res.length - 2, res.length, " "));
        }
        return str.toString();
    }

    public String toHeaderString() {
        return "[" + id + "," + len + "]";
    }

    /**
     * Returns the next byte as 0..255 and advances pos; at len it throws and leaves pos unchanged.
     */
    public int readByte() throws IOException {
        if (pos < len)
            return data[pos++] & 0xFF;
        else
            throw new IOException("Limit reached!");
    }

    /**
     * Looks up an absolute index, not one relative to pos, and never moves the cursor; an index at
     * or beyond len returns 0, which cannot be told apart from a stored zero.
     */
    public int peakByte(int pos) {
        if (pos < len)
            return data[pos] & 0xFF;
        return 0;
    }

    /**
     * Reads size unsigned bytes in order; if one fails, the bytes already consumed stay consumed
     * and the partial array is lost with the exception.
     */
    public int[] readByteArr(int size) throws IOException {
        int[] arr = new int[size];
        for (int i = 0; i < arr.length; i++)
            arr[i] = readByte();
        return arr;
    }

    public int[] readByte3() throws IOException {
        return readByteArr(3);
    }

    /**
     * Fills arr from pos; on failure arr keeps the values read before the payload ran out.
     */
    public void readByteArr(int[] arr) throws IOException {
        for (int i = 0; i < arr.length; i++)
            arr[i] = readByte();
    }

    /**
     * Like readByte but keeps the sign, so 0xFF comes back as -1.
     */
    public byte readByteSigned() throws IOException {
        if (pos < len)
            return data[pos++];
        else
            throw new IOException("Limit reached!");
    }

    public int[] readByteSignedArr(int size) throws IOException {
        int[] arr = new int[size];
        for (int i = 0; i < arr.length; i++)
            arr[i] = readByteSigned();
        return arr;
    }

    public void readByteSignedArr(int[] arr) throws IOException {
        for (int i = 0; i < arr.length; i++)
            arr[i] = readByteSigned();
    }

    /**
     * Little-endian signed 16-bit: the low byte is masked and the high byte keeps its sign before
     * the shift, so bytes FE FF give 254 + (-1 << 8) = -2. Both bytes are checked before either is
     * consumed.
     */
    public int readWord() throws IOException {
        if (pos + 2 <= len)
            return (data[pos++] & 0xFF) + (data[pos++] << 8);
        else
            throw new IOException("Limit reached!");
    }

    public int[] readWordArr(int size) throws IOException {
        int[] arr = new int[size];
        readWordArr(arr);
        return arr;
    }

    public int[] readWord3() throws IOException {
        return readWordArr(3);
    }

    public void readWordArr(int[] arr) throws IOException {
        for (int i = 0; i < arr.length; i++)
            arr[i] = readWord();
    }

    /**
     * Writes into arr[startIdx] through arr[startIdx + num - 1], leaving the rest of arr
     * untouched.
     */
    public void readWordArr(int[] arr, int startIdx, int num) throws IOException {
        for (int i = startIdx; i < startIdx + num; i++)
            arr[i] = readWord();
    }

    /**
     * Each signed word is multiplied by scale and rounded to the nearest int, so a raw 7 with
     * scale 0.5 becomes round(3.5) = 4 and a raw -7 becomes -3.
     */
    public void readWordArrScaled(int[] arr, float scale) throws IOException {
        for (int i = 0; i < arr.length; i++)
            arr[i] = Math.round(readWord() * scale);
    }

    /**
     * Keeps the scaled value as a float without rounding; readUWordArrAsFloatScaled below does the
     * same for unsigned words.
     */
    public float[] readWordArrAsFloatScaled(int length, float scale) throws IOException {
        float[] arr = new float[length];
        for (int i = 0; i < length; i++)
            arr[i] = readWord() * scale;
        return arr;
    }

    public float[] readUWordArrAsFloatScaled(int length, float scale) throws IOException {
        float[] arr = new float[length];
        for (int i = 0; i < length; i++)
            arr[i] = readWordUnsigned() * scale;
        return arr;
    }

    /**
     * Little-endian unsigned 16-bit in the range 0..65535; bytes FE FF give 254 + (255 << 8) =
     * 65534.
     */
    public int readWordUnsigned() throws IOException {
        if (pos + 2 <= len)
            return (data[pos++] & 0xFF) + ((data[pos++] & 0xFF) << 8);
        else
            throw new IOException("Limit reached!");
    }

    public int[] readWordUnsigned3() throws IOException {
        int[] arr = new int[3];
        for (int i = 0; i < 3; i++)
            arr[i] = readWordUnsigned();
        return(arr);
    }

    public int[] readWordArrUnsigned(int size) throws IOException {
        int[] arr = new int[size];
        readWordArrUnsigned(arr);
        return arr;
    }

    public void readWordArrUnsigned(int[] arr) throws IOException {
        for (int i = 0; i < arr.length; i++)
            arr[i] = readWordUnsigned();
    }

    /**
     * Two words, the low one masked to 16 bits and the high one signed and shifted, giving a
     * signed 32-bit value in a long: FF FF FF FF yields 65535 + (-1 << 16) = -1.
     */
    public long readDWord() throws IOException {
        return (readWord() & 0xFFFFL) + ((long)readWord() << 16);
    }

    /**
     * Same layout read as unsigned, range 0..4294967295; FF FF FF FF yields 65535 + (65535 << 16)
     * = 4294967295.
     */
    public long readDWordUnsigned() throws IOException {
        return readWordUnsigned() + ((long)readWordUnsigned() << 16);
    }

    /**
     * Little-endian IEEE 754 single; wrapping with offset pos starts the buffer's position at pos,
     * so getFloat reads exactly the next four bytes.
     */
    public float readFloat() throws IOException {
        if (pos + 4 <= len) {
            Float f = ByteBuffer.wrap(data, pos, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            pos += 4;
            return f;
        }
        else
            throw new IOException("Limit reached!");
    }

    public void readFloatArr(float[] arr) throws IOException {
        for (int i = 0; i < arr.length; i++)
            arr[i] = readFloat();
    }

    public float[] readFloatArr(int length) throws IOException {
        float[] arr = new float[length];
        readFloatArr(arr);
        return arr;
    }

    public float[] readFloat3() throws IOException {
        return readFloatArr(3);
    }

    /**
     * Same approach as readFloat for an eight-byte double.
     */
    public double readDouble() throws IOException {
        if (pos + 8 <= len) {
            Double d = ByteBuffer.wrap(data, pos, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
            pos += 8;
            return d;
        }
        else
            throw new IOException("Limit reached!");
    }

    /**
     * Only a stored 1 is true; 0, 2 or any other value reads as false.
     */
    public boolean readBoolean() throws IOException {
        return readByte() == 1;
    }

    /**
     * Reads a one-byte length prefix (0..255) and then that many ISO-8859-1 bytes, one character
     * per byte, matching the format writeString produces.
     */
    public String readString() throws IOException {
        int size = readByte();
        // If the prefix exceeds the remaining bytes this throws after the prefix has already been
        // consumed, so pos ends one past where it started.
        if (pos + size <= len) {
            String s = new String(data, pos, size, Charset.forName("ISO-8859-1"));
            pos += size;
            return s;
        }
        else
            throw new IOException("Limit reached in readString()!");
    }

    public void read(byte[] buf) throws IOException {
        read(buf, 0, buf.length);
    }

    /**
     * Copies size payload bytes into buf at to_pos. Only the source range is checked here; a buf
     * that is too small makes arraycopy throw before pos moves.
     */
    public void read(byte[] buf, int to_pos, int size) throws IOException {
        if (pos + size <= len) {
            System.arraycopy(data, pos, buf, to_pos, size);
            pos += size;
        }
        else
            throw new IOException("Limit reached!");
    }

    /**
     * Returns a new array with the next size bytes; size 0 returns an empty array and leaves pos
     * unchanged.
     */
    public byte[] readBytes(int size) throws IOException {
        if (pos + size <= len) {
            byte[] buf = new byte[size];
            System.arraycopy(data, pos, buf, 0, size);
            pos += size;
            return buf;
        }
        else
            throw new IOException("Limit reached!");
    }

    /**
     * Advances pos without copying, for payload fields the caller does not need; skipping past len
     * throws.
     */
    public void skipBytes(int size) throws IOException {
        if (pos + size <= len) {
            pos += size;
        }
        else
            throw new IOException("Limit reached!");
    }

    public void write(byte[] buf) throws IOException {
        write(buf, 0, buf.length);
    }

    /**
     * Appends size bytes from buf at from_pos. The check is against the buffer's capacity, so a
     * command built with a small size fills up sooner than MAX_SIZE.
     */
    public void write(byte[] buf, int from_pos, int size) throws IOException {
        if (len + size <= data.length) {
            System.arraycopy(buf, from_pos, data, len, size);
            len += size;
        }
        else
            throw new IOException("Buffer oferflow!");
    }

    /**
     * Stores the low eight bits, so 256 is written as 0 and -1 as 0xFF.
     */
    public void writeByte(int val) throws IOException {
        if (len < data.length) {
            data[len++] = (byte)(val & 0xFF);
        }
        else {
            throw new IOException("Buffer oferflow!");
        }
    }

    public void writeByteArr(int[] arr) throws IOException {
        for (int i = 0; i < arr.length; i++)
            writeByte(arr[i]);
    }

    public void writeByteSignedArr(int[] arr) throws IOException {
        for (int i = 0; i < arr.length; i++)
            writeByteSigned(arr[i]);
    }

    /**
     * Stores the same byte as writeByte for every int, since the cast keeps the same low eight
     * bits; only the name differs.
     */
    public void writeByteSigned(int val) throws IOException {
        if (len < data.length) {
            data[len++] = (byte)val;
        }
        else {
            throw new IOException("Buffer oferflow!");
        }
    }

    /**
     * Little-endian 16-bit, low byte first: -2 becomes FE FF, and 70000 (0x11170) becomes 70 11
     * with bits above 16 dropped. Room for both bytes is checked first, so nothing is half
     * written.
     */
    public void writeWord(int val) throws IOException {
        if (len + 2 <= data.length) {
            data[len++] = (byte)(val & 0xFF);
            data[len++] = (byte)((val >> 8) & 0xFF);
        }
        else {
            throw new IOException("Buffer oferflow!");
        }
    }

    public void writeWordArr(int[] arr) throws IOException {
        for (int i = 0; i < arr.length; i++)
            writeWord(arr[i]);
    }

    /**
     * Low word first, then the next 16 bits, with bits above 32 dropped. If the second word does
     * not fit, the first has already been written and len has grown by 2.
     */
    public void writeDWord(long val) throws IOException {
        writeWord((int) val);
        writeWord((int) (val >> 16));
    }

    /**
     * Writes four little-endian bytes at len; the wrapped buffer's position starts at len, which
     * is why putFloat lands there.
     */
    public void writeFloat(float val) throws IOException {
        if (len + 4 <= data.length) {
            ByteBuffer.wrap(data, len, 4).order(ByteOrder.LITTLE_ENDIAN).putFloat(val);
            len += 4;
        }
        else {
            throw new IOException("Buffer oferflow!");
        }
    }

    public void writeFloatArr(float[] arr) throws IOException {
        for (float v: arr)
            writeFloat(v);
    }

    public void writeBoolean(boolean val) throws IOException {
        writeByte(val ? 1 : 0);
    }

    /**
     * Appends size zero bytes one writeByte at a time, so an overflow leaves behind the zeros
     * written before it.
     */
    public void writeEmptyArr(int size) throws IOException {
        for (int i = 0; i < size; i++)
            writeByte(0);
    }

    /**
     * Writes a one-byte length prefix and then the ISO-8859-1 bytes, the format readString reads
     * back.
     */
    public void writeString(String str) throws IOException {
        byte[] bytes = str.getBytes(Charset.forName("ISO-8859-1"));
        if (bytes.length != str.length()) {
            throw new IOException("Invalid characters. Only Latin1 codepage is supported for strings.");
        }
        writeByte(bytes.length);
        write(bytes);
    }

    public final int getBytesFree() {
        return data.length - len;
    }

    /**
     * Bytes still unread between pos and len; checkFinished expects this to be 0 after a full
     * parse.
     */
    public final int getBytesAvailable() {
        return len - pos;
    }

    public final int getBytesWritten() {
        return len;
    }

    public final int getBytesRead() {
        return pos;
    }

    public final int getChecksum() {
        return new Checksum(this.data, len).get();
    }

    /**
     * Called after parsing to catch a payload longer than the fields read; the message reports how
     * many bytes were left.
     */
    public final void checkFinished() throws IOException {
        if (getBytesAvailable() != 0)
            throw new IOException("Wrong command format: left " + getBytesAvailable() + " bytes");
    }

    /**
     * Compares len with capacity rather than with any expected size, so it is only meaningful for
     * commands whose buffer was sized to the exact payload.
     */
    public final void checkFull() throws IOException {
        if (getBytesFree() != 0)
            throw new IOException("Wrong command format: left " + getBytesFree() + " bytes");
    }

    /**
     * For an incoming command with id 67, the first payload byte is taken as a command id and
     * judged as an outgoing one, so a payload starting with 121 gives true. An empty payload
     * yields 0, which matches no listed id, so the result is false.
     */
    public final boolean isHeavyDutyCommand(boolean isOut) {
        if (id == CMD_CONTROL && !isOut) {
            return isHeavyDutyCommand(peakByte(0), true);
        }
        else
            return isHeavyDutyCommand(id, isOut);
    }

    /**
     * Returns true for the streaming and control ids listed; CMD_SET_DEBUG_PORT counts only when
     * incoming, and CMD_CONTROL, CMD_CONTROL_EXT and CMD_CONTROL_QUAT only when outgoing.
     */
    public static final boolean isHeavyDutyCommand(int id, boolean isOut) {
        return id == CMD_BODE_TEST_DATA || id == CMD_REALTIME_DATA || id == CMD_DEBUG_VARS_3
                || id == CMD_REALTIME_DATA_3 || id == CMD_REALTIME_DATA_4 || id == CMD_ADJ_VARS_STATE || id == CMD_MAVLINK_DEBUG
                || id == CMD_REALTIME_DATA_CUSTOM || id == CMD_REALTIME_DATA_CUSTOM2 || id == CMD_API_VIRT_CH_HIGH_RES
                || id == CMD_EXT_IMU_DEBUG_INFO || id == CMD_CALIB_INFO
                || id == CMD_IMU_ADVANCED_CALIB || id == CMD_CONTROL_QUAT_STATUS
                || (!isOut && id == CMD_SET_DEBUG_PORT)
                || (isOut && (id == CMD_CONTROL || id == CMD_CONTROL_EXT || id == CMD_CONTROL_QUAT))
                || id == CMD_DEBUG_STR;
    }

    /**
     * Returns a new array holding exactly the len written bytes, independent of pos and of any
     * spare capacity.
     */
    public byte[] getPayload() {
        byte[] payload = new byte[len];
        System.arraycopy(data, 0, payload, 0, payload.length);
        return payload;
    }
}
