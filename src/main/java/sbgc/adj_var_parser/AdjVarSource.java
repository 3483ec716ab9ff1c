/*
 * Holds the data points of one adjustable-variable source and converts them to and from a
 * little-endian binary layout. addPoint keeps points sorted by srcVal and rejects duplicate
 * values. write takes the variable ids and flags from the first point and then writes each point's
 * scaled source value with its floats; read reverses that layout. The static helpers scale source
 * values to and from a clamped integer form according to the source id, and map ids to names
 * through ScriptCmdParam's table and SIGNAL_SRC_NAMES.
 */
package sbgc.adj_var_parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import sbgc.object.Sprav;
import sbgc.script_parser.script.ScriptCmdParam;
import sbgc.script_parser.utils.Utils;
import sbgc.service.DataInputStreamLE;
import sbgc.service.DataOutputStreamLE;
import sbgc.utils.MathUtils;

public class AdjVarSource {
	final public int id;
	/**
	 * Kept ascending by srcVal when filled through addPoint; read appends points in stream order
	 * instead.
	 */
	final public ArrayList<AdjVarPoint> points = new ArrayList<AdjVarPoint>();
	
	final static public int POINT_NUM_MAX = 1000;
	
	// ----------------------------
	// Data sources
	public final static int RC_MAX_VAL = 16384;
	public final static int RC_RANGE = RC_MAX_VAL*2;
	/**
	 * Decoded as null by srcValFromShort for ids below 256.
	 */
	public final static int RC_UNDEF = -32768;
	
	public final static Map<String, Integer> SIGNAL_SRC_NAMES = new LinkedHashMap<String, Integer>();
	
	/**
	 * Ids from 256 upward are passed through unscaled by both conversion methods.
	 */
	public final static int SIGNAL_SOURCE_MOMENTUM_ROLL = 256;
	public final static int SIGNAL_SOURCE_MOMENTUM_PITCH = 257;
	public final static int SIGNAL_SOURCE_MOMENTUM_YAW = 258;
	
	static {
		SIGNAL_SRC_NAMES.put("MOMENTUM_ROLL",	Integer.valueOf(SIGNAL_SOURCE_MOMENTUM_ROLL));
		SIGNAL_SRC_NAMES.put("MOMENTUM_PITCH",	Integer.valueOf(SIGNAL_SOURCE_MOMENTUM_PITCH));
		SIGNAL_SRC_NAMES.put("MOMENTUM_YAW",	Integer.valueOf(SIGNAL_SOURCE_MOMENTUM_YAW));
	}
	// ----------------------------
	
	
	public AdjVarSource(int id) {	this.id = id; }
	
	public void addPoint(AdjVarPoint newPoint) throws Exception {
		if(points.isEmpty())
			{ points.add(newPoint); return; }
		final AdjVarPoint point = points.get(0);
		// The new point is checked against the first point before insertion, and any exception
		// from that check aborts the add.
		point.compareVars(newPoint);
		int i = 0;
		// A linear scan stops at the first larger srcVal, which keeps the list ascending, and an
		// equal value throws; inserting 3 into 1, 5 places it at index 1.
		for(; i < points.size(); i++) {
			if(points.get(i).srcVal == newPoint.srcVal) throw new Exception("Data point value doubles: " + newPoint.srcVal);
			if(points.get(i).srcVal > newPoint.srcVal) break;
		}
		points.add(i, newPoint);
	}
	
	public static int srcValToShort(int srcId, float val) throws Exception {
		if (srcId < SIGNAL_SOURCE_MOMENTUM_ROLL) {
			// For ids 84..95, even ids scale val by 16384 and odd ids map 0..1 onto -16384..16384,
			// so 0.5 gives 8192 and 0 respectively. Ids 96..98 wrap to ±180 degrees, with 180
			// giving 16384, and other ids map 500 to 16384.
			if (srcId >= 84 && srcId <= 95) {
				if ((srcId & 1) == 0)
					val *= RC_MAX_VAL;
				else val = val*2*RC_MAX_VAL - RC_MAX_VAL;
			} else if (srcId >= 96 && srcId < 99)
				val = MathUtils.wrap_angleDeg_180(val) * (RC_MAX_VAL / 180f);
			else val *= RC_MAX_VAL / 500f;
		}			
		// The value is clamped to -32767..32767 before rounding; for example, 1500 on a default id
		// gives 49152, which is clamped to 32767.
		return Math.round(Math.max(-RC_RANGE + 1f, Math.min(val, RC_RANGE - 1f)));
	}
	
