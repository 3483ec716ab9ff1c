/*
 * Frames, checks and dispatches the board's serial packets, and builds and sends its commands,
 * using static shared state. Bytes from the port go through SerialReader. It picks protocol V1 or
 * V2 from the start byte, checks the header and data checksums, and hands good packets to
 * processInCmd, which passes them to the single command listener and refreshes the online
 * timestamp. Request/response helpers build a SerialCommand, send it through
 * CommandResponseListener and check the reply id. EEPROM, file and firmware transfers are split
 * into chunks with progress and cancellation, and pause realtime data until they finish. The
 * reader and writer parameter threads are kept in static fields so that a new read or write is
 * refused while either one runs.
 */
package sbgc.service;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.CRC32;

import javax.swing.SwingUtilities;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.CANDeviceScanInfo;
import sbgc.object.CanDrvHardParams;
import sbgc.object.CustomTune;
import sbgc.object.ErrorInfo;
import sbgc.object.Sprav;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.FileUtil;
import sbgc.utils.HexUtil;
import sbgc.utils.Log;
import sbgc.utils.Settings;

import callalin.CallaLinApp;

public class SerialCommandProcessor {

    /**
     * Receives every incoming command that passed its checksum; while it is null, processInCmd
     * only logs commands that are not heavy-duty.
     */
    static ICommandListener commandListener = null;
    /**
     * Set through setDataPort; sendCommand does nothing while it is null. The port object is also
     * the lock for both listener setup and sending.
     */
    static IDataPort dataPort = null;
    static final Log logger = Log.getLogger(SerialCommandProcessor.class.getName());
    static final SimpleDateFormat msFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * The reader and writer thread fields are replaced on each new start, and the
     * isXxxThreadActive checks use them to refuse overlapping transfers.
     */
    static ParamsWriterThread writeParamsThread = null;
    static ParamsReaderThread readParamsThread = null;
    static int confirmedCmdId;
    /**
     * One command object reused by every readFile call and also used as its lock, so concurrent
     * file reads run one after another.
     */
    static SerialCommand cmdReadFile = new SerialCommand(53);

    public static final int PROFILE_ID_ALL_PROFILES = -1;
    public static final int PROFILE_ID_CUR_PROFILE = 50;
    public static final int PROFILE_ID_ADJ_VARS = 51;
    public static final int PROFILE_ID_CAN_ID_MAP = 52;
    public static final int PROFILE_ID_CAN_DRV_SOFT = 53;
    public static final int PROFILE_ID_REACTION_PARAMS = 54;

    public enum ProtocolVersion {
        AUTO, V1, V2
    }

    /**
     * The configured version comes from settings. protocolVerIn decides which start bytes the
     * reader accepts, where AUTO accepts both. protocolVerOut is the version passed to the port
     * when sending.
     */
    static ProtocolVersion protocolVerCfg = ProtocolVersion.AUTO;
    static ProtocolVersion protocolVerIn = ProtocolVersion.AUTO;
    static ProtocolVersion protocolVerOut = ProtocolVersion.V1;

    public static void setCommandListener(ICommandListener listener) {
        SerialCommandProcessor.commandListener = listener;
    }

    /**
     * Any existing listener is removed first, so the port never feeds two readers, and a new
     * SerialReader is attached to the port's input stream. The 500 ms receive timeout bounds the
     * blocking reads inside the reader. If any step throws, the port is dropped to null, which
     * turns sending into a no-op. Passing null only clears the field and leaves the old port's
     * listener in place.
     */
    public static void setDataPort(IDataPort port) {

        SerialCommandProcessor.dataPort = port;

        if (SerialCommandProcessor.dataPort != null) {
            synchronized (SerialCommandProcessor.dataPort) {
                try {
                    SerialCommandProcessor.dataPort.removeEventListener();
                    SerialCommandProcessor.dataPort.addEventListener(new SerialReader(SerialCommandProcessor.dataPort.getInputStream()));
                    SerialCommandProcessor.dataPort.enableReceiveTimeout(500);
                } catch (Exception e) {
                    e.printStackTrace();
                    SerialCommandProcessor.dataPort = null;
                }
            }
        }
    }

    public static IDataPort getDataPort() {
        return SerialCommandProcessor.dataPort;
    }

    /**
     * The command is logged before the port check, so it is logged even when no port is set. A
     * send failure only raises error 32, the same code used for receive errors; nothing is thrown
     * to the caller.
     */
    public static void sendCommand(SerialCommand cmd) {

        SerialCommandProcessor.debugSerialCommand(cmd, true);

        try {

            if (dataPort != null) {
                synchronized (dataPort) {
                    dataPort.sendCmd(cmd, protocolVerOut);
                }
            }

        } catch (Exception e) {
            ErrorInfo.addError(32);
        }
    }

    /**
     * Any value other than 1 or 2 maps to AUTO, including the settings default "0".
     */
    public static ProtocolVersion protocolVerFromInt(int v) {
        if (v == 1) return ProtocolVersion.V1;
        if (v == 2) return ProtocolVersion.V2;
        return ProtocolVersion.AUTO;
    }

    /**
     * An unparsable setting falls back to AUTO. With AUTO and board info already known, both
     * directions follow the firmware check: at least version 2680 gives V2, otherwise V1. Without
     * board info, incoming stays AUTO so either start byte is accepted, while outgoing uses V1.
     * The firmware-based choice only takes effect on a call made after board info is available.
     */
    public static void applyProtocolVerSettings() {
        try {
            protocolVerCfg = protocolVerFromInt(Integer.parseInt(Settings.get("serial.protocol_ver", "0")));
        } catch (Exception ignore) {
            protocolVerCfg = ProtocolVersion.AUTO;
        }

        if (protocolVerCfg == ProtocolVersion.AUTO) {
            if (BoardInfo.getBoardInfo() != null) {
                protocolVerOut = BoardInfo.checkMinFirmwareVer(2680) ? ProtocolVersion.V2 : ProtocolVersion.V1;
                protocolVerIn = protocolVerOut;
            } else {
                protocolVerIn = protocolVerCfg;
                protocolVerOut = ProtocolVersion.V1;
            }
        } else {
            protocolVerIn = protocolVerCfg;
            protocolVerOut = protocolVerCfg;
        }
        logger.debug("Protocol version set to " + protocolVerIn.name() + "(in), " + protocolVerOut.name() + "(out)");
    }

