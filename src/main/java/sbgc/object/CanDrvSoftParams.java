/*
 * Holds the tunable parameters of one CAN driver and converts them to and from a fixed 128-byte
 * record. formatSerialCommand writes the current format with a trailing CRC16, while
 * parseSerialCommand reads older formats too, skipping bytes and keeping defaults for fields those
 * formats lack. The static pack and parse helpers handle seven records back to back, for driver
 * IDs 1 to 7. The tail of the reserved bytes can carry an extra configuration block tagged with a
 * type, and a driver can be claimed by one named function at a time.
 */
package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import sbgc.service.SerialCommand;
import sbgc.utils.FileUtil;
import sbgc.utils.HexUtil;

import callalin.CallaLinApp;

@XStreamAlias("can-drv-params")
public class CanDrvSoftParams  implements Cloneable
{
	/**
	 * Size of one driver's record in the packed array; packToByteArray requires each formatted
	 * record to fill it exactly.
	 */
	public static final int CAN_DRV_PARAMS_SIZE = 128;
	public static final int FORMAT_VER_CUR = 4;
	public static final int FORMAT_VER_MAJOR_MASK = 0xf0;
	
	public static final int EXTRA_CFG_TYPE_REACTION = 1;
	public static final int EXTRA_CFG_TYPE_EXT_MOTOR = 2;
	/**
	 * Indexed by type minus one, so EXTRA_CFG_TYPE_REACTION (1) maps to entry 0 and
	 * EXTRA_CFG_TYPE_EXT_MOTOR (2) to entry 1.
	 */
	public static final String EXTRA_CFG_TYPE_NAMES[] =  {
			/*EXTRA_CFG_TYPE_NAMES[0]*/ "Reaction wheel",
			/*EXTRA_CFG_TYPE_NAMES[1]*/ "Extra Motors"
	};	
		
	/* CAN Drv flags */
	public static final int FLAG_USE_VIRT_TEMP_FOR_STATOR_R_COMP		= 1 << 0;
	public static final int FLAG_DO_R_STATOR_COMPENSATION				= 1 << 1;
	public static final int FLAG_ENVIRONMENT_TEMP_UNKNOWN				= 1 << 2;
	public static final int FLAG_OVERTEMP_GRADUALLY_LIMIT_POWER			= 1 << 3;
	public static final int FLAG_OVERTEMP_STOP_MOTORS					= 1 << 4;
	public static final int FLAG_CLIPPING_CURRENT_LIMIT_ENABLE			= 1 << 5;
	public static final int FLAG_PEAK_CURRENT_SOFT_ENABLE				= 1 << 6;
	public static final int FLAG_OVER_SPEED_PROTECTION_ENABLE			= 1 << 7;
	public static final int FLAG_LEAVE_PHASES_FLOATING_ENABLE			= 1 << 8;
	public static final int FLAG_MOVE_HOME_STARTUP						= 1 << 9;
	public static final int FLAG_SEARCH_HOME							= 1 << 10;
	public static final int FLAG_SEARCH_HOME_INDEX						= 1 << 11;
	public static final int FLAG_IGNORE_MOTORS_ON_OFF					= 1 << 12;
	public static final int FLAG_SERVO1_DUTY_MODE						= 1 << 13;
	public static final int FLAG_SERVO2_DUTY_MODE						= 1 << 14;
	public static final int FLAG_USE_1WIRE_TEMP_SENS					= 1 << 15;

	public static final int FLAG2_SETPOINT_LPF_ENABLED					= 1 << 0;
	/* ----- */
	
	public static final float ACC_LIMIT_RANGE_MAX = 100000f;
	public static final float ACC_LIMIT_RANGE_OFFSET = 1000;

	public static final float SPEED_RANGE_MAX = 10000f;
	public static final float SPEED_RANGE_OFFSET = 99;

	public static final int ENC_TIMEOUT_DEFAULT_VAL = 104;

	@XStreamOmitField
	private String functionName = null;

	@XStreamOmitField
	private final int drvId;


