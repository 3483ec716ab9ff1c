/*
 * Drives a native iC-MU calibration library through JNA and keeps the current master and nonius
 * analog adjustments and the nonius offset table. init loads the library once into a static field
 * shared by all instances, and every native call needs it. calculate also needs adjustments set
 * beforehand through setCalibData. It feeds raw master and nonius samples to the native analysis
 * and writes the refined adjustments and a new offset table back into this object. getCalibData
 * and setCalibData move these three values to and from one byte array in a fixed order: master and
 * nonius fields, five each, then spoBase and the 16 spoN bytes.
 */
package sbgc.encoder;

import com.sun.jna.IntegerType;
import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import org.apache.log4j.Logger;

import sbgc.service.SerialCommand;
import sbgc.utils.ILogListener;
import sbgc.utils.Log;

public class ICMU {

    /**
     * Messages given logListener are also forwarded to that listener.
     */
    protected final static Log logger = new Log(org.apache.log4j.Logger.getLogger(ICMU.class.getName()));

    public class ICMU_data
    {
        public int master = 0;
        public int nonius = 0;
    }

    /**
     * Raw angles are taken modulo 16384 by masking the low 14 bits; one such period equals 360
     * degrees in rawToDegrees.
     */
    public static final int RAW_DATA_PERIOD_MASK = 16383;
    public static final float RAW_DATA_PERIOD = 16384;

    /**
     * Static, so one loaded library serves every instance.
     */
    private static MU_3SL_interface lib;
    private ILogListener logListener;

    /**
     * Both stay null until setCalibData runs; calculate then refines the same objects in place.
     */
    private MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments masterAdjustments;
    private MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments noniusAdjustments;
    /**
     * Set only by setCalibData or a successful analysis in calculate.
     */
    MU_3SL_interface.MU_Calibration_NoniusTrackOffsetTable offsetTable;

    public static interface MU_3SL_interface extends Library {

        byte MU_REV_MU_Y2 = 7;
        /**
         * Passed as the what argument in both log queries in printAnalyzeResultInfo.
         */
        int MU_CALIBRATION_ANALYZE_RESULT_LOG_ALL = 7;

        String MU_GetVersionString();

        String MU_GetVersionSuffixString();

        Pointer MU_createCalibration (byte revision);

        void MU_Calibration_delete (Pointer calibration);

        Pointer MU_Calibration_analyzeRawData (Pointer calibration,
                                               Pointer spoRaw, Pointer snoRaw,
                                               size_t dataLength);

        void MU_CalibrationAnalyzeResult_delete (Pointer analyzeResult);

        int MU_Calibration_getAnalyzeResultLog (Pointer analyzeResult, Pointer buffer, size_t buffer_size, int what);

        void MU_Calibration_adjustAnalogByAnalyzeResult (Pointer calibration, Pointer analyzeResult);

        void MU_Calibration_getAnalogMasterTrackAdjustments (Pointer calibration, MU_Calibration_AnalogTrackAdjustments adjustments);

        void MU_Calibration_getAnalogNoniusTrackAdjustments (Pointer calibration, MU_Calibration_AnalogTrackAdjustments adjustments);

        void MU_Calibration_setCurrentAnalogTrackAdjustments (Pointer calibration,
                                                              MU_Calibration_AnalogTrackAdjustments masterAdjustments,
                                                              MU_Calibration_AnalogTrackAdjustments noniusAdjustments
        );

        void MU_Calibration_getOptimizedNoniusTrackOffsetTable (Pointer analyzeResult, MU_Calibration_NoniusTrackOffsetTable offsetTable);

        void MU_Calibration_setCurrentNoniusTrackOffsetTable (Pointer calibration, MU_Calibration_NoniusTrackOffsetTable offsetTable);


        /**
         * JNA lays the native struct out in this field order, so it must match the native
         * declaration.
         */
        @Structure.FieldOrder({ "cosineGain", "sineOffset", "cosineOffset", "phase", "phaseRange" })
        static class MU_Calibration_AnalogTrackAdjustments extends Structure
        {
            public byte cosineGain;
            public byte sineOffset;
            public byte cosineOffset;
            public byte phase;
            public byte phaseRange;
        }

        @Structure.FieldOrder({ "spoBase", "spoN" })
        static class MU_Calibration_NoniusTrackOffsetTable extends Structure
        {
            public byte spoBase;
            // A fixed 16-byte array, laid out inside the struct; getNoniusOffsetTableInfo reads
            // all 16 entries.
            public byte spoN[] = new byte[16];
        }