	public static Float srcValFromShort(int srcId, int val) throws Exception {
		if (srcId < SIGNAL_SOURCE_MOMENTUM_ROLL) {
			// RC_UNDEF gives null. Otherwise the scaling is inverted with rounding: two decimals
			// for ids 84..95, one decimal for default ids, so 8192 gives 250.0 and an odd id with
			// 0 gives 0.5.
			if (val != RC_UNDEF) {
				if (srcId >= 84 && srcId <= 95) {
					if ((srcId & 1) == 0) return new Float(Math.round(val*(100f/RC_MAX_VAL))/100f);
					else return new Float(Math.round((val+RC_MAX_VAL)*(100f/RC_RANGE))/100f);
				} else if (srcId >= 96 && srcId < 99)
					return new Float(val*(180f / RC_MAX_VAL));
				else return new Float(Math.round(val*(5000f / RC_MAX_VAL))/10f);
			} else return null;
		} else return new Float(val);
	}	
	
	public void write(DataOutputStreamLE out) throws Exception {
		out.writeShort(id);
		out.writeShort(points.size());
		// At least one point is required, and every point is assumed to list the same variables in
		// the same order as the first; the 0x80 bit marks multiplying variables.
		AdjVarPoint p = points.get(0);
		out.writeByte(p.vars.size());
		for(AdjVarValue var : p.vars)
			out.writeByte(var.varId | (var.isMult ? 0x80 : 0x0));
		for(AdjVarPoint point : points) {
			out.writeShort(srcValToShort(id, point.srcVal));
			for(AdjVarValue var : point.vars)
				out.writeFloat(var.varVal);
		}
	}
	
	public static AdjVarSource read(DataInputStreamLE in) throws Exception {
		int id = in.readShort();
		int pointsNum = in.readShort();
		// The point count and variable count are bounded before any arrays or capacities are sized
		// from them.
		if(pointsNum > POINT_NUM_MAX)
			throw new Exception("Number of points (" + pointsNum + ") exceeds maximum (" + POINT_NUM_MAX + ")");
		int varsNum = in.readByte();
		if(varsNum > 20)
			throw new Exception("Number of variables (" + varsNum + ") exceeds maximum (" + 20 + ")");
		int varIds[] = new int[varsNum];
		for(int i = 0; i < varsNum; i++)
			varIds[i] = in.readByte();
		float val;
		AdjVarSource src = new AdjVarSource(id);
		AdjVarPoint point;
		src.points.ensureCapacity(pointsNum);
		for(int i = 0; i < pointsNum; i++) {
			Float srcVal = srcValFromShort(id, in.readShort()); 
			// An undefined source value is stored as 0.
			point = new AdjVarPoint(srcVal != null ? srcVal : 0.f, 0);
			point.vars.ensureCapacity(varsNum);
			for(int k = 0; k < varsNum; k++) {
				val = in.readFloat();
				// The low 7 bits give the variable id and bit 0x80 the isMult flag, mirroring
				// write.
				point.vars.add(new AdjVarValue(varIds[k] & 0x7F, val, (varIds[k] & 0x80) != 0));
			}
			src.points.add(point);
		}
		return src;
	}
	
	public static Integer srcNameToInteger(String srcName) throws Exception {
		Integer srcId = null;
		// Numeric strings are used directly; otherwise ScriptCmdParam's names are tried before
		// SIGNAL_SRC_NAMES.
		if (Utils.isInteger(srcName)) srcId = Utils.toInteger(srcName);
		else {
			srcId = ScriptCmdParam.rcSrcNameToInteger(srcName);
			if (srcId == null) srcId = SIGNAL_SRC_NAMES.get(srcName);
		}
		if (srcId == null) throw new Exception("Unknown signal source: " + srcName);
		return srcId;
	}
	
	public static String srcIntegerToName(Integer srcId) {
		String srcName = ScriptCmdParam.rcSrcIntegerToName(srcId);
		if (srcName == null) {
			for (Map.Entry<String, Integer> entry : SIGNAL_SRC_NAMES.entrySet())
				if (srcId != null && srcId.equals(entry.getValue())) return entry.getKey();
			// When no name matches, the decimal id is returned.
			srcName = Integer.toString(srcId);
		}
		return srcName;
	}
	
	public static ArrayList<Sprav> getSignalSourceList() {
		final ArrayList<Sprav> list = new ArrayList<Sprav>();
		// ScriptCmdParam's sources come first, then the momentum sources in their insertion order.
		for (Map.Entry<String, Integer> entry : ScriptCmdParam.RC_SRC_NAMES.entrySet())
			list.add(new Sprav(entry.getValue(), entry.getKey()));
		for (Map.Entry<String, Integer> entry : AdjVarSource.SIGNAL_SRC_NAMES.entrySet())
			list.add(new Sprav(entry.getValue(), entry.getKey()));
		return list;
	}
}