	/* soft params structure */
	public int format_ver;
	public int R_stator              = 0;
	public float Ld_stator           = 1.0f;
	public int LqLd_ratio            = 127;
	public int current_PI_ratio      = 127;
	public int current_PI_Wc         = 50;
	public int peak_current_soft     = 50;
	public int over_heat_temp_mcu    = 90;
	public int over_heat_temp_ext    = 80;
	public int PWM_freq              = 22;
	public int encoder_type;
	public int encoder_cfg;
	public float encoder_gear_ratio  = 1.0f;
	public int el_field_offset;
	public int zero_angle_offset;
	public int max_power             = 255;
	public int max_speed             = 0;
	public int motor_mag_link;
	public int num_poles             = 14;
	public int speed_P;
	public int speed_I;
	public int speed_LPF_freq;
	public int angle_deadband;
	public int notch_freq[]          = new int[3];
	public int notch_width[]         = new int[3];
	public int notch_gain[]          = new int[3];
	public int angle_P;
	
	public int heat_model_heating_factor;
	public int heat_model_cooling_factor;
	
	public float torque_constant     = 0;
	public float moment_inertia      = 0;
	
	public int clipping_current_limit = 100;
	public int over_speed_rpm_lvl    = 120;
	public int R_calib_temp          = 25;
	public int flags                 = 0;
	
	public int scale_speed = 0;
	public int scale_angle = 0;
	
	public int limit_angle_min = 0;
	public int limit_angle_max = 0;

	public int acc_limit = 137;
	public int jerk_slope_ms = 0;
	public int default_speed = 137;
	public int search_home_acc = 137;
	public int search_home_speed = 137;
	
	/**
	 * Travels in units of 10 Hz, so 55 is written as 5 and reads back as 50.
	 */
	public int servoRate = 50; //in Hz
	public int servoOut[] = new int[2];
	/**
	 * Travels in units of 20 us: 2000 is written as 100 and read back as 2000.
	 */
	public int setpointLPF = 2000; // in us
	
	public int flags2 = 0;
	/**
	 * Travels divided by 8: the default 104 is written as 13, and a stored 0 reads back as this
	 * default.
	 */
	public int encTimeout = ENC_TIMEOUT_DEFAULT_VAL;

	public int encoder_lpf_tau = 50;

	public static final int RESERVED_BYTES = 42;
	/**
	 * Sits after all named fields and just before the CRC; its tail also stores the extra
	 * configuration block used by getExtraCfgBytes and setExtraCfgBytes.
	 */
	public byte reserved[] = new byte[RESERVED_BYTES];
	
	public CanDrvSoftParams(int drvId) {
		this.drvId = drvId;
	}

	public void formatSerialCommand(SerialCommand cmd) throws Exception
	{
		// Start of this record in cmd, so the final CRC covers only the bytes written here.
		int start_len = cmd.len;
		
		cmd.writeByte(FORMAT_VER_CUR); // format version
		
		cmd.writeWord(R_stator); 
		cmd.writeFloat(Ld_stator);

		cmd.writeByte(LqLd_ratio);
		cmd.writeByte(current_PI_ratio);
		cmd.writeWord(current_PI_Wc);
		cmd.writeWord(peak_current_soft);
		cmd.writeByte(over_heat_temp_mcu);
		cmd.writeByte(over_heat_temp_ext);
		cmd.writeByte(PWM_freq);
		cmd.writeByte(encoder_type);
		cmd.writeByte(encoder_cfg);
		cmd.writeFloat(encoder_gear_ratio);
		cmd.writeWord(el_field_offset);
		cmd.writeWord(zero_angle_offset);
		cmd.writeByte(max_power);
		cmd.writeWord(motor_mag_link);
		cmd.writeByte(num_poles);
		cmd.writeWord(speed_P);
		cmd.writeByte(speed_LPF_freq);
		cmd.writeByteArr(notch_freq);
		cmd.writeByteArr(notch_width);
		cmd.writeByteSignedArr(notch_gain);
		
		cmd.writeWord(angle_P);
		cmd.writeWord(0); // 2 unused bytes kept for backward compatibility
		cmd.writeByte(0); // 1 unused byte kept for backward compatibility

		cmd.writeWord(speed_I);
		cmd.writeWord(max_speed);

		cmd.writeByte(heat_model_heating_factor);
		cmd.writeByte(heat_model_cooling_factor);

		// Floats travel as scaled integers: a torque constant of 1.234 becomes 1234, and an
		// inertia of 2.5 becomes round(12.5) = 13, which reads back as 2.6.
		cmd.writeWord(Math.round(torque_constant * 1000f));
		cmd.writeWord(Math.round(moment_inertia * 5f));

		cmd.writeWord(clipping_current_limit);
		cmd.writeWord(over_speed_rpm_lvl);

		cmd.writeByte(R_calib_temp);
		cmd.writeWord(flags);

		cmd.writeByteSigned(scale_speed);
		cmd.writeByteSigned(scale_angle);
		cmd.writeWord(limit_angle_min);
		cmd.writeWord(limit_angle_max);

		cmd.writeByte(acc_limit);
		cmd.writeByte(jerk_slope_ms);
		cmd.writeByte(default_speed);
		cmd.writeByte(search_home_acc);
		cmd.writeByte(search_home_speed);

		// Integer division drops the remainder, so values that are not multiples of the unit come
		// back changed after a round trip.
		cmd.writeByte(servoRate / 10);
		cmd.writeByteArr(servoOut);
		cmd.writeByte(setpointLPF / 20);

		cmd.writeWord(flags2);
		cmd.writeByte(encTimeout / 8);
		cmd.writeByte(encoder_lpf_tau);
		cmd.writeByte(angle_deadband);

		cmd.write(reserved);
		
		// CRC16 over every byte written since start_len, appended as the last word of the record.
		cmd.writeWord(FileUtil.crc16_sbgc32(cmd.data, start_len, cmd.len - start_len));
	}
	
