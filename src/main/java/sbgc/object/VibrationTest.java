/*
 * Runs a device-side vibration or transfer-function test through command 125 and streams the
 * returned samples into a log file. start opens a DataLogger, resets the counters and sends the
 * start request. parse_data then handles each data packet: it logs every three-value sample as one
 * line, tracks missed samples through an 8-bit wrapping counter and reports progress. on_stop_cmd
 * closes the file and reports device errors and any gap between the device's sample count and the
 * received one. One shared instance holds all state, and isActive is true from start until the
 * logger is closed.
 */
package sbgc.object;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.apache.log4j.Logger;

import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.DataLogger;

import callalin.CallaLinApp;

public class VibrationTest {
    static final Logger logger = Logger.getLogger(VibrationTest.class.getName());
    public static final long TEST_DURATION_CNT = 12500L;
    public static final int SAMPLES_NUM_IN_BATCH = 32;
    /**
     * Raw values are multiplied by 0.25, so a raw 400 is logged as 100.0.
     */
    public static final float SCALE_FACTOR = 25.0f/100;
    /**
     * Each key is a single bit of the error word sent in the stop packet; getErrorDescr turns set
     * bits into these names.
     */
    public static final HashMap<Integer, String> ERROR_BITS;
    static {
        ERROR_BITS = new HashMap<>();
        ERROR_BITS.put(1, "SENSOR_DATA_READ");
        ERROR_BITS.put(1<<1, "TX_BUF_OVERFLOW");
        ERROR_BITS.put(1<<2, "UNKNOWN_SENSOR");
        ERROR_BITS.put(1<<3, "SENSOR_CONFIGURE");
        ERROR_BITS.put(1<<4, "DATA_CLIPPED");
    }
    private static final DecimalFormat FLOAT_FORMATTER;
    static {
        // Scientific notation with up to five fraction digits and English symbols, so the decimal
        // point is '.' in any locale; 12.25 is written as 1.225E1.
        FLOAT_FORMATTER = new DecimalFormat("0.#####E0", new DecimalFormatSymbols(Locale.ENGLISH));
    }
    
    DataLogger dataLogger = null;
    /**
     * Sum of the counter advances across packets, compared with duration for progress and with the
     * device's total in on_stop_cmd.
     */
    long data_cnt;
    int prev_cnt, missed_cnt;
    long duration;
    
    public static final VibrationTest instance;
    static {
        instance = new VibrationTest();
    }
    
    public boolean isActive() {
        return dataLogger != null;
    }
    
    private int next_progress = 0;
    IProgressListener progressListener = null;
    
    /** testType: 0 = vibration, 1 = transfer function; duration_s in seconds (TEST_DURATION_CNT is 10 s) */
    public synchronized void start(int testType, int sensor, int duration_s, String filename, IProgressListener listener) throws Exception {
        // duration counts samples, seconds times SAMPLING_FREQ_HZ; the long cast keeps the product
        // from overflowing int.
        this.duration = (long) duration_s * BoardInfo.SAMPLING_FREQ_HZ;
        
        try {
            // An earlier logger is finished before a new one replaces it, so starting again does
            // not leave a file open.
            if(dataLogger != null) {
                dataLogger.finish();
            }
            dataLogger = new DataLogger(filename, false);
            dataLogger.setHeader(Arrays.asList("%sbgc_test_data", Integer.toString(32768), Integer.toString(sensor)));
        } catch (Exception ex) {
            throw new Exception("Can't open log file for writing: " + ex.toString());
        }

        progressListener = listener;
        data_cnt = 0;
        // With prev_cnt at -1, a first packet whose counter is 31 gives a delta of (31 - (-1)) &
        // 0xFF = 32, matching a packet of 32 samples.
        prev_cnt = -1;
        missed_cnt = 0;
        
        // 125 = CMD_BODE_TEST_DATA
        SerialCommand cmd = new SerialCommand(125);
        // Payload: 4-byte duration in samples, sensor, test type, then 19 zero bytes.
        cmd.writeDWord(duration);
        cmd.writeByte(sensor);
        cmd.writeByte(testType); // first of the 20 reserved bytes
        cmd.writeEmptyArr(19);
        
        // Without confirmation the logger is closed and cleared so isActive turns false before the
        // exception.
        if(!CommandResponseListener.sendCommandAndWaitConfirm(cmd, 3000L)) {
            if(dataLogger != null) {
                dataLogger.finish();
                dataLogger = null;
            }
            throw new Exception("No response on test start command");
        }
        
        if(progressListener != null) {
            progressListener.onProgressStart(testType == 1 ? "Transfer function test started." : "Vibration test started.", false);
        }
        // The first progress callback fires once 5 percent is reached.
        next_progress = 5;
    }
    
