/*
 * Routes each incoming serial command by its id. serialCommandEvent first runs built-in handling:
 * it parses board info, realtime and debug data, updates the status line for confirmations and
 * errors, and starts a reconnect after a reset. It then hands the same command to every response
 * listener registered for the relevant id. For confirmation (67) and error (255) commands, that id
 * comes from the payload, so listeners hear about the command they sent. Commands that touch Swing
 * components go through processCmdInUI to the event dispatch thread.
 */
package sbgc.service;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import sbgc.object.AutoPIDInfo;
import sbgc.object.BoardInfo;
import sbgc.object.BodeTest;
import sbgc.object.CanDrvRealtimeData;
import sbgc.object.DebugVars;
import sbgc.object.ErrorInfo;
import sbgc.object.RealtimeData;
import sbgc.object.VibrationTest;
import sbgc.script_parser.manager.ScriptParser;

import callalin.CallaLinApp;

/**
 *  Dispatches received serial commands to their handlers and to the registered response listeners
 * 
 */
public class SerialCommandDispatcher implements ICommandListener{

	/**
	 * Created eagerly at class load, so getInstance never returns null and needs no locking.
	 */
	private static SerialCommandDispatcher instance = new SerialCommandDispatcher();
	
	public static SerialCommandDispatcher getInstance(){
		return instance;
	}
	
	final static Logger logger = Logger.getLogger(SerialCommandDispatcher.class.getName());

	/** When the last CMD_RESET came: it may come before waitForReset listens for it */
	static volatile long lastResetTime = 0;

	/**
	 * Listeners grouped by the command id they wait for. A list is created the first time an id
	 * gets a listener and stays in the map after its last listener is removed, so an entry may
	 * hold an empty list.
	 */
	private final ConcurrentHashMap<Integer,  CopyOnWriteArrayList<ICommandResponseListener>> listeners = new ConcurrentHashMap<Integer, CopyOnWriteArrayList<ICommandResponseListener>>();
	
	public void addResponseListener(ICommandResponseListener listener){
		logger.debug("Adding listeners for cmd " + listener.getCommandId() + "..");
		// The lock makes the check-then-put atomic, so two listeners for a new id cannot each
		// create a list and lose one of them.
		synchronized (listeners) {
			CopyOnWriteArrayList<ICommandResponseListener> l = null;
			if (listeners.get(listener.getCommandId()) != null)
				l = listeners.get(listener.getCommandId());
			else{
				l = new CopyOnWriteArrayList<ICommandResponseListener>();
				listeners.put(listener.getCommandId(), l);				
			}
			l.add(listener);			
		}
		
	}
	
	public void removeResponseListener(ICommandResponseListener listener){
		synchronized (listeners) {
			CopyOnWriteArrayList<ICommandResponseListener> l = listeners.get(listener.getCommandId());
			if (l == null)
				return;
			logger.debug("Removing listeners for cmd " + listener.getCommandId() + "..");
			l.remove(listener);			
		}
	}
	
