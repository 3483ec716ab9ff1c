/*
 * Runs the program's own board jobs against one BoardStandIn, connected once for the whole class
 * and disconnected at the end. The jobs covered are parameter write and read, profile names, motor
 * on/off, profile switching, files, EEPROM backup, the licence file and protocol versions. Every
 * test shares the one connection, so tests that change board state (active profile, EEPROM
 * contents, protocol setting) put it back before ending. The ask and realtime helpers send a
 * command and fail the test when no answer comes within 3 s.
 */
package sbgc.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.RealtimeData;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;
import sbgc.utils.FileUtil;
import sbgc.utils.Settings;
import standin.board.BoardStandIn;

/**
 * The board jobs run through the program's own classes against the board stand-in.
 */
public class BoardJobsTest {

    /**
     * Shared by all tests; the connection opens once in connect and closes in disconnect.
     */
    static BoardStandIn board;

    @BeforeClass
    public static void connect() throws Exception {
        board = BoardConnection.start(null);
        assertTrue(BoardConnection.connect(board));
    }

    @AfterClass
    public static void disconnect() throws Exception {
        BoardConnection.disconnect(board);
    }

    static SerialCommand ask(SerialCommand cmd) throws Exception {
        SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000L);
        // A missing answer fails the test with the command id, instead of a null error later.
        assertNotNull("no answer on " + cmd.id, resp);
        return resp;
    }

    static RealtimeData realtime() throws Exception {
        // Command 25 must be answered with id 25; the test then reads the values RealtimeData
        // holds after that answer.
        assertEquals(25, ask(new SerialCommand(25)).id);
        return RealtimeData.getRealtimeData();
    }

    @Test
    public void connectReadsBoardInfo() {
        BoardInfo info = BoardInfo.getBoardInfo();
        // These are the values the BoardStandIn reports; 2752 also decides the automatic protocol
        // choice checked in boardAnswersInTheVersionOfTheRequest.
        assertEquals(2752, info.getFrwVer());
        assertEquals(2752, info.getGuiVerCompat());
        assertNotNull(info.deviceId);
        assertEquals(8192, info.eeprom_size);
        assertTrue(info.adjVarsInfo.length > 0);
    }

    @Test
    public void writtenParameterIsReadBack() throws Exception {
        BoardParams params = new BoardParams();
        BoardConnection.readProfile(params, 1);
        // Switching between 77 and 78 makes the write a real change even when an earlier run left
        // 77 on the board.
        params.profiles[1].power[0] = params.profiles[1].power[0] == 77 ? 78 : 77;
        params.bat_threshold_alarm = 1234;
        ParamsWriterThread writer = SerialCommandProcessor.writeAllParams(params, 1, null);
        // Waits up to 20 s for the writer thread to finish before reading back.
        writer.join(20000);

        BoardParams back = new BoardParams();
        BoardConnection.readProfile(back, 0); // general parameters are the same in every profile
        assertEquals(1234, back.bat_threshold_alarm);
        BoardConnection.readProfile(back, 1);
        assertEquals(params.profiles[1].power[0], back.profiles[1].power[0]);
        // Profile 0 still holds 0, so the write reached only profile 1.
        assertEquals(0, back.profiles[0].power[0]);
    }

    @Test
    public void profileNamesAreWrittenAndRead() throws Exception {
        BoardInfo info = BoardInfo.getBoardInfo();
        // Null entries stand for unnamed slots, and their positions must survive the round trip.
        info.profileNames = new String[]{"Walk", null, "Car", null, "Drone"};
        assertEquals(67, ask(info.formatProfileNamesCmd()).id);
        // Cleared so the names checked below can only come from parsing the board's answer to
        // command 28.
        info.profileNames = null;
        info.parseProfileNames(ask(new SerialCommand(28)));
        assertArrayEquals(new String[]{"Walk", null, "Car", null, "Drone"}, info.profileNames);
    }

    @Test
    public void realtimeDataFollowsMotors() throws Exception {
        // After command 77 the realtime data must show the motors powered; after 109 it must show
        // them off.
        assertTrue(CommandResponseListener.sendCommandAndWaitConfirm(new SerialCommand(77), 3000));
        assertTrue(realtime().isPowered);
        assertTrue(CommandResponseListener.sendCommandAndWaitConfirm(new SerialCommand(109), 3000));
        assertFalse(realtime().isPowered);
    }

    @Test
    public void menuCommandSelectsProfile() throws Exception {
        SerialCommandProcessor.activateProfile(2);
        assertEquals(2, realtimeProfile(2));
        // Switching back to profile 0 leaves the board as the other tests expect.
        SerialCommandProcessor.activateProfile(0);
        assertEquals(0, realtimeProfile(0));
    }

    /** The active profile of realtime data, once it is the expected one or after 3 s */
    private static int realtimeProfile(int expected) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        int p;
        // The profile change can appear in realtime data later, so polling repeats every 20 ms for
        // up to 3 s; the last value read is returned so a timeout fails with the actual profile.
        while ((p = realtime().curProfile) != expected && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return p;
    }

    @Test
    public void fileIsWrittenReadAndDeleted() throws Exception {
        byte[] data = new byte[300]; // two pieces
        // i*7 wraps within a byte (i = 40 gives 280, stored as 24), giving varied bytes across
        // both pieces.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        SerialCommandProcessor.writeFile(0x101, data, null);
        assertArrayEquals(data, SerialCommandProcessor.readFile(0x101, null));
        // Writing null deletes the file, and reading it afterwards must throw
        // FileNotFoundException.
        SerialCommandProcessor.writeFile(0x101, null, null);
        try {
            SerialCommandProcessor.readFile(0x101, null);
            fail("file is not deleted");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void eepromBackupIsRestored() throws Exception {
        File f = File.createTempFile("eeprom", ".data");
        f.deleteOnExit();
        // Reads the whole EEPROM (eeprom_size bytes) and saves it in FileUtil's backup format, so
        // the restore also tests that file format.
        byte[] image = SerialCommandProcessor.readEEPROM(0, BoardInfo.getBoardInfo().eeprom_size, null);
        FileUtil.saveBackupData(FileUtil.BACKUP_DATA_EEPROM_IMAGE, f, image);

        SerialCommand erase = new SerialCommand(70, new int[]{253});
        // The erase request must be answered with id 67, and afterwards profile slot 0 has no
        // name.
        assertEquals(67, ask(erase).id);
        BoardInfo.getBoardInfo().parseProfileNames(ask(new SerialCommand(28)));
        assertNull(BoardInfo.getBoardInfo().profileNames[0]);

        // Restores the image read back from the backup file, then the whole EEPROM must match the
        // saved image.
        SerialCommandProcessor.writeEEPROM(0, FileUtil.readBackupData(FileUtil.BACKUP_DATA_EEPROM_IMAGE, f).data, null);
        assertArrayEquals(image, SerialCommandProcessor.readEEPROM(0, image.length, null));
    }

    @Test
    public void licenceIsRefused() throws Exception {
        try {
            // The write must fail, with the board's error for code 10 in the message.
            SerialCommandProcessor.writeFile(3072 + 1, new byte[]{1, 2, 3, 4}, null);
            fail("licence written");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(SerialCommandProcessor.getFileErrorMessage(10)));
        }
        SerialCommand info = ask(new SerialCommand(124));
        // Each entry of the command 124 answer is one byte, one status byte and 10 skipped bytes;
        // entries are read until no bytes are left.
        while (info.getBytesAvailable() > 0) {
            info.readByte();
            assertTrue(info.readByte() != 0); // never "valid for this device"
            info.skipBytes(10);
        }
    }

    @Test
    public void boardAnswersInTheVersionOfTheRequest() throws Exception {
        assertEquals(ProtocolVersion.V2, SerialCommandProcessor.getCurProtocolVer()); // auto: 2752 >= 2680
        try {
            for (String ver : new String[]{"1", "2"}) {
                Settings.set("serial.protocol_ver", ver); // the program then takes only this version in
                SerialCommandProcessor.applyProtocolVerSettings();
                // The board must answer command 20 with id 20 whichever version the program
                // accepts.
                assertEquals(20, ask(new SerialCommand(20)).id);
            }
        } finally {
            // The setting returns to 0 and is applied again, so later tests do not stay on a
            // forced version.
            Settings.set("serial.protocol_ver", "0");
            SerialCommandProcessor.applyProtocolVerSettings();
        }
    }
}