	public void parseSerialCommand(SerialCommand cmd) throws Exception
	{
		int start_pos = cmd.pos;
		
		// The stored version decides which of the optional blocks below are present.
		format_ver = cmd.readByte();
		
		R_stator = cmd.readWordUnsigned();
		Ld_stator = cmd.readFloat();
		
		LqLd_ratio = cmd.readByte();
		current_PI_ratio = cmd.readByte();
		current_PI_Wc = cmd.readWordUnsigned();
		peak_current_soft = cmd.readWordUnsigned();
		over_heat_temp_mcu = cmd.readByte();
		over_heat_temp_ext = cmd.readByte();
		PWM_freq = cmd.readByte();
		encoder_type = cmd.readByte();
		encoder_cfg = cmd.readByte();
		encoder_gear_ratio = cmd.readFloat();
		el_field_offset = cmd.readWord();
		zero_angle_offset = cmd.readWord();
		max_power = cmd.readByte();
		motor_mag_link = cmd.readWordUnsigned();
		num_poles = cmd.readByte();
		speed_P = cmd.readWordUnsigned();
		speed_LPF_freq = cmd.readByte();
		notch_freq = cmd.readByteArr(3);
		notch_width = cmd.readByteArr(3);
		notch_gain = cmd.readByteSignedArr(3);
	
		angle_P = cmd.readWordUnsigned();
		// Matches the zero word and zero byte that formatSerialCommand writes at this point.
		cmd.skipBytes(3); // 3 unused bytes kept for backward compatibility
		
		speed_I = cmd.readWordUnsigned();
		max_speed = cmd.readWordUnsigned();
	
		heat_model_heating_factor = cmd.readByte();
		heat_model_cooling_factor = cmd.readByte();
	
		// Reverses the scaling in formatSerialCommand: 1234 becomes 1.234 and 13 becomes 2.6.
		torque_constant = cmd.readWordUnsigned() / 1000.0f;
		moment_inertia = cmd.readWordUnsigned() / 5.0f;
	
		clipping_current_limit = cmd.readWordUnsigned();
		over_speed_rpm_lvl = cmd.readWordUnsigned();
		
		R_calib_temp = cmd.readByteSigned();
		flags = cmd.readWordUnsigned();
		
		// Formats below 3 lack the block from scale_speed to angle_deadband. The else branch skips
		// the same 20 bytes (14, then 3, then 3), and those fields keep their constructor
		// defaults.
		if(format_ver >= 3) {
			scale_speed = cmd.readByteSigned();
			scale_angle = cmd.readByteSigned();
			limit_angle_min = cmd.readWord();
			limit_angle_max = cmd.readWord();
			
			acc_limit = cmd.readByte();
			jerk_slope_ms = cmd.readByte();
			default_speed = cmd.readByte();
			search_home_acc = cmd.readByte();
			search_home_speed = cmd.readByte();
		
			servoRate = cmd.readByte() * 10;
			
			cmd.readByteArr(servoOut);

			// Format 4 fills these three bytes with setpointLPF (one byte, times 20) and flags2 (a
			// word).
			if(format_ver >= 4) {
				setpointLPF = cmd.readByte() * 20;
				flags2 = cmd.readWordUnsigned();
			}
			else {
				cmd.skipBytes(3); // Skip for backward compatibility, fields keep their default values
			}
					
			// A stored 0 is replaced by ENC_TIMEOUT_DEFAULT_VAL, so this field is never 0 after a
			// format 3 or later parse.
			encTimeout = cmd.readByte() * 8;
			if(encTimeout == 0)
				encTimeout = ENC_TIMEOUT_DEFAULT_VAL;
			
			encoder_lpf_tau = cmd.readByte();
			angle_deadband = cmd.readByte();
		} else
			cmd.skipBytes(20); // skip 20 bytes for backward compatibility

		// Read in every format, so reserved always ends just before the CRC word.
		cmd.read(reserved);
		
		// Computed before the stored word is read, because that read advances cmd.pos past the
		// checked span; a mismatch throws after the fields are already overwritten.
		int crc16 = FileUtil.crc16_sbgc32(cmd.data, start_pos, cmd.pos - start_pos);
		int crc16_file = cmd.readWordUnsigned();
		if(crc16 != crc16_file)
			throw new Exception("Bad CRC (calculated " + crc16 +" != stored " + crc16_file + ")");
	}
	
