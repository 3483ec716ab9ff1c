/*
 * Turns an Intel HEX file into a binary image that starts at a given address and ends at the
 * highest address the file writes. Bytes the file leaves out get the pad byte.
 */
package sbgc.utils.intelhex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Converter {

    private static final int REC_DATA = 0x00;
    private static final int REC_EOF = 0x01;
    private static final int REC_EXT_SEGMENT_ADDR = 0x02;
    private static final int REC_START_SEGMENT_ADDR = 0x03;
    private static final int REC_EXT_LINEAR_ADDR = 0x04;
    private static final int REC_START_LINEAR_ADDR = 0x05;

    /**
     * Only the low eight bits are used, through the cast when gaps are filled.
     */
    private final short padByte;
    private final int startAddress;

    public Converter(short padByte, int startAddress) {
        this.padByte = padByte;
        this.startAddress = startAddress;
    }

    public byte[] convert(File hex) throws Exception {
        byte[] image = new byte[0];
        // End of the written data, counted from startAddress; image itself can be longer because
        // it grows by doubling.
        int size = 0;
        // Upper part of the address, set by type 02 and 04 records and added to each data record's
        // 16-bit offset.
        long base = 0;
        boolean eof = false;
        int lineNum = 0;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(hex), StandardCharsets.US_ASCII))) {
            String line;
            while (!eof && (line = reader.readLine()) != null) {
                lineNum++;
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                byte[] rec = parseRecord(line, lineNum);
                int len = rec[0] & 0xFF;
                int offset = ((rec[1] & 0xFF) << 8) | (rec[2] & 0xFF);
                int type = rec[3] & 0xFF;
                switch (type) {
                    case REC_DATA: {
                        // Position in the image, with startAddress masked as unsigned. Example:
                        // base 0x08000000, offset 0x0100 and startAddress 0x08000000 give addr
                        // 0x100.
                        long addr = base + offset - (startAddress & 0xFFFFFFFFL);
                        if (addr < 0) {
                            throw new Exception("Line " + lineNum + ": data below the start address 0x"
                                    + Integer.toHexString(startAddress));
                        }
                        int end = (int) addr + len;
                        if (end > image.length) {
                            int oldLen = image.length;
                            // Grows to at least twice the old length, so a file of many small
                            // records is not copied once per record, and the new tail gets the pad
                            // byte so gaps keep it. Example: a 0x100-byte image and a record
                            // ending at 0x110 give 0x200 bytes, with 0x100 to 0x1FF padded.
                            image = Arrays.copyOf(image, Math.max(end, oldLen * 2));
                            Arrays.fill(image, oldLen, image.length, (byte) padByte);
                        }
                        // Data follows the count, the two address bytes and the type; a later
                        // record at the same address overwrites the earlier one.
                        System.arraycopy(rec, 4, image, (int) addr, len);
                        size = Math.max(size, end);
                        break;
                    }
                    case REC_EOF:
                        eof = true;
                        break;
                    case REC_EXT_SEGMENT_ADDR:
                        // A segment counts in 16-byte steps: 0x1000 gives base 0x10000.
                        base = (((rec[4] & 0xFF) << 8) | (rec[5] & 0xFF)) << 4;
                        break;
                    case REC_EXT_LINEAR_ADDR:
                        // The value is the upper 16 bits of the address: 0x0800 gives 0x08000000;
                        // the long cast keeps the result from turning negative.
                        base = ((long) (((rec[4] & 0xFF) << 8) | (rec[5] & 0xFF))) << 16;
                        break;
                    case REC_START_SEGMENT_ADDR:
                    case REC_START_LINEAR_ADDR:
                        // These set where execution starts and hold no image bytes.
                        break;
                    default:
                        throw new Exception("Line " + lineNum + ": unknown record type " + type);
                }
            }
        }
        if (!eof) {
            throw new Exception("No end-of-file record in " + hex.getName());
        }
        // Cuts the doubling slack; a file with no data records gives an empty array.
        return Arrays.copyOf(image, size);
    }

    /** Bytes of one record line (count, address, type, data), checksum verified. */
    private static byte[] parseRecord(String line, int lineNum) throws Exception {
        // Eleven characters is the colon plus ten digits for count, address, type and checksum.
        if (line.charAt(0) != ':' || line.length() < 11 || (line.length() - 1) % 2 != 0) {
            throw new Exception("Line " + lineNum + ": not an Intel HEX record");
        }
        byte[] rec = new byte[(line.length() - 1) / 2];
        int sum = 0;
        for (int i = 0; i < rec.length; i++) {
            int hi = Character.digit(line.charAt(1 + 2 * i), 16);
            int lo = Character.digit(line.charAt(2 + 2 * i), 16);
            if (hi < 0 || lo < 0) {
                throw new Exception("Line " + lineNum + ": not a hex digit");
            }
            rec[i] = (byte) ((hi << 4) | lo);
            sum += rec[i] & 0xFF;
        }
        // Count plus the five fixed bytes must match the decoded length.
        if ((rec[0] & 0xFF) + 5 != rec.length) {
            throw new Exception("Line " + lineNum + ": wrong record length");
        }
        // All bytes, checksum included, must add to zero modulo 256: 02 00 00 04 08 00 sum to
        // 0x0E, so the checksum is 0xF2.
        if ((sum & 0xFF) != 0) {
            throw new Exception("Line " + lineNum + ": checksum error");
        }
        return rec;
    }
}
