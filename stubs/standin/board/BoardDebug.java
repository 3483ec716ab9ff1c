/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * What the program's Debug tab reads from the board: the system state report (52) and the debug
 * port (249), which, while on, sends a DEBUG_STR line (248) for each command the board executes,
 * filtered by the mask the program sets.
 */
package standin.board;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;

class BoardDebug {

	/** In block 33: the encoder type of each axis (general) */
	static final int B33_ENC_TYPES = 82;
	/** The stack of the main loop: size and the most it has used, bytes; the cycle (us) and its time slots */
	static final int STACK_SIZE = 4096, STACK_USED = 1480, CYCLE_US = 800, TIME_SLOTS = 4;

	final BoardState board;
	/** The debug port is on (realtime flags bit 1), and its filter: bit i lets DEBUG_PORT_CMD_FILTER[i] through */
	boolean on;
	long filter;
	/** Command names by id, from SerialCommand's CMD_ constants (the first of each id) */
	final Map<Integer, String> names = new HashMap<>();

	BoardDebug(BoardState board) {
		this.board = board;
		for (Field f : SerialCommand.class.getFields()) {
			if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers()) || !f.getName().startsWith("CMD_")) continue;
			try {
				names.putIfAbsent(f.getInt(null), f.getName());
			} catch (IllegalAccessException ignore) {
			}
		}
	}

	/** SET_DEBUG_PORT (249): [u8 on, u32 filter, 11 B] */
	void setPort(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		on = cmd.readByte() != 0;
		filter = cmd.readDWordUnsigned();
		BoardStandIn.log("debug port " + (on ? "on, filter 0x" + Long.toHexString(filter) : "off"));
		board.confirm(link, v, 249);
	}

	/** A command in the filter list is shown only when its bit is set; the others always */
	boolean shows(int id) {
		for (int i = 0; i < SerialCommand.DEBUG_PORT_CMD_FILTER.length; i++) {
			if (SerialCommand.DEBUG_PORT_CMD_FILTER[i].getId() == id) return (filter & (1L << i)) != 0;
		}
		return true;
	}

	/** DEBUG_STR (248) after a command, while the port is on: [u8 0, u16 time ms, string] */
	void afterCommand(SerialCommand cmd, boolean known, BoardLink link) {
		if (!on || !shows(cmd.id)) return;
		String name = names.getOrDefault(cmd.id, "command");
		String text = (known ? "executed " : "unknown ") + name + " (" + cmd.id + "), " + cmd.len + " B";
		try {
			SerialCommand r = new SerialCommand(248);
			r.writeByte(0);
			r.writeWord((int)(System.currentTimeMillis() - board.startTime));
			r.writeString(text);
			link.send(r, link.ver);
		} catch (IOException e) {
			BoardStandIn.log("debug string failed: " + e);
		}
	}

	/**
	 * SYSTEM_STATE (52): errors, COM errors, the encoders of the parameters, drivers, free time of
	 * the cycle's slots, stack, temperatures, I2C and CAN errors, the IMU debug info, UART overflows
	 * and the main IMU's external sensor.
	 */
	SerialCommand systemState() throws IOException {
		SerialCommand r = new SerialCommand(52);
		r.writeWord(0); // error: none, as in the realtime data
		r.writeWord(0); // assert line
		r.writeEmptyArr(32); // assert file
		r.writeWord(board.droppedFrames);
		for (int axis = 0; axis < 3; axis++) {
			r.writeByte(board.eeprom[board.paramAddr(1, 0, B33_ENC_TYPES + axis)] & 0xFF);
			r.writeEmptyArr(6); // diagnostic bytes and sensor firmware: nothing to report
			r.writeWord(0); // read errors
		}
		r.writeByte(3); // internal drivers: no over-temperature warning, no fault (both active low)
		r.writeByte(TIME_SLOTS);
		int load = board.motorsOn ? 40 + board.motorPower(0) / 8 : 25;
		for (int i = 0; i < TIME_SLOTS; i++) r.writeWord(CYCLE_US / TIME_SLOTS * (100 - load - i * 5) / 100);
		r.writeByte(0); // sub error
		r.writeWord(STACK_SIZE);
		r.writeWord(STACK_SIZE - STACK_USED);
		r.writeByte(0); // stack flags
		int imu = Math.round(board.imuTemp());
		int drivers = board.motorsOn ? imu + 6 : imu - 2;
		for (int t : new int[] { imu + 7, imu, imu - 3, drivers, drivers + 2, drivers + 3, drivers + 1 }) r.writeByteSigned(t);
		r.writeWord(0); // I2C errors: none
		r.writeEmptyArr(15);
		r.writeWord(0); // CAN bus errors and flags
		r.writeByte(0);
		r.write(board.imuDebugInfo().data, 0, 26);
		r.writeEmptyArr(32); // RX/TX overflows of the 4 UARTs: none
		r.writeByte(0); // main IMU external sensor: init state, hardware state, 10 B
		r.writeByte(0);
		r.writeEmptyArr(10);
		BoardStandIn.log("system state report");
		return r;
	}
}