        // Native size_t mapping
        static class size_t extends IntegerType {
            public size_t() { this(0); }
            public size_t(long value) { super(Native.SIZE_T_SIZE, value); }
        }
    }

    public void init() throws Throwable {
        if(lib == null) {
            // The library is looked up under JNA's platform-specific resource prefix; the version
            // is logged only on this first load.
            lib = Native.loadLibrary(Platform.RESOURCE_PREFIX + "/MU_3SL_interface", MU_3SL_interface.class);
            logger.info("IC-MU liblrary version: "
                        + lib.MU_GetVersionString() + ", "
                        + lib.MU_GetVersionSuffixString(), logListener);
        }
    }

    public void setLogListerner(ILogListener logListener) {
        this.logListener = logListener;
    }


    private static void checkInit() throws Exception {
        if(lib == null) {
            throw new Exception("Library is not initialized, call init() first");
        }
    }

    public void calculate(short master[], short nonius[]) throws Exception {
        checkInit();

        // The native calibration starts from the current adjustments, so setCalibData must come
        // before calculate.
        if(masterAdjustments == null || noniusAdjustments == null)
            throw new Exception("The current calibration parameters are missed, required for a new calibration");

        Pointer calibration = lib.MU_createCalibration(MU_3SL_interface.MU_REV_MU_Y2);
        // If the native object cannot be created, the method returns without changing any stored
        // values.
        if(calibration == null) return;

        lib.MU_Calibration_setCurrentAnalogTrackAdjustments(calibration, masterAdjustments, noniusAdjustments);

        logger.info("Initial iC-MU signal conditioning parameters:\n" + getAnalogAdjustmentsInfo());

        // Two bytes per sample, e.g. 4096 samples need 8192 bytes; nonius must hold at least
        // master.length samples, since the loop indexes it by master's length.
        Pointer spoRaw = new Memory(master.length * 2);
        Pointer snoRaw = new Memory(nonius.length * 2);

        for(int i = 0; i < master.length; i++) {
            spoRaw.setShort(i * 2, master[i]);
            snoRaw.setShort(i * 2, nonius[i]);
        }

        // The length argument counts samples, not bytes.
        Pointer analyzeResult = lib.MU_Calibration_analyzeRawData(calibration, spoRaw, snoRaw, new MU_3SL_interface.size_t(master.length));

        // With no analysis result, nothing stored changes, but the calibration object is still
        // deleted below.
        if(analyzeResult != null) {
            printAnalyzeResultInfo(analyzeResult);

            // The order matters: adjust the native state first, then read it back into the
            // existing structures.
            lib.MU_Calibration_adjustAnalogByAnalyzeResult(calibration, analyzeResult);

            lib.MU_Calibration_getAnalogMasterTrackAdjustments(calibration, masterAdjustments);
            lib.MU_Calibration_getAnalogNoniusTrackAdjustments(calibration, noniusAdjustments);

            logger.info("iC-MU signal conditioning parameters after calibration:\n" + getAnalogAdjustmentsInfo(), logListener);

            offsetTable = new MU_3SL_interface.MU_Calibration_NoniusTrackOffsetTable();
            // The table comes from the analysis result, so it must be read before that result is
            // deleted.
            lib.MU_Calibration_getOptimizedNoniusTrackOffsetTable(analyzeResult, offsetTable);

            lib.MU_Calibration_setCurrentNoniusTrackOffsetTable(calibration, offsetTable);

            logger.info("Optimized nonius track offset table:\n" + getNoniusOffsetTableInfo(), logListener);

            lib.MU_CalibrationAnalyzeResult_delete(analyzeResult);
        }

        lib.MU_Calibration_delete(calibration);
    }

    public boolean isCalibDataSet() {
        // All three are needed before getCalibData can serialize anything.
        return masterAdjustments != null && noniusAdjustments != null && offsetTable != null;
    }

    public byte[] getCalibData() {
        if(!isCalibDataSet()) return null;

        try {
            // The command object serves only as a byte writer; its payload is the serialized
            // calibration.
            SerialCommand cmd = new SerialCommand(0);

            for(MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments a: new MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments[] {masterAdjustments, noniusAdjustments}) {
                cmd.writeByteSigned(a.cosineGain);
                cmd.writeByteSigned(a.sineOffset);
                cmd.writeByteSigned(a.cosineOffset);
                cmd.writeByteSigned(a.phase);
                cmd.writeByteSigned(a.phaseRange);
            }

            cmd.writeByteSigned(offsetTable.spoBase);
            cmd.write(offsetTable.spoN);

            return cmd.getPayload();
        } catch (Exception e) {
            // A write failure returns null, the same as when no data is set.
            return null;
        }
    }

