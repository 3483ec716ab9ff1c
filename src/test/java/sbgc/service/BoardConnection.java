package sbgc.service;

import java.io.File;
import java.nio.file.Files;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.utils.Settings;
import standin.board.BoardStandIn;

/**
 * Connects the program to a board stand-in the way the main window does: settings point the
 * "WiFi (TCP/IP)" port at 127.0.0.1 and the stand-in's port (in a temporary user folder, so the
 * user's settings file is not touched), then SerialPortService.connect and ConnectThread.
 */
class BoardConnection {

    static BoardStandIn start(String password) throws Exception {
        if (System.getProperty("callalin.userdir") == null) {
            File dir = Files.createTempDirectory("callalin-test").toFile();
            dir.deleteOnExit();
            System.setProperty("callalin.userdir", dir.getPath());
        }
        Settings.load();
        BoardStandIn.quiet = true;
        return new BoardStandIn(0, 0, password, "hc05", 154, null);
    }

    /** @return true when the board info arrived */
    static boolean connect(BoardStandIn board) throws Exception {
        Settings.set("tcp.remote_host", "127.0.0.1");
        Settings.set("tcp.remote_port", Integer.toString(board.getTcpPort()));
        SerialCommandProcessor.setCommandListener(SerialCommandDispatcher.getInstance());
        SerialPortService.connect(SerialPortService.PORT_NAME_TCP, false, 0);
        SerialCommandProcessor.applyProtocolVerSettings();
        ConnectThread.initConnection();
        ConnectThread.getThread().join(10000);
        return BoardInfo.getBoardInfo() != null && ConnectThread.isConnected;
    }

    static void disconnect(BoardStandIn board) throws Exception {
        ConnectThread.stopConnection();
        SerialPortService.disconnect();
        board.close();
        BoardInfo.setBoardInfo(null); // back to no board: both protocol versions in
        SerialCommandProcessor.applyProtocolVerSettings();
    }

    /** Reads the four parameter blocks of a profile into params, as ParamsReaderThread does */
    static void readProfile(BoardParams params, int profile) throws Exception {
        for (int id : new int[]{21, 33, 62, 104}) {
            SerialCommand cmd = new SerialCommand(id, 1);
            cmd.writeByte(profile);
            SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000L);
            if (resp == null || resp.id != id || resp.readByte() != profile) {
                throw new Exception("no answer on " + id);
            }
            params.parse(resp, profile, BoardInfo.getBoardInfo());
        }
    }
}
