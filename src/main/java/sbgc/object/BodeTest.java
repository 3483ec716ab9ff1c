/*
 * Runs a frequency-response test on the board through one shared instance. start opens a data file
 * with a header line and sends command 37 with the test settings. parse_data turns each sample
 * packet into input;output lines, tracks gaps in the board's sample counter and reports progress.
 * on_stop_cmd closes the file and reports the outcome. A non-null dataLogger marks a running test
 * and is the state these methods share.
 */
package sbgc.object;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.log4j.Logger;

import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.DataLogger;

public class BodeTest {	
	/** logger for class */
	static final Logger logger = Logger.getLogger(BodeTest.class.getName());
	
	/**
	 * Counted in samples reported by the board; start halves it to 6250 for SYS_CTRL, and progress
	 * is measured against it.
	 */
	public static final long TEST_DURATION_CNT = 12500; // default test duration
	public static final int STIMULUS_WHITE_NOISE = 1;
	public static final int STIMULUS_SINE_SWEEP_LINEAR_GAIN = 2;
	public static final int STIMULUS_SINE_SWEEP_EXP_GAIN = 3;
	
	public static final int OLD_SYS_CTRL_PLANT = 1;
	public static final int OLD_SYS_CTRL_PLANT_CLOSED_LOOP = 2;
	public static final int OLD_SYS_CTRL = 3;
	public static final int OLD_SYS_PLANT_NO_FILTERS = 4;
	public static final int OLD_SYS_OVERALL = 5;
	public static final int OLD_SYS_PLANT = 6;
	public static final int OLD_SYS_PLANT_CLOSED_LOOP = 7;
	public static final int OLD_SYS_PLANT_FILTERS_CLOSED_LOOP = 8;
	
	public static final int BT_SYS_FLAG_CTRL = 0b1;
	public static final int BT_SYS_FLAG_PLANT = 0b100;
	public static final int BT_SYS_FLAG_OVERALL = 0b1000;
	public static final int BT_SYS_FLAG_NO_FILTERS = 0b1000000;
	public static final int BT_SYS_FLAG_CLOSED_LOOP = 0b10000000;
	public static final int BT_SYS_FLAG_NEW = 0b10;
	
	public static final int SYS_PLANT_FILTERS_OPEN = BT_SYS_FLAG_PLANT | BT_SYS_FLAG_NEW;
	public static final int SYS_PLANT_OPEN = BT_SYS_FLAG_PLANT | BT_SYS_FLAG_NO_FILTERS | BT_SYS_FLAG_NEW;
	public static final int SYS_PLANT_FILTERS_CLOSED = BT_SYS_FLAG_PLANT | BT_SYS_FLAG_CLOSED_LOOP | BT_SYS_FLAG_NEW;
	public static final int SYS_PLANT_CLOSED = BT_SYS_FLAG_PLANT | BT_SYS_FLAG_NO_FILTERS | BT_SYS_FLAG_CLOSED_LOOP | BT_SYS_FLAG_NEW;
	
	/**
	 * These equal flag combinations: 3 is CTRL|NEW, 7 adds PLANT, 135 adds CLOSED_LOOP to 7, and
	 * 11 is CTRL|NEW|OVERALL.
	 */
	public static final int SYS_CTRL = 3;
	public static final int SYS_CTRL_PLANT_OPEN = 7;
	public static final int SYS_CTRL_PLANT_CLOSED = 135;
	public static final int SYS_OVERALL = 11;
	
	public static final int SYS_VECTOR_AMPLITUDE = 0x8000;
    public static final int SYS_TRANSFER_FUNC = 0x8001;
	
	public static class SystemType {
		private SystemType(int id, String name, int oldId) {
			this.id = id;
			this.name = name;
			this.old_id = oldId;
		}
		public int id;
		public String name;
		public int old_id;
	}
	
	/**
	 * Ids and legacy ids are each unique in this table, so getLegacySystem and fromLegacySystem
	 * are inverse lookups.
	 */
	public static final SystemType SYSTEM_TYPES[] = new SystemType[] {			
			new SystemType(SYS_PLANT_OPEN, "Plant (open loop)", OLD_SYS_PLANT_NO_FILTERS),
			new SystemType(SYS_PLANT_FILTERS_OPEN, "Plant + notch filters (open loop)", OLD_SYS_PLANT),
			new SystemType(SYS_PLANT_CLOSED, "Plant (closed loop)", OLD_SYS_PLANT_CLOSED_LOOP),
			new SystemType(SYS_PLANT_FILTERS_CLOSED, "Plant + notch filters (closed loop)", OLD_SYS_PLANT_FILTERS_CLOSED_LOOP),
			new SystemType(SYS_CTRL, "Controller", OLD_SYS_CTRL),
			new SystemType(SYS_CTRL_PLANT_OPEN, "Controller + Plant (open loop)", OLD_SYS_CTRL_PLANT),
			new SystemType(SYS_CTRL_PLANT_CLOSED, "Controller + Plant (closed loop)", OLD_SYS_CTRL_PLANT_CLOSED_LOOP),
			new SystemType(SYS_OVERALL, "Overall system response", OLD_SYS_OVERALL)
	};
	
