/*
 * Runs on a worker thread and writes a board parameter set to the controller over the serial link,
 * reporting progress to an optional listener. run() pauses realtime polling and opens a write
 * session with sendCmdWriteParamsSet(true). It then writes optional blocks, each gated by a board
 * capability and by profileId, followed by the per-profile parameter commands. Finally it closes
 * the session, shows any collected errors on the Swing thread and restores the earlier polling
 * state. onWriteCmdConfirmation shares confirmedCmdId with other threads through this object's
 * monitor.
 */
package sbgc.service;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import sbgc.adj_var_parser.AdjVarData;
import sbgc.adj_var_parser.AdjVarParser;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.CANModule;
import sbgc.object.CanDrvSoftParams;
import sbgc.object.CustomTune;
import sbgc.object.ErrorInfo;
import sbgc.object.ThermostatCfg;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.HexUtil;
import sbgc.utils.Log;

import callalin.CallaLinApp;

/**
 * Thread for asynchronous actions
 */
public class ParamsWriterThread extends Thread
{
    /**
     * Last confirmed command id; set under this object's lock by onWriteCmdConfirmation and reset
     * to 0 at the start of run().
     */
    private int confirmedCmdId;
    private final BoardParams params;
    private int profileId;
    private final Log logger;
    /**
     * Accumulated percentage, advanced by progress_step in progressStep() and truncated to an int
     * before it is reported.
     */
    private float progress;
    private float progress_step;
    IProgressListener progressListener;

    /**
     * profileId -1 writes every profile, and any other value below 50 writes that one profile plus
     * the shared blocks. 50 writes only the current profile, while 51, 52 and 53 each select a
     * single shared block.
     */
    public ParamsWriterThread(BoardParams params, int profileId, Log logger, IProgressListener progressListener)
    {
        super();
        this.params = params;
        this.profileId = profileId;
        this.logger = logger;
        this.progressListener = progressListener;
    }
    
