package sbgc.service.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

import sbgc.service.BoardConnection;
import sbgc.service.ConnectThread;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.SerialPortService;
import sbgc.utils.ILogListener;
import standin.board.BoardStandIn;

/**
 * Upgrade from a file over a serial-like port, as FirmwareUpgraderImpl does it: BOOT_MODE puts the
 * board into its MCU bootloader, then the port is opened again and FirmwareWriterSTM32BootImpl
 * writes the image and starts it.
 */
public class FirmwareFlashTest {

    static final ILogListener log = new VersionCheckerImplTest.NoLog();

    @Test
    public void imageIsFlashed() throws Exception {
        byte[] image = new byte[5000]; // not a whole number of write blocks
        new Random(1).nextBytes(image);
        File bin = File.createTempFile("firmware", ".bin");
        bin.deleteOnExit();
        Files.write(bin.toPath(), image);

        BoardStandIn board = BoardConnection.start(null);
        try {
            assertTrue(BoardConnection.connect(board));
            ConnectThread.stopConnection(); // the main view's stopSerialCommunication
            RealtimeDataThread.stop();
            SerialCommandProcessor.stopSerialCommunication();
            SerialCommand cmd = new SerialCommand(51, 3);
            cmd.writeByte(1); // reset when boot mode is finished
            cmd.writeWord(0);
            SerialCommandProcessor.sendCommand(cmd);
            SerialPortService.disconnect();
            for (long end = System.currentTimeMillis() + 3000; !board.board.boot.isActive() && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }

            SerialPortService.connect_port(SerialPortService.PORT_NAME_TCP, 0);
            try {
                new FirmwareWriterSTM32BootImpl(SerialPortService.getDataPort(), log, null, null).write(bin, null, 0x08000000, 0x08000000);
            } finally {
                SerialPortService.disconnect_port();
            }
            assertArrayEquals(image, board.board.boot.getImage());
            assertFalse(board.board.boot.isActive()); // started after GO
        } finally {
            BoardConnection.disconnect(board);
        }
    }
}
