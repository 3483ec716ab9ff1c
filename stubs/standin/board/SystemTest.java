/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * The frequency-response (Bode) test and the vibration / transfer-function test of the board
 * stand-in. Both run at the board's 1250 Hz sampling rate on a model of the gimbal: each axis'
 * motor and camera is a resonance (55, 70, 40 Hz) with a gain that grows with the motor power, the
 * profile's P/I/D close the loop, and the profile's LPF is the filter.
 * BODE_TEST_START_STOP (37) starts (stimulus 1..3) or stops (stimulus 0) a test; the data comes in
 * BODE_TEST_DATA (38) frames of 10 {f32 in, f32 out}; the end is reported by a 37 frame [u32 samples,
 * u16 error, u8 0 = done / 1 = stopped]. VIBRATION_TEST (125) [u32 samples, u8 sensor, u8 type,
 * 19 B] starts, an empty one stops; the data comes in 126 frames of 32 x i16[3] (4 units = 1 of the
 * CSV), the end in a 125 frame [u32 samples, u16 error bits].
 */
package standin.board;

import java.io.IOException;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;

class SystemTest {

	static final int RATE = 1250;
	static final double DT = 1.0 / RATE;
	/** Resonance of each axis, Hz, and its damping */
	static final double[] F_RES = { 55, 70, 40 };
	static final double ZETA = 0.08;
	static final int MODE_BODE_TEST = 9, MODE_VIBRATION_TEST = 40;

	/** One axis of the gimbal: a second-order resonance with the DC gain k, driven by u */
	static class Resonator {
		final double w, k;
		double y, yd;

		Resonator(int axis, double k) {
			w = 2 * Math.PI * F_RES[axis];
			this.k = k;
		}

		double step(double u) {
			for (int i = 0; i < 4; i++) {
				yd += DT / 4 * (w * w * (k * u - y) - 2 * ZETA * w * yd);
				y += DT / 4 * yd;
			}
			return y;
		}
	}

	final BoardState board;
	/** The test running: Bode axis, stimulus, gain, range (Hz), system; samples asked and sent */
	int axis, stimulus, gain, minFreq, maxFreq, system, sensor, type;
	long samples, sent;
	boolean bode;
	/** Model state: the plant, the controller (I, D, previous error), the filter, the noise */
	Resonator plant;
	double kp, ki, kd, integ, dTerm, prevE, filtered, lpfA, phase, noiseLo, noiseHi, y;
	long seed;

	SystemTest(BoardState board) {
		this.board = board;
	}

	/** BODE_TEST_START_STOP (37): [axis, stimulus, u16 gain, u16 max Hz, system, u32 samples, repeat, u16 min Hz, 16 B] */
	void bode(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int ax = cmd.readByte(), stim = cmd.readByte(), g = cmd.readWordUnsigned(), maxF = cmd.readWordUnsigned(), sys = cmd.readByte();
		long n = cmd.readDWordUnsigned();
		cmd.readByte();
		int minF = cmd.readWordUnsigned();
		if (stim == 0) {
			board.confirm(link, v, 37);
			if (board.calibMode == MODE_BODE_TEST) end(true, 0);
			return;
		}
		if (ax > 2 || stim > 3 || n == 0 || maxF == 0 || minF > maxF || !known(sys)) throw new IOException("test " + ax + "/" + stim + "/" + sys);
		axis = ax;
		stimulus = stim;
		gain = g;
		maxFreq = maxF;
		minFreq = Math.max(1, minF);
		system = sys;
		int profile = board.activeProfile();
		plant = new Resonator(axis, 0.5 + 1.5 * board.motorPower(axis) / 255);
		kp = board.results.gain(profile, axis, 0) / 100.0;
		ki = board.results.gain(profile, axis, 1) / 10.0;
		kd = board.results.gain(profile, axis, 2) / 20000.0;
		int lpf = board.getWord(board.paramAddr(1, profile, BoardState.B33_LPF_FREQ + axis * 2));
		lpfA = lpf > 0 ? 1 - Math.exp(-2 * Math.PI * lpf * DT) : 1;
		integ = dTerm = prevE = filtered = phase = noiseLo = noiseHi = y = 0;
		seed = 1 + axis + stimulus * 7L + gain;
		begin(true, n, 37, link, v);
		BoardStandIn.log("Bode test: axis " + axis + ", stimulus " + stimulus + ", gain " + gain + ", " + minFreq + ".." + maxFreq + " Hz, system " + system);
	}

