/*
 * Holds one motor's PID, servo and limit settings, converts them to and from the serial config
 * format in a fixed field order, and can reset them to defaults after a firmware change. clone
 * deep-copies the reserved array so that a copy can be edited and compared with equals against the
 * original.
 */
package sbgc.object;

import java.io.IOException;
import java.util.Arrays;

import sbgc.service.SerialCommand;

/**
 * Motor configuration parameters
 */
public class Motor4 implements Cloneable {

	/* output types */
	public final static int OUTPUT_TYPE_MASK = 0xe0;

	public final static int OUTPUT_TYPE_SERVO = 0x20;

	public final static int OUTPUT_TYPE_CAN_DRV = 0x40;

	/* output id for CAN_DRV output */
	public final static int OUTPUT_ID_MASK = 0x07;

	public final static int START_FIRMWARE_VER = 2680;

	public int pid_P, pid_I, pid_D, speed_scale, servo_neutral, servo_range, axis, pid_D_LPF, motor_out, limits_width, limits_weight, servo_P;

	public int reserved[] = new int[4];

	/**
	 * The field order differs from the declaration order (servo_neutral before speed_scale), and
	 * writeConfig must mirror it exactly.
	 */
	public void readConfig(SerialCommand cmd) throws IOException {
		pid_P = cmd.readWordUnsigned();
		pid_I = cmd.readWordUnsigned();
		pid_D = cmd.readWordUnsigned();
		servo_neutral = cmd.readWordUnsigned();
		speed_scale = cmd.readWordUnsigned();
		servo_range = cmd.readByte();
		// axis is read as a signed byte, so negative values survive a read/write round trip.
		axis = cmd.readByteSigned();
		pid_D_LPF = cmd.readByte();
		motor_out = cmd.readByte();
		limits_width = cmd.readByte();
		limits_weight = cmd.readByte();
		servo_P = cmd.readByte();
		cmd.readByteArr(reserved);
	}

	public void writeConfig(SerialCommand cmd) throws IOException {
		cmd.writeWord(pid_P);
		cmd.writeWord(pid_I);
		cmd.writeWord(pid_D);
		cmd.writeWord(servo_neutral);
		cmd.writeWord(speed_scale);
		cmd.writeByte(servo_range);
		cmd.writeByte(axis);
		cmd.writeByte(pid_D_LPF);
		cmd.writeByte(motor_out);
		cmd.writeByte(limits_width);
		cmd.writeByte(limits_weight);
		cmd.writeByte(servo_P);
		cmd.writeByteArr(reserved);
	}

	public void onFirmwareVersionChange(int old_ver, int cur_ver) {
		// Only configurations coming from firmware below 2680 are reset; axis, motor_out and
		// reserved keep their current values.
		if(old_ver < START_FIRMWARE_VER) {
			//set params to default values
			pid_D = 1000;
			pid_P = 1000;
			pid_I = 1000;
			speed_scale = 100;
			servo_neutral = 1500;
			servo_range = 120;
			pid_D_LPF = 10;
			limits_width = 15;
			limits_weight = 100;
			servo_P = 0;
		}
	}

	@Override
	public boolean equals(Object other) {
		// Object.equals is identity, so this is a fast path for the same instance.
		if(super.equals(other)) {
			return true;
		}
		if(other != null && other instanceof Motor4) {
			Motor4 m = (Motor4) other;
			return pid_P == m.pid_P && pid_I == m.pid_I && pid_D == m.pid_D && speed_scale == m.speed_scale && servo_neutral == m.servo_neutral
					&& servo_range == m.servo_range && axis == m.axis && pid_D_LPF == m.pid_D_LPF && motor_out == m.motor_out && limits_width == m.limits_width
					&& limits_weight == m.limits_weight && servo_P == m.servo_P && Arrays.equals(reserved, m.reserved);
		}
		return false;
	}

	@Override
	public Motor4 clone() {
		Motor4 copy = null;
		try {
			copy = (Motor4) super.clone();
			// Without this copy, the clone would share the reserved array with the original.
			copy.reserved = Arrays.copyOf(this.reserved, this.reserved.length);
		} catch (Exception ex) {
		}
		return copy;
	}

}
