/*
 * Shows an IMU's live data, status, calibration progress and filter parameters in a Swing dialog,
 * and offers reset, calibration and firmware upgrade. The IMU can be the main, frame or external
 * unit, chosen by role. After construction, startThread() runs run() on its own thread. run()
 * pauses RealtimeDataThread, fetches device info (which sets the connected state that enables most
 * actions), then cycles through prebuilt GET_DATA requests. Their replies are decoded on the Swing
 * thread by parse_CMD_DATA, which uses DATA_BIT_FIELDS for the order and types of values and
 * DATA_GRID for the table rows the constructor laid out. Button actions send commands from
 * short-lived threads and wait through sendCommandAndWaitConfirm; parameter writes send back only
 * the ids kept by the last successful read.
 */
package callalin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import sbgc.object.BoardInfo;
import sbgc.object.ExtDeviceInfo;
import sbgc.object.Sprav;
import sbgc.service.CommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.ExtDeviceFirmwareUpgrader;
import sbgc.ui.ParamsUIFactory;
import sbgc.ui.SpravComboBoxModel;
import sbgc.ui.utils.Colored;
import sbgc.ui.utils.StatusBit;
import sbgc.utils.Settings;

/**
 * Implements Runnable so the polling loop in run() can live on a background thread while the
 * dialog stays responsive; that thread and the Swing thread share the status fields below.
 */
public class DialogExtIMUInfo extends MyDialog implements Runnable
{
	/**
	 * Caption sets for three-value fields; each inner array is one table row, so a field built
	 * from one of these occupies a single row of jTableData.
	 */
	public static final String[][] COLUMNS_XYZ   = { { "x", "y", "z" }};
	public static final String[][] COLUMNS_NED   = { { "N", "E", "D" }};
	public static final String[][] COLUMNS_YAW_PITCH_ROLL = { { "yaw", "pitch", "roll" }};
	public static final String[][] COLUMNS_LLA   = { { "lat", "long", "alt" }};
	
	/**
	 * Format strings applied to each value with String.format; %d accepts only integral values
	 * such as the Integer and Long produced by the unsigned readers, while the float formats need
	 * Float or Double values.
	 */
	public static final String FORMAT_FLOAT4 = "%.4f";
	public static final String FORMAT_FLOAT8 = "%.8f";
	public static final String FORMAT_INT = "%d";	
	/**
	 * Maximum values per table row; the table therefore has 1 + 2*4 = 9 columns: the field name,
	 * then four caption/value pairs.
	 */
	public static final int DATA_TABLE_MAX_COLS = 4;
	
	/**
	 * Sub-command ids written as the first payload byte inside the wrapper command (wrapCmdId),
	 * and read back as the first byte of each reply to tell replies apart.
	 */
	public static final int GPS_IMU_CMD_CONFIRM = 1;
	public static final int GPS_IMU_CMD_RESET = 2;
	public static final int GPS_IMU_CMD_RESET_NOTIFY = 3;
	public static final int GPS_IMU_CMD_GET_DEVICE_INFO = 4;
	public static final int GPS_IMU_CMD_DEVICE_INFO = 5;
	public static final int GPS_IMU_CMD_GET_DATA = 6;
	public static final int GPS_IMU_CMD_DATA = 8;
	public static final int GPS_IMU_CMD_CALIBRATE = 9;
	public static final int GPS_IMU_CMD_BOOT_MODE = 10;
	public static final int GPS_IMU_CMD_ERROR = 14;
	public static final int GPS_IMU_CMD_PARAM_GET = 16;
	public static final int GPS_IMU_CMD_PARAM_SET = 17;
	/**
	 * Sent only by the debug test branch in run(), when the device reports debug mode and the test
	 * checkbox is ticked.
	 */
	public static final int GPS_IMU_CMD_MIX_DATA = 50;
	
	/**
	 * Indexed by the 2-bit solution quality taken from bits 4–5 of ahrs_status in
	 * updateStatusInfo, so the index is always 0..3.
	 */
	public final static String AHRS_QUALITY_NAMES[] = {"BAD", "COARSE", "GOOD", "FINE"};
	
	/**
	 * Sensor codes sent as calib_type in CALIBRATE and reported back as the first CALIB_STATUS
	 * value.
	 */
	public static final int GPS_IMU_CALIB_SENS_ACC = 1;
	public static final int GPS_IMU_CALIB_SENS_GYRO = 2;
	public static final int GPS_IMU_CALIB_SENS_MAG = 3;
	public static final int GPS_IMU_CALIB_EXT_SENS_GYRO = 4;
	
	/**
	 * Indexed by sensor code; slot 0 is null because code 0 means no calibration is running, and
	 * setData only looks up names for codes above 0.
	 */
	public static final String[] CALIB_SENSOR_NAMES = { null, "accelerometer", "gyroscope", "magnetometer", "ext.gyroscope" };
	
	/**
	 * Looks the code up in CALIB_SENSOR_NAMES, falling back to a generic label past its end: 3
	 * gives "magnetometer", 7 gives "sensor <7>".
	 */
	public static String getCalibSensorName(int sens_id)
	{
		return sens_id < CALIB_SENSOR_NAMES.length ? CALIB_SENSOR_NAMES[sens_id] : "sensor <" + sens_id + ">";
	}
	
	/**
	 * Indexed by the action byte of a CALIBRATE confirmation; the text is shown in jLabelCalibInfo
	 * by parse_CMD_DATA.
	 */
	public static final String[] CALIB_ACTION_NAMES = { "started", "finished successfully", "stage completed", "aborted" };
	
	/**
	 * Calibration modes sent as calib_mode: SIMPLE by the plain calibrate buttons, REF by the two
	 * alignment buttons, EXT by buttonACCExt and ABORT by buttonStopCalib.
	 */
	public static final int GPS_IMU_CALIB_MODE_SIMPLE = 0;
	public static final int GPS_IMU_CALIB_MODE_EXT = 1;
	public static final int GPS_IMU_CALIB_MODE_ABORT = 2;
	public static final int GPS_IMU_CALIB_MODE_REF = 3;
	
	/**
	 * Same fallback lookup as getCalibSensorName, e.g. 1 gives "finished successfully" and 9 gives
	 * "action <9>".
	 */
	public static String getCalibActionName(int action)
	{
		return action < CALIB_ACTION_NAMES.length ? CALIB_ACTION_NAMES[action] : "action <" + action + ">";
	}
	
    /**
     * Describes how one data field appears in jTableData; its name links it to the DataBitField of
     * the same name through dataGridByName.
     */
    static class DataGrid
    {
    	public String name;
    	public String format;
    	/**
    	 * One inner array per table row, each with at most DATA_TABLE_MAX_COLS captions; setData
    	 * fills values row by row in this order.
    	 */
    	public String columns[][];
    	/**
    	 * Optional factor multiplied into numeric values before formatting; null leaves values as
    	 * received.
    	 */
    	public Number scale = null;
    	
    	/** The row number on form */
    	public int row;
    	
    	public DataGrid(String name, String format, String[][] columns)
    	{
    		this.name = name;
    		this.format = format;
    		this.columns = columns;
    	}
    	
    	public DataGrid(String name, String format, String[][] columns, Number scale)
    	{
    		this(name,format, columns);
    		this.scale = scale;
    	}
    }
    
    /**
     * Display order of the data table: the constructor appends rows in exactly this order, so
     * moving an entry moves it on screen. The EULER_U entry multiplies its raw unsigned words by
     * its scale before formatting.
     */
    static final DataGrid DATA_GRID[] = {
    	new DataGrid("TIMESTAMP_MS",    FORMAT_INT,      new String[][]{{ "ms" }}),
    	new DataGrid("ATTITUDE_QUAT",   FORMAT_FLOAT4,   new String[][]{{ "w", "x", "y", "z" }}),
    	new DataGrid("ATTITUDE_EULER",  "%.2f°",         COLUMNS_YAW_PITCH_ROLL),
    	new DataGrid("EULER_U",         "%.4f" + '°',    COLUMNS_YAW_PITCH_ROLL, Float.valueOf(0.002746624f)),
    	new DataGrid("ACCEL_XYZ",       FORMAT_FLOAT4,   COLUMNS_XYZ),
    	new DataGrid("ACCEL_NED",       FORMAT_FLOAT4,   COLUMNS_NED),
    	new DataGrid("VELO_XYZ",        FORMAT_FLOAT4,   COLUMNS_XYZ),
    	new DataGrid("VELO_NED",        FORMAT_FLOAT4,   COLUMNS_NED),
    	new DataGrid("VELO_U",          FORMAT_FLOAT4,   new String[][]{{ "u" }}),
    	new DataGrid("POS_NED",         FORMAT_FLOAT4,   COLUMNS_NED),
    	new DataGrid("POS_LLA",         FORMAT_FLOAT8,   COLUMNS_LLA),
    	new DataGrid("POS_U",           FORMAT_FLOAT4,   new String[][]{{ "u" }}),
    	new DataGrid("MAG_XYZ",         FORMAT_FLOAT4,   COLUMNS_XYZ),
    	new DataGrid("MAG_NED",         FORMAT_FLOAT4,   COLUMNS_NED),
    	new DataGrid("GYR_XYZ",         FORMAT_FLOAT4,   COLUMNS_XYZ),
    	new DataGrid("GYR_NED",         FORMAT_FLOAT4,   COLUMNS_NED),
    	new DataGrid("ACC_XYZ",         FORMAT_FLOAT4,   COLUMNS_XYZ),
    	new DataGrid("ACC_NED",         FORMAT_FLOAT4,   COLUMNS_NED),
    	new DataGrid("GNSS_STATE",      "%s",            new String[][]{{ "fix", "sat. num." }}),
    	new DataGrid("GNSS_POS_LLA",    FORMAT_FLOAT8,   COLUMNS_LLA),
    	new DataGrid("GNSS_DOP",        FORMAT_FLOAT4,   new String[][]{{ "geometry", "position", "time", "vertical" }, { "horizontal", "northing", "easting" }}),
    	new DataGrid("GNSS_VEL_NED",    FORMAT_FLOAT4,   COLUMNS_NED),
    	new DataGrid("GNSS_VEL_U",      FORMAT_FLOAT4,   new String[][]{{ "u" }}),
    	new DataGrid("BARO_PRSR",       FORMAT_FLOAT4,   new String[][]{{ "kPa" }}),
    	new DataGrid("BARO_ALT",        FORMAT_FLOAT4,   new String[][]{{ "m" }}),
    	new DataGrid("TEMP_BOARD",      FORMAT_FLOAT4,   new String[][]{{ "IMU", "Baro", "MCU" }}),
    	new DataGrid("PORT_STAT_CUR",   FORMAT_INT,      new String[][]{{ "TX_CNT", "TX_ERR_CNT", "RX_CNT", "RX_ERR_CNT" }}),
    	new DataGrid("PORT_STAT_ALL",   FORMAT_INT,      new String[][]{{ "TX_CNT", "TX_ERR_CNT", "RX_CNT", "RX_ERR_CNT" }}),
    	new DataGrid("UTC_DATE",        FORMAT_INT,      new String[][]{{ "YEAR", "MONTH", "DAY" }}),
    	new DataGrid("UTC_TIME",        FORMAT_INT,      new String[][]{{ "HOUR", "MINUTE", "SECOND" }})
    };
    
    /** Fast access to data grid by name, filled on static init. */
    static final HashMap<String, DataGrid> dataGridByName;
    /**
     * Builds the name index used by setData. A DataBitField without a matching entry here, such as
     * CALIB_STATUS, is still decoded but never placed in the table.
     */
    static 
    {
    	dataGridByName = new HashMap<String, DataGrid>(DATA_GRID.length);
    	for (DataGrid dg : DATA_GRID)
    		dataGridByName.put(dg.name, dg);
    }
    
    /**
     * Describes one bit of the data request mask: how many values a reply carries for it and their
     * binary types. Values of set bits are packed back to back in ascending bit order, so readData
     * must consume exactly getSizeBytes() bytes or every later field is read from the wrong
     * offset.
     */
    static class DataBitField
    {
    	/**
    	 * Type codes, with sizes in bytes: 1u = 1, 2u = 2, 4u = 4, 4f = 4, 8d = 8. Code 0 is
    	 * stored in type when mixedType is used instead.
    	 */
    	public final static int TYPE_1u = 1;
    	public final static int TYPE_2u = 2;
    	public final static int TYPE_4u = 3;
    	public final static int TYPE_4f = 4;
    	public final static int TYPE_8d = 5;

    	/** Bit number for this field */
    	public final int bit;
    	public final String name;
    	public final int type;
    	/**
    	 * Per-value type codes for fields whose values differ in type; when present it overrides
    	 * type, and the second constructor makes its length equal length.
    	 */
    	public final int[] mixedType; // may be null
    	/**
    	 * Number of values the field carries, and the size of the array readData returns.
    	 */
    	public final int length;
    	
    	public DataBitField(int bit, String name, int type, int length)
    	{
    		this.bit = bit;
    		this.name = name;
    		this.type = type;
    		this.mixedType = null;
    		this.length = length;
    	}
    	
    	/**
    	 * Mixed-type constructor; the length check keeps readData and getSizeBytes from indexing
    	 * past the type list.
    	 */
    	public DataBitField(int bit, String name, int[] mixedType, int length)
    	{
    		if (length != mixedType.length)
    			throw new IllegalArgumentException("Parameter 'length' does not match mixedType.length");
    		
    		this.bit = bit;
    		this.name = name;
    		this.type = 0;
    		this.mixedType = mixedType;
    		this.length = length;
    	}
    	