    /**
     * Records the confirmed id and wakes every thread waiting on this object, so a waiter can
     * compare confirmedCmdId with the command it sent.
     */
    public void onWriteCmdConfirmation(int cmd_id, SerialCommand cmd)
    {
        synchronized(this) {
            confirmedCmdId = cmd_id;
            notifyAll();
        }
    }
    /**
     * Called once after each optional block, whether or not that block ran, so the bar advances at
     * the same rate on every board.
     */
    private void progressStep() {
        progress += progress_step;
        if (progressListener != null) progressListener.onProgressChange((int) progress);
    }
    @Override
    public void run()
    {
        ArrayList<String> errors = new ArrayList<String>();
        confirmedCmdId = 0;
        boolean rt_pause_state = RealtimeDataThread.pause(true);
        BoardInfo boardInfo = BoardInfo.getBoardInfo();
        if (progressListener != null) {
            progressListener.onProgressStart("Writing system configuration..", false);
        }
        // Order of parameter commands per profile: 22 always, then 34, 63 and 105 only when the
        // board reports the matching extended parameter set.
        ArrayList<Integer> cmd_ids = new ArrayList<Integer>(3); {
            cmd_ids.add(22);
            if (BoardInfo.hasExtendedParams()) {
                cmd_ids.add(34);
            }
            if (BoardInfo.hasExtendedParams2()) {
                cmd_ids.add(63);
            }
            if (BoardInfo.hasExtendedParams3()) {
                cmd_ids.add(105);
            }
        }
        
        // Opens the write session; on failure nothing is written and only the error is reported.
        String tmpErr = SerialCommandProcessor.sendCmdWriteParamsSet(true);
        if (tmpErr != null) {
            errors.add(tmpErr + "\nParameters are not written.");
        }
        else try {
            boolean needReset = false;
            progress = 0;
            progress_step = 100f / ((profileId == -1 ? BoardInfo.getNumProfiles() : 1)*cmd_ids.size() + 10);
                if (BoardInfo.hasAdjVars() && (profileId < 50 || profileId == 51)) {
                    // Write adjustable variables
                    logger.debug("Writing Adj.Vars..");
                    SerialCommand cmd = params.formatAdjVarsWriteCmd();
                    // In debug mode a missing confirmation is not counted as an error.
                    if (CommandResponseListener.sendCommandAndWaitConfirm(cmd, 3000) || CallaLinApp.debugMode) {}
                    else errors.add("-No confirmation on writing configuration of adjustable variables");
                }
                progressStep();
                if (BoardInfo.hasAdjVarsLUT() && (profileId < 50 || profileId == 51)) {
                    logger.debug("Writing Adj.Vars LUT..");
                    // The outer catch turns parse or conversion failures into a syntax error,
                    // while the inner catch reports transfer failures separately. When the LUT is
                    // null or has no sources, data stays null and is still passed to writeFile.
                    try {
                        byte data[] = null;
                        if (params.adj_vars_LUT != null) {
                            AdjVarData avd = AdjVarParser.parseFromString(params.adj_vars_LUT);
                            if (avd.sources.size() > 0) data = avd.toByteArray();
                        }
                        try {
                            SerialCommandProcessor.writeFile(1280, data, null);
                        }
                        catch (Exception e) {
                            errors.add("-Failed to write adjustable variables LUT: "+e.toString());
                        }
                    }
                    catch (Exception e) {
                        errors.add("-Syntax error in adjustable variables LUT");
                    }
                }
                progressStep();
                if (BoardInfo.hasCANIdMap() && params.CAN_device_id_map != null && (profileId < 50 || profileId == 52)) {
                    logger.debug("Writing CAN device ID mapping..");
                    byte data[] = CANModule.deviceIdMapToByteArray(params.CAN_device_id_map);
                    try {
                        SerialCommandProcessor.writeFile(1793, data, null);
                    }
                    catch (Exception e) {
                        errors.add("-Failed to write CAN device Id mapping: "+e.toString());
                    }
                }
                progressStep();
                if (BoardInfo.hasCANDrvParams() && params.CAN_Drv_soft_params != null && (profileId < 50 || profileId == 53)) {
                    logger.debug("Writing CAN_Drv soft params..");
                    try {
                        byte data[] = CanDrvSoftParams.packToByteArray(params.CAN_Drv_soft_params);
                        SerialCommandProcessor.writeEEPROM(3200, data, CallaLinApp.mainView);
                    }
                    catch (Exception e) {
                        errors.add("-Failed to write CAN_drv soft params: "+e.toString());
                    }
                }
                progressStep();
                if (BoardInfo.hasCustomTune() && profileId < 50) {
                    logger.info("Writing custom melodies..");
                    // Each melody goes to its own file id, 2048 plus its index; a failing melody
                    // is logged and skipped, and the rest are still written.
                    for (int idx=0; idx < params.custom_tunes.length; idx++) {
                        try {
                            byte data[] = CustomTune.stringToBytes(params.custom_tunes[idx]);
                            if (data != null) logger.debug("Melody" + idx+" dump: "+HexUtil.toHex(data));
                            SerialCommandProcessor.writeFile(2048 + idx, data, null);
                        } catch (Exception e) {
                            logger.error("error writing custom melody " + idx, e);
                            errors.add(e.getMessage());
                            logger.stackTrace(e);
                        }
                    }
                }
                progressStep();
                if (BoardInfo.hasAutoPID2() && profileId < 50 && params.auto_pid_cfg2 != null) {
                    logger.info("Writing automatic PID tuning algorithms configuration..");
                    // Payload is the byte 3, a ten-byte empty block, then the auto-PID
                    // configuration serialized by its own write().
                    SerialCommand cmd = new SerialCommand(108);
                    cmd.writeByte(3);
                    cmd.writeEmptyArr(10);
                    params.auto_pid_cfg2.write(cmd);
                    if (CommandResponseListener.sendCommandAndWaitConfirm(cmd, 3000)) {}
                    else errors.add("-Failed to save auto-PID configuration");
                }
                progressStep();
                if (BoardInfo.hasSerialLinkParams() && params.serial_link_cfg != null && profileId < 50) {
                    logger.debug("Writing SerialLink params..");
                    try {
                        byte data[] = params.serial_link_cfg.pack();
                        // Rejects packed data over 64 bytes before touching the EEPROM, so an
                        // oversized config never reaches the board.
                        if (data.length>64) 
                            throw new Exception("Data size (" + data.length + ") exceeds available space!");
                        SerialCommandProcessor.writeEEPROM(4352, data, CallaLinApp.mainView);
                    }
                    catch (Exception e) {
                        errors.add("-Failed to write Serial Link parameters: "+e.toString());
                    }
                }
                progressStep();
                if (params.thermo_cfg != null && profileId < 50) {
                    // Write thermo-config if available.
                    logger.info("Writing CAN_IMU thermostat config..");
                    try {
                        byte data[] = params.thermo_cfg.pack();
                        SerialCommandProcessor.writeFile(3329, data, null);
                        // Rebuilds the in-memory config from the exact bytes that were written,
                        // keeping it in step with the board.
                        params.thermo_cfg = new ThermostatCfg(data);
                    }
                    catch (Exception e) {
                        errors.add("-Failed to write CAN_IMU thermostat config: "+e.toString());
                    }
                }
                progressStep();
                // 2147483648L is bit 31 (1L << 31) of the board feature mask.
                if (BoardInfo.hasBoardFeature(2147483648L) && profileId < 50) {
                    logger.debug("Writing gimbal geometry..");
                    try {
                        SerialCommandProcessor.writeEEPROM(4544, params.geometry_cfg.pack(), CallaLinApp.mainView);
                    }
                    catch (Exception e) {
                        errors.add("-Failed to write geometry config: "+e.toString());
                    }
                }
                progressStep();
                int[] ids = new int[BoardInfo.getNumProfiles()];
                for (int id=0; id < ids.length; id++)
                {
                    ids[id] = id == params.curProfile ? ids.length - 1 : id;
                }
                int last_id = BoardInfo.getNumProfiles() - 1;
                for (int i=0; i <= last_id; i++)
                {
                    // Swaps the current profile with the last one so the current profile is
                    // written last. With 5 profiles and curProfile 1 the order is 0, 4, 2, 3, 1.
                    int id = i == params.curProfile ? last_id : (i == last_id ? params.curProfile : i);
                    // profileId 50 matches only the current profile here; ids 51 to 53 match no
                    // profile unless the board has more than 51 profiles.
                    if (profileId == -1 || id == profileId || profileId == 50 && id == params.curProfile)
                    {
                        for (int cmd_id : cmd_ids) {
                            SerialCommand cmd = params.formatWriteCommand(id, cmd_id, boardInfo);
                            // A missing confirmation is recorded and the loop moves on to the next
                            // command rather than aborting.
                            if (CommandResponseListener.sendCommandAndWaitConfirm(cmd, 3000)) {
                                logger.debug("Parameters writing command " + cmd.id + " is confirmed");
                            }
                            else {
                                errors.add("-No confirmation on writing parameters for command "+cmd.id);
                            }
                            progressStep();
                        }
                    }
                }
                // Bit 0x100 of general_flags2 triggers sendCmdProfileSet(6, 1); a failure is only
                // logged and does not count as a write error.
                if ((params.general_flags2 & 0x100) != 0) {
                    try {
                        SerialCommandProcessor.sendCmdProfileSet(6, 1, progressListener);
                    }
                    catch (Exception e) {
                        logger.error("Failed to make auto-backup: "+e.toString());
                    }
                }
                // Marks the profile just written as the one now active on the board.
                params.curProfileBoard = params.curProfile;
                if (progressListener != null) {
                    progressListener.onProgressChange(100);
                }
                tmpErr = SerialCommandProcessor.sendCmdWriteParamsSet(false);
                if (tmpErr != null)
                    errors.add(tmpErr);
                if (needReset) {
                    SerialCommandProcessor.sendCommand(new SerialCommand(114));
                    SerialCommandProcessor.waitForReset(progressListener);
                }
        }
        catch (InterruptedException ignore) {
            logger.error(getClass().getName()+" is interrupted");
            errors.add("-Writing parameters is interrupted");
            SerialCommandProcessor.sendCmdWriteParamsSet(false);
        }
        catch (Exception e) {
            logger.error("unexpected exception!", e);
            errors.add("-Unexpected error: "+e.toString());
        }
        // With no errors only the status line is updated; otherwise all messages are joined, one
        // per line, logged and shown in a dialog.
        if (errors.isEmpty())
        {
            ErrorInfo.updateStatus(CallaLinApp.getResourceMap().getString("status.profile_written"));
        }
        else
        {
            String err = Log.join(errors, "\n");
            logger.error(err);
            if (CallaLinApp.mainView != null) {
                // The dialog is posted to the Swing event thread because run() executes on this
                // worker thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        CallaLinApp.mainView.showErrorMessage("Something goes wrong when writing parameters: \n" + err, "Error writing parameters");
                    }
                });
            }
        }
        // Fires on every path, including failures, so the listener can always close its progress
        // display.
        if (progressListener != null) {
            progressListener.onProgressFinish(true);
        }
        RealtimeDataThread.pause(rt_pause_state);
    }
}