	public static CanDrvSoftParams[] getDefaultValues()
	{
		// One default instance per driver, with IDs 1 through 7 at indexes 0 through 6.
		CanDrvSoftParams list[] = new CanDrvSoftParams[7];
		
		for(int i = 0; i < list.length; i++)
			list[i] = new CanDrvSoftParams(i + 1);
		
		return list;
	}

	/**
	 * Zero values of setpointLPF and encTimeout, which the constructor never sets, are replaced
	 * with their defaults.
	 */
	public void onAppVersionChange(int old_ver)
	{
		// Restore defaults for parameters that are zero in old formats
		if(setpointLPF == 0)
			setpointLPF = 2000;
		if(encTimeout == 0)
			encTimeout = ENC_TIMEOUT_DEFAULT_VAL;
	}
	
	/**
	 * Splits data into seven 128-byte slots and parses slot i into list[i] as driver i + 1. An
	 * all-zero slot keeps its defaults, and a slot that fails parsing or checkFinished is reset to
	 * defaults. After all slots are tried, one exception reports the last error and how many
	 * others failed; for example, three failures give the last message plus " (+2 more errors)".
	 * list needs at least seven entries and is filled even when the method throws.
	 */
	public static void parseFromByteArray(byte data[], CanDrvSoftParams list[]) throws Exception
	{
		String lastErr = null;
		int failed_cnt = 0;
		
		for(int i = 0; i < 7; i++)
		{
			int drvId = i + 1;
			// copyOfRange zero-pads a slot that runs past the end of data but throws if the slot
			// starts beyond it, and that throw is outside the try.
			SerialCommand cmd = new SerialCommand(0, Arrays.copyOfRange(data, i * CAN_DRV_PARAMS_SIZE, (i + 1) * CAN_DRV_PARAMS_SIZE));
			
			try {
				list[i] = new CanDrvSoftParams(drvId);
				// An all-zero slot is not parsed and keeps the constructor defaults.
				if(HexUtil.isAllZero(cmd.data, 0, CAN_DRV_PARAMS_SIZE) == false) {
					list[i].parseSerialCommand(cmd);
					cmd.checkFinished();
				}
			} catch (Exception e) {
				lastErr = "Error parsing CAN_Drv#" + drvId + ": " + e.getMessage();
				CallaLinApp.getLogger().info(lastErr);
				// Drops the partly overwritten object so the slot holds only defaults.
				list[i] = new CanDrvSoftParams(drvId);
				failed_cnt++;
			}
		}

		if(failed_cnt != 0)
			throw new Exception(lastErr + ((failed_cnt > 1 )? (" (+" + (failed_cnt - 1) + " more errors)"): ""));
	}
	
