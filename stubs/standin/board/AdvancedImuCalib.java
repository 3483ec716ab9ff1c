/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * IMU_ADVANCED_CALIB (115) of the board stand-in: [mode, action 1 start / 0 stop, 18 B], confirmed;
 * while it runs the board sends 125 samples a second in 115 frames [u16 counter, i16[3] int_data,
 * i16[3] ext_data] (mode 34: and u16 dt_us), raw sensor units, for at most 200 s.
 * Modes 27 (external gyro) and 28 (external IMU alignment): the external IMU's gyro (ext_data) turns
 * through all directions at 900 units; the internal gyro (int_data) sees the same rotation turned by
 * the IMUs' misalignment, with its own scale and bias.
 * Mode 34 (multipoint): the board rests 4 s, then 18 times turns 160 deg in 1 s (about X, Y, Z in
 * turn) and rests 3 s, then rests until stopped; int_data is the gyro, ext_data the accelerometer
 * (512 = 1 g), both with their scale, bias and a small misalignment, in the sensor axes the program
 * maps (accelerometer X, Y and gyro Z reversed).
 */
package standin.board;

import java.io.IOException;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;

class AdvancedImuCalib {

	static final int RATE = 125, MAX_SAMPLES = 200 * RATE;
	/** rad/s of one gyro unit */
	static final double GYRO_UNIT = 1.065297e-3;
	/** The external IMU's misalignment to the main IMU, and the gyros' and accelerometers' scale errors */
	static final double[] EXT_ALIGN = { Math.toRadians(1.5), Math.toRadians(-2.0), Math.toRadians(0.8) };
	static final double[] GYRO_SCALE = { 1.012, 0.993, 1.006 }, ACC_SCALE = { 1.02, 0.985, 1.01 };
	static final double[] ACC_GYRO_ALIGN = { Math.toRadians(0.6), Math.toRadians(-0.4), Math.toRadians(0.3) };
	static final int STATIC0 = 4 * RATE, MOVE = RATE, REST = 3 * RATE, TURNS = 18;
	static final double TURN = Math.toRadians(160);

	final BoardState board;
	int mode, imu, count;
	long streamStart;
	/** Mode 34: gravity in the sensor frame (512 = 1 g) */
	double[] gravity;

	AdvancedImuCalib(BoardState board) {
		this.board = board;
	}

	void command(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int m = cmd.readByte(), action = cmd.readByte();
		if (action == 0) {
			if (board.calibMode == mode && board.calibCmd == 115) {
				BoardStandIn.log("advanced calibration " + mode + " stopped after " + count + " samples");
				board.stopCalib();
			}
			board.send(link, v, new SerialCommand(67, new int[] { 115, 0 }));
			return;
		}
		if (action != 1 || (m != 27 && m != 28 && m != 34)) throw new IOException("mode " + m + ", action " + action);
		mode = m;
		imu = m == 28 ? 1 : board.curImu();
		count = 0;
		gravity = new double[] { 0, 0, BoardState.G };
		board.startCalib(m, 115, imu, 1, MAX_SAMPLES * 1000L / RATE, link, v, true);
		streamStart = System.currentTimeMillis() + 200; // after the confirmation is read
		board.repeatWhileRunning(board.calibToken, 8, this::sendDue);
	}

	void sendDue() throws IOException {
		long due = Math.min(MAX_SAMPLES, (System.currentTimeMillis() - streamStart) * RATE / 1000);
		while (count < due) {
			double[][] s = mode == 34 ? multipoint(count) : extGyro(count);
			SerialCommand r = new SerialCommand(115, mode == 34 ? 16 : 14);
			r.writeWord(count & 0xFFFF);
			for (double[] vec : s) {
				for (double x : vec) r.writeWord((int)Math.max(-32768, Math.min(32767, Math.round(x))));
			}
			if (mode == 34) r.writeWord(1000000 / RATE);
			board.sendUnasked(r);
			count++;
		}
	}

	/** Modes 27/28: {internal gyro, external gyro}: the rotation axis spirals pole to pole in 600 samples and back */
	double[][] extGyro(int n) {
		int k = n % 1200;
		double s = k < 600 ? k / 600.0 : 2 - k / 600.0, a = Math.PI * s, b = 12 * Math.PI * s;
		double[] ext = { 900 * Math.sin(a) * Math.cos(b), 900 * Math.sin(a) * Math.sin(b), 900 * Math.cos(a) };
		double[] in = rotate(ext, EXT_ALIGN, -1);
		for (int i = 0; i < 3; i++) in[i] = in[i] / GYRO_SCALE[i] + BoardState.GYRO_BIAS[imu][i];
		return new double[][] { in, ext };
	}

	/** Mode 34: {gyro, accelerometer} of sample n; the samples come in order */
	double[][] multipoint(int n) {
		double[] w = new double[3];
		int t = n - STATIC0;
		if (t >= 0 && t < TURNS * (MOVE + REST) && t % (MOVE + REST) < MOVE) { // turning
			int axis = t / (MOVE + REST) % 3;
			w[axis] = TURN * RATE / MOVE; // rad/s
			gravity = rotate(gravity, scaled(w, 1.0 / RATE), 1);
		}
		double[] gyro = rotate(new double[] { w[0] / GYRO_UNIT, w[1] / GYRO_UNIT, -w[2] / GYRO_UNIT }, ACC_GYRO_ALIGN, -1);
		double[] acc = { -gravity[0], -gravity[1], gravity[2] };
		for (int i = 0; i < 3; i++) {
			gyro[i] = gyro[i] / GYRO_SCALE[i] + BoardState.GYRO_BIAS[imu][i];
			acc[i] = acc[i] / ACC_SCALE[i] + BoardState.ACC_BIAS[imu][i];
		}
		return new double[][] { gyro, acc };
	}

	static double[] scaled(double[] v, double k) {
		return new double[] { v[0] * k, v[1] * k, v[2] * k };
	}

	/** v turned by the rotation vector r (rad), or by its inverse (sign -1) */
	static double[] rotate(double[] v, double[] r, int sign) {
		double th = Math.sqrt(r[0] * r[0] + r[1] * r[1] + r[2] * r[2]);
		if (th == 0) return v.clone();
		double[] u = scaled(r, 1 / th);
		double c = Math.cos(th), s = sign * Math.sin(th), dot = u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
		double[] x = { u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0] };
		double[] res = new double[3];
		for (int i = 0; i < 3; i++) res[i] = v[i] * c + x[i] * s + u[i] * dot * (1 - c);
		return res;
	}
}