    	/**
    	 * Reads length values from the reply's current position, choosing the reader per value.
    	 * Unsigned 4-byte values become Long so values above Integer.MAX_VALUE keep their sign. A
    	 * type code outside the five known ones leaves its slot null and consumes nothing. Reader
    	 * exceptions, for instance on a reply that ends early, go to the caller.
    	 */
    	public Number[] readData(SerialCommand cmd) throws Exception 
    	{
    		Number[] data = new Number[length];
    		for (int i = 0; i < length; i++) {
    			switch (mixedType != null ? mixedType[i] : type) {
    				case TYPE_1u: data[i] = new Integer(cmd.readByte()); break;
    				case TYPE_2u: data[i] = new Integer(cmd.readWordUnsigned()); break;
    				case TYPE_4u: data[i] = new Long(cmd.readDWordUnsigned()); break;
    				case TYPE_4f: data[i] = new Float(cmd.readFloat()); break;
    				case TYPE_8d: data[i] = new Double(cmd.readDouble()); break;
    			}
    		}
    		return data;
    	}

    	/**
    	 * Sums the byte sizes of all values: PORT_STAT_CUR with 4u, 2u, 4u, 2u gives 12, and
    	 * POS_LLA with three 8d values gives 24. run() uses these sums to keep each request's
    	 * fields within 200 bytes. An unknown type code is reported as an InternalError.
    	 */
    	int getSizeBytes() throws InternalError
    	{
    		int size = 0;
    		for (int i = 0; i < length; i++) {
    			int fieldType = mixedType != null ? mixedType[i] : type;
    			switch (fieldType) {
    			case TYPE_1u: size++; break; 
    			case TYPE_2u: size += 2; break;
    			case TYPE_4u: size += 4; break;
    			case TYPE_4f: size += 4; break;
    			case TYPE_8d: size += 8; break;
    			default:
    				throw new InternalError("Unsupported variable type: " + fieldType);
    			}
    		}
    		return size;
    	}    	
    }
    
    /**
     * Array index equals the bit number in the request mask; null slots are bits neither requested
     * nor decoded here. Bits 1, 2, 3 and 38 are read directly in parse_CMD_DATA, and the rest go
     * through readData and setData. Slot 31 stays null because bit 31 of the first mask word marks
     * that a second word for bits 32–63 follows.
     */
    static final DataBitField DATA_BIT_FIELDS[] = {
    	/* 0*/ new DataBitField( 0, "TIMESTAMP_MS", 	DataBitField.TYPE_4u, 1),
    	/* 1*/ new DataBitField( 1, "AHRS_STATUS",      DataBitField.TYPE_2u, 1),
    	/* 2*/ new DataBitField( 2, "HARDWARE_STATUS",  DataBitField.TYPE_2u, 1),
    	/* 3*/ new DataBitField( 3, "SENSOR_FUSION_QLT", DataBitField.TYPE_1u, 5),
    	/* 4*/ null,
    	/* 5*/ new DataBitField( 5, "ATTITUDE_QUAT", 	DataBitField.TYPE_4f, 4),
    	/* 6*/ new DataBitField( 6, "ATTITUDE_EULER", 	DataBitField.TYPE_4f, 3),
    	/* 7*/ new DataBitField( 7, "ACCEL_XYZ", 		DataBitField.TYPE_4f, 3),
    	/* 8*/ new DataBitField( 8, "ACCEL_NED", 		DataBitField.TYPE_4f, 3),
    	/* 9*/ new DataBitField( 9, "VELO_XYZ", 		DataBitField.TYPE_4f, 3),
    	/*10*/ new DataBitField(10, "VELO_NED", 		DataBitField.TYPE_4f, 3),
    	/*11*/ new DataBitField(11, "VELO_U", 			DataBitField.TYPE_4f, 1),
    	/*12*/ new DataBitField(12, "POS_NED", 		    DataBitField.TYPE_4f, 3),
    	/*13*/ new DataBitField(13, "POS_LLA", 		    DataBitField.TYPE_8d, 3),
    	/*14*/ new DataBitField(14, "POS_U", 			DataBitField.TYPE_4f, 1),
    	/*15*/ new DataBitField(15, "MAG_XYZ", 		    DataBitField.TYPE_4f, 3),
    	/*16*/ new DataBitField(16, "MAG_NED", 		    DataBitField.TYPE_4f, 3),
    	/*17*/ new DataBitField(17, "GYR_XYZ", 		    DataBitField.TYPE_4f, 3),
    	/*18*/ new DataBitField(18, "GYR_NED", 		    DataBitField.TYPE_4f, 3),
    	/*19*/ new DataBitField(19, "ACC_XYZ", 		    DataBitField.TYPE_4f, 3),
    	/*20*/ new DataBitField(20, "ACC_NED", 		    DataBitField.TYPE_4f, 3),
    	/*21*/ new DataBitField(21, "GNSS_STATE", 	    DataBitField.TYPE_1u, 2),
    	/*22*/ new DataBitField(22, "GNSS_POS_LLA",     DataBitField.TYPE_8d, 3),
    	/*23*/ new DataBitField(23, "GNSS_DOP",		    DataBitField.TYPE_4f, 7),
    	/*24*/ new DataBitField(24, "GNSS_VEL_NED",     DataBitField.TYPE_4f, 3),
    	/*25*/ new DataBitField(25, "GNSS_VEL_U",       DataBitField.TYPE_4f, 1),
    	/*26*/ new DataBitField(26, "BARO_PRSR",        DataBitField.TYPE_4f, 1),
    	/*27*/ new DataBitField(27, "BARO_ALT",         DataBitField.TYPE_4f, 1),
    	/*28*/ new DataBitField(28, "TEMP_BOARD",       DataBitField.TYPE_4f, 3),
    	/*29*/ null,
    	/*30*/ new DataBitField(30, "CALIB_STATUS",     DataBitField.TYPE_1u, 3),
    	/*31*/ null,
    	/*32*/ new DataBitField(32, "PORT_STAT_CUR",    new int[]{ DataBitField.TYPE_4u, DataBitField.TYPE_2u, DataBitField.TYPE_4u, DataBitField.TYPE_2u }, 4),
    	/*33*/ new DataBitField(33, "PORT_STAT_ALL",    new int[]{ DataBitField.TYPE_4u, DataBitField.TYPE_2u, DataBitField.TYPE_4u, DataBitField.TYPE_2u }, 4),
    	/*34*/ new DataBitField(34, "UTC_DATE",         DataBitField.TYPE_1u, 3),
    	/*35*/ new DataBitField(35, "UTC_TIME",         DataBitField.TYPE_1u, 3),
    	/*36*/ null,
    	/*37*/ null,
    	/*38*/ new DataBitField(38, "EXT_SENS_STATUS",  DataBitField.TYPE_4u, 1),
    	/*39*/ new DataBitField(39, "EULER_U",          DataBitField.TYPE_2u, 3),
    };

    /**
     * Names and colouring for the bits of hw_status, passed with that word to
     * StatusBit.format_html in updateStatusInfo.
     */
    static StatusBit HW_STATUS_BITS[] = {
		new StatusBit("THERMOSTAT", Colored.SET_IS_GOOD),
		new StatusBit("RTC_BAT", Colored.NOT_SET_IS_BAD),
		new StatusBit("SD_CARD", Colored.NOT_SET_IS_BAD),
		new StatusBit("GNSS_ERR", Colored.SET_IS_BAD_HIDE),
		new StatusBit("MAG_ERR", Colored.SET_IS_BAD_HIDE),
		new StatusBit("IMU_ERR", Colored.SET_IS_BAD_HIDE),
		new StatusBit("CALIB_VALID", Colored.NOT_SET_IS_BAD),
		new StatusBit("LICENSE_VALID", Colored.NOT_SET_IS_BAD),
		new StatusBit("EXT_SENS_ERR", Colored.SET_IS_BAD_HIDE),
		new StatusBit("STACK_OVERFLOW", Colored.SET_IS_BAD_HIDE),
		new StatusBit("MALLOC_FAILED", Colored.SET_IS_BAD_HIDE),
		new StatusBit("SD_LOG", Colored.SET_IS_GOOD_HIDE),
    };
    
    /**
     * Names and colouring for ahrs_status. Positions 4 and 5 are null; bits 4–5 of that word are
     * the solution quality that updateStatusInfo decodes separately.
     */
    static StatusBit AHRS_STATUS_BITS[] = {
    	new StatusBit("ATTITUDE_INIT", Colored.SET_IS_GOOD),
    	new StatusBit("HEADING_INIT", Colored.SET_IS_GOOD),
    	new StatusBit("HEAD_REF_EN", Colored.SET_IS_GOOD),
    	new StatusBit("GNSS_REF_EN", Colored.SET_IS_GOOD),
    	null,
    	null,
    	new StatusBit("VIRT_HEAD_SBGC", Colored.SET_IS_GOOD),
    	new StatusBit("VIRT_HEAD_API", Colored.SET_IS_GOOD),
    	new StatusBit("HEAD_EXT_REF_EN", Colored.SET_IS_GOOD_HIDE),
    	new StatusBit("VIRT_HEAD_EXT_REF_EN", Colored.SET_IS_GOOD_HIDE),
	};
    
	/**
	 * Indexed by the first GNSS_STATE value in setData; codes outside 0..3 are shown as "unknown".
	 */
	public final static String GNSS_STATE_FIX[] = {
		"no fix",
		"dead reck. only",
		"2D-fix",
		"3D-fix",
	};

	/**
	 * Role codes passed to the constructor. They choose the wrapper command id, hide the reset
	 * button for the main IMU, limit firmware upgrade to the external IMU and index ROLE_NAMES.
	 */
	public final static int ROLE_MAIN_IMU = 0;
	public final static int ROLE_FRAME_IMU = 1;
	public final static int ROLE_EXT_IMU = 2;
	
	public final static String ROLE_NAMES[] = { "Main IMU", "Frame IMU", "External IMU" };
	
    /**
     * Owner view; supplies the parent frame, its connection state, the status line and, in debug
     * mode, joystick values.
     */
    CallaLinView mainView = null;
    /**
     * Becomes true once run() has received device info; read through isConnected() by every action
     * bound to the "connected" enabledProperty.
     */
    boolean isConnected = false;
	/**
	 * Latest AHRS status word from data replies; -1 until a reply carries bit 1.
	 */
	int ahrs_status = -1;
	/**
	 * Latest hardware status word from bit 2 of data replies; -1 until received.
	 */
	int hw_status = -1;
	/**
	 * Raw quality bytes from bit 3, one per SENSORS_FUSION_LIST label; null until the first reply
	 * carries them.
	 */
	int[] sensor_fusion_qlt = null;
	/**
	 * Packed status from bit 38: bits 0–7 are flags, bits 8–15 missed frames, bits 16–23
	 * overflows. It is 0 when fewer than 4 bytes remain for it.
	 */
	long ext_sens_status;
	/**
	 * Sensor code of the running calibration taken from CALIB_STATUS; 0 means none, which makes
	 * buttonStopCalib do nothing.
	 */
	int curSensCalib = 0;
	/**
	 * Set on the Swing thread by parse_CMD_DEVICE_INFO; run() does not start polling until it is
	 * non-null, and it is handed to the firmware upgrader.
	 */
	ExtDeviceInfo extDeviceInfo = null;
	/**
	 * Created when a firmware file is chosen; it receives the upgrader's events and runs its
	 * thread.
	 */
	DialogFirmwareUpgrade dialogFirmwareUpgrade = null;
	
	/**
	 * Fixed at construction; role and model together select the displayed names and whether
	 * firmware upgrade is allowed.
	 */
	final int role;
	final int model;
	/**
	 * Id of the wrapper command used for every request, and the only reply id the listeners in
	 * run() and sendCommandAndWaitConfirm accept.
	 */
	final int wrapCmdId;
	/**
	 * Parameter ids returned by the last successful read, in reply order; buttonWrite sends
	 * exactly these back. Null or empty makes buttonWrite return at once.
	 */
	ArrayList<Integer> paramsRead = null;
	/**
	 * Test controls kept hidden unless the device reports debug mode.
	 */
	final Component[] debugControls;
	/**
	 * Indexed by parameter id minus PARAM_ID_EXT_GYR_SCALE_X, so ids 3, 4, 5 map to X, Y, Z.
	 */
	final JSpinner[] spinnerExtGyroScale;
	/**
	 * Indexed by parameter id minus PARAM_ID_ACC_WEIGHT: ids 6, 7, 8 map to the acc, GNSS and mag
	 * weights.
	 */
	final JSpinner[] spinnerWeight;
	
	/**
	 * Labels for the five SENSOR_FUSION_QLT bytes, in the order they arrive.
	 */
	final static String[] SENSORS_FUSION_LIST = { "ATTITUDE", "MAG", "GNSS", "BARO", "HEADING" };
	