	/**
	 * Formats each of the seven entries into its own 128-byte SerialCommand and concatenates them
	 * into the layout parseFromByteArray reads. A null list or entry throws. So does a record that
	 * leaves bytes unused, so the fields, reserved bytes and CRC must total exactly
	 * CAN_DRV_PARAMS_SIZE.
	 */
	public static byte[] packToByteArray(CanDrvSoftParams list[]) throws Exception
	{
		if(list == null)
			throw new Exception("List of CAN_Drv soft params is null!"); 

		ByteArrayOutputStream os = new ByteArrayOutputStream(7 * CanDrvSoftParams.CAN_DRV_PARAMS_SIZE);
				
		for(int i = 0; i < 7; i++) {

			if(list[i] == null)
				throw new Exception("CAN_Drv#" + (i + 1) + " soft params is null!"); 
			
			SerialCommand cmd = new SerialCommand(0, CanDrvSoftParams.CAN_DRV_PARAMS_SIZE);
			list[i].formatSerialCommand(cmd);
			
			if(cmd.getBytesFree() != 0)
				throw new Exception("Missed " + cmd.getBytesFree() + " bytes!");
			
			os.write(cmd.data);
		}
		
		return os.toByteArray();
	}
	
	/**
	 * Returns the extra configuration block of the given length, taken from the tail of reserved
	 * through HexUtil.reverseCopy. Its first byte carries the type in the high nibble. If that
	 * type is not the one asked for, a warning is logged and the whole block is returned zeroed.
	 * Either way the high nibble is then cleared, so for type 2 a first byte of 0x25 comes back as
	 * 0x05.
	 */
	public byte[] getExtraCfgBytes(int type, int length) throws Exception
	{
		byte res[] = HexUtil.reverseCopy(reserved, reserved.length - length, length);
		
		int type_ver = (int)res[0] & 0xff;
		
		int read_type = type_ver >> 4;
		
		if(read_type != type) {
			CallaLinApp.getLogger().warn("Configuration has incorrect type/version: " + read_type + ", expected: " + type);
			// Drop all the configuration data if mismatch detected
			Arrays.fill(res, (byte)0);
		}
		
		res[0] &= 0xf; // Remove type from the first byte
		
		return res;
	}
	
	/**
	 * Stores data in the tail of reserved and zeroes every reserved byte before the block. With 42
	 * reserved bytes and a 10-byte block, bytes 0 to 31 are cleared. data[0] is changed in place
	 * to carry the type. A block longer than reserved throws before anything changes. Without
	 * overwrite, the type nibble is read from the last reserved byte, and a non-zero type that
	 * differs from the new one throws an IOException naming the stored type.
	 */
	public void setExtraCfgBytes(int type, byte data[], boolean overwrite) throws Exception
	{
		if(data.length > reserved.length)
			throw new IndexOutOfBoundsException("Extra configuration section overlaps the reserved space for CAN_Drv#" + drvId);
		
		// First only check type without overwriting the buffer,
		// in case of exception, user will be asked if he wants to overwrite the config
		if(overwrite == false) {
			
			byte oldData[] = HexUtil.reverseCopy(reserved, reserved.length - 1, 1);
			
			int oldType = (((int)oldData[0] & 0xf0) >> 4);
			if(oldType > 0 && oldType != type) {
				// Known types take their name from EXTRA_CFG_TYPE_NAMES at type minus one; others
				// print as "type" plus the number, e.g. "type3".
				String name = oldType <= EXTRA_CFG_TYPE_NAMES.length? EXTRA_CFG_TYPE_NAMES[oldType - 1]: ("type" + Integer.toString(oldType)); 
				throw new IOException("CAN_Drv#" + drvId + " sharable memory stores configuration for '" + name + "'. Do you want to overwrite it with the new values?");
			}
		}
		
		// Write type to the first byte
		data[0] = (byte)((data[0] & 0xf) | ((type << 4) & 0xf0));
		
		HexUtil.reverseCopy(data, 0, reserved, reserved.length - data.length, data.length);
		// Clear previous data
		Arrays.fill(reserved, 0, reserved.length - data.length, (byte)0);
	}
	
	/**
	 * Conflicts only when both the current and the new name are non-null and differ. Assigning the
	 * same name again succeeds, and passing null releases the driver like clearAssignment.
	 */
	public void assignToFunction(String functionName) throws Exception
	{
		if(this.functionName != null && 
			functionName != null &&
			!this.functionName.equals(functionName))
		{
			throw new Exception("CAN_Drv#" + drvId + " is already assigned to '" + this.functionName + "'," + 
					" failed to assign to '" + functionName + "'");
		}
		this.functionName = functionName;
	}
	