	static boolean known(int sys) {
		switch (sys) {
			case 0x46: case 0x06: case 0xC6: case 0x86: case 3: case 7: case 135: case 11: return true;
			default: return false;
		}
	}

	/** VIBRATION_TEST (125): [u32 samples, u8 sensor, u8 type 0 vibration / 1 transfer function, 19 B]; empty = stop */
	void vibration(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		if (cmd.len == 0) {
			board.confirm(link, v, 125);
			if (board.calibMode == MODE_VIBRATION_TEST) end(true, 0);
			return;
		}
		long n = cmd.readDWordUnsigned();
		int s = cmd.readByte(), t = cmd.readByte();
		boolean ok = t == 0 ? s == 0 || s == 1 || s == 8 || s == 9 : t == 1 && s >= 16 && s <= 24;
		if (!ok || n == 0) throw new IOException("sensor " + s + ", type " + t);
		sensor = s;
		type = t;
		axis = (s - 16) % 3;
		plant = new Resonator(t == 1 ? axis : 0, 1);
		phase = 0;
		begin(false, n, 125, link, v);
		BoardStandIn.log((t == 0 ? "vibration" : "transfer function") + " test: sensor " + sensor + ", " + n + " samples");
	}

	void begin(boolean isBode, long n, int id, BoardLink link, ProtocolVersion v) {
		bode = isBode;
		samples = n;
		sent = 0;
		board.calibMode = isBode ? MODE_BODE_TEST : MODE_VIBRATION_TEST;
		board.calibCmd = id;
		board.calibImu = 0;
		board.calibStart = System.currentTimeMillis();
		board.calibLength = n * 1000 / RATE;
		board.calibToken++;
		board.confirm(link, v, id);
		board.repeatWhileRunning(board.calibToken, 16, this::sendDue);
	}

	/** Sends the samples due by now, in whole frames; the last frame ends the test */
	void sendDue() throws IOException {
		int batch = bode ? 10 : 32;
		long due = Math.min(samples, (System.currentTimeMillis() - board.calibStart) * RATE / 1000);
		int error = 0;
		while (sent < samples && (sent + batch <= due || due == samples)) {
			int k = (int)Math.min(batch, samples - sent);
			SerialCommand r = new SerialCommand(bode ? 38 : 126, 1 + k * (bode ? 8 : 6));
			r.writeByte((int)((sent + k - (bode ? 0 : 1)) & 0xFF)); // counter: samples sent (Bode), last sample index (vibration)
			for (int i = 0; i < k; i++) {
				double t = (sent + i) * DT;
				if (bode) {
					double[] io = bodeSample(t);
					if (!(Math.abs(io[1]) < 1e7)) error = 1; // the loop went unstable
					r.writeFloat((float)io[0]);
					r.writeFloat((float)io[1]);
				} else {
					for (double x : sensorSample(t)) {
						long raw = Math.round(x * 4);
						if (Math.abs(raw) > 32767) error |= 16; // DATA_CLIPPED
						r.writeWord((int)Math.max(-32768, Math.min(32767, raw)));
					}
				}
			}
			sent += k;
			board.sendUnasked(r);
			if (error != 0) break;
		}
		if (sent >= samples || error != 0) {
			if (error != 0) BoardStandIn.log("system test error " + error);
			end(false, error);
		}
	}

	/** The report of the end: Bode [u32 samples, u16 error, u8 0 done / 1 stopped], vibration [u32 samples, u16 error bits] */
	void end(boolean stopped, int error) throws IOException {
		SerialCommand r = new SerialCommand(bode ? 37 : 125, bode ? 7 : 6);
		r.writeDWord(sent);
		r.writeWord(error);
		if (bode) r.writeByte(stopped ? 1 : 0);
		BoardStandIn.log((bode ? "Bode" : type == 0 ? "vibration" : "transfer function") + " test ended after " + sent + " samples");
		board.calibMode = 0;
		board.calibToken++;
		board.sendUnasked(r);
	}