    /** Creates new form DialogExtIMUInfo */
    public DialogExtIMUInfo(CallaLinView mainView, int model, int role) 
    {
        // Passes the main frame and the resource title to MyDialog, then restores size and
        // position saved under "ext_imu_info".
        super(DialogExtIMUInfo.class, mainView.getFrame(), CallaLinApp.getResourceMap(DialogExtIMUInfo.class).getString("Form.title"), false);
        RestoreSizePos("ext_imu_info");

        this.mainView = mainView;
        this.model = model;
        this.role = role;
        // The role picks the wrapper command id once; every later request and listener relies on
        // it.
        this.wrapCmdId = (this.role == ROLE_EXT_IMU) ? 110 : 150;
        
        // The generated components must exist before the arrays, the table and the combo boxes
        // below can use them.
        initComponents();
        
        spinnerExtGyroScale = new JSpinner[]{ jSpinnerExtGyroScaleX, jSpinnerExtGyroScaleY, jSpinnerExtGyroScaleZ };
        spinnerWeight = new JSpinner[]{ jSpinnerAccWeight, jSpinnerGNSSWeight, jSpinnerMagWeight };
        
        // The resource title is formatted with the role and model name, e.g. "External IMU(" +
        // model name + ")".
        this.setTitle(resourceMap.getString("Form.title", getIMUFullName(role, model)));
        
        // Fill data table
        DefaultTableModel table = ((DefaultTableModel) jTableData.getModel());
        // Reusable row buffer: slot 0 holds the name, odd slots captions and even slots empty
        // values. addRow copies the contents into the model, so reusing the array between rows is
        // harmless.
        Object row[] = new Object[DATA_TABLE_MAX_COLS * 2 + 1];
        
        int rowCnt = 0;
        // Each caption row of a DataGrid becomes one table row, and the first records its index in
        // dg.row. TIMESTAMP_MS gets row 0 and ATTITUDE_QUAT row 1, while GNSS_DOP, with two
        // caption rows, takes two rows and pushes every later field down by one.
        for (DataGrid dg : DATA_GRID) 
        {
        	for (int subRow = 0; subRow < dg.columns.length; subRow++)
        	{
        		for (int i = 0; i < DATA_TABLE_MAX_COLS; i++) {
        			// Caption slots past the row's length are cleared, so a short row does not
        			// keep labels from the previous, longer one.
        			row[i * 2 + 1] = (i < dg.columns[subRow].length) ? dg.columns[subRow][i] : null;
        			row[i * 2 + 2] = null;
        		}
        		
        		if (subRow == 0) {
        			row[0] = dg.name;
        			dg.row = rowCnt;
        		} else
        			row[0] = null;

        		table.addRow(row);
        		rowCnt++;
        	}
		}
        
        // Column 0 shows names in bold white, odd caption columns grey and even value columns
        // white. It is registered for String.class because the model reports every column as
        // String.
        TableCellRenderer r = new DefaultTableCellRenderer() {
            @Override
            public java.awt.Component getTableCellRendererComponent(
            		JTable table, Object value, boolean isSelected,
            		boolean hasFocus, int row, int column) 
            {
            	Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            	if (column == 0) {
            		c.setFont( c.getFont().deriveFont(Font.BOLD) );
            		setForeground(Color.WHITE);
            	} else 
            	if (column % 2 == 1) {
            		setForeground(Color.GRAY);
            	} else {
            		setForeground(Color.WHITE);
            	}
            	return c;
            }
        };
        jTableData.setDefaultRenderer(String.class, r);
        
        setTooltipViewer(jLabelCalibTooltip, jTabPanelCalib);
        
        // Reset is not offered for the main IMU
        if (role == ROLE_MAIN_IMU)
        	jButtonReset.setVisible(false);
       
        // Debug controls start hidden; parse_CMD_DEVICE_INFO shows them when the device reports
        // debug mode.
        debugControls = new Component[]{jCheckBoxTestMixData, jButtonAccExt, jLabelTestVeloU, jSpinnerTestVeloU};
        for (Component c : debugControls)
        	c.setVisible(false);
        
        // ******** Number format of the ext. gyro scale spinners
        for (int i = 0; i < 3; i++) {
        	// Up to six decimals are shown, so small scale factors read from the device are not
        	// rounded on screen.
        	spinnerExtGyroScale[i].setEditor(new JSpinner.NumberEditor(spinnerExtGyroScale[i], "0.######"));
        }
        
        // ******** Fill combo box "jComboBoxGNSSMode"
        jComboBoxGNSSMode.setModel(
    		new SpravComboBoxModel(new ArrayList<Sprav>(Arrays.asList(new Sprav[] {
				new Sprav(0, "Enable GNSS"),
				new Sprav(1, "Disable GNSS"),
				new Sprav(2, "Disable GNSS on poor signal quality"),
				new Sprav(3, "Disable GNSS in static conditions"),
    		})))
		);
        
        // ******** Fill combo box "jComboBoxMagAutoCalib"
        jComboBoxMagAutoCalib.setModel(
    		new SpravComboBoxModel(new ArrayList<Sprav>(Arrays.asList(new Sprav[] {
				new Sprav(0, "Disabled"),
				new Sprav(1, "On rotations"),
				new Sprav(2, "On rotations & external magnetic disturbances"),
    		})))
		);
        
	    // ******** Fill combo box "jComboBoxDynamicModel"
        jComboBoxDynamicModel.setModel(
    		new SpravComboBoxModel(new ArrayList<Sprav>(Arrays.asList(new Sprav[] {
				new Sprav(0, "PORTABLE"),
				new Sprav(2, "STATIONARY"),
				new Sprav(3, "PEDESTRIAN"),
				new Sprav(4, "AUTOMOTIVE"),
				new Sprav(5, "SEA"),
				new Sprav(6, "AIRBORNE_1G"),
				new Sprav(7, "AIRBORNE_2G"),
				new Sprav(8, "AIRBORNE_4G"),
    		})))
		);
	    
        // Leaves the parameter controls and write button disabled until a read succeeds, so
        // nothing can be written before values come from the device.
        beforeReadParams();
    }
    
    /**
     * Starts run() on a new thread; each call starts another polling loop and listener, so it is
     * meant to be called once per dialog.
     */
    public void startThread()
    {
    	new Thread(this).start();
    }
    
	@Override
	public void onCloseDialog() {
	}
	
	/**
	 * Writes one decoded field into its table rows. Null data, from a failed read, fills every
	 * value with "x" so the failure is visible. GNSS_STATE is turned into text first, and
	 * CALIB_STATUS updates the calibration controls instead of the table.
	 */
	void setData(DataBitField f, Number data[])
	{
		Object show_data[] = data;
		if (data != null) {
			// for some types need to transform received data
			if (f.name.equals("GNSS_STATE")) {
				int fix = data[0].intValue();
				show_data = new String[] {
					(fix >= 0 && fix < GNSS_STATE_FIX.length) 
						? GNSS_STATE_FIX[fix]
						: "unknown",
					data[1].toString()
				};
			} else
			if (f.name.equals("CALIB_STATUS")) {
				// The first value is the sensor code and the second is progress in percent; values
				// above 100 are state codes, shown as text with the bar at 0. For example [2, 45]
				// shows "Calibrating gyroscope: collecting data" at 45, while [3, 105] shows
				// "waiting user action" with an empty bar.
				curSensCalib = data[0].intValue();
				int progress = data[1].intValue();
				boolean inProgress = false;
				// Sensor code 0 means no calibration: the bar is cleared and the stop button and
				// status label are disabled.
				if (curSensCalib > 0) {
					inProgress = true;
					String sens_name = getCalibSensorName(curSensCalib);
					String state_name = "collecting data";
					if (progress > 100) {
						if (progress == 101) state_name = "idle";	else
						if (progress == 102) state_name = "prepearing";	else
						if (progress == 103) state_name = "collecting data"; else
						if (progress == 104) state_name = "finishing"; else
						if (progress == 105) state_name = "waiting user action";
						else
							state_name = "unknown <" + progress + ">";
						progress = 0;
					}
					jLabelCalibStatus.setText("Calibrating " + sens_name + ": " + state_name);
				} else
					progress = 0;
				jProgressBarCalibProgress.setValue(progress);
				jProgressBarCalibProgress.setEnabled(inProgress);
				jButtonStopCalib.setEnabled(inProgress);
				jLabelCalibStatus.setEnabled(inProgress);
			}
		} else {
			// set empty string
			show_data = new String[f.length];
			Arrays.fill(show_data, "x");
		}
		
		// Fields with no DataGrid, such as CALIB_STATUS, end here after any side effects above.
		DataGrid dg = dataGridByName.get(f.name);
		if (dg != null) {
			int col = 0;
			int subRow = 0;
			// Value i goes to table column col*2+2 of row dg.row+subRow, moving to the next
			// caption row when one fills. The fifth GNSS_DOP value therefore lands in column 2 of
			// its second row.
			for (int data_idx = 0; data_idx < show_data.length; data_idx++) {
				// Text values (GNSS state, "x") are shown as they are; numbers are formatted with
				// dg.format, after first being multiplied into a Float when the grid has a scale.
				jTableData.setValueAt(
					!(show_data[data_idx] instanceof Number) ? String.valueOf(show_data[data_idx]) :
					String.format(dg.format, 
						(dg.scale != null  && show_data[data_idx] instanceof Number) ? 
								(Float)(((Number)show_data[data_idx]).floatValue() * dg.scale.floatValue())
								: show_data[data_idx]),
					dg.row + subRow,
					col * 2 + 2
				);
				
				// Wraps to the next caption row once the current row's captions are used up.
				if (++col >= dg.columns[subRow].length) {
					col = 0;
					subRow++;
					if (subRow > dg.columns.length)
						break;
				}
			}
		}
	}
	