	public void clearAssignment() {
		functionName = null;
	}
	
	/**
	 * Copies each array so the clone and the original can be edited separately. drvId and
	 * functionName carry over through super.clone, and a null reserved becomes a fresh zero-filled
	 * array.
	 */
	@Override
	public CanDrvSoftParams clone() throws CloneNotSupportedException {
		CanDrvSoftParams param = (CanDrvSoftParams)super.clone();
		param.notch_freq = Arrays.copyOf(notch_freq, notch_freq.length);
		param.notch_width = Arrays.copyOf(notch_width, notch_width.length);
		param.notch_gain = Arrays.copyOf(notch_gain, notch_gain.length);
		if(servoOut != null)
			param.servoOut = Arrays.copyOf(servoOut, servoOut.length);
		if(reserved != null)
			param.reserved = Arrays.copyOf(reserved, reserved.length);
		else
			param.reserved = new byte[RESERVED_BYTES];
		
		return param;
	}
	
	/**
	 * Compares the stored parameter fields one by one, floats with == and arrays by content; drvId
	 * and functionName are not compared.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(o == null || (o instanceof CanDrvSoftParams == false))
			return false;
		
		CanDrvSoftParams p = (CanDrvSoftParams)o;
				
		boolean res = true;

		res &= (format_ver == p.format_ver);
		res &= (R_stator == p.R_stator);
		res &= (Ld_stator == p.Ld_stator);
		res &= (LqLd_ratio == p.LqLd_ratio);
		res &= (current_PI_ratio == p.current_PI_ratio);
		res &= (current_PI_Wc == p.current_PI_Wc);
		res &= (peak_current_soft == p.peak_current_soft);
		res &= (over_heat_temp_mcu == p.over_heat_temp_mcu);
		res &= (over_heat_temp_ext == p.over_heat_temp_ext);
		res &= (PWM_freq == p.PWM_freq);
		res &= (encoder_type == p.encoder_type);
		res &= (encoder_cfg == p.encoder_cfg);
		res &= (encoder_gear_ratio == p.encoder_gear_ratio);
		res &= (el_field_offset == p.el_field_offset);
		res &= (zero_angle_offset == p.zero_angle_offset);
		res &= (max_power == p.max_power);
		res &= (max_speed == p.max_speed);
		res &= (motor_mag_link == p.motor_mag_link);
		res &= (num_poles == p.num_poles);
		res &= (speed_P == p.speed_P);
		res &= (speed_I == p.speed_I);
		res &= (speed_LPF_freq == p.speed_LPF_freq);
		res &= (angle_deadband == p.angle_deadband);
		res &= (angle_P == p.angle_P);
		res &= Arrays.equals(notch_freq, p.notch_freq);
		res &= Arrays.equals(notch_width, p.notch_width);
		res &= Arrays.equals(notch_gain, p.notch_gain);
		res &= (heat_model_heating_factor == p.heat_model_heating_factor);
		res &= (heat_model_cooling_factor == p.heat_model_cooling_factor);
		res &= (torque_constant == p.torque_constant);
		res &= (moment_inertia == p.moment_inertia);
		res &= (clipping_current_limit == p.clipping_current_limit);
		res &= (over_speed_rpm_lvl == p.over_speed_rpm_lvl);
		res &= (R_calib_temp == p.R_calib_temp);
		res &= (flags == p.flags);
		res &= (scale_speed == p.scale_speed);
		res &= (scale_angle == p.scale_angle);
		res &= (limit_angle_min == p.limit_angle_min);
		res &= (limit_angle_max == p.limit_angle_max);
		res &= (acc_limit == p.acc_limit);
		res &= (jerk_slope_ms == p.jerk_slope_ms);
		res &= (default_speed == p.default_speed);
		res &= (search_home_acc == p.search_home_acc);
		res &= (search_home_speed == p.search_home_speed);
		res &= (servoRate == p.servoRate);
		res &= Arrays.equals(servoOut, p.servoOut);
		res &= (setpointLPF == p.setpointLPF);
		res &= (flags2 == p.flags2);
		res &= (encTimeout == p.encTimeout);
		res &= (encoder_lpf_tau == p.encoder_lpf_tau);
		res &= Arrays.equals(reserved, p.reserved);
			
		return res;
	}		
}
