/*
 * Holds one driver's fixed hardware settings and moves them to and from a SerialCommand buffer.
 * formatSerialCommand appends the fields in a set order, then a CRC16 of those bytes.
 * parseSerialCommand must read them back in that same order and checks the CRC at the end. clone
 * and equals let callers keep and compare an edited copy.
 */
package sbgc.object;

import java.util.Arrays;

import sbgc.service.SerialCommand;
import sbgc.utils.FileUtil;

public class CanDrvHardParams implements Cloneable
{	
	/* hard params structure */
	public int board_ver;
	public int format_ver;
	public int out_type;
	public int op_amp_type;
	public int op_amp_gain;
	public int R_shunt;
	public int R_offset;
	public int dead_time;
	public int ADC_rise_delay;
	public int ADC_sampling_time;
	public int bat_voltage_ADC_ratio;
	public int max_PWM_duty;
	public int peak_current;
	/**
	 * Sized by the soft parameter constant, so both records carry the same reserved length; clone
	 * copies this array rather than sharing it.
	 */
	public byte reserved[] = new byte[CanDrvSoftParams.RESERVED_BYTES];
	
	public void formatSerialCommand(SerialCommand cmd) throws Exception
	{
		// Remembers where this record starts in cmd, so the CRC covers only its own bytes and not
		// anything written before it.
		int start_len = cmd.len;
		
		cmd.writeByte(board_ver);
		cmd.writeByte(format_ver);
		cmd.writeByte(out_type);
		cmd.writeByte(op_amp_type);
		cmd.writeWord(op_amp_gain);
		cmd.writeWord(R_shunt);
		cmd.writeWord(R_offset);
		cmd.writeWord(dead_time);
		cmd.writeWord(ADC_rise_delay);
		cmd.writeByte(ADC_sampling_time);
		cmd.writeWord(bat_voltage_ADC_ratio);
		cmd.writeByte(max_PWM_duty);
		cmd.writeWord(peak_current);
		cmd.write(reserved);
		
		// CRC16 over every byte written since start_len, appended as a word; parseSerialCommand
		// recomputes it over the same span.
		cmd.writeWord(FileUtil.crc16_sbgc32(cmd.data, start_len, cmd.len - start_len));		
				
	}
	public void parseSerialCommand(SerialCommand cmd) throws Exception
	{
		int start_pos = cmd.pos;
		
		board_ver = cmd.readByte();
		format_ver = cmd.readByte();
		out_type = cmd.readByte();
		op_amp_type = cmd.readByte();
		op_amp_gain = cmd.readWordUnsigned();
		R_shunt = cmd.readWordUnsigned();
		R_offset = cmd.readWordUnsigned();
		dead_time = cmd.readWordUnsigned();
		ADC_rise_delay = cmd.readWordUnsigned();
		ADC_sampling_time = cmd.readByte();
		bat_voltage_ADC_ratio = cmd.readWordUnsigned();
		max_PWM_duty = cmd.readByte();
		peak_current = cmd.readWordUnsigned();
		cmd.read(reserved);
		
		// Computed before the stored word is read, because that read moves cmd.pos past the
		// checked span; a mismatch throws after the fields are already overwritten.
		int crc16 = FileUtil.crc16_sbgc32(cmd.data, start_pos, cmd.pos - start_pos);
		int crc16_file = cmd.readWordUnsigned();
		if(crc16 != crc16_file)
			throw new Exception("Bad CRC (calculated " + crc16 +" != stored " + crc16_file + ")");
	}	
	
		/**
		 * Copies reserved so that edits to the clone's array do not reach the original.
		 */
		@Override
	public CanDrvHardParams clone() throws CloneNotSupportedException {
		CanDrvHardParams param = (CanDrvHardParams)super.clone();
		param.reserved = Arrays.copyOf(reserved, reserved.length);
		return param;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o == null || (o instanceof CanDrvHardParams == false))
			return false;
		
		CanDrvHardParams p = (CanDrvHardParams) o;
		
		boolean res = true;
		res &= (format_ver == p.format_ver);
		res &= (out_type == p.out_type);
		res &= (op_amp_type == p.op_amp_type);
		res &= (op_amp_gain == p.op_amp_gain);
		res &= (R_shunt == p.R_shunt);
		res &= (R_offset == p.R_offset);
		res &= (dead_time == p.dead_time);
		res &= (ADC_rise_delay == p.ADC_rise_delay);
		res &= (ADC_sampling_time == p.ADC_sampling_time);
		res &= (bat_voltage_ADC_ratio == p.bat_voltage_ADC_ratio);
		res &= (max_PWM_duty == p.max_PWM_duty);
		res &= (peak_current == p.peak_current);
		res &= Arrays.equals(reserved, p.reserved);
		
		return res;
	}		
		
}
