package sbgc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Firmware file for flashing: a local .hex read by FileUtil.readFirmwareFromFile (through the
 * intelhex Converter) becomes the image from the write address on, gaps padded with 0xFF; a
 * record with a wrong checksum stops the reading.
 */
public class FileUtilFirmwareTest {

    /** ":" + the record bytes + their checksum */
    private static String rec(int... bytes) {
        StringBuilder b = new StringBuilder(":");
        int sum = 0;
        for (int v : bytes) {
            b.append(String.format("%02X", v));
            sum += v;
        }
        return b.append(String.format("%02X", -sum & 0xFF)).toString();
    }

    private static File hex(String... lines) throws Exception {
        File f = File.createTempFile("firmware", ".hex");
        f.deleteOnExit();
        Files.write(f.toPath(), String.join("\r\n", lines).getBytes("US-ASCII"));
        return f;
    }

    @Test
    public void hexBecomesImageWithGapsPadded() throws Exception {
        File f = hex(rec(2, 0, 0, 4, 0x08, 0x00), // upper address 0x0800
                rec(2, 0, 0, 0, 0x11, 0x22), rec(2, 0, 5, 0, 0x33, 0x44), rec(0, 0, 0, 1));
        byte[] image = FileUtil.readFirmwareFromFile(f, 0x08000000);
        assertArrayEquals(new byte[] {0x11, 0x22, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x33, 0x44}, image);
    }

    @Test
    public void wrongChecksumIsRefused() throws Exception {
        String data = rec(2, 0, 0, 0, 0x11, 0x22);
        File f = hex(data.substring(0, data.length() - 2) + "00", rec(0, 0, 0, 1));
        try {
            FileUtil.readFirmwareFromFile(f, 0);
            fail("read a record with a wrong checksum");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("checksum"));
        }
    }
}
