/*
 * Reads the whole board configuration, or one part of it, over the serial protocol on a background
 * thread and installs the result as the current parameters. It pauses realtime data and clones the
 * current parameters. Then it requests the profile names, each selected profile's parameter
 * blocks, the adjustable variables, and a series of board files and EEPROM areas, each gated by
 * board features and by profileId. Failures are collected as messages instead of aborting, so a
 * partial read still replaces the current parameters, marked as incomplete. GUI updates go through
 * SwingUtilities.invokeLater, and the progress bar and the realtime pause are restored at the end
 * whatever happens.
 */
package sbgc.service;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

import sbgc.adj_var_parser.AdjVarData;
import sbgc.adj_var_parser.AdjVarParser;
import sbgc.object.AutoPIDCfg2;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.CANModule;
import sbgc.object.CanDrvSoftParams;
import sbgc.object.CustomTune;
import sbgc.object.ErrorInfo;
import sbgc.object.GeometryCfg;
import sbgc.object.SerialLinkCfg;
import sbgc.object.ThermostatCfg;
import sbgc.utils.Log;

import callalin.CallaLinApp;

/**
 * Thread performing reading of all parameters including variables
 * LUT, CAN device ID map, melodies, serial configuration etc..
 *
 */
class ParamsReaderThread extends Thread {
	
	/**
	 * Values used below: 50 reads only the current profile, 51 reads only the adjustable variables
	 * and their LUT, 52 only the CAN id map, 53 only the CAN_drv params; any value below 50 also
	 * reads every other section.
	 */
	private int profileId; // profile index, -1 for all profiles, 50 and above for partial reads of the board config
	private float progress;
	/**
	 * Percent added per step, set once in run() from the number of requests.
	 */
	private float progress_step;
	private final Log logger;
	
	public ParamsReaderThread(int profileId, Log logger) {
		this.profileId = profileId;
		this.logger = logger;
	}

	/**
	 * Called once per profile command and once after each later section, whether or not that
	 * section was read.
	 */
	private void progressStep() {
		progress += progress_step;
		CallaLinApp.mainView.onProgressChange((int)progress);
	}
	
