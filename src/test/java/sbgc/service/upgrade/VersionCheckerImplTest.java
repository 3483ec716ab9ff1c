/*
 * Runs the firmware server on HTTPS against a temporary directory that holds two firmware files,
 * and points the JVM trust store and the program's settings at that server. One test checks that
 * the version check lists both versions newest first and stores a session string. Another checks
 * that a download without a signature fails with the server's message. A third signs the session
 * with a connected board and gets back the file's bytes. The server, the settings, BoardInfo and
 * the system properties are shared by all tests and undone in stopServer.
 */
package sbgc.service.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sbgc.common.FirmwareInfoImpl;
import sbgc.common.IFirmwareInfo;
import sbgc.object.BoardInfo;
import sbgc.serial.command.SerialCommandSignMessageImpl;
import sbgc.service.BoardConnection;
import sbgc.utils.ILogListener;
import sbgc.utils.Settings;
import sbgc.utils.http.IResponse;
import standin.board.BoardStandIn;
import standin.firmware.FirmwareServer;

/**
 * Firmware server requests over HTTPS, against the server stand-in holding two versions: the
 * version check lists them newest first, and a refused download carries the server's message.
 */
public class VersionCheckerImplTest {
    private static FirmwareServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        File dir = Files.createTempDirectory("firmware-server-test").toFile();
        File firmware = new File(dir, "firmware");
        firmware.mkdir();
        // The file names carry versions 2.72.0 and 2.73.4, which the checks expect as 2720 and
        // 2734. The contents differ, so a download shows which file was served.
        Files.write(new File(firmware, "fw_v2.72.0.bin").toPath(), new byte[]{1, 2, 3, 4});
        Files.write(new File(firmware, "fw_v2.73.4.bin").toPath(), new byte[]{5, 6, 7, 8});
        File keys = new File(dir, "keys");
        // Port 0 lets the server take a free port; the real number is read back through getPort.
        server = new FirmwareServer(firmware, "/cgi-bin/main.cgi", keys, 0);
        // These are JVM-wide properties. The default SSL context reads them when it is first
        // created, so they are set before any HTTPS request, and they are cleared when the class
        // finishes.
        System.setProperty("javax.net.ssl.trustStore", new File(keys, "truststore.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", FirmwareServer.PASSWORD);
        // Set before Settings.load, so settings are read from and saved to the temporary folder.
        System.setProperty("callalin.userdir", new File(dir, "user").getPath());
        Settings.load();
        Settings.set("bgc_server_host", "127.0.0.1");
        Settings.set("bgc_server_port", server.getPort());
        Settings.save(); // kept when the board connection loads the settings again
        // An empty BoardInfo gives the checker and the downloader board info without a connected
        // board.
        BoardInfo.setBoardInfo(new BoardInfo());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
        BoardInfo.setBoardInfo(null);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("callalin.userdir");
    }

    @Test
    public void listsTheServersVersionsNewestFirst() {
        // Final, because the listener's callback adds to it.
        final ArrayList<IFirmwareInfo> versions = new ArrayList<IFirmwareInfo>();
        VersionCheckerImpl checker = new VersionCheckerImpl();
        checker.addListener(new IVersionCheckerListener() {
            public void onStartCheck() {}
            public void onEndCheck(IResponse response) {}
            public void onLatestFirmwareVersion(VersionImpl version) {}
            public void onVersionsLoaded(ArrayList<IFirmwareInfo> items) {
                versions.addAll(items);
            }
        });
        assertTrue(checker.check(true));
        // Waits for the check that was started, before the assertions read what the listener
        // collected.
        checker.await();

        assertNull(checker.getError());
        assertEquals(2, versions.size());
        // 2.73.4 gives 2734 and comes first, ahead of 2720.
        assertEquals(2734, versions.get(0).getVersion());
        assertEquals(2720, versions.get(1).getVersion());
        // 64 uppercase hexadecimal characters, that is 32 bytes.
        assertTrue(Settings.get("temporary_session").matches("[0-9A-F]{64}"));
    }

    @Test
    public void refusedDownloadCarriesTheServersMessage() throws Exception {
        // Clears any signature left by another test, such as the signed download, so this request
        // goes out unsigned.
        Settings.remove("temporary_signature");
        IFirmwareInfo info = new FirmwareInfoImpl(2734, 2734, 0, null, null, null, -1, null, 0);
        try {
            new FirmwareDownloaderImpl(BoardInfo.getBoardInfo(), info, new NoLog(), null, true).download(null);
            fail("unsigned download accepted");
        } catch (Exception e) {
            // The actual message is passed as the assertion message, so a failure shows what the
            // server returned.
            assertTrue(e.getMessage(), e.getMessage().contains("The request is not signed by the board"));
        }
    }

    @Test
    public void downloadSignedByTheBoardIsServed() throws Exception {
        BoardStandIn board = BoardConnection.start(null);
        try {
            assertTrue(BoardConnection.connect(board));
            VersionCheckerImpl checker = new VersionCheckerImpl();
            assertTrue(checker.check(true));
            checker.await();
            // The board signs the session that the check just stored, and the downloader then
            // sends the result with its request.
            Settings.set("temporary_signature", SerialCommandSignMessageImpl.signMessage(Settings.get("temporary_session"), 2));
            IFirmwareInfo info = new FirmwareInfoImpl(2734, 2734, 0, null, null, null, -1, null, 0);
            File f = new FirmwareDownloaderImpl(BoardInfo.getBoardInfo(), info, new NoLog(), new ProgressListenerImpl(0, 100, null), true).download(null);
            // These are the bytes of fw_v2.73.4.bin, the file for version 2734.
            assertArrayEquals(new byte[]{5, 6, 7, 8}, Files.readAllBytes(f.toPath()));
        } finally {
            BoardConnection.disconnect(board);
            // Puts back an empty BoardInfo, as startServer set it, so later tests start from the
            // same state.
            BoardInfo.setBoardInfo(new BoardInfo());
        }
    }

    /**
     * Discards every log call; FirmwareFlashTest uses it too.
     */
    static class NoLog implements ILogListener {
        public void trace(String msg) {}
        public void debug(String msg) {}
        public void info(String msg) {}
        public void warn(String msg) {}
        public void error(String msg) {}
        public void append(String part) {}
    }
}
