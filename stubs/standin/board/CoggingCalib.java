/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * Cogging correction of the board stand-in. CALIB_COGGING (93) action 1 sweeps each axis asked over
 * its range, sending progress frames 93 [axis, pass, u16 angle14, f32 average error, f32 current
 * error] (raw LUT units), and leaves a LUT file 1024+axis per calibrated axis; action 2 deletes the
 * LUT files of the axes asked. COGGING_CALIB_INFO (92) reports each axis from its LUT file.
 */
package standin.board;

import java.io.IOException;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;

class CoggingCalib {

	static final int FILE_LUT = 1024, HEADER = 64;
	/** Peak cogging error of each axis' motor, V */
	static final float[] AMPLITUDE = { 0.35f, 0.5f, 0.25f };
	/** Raw LUT and error units per V: the inverse of the program's COGGING_LUT_TO_V_SCALE */
	static final double UNITS_PER_V = 1 / 1.5259022e-07;

	final BoardState board;
	/** The request: axes, iterations, and per axis range (deg), LPF, speed (deg/s), period (A14, 0 = auto) */
	int mask, iterations;
	final int[] range = new int[3], lpf = new int[3], speed = new int[3], period14 = new int[3];
	/** Start of each axis' range (A14) and the time one pass over it takes, ms */
	final int[] start14 = new int[3];
	final long[] passMs = new long[3];

	CoggingCalib(BoardState board) {
		this.board = board;
	}

	/** CALIB_COGGING (93): [action, axis mask, 3 x {u16 range, u8 lpf, u8 speed, u16 period14, 9 B}, iterations, 9 B] */
	void command(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int action = cmd.readByte(), axes = cmd.readByte() & 7;
		if (action == 2) { // reset: the LUTs of the axes asked are deleted
			for (int axis = 0; axis < 3; axis++) {
				if ((axes & (1 << axis)) != 0 && board.files.remove(FILE_LUT + axis) != null) BoardStandIn.log("cogging LUT of axis " + axis + " deleted");
			}
			board.send(link, v, new SerialCommand(67, new int[] { 93, 2 }));
			return;
		}
		if (action != 1 || axes == 0) throw new IOException("action " + action + ", axes " + axes);
		for (int axis = 0; axis < 3; axis++) {
			range[axis] = Math.min(360, cmd.readWordUnsigned());
			lpf[axis] = cmd.readByte();
			speed[axis] = Math.max(1, cmd.readByte());
			period14[axis] = cmd.readWordUnsigned();
			cmd.skipBytes(9);
			if (range[axis] == 0) axes &= ~(1 << axis); // nothing to sweep
		}
		iterations = Math.max(1, cmd.readByte());
		mask = axes;
		long total = 0;
		float[] motor = motorAngles();
		for (int axis = 0; axis < 3; axis++) {
			passMs[axis] = Math.max(500, range[axis] * 1000L / speed[axis]);
			start14[axis] = BoardState.a14(BoardState.norm(motor[axis] - range[axis] / 2f));
			if ((mask & (1 << axis)) != 0) total += passMs[axis] * iterations;
		}
		board.startCalib(BoardState.MODE_COGGING, 93, 0, 1, Math.max(total, 500), link, v, true);
		board.repeatWhileRunning(board.calibToken, 20, this::sendProgress);
	}

	float[] motorAngles() {
		float[] cam = board.cameraAngles(), frame = board.frameAngles();
		return new float[] { BoardState.norm(cam[0] - frame[0]), BoardState.norm(cam[1] - frame[1]), BoardState.norm(cam[2] - frame[2]) };
	}

	/** The progress frame of the axis swept now: passes go back and forth over the range */
	void sendProgress() throws IOException {
		long t = System.currentTimeMillis() - board.calibStart;
		for (int axis = 0; axis < 3; axis++) {
			if ((mask & (1 << axis)) == 0) continue;
			long axisMs = passMs[axis] * iterations;
			if (t >= axisMs) {
				t -= axisMs;
				continue;
			}
			int pass = (int)(t / passMs[axis]);
			float part = (t % passMs[axis]) / (float)passMs[axis];
			float pos = range[axis] * (pass % 2 == 0 ? part : 1 - part); // deg from the start of the range
			SerialCommand r = new SerialCommand(93, 12);
			r.writeByte(axis);
			r.writeByte(pass);
			r.writeWord(start14[axis] + BoardState.a14(pos));
			r.writeFloat((float)(measured(axis, pos, pass + 1) * UNITS_PER_V));
			r.writeFloat((float)((cogging(axis, pos) + noise(axis, pos, pass)) * UNITS_PER_V));
			board.sendUnasked(r);
			return;
		}
	}

