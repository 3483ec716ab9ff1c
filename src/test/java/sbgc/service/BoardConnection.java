package sbgc.service;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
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
public class BoardConnection {

    public static BoardStandIn start(String password) throws Exception {
        return start(password, 0);
    }

    /** @param udpPort the stand-in's UDP port, 0 for none */
    static BoardStandIn start(String password, int udpPort) throws Exception {
        if (System.getProperty("callalin.userdir") == null) {
            File dir = Files.createTempDirectory("callalin-test").toFile();
            dir.deleteOnExit();
            System.setProperty("callalin.userdir", dir.getPath());
        }
        Settings.load();
        BoardStandIn.quiet = true;
        return new BoardStandIn(0, udpPort, password, "hc05", 154, null);
    }

    static int freeUdpPort() throws Exception {
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    /** @return true when the board info arrived */
    public static boolean connect(BoardStandIn board) throws Exception {
        return connect(board, SerialPortService.PORT_NAME_TCP, 0);
    }

    /** Over TCP or UDP (from a new free local port), tunnelType as the tunnel.type setting */
    static boolean connect(BoardStandIn board, String port, int tunnelType) throws Exception {
        Settings.set("tcp.remote_host", "127.0.0.1");
        Settings.set("tcp.remote_port", Integer.toString(board.getTcpPort()));
        Settings.set("udp.remote_host", "127.0.0.1");
        Settings.set("udp.remote_port", Integer.toString(board.getUdpPort()));
        Settings.set("udp.local_port", Integer.toString(freeUdpPort()));
        Settings.set("tunnel.mavlink.comp_id", "154");
        SerialCommandProcessor.setCommandListener(SerialCommandDispatcher.getInstance());
        SerialPortService.connect(port, false, tunnelType);
        SerialCommandProcessor.applyProtocolVerSettings();
        ConnectThread.initConnection();
        ConnectThread.getThread().join(10000);
        return BoardInfo.getBoardInfo() != null && ConnectThread.isConnected;
    }

    public static void disconnect(BoardStandIn board) throws Exception {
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