	/** The stimulus at t: band-limited white noise, or a sine sweep min..max Hz (3: its amplitude rising with the frequency) */
	double stimulus(double t) {
		if (stimulus == 1) {
			seed = seed * 6364136223846793005L + 1442695040888963407L;
			double white = ((seed >>> 11) / (double)(1L << 53)) * 2 - 1;
			noiseHi += (1 - Math.exp(-2 * Math.PI * maxFreq * DT)) * (white - noiseHi);
			noiseLo += (1 - Math.exp(-2 * Math.PI * minFreq * DT)) * (noiseHi - noiseLo);
			return gain * 2 * (noiseHi - noiseLo);
		}
		double T = samples * DT, f = minFreq * Math.pow((double)maxFreq / minFreq, t / T);
		phase += 2 * Math.PI * f * DT;
		return gain * (stimulus == 3 ? Math.max(0.1, f / maxFreq) : 1) * Math.sin(phase);
	}

	/** The controller: P, I and D (its D low-passed at 250 Hz) of the error */
	double control(double e) {
		integ += ki * e * DT;
		dTerm += (1 - Math.exp(-2 * Math.PI * 250 * DT)) * (kd * (e - prevE) / DT - dTerm);
		prevE = e;
		return kp * e + integ + dTerm;
	}

	double filter(double u, boolean on) {
		filtered += lpfA * (u - filtered);
		return on ? filtered : u;
	}

	/**
	 * One sample {in, out} of the system asked: plant open loop (stimulus -> camera), with or without
	 * the filter; plant in the closed loop (motor command -> camera); controller alone; controller +
	 * plant open (error -> camera) and closed (error -> camera); overall (setpoint -> camera).
	 */
	double[] bodeSample(double t) {
		double s = stimulus(t);
		boolean filters = (system & 0x40) == 0;
		switch (system) {
			case 0x46: case 0x06: return new double[] { s, y = plant.step(filter(s, filters)) };
			case 0xC6: case 0x86: {
				double u = control(-y) + s;
				return new double[] { u, y = plant.step(filter(u, filters)) };
			}
			case 3: return new double[] { s, control(s) };
			case 7: return new double[] { s, y = plant.step(filter(control(s), true)) };
			case 135: {
				double e = s - y;
				return new double[] { e, y = plant.step(filter(control(e), true)) };
			}
			default: { // 11
				y = plant.step(filter(control(s - y), true));
				return new double[] { s, y };
			}
		}
	}

	/**
	 * One sample of the sensor asked, in the CSV's units. Vibration: the frame shakes with tones of
	 * 23, 96 (the motors, stronger with their power) and 187 Hz; the camera IMU (sensors 0, 1) gets a
	 * quarter of it while the motors hold it, half when off; the accelerometers read 0.6 of the gyros.
	 * Transfer function: the board sweeps the frame 2..300 Hz about the axis of the channel (16..24:
	 * gyro, gyro in motor axes, accelerometer; X, Y, Z) and the camera IMU follows it through that
	 * axis' resonance, the other two axes with 5%.
	 */
	double[] sensorSample(double t) {
		double[] r = new double[3];
		if (type == 1) {
			double T = samples * DT, f = 2 * Math.pow(150, t / T);
			phase += 2 * Math.PI * f * DT;
			double cam = plant.step(200 * Math.sin(phase)) * (sensor >= 22 ? 0.6 : 1);
			for (int i = 0; i < 3; i++) r[i] = i == axis ? cam : 0.05 * cam;
			return r;
		}
		boolean cam = sensor < 8;
		double k = (cam ? (board.motorsOn ? 0.25 : 0.5) : 1) * (sensor % 8 == 1 ? 0.6 : 1);
		double[][] amp = { { 40, 25, 10 }, { 15, 30, 20 }, { 8, 6, 18 } };
		double[] freq = { 23, 96, 187 };
		for (int i = 0; i < 3; i++) {
			double motor = board.motorsOn ? 0.5 + board.motorPower(i) / 100.0 : 0.2;
			for (int n = 0; n < 3; n++) r[i] += k * amp[n][i] * (n == 1 ? motor : 1) * Math.sin(2 * Math.PI * freq[n] * t + i + n);
			double h = Math.sin(t * 91.7 + i * 12.9898) * 43758.5453;
			r[i] += 2 * (2 * (h - Math.floor(h)) - 1);
		}
		return r;
	}
}