	/** Cycles of the cogging per motor turn: three per pole (14 poles where the count is not set) */
	int cycles(int axis) {
		int poles = board.eeprom[board.paramAddr(0, 0, axis * BoardState.B21_AXIS_STRIDE + BoardState.B21_POLES)] & 0xFF;
		return 3 * (poles > 0 ? poles : 14);
	}

	/** The cogging error of an axis' motor at a position in the range (deg), V */
	double cogging(int axis, float pos) {
		double a = Math.toRadians(start14[axis] * 360.0 / BoardState.A14 + pos) * cycles(axis);
		return AMPLITUDE[axis] * (Math.sin(a) + 0.3 * Math.sin(2 * a + 0.6));
	}

	/** Measurement noise of one pass, V: up to 30% of the amplitude, less with a stronger LPF */
	double noise(int axis, float pos, int pass) {
		double h = Math.sin(pos * 12.9898 + pass * 78.233 + axis * 37.719) * 43758.5453;
		return AMPLITUDE[axis] * 0.3 * 50 / (50 + lpf[axis]) * (2 * (h - Math.floor(h)) - 1);
	}

	/** The average of the first passes at a position, V */
	double measured(int axis, float pos, int passes) {
		double sum = 0;
		for (int p = 0; p < passes; p++) sum += noise(axis, pos, p);
		return cogging(axis, pos) + sum / passes;
	}

	/**
	 * At the end: the LUT of each calibrated axis (0.5 deg per entry, 16..512 entries), the average of
	 * all passes, in file 1024+axis: [u8 version 1, i16 start14, u16 range14, u16 size, u16 period14,
	 * f32 offset, f32 scale], zeros up to 64 B, then size x u8 (value = offset + u8 x scale, raw units).
	 */
	void finish() {
		for (int axis = 0; axis < 3; axis++) {
			if ((mask & (1 << axis)) == 0) continue;
			int size = Math.max(16, Math.min(512, range[axis] * 2));
			double[] lut = new double[size];
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (int i = 0; i < size; i++) {
				lut[i] = measured(axis, range[axis] * i / (float)size, iterations) * UNITS_PER_V;
				min = Math.min(min, lut[i]);
				max = Math.max(max, lut[i]);
			}
			float scale = (float)Math.max((max - min) / 255, 1);
			SerialCommand f = new SerialCommand(0, HEADER + size);
			try {
				f.writeByte(1);
				f.writeWord(start14[axis]);
				f.writeWord(BoardState.a14(range[axis]));
				f.writeWord(size);
				f.writeWord(period14[axis] != 0 ? period14[axis] : Math.round(BoardState.A14 / (float)cycles(axis)));
				f.writeFloat((float)min);
				f.writeFloat(scale);
				f.len = HEADER;
				for (double x : lut) f.writeByte((int)Math.round((x - min) / scale));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			board.storeFile(FILE_LUT + axis, f.data);
			BoardStandIn.log("cogging LUT of axis " + axis + ": " + size + " entries");
		}
	}

	/** COGGING_CALIB_INFO (92): per axis {i16 start14, u16 range14, u16 period14, u16 size, u16 amplitude mV, 14 B} */
	SerialCommand info() throws IOException {
		SerialCommand r = new SerialCommand(92, 72);
		StringBuilder tables = new StringBuilder();
		for (int axis = 0; axis < 3; axis++) {
			byte[] f = board.files.get(FILE_LUT + axis);
			int size = f != null && f.length > HEADER ? BoardState.getLe(f, 5, 2) : 0;
			if (size == 0 || f.length != HEADER + size) {
				r.writeEmptyArr(24);
				tables.append(" 0");
				continue;
			}
			SerialCommand c = new SerialCommand(0, f);
			c.skipBytes(9);
			float offset = c.readFloat(), scale = c.readFloat(), peak = 0;
			for (int i = 0; i < size; i++) peak = Math.max(peak, Math.abs(offset + (f[HEADER + i] & 0xFF) * scale));
			r.writeWord(BoardState.getLe(f, 1, 2));
			r.writeWord(BoardState.getLe(f, 3, 2));
			r.writeWord(BoardState.getLe(f, 7, 2));
			r.writeWord(size);
			r.writeWord((int)Math.round(peak / UNITS_PER_V * 1000));
			r.writeEmptyArr(14);
			tables.append(" ").append(size);
		}
		BoardStandIn.log("cogging info: table sizes" + tables);
		return r;
	}
}
