/*
 * Runs one background thread that probes the serial port until a board answers with its info. It
 * sets baud index and parity, sends an empty command and a board-info request under each protocol
 * version, and, when the board reports a password error, asks the user for a password on the Swing
 * thread. initConnection replaces any running worker, and stopConnection signals it through
 * needExit and an interrupt. On success it saves the working port settings, waits briefly for the
 * device ID, loads adjustable variables on new enough firmware and marks the connection
 * established.
 */
package sbgc.service;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import sbgc.object.AdjVarInfo;
import sbgc.object.BoardInfo;
import sbgc.utils.Log;
import sbgc.utils.Settings;

import callalin.CallaLinApp;

public class ConnectThread extends Thread {
    final static Log logger = new Log(Logger.getLogger(ConnectThread.class.getName()));

    /**
     * The one current worker; needExit is written from stopConnection on another thread and polled
     * by the loops in run.
     */
    private static ConnectThread worker = null;
    boolean needExit = false;
    boolean defaultPortSettings = false;

    public static boolean isConnected = false;
    public static boolean needPassword = false;

    SerialCommand cmdEmpty;
    SerialCommand cmdBoardInfo;

    private ConnectThread() {
    }

    /**
     * In AUTO mode the pair is sent once under protocol 1 and once under protocol 2; otherwise the
     * configured version stays and the pair is simply sent twice, each followed by 300 ms for a
     * reply, and an interrupt ends the probe at once.
     */
    private void send_connect_command() {
        for(int protocol_ver = 1; protocol_ver <= 2; protocol_ver ++) {
            if(SerialCommandProcessor.protocolVerCfg == SerialCommandProcessor.ProtocolVersion.AUTO)
                SerialCommandProcessor.setProtocolVerOut(SerialCommandProcessor.protocolVerFromInt(protocol_ver));
            SerialCommandProcessor.sendCommand(cmdEmpty);
            SerialCommandProcessor.sendCommand(cmdBoardInfo);
            try { Thread.sleep(300); } catch (InterruptedException ignore) { return; }
        }
    }