	public static ArrayList<Sprav> getSystemTypes() {
		ArrayList<Sprav> res = new ArrayList<>(SYSTEM_TYPES.length);
		for(SystemType st : SYSTEM_TYPES) {
			res.add(new Sprav(st.id, st.name));
		}
		
		return res;
	}
	
	public static final int MODE_BODE_TEST = 0;
	public static final int MODE_NOTCH_AUTO_TUNE = 1;
	public static final int MODE_AUTO_GAIN_TUNE = 2;

	DataLogger dataLogger = null;
	/**
	 * data_cnt is the running total of samples the board has produced, prev_cnt the last 8-bit
	 * packet counter seen, and missed_cnt the samples counted but never received.
	 */
	long data_cnt = 0;
	int prev_cnt = -1;
	int missed_cnt = 0;
	long duration = TEST_DURATION_CNT;
	
	public final static BodeTest instance = new BodeTest(); 
	
	/**
	 * Scientific notation with up to five fraction digits and English symbols, so the decimal
	 * separator is always a dot, e.g. 1234.5 becomes 1.2345E3.
	 */
	private static final DecimalFormat floatFormatter = new DecimalFormat("0.#####E0", 
		    new DecimalFormatSymbols(Locale.ENGLISH));
	
	private int next_progress = 0;
	IProgressListener progressListener = null;
	
	public boolean isActive() {
		return dataLogger != null;
	}
	
	public synchronized void start(int axis, int stimulus, int gain, int min_freq, int max_freq, 
			int system, String filename, IProgressListener _progressListener) throws Exception {
		
		if (system == SYS_CTRL) {
			duration = TEST_DURATION_CNT / 2;
		} else {
			duration = TEST_DURATION_CNT;
		}
		
		int system_in_cmd = system;
		// Older firmware takes the legacy numbering, e.g. SYS_PLANT_OPEN (70) is sent as 4; an id
		// not in SYSTEM_TYPES gives 0 and the test is refused before any file is opened.
		if(!BoardInfo.autoPID2()) {
			system_in_cmd = getLegacySystem(system);
			if(system_in_cmd == 0) throw new Exception("This type of system is not supported in the firmware");
		}
		
		try {
			if (dataLogger != null) {
				dataLogger.finish();
			}
			dataLogger = new DataLogger(filename, false);
			// The header records the requested system id, not the legacy one sent to the board.
			dataLogger.setHeader(Arrays.asList(new String[] { "%sbgc_test_data",
					Integer.toString(system),
					Integer.toString(axis),
					Integer.toString(stimulus),
					Integer.toString(gain),
					Integer.toString(min_freq),
					Integer.toString(max_freq), }));
		}
		catch (Exception e) {
			throw new Exception("Can't open log file for writing: " + e.toString());
		}
		
		this.progressListener = _progressListener;
		data_cnt = 0;
		prev_cnt = 0;
		missed_cnt = 0;

		// Payload order is axis, stimulus, gain, max_freq, system, duration, repeat, min_freq,
		// then 16 zero bytes, 30 bytes in all; max_freq comes before min_freq.
		SerialCommand cmd = new SerialCommand(37); // CMD_BODE_TEST_START_STOP
		cmd.writeByte(axis);
		cmd.writeByte(stimulus);
		cmd.writeWord(gain);
		cmd.writeWord(max_freq);
		cmd.writeByte(system_in_cmd);
		cmd.writeDWord(duration);
		cmd.writeByte(0); //repeat
		cmd.writeWord(min_freq);
		cmd.writeEmptyArr(16); //override_params_prev
		
		// Only boards with the extended PID range are waited on; any reply but id 67 closes and
		// clears the logger so isActive turns false, then raises an error whose text depends on
		// whether nothing, an error reply (255) or something else came back.
		if(BoardInfo.hasExtPIDRange()) {
			SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000);
			if (resp == null || resp.id != 67) { // confirmation expected
				if (dataLogger != null) {
					dataLogger.finish();
					dataLogger = null;
				}
				if (resp == null) {
					throw new Exception("No response on the CMD_BODE_TEST_START_STOP command");
				} else if (resp.getId() == 255) { // error response
					throw new Exception(ErrorInfo.formatCmdErrorInfo(resp));
				} else {
					throw new Exception("Unknown response");
				}
			}
		} else {
			SerialCommandProcessor.sendCommand(cmd);			
		}

