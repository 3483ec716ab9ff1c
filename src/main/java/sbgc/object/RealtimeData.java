/*
 * Decodes realtime telemetry packets from a serial link into one shared RealtimeData instance,
 * then hands UI refreshes to the Swing event thread. parse reads the fixed-layout full packet,
 * where the command id and firmware checks decide which trailing fields are present.
 * parseCmdRealtimeDataCustom reads flag-selected packets one block per set bit, in ascending bit
 * order, and turns the 16-bit device clock into a host-aligned timestamp kept in static fields.
 * Both parsers write fields while holding the shared instance's lock, then call checkFinished and
 * queue updateRealtimeData. The adjustable-variable and MAVLink parsers turn their packets
 * straight into UI calls and store no state.
 */
package sbgc.object;

import java.io.IOException;
import java.util.Date;

import javax.swing.SwingUtilities;

import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.ui.TabbedPanelMonitoring;
import sbgc.utils.AvgFilter;

import callalin.CallaLinApp;

public class RealtimeData {
	
	/**
	 * The one instance every parser fills and getRealtimeData returns; the parsers hold its lock
	 * while writing, so a reader synchronized on it never sees a half-written packet.
	 */
	private static RealtimeData curRealtimeData = new RealtimeData();
	
    /**
     * Indexes into rcData, lined up with the six entries of RC_DATA_NAMES.
     */
    public static final int RC_CHANNEL_ROLL = 0;
    public static final int RC_CHANNEL_PITCH = 1;
    public static final int RC_CHANNEL_YAW = 2;
    public static final int RC_CHANNEL_CMD = 3;
    public static final int RC_CHANNEL_FC_ROLL = 4;
    public static final int RC_CHANNEL_FC_PITCH = 5;
    public static final String[] RC_DATA_NAMES = {"RC_ROLL", "RC_PITCH", "RC_YAW", "RC_CMD", "EXT_FC_ROLL", "EXT_FC_PITCH"};
	
    /**
     * RC_UNDEF marks an absent channel in rcData, while RC_UNDEF16 is the raw absent marker inside
     * packets; the bounds give RC_RANGE 1000 and RC_RANGE16 32768.
     */
    public static final int RC_UNDEF = -10000;
    public static final int RC_UNDEF16= -32768;
    public static final int RC_MIN_VAL = -500;
    public static final int RC_MAX_VAL = 500;
    public static final int RC_RANGE = RC_MAX_VAL - RC_MIN_VAL;
    public static final int RC_MIN_VAL16 = -16384;
    public static final int RC_MAX_VAL16 = 16384;
    public static final int RC_RANGE16 = RC_MAX_VAL16 - RC_MIN_VAL16;

    /**
     * A full turn is 16384 raw units, so one unit is about 0.022 degrees: raw 4096 becomes 90
     * degrees, and DEGREE_ANGLE14_SCALE (about 45.5) converts back.
     */
    public static final float ANGLE14_DEGREE_SCALE = (1.0f / 16384) * 360;
    public static final float DEGREE_ANGLE14_SCALE = 1 / ANGLE14_DEGREE_SCALE;
    /**
     * The same raw unit in radians, about 0.000383 rad per step.
     */
    public static final float ANGLE14_RAD_SCALE = ANGLE14_DEGREE_SCALE * (float)(Math.PI / 180.0);
    public static final float GYRO_DEG_S_SCALE = 0.06103702f;
    public static final float GYRO_RAD_S_SCALE = 0.0010652969f;
    
    /**
     * Full-scale magnitude of balanceError; custom packets map a signed byte of 127 onto this
     * value.
     */
    public static final int BALANCE_ERROR_MAX = 512;
    
    public static final int CALIB_MODE_BODE_TEST = 9;
    
    //////////////////
    public Date regDate = null;
    /**
     * Host times of the last slow set and of the two fast sets; set_timestamp sets all three,
     * since one full packet refreshes everything at once.
     */
    public long fast_t1, fast_t2, slow_t;
    public void set_timestamp(long t) { fast_t1 = fast_t2 = slow_t = t; }
    
    /**
     * Updated only by parseCmdRealtimeDataCustom, from the millisecond gap between successive
     * packets of the first fast set.
     */
    public float fast_dt_avg; // average time between two fast data packets
    
