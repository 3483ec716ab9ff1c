package sbgc.object;

import java.util.ArrayList;

import sbgc.service.CommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.Log;

/** Class for storing the information about one adjustable variable
  *
  */
public class AdjVarInfo {
	public int 	id;			///< ID of the adjustable variable to be used in CMD_...._ADJ_VAR commands
	public String	name;		///< Name of the adjustable variable
	public int		range_min;	///< Minimum possible value of the adjustable variable
	public int		range_max;	///< Maximum possible value of the adjustable variable
	public long	 value;      ///< Value of the variable in the board firmware

	/** Read a list of adjustable variables from the board
	 *
	 * @param progressListener receives the loading progress in percent, may be null
	 * @return the list of adjustable variables
	 * @throws Exception if the board does not respond
	 */
	public static AdjVarInfo[] getFromBoard(IProgressListener progressListener) throws Exception {
		Log logger = Log.getLogger(SerialCommandProcessor.class.getName());

		logger.info("Requesting CMD_ADJ_VARS_INFO...");
		boolean rtState = RealtimeDataThread.pause(true);
		try {
			int lastId = 0;
			int totalNum = 0;
			ArrayList<AdjVarInfo> list = new ArrayList<AdjVarInfo>();
			SerialCommand cmd;
			do {
				cmd = new SerialCommand(132); // CMD_ADJ_VARS_INFO
				cmd.writeByte(lastId); // start from this variable ID
				SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000L);
				if (resp == null || resp.id != cmd.id)
					throw new Exception("No response on CMD_ADJ_VARS_INFO");
				if (resp.getBytesAvailable() <= 1)
					break;
				totalNum = resp.readByte();
				if (totalNum == 0)
					break;

				// read all remaining variables in the response packet
				while (resp.getBytesAvailable() >= 10) { // make sure that buffer contains enough bytes of NULL-terminated string
					AdjVarInfo var = new AdjVarInfo();
					var.id = resp.readByte();
					var.name = resp.readString();
					var.range_min = resp.readWord();
					var.range_max = resp.readWord();
					var.value = resp.readDWord();

					// Correct names
					var.name = var.name.replaceAll("\\.r$", ".ROLL").replaceAll("\\.p$", ".PITCH").replaceAll("\\.y$", ".YAW");

					list.add(var);
					lastId = var.id + 1;
				}
				resp.checkFinished();
				if (progressListener != null) {
					progressListener.onProgressChange(list.size() * 100 / totalNum);
				}
			} while (list.size() < totalNum);
			logger.info("Received " + list.size() + " adjustable variables.");
			return list.toArray(new AdjVarInfo[]{});
		} catch(Exception e) {
			throw e;
		} finally {
			RealtimeDataThread.pause(rtState);
		}
	}
}