	/**
	 * Rebuilds the HTML status label from the device info, the hardware and AHRS status words, the
	 * ext. sensor status and the fusion quality. It also enables the ext. gyro calibration buttons
	 * only while that status reports the gyro enabled. It runs after device info is parsed and
	 * after each data reply.
	 */
	void updateStatusInfo()
	{
	    StringBuilder s = new StringBuilder("<html>");
	    if (extDeviceInfo != null) {
	    	s.append("VERSION: ");
	    	s.append(extDeviceInfo.versionStr);
	    	s.append("<br>");
	    	// The serial field is written only when the value differs from what it shows.
	    	if (!jTextFieldDeviceSN.getText().equals(extDeviceInfo.device_id))
	    		jTextFieldDeviceSN.setText(extDeviceInfo.device_id);
	    }
	    
	    s.append("HW STATUS: ");
	    StatusBit.format_html(s, HW_STATUS_BITS, hw_status);
	    
	    s.append("<br>");
	    s.append("AHRS STATUS: ");
	    StatusBit.format_html(s, AHRS_STATUS_BITS, ahrs_status);

	    // The ext. sensor line is left out while its status word is 0.
	    if (ext_sens_status != 0)
	    	s.append("<br>EXT.SENS STATUS: " + formatExtSensStatus(ext_sens_status));

	    // Tests bit 0 of the ext. sensor status; while no status has arrived the value is 0 and
	    // both buttons stay disabled.
	    boolean ext_gyro_enabled = (ext_sens_status & EXT_SENS_GYRO_ENABLED_BIT) != 0;
	    jButtonCalibExtGyroBias.setEnabled(ext_gyro_enabled);
	    jButtonCalibExtGyroAlign.setEnabled(ext_gyro_enabled);
	    
	    s.append("<br>");
	    s.append("SOLUTION QUALITY: ");
	    // Bits 4–5 give the quality index, e.g. ahrs_status 0x23 gives 2, "GOOD". Indexes 2 and 3
	    // are drawn green, and 0 and 1 red and bold.
	    int quality = (ahrs_status >> 4) & 3;
	    String color = (quality > 1) ? "#33FF99" : "#FF5566";
	    s.append("<font color=\"" + color + "\">");
	    if (color.equals("#FF5566")) 
	    	s.append("<b>");
    	s.append(AHRS_QUALITY_NAMES[quality]); 
	    if (color.equals("#FF5566")) 
	    	s.append("</b>");
	    s.append("</font>");
	    
	    // Each byte 0..255 is shown as a whole percentage by integer division, e.g. 128 gives 50%
	    // and 255 gives 100%. Only as many labels are printed as bytes arrived.
	    if (sensor_fusion_qlt != null) {
	    	s.append(", SENS.FUSION QUALITY: ");
	    	for (int i = 0; i < SENSORS_FUSION_LIST.length; i++) {
	    		if (i < sensor_fusion_qlt.length) {
	    			if (i > 0)
	    				s.append(", ");
	    			s.append(SENSORS_FUSION_LIST[i] + ": " + Integer.toString(sensor_fusion_qlt[i] * 100 / 255) + "%");
	    		}
	    	}
	    }
	    
	    s.append("<br>");
	    s.append("</html>");
	    
	    jLabelStatus.setText(s.toString());
	}

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
      jTabbedPane = new javax.swing.JTabbedPane();
      jTabPanelStatus = new javax.swing.JPanel();
      jLabelStatus = new javax.swing.JLabel();
      jPanelControl = new javax.swing.JPanel();
      jButtonFirmwareUpdateFile = new javax.swing.JButton();
      jButtonReset = new javax.swing.JButton();
      jLabelDeviceSN = new javax.swing.JLabel();
      jTextFieldDeviceSN = new javax.swing.JTextField();
      jButtonSNCopy = new javax.swing.JButton();
      jScrollPane1 = new javax.swing.JScrollPane();
      jTableData = new javax.swing.JTable();
      jTabPanelConfig = new javax.swing.JPanel();
      jButtonRead = new javax.swing.JButton();
      jButtonWrite = new javax.swing.JButton();
      jCheckBoxSaveSD = new javax.swing.JCheckBox();
      groupFilterMode = new javax.swing.JPanel();
      jCheckBoxVH_SBGC = new javax.swing.JCheckBox();
      jCheckBoxVH_SAPI = new javax.swing.JCheckBox();
      jCheckBoxDisableMag = new javax.swing.JCheckBox();
      jComboBoxGNSSMode = new javax.swing.JComboBox();
      jCheckBoxGNSSHeading = new javax.swing.JCheckBox();
      jLabelDynamicModel = new javax.swing.JLabel();
      jComboBoxDynamicModel = new javax.swing.JComboBox();
      jLabelACCWeight = new javax.swing.JLabel();
      jSpinnerAccWeight = new javax.swing.JSpinner();
      jLabelGNSSWeight = new javax.swing.JLabel();
      jSpinnerGNSSWeight = new javax.swing.JSpinner();
      jLabelMagWeight = new javax.swing.JLabel();
      jSpinnerMagWeight = new javax.swing.JSpinner();
      jLabelDontUpdateGyroBias = new javax.swing.JLabel();
      jCBDontUpdGyroBiasY = new javax.swing.JCheckBox();
      jCBDontUpdGyroBiasZ = new javax.swing.JCheckBox();
      jCBDontUpdGyroBiasX = new javax.swing.JCheckBox();
      jCheckBoxExtGyroDisable = new javax.swing.JCheckBox();
      jCheckBoxEuler312 = new javax.swing.JCheckBox();
      jCBUseMotionDet = new javax.swing.JCheckBox();
      jSpinnerMotDetThreshold = new javax.swing.JSpinner();
      jLabelMotDetThreshold = new javax.swing.JLabel();
      groupCalib = new javax.swing.JPanel();
      jLabel2 = new javax.swing.JLabel();
      jComboBoxMagAutoCalib = new javax.swing.JComboBox();
      jLabel3 = new javax.swing.JLabel();
      jSpinnerExtGyroScaleX = new javax.swing.JSpinner();
      jSpinnerExtGyroScaleY = new javax.swing.JSpinner();
      jSpinnerExtGyroScaleZ = new javax.swing.JSpinner();
      jCheckBoxTestMixData = new javax.swing.JCheckBox();
      jLabelTestVeloU = new javax.swing.JLabel();
      jSpinnerTestVeloU = new javax.swing.JSpinner();
      jTabPanelCalib = new javax.swing.JPanel();
      jLabelCalibrate = new javax.swing.JLabel();
      jButtonCalibACC = new javax.swing.JButton();
      jButtonCalibGyro = new javax.swing.JButton();
      jButtonCalibMag = new javax.swing.JButton();
      jButtonCalibExtGyroBias = new javax.swing.JButton();
      jButtonCalibExtGyroAlign = new javax.swing.JButton();
      jProgressBarCalibProgress = new javax.swing.JProgressBar();
      jButtonStopCalib = new javax.swing.JButton();
      jLabelCalibStatus = new javax.swing.JLabel();
      jLabel7 = new javax.swing.JLabel();
      jLabelCalibTooltip = new javax.swing.JLabel();
      jButtonCalibAccAlign = new javax.swing.JButton();
      jLabelCalibInfo = new javax.swing.JLabel();
      jButtonAccExt = new javax.swing.JButton();

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogExtIMUInfo.class);
      setTitle(resourceMap.getString("Form.title")); // NOI18N
      setMinimumSize(new java.awt.Dimension(700, 500));
      setModal(true);
      setName("Form"); // NOI18N
      getContentPane().setLayout(new java.awt.GridBagLayout());

      jTabbedPane.setName("jTabbedPane"); // NOI18N

      jTabPanelStatus.setName("jTabPanelStatus"); // NOI18N
      jTabPanelStatus.setLayout(new java.awt.GridBagLayout());

      jLabelStatus.setText(resourceMap.getString("jLabelStatus.text")); // NOI18N
      jLabelStatus.setName("jLabelStatus"); // NOI18N
      java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weighty = 0.01;
      gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
      jTabPanelStatus.add(jLabelStatus, gridBagConstraints);

      jPanelControl.setName("jPanelControl"); // NOI18N
      jPanelControl.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

      javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogExtIMUInfo.class, this);
      jButtonFirmwareUpdateFile.setAction(actionMap.get("buttonFirmwareUpdateFile")); // NOI18N
      jButtonFirmwareUpdateFile.setText(resourceMap.getString("jButtonFirmwareUpdateFile.text")); // NOI18N
      jButtonFirmwareUpdateFile.setName("jButtonFirmwareUpdateFile"); // NOI18N
      jPanelControl.add(jButtonFirmwareUpdateFile, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 10, 160, 25));

      jButtonReset.setAction(actionMap.get("buttonReset")); // NOI18N
      jButtonReset.setToolTipText(resourceMap.getString("jButtonReset.toolTipText")); // NOI18N
      jButtonReset.setName("jButtonReset"); // NOI18N
      jPanelControl.add(jButtonReset, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 10, 25, 25));

      jLabelDeviceSN.setText(resourceMap.getString("jLabelDeviceSN.text")); // NOI18N
      jLabelDeviceSN.setName("jLabelDeviceSN"); // NOI18N
      jPanelControl.add(jLabelDeviceSN, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 90, -1));

      jTextFieldDeviceSN.setEditable(false);
      jTextFieldDeviceSN.setName("jTextFieldDeviceSN"); // NOI18N
      jPanelControl.add(jTextFieldDeviceSN, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 10, 150, -1));

      jButtonSNCopy.setAction(actionMap.get("buttonDeviceSNCopyClipboard")); // NOI18N
      jButtonSNCopy.setToolTipText(resourceMap.getString("jButtonSNCopy.toolTipText")); // NOI18N
      jButtonSNCopy.setName("jButtonSNCopy"); // NOI18N
      jPanelControl.add(jButtonSNCopy, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 10, 25, 25));

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
      jTabPanelStatus.add(jPanelControl, gridBagConstraints);

      jScrollPane1.setName("jScrollPane1"); // NOI18N
      jScrollPane1.setPreferredSize(new java.awt.Dimension(800, 402));

      // Nine String columns, none editable: the name, then four caption/value pairs matching
      // DATA_TABLE_MAX_COLS. The constructor adds all rows afterwards.
      jTableData.setModel(new javax.swing.table.DefaultTableModel(
         new Object [][] {

         },
         new String [] {
            "variable", "", "", "", "", "", "", "", ""
         }
      )
      {
         Class[] types = new Class [] {
            java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
         };
         boolean[] canEdit = new boolean [] {
            false, false, false, false, false, false, false, false, false
         };

         public Class getColumnClass(int columnIndex) {
            return types [columnIndex];
         }

         public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit [columnIndex];
         }
      });
      jTableData.setMinimumSize(new java.awt.Dimension(500, 0));
      jTableData.setName("jTableData"); // NOI18N
      jScrollPane1.setViewportView(jTableData);
      // Caption columns (odd) are kept narrow and value columns (even) wider.
      jTableData.getColumnModel().getColumn(0).setPreferredWidth(100);
      jTableData.getColumnModel().getColumn(1).setPreferredWidth(5);
      jTableData.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("jTableData.columnModel.title1")); // NOI18N
      jTableData.getColumnModel().getColumn(2).setPreferredWidth(50);
      jTableData.getColumnModel().getColumn(2).setHeaderValue(resourceMap.getString("jTableData.columnModel.title2")); // NOI18N
      jTableData.getColumnModel().getColumn(3).setPreferredWidth(5);
      jTableData.getColumnModel().getColumn(3).setHeaderValue(resourceMap.getString("jTableData.columnModel.title3")); // NOI18N
      jTableData.getColumnModel().getColumn(4).setPreferredWidth(50);
      jTableData.getColumnModel().getColumn(4).setHeaderValue(resourceMap.getString("jTableData.columnModel.title4")); // NOI18N
      jTableData.getColumnModel().getColumn(5).setPreferredWidth(5);
      jTableData.getColumnModel().getColumn(5).setHeaderValue(resourceMap.getString("jTableData.columnModel.title5")); // NOI18N
      jTableData.getColumnModel().getColumn(6).setPreferredWidth(50);
      jTableData.getColumnModel().getColumn(6).setHeaderValue(resourceMap.getString("jTableData.columnModel.title6")); // NOI18N
      jTableData.getColumnModel().getColumn(7).setPreferredWidth(5);
      jTableData.getColumnModel().getColumn(7).setHeaderValue(resourceMap.getString("jTableData.columnModel.title7")); // NOI18N
      jTableData.getColumnModel().getColumn(8).setPreferredWidth(50);
      jTableData.getColumnModel().getColumn(8).setHeaderValue(resourceMap.getString("jTableData.columnModel.title8")); // NOI18N

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      jTabPanelStatus.add(jScrollPane1, gridBagConstraints);

      jTabbedPane.addTab(resourceMap.getString("jTabPanelStatus.TabConstraints.tabTitle"), jTabPanelStatus); // NOI18N

      jTabPanelConfig.setName("jTabPanelConfig"); // NOI18N
      jTabPanelConfig.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

      jButtonRead.setAction(actionMap.get("buttonRead")); // NOI18N
      jButtonRead.setText(resourceMap.getString("jButtonRead.text")); // NOI18N
      jButtonRead.setName("jButtonRead"); // NOI18N
      jTabPanelConfig.add(jButtonRead, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 20, 130, 30));

      jButtonWrite.setAction(actionMap.get("buttonWrite")); // NOI18N
      jButtonWrite.setText(resourceMap.getString("jButtonWrite.text")); // NOI18N
      jButtonWrite.setName("jButtonWrite"); // NOI18N
      jTabPanelConfig.add(jButtonWrite, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 60, 130, 30));

      jCheckBoxSaveSD.setText(resourceMap.getString("jCheckBoxSaveSD.text")); // NOI18N
      jCheckBoxSaveSD.setName("jCheckBoxSaveSD"); // NOI18N
      jTabPanelConfig.add(jCheckBoxSaveSD, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 100, -1, -1));

      groupFilterMode.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupFilterMode.border.title"))); // NOI18N
      groupFilterMode.setName("groupFilterMode"); // NOI18N
      groupFilterMode.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

      jCheckBoxVH_SBGC.setText(resourceMap.getString("jCheckBoxVH_SBGC.text")); // NOI18N
      jCheckBoxVH_SBGC.setName("jCheckBoxVH_SBGC"); // NOI18N
      groupFilterMode.add(jCheckBoxVH_SBGC, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

      jCheckBoxVH_SAPI.setText(resourceMap.getString("jCheckBoxVH_SAPI.text")); // NOI18N
      jCheckBoxVH_SAPI.setName("jCheckBoxVH_SAPI"); // NOI18N
      groupFilterMode.add(jCheckBoxVH_SAPI, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

      jCheckBoxDisableMag.setText(resourceMap.getString("jCheckBoxDisableMag.text")); // NOI18N
      jCheckBoxDisableMag.setName("jCheckBoxDisableMag"); // NOI18N
      groupFilterMode.add(jCheckBoxDisableMag, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

      jComboBoxGNSSMode.setName("jComboBoxGNSSMode"); // NOI18N
      groupFilterMode.add(jComboBoxGNSSMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 310, -1));

      jCheckBoxGNSSHeading.setText(resourceMap.getString("jCheckBoxGNSSHeading.text")); // NOI18N
      jCheckBoxGNSSHeading.setToolTipText(resourceMap.getString("jCheckBoxGNSSHeading.toolTipText")); // NOI18N
      jCheckBoxGNSSHeading.setName("jCheckBoxGNSSHeading"); // NOI18N
      groupFilterMode.add(jCheckBoxGNSSHeading, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 120, -1, -1));

      jLabelDynamicModel.setText(resourceMap.getString("jLabelDynamicModel.text")); // NOI18N
      jLabelDynamicModel.setToolTipText(resourceMap.getString("jLabelDynamicModel.toolTipText")); // NOI18N
      jLabelDynamicModel.setName("jLabelDynamicModel"); // NOI18N
      groupFilterMode.add(jLabelDynamicModel, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 150, 160, -1));

      jComboBoxDynamicModel.setName("jComboBoxDynamicModel"); // NOI18N
      groupFilterMode.add(jComboBoxDynamicModel, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 150, 120, -1));

      jLabelACCWeight.setText(resourceMap.getString("jLabelACCWeight.text")); // NOI18N
      jLabelACCWeight.setName("jLabelACCWeight"); // NOI18N
      groupFilterMode.add(jLabelACCWeight, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, 230, -1));

      // Acc and mag weights accept 0.001 to 1000 and the GNSS weight 0.01 to 100, all in steps of
      // 0.01.
      jSpinnerAccWeight.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.001f), Float.valueOf(1000.0f), Float.valueOf(0.01f)));
      jSpinnerAccWeight.setToolTipText(resourceMap.getString("jSpinnerAccWeight.toolTipText")); // NOI18N
      jSpinnerAccWeight.setName("jSpinnerAccWeight"); // NOI18N
      groupFilterMode.add(jSpinnerAccWeight, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 180, 70, -1));

      jLabelGNSSWeight.setText(resourceMap.getString("jLabelGNSSWeight.text")); // NOI18N
      jLabelGNSSWeight.setName("jLabelGNSSWeight"); // NOI18N
      groupFilterMode.add(jLabelGNSSWeight, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, 230, -1));

      jSpinnerGNSSWeight.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.01f), Float.valueOf(100.0f), Float.valueOf(0.01f)));
      jSpinnerGNSSWeight.setName("jSpinnerGNSSWeight"); // NOI18N
      groupFilterMode.add(jSpinnerGNSSWeight, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 210, 70, -1));

      jLabelMagWeight.setText(resourceMap.getString("jLabelMagWeight.text")); // NOI18N
      jLabelMagWeight.setName("jLabelMagWeight"); // NOI18N
      groupFilterMode.add(jLabelMagWeight, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 240, 230, -1));

      jSpinnerMagWeight.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.001f), Float.valueOf(1000.0f), Float.valueOf(0.01f)));
      jSpinnerMagWeight.setName("jSpinnerMagWeight"); // NOI18N
      groupFilterMode.add(jSpinnerMagWeight, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 240, 70, -1));

      jLabelDontUpdateGyroBias.setText(resourceMap.getString("jLabelDontUpdateGyroBias.text")); // NOI18N
      jLabelDontUpdateGyroBias.setName("jLabelDontUpdateGyroBias"); // NOI18N
      groupFilterMode.add(jLabelDontUpdateGyroBias, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 270, -1, -1));

      jCBDontUpdGyroBiasY.setText(resourceMap.getString("jCBDontUpdGyroBiasY.text")); // NOI18N
      jCBDontUpdGyroBiasY.setToolTipText(resourceMap.getString("jCBDontUpdGyroBiasX.toolTipText")); // NOI18N
      jCBDontUpdGyroBiasY.setName("jCBDontUpdGyroBiasY"); // NOI18N
      groupFilterMode.add(jCBDontUpdGyroBiasY, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 270, -1, -1));

      jCBDontUpdGyroBiasZ.setText(resourceMap.getString("jCBDontUpdGyroBiasZ.text")); // NOI18N
      jCBDontUpdGyroBiasZ.setToolTipText(resourceMap.getString("jCBDontUpdGyroBiasX.toolTipText")); // NOI18N
      jCBDontUpdGyroBiasZ.setName("jCBDontUpdGyroBiasZ"); // NOI18N
      groupFilterMode.add(jCBDontUpdGyroBiasZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 270, -1, -1));

      jCBDontUpdGyroBiasX.setText(resourceMap.getString("jCBDontUpdGyroBiasX.text")); // NOI18N
      jCBDontUpdGyroBiasX.setToolTipText(resourceMap.getString("jCBDontUpdGyroBiasX.toolTipText")); // NOI18N
      jCBDontUpdGyroBiasX.setName("jCBDontUpdGyroBiasX"); // NOI18N
      groupFilterMode.add(jCBDontUpdGyroBiasX, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 270, -1, -1));

      jCheckBoxExtGyroDisable.setText(resourceMap.getString("jCheckBoxExtGyroDisable.text")); // NOI18N
      jCheckBoxExtGyroDisable.setToolTipText(resourceMap.getString("jCheckBoxExtGyroDisable.toolTipText")); // NOI18N
      jCheckBoxExtGyroDisable.setName("jCheckBoxExtGyroDisable"); // NOI18N
      groupFilterMode.add(jCheckBoxExtGyroDisable, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 290, -1, -1));

      jCheckBoxEuler312.setText(resourceMap.getString("jCheckBoxEuler312.text")); // NOI18N
      jCheckBoxEuler312.setToolTipText(resourceMap.getString("jCheckBoxEuler312.toolTipText")); // NOI18N
      jCheckBoxEuler312.setName("jCheckBoxEuler312"); // NOI18N
      groupFilterMode.add(jCheckBoxEuler312, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 310, -1, -1));

      jCBUseMotionDet.setText(resourceMap.getString("jCBUseMotionDet.text")); // NOI18N
      jCBUseMotionDet.setToolTipText(resourceMap.getString("jCBUseMotionDet.toolTipText")); // NOI18N
      jCBUseMotionDet.setName("jCBUseMotionDet"); // NOI18N
      groupFilterMode.add(jCBUseMotionDet, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 330, -1, -1));

      // Unbounded threshold spinner, stepping by 10.
      jSpinnerMotDetThreshold.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), null, null, Float.valueOf(10.0f)));
      jSpinnerMotDetThreshold.setToolTipText(resourceMap.getString("jSpinnerMotDetThreshold.toolTipText")); // NOI18N
      jSpinnerMotDetThreshold.setName("jSpinnerMotDetThreshold"); // NOI18N
      groupFilterMode.add(jSpinnerMotDetThreshold, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 360, 70, -1));

      jLabelMotDetThreshold.setText(resourceMap.getString("jLabelMotDetThreshold.text")); // NOI18N
      jLabelMotDetThreshold.setName("jLabelMotDetThreshold"); // NOI18N
      groupFilterMode.add(jLabelMotDetThreshold, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 360, 210, -1));

      jTabPanelConfig.add(groupFilterMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 360, 400));

      groupCalib.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupCalib.border.title"))); // NOI18N
      groupCalib.setName("groupCalib"); // NOI18N
      groupCalib.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

      jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
      jLabel2.setName("jLabel2"); // NOI18N
      groupCalib.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

      jComboBoxMagAutoCalib.setName("jComboBoxMagAutoCalib"); // NOI18N
      groupCalib.add(jComboBoxMagAutoCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, 310, -1));

      jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
      jLabel3.setName("jLabel3"); // NOI18N
      groupCalib.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

      // Unbounded Double models for the ext. gyro scale factors; the constructor later swaps in
      // editors that show six decimals.
      jSpinnerExtGyroScaleX.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
      jSpinnerExtGyroScaleX.setName("jSpinnerExtGyroScaleX"); // NOI18N
      groupCalib.add(jSpinnerExtGyroScaleX, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, 90, -1));

      jSpinnerExtGyroScaleY.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
      jSpinnerExtGyroScaleY.setName("jSpinnerExtGyroScaleY"); // NOI18N
      groupCalib.add(jSpinnerExtGyroScaleY, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 110, 90, -1));

      jSpinnerExtGyroScaleZ.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
      jSpinnerExtGyroScaleZ.setName("jSpinnerExtGyroScaleZ"); // NOI18N
      groupCalib.add(jSpinnerExtGyroScaleZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 110, 90, -1));

      jTabPanelConfig.add(groupCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 410, 360, 160));

      jCheckBoxTestMixData.setText(resourceMap.getString("jCheckBoxTestMixData.text")); // NOI18N
      jCheckBoxTestMixData.setToolTipText(resourceMap.getString("jCheckBoxTestMixData.toolTipText")); // NOI18N
      jCheckBoxTestMixData.setName("jCheckBoxTestMixData"); // NOI18N
      jTabPanelConfig.add(jCheckBoxTestMixData, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 170, -1, -1));

      jLabelTestVeloU.setText(resourceMap.getString("jLabelTestVeloU.text")); // NOI18N
      jLabelTestVeloU.setName("jLabelTestVeloU"); // NOI18N
      jTabPanelConfig.add(jLabelTestVeloU, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 200, -1, -1));

      // Test speed from 0 to 6.5 in steps of 0.01; the debug loop multiplies it by 1000 into a
      // word.
      jSpinnerTestVeloU.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.30f), Float.valueOf(0.0f), Float.valueOf(6.50f), Float.valueOf(0.01f)));
      jSpinnerTestVeloU.setName("jSpinnerTestVeloU"); // NOI18N
      jTabPanelConfig.add(jSpinnerTestVeloU, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 200, 60, -1));

      jTabbedPane.addTab(resourceMap.getString("jTabPanelConfig.TabConstraints.tabTitle"), jTabPanelConfig); // NOI18N

      jTabPanelCalib.setName("jTabPanelCalib"); // NOI18N
      jTabPanelCalib.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

      jLabelCalibrate.setText(resourceMap.getString("jLabelCalibrate.text")); // NOI18N
      jLabelCalibrate.setName("jLabelCalibrate"); // NOI18N
      jTabPanelCalib.add(jLabelCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 120, -1));

      jButtonCalibACC.setAction(actionMap.get("buttonCalibACC")); // NOI18N
      jButtonCalibACC.setText(resourceMap.getString("jButtonCalibACC.text")); // NOI18N
      jButtonCalibACC.setToolTipText(resourceMap.getString("jButtonCalibACC.toolTipText")); // NOI18N
      jButtonCalibACC.setMargin(new java.awt.Insets(2, 5, 2, 5));
      jButtonCalibACC.setName("jButtonCalibACC"); // NOI18N
      jTabPanelCalib.add(jButtonCalibACC, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 20, 110, 25));

      jButtonCalibGyro.setAction(actionMap.get("buttonCalibGyro")); // NOI18N
      jButtonCalibGyro.setText(resourceMap.getString("jButtonCalibGyro.text")); // NOI18N
      jButtonCalibGyro.setToolTipText(resourceMap.getString("jButtonCalibGyro.toolTipText")); // NOI18N
      jButtonCalibGyro.setMargin(new java.awt.Insets(2, 5, 2, 5));
      jButtonCalibGyro.setName("jButtonCalibGyro"); // NOI18N
      jTabPanelCalib.add(jButtonCalibGyro, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 20, 110, 25));

      jButtonCalibMag.setAction(actionMap.get("buttonCalibMag")); // NOI18N
      jButtonCalibMag.setText(resourceMap.getString("jButtonCalibMag.text")); // NOI18N
      jButtonCalibMag.setToolTipText(resourceMap.getString("jButtonCalibMag.toolTipText")); // NOI18N
      jButtonCalibMag.setMargin(new java.awt.Insets(2, 5, 2, 5));
      jButtonCalibMag.setName("jButtonCalibMag"); // NOI18N
      jTabPanelCalib.add(jButtonCalibMag, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 20, 120, 25));

      jButtonCalibExtGyroBias.setAction(actionMap.get("buttonCalibExtGyro")); // NOI18N
      jButtonCalibExtGyroBias.setText(resourceMap.getString("jButtonCalibExtGyroBias.text")); // NOI18N
      jButtonCalibExtGyroBias.setToolTipText(resourceMap.getString("jButtonCalibExtGyroBias.toolTipText")); // NOI18N
      jButtonCalibExtGyroBias.setMargin(new java.awt.Insets(2, 5, 2, 5));
      jButtonCalibExtGyroBias.setName("jButtonCalibExtGyroBias"); // NOI18N
      jTabPanelCalib.add(jButtonCalibExtGyroBias, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 60, 110, 25));

      jButtonCalibExtGyroAlign.setAction(actionMap.get("buttonCalibExtGyroAlign")); // NOI18N
      jButtonCalibExtGyroAlign.setText(resourceMap.getString("jButtonCalibExtGyroAlign.text")); // NOI18N
      jButtonCalibExtGyroAlign.setToolTipText(resourceMap.getString("jButtonCalibExtGyroAlign.toolTipText")); // NOI18N
      jButtonCalibExtGyroAlign.setMargin(new java.awt.Insets(2, 5, 2, 5));
      jButtonCalibExtGyroAlign.setName("jButtonCalibExtGyroAlign"); // NOI18N
      jTabPanelCalib.add(jButtonCalibExtGyroAlign, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 60, 110, 25));

      jProgressBarCalibProgress.setName("jProgressBarCalibProgress"); // NOI18N
      jTabPanelCalib.add(jProgressBarCalibProgress, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 100, 190, 20));

      jButtonStopCalib.setAction(actionMap.get("buttonStopCalib")); // NOI18N
      jButtonStopCalib.setToolTipText(resourceMap.getString("jButtonStopCalib.toolTipText")); // NOI18N
      jButtonStopCalib.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
      jButtonStopCalib.setIconTextGap(0);
      jButtonStopCalib.setName("jButtonStopCalib"); // NOI18N
      jTabPanelCalib.add(jButtonStopCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 100, 25, 25));

      jLabelCalibStatus.setText(resourceMap.getString("jLabelCalibStatus.text")); // NOI18N
      jLabelCalibStatus.setName("jLabelCalibStatus"); // NOI18N
      jTabPanelCalib.add(jLabelCalibStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 130, -1, 20));

      jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
      jLabel7.setName("jLabel7"); // NOI18N
      jTabPanelCalib.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, -1));

      jLabelCalibTooltip.setFont(jLabelCalibTooltip.getFont().deriveFont(jLabelCalibTooltip.getFont().getSize()+1f));
      jLabelCalibTooltip.setVerticalAlignment(javax.swing.SwingConstants.TOP);
      jLabelCalibTooltip.setName("jLabelCalibTooltip"); // NOI18N
      jTabPanelCalib.add(jLabelCalibTooltip, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 190, 630, 240));

      jButtonCalibAccAlign.setAction(actionMap.get("buttonACCAlign")); // NOI18N
      jButtonCalibAccAlign.setText(resourceMap.getString("jButtonCalibAccAlign.text")); // NOI18N
      jButtonCalibAccAlign.setToolTipText(resourceMap.getString("jButtonCalibAccAlign.toolTipText")); // NOI18N
      jButtonCalibAccAlign.setName("jButtonCalibAccAlign"); // NOI18N
      jTabPanelCalib.add(jButtonCalibAccAlign, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 20, 110, 25));

      jLabelCalibInfo.setText(resourceMap.getString("jLabelCalibInfo.text")); // NOI18N
      jLabelCalibInfo.setName("jLabelCalibInfo"); // NOI18N
      jTabPanelCalib.add(jLabelCalibInfo, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 100, -1, -1));

      jButtonAccExt.setAction(actionMap.get("buttonACCExt")); // NOI18N
      jButtonAccExt.setText(resourceMap.getString("jButtonAccExt.text")); // NOI18N
      jButtonAccExt.setName("jButtonAccExt"); // NOI18N
      jTabPanelCalib.add(jButtonAccExt, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 60, 110, -1));

      jTabbedPane.addTab(resourceMap.getString("jTabPanelCalib.TabConstraints.tabTitle"), jTabPanelCalib); // NOI18N

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      getContentPane().add(jTabbedPane, gridBagConstraints);

      pack();
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Getter behind the "connected" enabledProperty; the property change fired in run() makes the
	 * bound actions re-read it.
	 */
	public boolean isConnected() {
		return isConnected;
	}
	
	/**
	 * Getter behind the "fwUpdateAllowed" enabledProperty, also checked again inside
	 * buttonFirmwareUpdateFile.
	 */
	public boolean isFwUpdateAllowed() {
		// allowed only to External IMU of model 5
		return isConnected && (role == ROLE_EXT_IMU) && (model == 5); 
	}
	
	/**
	 * Runs on the Swing thread via invokeAndWait in run(). A reply whose first byte is not
	 * DEVICE_INFO is ignored, so run() retries. Parse errors are only logged, leaving
	 * extDeviceInfo unset for the next attempt.
	 */
	void parse_CMD_DEVICE_INFO(final SerialCommand resp)
	{
		try {
			int cmd_id = resp.readByte();
			
			if (cmd_id == GPS_IMU_CMD_DEVICE_INFO) {
				extDeviceInfo = ExtDeviceInfo.parse_GPS_IMU_CMD_DEVICE_INFO(resp);
				updateStatusInfo();
				// Debug controls follow the device's debug flag each time device info is parsed.
				boolean debugMode = extDeviceInfo.isDebugMode();
				for (Component c : debugControls)
					c.setVisible(debugMode);
			}
		} catch (Exception e) {
			logger.stackTrace(e);
		}
	}
	
	/**
	 * Decodes one reply on the Swing thread. A CONFIRM for CALIBRATE updates the calibration info
	 * label. A DATA reply is walked bit by bit, reading each present field in ascending order. Any
	 * exception is logged and leaves the rest of the reply unread.
	 */
	void parse_CMD_DATA(final SerialCommand resp)
	{
		try {
	    	int cmd_id = resp.readByte();
	    	
	    	if (cmd_id == GPS_IMU_CMD_CONFIRM) {
	    		int for_cmd_id = resp.readByte();
	    		
	    		if (for_cmd_id == GPS_IMU_CMD_CALIBRATE) {
	    			// The calibration type byte is read only to reach the action byte after it.
	    			resp.readByte(); // calib_type
	    			int action = resp.readByte();
	    			String action_name = getCalibActionName(action);
	    			jLabelCalibInfo.setText(action_name);
	    		}
	    		
	    	} else
	    	if (cmd_id == GPS_IMU_CMD_DATA) {
	    		// The first mask word covers bits 0–30; bit 31 set means a second word for bits
	    		// 32–63 follows, as in replies to the second request run() builds.
	    		long flags = resp.readDWordUnsigned();
	    		long flags2 = 0;
	    		if ((flags & 0x80000000) > 0) 
	    			flags2 = resp.readDWordUnsigned();
	    		
				// Bits must be visited in ascending order because values are packed in that order;
				// bit 31 is skipped since it only marks the second word.
				for (int bit = 0; bit < 64; bit++)
				{
					if ((bit < 31 && ((flags & (1 << bit)) != 0)) || 
						(bit >= 32 && ((flags2 & (1 << (bit - 32))) != 0)))
					{
						// if bit is set
						switch(bit) {
						case 1: ahrs_status = resp.readWordUnsigned(); break;
						case 2: hw_status = resp.readWordUnsigned(); break;
						case 3: sensor_fusion_qlt = resp.readByteArr(5); break;
						// Read only when 4 bytes remain, so a shorter reply gives 0 instead of an
						// exception.
						case 38: ext_sens_status = (resp.getBytesAvailable() >= 4) ? resp.readDWordUnsigned() : 0; break;
						
						default:
							// Bits with no table entry are passed over without consuming bytes.
							if (bit < DATA_BIT_FIELDS.length) {
								DataBitField f = DATA_BIT_FIELDS[bit];
								
								if (f != null) {
									Number [] data = null;
									// A failed read passes null, which setData shows as "x"
									// placeholders; parsing then continues with the next bit.
									try { data = f.readData(resp); } catch (Exception e) {}
									setData(f, data);
								}
							}
							break;
						}
					}
				}
				
				// The status label is rebuilt once per reply, after all fields have been read.
				updateStatusInfo();
	    	}
		} catch (Exception e) {
			logger.stackTrace(e);
		}
	}
	
	/**
	 * Background loop that does the dialog's data exchange for its whole lifetime. It builds the
	 * request list, obtains device info, announces the connection, then polls until the dialog
	 * closes. On any failure it shows the error in the status label; in every case it unregisters
	 * its listener and resumes realtime polling.
	 */
	@Override
	public void run()
	{
	    Thread.currentThread().setName("ExtIMUInfo");

		// Realtime data polling is paused while this loop runs and resumed after it ends.
		RealtimeDataThread.suspend(true);
		
		// One listener for all replies carrying wrapCmdId, used by both the device info and data
		// phases.
		CommandResponseListener cmdDataListener = new CommandResponseListener(wrapCmdId);
		SerialCommandDispatcher.getInstance().addResponseListener(cmdDataListener);

		try {
			// Packs the non-null fields in bit order into GET_DATA requests whose field bytes
			// total at most 200. Bits 0–19 add up to 193 bytes, and bit 20 would make 205, so the
			// first request carries bits 0–19 and the second carries bits 20–39.
			ArrayList<SerialCommand> get_data_cmds = new ArrayList<SerialCommand>();
			int cmd_size = 0;
			long flags = 0;
			
			// Generate data request commands
			for (int bit = 0; bit < DATA_BIT_FIELDS.length; bit++)
			{
				DataBitField fld = DATA_BIT_FIELDS[bit];
				int fld_size = 0;
				long fld_flag = 0;
				if (fld != null) {
					fld_size = fld.getSizeBytes();
					fld_flag = 1L << bit;
				}
				
				// The last bit joins the current mask and gets size 1000, so the check below emits
				// one final request containing it.
				if (bit == DATA_BIT_FIELDS.length - 1) {
					flags |= fld_flag;
					fld_size = 1000;
				}
				
				if (cmd_size + fld_size > 200)
				{
					SerialCommand cmd = SerialCommandProcessor.extImuWrapCmd(wrapCmdId, GPS_IMU_CMD_GET_DATA, false);
					
					// Masks with bits above 31 go out as two words, the first with bit 31 set to
					// mark the second.
					if ((flags & 0xFFFFFFFF00000000L) != 0) {
						cmd.writeDWord(((flags) & 0xFFFFFFFFL) | 0x80000000L);
						cmd.writeDWord(flags >> 32);
					} else {
						cmd.writeDWord(flags);
					}
					
					cmd.writeEmptyArr(4); // fill with 4-byte field
					get_data_cmds.add(cmd);
					// The field that did not fit starts the next request's mask and size.
					cmd_size = fld_size;
					flags = fld_flag;
				} else {
					cmd_size += fld_size;
					flags |= fld_flag;
				}
			}
			
			// try to read device info
			for (int tryCnt = 0; (tryCnt < 5) && (extDeviceInfo == null); tryCnt++) {
				SerialCommand cmd = SerialCommandProcessor.extImuWrapCmd(wrapCmdId, GPS_IMU_CMD_GET_DEVICE_INFO, true);
				
				SerialCommandProcessor.sendCommand(cmd);
				// A null reply or one with another id counts as a failed attempt.
				final SerialCommand resp = cmdDataListener.waitShort(1000);
				if (resp != null && resp.getId() == wrapCmdId) {
					// parse responce in GUI thread
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() 
						{
							parse_CMD_DEVICE_INFO(resp);
						}
					});
				}
			}
			
			// Without device info the thread ends through the catch below, which shows the message
			// in the status label.
			if (extDeviceInfo == null)
				throw new Exception("Device version information is not received.");
			
			isConnected = true;
			// Announcing both properties enables the actions bound to "connected" and
			// "fwUpdateAllowed".
			firePropertyChange("connected", false, isConnected());
			firePropertyChange("fwUpdateAllowed", false, isFwUpdateAllowed());
			
			// start repeating the request of data blocks
			int dataset_idx = 0;
			// Runs until the dialog closes; while the main view is disconnected it only sleeps for
			// a second per pass.
			while(!isClosed())
			{
				if (!mainView.isConnected()) {
					Thread.sleep(1000); // next iteration
					continue;
				}
				
				// Requests rotate, so with the two requests built above each field group is
				// refreshed every other pass. A missing reply is logged and the next request is
				// still sent.
				SerialCommand cmd = get_data_cmds.get(dataset_idx);
				SerialCommandProcessor.sendCommand(cmd);
				
		    	final SerialCommand resp = cmdDataListener.waitShort(500);
		    	if (resp != null && resp.getId() == wrapCmdId)
		    	{
					// parse response in the GUI thread
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() 
						{
							parse_CMD_DATA(resp);
						}
					});
		    	} else {
		    		logger.warn("No response received on CMD_EXT_IMU_CMD(CMD_GET_DATA)!");
		    	}
		    	
		        dataset_idx = (dataset_idx + 1) % get_data_cmds.size();
		        
		    	// for testing
		        if (extDeviceInfo.isDebugMode() && jCheckBoxTestMixData.isSelected()) {
		        	SerialCommand cmdMix = SerialCommandProcessor.extImuWrapCmd(wrapCmdId, GPS_IMU_CMD_MIX_DATA, false);
		        	int[] values = mainView.panelJoystick.getValues();
		        	for (int i = 0; i < 2; i++)
		        		cmdMix.writeWord((int)(values[1 - i] * 0.30517578f));
		        	cmdMix.writeWord(0);
		        	cmdMix.writeWord(values[2] * 90 / 16384);
		        	cmdMix.writeWord((int)(((Number)jSpinnerTestVeloU.getValue()).floatValue() * 1000.0f));
		        	SerialCommandProcessor.sendCommand(cmdMix);
		        }
		        
		        // This pause plus the reply wait sets the polling rate.
		        Thread.sleep(100);
			}
		} catch (InterruptedException e) {
		} catch (Exception e) {
			// Interruption ends the thread silently; any other failure is logged and shown in the
			// status label.
			logger.error(e.toString());
			jLabelStatus.setText("<html>ERROR: " + e.getMessage() + "</html>");
		}
		
		// Cleanup runs after either normal exit or a caught exception.
		SerialCommandDispatcher.getInstance().removeResponseListener(cmdDataListener);
		RealtimeDataThread.suspend(false);
	}
	
	/** Sends the command and waits acknowledge.
	 * @param cmd the command to send
	 * @param confirmCmdId the ID of the expected confirmation
	 * @param timeout interval in which we are waiting confirmation
	 * @return the acknowledge command as stream or null if timeout has been expired.
	 * @throws Exception 
	 */
	public SerialCommand sendCommandAndWaitConfirm(SerialCommand cmd, int confirmCmdId, long timeout) throws Exception
	{
		// A private listener is registered before the command is sent, so a quick reply is already
		// captured; finally removes it on return or exception.
		CommandResponseListener listener = new CommandResponseListener(wrapCmdId);
		SerialCommandDispatcher.getInstance().addResponseListener(listener);
		SerialCommand resp = null;
		
		// RESET and BOOT_MODE are acknowledged by RESET_NOTIFY rather than CONFIRM.
		int cmdConfirmId = GPS_IMU_CMD_CONFIRM;
		if (confirmCmdId == GPS_IMU_CMD_RESET ||
			confirmCmdId == GPS_IMU_CMD_BOOT_MODE)
		    cmdConfirmId = GPS_IMU_CMD_RESET_NOTIFY;
		
		try {
			SerialCommandProcessor.sendCommand(cmd);
		    
		    long outTime = System.currentTimeMillis() + timeout;
		    // Polls in 100 ms slices until a matching reply or the deadline, so a 3000 ms timeout
		    // allows about 30 polls. Replies for other sub-commands are read and dropped.
		    do {
				synchronized (listener) {
					SerialCommand r = listener.waitShort(100);
					if (r != null) {
		    			// copy current response to the persistent variable
		    			SerialCommand copy = new SerialCommand(r);
		    			
				    	int gps_imu_cmd_id = copy.readByte();
		    			// Accepts either a confirm/notify naming the requested sub-command, or a
		    			// reply whose first byte is the requested id itself, as PARAM_GET's answer
		    			// is.
		    			if ((gps_imu_cmd_id == cmdConfirmId && copy.readByte() == confirmCmdId) ||
		    				gps_imu_cmd_id == confirmCmdId
		    			) {
		    				resp = copy;
		    				// Rewinds the copy so the caller reads it from the sub-command byte,
		    				// as buttonRead does.
		    				resp.startReading();
		    			} else
		    			// parse ERROR response
		    			if (gps_imu_cmd_id == GPS_IMU_CMD_ERROR && 
		    				copy.readByte() == confirmCmdId
		    			) {
							// An ERROR reply for this sub-command aborts with its code; finally
							// still removes the listener.
							int err_code = copy.readByte();
							throw new Exception("CMD_ERROR(" + err_code + ") is received in response");
		    			}
					}
		    	}
		    } while (resp == null && System.currentTimeMillis() < outTime);
		    
		    return resp;
		} finally {
			SerialCommandDispatcher.getInstance().removeResponseListener(listener);
		}
	}
	
    /**
     * Calibration with a value of 0.
     */
    public void send_CMD_CALIBRATE(int type, int mode)
    {
    	send_CMD_CALIBRATE(type, mode, 0);
    }
    
    /**
     * Sends CALIBRATE from a new thread and reports a confirmation missing after 3 s, or any
     * failure, as an error message. Payload: type byte, mode byte, 16-bit value, then 7 reserved
     * bytes. Progress arrives later through CALIB_STATUS in the data replies.
     */
    public void send_CMD_CALIBRATE(final int type, final int mode, final int value)
    {
    	new Thread(new Runnable() {
			@Override
			public void run() 
			{
				try {
					SerialCommand cmd = SerialCommandProcessor.extImuWrapCmd(wrapCmdId, GPS_IMU_CMD_CALIBRATE, true);
					cmd.writeByte(type); // calib_type
					cmd.writeByte(mode); // calib_mode
					cmd.writeWord(value); // value
					cmd.writeEmptyArr(7); // reserved
					
					SerialCommand resp = sendCommandAndWaitConfirm(cmd, GPS_IMU_CMD_CALIBRATE, 3000);
				    
				    if (resp == null) 
				    	showErrorMessage("Timeout waiting confirmation of the start of calibration.");
				} catch (InterruptedException e) {
				} catch (Exception e) {
					logger.stackTrace(e);
					showErrorMessage(e.toString());
				}
			}
		}).start();
    }
    
    @org.jdesktop.application.Action(enabledProperty = "connected")
    public void buttonCalibACC() 
    {
    	// Simple accelerometer calibration, enabled only while connected.
    	send_CMD_CALIBRATE(GPS_IMU_CALIB_SENS_ACC, GPS_IMU_CALIB_MODE_SIMPLE);
    }

    @org.jdesktop.application.Action(enabledProperty = "connected")
    public void buttonCalibGyro() 
    {
    	// Simple gyroscope calibration, enabled only while connected.
    	send_CMD_CALIBRATE(GPS_IMU_CALIB_SENS_GYRO, GPS_IMU_CALIB_MODE_SIMPLE);
    }
    
    @org.jdesktop.application.Action(enabledProperty = "connected")
    public void buttonCalibMag() 
    {
    	// Simple magnetometer calibration, enabled only while connected.
    	send_CMD_CALIBRATE(GPS_IMU_CALIB_SENS_MAG, GPS_IMU_CALIB_MODE_SIMPLE);
    }
    
    /**
     * Lets the user choose a .hex or .bin file and remembers its folder. It then closes this
     * dialog and runs ExtDeviceFirmwareUpgrader inside the upgrade dialog, which receives all
     * three kinds of upgrader events. Errors go to the main view.
     */
    @org.jdesktop.application.Action(enabledProperty = "fwUpdateAllowed")
    public void buttonFirmwareUpdateFile() 
    {
    	// protect from unintentional update
    	if (!isFwUpdateAllowed()) return;
    	
	    try {
	        JFileChooser fileChooser = new javax.swing.JFileChooser();
	        // Starts in the last used firmware folder, or in the user directory when none is
	        // stored.
	        String lastUsedFirmwareDirectory = Settings.get("last_used_ext_device_firmware_dir");
	        if (lastUsedFirmwareDirectory != null)
	        	fileChooser.setCurrentDirectory(new File(lastUsedFirmwareDirectory));
	        else
	        	fileChooser.setCurrentDirectory(new File(Settings.getUserDir()));
	        
	        fileChooser.setFileFilter(new FileNameExtensionFilter(resourceMap.getString("messageDialog.firmware_hex_file.title"),
	                                        "hex", "bin"));
	        if (fileChooser.showOpenDialog(mainView.getFrame()) == JFileChooser.APPROVE_OPTION) {
	        	Settings.set("last_used_ext_device_firmware_dir", fileChooser.getCurrentDirectory().getPath());
	        	Settings.save();
	            File firmwareFile = fileChooser.getSelectedFile();
	            
	            dialogFirmwareUpgrade = new DialogFirmwareUpgrade(mainView);
	            // convey all events to the dialog
	            ExtDeviceFirmwareUpgrader firmwareUpgrader = new ExtDeviceFirmwareUpgrader(this, 
            		extDeviceInfo, firmwareFile, 
		            dialogFirmwareUpgrade, 
		            dialogFirmwareUpgrade, 
		            dialogFirmwareUpgrade
	            );
	            
	            // close controller dialog and launch the firmware upgrade
	            super.closeDialog(1);
	            // This dialog is closed before the upgrade thread is started.
	            dialogFirmwareUpgrade.start(new Thread(firmwareUpgrader));
	        }
		} catch (Exception e) {
			mainView.showErrorMessage(e.toString());
		}
    }
    
    /**
     * Sends RESET with the do-reset byte and a 500 delay word, then waits up to 3 s for the
     * RESET_NOTIFY chosen in sendCommandAndWaitConfirm. The button is hidden for the main IMU.
     */
    @org.jdesktop.application.Action(enabledProperty = "connected")
    public void buttonReset() {
    	new Thread(new Runnable() {
			@Override
			public void run() 
			{
				try {
					SerialCommand cmd = SerialCommandProcessor.extImuWrapCmd(wrapCmdId, GPS_IMU_CMD_RESET, true);
				    cmd.writeByte(1); // CMD_RESET: DO_RESET
				    cmd.writeWord(500); // CMD_RESET: timeout
				    
				    SerialCommand resp = sendCommandAndWaitConfirm(cmd, GPS_IMU_CMD_RESET, 3000); 
				    if (resp == null)
			    		showErrorMessage("Timeout waiting confirmation");
				} catch (InterruptedException e) {
				} catch (Exception e) {
					logger.stackTrace(e);
					showErrorMessage(e.toString());
				}
			}
		}).start();
    }
    
    /**
     * Role code to display name, e.g. 2 gives "External IMU" and 5 gives "Unknown role".
     */
    public static String getIMURoleName(int role)
    {
    	if (role >= 0 && role < ROLE_NAMES.length)
    		return ROLE_NAMES[role];
    	else
    		return "Unknown role";
    }
    
    /**
     * External IMU models are named by ParamsUIFactory, and main and frame IMU models by
     * BoardInfo. Other roles give e.g. "unknown model 7.3".
     */
    public static String getIMUModelName(int role, int model) 
    {
    	if (role == ROLE_EXT_IMU)
        	return ParamsUIFactory.getExtIMUModelName(model);
    	else 
    	if (role == ROLE_FRAME_IMU || role == ROLE_MAIN_IMU)
        	return BoardInfo.getMainIMUModelName(model);
    	else
    		return "unknown model " + role + "." + model;
    }
    
    public static String getIMUFullName(int role, int model)
    {
    	// Combined label used in the title, e.g. "Frame IMU(" + model name + ")".
    	return getIMURoleName(role) + "(" + getIMUModelName(role, model) + ")";
    }

	/**
	 * Aborts the calibration reported by the latest CALIB_STATUS and does nothing when none is
	 * running. setData enables this button only while a calibration is reported in progress.
	 */
	@org.jdesktop.application.Action
    public void buttonStopCalib() {
    	if (curSensCalib > 0) {
	    	send_CMD_CALIBRATE(curSensCalib, GPS_IMU_CALIB_MODE_ABORT);
    	}
    }

    @org.jdesktop.application.Action(enabledProperty = "connected")
    public void buttonDeviceSNCopyClipboard() 
    {
		// Copies whatever the serial field currently shows, which is empty until device info
		// arrives.
		StringSelection stringSelection = new StringSelection(jTextFieldDeviceSN.getText());
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		clpbrd.setContents(stringSelection, null);
    }

	/**
	 * Decodes the low byte with EXT_SENS_STATUS_BITS, then prints bytes 1 and 2 as counters. For
	 * example 0x00020301 gives GYRO_ENABLED, 3 missed frames and 2 overflows.
	 */
	public static String formatExtSensStatus(long ext_sens_status) 
    {
	    StringBuilder s = new StringBuilder();
	    StatusBit.format_html(s, EXT_SENS_STATUS_BITS, (int)(ext_sens_status & 0xFF));
	    
	    s.append(String.format(
	    	", Missed frames count: %d, Overflow count: %d", 
	    	(ext_sens_status >> 8) & 0xFF, 
	    	(ext_sens_status >> 16) & 0xFF
	    ));
	    
		return s.toString();
	}    
    
	/**
	 * Only bit 0 is named, matching EXT_SENS_GYRO_ENABLED_BIT.
	 */
	static StatusBit EXT_SENS_STATUS_BITS[] = {
		new StatusBit("GYRO_ENABLED", Colored.SET_IS_GOOD),
    };

	/**
	 * Mask tested in updateStatusInfo to enable the ext. gyro calibration buttons.
	 */
	public static final int EXT_SENS_GYRO_ENABLED_BIT = 1;

    @org.jdesktop.application.Action
    public void buttonCalibExtGyro() {
        // Ext. gyro bias calibration in simple mode; its button is enabled by updateStatusInfo
        // rather than by the connected property.
        send_CMD_CALIBRATE(GPS_IMU_CALIB_EXT_SENS_GYRO, GPS_IMU_CALIB_MODE_SIMPLE);
    }
    
    @org.jdesktop.application.Action
    public void buttonCalibExtGyroAlign() {
        // Ext. gyro alignment uses REF mode; enabled the same way as the bias button.
        send_CMD_CALIBRATE(GPS_IMU_CALIB_EXT_SENS_GYRO, GPS_IMU_CALIB_MODE_REF);
    }
    
    @org.jdesktop.application.Action
    public void buttonACCAlign() {
        // Accelerometer alignment uses REF mode.
        send_CMD_CALIBRATE(GPS_IMU_CALIB_SENS_ACC, GPS_IMU_CALIB_MODE_REF);
    }
    
    
    /**
     * Parameter ids used in PARAM_GET and PARAM_SET. Ids 3–5 and 6–8 are consecutive, so spinner
     * arrays are indexed by offset. MAG_DECL_FORCE is neither requested nor handled by
     * buttonRead's parser.
     */
    public final static int PARAM_ID_FILTER_MODE_FLAGS = 1;
    public final static int PARAM_ID_MAG_AUTO_CALIB2 = 2;
    public final static int PARAM_ID_EXT_GYR_SCALE_X = 3;
    public final static int PARAM_ID_EXT_GYR_SCALE_Y = 4;
    public final static int PARAM_ID_EXT_GYR_SCALE_Z = 5;
    public final static int PARAM_ID_ACC_WEIGHT = 6;
    public final static int PARAM_ID_GNSS_WEIGHT = 7;
    public final static int PARAM_ID_MAG_WEIGHT = 8;
    public final static int PARAM_ID_MAG_DECL_FORCE = 9;
    public final static int PARAM_ID_DYNAMIC_MODEL = 10;
    public final static int PARAM_ID_MOT_DET_THRESHOLD = 11;
    
    /**
     * Masks within the 32-bit filter mode word that buttonRead decodes and buttonWrite rebuilds.
     */
    public final static long FM_FLAG_VH_SBGC               = 1L; // bit-0
    public final static long FM_FLAG_VH_SAPI               = 2L; // bit-1
    public final static long FM_FLAG_DISABLE_MAG           = 4L; // bit-2
    // bits 3..5 hold the GNSS mode
    public final static long FM_FLAG_GNSS_HEADING          = 64L; // bit-6 
    public final static long FM_FLAG_DONT_UPD_GYRO_BIAS_X  = 128L; // bit-7
    public final static long FM_FLAG_DONT_UPD_GYRO_BIAS_Y  = 256L; // bit-8
    public final static long FM_FLAG_DONT_UPD_GYRO_BIAS_Z  = 512L; // bit-9
    public final static long FM_FLAG_EXT_GYRO_DISABLE      = 1024L; // bit-10
    public final static long FM_FLAG_EULER_312             = 2048L; // bit-11
    /**
     * Stored inverted: the checkbox shows motion detection in use when this bit is clear.
     */
    public final static long FM_FLAG_DISABLE_MOTION_DET    = 4096L; // bit-12
    
    /**
     * Disables the listed inputs and the write button and forgets the previous read, so a pending
     * or failed read cannot lead to writing old values. A read re-enables only controls whose ids
     * came back.
     */
    void beforeReadParams()
    {
    	for (Component c : Arrays.asList(
			jCheckBoxVH_SBGC, jCheckBoxVH_SAPI, jCheckBoxDisableMag, jCheckBoxGNSSHeading, 
			jComboBoxGNSSMode, jComboBoxMagAutoCalib, jSpinnerAccWeight, jSpinnerMagWeight, jSpinnerGNSSWeight, 
			jSpinnerExtGyroScaleX, jSpinnerExtGyroScaleY, jSpinnerExtGyroScaleZ,
			jCBDontUpdGyroBiasX, jCBDontUpdGyroBiasY, jCBDontUpdGyroBiasZ,
			jComboBoxDynamicModel))
    		c.setEnabled(false);
    	
    	jButtonWrite.setEnabled(false);
    	paramsRead = null;
    }
    
    /**
     * Requests ten parameters in one PARAM_GET: ids 1, 2, then 3, 6, 4, 7, 5, 8 interleaved by the
     * loop, then 10 and 11. It waits up to 5 s and parses the answer on the Swing thread.
     */
    @org.jdesktop.application.Action(enabledProperty = "connected")
    public void buttonRead() {
    	beforeReadParams();
    	new Thread(new Runnable() {
			@Override
			public void run() 
			{
				try {
					// read parameters
			    	SerialCommand cmd = SerialCommandProcessor.extImuWrapCmd(wrapCmdId, GPS_IMU_CMD_PARAM_GET, true);
			    	
			    	cmd.writeByte(PARAM_ID_FILTER_MODE_FLAGS);
			    	cmd.writeByte(PARAM_ID_MAG_AUTO_CALIB2);
			    	for (int i = 0; i < 3; i++) {
			    		cmd.writeByte(PARAM_ID_EXT_GYR_SCALE_X + i);
			    		cmd.writeByte(PARAM_ID_ACC_WEIGHT + i);
			    	}
			    	cmd.writeByte(PARAM_ID_DYNAMIC_MODEL);
			    	cmd.writeByte(PARAM_ID_MOT_DET_THRESHOLD);
			    	
			    	SerialCommand resp = sendCommandAndWaitConfirm(cmd, GPS_IMU_CMD_PARAM_GET, 5000);
				    // The reply must start with PARAM_GET. It continues with a count byte and then
				    // id/value pairs, where the value size depends on the id.
				    if (resp != null && resp.readByte() == GPS_IMU_CMD_PARAM_GET)
			    	{
			    		SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() 
							{
								try {
									// Ids are recorded in reply order, so buttonWrite sends them
									// back in the same order.
									paramsRead = new ArrayList<Integer>();
									int num = resp.readByte();
									
									while (num-- > 0) {
										int param_id = resp.readByte();
										paramsRead.add(param_id);
										
										switch(param_id) {
										case PARAM_ID_FILTER_MODE_FLAGS: {
											// For example flags 88 (64 + 16 + 8) ticks GNSS
											// heading and selects GNSS mode 3, "Disable GNSS in
											// static conditions".
											long flags = resp.readDWordUnsigned();
											jCheckBoxVH_SBGC.setSelected((flags & FM_FLAG_VH_SBGC) != 0);
											jCheckBoxVH_SAPI.setSelected((flags & FM_FLAG_VH_SAPI) != 0);
											jCheckBoxDisableMag.setSelected((flags & FM_FLAG_DISABLE_MAG) != 0);
											jCheckBoxGNSSHeading.setSelected((flags & FM_FLAG_GNSS_HEADING) != 0);
											jCheckBoxExtGyroDisable.setSelected((flags & FM_FLAG_EXT_GYRO_DISABLE) != 0);
											jCheckBoxEuler312.setSelected((flags & FM_FLAG_EULER_312) != 0);
											// Checked when the disable bit is clear.
											jCBUseMotionDet.setSelected((flags & FM_FLAG_DISABLE_MOTION_DET) == 0);
											
									        int gnss_mode = (int)((flags >> 3) & 7);
								    		((SpravComboBoxModel)jComboBoxGNSSMode.getModel()).setCurrentOrAdd(gnss_mode);
											
											// X, Y and Z map to bits 7, 8 and 9 by shifting the X
											// mask by the loop index.
											int i = 0;
											for (JCheckBox cb : Arrays.asList(jCBDontUpdGyroBiasX, jCBDontUpdGyroBiasY, jCBDontUpdGyroBiasZ)) {
												cb.setSelected((flags & (FM_FLAG_DONT_UPD_GYRO_BIAS_X << i)) != 0);
												i++;
											}
											
											for (Component c : Arrays.asList(
												jCheckBoxVH_SBGC, jCheckBoxVH_SAPI, jCheckBoxDisableMag, jCheckBoxGNSSHeading, 
												jComboBoxGNSSMode, jCBDontUpdGyroBiasX, jCBDontUpdGyroBiasY, jCBDontUpdGyroBiasZ,
												jCheckBoxExtGyroDisable, jCheckBoxEuler312, jCBUseMotionDet))
									    		c.setEnabled(true);
											
											break;
										}
										case PARAM_ID_DYNAMIC_MODEL: {
											int val = resp.readByte();
								    		((SpravComboBoxModel)jComboBoxDynamicModel.getModel()).setCurrentOrAdd(val);
								    		jComboBoxDynamicModel.setEnabled(true);
											break;
										}
										case PARAM_ID_MAG_AUTO_CALIB2: {
											int mag_calib_mode = resp.readByte();
								    		((SpravComboBoxModel)jComboBoxMagAutoCalib.getModel()).setCurrentOrAdd(mag_calib_mode);
								    		jComboBoxMagAutoCalib.setEnabled(true);
											break;
										}
										
										case PARAM_ID_EXT_GYR_SCALE_X:
											case PARAM_ID_EXT_GYR_SCALE_Y:
											case PARAM_ID_EXT_GYR_SCALE_Z: {
											// Id 3, 4 or 5 gives axis 0, 1 or 2.
											int axis = param_id - PARAM_ID_EXT_GYR_SCALE_X;
											float val = resp.readFloat();
											spinnerExtGyroScale[axis].setValue(val);
											spinnerExtGyroScale[axis].setEnabled(true);
											break;
										}
										
										case PARAM_ID_ACC_WEIGHT:
											case PARAM_ID_GNSS_WEIGHT:
											case PARAM_ID_MAG_WEIGHT: {
											// Id 6, 7 or 8 gives index 0 (acc), 1 (GNSS) or 2
											// (mag).
											int idx = param_id - PARAM_ID_ACC_WEIGHT;
											float val = resp.readFloat();
											spinnerWeight[idx].setValue(val);
											spinnerWeight[idx].setEnabled(true);
											break;
										}
										
										case PARAM_ID_MOT_DET_THRESHOLD: {
											float val = resp.readFloat();
											jSpinnerMotDetThreshold.setValue(val);
											jSpinnerMotDetThreshold.setEnabled(true);
											break;
										}
										
										// An unknown id has no known value size, so parsing cannot
										// continue past it.
										default:
											throw new Exception("Wrong data format");
										}
									}
									
				    				// Writing is enabled only after the whole reply parsed without
				    				// error.
				    				mainView.updateStatus("Parameters are read successfully");
				    				jButtonWrite.setEnabled(true);
									
								} catch (Exception e) {
									showErrorMessage("Error parsing data: " + e.getMessage());
								}
							}
						});
			    	} else
			    		showErrorMessage("Timeout waiting response.");
				} catch (InterruptedException e) {
				} catch (Exception e) {
					logger.stackTrace(e);
					showErrorMessage(e.toString());
				}
			}
		}).start();
    }
    
    /**
     * Sends back every id from the last read, in that order, each with its control's current
     * value. A flags byte comes first, whose bit 0 asks the device to save when the SD checkbox is
     * ticked. The button is disabled during the exchange and re-enabled in finally whatever the
     * outcome.
     */
    @org.jdesktop.application.Action
    public void buttonWrite() {
    	if (paramsRead == null || paramsRead.size() == 0) return;
    	
    	jButtonWrite.setEnabled(false);
    	new Thread(new Runnable() {
			@Override
			public void run() 
			{
				try {
			    	SerialCommand cmd = SerialCommandProcessor.extImuWrapCmd(wrapCmdId, GPS_IMU_CMD_PARAM_SET, true);
			    	
					// byte 2: params number
			    	cmd.writeByte(paramsRead.size());
			    	
					// byte 3: commands flags
			    	int cmd_flags = jCheckBoxSaveSD.isSelected() ? 1 : 0; // bit 0: save
			    	cmd.writeByte(cmd_flags);
			    	
			    	for (Integer param_id: paramsRead) {
			    		cmd.writeByte(param_id);
			    		
			    		switch(param_id) {
			    		case PARAM_ID_FILTER_MODE_FLAGS: {
							// Rebuilds the word from the controls alone; bits with no control here
							// are sent as 0.
							long flags = (jCheckBoxVH_SBGC.isSelected() ? FM_FLAG_VH_SBGC : 0) |
										 (jCheckBoxVH_SAPI.isSelected() ? FM_FLAG_VH_SAPI : 0) |
										 (jCheckBoxDisableMag.isSelected() ? FM_FLAG_DISABLE_MAG : 0) |
										 (jCheckBoxGNSSHeading.isSelected() ? FM_FLAG_GNSS_HEADING : 0) |
										 (jCheckBoxExtGyroDisable.isSelected() ? FM_FLAG_EXT_GYRO_DISABLE : 0) |
										 (jCheckBoxEuler312.isSelected() ? FM_FLAG_EULER_312 : 0) |
										 (jCBUseMotionDet.isSelected() ? 0 : FM_FLAG_DISABLE_MOTION_DET);
							
							int i = 0;
							for (JCheckBox cb : Arrays.asList(jCBDontUpdGyroBiasX, jCBDontUpdGyroBiasY, jCBDontUpdGyroBiasZ)) {
								if (cb.isSelected()) flags |= (FM_FLAG_DONT_UPD_GYRO_BIAS_X << i);
								i++;
							}
							
					    	int gnss_mode = ((SpravComboBoxModel)jComboBoxGNSSMode.getModel()).getCurrentId();
					        // The GNSS mode goes to bits 3–5, e.g. mode 2 adds 16.
					        flags |= (long)(gnss_mode << 3);
							
							cmd.writeDWord(flags);
							break;
						}
						case PARAM_ID_DYNAMIC_MODEL: {
							int mode = ((SpravComboBoxModel)jComboBoxDynamicModel.getModel()).getCurrentId();
							cmd.writeByte(mode);
							break;
						}
						case PARAM_ID_MAG_AUTO_CALIB2: {
					    	int mag_calib_mode = ((SpravComboBoxModel)jComboBoxMagAutoCalib.getModel()).getCurrentId();
					    	cmd.writeByte(mag_calib_mode);
				    		break;
						}
						
						case PARAM_ID_EXT_GYR_SCALE_X:
							case PARAM_ID_EXT_GYR_SCALE_Y:
							case PARAM_ID_EXT_GYR_SCALE_Z: {
							int axis = param_id - PARAM_ID_EXT_GYR_SCALE_X;
							// Spinner values may be Double or Float, so they are read through
							// Number.
							float val = ((Number)spinnerExtGyroScale[axis].getValue()).floatValue();
					    	cmd.writeFloat(val);
				    		break;
						}
						
						case PARAM_ID_ACC_WEIGHT:
							case PARAM_ID_GNSS_WEIGHT:
							case PARAM_ID_MAG_WEIGHT: {
							int idx = param_id - PARAM_ID_ACC_WEIGHT;
							float val = ((Number)spinnerWeight[idx].getValue()).floatValue();
					    	cmd.writeFloat(val);
				    		break;
						}
						
						case PARAM_ID_MOT_DET_THRESHOLD: {
							float val = ((Number)jSpinnerMotDetThreshold.getValue()).floatValue();
					    	cmd.writeFloat(val);
				    		break;
						}
						
						default:
							throw new Exception("Unknown param_id=" + param_id);
			    		}
			    	}
			    	
			    	SerialCommand resp = sendCommandAndWaitConfirm(cmd, GPS_IMU_CMD_PARAM_SET, 5000);
				    if (resp == null)
				    	showErrorMessage("Timeout waiting response.");
				    else
				    	mainView.updateStatus("Parameters are written successfully");
				} catch (InterruptedException e) {
				} catch (Exception e) {
					logger.stackTrace(e);
					showErrorMessage(e.toString());
				} finally {
			    	jButtonWrite.setEnabled(true);
				}
			}
		}).start();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel groupCalib;
    private javax.swing.JPanel groupFilterMode;
    private javax.swing.JButton jButtonAccExt;
    private javax.swing.JButton jButtonCalibACC;
    private javax.swing.JButton jButtonCalibAccAlign;
    private javax.swing.JButton jButtonCalibExtGyroAlign;
    private javax.swing.JButton jButtonCalibExtGyroBias;
    private javax.swing.JButton jButtonCalibGyro;
    private javax.swing.JButton jButtonCalibMag;
    private javax.swing.JButton jButtonFirmwareUpdateFile;
    private javax.swing.JButton jButtonRead;
    private javax.swing.JButton jButtonReset;
    private javax.swing.JButton jButtonSNCopy;
    private javax.swing.JButton jButtonStopCalib;
    private javax.swing.JButton jButtonWrite;
    private javax.swing.JCheckBox jCBDontUpdGyroBiasX;
    private javax.swing.JCheckBox jCBDontUpdGyroBiasY;
    private javax.swing.JCheckBox jCBDontUpdGyroBiasZ;
    private javax.swing.JCheckBox jCBUseMotionDet;
    private javax.swing.JCheckBox jCheckBoxDisableMag;
    private javax.swing.JCheckBox jCheckBoxEuler312;
    private javax.swing.JCheckBox jCheckBoxExtGyroDisable;
    private javax.swing.JCheckBox jCheckBoxGNSSHeading;
    private javax.swing.JCheckBox jCheckBoxSaveSD;
    private javax.swing.JCheckBox jCheckBoxTestMixData;
    private javax.swing.JCheckBox jCheckBoxVH_SAPI;
    private javax.swing.JCheckBox jCheckBoxVH_SBGC;
    private javax.swing.JComboBox jComboBoxDynamicModel;
    private javax.swing.JComboBox jComboBoxGNSSMode;
    private javax.swing.JComboBox jComboBoxMagAutoCalib;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabelACCWeight;
    private javax.swing.JLabel jLabelCalibInfo;
    private javax.swing.JLabel jLabelCalibStatus;
    private javax.swing.JLabel jLabelCalibTooltip;
    private javax.swing.JLabel jLabelCalibrate;
    private javax.swing.JLabel jLabelDeviceSN;
    private javax.swing.JLabel jLabelDontUpdateGyroBias;
    private javax.swing.JLabel jLabelDynamicModel;
    private javax.swing.JLabel jLabelGNSSWeight;
    private javax.swing.JLabel jLabelMagWeight;
    private javax.swing.JLabel jLabelMotDetThreshold;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JLabel jLabelTestVeloU;
    private javax.swing.JPanel jPanelControl;
    private javax.swing.JProgressBar jProgressBarCalibProgress;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSpinner jSpinnerAccWeight;
    private javax.swing.JSpinner jSpinnerExtGyroScaleX;
    private javax.swing.JSpinner jSpinnerExtGyroScaleY;
    private javax.swing.JSpinner jSpinnerExtGyroScaleZ;
    private javax.swing.JSpinner jSpinnerGNSSWeight;
    private javax.swing.JSpinner jSpinnerMagWeight;
    private javax.swing.JSpinner jSpinnerMotDetThreshold;
    private javax.swing.JSpinner jSpinnerTestVeloU;
    private javax.swing.JPanel jTabPanelCalib;
    private javax.swing.JPanel jTabPanelConfig;
    private javax.swing.JPanel jTabPanelStatus;
    private javax.swing.JTabbedPane jTabbedPane;
    private javax.swing.JTable jTableData;
    private javax.swing.JTextField jTextFieldDeviceSN;
    // End of variables declaration//GEN-END:variables

    boolean calibACCExtStarted = false;
    
	/**
	 * Calibration in EXT mode. calibACCExtStarted holds which value goes next, and it flips as
	 * soon as the request thread starts, whether or not the device confirms.
	 */
	@org.jdesktop.application.Action(enabledProperty = "connected")
	public void buttonACCExt() 
	{
		// first press sends value 0, the next one sends 980, and so on alternately
		send_CMD_CALIBRATE(GPS_IMU_CALIB_SENS_ACC, GPS_IMU_CALIB_MODE_EXT, 
			calibACCExtStarted ? 980 : 0);
		
		calibACCExtStarted = !calibACCExtStarted;
	}
}
