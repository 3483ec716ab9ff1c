package sbgc.service;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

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

    /** Data that arrives while the port's listener is still reading the last data wakes it again */
    @Test
    public void dataArrivingDuringTheListenerIsDelivered() throws Exception {
        SerialEventDispatchThread dispatcher = new SerialEventDispatchThread();
        Semaphore calls = new Semaphore(0);
        dispatcher.addEventListener(e -> {
            if (calls.availablePermits() == 0) dispatcher.fireEvent();
            calls.release();
        });
        dispatcher.start();
        try {
            dispatcher.fireEvent();
            assertTrue(calls.tryAcquire(2, 2, TimeUnit.SECONDS));
        } finally {
            dispatcher.interrupt();
        }
    }
}
