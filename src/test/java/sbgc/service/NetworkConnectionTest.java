package sbgc.service;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sbgc.object.BoardInfo;
import standin.board.BoardStandIn;

/**
 * The other ports of the port list reach a connected board: UDP, and the MavLink tunnel (its two
 * message layouts, each over one transport).
 */
public class NetworkConnectionTest {

    static BoardStandIn board;

    @BeforeClass
    public static void start() throws Exception {
        board = BoardConnection.start(null, BoardConnection.freeUdpPort());
    }

    @AfterClass
    public static void stop() throws Exception {
        BoardConnection.disconnect(board);
    }

    @After
    public void disconnect() throws Exception {
        ConnectThread.stopConnection();
        SerialPortService.disconnect();
        BoardInfo.setBoardInfo(null); // the next connection starts with both protocol versions in
        SerialCommandProcessor.applyProtocolVerSettings();
    }

    @Test
    public void udpConnects() throws Exception {
        assertTrue(BoardConnection.connect(board, SerialPortService.PORT_NAME_UDP, 0));
    }

    @Test
    public void mavlinkTunnelOverTcpConnects() throws Exception {
        assertTrue(BoardConnection.connect(board, SerialPortService.PORT_NAME_TCP, SerialPortService.TUNNEL_MAVLINK_TUNNEL));
    }

    @Test
    public void mavlinkV2ExtensionOverUdpConnects() throws Exception {
        assertTrue(BoardConnection.connect(board, SerialPortService.PORT_NAME_UDP, SerialPortService.TUNNEL_MAVLINK_V2_EXTENSION));
    }
}
