/*
 * Converts adjustable-variable LUT data to and from a line-based text form. parseFromString reads
 * lines in order and keeps the variable ids and multiplier flags of the latest source header, so
 * every following data row is checked against them and filled from them. dataToText writes the
 * same layout back, taking each header's variables from the source's first point. Errors name the
 * 1-based text line they came from.
 */
package sbgc.adj_var_parser;

import java.math.BigDecimal;

import sbgc.script_parser.script.ScriptCmdParam;
import sbgc.script_parser.utils.Utils;

/**
 * Text form of the adjustable variables LUT:
 * <pre>
 * # comment
 * RC_ROLL_PWM: P_ROLL *I_ROLL    (signal source: variables, '*' = multiplier)
 * -500  10  1.0                  (source value, then one value per variable)
 * 500   20  1.5
 * </pre>
 */
public class AdjVarParser {

	public static final int VARS_NUM_MAX = 20;
	public static final int VAR_ID_MAX = 127;

	public static String dataToText(AdjVarData data) {
		StringBuilder b = new StringBuilder();
		for(AdjVarSource src : data.sources) {
			// Sources are separated by an extra newline; with each point's trailing newline, this
			// leaves a blank line between sources.
			if(b.length() > 0) b.append("\n");
			b.append(AdjVarSource.srcIntegerToName(src.id)).append(":");
			if(!src.points.isEmpty()) {
				// The header lists only the first point's variables, so the text round-trips only
				// when every point sets the same variables.
				for(AdjVarValue v : src.points.get(0).vars)
					b.append(" ").append(v.isMult ? "*" : "").append(varIntegerToName(v.varId));
			}
			b.append("\n");
			for(AdjVarPoint p : src.points) {
				b.append(floatToString(p.srcVal));
				for(AdjVarValue v : p.vars)
					b.append("\t").append(floatToString(v.varVal));
				b.append("\n");
			}
		}
		return b.toString();
	}

	public static AdjVarData parseFromString(String text) throws Exception {
		AdjVarData data = new AdjVarData();
		AdjVarSource src = null;
		int srcLine = 0;
		int[] varIds = null;
		boolean[] isMult = null;
		// Accepts CRLF, LF or CR line ends; the -1 limit keeps trailing empty strings, which are
		// skipped below.
		String[] lines = text.split("\r?\n|\r", -1);
		for(int n = 1; n <= lines.length; n++) {
			String line = lines[n - 1];
			int c = line.indexOf('#');
			if(c >= 0) line = line.substring(0, c);
			line = line.trim();
			if(line.isEmpty()) continue;
			c = line.indexOf(':');
			// A new header closes the previous source first. This call sits outside the try, so
			// its own "Line srcLine" prefix is not wrapped again with the current line.
			if(c >= 0) checkHasPoints(src, srcLine);
			try {
				if(c >= 0) {
					// source header
					String name = line.substring(0, c).trim();
					if(name.isEmpty()) throw new Exception("Signal source is missing");
					src = new AdjVarSource(AdjVarSource.srcNameToInteger(name));
					srcLine = n;
					String vars = line.substring(c + 1).trim();
					// "".split would give one empty name, so an empty variable list is turned into
					// zero names and reported.
					String[] names = vars.isEmpty() ? new String[0] : vars.split("\\s+");
					if(names.length == 0) throw new Exception("No variables given for " + name);
					if(names.length > VARS_NUM_MAX)
						throw new Exception("Number of variables (" + names.length + ") exceeds maximum (" + VARS_NUM_MAX + ")");
					varIds = new int[names.length];
					isMult = new boolean[names.length];
					for(int i = 0; i < names.length; i++) {
						// A leading '*' marks a multiplier: "*I_ROLL" gives isMult true and the id
						// of I_ROLL.
						isMult[i] = names[i].startsWith("*");
						varIds[i] = varNameToInteger(isMult[i] ? names[i].substring(1) : names[i]);
					}
					data.sources.add(src);
				} else {
					// data point
					if(src == null) throw new Exception("Data point before any signal source");
					String[] cols = line.split("\\s+");
					// One source column plus one per variable: with 2 header variables a row needs
					// 3 values.
					if(cols.length != varIds.length + 1)
						throw new Exception("Wrong number of values: " + cols.length + ", expected " + (varIds.length + 1));
					if(src.points.size() >= AdjVarSource.POINT_NUM_MAX)
						throw new Exception("Number of points exceeds maximum (" + AdjVarSource.POINT_NUM_MAX + ")");
					AdjVarPoint p = new AdjVarPoint(toFloat(cols[0]), n);
					for(int i = 0; i < varIds.length; i++)
						p.vars.add(new AdjVarValue(varIds[i], toFloat(cols[i + 1]), isMult[i]));
					src.addPoint(p);
				}
			} catch(Exception e) {
				throw new Exception("Line " + n + ": " + e.getMessage(), e);
			}
		}
		// The loop checks a source only when the next header arrives, so the last source is
		// checked here.
		checkHasPoints(src, srcLine);
		return data;
	}

	static void checkHasPoints(AdjVarSource src, int srcLine) throws Exception {
		if(src != null && src.points.isEmpty())
			throw new Exception("Line " + srcLine + ": no data points for signal source " + AdjVarSource.srcIntegerToName(src.id));
	}

	static int varNameToInteger(String name) throws Exception {
		// A numeric name is used as the id directly; otherwise the name table is consulted, which
		// yields null when the name is unknown.
		Integer id = Utils.isInteger(name) ? Integer.valueOf(Utils.toInteger(name)) : ScriptCmdParam.adjVarNameToInteger(name);
		if(id == null) throw new Exception("Unknown variable: " + name);
		if(id < 0 || id > VAR_ID_MAX) throw new Exception("Variable id out of range 0.." + VAR_ID_MAX + ": " + name);
		return id;
	}

	/** Name of a variable, or its number when it has no name that can be read back */
	static String varIntegerToName(int id) {
		String name = ScriptCmdParam.adjVarIntegerToName(id);
		// The parser splits headers on whitespace, so a name containing a space could not be read
		// back.
		return name == null || name.contains(" ") ? Integer.toString(id) : name;
	}

	static float toFloat(String s) throws Exception {
		if(!Utils.isFloat(s)) throw new Exception("Not a number: " + s);
		return Utils.toFloat(s);
	}

	/** Locale-free and exact: 10 instead of 10.0, 0.00001 instead of 1.0E-5 */
	static String floatToString(float v) {
		// BigDecimal cannot parse NaN or Infinity, so these keep Float's own text.
		if(Float.isNaN(v) || Float.isInfinite(v)) return Float.toString(v);
		// For example, 10.0f gives "10.0", which is stripped to 1E+1 and printed as "10", and
		// 1.0E-5 is printed as "0.00001".
		return new BigDecimal(Float.toString(v)).stripTrailingZeros().toPlainString();
	}
}
