/*
 * Turns RC stick values into quaternion-based gimbal targets and packs them into board commands.
 * updateRCValues stores either target angles (attitude mode) or a per-axis speed vector (speed
 * modes) in fields that process() and getControlCmd() read later. In SPEED_ATTITUDE, process()
 * must be called periodically to integrate that speed into cur_attitude, and resetState() after
 * setMode() restarts that integration. getConfigCmd builds a separate settings command from
 * whichever limits are given.
 */
package sbgc.service;

import java.util.LinkedHashMap;

import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.utils.Log;
import sbgc.utils.MathUtils;
import sbgc.utils.Quaternion;

import callalin.CallaLinApp;

// Quaternion-based control logic
public class QuatControl {
	static Log		logger = Log.getLogger( QuatControl.class.getName() );
	
	// control modes
	public static final int MODE_DISABLED        = 0x00;
	public static final int MODE_SPEED           = 0x01;
	public static final int MODE_ATTITUDE        = 0x02;
	public static final int MODE_SPEED_ATTITUDE  = 0x05;
	public static final int MODE_SPEED_LIMITED   = 0x09;
	
	/**
	 * Insertion order is kept so listings show modes in the order they were added; MODE_DISABLED
	 * has no entry.
	 */
	public static final LinkedHashMap<Integer, String> MODE_NAMES = new LinkedHashMap<>();
	static {
		MODE_NAMES.put( MODE_SPEED, "SPEED" );
		MODE_NAMES.put( MODE_ATTITUDE, "ATTITUDE" );
		MODE_NAMES.put( MODE_SPEED_ATTITUDE, "SPEED_ATTITUDE" );
		MODE_NAMES.put( MODE_SPEED_LIMITED, "SPEED_LIMITED" );
	}
	
	// flags in control packet
	public static final int FLAG_MOTION_PROFILE_SPLIT_XYZ = 1 << 0;
	public static final int FLAG_CONFIRM = 1 << 1;
	public static final int FLAG_AUTO_TASK = 1 << 6;
	
	/**
	 * One of the MODE_* values; selects which target fields updateRCValues fills and which ones
	 * getControlCmd writes.
	 */
	int 	mode = MODE_DISABLED;
	int 	flags = 0;
	/**
	 * Radians per axis, filled only in MODE_ATTITUDE.
	 */
	float[]	target_angles = new float[3];
	float[]	target_speed = new float[3];
	
	Quaternion	cur_attitude = new Quaternion();
	/**
	 * Time of the previous process() call in MODE_SPEED_ATTITUDE; it starts at 0, so the first
	 * call sees a huge dt and skips integration.
	 */
	long		prev_time_ms;
	
	public void setMode( int mode ) {
		this.mode = mode;
	}
	
	// call after setting up a new mode
	public void resetState() {
		cur_attitude.init();
	}
	
	// update RC values, should be applied to control some params immediately
	public void updateRCValues( int[] values ) {
		BoardProfile p = BoardParams.getCurProfile();
		// Without a current profile the RC values are ignored and the previous targets stay in
		// force.
		if( p == null ) {
			return;
		}
		
		// for latencyless attitude control apply target angles immediately
		if( mode == MODE_ATTITUDE ) {
			for( int axis = 0; axis < 3; axis++ ) {
				// Maps the RC range -16384..16384 linearly onto rcMinAngle..rcMaxAngle in degrees,
				// then converts to radians; e.g. a centred value 0 lands about halfway between the
				// limits, and rcInverse flips the stick before mapping.
				target_angles[ axis ] = (p.rcMinAngle[ axis ] + (p.rcMaxAngle[ axis ] - p.rcMinAngle[ axis ]) * 
						( (p.rcInverse[ axis ]? -values[ axis ] : values[ axis ]) - -16384) / 32768) * 0.017453292f;
			}
		}
		
		// for moving targets apply only speed, angles would be integrated later (in process())
		else if( mode == MODE_SPEED || mode == MODE_SPEED_LIMITED || mode == MODE_SPEED_ATTITUDE ) {
			for( int axis = 0; axis < 3; axis++ ) {
				// axes 0 and 1 are swapped in the speed vector
				int xyz = (axis == 0)? 1 : (axis == 1)? 0 : 2; 
				// Dividing by -16384 reverses the sign, so a full positive deflection of 16384
				// gives a speed of -(rcSpeed*32*0.0010652969), and rcInverse flips it back.
				target_speed[ xyz ] = p.rcSpeed[ axis ] * 32 * 0.0010652969f
						* (p.rcInverse[ axis ]? -values[ axis ] : values[ axis ]) / -16384.0f;
			}
		}
	}
	
