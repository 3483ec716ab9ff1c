/*
 * Picks the telemetry variable layout that matches the connected board's firmware and decodes
 * incoming CAN driver telemetry with it. getVariables builds each layout once and caches it in
 * versions, and parse looks up the board's current firmware version for each packet.
 */
package sbgc.object;

import java.util.ArrayList;
import java.util.HashMap;

import sbgc.service.SerialCommand;

import callalin.CallaLinApp;

public class CanDrvRealtimeData 
{
	private static HashMap<Integer, DebugVar[]> versions =  new HashMap<Integer, DebugVar[]>();
		
	public static DebugVar[] getVariables(int firmwareVer)
	{
		Integer ver;

		// Firmware 2695 or later uses layout 2, which adds two variables after the six shared
		// ones; anything older uses layout 1.
		if(firmwareVer >= 2695)
			ver = new Integer(2);
		else
			ver = new Integer(1);
		
		DebugVar vars[] = versions.get(ver);
		
		if(vars == null) {
			
			ArrayList<DebugVar> list = new ArrayList<DebugVar>();
		
			list.add(new DebugVar("D_Iab.1", 4));
			list.add(new DebugVar("D_Iqd.1", 4));
			list.add(new DebugVar("D_RPM", 4));
			list.add(new DebugVar("D_POS_ERR", 4));
			list.add(new DebugVar("D_VEL_ERR", 4));
			list.add(new DebugVar("D_ANGLE", 4, 64));

			if(ver >= 2) {
				list.add(new DebugVar("D_TRQ_REF", 4));
				list.add(new DebugVar("D_C_PID_ERR", 4));
			}
		
			vars = list.toArray(new DebugVar[0]);
			
			versions.put(ver, vars);
		}
		
		return vars;
	}

	public static void parse(SerialCommand cmd)
	{
		try {
			DebugVar vars[] = getVariables(BoardInfo.getBoardInfo().getFrwVer());
			DebugVars.parseVars(cmd, vars, null);
		} catch (Exception e) {
			// Errors are only logged as warnings, so a bad packet never reaches the caller as an
			// exception.
			CallaLinApp.getLogger().warn("CAN_DRV telemetry parse error: " + e.toString());
		}
	}
	
}