		if (progressListener != null) {
			progressListener.onProgressStart("System test started.", false);
		}
		// The first progress change is reported once 5 percent is reached.
		this.next_progress = 5;
	}
	
	/**
	 * Sends 30 zero bytes; if no confirmation arrives within 3000 ms the file is closed here and
	 * the listener told the test failed, while a confirmed stop leaves the logger open.
	 */
	public synchronized void sendStopCmd() {
		try {
			SerialCommand cmd = new SerialCommand(37); // CMD_BODE_TEST_START_STOP
			cmd.writeEmptyArr(30);

			if(!CommandResponseListener.sendCommandAndWaitConfirm(cmd, 3000)) {
				if (dataLogger != null) {
					dataLogger.finish();
					dataLogger = null;
					if (progressListener != null) progressListener.onProgressFinish(false);
				}					
			}
		} catch (Exception e) {
			logger.error("Error sending stop command: "+e.toString());
		}
	}
	
	public void parse_data(SerialCommand cmd) {
		try {
			int cnt = cmd.readByte();
			int got_cnt = 0;
			// 80 bytes hold 10 pairs of raw floats; 96 bytes hold four range floats (input min,
			// output min, input max, output max) followed by 20 pairs of unsigned 16-bit values.
			if (cmd.getBytesAvailable() == 80) {
				for(int i = 0; i < 10; i++) {
					float in = cmd.readFloat();
					float out = cmd.readFloat();
					logData(in, out);
				}				
				got_cnt = 10;
			} else if (cmd.getBytesAvailable() == 96) {
				float[][] min_max = new float[][] {
					{cmd.readFloat(), cmd.readFloat()},
					{cmd.readFloat(), cmd.readFloat()}	
				};
				if (!Float.isNaN(min_max[0][0]) && !Float.isNaN(min_max[0][1]) && !Float.isNaN(min_max[1][0]) && !Float.isNaN(min_max[1][1])) {
					for(int i = 0; i < 20; i++) {
						// Maps 0..0xFFFE linearly onto min..max, e.g. with range -1..1 a raw 32767
						// gives 32767*2/65534-1 = 0.
						float in = (float) cmd.readWordUnsigned() * (min_max[1][0] - min_max[0][0]) / (float) 0xFFFE + min_max[0][0];
						float out = (float) cmd.readWordUnsigned() * (min_max[1][1] - min_max[0][1]) / (float) 0xFFFE + min_max[0][1];
						logData(in, out);
					}					
				} else {
					// Throwing here skips the counter update, so the next packet's delta includes
					// these samples and they are counted as missed.
					throw new Exception("Invalid data: NaN");
				}
				got_cnt = 20;
			} 
			cmd.checkFinished();
			// Masking with 0xFF handles counter wraparound, e.g. prev 250 and cnt 4 give 10; a
			// delta above the samples actually received adds the difference to missed_cnt.
			int delta = (cnt - prev_cnt) & 0xFF;
			if (delta > got_cnt) {
				missed_cnt += delta - got_cnt;
				ErrorInfo.setErrorText("Missed data: "+ missed_cnt);
			}

			data_cnt += delta;
			prev_cnt = cnt;
			// data_cnt includes missed samples, so e.g. 6250 of 12500 gives 50 and next_progress
			// becomes 51, reporting each percentage at most once.
			int progress = (int)(data_cnt * 100 / duration);
			if (progress >= next_progress && progressListener != null) {
				progressListener.onProgressChange(progress);
				next_progress = progress + 1;
			}
		} catch (Exception e) {
			logger.error("Error parsing CMD_BODE_TEST_DATA: "+e.toString());
		}
	}

	void logData(float in, float out) {
		if(dataLogger != null) {
			dataLogger.logData(floatFormatter.format(in) + ";" + floatFormatter.format(out));
		}
	}
	
	/**
	 * Payload starts with the board's sample total and an error code; when a test is active the
	 * file is finished and the logger cleared, and with error 0 the board total is compared with
	 * data_cnt to report the missed count.
	 */
	public void on_stop_cmd(SerialCommand cmd) {
		try {
			long cnt = cmd.readDWordUnsigned();
			int error = cmd.readWordUnsigned();
			cmd.readByte(); //cmd
			cmd.startReading();
			
			if (dataLogger != null) {
				dataLogger.finish();
				ErrorInfo.updateStatus("Test result successfuly stored to " + dataLogger.getLogFileName());
				if (error == 0) {
					if (cnt == data_cnt) {
						ErrorInfo.setErrorText(null);
					} else {
						ErrorInfo.setErrorText("Missed data during test: " + (cnt - data_cnt));
						logger.debug("cnt: "+cnt+", data_cnt: "+data_cnt);
					}
					if (progressListener != null)
						progressListener.onProgressFinish(true);
				} else {
					ErrorInfo.setBoardError(error);
					if (progressListener != null)
						progressListener.onProgressFinish(false);
				}
				dataLogger = null;
			}
		} catch (Exception e) {
			logger.error(e.toString());
		}
	}

	public File getFile() {
		return (dataLogger != null) ? dataLogger.getLogFile() : null;
	}
	
	/**
	 * Returns 0 when systemId is not in the table, which start treats as unsupported.
	 */
	public static int getLegacySystem(int systemId) {
		for (SystemType st : SYSTEM_TYPES) {
			if(st.id == systemId) {
				return st.old_id;
			}
		}  
		return 0;
	}
	
	/**
	 * Reverse of getLegacySystem, e.g. 4 gives 70; 0 when no entry matches.
	 */
	public static int fromLegacySystem(int oldSystemId) {
		for (SystemType st : SYSTEM_TYPES) {
			if(st.old_id == oldSystemId) {
				return st.id;
			}
		}  
		return 0;
	}
}