    public void setCalibData(byte data[]) throws Exception {
        MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments master = new MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments();
        MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments nonius = new MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments();
        MU_3SL_interface.MU_Calibration_NoniusTrackOffsetTable table = new MU_3SL_interface.MU_Calibration_NoniusTrackOffsetTable();

        try {
            // Parsing fills fresh local objects; the fields are replaced only after the whole read
            // succeeds, so bad data leaves the previous calibration in place.
            SerialCommand cmd = new SerialCommand(0, data);

            for(MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments a: new MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments[] {master, nonius}) {
                a.cosineGain = cmd.readByteSigned();
                a.sineOffset = cmd.readByteSigned();
                a.cosineOffset = cmd.readByteSigned();
                a.phase = cmd.readByteSigned();
                a.phaseRange = cmd.readByteSigned();
            }

            table.spoBase = cmd.readByteSigned();
            cmd.read(table.spoN);
        } catch (Exception ignore) {
            // Any read failure, such as data too short for 27 fields, ends up here, and the cause
            // is dropped.
            throw new Exception("Incorrect data format");
        }

        masterAdjustments = master;
        noniusAdjustments = nonius;
        offsetTable = table;

        logger.info("iC-MU current calibration data:\n" + getAnalogAdjustmentsInfo(), logListener);
        logger.info(getNoniusOffsetTableInfo(), logListener);
    }

    private void printAnalyzeResultInfo(Pointer analyzeResult) {
        // The first call passes a null buffer of size 0 to get the log length; the buffer gets one
        // more byte for the terminating zero that getString reads up to.
        int logSize = lib.MU_Calibration_getAnalyzeResultLog(analyzeResult, Pointer.NULL, new MU_3SL_interface.size_t(0), MU_3SL_interface.MU_CALIBRATION_ANALYZE_RESULT_LOG_ALL);
        Memory buf = new Memory(logSize+1);
        lib.MU_Calibration_getAnalyzeResultLog(analyzeResult, buf, new MU_3SL_interface.size_t(buf.size()), MU_3SL_interface.MU_CALIBRATION_ANALYZE_RESULT_LOG_ALL);
        logger.info(buf.getString(0), logListener);
    }

    public String getAnalogAdjustmentsInfo() {
        StringBuffer buf = new StringBuffer();
        buf.append("Master track:\n");
        // Both adjustments must be set, or this dereferences null.
        buf.append(getAnalogTrackAdjustmentsInfo(masterAdjustments));
        buf.append("Nonius track:\n");
        buf.append(getAnalogTrackAdjustmentsInfo(noniusAdjustments));
        return buf.toString();
    }

    public static String getAnalogTrackAdjustmentsInfo(MU_3SL_interface.MU_Calibration_AnalogTrackAdjustments adjustments)
    {
        // Masking with 0xFF prints each byte as unsigned, e.g. -1 shows as 255 (0xFF).
        return String.format(
            "\tCosine gain (GX_x):     %4d (0x%02X)\n"
            + "\tSine offset (VOSS_x):   %4d (0x%02X)\n"
            + "\tCosine offset (VOSC_x): %4d (0x%02X)\n"
            + "\tPhase (PH_x):           %4d (0x%02X)\n"
            + "\tPhase range (PHR_x):    %4d (0x%02X)\n",
            adjustments.cosineGain  & 0xFF, adjustments.cosineGain  & 0xFF,
            adjustments.sineOffset  & 0xFF, adjustments.sineOffset  & 0xFF,
            adjustments.cosineOffset & 0xFF, adjustments.cosineOffset & 0xFF,
            adjustments.phase       & 0xFF, adjustments.phase       & 0xFF,
            adjustments.phaseRange  & 0xFF, adjustments.phaseRange  & 0xFF
        );
    }

    public String getNoniusOffsetTableInfo() {
        // Unlike the analog info, these bytes print signed, e.g. 0xFF shows as -1; offsetTable
        // must be set.
        StringBuffer buf = new StringBuffer(String.format( "SPO_BASE: %2d\n", offsetTable.spoBase));
        for(int i = 0; i < 16; i++) {
            buf.append(String.format( "\tSPO_%d:   %2d\n", i, offsetTable.spoN[i]));
        }

        return buf.toString();
    }

    public static float rawToDegrees(short angle) {
        // Example: 4096 gives 4096*360/16384 = 90.0; -1 masks to 16383, giving about 359.98.
        return (angle & RAW_DATA_PERIOD_MASK) * 360 / RAW_DATA_PERIOD;
    }
}