    @Override
    public void run() {
        Thread.currentThread().setName("ConnectThread");

        logger.info("Starting board connection..");
        // Clearing the board info makes the loop below run until a fresh reply sets it again.
        BoardInfo.setBoardInfo(null);

        // Settings hold these indexes as decimal strings; a non-numeric value throws
        // NumberFormatException and ends the thread.
        int lastBaudIndex = Integer.parseInt(Settings.get("latest.serial.baud", "0"));
        int lastParity = Integer.parseInt(Settings.get("latest.serial.parity", Integer.toString(0)));
        if(defaultPortSettings) {
            lastBaudIndex = 0;
            lastParity = 0;
        }

        SerialPortService.setBaudIndex(lastBaudIndex);
        SerialPortService.setParity(lastParity);

        final String defaultPassword = Settings.get("board_password.default");
        needPassword = false;

        cmdEmpty = new SerialCommand(1);
        cmdBoardInfo = SerialCommandProcessor.getCmdBoardInfo(defaultPassword);

        // Registered for the whole connection attempt and removed after the loop; it only reacts
        // to a received command whose id is 255, and the needPassword flag it sets is checked
        // after each probe round.
        ICommandResponseListener errorListener = new ICommandResponseListener() {
            @Override
            public int getCommandId() { return 86; }
            @Override
            public void onCommandReceived(SerialCommand cmd) {
                try {
                    if(cmd.id == 255) {
                        cmd.readByte(); // skip command ID
                        int errorCode = cmd.readByte();
                        // Error codes 12 and 13 mean the board requires a password
                        if(errorCode == 12 || errorCode == 13) {
                            logger.debug("Password required!");
                            needPassword = true;
                        }
                    }
                } catch(Exception ignore) {}
            }
        };
        SerialCommandDispatcher.getInstance().addResponseListener(errorListener);

        // Probing repeats until board info arrives, a stop is requested or the port closes.
        while(BoardInfo.getBoardInfo() == null && !needExit && SerialPortService.isConnected()) {
            // With auto baud, the scan goes upward from the last saved baud index through every
            // rate, trying parity 0 and then 2 at each; with saved index 2, it tries index 2 with
            // parity 0, index 2 with parity 2, then index 3, and so on.
            if(!defaultPortSettings && SerialPortService.isBaudRateSupported() && Settings.is("serial.baud.auto", true)) {
                for(int baudIndex = lastBaudIndex; baudIndex < SerialPortService.SERIAL_BAUD_RATES.length && BoardInfo.getBoardInfo() == null && !needExit; baudIndex ++) {
                    SerialPortService.setBaudIndex(baudIndex);

                    for(int parity = 0; parity < 2 && BoardInfo.getBoardInfo() == null && !needExit; parity ++) {
                        SerialPortService.setParity(parity == 0 ? 0 : 2);
                        send_connect_command();
                    }
                }

                // Later scans start from index 0, so rates below the saved one are also tried.
                lastBaudIndex = 0;
            } else {
                send_connect_command();
            }
            if(needPassword) {
                // Without a main view no dialog can be shown, so the thread removes the error
                // listener and returns.
                if(CallaLinApp.mainView == null) {
                    logger.error("Password is required, finishing the connection...");
                    SerialCommandDispatcher.getInstance().removeResponseListener(errorListener);
                    return;
                }
                try {
                    // invokeAndWait blocks this thread until the dialog closes; a new password
                    // replaces cmdBoardInfo for the next round, and cancelling disconnects through
                    // the main view.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            JCheckBox asDefault = new JCheckBox("Save as default");
                            String password = CallaLinApp.mainView.showPasswordRequiredDialog("The connection is password-protected.", new Object[]{asDefault});
                            if (password != null)
                            {
                                cmdBoardInfo = SerialCommandProcessor.getCmdBoardInfo(password);
                                if(asDefault.isSelected()) {
                                    Settings.set("board_password.default", password);
                                    Settings.save();
                                }
                            } else {
                                logger.info("Password is not provided, finishing the connection...");
                                CallaLinApp.mainView.disconnect();
                            }
                        }
                    });
                } catch(Exception e) {
                    logger.stackTrace(e);
                }
                // Cleared so the next round prompts again only if the board refuses once more.
                needPassword = false;
            }
        }
        SerialCommandDispatcher.getInstance().removeResponseListener(errorListener);

        BoardInfo info = BoardInfo.getBoardInfo();
        if(info != null) {
            SerialCommandProcessor.applyProtocolVerSettings();
            Settings.set("latest.serial.baud", Integer.toString(SerialPortService.getBaudIndex()));
            Settings.set("latest.serial.parity", Integer.toString(SerialPortService.getParity()));
            Settings.save();
            // Wait for the device ID
            for(int i = 0; i < 30 && info.deviceId == null; i++) {
                // Waits at most 30 × 100 ms = 3 s; the connection proceeds even if the device ID
                // never arrives.
                try { Thread.sleep(100); } catch (InterruptedException ignore) { return; }
            }

            if(BoardInfo.checkMinFirmwareVer(2730)) {
                try {
                    // Loaded only when checkMinFirmwareVer(2730) passes; a failure is logged and
                    // the connection still completes.
                    info.adjVarsInfo = AdjVarInfo.getFromBoard(null);
                } catch(Exception e) {
                    logger.error("Failed to load the list of adjustable variables: " + e.getMessage());
                }
            }
            isConnected = true;
            if(CallaLinApp.mainView != null)
                CallaLinApp.mainView.setConnected(true);
        }
    }

    public static void initConnection() { initConnection(false); }
    public static void initConnection(boolean defaultPortSettings) {
        // stopConnection only signals the previous worker and does not wait for it to end.
        ConnectThread.stopConnection();

        isConnected = false;
        worker = new ConnectThread();
        worker.defaultPortSettings = defaultPortSettings;
        worker.start();
    }

    public static void reconnect(final int delay) {
        logger.info("Reconnecting to the board..");
        // Runs on the caller's thread and sleeps for delay ms; it must not be called on the Swing
        // event thread, where invokeAndWait throws, and it reconnects only if communication was
        // active before.
        boolean needReconnect = CallaLinApp.mainView.isSerialCommunicationActive();
        CallaLinApp.mainView.stopSerialCommunication();
        try {
            SerialPortService.disconnect();
            CallaLinApp.mainView.disconnect();
            // Reconnect after delay
            if(needReconnect) {
                Thread.sleep(delay);

                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        CallaLinApp.mainView.connect(null, true);
                    }
                });
            }
        } catch (Exception e) {
            logger.stackTrace(e);
        }
    }

    public static void stopConnection() {
        if(worker != null) {
            synchronized(worker) {
                worker.needExit = true;
                // The interrupt cuts short any sleep in the worker so it notices needExit quickly.
                worker.interrupt();
            }
        }
    }

    public static Thread getThread() { return worker; }
}