    public int[] acc = new int[3];
    public int[] gyro = new int[3];
    /**
     * Null until a second-set custom packet carries frame gyro or frame acc data, and reset to
     * null by every full packet, so null means no frame IMU sample is current.
     */
    public int[] frame_acc = null;
    public int[] frame_gyro = null;
    public int[] debug = new int[4];
    /**
     * All six channels read as undefined until a packet fills them.
     */
    public int[] rcData = {RC_UNDEF, RC_UNDEF, RC_UNDEF, RC_UNDEF, RC_UNDEF, RC_UNDEF};
    public float[] angle = new float[3];
    public float[] frameIMUAngle = new float[3];
    public float[] stab_angle = new float[3]; // current stabilized position (same for global stabilization, local position for one-axis stab)
    public float[] target_angle = new float[3];
    public int cycleTime;
    public int i2cErrorCount;
    //TODO combine the next two:
    public int errorCode;
    public int subError;
    public int comErrCnt;
    public int CANErrCnt;
    public int CANErrFlags;
    
    public int bat_val;
    public boolean isPowered;
    public boolean isDebugPort;

    public int curProfile;
    /**
     * Defaults to 1; custom packets set 2 when STATE_FLAG_RT_DATA_FRAME_IMU is set, and full
     * packets read it directly for id 23 and above.
     */
    public int curIMU = 1;
    public int[] power = new int[3];
    public int current;
    public int[] magData = new int[3];
    public int[] balanceError = new int[3];  //fixed point -512..+512 (-256..+256 degrees)
    public float[] frameCamAngle = new float[3];
    public int IMU_G_err, IMU_H_err;
    public int IMU_temp_cels;
    public int frame_IMU_temp_cels;
    
    public int[] motor_effective_out = new int[3];
    public int[] motor_current = new int[3];
    public int[] motor_temp = new int[3];
    /**
     * Per-axis bit sets tested with the MOT_FLAG masks below; only the motor state block of custom
     * packets fills them.
     */
    public int[] mot_flags =  new int[3];
    public static final int MOT_FLAG_IS_LIMITED = (1 << 0); // angle is limited, only single-sided movement is allowed
    public static final int MOT_FLAG_IS_CURRENT_CLIPPED = (1 << 1); // motor current is limited
    public static final int MOT_FLAG_IS_POWERED = (1 << 2); // actually motor is on
    public static final int MOT_FLAG_IS_LOCAL = (1 << 3); // "local" instead of "global" stabilization in "One axis" mode

    public int progress, calibMode;
    public int ext_sens_err;
    public float[] angle_err_max_avg = new float[3]; // used with balance test data
    
    // error_flags: 	
    //                (0x02 - MPU6050 not found, port A)
    //                (0x04 - MPU6050 not found, port B)
    //                (0x08 - HMC5883L not found, port C)
    //                (0x80 - ext I2C error)
    public long system_state_flags;
    /**
     * Single bits of system_state_flags; STATE_FLAG_INIT_STEPS_MASK combines 4, 8 and 16 into 28.
     */
    public static final long STATE_FLAG_DEBUG_PORT = 128;
    public static final long STATE_FLAG_MOTORS_ON = 64;
    public static final long STATE_FLAG_RT_DATA_FRAME_IMU = 32768; // cmd.CMD_REALTIME_DATA_CUSTOM: Frame IMU selected for angle data, otherwise refer to motors state
    public static final long STATE_FLAG_SHAKE_GENERATOR_ENABLED = 256;
    public static final long STATE_FLAG_INIT_STEP1 = 4;
    public static final long STATE_FLAG_INIT_STEP2 = 8;
    public static final long STATE_FLAG_STARTUP_AUTO_ROUTINE_DONE = 16; // detection & offsets setup done
    public static final long STATE_FLAG_INIT_STEPS_MASK = (STATE_FLAG_INIT_STEP2 | STATE_FLAG_INIT_STEP1 | STATE_FLAG_STARTUP_AUTO_ROUTINE_DONE);
    