	@Override
	public boolean serialCommandEvent(SerialCommand cmd) {
		// Key used for the listener lookup. It starts as the received id and is replaced, for
		// confirmations (67) and errors (255), by the id of the command they answer.
		int commandIdForListener = cmd.id;
		SerialCommandProcessor.debugSerialCommand(cmd, false);
		try {
			switch (cmd.id){
				case 20:
				case 86: {
					// команда 20 обрабатывается только если информация о плате уже получена, 86 - всегда
					BoardInfo info = BoardInfo.getBoardInfo();
					if (cmd.id == 86 || info != null){
						info = BoardInfo.parse(cmd);
						logger.info(info.toString());
						if (cmd.id == 86){
							// дополнительно запросим параметры платы
							SerialCommandProcessor.sendCommand(new SerialCommand(20));
						} else
							// пользовательское событие
							processCmdInUI(cmd);
					}
					break;
								
				}
				case 23:
				case 25:
				case 68:{
					RealtimeData.parse(cmd);
					break;
				}
				
				// Чтение параметров
				case 21:
				case 33:
				case 62:
				case 82:
				case 104:{
					SerialCommandProcessor.onReadParamsCmd(cmd);
					break;
				}
				
				case 101:{
					// котнроллеры CAN мотора
					CanDrvRealtimeData.parse(cmd);					
					break;
				}
				case 114:{
					// Stamped before any other reset handling, so a waiter that starts listening
					// after this point can still see that a reset arrived.
					lastResetTime = System.currentTimeMillis();
					// show reset status and reconnect if required
					ErrorInfo.updateStatus(CallaLinApp.
		            		getResourceMap().
		            		getString("status.reset"));
					// Because && binds tighter than ||, reconnect runs when board info is known
					// with bit 0 of its connection flags set, or when the main view exists but
					// serial communication is inactive.
					if (BoardInfo.getBoardInfo() != null && (BoardInfo.getBoardInfo().connectionFlags & 1) != 0
							|| CallaLinApp.mainView != null
							&& !CallaLinApp.mainView.isSerialCommunicationActive()) {
						// Reconnecting on a separate thread keeps this dispatch call from waiting
						// for it.
						new Thread() {
							@Override
							public void run() {
								ConnectThread.reconnect(3000);
							}
						}.start();
					}
					break;
				}
				case 67:{
					// подтверждение ранее отправленной команды
					commandIdForListener = cmd.readByte();
					logger.debug("Command (" + commandIdForListener + ") confirmed.");
					switch (commandIdForListener){
						case 22:
						case 34:
						case 44:
						case 63:
						case 87:
						case 105:{
							// confirmation
							SerialCommandProcessor.onWriteCmdConfirmation(commandIdForListener, cmd);
							break;
						}
						case 26:
						case 27:{
							ErrorInfo.updateStatus(CallaLinApp.
				            		getResourceMap().
				            		getString("status.encoder_calibration"));
							break;
						}
						// No status change for these, though their listeners are still notified
						// below.
						case 47:
						case 108:{
							
							break;
						}
						case 59:
						case 65:
						case 93:
						case 103:{
							// Defaults to 1 when the confirmation carries no action byte, so a
							// bare confirmation for 59 shows calibration started. 255 means
							// finished, 2 deleted and 254 error; any other value falls back to the
							// generic sent message.
							int action = 1;
							if (cmd.getBytesAvailable() > 0)
								action = cmd.readByte();
							if (action == 1 || action == 3)
								ErrorInfo.updateStatus(CallaLinApp.
					            		getResourceMap().
					            		getString("status.sensor_calibration_started"));
							else if (action==255)
								ErrorInfo.updateStatus(CallaLinApp.
					            		getResourceMap().
					            		getString("status.sensor_calibration_finished"));
							else if (action==2)
								ErrorInfo.updateStatus(CallaLinApp.
					            		getResourceMap().
					            		getString("status.sensor_calibration_deleted"));
							else if (action==254)
								ErrorInfo.updateStatus(CallaLinApp.
					            		getResourceMap().
					            		getString("status.sensor_calibration_error"));
							else
								ErrorInfo.updateStatus(CallaLinApp.
				            		getResourceMap().
				            		getString("status.command_sent"));
							break;
						}
						case 35:{
							ErrorInfo.updateStatus(CallaLinApp.
				            		getResourceMap().
				            		getString("status.auto_pid_started"));
							break;
						}
						case 71:{
							ErrorInfo.updateStatus(CallaLinApp.
				            		getResourceMap().
				            		getString("status.ext_gain_calibration"));
							break;
						}
						case 77:{
							ErrorInfo.updateStatus(CallaLinApp.
				            		getResourceMap().
				            		getString("status.motors_on"));
							break;
						}
						case 109:{
							ErrorInfo.updateStatus(CallaLinApp.
				            		getResourceMap().
				            		getString("status.motors_off"));
							break;
						}
						case 80:{
							ErrorInfo.updateStatus(CallaLinApp.
				            		getResourceMap().
				            		getString("status.poles_calibration"));
							break;
						}
						default:{
							ErrorInfo.updateStatus(CallaLinApp.
				            		getResourceMap().
				            		getString("status.command_sent"));
						}
					}
					
					
					break;
				}
				case 255:{
					// The failed command's id is read first, before formatCmdErrorInfo reads the
					// command. Listeners registered for that id receive this error.
					int cmd_id_err = cmd.readByte();
					commandIdForListener = cmd_id_err;
					String err_info = ErrorInfo.formatCmdErrorInfo(cmd);
					logger.error("CMD_ERROR on command id="+cmd_id_err+" received: " + err_info);
					ErrorInfo.updateStatus(err_info);
					break;
				}
				case 253:{
					DebugVars.parseInfo(cmd);
					break;
				}
				case 254:{
					DebugVars.parse(cmd);
					break;
				}
				case 248:{
					CallaLinApp.mainView.panelDebug.parseCmdDebugStr(cmd);
					break;
				}
				case 249:{
					CallaLinApp.mainView.panelDebug.parseCmdSetDebugPort(cmd);
					break;
				}
				case 250:{
					// вывод информации (для отладки) о передаче по протоколу маввлинка
					RealtimeData.parseCmdMavlinkInfo(cmd);
					break;
				}
				case 251:{
					// вывод информации (для отладки) о передаче по протоколу маввлинка
					RealtimeData.parseCmdMavlinkDebug(cmd);
					break;
				}
				case 35: {
					// пользовательское событие
					processCmdInUI(cmd);
					break;
				}
				// No break here: 28 continues into the 92 branch. Since processCmdInUI switches on
				// cmd.id, the UI refreshes the profile names rather than running the 92 handler.
				case 28: {
					// пользовательское событие
					if (BoardInfo.getBoardInfo() != null)
						BoardInfo.getBoardInfo().parseProfileNames(cmd);
				}
				case 92:{
					// пользовательское событие
					processCmdInUI(cmd);
					break;
				}
				case 106:{
					// пользовательское событие
					processCmdInUI(cmd);
					break;
				}
				case 58:{
					// debug вывод сценария
					ScriptParser.parseCmdScriptDebug(cmd);
					break;
				}
				case 46:{
					RealtimeData.parseCmdAdjVarsState(cmd);
					break;
				}
				case 37: {
					BodeTest.instance.on_stop_cmd(cmd);
					break;
				}
				case 38: {
					BodeTest.instance.parse_data(cmd);
					break;
				}
				case 125: {
					VibrationTest.instance.on_stop_cmd(cmd);
					break;
				}
				case 126: {
					VibrationTest.instance.parse_data(cmd);
					break;
				}
			}
			Integer key = new Integer(commandIdForListener);
			
			
			if (listeners.containsKey(key)) {
				CopyOnWriteArrayList<ICommandResponseListener> lst = listeners.get(key);
				if (lst != null)
					for (ICommandResponseListener l : lst) {
						// Locking on the listener makes rewinding the shared command and
						// delivering it one step for that listener. It also serializes deliveries
						// to the same listener from different threads.
						synchronized (l) {
							cmd.startReading(); // начнем чтение команды, так как предыдущие слушатели могли прочесть ее 
							l.onCommandReceived(cmd);
						}
					}
			}
			return true;
		}
		catch (IOException e){
			logger.warn("Error dispatching command " + cmd.id+": "+e.toString());
			// A read failure while dispatching is recorded as error 256, and the method returns
			// false.
			ErrorInfo.addError(256);
		} catch (Exception e) {
			// Other exceptions are only printed; the method still returns false.
			e.printStackTrace();
		}
		return false;
	}	
	
	
	/**
	 * Does nothing when there is no main view. Otherwise the command is handled later on the Swing
	 * event thread, after serialCommandEvent has returned, so these handlers read the same command
	 * object asynchronously. Ids without a case are ignored.
	 */
	void processCmdInUI(final SerialCommand cmd){
		if (CallaLinApp.mainView != null)
		SwingUtilities.invokeLater( new Runnable(){
					public void run(){
						// Exceptions are caught and logged with the command id, so a failing
						// handler does not propagate onto the event thread.
						try{
							switch (cmd.id){
								case 20:
						    	case 86: {
									CallaLinApp.mainView.updateBoardInfo();
									break;
								}
								case 28: {
									CallaLinApp.mainView.updateProfileNames();
									break;
								}
									
								case 92:{
									CallaLinApp.mainView.panelStabilizationSettings.parseCoggingCalibInfo(cmd);
									break;
								}
								case 35:{
									CallaLinApp.mainView.panelStabilizationSettings.updateAutoPIDInfo(AutoPIDInfo.parse(cmd));
									break;
								}
								case 106:{
									CallaLinApp.mainView.panelMavlink.parseExtIMUDebugInfo(cmd);
									break;
								}
								
							}
						}catch (Exception e){
							logger.error("Failed to process serial command "+cmd.id + ": "+e.toString());
						}
					}
				}
		); 
	}
}
