package sbgc.adj_var_parser;

import java.util.ArrayList;

/** One LUT point: a signal source value and the variable values at it */
public class AdjVarPoint {
	final public float srcVal;
	/** Source text line (for error messages), 0 if read from the board */
	final public int lineNum;
	final public ArrayList<AdjVarValue> vars = new ArrayList<AdjVarValue>();

	public AdjVarPoint(float srcVal, int lineNum) {
		this.srcVal = srcVal;
		this.lineNum = lineNum;
	}

	/** All points of a source must set the same variables in the same order */
	public void compareVars(AdjVarPoint p) throws Exception {
		if(p.vars.size() != vars.size())
			throw new Exception("Number of variables differs (" + p.vars.size() + " != " + vars.size() + ")");
		for(int i = 0; i < vars.size(); i++) {
			AdjVarValue a = vars.get(i), b = p.vars.get(i);
			if(a.varId != b.varId || a.isMult != b.isMult)
				throw new Exception("Variable #" + (i + 1) + " differs from the first point");
		}
	}
}