    /////////// CMD_REALTIME_DATA_CUSTOM flags /////////////
    public static final long RTDC_FLAG_INCLUDE_FLAGS = 0x80000000L; // this bit specifies if internal data set flags should be included in the packet
    
    /**
     * Each bit selects one block in an id 88 packet; the int shifts widen to long without a sign
     * change because no shift reaches bit 31.
     */
    public static final long RTDC_FLAG_IMU_ANGLE = (1 << 0);
    public static final long RTDC_FLAG_TARGET_ANGLE = (1 << 1);
    public static final long RTDC_FLAG_FRAME_CAM_ANGLE = (1 << 3);
    public static final long RTDC_FLAG_GYRO = (1 << 4);
    public static final long RTDC_FLAG_RC_DATA = (1 << 5);
    public static final long RTDC_FLAG_ACC = (1 << 8);
    public static final long RTDC_FLAG_MOT_STATE = (1 << 15);
    public static final long RTDC_FLAG_COMM_ERR = (1 << 19);
    public static final long RTDC_FLAG_SYSTEM_STATE = (1 << 20);
    public static final long RTDC_FLAG_IMU_STATE = (1 << 29);

    /**
     * Block selectors for the second custom data set, id 139, tested against the same flags word.
     */
    public static final long RTDC2_FLAG_FRAME_IMU_ANGLE = (1 << 0);
    public static final long RTDC2_FLAG_FRAME_GYRO = (1 << 1);
    public static final long RTDC2_FLAG_FRAME_ACC = (1 << 2);
    public static final long RTDC2_FLAG_DEBUG = (1 << 3);
    public static final long RTDC2_FLAG_MAG = (1 << 4);
    ////////////////////////////////////////////////////////
    
    public static final long RTDC_FLAGS_FAST = RTDC_FLAG_TARGET_ANGLE | RTDC_FLAG_FRAME_CAM_ANGLE;
    
    public static final long RTDC2_FLAGS_FAST = 0;
    
    /**
     * Slow set of status blocks: IMU state, motor state, comm errors, system state and RC data.
     */
    public static final long RTDC_FLAGS_SLOW = RTDC_FLAG_IMU_STATE | RTDC_FLAG_MOT_STATE |
        RTDC_FLAG_COMM_ERR | RTDC_FLAG_SYSTEM_STATE | RTDC_FLAG_RC_DATA;

    /**
     * axis must be 0 to 2, the length of mot_flags, or the lookup throws.
     */
    public boolean is_stab_local_axis(int axis) { return (mot_flags[axis] & MOT_FLAG_IS_LOCAL) != 0; }
    
    
    
    /**
     * Returns the shared instance itself, so its fields can change after the call unless the
     * caller holds its lock.
     */
    public static RealtimeData getRealtimeData() {
    	return curRealtimeData;
    }
    
