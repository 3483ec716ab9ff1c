package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;

import sbgc.service.SerialCommand;

/** Class for storing the configuration handling an adjustable variable via analog input
  *
  */
@XStreamAlias ("adj-var-analog-cfg")
public class AdjVarAnalogCfg implements Cloneable {
	public int 		src_ch		= 0; 		///< source channel ID (BoardConst.CHANNEL_...)
	public int 		var_id		= 0; 		///< variable ID
	public boolean 	isMultType 	= false; 	///< true if multiplication is applied to the modified value, false if addition is used
	public int		min_val		= 0;		///< minimum possible value of the adjustable variable
	public int		max_val		= 255;		///< maximum possible value of the adjustable variable

	public final static int ADJ_VAR_IDX_MASK = 0x7F;
	public final static int ADJ_VAR_IDX_FLAG_MULTIPLIER = 0x80;

	/** Fill the parameters in the object from the response of CMD_GET_ADJ_VARS_CFG
	  *
	  * @param cmd response object
	  * @throws IOException
	  */
	public void readCfgCmd(SerialCommand cmd) throws IOException {
		src_ch     = cmd.readByte();
		int idx    	= cmd.readByte();
		var_id       = idx & ADJ_VAR_IDX_MASK;
		isMultType 	= (idx & ADJ_VAR_IDX_FLAG_MULTIPLIER) != 0;
		min_val		= cmd.readByte();
		max_val		= cmd.readByte();
	}

	/** Fill the parameters to the data structure of CMD_SET_ADJ_VARS_CFG
	  *
	  * @param cmd command object
	  * @throws IOException
	  */
	public void writeCfgCmd(SerialCommand cmd) throws IOException {
		cmd.writeByte(src_ch);
		cmd.writeByte(var_id | (isMultType ? ADJ_VAR_IDX_FLAG_MULTIPLIER : 0));
		cmd.writeByte(min_val);
		cmd.writeByte(max_val);
	}

	public AdjVarAnalogCfg clone() throws CloneNotSupportedException {
		AdjVarAnalogCfg copy;
		copy = (AdjVarAnalogCfg) super.clone();
		return copy;
	}

	public boolean equals(Object o) {
        if (!(o instanceof AdjVarAnalogCfg))
            return false;

        AdjVarAnalogCfg other = (AdjVarAnalogCfg) o;

        return (src_ch == other.src_ch
        		&& var_id == other.var_id
        		&& isMultType == other.isMultType
        		&& min_val == other.min_val
        		&& max_val == other.max_val
        		);
	}
}
