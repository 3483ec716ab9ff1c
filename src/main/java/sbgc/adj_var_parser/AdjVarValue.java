package sbgc.adj_var_parser;

/** Value of one adjustable variable at a LUT point */
public class AdjVarValue {
	final public int varId;
	final public float varVal;
	final public boolean isMult;

	public AdjVarValue(int varId, float varVal, boolean isMult) {
		this.varId = varId;
		this.varVal = varVal;
		this.isMult = isMult;
	}
}