    /**
     * Reads one full realtime packet in a fixed field order, so every read must stay in the
     * packet's byte order or all later fields shift.
     */
    public static void parse(SerialCommand cmd) throws IOException {
    	RealtimeData rtData = curRealtimeData;
    	synchronized(rtData) {
    		// whole function is synched with this object, so the getRealtimeData() value won't be changed
    		// during the following manipulations
    		
    		rtData.set_timestamp(cmd.timestamp);
    		rtData.regDate = new Date(cmd.timestamp);
    		// Id 68 is mapped to 0, so every id >= 23 and id >= 25 branch is skipped and only the
    		// base layout is read.
    		int id = cmd.id == 68 ? 0 : cmd.id; //backward compatibility
    		
    		// Accelerometer and gyro words alternate per axis: acc x, gyro x, acc y, and so on.
    		for (int i = 0; i < 3; i++) {
        		rtData.acc[i] = cmd.readWord();
        		rtData.gyro[i] = cmd.readWord();
    		}
    		// A full packet carries no frame IMU sensor data, so arrays left over from custom
    		// packets are dropped.
    		rtData.frame_acc = null;
    		rtData.frame_gyro = null;
    		TabbedPanelMonitoring.UPD_GROUP_GYRO.onDataUpdated();
    		TabbedPanelMonitoring.UPD_GROUP_ACC.onDataUpdated();
    		
    		rtData.comErrCnt = cmd.readWordUnsigned();
    		rtData.errorCode = cmd.readWordUnsigned();
    		rtData.subError = cmd.readByte();
    		cmd.skipBytes(3); //reserved
    		// readWordArr fills the existing six-element array in place, so rcData keeps its
    		// length.
    		cmd.readWordArr(rtData.rcData);
    		rtData.angle = cmd.readWordArrAsFloatScaled(3, ANGLE14_DEGREE_SCALE);
    		if (id >= 23) {
    			// For ids 23 and 24 this is the only frame cam angle; for 25 and above a second
    			// one is read below and replaces it.
    			rtData.frameCamAngle = cmd.readWordArrAsFloatScaled(3, ANGLE14_DEGREE_SCALE);
    		}
    		rtData.target_angle = cmd.readWordArrAsFloatScaled(3, ANGLE14_DEGREE_SCALE);
    		rtData.cycleTime = cmd.readWord();
    		rtData.i2cErrorCount = cmd.readWordUnsigned();
    		// The error_flags byte is skipped, so none of the flags listed above are stored.
    		cmd.skipBytes(1); //error_flags, see comments above
    		rtData.bat_val = cmd.readWord();
    		int flags = cmd.readByte();
    		// Bit 0 of the flags byte is motor power and bit 1 is the debug port.
    		rtData.isPowered = (flags & 0x01) != 0;
    		rtData.isDebugPort = (flags & 0x02) != 0;
    		if(id >= 23) {
    			rtData.curIMU = cmd.readByte();
    		}
    		rtData.curProfile = cmd.readByte();
    		for (int i = 0; i < 3; i++) {
        		rtData.power[i] = cmd.readByte();
    		}
    		if (id >= 25) {
        		rtData.frameCamAngle = cmd.readWordArrAsFloatScaled(3, ANGLE14_DEGREE_SCALE);
        		rtData.progress = cmd.readByte();
        		cmd.readWordArr(rtData.balanceError);
        		rtData.current = cmd.readWordUnsigned();
        		cmd.readWordArr(rtData.magData);
        		TabbedPanelMonitoring.UPD_GROUP_MAG.onDataUpdated();
        		rtData.IMU_temp_cels = cmd.readByte();
        		rtData.frame_IMU_temp_cels = cmd.readByte();
        		rtData.IMU_G_err = cmd.readByte();
        		rtData.IMU_H_err = cmd.readByte();
        		for(int axis = 0; axis < 3; axis++) {
        			rtData.motor_effective_out[axis] = cmd.readWord();
        		}
        		rtData.calibMode = cmd.readByte(); // calibration mode from SIMPLEBGC_CALIB_MODE* enum
        		rtData.ext_sens_err = cmd.readByte();
        		// With the firmware check passing, a stabilized angle is read; otherwise six
        		// placeholder bytes are skipped and stab_angle becomes the same array object as
        		// angle.
        		if(BoardInfo.checkMinFirmwareVer(2720)) {
        			rtData.stab_angle = cmd.readWordArrAsFloatScaled(3, ANGLE14_DEGREE_SCALE);
        		} else {
        			cmd.skipBytes(6); // reserved bytes
        			rtData.stab_angle = rtData.angle;
        		}
        		rtData.system_state_flags = cmd.readDWordUnsigned();
        		// Unsigned words in thousandths of a degree, so 1500 becomes 1.5.
        		rtData.angle_err_max_avg = cmd.readUWordArrAsFloatScaled(3, 0.001f); // deg
        				
                // Both branches consume 12 bytes, 4 skipped plus four debug words or 12 skipped,
                // so the length check below sees the same layout either way.
                if(BoardInfo.isDebugMode()) {
            		cmd.skipBytes(4);
            		cmd.readWordArr(rtData.debug);
            		TabbedPanelMonitoring.UPD_GROUP_DEBUG.onDataUpdated();
                } else {
            		cmd.skipBytes(12);                	
                }
    		}
    	}
    	
    	// Runs after the lock is released; if it throws, the fields above stay updated, but no
    	// error is reported and no UI refresh is queued.
    	cmd.checkFinished();
    	
    	// Reports the error codes just stored.
    	ErrorInfo.setBoardError(rtData.errorCode, rtData.subError);
    	ErrorInfo.setExtSensError(rtData.ext_sens_err);
    	
    	curRealtimeData = rtData;

	    try {
		    // The UI refresh runs later on the event thread and reads the shared object then, not
		    // a snapshot.
		    SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
				    CallaLinApp.mainView.updateRealtimeData();
				}
		    });
		} catch(Exception e) {
		}
    }
    
    
    /**
     * The packet needs 15 bytes (2+1+2+4+2+4); a shorter one is ignored, with nothing read and no
     * UI update. Values are captured as finals for the Runnable.
     */
    public static void parseCmdAdjVarsState(SerialCommand cmd) throws IOException {
        if(cmd.getBytesAvailable() >= 15) {
            final int triggerSignal = cmd.readWord();
            final int triggerAction = cmd.readByte();
            final int analogSignal = cmd.readWord();
            final float analogVal = cmd.readFloat();
            final int LUTsignalVal = cmd.readWord();
            final float LUTvarVal = cmd.readFloat();
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        CallaLinApp.mainView.panelAdjVars.updateRealtimeState(triggerSignal, triggerAction, analogSignal, analogVal, LUTsignalVal, LUTvarVal);
                    }
                });
            } catch(Exception e) {
            }
        }
    }
    
    /**
     * Formats one MAVLink frame as a debug line; flags bit 0 picks out over in, bit 1 picks v2
     * over v1, and the channel is shown counting from 1.
     */
    public static void parseCmdMavlinkDebug(SerialCommand cmd) throws IOException {
    	int ch = cmd.readByte();
    	int flags = cmd.readByte();
    	cmd.skipBytes(4);
    	boolean isV2 = (flags & 0x2) != 0;
    	cmd.skipBytes(1); // payload length
    	// v2 frames carry two extra header bytes before the sequence number.
    	if(isV2)  cmd.skipBytes(2); // 2 flag bytes
    	int seq_cnt = cmd.readByte();
    	int sys_id = cmd.readByte();
    	int comp_id = cmd.readByte();
    	int msg_id = cmd.readByte();
    	// In v2 the next two bytes form bits 8 to 23 of the message id: bytes 0x4C, 0x01, 0x00
    	// give 0x14C.
    	if(isV2)  msg_id |= (cmd.readByte() | (cmd.readByte() << 8)) << 8; // msg id is 24bit in v2
    	
    	// Everything left in the packet is the message body, shown as text produced by
    	// SerialCommand.dumpBytes.
    	byte[] body = cmd.readBytes(cmd.getBytesAvailable());
    	// For channel 0, flags 1, sequence 5 and message 0 from system 1, component 1, the line
    	// starts "1.MAV.v1.out.5 #0 (1,1) ".
    	final String debug_msg = (ch + 1) + ".MAV.v" + (isV2 ? "2" : "1") + 
    							((flags & 0x1) > 0 ? ".out" : ".in") + "." + seq_cnt + 
    							" #" + msg_id + " (" + sys_id + "," + comp_id +") " +
    							"[" + SerialCommand.dumpBytes(body, body.length) + "]";

        try {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                	CallaLinApp.mainView.debugMessage(debug_msg);
                }
            });
	    } catch(Exception e) {            	
	    }
    }
    
    /**
     * Builds a link status summary and two counter lines for the MAVLink panel.
     */
    public static void parseCmdMavlinkInfo(SerialCommand cmd) throws IOException {
        int data_state = cmd.readByte();
        int ahrs_period = cmd.readByte();
        int pos_period = cmd.readByte();
        cmd.skipBytes(4);
        
        // Each source has a bit pair, and the OK bit wins over the low-rate bit: data_state 0x12
        // reads AHRS low rate, GPS no, RC OK, Control no. A period of 255 is shown as ">255".
        final String common_info = "AHRS: " + ((data_state & 0x1) > 0 ? "OK" : ((data_state & 0x2) > 0 ? "low rate" : "no") ) + " (" + (ahrs_period == 255 ? ">255" : ahrs_period) + " ms), " +
    							   "GPS: " + ((data_state & 0x4) > 0 ? "OK" : ((data_state & 0x8) > 0 ? "low rate" : "no")) + " (" + (pos_period == 255 ? ">255" : pos_period) + " ms), " +
    							   "RC: " + ((data_state & 0x10) > 0 ? "OK" : ((data_state & 0x20) > 0 ? "low rate" : "no")) + ", " +
    							   "Control: " + ((data_state & 0x40) > 0 ? "OK" : ((data_state & 0x80) > 0 ? "low rate" : "no"));
        final String[] info = new String[2];
        // Two identical 12-byte counter blocks follow, one per entry of info.
        for(int i = 0; i < 2; i++) {
	        long packets_received_cnt = cmd.readDWordUnsigned();
	        int packets_dropped_cnt = cmd.readWordUnsigned();
	        int parse_errors = cmd.readWordUnsigned();
	        int rx_overflow = cmd.readWordUnsigned();
	        int tx_overflow = cmd.readWordUnsigned();
	        info[i] = String.format("Packets received: %d, lost: %d, parse errors: %d, buf.overflow: %d RX, %d TX", 
	        		packets_received_cnt, packets_dropped_cnt, parse_errors, rx_overflow, tx_overflow);
        }
        try {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                	CallaLinApp.mainView.panelMavlink.MavlinkShowState(common_info, info);
                }
            });
	    } catch(Exception e) {            	
	    }
    }
    
	/**
	 * Scales a 16-bit RC value to plus or minus 500 around neutral_point, truncating toward zero:
	 * 16384 with neutral 1500 gives 2000, 100 gives 1503, and RC_UNDEF16 gives null.
	 */
	public static Integer rcData16_to_API_range(int data, int neutral_point) {
		return data == RC_UNDEF16 ? null : new Integer(neutral_point + data * 500 / 16384);
	}
	
	
	/**
	 * Static clock state shared by all calls: the unwrapped device counter, the offset that aligns
	 * it to host time, and a fractional correction updated slowly.
	 */
	static long device_timestamp;
	static long device_timestamp_offset;
	static float device_timestamp_offset_corr;
	public static void parseCmdRealtimeDataCustom(SerialCommand cmd) throws IOException {
		RealtimeData rtData = curRealtimeData;
		synchronized(rtData) {
			// The device clock is only 16 bits wide, so it wraps and has to be unwrapped below.
			int timestamp16 = cmd.readWordUnsigned();
			long flags = cmd.readDWordUnsigned();

			// convert 16-bit device timestamp to (pseudo) 64-bit:
			long delta = (timestamp16 - device_timestamp) & 0xFFFF;
			// The masked difference handles wraparound: a previous count of 65530 and a new
			// reading of 4 give delta 10, so the counter becomes 65540.
			device_timestamp += delta;
			// The device time is moved into host time by adding the offset and the rounded
			// correction.
			long timestamp = device_timestamp + device_timestamp_offset + Math.round(device_timestamp_offset_corr);
			// re-calculate global device time offset with small filtering:
			delta = cmd.timestamp - timestamp;
			// A mismatch under 1000 ms moves the correction 1% per packet (a 50 ms gap adds 0.5);
			// a larger jump resets the offset and uses the host time as is.
			if(Math.abs(delta) < 1000) {
				device_timestamp_offset_corr += delta * 0.01f;
			} else {
				// reset if offset is too large
				device_timestamp_offset = cmd.timestamp - device_timestamp;
				device_timestamp_offset_corr = 0;
				timestamp = cmd.timestamp;
			}

			rtData.regDate = new Date(timestamp);
			// The flags must equal exactly one of the three sets configured in RealtimeDataThread;
			// any other set is logged, and the method returns before the body is read, skipping
			// checkFinished and the UI refresh.
			if(flags == RealtimeDataThread.RTDC_flags_slow) {
				rtData.slow_t = timestamp;
			} else
			if(flags == RealtimeDataThread.RTDC_flags_fast) {
				// dt is the gap in ms since the previous packet of this set, folded into
				// fast_dt_avg with a factor of 0.3 and the thread's sampling time.
				int dt = (int)(timestamp - rtData.fast_t1);
				rtData.fast_t1 = timestamp;
				rtData.fast_dt_avg = AvgFilter.average(rtData.fast_dt_avg, dt, 0.3f, RealtimeDataThread.getSamplingTimeS());
			} else
			if(flags == RealtimeDataThread.RTDC2_flags_fast) {
				rtData.fast_t2 = timestamp;
			} else {
				RealtimeDataThread.getLogger().warn("Unknown data set: " + Long.toHexString(flags));
				return;
			}

			// Blocks are tested in ascending bit order, which must match their order in the
			// packet, because each read moves the cursor.
			if(cmd.id == 88) { // CMD_REALTIME_DATA_CUSTOM
				if((flags & RealtimeData.RTDC_FLAG_IMU_ANGLE) != 0) {
					rtData.angle = cmd.readWordArrAsFloatScaled(3, RealtimeData.ANGLE14_DEGREE_SCALE);
				}
				if((flags & RealtimeData.RTDC_FLAG_TARGET_ANGLE) != 0) {
					rtData.target_angle = cmd.readWordArrAsFloatScaled(3, RealtimeData.ANGLE14_DEGREE_SCALE);
				}
				if((flags & RealtimeData.RTDC_FLAG_FRAME_CAM_ANGLE) != 0) {
					rtData.frameCamAngle = cmd.readWordArrAsFloatScaled(3, RealtimeData.ANGLE14_DEGREE_SCALE);
				}
				// Runs for every id 88 packet, whatever the flags, using mot_flags stored earlier,
				// since this packet's motor block is read only later.
				for(int axis = 0; axis < 3; axis++) {
					rtData.stab_angle[axis] = (rtData.is_stab_local_axis(axis)) ? rtData.frameCamAngle[axis] : rtData.angle[axis];
				}

				if((flags & RealtimeData.RTDC_FLAG_GYRO) != 0) {
					cmd.readWordArr(rtData.gyro);
					TabbedPanelMonitoring.UPD_GROUP_GYRO.onDataUpdated();
				}
				if((flags & RealtimeData.RTDC_FLAG_RC_DATA) != 0) {
					for(int i = 0; i < rtData.rcData.length; i++) {
						int val = cmd.readWord();
						// Maps the signed 16-bit range onto 1000 to 2000 around 1500: 16384 gives
						// 2000 and -8192 gives 1250; RC_UNDEF16 becomes RC_UNDEF.
						rtData.rcData[i] = val == RealtimeData.RC_UNDEF16 ? RealtimeData.RC_UNDEF : 1500 + Math.round(val * 1000f / 32768f);
					}
				}
				if((flags & RealtimeData.RTDC_FLAG_ACC) != 0) {
					cmd.readWordArr(rtData.acc);
					TabbedPanelMonitoring.UPD_GROUP_ACC.onDataUpdated();
				}
				if((flags & RealtimeData.RTDC_FLAG_MOT_STATE) != 0) {
					// Each axis takes 13 bytes: out, current, temperature, flags, balance, average
					// error and 3 reserved bytes.
					for(int axis = 0; axis < 3; axis++) {
						rtData.motor_effective_out[axis] = cmd.readWord();
						rtData.motor_current[axis] = cmd.readWordUnsigned();
						rtData.motor_temp[axis] = cmd.readByteSigned();
						rtData.mot_flags[axis] =  cmd.readWordUnsigned();
						// A signed byte is scaled so 127 gives 512; -64 gives -258 after integer
						// truncation.
						rtData.balanceError[axis] = cmd.readByteSigned() * RealtimeData.BALANCE_ERROR_MAX / 127; // maximal error for 4.1 rad = 255 deg
						rtData.angle_err_max_avg[axis] = cmd.readWordUnsigned() * 0.001f;
						cmd.skipBytes(3); // reserved bytes
						// Power is derived from motor output rather than read: 10000 gives 255 and
						// 5000 gives 127.
						rtData.power[axis] = Math.abs(rtData.motor_effective_out[axis]) * 255 / 10000;
					}
					cmd.readByte(); // reserved byte
					rtData.bat_val = cmd.readWord();
					rtData.current = cmd.readWordUnsigned();
					cmd.readWordUnsigned(); // reserved word
				}
				if((flags & RealtimeData.RTDC_FLAG_COMM_ERR) != 0) {
					rtData.i2cErrorCount = cmd.readWordUnsigned();
					rtData.comErrCnt = cmd.readWordUnsigned();
					rtData.CANErrCnt = cmd.readWordUnsigned();
					rtData.CANErrFlags = cmd.readByte();
				}
				if((flags & RealtimeData.RTDC_FLAG_SYSTEM_STATE) != 0) {
					rtData.system_state_flags = cmd.readDWordUnsigned();
					// Power, debug port and the current IMU come from system state bits here, not
					// from the flags byte that parse reads.
					rtData.isDebugPort = (rtData.system_state_flags & RealtimeData.STATE_FLAG_DEBUG_PORT) != 0;
					rtData.isPowered = (rtData.system_state_flags & RealtimeData.STATE_FLAG_MOTORS_ON) != 0;
					rtData.curIMU = (rtData.system_state_flags & RealtimeData.STATE_FLAG_RT_DATA_FRAME_IMU) != 0 ? 2 : 1;
					rtData.calibMode = cmd.readByte(); // calibration mode from SIMPLEBGC_CALIB_MODE* enum
					rtData.curProfile = cmd.readByte();
					rtData.progress = cmd.readByte();
					rtData.errorCode = cmd.readWordUnsigned();
					rtData.subError = cmd.readByte();
					rtData.cycleTime = cmd.readWordUnsigned();
					cmd.skipBytes(1);
	        		// notify user on error
	        		ErrorInfo.setBoardError(rtData.errorCode, rtData.subError);
				}
				// The IMU state block is 11 bytes: two error bytes, a reserved byte, the external
				// sensor error and 7 reserved bytes.
				if((flags & RealtimeData.RTDC_FLAG_IMU_STATE) != 0) {
					rtData.IMU_G_err = cmd.readByte();
					rtData.IMU_H_err = cmd.readByte();
					cmd.readByte(); //reserved
					rtData.ext_sens_err = cmd.readByte();
					cmd.skipBytes(7); //reserved
		    		// notify user on error
		    		ErrorInfo.setExtSensError(rtData.ext_sens_err);
				}
			} else
			if(cmd.id == 139) { // second custom realtime data set
				// Second custom data set, selected by the RTDC2 bits of the same flags word.
				if((flags & RealtimeData.RTDC2_FLAG_FRAME_IMU_ANGLE) != 0) {
					rtData.frameIMUAngle = cmd.readWordArrAsFloatScaled(3, RealtimeData.ANGLE14_DEGREE_SCALE);
				}
				if((flags & RealtimeData.RTDC2_FLAG_FRAME_GYRO) != 0) {
					// Allocated on first use and kept until the next full packet resets it to
					// null.
					if(rtData.frame_gyro == null) rtData.frame_gyro = new int[3];
					cmd.readWordArr(rtData.frame_gyro);
					TabbedPanelMonitoring.UPD_GROUP_GYRO.onDataUpdated();
				}
				if((flags & RealtimeData.RTDC2_FLAG_FRAME_ACC) != 0) {
					if(rtData.frame_acc == null) rtData.frame_acc = new int[3];
					cmd.readWordArr(rtData.frame_acc);
					TabbedPanelMonitoring.UPD_GROUP_ACC.onDataUpdated();
				}
				if((flags & RealtimeData.RTDC2_FLAG_DEBUG) != 0) {
					cmd.readWordArr(rtData.debug);
					TabbedPanelMonitoring.UPD_GROUP_DEBUG.onDataUpdated();
				}
				if((flags & RealtimeData.RTDC2_FLAG_MAG) != 0) {
					cmd.readWordArr(rtData.magData);
					TabbedPanelMonitoring.UPD_GROUP_MAG.onDataUpdated();
				}
			} else {
				// Any other id throws while the lock is held, before checkFinished and the UI
				// refresh; the timestamps above are already updated by then.
				throw new IOException("Unsupported command: " + cmd.id);
			}
		}
    	// Checks the packet was consumed exactly, after the lock is released.
    	cmd.checkFinished();
		curRealtimeData = rtData;
		
	    try {
		    SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
				    CallaLinApp.mainView.updateRealtimeData();
				}
		    });
		} catch(Exception e) {
		}
	}
}
