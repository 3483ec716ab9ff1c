package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;
import java.util.Arrays;

import sbgc.service.SerialCommand;

/** Class for storing the configuration handling an adjustable variable via triggger
  *
  * Only CHANNEL_RC trigger and trigger actions have been supported here.
  * If you want to trigger something based on eg. data from RTDATA, use CMD_EVENT feature
  *
  */
@XStreamAlias ("adj-var-trigger-cfg")
public class AdjVarTriggerCfg implements Cloneable {
	public int 		src_ch		= 0; 								///< source channel ID (CHANNEL_RC, ...)
	public int 		action[] 	= new int[5]; ///< Array of actions assigned to the trigger duty values

	/** Fill the parameters in the object from the response of CMD_GET_ADJ_VARS_CFG
	  *
	  * @param cmd response object
	  * @throws IOException
	  */
	public void readCfgCmd(SerialCommand cmd) throws IOException {
		src_ch     = cmd.readByte();
		cmd.readByteArr(action);
	}

	/** Fill the parameters to the data structure of CMD_SET_ADJ_VARS_CFG
	  *
	  * @param cmd command object
	  * @throws IOException
	  */
	public void writeCfgCmd(SerialCommand cmd) throws IOException {
		cmd.writeByte(src_ch);
		cmd.writeByteArr(action);
	}

	public AdjVarTriggerCfg clone() throws CloneNotSupportedException {
		AdjVarTriggerCfg copy;
		copy = (AdjVarTriggerCfg) super.clone();
		copy.action = Arrays.copyOf(action, action.length);
		return copy;
	}

	public boolean equals(Object o) {
        if (!(o instanceof AdjVarTriggerCfg))
            return false;

        AdjVarTriggerCfg other = (AdjVarTriggerCfg) o;

        return (src_ch == other.src_ch
        		&& Arrays.equals(action, other.action)
        		);
	}
}