    public static void setProtocolVer(final ProtocolVersion ver) {
        protocolVerIn = ver;
        protocolVerOut = ver;
    }

    public static void setProtocolVerOut(final ProtocolVersion ver) {
        protocolVerOut = ver;
    }

    public static void setProtocolVerIn(final ProtocolVersion ver) {
        protocolVerIn = ver;
    }

    private static Date lastPing = new Date();
    private static final int ONLINE_TIME_MS = 1000;

    /**
     * True when a command recognised by the listener was processed within the last ONLINE_TIME_MS
     * (one second); processInCmd replaces lastPing on each such command.
     */
    public static boolean isOnline() {
        synchronized (lastPing) {
            return (new Date().getTime() - lastPing.getTime()) < ONLINE_TIME_MS;
        }
    }

    /**
     * Returns the heavy-duty flag on every path, so callers get it even when logging is off. The
     * debug panel picks the level: 0 logs nothing, 2 shows the full command text, and any other
     * level shows only "[id,len]". Incoming lines also carry the receive time. The panel update is
     * posted to the Swing event thread because this may run on the serial thread.
     */
    public static boolean debugSerialCommand(SerialCommand cmd, final boolean isOut) {

        final boolean isHeavyDuty = cmd.isHeavyDutyCommand(isOut);

        if (CallaLinApp.mainView == null) {
            return isHeavyDuty;
        }

        final int logLevel = CallaLinApp.mainView.panelDebug.showCommandLevel(cmd, isHeavyDuty);

        if (logLevel == 0) {
            return isHeavyDuty;
        }

        logger.debug((isOut ? "OUT:" : "IN:") + cmd.toString() + (isOut ? "" : " " + msFormat.format(new Date(cmd.timestamp))));

        final SerialCommand finalCmd = cmd;

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                CallaLinApp.mainView.panelDebug.debugMessage(finalCmd.timestamp, (isOut ? "out" : "in") + ": "
                        + (logLevel == 2 ? finalCmd.toString() : "[" + finalCmd.id + "," + finalCmd.len + "]"));
            }
        });

        return isHeavyDuty;
    }

    /**
     * A new reader is created by setDataPort for each port. hdr is a scratch buffer that is reused
     * for the V2 CRC of every packet.
     */
    public static class SerialReader implements SerialPortEventListener {

        final InputStream in;
        boolean isActive;
        byte[] hdr = new byte[3];

        public SerialReader(InputStream in) {
            this.in = in;
            this.isActive = true;
        }

        @Override
        public void serialEvent(SerialPortEvent arg0) {
            int id;
            int size;
            int cs;

            try {

                while (in.available() > 0) {

                    int c = in.read();

                    // AUTO here means that no accepted start byte was seen.
                    ProtocolVersion cur_ver = ProtocolVersion.AUTO;

                    // With AUTO either start byte is accepted and selects the version for this
                    // packet. A fixed version accepts only its own start byte, so the other
                    // version's byte is reported as unknown.
                    if (protocolVerIn == ProtocolVersion.AUTO) {
                        if (c == '>') cur_ver = ProtocolVersion.V1;
                        else if (c == '$') cur_ver = ProtocolVersion.V2;

                    } else if (protocolVerIn == ProtocolVersion.V1) {
                        if (c == '>') cur_ver = ProtocolVersion.V1;

                    } else {
                        if (c == '$') cur_ver = ProtocolVersion.V2;
                    }

                    if (cur_ver != ProtocolVersion.AUTO) {
                        long timestamp = System.currentTimeMillis();

                        id = in.read();
                        size = in.read();
                        cs = in.read();

                        // The header checksum is (id + size) mod 256. For example, id 200 and size
                        // 100 require cs = 44.
                        if ((id + size & 0xFF) == (cs & 0xFF)) {
                            SerialCommand cmd = new SerialCommand(id, size, timestamp);

                            // read may return fewer bytes than asked, so the loop repeats. It
                            // stops early on 0 or -1, for example after the 500 ms receive
                            // timeout, and the checksum is then computed over only the bytes
                            // received.
                            while (cmd.len < size) {
                                int cnt = in.read(cmd.data, cmd.len, size - cmd.len);
                                if (cnt <= 0) break;

                                cmd.len += cnt;
                            }

                            boolean crc_ok;

                            // V1 compares a single trailing byte with cmd.getChecksum().
                            if (cur_ver == ProtocolVersion.V1) {

                                crc_ok = (cmd.getChecksum() == in.read());

                            } else {

                                // V2 runs a CRC16 over the three header bytes and then the
                                // payload, and compares it with two trailing bytes read low byte
                                // first. For example, bytes 0x34 then 0x12 give 0x1234, because
                                // Java evaluates the left read first.
                                int crc16 = FileUtil.crc16_init();
                                hdr[0] = (byte) id;
                                hdr[1] = (byte) size;
                                hdr[2] = (byte) cs;

                                crc16 = FileUtil.crc16_update(hdr, 0, 3, crc16);
                                crc16 = FileUtil.crc16_update(cmd.data, 0, cmd.len, crc16);

                                crc_ok = (crc16 == (in.read() & 0xFF) + ((in.read() & 0xFF) << 8));
                            }

                            if (crc_ok) {

                                // Error 32 is raised by every framing or I/O failure in this
                                // reader and cleared by each packet that passes its checksum.
                                ErrorInfo.clearError(32);
                                processInCmd(cmd);

                            } else {
                                logger.warn("wrong data checksum! " + cmd.toString());
                                ErrorInfo.addError(32);
                            }

                        } else {
                            logger.warn("wrong header checksum!");
                            ErrorInfo.addError(32);
                        }

                    } else {
                        logger.warn("Unknown start byte: " + c);
                        ErrorInfo.addError(32);
                    }

                }
            } catch (IOException e) {
                logger.warn("IO Exception: " + e.toString());
                ErrorInfo.addError(32);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * startReading is called before the listener reads the payload. When the listener returns true
     * (recognised), error 256 is cleared and lastPing is refreshed, which keeps isOnline true. An
     * unrecognised id raises error 256 instead.
     */
    public static void processInCmd(SerialCommand cmd) {

        if (commandListener != null) {

            cmd.startReading();

            if (commandListener.serialCommandEvent(cmd)) {

                ErrorInfo.clearError(256);
                lastPing = new Date();

            } else {
                logger.warn("Unknown command id=" + cmd.id);
                ErrorInfo.addError(256);
            }

        } else if (!cmd.isHeavyDutyCommand(false)) {
            logger.debug("IN:" + cmd.toString() + " " + msFormat.format(new Date(cmd.timestamp)));
        }
    }

    /**
     * True only from start() until the thread's run finishes.
     */
    public static boolean isReadParamsThreadActive() {
        return readParamsThread != null && readParamsThread.isAlive();
    }

    public static boolean isWriteParamsThreadActive() {
        return writeParamsThread != null && writeParamsThread.isAlive();
    }

    /**
     * Does nothing if either parameter thread is running, so reads and writes never overlap.
     * PROFILE_ID_ALL_PROFILES (-1) requests every profile.
     */
    public static void readAllParams(final int profileId) {

        if (isReadParamsThreadActive() || isWriteParamsThreadActive()) {
            return;
        }

        logger.info("Reading all params for profile " + profileId + " from the board..");

        readParamsThread = new ParamsReaderThread(profileId, logger);
        readParamsThread.start();
    }

    /**
     * Applied only when no reader thread is running; otherwise this call does nothing. The first
     * payload byte is the profile id. The profile is parsed into a clone, so the current params
     * stay untouched if parse throws. The clone is installed only after a successful parse, and
     * the UI refresh is posted to the Swing event thread.
     */
    public static void onReadParamsCmd(SerialCommand cmd) throws Exception {

        if (!isReadParamsThreadActive()) {

            final int profile_id = cmd.readByte();

            BoardParams newParams = BoardParams.getCurParams().clone();

            newParams.parse(cmd, profile_id, BoardInfo.getBoardInfo());

            logger.info("Profile " + profile_id + " successfuly parsed");

            BoardParams.setCurParams(newParams);

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    CallaLinApp.mainView.updateBoardParams();
                }
            });
        }
    }

    /**
     * Runs on its own thread with realtime data paused. The reset command is sent with the profile
     * byte and waits up to 10 s. Reply 255 is reported with its error details, and any id other
     * than 67 is rejected. After a 1 s wait it starts a reconnect and waits in up to 100 rounds of
     * 200 ms each (about 20 s), reporting the round number as progress. It then rereads all
     * profiles.
     */
    public static void useDefaults(final int profile) {

        new Thread(new Runnable() {
            public void run() {

                boolean rtState = RealtimeDataThread.pause(true);

                try {

                    CallaLinApp.mainView.onProgressStart("Resetting system to factory defaults settings...", true);

                    SerialCommand cmd = new SerialCommand(70, 1);
                    cmd.writeByte(profile);

                    SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 10000, CallaLinApp.mainView);

                    if (resp == null)
                        throw new Exception("No response on CMD_USE_DEFAULTS!");

                    if (resp.id == 255)
                        throw new Exception(ErrorInfo.formatCmdErrorInfo(resp));

                    if (resp.getId() != 67)
                        throw new Exception("Unexpected response on CMD_USE_DEFAULTS!");

                    Thread.sleep(1000);

                    if (BoardInfo.checkMinFirmwareVer(1)) {

                        ConnectThread.initConnection(true);

                        for (int i = 0; i < 100 && !ConnectThread.isConnected; i++) {
                            try {
                                ConnectThread.getThread().join(200);
                            } catch (Exception e) {
                            }
                            if (!CallaLinApp.mainView.onProgressChange(i)) {
                                // Cancelling returns at once, but the finally block still restores
                                // the pause state and closes the progress.
                                return;
                            }
                        }

                        if (!ConnectThread.isConnected) {
                            throw new Exception("Failed to reconnect to the board.");
                        }

                        readAllParams(PROFILE_ID_ALL_PROFILES);
                        if (readParamsThread != null) readParamsThread.join(); // it restores the pause state it found
                    }

                } catch (InterruptedException e) {
                    logger.error(e.toString());

                } catch (Exception e) {
                    CallaLinApp.mainView.showErrorMessage(e.getMessage());

                } finally {
                    RealtimeDataThread.pause(rtState);
                    CallaLinApp.mainView.onProgressFinish(true);
                }
            }
        }).start();
    }

    public static void waitForReset(IProgressListener progressListener) {
        // Uses a 5000 ms delay after the reset.
        waitForReset(progressListener, 5000);
    }

    /**
     * If a reset was already seen within the last second, no listener is registered. Otherwise a
     * listener for command 114 with a 6 s timeout is registered before waiting. Once the reset is
     * seen, it waits delay_ms in 100 ms steps and reports i*100/delay_ms; for example, with delay
     * 5000 and i = 2500 it reports 50. A timeout skips the delay. Cancelling ends the delay early.
     * Errors are only logged, so the caller cannot tell how the wait ended.
     */
    public static void waitForReset(IProgressListener progressListener, int delay_ms) {

        logger.debug("Waiting for CMD_RESET..");
        boolean isReset = System.currentTimeMillis() - SerialCommandDispatcher.lastResetTime < 1000; // answered already
        CommandResponseListener resetListener = isReset ? null : CommandResponseListener.registerResponseListener(114, 6000);

        try {

            if (isReset || resetListener.waitFor(progressListener) != null) {

                logger.debug("Delay " + delay_ms + " ms..");

                for (int i = 0; i < delay_ms; i += 100) {

                    if (progressListener != null) {
                        if (!progressListener.onProgressChange(i * 100 / delay_ms))
                            break;
                    }

                    Thread.sleep(100);
                }
            }

        } catch (Exception e) {
            logger.error(e.toString());
        }
    }

    /**
     * Returns null if a read or write is already running, if params is null, or if the user
     * declines to write params that were loaded incompletely from the board; that question is
     * asked only when a main view exists. Otherwise it returns the started thread so the caller
     * can follow or join it.
     */
    public static ParamsWriterThread writeAllParams(BoardParams params, final int profileId, IProgressListener progressListener) {

        if (isReadParamsThreadActive() || isWriteParamsThreadActive()) {
            return null;
        }

        if (params == null) {
            return null;
        }

        logger.info("Writing all params for profile " + profileId + " to the board..");

        if (params.loadedFrom == BoardParams.LoadedFrom.BOARD_INCOMPLETE && CallaLinApp.mainView != null) {
            if (!CallaLinApp.mainView.showConfirmDialog(CallaLinApp.getResourceMap().getString("confirm.write_incomplete_params"), true)) {
                return null;
            }
        }

        writeParamsThread = new ParamsWriterThread(params, profileId, logger, progressListener);
        writeParamsThread.start();

        return writeParamsThread;
    }

    /**
     * Forwards to the last writer thread even if it has already finished; does nothing if no write
     * was ever started.
     */
    public static void onWriteCmdConfirmation(int cmd_id, SerialCommand cmd) {
        if (writeParamsThread != null) {
            writeParamsThread.onWriteCmdConfirmation(cmd_id, cmd);
        }
    }

    /**
     * Only interrupts threads that are still running and does not wait for them to end.
     */
    public static void stopSerialCommunication() {
        if (isWriteParamsThreadActive()) {
            writeParamsThread.interrupt();
        }

        if (isReadParamsThreadActive()) {
            readParamsThread.interrupt();
        }
    }

    /**
     * Reads in chunks of at most 192 bytes. Each request has 6 bytes, a 4-byte address and a
     * 2-byte length. The reply must have the same id and echo the address, and its remaining len-4
     * bytes are data. The offset advances by the size actually received; for example, len 500
     * normally takes chunks of 192, 192 and 116. A reply that would overrun the buffer is
     * rejected.
     */
    public static byte[] readEEPROM(int fromAddr, int len, IProgressListener progressListener) throws Exception {

        logger.info("Reading EPROM from address " + fromAddr + " " + len + " bytes..");

        byte[] buf = new byte[len];

        boolean rtState = RealtimeDataThread.pause(true);

        try {

            final int part_size = 192;
            int offset = 0;

            while (offset < len) {

                int addr = fromAddr + offset;

                SerialCommand cmd = new SerialCommand(48, 6);

                cmd.writeDWord(addr);
                cmd.writeWord(Math.min(len - offset, part_size));

                SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 1000);

                if (resp == null || resp.id != cmd.id) {
                    throw new Exception("No response on CMD_EEPROM_READ command");
                }

                if (addr != (int) resp.readDWordUnsigned()) {
                    throw new Exception("Wrong data received while reading from addr=" + addr);
                }

                int size = resp.len - 4;

                if (offset + size > buf.length) {
                    throw new Exception("Wrong data received: addr=" + addr + ", size=" + size);
                }

                resp.read(buf, offset, size);

                offset += size;

                if (progressListener != null) {
                    if (!progressListener.onProgressChange(offset * 100 / len)) {
                        // Cancelling through the progress listener surfaces as an
                        // InterruptedException, which is logged and rethrown like any other error.
                        throw new InterruptedException("Operation is cancelled by user!");
                    }
                }
            }

        } catch (Exception e) {
            logger.error(e + Log.formatStackTrace(e));
            throw e;

        } finally {
            // Restores whatever pause state was in effect before, so nested transfers such as a
            // read inside useDefaults do not resume realtime data too early.
            RealtimeDataThread.pause(rtState);
        }

        return buf;
    }

    /**
     * The whole range is checked against the board's EEPROM size first; for example, address 1000
     * with 200 bytes on a 1024-byte EEPROM is rejected before anything is sent. Each chunk carries
     * its address and at most 192 bytes. In the confirmation, the first byte is skipped and the
     * next dword must echo that address. Progress is computed from the offset before it advances.
     */
    public static void writeEEPROM(int toAddr, byte[] data, IProgressListener progressListener) throws Exception {

        BoardInfo boardInfo = BoardInfo.getBoardInfo();
        if (boardInfo == null || boardInfo.eeprom_size <= 0) {
            throw new Exception("BoardInfo is not received, or EEPROM writing is not supported!");
        }

        if ((toAddr + data.length) > boardInfo.eeprom_size) {
            throw new Exception("Writing to address " + toAddr + " portion of " + data.length + " bytes overflows the board's EEPROM size (" + boardInfo.eeprom_size + ")");
        }

        boolean rtState = RealtimeDataThread.pause(true);

        try {

            final int part_size = 192;
            int offset = 0;

            while (offset < data.length) {

                int addr = toAddr + offset;

                SerialCommand cmd = new SerialCommand(47);

                cmd.writeDWord(addr);
                cmd.write(data, offset, Math.min(data.length - offset, part_size));

                SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 1000);

                if (resp == null) {
                    throw new Exception("No response on CMD_EEPROM_WRITE command");
                }

                resp.readByte();

                if (addr != (int) resp.readDWordUnsigned()) {
                    throw new Exception("Wrong confirmation received while writing to addr=" + addr);
                }

                if (progressListener != null) {
                    if (!progressListener.onProgressChange(offset * 100 / data.length)) {
                        throw new InterruptedException("Operation is cancelled by user!");
                    }
                }

                offset += part_size;
            }

        } catch (Exception e) {
            logger.error(e + Log.formatStackTrace(e));
            throw e;

        } finally {
            RealtimeDataThread.pause(rtState);
        }
    }

    /**
     * The payload is imuType and action. When params is given, it adds a time_ms word (0 if
     * absent) and an optional stop_temp byte stored with +60 added. For example, -10 is sent as
     * 50, while values that map to 0 or above 255 are left out. Zero padding then fills the
     * payload to 12 bytes in all cases.
     */
    public static void sendCalibExtended(int cmdId, int imuType, int action, HashMap<String, Number> params, boolean waitConfirm,
                                         IProgressListener progressListener) throws Exception {

        SerialCommand cmd = new SerialCommand(cmdId);

        cmd.writeByte(imuType);
        cmd.writeByte(action);

        if (params != null) {

            Number time_ms = params.get("time_ms");
            if (time_ms != null) {
                cmd.writeWord(time_ms.intValue());
            } else {
                cmd.writeWord(0);
            }

            Number stop_temp = params.get("stop_temp");
            if (stop_temp != null) {
                int stop_temp_u = stop_temp.intValue() + 60;
                if (stop_temp_u > 0 && stop_temp_u <= 255) {
                    cmd.writeByte(stop_temp_u);
                }
            }
        }

        cmd.writeEmptyArr(12 - cmd.len);

        // With waitConfirm, the timeout is 5 s, or 8 s for action 7. Reply 67 means success, 255
        // throws with its error details, and no reply or any other id throws "not confirmed".
        // Without waitConfirm the command is only sent.
        if (waitConfirm) {

            long timeout = 5000;

            if (action == 7)
                timeout += 3000;

            SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, timeout, progressListener);

            if (resp != null) {
                if (resp.id == 67)
                    return;

                if (resp.id == 255)
                    throw new Exception(ErrorInfo.formatCmdErrorInfo(resp));
            }

            throw new Exception("Calibration command was not confirmed.");

        } else {
            sendCommand(cmd);
        }
    }

    /**
     * Null or empty data deletes the file with size 0 and page 0 in the header, and error 2 (file
     * not found) is accepted. Otherwise each chunk carries the file id, the total size and the
     * page number addr/64. Since chunks are 192 bytes (three pages), addr 384 is page 6. The last
     * chunk is shrunk to what remains; for example, 500 bytes go as 192, 192 and 116. Each reply
     * must be 67 with error byte 0.
     */
    public static void writeFile(int fileId, byte[] data, IProgressListener progressListener) throws Exception {

        boolean rtState = RealtimeDataThread.pause(true);

        try {

            if (data == null || data.length <= 0) { // delete file

                logger.debug("Deleting file Id=" + fileId + " from the EEPROM..");

                SerialCommand cmd = new SerialCommand(54);

                cmd.writeWord(fileId);
                cmd.writeWord(0);
                cmd.writeWord(0);

                SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 5000);

                if (resp == null) {
                    throw new Exception("No response on CMD_WRITE_FILE command");
                }

                resp.readByte();

                int err = resp.readByte();

                if (err != 0 && err != 2) { // ignore if file does not exist
                    throw new Exception("Error deleting file: " + getFileErrorMessage(err));
                }

                return;
            }

            logger.debug("Writing file Id=" + fileId + " size " + data.length + " bytes to EEPROM..");

            int part_size = 192;

            for (int addr = 0; addr < data.length; addr += part_size) {

                SerialCommand cmd = new SerialCommand(54);

                cmd.writeWord(fileId);
                cmd.writeWord(data.length);
                cmd.writeWord(addr / 64); // current page number

                // Shrinking part_size only happens on the final chunk, after which addr reaches
                // data.length and the loop ends.
                if (addr + part_size > data.length) {
                    part_size = data.length - addr;
                }

                cmd.write(data, addr, part_size);

                SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 5000);

                if (resp == null || resp.id != 67) {
                    throw new Exception("No response on CMD_WRITE_FILE command");
                }

                resp.readByte();

                int err = resp.readByte();
                if (err != 0) {
                    throw new Exception("Error writing to addr=" + addr + ": " + getFileErrorMessage(err));
                }

                if (progressListener != null) {
                    if (!progressListener.onProgressChange(addr * 100 / data.length)) {
                        throw new InterruptedException("Operation is cancelled by user!");
                    }
                }
            }

        } catch (Exception e) {
            throw e;

        } finally {
            RealtimeDataThread.pause(rtState);
        }
    }

    /**
     * Asks for up to 192 bytes from page addr/64, followed by 14 reserved bytes. A 1-byte reply is
     * an error code, and code 2 becomes FileNotFoundException. Otherwise the reply holds the file
     * size, the echoed page offset and then the data. The first reply sizes the buffer, and every
     * later one must report the same size. A reply for a different page is ignored and the same
     * page is requested again. The method returns once addr reaches the file size.
     */
    public static byte[] readFile(int fileId, IProgressListener progressListener) throws Exception {
        synchronized (cmdReadFile) {

            logger.debug("Reading file " + fileId + " from the board..");

            boolean rtState = RealtimeDataThread.pause(true);

            SerialCommand cmd = cmdReadFile;

            try {

                byte[] data = null;
                final int part_size = 192;

                for (int addr = 0; ; ) {

                    int page_offset = addr / 64;

                    cmd.reset();

                    cmd.writeWord(fileId);
                    cmd.writeWord(page_offset);
                    cmd.writeWord(part_size);
                    cmd.writeEmptyArr(14); // reserved

                    SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000);

                    if (resp == null || resp.id == 255) {
                        throw new Exception("No response on CMD_READ_FILE command");
                    }

                    synchronized (resp) {

                        resp.startReading();

                        if (resp.len == 1) { // error message
                            int err = resp.readByte();
                            if (err == 2) {
                                throw new FileNotFoundException("File id=" + fileId + " is not found");
                            } else {
                                throw new Exception("Error reading from addr=" + addr + ": " + getFileErrorMessage(err));
                            }
                        }

                        int file_size = resp.readWordUnsigned();
                        int page_offset_resp = resp.readWordUnsigned();

                        if (page_offset == page_offset_resp) {

                            if (data == null) {
                                data = new byte[file_size];
                            } else if (data.length != file_size) {
                                throw new Exception("Wrong file size in CMD_READ_FILE: " + file_size);
                            }

                            int size = resp.getBytesAvailable();
                            if (addr + size > data.length) {
                                throw new Exception("Wrong data size in CMD_READ_FILE: " + size);
                            }

                            resp.read(data, addr, size);
                            addr += size;

                            if (progressListener != null) {
                                if (!progressListener.onProgressChange(addr * 100 / data.length)) {
                                    throw new InterruptedException("Operation is cancelled by user!");
                                }
                            }

                            if (addr == data.length) {
                                logger.debug("File is read successfully: " + data.length + " bytes");
                                return data;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                throw e;

            } finally {
                RealtimeDataThread.pause(rtState);
            }
        }
    }

    /**
     * Indexed by error code. The same table also translates error bytes from the profile and CAN
     * commands. Codes past the end of the table get a generic "Unknow error code" text from
     * getFileErrorMessage.
     */
    private static final String[] fileErrors = {
            "No error", //0
            "EEPROM access fault", //1
            "File is not found", //2
            "FAT records fault", //3
            "No free space left", //4
            "FAT is full", //5
            "File size is invalid", //6
            "CRC check failed", //7
            "Limit reached", //8
            "File corrupted", //9
            "Wrong params", //10
            "File system is locked by another operation", //11
    };

    public final static int ERR_FILE_NOT_FOUND = 2;

    public final static String getFileErrorMessage(int err) {
        if (err < fileErrors.length) {
            return fileErrors[err];
        }
        return "Unknow error code <" + err + ">";
    }

    /**
     * The image is padded with 0xFF to a multiple of 4. For example, 10 bytes gives missed = 2, so
     * the image becomes 12 bytes; 12 bytes gives missed = 4, so nothing is added. A start command
     * sends the device id and the padded length. Then 128-byte packets follow, each with the
     * device id, packet id, address, CRC32 of that packet and its data, and each reply must echo
     * the packet id. A finish command carries the CRC32 of the whole padded image.
     */
    public static void flashModuleFirmware(byte[] data, int deviceId, IProgressListener progressListener) throws Exception {

        boolean rtState = RealtimeDataThread.pause(true);

        // pad data to a multiple of 4 bytes
        int missed = 4 - (data.length % 4);

        if (missed < 4) {

            byte[] new_data = Arrays.copyOf(data, data.length + missed);

            while (--missed >= 0) {
                new_data[data.length + missed] = (byte) 0xFF;
            }

            data = new_data;
        }

        SerialCommand resp = null;

        try {

            CRC32 crc32 = new CRC32();

            SerialCommand cmd = new SerialCommand(78);

            cmd.writeByte(deviceId);
            cmd.writeDWord(data.length);

            resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 5000);

            if (resp == null || resp.id != 67) {
                throw new Exception("Error sending CMD_MODULE_FLASH_START command");
            }

            int addr = 0;
            int packetId = 0;

            while (addr < data.length) {

                // The packet id is sent as one byte, so it wraps from 255 back to 0.
                packetId &= 0xFF;

                cmd = new SerialCommand(81);

                cmd.writeByte(deviceId);
                cmd.writeByte(packetId);
                cmd.writeDWord(addr);

                int size = Math.min(128, data.length - addr);

                crc32.reset();
                crc32.update(data, addr, size);
                cmd.writeDWord(crc32.getValue());

                cmd.write(data, addr, size);

                resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000);

                if (resp == null || resp.id != 67) {
                    throw new Exception("Error sending CMD_MODULE_FLASH_WRITE command");
                }

                resp.readByte(); // device Id
                int resp_packetId = resp.readByte(); // packet Id

                if (resp_packetId != packetId) {
                    throw new Exception("Wrong confirmatin on command CMD_MODULE_FLASH_WRITE");
                }

                if (progressListener != null) {
                    if (!progressListener.onProgressChange(addr * 100 / data.length)) {
                        throw new InterruptedException("Operation is cancelled by user!");
                    }
                }

                addr += 128;
                packetId++;
            }

            cmd = new SerialCommand(83);

            cmd.writeByte(deviceId);

            crc32.reset();
            crc32.update(data);

            cmd.writeDWord(crc32.getValue());

            resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 5000);

            if (resp == null || resp.id != 67) {
                throw new Exception("Error sending CMD_MODULE_FLASH_FINISH command");
            }

        } catch (Exception e) {
            // resp holds the most recent reply. When that reply was an error reply (255), its code
            // and two word parameters are appended to the message.
            if (resp != null && resp.id == 255) {
                resp.readByte();
                int errCode = resp.readByte();
                int p1 = resp.readWord();
                int p2 = resp.readWord();
                throw new Exception(e.getMessage() + " (code " + errCode + ":" + p1 + ":" + p2 + ")");
            } else {
                throw e;
            }

        } finally {
            RealtimeDataThread.pause(rtState);
        }
    }

    /**
     * The reply starts with a count byte and then one 13-byte record per module: an id, board,
     * boot and main versions in hundredths (123 is shown as 1.23), and 6 reserved bytes.
     * checkFinished is called once all records are read.
     */
    public static ArrayList<Sprav> requestModuleList(IProgressListener progressListener) throws Exception {

        SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(new SerialCommand(76), 10000, progressListener);

        if (resp == null) {
            throw new Exception("No response on CMD_MODULE_LIST command");
        }

        ArrayList<Sprav> list = new ArrayList<Sprav>();

        int size = resp.readByte();

        while (--size >= 0) {

            int id = resp.readByte();
            int board_ver = resp.readWordUnsigned();
            int boot_ver = resp.readWordUnsigned();
            int main_ver = resp.readWordUnsigned();

            resp.skipBytes(6); // reserved

            list.add(new Sprav(id, BoardInfo.getConnectedModuleName(id) +
                    String.format(
                            " (hw.ver: %.2f, frw.ver: %.2f, boot.ver: %.2f)",
                            board_ver / 100.0, main_ver / 100.0, boot_ver / 100.0)));
        }

        resp.checkFinished();

        return list;
    }

    /**
     * The axis mask sets bit 0, 1 and 2 for axes 0 to 2; for example, {true, false, true} gives 5.
     * Each axis adds 15 bytes (angle word, lpf, speed, period word and 9 zeros), so every array
     * needs at least 3 entries. The method returns false on a missing confirmation, on a non-67
     * reply, or on an exception, which is logged. Without waitConfirm it returns true once the
     * command is sent.
     */
    public static boolean sendCmdCalibCogging(int action, boolean waitConfirm, boolean[] axis, int[] angle_deg, int[] lpf, int[] speed, int[] period14, int iterations) {
        try {
            SerialCommand cmd = new SerialCommand(93);

            cmd.writeByte(action);
            cmd.writeByte((axis[0] ? 1 : 0) | (axis[1] ? 2 : 0) | (axis[2] ? 4 : 0));

            for (int i = 0; i < 3; i++) {

                cmd.writeWord(angle_deg[i]);
                cmd.writeByte(lpf[i]);
                cmd.writeByte(speed[i]);
                cmd.writeWord(period14[i]);
                cmd.writeEmptyArr(9);
            }

            cmd.writeByte(iterations);
            cmd.writeEmptyArr(9);

            if (waitConfirm) {
                SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 5000);
                if (resp == null || resp.id != 67) {
                    return false;
                }

            } else {
                SerialCommandProcessor.sendCommand(cmd);
            }

            return true;

        } catch (Exception e) {
            logger.stackTrace(e);
        }

        return false;
    }

    /**
     * The reply must be 67 with at least 2 bytes. Its second byte is the result, and a non-zero
     * value is translated through the file error table.
     */
    public static void sendCmdProfileSet(int slot, int action, IProgressListener progressListener) throws Exception {

        SerialCommand cmd = new SerialCommand(95);

        cmd.writeByte(slot);
        cmd.writeByte(action);
        cmd.writeEmptyArr(8);

        SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000, progressListener);

        if (resp == null || resp.id != 67 || resp.len < 2) {
            throw new Exception("No answer on command!");
        }

        resp.readByte();
        int res = resp.readByte();

        if (res != 0) {
            throw new Exception("Error executing command: " + SerialCommandProcessor.getFileErrorMessage(res));
        }
    }

    /**
     * Reply 97 must start with the requested module id, and the rest is parsed into
     * CanDrvHardParams. For reply 255, the second byte is the error code. Any other id throws.
     */
    public static CanDrvHardParams readCanDrvHardParams(int module_id, int action, IProgressListener progressListener) throws Exception {

        SerialCommand cmd = new SerialCommand(97);

        cmd.writeByte(module_id);
        cmd.writeByte(action);

        SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 5000, progressListener);

        if (resp == null) {
            throw new Exception("No answer on command!");
        }

        if (resp.id == 255) {
            resp.readByte();
            int err_code = resp.readByte();
            throw new Exception(getFileErrorMessage(err_code));
        }

        if (resp.id == 97) {
            int id = resp.readByte(); // module Id

            if (id == module_id) {

                CanDrvHardParams p = new CanDrvHardParams();
                p.parseSerialCommand(resp);
                return p;

            } else {
                throw new Exception("Wrong module Id in response: " + id);
            }

        } else {
            throw new Exception("Unknow response: " + resp.id);
        }
    }

    /**
     * Uses action 0x0F. The confirmation (67) holds the action byte and then a module id that must
     * match the one requested.
     */
    public static void writeCanDrvHardParams(int module_id, CanDrvHardParams p, IProgressListener progressListener) throws Exception {

        SerialCommand cmd = new SerialCommand(97);

        cmd.writeByte(module_id);
        cmd.writeByte(0x0F); // action

        p.formatSerialCommand(cmd);

        SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 5000, progressListener);

        if (resp == null) {
            throw new Exception("No answer on command!");
        }

        if (resp.id == 255) {
            resp.readByte();
            int err_code = resp.readByte();
            throw new Exception(getFileErrorMessage(err_code));
        }

        if (resp.id == 67) {

            resp.readByte(); // action

            int id = resp.readByte(); // module ID

            if (id != module_id) {
                throw new Exception("Wrong module Id in response: " + id);
            }

        } else {
            throw new Exception("Unknow response: " + resp.id);
        }
    }

    /**
     * Only builds the 20-byte payload; the caller sends it.
     */
    public static SerialCommand createCmdCanDrvCalibrate(int drvIdx, int action) throws Exception {

        SerialCommand cmd = new SerialCommand(99);

        cmd.writeByte(drvIdx);
        cmd.writeByte(action);
        cmd.writeEmptyArr(18);

        return cmd;
    }

    /**
     * Maps profile index 0 to 4 onto menu command codes; an index outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int menu_select_profile[] = {1, 2, 3, 14, 15};

    public static void activateProfile(int profileId) {
        sendCmdExecuteMenu(menu_select_profile[profileId]);
    }

    /**
     * The listener for reply 96 is registered before sending, so a fast reply is not missed, and
     * the wait lasts up to 20 s. Each record is a 12-byte UID, an id byte and a flags byte: the
     * low 6 bits are the type, bit 6 is has_imu and bit 7 is hard_assign. For example, 0xC5 gives
     * type 5 with both flags set. Devices are keyed by the UID in hex, so a repeated UID keeps
     * only the last record.
     */
    public static HashMap<String, CANDeviceScanInfo> sendCmdCanDrvDeviceScan(int cmdId, IProgressListener progressListener) throws Exception {

        SerialCommand cmd = new SerialCommand(cmdId);
        CommandResponseListener listener = CommandResponseListener.registerResponseListener(96, 20000);

        sendCommand(cmd);

        SerialCommand resp = listener.waitFor(progressListener);

        if (resp == null) {
            throw new Exception("No answer on command!");
        }

        if (resp.id == 255) {
            resp.readByte();
            int err_code = resp.readByte();
            throw new Exception("Controller has responded \n\"" + getFileErrorMessage(err_code) + "\"");
        }

        if (resp.id == 96) {

            CANDeviceScanInfo d;
            int tmp;
            HashMap<String, CANDeviceScanInfo> deviceScanList = new HashMap<String, CANDeviceScanInfo>();
            int[] uid_arr = new int[12];

            while (resp.getBytesAvailable() > 0) {

                d = new CANDeviceScanInfo();

                resp.readByteArr(uid_arr);
                d.id = resp.readByte();

                tmp = resp.readByte();
                d.type = tmp & 0x3F;
                d.has_imu = ((tmp & 0x40) > 0);
                d.hard_assign = ((tmp & 0x80) > 0);

                deviceScanList.put(HexUtil.toHex(uid_arr), d);
            }

            resp.checkFinished();

            return deviceScanList;

        } else {
            throw new Exception("Unknow response: " + resp.id);
        }
    }

    /**
     * Executes beep sounds
     *
     * @param tune_id - index of the standard tune
     * @param tune_str - music string. If empty, the standard tune tune_id
     * is used
     * @throws Exception
     */
    public static void sendCmdBeepSound(int tune_id, String tune_str) throws Exception {

        // Indexed by tune_id, so only ids 0 to 3 are valid. A custom melody sends the mode word
        // 0x8000 followed by the encoded tune bytes instead of the 10 zero bytes.
        final int[] BEEP_MODES = {32, 2, 64, 1};

        final int BEEP_MODE_CUSTOM_MELODY = 0x8000;

        SerialCommand cmd = new SerialCommand(89);

        if (tune_str != null && !tune_str.isEmpty()) { // custom tune
            cmd.writeWord(BEEP_MODE_CUSTOM_MELODY);
            cmd.write(CustomTune.stringToBytes(tune_str));

        } else { // standard tune
            cmd.writeWord(BEEP_MODES[tune_id]);
            cmd.writeEmptyArr(10);
        }

        sendCommand(cmd);
    }

    /**
     * Returns -1 for no reply or an unexpected id, and 0 for a confirmation (67). For an error
     * reply (255) it returns the error byte at index 1, or 255 when that byte is zero.
     */
    public static int sendCmdSetSetDeviceAddr(int device, long addr, int flags, IProgressListener progressListener) throws Exception {

        if (device == 34) {
            device = 1;
        }

        final SerialCommand cmd = new SerialCommand(107);
        cmd.writeByte(device);
        cmd.writeDWord(addr);
        cmd.writeWord(flags);
        cmd.writeEmptyArr(28);

        final SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 5000, progressListener);

        if (resp == null) return -1;
        if (resp.id == 67) return 0;
        if (resp.id == 255) return (resp.data[1] != 0 ? (int) resp.data[1] : 255);

        return -1;
    }

    /**
     * Exceptions are only logged, never thrown.
     */
    public static void sendCmdExecuteMenu(int menuCmd) {
        try {
            SerialCommand cmd = new SerialCommand(69, 1);
            cmd.writeByte(menuCmd);
            sendCommand(cmd);

        } catch (Exception e) {
            logger.stackTrace(e);
        }
    }

    public static void sendCmdReset() {
        sendCommand(new SerialCommand(114));
    }

    /**
     * Returns the incoming version, which is AUTO while no fixed version is chosen.
     */
    public static ProtocolVersion getCurProtocolVer() {
        return protocolVerIn;
    }

    /**
     * Notify the board of start/finish of the "write parameters set"
     *
     * @param startFinish - true if start, false if finish the set
     */
    public static String sendCmdWriteParamsSet(boolean startFinish) {

        final int VER_REQUIRED = 2695;

        if (!BoardInfo.checkMinFirmwareVer(VER_REQUIRED)) {
            return null; // silently skip the command if early ver
        }

        logger.info((startFinish ? "Starting" : "Finishing") + " 'write command set' mode..");

        try {

            final SerialCommand cmd = new SerialCommand(119);
            cmd.writeByte(startFinish ? 1 : 0);
            final SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 2000);

            if (resp == null) {
                return new String("No answer on CMD_WRITE_PARAMS_SET");
            } else if (resp.id == 255) {
                return "CMD_WRITE_PARAMS_SET: " + ErrorInfo.formatCmdErrorInfo(resp);
            }

        } catch (InterruptedException e) {
            return null; // won't report errors

        } catch (Exception e) {
            return e.toString();
        }

        return null;
    }

    public static int EXT_SENS_FLAG_HIGH_PRIOR = 0x01;

    /**
     * Only wrap id 150 gets the flags byte. Only the header is built, so the caller appends the
     * wrapped payload.
     */
    public static SerialCommand extImuWrapCmd(int wrapCmdId, int cmdId, boolean highPriority) throws IOException {

        SerialCommand cmd = new SerialCommand(wrapCmdId);

        if (wrapCmdId == 150) {
            cmd.writeByte(highPriority ? EXT_SENS_FLAG_HIGH_PRIOR : 0); // flags
        }

        cmd.writeByte(cmdId);

        return cmd;
    }

    public static boolean isPortConnected() {
        // Requires the main view to exist.
        return CallaLinApp.mainView.isPortConnected();
    }

    /**
     * Returns false when there is no reply within 3 s or when parsing or sending throws; the
     * exception is logged.
     */
    public static boolean readBoardInfo(int cmdId, IProgressListener progressListener) {

        logger.debug("Requesting board info (" + cmdId + ")..");

        try {

            SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(new SerialCommand(cmdId), 3000, progressListener);

            if (resp == null) {
                return false;
            }

            BoardInfo.parse(resp);

        } catch (Exception e) {
            logger.warn("Failed requesting board info: " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * The first word is 7 when the BLE connect setting is on, otherwise 0. The password is
     * appended only when it is non-empty. Write errors are printed, and the command is still
     * returned.
     */
    public static SerialCommand getCmdBoardInfo(String password) {
        SerialCommand cmdBoardInfo = new SerialCommand(86);

        try {
            cmdBoardInfo.writeWord(Settings.is("connect.BLE") ? 7 : 0);
            if (password != null && password.length() > 0) {
                cmdBoardInfo.writeString(password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cmdBoardInfo;
    }

    /**
     * Reads 128 bytes at a fixed EEPROM address through readEEPROM, which fits in one chunk.
     * Returns null when the read or formatting fails.
     */
    public static String getEmergencyStopErrorInfo(IProgressListener progressListener) {
        String info = null;
        try {
            byte[] data = SerialCommandProcessor.readEEPROM(4416, 128, progressListener);
            info = BoardInfo.formatEmergencyStopErrorInfo(data);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return info;
    }

    /**
     * Writes one word per value, in order, with no count prefix.
     */
    public static void send_CMD_API_VIRT_CH_HIGH_RES(int[] values) {
        try {
            final SerialCommand cmd = new SerialCommand(116);
            for (int i = 0; i < values.length; i++) {
                cmd.writeWord(values[i]);
            }
            sendCommand(cmd);
        } catch (Exception e) {
            logger.stackTrace(e);
        }
    }

    /**
     * Builds a 16-byte payload: the mode byte and 15 reserved zero bytes. Write exceptions are
     * swallowed, so a command is always returned.
     */
    public static SerialCommand getCmdCalibOrientCorr(int mode) {
        final SerialCommand cmd = new SerialCommand(91);
        try {
            cmd.writeByte(mode);
            cmd.writeEmptyArr(15); // reserved
        } catch (Exception e) {
        }
        return cmd;
    }
}