	// periodic processing
	public void process() {
		if( mode == MODE_SPEED_ATTITUDE ) {
			long cur_time = System.currentTimeMillis();
			long dt = cur_time - prev_time_ms;
			prev_time_ms = cur_time;
			// A gap of one second or more only refreshes the timestamp, so a stale dt cannot
			// produce a large jump.
			if( dt < 1000 ) {		// not more than 1 sec
				// integrate speed and update attitude
				float[] delta_rot_v = new float[3];
				// The rotation vector is speed times elapsed seconds with the sign reversed; e.g.
				// dt 20 ms scales target_speed by -0.02.
				MathUtils.vector_mult( target_speed, -dt * 0.001f, delta_rot_v );
				Quaternion delta_q = new Quaternion();
				delta_q.from_rot_vect_small( delta_rot_v );
				cur_attitude.mult( delta_q );
				// Renormalising after each small rotation keeps repeated multiplications from
				// drifting away from a unit quaternion.
				cur_attitude.normalize();
				
				_debugCurAttitude( cur_time );
			}
		}
	}
	
	// make a command to be sent to the board
	public SerialCommand getControlCmd() {
		SerialCommand cmd = new SerialCommand( 140 );
		try {
			// Payload layout: mode byte, flags byte, then a quaternion in attitude modes, then the
			// speed vector in speed modes; SPEED_ATTITUDE carries both, in that order.
			cmd.writeByte( mode );
			cmd.writeByte( flags );
			
			if( mode == MODE_ATTITUDE ) {
				Quaternion q = new Quaternion();
				q.from_euler_rpy( target_angles );
				cmd.writeFloatArr( q.toFltArr() );
			}
			else if( mode == MODE_SPEED_ATTITUDE ) {
				cmd.writeFloatArr( cur_attitude.toFltArr() );
			}
			if( mode == MODE_SPEED || mode == MODE_SPEED_LIMITED || mode == MODE_SPEED_ATTITUDE ) {
				cmd.writeFloatArr( target_speed );
			}
		}
		catch( Exception e ) {}
		return cmd;
	}
	
	// make a configuration command for a board params
	public SerialCommand getConfigCmd( int max_speed[], int[] acc_limit, int[] jerk_slope, Integer flags, Integer attitude_lpf_freq, Integer speed_lpf_freq ) {
		SerialCommand cmd = new SerialCommand( 142 );
		try {
			// Bit mask telling the board which optional blocks follow; blocks are gathered in tmp
			// first because the mask word must precede them.
			int data_set = 0;
			SerialCommand tmp = new SerialCommand( 0 );
			// add set entries
			if( max_speed != null ) {
				data_set |= 1 << 0;
				tmp.writeWordArr( max_speed );
			}
			if( acc_limit != null ) {
				data_set |= 1 << 1;
				tmp.writeWordArr( acc_limit );
			}
			if( jerk_slope != null ) {
				data_set |= 1 << 2;
				tmp.writeWordArr( jerk_slope );
			}
			if( flags != null ) {
				data_set |= 1 << 3;
				tmp.writeWord( flags );
			}
			if( attitude_lpf_freq != null ) {
				data_set |= 1 << 4;
				tmp.writeByte( attitude_lpf_freq );
			}
			if( speed_lpf_freq != null ) {
				data_set |= 1 << 5;
				tmp.writeByte( speed_lpf_freq );
			}
			
			// E.g. passing only max_speed and speed_lpf_freq gives data_set 1|32 = 33, followed by
			// the max_speed words and one byte.
			cmd.writeWord( data_set );
			cmd.write( tmp.getPayload() );
		}
		catch( Exception e ) {}
		return cmd;
	}
	
	void _debugCurAttitude( long time_ms ) {
		float[] euler = new float[3];
		cur_attitude.to_euler_rpy( euler );
		for( int axis = 0; axis < 3; axis++ ) {
			// Plots each Euler angle, converted from radians to degrees, on a per-axis series
			// named QUAT_ plus the axis abbreviation.
			CallaLinApp.mainView.panelMonitoring.setChartData( "QUAT_" + BoardParams.getAxisAbbr(axis), euler[axis] * 57.29578f, time_ms );
		}
	}
}
