/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * The internal calibration of an iC-MU encoder on a main axis (ENC_INT_CALIB, 122), as
 * DialogEncoderICMUCalib reads it. Request: [port 16..18, encoder type 42, action, data]; the axis'
 * encoder type in the parameters must be iC-MU. Actions: 4 read (122 [port, 2, calibration data]),
 * 1 start [pole pairs] (raw data frames 122 [port, 1, master u16[10], nonius u16[10], progress], then
 * CONFIRM [122, 255, port, 0]), 2 stop, 5 write [calibration data], 6 reset (all 0); each confirmed
 * with CONFIRM [122, action, port, 0]. Calibration data, as ICMU reads it: per track (master,
 * nonius) cosine gain, sine offset, cosine offset, phase, phase range; SPO_BASE, SPO_0..15.
 * The encoder turns one revolution during the calibration. Its raw track angles (14 bits a period)
 * carry each track's analog errors less the adjustments stored, in the units of the calibration
 * library stand-in (stubs/native): 1/256 of the amplitude, phase 1/256 rad. The nonius track has one
 * period fewer per revolution and an offset that changes along the revolution; the nonius offset
 * table doesn't act on the raw angles.
 */
package standin.board;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;

class IcmuCalib {

	static final int CMD = 122, TYPE_ICMU = 42, FIRST_PORT = 0x10;
	/** In block 33: the encoder type of each axis (general) */
	static final int B33_ENC_TYPE = 82;
	static final int DATA_SIZE = 27, TRACK_SIZE = 5;
	static final int RAW_DATA = 1, CALIB_DATA = 2;
	static final int START = 1, STOP = 2, READ = 4, WRITE = 5, RESET = 6, FINISHED = 255;
	static final int PERIOD = 16384, SAMPLES = 10, FRAMES = 100, FRAME_MS = 50;

	final BoardState board;
	/** The calibration data stored for each port */
	final Map<Integer, byte[]> stored = new HashMap<>();
	ScheduledFuture<?> run;

	IcmuCalib(BoardState board) {
		this.board = board;
	}

	void handle(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int port = cmd.readByte(), type = cmd.readByte(), action = cmd.readByte();
		int axis = port - FIRST_PORT;
		int set = axis >= 0 && axis < 3 ? board.eeprom[board.paramAddr(1, 0, B33_ENC_TYPE + axis)] & 0x6F : -1;
		if (type != TYPE_ICMU || set != type) {
			BoardStandIn.log("ENC_INT_CALIB port " + port + ": encoder type there " + set + ", asked " + type + ": error reply");
			board.error(link, v, CMD, BoardState.ERR_WRONG_PARAMS);
			return;
		}
		byte[] data = stored.computeIfAbsent(port, p -> new byte[DATA_SIZE]);
		switch (action) {
			case READ:
				SerialCommand r = new SerialCommand(CMD);
				r.writeByte(port);
				r.writeByte(CALIB_DATA);
				r.write(data);
				BoardStandIn.log("ENC_INT_CALIB port " + port + " read: " + Arrays.toString(data));
				board.send(link, v, r);
				return;
			case START:
				int polePairs = cmd.readByte();
				if (polePairs < 2) throw new IOException("pole pairs " + polePairs);
				stop();
				start(port, polePairs, data, v, link);
				BoardStandIn.log("ENC_INT_CALIB port " + port + " start, " + polePairs + " pole pairs: one revolution in "
						+ FRAMES + " raw data frames");
				break;
			case STOP:
				stop();
				BoardStandIn.log("ENC_INT_CALIB port " + port + " stop");
				break;
			case WRITE:
				if (cmd.getBytesAvailable() != DATA_SIZE) throw new IOException("calibration data " + cmd.getBytesAvailable() + " B");
				cmd.read(data);
				BoardStandIn.log("ENC_INT_CALIB port " + port + " write: " + Arrays.toString(data));
				break;
			case RESET:
				Arrays.fill(data, (byte)0);
				BoardStandIn.log("ENC_INT_CALIB port " + port + " reset: no adjustments, no nonius offsets");
				break;
			default:
				throw new IOException("action " + action);
		}
		board.send(link, v, new SerialCommand(67, new int[] { CMD, action, port, 0 }));
	}

	void stop() {
		if (run != null) run.cancel(false);
		run = null;
	}

	/** Sends a frame of samples every FRAME_MS; after the last, confirms the end */
	void start(final int port, final int polePairs, final byte[] data, final ProtocolVersion v, final BoardLink link) {
		final int[] err = errors(port);
		final int[] frame = { 0 };
		final ScheduledFuture<?>[] task = new ScheduledFuture<?>[1];
		task[0] = board.timer.scheduleAtFixedRate(() -> {
			synchronized (board) {
				if (run != task[0]) {
					task[0].cancel(false);
					return;
				}
				try {
					int[] master = new int[SAMPLES], nonius = new int[SAMPLES];
					for (int j = 0; j < SAMPLES; j++) {
						double rev = (frame[0] * SAMPLES + j + 0.5) / (FRAMES * SAMPLES);
						double offset = err[8] + err[9] * Math.sin(2 * Math.PI * rev + err[10] * Math.PI / 128);
						master[j] = trackAngle(polePairs * rev, err, data, 0);
						nonius[j] = trackAngle((polePairs - 1) * rev + offset / PERIOD, err, data, 1);
					}
					SerialCommand r = new SerialCommand(CMD);
					r.writeByte(port);
					r.writeByte(RAW_DATA);
					r.writeWordArr(master);
					r.writeWordArr(nonius);
					r.writeByte(++frame[0] * 100 / FRAMES);
					link.send(r, v);
					if (frame[0] == FRAMES) {
						stop();
						BoardStandIn.log("ENC_INT_CALIB port " + port + ": raw data sent, finished");
						link.send(new SerialCommand(67, new int[] { CMD, FINISHED, port, 0 }), v);
					}
				} catch (IOException e) {
					BoardStandIn.log("frame failed: " + e);
				}
			}
		}, FRAME_MS, FRAME_MS, TimeUnit.MILLISECONDS);
		run = task[0];
	}

	/**
	 * The encoder's own errors at a port: per track (master, nonius) cosine gain, sine offset, cosine
	 * offset, phase (-16..15, 1/256), then the nonius offset: mean (-64..63 counts), swing along the
	 * revolution (0..31 counts) and its phase (1/256 turn)
	 */
	static int[] errors(int port) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest(("iC-MU " + port).getBytes(StandardCharsets.US_ASCII));
			int[] e = new int[11];
			for (int i = 0; i < 8; i++) e[i] = h[i] / 8;
			e[8] = h[8] / 2;
			e[9] = (h[9] & 0xFF) / 8;
			e[10] = h[10] & 0xFF;
			return e;
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		}
	}

	/** The raw angle read from a track's sine and cosine at a position (periods) */
	static int trackAngle(double periods, int[] err, byte[] data, int track) {
		int e = track * 4, d = track * TRACK_SIZE;
		double a = 2 * Math.PI * periods;
		double sin = Math.sin(a) + (err[e + 1] - data[d + 1]) / 256.0;
		double cos = (1 + (err[e] - data[d]) / 256.0) * Math.cos(a + (err[e + 3] - data[d + 3]) / 256.0) + (err[e + 2] - data[d + 2]) / 256.0;
		return (int)Math.round(Math.atan2(sin, cos) / (2 * Math.PI) * PERIOD) & (PERIOD - 1);
	}
}