    /**
     * Sends command 125 with an empty payload; if it is not confirmed, the log is closed here and
     * the listener told of failure, otherwise closing is left to on_stop_cmd.
     */
    public synchronized void sendStopCmd() {
        try {
            SerialCommand cmd = new SerialCommand(125);
            
            if(!CommandResponseListener.sendCommandAndWaitConfirm(cmd, 3000L)) {
                if(dataLogger != null) {
                    dataLogger.finish();
                    dataLogger = null;
                    
                    if(progressListener != null) {
                        progressListener.onProgressFinish(false);
                    }
                }
            }
        } catch(Exception ex) {
            logger.error("Error sending stop command: "+ex.toString());
        }
    }
    
    public void parse_data(SerialCommand cmd) {
        try {
            // first byte - data counter
            int cnt = cmd.readByte();
            
            // next - samples of three 16-bit values each
            float d[];
            int got_cnt = 0;
            // Each sample is three 16-bit words, 6 bytes; reading stops when fewer than 6 bytes
            // remain.
            while(cmd.getBytesAvailable() >= 3*2) {
                int[] data = cmd.readWordArr(3);
                d = new float[] { data[0]*SCALE_FACTOR, data[1]*SCALE_FACTOR, data[2]*SCALE_FACTOR };
                logData(d);
                got_cnt++;
            }
            
            // The & 0xFF handles counter wrap: prev_cnt 250 and cnt 26 give (26 - 250) & 0xFF =
            // 32.
            int delta = (cnt - prev_cnt) & 0xFF;
            if(delta != got_cnt) {
                // Any gap between the counter advance and the samples actually received adds to
                // the running missed count shown to the user.
                missed_cnt += delta - got_cnt;
                ErrorInfo.setErrorText("Missed data: "+missed_cnt);
            }
            data_cnt += delta;
            prev_cnt = cnt;
            
            // For example with duration 12500 and data_cnt 640, progress is 640*100/12500 = 5.
            int progress = (int) (data_cnt*100 / duration);
            if(progress >= next_progress && progressListener != null) {
                progressListener.onProgressChange(progress);
                // The next threshold sits one above the last reported value, so each percent is
                // reported at most once.
                next_progress = progress + 1;
            }
        } catch (Exception e) {
            // A bad packet is logged and dropped, and the test keeps running.
            logger.error("Error parsing CMD_BODE_TEST_DATA: " + e.toString());
        }
    }
    
    void logData(float[] d) {
        if(dataLogger!=null)
            dataLogger.logData(String.join(";",
                    FLOAT_FORMATTER.format(d[0]),
                    FLOAT_FORMATTER.format(d[1]),
                    FLOAT_FORMATTER.format(d[2])
            ));
    }

    public void on_stop_cmd(SerialCommand cmd) {
        try {
            // The stop packet carries the device's total sample count and a 16-bit error word.
            long cnt = cmd.readDWordUnsigned();
            int error = cmd.readWordUnsigned();

            cmd.startReading(); // reset position to offset

            // Only acts while a test is active; a stop packet with no logger open is ignored.
            if(dataLogger != null) {
                dataLogger.finish();

                ErrorInfo.updateStatus("Test result successfuly stored to "+dataLogger.getLogFileName());

                dataLogger = null;

                // With errors the user chooses: declining ends as failure, accepting goes on to
                // the count check like an error-free run.
                if(error != 0 && !CallaLinApp.mainView.showConfirmDialog("Errors during test: "+getErrorDescr(error)+"\nDo you want to continue?")) {
                    if(progressListener != null) {
                        progressListener.onProgressFinish(false);
                    }
                } else {
                    // A matching count clears the missed-data text set during parse_data.
                    if(cnt == data_cnt) {
                        ErrorInfo.setErrorText(null);
                    } else {
                        CallaLinApp.mainView.showErrorMessage("Missed data during test: "+ (cnt - data_cnt));
                        logger.debug("cnt: "+cnt+", data_cnt: "+data_cnt);
                    }

                    if(progressListener != null) {
                        progressListener.onProgressFinish(true);
                    }
                }
            }

        } catch(Exception ex) {
            logger.error(ex.toString());
        }
    }

    public File getFile() {
        return dataLogger!=null ? dataLogger.getLogFile() : null;
    }
    
    /**
     * Appends the name of each set known bit and clears known bits as it goes, so the leftover
     * bits are reported as an unknown code; 33 gives "SENSOR_DATA_READ; unknown code '32'". Names
     * appear in the map's iteration order.
     */
    public static String getErrorDescr(int error) {
        StringBuilder res = new StringBuilder();
        for(Integer bit : ERROR_BITS.keySet()) {
            if((error&bit) != 0)
                res.append(ERROR_BITS.get(bit)).append("; ");
            error &= ~bit;
        }
        if(error != 0)
            res.append("unknown code '"+error+"'");
        return res.toString();
    }
}