	@Override
	public void run() {
		ArrayList<String> errors = new ArrayList<String>();
		// Realtime data stays paused for the whole read; the value returned here is passed back to
		// pause() as the last step.
		boolean rt_pause_state = RealtimeDataThread.pause(true);
		BoardInfo boardInfo = BoardInfo.getBoardInfo();

		// List of profile commands
		ArrayList<Integer> cmd_ids = new ArrayList<Integer>(3);
		// Each profile is read with command 21 plus one more command for each extended-params
		// level the board reports, and every reply is parsed into the same params object.
		cmd_ids.add(new Integer(21));
		if(BoardInfo.hasExtendedParams())
			cmd_ids.add(new Integer(33));
		if(BoardInfo.hasExtendedParams2())
			cmd_ids.add(new Integer(62));
		if(BoardInfo.hasExtendedParams3())
			cmd_ids.add(new Integer(104));
		
		// Read parameters in background
		BoardParams params = null;
		String actionName = "unknown action";
		try {
			// Make copy of current parameters to modify it
			params = BoardParams.getCurParams().clone();
			
			// Show progress bar
			CallaLinApp.mainView.onProgressStart("Reading system configuration..", false);
			progress = 0;
			// One step per profile command plus ten fixed steps. For example, reading all of 3
			// profiles with 4 commands gives 100/22, about 4.5 percent per step; the explicit 100
			// set after the last section completes the bar.
			progress_step = 100f / ((profileId == -1 ? BoardInfo.getNumProfiles() : 1) * cmd_ids.size() + 10);
			
			// Profile names
			logger.info("Reading profile names...");
			SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(new SerialCommand(28), 3000L);
			// A missing or mismatched reply counts as an error only outside debug mode; parse
			// failures are always reported.
			if(resp != null && resp.getId() == 28)
			{ 
				try {
					boardInfo.parseProfileNames(resp);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							CallaLinApp.mainView.updateProfileNames();			
						}
					});					
				} catch(Exception e) {
					errors.add("Failed to parse profile names: "+e.getMessage());
				}
			}
			else if(!CallaLinApp.isDebugMode()) {
				errors.add("-Error reading profile names");
			}

			// Profile params
			for(int id = 0; id < BoardInfo.getNumProfiles(); id++) {
				// Read only the selected profiles
				if(profileId == -1 || id == profileId || (profileId == 50 && id == params.curProfile)) {					
					int profile_err = 0;
					String err_str = "-Error reading profile "+(id+1)+": ";
					actionName = "Reading profile "+(id+1);
					for(Integer cmd_id : cmd_ids) {
						logger.info("Requesting profile "+id+", cmd "+cmd_id+"..");
						SerialCommand cmd = new SerialCommand(cmd_id, 1);
						cmd.writeByte(id);
						SerialCommand resp1 = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000L);
						// A reply must carry the same command id and echo the requested profile
						// index. A reply with exactly one byte after the index is an error code,
						// not parameters.
						if(resp1 == null || resp1.getId() != cmd.getId()) {
							errors.add(err_str+"no response");
						}
						else {
							int profile_id = resp1.readByte();
							if(profile_id == id) {
								if(resp1.getBytesAvailable() == 1) {
									profile_err = resp1.readByte(); 
									logger.error(err_str+"error code "+profile_err);
								}
								else {
									params.parse(resp1, profile_id, boardInfo);
									logger.info("Profile "+profile_id+" successfuly parsed");
								}
							}
							else {
								errors.add("-Received profile ("+profile_id+") does not match the requested one ("+id+")");
							}
						}
						
						progressStep();
					}	
					// Only the last error code read across this profile's commands is reported,
					// once, after all of them have been sent.
					if(profile_err != 0)
						errors.add(err_str+ErrorInfo.getSubErrorTitle(profile_err));
				}
				
			}
			
			// Read adjustable variables
			if(BoardInfo.hasAdjVars() && (profileId < 50 || profileId == 51)) {
				actionName = "Reading adjustable variables";
				logger.info(actionName);
				SerialCommand cmd = new SerialCommand(43);
				SerialCommand resp1 = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000L);
				if(resp1 == null || resp1.getId() != cmd.getId()) {
					if(!CallaLinApp.isDebugMode())
						errors.add("-Error reading adj. variables");
				}
				else {
					params.parseAdjVarsReadCmd(resp1);
					logger.info("Adj.vars parsed");
				}
			}
			progressStep();

			// Adj vars LUT
			if(BoardInfo.hasAdjVarsLUT() && (profileId < 50 || profileId == 51)) {
				// Cleared first, so a failed or missing LUT leaves null instead of the previous
				// text.
				params.adj_vars_LUT = null;				
				actionName = "Reading adjustable variables LUT";
				logger.info(actionName);
				try {
					byte[] bytes = readFile(1280, "Adj.vars LUT");
					params.adj_vars_LUT = AdjVarParser.dataToText(AdjVarData.fromByteArray(bytes));
				}
				catch (FileNotFoundException e) {
					logger.error("adj.vars LUT does not exists");
				}
				catch(InterruptedException e) {
					throw(e);
				}
				catch (Exception e) {
					logger.error(actionName + " error: " + e.toString());
					errors.add("-" + actionName + " error: " + e.getMessage());
				}
			}
			progressStep();
			
			// CAN device Id mapping
			if(BoardInfo.hasCANIdMap() && (profileId < 50 || profileId == 52))
			{
			 	params.CAN_device_id_map = null;
				actionName = "Reading CAN device Id mapping";
				logger.info(actionName);
				try {
					byte[] bytes = readFile(1793, "CAN device ID mapping");
					params.CAN_device_id_map = CANModule.deviceIdMapFromByteArray(bytes);
				}
				catch (FileNotFoundException e) {
					logger.info("CAN device map does not exists, skipped");
				}
				catch(InterruptedException e) {
					throw(e);
				}
				catch (Exception e) {
					logger.error(actionName + " error: " + e.toString());
					errors.add("-" + actionName + " error: " + e.getMessage());
				}
				
				// A missing map file is not an error; in that case the map ends up empty, not
				// null.
				if(params.CAN_device_id_map == null)
					params.CAN_device_id_map = new LinkedHashMap<>();
			}
			progressStep();
			
			// CAN drv soft params
			if(BoardInfo.hasCANDrvParams() && (profileId < 50 || profileId == 53))
			{
			 	params.CAN_Drv_soft_params = null;
				actionName = "Reading CAN_drv soft params";
				logger.info(actionName);
				try {					
					byte[] data = SerialCommandProcessor.readEEPROM(3200, 896, CallaLinApp.mainView);
					// Parsing writes into a defaults object created just before it; if readEEPROM
					// throws, the field stays null from the clearing above.
					params.CAN_Drv_soft_params = CanDrvSoftParams.getDefaultValues();
					CanDrvSoftParams.parseFromByteArray(data, params.CAN_Drv_soft_params);
				}
				catch(InterruptedException e) {
					throw(e);
				}
				catch (Exception e) {
					logger.error(actionName + " error: " + e.toString());
					errors.add("-" + actionName + " error: " + e.getMessage());
				}
			}
			progressStep();

			// RTTTL Tunes
			if(BoardInfo.hasCustomTune() && profileId < 50) {
				actionName = "Reading custom melodies";
				logger.info(actionName);
				// Each melody is a separate file with id 2048 plus its index. A missing file
				// becomes an empty string, and any other error leaves that slot as it was in the
				// clone.
				for(int idx = 0; idx < params.custom_tunes.length; idx++){
					try {
						byte[] bytes = readFile(2048 + idx, "Custom melody " + idx);
						params.custom_tunes[idx] = CustomTune.bytesToString(bytes);
					}
					catch (FileNotFoundException e) {
						params.custom_tunes[idx] = "";
					}
					catch(InterruptedException e) {
						throw(e);
					}
					catch (Exception e) {
						logger.error(actionName + " error: " + e.toString());
						errors.add("-" + actionName + " error: " + e.getMessage());
					}
				}
			}
			progressStep();
			
			// Auto PID v2 Config
			if(BoardInfo.hasAutoPID2() && profileId < 50) {
				actionName = "Reading auto PID v2 tuning configuration";
				logger.info(actionName);			
				// Created before the request, so it keeps this initial state when no matching
				// reply arrives; a parse failure resets it with setDefaultValues(false).
				params.auto_pid_cfg2 = new AutoPIDCfg2(false);
				SerialCommand cmd = new SerialCommand(108);
				cmd.writeByte(6);
				cmd.writeEmptyArr(10); // padding
				SerialCommand resp1 = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000L);
				if(resp1 != null && resp1.getId() == 108) {
					try {							
						params.auto_pid_cfg2.read(resp1);
					}
					catch (InterruptedException e) {
						throw(e);
					}
					catch (Exception e) {
						logger.error(actionName + " error: " + e.toString());
						errors.add("-" + actionName + " error: " + e.getMessage());
						params.auto_pid_cfg2.setDefaultValues(false);
					}
				}					
			}
			progressStep();
			
			// Serial protocol config
			if(profileId < 50)
				params.serial_link_cfg = null;
			if(BoardInfo.hasSerialLinkParams() && profileId < 50) {			 	
				actionName = "Reading SerialLink configuration";
				logger.info(actionName);
				try {
					byte[] data = SerialCommandProcessor.readEEPROM(4352, 64, CallaLinApp.mainView);
					params.serial_link_cfg = SerialLinkCfg.parseFromByteArray(data);
				}
				catch(InterruptedException e) {
					throw(e);
				}
				catch (Exception e) {
					logger.error(actionName + " error: " + e.toString());
					errors.add("-" + actionName + " error: " + e.getMessage());
					params.serial_link_cfg = new SerialLinkCfg();
				}
			}
			progressStep();
			
			//Thermostat config
			if(profileId < 50 && (BoardInfo.hasCanImuCfg() || BoardInfo.has_uDrv()))
			{
				params.thermo_cfg = null;
				logger.info("Reading thermostat config..");
				try {
					// Failures here are only logged and not added to errors, so they never mark
					// the read incomplete; on a uDrv board a missing config is replaced by a
					// default one.
					byte[] data = SerialCommandProcessor.readFile(3329, null);
					params.thermo_cfg = new ThermostatCfg(data);
				}
				catch(FileNotFoundException e){
					logger.info("Not supported by the connected sensor or firmware");
				}
				catch(InterruptedException e) {
					throw(e);
				}
				catch (Exception e) {
					logger.warn(e.toString());
				}
				
				if(params.thermo_cfg == null && BoardInfo.has_uDrv())
					params.thermo_cfg = new ThermostatCfg();
			}			
			progressStep();
			
			//Gimbal geometry
			if(BoardInfo.hasBoardFeature(2147483648L) && profileId < 50) {
				actionName = "Reading gimbal geometry";
				logger.info(actionName);
				try {
					byte[] data = SerialCommandProcessor.readEEPROM(4544, 64, CallaLinApp.mainView);
					params.geometry_cfg = new GeometryCfg(data);
				}
				catch(InterruptedException e) {
					throw(e);
				}
				catch (Exception e) {
					logger.error(actionName + " error: " + e.toString());
					errors.add("-" + actionName + " error: " + e.getMessage());
				}				
			}
			progressStep();
			
			// Set the source of parameters
			if(errors.isEmpty())
				params.loadedFrom = BoardParams.LoadedFrom.BOARD;
			else
				params.loadedFrom = BoardParams.LoadedFrom.BOARD_INCOMPLETE;
			// End reading
			
			CallaLinApp.mainView.onProgressChange(100);
			
		} catch (InterruptedException ignore) {
			logger.error(getClass().getName() + " is interrupted");
			errors.add("-" + actionName + " interrupted");
			params.loadedFrom = BoardParams.LoadedFrom.BOARD_INCOMPLETE;
		} catch (Exception e) {
			errors.add("-Unexpected error: " + e.toString());
			logger.error("Unexpected error: " + e.toString());
			logger.stackTrace(e);
		}
		
		// Set parameters		 
		if(params != null) {					
			// Set the current parameters
			BoardParams.setCurParams(params);
						
			// Update the GUI
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					CallaLinApp.mainView.updateBoardParams();		
					CallaLinApp.mainView.updateStatus(CallaLinApp.getResourceMap().getString("status.params_loaded"));
				}
			});
		}
		
		// Show errors
		if(!errors.isEmpty()) {
			// All messages go into one dialog, one per line.
			final String err = Log.join(errors, "\n"); 
			logger.error(err);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					CallaLinApp.mainView.showErrorMessage("Something goes wrong when reading parameters: \n"+err, "Error reading parameters");
				}
			});
		}
		
		// Hide progress bar
		CallaLinApp.mainView.onProgressFinish(true);
		// Resume Real Time Data
		RealtimeDataThread.pause(rt_pause_state);
	}

	/**
	 * Logs which file is being fetched, then reads it by id with no progress view; callers handle
	 * FileNotFoundException separately as absent data.
	 */
	byte[] readFile(int fileId, String descr) throws Exception {
		logger.info("Requesting file "+descr+" from the board..");
		return SerialCommandProcessor.readFile(fileId, null);
	}
}
